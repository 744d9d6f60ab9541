/*
 * Tests the album picker fragment against a fake media store. A static MEDIA list is shared by the
 * test and by a content provider registered under the media store's authority, so pictures
 * inserted through the content resolver come back from the picker's own query. setUp clears the
 * list, installs the provider, hosts an OpeningPage in a SupportActivity, and adds three picture
 * files plus one row whose file is never written. Each test then opens the picker over that page,
 * drives its grid and album list directly, and reads the result the opening page receives.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The circle's album picker on the device's media: the pictures the media store lists (newest
 * first, files that are gone left out, a folder of their own), picks up to the number allowed,
 * and Done hands the picked paths to the page that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickOrTakeImageActivityTest {

    /**
     * Each row holds path, date added, date modified and folder name, in the order insert writes
     * them. The list is static so that the provider instance Robolectric creates and the test see
     * the same rows, and it outlives each test.
     */
    private static final List<Object[]> MEDIA = new ArrayList<>();

    /**
     * The device's media store as the picker queries it.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its column names, but rows are added by
            // position, so the picker's projection must ask for path, date added, date modified
            // and folder in that order. Selection, arguments and sortOrder are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The copy is sorted on date added, newest first, leaving MEDIA itself in insertion
            // order. For example, added values 400, 300, 200 and 100 list gone, beach, desk and
            // old in that order.
            List<Object[]> rows = new ArrayList<>(MEDIA);
            rows.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert appends one row. DATE_ADDED must be supplied, because the query's sort
            // casts and unboxes that value. The table URI itself is returned, not a row URI.
            MEDIA.add(new Object[] {values.getAsString(MediaStore.Images.Media.DATA),
                values.getAsLong(MediaStore.Images.Media.DATE_ADDED), values.getAsLong(MediaStore.Images.Media.DATE_MODIFIED),
                values.getAsString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)});
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private SupportActivity activity;
    private CircleTestSupport.OpeningPage opener;

    @Before
    public void setUp() throws Exception {
        // Cleared first because MEDIA is static and would otherwise carry rows from the previous
        // test into this one.
        MEDIA.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        opener = CircleTestSupport.openingPage(activity);
        // The pictures are added out of date order, so the listing order below can only come from
        // the provider's sort: beach at 300, desk at 200, old at 100.
        addPicture(activity, "old.jpg", 100, "Camera");
        addPicture(activity, "beach.jpg", 300, "Holiday");
        addPicture(activity, "desk.jpg", 200, "Camera");
        // listed by the media store but deleted since
        ContentValues gone = new ContentValues();
        // No file is written at this path. At 400 this row would sort first, yet the grid count of
        // 4 in the first test (the camera cell plus three) shows the picker leaves it out.
        gone.put(MediaStore.Images.Media.DATA, new File(activity.getFilesDir(), "gone.jpg").getPath());
        gone.put(MediaStore.Images.Media.DATE_ADDED, 400L);
        gone.put(MediaStore.Images.Media.DATE_MODIFIED, 400L);
        gone.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gone);
    }

    /**
     * A picture file of this name in the app's files, listed by the device's media store as added
     * at this time in this folder.
     */
    public static File addPicture(Context context, String name, long added, String folder) throws Exception {
        // The file is really written under the app's files directory, unlike the row for gone.jpg
        // in setUp, so the picker finds it on disk.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, added);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Arguments must be set before the fragment is added. Idling the main looper then runs the add
     * transaction and the view creation before the caller looks up views.
     */
    private PickOrTakeImageActivity open(Bundle arguments) {
        PickOrTakeImageActivity picker = new PickOrTakeImageActivity();
        picker.setArguments(arguments);
        activity.addFragment(picker, "PickOrTakeImageActivity");
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static void tap(GridView grid, int position) {
        // The cell view is made fresh from the adapter instead of being taken from the laid-out
        // grid, so the tap works whether or not the grid has created its children; the position
        // doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(GridView grid) {
        int picked = 0;
        // Index 0 is the camera cell, so counting starts at 1. A cell counts as picked when its
        // state image was created from image_choose; for example, after tapping cells 1, 3 and 2
        // with a limit of 2, the result is 2.
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            ImageView state = cell.findViewById(R.id.iv_pick_state);
            if (shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.image_choose) {
                picked++;
            }
        }
        return picked;
    }

    @Test
    public void picksTheDevicesPicturesUpToTheLimitAndHandsThemBack() {
        Bundle arguments = new Bundle();
        // A limit of 2 means the third tap, on desk, must be refused.
        arguments.putInt("picNums", 2);
        PickOrTakeImageActivity picker = open(arguments);
        GridView grid = picker.getView().findViewById(R.id.gv_images);

        // the camera cell, then the existing pictures newest first
        assertEquals(4, grid.getAdapter().getCount());
        // Index 1 is the newest existing picture, beach at 300, and index 3 is the oldest, old at
        // 100.
        assertTrue(((String) grid.getAdapter().getItem(1)).endsWith("beach.jpg"));
        assertTrue(((String) grid.getAdapter().getItem(3)).endsWith("old.jpg"));
        tap(grid, 1);
        tap(grid, 3);
        tap(grid, 2);
        // a third pick is refused
        assertEquals(2, count(grid));

        // Done
        picker.getView().findViewById(R.id.layout_title).findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Result code 4 is what the opening page receives on Done. The picklist holds only the two
        // accepted paths, beach and old; desk, tapped third, is absent.
        assertEquals(4, opener.resultCode);
        ArrayList<?> picked = (ArrayList<?>) opener.result.getSerializable("picklist");
        assertEquals(2, picked.size());
        assertTrue(((String) picked.get(0)).endsWith("beach.jpg"));
        assertTrue(((String) picked.get(1)).endsWith("old.jpg"));
        // Done also takes the picker off the host, not just returns a result.
        assertFalse(picker.isAdded());
    }

    @Test
    public void aPictureWithoutAFolderDoesNotStopTheReturnFromThePreview() throws Exception {
        // Added at 500 with no folder name, so it is the newest picture and forms an album without
        // a name.
        addPicture(activity, "scan.jpg", 500, null);
        PickOrTakeImageActivity picker = open(new Bundle());
        ListView albums = picker.getView().findViewById(R.id.lv_albums);
        // the folders: all pictures, the one without a name, then Holiday
        albums.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = picker.getView().findViewById(R.id.gv_images);
        // Position 2 selected the Holiday album, which holds only beach, so index 1 is beach
        // rather than the newer unnamed picture.
        assertTrue(((String) grid.getAdapter().getItem(1)).endsWith("beach.jpg"));

        // the preview, and back from it
        picker.getView().findViewById(R.id.tv_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Preview opens a fragment tagged PickBigImagesActivity, and its cancel button returns to
        // the picker.
        activity.getSupportFragmentManager().findFragmentByTag("PickBigImagesActivity").getView()
                .findViewById(R.id.layout_title).findViewById(R.id.tv_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The grid is fetched again after the preview closes. A count of 2 (the camera cell plus
        // beach) shows the Holiday album is still selected after the round trip, despite the album
        // without a name.
        grid = picker.getView().findViewById(R.id.gv_images);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(1)).endsWith("beach.jpg"));
    }
}
