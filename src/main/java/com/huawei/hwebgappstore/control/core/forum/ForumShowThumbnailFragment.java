/*
 * Shows the pictures of one photo album in a grid so the user can pick pictures for a forum post.
 * It can also switch to another album through a popup list, preview the picked pictures, or
 * confirm and hand their URIs back to the post fragment. initView finds the views that initData
 * and initListener then use. initData reads the starting album and the count of pictures already
 * picked from the arguments, then builds a PhotoAdappter that shares pathsList and reports
 * selection counts back through photoNumber. getSelectedPic gathers the selected URIs from every
 * album visited so far, and both the preview and confirm actions depend on it.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.adapter.PhotoAdappter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstore.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstore.view.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要作用：显示相片相册当中所有图片的fragment
 */
public class ForumShowThumbnailFragment extends BaseFragment implements
		PhotoAdappter.SetOnPhotoNumberListener, View.OnClickListener,
		ForumShowBigPictureFragment.BeforeFragmentGoBack {

	private View parentView;
	private GridView showthumbnail;
	private TextView albumname; // 相册名称
	private TextView previewAlbum; // 预览相册
	private CommonTopBar topBar;
	private LinearLayout showAblumInforButton; // 显示所有有照片的相册（底部）
	private ListView photoNameList; // 显示所有相片相册的名称
	private PhotoAdappter photoAdappter;
	private List<PhotoItem> photoItemList;
	private PhotoAibum photoAibum; // 由上一个界面传递来的相册
	/**
	 * The constructor replaces this empty list with the caller's albums, and the popup list and
	 * its item clicks index into that list.
	 */
	private List<PhotoAibum> photoAibums = new ArrayList<PhotoAibum>(15); // 所有相册
	private MyShowPhotoListAdapter myShowPhotoListAdapter; // 显示所有相片相册的名称的适配器
	private PopupWindow showPhotoClassical1; // 显示所有有图片名字的弹窗
	private LinearLayout showallphotots; // 底部相册图片的名称提示
	private ArrayList<String> pathsList; // 选中图片的地址
	/**
	 * Starts at 0, is handed to each new PhotoAdappter, and is updated by the photoNumber callback
	 * whenever the selection changes.
	 */
	private int previewphotoNumber = 0; // 预览的图片的的个数
	private int picNumber; // 上一个界面传递过来的已选图片的张数
	private ForumSendPoastFragment forumSendPoastFragment; // 用于把选中的图片地址传回发帖界面
	private ForumAlbumCategoryFragment forumAlbumCategoryFragment; // 上一层相册分类Fragment，用于返回
	/**
	 * Holds every album opened on this screen, starting with the one from the arguments, so
	 * pictures picked before switching albums are still collected.
	 */
	private List<PhotoAibum> selectPhotoAibum; // 被选中的相册

	/**
	 * @param forumSendPoastFragment
	 *            接收选中图片地址的发帖fragment
	 */
	public ForumShowThumbnailFragment(
			ForumSendPoastFragment forumSendPoastFragment,
			ForumAlbumCategoryFragment forumAlbumCategoryFragment,
			List<PhotoAibum> photoAibums) {
		this.forumSendPoastFragment = forumSendPoastFragment;
		this.forumAlbumCategoryFragment = forumAlbumCategoryFragment;
		this.photoAibums = photoAibums;
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		parentView = inflater.inflate(R.layout.forum_show_thumbnail_photo_layout, null);
		return parentView;
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) parentView.findViewById(R.id.albumthumbnail);
		showthumbnail = (GridView) parentView.findViewById(R.id.showthumbnail);// 获取用于显示相片的gridview
		albumname = (TextView) parentView.findViewById(R.id.albumname);// 获取相册名称
		previewAlbum = (TextView) parentView.findViewById(R.id.previewAlbum); // 预览相册
		showallphotots = (LinearLayout) parentView
				.findViewById(R.id.showallphotots);// 显示所有相片相册的名字
		showAblumInforButton = (LinearLayout) parentView.findViewById(R.id.bottomshowphotos);

	}

	@Override
	public void initData() {
		// 为顶部的相册控件设置监听和事件
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		// The host activity must be a MainActivity, or this cast throws.
		int backText = ((MainActivity) getActivity()).getBackTextId();
		topBar.setLeftBackText(backText);
		topBar.setCenterTextView(R.string.forum_ablum_name);
		topBar.setRightTextView(0, R.string.forum_slectablum_ensure,
				R.color.forum_ablum_ensure_select, R.dimen.defualt_textsize_2);

		// This one list object is shared with every adapter and refilled in place by
		// getSelectedPic, so it must not be reassigned.
		pathsList = new ArrayList<String>(15);// 用于存储选中提示图片的地址
		photoItemList = new ArrayList<PhotoItem>(15); // 初始化一个List<PhotoItem>用于接收
		selectPhotoAibum = new ArrayList<PhotoAibum>(15);// 用来存在被选中的相册

		Bundle bundle = getArguments();
		// getArguments must not be null here; if "photoNumber" is absent, getInt returns 0 and the
		// whole quota stays open.
		photoAibum = (PhotoAibum) bundle.getSerializable("AbbreviationPhoto");// 接收序列化的相册PhotoAibum
		picNumber = bundle.getInt("photoNumber"); // 上一个fragment传递过来的选中的图片的张数
		selectPhotoAibum.add(photoAibum);

		photoAdappter = new PhotoAdappter(getActivity(), photoAibum, null,
				previewphotoNumber, picNumber, this, pathsList,
				forumAlbumCategoryFragment, this, forumSendPoastFragment);
		showthumbnail.setAdapter(photoAdappter);// 将适配器加入到gridview当中
	}

	@Override
	public void initListener() {
		// 为标题栏添加监听，和点击点击之后的效果
		showallphotots.setOnClickListener(this);
		previewAlbum.setOnClickListener(this);
		albumname.setOnClickListener(this);

		topBar.setleftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 返回上一个fragment
				getManager().back();
			}
		});

		topBar.setRightOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirm action does nothing when no picture is selected. Otherwise it pops
				// this fragment and then tells the album category fragment to go back too.
				getSelectedPic(); // 将点击的图片位置相关信息集合到pathsList集合当中
				if (!pathsList.isEmpty()) {
					// 其中0 变量暂无实际用处，将选中的图片路径传递回发帖fragment
					forumSendPoastFragment.photoNumber(0, pathsList, false);
					getManager().back();
					forumAlbumCategoryFragment.goback(true);

				}
			}
		});
	}

	/**
	 * 用于获取用户点击的图片信息 List<PhotoItem>所选择的内容集合到pathsList当中
	 */
	public void getSelectedPic() {
		// Clearing first keeps repeated calls from adding the same URIs again.
		pathsList.clear();
		// For example, if album A has 2 selected items and album B has 1, pathsList ends with 3
		// URIs: A's first, then B's, in the order the albums were opened.
		int selectPhotosSize = selectPhotoAibum.size();
		// 遍历处理之前所处理用户选中的相片相册，并将选中的图片路径添加到集合当中
		for (int i = 0; i < selectPhotosSize; i++) {
			PhotoAibum photoAibumSelecting = selectPhotoAibum.get(i);
			// The field is pointed at the album's own item list rather than a copy.
			photoItemList = photoAibumSelecting.getBitList();
			for (PhotoItem photoItem : photoItemList) {
				boolean isSelelct = photoItem.isSelect();
				if (isSelelct) {
					Uri uri = photoItem.getUri();
					pathsList.add(uri.toString());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.albumname: // 显示当前所有有图片的集合
			showAlbumnameList();
			break;

		case R.id.previewAlbum: // 预览相册，实现预览功能
			getSelectedPic(); // 将点击的图片位置相关信息集合到pathsList当中
			// Preview opens only when at least one picture is selected; "showbit" set to false
			// tells the big picture fragment it was entered from this button.
			if (pathsList.size() != 0) {
				ForumShowBigPictureFragment forumShowBigPictureFragment = new ForumShowBigPictureFragment(
						forumAlbumCategoryFragment, this,
						forumSendPoastFragment);
				Bundle bundle = new Bundle();
				// 为false表示从预览按钮进入
				bundle.putBoolean("showbit", false);
				bundle.putStringArrayList("paths", pathsList);
				// 设置参数
				forumShowBigPictureFragment.setArguments(bundle);
				((MainActivity) getActivity()).replaceFragment(forumShowBigPictureFragment, "showbigphic");
			}
			break;
		}
	}

	/**
	 * 显示所有有图片的相册弹窗信息列表
	 */
	public void showAlbumnameList() {

		View photoNameView = LayoutInflater.from(getActivity()).inflate(
				R.layout.forum_displays_a_list_of_hoto_collections, null);
		photoNameList = (ListView) photoNameView.findViewById(R.id.photonemelist);// 用于显示所有相片相册的名称
		// 为获取的ListView设置适配器
		myShowPhotoListAdapter = new MyShowPhotoListAdapter();
		photoNameList.setAdapter(myShowPhotoListAdapter);
		myShowPhotoListAdapter.notifyDataSetChanged();

		// 计算屏幕的高度
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int pmheight = wm.getDefaultDisplay().getHeight(); // 手机高度
		// Unspecified specs let the top bar and bottom bar report their natural heights even
		// before layout.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED); // 设置spec规格为未向父组件请求大小限制
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		topBar.measure(w, h);
		int topbarheight = topBar.getMeasuredHeight();// 获取顶部信息的高度
		showAblumInforButton.measure(w, h);// 测量底部按钮区域的尺寸
		int bottomheight = showAblumInforButton.getMeasuredHeight();// 获取下层按钮信息的高度
		// The popup fills the space between the top bar and the bottom bar, less a further 49
		// pixels. For example, a 1920 screen, a 144 top bar and a 120 bottom bar give 1920 - 144 -
		// (120 + 49) = 1607.
		int highbottom = pmheight - topbarheight - (bottomheight + 49); // 计算显示图片剩余区域的高度
		showPhotoClassical1 = new PopupWindow(photoNameView,
				ViewGroup.LayoutParams.MATCH_PARENT, highbottom, true);
		// With a background set and outside touch enabled, a tap outside the popup dismisses it;
		// older Android versions ignore outside touches when the popup has no background.
		showPhotoClassical1.setBackgroundDrawable(new BitmapDrawable());
		showPhotoClassical1.setOutsideTouchable(true);
		showPhotoClassical1
				.setAnimationStyle(R.style.forum_ablum_popuwindow_anim);
		// Anchored under the top bar, so the list drops down over the grid.
		showPhotoClassical1.showAsDropDown(topBar, 0, 0); // 设置pop出的图片名字收纳监听事件
		photoNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 切换相册时，先把所有相册的选中状态改为否
				for (PhotoAibum photoAibum : photoAibums) {
					if (photoAibum.isSelect()) {
						photoAibum.setIsSelect(false);
					}
				}

				PhotoAibum selectingphotoAibum = photoAibums.get(position);
				// 将被选择的相册添加到selectPhotoAibum集合当中
				selectingphotoAibum.setIsSelect(true);
				// The contains check stops an album from being listed twice, which would make
				// getSelectedPic add its URIs twice.
				if (!selectPhotoAibum.contains(selectingphotoAibum))
					selectPhotoAibum.add(selectingphotoAibum);

				// 重新刷新显示图片集合
				photoAdappter = new PhotoAdappter(getActivity(),
						selectingphotoAibum, null, previewphotoNumber,
						picNumber, ForumShowThumbnailFragment.this, pathsList,
						forumAlbumCategoryFragment,
						ForumShowThumbnailFragment.this, forumSendPoastFragment);
				showthumbnail.setAdapter(photoAdappter);
				photoAdappter.notifyDataSetChanged();

				if (showPhotoClassical1.isShowing()) {
					showPhotoClassical1.dismiss();
				}
			}
		});
	}

	/**
	 * 显示所有有图片集合名字的适配器
	 */
	private class MyShowPhotoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows come straight from photoAibums, the same list that onItemClick indexes by
			// position.
			return photoAibums.size();
		}

		@Override
		public Object getItem(int position) {
			return photoAibums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused, so no old check
			// mark can carry over to another row.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.forum_photo_list_listview, null);
			ImageView phptpsImageView = (ImageView) view
					.findViewById(R.id.showphoto);
			TextView photosName = (TextView) view
					.findViewById(R.id.showallphotolistname);
			TextView photoNumber = (TextView) view
					.findViewById(R.id.showallphotolistnumber);
			ImageView photosIsSelect = (ImageView) view
					.findViewById(R.id.photosisselect);

			PhotoAibum photoAibum = photoAibums.get(position);// 获取相片相册对象
			// getBitmap supplies the image id for the MediaStore query, and a MICRO_KIND thumbnail
			// is loaded synchronously for each row as it is drawn.
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
					getActivity().getContentResolver(),
					photoAibum.getBitmap(),
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
			phptpsImageView.setImageBitmap(bitmap);
			photosName.setText(photoAibum.getName());// 获取相册名字
			photoNumber.setText(photoAibum.getCount()
					+ getResources().getString(
							R.string.forum_ablum_more_photots));// 获取张数
			// Only the selected album gets the tick background; other rows keep the default
			// because each row view is new.
			if (photoAibum.isSelect()) {
				photosIsSelect.setBackgroundResource(R.drawable.forum_selection_img);
			}
			return view;
		}
	}

	/**
	 * 实时返回的改变图片的张数
	 */
	@Override
	public void photoNumber(int photoNumber, ArrayList<String> paths,
			boolean isdeleteadd) {
		// The right-hand label shows picked count over remaining quota. For example, with
		// picNumber 3 and photoNumber 2 it reads the confirm text followed by "2/6".
		previewphotoNumber = photoNumber;
		String shownumber = getResources().getString(
				R.string.forum_slectablum_ensure)
				+ previewphotoNumber
				+ "/" + (9 - picNumber); // 右上角确定图标所显示的图片张数
		// A non-zero count shows the number in the preview label and switches the label colours;
		// zero restores the plain texts and colours.
		if (previewphotoNumber != 0) {
			previewAlbum.setText(getResources().getString(
					R.string.forum_preview_photos)
					+ "("
					+ previewphotoNumber + ")");
			previewAlbum.setTextColor(getResources().getColor(
					R.color.forum_thumbanail_wordcolor));
			topBar.setRightTextView(0, shownumber,
					R.color.forum_ablume_textcolor,
					R.dimen.defualt_textsize_3);
		} else {
			previewAlbum.setText(getResources().getString(
					R.string.forum_preview_photos));
			previewAlbum.setTextColor(getResources().getColor(
					R.color.forum_ablum_thumbanail_nonumber));
			topBar.setRightTextView(0,
					getResources().getString(R.string.forum_slectablum_ensure),
					R.color.forum_ablum_ensure_select,
					R.dimen.defualt_textsize_3);
		}
	}

	/**
	 * 大图预览界面要求返回时，同时退出当前界面
	 */
	@Override
	public void fragmentGoBack(boolean isfragmentgoback) {
		// Only true pops this fragment; false leaves it in place.
		if (isfragmentgoback)
			getManager().back();
	}

	/**
	 * 两个Fragment 返回直接返回到当前的类显示
	 */
	public interface OnClickListenerFragmentGoBack {
		/**
		 * Implementers receive true when they should leave their screen as well.
		 */
		void goback(boolean isGoBack);
	}
}
