/*
 * Runs the article-writing screen, with a title field and a rich-text body that can take links and
 * images. Images picked in another fragment come back through onFragmentResult, are inserted into
 * the editor and uploaded at once. The upload callbacks count successes and failures against the
 * batch size and post messages to uiHandler. Pressing next checks those counts and does one of
 * three things: opens the preview, shows the failure dialog, or shows a waiting popup that the
 * handler later closes. buildArticleBean turns the editor contents into HTML, swapping local image
 * paths for uploaded URLs matched by file name.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.album.PickOrTakeImageActivity;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.ArtcicleBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.ImageBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.ImageListBean;
import com.huawei.hwebgappstore.control.core.circlesocial.upload.ImageUploader;
import com.huawei.hwebgappstore.control.core.circlesocial.upload.UploadListener;
import com.huawei.hwebgappstore.control.core.circlesocial.util.CircleTextUtil;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishBottom;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishTitle;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.xrichtext.EditTextFocusListener;
import com.huawei.hwebgappstore.view.xrichtext.RichTextEditor;
import com.huawei.hwebgappstore.view.xrichtext.RichTextItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 文章发布页面,填写 title content link pictures
 */

public class ArticlePublishFillFragment extends BaseSwipeBackFragment implements TextWatcher, View.OnClickListener {

    /**
     * Set in onAttach and cast to Activity and MainActivityHome throughout, so the host activity
     * must be a MainActivityHome.
     */
    private Context context;
    private ViewCirclePublishBottom bottomView;
    private ViewCirclePublishTitle titleView;
    /**
     * Filled from ViewUtil.getUploadLocations; it is read only when it has exactly two entries,
     * with index 0 as the temp location and index 1 as the final one.
     */
    private String[] locations;
    private EditText titleEdit;
    private RichTextEditor contentEditor;
    /**
     * Copied from locations when a batch is uploaded and passed on in the article bean;
     * finalLocation also prefixes every uploaded image URL.
     */
    private String tempLocation, finalLocation;
    private View popupView;
    private PopupWindow progressPopup;
    private BaseDialog failDialog;
    /**
     * Only ever added to, so images from earlier batches can still be matched by name when the
     * HTML is built.
     */
    private List<ImageBean> uploadedImages = new ArrayList<>(15);
    /**
     * Both counts start at zero, so pressing next before any image is picked goes straight to the
     * preview.
     */
    private int totalPicCount = 0, uploadedCount = 0;
    private List<String> failedImages = new ArrayList<>(15);
    /**
     * True only while the waiting popup is up after next was pressed; a 1001 message opens the
     * preview only then, so a batch finishing in the background does not leave the screen.
     */
    private boolean popupShowing = false;
    /**
     * Rebuilt on every buildArticleBean call and filled by resolveImageUrl with each matched
     * uploaded image, in document order.
     */
    private List<ImageBean> selectedImages;
    /**
     * Cover for the article: reset before the HTML is built, then set to the local path of the
     * first image that has an uploaded match.
     */
    private String firstImageUrl;
    private View rootView;

    // 1001: 全部上传成功, 1002: 上传结束但有失败
    private Handler uiHandler = new Handler() {

        // Message 1002 dismisses the popup and shows the failure dialog whether or not next was
        // pressed, unlike 1001.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1001 == msg.what) {
                if (popupShowing) {
                    progressPopup.dismiss();
                    popupShowing = false;
                    openPreview();
                }
            } else if (1002 == msg.what) {
                progressPopup.dismiss();
                popupShowing = false;
                showUploadFailedDialog();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for later casts; initData and the listeners need it before they run.
        this.context = activity;
    }

    @Override
    public void initView() {
        titleEdit = rootView.findViewById(R.id.et_title);
        contentEditor = rootView.findViewById(R.id.et_content);
        titleView = rootView.findViewById(R.id.layout_title);
        titleView.setLeftText(getString(R.string.cancel));
        titleView.setCenterText(getString(R.string.circle_publish_article_edit));
        titleView.setRightText(getString(R.string.circle_publish_article_next));
        // Kept disabled until onTextChanged sees text in both the title and the body.
        titleView.setRightBtnAble(false);
        bottomView = rootView.findViewById(R.id.layout_bottom);
        bottomView.setAitBtnAble(false);
        bottomView.setTopicBtnAble(false);
    }

    @Override
    public void initData() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Creates progressPopup, which the dismiss listener, onPublishClick, the handler and
        // onDestroy all use.
        initPopup();
        locations = ViewUtil.getUploadLocations();
        setBottomBtnsDefault();
        // Targets the edit box that already has focus; boxes created later are handed over in
        // onFocus.
        bottomView.setEditText(contentEditor.getLastFocusEdit());
        contentEditor.setOnEditFocusListener(new EditTextFocusListener() {
            @Override
            public void onFocus(EditText edit) {
                setBottomBtnsDefault();
                bottomView.setEditText(edit);
                // Removing first keeps a box that regains focus from holding the same watcher
                // twice and firing it twice per change.
                edit.removeTextChangedListener(ArticlePublishFillFragment.this);
                edit.addTextChangedListener(ArticlePublishFillFragment.this);
            }
        });
    }

    /**
     * Default state for the body: pictures, expressions and links allowed, while the ait and topic
     * buttons stay off.
     */
    private void setBottomBtnsDefault() {
        bottomView.setAitBtnAble(false);
        bottomView.setTopicBtnAble(false);
        bottomView.setPicBtnAble(true);
        bottomView.setExpressionBtnAble(true);
        bottomView.setLinkBtnAble(true);
    }

    @Override
    public void initListener() {
        progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.8 dimming from onPublishClick; clearing the flag stops a later 1001
                // from opening the preview.
                ViewUtil.setBackgroundAlpha(context, 1f);
                popupShowing = false;
            }
        });
        titleView.setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivityHome) context).resetFragment();
                onPublishClick(v);
            }
        });
        titleView.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArticlePublishFillFragment.this.getSupportActivity().finishCurrentFragment();
            }
        });
        bottomView.setPicOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches the bottom bar back to keyboard mode before the picker fragment is
                // added.
                bottomView.switchToKeyboard();
                pickImage();
            }
        });

        bindListeners();
    }

    private void bindListeners() {

        bottomView.setLinkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.switchToKeyboard();
                AddLinkFragment addLinkFragment = new AddLinkFragment();
                ((MainActivityHome) context).addFragment(addLinkFragment, "AddLinkFragment");
            }
        });

        // Connects the expression button to whichever edit box bottomView currently targets.
        bottomView.bindExpressionButton();
        titleEdit.addTextChangedListener(this);

        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Disables every bottom button while the title has focus, so images, links and
                // expressions can only go into the body.
                if (hasFocus) {
                    bottomView.setPicBtnAble(false);
                    bottomView.setAitBtnAble(false);
                    bottomView.setTopicBtnAble(false);
                    bottomView.setExpressionBtnAble(false);
                    bottomView.setLinkBtnAble(false);
                } else {
                    setBottomBtnsDefault();
                }
            }
        });

        // The edit box focused at setup gets this watcher here; boxes created later by inserting
        // an image get it when they gain focus.
        contentEditor.getLastFocusEdit().addTextChangedListener(this);
        // Replaces any filters the title had with the character filter alone.
        titleEdit.setFilters(new InputFilter[]{pictureFilter});
    }

    /**
     * Example with a batch of 3: 3 uploaded opens the preview; 2 uploaded and 1 failed shows the
     * dialog; 1 uploaded and 0 failed shows the waiting popup.
     */
    private void onPublishClick(View v) {
        if (uploadedCount == totalPicCount) {//已经全部上传完毕
            progressPopup.dismiss();
            popupShowing = false;
            openPreview();
        } else {
            if (failedImages.size() + uploadedCount == totalPicCount && failedImages.size() > 0) {//上传结束,有失败的图片
                progressPopup.dismiss();
                popupShowing = false;
                showUploadFailedDialog();
            } else {//仍在上传,等待完成
                // Dismissing first means showAtLocation is never called on a window that is
                // already showing.
                progressPopup.dismiss();
                // Set to true so the 1001 message from the last successful upload opens the
                // preview.
                popupShowing = true;
                ViewUtil.setBackgroundAlpha(context, 0.8f);
                progressPopup.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
            }
        }
    }

    private void openPreview() {
        ArticleEditPreFragment articleEditPreFragment = new ArticleEditPreFragment();
        Bundle bundle = new Bundle();
        // The key "artcicleBean" must match the one ArticleEditPreFragment reads.
        bundle.putSerializable("artcicleBean", buildArticleBean());
        articleEditPreFragment.setArguments(bundle);
        ((MainActivityHome) context).addFragment(articleEditPreFragment,
                "ArticleEditPreFragment");
    }

    private void initPopup() {
        popupView = LayoutInflater.from(context).inflate(
                R.layout.publish_wait_uploadfile_view, null);
        // A full-screen popup that takes touches but not focus, and ignores outside touches, so it
        // covers the screen while the upload finishes.
        progressPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        progressPopup.setTouchable(true);
        progressPopup.setFocusable(false);
        progressPopup.setBackgroundDrawable(new BitmapDrawable());
        progressPopup.setOutsideTouchable(false);
    }

    private ArtcicleBean buildArticleBean() {
        // Order matters: the list and firstImageUrl are reset before buildContentHtml fills them,
        // and the cover is set only after it returns.
        selectedImages = new ArrayList<>(15);
        ArtcicleBean artcicleBean = new ArtcicleBean();
        artcicleBean.setTitle(titleEdit.getText().toString());
        firstImageUrl = "";
        artcicleBean.setMessage(buildContentHtml());
        artcicleBean.setLinkList(CircleTextUtil.takePendingLinks());
        artcicleBean.setImageList(selectedImages);
        artcicleBean.setFinalLocation(finalLocation);
        artcicleBean.setTempLocation(tempLocation);
        artcicleBean.setCoverPath(firstImageUrl);

        return artcicleBean;
    }

    private String buildContentHtml() {
        List<RichTextItem> dataList = contentEditor.getEditData();
        StringBuilder buffer = new StringBuilder();
        // Each item is either text, converted with CircleTextUtil.toHtml, or an image, which
        // becomes an img tag holding the uploaded URL when one matches and the local path when
        // none does.
        for (RichTextItem item : dataList) {
            if (item.getInputText() != null) {
                buffer.append(CircleTextUtil.toHtml(item.getInputText(), 0, "1"));
            } else if (item.getImagePath() != null) {
                String temp = resolveImageUrl(item.getImagePath());
                if (temp == null || temp.equals("")) {
                    buffer.append("<img src=\"").append(item.getImagePath()).append(
                            "\"/>");
                } else {
                    // Only an image with an uploaded match can become the cover; unmatched images
                    // are skipped here.
                    if (TextUtils.isEmpty(firstImageUrl))
                        firstImageUrl = item.getImagePath();
                    buffer.append("<img src=\"").append(temp).append("\"/>");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Matches on file name only, so /a/x.jpg and /b/x.jpg both resolve to the first uploaded bean
     * named x.jpg. Each match appends the bean to selectedImages, so an image placed twice is
     * added twice.
     */
    private String resolveImageUrl(String item) {
        File theFile = new File(item);
        String name = theFile.getName();
        for (ImageBean bean : uploadedImages) {
            if (bean.getOriName().equals(name)) {
                selectedImages.add(bean);
                return bean.getPath();
            }
        }
        // When nothing matches, an empty string is returned so the caller falls back to the
        // local path.
        return "";
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // A result without a bundle is ignored for every result code.
        if (data == null) {
            return;
        } else {
            // Result code 1 carries a link name and address, which are inserted into the editor as
            // link text.
            if (1 == resultCode) {
                contentEditor.insertLinkText(data.getString("http_name"),
                        data.getString("http_add"), "2", false);
            } else if (4 == resultCode) {
                // Result code 4 carries the picked paths: each is inserted at the editor's width,
                // then the whole list is uploaded as a new batch. A missing or mistyped list
                // throws here and is only logged.
                try {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> picList = (ArrayList<String>) data
                            .getSerializable("picklist");
                    for (String picPath : picList) {
                        contentEditor.insertImage(picPath, contentEditor.getMeasuredWidth());
                    }
                    uploadImages(picList);
                } catch (Exception e) {
                    LogUtil2.error(e.getMessage());
                }
            } else if (1001 == resultCode) {
                // Result code 1001 closes this fragment only when isFinish is true.
                boolean isFinish = data.getBoolean("isFinish", false);
                if (isFinish) {
                    getSupportActivity().finishCurrentFragment();
                }
            }
        }
    }

    private void uploadImages(List<String> pictures) {
        // The total is replaced by the size of this batch and uploadedCount is reset, so both
        // counts refer to this batch only.
        totalPicCount = pictures.size();
        uploadedCount = 0;
        failedImages.clear();
        Map<String, String> params = new HashMap<>(15);
        params.put("interfaceVersion", "3.0.0.002");
        params.put("type", "0");
        // The language index is sent as a decimal string.
        params.put("language", SCTApplication.getLanguageIndex() + "");
        params.put("appType", "0");
        params.put("w3Account", ViewUtil.getW3Account(context));
        // Empty entries are skipped, so finalLocation and tempLocation keep their previous values
        // in that case.
        if (locations != null && locations.length == 2) {
            if (!TextUtils.isEmpty(locations[1])) {
                params.put("finalLocation", locations[1]);
                finalLocation = locations[1];
            }
            if (!TextUtils.isEmpty(locations[0])) {
                tempLocation = locations[0];
                params.put("temLocation", locations[0]);
            }
        }

        // The listener is set before the upload starts, so no callback is missed.
        ImageUploader.setCallback(new UploadListener() {
            @Override
            public void onSuccess(JSONObject result, String path, String fileName) {
                // Parsed before counting, so uploadedImages already holds the URL when 1001 leads
                // to buildArticleBean.
                parseUploadResult(result, fileName);
                uploadedCount++;
                // With a batch of 3, only the third success posts 1001, and only if there were no
                // failures.
                if (uploadedCount == totalPicCount) {
                    uiHandler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onError(String msg, String path) {
                // Once failures plus successes reach the total, 1002 is posted; for example, 2
                // successes and 1 failure out of 3 posts 1002 and never 1001.
                failedImages.add(path);
                if (failedImages.size() + uploadedCount == totalPicCount) {
                    uiHandler.sendEmptyMessage(1002);
                }
            }
        });
        ImageUploader.uploadImages(pictures, context, params);
    }

    private boolean isInputValid() {
        // The body check reads only the last focused edit box, not every text block in the editor.
        if (!TextUtils.isEmpty(titleEdit.getText().toString()) && !TextUtils.isEmpty(contentEditor.getLastFocusEdit().getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rejects the whole inserted chunk when any character is outside the allowed letters, digits,
     * CJK ideographs and listed punctuation; returning "" drops the insertion, while null keeps
     * it.
     */
    private InputFilter pictureFilter = new InputFilter() {
        Pattern pattern = Pattern
                .compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            // A paste such as "ab" followed by an emoji is rejected in full, because the emoji's
            // surrogate characters are outside the allowed set.
            if (matcher.find()) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.circle_pb_article_no), true);
                return "";
            }
            return null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored so initView can look up the views; the swipe-back wrapper is what is returned.
        rootView = inflater.inflate(R.layout.fragment_public_article_fill, null);
        return attachToSwipeBack(rootView);
    }

    public void pickImage() {
        // Example: with 3 images in the editor, the picker is opened with a limit of 10 - 3 = 7.
        if (contentEditor.getImageList().size() < 11) {
            PickOrTakeImageActivity pickOrTakeImageActivity = new PickOrTakeImageActivity();
            Bundle bundle = new Bundle();
            bundle.putInt("picNums", 10 - contentEditor.getImageList().size());
            pickOrTakeImageActivity.setArguments(bundle);
            ((MainActivityHome) context).addFragment(pickOrTakeImageActivity, "PickOrTakeImageActivity");
        } else {
            ToastUtil.showToast(context, getString(R.string.circle_publish_article_pic_maxnum), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * One watcher serves the title and every body box, so s may be either one's text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The next button is enabled here once both fields have text, and disabled again when the
        // title is cleared.
        if (isInputValid()) {
            titleView.setRightBtnAble(true);
        } else if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            titleView.setRightBtnAble(false);
        }

        // Only the title is capped. Setting the first 32 characters fires this watcher again, and
        // the 32-character text then passes; the cursor is moved back to the end.
        if (titleEdit.hasFocus() && !TextUtils.isEmpty(s) && s.length() > 32) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.circle_pb_article_title_max_num), true);
            titleEdit.setText(s.toString().substring(0, 32));
            titleEdit.requestFocus();
            titleEdit.setSelection(titleEdit.getText().length());
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed so the waiting popup cannot outlive the fragment.
        progressPopup.dismiss();
        popupShowing = false;
    }

    /**
     * The path argument receives the file name from onSuccess; with finalLocation "F/", oriName
     * "a.jpg" and path "x", the stored URL is "F/a.jpg?x".
     */
    private void parseUploadResult(JSONObject result, String path) {
        Gson gson = new Gson();
        ImageListBean bean = gson.fromJson(result.toString(),
                ImageListBean.class);
        if (!ListUtils.isEmpty(bean.getImages())) {
            for (ImageBean image : bean.getImages()) {
                image.setPath(finalLocation + image.getOriName() + "?"
                        + path);
            }
            uploadedImages.addAll(bean.getImages());
        }
    }

    /**
     * A new dialog is built on each call, with only an OK button, whose handler passes the failed
     * images to the editor.
     */
    private void showUploadFailedDialog() {
        failDialog = new BaseDialog((MainActivityHome) context);
        failDialog.createDialog();
        failDialog.setContent(context.getResources().getString(
                R.string.circle_upload_pic_failed));
        failDialog.hideCancelButton();
        failDialog.setOkButton(context.getResources().getString(
                R.string.confirm), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                failDialog.dismissDialog();
                resetPendingImages();
            }
        });
        failDialog.showDialog();
    }

    // 把上传失败的图片交给编辑框处理
    private void resetPendingImages() {
        // Hands the failed paths to the editor, enables next so the user can go on, and clears the
        // list for the next batch.
        contentEditor.handleFailedImages(failedImages);
        titleView.setRightBtnAble(true);
        failedImages.clear();
    }

}
