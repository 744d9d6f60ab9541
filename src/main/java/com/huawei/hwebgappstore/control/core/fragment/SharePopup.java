/*
 * Shows a share popup for one document or circle post and sends its title, link and image to
 * Weibo, WeChat chat or Moments, Facebook, Twitter, WhatsApp or the browser. Each constructor
 * inflates the layout and builds the popup window, but setup() must run before clicks work,
 * because it creates the WeChat helper that bindClickListeners needs. onClick routes by view id to
 * one method per target, and every handled id dismisses the popup. Most targets then check that
 * the app is installed and the network is up, build text and URL through ShareUtil, and finally
 * call fetchShareDetail. The context must be a MainActivityHome, since several paths cast it.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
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
import com.huawei.hwebgappstore.control.callback.CircleDynamicCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.content2.ShareUtil;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.wxapi.ShareListener;
import com.huawei.hwebgappstore.wxapi.WxShareHelper;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * <分享插件类>
 */
public class SharePopup implements View.OnClickListener
{

    /**
     * 分享弹窗实例
     */
    private BasePopupWindow popupWindow;

    /**
     * 分享弹窗view
     */
    private View popupView;

    private Button sendMessageButton;

    private LinearLayout sinaWeiboButton;

    private LinearLayout wechatButton;

    private LinearLayout wechatMomentsButton;

    private LinearLayout linkedInButton;

    private LinearLayout dingDingButton;

    /**
     * One of the two optional rows of share targets; showPopup hides or shows it by language
     * index.
     */
    private LinearLayout secondView;

    private LinearLayout thirdView;

    private LinearLayout linkedInEnButton;

    private LinearLayout facebookButton;

    private LinearLayout twitterButton;

    private LinearLayout whatsAppButton;

    private LinearLayout circleMoreButton;

    private LinearLayout forwardButton;

    private LinearLayout collectionButton;

    private LinearLayout browserOpenButton;

    /**
     * Shows the post's collected state; only setCircleBean changes its image and the matching
     * collectionText.
     */
    private ImageView collectionImage;

    private TextView collectionText;

    private Context context;

    // 分享新浪使用
    private IWBAPI weiboApi;

    // 分享微信使用
    private WxShareHelper wxApi;

    // facebook

    private ShareDialog facebookShareDialog;

    // facebook Callback
    private CallbackManager callbackManager;

    /**
     * Only the value 1 is checked, once, in inflatePopupView, so it shows the circle "more"
     * button. The constructors that don't take a mode leave it at 0.
     */
    private int shareMode;

    /**
     * Written by ShareImageLoader on a worker thread and by setup/bind on the caller's thread, and
     * read by the share methods. WeChat and WhatsApp load it synchronously when they find it null;
     * Weibo passes whatever value is current.
     */
    private Bitmap shareBitmap = null;// 分享的图片

    private DataInfo dataInfo;

    /**
     * Passed to every ShareUtil builder. In shareFacebookLink, a non-empty tag also adds the title
     * as a quote.
     */
    private String sourceTag;

    /**
     * Non-null means a circle post is being shared. This changes the share text, skips the score
     * task on success and picks the Weibo source in initWeibo. It is also the argument for the
     * forward and collect callbacks.
     */
    private CircleDynamicBean circleBean;

    private boolean flagEnabled;

    /**
     * Receives the forward and collect clicks. When it is null, those buttons only close the
     * popup.
     */
    private CircleDynamicCallback circleOptListener;

    /**
     * shareMode stays 0 here, so the circle "more" button is hidden.
     */
    public SharePopup(Context context, DataInfo dataInfo)
    {
        this.context = context;
        this.dataInfo = dataInfo;
        inflatePopupView();
    }

    /**
     * shareMode must be assigned before inflatePopupView, because that method reads it to decide
     * whether the circle "more" button is visible.
     */
    public SharePopup(Context context, DataInfo dataInfo, int mode)
    {
        this.context = context;
        this.dataInfo = dataInfo;
        shareMode = mode;
        inflatePopupView();
    }

    public SharePopup(Context context, DataInfo dataInfo, boolean flagEnabled)
    {
        this.context = context;
        this.dataInfo = dataInfo;
        this.flagEnabled = flagEnabled;
        inflatePopupView();
    }
    /**
     * Must be called after construction and before the popup is used. initWeChat has to come
     * before bindClickListeners, which calls wxApi.setListener and would fail on a null wxApi.
     * initWeibo reads circleBean, so setCircleBean must come first for circle shares to register
     * the circle source.
     */
    public void setup()
    {
        if (NetworkUtils2.isNetworkConnected(context))
        {
            // The image loads in the background. A share tapped before the load ends sees a null
            // shareBitmap, because the loader clears it first.
            ParallelTaskExecutor.getInstance().execute(new ShareImageLoader());
        }
        else
        {
            // With no network, the app logo becomes the share image right away.
            shareBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_logo);
        }

        initWeibo();

        initWeChat();

        initFacebook();

        bindClickListeners();
    }

    /**
     * Points the popup at new data and starts a new image load, but keeps the existing SDK clients
     * and listeners. A null context returns after the fields are already overwritten.
     */
    public void bind(Context context, DataInfo dataInfo)
    {
        this.context = context;
        this.dataInfo = dataInfo;
        if(this.context == null)
        {
            return;
        }
        if (NetworkUtils2.isNetworkConnected(context))
        {
            ParallelTaskExecutor.getInstance().execute(new ShareImageLoader());
        }
        else
        {
            shareBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_logo);
        }
    }

    /**
     * Casts the context to MainActivityHome twice: once to hand it the callback manager and once
     * to build the ShareDialog. The callbacks registered here fire for every
     * facebookShareDialog.show call.
     */
    private void initFacebook()
    {
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
        ((MainActivityHome) context).setCallbackManager(callbackManager);
        facebookShareDialog = new ShareDialog((MainActivityHome) context);
        facebookShareDialog.registerCallback(callbackManager,
                new FacebookCallback()
                {
                    @Override
                    public void onSuccess(Object result)
                    {
                        handleShareSuccess((Sharer.Result) result);
                    }
                    void handleShareSuccess(Sharer.Result result)
                    {
                        // When a user is signed in, the success toast is left out here (as in
                        // MainActivityHome.onComplete). Cancel and error still show their toasts.
                        if (SCTApplication.getLoginUser() == null)
                        {
                            ToastUtil.showToast(context,
                                    context.getResources()
                                            .getString(R.string.share_success),
                                    true);
                        }
                        
                        // As in the WeChat listener, the score task runs only for document shares,
                        // not circle posts.
                        if (circleBean == null)
                        {
                            ScoreTaskLauncher.launch(context, null, 60);
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        // Cancel and error always show a toast, whatever the login state.
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.share_cancel),
                                true);
                    }

                    @Override
                    public void onError(FacebookException e)
                    {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.share_fail),
                                true);
                    }
                });
    }

    private void initWeChat()
    {
        wxApi = WxShareHelper.getInstance(context);
    }

    /**
     * circleBean is read at setup time, so later changes to it don't change which Weibo
     * registration the activity holds.
     */
    private void initWeibo()
    {
        weiboApi = WBAPIFactory.createWBAPI(context);

        if (circleBean != null)
        {
            ((MainActivityHome) context).setWeiboApiWithSource(weiboApi,
                    "CirClePart");
        }
        else
        {
            ((MainActivityHome) context).setWeiboApi(weiboApi);
        }
    }
    /**
     * 
     * <加载布局>
     */
    private void inflatePopupView()
    {
        // 实例化分享View
        popupView = LayoutInflater.from(context)
                .inflate(R.layout.share_popupwindow, null);

        // 获取View的相应控件

        sendMessageButton = (Button) popupView
                .findViewById(R.id.send_message_qunxu);

        sinaWeiboButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_sinaweibo);

        wechatButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_wechat);

        wechatMomentsButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_wechatmoments);

        linkedInButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_linkedin);

        dingDingButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_dingding);

        thirdView = (LinearLayout) popupView.findViewById(R.id.p_third_view);

        secondView = (LinearLayout) popupView.findViewById(R.id.p_second_view);

        linkedInEnButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_linkedin_en);

        facebookButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_facebook);

        twitterButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_Twitter);

        whatsAppButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_whatsapp);

        circleMoreButton = (LinearLayout) popupView
                .findViewById(R.id.circle_more);
        
        forwardButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_forward);
        
        collectionButton = (LinearLayout) popupView
                .findViewById(R.id.share_by_collection);
        
        collectionImage = (ImageView) popupView
                .findViewById(R.id.collection_img);
        
        collectionText = (TextView) popupView
                .findViewById(R.id.collection_txt);

        browserOpenButton = (LinearLayout) popupView
                .findViewById(R.id.browser_open);

        // The popup window needs an Activity, so the context must be one here as well.
        popupWindow = new BasePopupWindow((Activity) context, popupView, false);
        popupWindow.adjustSoftInput();

        // Mode 1 shows the circle "more" button; any other mode hides it.
        if(shareMode==1){
            circleMoreButton.setVisibility(View.VISIBLE);
        }else{
            circleMoreButton.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners()
    {
        // This button has its own listener, separate from onClick, and only closes the popup.
        sendMessageButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dismissPopup();
            }
        });

        // These targets share onClick, which tells them apart by view id.
        sinaWeiboButton.setOnClickListener(this);

        wechatButton.setOnClickListener(this);

        wechatMomentsButton.setOnClickListener(this);

        linkedInButton.setOnClickListener(this);

        dingDingButton.setOnClickListener(this);

        linkedInEnButton.setOnClickListener(this);

        facebookButton.setOnClickListener(this);

        twitterButton.setOnClickListener(this);

        whatsAppButton.setOnClickListener(this);
        
        forwardButton.setOnClickListener(this);
        
        collectionButton.setOnClickListener(this);
        
        browserOpenButton.setOnClickListener(this);

        // 微信回调
        wxApi.setListener(new ShareListener()
        {
            // The success toast appears only when nobody is logged in; the score task runs only
            // when no circle post is set.
            @Override
            public void onShareSuccess()
            {
                if (SCTApplication.getLoginUser() == null)
                {
                    ToastUtil.showToast(context,
                            context.getResources()
                                    .getString(R.string.share_success),
                            true);
                }

                if (circleBean == null)
                {
                    ScoreTaskLauncher.launch(getContext(), null, 60);
                }
                
                // Each WeChat share calls register() before sending, and whichever of the three
                // callbacks fires calls unregister(). That keeps every register paired with one
                // outcome.
                wxApi.unregister();
            }

            @Override
            public void onShareCancel()
            {
                ToastUtil.showToast(context,
                        context.getResources()
                                .getString(R.string.share_cancel),
                        true);
                wxApi.unregister();
            }

            @Override
            public void onShareFailure(String errorInfo)
            {
                // The failure toast shows the helper's own error text instead of a string
                // resource.
                ToastUtil.showToast(context, errorInfo, true);
                wxApi.unregister();
            }
        });
    }

    /**
     * 
     * <显示弹窗>
     * @param clickView 弹出位置
     */
    public void showPopup(View clickView)
    {
        // The screen width from the default display is passed as the first argument of
        // showDropDownOffset.
        WindowManager w = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = w.getDefaultDisplay(); // 取屏幕的宽度  
        int width = display.getWidth();
        popupWindow.showDropDownOffset(width, 0, clickView, 4, 0);

        // The Chinese site (language 0) hides both extra share rows, the English one (1) shows only
        // the third row.
        if (SCTApplication.getLanguageIndex() == 0)
        {
            // Language 0 hides both optional rows.
            secondView.setVisibility(View.GONE);
            thirdView.setVisibility(View.GONE);
        }
        else if (SCTApplication.getLanguageIndex() == 1)
        {
            // Language 1 hides the second row and shows the third; any other index leaves both
            // rows as the layout set them.
            secondView.setVisibility(View.GONE);
            thirdView.setVisibility(View.VISIBLE);
        }
    }

    public void setDissmissListener(
            BasePopupWindow.PopupDismissListener dismissListener)
    {
        // release() passes null here to drop the listener.
        popupWindow.setOnDissmissListener(dismissListener);
    }

    public void dismissPopup()
    {
        // Does nothing when popupWindow is null.
        if (popupWindow != null)
        {
            popupWindow.dismissPopup();
        }
    }

    @Override
    public void onClick(View v)
    {
        // For title "Guide" and path "doc.html", the text is "Guide doc.html".
        String shareText = dataInfo.getDocTitle() +" " + dataInfo.getDocPath();
        if (circleBean != null)
        {
            // For circle posts, the text becomes "@Guide" followed by the circle description
            // string, and the path is no longer in it.
            shareText = "@" + dataInfo.getDocTitle() + context.getResources().getString(R.string.circle_detail_share_desc);
        }
        
        // The raw path and title; each target method decorates them through ShareUtil with its own
        // tag.
        String shareUrl = dataInfo.getDocPath();
        String shareTitle = dataInfo.getDocTitle();
        // Weibo, Twitter and WhatsApp get only the URL and title. WeChat, Moments and Facebook
        // also get the composed text.
        switch (v.getId())
        {
            case R.id.share_by_sinaweibo:
                shareToWeibo(shareUrl, shareTitle);
                break;

            case R.id.share_by_wechat:
                shareToWeChat(shareText, shareUrl, shareTitle);
                break;

            case R.id.share_by_wechatmoments:
                shareToWeChatMoments(shareText, shareUrl, shareTitle);
                break;

            case R.id.share_by_linkedin:
                dismissPopup();
                break;

            case R.id.share_by_dingding:
                dismissPopup();
                break;

            case R.id.share_by_linkedin_en:
                dismissPopup();
                break;
            case R.id.share_by_facebook:
                shareToFacebook(shareText, shareUrl, shareTitle);
                break;
            case R.id.share_by_Twitter:
                shareToTwitter(shareUrl, shareTitle);
                break;
            case R.id.share_by_whatsapp:
                shareToWhatsApp(shareUrl, shareTitle);
                break;
            case R.id.share_by_forward:
                onForwardClick();
                break;
            case R.id.share_by_collection:
                onCollectClick();
                break;
            case R.id.browser_open:
                openInBrowser(shareUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 
     * <使用浏览器>
     * @param path 链接地址
     */
    private void openInBrowser(String path)
    {
        dismissPopup();

        // A null path is treated as an empty string, so the contains checks below can't throw.
        String urlPath = path == null ? "" : path;
        // Documents of type 10 keep their URL unchanged. Others get the version parameter, unless
        // one is already in the URL.
        if (dataInfo != null && dataInfo.getType() != 10
                && !urlPath.contains("version="))
        {
            // The separator depends on whether a query already exists. "a/b" becomes
            // "a/b?version=V", and "a/b?x=1" becomes "a/b?x=1&version=V".
            if (urlPath.contains("?"))
            {
                urlPath += "&version=" + SCTApplication.getVersionName();
            }
            else
            {
                urlPath += "?version=" + SCTApplication.getVersionName();
            }
        }

        // Runs after the version step, so "a/b" ends as "a/b?version=V&p=true", because the first
        // step already added "?".
        if (dataInfo != null && dataInfo.getType() != 10
                && !urlPath.contains("p="))
        {
            if (urlPath.contains("?"))
            {
                urlPath += "&p=true";
            }
            else
            {
                urlPath += "?p=true";
            }
        }

        // A plain VIEW intent, so the system picks the app that opens the URI.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(urlPath);
        intent.setData(content_url);
        context.startActivity(intent);
    }
    
    private void onCollectClick()
    {
        // Closes the popup and passes circleBean, which may be null, to onLiked. The collection
        // icon here changes only through setCircleBean.
        dismissPopup();
        if (circleOptListener != null)
        {
            circleOptListener.onLiked(circleBean);
        }
    }
    
    private void onForwardClick()
    {
        // A forward click reaches the listener as onCommented with the current circleBean.
        dismissPopup();
        if (circleOptListener != null)
        {
            circleOptListener.onCommented(circleBean);
        }
    }
    
    /**
     * 分享到微博
     */
    private void shareToWeibo(String shareUrl, String shareText)
    {
        // Closes the popup first, so it is gone even when the install or network check below
        // fails.
        dismissPopup();
        if (!ViewUtil.isWeiboInstalled(context))
        {
            ToastUtil.showToast(context, R.string.no_installed_sina, true);
            return;
        }
        
        if (NetworkUtils2.isNetworkConnected(context))
        {
            // Passes shareBitmap as it is now, which may still be null while the background load
            // runs.
            shareWeiboMessage(shareUrl, shareText, shareBitmap);
            // Called only after a share was started, never on the install or network failure
            // paths; circleBean goes along with the data.
            ShareUtil.fetchShareDetail(context, dataInfo, circleBean);
        }
        else
        {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWeChat(String shareMainText, String shareUrl,
            String shareText)
    {
        dismissPopup();
        if (!ViewUtil.isWeChatInstalled(context))
        {
            ToastUtil.showToast(context, R.string.no_installed_wx, true);
            return;
        }
        
        if (NetworkUtils2.isNetworkConnected(context))
        {
            // If the background loader has not finished, the image is fetched here on the calling
            // thread.
            if (shareBitmap == null)
            {
                shareBitmap = ImageLoaderFactory.createDefault().loadBitmap(
                        context, dataInfo.getImageUrl());
            }
            
            // Paired with the unregister() in the listener that bindClickListeners set.
            wxApi.register();
            // false sends to a chat; shareToWeChatMoments passes true for the timeline.
            wxApi.setTimelineScene(false);
            
            String text = shareMainText;
            // Circle posts keep the composed text unchanged; document shares get text that
            // ShareUtil rebuilds with tag "13".
            if (circleBean == null)
            {
                text = ShareUtil.buildShareText(dataInfo, sourceTag, "13",
                        shareMainText);
            }
            
            wxApi.shareWebpage(shareText, text, ShareUtil.buildShareUrl(
                    dataInfo, sourceTag, "13", shareUrl, circleBean), shareBitmap);
            ShareUtil.fetchShareDetail(context, dataInfo, circleBean);
        }
        else
        {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
        }
    }
    
    /**
     * 分享到朋友圈
     */
    private void shareToWeChatMoments(String shareMainText, String shareUrl,
            String shareText)
    {
        dismissPopup();
        if (!ViewUtil.isWeChatInstalled(context))
        {
            ToastUtil.showToast(context, R.string.no_installed_wx, true);
            return;
        }
        
        if (NetworkUtils2.isNetworkConnected(context))
        {
            if (shareBitmap == null)
            {
                shareBitmap = ImageLoaderFactory.createDefault().loadBitmap(
                        context, dataInfo.getImageUrl());
            }
            
            wxApi.register();
            wxApi.setTimelineScene(true);
            // Unlike the chat share, Moments always rebuilds the text through ShareUtil, even for
            // circle posts.
            String text = ShareUtil.buildShareText(dataInfo, sourceTag, "23",
                    shareMainText);
            wxApi.shareWebpage(shareText, text, ShareUtil.buildShareUrl(
                    dataInfo, sourceTag, "23", shareUrl, circleBean), shareBitmap);
            ShareUtil.fetchShareDetail(context, dataInfo, circleBean);
        }
        else
        {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
        }
    }
    
    /**
     * 分享到facebook
     */
    private void shareToFacebook(String shareMainText, String shareUrl,
            String shareText)
    {
        dismissPopup();
        if (!ViewUtil.isFacebookInstalled(context))
        {
            ToastUtil.showToast(context, R.string.no_installed_fb, true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(context))
        {
            // The title becomes the link name, the ShareUtil text the description, and the
            // ShareUtil URL the link. All three use tag "63".
            shareFacebookLink(shareText, 
                    ShareUtil.buildShareText(dataInfo, sourceTag, "63", shareMainText),
                    ShareUtil.buildShareUrl(dataInfo, sourceTag, "63", shareUrl, circleBean));
            ShareUtil.fetchShareDetail(context, dataInfo, circleBean);
        }
        else
        {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
        }
    }

    /**
     * 分享到twitter
     */
    private void shareToTwitter(String shareUrl, String shareText)
    {
        dismissPopup();
        // Only the network is checked before the composer opens. The title is the tweet text, and
        // the URL is built with tag "53".
        if (NetworkUtils2.isNetworkConnected(context))
        {
            shareTwitterComposer(shareText,
                    ShareUtil.buildShareUrl(dataInfo, sourceTag, "53", shareUrl, circleBean));
            ShareUtil.fetchShareDetail(context, dataInfo, circleBean);
        }
        else
        {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
        }
    }

    /**
     * 分享到WhatsApp
     */
    private void shareToWhatsApp(String shareUrl, String shareText)
    {
        dismissPopup();
        if (!ViewUtil.isWhatsAppInstalled(context))
        {
            ToastUtil.showToast(context, R.string.no_installed_whatsapp, true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(context))
        {
            if (shareBitmap == null)
            {
                shareBitmap = ImageLoaderFactory.createDefault().loadBitmap(
                        context, dataInfo.getImageUrl());
            }
            // The intent targets WhatsApp's package with plain text: the document title, a space,
            // then the URL built with tag "53". The title parameter becomes the subject.
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, dataInfo.getDocTitle() + " "
                    + ShareUtil.buildShareUrl(dataInfo, sourceTag, "53", shareUrl, circleBean));
            intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
            ((MainActivityHome) context).startActivityForResult(intent, 10000);
            ShareUtil.fetchShareDetail(context, dataInfo, circleBean);
        }
        else
        {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
        }
    }

    /**
     * 
     * 利用 ShareDialog 分享Link内容
     * 
     * @param name
     *            Link的名字
     * @param description
     *            Link的description
     * @param link
     *            Link的URL
     */
    private void shareFacebookLink(String name, String description, String link)
    {
        // 判断ShareDialog能否分享Link内容
        if (ShareDialog.canShow(ShareLinkContent.class))
        {

            // A null image URL leaves the link content without an image, and the dialog still
            // opens.
            String picUrl = dataInfo.getImageUrl();
            
            ShareLinkContent linkContent = null;
            // A non-empty sourceTag adds the name as a quote; otherwise the content differs only
            // by having no quote.
            if (!TextUtils.isEmpty(sourceTag))
            {
                linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(link)).setQuote(name)
                        .setContentTitle(name).setContentDescription(description)
                        .setImageUrl(picUrl != null?Uri.parse(dataInfo.getImageUrl()):null)
                        .build();
            }
            else
            {
                linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setContentTitle(name) 
                    .setContentDescription(description)
                    .setImageUrl(picUrl != null?Uri.parse(dataInfo.getImageUrl()):null)
                    .build();
            }
            
            // The result comes back through the callbacks that initFacebook registered on the same
            // callback manager.
            facebookShareDialog.show(linkContent);
        }
    }

    /**
     * 
     * 利用Twitter分享Link内容
     * 
     * @param Description
     * @param downloadUrl
     */
    private void shareTwitterComposer(String Description, String downloadUrl)
    {
        // If java.net.URL rejects the built link, control jumps to the catch before
        // builder.show(), so no composer appears.
        try
        {
            String picUrl = dataInfo.getImageUrl();
            TweetComposer.Builder builder = new TweetComposer.Builder(context);
            // A non-null image URL is attached as the tweet image; text and URL are set in both
            // branches.
            if (picUrl != null)
            {
                builder.image(Uri.parse(dataInfo.getImageUrl()))
                        .text(Description).url(new URL(downloadUrl));
            }
            else
            {
                builder.text(Description).url(new URL(downloadUrl));
            }
            builder.show();
        }
        catch (MalformedURLException e)
        {
            e.getMessage();
        }
    }

    /**
     * 生成分享内容并分享到微博
     * @param shareUrl
     * @param shareTitle
     * @param shareIcon
     */
    private void shareWeiboMessage(String shareUrl, String shareTitle, Bitmap shareIcon)
    {
        // 生成分享内容
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // ShareUtil builds both the text and the image object, so the Weibo content follows the
        // same source-tag and circle rules as the other targets.
        weiboMessage.textObject = ShareUtil.buildTextObject(dataInfo, sourceTag, shareUrl, shareTitle, circleBean);
        weiboMessage.imageObject = ShareUtil.buildImageObject(context, shareIcon, dataInfo);
        weiboApi.shareMessage(weiboMessage, true);
    }

    /**
     * Clears the dismiss listener and the context. A ShareImageLoader still waiting to run then
     * sees a null context and exits without touching shareBitmap.
     */
    public void release()
    {
        setDissmissListener(null);
        context = null;
    }

    /**
     * 分享用的图片加载
     */
    private class ShareImageLoader implements Runnable
    {

        @Override
        public void run()
        {
            // Guards against release() having run before this task started.
            if (context == null)
            {
                return;
            }
            // Cleared first, so a share during the load sees null and falls back to loading the
            // image itself.
            shareBitmap = null;
            if (dataInfo != null)
            {
                if (dataInfo.getImageUrl() != null)
                {
                    try
                    {
                        // Either branch loads the document image; any exception from loading or
                        // from the cast falls back to the app logo.
                        if (((MainActivityHome) context).app.isAutoDownloadIcon())
                        {
                            shareBitmap = ImageLoaderFactory.createDefault()
                                    .loadBitmap(context, dataInfo.getImageUrl());
                        }
                        else
                        {
                            shareBitmap = ImageLoaderFactory.createDefault()
                                    .loadBitmap(context, dataInfo.getImageUrl());
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil2.logError(e.toString());
                        shareBitmap = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.app_logo);
                    }
                }
                else
                {
                    // A document with no image URL shares the app logo. If dataInfo is null,
                    // shareBitmap stays null.
                    shareBitmap = BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.app_logo);
                }
            }
        }
    }

    /**
     * Only swaps the context. The SDK clients and the popup built with the old context are kept.
     */
    public void setContext(Context context){
        this.context = context;
    }
    
    public Context getContext(){
        return this.context;
    }
    
    /**
     * Read when a share is tapped, so it can be set at any time before the click.
     */
    public void setSourceTag(String sourceTag)
    {
        this.sourceTag = sourceTag;
    }
    
    /**
     * The argument must be non-null, because its collected flag is read at once. A flag of 1 shows
     * the selected icon with the un-enshrine text; any other value shows the unselected icon with
     * the favorites text. Call this before setup() so initWeibo registers the circle source.
     */
    public void setCircleBean(CircleDynamicBean circleBean)
    {
        this.circleBean = circleBean;
        if(circleBean.getIsCollected() == 1)
        {
            collectionImage.setImageResource(R.drawable.share_collection_select);
            collectionText.setText(R.string.un_enshrine);
        }
        else
        {
            collectionImage.setImageResource(R.drawable.share_collection_unselect);
            collectionText.setText(R.string.setting_favorites_iv);
        }
    }
    
    /**
     * Only forward and collect clicks use this listener; set it before those clicks, or they only
     * close the popup.
     */
    public void stOnCircleOptListener(CircleDynamicCallback circleOptListener)
    {
        this.circleOptListener = circleOptListener;
    }
}
