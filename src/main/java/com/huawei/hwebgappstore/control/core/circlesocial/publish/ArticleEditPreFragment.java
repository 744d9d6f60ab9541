/*
 * Lets the user finish a circle article before publishing it: it shows the title and cover carried
 * in from the previous page, lets them pick and upload a new cover, and add links, @ mentions,
 * #topics and a location to the body text. Results from child pages come back through
 * onFragmentResult by result code. Cover uploads run through ImageUploader and report to a
 * main-thread Handler. The success count, failure list and uploading flag decide whether the
 * publish button sends at once, waits behind a popup, or reports failure. publishArticle turns the
 * editor text, the gathered link, mention and topic lists, the images and the location into one
 * JSON request; its response comes back through onSuccess2.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.upload.ImageUploader;
import com.huawei.hwebgappstore.control.core.circlesocial.upload.UploadListener;
import com.huawei.hwebgappstore.control.core.circlesocial.album.AlbumUtils;
import com.huawei.hwebgappstore.control.core.circlesocial.album.PickOrTakeImageActivity;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.ArtcicleBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.ImageBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.ImageListBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.LinkBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.util.CircleTextUtil;
import com.huawei.hwebgappstore.control.core.circlesocial.view.PublishTagView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishBottom;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishTitle;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;
import com.huawei.hwebgappstore.view.xrichtext.EditTextFocusListener;
import com.huawei.hwebgappstore.view.xrichtext.RichTextEditor;
import com.huawei.hwebgappstore.view.xrichtext.RichTextItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the publish step of the article flow; it also handles cover-area clicks and
 * receives the submit response as a ResponseCallback.
 */
public class ArticleEditPreFragment extends BaseSwipeBackFragment  implements View.OnClickListener ,ResponseCallback {
    private View rootView;
    private Context context;
    private ViewCirclePublishTitle titleView;
    private ViewCirclePublishBottom bottomView;
    private PublishTagView locationTagView;
    private RichTextEditor contentEditor;
    private ArtcicleBean article;
    private ImageView coverImage;
    private TextView articleTitle;
    private RelativeLayout updateCoverLayout;
    /**
     * Image entries sent with the request, rebuilt in buildRequestLists with the cover entry
     * first; it is left out of the request when empty.
     */
    private JSONArray imgUrlList;
    /**
     * Upload location pair, taken from the article when it has values and overwritten from
     * locationArray when a cover upload starts; both are sent with the request.
     */
    private String finalLocation, tempLocation;
    /**
     * Cover image entry, built first from the article's first image and then replaced by each
     * image parsed from an upload response.
     */
    private JSONObject coverImageJson;
    private JSONArray topicIdList = new JSONArray();
    /**
     * Holds at most one place object; savePositionList swaps in a new array each time a location
     * result arrives.
     */
    private JSONArray positionList = new JSONArray();
    /**
     * Collects every image parsed from upload responses across all picks.
     */
    private List<ImageBean> imageBeans = new ArrayList<>(15);
    private PopupWindow uploadPopup;
    private View popupView;
    /**
     * True only while the user has pressed publish and is waiting behind the popup for uploads;
     * the handler publishes on success only when this is set.
     */
    private boolean uploading = false;
    /**
     * Size of the current pick, compared with uploadedImageCount and failedImagePaths to tell
     * done, failed and pending apart.
     */
    private int totalImageCount = 0;
    private int uploadedImageCount = 0;
    /**
     * Paths from the current pick that failed, filled by the handler or by the offline branch of
     * uploadImages.
     */
    private List<String> failedImagePaths = new ArrayList<>(15);
    private JSONArray linkedList, noticeList;
    /**
     * Two-slot location pair from ViewUtil: slot 0 feeds tempLocation and slot 1 feeds
     * finalLocation in uploadImages; any other length is ignored.
     */
    private String[] locationArray;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is kept as the context; later casts to MainActivityHome for showing
        // fragments and hiding the keyboard assume the host is that class.
        this.context = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_update_cover:
                // The expression panel is closed first, so it is not left open behind the picker.
                bottomView.hideExpressionPanelIfShown();
                openImagePicker();
                break;
        }
    }

    @Override
    public void initView() {
        titleView = (ViewCirclePublishTitle) rootView.findViewById(R.id.layout_title);
        titleView.setLeftText(getString(R.string.cancel));
        titleView.setCenterText(getString(R.string.circle_publish_article_edit));
        titleView.setRightText(getString(R.string.data_center_comment_publish));
        titleView.setRightBtnAble(true);

        bottomView = (ViewCirclePublishBottom)rootView.findViewById(R.id.layout_bottom);
        // The picture button in the bottom bar is turned off here; on this page images are added
        // only through the cover area.
        bottomView.setPicBtnAble(false);
        locationTagView = (PublishTagView)rootView.findViewById(R.id.layout_bottom_location);
        contentEditor = (RichTextEditor)rootView.findViewById(R.id.et_content);
        coverImage = (ImageView)rootView.findViewById(R.id.iv_cover);
        articleTitle = (TextView)rootView.findViewById(R.id.tv_article_title);
        updateCoverLayout = (RelativeLayout)rootView.findViewById(R.id.rl_update_cover);
    }

    @Override
    public void initData() {
        ((Activity)context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initPopupWindow();
        locationArray = ViewUtil.getUploadLocations();

        // When the arguments bundle is missing, getArguments returns null and the call throws; the
        // exception is logged and article stays null, so the title and cover are left as laid out.
        try {
            article = (ArtcicleBean) getArguments().getSerializable("artcicleBean");
        } catch (Exception e) {
            LogUtil2.error(e.getMessage());
        }

        if (null != article) {//显示文章标题和封面图片
            // Locations from the article are copied only when non-empty, so an empty value never
            // clears a value set elsewhere.
            if(!TextUtils.isEmpty(article.getFinalLocation())){
                finalLocation = article.getFinalLocation();
            }
            if(!TextUtils.isEmpty(article.getTempLocation())){
                tempLocation = article.getTempLocation();
            }
            articleTitle.setText(article.getTitle());
            // A picked cover is shown only when there is both a cover path and at least one image;
            // the first image then becomes the cover entry. Otherwise the default cover drawable
            // is shown.
            if (!TextUtils.isEmpty(article.getCoverPath()) && !ListUtils.isEmpty(article.getImageList())) {
                addCoverImageJson(article.getImageList().get(0));
                loadImageFile(new File(article.getCoverPath()), coverImage);
            } else {
                loadImageResource(R.drawable.ico_circle_article_public_default_cover, coverImage);
            }
        }

        //初始化编辑器数据
        bottomView.setEditText(contentEditor.getLastFocusEdit());
        // The bottom bar inserts into one EditText at a time; this listener keeps it pointed at
        // whichever editor field last got focus.
        contentEditor.setOnEditFocusListener(new EditTextFocusListener() {
            @Override
            public void onFocus(EditText editText) {
                bottomView.setEditText(editText);
            }
        });

        // The location tag starts as the grey default with plain background; handleLocationResult
        // and the clear listener switch between this state and the chosen-place state.
        locationTagView.setTagText(context.getResources().getString(R.string.location_default_text), true);
        locationTagView.getTagView().setImageResource(R.drawable.location_grey);
        locationTagView.setTagBackground(false);
    }

    @SuppressLint("InflateParams")
    private void initPopupWindow(){
        popupView = LayoutInflater.from(context).inflate(R.layout.publish_wait_uploadfile_view,null);
        uploadPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        uploadPopup.setTouchable(true);
        // Not focusable and not dismissed by outside touches, so the waiting popup stays until
        // code dismisses it while still letting the keyboard be hidden beneath it.
        uploadPopup.setFocusable(false);
        uploadPopup.setBackgroundDrawable(new BitmapDrawable());
        uploadPopup.setOutsideTouchable(false);
    }

    /**
     * Measures only the field that last had focus, as the HTML produced by CircleTextUtil.toHtml,
     * not as raw characters; the 2000 limit checks use this value.
     */
    private int getTextLength(){
        EditText currentEdit = contentEditor.getLastFocusEdit();
        Editable editableContent = currentEdit.getEditableText();
        return getSpannedLength(editableContent);
    }

    private int getSpannedLength(Spanned editableContent){
        // Empty or null text counts as 0 without calling toHtml.
        if (!TextUtils.isEmpty(editableContent)) {
            return CircleTextUtil.toHtml(editableContent, 0, "0").length();
        } else {
            return 0;
        }
    }

    @Override
    public void initListener() {
        updateCoverLayout.setOnClickListener(this);
        titleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivityHome)context).hideSoftInput();
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtil.show(context, R.string.setting_network_bad, true);
                } else {
                    // Three cases are decided from the counters. With no pick, both counts are 0
                    // and the article publishes at once. With one image picked and uploaded, 1 ==
                    // 1, so it publishes too. With one failed, 0 + 1 == 1 and the failure toast
                    // shows.
                    if (uploadedImageCount == totalImageCount) {//图片已全部上传成功
                        uploadPopup.dismiss();
                        uploading = false;
                        publishArticle();
                    } else {
                        // Every image has finished and at least one failed, so nothing is sent and
                        // the user is told the upload failed.
                        if (failedImagePaths.size() +uploadedImageCount == totalImageCount
                                && failedImagePaths.size() > 0) {
                            uploadPopup.dismiss();
                            uploading = false;
                            ToastUtil.show(context,context.getResources()
                                    .getString(R.string.circle_upload_pic_failed),true);
                        } else {
                            // Uploads are still running, so uploading is set and the popup is
                            // shown. The handler then publishes on message 1001 or closes the
                            // popup on 1002.
                            uploadPopup.dismiss();
                            uploading = true;
                            ViewUtil.setBackgroundAlpha(context, 0.8f);
                            uploadPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }
                }
            }
        });
        titleView.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel just pops this page; nothing is saved or sent.
                getSupportActivity().popBackFragment();
            }
        });

        bindLinkListeners();
    }

    private void bindLinkListeners() {
        bottomView.setLinkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//添加挂件输入界面
                bottomView.hideExpressionPanelIfShown();
                AddLinkFragment fragment = new AddLinkFragment();
                ((MainActivityHome)context).showFragment(fragment, "AddLinkFragment");
            }
        });
        bottomView.setAitOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchAitFragment fragment = new SearchAitFragment();
                getSupportActivity().pushFragment(fragment, "SearchAitFragment");
            }
        });
        bottomView.setTopicOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchTopicFragment fragment = new SearchTopicFragment();
                getSupportActivity().pushFragment(fragment, "SearchTopicFragment");
            }
        });
        bottomView.bindExpressionButton();

        locationTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationListFragment fragment = new LocationListFragment();
                getSupportActivity().pushFragment(fragment, "LocationListFragment");
            }
        });

        locationTagView.setClearViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing restores the same grey default state that initData sets up.
                // positionList is not touched here.
                locationTagView.setTagText(context.getResources().getString(
                        R.string.location_default_text), true);
                locationTagView.getTagView().setImageResource(R.drawable.location_grey);
                locationTagView.setTagBackground(false);
                locationTagView.setClearVisible(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_public_article_edit_pre, null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result without a bundle is ignored for every result code.
        if (data == null) {
            return;
        }

        switch (resultCode) {
            // Result codes pick the handler: 4 is a picked image list, 1 a link name and address,
            // 50 an @ user, 51 a topic and 52 a place.
            case 4://本地图片(相册、拍照)
                handlePicListResult(data);
                break;
            case 1:
                //判断当前字数+链接地址的字符数
                int length = getTextLength() + AlbumUtils.measureLinkLength(
                        data.getString("http_name"),data.getString("http_add"),
                        "2");
                // The text plus the measured link must stay under 2000. For example, with the
                // focused text measuring 1990 and a link measuring 15, the total is 2005, so the
                // toast shows and nothing is inserted.
                if(length < 2000){
                    contentEditor.insertLinkText(data.getString("http_name"), data.getString("http_add"),
                            "2", false);
                }else{
                    ToastUtil.show(context,context.getResources()
                            .getString(R.string.circle_pb_article_dynamic_max_num),true);
                }
                break;
            case 50://@
                handleAitResult(data);
                break;
            case 51://#
                handleTopicResult(data);
                break;
            case 52://定位
                handleLocationResult(data);
                break;
            default:
                break;
        }
    }

    private void handleAitResult(Bundle data){
        AitBean aitBean = null;
        try {
            // A missing or wrong-typed extra leaves aitBean null, and the method then does
            // nothing.
            aitBean = (AitBean)data.getSerializable("AitBean");
        } catch (Exception e) {
            LogUtil2.error(e.getMessage());
        }
        if (aitBean != null) {
            String nickName = "@" + aitBean.getUserName();
            //判断当前字数+@名字的字符数
            int length = getTextLength() + AlbumUtils.measureLinkLength(
                    nickName,aitBean.getUid(),
                    "3");
            if(length < 2000){
                // Type "3" marks a mention, with the uid as the link value; buildRequestLists
                // later turns these into noticeList entries.
                contentEditor.insertLinkText(nickName, aitBean.getUid(), "3", false);
            }else{
                ToastUtil.show(context,context.getResources()
                        .getString(R.string.circle_pb_article_dynamic_max_num),true);
            }
        }
    }

    private void handleTopicResult(Bundle data){
        TopicBean topicBean = null;
        try {
            topicBean = (TopicBean)data.getSerializable("TopicBean");
        } catch (Exception e) {
            LogUtil2.error(e.getMessage());
        }
        if (topicBean != null) {
            // The topic name is wrapped in # on both sides before it is measured and inserted as
            // type "4", whose id later goes into topicIdList.
            String topicName = "#" + topicBean.getName() + "#";
            //判断当前字数+话题名字的字符数
            int length = getTextLength() + AlbumUtils.measureLinkLength(
                    topicName,topicBean.getId(),
                    "4");
            if(length < 2000){
                contentEditor.insertLinkText(topicName, topicBean.getId(), "4", false);
            }else{
                ToastUtil.show(context,context.getResources()
                        .getString(R.string.circle_pb_article_dynamic_max_num),true);
            }
        }
    }

    private void handleLocationResult(Bundle data){
        PoiInfo poiInfo = data.getParcelable("poiInfo");
        // The position list is reset before the null check, so a result without a place clears any
        // saved position while the tag keeps its old look.
        savePositionList(poiInfo);
        if(null != poiInfo){
            locationTagView.setTagText(poiInfo.name, false);
            locationTagView.setTagBackground(true);
            locationTagView.getTagView().setImageResource(R.drawable.location_bule);
            locationTagView.setClearVisible(true);
        }
    }

    //选取图片后显示封面并上传
    private void handlePicListResult(Bundle data){
        try {
            // A missing list makes the loop throw NullPointerException, which is caught and
            // logged; in that case no upload starts.
            List<String> picList = (ArrayList<String>) data
                    .getSerializable("picklist");
            // Each path is loaded into the same cover view, so the last one picked stays visible;
            // the picker is opened with a limit of one.
            for(String path : picList){
                loadImageFile(new File(path), coverImage);
            }
            uploadImages(picList);
        } catch (Exception e) {
            LogUtil2.error(e.getMessage());
        }
    }

    private void savePositionList(PoiInfo poiInfo){
        // At most one place is kept. The coordinates are stored as one "latitude,longitude"
        // string.
        positionList = new JSONArray();
        if(null != poiInfo){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("locationName", poiInfo.name);
                jsonObject.put("locationDetail", poiInfo.location.latitude + "," + poiInfo.location.longitude);
                jsonObject.put("locationAddress", poiInfo.address);
                positionList.put(jsonObject);
            }catch (JSONException e){
                LogUtil2.error(e.getMessage());
            }
        }
    }

    /**
     * 打开图片选取器
     */
    public void openImagePicker() {
        PickOrTakeImageActivity fragment = new PickOrTakeImageActivity();
        Bundle bundel = new Bundle();
        // The picker is limited to one picture, which becomes the cover.
        bundel.putInt("picNums", 1);
        fragment.setArguments(bundel);
        ((MainActivityHome)context).showFragment(fragment, "PickOrTakeImageActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 通过File加载图片
     */
    private void loadImageFile(File file, ImageView imageView) {
        // Placeholder, error and fallback all use the same drawable. The image is center-cropped,
        // then given rounded corners with radius 8, and cached on disk.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.home_event_default)
                .error(R.drawable.home_event_default)
                .fallback(R.drawable.home_event_default).
                diskCacheStrategy(DiskCacheStrategy.ALL);
        options.transforms(new CenterCrop(), new RoundedCornersTransformation(context,8));
        ImageLoaderFactory.createDefault().loadImage(context, imageView, file,
                options, null);
    }

    /**
     * 通过资源加载图片
     */
    private void loadImageResource(int res, ImageView imageView) {
        // Same options as loadImageFile, so the default cover looks like a loaded one.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.home_event_default)
                .error(R.drawable.home_event_default)
                .fallback(R.drawable.home_event_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        options.transforms(new CenterCrop(), new RoundedCornersTransformation(context,8));
        ImageLoaderFactory.createDefault().loadImage(context, imageView,
                res, options, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //页面退出时，关闭上传提示
        uploadPopup.dismiss();
        uploading = false;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the fragment, where the views can be touched.
     */
    private Handler uploadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1001 == msg.what) {
                // If the user has not pressed publish yet, success is only counted; the publish
                // button's first branch then sends the article when pressed.
                if (uploading) {
                    uploadPopup.dismiss();
                    uploading = false;
                    publishArticle();
                }
            } else if (1002 == msg.what) {//上传图片失败
                // Any single failure closes the waiting popup and shows a toast, even if other
                // images of the pick are still uploading.
                uploadPopup.dismiss();
                uploading = false;
                // The failure is recorded so the publish button's failure branch can fire.
                failedImagePaths.add((String) msg.obj);
                ToastUtil.show(context,context.getResources()
                        .getString(R.string.circle_upload_pic_failed),true);
            }
        }
    };

    private void publishArticle(){
        // With no network only a toast shows. The request is not queued.
        if (NetworkUtils2.isNetworkAvailable(context)) {
            try {
                //获取发帖人工号
                String w3Account = ViewUtil.getW3Account(context);
                //动态内容
                String dynamic = buildDynamicText();
                //动态内链接挂件列表
                buildRequestLists();
                JSONObject params = new JSONObject();
                params.put("w3Account", w3Account);
                params.put("source", 1);
                params.put("dynamic", dynamic);
                // The image list is sent only when it has entries, while the other lists are
                // always sent, possibly empty.
                if(null != imgUrlList && imgUrlList.length() > 0){
                    params.put("imgUrlList", imgUrlList);
                }
                params.put("positionList", positionList);
                // The article's message, title and link and image lists come from the bean passed
                // in; only JSONException is caught here.
                params.put("message", article.getMessage());
                params.put("temLocation", tempLocation);
                params.put("finalLocation", finalLocation);
                params.put("linkedList", linkedList);
                params.put("noticeList", noticeList);
                //话题id获取
                params.put("topicId", topicIdList);
                params.put("language", SCTApplication.getLanguageIndex());
                params.put("interfaceVersion", "3.0.0.002");//协议版本号
                params.put("title",article.getTitle());
                params.put("appType", "0");

                // The whole parameter object goes as one string under the "requestParamaters" key.
                // The request id 1000 is matched in onSuccess2.
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("requestParamaters", params.toString());
                new NetworkRequest("group/message/submit", this, context,
                        1000, true)
                        .sendRequest(map);
            } catch (JSONException e) {
                LogUtil2.error("yx->"+e.getMessage());
            }
        } else {
            ToastUtil.show(context,context.getResources()
                    .getString(R.string.setting_network_bad));
        }
    }

    private void buildRequestLists(){
        // The notice, link, topic and image lists are rebuilt on every publish, so a retry does
        // not duplicate their entries.
        noticeList = new JSONArray();
        linkedList = new JSONArray();
        topicIdList = new JSONArray();
        imgUrlList = new JSONArray();

        // Link beans are read from CircleTextUtil, presumably filled by the toHtml call in
        // buildDynamicText. For that reason publishArticle builds the text before calling this
        // method.
        List<LinkBean> linkBeanList = CircleTextUtil.takePendingLinks();
        try{
            for(LinkBean item : linkBeanList){
                // The type strings follow what the insert calls use: "2" for links, "3" for @
                // mentions and "4" for topics. Any other type is skipped.
                if("2".equals(item.getType())){
                    JSONObject linkObj = new JSONObject();
                    linkObj.put("linkName", item.getLinkName());
                    linkObj.put("linkUrl", item.getLinkUrl());
                    linkObj.put("type", item.getType());
                    linkObj.put("belongType", item.getBelongType());
                    linkedList.put(linkObj);
                }else if("4".equals(item.getType())){
                    topicIdList.put(item.getLinkUrl());
                }else if("3".equals(item.getType())){
                    JSONObject aitObj = new JSONObject();
                    aitObj.put("nickName", item.getLinkName());
                    aitObj.put("noticeId", item.getLinkUrl());
                    aitObj.put("belongType", item.getBelongType());
                    noticeList.put(aitObj);
                }
            }

            //添加文章中的链接
            for(LinkBean item : article.getLinkList()){
                JSONObject linkObj = new JSONObject();
                linkObj.put("linkName", item.getLinkName());
                linkObj.put("linkUrl", item.getLinkUrl());
                linkObj.put("type", item.getType());
                linkObj.put("belongType", item.getBelongType());
                linkedList.put(linkObj);
            }

            //添加封面图片
            if(coverImageJson!=null){
                imgUrlList.put(coverImageJson);
            }

            //添加文章图片
            for(ImageBean item : article.getImageList()){
                JSONObject imgObj = new JSONObject();
                imgObj.put("oriName", item.getOriName());
                imgObj.put("breName", item.getBreName());
                imgObj.put("fileSize", item.getFileSize());
                imgUrlList.put(imgObj);
            }
        }catch(JSONException e){
            LogUtil2.error(e.getMessage());
        }
    }

    private void addCoverImageJson(ImageBean imageBean){
        try {
            // A new object is built each time, so the cover is whichever image was passed last.
            // Its index "0" marks it as the first image.
            coverImageJson = new JSONObject();
            coverImageJson.put("oriName", imageBean.getOriName());
            coverImageJson.put("breName", imageBean.getBreName());
            coverImageJson.put("fileSize", imageBean.getFileSize());
            coverImageJson.put("index","0");
        } catch (JSONException e) {
            LogUtil2.error(e.getMessage());
        }
    }

    //构造动态正文
    private String buildDynamicText(){
        // Only items that have input text are kept. Each one is converted to HTML by toHtml, and
        // the pieces are joined with no separator.
        List<RichTextItem> editList = contentEditor.getEditData();
        StringBuilder textBuilder = new StringBuilder();
        for(RichTextItem richTextItem:editList){
            if(richTextItem.getInputText() != null){
                textBuilder.append(CircleTextUtil.toHtml(richTextItem.getInputText(), 0, "0"));
            }
        }
        return textBuilder.toString();
    }

    @Override
    public void onSuccess2(JSONObject response, int what) {
        switch (what){
            case 1000://发送消息
                // Only resultCode 200 counts as success. The previous page then gets result 1001
                // with isFinish set, and this page closes; any other code only shows the error
                // toast.
                if(200 == response.optInt("resultCode")){
                    ToastUtil.show(context,
                            context.getResources().getString(R.string.publish_new_dynamic_ok), true);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFinish", true);
                    this.setFragmentResult(1001, bundle);
                    getSupportActivity().popBackFragment();
                }else{
                    ToastUtil.show(context,
                            context.getResources().getString(R.string.publish_new_dynamic_error), true);
                }
                break;
        }
    }

    @Override
    public void onError2(Throwable t, int what) {

    }

    private void uploadImages(List<String> paths){
        // The total and success count are reset for each new pick, and old failures are cleared so
        // the publish check compares against this batch only.
        this.totalImageCount = paths.size();
        this.uploadedImageCount = 0;
        failedImagePaths.clear();

        if (NetworkUtils2.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<String, String>(15);
            map.put("interfaceVersion", "3.0.0.002");//协议版本号
            map.put("type","0");
            map.put("language", SCTApplication.getLanguageIndex()+"");
            map.put("appType","0");
            map.put("w3Account",ViewUtil.getW3Account(context));
            // When the pair has both slots, each non-empty slot goes into the upload request and
            // also updates the field later sent with the article.
            if(null != locationArray && locationArray.length == 2){
                if(!TextUtils.isEmpty(locationArray[1])){
                    map.put("finalLocation", locationArray[1]);
                    finalLocation = locationArray[1];
                }
                if(!TextUtils.isEmpty(locationArray[0])){
                    map.put("temLocation", locationArray[0]);
                    tempLocation = locationArray[0];
                }
            }

            // The listener is set before the upload starts, so a picture that fails at once is
            // reported here and not to an earlier page's listener.
            ImageUploader.setCallback(new UploadListener() {
                @Override
                public void onSuccess(JSONObject response, String path, String url) {
                    // The response is parsed before counting, so coverImageJson already holds the
                    // new image by the time a publish can start.
                    parseUploadedImage(response);

                    // The counter is reset with totalImageCount at the start of each pick.
                    uploadedImageCount++;

                    // The handler is signalled only when the last image succeeds while the user
                    // waits. If the user has not pressed publish yet, the button's first branch
                    // handles it later.
                    if (uploadedImageCount == totalImageCount && uploading){
                        uploadHandler.sendEmptyMessage(1001);
                    }
                }

                @Override
                public void onError(String errMessage, String imagePath) {
                    // The failed path is passed to the handler, which records it in
                    // failedImagePaths and shows the failure toast.
                    uploadHandler.obtainMessage(1002, imagePath).sendToTarget();
                }
            });
            ImageUploader.uploadImages(paths, context, map);
        } else {
            // Offline, every path is marked failed at once. For one image, failed 1 + uploaded 0
            // equals total 1, so the publish button shows the failure toast.
            failedImagePaths.addAll(paths);
            uploadPopup.dismiss();
            uploading = false;
            ToastUtil.show(context,context.getResources()
                    .getString(R.string.setting_network_bad));
        }
    }

    /**
     * Every image in the response gets a full path of finalLocation plus its original name and
     * becomes the cover entry in turn, so the last one wins. All of them are kept in imageBeans.
     */
    private void parseUploadedImage(JSONObject json){
        Gson gson = new Gson();
        ImageListBean imageListBean = gson.fromJson(json.toString(), ImageListBean.class);
        if(!ListUtils.isEmpty(imageListBean.getImages())){
            for(ImageBean item:imageListBean.getImages()){
                item.setFullPath(finalLocation + item.getOriName());
                addCoverImageJson(item);
            }
            imageBeans.addAll(imageListBean.getImages());
        }
    }

}
