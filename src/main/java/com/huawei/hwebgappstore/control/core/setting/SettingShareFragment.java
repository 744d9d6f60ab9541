/*
 * Shows a share screen that sends an invitation text and app install link through SMS, WeChat,
 * Weibo, Facebook, Twitter, WhatsApp or a browser. One row in the fragment opens a popup of share
 * targets and the other starts SMS, and a tap in either is routed through onClick to the
 * per-target share method. initView must run before initData and initListener, because both use
 * topBar and the popup views, and initData must run before initListener, because the WeChat
 * listener goes on the helper that initData creates. The share methods read shareText, built in
 * initData, and logoPath, which saveLogo fills in on a background thread.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.wxapi.ShareListener;
import com.huawei.hwebgappstore.wxapi.WxShareHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享Fragment
 */
@SuppressLint("ValidFragment")
public class SettingShareFragment extends BaseSwipeBackFragment implements
		View.OnClickListener {
	/**
	 * Entries inside the share popup (popupView), not the fragment layout; initListener routes
	 * their clicks to onClick.
	 */
	private LinearLayout wechatLayout;
	private LinearLayout wechatMomentsLayout;
	private CommonTopBar topBar;
	private LinearLayout secondView;
	private LinearLayout thirdView;
	private LinearLayout qunxuFriendLayout;
	private LinearLayout sendMessageLayout;
	private LinearLayout linkedinLayout;
	private LinearLayout linkedinEnLayout;
	private LinearLayout dingdingLayout;
	private LinearLayout sinaWeiboLayout;
	private LinearLayout facebookLayout;
	private LinearLayout whatsappLayout;
	private LinearLayout twitterLayout;
	private LinearLayout browserOpenLayout;
	private Button qunxuButton;
	/**
	 * Dimming overlay: showPopup makes it visible and the popup's dismiss listener hides it again.
	 */
	private FrameLayout grayLayout;
	private View popupView;
	private BasePopupWindow popupWindow;
	// weibo
	private IWBAPI weiboApi;// 微博分享API
	// facebook分享
	private ShareDialog facebookShareDialog;// facebook分享接口
	private CallbackManager callbackManager;// facebook回调管理器；
	private WxShareHelper wxShareHelper;// 微信分享；
	/**
	 * Absolute path of the logo JPEG written by saveLogo, or null if saving threw. It is static,
	 * so it is shared by every instance of this fragment.
	 */
	private static String logoPath;
	/**
	 * Localized invitation text followed by installUrl, built in initData and used by SMS, WeChat,
	 * Weibo, Facebook and WhatsApp.
	 */
	private String shareText;// 分享内容或文本
	private Context context;// 上下文
	private View rootView;// 视图view
	private String installUrl = "http://store.example/res/app/install_new.html";// 下载链接；
	private long startTime;
	private long endTime;
	/**
	 * Fixed English text sent only by the Twitter share.
	 */
	private String shareContent;
	/**
	 * The context is later cast to Activity and to MainActivityHome, so it must be a
	 * MainActivityHome instance.
	 */
	public SettingShareFragment(Context context) {// 构造函数
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Keeps the inflated layout in rootView so initView can look up controls; the caller
		// receives the view wrapped by the base class.
		rootView = inflater.inflate(R.layout.setting_share_fragment, null);
		return wrapView(rootView);
	}

	@Override
	public void initView() {
		// 初始化视图控件
		qunxuFriendLayout = (LinearLayout) rootView
				.findViewById(R.id.send_message_qunxu_and_frinder);
		sendMessageLayout = (LinearLayout) rootView
				.findViewById(R.id.send_message);
		topBar = (CommonTopBar) rootView.findViewById(R.id.setting_share_topbar);
		grayLayout = (FrameLayout) rootView.findViewById(R.id.gray_framelayout);

		// The popup is built here so its views exist before initListener attaches click listeners
		// to them.
		initPopupWindow();// 初始化弹窗
	}

	private void initPopupWindow() {
		// 初始化popupWindow
		popupView = LayoutInflater.from(context).inflate(
				R.layout.share_popupwindow, null);
		qunxuButton = (Button) popupView.findViewById(R.id.send_message_qunxu);
		sinaWeiboLayout = (LinearLayout) popupView
				.findViewById(R.id.share_by_sinaweibo);
		wechatLayout = (LinearLayout) popupView.findViewById(R.id.share_by_wechat);
		browserOpenLayout = (LinearLayout) popupView.findViewById(R.id.browser_open);
		wechatMomentsLayout = (LinearLayout) popupView
				.findViewById(R.id.share_by_wechatmoments);
		linkedinLayout = (LinearLayout) popupView
				.findViewById(R.id.share_by_linkedin);
		dingdingLayout = (LinearLayout) popupView
				.findViewById(R.id.share_by_dingding);
		secondView = (LinearLayout) popupView.findViewById(R.id.p_second_view);
		thirdView = (LinearLayout) popupView.findViewById(R.id.p_third_view);
		linkedinEnLayout = (LinearLayout) popupView
				.findViewById(R.id.share_by_linkedin_en);
		facebookLayout = (LinearLayout) popupView.findViewById(R.id.share_by_facebook);
		twitterLayout = (LinearLayout) popupView.findViewById(R.id.share_by_Twitter);
		whatsappLayout = (LinearLayout) popupView.findViewById(R.id.share_by_whatsapp);
		// The popup is created against the fragment's context, which must therefore be an
		// Activity.
		popupWindow = new BasePopupWindow((Activity) context, popupView, false);
		// Hides the overlay however the popup closes, whether through a share entry, the button
		// inside it or onPause.
		popupWindow.setOnDissmissListener(new BasePopupWindow.PopupDismissListener() {
			@Override
			public void onDismiss() {// 弹窗隐藏操作
				grayLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void initData() {
		// 初始化数据
		startTime = System.currentTimeMillis();
		initWeibo();// 初始化微博
		initWxShare();// 初始化微信
		initFacebook();// 初始化facebook
		// The install link is appended directly after the resource text, so any separator must be
		// part of the resource string.
		shareText = getResources().getString(R.string.setting_share_text_context)+installUrl;
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);// 左上角返回
		// The back-label argument comes from the host activity's menu title index, so this also
		// requires the activity to be MainActivityHome.
		int currentLanguageIndex = ((MainActivityHome) getFragmentActivity())
				.getMenuTitle();
		topBar.setLeftBackText(currentLanguageIndex);// 标题栏--返回
		topBar.setCenterTextView(R.string.setting_share);// 标题栏
		topBar.setTopBarLineVisible(false);// 隐藏标题栏分割线
		shareContent="I have installed Example Enterprise APP and it is useful.  The address is:http://store.example/res/app/install_new.html ";
		// Writes the logo file off the main thread; logoPath stays unset until that work finishes.
		new Thread("SettingShareFragment-Thread-1") {
			public void run() {
		saveLogo();
			};
		}.start();
		com.huawei.hwebgappstore.model.log.StatisticsManager.getInstance(application).report(1,"",46,0,"","","","",1,0);
		endTime=System.currentTimeMillis();
		// Duration is capped at 3000 ms: 1200 ms elapsed is reported as 1200, while 4500 ms is
		// reported as 3000.
		long ev_du=endTime-startTime<=3000?endTime-startTime:3000;
		Map<String,String> map=new HashMap<String,String>(1);
		map.put("ev_l","goal");
		EventTracker.onEventDuration(application,"SettingShareFragment",ev_du,map);
	}

	/**
	 * The callback manager is handed to the host activity so the activity can forward Facebook
	 * results to the callback registered below.
	 */
	private void initFacebook() {
		// 初始化facebook
		FacebookSdk.sdkInitialize(context);// 初始化;
		callbackManager = CallbackManager.Factory.create();
		((MainActivityHome) context).setCallbackManager(callbackManager);
		facebookShareDialog = new ShareDialog(((MainActivityHome) context));
		facebookShareDialog.registerCallback(callbackManager,
				new FacebookCallback() {

					@Override
					public void onSuccess(Object result) {
						// 成功回调
						handleResult((Sharer.Result) result);
					}

					public void handleResult(Sharer.Result result) {
						// The success toast shows only when nobody is signed in; the score
						// task launches in either case.
						if (SCTApplication.getLoginUser() == null) {//无历程分享
							ToastUtil.show(getFragmentActivity(),
									R.string.share_success, true);
						}
						// 加积分
						ScoreTaskLauncher.launch(getFragmentActivity(), null,
								60);
					};

					@Override
					public void onCancel() {
						// 分享取消回调
						ToastUtil.show(getFragmentActivity(),
								R.string.share_cancel, true);
					}

					@Override
					public void onError(FacebookException exception) {
						// 分享失败回调
						ToastUtil.show(getFragmentActivity(),
								R.string.share_fail, true);
					}
				});
	}

	/**
	 * Obtains the WeChat helper from a static factory; initListener later attaches this fragment's
	 * result listener to it.
	 */
	private void initWxShare() {
		// 初始化微信API
		wxShareHelper = WxShareHelper.getInstance(getFragmentActivity());
	}

	/**
	 * The Weibo API is also passed to the host activity so the activity can work with the same
	 * instance.
	 */
	private void initWeibo() {
		// 初始化微博API
		weiboApi = WBAPIFactory.createWBAPI(getFragmentActivity());
		((MainActivityHome)getFragmentActivity()).setWeiboApi(weiboApi);
	}

	/**
	 * Fragment rows and every popup share entry use this fragment as their listener, so their
	 * handling lives in onClick.
	 */
	@Override
	public void initListener() {
		// 初始化监听
		qunxuFriendLayout.setOnClickListener(this);
		sendMessageLayout.setOnClickListener(this);
		topBar.setleftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 左上角返回键监听
				getSupportActivity().goBack();
			}
		});
		// This button only closes the popup; the overlay is hidden by the dismiss listener.
		qunxuButton.setOnClickListener(new View.OnClickListener() {// 群雄分享好友懂按钮

			@Override
			public void onClick(View v) {
				popupWindow.dismissPopup();
			}
		});
		sinaWeiboLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		browserOpenLayout.setOnClickListener(this);
		wechatMomentsLayout.setOnClickListener(this);
		linkedinLayout.setOnClickListener(this);
		linkedinEnLayout.setOnClickListener(this);
		dingdingLayout.setOnClickListener(this);
		facebookLayout.setOnClickListener(this);
		twitterLayout.setOnClickListener(this);
		whatsappLayout.setOnClickListener(this);
		// All three outcomes unregister the helper, matching the register call made before each
		// WeChat share in shareWithWx.
		wxShareHelper.setListener(new ShareListener() {

			// As with Facebook, the success toast appears only with no signed-in user, while the
			// score task with value 60 launches every time.
			@Override
			public void onShareSuccess() {
				// 微信分享接口回调
				if (SCTApplication.getLoginUser() == null) {//无历程分享
					ToastUtil.show(getFragmentActivity(),
							R.string.share_success, true);
				}
				// 加积分
				ScoreTaskLauncher.launch(getFragmentActivity(), null,
						60);
				wxShareHelper.unregister();// 解注册
			}

			@Override
			public void onShareCancel() {
				// 微信分享取消回调
				ToastUtil.show(getFragmentActivity(), R.string.share_cancel,
						true);
				wxShareHelper.unregister();// 解注册
			}

			@Override
			public void onShareFailure(String error) {
				// 微信分享失败回调
				ToastUtil.show(getFragmentActivity(), error, true);
				wxShareHelper.unregister();// 解注册
			}
		});
	}

	/**
	 * 保存Logo。
	 */
	private void saveLogo() {
		// Opened only when the file does not exist yet, and closed in the inner finally block.
		FileOutputStream fos = null;
		try {
			// Uses the app's external Downloads directory when storage is mounted, otherwise
			// internal files; both cases use the file name app_logo.jpg.
			boolean hasSDCard = Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists();
			if (hasSDCard) {// 外部存储器存在
				logoPath = ViewUtil.getFilePath(getFragmentActivity()
						.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
						+ "/app_logo.jpg";
			} else {// 外部存储器不存在
				logoPath = ViewUtil.getFilePath(getFragmentActivity()
						.getApplication().getFilesDir())
						+ "/app_logo.jpg";
			}

			File file = new File(logoPath);
			// An existing file is reused as is, so the logo is encoded only the first time.
			if (!file.exists()) {
				if(!file.createNewFile()){
					LogUtil2.error("createNewFile failed");
				}
				// A createNewFile failure is only logged; the JPEG is still written through the
				// stream at full quality (100).
				Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_logo);
				fos = new FileOutputStream(file);
				try{
					logoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}catch (Exception e){
					LogUtil2.error(e.getMessage());
				}finally {
					fos.close();
				}

			}
		} catch (Throwable e) {
			LogUtil2.error(e.toString());
			// Any failure, including a missing activity or a close error, leaves logoPath null for
			// the Facebook and Twitter shares.
			logoPath = null;
		}
	}

	/**
	 * Every popup entry closes the popup first, either here or in the target method; the two
	 * fragment rows leave it as is.
	 */
	@Override
	public void onClick(View v) {// 点击监听
		switch (v.getId()) {// 通过id值判断
		case R.id.send_message_qunxu_and_frinder:// 分享好好群雄
			showPopup(v);// 弹出popupWindow
			break;
		case R.id.send_message:// 短信分享
			sendSms();
			break;
		case R.id.share_by_sinaweibo:// 微博
			shareToSinaWeibo();
			break;
		case R.id.share_by_wechatmoments:// 微信朋友圈
			shareToWechatMoments();
			break;
		case R.id.share_by_wechat:// 微信好友
			shareToWechat();
			break;
		// These three targets only close the popup and share nothing.
		case R.id.share_by_linkedin:// 领英动态
		case R.id.share_by_linkedin_en:// 领英动态
		case R.id.share_by_dingding:// 钉钉
			popupWindow.dismissPopup();
			break;
		case R.id.share_by_facebook:// 脸书
			shareToFacebook();
			break;
		case R.id.share_by_whatsapp://whatsapp分享文字
			shareToWhatsapp();
			break;
		// Twitter has no install or network check, unlike the other targets.
		case R.id.share_by_Twitter://分享Twitter
			popupWindow.dismissPopup();
			shareTwitter();
			break;
		case R.id.browser_open://浏览器打开连接
			openInBrowser();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the install page through a standard VIEW intent; an unresolved intent is not caught
	 * here.
	 */
	private void openInBrowser() {
		//取消popupwindow
		popupWindow.dismissPopup();
		Intent intent=new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(installUrl);
		intent.setData(content_url);
		getFragmentActivity().startActivity(intent);
	}

	/**
	 * The installed check runs after dismissal, so a missing app only leaves a toast.
	 */
	private void shareToFacebook() {
		//取消popupwindow
		popupWindow.dismissPopup();
		boolean fb = ViewUtil.isFacebookInstalled(getFragmentActivity());
		if(!fb){
			ToastUtil.show(getFragmentActivity(), R.string.no_installed_fb, true);
			return;
		}
		shareFacebookLink();// facebook好友
	}

	private void shareToWechatMoments() {
		//取消popupwindow
		popupWindow.dismissPopup();
		boolean wx = ViewUtil.isWechatInstalled(getFragmentActivity());
		if(!wx){
			ToastUtil.show(getFragmentActivity(), R.string.no_installed_wx, true);
			return;
		}
		// true selects the WeChat timeline (moments) scene; shareToWechat passes false for a chat
		// with a friend.
		shareWithWx(true);// 微信朋友圈
	}

	private void shareToWechat() {
		//取消popupwindow
		popupWindow.dismissPopup();
		boolean wx = ViewUtil.isWechatInstalled(getFragmentActivity());
		if(!wx){
			ToastUtil.show(getFragmentActivity(), R.string.no_installed_wx, true);
			return;
		}
		shareWithWx(false);// 微信朋友
	}

	private void shareToSinaWeibo() {
		//取消popupwindow
		popupWindow.dismissPopup();
		boolean weibo = ViewUtil.isWeiboInstalled(getFragmentActivity());
		if(!weibo){
			ToastUtil.show(getFragmentActivity(), R.string.no_installed_sina, true);
			return;
		}
		shareToWeibo();// 微博
	}

	/**
	 * Starts an empty-recipient SMS with shareText as the body; any failure to start it is only
	 * logged at debug level.
	 */
	private void sendSms() {
		try{
			Uri uri= Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", shareText);
			getFragmentActivity().startActivity(intent);
		}catch (Exception e){
			LogUtil2.logDebug(e.getMessage());
		}
	}

	/**
	 * Checks that WhatsApp is installed, then checks the network, then sends shareText as plain
	 * text to the com.whatsapp package.
	 */
	private void shareToWhatsapp() {
		//取消popupwindow
		popupWindow.dismissPopup();
		boolean whatsapp = ViewUtil.isWhatsappInstalled(getFragmentActivity());
		if(!whatsapp){
			ToastUtil.show(getFragmentActivity(), R.string.no_installed_whatsapp, true);
			return;
		}
		boolean isConnect = NetworkUtils2.isNetworkAvailable(getFragmentActivity());
		if (isConnect) {
			Intent sendIntent = new Intent();

			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setPackage("com.whatsapp");
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			// Request code 10000 is not handled anywhere in this class.
			startActivityForResult(sendIntent, 10000);
		} else {
			ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad,
					true);
		}
	}

	/**
	 * The network check comes before register, so an offline attempt leaves the helper
	 * unregistered and only shows a toast.
	 */
	private void shareWithWx(boolean isTimeLine) {
		// 微信分享
		boolean isConnect = NetworkUtils2.isNetworkAvailable(getFragmentActivity());
		if (isConnect) {
			wxShareHelper.register();
			wxShareHelper.setTimelineScene(isTimeLine);
			// installUrl is passed for two parameters of shareWebpage; the thumbnail is decoded
			// from the logo drawable on each call.
			wxShareHelper.shareWebpage(shareText, installUrl, installUrl,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.app_logo));
		} else {
			ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad,
					true);
		}
	}

	/**
	 * The message combines shareText with the logo bitmap; results are not handled in this class.
	 */
	private void shareToWeibo() {
		if (NetworkUtils2.isNetworkAvailable(getFragmentActivity())) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObject = createTextObject();
			weiboMessage.textObject = textObject;
			ImageObject imageObject = createImageObject();
			weiboMessage.imageObject = imageObject;
			// 发送消息
			weiboApi.shareMessage(weiboMessage, true);
		} else {
			ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad,
					true);
		}
	}

	/**
	 * 展示popupWindow。
	 * 
	 * @param v
	 *            popupWindow显示以v为基础。
	 */
	private void showPopup(View v) {
		// 显示popupWindow
		int xPos;// 弹窗相对于XY轴位置
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The popup's x offset is the full display width.
		xPos = windowManager.getDefaultDisplay().getWidth();
		popupWindow.showDropDownOffset(xPos, 0, v, 4, 0);
		grayLayout.setVisibility(View.VISIBLE);
		// Language index 0 hides both extra rows, index 1 hides the second row and shows the
		// third, and any other index leaves both rows as they were.
		if (SCTApplication.getLanguageIndex() == 0) {
			thirdView.setVisibility(View.GONE);
			secondView.setVisibility(View.GONE);
		} else if (SCTApplication.getLanguageIndex() == 1) {
			secondView.setVisibility(View.GONE);
			thirdView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 分享Facebook链接。
	 */
	public void shareFacebookLink() {
		// facebook分享
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			// The image URI comes from the local logoPath, not from a web address; nothing happens
			// when the dialog cannot show link content.
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(installUrl))
					.setContentDescription(shareText)
					.setImageUrl(Uri.parse(logoPath)).build();
			facebookShareDialog.show(content);
		}
	}

	/**
	 * 分享Twitter链接。
	 */
	public void shareTwitter() {
		try {
			// A malformed installUrl is only logged, and no tweet composer is shown.
			TweetComposer.Builder builder = new TweetComposer.Builder(context)
					.image(Uri.parse(logoPath))// 携带 logoUril
					.text(shareContent)// 分享内容
					.url(new URL(installUrl));
			builder.show();// 显示tweet接口
		} catch (MalformedURLException e) {
			LogUtil2.error(e.getMessage());
		}
	}

	/**
	 * Adds nothing beyond the base class behavior.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化textobject
	 */
	private TextObject createTextObject() {
		// Weibo text is shareText, the same text used by SMS and WeChat.
		TextObject textObject = new TextObject();
		textObject.text = shareText;
		return textObject;
	}

	/**
	 * 初始化image object
	 */
	private ImageObject createImageObject() {
		// Decodes the bitmap from the drawable rather than from the saved logo file.
		ImageObject imageObject = new ImageObject();
		imageObject.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.app_logo));
		return imageObject;
	}


	@Override
	public void onPause() {
		super.onPause();
		// The null check covers a pause before initView has built the popup; closing it also hides
		// the overlay.
		if(popupWindow != null) {
			popupWindow.dismissPopup();
		}
	}
}
