/*
 * Builds and drives a share popup that sends a DataInfo document to Sina Weibo, WeChat chat or
 * Moments, Facebook, Twitter or WhatsApp, or hands it to circle forward and collection handlers.
 * Constructors inflate the views. initData must then run to start loading the thumbnail bitmap and
 * to set up the Weibo, WeChat and Facebook handles and the click listeners. onClick builds share
 * text and a tagged share URL (through getShareUrl and getDataCenterShareUrl), then calls the
 * chosen channel. When a CircleDynamicBean is set, the text and URL formats change, score requests
 * are skipped and share records are posted. Context must be a MainActivity, because several steps
 * cast it.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.core.circlesocial.action.ShareRecordAction;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.score.HttpReqSender;
import com.huawei.hwebgappstore.control.interf.OnCancleListener;
import com.huawei.hwebgappstore.control.interf.OnCircleOptListener;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;
import com.huawei.hwebgappstore.wxapi.OnResponseListener;
import com.huawei.hwebgappstore.wxapi.WXShare;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SharePopupWindow implements View.OnClickListener, OnCancleListener {
	private View sharePopupWindow;
	private Button quxiaoBtn;
	private LinearLayout shareBySinaWeibo;
	private LinearLayout shareByWechat;
	private LinearLayout shareByWechatMoment;
	private LinearLayout shareByLingying;
	private LinearLayout shareByDingding;
	private LinearLayout shareByFaceBook;
	private LinearLayout shareByTwitter;
	private LinearLayout shareByWhatsApp;
	private BasePopupWindow sharePopupWin;
	private Context context;
	/**
	 * Thumbnail shared by every channel; written by ShareThread on a worker thread and read on
	 * click, so it may still be null when a share starts, which is why several branches load it
	 * synchronously.
	 */
	private Bitmap imageBitMap = null;
	private WXShare wxShare;
	private WbShareHandler shareHandler;
	private DataInfo entity;
	/**
	 * Only the value 1 shows the circle "more" row in initView; any other value, including the
	 * default 0, hides it.
	 */
	private int iCircle;
	private LinearLayout secondPs;
	private LinearLayout thirdPs;
	/**
	 * When non-empty, this URL replaces webURL as the base for share links and share text, with
	 * its first "t=<language>" rewritten to carry the channel tag.
	 */
	private String directoryShareUrl;
	private LinearLayout shareByLingyingEn;
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private LinearLayout share_forward;
	private LinearLayout share_collection;
	private LinearLayout circle_more;
	private CircleDynamicBean circleDynamicBean;
	private OnCircleOptListener circleListener;
	private UnitActionUtil unitActionUtil;
	private ImageView collectionImg;
	private TextView collectionTxt;
	private boolean isFromLottery;

	public SharePopupWindow(Context context, DataInfo entity) {
		this.context = context;
		this.entity = entity;
		this.initView();
	}

	public SharePopupWindow(Context context, DataInfo entity, int iCircle) {
		this.context = context;
		this.entity = entity;
		this.iCircle = iCircle;
		this.initView();
	}

	public SharePopupWindow(Context context, DataInfo entity,
			boolean isFromLottery) {
		this.context = context;
		this.entity = entity;
		this.isFromLottery = isFromLottery;
		this.initView();
	}

	/**
	 * Must run once after construction, because click listeners and channel handles are only
	 * attached here; calling it again would register the SDK handles anew.
	 */
	public void initData() {

		if (NetworkUtils.isConnectivityAvailable(this.context)) {
			// With a network, the bitmap is fetched in the background; without one, the bundled
			// app logo is used at once so shares still have an image.
			ThreadManager.getInstance().startThread(new ShareThread());
		} else {
			this.imageBitMap = BitmapFactory.decodeResource(
					this.context.getResources(), R.drawable.app_logo);
		}
		// initWeibo reads circleDynamicBean, so setCircleDynamicBean must be called before this
		// for the circle-specific handler registration to apply.
		this.initWeibo();
		this.initWeChat();
		this.initFacebook();
		this.initListener();
	}

	// 设置分享的内容实体
	public void setShareEntity(DataInfo entiry) {
		this.entity = entiry;

		// After destory clears the context, a new entity is stored but no thumbnail reload is
		// started.
		if (this.context != null) {
			if (NetworkUtils.isConnectivityAvailable(this.context)) {
				ThreadManager.getInstance().startThread(new ShareThread());
			} else {
				this.imageBitMap = BitmapFactory.decodeResource(
						this.context.getResources(), R.drawable.app_logo);
			}
		}
	}

	/**
	 * Sets up Facebook sharing; the SDK delivers dialog results through this CallbackManager from
	 * the activity result path, so the manager is handed to MainActivity.
	 */
	private void initFacebook() {
		FacebookSdk.sdkInitialize(context);
		callbackManager = CallbackManager.Factory.create();
		((MainActivity) context).setCallbackManager(callbackManager);
		shareDialog = new ShareDialog(((MainActivity) context));

		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {

					@Override
					public void onSuccess(Sharer.Result result) {
						// The success toast is shown only when no user is logged in; with a
						// logged-in user the share finishes silently.
						if (null == SCTApplication.getLoginUser()) {
							ToastUtils.show(
									context,
									context.getResources().getString(
											R.string.share_success), true);
						}
						// Score requests are sent only for plain document shares, never for circle
						// posts.
						if (circleDynamicBean == null) {
							HttpReqSender.sendHandleScoreReq(context, null, 60);
						}

					}

					@Override
					public void onCancel() {
						ToastUtils.show(
								context,
								context.getResources().getString(
										R.string.share_cancel), true);
					}

					@Override
					public void onError(FacebookException exception) {
						ToastUtils.show(
								context,
								context.getResources().getString(
										R.string.share_fail), true);
					}
				});
	}

	private void initWeChat() {
		wxShare = WXShare.getInstance(context);

	}

	/**
	 * Creates the Weibo share handler on the MainActivity and registers it there so the activity
	 * can route Weibo responses back; circle shares register it under the "CirClePart" tag.
	 */
	private void initWeibo() {
		shareHandler = new WbShareHandler(((MainActivity) context));
		shareHandler.registerApp();
		shareHandler.setProgressColor(0xff33b5e5);
		if (circleDynamicBean != null) {
			((MainActivity) context).setShareHandler(shareHandler,
					"CirClePart");
		} else {
			((MainActivity) context).setShareHandler(shareHandler);
		}
	}

	/**
	 * Inflates the popup layout and looks up every channel row; listeners are not attached here
	 * but in initListener, reached through initData.
	 */
	private void initView() {
		unitActionUtil = new UnitActionUtil(context);
		sharePopupWindow = LayoutInflater.from(context).inflate(
				R.layout.share_popupwindow, null);
		quxiaoBtn = (Button) sharePopupWindow
				.findViewById(R.id.send_message_qunxu);
		shareBySinaWeibo = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_sinaweibo);
		shareByWechat = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_wechat);
		shareByWechatMoment = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_wechatmoments);
		shareByLingying = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_linkedin);
		shareByDingding = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_dingding);
		secondPs = (LinearLayout) sharePopupWindow
				.findViewById(R.id.p_second_view);
		thirdPs = (LinearLayout) sharePopupWindow
				.findViewById(R.id.p_third_view);
		shareByLingyingEn = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_linkedin_en);
		shareByFaceBook = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_facebook);
		shareByTwitter = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_Twitter);
		shareByWhatsApp = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_whatsapp);
		circle_more = (LinearLayout) sharePopupWindow
				.findViewById(R.id.circle_more);
		share_forward = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_forward);
		share_collection = (LinearLayout) sharePopupWindow
				.findViewById(R.id.share_by_collection);
		collectionImg = (ImageView) sharePopupWindow.findViewById(R.id.collection_img);
		collectionTxt = (TextView) sharePopupWindow.findViewById(R.id.collection_txt);
		// The popup is bound to the context cast to Activity, so a non-Activity context fails
		// here.
		sharePopupWin = new BasePopupWindow((Activity) (context),
				sharePopupWindow, false);
		sharePopupWin.setPopSoftInputModel();
		if (iCircle == 1) {
			circle_more.setVisibility(View.VISIBLE);
		} else {
			circle_more.setVisibility(View.GONE);
		}
	}

	/**
	 * The cancel button dismisses through its own listener; every channel row and the forward and
	 * collection rows route to onClick.
	 */
	private void initListener() {
		quxiaoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePopupWindow.this.dismiss();
			}
		});
		shareBySinaWeibo.setOnClickListener(this);
		shareByWechat.setOnClickListener(this);
		shareByWechatMoment.setOnClickListener(this);
		shareByLingying.setOnClickListener(this);
		shareByDingding.setOnClickListener(this);
		shareByLingyingEn.setOnClickListener(this);
		shareByFaceBook.setOnClickListener(this);
		shareByTwitter.setOnClickListener(this);
		shareByWhatsApp.setOnClickListener(this);
		share_forward.setOnClickListener(this);
		share_collection.setOnClickListener(this);
		// Each WeChat outcome calls unregister, pairing with the register call made in onClick
		// just before sharePage, so only one registration is active per share.
		wxShare.setListener(new OnResponseListener() {

			@Override
			public void onSuccess() {
				if (null == SCTApplication.getLoginUser()) {
					ToastUtils.show(
							context,
							context.getResources().getString(
									R.string.share_success), true);
				}
				if (circleDynamicBean == null) {
					HttpReqSender.sendHandleScoreReq(getContext(), null, 60);
				}
				wxShare.unregister();
			}

			@Override
			public void onFail(String msg) {
				ToastUtils.show(context, msg, true);
				wxShare.unregister();
			}

			@Override
			public void onCancel() {
				ToastUtils.show(
						context,
						context.getResources().getString(R.string.share_cancel),
						true);
				wxShare.unregister();
			}
		});
	}

	/**
	 * Shows the popup at full display width anchored to the given view, then sets the
	 * language-dependent rows: appLanguage 0 hides both the second and third rows, 1 hides the
	 * second and shows the third, and any other value leaves them as inflated.
	 */
	public void showSharePop(View view) {
		WindowManager manager = (WindowManager) (context
				.getSystemService(Activity.WINDOW_SERVICE));
		int width = manager.getDefaultDisplay().getWidth();
		sharePopupWin.showPopuwindow(width, 0, view, 4, 0);
		if (SCTApplication.appLanguage == 0) {
			thirdPs.setVisibility(View.GONE);
			secondPs.setVisibility(View.GONE);
		} else if (SCTApplication.appLanguage == 1) {
			secondPs.setVisibility(View.GONE);
			thirdPs.setVisibility(View.VISIBLE);
		}

	}

	public void dismiss() {
		if (null != sharePopupWin) {
			sharePopupWin.dissmis();
		}
	}

	/**
	 * Requires initView to have created sharePopupWin, which every constructor does.
	 */
	public void setDissmissListener(BasePopupWindow.OnDissmissListener listener) {
		sharePopupWin.setOnDissmissListener(listener);
	}

	/**
	 * Dispatches a click to a share channel; every branch dismisses the popup first so it closes
	 * whether or not the share can proceed.
	 */
	@Override
	public void onClick(View v) {
		// Default share text is title plus path, for example "Guide page?id=5"; circle shares use
		// "@" plus the title plus a localized description instead.
		String shareAction = entity.getDocTitle() + " " + entity.getDocPath();
		if (circleDynamicBean != null) {
			shareAction = "@" + entity.getDocTitle()
					+ context.getResources().getString(
							R.string.circle_detail_share_desc);
		}
		String webURL = entity.getDocPath();
		Log.e("webURL = " + webURL);
		String title = entity.getDocTitle();
		switch (v.getId()) {
		case R.id.share_by_sinaweibo:
			dismiss();
			if (Utils.isSinaWeiboAvilible(context)) {
				if (NetworkUtils.isConnectivityAvailable(context)) {
					shareContentByWeibo(webURL, title, imageBitMap);
					postAlbumDatas();
				} else {
					ToastUtils.show(context, R.string.setting_network_bad, true);
				}
			} else {
				ToastUtils.show(context, R.string.no_installed_sina, true);
			}

			break;
		case R.id.share_by_wechat:
			dismiss();
			if (Utils.isWeixinAvilible(context)) {
				if (NetworkUtils.isConnectivityAvailable(context)) {
					// If the background load has not finished, the thumbnail is fetched
					// synchronously on this thread before sharing.
					if (null == imageBitMap) {
						imageBitMap = ImageRequestManager.getRequest()
								.loadImageSync(context, entity.getImageUrl());
					}
					wxShare.register();
					wxShare.setWechatCircle(false);
					// Circle shares keep their "@title" text for WeChat chat; plain shares may
					// swap it for title plus the rewritten directory URL.
					if (circleDynamicBean == null) {
						shareAction = getDataCenterShareUrl("13", shareAction);
					}
					wxShare.sharePage(
							title,
							shareAction,
							getShareUrl("13", webURL), imageBitMap);
					postAlbumDatas();
				} else {
					ToastUtils.show(context, R.string.setting_network_bad, true);
				}
			} else {
				ToastUtils.show(context, R.string.no_installed_wx, true);
			}

			break;
		case R.id.share_by_wechatmoments:
			dismiss();
			if (Utils.isWeixinAvilible(context)) {
				if (NetworkUtils.isConnectivityAvailable(context)) {
					if (null == imageBitMap) {
						imageBitMap = ImageRequestManager.getRequest()
								.loadImageSync(context, entity.getImageUrl());
					}
					wxShare.register();
					wxShare.setWechatCircle(true);
					// Unlike the chat branch, Moments always passes the text through
					// getDataCenterShareUrl, which changes it only when directoryShareUrl is set.
					shareAction = getDataCenterShareUrl("23", shareAction);
					wxShare.sharePage(
							title,
							shareAction,
							getShareUrl("23", webURL), imageBitMap);
					postAlbumDatas();
				} else {
					ToastUtils.show(context, R.string.setting_network_bad, true);
				}

			} else {
				ToastUtils.show(context, R.string.no_installed_wx, true);
			}

			break;
		// The LinkedIn and DingTalk rows only close the popup; no share is sent from them.
		case R.id.share_by_linkedin:
			dismiss();
			break;
		case R.id.share_by_dingding:
			dismiss();
			break;
		case R.id.share_by_linkedin_en:
			dismiss();
			break;
		case R.id.share_by_facebook:
			dismiss();
			if (Utils.isFaceBookClientAvailable(context)) {
				if (NetworkUtils.isConnectivityAvailable(context)) {

					shareAction = getDataCenterShareUrl("63", shareAction);
					shareToFacebook(title, shareAction, getShareUrl("63", webURL));
					postAlbumDatas();
				} else {
					ToastUtils.show(context, R.string.setting_network_bad, true);
				}
			} else {
				ToastUtils.show(context, R.string.no_installed_fb, true);
			}
			break;
		case R.id.share_by_Twitter:
			dismiss();
			// Twitter is not checked for an installed client, only for a network; TweetComposer
			// handles the rest.
			if (NetworkUtils.isConnectivityAvailable(context)) {

				shareToTwitter(
						title,
						getShareUrl("53", webURL));
				postAlbumDatas();
			} else {
				ToastUtils.show(context, R.string.setting_network_bad, true);
			}

			break;
		case R.id.share_by_whatsapp:
			dismiss();
			if (Utils.isWhatsAppClientAvailable(context)) {
				if (NetworkUtils.isConnectivityAvailable(context)) {
					if (null == imageBitMap) {
						imageBitMap = ImageRequestManager.getRequest()
								.loadImageSync(context, entity.getImageUrl());
					}
					// WhatsApp receives a plain-text intent limited to its package, with the title
					// and the tagged share URL as body.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setPackage("com.whatsapp");
					intent.setType("text/plain");
					intent.putExtra(
							Intent.EXTRA_TEXT,
							entity.getDocTitle()
									+ " "
									+ getShareUrl("53", webURL));
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					((MainActivity) context).startActivityForResult(intent,
							10000);
					postAlbumDatas();
				} else {
					ToastUtils.show(context, R.string.setting_network_bad, true);
				}
			} else {
				ToastUtils.show(context, R.string.no_installed_whatsapp, true);
			}
			break;
		// Forward and collection pass the current circle bean to the listener; with no listener
		// set, the click only dismisses.
		case R.id.share_by_forward:
			dismiss();
			if (circleListener != null) {
				circleListener.onForward(circleDynamicBean);
			}
			break;
		case R.id.share_by_collection:
			dismiss();
			if (circleListener != null) {
				circleListener.onCollection(circleDynamicBean);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the Facebook share dialog only when the SDK reports that link content can be shown;
	 * otherwise the call does nothing and no callback fires.
	 */
	public void shareToFacebook(String title, String detail, String shareUrl) {
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			String imgUrl = entity.getImageUrl();
			ShareLinkContent content;
			// With a directory URL set, the title is also set as the quote; both branches attach
			// the entity image URL when it is non-null.
			if (!TextUtils.isEmpty(directoryShareUrl)) {
				content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(shareUrl))
						.setQuote(title).setContentTitle(title)
						.setContentDescription(detail)
						.setImageUrl(imgUrl != null ? Uri.parse(entity.getImageUrl())
										: null).build();
			} else {
				content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(shareUrl))
						.setContentTitle(title)
						.setContentDescription(detail)
						.setImageUrl(
								imgUrl != null ? Uri.parse(entity.getImageUrl())
										: null).build();
			}
			shareDialog.show(content);
		}
	}

	/**
	 * Opens the tweet composer with text, share link and, when present, the entity image; a share
	 * URL that is not a valid URL makes the constructor throw, which is caught so no composer
	 * opens.
	 */
	public void shareToTwitter(String detail, String shareUrl) {
		try {

			String img = entity.getImageUrl();

			TweetComposer.Builder builder = new TweetComposer.Builder(context);
			if (img != null) {
				builder.image(Uri.parse(entity.getImageUrl())).text(detail)
						.url(new URL(shareUrl)).show();
			} else {
				builder.text(detail).url(new URL(shareUrl)).show();

			}

		} catch (MalformedURLException e) {
			e.getMessage();
		}

	}

	/**
	 * Builds a Weibo message from title text plus the tagged URL and the thumbnail, then hands it
	 * to the handler set up in initWeibo.
	 */
	private void shareContentByWeibo(String url, String title, Bitmap thumb) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = getTextObj(url, title);
		message.imageObject = getImageObj(thumb);
		shareHandler.shareMessage(message, false);
	}

	@Override
	public void onCancle() {
	}

	/**
	 * Builds the share link for a channel tag in one of three ways. With directoryShareUrl set,
	 * webURL is ignored: "list?t=1&k=2" with language 1, tag "63" and doc type 4 becomes
	 * "list?t=1634&k=2". In circle mode, webURL gets "&t=" plus language and tag, such as
	 * "page?id=5&t=113". Otherwise "p=" and "t=" parameters are appended after "?" or "&".
	 */
	private String getShareUrl(String fromIdentifiler, String webURL) {
		StringBuffer targetUrlBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(directoryShareUrl)) {
			StringBuffer replaceStr = new StringBuffer();
			replaceStr.append("t=").append(
					SCTApplication.appLanguage);
			replaceStr.append(fromIdentifiler);
			replaceStr.append(entity.getDocType());
			String rawStr = "t="
					+ SCTApplication.appLanguage;
			// replaceFirst treats its first argument as a regular expression and rewrites only the
			// first match; if the directory URL has no "t=<language>", it is returned unchanged.
			targetUrlBuffer.append(directoryShareUrl.replaceFirst(rawStr,
					replaceStr.toString()));
		} else if (circleDynamicBean != null) {
			targetUrlBuffer.append(webURL);
			String langStr = SCTApplication.appLanguage + fromIdentifiler;
			targetUrlBuffer.append("&t=" + langStr);
		} else {
			// Plain share: for webURL "page?id=5", docName "[abc]", language 1, tag "13" and type
			// 2, the result is "page?id=5&p=abc&t=1132".
			targetUrlBuffer.append(webURL);
			if (webURL.contains("?")) {
				targetUrlBuffer.append("&");
			} else {
				targetUrlBuffer.append("?");
			}
			String docName = entity.getDocName();
			// Drops the first and last character of the document name, so the name must be at
			// least two characters long, or substring throws.
			docName = docName.substring(1, docName.length() - 1);
			String langStr = SCTApplication.appLanguage + fromIdentifiler
					+ entity.getType();
			targetUrlBuffer.append("p=" + docName);
			targetUrlBuffer.append("&t=" + langStr);
		}

		return targetUrlBuffer.toString();
	}

	/**
	 * Clears the dismiss listener and the context; after this the popup must not be reused, since
	 * context-dependent steps either skip or fail.
	 */
	public void destory() {
		setDissmissListener(null);
		context = null;
	}

	/**
	 * Loads the thumbnail off the UI thread, falling back to the bundled app logo when the entity
	 * has no image URL or loading throws.
	 */
	private class ShareThread extends Thread {

		@Override
		public void run() {
			if (context != null) {
				// Clears any previous bitmap first, so a click during the reload sees null and
				// falls back to a synchronous load.
				imageBitMap = null;
				if (entity != null) {
					if (entity.getImageUrl() == null) {
						imageBitMap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.app_logo);
					} else {
						try {
							SCTApplication app = ((MainActivity) context).app;
							if (app.isAutoDownloadIcon()) {
								imageBitMap = ImageRequestManager.getRequest()
										.loadImageSync(context,
												entity.getImageUrl());
							} else {
								imageBitMap = ImageRequestManager.getRequest()
										.loadImageSync(context,
												entity.getImageUrl());
							}
						} catch (Exception e) {
							Log.e(e.toString());
							imageBitMap = BitmapFactory.decodeResource(
									context.getResources(), R.drawable.app_logo);
						}
					}
				}
			}
		}
	}

	/**
	 * Weibo text is the title directly followed by the share URL built with tag "33".
	 */
	private TextObject getTextObj(String url, String title) {
		TextObject textObject = new TextObject();
		textObject.text = title
				+ getShareUrl("33", url);
		return textObject;
	}

	/**
	 * Falls back to a synchronous load of the entity image when no thumbnail has been loaded yet.
	 */
	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		if (bitmap != null) {
			imageObject.setImageObject(bitmap);
		} else {
			imageObject
					.setImageObject(ImageRequestManager.getRequest()
							.loadImageSync(context, entity.getImageUrl()));
		}
		return imageObject;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}

	public void setDirectoryShareUrl(String directoryShareUrl) {
		this.directoryShareUrl = directoryShareUrl;
	}

	/**
	 * With directoryShareUrl set, returns the document title, a space and the directory URL
	 * rewritten as in getShareUrl; otherwise returns shareText untouched, so callers may always
	 * pass their current text through it.
	 */
	private String getDataCenterShareUrl(String fromIdentifiler,
			String shareText) {

		if (!TextUtils.isEmpty(directoryShareUrl)) {
			StringBuffer textShareTxtBuffer = new StringBuffer();
			textShareTxtBuffer.append(entity.getDocTitle());
			textShareTxtBuffer.append(' ');
			StringBuffer replaceStr = new StringBuffer();
			replaceStr.append("t=").append(
					SCTApplication.appLanguage);
			replaceStr.append(fromIdentifiler);
			replaceStr.append(entity.getDocType());
			String rawStr = "t="
					+ SCTApplication.appLanguage;
			textShareTxtBuffer.append(directoryShareUrl.replaceFirst(rawStr,
					replaceStr.toString()));
			shareText = textShareTxtBuffer.toString();
		}
		return shareText;
	}

	/**
	 * Switches the popup into circle mode; the bean must be non-null, since its collected flag is
	 * read right away. A flag of 1 shows the selected icon with the un-collect text; any other
	 * value shows the unselected icon and the favourites text.
	 */
	public void setCircleDynamicBean(CircleDynamicBean circleDynamicBean) {
		this.circleDynamicBean = circleDynamicBean;
		if(circleDynamicBean.getIsCollected() == 1){
			collectionImg.setImageResource(R.drawable.share_collection_select);
			collectionTxt.setText(R.string.un_enshrine);
		}else{
			collectionImg.setImageResource(R.drawable.share_collection_unselect);
			collectionTxt.setText(R.string.setting_favorites_iv);
		}

	}

	public void setOnCircleOptListener(OnCircleOptListener listener) {
		this.circleListener = listener;
	}

	/**
	 * Records a share for circle posts only; plain document shares return early without any
	 * request.
	 */
	private void postAlbumDatas() {
		if (circleDynamicBean == null || entity == null) {
			return;
		}
		ShareRecordAction action = new ShareRecordAction(context,
				circleDynamicBean.getRecordId(), entity.getDocPath(), 0);

		// The result of the share record action is ignored, since the callback is empty.
		unitActionUtil.doAction(action, new IAfterUnitActionDo() {

			@Override
			public void doAfter(Object object) {
			}
		}, new HashMap(15));
	}
}
