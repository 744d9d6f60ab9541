/*
 * Shows the photos of one album as a thumbnail grid, lets the user switch albums from a popup
 * list, preview the picked photos and confirm them back to the suggestion screen. initData reads
 * the starting album and photoNumber from the arguments. Every album the user opens is recorded in
 * selectAlbums. updateSelectedPaths rebuilds photoUrl from the per-photo isSelect flags of all
 * those albums, so picks made in different albums are gathered together. This fragment is handed
 * to AlbumGridAdapter as its SelectionListener, and onSelectionChanged refreshes the preview label
 * and confirm button from the count it receives.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.setting.photo.AlbumGridAdapter;
import com.huawei.hwebgappstore.control.core.setting.photo.AlbumGridAdapter.SelectionListener;
import com.huawei.hwebgappstore.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstore.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示缩略图界面
 */
@SuppressLint("ValidFragment")
public class SettingSuggestShowThumbnailFragment extends BaseSwipeBackFragment
		implements OnClickListener, SelectionListener {

	private CommonTopBar topBar;
	private GridView thumbnailGrid;
	private TextView albumNameView;
	private TextView previewView;
	private LinearLayout showAllPhotosLayout;
	private LinearLayout bottomLayout;
	private View rootView;
	private AlbumGridAdapter thumbnailAdapter;
	private PhotoAibum album;
	private int photoNumber;
	// 记录选中的照片数量
	private int num = 0;

	private List<PhotoItem> photoItems;

	// 记录选中的图片路径(Uri.toString)
	private ArrayList<String> photoUrl;
	private PopupWindow mPopuwindow;

	/**
	 * Album list backing the popup; the constructor replaces this empty default with the caller's
	 * list, so AlbumListAdapter rows and item-click positions index the same list.
	 */
	private List<PhotoAibum> albums = new ArrayList<PhotoAibum>(15);

	private ListView photoListView;
	private AlbumListAdapter albumListAdapter;
	private SettingSuggestFragment settingSuggestFragment;
	private SettingSuggestAlbumCategoryFragment settingSuggestAlbumCategoryFragment;

	/**
	 * The suggestion and album-category fragments are kept here so confirming can hand paths back
	 * and close both screens.
	 */
	public SettingSuggestShowThumbnailFragment(
			SettingSuggestFragment issueNewFragment,
			SettingSuggestAlbumCategoryFragment issueNewAlbumCategoryFragment,
			List<PhotoAibum> albums) {
		this.settingSuggestFragment = issueNewFragment;
		this.settingSuggestAlbumCategoryFragment = issueNewAlbumCategoryFragment;
		this.albums = albums;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.forum_show_thumbnail_photo_layout,
				null);
		return wrapSwipeBackView(rootView);
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) rootView.findViewById(R.id.albumthumbnail);
		thumbnailGrid = (GridView) rootView.findViewById(R.id.showthumbnail);
		albumNameView = (TextView) rootView.findViewById(R.id.albumname);
		previewView = (TextView) rootView.findViewById(R.id.previewAlbum);
		showAllPhotosLayout = (LinearLayout) rootView
				.findViewById(R.id.showallphotots);
		bottomLayout = (LinearLayout) rootView
				.findViewById(R.id.bottomshowphotos);
	}

	@Override
	public void initData() {
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		int titleID = ((MainActivityHome) getFragmentActivity())
				.getMenuTitle();
		topBar.setLeftBackText(titleID);
		topBar.setCenterTextView(R.string.forum_ablum_name);
		topBar.insertRightTextView(0, R.string.forum_slectablum_ensure,
				R.color.forum_ablum_ensure_select, R.dimen.defualt_textsize_2);
		photoUrl = new ArrayList<String>(15);
		photoItems = new ArrayList<PhotoItem>(15);
		// selectAlbums must exist before the starting album is added below, because it is the list
		// updateSelectedPaths walks.
		selectAlbums = new ArrayList<PhotoAibum>(15);
		Bundle bundle = getArguments();
		// A failed cast is only logged, leaving album null, in which case no adapter is set and
		// the grid stays empty.
		try {
			album = (PhotoAibum) bundle.getSerializable("AbbreviationPhoto");
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
		photoNumber = bundle.getInt("photoNumber");
		if (album != null) {
			selectAlbums.add(album);
			// The adapter gets the current num and photoNumber plus the shared photoUrl list and
			// this fragment as listener.
			thumbnailAdapter = new AlbumGridAdapter(getFragmentActivity(),album, null, num,
					photoNumber, this, photoUrl,
					settingSuggestAlbumCategoryFragment, this,
					settingSuggestFragment);
			thumbnailGrid.setAdapter(thumbnailAdapter);
		}
	}

	@Override
	public void initListener() {
		showAllPhotosLayout.setOnClickListener(this);
		previewView.setOnClickListener(this);
		albumNameView.setOnClickListener(this);
		topBar.setleftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportActivity().popCurrentFragment();
			}
		});
		topBar.setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把选中的图片返回发帖界面
				updateSelectedPaths();
				if (!photoUrl.isEmpty()) {
					// Results go to the suggestion fragment first, then this fragment is popped
					// and the category fragment is told to pop too, so the user lands back on the
					// suggestion screen.
					settingSuggestFragment.onSelectionChanged(0, photoUrl, false);
					getSupportActivity().popCurrentFragment();
					settingSuggestAlbumCategoryFragment.popBackOnResult(true);
				}
			}
		});
	}

	/**
	 * Clears photoUrl and refills it album by album in selectAlbums order, adding the Uri string
	 * of each photo whose isSelect is true. For example, two picks in album A and one in album B
	 * give three paths, with A's first. The photoItems field is overwritten with each album's list
	 * along the way.
	 */
	public void updateSelectedPaths() {
		photoUrl.clear();
		Uri uri;
		int selectCount = selectAlbums.size();
		for (int i = 0; i < selectCount; i++) {
			PhotoAibum selectAlbum = selectAlbums.get(i);
			photoItems = selectAlbum.getBitList();
			for (PhotoItem photoItem : photoItems) {
				if (photoItem.isSelect()) {
					uri = photoItem.getUri();
					photoUrl.add(uri.toString());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.albumname:
			showAlbumPopup();
			break;
		case R.id.previewAlbum:
			updateSelectedPaths();
			// The preview opens only when at least one photo is picked; it gets the path list with
			// showbit set to false.
			if (photoUrl.size() != 0) {
				SettingSuggestShowBigPictureFragment fragment = new SettingSuggestShowBigPictureFragment(
						settingSuggestAlbumCategoryFragment, this,
						settingSuggestFragment);
				Bundle data = new Bundle();
				data.putBoolean("showbit", false);
				data.putStringArrayList("paths", photoUrl);
				fragment.setArguments(data);
				((MainActivityHome) getFragmentActivity()).showFragment(fragment,
						"showbigphic");
			}
			break;

		default:
			break;
		}
	}

	// 显示当前所有图片专辑
	public void showAlbumPopup() {
		View popView = LayoutInflater.from(getFragmentActivity()).inflate(
				R.layout.forum_displays_a_list_of_hoto_collections, null);
		photoListView = (ListView) popView.findViewById(R.id.photonemelist);
		albumListAdapter = new AlbumListAdapter();
		photoListView.setAdapter(albumListAdapter);
		albumListAdapter.notifyDataSetChanged();
		// 获取屏幕高度
		WindowManager wm = (WindowManager) getFragmentActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int height = wm.getDefaultDisplay().getHeight();
		// UNSPECIFIED specs let the bars report their natural height even if they have not been
		// laid out yet.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		topBar.measure(w, h);
		int topHeight = topBar.getMeasuredHeight();
		bottomLayout.measure(w, h);
		int bottomHeight = bottomLayout.getMeasuredHeight();
		// Example: a 1920 px screen with a 120 px top bar and a 100 px bottom bar gives 1920 - 120
		// - (100 + 49) = 1651 px.
		height = height - topHeight - (bottomHeight + 49);
		mPopuwindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				height, true);
		// PopupWindow needs a background drawable for outside touches to dismiss it; the popup is
		// also focusable via the true flag above.
		mPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopuwindow.setOutsideTouchable(true);
		mPopuwindow.setAnimationStyle(R.style.forum_ablum_popuwindow_anim);
		mPopuwindow.showAsDropDown(topBar, 0, 0);
		photoListView.setOnItemClickListener(createItemClickListener());
	}

	@NonNull
	private OnItemClickListener createItemClickListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the album-level flag on all albums so only the clicked one shows the
				// check mark in AlbumListAdapter.
				for (PhotoAibum photoAibum : albums) {
					if (photoAibum.isSelect()) {
						photoAibum.setIsSelect(false);
					}
				}
				PhotoAibum item = albums.get(position);
				item.setIsSelect(true);
				// 记录每个专辑选中的图片数据
				if (!selectAlbums.contains(item)) {
					selectAlbums.add(item);
				}
				// A new adapter for the clicked album receives the current num, so the running
				// count carries over between albums.
				thumbnailAdapter = new AlbumGridAdapter(getFragmentActivity(),
						item, null, num, photoNumber,
						SettingSuggestShowThumbnailFragment.this, photoUrl,
						settingSuggestAlbumCategoryFragment,
						SettingSuggestShowThumbnailFragment.this,
						settingSuggestFragment);
				thumbnailGrid.setAdapter(thumbnailAdapter);
				thumbnailAdapter.notifyDataSetChanged();
				if (mPopuwindow.isShowing()) {
					mPopuwindow.dismiss();
				}
			}
		};
	}

	/**
	 * Pops this fragment only when asked to; false leaves it showing.
	 */
	public void notifyConfirmChanged(boolean isOpenPopuwindow) {
		if (isOpenPopuwindow) {
			getSupportActivity().popCurrentFragment();
		}
	}

	// 记录选择的图片
	private List<PhotoAibum> selectAlbums;

	@Override
	public void onSelectionChanged(int number, ArrayList<String> photoPathUrl,
			boolean isOpenPopuwindow) {
		num = number;

		// Confirm label shows picks against the remaining slots, e.g. num 2 with photoNumber 1
		// gives the ensure text followed by "2/4".
		String strLeft = getResources()
				.getString(R.string.forum_slectablum_ensure)
				+ num + "/" + (5 - photoNumber);
		
		// With at least one pick the preview label shows the count in brackets and the highlighted
		// colour; with zero it reverts to plain text and the default confirm label.
		if (num != 0) {
			previewView.setText(getResources().getString(
					R.string.forum_preview_photos)
					+ "(" + num + ")");
			previewView.setTextColor(getResources().getColor(
					R.color.forum_thumbanail_wordcolor));
			topBar.insertRightText(0, strLeft,
					R.color.forum_ablume_textcolor,
					R.dimen.defualt_textsize_3);
		} else {
			previewView.setText(getResources().getString(
					R.string.forum_preview_photos));
			previewView.setTextColor(getResources().getColor(
					R.color.forum_ablum_thumbanail_nonumber));
			topBar.insertRightText(0, getResources().getString(
					R.string.forum_slectablum_ensure),
					R.color.forum_ablum_ensure_select,
					R.dimen.defualt_textsize_3);
		}
	}

	/**
	 * Rows for the album popup, read straight from albums. Each call inflates a new row and
	 * ignores convertView, so no old check background can carry over. getThumbnail takes a
	 * MediaStore image id, so album.getBitmap() supplies that id. The micro thumbnail is fetched
	 * from the content resolver every time a row is built.
	 */
	private class AlbumListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(getFragmentActivity()).inflate(
					R.layout.forum_photo_list_listview, null);
			ImageView showImg = (ImageView) convertView
					.findViewById(R.id.showphoto);
			TextView name = (TextView) convertView
					.findViewById(R.id.showallphotolistname);
			TextView number = (TextView) convertView
					.findViewById(R.id.showallphotolistnumber);
			ImageView isSelect = (ImageView) convertView
					.findViewById(R.id.photosisselect);
			PhotoAibum album = albums.get(position);
			Bitmap bitmapThum = MediaStore.Images.Thumbnails.getThumbnail(
					getFragmentActivity().getContentResolver(), album.getBitmap(),
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
			showImg.setImageBitmap(bitmapThum);
			name.setText(album.getName());
			number.setText(album.getCount()
					+ getResources().getString(
							R.string.forum_ablum_more_photots));
			// The check background is set only for the selected album; other rows keep the layout
			// default.
			if (album.isSelect()) {
				isSelect
						.setBackgroundResource(R.drawable.forum_selection_img);
			}
			return convertView;
		}
	}
}
