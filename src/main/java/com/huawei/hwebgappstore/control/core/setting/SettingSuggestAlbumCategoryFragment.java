/*
 * Lists the device's photo albums in a grid. It queries MediaStore for external images and groups
 * them by bucket id into PhotoAibum entries, each holding a count, a cover id and URI from the
 * first image seen, and one PhotoItem per image. initData reads the "picNumber" argument and fills
 * the grid, and onResume rebuilds both list and adapter so the grid reflects the current images.
 * Tapping an album marks it selected and opens a thumbnail screen that gets this fragment, the
 * parent suggest fragment and the same album list.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.adapter.PhotoAlbumAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstore.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 相册列表页
 */
@SuppressLint("ValidFragment")
public class SettingSuggestAlbumCategoryFragment extends BaseSwipeBackFragment {
	/**
	 * Parent suggest screen, passed on unchanged to every thumbnail fragment this grid opens.
	 */
	private SettingSuggestFragment parentFragment;
	/**
	 * Column order matters because loadAlbums reads by index: 1 is the file path, 3 the image id,
	 * 4 the bucket id and 5 the bucket name, so reordering this array changes what those reads
	 * return.
	 */
	private static final String[] imageProjection = {
			MediaStore.Images.Media.DISPLAY_NAME,    //显示名称
			MediaStore.Images.Media.DATA,				//文件路径
			MediaStore.Images.Media.LONGITUDE,		//经度
			MediaStore.Images.Media._ID,				//id
			MediaStore.Images.Media.BUCKET_ID,       //父级目录id
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME  //父级目录名
	};
	private PhotoAlbumAdapter albumAdapter;
	private List<PhotoAibum> albums;
	private CommonTopBar topBar;
	private View rootView;
	private Bundle thumbnailArgs;
	private MyGridView albumGridView;
	/**
	 * Value of the "picNumber" argument, forwarded unchanged to the thumbnail screen as
	 * "photoNumber".
	 */
	private int photoNumber;

	public SettingSuggestAlbumCategoryFragment(SettingSuggestFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	@Override
	public void initView() {
		// rootView must already be inflated by onCreateView, since both lookups go through it.
		albumGridView = (MyGridView) rootView.findViewById(R.id.album_gridview);
		topBar = (CommonTopBar) rootView.findViewById(R.id.albumcategory);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.forum_album_category_layout, null);
		return wrapContentView(rootView);
	}

	@Override
	public void initData() {
		photoNumber = getArguments().getInt("picNumber");
		albums = loadAlbums();
		albumAdapter = new PhotoAlbumAdapter(getFragmentActivity(), albums);
		albumGridView.setAdapter(albumAdapter);
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
		topBar.setLeftBackText(menuTitle);
		topBar.setCenterTextView(R.string.forum_ablum_name);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A fresh adapter is built as well, because the previous adapter still refers to the list
		// that was just cleared and replaced.
		albums.clear();
		albums = loadAlbums();
		albumAdapter = new PhotoAlbumAdapter(getFragmentActivity(), albums);
		albumGridView.setAdapter(albumAdapter);
	}

	@Override
	public void initListener() {
		albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The same PhotoAibum object stays in albums, so the selected flag set here is
				// also seen through the list handed to the thumbnail fragment.
				PhotoAibum abbreviationPhoto = albums.get(position);
				abbreviationPhoto.setIsSelect(true);
				SettingSuggestShowThumbnailFragment suggestShowThumbnailFragment = 
						new SettingSuggestShowThumbnailFragment(parentFragment,SettingSuggestAlbumCategoryFragment.this,albums);

				// Arguments for the thumbnail screen: the tapped album, its bucket name and the
				// picture number taken from this screen's arguments.
				thumbnailArgs = new Bundle();
				thumbnailArgs.putSerializable("AbbreviationPhoto", abbreviationPhoto);
				thumbnailArgs.putString("albumName",albums.get(position).getName());
				thumbnailArgs.putInt("photoNumber", photoNumber);
				suggestShowThumbnailFragment.setArguments(thumbnailArgs);
				((MainActivityHome) getFragmentActivity()).addFragment(suggestShowThumbnailFragment, "showthumbnai");
			}
		});
		
		topBar.setleftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getSupportActivity().popFragment();
			}
		});
	}

	/**
	 * 获取相册列表
	 */
	private List<PhotoAibum> loadAlbums() {
		// One cursor row per image is folded into albums keyed by bucket id; rows from buckets A,
		// B, A give two albums, A with count "2" and two PhotoItems, B with count "1". The
		// returned order follows HashMap key iteration, not cursor order.
		List<PhotoAibum> list = new ArrayList<PhotoAibum>(15);
		Cursor cursor = MediaStore.Images.Media.query(
				getFragmentActivity().getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection);
		Map<String, PhotoAibum> map = new HashMap<String, PhotoAibum>(15);
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			String bitmapId = cursor.getString(3);
			String parentId = cursor.getString(4);
			String parentName = cursor.getString(5);
			int photoId = cursor.getInt(cursor.getColumnIndex("_id"));
			// Builds the content URI by appending the row's _id to the external images path; it is
			// the same id read as column 3.
			String uriString = "content://media/external/images/media/" + photoId;
			Uri bitMapUri = Uri.parse(uriString);
			// The first image of a bucket creates the album and supplies its name, cover id and
			// URI; later images only add to it.
			if (!map.containsKey(parentId)) {
				PhotoAibum albumList = new PhotoAibum();
				albumList.setName(parentName);
				albumList.setBitmap(Integer.parseInt(bitmapId));
				albumList.setCount("1");
				albumList.setUri(bitMapUri);
				albumList.getBitList().add(new PhotoItem(Integer.valueOf(bitmapId),path,bitMapUri));
				albumList.setIsSelect(false);
				map.put(parentId, albumList);
			} else {
				PhotoAibum albumItem = map.get(parentId);
				// The count is stored as a string, so it is parsed, incremented and written back;
				// "4" becomes "5".
				albumItem.setCount(String.valueOf(Integer.parseInt(albumItem
						.getCount()) + 1));
				albumItem.getBitList().add(new PhotoItem(Integer.valueOf(bitmapId),path,bitMapUri));
			}
		}
		cursor.close();
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			list.add(map.get(it.next()));
		}
		return list;
	}

	/**
	 * Pops this screen only when given true; false leaves the grid showing.
	 */
	public void popBackOnResult(boolean result) {
		if (result) {
			getSupportActivity().popFragment();
		}
	}

	/**
	 * Called with true by the big-picture screen after its confirm action, so the album grid
	 * closes along with the preview.
	 */
	public void popBackOnConfirm(boolean confirmPop) {
		if(confirmPop){
			getSupportActivity().popFragment();
		}
	}
}
