/*
 * Drives a forum "new post" screen: it collects a category, a title of at most 100 characters,
 * body text of at most 3000 characters and up to nine images, then submits them through
 * ForumSendPoastAction. Images come either from the camera via onActivityResult or from
 * ForumAlbumCategoryFragment via photoNumber. Both paths insert into photoObjectList and call
 * addLastPicToList, which keeps a trailing "add" placeholder while fewer than nine photos are
 * held, and MyShowPhoto draws that list in the grid. Publishing runs sendPostContent, guarded by
 * isClickPublish, while the action reports progress through isOpenPopuwindow and isSendSuccess,
 * which post codes to accessHandler to show or hide the loading popup. initView must run before
 * initData and initListener, because both use the views it looks up.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.LoginUtils;
import com.huawei.hwebgappstore.control.adapter.MyFilterAdapter;
import com.huawei.hwebgappstore.control.adapter.PhotoAdappter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.core.froum.ForumSendPoastAction;
import com.huawei.hwebgappstore.model.entity.FilterDataObj;
import com.huawei.hwebgappstore.model.entity.forum.AttachmentObject;
import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.FixGridLayout;
import com.huawei.hwebgappstore.view.MyGridView;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SetOnPhotoNumberListener so the album picker can hand back chosen paths, and
 * SendEnclosureCallback so the send action can drive the loading popup.
 */
public class ForumSendPoastFragment extends BaseFragment implements
		View.OnClickListener, PhotoAdappter.SetOnPhotoNumberListener,
		ForumSendPoastAction.SendEnclosureCallback {
	private CommonTopBar topBar;
	private View poastView;
	private TextView classiicationListContent;
	private FixGridLayout classificationFixGridLayout;
	private LinearLayout fixGridLayoutParentReal;
	private EditText postTitle;
	private EditText postContext;
	private TextView showFoundNunber;
	private ImageView photograph;//拍照图片
	private ImageView albumPhot;//相册图片
	private MyGridView displayphotos;//显示的九宫图
	private Bitmap album;//相册图片
	private Bundle bundleselectPhoto;
	/**
	 * Chosen images in grid order: up to nine photo entries, followed by one placeholder whose
	 * isAdd() is true while there is room for more. It is empty when nothing is chosen, and the
	 * grid is then hidden.
	 */
	private List<AttachmentObject> photoObjectList;//已选择图片资源列表
	private int language = 0;
	/**
	 * A title or body equal to exactly this one newline is treated as empty by sendPostContent.
	 */
	private static final String space = "\n";
	private String getPostTitleContent = "";
	private String getPostContext = "";
	private String getPhotoTypeContent;
	private List<Catalogue> catalogueList;
	private List<String> classificationContentList;
	/**
	 * Position in catalogueList of the category preselected through the arguments; -1 means none.
	 */
	private int index;
	private String tclass1 = "";
	private String tclass2 = "";
	/**
	 * Tag id sent as "tclass"; it is set to "0" when there are no categories and none was
	 * preselected.
	 */
	private String tclassId;
	private View loadingView;
	/**
	 * Loading indicator, shown and hidden only through accessHandler and also passed to the send
	 * action in its parameter map.
	 */
	private BasePopupWindow popupWindow;
	private LinearLayout linearLayoutchildTitle;
	/**
	 * Set when a publish request starts and cleared on every validation failure and every
	 * completion path, so repeated taps on the publish button cannot send the same post twice.
	 */
	private boolean isClickPublish = false;
	private ImageView showPhotoImageView;
	/**
	 * One entry per catalogue in the same order, so a position in the filter dialog is also a
	 * position in catalogueList; at most one entry is marked selected.
	 */
	private List<FilterDataObj> sendPoastFilterData;
	private String strCurrentSelectTitle = "";
	private ScrollView scrollviewlistener;
	private Handler handlerViewDown;
	private BaseDialog upLoadBaseDialog;
	private Bitmap onActivityBitmap;
	private Float dialogTextSize;
	private UnitActionUtil unitActionUtil;
	private LinearLayout rootView;
	private MyShowPhoto myShowPhoto;
	private List<AttachmentObject> attachmentObjectList;
	private List<String> attachmentValueList;
	/**
	 * Starts out holding the placeholder bitmap that onDestroy recycles, and is cleared with the
	 * other attachment lists after a successful post.
	 */
	private List<Bitmap> postPhoto;
	private List<String> photoNameList;
	private ForumSendPoastAction forumSendPoastAction;
	private UserTrackManager userTrackManager;

	/**
	 * The list must be non-null; titles are copied in order, so classificationContentList.get(i)
	 * names catalogueList.get(i).
	 */
	public ForumSendPoastFragment(List<Catalogue> catalogueList) {
		this.catalogueList = catalogueList;
		classificationContentList = new ArrayList<String>(15);
		for (Catalogue catalogue : this.catalogueList) {
			classificationContentList.add(catalogue.getTitle());
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		poastView = layoutInflater.inflate(R.layout.forum_sendpoast_layout,
				null);
		// Keeps the keyboard hidden on entry and resizes the layout above it when it opens;
		// onDestroy switches the activity back to pan mode.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return poastView;
	}

	@Override
	public void initView() {
		rootView = (LinearLayout) poastView
				.findViewById(R.id.monitorexternalevents);
		loadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.progressbar_layout, null);
		// An 88 dp square window holding the progress layout.
		popupWindow = new BasePopupWindow(getActivity(), loadingView, false,
				DisplayUtil.dip2px(getActivity(), 88),
				DisplayUtil.dip2px(getActivity(), 88));

		topBar = (CommonTopBar) poastView.findViewById(R.id.sendpoast_topbar);
		classiicationListContent = (TextView) poastView
				.findViewById(R.id.classiicationListContent);
		fixGridLayoutParentReal = (LinearLayout) poastView
				.findViewById(R.id.forum_baseTypeDoc_fixGridLayout_bg);
		classificationFixGridLayout = (FixGridLayout) poastView
				.findViewById(R.id.classificationList);
		postTitle = (EditText) poastView.findViewById(R.id.postTitle);
		postContext = (EditText) poastView.findViewById(R.id.sendpostContent);
		showFoundNunber = (TextView) poastView
				.findViewById(R.id.showFoundNunber);
		photograph = (ImageView) poastView.findViewById(R.id.photograph);
		albumPhot = (ImageView) poastView.findViewById(R.id.album);
		displayphotos = (MyGridView) poastView.findViewById(R.id.displayphotos);

		// The dimension comes back as a float in pixels and is truncated to an int for
		// setTitleText.
		dialogTextSize = getResources().getDimension(
				R.dimen.defualt_textsize_small);
		int textSize = dialogTextSize.intValue();
		upLoadBaseDialog = new BaseDialog(getActivity());
		upLoadBaseDialog.init();
		upLoadBaseDialog.setTitleText(
				getActivity().getString(R.string.shop_confirm_inquiry_dialog),
				getActivity().getResources().getColor(R.color.more_tint_gray),
				textSize);
		upLoadBaseDialog.setContentText(getResources().getString(
				R.string.forum_continue_upload_attachments));

		linearLayoutchildTitle = (LinearLayout) poastView
				.findViewById(R.id.layout_child_title);
		scrollviewlistener = (ScrollView) poastView
				.findViewById(R.id.scrollview_listener);
	}

	@Override
	public void initData() {
		unitActionUtil = new UnitActionUtil(getActivity());
		// Reused for every album request; its "picNumber" entry is overwritten before each launch.
		bundleselectPhoto = new Bundle();
		photoObjectList = new ArrayList<AttachmentObject>(15);
		attachmentValueList = new ArrayList<String>(15);
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		// Assumes the host activity is MainActivity.
		int backText = ((MainActivity) getActivity()).getBackTextId();
		topBar.setLeftBackText(backText);
		topBar.setCenterTextView(R.string.forum_send_poast);
		topBar.setRightTextView(R.string.froum_send_publish,
				R.color.background_red, R.dimen.defualt_textsize_2);

		classificationFixGridLayout.setParentView(fixGridLayoutParentReal);

		attachmentObjectList = new ArrayList<AttachmentObject>(15);
		photoNameList = new ArrayList<String>(15);
		postPhoto = new ArrayList<Bitmap>(15);
		//相册图标进入初始化
		album = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.forum_plus_picture_img);
		postPhoto.add(album);//将相册图片加入列表
		myShowPhoto = new MyShowPhoto();

		// With categories present, index -1 shows the "select classification" prompt, which
		// sendPostContent rejects, and any other index preselects that catalogue. With no
		// categories, index -1 hides the category row and sends tag "0", while any other index
		// only shows the prompt.
		Bundle bundle = getArguments();
		if (bundle != null) {
			index = bundle.getInt("tclass");
			tclass1 = bundle.getString("tclass1");
			tclass2 = bundle.getString("tclass2");
			int tclasssize = classificationContentList.size();
			if (tclasssize != 0) {
				if (index == -1) {
					classiicationListContent.setText(getResources().getString(
							R.string.forum_selection_classification));
				} else {
					// Reading the tag id needs a ForumCatalogue, so each element of catalogueList
					// is expected to be one.
					ForumCatalogue catalogues = (ForumCatalogue) catalogueList
							.get(index);
					tclassId = catalogues.getTagId();
					strCurrentSelectTitle = classificationContentList
							.get(index);
					classiicationListContent.setText(strCurrentSelectTitle);
				}
			} else {
				if (index == -1) {
					linearLayoutchildTitle.setVisibility(View.GONE);
					tclassId = "0";
				} else {
					classiicationListContent.setText(getResources().getString(
							R.string.forum_selection_classification));
				}
			}
		}

		sendPoastFilterData = new ArrayList<FilterDataObj>(15);
		// Marks the catalogue whose title equals the preselected title, so the filter dialog opens
		// with the current choice highlighted.
		for (Catalogue catalogue : catalogueList) {
			String strTitleClass = catalogue.getTitle();
			FilterDataObj filterDataObj;
			if (strCurrentSelectTitle.equals(strTitleClass)) {
				filterDataObj = new FilterDataObj(catalogue.getTitle(), true);
			} else {
				filterDataObj = new FilterDataObj(catalogue.getTitle(), false);
			}
			sendPoastFilterData.add(filterDataObj);
		}

		userTrackManager = UserTrackManager.getInstance(getActivity()
				.getApplicationContext());
		getSoftkeyboardHeight();
	}

	@Override
	public void initListener() {
		postTitle.addTextChangedListener(postTitleTextWatcher);
		postContext.addTextChangedListener(postContentTextWatcher);

		// Tapping the category row hides the keyboard and opens the single-choice category dialog.
		linearLayoutchildTitle.setOnClickListener(new BaseClickListener() {
			@Override
			public void onClick(View v, int trice) {
				hideSoftKeyboard();
				showNewsFilterPopuwindow();
			}
		});

		photograph.setOnClickListener(this);
		albumPhot.setOnClickListener(this);
		/**
		 * 点击九宫格：添加图片或删除已选图片
		 */
		displayphotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				hideSoftKeyboard();
				// The placeholder cell opens the album picker, and a photo cell opens a small
				// delete popup above itself.
				final AttachmentObject attachmentObject = photoObjectList
						.get(position);
				if (attachmentObject.isAdd()) {
					ForumAlbumCategoryFragment forumAlbumCategoryFragment = new ForumAlbumCategoryFragment(
							ForumSendPoastFragment.this);
					// picNumber is the count of real photos already chosen. That is the whole list
					// when nine photos leave no placeholder, and otherwise the size minus the
					// placeholder; for [photo, photo, add] it is 3 - 1 = 2.
					boolean iAdd;
					if (photoObjectList.size() != 0) {
						iAdd = isCanAddPic(photoObjectList);
						if (iAdd == false) {
							bundleselectPhoto.putInt("picNumber",
									photoObjectList.size());
						} else {
							bundleselectPhoto.putInt("picNumber",
									photoObjectList.size() - 1);
						}
					} else {
						bundleselectPhoto.putInt("picNumber",
								photoObjectList.size());
					}
					forumAlbumCategoryFragment
							.setArguments(bundleselectPhoto);
					((MainActivity) getActivity()).replaceFragment(
							forumAlbumCategoryFragment, "selectphoto");
				} else {
					View deleteview = LayoutInflater.from(getActivity())
							.inflate(R.layout.forum_deletephotos_layout, null);
					TextView deletephototextview = (TextView) deleteview
							.findViewById(R.id.deletephoto_textview);
					final PopupWindow deletephoto = new PopupWindow(deleteview,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, true);
					// A background drawable plus outside-touchable lets a tap anywhere else close
					// the delete popup.
					deletephoto.setBackgroundDrawable(new BitmapDrawable());
					deletephoto.setOutsideTouchable(true);
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					//测量展示的图片高度
					view.measure(w, h);
					int height = view.getMeasuredHeight();
					//测量显示删除模块的高度
					deleteview.measure(w, h);
					int heightmy = deleteview.getMeasuredHeight();
					//弹出菜单横，纵坐标
					deletephoto.showAsDropDown(view, 10, -(height + heightmy + 10));
					deletephototextview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removing the photo and then calling addLastPicToList with false
							// restores the placeholder when a full grid of nine drops to eight. It
							// empties the list and hides the grid when only the placeholder
							// remains; resetting the adapter redraws the cells.
							photoObjectList.remove(position);
							addLastPicToList(photoObjectList, false);
							deletephoto.dismiss();
							displayphotos.setAdapter(myShowPhoto);
						}
					});
				}
			}
		});

		topBar.setleftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				getManager().back();
			}
		});

		/**
		 * 点击发表帖子
		 */
		topBar.setRightOnClickListener(new BaseClickListener() {
			@Override
			public void onClick(View v, int trice) {
				hideSoftKeyboard();
				// Ignored while an earlier publish is pending; sendPostContent or the action
				// callbacks clear the flag.
				if (!isClickPublish) {
					isClickPublish = true;
					sendPostContent();
				}
				((MainActivity) getActivity()).umengEvent(24006, 8, 3000);
			}
		});
	}

	private void showNewsFilterPopuwindow() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// The dialog width is the screen width less 200 pixels and its height a fixed 300 dp, so a
		// 1080-pixel-wide screen gives an 880-pixel list.
		int pmWidth = wm.getDefaultDisplay().getWidth() - 200;
		int pmHight = DisplayUtil.dip2px(getActivity(), 300);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pmWidth, pmHight);
		View filterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.filter_parent_one_two_class_layout, null);
		ListView filterItem = (ListView) filterView
				.findViewById(R.id.adaptersourcedata);
		MyFilterAdapter myFilterAdapter = new MyFilterAdapter(sendPoastFilterData, getActivity());
		filterItem.setAdapter(myFilterAdapter);

		final Dialog FilterPopuWindow = new Dialog(getActivity(),
				R.style.buy_ask_dialog);
		FilterPopuWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FilterPopuWindow.setContentView(filterView, lp);
		FilterPopuWindow.show();

		filterItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears every mark first so exactly one entry ends up selected, then stores the
				// tag id of the catalogue at the same position; this relies on sendPoastFilterData
				// being built in catalogueList order.
				for (FilterDataObj listItem : sendPoastFilterData) {
					boolean isSelect = listItem.isSelect();
					if (isSelect) {
						listItem.setSelect(false);
					}
				}
				sendPoastFilterData.get(position).setSelect(true);

				classiicationListContent.setText(sendPoastFilterData.get(
						position).getDataSource());
				ForumCatalogue catalogues = (ForumCatalogue) catalogueList
						.get(position);
				tclassId = catalogues.getTagId();
				FilterPopuWindow.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		handlerViewDown = new Handler();
		// Posting defers the scroll to a later message on the main looper instead of running it
		// inside onResume, so the ScrollView scrolls after resume has finished.
		handlerViewDown.post(new Runnable() {
			@Override
			public void run() {
				scrollviewlistener.arrowScroll(View.FOCUS_DOWN);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		userTrackManager.saveUserTrack("", "", 24006, 8, StatisticalTime, 3000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores pan mode for the next screen and frees the placeholder and camera bitmaps;
		// isRecycled guards against recycling twice.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (album != null && !album.isRecycled()) {
			album.recycle();// 回收图片所占的内存
			album = null;
		}
		if (onActivityBitmap != null && !onActivityBitmap.isRecycled()) {
			onActivityBitmap.recycle();
			onActivityBitmap = null;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int clickid = v.getId();
		switch (clickid) {
		case R.id.photograph:
			hideSoftKeyboard();
			// Nine photos with no placeholder means the grid is full, so a toast replaces the
			// camera launch.
			boolean isCanAdd = isCanAddPic(photoObjectList);
			if (isCanAdd == false) {
				ToastUtils.show(getActivity(),
						R.string.forum_toast_prompt_photo, true);
			} else {
				getPhotoFromCamera();//拍照获取图片
			}
			break;
		case R.id.album:
			hideSoftKeyboard();
			boolean isCanAddAlbm = isCanAddPic(photoObjectList);
			if (isCanAddAlbm == false) {
				ToastUtils.show(getActivity(),
						R.string.forum_toast_prompt_photo, true);
			} else {
				// 跳转选择相册页面
				ForumAlbumCategoryFragment forumAlbumCategoryFragment = new ForumAlbumCategoryFragment(
						ForumSendPoastFragment.this);
				// Same picNumber rule as the grid's placeholder click.
				boolean iAdd;
				if (photoObjectList.size() != 0) {
					iAdd = isCanAddPic(photoObjectList);
					if (iAdd == false) {
						bundleselectPhoto.putInt("picNumber",
								photoObjectList.size());
					} else {
						bundleselectPhoto.putInt("picNumber",
								photoObjectList.size() - 1);
					}
				} else {
					bundleselectPhoto.putInt("picNumber",
							photoObjectList.size());
				}
				forumAlbumCategoryFragment.setArguments(bundleselectPhoto);
				((MainActivity) getActivity()).replaceFragment(
						forumAlbumCategoryFragment, "selectphoto");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断能否继续选择照片
	 * 
	 * @param list
	 * @return true继续选择
	 */
	private boolean isCanAddPic(List<AttachmentObject> list) {
		// Only a list of exactly nine entries whose last entry is a real photo counts as full.
		// Fewer entries, or nine ending in the placeholder (eight photos), still allow adding.
		boolean b = true;
		int size = list.size();
		if (size == 9) {
			AttachmentObject attachmentObject = list.get(size - 1);
			if (!attachmentObject.isAdd()) {
				b = false;
			}
		}
		return b;
	}

	/**
	 * 获取相机照片
	 */
	private void getPhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The result arrives in onActivityResult.
		getActivity().startActivityForResult(intent, 1);
	}

	/**
	 * 显示拍照获取的图片到九宫格
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//data.getData() != null的时候,得到的是一个uri对象
		onActivityBitmap = null;
		if (data != null) {
			// Without a URI, the bitmap in the "data" extra is written to MediaStore, and the
			// content URI string it returns is parsed instead.
			Uri uri = data.getData();
			if (uri == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.containsKey("data")) {
					onActivityBitmap = (Bitmap) bundle.get("data");
				}
				if (data.getData() != null) {
					uri = data.getData();
				} else {
					String uriString = MediaStore.Images.Media.insertImage(
							getActivity().getContentResolver(), onActivityBitmap,
							null, null);
					if (uriString != null) {
						uri = Uri.parse(uriString);
					}
				}
			}

			// If no URI could be obtained, nothing is added and the grid stays as it was.
			String uriStr = uri == null ? "" : uri.toString();
			if (!StringUtils.isEmpty(uriStr)) {
				AttachmentObject attachmentObject = new AttachmentObject(
						uriStr, false, false);
				int size = photoObjectList.size();
				// Inserting at size - 1 keeps the placeholder last once it exists; with fewer than
				// two entries the photo is appended and addLastPicToList then adds the
				// placeholder. For example, [a, add] becomes [a, b, add].
				if (size >= 2) {
					photoObjectList.add(size - 1, attachmentObject);
				} else {
					photoObjectList.add(attachmentObject);
				}
				addLastPicToList(photoObjectList, true);
				displayphotos.setVisibility(View.VISIBLE);
				displayphotos.setAdapter(myShowPhoto);
			}

		}
	}

	/**
	 * 集合中最后添加上或删除上添加图片
	 * 
	 * @param list
	 * @param isAddTag
	 */
	private void addLastPicToList(List<AttachmentObject> list, boolean isAddTag) {
		// With isAddTag true, after an add, a list ending in a photo gets a placeholder when it
		// holds one to eight entries. A list ending in the placeholder loses it at size ten, so
		// nine photos plus placeholder become exactly nine photos. With false, after a delete, a
		// lone remaining entry is removed and the grid hidden, and a list ending in a photo
		// regains the placeholder while under nine. The list must not be empty, because its last
		// element is read first.
		int size = list.size();
		AttachmentObject lastObject = list.get(size - 1);
		if (isAddTag) {
			if (!lastObject.isAdd()) {
				if (size < 9 && size > 0) {
					list.add(new AttachmentObject("", true, true, true));
				}
			} else {
				if (size == 10) {
					list.remove(size - 1);
				}
			}
		} else {
			// lastObject was read before this removal, so when the lone entry was the placeholder
			// the check below does not add it back.
			if (size == 1) {
				list.remove(0);
				displayphotos.setVisibility(View.GONE);
			}
			if (!lastObject.isAdd()) {
				if (size < 9 && size > 0) {
					list.add(new AttachmentObject("", true, true, true));
				}
			}
		}
	}

	/**
	 * 点击发布贴子时执行发送工作
	 */
	private void sendPostContent() {
		// Checks run in a fixed order (category, title, body, emoji, network), and each failure
		// shows one toast and clears isClickPublish.
		language = SCTApplication.appLanguage;
		getPhotoTypeContent = classiicationListContent.getText().toString();
		getPostTitleContent = postTitle.getText().toString();
		getPostContext = postContext.getText().toString();

		// Category text still equal to the prompt means no category was chosen.
		if (getPhotoTypeContent.equals(getResources().getString(
				R.string.forum_selection_classification))) {
			isClickPublish = false;
			ToastUtils.show(getActivity(),
					R.string.forum_selection_classification_balk, true);
		} else if ("".equals(getPostTitleContent)
				|| space.equals(getPostTitleContent)) {// 帖子标题和内容不能为空
			// Only an empty string or exactly one newline counts as blank, so a title made of
			// spaces passes.
			isClickPublish = false;
			ToastUtils.show(getActivity(),
					R.string.forum_poast_classification_prompt, true);
		} else if ("".equals(getPostContext) || space.equals(getPostContext)) {
			isClickPublish = false;
			ToastUtils.show(getActivity(), R.string.forum_poast_title_prompt,
					true);
		} else {// 判断标题和内容是否含有emjo表情
			if (StringUtils.containsEmoji(getPostTitleContent)
					|| StringUtils.containsEmoji(getPostContext)) {
				ToastUtils.show(getActivity(),
						R.string.forum_biaoqing_tishi_lanage, true);
				isClickPublish = false;
			} else {
				//判断网络是否可用
				if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
					ToastUtils.show(getActivity(),
							R.string.setting_network_bad, true);
					isClickPublish = false;
				} else {
					// The current login cookies go out as a single string under "Cookie".
					String cookie = LoginUtils.getLoginCookies().toString();
					forumSendPoastAction = new ForumSendPoastAction();
					forumSendPoastAction.setActionTag(1);
					forumSendPoastAction.setSendEnclosureCallback(this);

					// 准备数据
					Map<String, Object> parmas = new HashMap<String, Object>(15);
					parmas.put("popupWindow", popupWindow);
					parmas.put("context", getActivity());
					parmas.put("Cookie", cookie);
					parmas.put("language", language);
					parmas.put("tclass", tclassId);
					parmas.put("tclass1", tclass1);
					parmas.put("tclass2", tclass2);
					parmas.put("title", getPostTitleContent);
					parmas.put("content", getPostContext);
					parmas.put("photoObjectList", photoObjectList);
					unitActionUtil.doAction(forumSendPoastAction,
							new IAfterUnitActionDo() {
								@Override
								public void doAfter(Object object) {
									// Clears the publish guard first. A Throwable means the
									// request failed; otherwise the result is cast to a JSONObject
									// and its "head" goes to sendJson, while a response without
									// "head" produces no message.
									isClickPublish = false;
									if (object instanceof Throwable) {
										ToastUtils.show(getActivity(),
												R.string.forum_submit_fail,
												true);
									} else {
										JSONObject data = (JSONObject) object;
										try {
											if (data.has("head")) {
												JSONObject jsonObject = data
														.getJSONObject("head");
												sendJson(jsonObject);
											}
										} catch (JSONException e) {
											Log.d(e.getMessage());
										}
									}
								}
							}, parmas);
				}
			}
		}
	}

	/**
	 * 处理发表帖子的返回结果
	 * 
	 * @param jsonObject
	 */
	private void sendJson(JSONObject jsonObject) {
		// Only an errorcode string of "0" counts as success: it clears every attachment list and
		// goes back to the previous screen. Any other value, or a read failure that leaves
		// valueBack null, shows the failure toast, and a head with no errorcode shows nothing.
		if (jsonObject.has("errorcode")) {
			String valueBack = null;
			try {
				valueBack = jsonObject.getString("errorcode");
			} catch (JSONException e) {
				Log.e(e.toString());
			}
			if ("0".equals(valueBack)) {// 发布成功
				ToastUtils.show(getActivity(), R.string.forum_submit_success,
						true);
				attachmentObjectList.clear();
				attachmentValueList.clear();
				photoNameList.clear();
				postPhoto.clear();
				photoObjectList.clear();
				getManager().back();
			} else {
				ToastUtils.show(getActivity(), R.string.forum_submit_fail, true);
			}
		}
	}

	/**
	 * 点击选择相片的追加图标去选择相册页面之后接收过来的照片。
	 * 
	 * @param photoNumber
	 *            返回已选中的照片总数
	 */
	@Override
	public void photoNumber(int photoNumber, ArrayList<String> paths, boolean isdeleteadd) {
		// Each returned path becomes a photo entry, inserted before the placeholder by the same
		// rule as camera results. addLastPicToList then restores or drops the placeholder, and the
		// grid is shown and redrawn.
		for (String path : paths) {
			AttachmentObject attachmentObject = new AttachmentObject(path, false, false);
			int size = photoObjectList.size();
			if (size >= 2) {
				photoObjectList.add(size - 1, attachmentObject);
			} else {
				photoObjectList.add(attachmentObject);
			}
		}
		addLastPicToList(photoObjectList, true);
		displayphotos.setVisibility(View.VISIBLE);
		displayphotos.setAdapter(myShowPhoto);
	}

	/**
	 * 键盘隐藏
	 */
	private void hideSoftKeyboard() {
		// Hides the keyboard for both edit fields, since either one may hold focus.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(postTitle.getWindowToken(), 0); // 隐藏软键盘
		imm.hideSoftInputFromWindow(postContext.getWindowToken(), 0);
	}

	/**
	 * 标题框输入监听
	 */
	private TextWatcher postTitleTextWatcher = new TextWatcher() {
		private CharSequence temp = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text over 100 characters is cut to its first 100 and the cursor moved to the end.
			// The setText call re-enters this watcher with exactly 100 characters, which takes the
			// else branch.
			if (s.length() > 100) {
				temp = (CharSequence) s.subSequence(0, 100);
				postTitle.setText(temp);
				postTitle.setSelection(temp.length());
			} else {
				temp = s;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 内容框输入监听,并统计输入个数
	 */
	private TextWatcher postContentTextWatcher = new TextWatcher() {
		private CharSequence temp = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("onTextChanged");
			// Same truncation at 3000 characters, after which the counter shows how many remain:
			// 2990 typed shows 10, and a truncated paste shows 0.
			if (s.length() > 3000) {
				temp = (CharSequence) s.subSequence(0, 3000);
				postContext.setText(temp);
				postContext.setSelection(temp.length());

			} else {
				temp = s;
			}

			showFoundNunber.setText(getResources().getString(
					R.string.forum_input_prompt_one)
					+ (3000 - temp.length())
					+ getResources().getString(
							R.string.forum_input_prompt_two));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("beforeTextChanged");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("afterTextChanged");
		}
	};

	/**
	 * 查看软键盘高度
	 */
	private void getSoftkeyboardHeight() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						rootView.getWindowVisibleDisplayFrame(r);
					}
				});
	}

	/**
	 * myPopuwindow回调过来发送是否成功
	 */
	@Override
	public void isSendSuccess(boolean isSendSuccessMark) {
		// Both outcomes post code 2, which only hides the loading popup and clears the publish
		// guard; the success or failure toast comes from the doAfter callback in sendPostContent.
		if (isSendSuccessMark) {
			Message message = Message.obtain();
			message.what = 2;
			accessHandler.sendMessage(message);
		} else {
			Message message = Message.obtain();
			message.what = 2;
			accessHandler.sendMessage(message);
		}
	}

	/**
	 * 弹出PopuWindow回调
	 * @param isbeginsend
	 */
	@Override
	public void isOpenPopuwindow(boolean isbeginsend) {
		// true posts code 0 to show the loading popup; false posts code 1, which hides it, clears
		// the publish guard and shows the failure toast.
		if (isbeginsend) {
			Message inMessage = Message.obtain();
			inMessage.what = 0;
			accessHandler.sendMessage(inMessage);
		} else {
			Message outMessage = Message.obtain();
			outMessage.what = 1;
			accessHandler.sendMessage(outMessage);
		}
	}

	/**
	 * 主线程控制显示popuwindow
	 */
	private Handler accessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The no-argument Handler constructor binds this handler to the looper of the thread
			// that built the fragment, so these popup changes run there whatever thread the
			// callbacks come from.
			switch (msg.what) {
			case 0:
				popupWindow.show();
				break;
			case 1:
				if (popupWindow.isShowingPopu()) {
					popupWindow.dissmis();
				}
				isClickPublish = false;
				ToastUtils.show(getActivity(), R.string.forum_submit_fail, true);
				break;
			case 2:
				if (popupWindow.isShowingPopu()) {
					popupWindow.dissmis();
				}
				isClickPublish = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads photoObjectList live, so after each change the list's callers call setAdapter again to
	 * redraw the grid.
	 */
	private class MyShowPhoto extends BaseAdapter {
		@Override
		public int getCount() {
			return photoObjectList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoObjectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every cell and convertView is ignored. The placeholder
			// shows the plus icon, and any other entry loads its stored path or URI through
			// ImageRequestManager, with load errors only logged.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.forum_showphotogallay_layout, null);
			showPhotoImageView = ((ImageView) view
					.findViewById(R.id.imageview_photocontext));
			AttachmentObject picObject = photoObjectList.get(position);
			if (picObject.isAdd()) {
				showPhotoImageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.forum_plus_picture_img));
			} else {
				try {
					ImageRequestManager
							.getRequest()
							.display(
									(SCTApplication) getActivity().getApplicationContext(),
									showPhotoImageView, picObject.getPicName(),
									1, null);
				} catch (Exception e) {
					Log.d(e.getMessage());
				}
			}

			return view;
		}
	}
}
