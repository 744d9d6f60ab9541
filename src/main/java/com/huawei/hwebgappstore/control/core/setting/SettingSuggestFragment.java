/*
 * Runs a feedback screen with two collapsible groups, a suggestion and a return-visit request,
 * each with a text editor capped at 660 characters and a five-cell photo grid backed by a list of
 * AttachmentObject entries. inputActiveGroup is set when a grid cell is tapped, and it decides
 * which group's list later camera, album and image-viewer results are written into. Photos come
 * from the camera or an album fragment after a permission request routed through
 * PermissionRequest, with a privacy/login popup first when no common data is loaded. Submitting
 * builds a parameter map and runs FeedbackUploader through PresenterLauncher; the result is posted
 * to the handler, shown as a toast, and on status 200 the form is reset. initView must run before
 * initData and initListener, which use the views it looks up.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.callback.BooleanCallback;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.setting.photo.AlbumGridAdapter;
import com.huawei.hwebgappstore.control.core.setting.photo.PhotoGalleryAdapter;
import com.huawei.hwebgappstore.model.core.feedback.FeedbackUploader;
import com.huawei.hwebgappstore.model.entity.forum.AttachmentObject;
import com.huawei.hwebgappstore.model.DataReporter;
import com.huawei.hwebgappstore.model.zxing.camera.CameraManager;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PermissionRequest;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.PrivateAndLawLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyGridView;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.InputFilterFactory;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for view clicks, grid item clicks, the login result, the
 * privacy checkbox result (onResult), album selections, image-viewer changes and permission
 * outcomes, so all of these paths meet in the shared fields below.
 */
public class SettingSuggestFragment extends BaseSwipeBackFragment implements
		View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
		LoginCallback2, BooleanCallback, AlbumGridAdapter.SelectionListener,
		SettingSuggestShowAndDeleteFragment.OnImageListChangedListener, PermissionRequest.PermissionCallback {
	/**
	 * Rows holding the photo grids; onGlobalLayout hides both while the soft keyboard is up and
	 * shows them again when it closes.
	 */
	private LinearLayout suggestImgLayout;
	private LinearLayout callbackImgLayout;

	/**
	 * Request code for the camera intent started in takePhoto; onActivityResult does not compare
	 * against it.
	 */
	private static final int CAMERA_REQUEST = 1;
	private String suggestNum = "";
	private InputMethodManager imm;
	private Context activity;
	/**
	 * Guards against double submission: submit sets it false before uploading and the posted
	 * upload result sets it back to true.
	 */
	private boolean flag = true;
	/**
	 * True means the return-visit group is collapsed after toggleCallbackExpand runs; starting at
	 * true makes the first tap flip it to false and expand the group.
	 */
	private boolean feedFlag = true;
	private CommonTopBar topBar;

	private LinearLayout suggestLayout, callbackLayout;
	private RelativeLayout suggestHeader, callbackHeader;
	private MyGridView callbackGrid, suggestGrid;

	private ImageView suggestArrow, callbackArrow;
	private EditText suggestEdit, callbackEdit;
	private TextView suggestNumText, callbackNumText;
	private ImageView suggestNullIv, callbackNullIv;
	private TextView cameraButton, pickButton, cancelButton;
	private BasePopupWindow pw;
	private View view;
	private FrameLayout grayFrameLayout;

	/**
	 * Each list holds photo entries first, then one add entry built with four arguments, then
	 * blank fillers built with two arguments, and is kept at five or more entries.
	 */
	private List<AttachmentObject> suggestList, callbackList;
	/**
	 * Built with group index 0 and 1, the same numbers inputActiveGroup uses for the suggestion
	 * and return-visit groups.
	 */
	private PhotoGalleryAdapter suggestAdapter, callbackAdapter;
	/**
	 * Reused on every album open; openAlbumCategory stores the current photo count under
	 * "picNumber" before passing it as arguments.
	 */
	private Bundle dataBundle;
	private Uri imageUri;
	private PresenterLauncher presenterLauncher;
	private FeedbackUploader feedbackUploader;
	public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
	/**
	 * 打开相册所需的读取存储权限
	 */
	public static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
	/**
	 * Request codes handed to PermissionRequest and compared in onPermissionsGranted and
	 * onPermissionsDenied to tell camera from album.
	 */
	public static final int CAMERA_REQUEST_CODE = 0;
	public static final int STORAGE_REQUEST_CODE = 1;
	private PermissionRequest permissionRequest;
	private TextView confirmBtn;
	private View rootView;
	/**
	 * Current text lengths kept by the two watchers; each watcher reads the other's value to
	 * decide whether both editors are empty.
	 */
	private int suggestTextNum;
	private int callbackTextNum;
	/**
	 * Loaded in initData from common data; submitSuggest reads the account again from
	 * SCTApplication when building the request.
	 */
	private String account = "";
	private PrivateAndLawLayout privateLawLayout;
	
	/**
	 * Read from preferences on attach, defaulting to 0 when nothing was stored.
	 */
	private int navBarHeight;
	/**
	 * Registered in onResume and removed in onStop and onDestroy, so onResume must have run before
	 * those remove calls.
	 */
	private ViewTreeObserver viewTreeObserver;
	
	private boolean suggestLayoutVisible = true;//建议的列表是否显示，默认是显示的
	
	/**
	 * Start and end times of initData, used to report its duration as an event.
	 */
	private long dateBegin;
	private long dateEnd;
	/**
	 * Created with the looper of the thread that builds the fragment; used to move upload results
	 * back onto it and to delay layout changes.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Screen height taken in initData; onGlobalLayout treats any later drop below it as the soft
	 * keyboard being shown.
	 */
	private int originHeight = 0;
	private EditText phoneEmailEditText;//联系方式（电话或邮箱）输入框
	private boolean softMode = false;//软键盘是否弹出，默认不是
	/**
	 * Also picks the list that fillImages, padWithAddSlots, openAlbum and addPhotoFromUri work on;
	 * onItemClick sets it from the tapped cell's tag.
	 */
	private int inputActiveGroup = 0;//输入事，被选中的是那一组，0:表示建议，1：表示回访

	/**
	 * Keeps the host as a Context; later code casts it to Activity and to MainActivityHome, so the
	 * host must be a MainActivityHome.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		application = (SCTApplication) activity.getApplication();
		navBarHeight = PreferenceUtil.getInt(activity, "navBarHeight", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with no parent; the returned view is the swipe-back wrapper around rootView,
		// while lookups below go through rootView.
		rootView = inflater.inflate(
				R.layout.setting_suggest_activity, null);
		imm = (InputMethodManager) rootView.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		return attachSwipeBack(rootView);
	}

	@Override
	public void initView() {
		confirmBtn = rootView.findViewById(R.id.confirm_btn);

		suggestArrow = (ImageView) rootView.findViewById(R.id.setting_suggest_suggest_iv);
		callbackArrow = (ImageView) rootView.findViewById(R.id.setting_suggest_callback_iv);
		suggestNullIv = (ImageView) rootView.findViewById(R.id.setting_suggest_null_iv);
		callbackNullIv = (ImageView) rootView.findViewById(R.id.setting_callback_null_iv);
		suggestHeader = rootView.findViewById(R.id.setting_suggest_rl);
		callbackHeader = rootView.findViewById(R.id.setting_callback_rl);
		suggestLayout = rootView.findViewById(R.id.setting_suggest_layout);
		callbackLayout = rootView.findViewById(R.id.setting_callback_layout);
		// Both groups reuse the same item layout, so the editor, grid, counter and image row ids
		// are looked up inside each group container rather than in rootView, which would return
		// only the first match.
		suggestEdit = suggestLayout.findViewById(R.id.setting_suggest_item_et);

		callbackEdit = callbackLayout.findViewById(R.id.setting_suggest_item_et);
		// Each editor gets its own filter instance from InputFilterFactory; the 660-character cap
		// is enforced separately by the text watchers.
		suggestEdit.setFilters(new InputFilter[] { InputFilterFactory.create((Activity) activity) });
		callbackEdit.setFilters(new InputFilter[] { InputFilterFactory.create((Activity) activity) });

		suggestGrid = suggestLayout.findViewById(R.id.displayphotos);
		callbackGrid = callbackLayout.findViewById(R.id.displayphotos);
		callbackEdit.setHint(R.string.setting_callback_hint);
		suggestEdit.setHint(R.string.setting_suggest_hint);
		topBar = rootView.findViewById(R.id.setting_suggest_topbar);
		topBar.setTopBarLineVisible(false);
		suggestNumText = suggestLayout.findViewById(R.id.suggest_input_text);
		callbackNumText = callbackLayout.findViewById(R.id.suggest_input_text);
		phoneEmailEditText = rootView.findViewById(R.id.phone_email);
		phoneEmailEditText.setFilters(new InputFilter[]{InputFilterFactory.create((Activity) activity)});
		privateLawLayout = (PrivateAndLawLayout) rootView.findViewById(R.id.private_law_suggest);
		// Creates pw here so onPause and the permission callbacks can dismiss it at any later
		// point.
		initPopup();
		
		
		suggestImgLayout = suggestLayout.findViewById(R.id.layout_img);
		callbackImgLayout = callbackLayout.findViewById(R.id.layout_img);
		
		grayFrameLayout = rootView.findViewById(R.id.gray_framelayout);
	}

	@Override
	public void initData() {
		
		// Baseline for keyboard detection, taken before any keyboard is shown.
		originHeight = DensityUtil2.getScreenHeight(getFragmentActivity());
		
		dateBegin = System.currentTimeMillis();
		dataBundle = new Bundle();
		presenterLauncher = new PresenterLauncher(getFragmentActivity());
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		
		//获取菜单的标题
		int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
		topBar.setLeftBackText(menuTitle);
		topBar.setCenterTextView(R.string.setting_suggest);
		topBar.setTopBarLineVisible(false);
		
		// Common data is null when the user is not logged in, the same test showPopupAfterLogin
		// uses.
		if (null != application.loadCommonData()) {
			account = application.loadCommonData().getValueSTR2();
		}
		
		// fillDefaultSlots below gives each list its add entry followed by four blank fillers.
		suggestList = new ArrayList<AttachmentObject>(15);
		callbackList = new ArrayList<AttachmentObject>(15);
		
		fillDefaultSlots();
		suggestAdapter = new PhotoGalleryAdapter(suggestList, activity, 0);
		suggestGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		suggestGrid.setAdapter(suggestAdapter);

		callbackAdapter = new PhotoGalleryAdapter(callbackList, activity, 1);
		callbackGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		callbackGrid.setAdapter(callbackAdapter);

		DataReporter.getInstance(application).postRecord(1, "", 52, 0, "", "", "", "", 1, 0);
		
		dateEnd = System.currentTimeMillis();
		// The reported duration is capped at 3000 ms; for example a run of 4200 ms is reported as
		// 3000.
		long during = dateEnd - dateBegin;
		
		if (during > 3000) {
			during = 3000;
		}
		Map<String, String> maps = new HashMap<String, String>(1);
		maps.put("ev_l", "goal");
		EventTracker.onEventDuration(application, "SettingSuggestFragment", during, maps);
		
		// Shows a zero counter when the suggestion editor starts empty, since no watcher has fired
		// yet.
		if (suggestEdit.getText().toString().trim().length() == 0) {
			suggestNumText.setText(activity.getResources().getString(R.string.suggest_num, 0));
		}
	}

	/**
	 * Appends without clearing, so callers must pass empty lists; afterwards each list is [add,
	 * blank, blank, blank, blank].
	 */
	private void fillDefaultSlots() {
		suggestList.add(new AttachmentObject("", true, true, true)); // “+”添加按钮
		int count = suggestList.size();
		while (count < 5) {
			AttachmentObject object = new AttachmentObject("", true);
			suggestList.add(object);
			count = suggestList.size();
		}

		callbackList.add(new AttachmentObject("", true, true, true));
		count = callbackList.size();
		while (count < 5) {
			AttachmentObject object = new AttachmentObject("", true);
			callbackList.add(object);
			count = callbackList.size();
		}
	}
	
	/**
	 * 判断edittext是否可以滑动
	 * @param editText
	 * @return
	 */
	private boolean canScroll(EditText editText) {
		int offset = editText.getScrollY();
		int range = editText.getLayout().getHeight()
				- (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
		if (0 == range) {
			return false;
		}
		return offset > 0 || offset < range - 1;
	}

	/**
	 * 初始化监听器。 目前管理按钮事件
	 */
	@Override
	public void initListener() {
		privateLawLayout.setListener(this);
		confirmBtn.setOnClickListener(this);
		//默认设置为不可点击的
		confirmBtn.setClickable(false);
		
		//建议界面的edit的触摸监听
		View.OnTouchListener suggestEditTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// While the editor can scroll, the parent is told not to intercept touches so the
				// drag scrolls the text instead of the page; interception is allowed again on
				// ACTION_UP, and returning false lets the editor still handle the event.
				if (v.getId() == R.id.setting_suggest_item_et&&canScroll(suggestEdit)) {//如果是edit，并且可以滑动，那么点击我们的edit时，应该去关闭我们的顶部布局的触摸
					// 禁止Scrollview拦截触摸事件

					v.getParent().requestDisallowInterceptTouchEvent(true);

					if (event.getAction() == MotionEvent.ACTION_UP) {// 解除Scrollview禁止拦截事件

						v.getParent().requestDisallowInterceptTouchEvent(false);

					}
				}
				return false;
			}
		};
		suggestEdit.setOnTouchListener(suggestEditTouch);
		
		//回访的edit的触摸监听
		View.OnTouchListener callbackEditTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The same id is checked because both editors come from the shared item layout.
				if (v.getId() == R.id.setting_suggest_item_et&&canScroll(callbackEdit)) {
					// 禁止Scrollview拦截触摸事件

					v.getParent().requestDisallowInterceptTouchEvent(true);

					if (event.getAction() == MotionEvent.ACTION_UP) {// 解除Scrollview禁止拦截事件

						v.getParent().requestDisallowInterceptTouchEvent(false);

					}
				}

				return false;
			}
		};
		callbackEdit.setOnTouchListener(callbackEditTouch);
		
		bindListeners();
	}


	/**
	 * 事件监听器
	 */
	private void bindListeners() {
		suggestEdit.addTextChangedListener(suggestWather);
		callbackEdit.addTextChangedListener(callbackWather);
		// Shows the soft keyboard as soon as the contact field gains focus.
		phoneEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {//获取焦点时，显示软键盘
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					imm.showSoftInput(phoneEmailEditText, 0);
				}
			}
		});
		
		topBar.setleftOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				closeFragment();
			}
		});
		
		// Both grids share onItemClick, which works out the group from the tapped view's tag.
		suggestGrid.setOnItemClickListener(this);
		callbackGrid.setOnItemClickListener(this);
		
		suggestHeader.setOnClickListener(this);
		callbackHeader.setOnClickListener(this);
	}
	
	
	/**
	 * 未登录时先登录，已登录则显示选择图片的弹窗
	 */
	private void showPopupAfterLogin() {
		if (SCTApplication.loadCommonData() == null) {
			PrivacyPopupHelper privacyPopupHelper = PrivacyPopupHelper.getInstance();
			privacyPopupHelper.showPrivacyPopup(getFragmentActivity(), this, 0);
		}else {
			showPopup();
		}
	}

	/**
	 * 显示选择图片的弹窗
	 */
	private void showPopup() {
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int windowWidth = display.getWidth();
		grayFrameLayout.setVisibility(View.VISIBLE);
		pw.showDropDownOffset(windowWidth, 0, rootView, 4, 0);
	}

	/**
	 * Cuts input to 660 characters: setText on the cut text re-enters onTextChanged with exactly
	 * 660 characters, which takes the else branch, and the cursor is moved to the end. Pasting 700
	 * characters leaves 660 and a counter showing 660.
	 */
	private TextWatcher suggestWather = new TextWatcher() {
		private CharSequence temp = "";

		@Override
		@SuppressLint("StringFormatMatches")
		public void onTextChanged(CharSequence text, int start,
				int before, int count) {
			if (text.length() > 660) {
				temp = text.subSequence(0, 660);
				suggestEdit.setText(temp);
				suggestEdit.setSelection(temp.length());
			} else temp = text;

			suggestNumText.setText(activity.getResources().getString(R.string.suggest_num, temp.length()));

			suggestTextNum = text.length();
			// The button is enabled only when this editor has text and the privacy box is checked;
			// it is disabled only when both editors are empty, so otherwise its state is left as
			// it was.
			if (suggestTextNum > 0 && privateLawLayout.isChecked()) {

				confirmBtn.setBackgroundResource(R.drawable.shoppingstorage_nodata_btn_bg);
				confirmBtn.setClickable(true);
			} else {
				if (callbackTextNum == 0 && suggestTextNum == 0) {
					confirmBtn.setBackgroundResource(R.drawable.shape_login_btn_bg_unable);
					confirmBtn.setClickable(false);
					suggestNullIv.setVisibility(View.GONE);
				} else {
					suggestNullIv.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence text,
				int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable text) {
			// Overwrites the length with the final text after any truncation in onTextChanged.
			suggestTextNum = text.length();
		}
	};

	/**
	 * Same 660-character cap and button rules as suggestWather, applied to the return-visit editor
	 * and counter.
	 */
	private TextWatcher callbackWather = new TextWatcher() {
		private CharSequence temp = "";

		@Override
		public void onTextChanged(CharSequence text, int start,
				int before, int count) {

			if (text.length() > 660) {
				temp = text.subSequence(0, 660);
				callbackEdit.setText(temp);
				callbackEdit.setSelection(temp.length());
			} else temp = text;

			callbackNumText.setText(activity.getResources().getString(R.string.suggest_num, temp.length()));
			callbackTextNum = text.length();
			if (callbackTextNum > 0  && privateLawLayout.isChecked()) {

				confirmBtn.setBackgroundResource(R.drawable.shoppingstorage_nodata_btn_bg);
				confirmBtn.setClickable(true);
			} else {
				if (callbackTextNum == 0 && suggestTextNum == 0) {
					confirmBtn.setBackgroundResource(R.drawable.shape_login_btn_bg_unable);
					confirmBtn.setClickable(false);
					callbackNullIv.setVisibility(View.GONE);
				} else {
					callbackNullIv.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence text,
				int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable text) {
			callbackTextNum = text.length();
		}
	};
	
	/**
	 * 显示图片
	 * 
	 * @param typeFlag
	 *            图片数量，大于0时添加图片
	 * @param imgList
	 *            图片列表
	 */
	private void fillImages(int typeFlag, ArrayList<String> imgList) {
		AttachmentObject object = null;
		if (inputActiveGroup == 0) {
			if (typeFlag > 0) {
				for (String imageName : imgList) {
					object = new AttachmentObject(imageName, false, false);
					suggestList.add(object);
				}
				ensureAddSlot(suggestList);
			} else {
				suggestList.add(new AttachmentObject("", true, true, true)); // “+”添加按钮

			}

			padWithAddSlots();
			// Setting the adapter again makes the grid rebuild from the changed list.
			suggestGrid.setAdapter(suggestAdapter);
		} else {
			if (typeFlag > 0) {
				for (String imageName : imgList) {
					object = new AttachmentObject(imageName, false, false);
					callbackList.add(object);
				}
				ensureAddSlot(callbackList);
			} else {
				callbackList.add(new AttachmentObject("", true, true, true)); // “+”添加按钮

			}
			padWithAddSlots();
			callbackGrid.setAdapter(callbackAdapter);
		}
	}

	private void showLoading() {
		AnalyticsTracker.getInstance().show(activity);
	}

	private void hideLoading() {
		AnalyticsTracker.getInstance().dismiss();
	}

	/**
	 * Both image lists go into the map as they are, including the add entry and blank fillers;
	 * submit always passes type 0.
	 */
	private void submitSuggest(String suggest, String feedback,
			String contactInfo, int type) {
		String updateImgPath = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
				+ "/updateImg";
		File f = new File(updateImgPath);
		if (!f.exists()) {
			// A failed mkdir is only logged and the submission still goes ahead.
			if (!f.mkdir()) LogUtil2.logError("mkdir failed");
		}
		Map<String, Object> requestParamsMap = new HashMap<String, Object>(15);
		requestParamsMap.put("context", getFragmentActivity());
		requestParamsMap.put("account", SCTApplication.loadCommonData() != null ? SCTApplication.loadCommonData().getValueSTR2() : "");
		requestParamsMap.put("suggest", suggest);
		requestParamsMap.put("feedback", feedback);
		requestParamsMap.put("contactInfo", contactInfo);
		requestParamsMap.put("type", type);
		requestParamsMap.put("version", AppVersionUtil.getVersionName(getFragmentActivity()));
		requestParamsMap.put("feedImgList", callbackList);
		requestParamsMap.put("suggestImgList", suggestList);


		postSuggest(requestParamsMap);

	}

	/**
	 * 提交建议和回访内容
	 * 
	 * @param requestParamsMap
	 */
	private void postSuggest(Map<String, Object> requestParamsMap) {
		feedbackUploader = new FeedbackUploader();
		feedbackUploader.setUploadMode(1);

		presenterLauncher.launch(feedbackUploader,
				new ObjectCallback() {

					@Override
					public void onObject(Object response) {
						final Object result = response;
						handler.post(new Runnable() {

							@Override
							public void run() {
								hideLoading();
								flag = true;
								if (result instanceof Throwable) {
									ToastUtil.show(
											application,
											getFragmentActivity().getResources()
													.getString(
															R.string.post_failure),
											Toast.LENGTH_SHORT, true);
								} else {
									try {
										JSONObject jo = (JSONObject) result;
										if ("200".equals(jo
												.optString("statuscode"))) {
											privateLawLayout.uncheck();
											handleResponse(jo);
										} else {

											ToastUtil.show(
													application,
													getFragmentActivity().getResources()
															.getString(
																	R.string.post_failure),
													Toast.LENGTH_SHORT, true);
										}
									} catch (Exception e) {
										LogUtil2.logError(e.getMessage());
									}
								}
							}
						});
					}
				}, requestParamsMap);

	}

	/**
	 * 处理提交的响应
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void handleResponse(JSONObject response) throws JSONException {
		int callBackType = 0;
		String message_ch = "";
		String message_en = "";
		if (response.has("callBackType")) {
			callBackType = response.getInt("callBackType");
		}
		if (response.has("statuscode")) {
			if ("200".equals(response.optString("statuscode"))) {
				if (response.has("msg_ch")) {
					message_ch = response.getString("msg_ch");
				}
				if (response.has("msg_en")) {
					message_en = response.getString("msg_en");
				}
			}
		}

		int num = SCTApplication.getLanguageIndex();
		String message = (num != 0) ? message_en : message_ch;
		showCallbackResult(callBackType, message);
	}

	/**
	 * 提示提交结果并清空表单
	 * 
	 * @param type
	 * @param message
	 */
	private void showCallbackResult(int type, String message) {
		String success = "";
		if (!StringUtil.isBlankOrNullText(message)) {
			success += getResources().getString(R.string.setting_score_success);
		}
		String upString = getResources().getString(R.string.setting_callback_tks);
		ToastUtil.show(application, upString + success, Toast.LENGTH_SHORT, true);
		resetForm(type);
	}

	/**
	 * Handles the two group headers, the confirm button and the three popup buttons, all of which
	 * are registered with this fragment as their listener.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_suggest_rl:// 展开建议
			toggleSuggestExpand();
			break;
		case R.id.setting_callback_rl: // 展开回访
			toggleCallbackExpand();
			break;
		case R.id.confirm_btn:

			submit();

			break;
		case R.id.pop_photo_album:// 엘범선택
			// The request is kept in permissionRequest so onRequestPermissionsResult can forward
			// the answer to it; the outcome then arrives in onPermissionsGranted or
			// onPermissionsDenied.
			permissionRequest = PermissionRequest.with(this).requestCode(STORAGE_REQUEST_CODE)
					.permissions(new String[]{STORAGE}).request();
			break;
		case R.id.pop_camera: // 카메어
			openCamera();
			break;
		case R.id.pop_cancel:// 끝내기
			pw.dismissPopup();
			break;
		default:
			break;
		}
	}

	private void openCamera() {
		permissionRequest = PermissionRequest.with(this).requestCode(CAMERA_REQUEST_CODE)
				.permissions(new String[]{PERMISSION_CAMERA}).request();
	}

	/**
	 * Does nothing while an upload is running. Otherwise it needs a network connection and at
	 * least one non-blank editor, then hides the keyboard, shows loading, locks flag and sends
	 * both texts with the contact field.
	 */
	private void submit() {
		
		if (flag) {
			if (!NetworkUtils2.isNetworkConnected(activity)) {
				ToastUtil.show(activity, activity.getResources().getString(R.string.setting_network_bad),
						true);
				return;
			}

			if (StringUtil.isBlankOrNullText(callbackEdit.getText().toString()) 
					&& StringUtil.isBlankOrNullText(suggestEdit.getText().toString())) {
				ToastUtil.show(application, R.string.setting_advice_no_empty,
						true);
			} else {
				suggestNum = "";
				imm.hideSoftInputFromWindow(callbackEdit.getWindowToken(), 0);
				showLoading();
				flag = false;
				submitSuggest(suggestEdit.getText().toString(), callbackEdit.getText().toString(), phoneEmailEditText.getText().toString(), 0);
			}
		}
	}

	/**
	 * suggestLayoutVisible starts true, so the first tap collapses the group. A collapsed group
	 * with text shows suggestNullIv as a marker, and turning focus off keeps the keyboard from
	 * targeting the hidden editor.
	 */
	private void toggleSuggestExpand() {
		suggestLayoutVisible = !suggestLayoutVisible;
		if(suggestLayoutVisible){
			suggestLayout.setVisibility(View.VISIBLE);
			suggestArrow.setImageResource(R.drawable.common_expand_click_bottom);
			suggestEdit.setFocusable(true);
			suggestEdit.setFocusableInTouchMode(true);
			suggestEdit.requestFocus();
			suggestNullIv.setVisibility(View.GONE);
			if (suggestEdit.getText().toString().trim().length() == 0) {
				suggestNumText.setText(activity.getResources().getString(R.string.suggest_num, 0));
			}
		}else{
			suggestLayout.setVisibility(View.GONE);
			suggestArrow.setImageResource(R.drawable.common_expand_click);
			suggestEdit.setFocusable(false);
			suggestEdit.setFocusableInTouchMode(false);
			if (suggestEdit.getText().toString().trim().length() > 0) {
				suggestNullIv.setVisibility(View.VISIBLE);
			} else {
				if(suggestTextNum==0&&callbackTextNum==0){
					suggestNullIv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Mirrors toggleSuggestExpand for the return-visit group, but here feedFlag being true means
	 * collapsed.
	 */
	private void toggleCallbackExpand() {
		
		feedFlag = !feedFlag;
		if (feedFlag) {
			callbackLayout.setVisibility(View.GONE);
			callbackArrow.setImageResource(R.drawable.common_expand_click);
			callbackEdit.setFocusable(false);
			callbackEdit.setFocusableInTouchMode(false);
			if (callbackEdit.getText().toString().trim().length() > 0) {
				callbackNullIv.setVisibility(View.VISIBLE);
			} else {
				if(suggestTextNum==0&&callbackTextNum==0){
					callbackNullIv.setVisibility(View.GONE);
				}
			}
		}else{
			callbackLayout.setVisibility(View.VISIBLE);
			callbackArrow.setImageResource(R.drawable.common_expand_click_bottom);
			callbackEdit.setFocusable(true);
			callbackEdit.setFocusableInTouchMode(true);
			callbackEdit.requestFocus();
			callbackNullIv.setVisibility(View.GONE);
			if (callbackEdit.getText().toString().trim().length() == 0) {
				callbackNumText.setText(activity.getResources().getString(R.string.suggest_num, 0));
			}
		}
	}

	/**
	 * 이미지선태은 변경되었다.
	 * 
	 * @param imageSize
	 * @param selected
	 * @param isRemove
	 */
	@Override
	public void onSelectionChanged(int imageSize, ArrayList<String> selected,
			boolean isRemove) {
		AttachmentObject tmp = null;
		List<AttachmentObject> list = new ArrayList<AttachmentObject>(15);
		int count;
		if (inputActiveGroup == 0) {
			count = suggestList.size();
			for (int i = 0; i < count; i++) {
				if (suggestList.get(i).isBlank()) {
					list.add(suggestList.get(i));
				}
			}
			suggestList.removeAll(list);
			
			for (String urlString : selected) {
				tmp = new AttachmentObject(urlString, false, false);

				int listSize = suggestList.size();
				if (listSize >= 1) suggestList.add(listSize - 1, tmp);
				else suggestList.add(tmp);
			}

			ensureAddSlot(suggestList);
			padWithAddSlots();
			suggestGrid.setAdapter(suggestAdapter);
		} else {
			count = callbackList.size();
			for (int i = 0; i < count; i++) {
				if (callbackList.get(i).isBlank()) {
					list.add(callbackList.get(i));
				}
			}
			callbackList.removeAll(list);
			for (String urlString : selected) {
				tmp = new AttachmentObject(urlString, false, false);

				int listSize = callbackList.size();
				if (listSize >= 1) callbackList.add(listSize - 1, tmp);
				else callbackList.add(tmp);
			}

			ensureAddSlot(callbackList);
			padWithAddSlots();
			callbackGrid.setAdapter(callbackAdapter);
		}

	}

	/**
	 * The lists are cleared first because fillDefaultSlots only appends. Clearing the editors also
	 * runs both watchers, which disable the confirm button once both are empty.
	 */
	private void resetForm(int type) {
		suggestList.clear();
		callbackList.clear();
		fillDefaultSlots();
		suggestGrid.setAdapter(suggestAdapter);
		callbackGrid.setAdapter(callbackAdapter);

		callbackEdit.setText("");
		callbackNumText.setText(activity.getResources().getString(R.string.suggest_num, 0));
		suggestEdit.setText("");
		suggestNumText.setText(activity.getResources().getString(R.string.suggest_num, 0));
		phoneEmailEditText.setText("");
	}

	/**
	 * Appends blank filler entries, not add entries, to the active group's list until it holds
	 * five, so the grid always shows five cells.
	 */
	private void padWithAddSlots() {
		int count = 0;
		if (inputActiveGroup == 0) {
			count = suggestList.size();
			while (count < 5) {
				AttachmentObject object = new AttachmentObject("", true);
				suggestList.add(object);
				count = suggestList.size();
			}
		} else {
			count = callbackList.size();
			while (count < 5) {
				AttachmentObject object = new AttachmentObject("", true);
				callbackList.add(object);
				count = callbackList.size();
			}
		}

	}

	/**
	 * Stops any running upload before closing, and returns true to mark the back press as handled.
	 */
	@Override
	public boolean onBackPressed() {
		if (feedbackUploader != null) {
			feedbackUploader.stop();
		}

		closeFragment();
		return true;
	}


	/**
	 * Only type 0 opens the photo popup; other login results are ignored.
	 */
	@Override
	public void loginCallback(int type, Object response) {

		if (type == 0) {
			showPopup();
		}
	}

	/**
	 * With SOFT_INPUT_ADJUST_RESIZE set in onResume, a shown keyboard shrinks the measured height
	 * below originHeight. The image rows are then hidden at once and shown again 100 ms after the
	 * keyboard closes; setting the button's own layout params again requests a new layout.
	 */
	@Override
	public void onGlobalLayout() {
		softMode = originHeight - DensityUtil2.getScreenHeight(getFragmentActivity()) > 0;
		if (softMode) {
			suggestImgLayout.setVisibility(View.GONE);
			callbackImgLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
			confirmBtn.setLayoutParams(params);
		}else{
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					suggestImgLayout.setVisibility(View.VISIBLE);
					callbackImgLayout.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
					confirmBtn.setLayoutParams(params);
				}
			}, 100);
		}
	}

	/**
	 * If the tag is missing or not an Integer, the exception is logged and the previous group is
	 * kept. Blank cells ignore taps, the add cell opens the photo popup, and a photo cell opens
	 * the viewer. Photos sit before the add entry, so the tapped position matches the index in
	 * imgList: in [p, p, add, blank, blank] tapping index 1 sends position 1 with two names.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			inputActiveGroup = (Integer) view.getTag(R.id.data);
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
		List<AttachmentObject> list;
		if (inputActiveGroup == 0) {
			list = suggestList;
		} else {
			list = callbackList;
		}
		AttachmentObject obj = list.get(position);
		if (!obj.isBlank()) {
			if (obj.isAdd()) {
				showPopupAfterLogin();
			} else {
				SettingSuggestShowAndDeleteFragment settingSuggestShowAndDeleteFragment = new SettingSuggestShowAndDeleteFragment(this);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				ArrayList<String> imgList = new ArrayList<String>(15);
				int count = list.size();
				for (int i = 0; i < count; i++) {
					String picName = list.get(i).gtPicName();
					if (!TextUtils.isEmpty(picName)) {
						imgList.add(picName);
					}
				}
				bundle.putStringArrayList("imgList", imgList);
				settingSuggestShowAndDeleteFragment.setSourceIndex(inputActiveGroup);
				settingSuggestShowAndDeleteFragment.setArguments(bundle);
				
				((MainActivityHome)getFragmentActivity()).showFragment(settingSuggestShowAndDeleteFragment, "settingSuggestShowAndDeleteFragment");
				
				// The listener is attached after the viewer fragment has been handed to
				// showFragment.
				settingSuggestShowAndDeleteFragment.setListener(this);
			}
		}
	}

	/**
	 * 구현 인터페이스가 호출
	 */
	@Override
	public void onImagesChanged(ArrayList<String> currentImageList, int sourceType) {
		
		if (sourceType == 0) {
			suggestList.clear();
			fillImages(currentImageList.size(),currentImageList);
		} else {
			callbackList.clear();
			fillImages(currentImageList.size(),currentImageList);
		}

	}
	
	/**
	 * Appends a "speekResult" string to the editor of the active group, where any non-zero group
	 * means the return-visit editor. The append goes through the text watcher, so the
	 * 660-character cap still applies, and the cursor is moved to the end before the keyboard is
	 * shown.
	 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (data != null) {// 还是进行非空判断一下吧
			String result = data.getString("speekResult");
			if (TextUtils.isEmpty(result)) return;
			if (inputActiveGroup != 0 && callbackEdit != null) {
				callbackEdit.append(result);
				if (!TextUtils.isEmpty(callbackEdit.getText())) {
					callbackEdit.setSelection(callbackEdit.getText().length());// 计算字符串长度，返回的是字符串的实际长度
				}
				callbackEdit.setFocusableInTouchMode(true);
				callbackEdit.requestFocus();
				imm.showSoftInput(callbackEdit, 0);
			} else if (suggestEdit != null){

				suggestEdit.append(result);
				if (!TextUtils.isEmpty(suggestEdit.getText())) {
					suggestEdit.setSelection(suggestEdit.getText().length());// 计算字符串长度，返回的是字符串的实际长度
				}
				suggestEdit.setFocusableInTouchMode(true);
				suggestEdit.requestFocus();
				imm.showSoftInput(suggestEdit, 0);
			}
		}
	}

	
	/**
	 * Restores SOFT_INPUT_ADJUST_PAN for the host window and detaches the layout listener.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainActivityHome)activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		viewTreeObserver.removeOnGlobalLayoutListener(this);
	}

	/**
	 * Switches the host window to SOFT_INPUT_ADJUST_RESIZE, which onGlobalLayout needs in order to
	 * see the keyboard. It registers the layout listener again on each resume and refreshes both
	 * grids, since their lists may have changed while another fragment was on top.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivityHome) activity).setFragmentLocked(false);
		((MainActivityHome)activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		viewTreeObserver = rootView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(this);
		if (suggestAdapter != null && suggestList != null) {
			suggestAdapter.notifyDataSetChanged();
		}
		if (callbackAdapter != null && callbackList != null) {
			callbackAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		((MainActivityHome)activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		viewTreeObserver.removeOnGlobalLayoutListener(this);
	}
	/**
	 * Dismisses the popup, hides the keyboard, locks the host fragment and restores
	 * SOFT_INPUT_ADJUST_PAN before another screen covers this one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (pw != null) {
			pw.dismissPopup();
		}
		hideInputMethod();
		((MainActivityHome) activity).setFragmentLocked(true);
		((MainActivityHome)activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	
	/** 下面是选择拍照或者相册的弹窗
	 *  pw 相册 拍照的弹窗
	 *  pickButton 相册对应的Button
	 *  cameraButton 拍照对应的Button
	 *  cancelButton 取消对应的Button
	 *  
	 */
	
	private void initPopup() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		view = inflater.inflate(R.layout.chooseimgpopview, null);
		pickButton = (TextView) view.findViewById(R.id.pop_photo_album);
		cameraButton = (TextView) view.findViewById(R.id.pop_camera);
		cancelButton = (TextView) view.findViewById(R.id.pop_cancel);
		pw = new BasePopupWindow((Activity) activity, view, false);
		pw.setAnimationStyle(R.style.AnimationPreview);
		bindPopupListeners();
	}

	/**
	 * 事件监听器
	 */
	private void bindPopupListeners() {
		pickButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Hides the gray overlay that showPopup made visible, on every dismissal.
		pw.setOnDissmissListener(new BasePopupWindow.PopupDismissListener() {
			@Override
			public void onDismiss() {
				grayFrameLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 尝试打开相机，判断是否有相机权限
	 */
	private boolean hasPermission() {
		try {
			CameraManager.getInstance().open(null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void takePhoto() {
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			if (!hasPermission()) {
				// 如果没权限
				
				ToastUtil.show(activity,R.string.setting_head_dialog,true);
				CameraManager.getInstance().release();
				return;
			}
			CameraManager.getInstance().release();
			Intent intent;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String updateImgPath = ViewUtil.getDirectoryPath(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
					+ "/headimage";
			File f = new File(updateImgPath);
			if (!f.exists()) {
				if (!f.mkdir()) LogUtil2.logError("mkdir failed");
			}
			// 创建File对象用于存储拍照的图片
			SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date date = new Date();
			String fileName = dateFmt.format(date) + ".jpg";
			File targetTmp = new File(updateImgPath, fileName);
			Uri uri = Uri.fromFile(targetTmp);
			imageUri = uri;
			
			// 将File对象转换为Uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", targetTmp));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, CAMERA_REQUEST);
		}
	}

	/**
	 * Shows a toast instead of opening the album when canAddPhoto reports the active group's grid
	 * as full.
	 */
	private void openAlbum() {
		List<AttachmentObject> list = null;
		if (inputActiveGroup == 0) {
			list = suggestList;
		} else {
			list = callbackList;
		}
		if (!canAddPhoto(list)) {
			ToastUtil.show(getFragmentActivity(),
					R.string.forum_toast_prompt_photo, true);
		} else {

			openAlbumCategory(list);
		}
	}

	/**
	 * Counts entries with a non-empty picture name and passes that count as "picNumber"; both
	 * branches store the same aList.size().
	 */
	private void openAlbumCategory(List<AttachmentObject> list) {
		SettingSuggestAlbumCategoryFragment settingSuggestAlbumCategoryFragment = new SettingSuggestAlbumCategoryFragment(this);
		int count = list.size();
		List<AttachmentObject> aList = new ArrayList<AttachmentObject>(15);
		for (int i = 0; i < count; i++) {
			if (!TextUtils.isEmpty(list.get(i).gtPicName())) {
				aList.add(list.get(i));
			}
		}
		if (aList.size() != 0) {
			dataBundle.putInt("picNumber", aList.size());
		} else {
			int picNumber = aList.size();
			dataBundle.putInt("picNumber", picNumber);
		}
		settingSuggestAlbumCategoryFragment.setArguments(dataBundle);
		
		((MainActivityHome)getFragmentActivity()).showFragment(settingSuggestAlbumCategoryFragment, "selectphoto");
	}


		
	/**
	 * 拍照返回后，添加拍摄的图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		addPhotoFromUri(imageUri);
	}

	/**
	 * Uses the same steps as onSelectionChanged for one photo: remove the blank fillers, insert
	 * before the last entry, then restore the add entry and padding for the active group.
	 */
	private void addPhotoFromUri(Uri photoUri) {
		AttachmentObject object;
		List<AttachmentObject> list = null;
		if (inputActiveGroup == 0) {
			list = suggestList;
		} else {
			list = callbackList;
		}
		String urlString = "";
		if (photoUri == null) {
			urlString = "";
		} else {
			urlString = photoUri.toString();
		}
		if (StringUtil.isBlankOrNullText(urlString)) return;

		String path = photoUri.toString().replace("file://", "");
		File photoFile = new File(path);
		if (!photoFile.exists()) return;

		int listSize;

		List<AttachmentObject> blankList = new ArrayList<AttachmentObject>(15);
		int count = list.size();
		for (int i = 0; i < count; i++) {
			if (list.get(i).isBlank()) {
				blankList.add(list.get(i));
			}
		}
		list.removeAll(blankList);

		object = new AttachmentObject(urlString, false, false);
		listSize = list.size();
		if (listSize >= 1) list.add(listSize - 1, object);
		else list.add(object);

		ensureAddSlot(list);
		padWithAddSlots();
		if (inputActiveGroup == 0) {
			suggestGrid.setAdapter(suggestAdapter);
		} else {
			callbackGrid.setAdapter(callbackAdapter);
		}
	}

	/**
	 * Needs a non-empty list, since it reads the last element. [photo, photo] becomes [photo,
	 * photo, add]; five photos stay unchanged; five photos followed by add lose the add entry.
	 */
	private void ensureAddSlot(List<AttachmentObject> list) {
		int size = list.size();
		AttachmentObject last = list.get(size - 1);
		if (!last.isAdd()) {
			if (size < 5 && size > 0)
				list.add(new AttachmentObject("", true, true, true)); // “+”添加按钮
		} else if (size == 6) list.remove(size - 1);
	}

	/**
	 * The loop ends at the first entry with an empty name, because setting count to i + 1 fails
	 * the next bound check. count is then that index plus one, or the list size if there is none.
	 * [p, p, add, blank, blank] gives 3 and true; [p, p, p, p, add] gives 5 with an add entry and
	 * true; five photos give 5 with a non-add entry and false.
	 */
	private boolean canAddPhoto(List<AttachmentObject> list) {

		int count = list.size();
		// 找到第一个空位置后结束循环
		for (int i = 0; i < count; i++) {
			if (TextUtils.isEmpty(list.get(i).gtPicName())) {
				count = i + 1;
			}
		}

		if (count == 5) {

			AttachmentObject tmpOb = list.get(count - 1);

			return tmpOb.isAdd();
		}
		return true;
	}
	
	/**
	 *  권한 결과 
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionRequest.handleRequestResult(requestCode, permissions, grantResults);
	}

	/**
	 * Runs when the privacy checkbox reports. The button is disabled when both trimmed editors are
	 * empty or the box is unchecked, because && binds tighter than ||; otherwise it is enabled.
	 */
	@Override
	public void onResult(boolean checked) {
		if (TextUtils.isEmpty(suggestEdit.getText().toString().trim()) 
				&& TextUtils.isEmpty(callbackEdit.getText().toString().trim())||!privateLawLayout.isChecked()) {
			confirmBtn.setBackgroundResource(R.drawable.shape_login_btn_bg_unable);
			confirmBtn.setClickable(false);
			callbackNullIv.setVisibility(View.GONE);
		}else{
			confirmBtn.setBackgroundResource(R.drawable.shoppingstorage_nodata_btn_bg);
			confirmBtn.setClickable(true);
		}
	}

	/**
	 * The popup is closed first. A camera grant stores "banCamera" as true and takes a photo, and
	 * a storage grant opens the album for the active group.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, String... perms) {
		pw.dismissPopup();
		if (requestCode == CAMERA_REQUEST_CODE) {
			PreferenceUtil.putBoolean(getFragmentActivity(), "banCamera", true);
			takePhoto();
		} else if (STORAGE_REQUEST_CODE == requestCode) {
			openAlbum();
		}
	}

	/**
	 * A camera denial stores "banCamera" as false; the popup is dismissed for either request.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, String... perms) {
		if (requestCode == CAMERA_REQUEST_CODE) {
			PreferenceUtil.putBoolean(getFragmentActivity(), "banCamera", false);
		}
		pw.dismissPopup();
	}
}
