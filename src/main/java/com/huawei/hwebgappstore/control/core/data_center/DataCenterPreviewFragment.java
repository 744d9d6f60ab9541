/*
 * Shows a document preview in a web view and bridges the page's JavaScript to native actions:
 * download, full screen, top bar toggling, sharing, grading and comments. initData reads the
 * document bean from the arguments and either loads the remote preview URL or fetches a local copy
 * through MCloudPreviewUtil, whose callback previewPath loads it from a file path. The JavaScript
 * interface objects post Message events whose what code webViewCallBack handles on the main
 * thread, and native state goes back to the page as javascript: URLs such as score(),
 * downLoading() and downLoad(). Report status and grade submissions go out as HttpsUtils posts
 * that callBack tells apart by request code, and a successful grade is also written into local
 * database records. The fragment stays registered on EventBus from onResume to onStop.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DownloadListener;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.UserOperation;
import com.huawei.hwebgappstore.control.core.data_center.utils.Utils;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.fragment.SharePopupWindow;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BaseWebviewNew;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.DownloadScoreDialog;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstore.view.util.MCloudPreviewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides hosting the page, the fragment is the back-key handler, the login callback target, the
 * download observer of its parent, the score dialog's button callback, the network callback for
 * its posts, the share popup's dismiss listener and the web view's load-state listener.
 */
public class DataCenterPreviewFragment extends BaseFragment implements
		MainActivity.OnFragmentBakeKeyLinersener, ForumCallback, DownloadListener,
		DownloadScoreDialog.DownloadScoreBtnCallback, NetWorkCallBack,
		BasePopupWindow.OnDissmissListener, BaseWebviewNew.LoadStateListener {
	public static final String TAG = "PreviewFragment";

	private Toast mFitScreenToast;
	private DownloadScoreDialog mDownloadScoreDialog;
	private Dialog mScoreDialog;
	private View content;
	private CommonTopBar commonTopBar;
	private SharePopupWindow mySharePop;
	/**
	 * True while the top bar is on screen; it flips only when a slide animation ends, so
	 * showTopBar and dismissTopBar both read it to decide whether to animate.
	 */
	private boolean topBarShow = true;
	private ObjectAnimator animatorYIn;
	private ObjectAnimator animatorYOut;
	private BaseWebviewNew baseWebview;
	/**
	 * Defaults to "-1" when the arguments omit it; it is passed on unchanged to the comment
	 * fragment.
	 */
	private String docId = "";

	private DataCenterFragment parent;
	/**
	 * Created once and reused, with new arguments set on each image tap.
	 */
	private DataCenterPreviewGalleryFragment nextFragment;
	/**
	 * Refilled on each image tap and handed to the gallery fragment as its image list.
	 */
	private ArrayList<String> imgSrcArrayList;
	private EcatalogBean bean;
	private boolean isGraded = false;
	/**
	 * Tracks the full-screen toggle so case 1 of webViewCallBack can flip it and showToast can
	 * pick its text; taps on the page that show or hide the bar also set it.
	 */
	private boolean isFulScreen = false;
	private String previewUrl = "";
	private int pageType;
	private UserOperation userOperation;
	private CommonDataDao commonDataDao;
	private View mShareGrayBg;
	/**
	 * Local file path of the downloaded preview, set only when previewPath succeeds; openImage
	 * derives the gallery's base path from it.
	 */
	private String sdcardPath = "";
	/**
	 * Becomes true after any login callback and is sent back to the previous page by back().
	 */
	private boolean isLoginCallBack;
	private TextView topBarTitle;
	private BasePopupWindow popupWindow;
	private View loadingView;
	private ShimmerFrameLayout shimmerFrameLayout;

	public DataCenterPreviewFragment(DataCenterFragment parent) {
		this.parent = parent;
	}

	/**
	 * Without connectivity it only shows a toast; with it, a download starts only if no record of
	 * TYPE 21 exists for this document, so an existing entry is never downloaded again from here.
	 */
	private void downloadFile() {
		if (!NetworkUtils.isConnectivityAvailable(getActivity()
				.getApplicationContext())) {
			ToastUtils.show(getActivity(), getActivity().getString(
					R.string.setting_network_bad), true);
		} else {
			CommonData data = commonDataDao.findOneEcatalogById(bean.getDocID(),21);
			if(data==null){
				userOperation.downloadFile(bean, null);
			}
		}

	}

	/**
	 * Request code for the report-status post; callBack and callError tell responses apart by this
	 * code, and the grade submission uses 1.
	 */
	private static final int UPDATE_CURRENT_ECATALOGBEAN_INFOS = 0;
	private static final int STATE_READY = 1000;
	private static final int STATE_DOWNLOADING = 1001;
	private static final int STATE_DONE = 1002;
	private static final int STATE_PAUSE = 1003;
	private static final int STATE_FAILED = 1004;
	private static final int STATE_UNZIPPING = 1005;
	private static final int STATE_WAITTING = 1006;

	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		content = layoutInflater.inflate(R.layout.data_center_preview_activity,
				null);
		return content;
	}

	@Override
	public void initView() {
		initLoadingView();
		setCommonTopBar(""); 
		mShareGrayBg = (View) content.findViewById(R.id.gray_bg);
		baseWebview = (BaseWebviewNew) content.findViewById(R.id.webview);
		baseWebview.setShowLoadingView(false);
		// Timers are resumed here because onStop pauses them, and timer pausing in a web view
		// applies to every web view in the process.
		baseWebview.resumeTimers();
		// Must run after setCommonTopBar, since both animators target commonTopBar.
		initAnimator();
	}

	private void initAnimator() {
		// Slides the bar up by 144 pixels in 300 ms, then sets it GONE so it stops taking space
		// and touches; showTopBar must make it visible again before sliding it back.
		animatorYOut = ObjectAnimator.ofFloat(commonTopBar, "translationY",
				new float[] { 0, -144f });
		animatorYOut.setDuration(300);
		animatorYOut.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				commonTopBar.setVisibility(View.GONE);
				topBarShow = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animatorYIn = ObjectAnimator.ofFloat(commonTopBar, "translationY",
				new float[] { -144f, 0 });
		animatorYIn.setDuration(300);
		animatorYIn.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				topBarShow = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	@Override
	public void initData() {
		// Registers for download progress so onLoading and onUnzipFinished can update the page's
		// download button.
		if (parent != null) {
			parent.registerDownloadObserver(this);
		}
		EcatalogDownloadManager.getInstace(getActivity())
				.setDownloadPageIsShow(true);
		imgSrcArrayList = new ArrayList<String>(15);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// The bean must be present: its name goes straight into the title, and it is read
			// again below outside this null check.
			docId = bundle.getString("docId", "-1");
			bean = (EcatalogBean) bundle.getSerializable("bean");
			previewUrl = bundle.getString("previewUrl", "");
			pageType = bundle.getInt("type");
			topBarTitle.setText(bean.getDocName());
			isGraded = "1".equals(bean.getIsReport()) ? true : false;
			// A non-empty preDocId means the preview comes as a local copy: the loading popup
			// shows, and previewPath loads the file once MCloudPreviewUtil reports back.
			if(!TextUtils.isEmpty(bean.getPreDocId())){
				dialogAnimation();
				MCloudPreviewUtil.setMCloudPreviewPath(new MCloudPreviewUtil.MCloudPreviewPath() {
					
					@Override
					public void getPreviewPath(String path, int code) {
						previewPath(path, code);
					}
				});
				MCloudPreviewUtil.downPreview(bean);
			}
		}
		userOperation = new UserOperation(this.getActivity());
		// onFinishLoad and downloadFile use this DAO, so initData must have run before either is
		// called.
		commonDataDao = new CommonDataDao(DbHelper.getInstance(getActivity()
				.getApplicationContext()));
		baseWebview.addJavascriptInterface(new ImageOpen(), "imagePreviewListener");
		if(TextUtils.isEmpty(bean.getPreDocId())){
			// For previewUrl P and version V the page gets P?version=V, plus &unload=1 when
			// isDownloadable is anything but "Y", e.g. P?version=V&unload=1 for "N".
			String url = previewUrl+"?version="+((MainActivity)getActivity()).getVersion()+
					("Y".equals(bean.getIsDownloadable()) ? "" : "&unload=1");
			baseWebview.loadUrl(url);
		}
		// Shows the page's loading progress in the top bar's line layout.
		baseWebview.addProgressView(commonTopBar.getTopBarLineLayout());
		baseWebview.setLoadStateListener(this);
		initWebViewInterface();
	}


	private void initLoadingView() {
		loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_layout, null);
		shimmerFrameLayout = (ShimmerFrameLayout) loadingView.findViewById(R.id.show_load_data_shimmer_view);
		// Builds the loading popup once, 88 by 88 dp, with the shimmer view as its content;
		// dialogAnimation shows it and dismissLoadingView hides it.
		popupWindow= new BasePopupWindow(getActivity(), loadingView, false, DisplayUtil.dip2px(getActivity(), 88), DisplayUtil.dip2px(getActivity(), 88));
	}

	private void dialogAnimation() {
		try {
			if (shimmerFrameLayout != null) {
				// Stopping a running shimmer first makes the start below begin a fresh cycle
				// instead of acting on one already running.
				if (shimmerFrameLayout.isAnimationStarted()) {
					shimmerFrameLayout.stopShimmerAnimation();
				}
				shimmerFrameLayout.startShimmerAnimation();
			}
			popupWindow.show();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	private void dismissLoadingView(){
		if (shimmerFrameLayout != null) {
			shimmerFrameLayout.stopShimmerAnimation();
		}
		// Skips the dismissal while the activity is finishing or when the popup is not showing.
		if (!getActivity().isFinishing() && popupWindow != null  && popupWindow.isShowingPopu()) {
			popupWindow.dissmis();
		}
	}
	
	private void dismissTopBar() {
		// Starts the slide-out only when the bar is fully shown, so a second hide request while it
		// is hidden does nothing.
		if (topBarShow) {
			animatorYOut.start();
		}
	}

	private void showTopBar() {
		if (!topBarShow) {
			// The bar must be visible before sliding in, because the slide-out left it GONE.
			commonTopBar.setVisibility(View.VISIBLE);
			animatorYIn.start();
		}
	}

	private void initWebViewInterface() {
		baseWebview.addJavascriptInterface(new DownloadMethod(),
				"previewDownload");
		baseWebview.addJavascriptInterface(new FitScreenMethod(),
				"previewFitScreen");
		baseWebview.addJavascriptInterface(new GradeMethod(), "previewGrade");
		baseWebview.addJavascriptInterface(new ShareMethod(), "previewShare");
	}

	@Override
	public void initListener() {

	}

	/**
	 * Looks up the top bar and title views that later code uses, so it must run before
	 * initAnimator and initData.
	 */
	private void setCommonTopBar(String label) {
		commonTopBar = (CommonTopBar) content.findViewById(R.id.topbar);
		commonTopBar.setVisibility(View.VISIBLE);
		commonTopBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		commonTopBar.setLeftBackText(R.string.common_back_text);
		int backTextID = ((MainActivity) getActivity()).getBackTextId();
		commonTopBar.setLeftBackText(backTextID);
		commonTopBar.setCenterTextView(label);
		commonTopBar.setleftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		topBarTitle = (TextView) content.findViewById(R.id.topbar_title);
		topBarTitle.setText(label);
	}

	/**
	 * Sends the page type and login flag back to the previous fragment in the back bundle before
	 * popping this one.
	 */
	private void back() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", pageType);
		bundle.putBoolean("isLoginCallBack", isLoginCallBack);
		setBackBundle(bundle);
		this.getManager().back();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (parent != null) {
			parent.unregisterDownloadObserver(this);
		}
		// The web view is destroyed and set to null so that later callbacks guarded by a null
		// check, such as onFinishLoad, skip it.
		if(baseWebview!=null){
			baseWebview.pauseTimers();
			baseWebview.stopLoading();
			baseWebview.clearFocus();
			baseWebview.destroy();
			baseWebview=null;
		}
		if(animatorYIn!=null){
			animatorYIn=null;
		}
		if(mySharePop!=null){
			mySharePop.destory();
		}
		// Puts back the soft input mode that onResume changed to ADJUST_RESIZE.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public void onResume() {
		super.onResume();
		// 注册事件
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		((MainActivity) this.getActivity())
				.setOnFragmentBackKeyLinersener(this);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (baseWebview != null) {
			android.util.Log.i("hczhang", "onResume");
			baseWebview.resumeTimers();
			// Running onFinishLoad again makes the page's score and download buttons match state
			// that may have changed while the fragment was hidden, such as a login or a finished
			// download.
			onFinishLoad();
		}
	}

	public void onFragmentBakeKeyLinersener() {
		this.back();
	}

	@Override
	public void loginCallback(int flag, Object extra) {
		onFinishLoad();
		// Flag 10 is the code doGrade passes to LoginActivity, so after that login the report
		// status is fetched again and callBack decides whether to grade; flag 1000 comes from the
		// comments tap.
		if (flag == 10) {
			if (bean != null) {
				postRefreshCurrentIsReportStatus(bean);
			}
		} else if (1000 == flag) {
			// 点击查看评论
			toCommentFragment();
		}
		isLoginCallBack = true;
	}

	private void postRefreshCurrentIsReportStatus(EcatalogBean ecatalogBean) {
		Map<String, String> map = new HashMap<String, String>(15);
		JSONObject mJsonObject = new JSONObject();
		try {
			// Builds one request asking the server about this document, with its doc ID sent as
			// docName and an empty docId; the answer reaches callBack with request code 0.
			mJsonObject.put("typeId", "50");
			mJsonObject.put("type", "7");
			mJsonObject.put(
					"accountId",
					SCTParentApplication.getLoginUser() == null ? "" : SCTParentApplication
							.getLoginUser().getValueSTR2());
			JSONArray mJArray = new JSONArray();
			JSONObject mInnerJObject = new JSONObject();
			mInnerJObject.put("docId", "");
			mInnerJObject.put("docName", ecatalogBean.getDocID());
			mJArray.put(mInnerJObject);
			mJsonObject.put("list", mJArray);
		} catch (Exception e) {
			Log.e("httpGetNewlyFolderInfos-->e: " + e.getMessage());
		}
		map.put("requestParamaters", mJsonObject.toString());
		android.util.Log.e("meiwang", "map: " + map.toString());
		HttpsUtils mHttpsUtils = new HttpsUtils(
				"marketingMaterialInfo/findFileList", this, getActivity(),
				UPDATE_CURRENT_ECATALOGBEAN_INFOS, false);
		mHttpsUtils.post(map);
	}

	public void onLoading(float rate, int downloadedCount, String docId) {
		// Only progress for the document shown here updates the page.
		if (bean != null && bean.getDocID().equals(docId)) {
			baseWebview.loadUrl("javascript:downLoading()");
		}
	}

	public void onFinished(String docId) {
	}

	public void onFailed(String docId) {
	}

	@Override
	public void onUnzipFinished(String docId) {
		// Switches the page's button to its downloaded state for every docId the observer reports.
		baseWebview.loadUrl("javascript:downLoad()");
	}

	@Override
	public void onStop() {
		android.util.Log.i("hczhang", "onStop");
		// Pauses timers and loading while the fragment is not visible; onResume resumes the
		// timers.
		if(baseWebview!=null){
			baseWebview.pauseTimers();
			baseWebview.stopLoading();
		}
		super.onStop();
		// 反注册事件
		EventBus.getDefault().unregister(this);
	}

	// Handles the messages posted by the JavaScript interfaces
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void webViewCallBack(Message event) {
		switch (event.what) {
		case 0:
			// 点击了下载
			if(bean!=null){
				dealWithDownload();
			}	
			break;

		case 1:
			// 点击了全屏
			if (!isFulScreen) {
				commonTopBar.setVisibility(View.GONE);
				isFulScreen = true;
			} else {
				commonTopBar.setVisibility(View.VISIBLE);
				isFulScreen = false;
			}
			showToast();
			break;

		case 3:
			// 点击了分享
			showSharePop();
			break;

		case 4:
			// 点击了屏幕，如果top bar消失，那么显示出来
			showTopBar();
			isFulScreen = false;
			break;

		case 5:
			// 点击了屏幕，如果top bar显示，那么消失
			dismissTopBar();
			isFulScreen = true;
			break;

		case 6:
			// 点击了查看评论
			if (SCTApplication.getLoginUser() == null) {
				((MainActivity) getActivity())
						.replaceFragment(new LoginActivity(
								DataCenterPreviewFragment.this, 1000, false),
								"LoginActivity");
			} else {
				toCommentFragment();
			}
			break;

		default:
			break;
		}
	}

	private void toCommentFragment() {
		// Passes the document ID, the bean and its type to the comment fragment.
		DataCenterCommentFragment dataCenterCommentFragment = new DataCenterCommentFragment();
		dataCenterCommentFragment.setTag(this.TAG);
		Bundle bundle = new Bundle();
		bundle.putString("docId", docId);
		bundle.putSerializable("bean", bean);
		bundle.putInt("type", bean.getType());
		dataCenterCommentFragment.setArguments(bundle);
		((MainActivity) getActivity()).replaceFragment(
				dataCenterCommentFragment, "DataCenterCommentFragment");
	}

	private void dealWithDownload() {
		downloadFile();
		
	}

	private void showSharePop() {
		DataInfo entity = new DataInfo();
		// The share entity carries the preview URL as the path, the doc ID as the name and the
		// display name as the title.
		entity.setDocPath(bean.getPreviewUrl());
		entity.setDocName(bean.getDocID());
		entity.setDocTitle(bean.getDocName());
		entity.setType(-2);
		entity.setImageUrl(bean.getCoverUrl());
		// The popup is built and given its dismiss listener once; later shares only swap the
		// entity.
		if (mySharePop == null) {
			mySharePop = new SharePopupWindow(getActivity(), entity);
			mySharePop.initData();
			mySharePop.setDissmissListener(this);
		} else {
			mySharePop.setShareEntity(entity);
		}
		mySharePop.showSharePop(content);
		// The gray overlay stays until onDissmiss hides it when the popup closes.
		mShareGrayBg.setVisibility(View.VISIBLE);
	}

	private void doGrade() {
		// Without a user, login opens with code 10, and loginCallback then checks the report
		// status again.
		if (SCTApplication.getLoginUser() != null) {
			showGradeDialog();
		} else {
			((MainActivity) getActivity())
					.replaceFragment(new LoginActivity(
							DataCenterPreviewFragment.this, 10, false),
							"LoginActivity");
		}
	}

	private void showGradeDialog() {
		// The dialog is built once, 282 by 182 dp, and reused; closing it resets the score view
		// through revertView so the next opening starts fresh.
		if (mScoreDialog == null) {
			mScoreDialog = new Dialog(getActivity(), R.style.ScoreDialog);
			mDownloadScoreDialog = new DownloadScoreDialog(getActivity());
			mDownloadScoreDialog.setDownloadScorebtnCallback(this);
			android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
					DisplayUtil.dip2px(getActivity(), 282), DisplayUtil.dip2px(
							getActivity(), 182));
			mScoreDialog.setContentView(mDownloadScoreDialog.getView(),
					layoutParams);
			mScoreDialog.setCanceledOnTouchOutside(true);
			mScoreDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mDownloadScoreDialog.revertView();
						}
					});
		}
		mScoreDialog.show();
	}

	private View mToastView;

	private void showToast() {
		if (mFitScreenToast == null) {
			mToastView = LayoutInflater.from(getActivity()).inflate(
					R.layout.preview_fit_screen_toast_layout, null);
			mFitScreenToast = new Toast(getActivity());
			mFitScreenToast.setDuration(Toast.LENGTH_SHORT);
			mFitScreenToast.setView(mToastView);
			mFitScreenToast.setGravity(Gravity.CENTER, 0, 0);
		}
		// The text is set on each call because the same toast view is reused for both directions;
		// after case 1 flips isFulScreen, true gives the "in" text.
		TextView toastTv = (TextView) mToastView.findViewById(R.id.toast_text);
		toastTv.setText(getActivity().getResources().getString(
				isFulScreen ? R.string.preview_fit_screen_text_in
						: R.string.preview_fit_screen_text_out));
		mFitScreenToast.show();
	}

	@Override
	public void onCancelBtnClick() {
		if (mScoreDialog.isShowing()) {
			mScoreDialog.dismiss();
		}
	}

	@Override
	public void onOkBtnClick() {
		try {
			// Sends the doc ID, the chosen score as a string and the account, with request code 1;
			// callBack handles success and callError shows failure for that code.
			Map<String, String> map = new HashMap<String, String>(15);
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("docname", bean.getDocID());
			mJsonObject
					.put("docGrade", mDownloadScoreDialog.getCurrentScore()+"");
			mJsonObject
					.put("account",
							SCTParentApplication.getLoginUser() == null ? ""
									: SCTParentApplication.getLoginUser()
											.getValueSTR2());
			map.put("requestParamaters", mJsonObject.toString());
			HttpsUtils httpsUtils = new HttpsUtils(
					"marketingMaterialInfo/commitUserComment", this,
					getActivity(), 1, true);
			httpsUtils.post(map);
			mScoreDialog.dismiss();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	@Override
	public void callBack(JSONObject json, int requestCode) {
		// Code 0 is the report-status reply: if the first list entry has isReport "1" the page is
		// told it is already scored, otherwise doGrade shows the dialog or asks for login. Every
		// other code, and code 0 when bean is null, goes to the grade-result branch.
		if (requestCode == 0 && bean != null) {
			try {
				if (json.has("list")) {
					JSONObject jObj = json.getJSONArray("list")
							.getJSONObject(0);
					bean.setIsReport(jObj.optString("isReport"));
					if ("1".equals(bean.getIsReport())) {
						baseWebview.getSettings().setAllowContentAccess(false);
						baseWebview.getSettings().setGeolocationEnabled(false);
						baseWebview.loadUrl("javascript:score()");
					} else {
						this.doGrade();
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}

		} else {
			// Only resultCode "200" counts as success; any other reply is ignored silently.
			if("200".equals(json.optString("resultCode"))){
				baseWebview.getSettings().setAllowContentAccess(false);
				baseWebview.getSettings().setGeolocationEnabled(false);
				baseWebview.loadUrl("javascript:score()");
				isGraded = true;
				bean.setIsReport("1");
				bean.setCommentCount(json.optString("commentCount"));
				bean.setDocGrade(json.optString("docGrade"));
				// The new grade, comment count and report flag are copied into up to three local
				// records so other lists match: the ecatalog entry of TYPE 20 for this doc, the
				// common data entry of TYPE 21 for this doc and default folder user, and the
				// ecatalog entry of TYPE 21 for this doc and user. Each record is updated only if
				// its query finds it.
				EcatalogDao ecatalogDao = new EcatalogDao(DbHelper
						.getInstance(getActivity()), 3);
				String where = "select * from SP_ECATALOG_DATA_T "
						+ "where TYPE= ? and DOC_ID= ? ";
				if(ecatalogDao.findOneByWhere(where, new String[]{String.valueOf(20),bean.getDocID()})!=null){
					EcatalogBean temEcatalogBean = ecatalogDao.findOneByWhere(where, new String[]{String.valueOf(20),bean.getDocID()});
					temEcatalogBean.setIsReport("1");
					temEcatalogBean.setDocGrade(json.optString("docGrade"));
					temEcatalogBean.setCommentCount(json.optString("commentCount"));
					// The folder name is set from the found record before downloadUpdate writes it
					// back.
					ecatalogDao.setNewFolderName(temEcatalogBean.getFavoriteDir());
					ecatalogDao.downloadUpdate(temEcatalogBean);
				}
				CommonDataDao commonDataDao = new CommonDataDao(
						DbHelper.getInstance(getActivity()));
				where = "select * from SP_COMMON_DATA_T "
						+ "where TYPE= ? and VALUE_STR9= ? and VALUE_STR12 = ? ";
				if(commonDataDao.findOneByWhere(where, new String[]{String.valueOf(21),bean.getDocID(),Utils.getDefaultFolderUser()})!=null){
					CommonData commonData = commonDataDao.findOneByWhere(where, new String[]{String.valueOf(21),bean.getDocID(),Utils.getDefaultFolderUser()});
					commonData.setValueSTR16(json.optString("docGrade"));
					commonData.setValueSTR17("1");
					commonData.setValueSTR18(json.optString("commentCount"));
					commonDataDao.updateIsReport2CommentCountValuePhone(commonData);
				}
				where = "select * from SP_ECATALOG_DATA_T "
						+ "where TYPE= ? and DOC_ID= ? and USER_NAME = ? ";
				if(ecatalogDao.findOneByWhere(where, new String[]{String.valueOf(21),bean.getDocID(),ecatalogDao.checkUserId()})!=null){
					EcatalogBean temEcatalogBean =ecatalogDao.findOneByWhere(where, new String[]{String.valueOf(21),bean.getDocID(),ecatalogDao.checkUserId()});
					temEcatalogBean.setIsReport("1");
					temEcatalogBean.setDocGrade(json.optString("docGrade"));
					temEcatalogBean.setCommentCount(json.optString("commentCount"));
					ecatalogDao.setNewFolderName(temEcatalogBean.getFavoriteDir());
					ecatalogDao.downloadUpdate(temEcatalogBean);
				}
				ToastUtils.show(getActivity(), getResources().getString(
						R.string.grade_comment_success), true);
			}
		}
	}

	// Fail
	@Override
	public void callError(Throwable arg0, int failRequestCode) {
		// Only failures of the grade submission (code 1) are shown; a failed report-status check
		// stays silent.
		if (1 == failRequestCode) {
			ToastUtils.show(getActivity(), getResources().getString(
					R.string.grade_comment_failed), true);
		}
	}

	@Override
	public void onDissmiss() {
		mShareGrayBg.setVisibility(View.GONE);
	}

	private class ImageOpen {
		@JavascriptInterface
		public void openImage(int itemViewType,String[] imgSrcArray){
			// The array from the page replaces the previous list, keeping its order.
			imgSrcArrayList.clear();
			int index=0;
			for (String imgSrc : imgSrcArray) {
				imgSrcArrayList.add(index++, imgSrc);
			}
			
			if (nextFragment == null) {
				nextFragment = new DataCenterPreviewGalleryFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("position", itemViewType);
			
			// The gallery's base path is everything before the last "/html/" in the local preview
			// path, so "/a/b/html/index.html" gives "/a/b". The local path must contain "/html/"
			// for substring to get a valid end index; for remote previews no path is sent.
			if(!TextUtils.isEmpty(sdcardPath)){
				String path=sdcardPath.substring(0, sdcardPath.lastIndexOf("/html/"));
				bundle.putString("path", path);
			}
			
			bundle.putStringArrayList("imgSrcArrayList", imgSrcArrayList);
			nextFragment.setArguments(bundle);
			getActivity().getManager().replace(nextFragment,
					"DataCenterPreviewGalleryFragment");
		}
	}
	
	private static class ShareMethod {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void share() {
			// Each bridge method only posts its code; see webViewCallBack for what each code does.
			Message message = Message.obtain();
			message.what = 3;
			EventBus.getDefault().post(message);
		}
	}

	private static class GradeMethod {
		@JavascriptInterface
		public void grade() {
			Message message = Message.obtain();
			message.what = 2;
			EventBus.getDefault().post(message);
		}
		@JavascriptInterface
		public void comments() {
			Message message = Message.obtain();
			message.what = 6;
			EventBus.getDefault().post(message);
		}
	}

	private static class FitScreenMethod {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void fitScreen() {
			Message message = Message.obtain();
			message.what = 1;
			EventBus.getDefault().post(message);
		}
		@JavascriptInterface
		public void showTopBar() {
			Message message = Message.obtain();
			message.what = 4;
			EventBus.getDefault().post(message);
		}
		@JavascriptInterface
		public void hideTopBar() {
			Message message = Message.obtain();
			message.what = 5;
			EventBus.getDefault().post(message);
		}
	}

	private static class DownloadMethod {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void download() {
			Message message = Message.obtain();
			message.what = 0;
			EventBus.getDefault().post(message);
		}
	}

	@Override
	public void onStartLoad() {
	}

	@Override
	public void onFinishLoad() {
		// Tells the page whether it is already graded, then maps the stored download state to a
		// page call: no record gives initdownLoad(), states 0 to 4 give downLoading(), 5 gives
		// downLoad(), and any other value leaves the page as it is.
		if(baseWebview!=null){
			if ( bean != null && isGraded) {
				baseWebview.loadUrl("javascript:score()");
			}		
			if (bean != null) {
				int state;
				CommonData data=commonDataDao.findOneDownloadById(bean.getDocID());
				if (data == null) {
					state = -1;
				} else {
					state = data.getValueNum3();
				}
				switch (state) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					baseWebview.loadUrl("javascript:downLoading()");
					break;
				case 5:
					baseWebview.loadUrl("javascript:downLoad()");
					break;
				case -1:
					baseWebview.loadUrl("javascript:initdownLoad()");
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onErrorLoad() {
	}

	@Override
	public void onProgressChangedLoad(int newProgress) {
	}
	
	public void previewPath(String path, int failedCode) {
		// A failedCode of 0 means the local copy is ready: its path is kept for openImage and
		// loaded as a file URL with the same version and unload query as the remote case. On
		// failure a bundled error page is shown, the CN one when appLanguage is 0 and the EN one
		// otherwise.
		if (failedCode == 0) {
			sdcardPath=path;
			String url="file://"+path+"?version="+
							((MainActivity)getActivity()).getVersion()+
										("Y".equals(bean.getIsDownloadable()) ? "" : "&unload=1");
			baseWebview.loadUrl(url);
		} else {
			if (SCTApplication.appLanguage == 0) {
				baseWebview.loadUrl("file:///android_asset/html/networkError_CN.html");
			} else {
				baseWebview.loadUrl("file:///android_asset/html/networkError_EN.html");
			}
		}
		// The loading popup opened in initData is closed in both outcomes.
		dismissLoadingView();
	}
	
}
