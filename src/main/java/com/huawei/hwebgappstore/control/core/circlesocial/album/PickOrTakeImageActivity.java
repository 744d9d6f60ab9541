/*
 * Fragment that lists device pictures by album and keeps pickedPaths as the one record of what is
 * picked. initData reads the arguments. loadAlbums then queries MediaStore into an all-pictures
 * album plus one album per folder, marking a picture picked when its path is in that list, and
 * showAlbum binds the grid. Grid cell 0 starts the camera, and other cells toggle picks in every
 * album. The preview returns its picks through onFragmentResult, which rebuilds the albums. Done,
 * a camera photo and a finishing preview all end in finishWithPicks.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishTitle;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks pictures from the device's media (all pictures, or one folder) or takes a new one with
 * the camera. Arguments: "picNums", how many may be picked (9 when absent), and "picList", the
 * paths picked before. Done hands "picklist" (the picked paths) to the page that opened it under
 * result code 4; the preview pages through the pictures of the folder shown.
 */
public class PickOrTakeImageActivity extends BaseSwipeBackFragment implements View.OnClickListener {
    /**
     * Sent to the opener together with the picks.
     */
    private static final int RESULT_PICKED = 4;
    /**
     * The only result code onFragmentResult acts on.
     */
    private static final int RESULT_PREVIEW = 2;
    /**
     * Request code matched in onActivityResult for the camera.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int DEFAULT_MAX = 9;

    private Context context;
    private View rootView;
    private ViewCirclePublishTitle titleBar;
    private GridView imageGrid;
    private ListView albumList;
    private TextView albumName;
    private ImageGridAdapter gridAdapter;
    /**
     * Index 0 is always the all-pictures album; folder albums follow in first-seen order.
     */
    private final List<AlbumDirectory> albums = new ArrayList<>(15);
    /**
     * Read by togglePick and openPreview, so showAlbum must set it before any tap.
     */
    private AlbumDirectory shownAlbum;
    /**
     * Paths in pick order; every album's picked flags are kept in step with this list.
     */
    private final ArrayList<String> pickedPaths = new ArrayList<>(15);
    private int maxCount = DEFAULT_MAX;
    /**
     * The file the camera is asked to write, checked in onActivityResult.
     */
    private File photoFile;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by attachToSwipeBack becomes the fragment's view; rootView is kept for
        // findViewById.
        rootView = inflater.inflate(R.layout.pick_or_take_image_fragment, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        titleBar = (ViewCirclePublishTitle) rootView.findViewById(R.id.layout_title);
        titleBar.setLeftText(getString(R.string.cancel));
        titleBar.setRightText(getString(R.string.complete));
        titleBar.setCenterText(getString(R.string.picture));
        imageGrid = (GridView) rootView.findViewById(R.id.gv_images);
        albumList = (ListView) rootView.findViewById(R.id.lv_albums);
        albumName = (TextView) rootView.findViewById(R.id.tv_album_name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            maxCount = arguments.getInt("picNums", DEFAULT_MAX);
            Object picked = arguments.getSerializable("picList");
            // Only an ArrayList value is copied; any other type leaves the earlier picks empty.
            if (picked instanceof ArrayList) {
                pickedPaths.addAll((ArrayList<String>) picked);
            }
        }
        // Picks must be read before albums load, since loadAlbums marks each picture by looking
        // its path up in pickedPaths.
        loadAlbums();
        // This cannot fail: loadAlbums always adds the all-pictures album first, even when the
        // query fails or finds nothing.
        showAlbum(albums.get(0));
        // Done starts off unless picks came in with the arguments.
        updateDoneButton();
    }

    @Override
    public void initListener() {
        // Cancel goes to onClick, whose default branch pops the fragment without setting a result.
        titleBar.setleftOnClickListener(this);
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPicks();
            }
        });
        albumName.setOnClickListener(this);
        rootView.findViewById(R.id.tv_preview).setOnClickListener(this);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell 0 is the camera, so picture indices are shifted by one; for example, cell 3
                // is picture index 2.
                if (position == 0) {
                    takePhoto();
                } else {
                    togglePick(position - 1);
                }
            }
        });
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                albumList.setVisibility(View.GONE);
                showAlbum(albums.get(position));
            }
        });
    }

    /**
     * The pictures of the device's media, newest first: one folder with all of them, then one per
     * folder they are in.
     */
    private void loadAlbums() {
        // Rebuilding from scratch is what lets onFragmentResult reload after the picks change.
        albums.clear();
        AlbumDirectory all = newAlbum(getString(R.string.camera_album));
        albums.add(all);
        // Keyed by folder name and kept in insertion order; rows come newest first, so folders
        // appear in the order of their newest picture.
        Map<String, AlbumDirectory> folders = new LinkedHashMap<>(15);
        // Column order matters, because the cursor is read by index 0 to 3 below.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Try-with-resources closes the cursor, and a null cursor simply ends the loop.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists are skipped, so album counts only cover
                // existing files.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                long added = cursor.getLong(1);
                long modified = cursor.getLong(2);
                // Looked up once and used for both albums the picture joins.
                boolean picked = pickedPaths.contains(path);
                all.getImageDirectory().addImage(path, added, modified, picked);
                String folder = cursor.getString(3);
                AlbumDirectory album = folders.get(folder);
                if (album == null) {
                    album = newAlbum(folder);
                    folders.put(folder, album);
                }
                album.getImageDirectory().addImage(path, added, modified, picked);
            }
        } catch (RuntimeException e) {
            // On a query failure, the albums keep the rows read so far and the rest of the method
            // still runs.
            LogUtil2.logError(e.getMessage());
        }
        // Folder albums follow the all-pictures album.
        albums.addAll(folders.values());
        List<String> names = new ArrayList<>(albums.size());
        for (AlbumDirectory album : albums) {
            // Labels such as "Pictures (12)": folder name and picture count; Locale.ROOT keeps the
            // digits ASCII.
            names.add(String.format(Locale.ROOT, "%s (%d)", album.getFolderName(),
                album.getImageDirectory().getImageCount()));
        }
        // List positions match albums indices, which the album click handler relies on.
        albumList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
    }

    private static AlbumDirectory newAlbum(String name) {
        AlbumDirectory album = new AlbumDirectory();
        album.setFolderName(name);
        // Each album gets its own model, so a path is stored once per album it belongs to.
        album.setImageDirectory(new ImageDirectoryModel());
        return album;
    }

    private void showAlbum(AlbumDirectory album) {
        shownAlbum = album;
        albumName.setText(album.getFolderName());
        // A new adapter per album; togglePick refreshes whichever one is current.
        gridAdapter = new ImageGridAdapter(album.getImageDirectory());
        imageGrid.setAdapter(gridAdapter);
    }

    /**
     * Picks or unpicks the picture in every folder; a pick beyond the maximum is refused with a
     * message.
     */
    private void togglePick(int index) {
        ImageDirectoryModel images = shownAlbum.getImageDirectory();
        // The grid index is turned into a path, because the same picture sits at different indices
        // in other albums.
        String path = images.getImagePath(index);
        // Unpicking is always allowed; only new picks are checked against maxCount.
        if (images.isImagePicked(index)) {
            pickedPaths.remove(path);
            for (AlbumDirectory album : albums) {
                album.getImageDirectory().unpickImage(path);
            }
        } else if (pickedPaths.size() >= maxCount) {
            // With maxCount 9 and nine paths picked, a tenth tap lands here and changes nothing;
            // the message is formatted with the limit.
            Toast.makeText(context, String.format(Locale.ROOT, getString(R.string.choose_pic_num_out_of_index),
                maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            pickedPaths.add(path);
            for (AlbumDirectory album : albums) {
                album.getImageDirectory().pickImage(path);
            }
        }
        // Only the shown grid needs a redraw; the other albums' models are already updated for
        // when they are shown.
        gridAdapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        titleBar.setRightBtnAble(!pickedPaths.isEmpty());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_album_name:
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_preview:
                openPreview();
                break;
            default:
                // Pops without setting a fragment result.
                popFragment();
                break;
        }
    }

    private void openPreview() {
        ImageDirectoryModel images = shownAlbum.getImageDirectory();
        // An empty album has nothing to page through, so no preview opens.
        if (images.getImageCount() == 0) {
            return;
        }
        PickBigImagesActivity preview = new PickBigImagesActivity();
        Bundle bundle = new Bundle();
        // The preview gets the shown album's pictures and a copy of the picks, starts at the first
        // picture, and is told how many more may be picked: with 9 allowed and 3 picked,
        // extra_last_pic is 6.
        bundle.putSerializable("extra_data", images.getImages());
        bundle.putSerializable("extra_pick_data", new ArrayList<>(pickedPaths));
        bundle.putInt("extra_current_pic", 0);
        bundle.putInt("extra_last_pic", maxCount - pickedPaths.size());
        bundle.putInt("extra_total_pic", maxCount);
        preview.setArguments(bundle);
        getSupportActivity().startFragment(preview, "PickBigImagesActivity");
    }

    /**
     * The preview's picks replace these; its Done finishes the picking at once.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any other result code, or missing data, leaves the picks as they are.
        if (resultCode != RESULT_PREVIEW || data == null) {
            return;
        }
        ArrayList<String> picked = data.getStringArrayList("pick_data");
        if (picked != null) {
            // The preview's list replaces the picks wholesale, then the albums are rebuilt so
            // every picked flag matches it.
            pickedPaths.clear();
            pickedPaths.addAll(picked);
            loadAlbums();
            // shownAlbum still points at the album from before the rebuild, so it is matched by
            // name; findAlbum returns an album of the new list and falls back to index 0 when that
            // folder is gone.
            showAlbum(albums.get(Math.max(0, albums.indexOf(findAlbum(shownAlbum.getFolderName())))));
            updateDoneButton();
        }
        // isFinish is honoured even without pick_data, finishing with the current picks.
        if (data.getBoolean("isFinish", false)) {
            finishWithPicks();
        }
    }

    /**
     * TextUtils.equals also matches a null folder name.
     */
    private AlbumDirectory findAlbum(String name) {
        for (AlbumDirectory album : albums) {
            if (TextUtils.equals(album.getFolderName(), name)) {
                return album;
            }
        }
        return albums.get(0);
    }

    private void takePhoto() {
        // A photo counts as a pick, so the camera is refused at the limit with the same message as
        // togglePick.
        if (pickedPaths.size() >= maxCount) {
            Toast.makeText(context, String.format(Locale.ROOT, getString(R.string.choose_pic_num_out_of_index),
                maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(AlbumUtils.getAlbumDir(context));
        // Without a usable directory the tap does nothing.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // Named from the current time in milliseconds, so repeated photos get distinct files.
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera app writes through a content URI from this app's FileProvider, whose
        // authority is the package name plus ".FileProvider"; the write-grant flag lets it write
        // there.
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // With no camera app, startActivityForResult throws ActivityNotFoundException, a
            // RuntimeException, which is logged here instead.
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * A photo taken is picked and the picking finishes with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed capture to an existing file counts; a cancelled camera leaves the picks
        // unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && photoFile != null
                && photoFile.isFile()) {
            // The limit was already checked in takePhoto before the camera opened.
            pickedPaths.add(photoFile.getAbsolutePath());
            finishWithPicks();
        }
    }

    private void finishWithPicks() {
        Bundle bundle = new Bundle();
        // A copy, so later changes to pickedPaths do not reach the receiver.
        bundle.putSerializable("picklist", new ArrayList<>(pickedPaths));
        setFragmentResult(RESULT_PICKED, bundle);
        popFragment();
    }

    /**
     * Grid adapter over one album's model, with a camera cell in front.
     */
    private class ImageGridAdapter extends BaseAdapter {
        private final ImageDirectoryModel images;

        ImageGridAdapter(ImageDirectoryModel images) {
            this.images = images;
        }

        /**
         * The camera cell first, then the pictures.
         */
        @Override
        public int getCount() {
            return images.getImageCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 has no picture and maps to null; any other position maps to the path at
            // position minus one.
            return position == 0 ? null : images.getImagePath(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so each branch below resets what the other branch sets: the
            // camera word, the state icon and the image.
            View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pick_or_take_image_item, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.iv_image);
            ImageView state = (ImageView) view.findViewById(R.id.iv_pick_state);
            // the camera cell's word, on its camera icon
            view.findViewById(R.id.tv_take_photo).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (position == 0) {
                image.setImageResource(R.drawable.composer_camera);
                image.setContentDescription(getString(R.string.taking_picture));
                state.setVisibility(View.GONE);
            } else {
                String path = images.getImagePath(position - 1);
                image.setContentDescription(path);
                // Thumbnails are loaded from the file path by the default image loader.
                ImageLoaderFactory.createDefault().loadImage(context, image, path, 6, null);
                state.setVisibility(View.VISIBLE);
                // The mark reflects this album's model, which togglePick keeps in step with
                // pickedPaths.
                state.setImageResource(images.isImagePicked(position - 1) ? R.drawable.image_choose : R.drawable.image_not_chose);
            }
            return view;
        }
    }
}
