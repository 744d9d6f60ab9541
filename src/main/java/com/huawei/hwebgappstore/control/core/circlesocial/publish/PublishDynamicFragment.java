/*
 * Composes a new circle post, or a forward of an existing one, and submits it as one JSON request.
 * Arguments pick the mode and may carry a forwarded post and preselected pictures; initData reads
 * them, then initListener wires the title bar, bottom bar and editor. Chosen pictures upload at
 * once, and the upload callbacks keep uploadingPaths, failedPaths and imageJsonMap current, so a
 * publish tapped mid-upload waits behind a popup and fires after the last one. Results from the
 * link, picture, mention, topic and location screens come back through onFragmentResult, and
 * submitPublish turns editor text and spans into the request arrays.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.search.core.PoiInfo;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.album.PickOrTakeImageActivity;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.LinkBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.upload.ImageUploader;
import com.huawei.hwebgappstore.control.core.circlesocial.upload.UploadListener;
import com.huawei.hwebgappstore.control.core.circlesocial.util.CircleTextUtil;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ArbitraryCornersImageView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.NineMiyagiImageView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.PublishTagView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishBottom;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishTitle;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.xrichtext.EditTextFocusListener;
import com.huawei.hwebgappstore.view.xrichtext.RichTextEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the response callback for the publish request, which uses operate code 1000, and as
 * the listener for the picture grid's click and delete events.
 */
public class PublishDynamicFragment extends BaseSwipeBackFragment implements ResponseCallback, NineMiyagiImageView
        .ImageActionListener {

    /**
     * Rich text editor holding the typed text together with inserted mention, topic and link
     * spans; initData sets its span limits.
     */
    private RichTextEditor editor;
    private NineMiyagiImageView imageGrid;
    private InputMethodManager inputMethodManager;
    private List<NineImgBean> imageBeans;
    private View rootView;
    // the fragment's arguments

    private String recordId;
    /**
     * forwardBean is the post being forwarded; originalBean is the post that forwardBean itself
     * forwards, or null when forwardBean is an original post.
     */
    private CircleDynamicBean forwardBean, originalBean;
    /**
     * Selects forward mode: the forwarded-post preview is shown, location and the picture button
     * are hidden, and publishing depends only on forwardBean being present.
     */
    private boolean isForward;
    private RelativeLayout forwardLayout;
    private ArbitraryCornersImageView forwardImage;
    private TextView forwardTitle, forwardBody;
    private ViewCirclePublishTitle titleView;
    private EditText contentEdit;
    /**
     * Server image descriptors keyed by local file path, filled by storeImageInfo as uploads
     * succeed and read back in picList order by buildImageList.
     */
    private Map<String, JSONObject> imageJsonMap;
    // 已上传图片的本地路径
    private List<String> uploadedPaths;
    //    图片选择结果的路径列表
    private List<String> picList;
    private View waitView;
    //等待上传图片弹框
    private PopupWindow uploadPopup;
    /**
     * Local paths whose upload has started but not yet reported back; a publish tap while this is
     * non-empty shows the wait popup instead of submitting.
     */
    private List<String> uploadingPaths = new ArrayList<>(15);
    /**
     * Paths whose upload failed, kept until the failure dialog removes them from picList and
     * clears this list.
     */
    private List<String> failedPaths = new ArrayList<>(15);
    /**
     * True while the wait popup is up because the user asked to publish; the dismiss listener
     * clears it, so closing the popup with an outside tap cancels the automatic submit.
     */
    private boolean popupShowing = false;
    private Context context;
    private ViewCirclePublishBottom bottomBar;
    private NetworkRequest request;
    private LinearLayout locationLayout;
    /**
     * Location pair from ViewUtil.getUploadLocations, sent both with picture uploads and in the
     * publish request; both values stay null in forward mode.
     */
    private String temLocation;
    private String finalLocation;
    private PublishTagView locationView;
    /**
     * Length of the parsed text from CircleTextUtil.toHtml, not the raw EditText length. Both
     * the 1000 limit and the warning toast compare against it.
     */
    private int contentLength = 0;
    private RelativeLayout inputLayout;
    /**
     * Set while the over-length toast is throttled; a delayed task clears it 1000 ms later.
     */
    private boolean maxLengthWarned;
    private List<TopicBean> topicBeans;
    /**
     * These arrays are rebuilt on each submit, so a second submit on the same screen sends only
     * the current entries.
     */
    private JSONArray topicIds = new JSONArray();
    private JSONArray imgUrlList = new JSONArray();
    private JSONArray positionList = new JSONArray();
    private JSONArray noticeList = new JSONArray();
    private JSONArray linkedList = new JSONArray();
    /**
     * Caps handed to the editor: at most 3 links, 15 mentions and 3 topics per post.
     */
    private int maxLinkSize = 3;
    private int maxAitSize = 15;
    private int maxTopicSize = 3;
    private BaseDialog errorDialog;
    private String dynamicText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept because initView and initData look up every child view through
        // it.
        rootView = inflater.inflate(R.layout.publish_a_dynamic_fragment, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        imageGrid = rootView.findViewById(R.id.nine_miyagi_image_views);
        locationLayout = rootView.findViewById(R.id.publish_location_ll);
        locationView = rootView.findViewById(R.id.publish_location_view);
        inputLayout = rootView.findViewById(R.id.rl_input_layout);
        editor = rootView.findViewById(R.id.et_content);
        titleView = rootView.findViewById(R.id.common_topbar);
        bottomBar = rootView.findViewById(R.id.publish_dynamic_bottom_bar);
        forwardLayout = rootView.findViewById(R.id.rl_forward_dynamic);
        forwardImage = rootView.findViewById(R.id.forward_dynamic_image);
        forwardTitle = rootView.findViewById(R.id.forward_dynamic_title);
        forwardBody = rootView.findViewById(R.id.forward_dynamic_body);
    }

    /**
     * Runs after initView, and the order of the calls inside matters: initImageGrid creates
     * picList and imageBeans, which loadArguments fills; setupModeViews needs the mode flag and
     * pictures already loaded to lay out the screen and start uploads; initForwardView then needs
     * forwardBean and originalBean.
     */
    @Override
    public void initData() {
        uploadedPaths = new ArrayList<>(15);
        imageJsonMap = new HashMap<>(15);
        inputMethodManager = (InputMethodManager) (rootView.getContext()).getSystemService(Context
                .INPUT_METHOD_SERVICE);

        // The text watcher, focus and selection calls in this class all act on this first edit
        // field; later focus changes only retarget the bottom bar.
        contentEdit = editor.getLastFocusEdit();
        editor.setMaxLinkSize(maxLinkSize);
        editor.setMaxAitSize(maxAitSize);
        editor.setMaxTopicSize(maxTopicSize);

        titleView.setCenterText(context.getResources().getString(R.string.forward_dynamic_title));
        titleView.setLeftText(context.getResources().getString(R.string.cancel));
        titleView.setRightText(context.getResources().getString(R.string.publish_new_dynamic));
        titleView.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPublish();
            }
        });
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN);

        // 初始化导图区
        initImageGrid();
        // 读取参数
        loadArguments();
        // 模式性UI设置
        setupModeViews();
        // 转发视图初始化
        initForwardView();
        // 初始化等待上传弹框
        initUploadPopup();

        topicBeans = new ArrayList<>(15);
        locationView.setTagText(context.getResources().getString(R.string.location_default_text), true);
        locationView.getTagView().setImageResource(R.drawable.location_grey);
        locationView.setTagBackground(false);
        // The bottom bar inserts into whichever edit field has focus, and the focus listener below
        // keeps it pointed at the current one.
        bottomBar.setEditText(editor.getLastFocusEdit());
        editor.setOnEditFocusListener(new EditTextFocusListener() {
            @Override
            public void onFocus(EditText focusEdit) {
                bottomBar.setEditText(focusEdit);
            }
        });
    }

    /**
     * Builds the popup shown while uploads are outstanding at publish time; a background drawable
     * is set together with outside-touchable so a tap outside dismisses it.
     */
    private void initUploadPopup() {
        waitView = LayoutInflater.from(context).inflate(R.layout.publish_wait_uploadfile_view, null);
        uploadPopup = new PopupWindow(waitView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        uploadPopup.setTouchable(true);
        uploadPopup.setFocusable(true);
        uploadPopup.setBackgroundDrawable(new BitmapDrawable());
        uploadPopup.setOutsideTouchable(true);
    }

    /**
     * Reads the mode flag, the forwarded post and the preselected "picklist" paths. A missing
     * bundle leaves new-post mode with no pictures, and a failed cast is logged and treated as
     * absent.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        isForward = bundle.getBoolean("isForward", false);

        try {
            forwardBean = (CircleDynamicBean) bundle.getSerializable("forwardBean");
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

        // recordId becomes the parentId of the publish request; it stays null when nothing is
        // forwarded.
        if (forwardBean != null) {
            recordId = forwardBean.getRecordId();
            originalBean = forwardBean.getForwardBean();
        }
        ArrayList<String> imgUrls = null;

        try {
            imgUrls = (ArrayList<String>) bundle.getSerializable("picklist");
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

        // Only the lists are filled here; uploads for these paths start later in setupModeViews,
        // and only in new-post mode.
        if (imgUrls != null) {
            picList.clear();
            picList.addAll(imgUrls);
            imageBeans.clear();
            imageBeans.addAll(toImageBeans(imgUrls));
            updatePublishEnabled();
        }
    }

    /**
     * Wraps each local path as a grid item that uses the same path for the original and the
     * thumbnail, keeping the input order.
     */
    private List<NineImgBean> toImageBeans(List<String> pics) {
        List<NineImgBean> result = new ArrayList<>(1);
        for (String src : pics) {
            NineImgBean bean = new NineImgBean();
            bean.setOriginalUrl(src);
            bean.setSmallUrl(src);
            result.add(bean);
        }
        return result;
    }

    /**
     * Switches the layout between forward mode and new-post mode and sets the location pair for
     * the chosen mode.
     */
    private void setupModeViews() {
        if (isForward) {
            forwardLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);
            bottomBar.setPicBtnAble(false);
            titleView.setCenterText(context.getResources().getString(R.string.forward_dynamic_title));
            temLocation = null;
            finalLocation = null;
        } else {
            forwardLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
            bottomBar.setPicBtnAble(true);
            imageGrid.setDatas(imageBeans);
            titleView.setCenterText(context.getResources().getString(R.string.new_dynamic_title));
            // The location pair must be set before startUpload below, which copies each non-empty
            // value into the upload request.
            String location[] = ViewUtil.getUploadLocations();
            temLocation = location[0];
            finalLocation = location[1];
            if (!ListUtils.isEmpty(picList)) {
                startUpload(picList);
            }
        }
    }

    /**
     * Creates the picture lists before anything reads them; isForward is still false at this
     * point, so the publish button follows text and pictures only.
     */
    private void initImageGrid() {
        picList = new ArrayList<>(15);
        imageBeans = new ArrayList<>(15);
        updatePublishEnabled();
        imageGrid.setRadius(DensityUtil2.dp2px(context, 8f));
        imageGrid.setDatas(imageBeans);
        imageGrid.setShowDelete(true);
    }

    /**
     * Fills the forwarded-post preview. When forwardBean is itself a forward, the preview shows
     * originalBean and forwardBean's text goes into the editor, so a chain of forwards keeps the
     * intermediate comment.
     */
    private void initForwardView() {
        if (isForward && forwardBean != null) {
            CircleDynamicBean circleDynamicBean = forwardBean;
            if (originalBean != null) {
                circleDynamicBean = originalBean;
                insertForwardContent();
            }
            forwardImage.setRadius(DensityUtil2.dp2px(context, 8f));
            forwardImage.setRadiusCorners(true, false, false, true);
            // The preview picture falls back in order: first thumbnail of the picture list, then
            // the single imgUrl, then the author's avatar.
            if (!ListUtils.isEmpty(circleDynamicBean.getListImgUrl())) {
                ImageLoaderFactory.createDefault().loadImage(context, forwardImage, circleDynamicBean
                        .getListImgUrl().get(0).getSmallUrl(), 6, null);

            } else if (!TextUtils.isEmpty(circleDynamicBean.getImgUrl())) {
                ImageLoaderFactory.createDefault().loadImage(context, forwardImage, circleDynamicBean
                        .getImgUrl(), 6, null);

            } else {
                ImageLoaderFactory.createDefault().loadImage(context, forwardImage, circleDynamicBean
                        .getUserImg(), 6, null);

            }
            forwardTitle.setText("@" + circleDynamicBean.getUserName());
            Spanned bodyContent = CircleTextUtil.buildSpanned(context, circleDynamicBean.getNoticeList(),
                    circleDynamicBean.getSuperTxt(), 0);
            forwardBody.setText(bodyContent);
            // Publishing is enabled outright here, matching updatePublishEnabled, which in forward
            // mode checks only forwardBean.
            titleView.setRightBtnAble(true);
            contentEdit.requestFocus();
            editor.getLastFocusEdit().setSelection(0);
            ((MainActivityHome) context).stopFragment();
        } else {
            contentEdit.requestFocus();
            contentEdit.setSelection(0);
            ((MainActivityHome) context).stopFragment();
        }
    }

    private void insertForwardContent() {
        if (TextUtils.isEmpty(forwardBean.getSuperTxt())) {
            return;
        }
        //转发的时候，默认在文本框添加//，没有可以默认在文本框添加@发布者名
        editor.getLastFocusEdit().setText("//");
        editor.getLastFocusEdit().setSelection(editor.getLastFocusEdit().getText().length());
        // Type "3" marks a mention, which buildContent later turns into a noticeList entry.
        editor.insertLinkText("@" + forwardBean.getUserName(), forwardBean
                .getPublisherId(), "3", false);
        // Each piece is inserted at the current end of the text so the prefix, name, colon and
        // body stay in order.
        editor.getLastFocusEdit().getEditableText().insert(editor
                .getLastFocusEdit().getText().length(), ":");

        try {
            //把转发动态的文本和linkedList添加到编辑里
            Spanned bodyContent = CircleTextUtil.buildSpanned(context, forwardBean
                    .getNoticeList(), forwardBean.getSuperTxt(), 0, false);
            editor.getLastFocusEdit().getEditableText().insert(editor
                    .getLastFocusEdit().getText().length(), bodyContent);

        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        // The prefilled text counts against the 1000 limit, so contentLength is recomputed right
        // away.
        updateContentLength();
    }

    @Override
    public void initListener() {

        // The location tag opens the place picker, whose choice comes back with result code 52.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.hideExpressionPanelIfShown();
                getSupportActivity().startFragment(new LocationListFragment(), "LocationListFragment");
            }
        });
        // Clearing restores the grey default tag and empties positionList, so no position is sent.
        locationView.setClearViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationView.setTagText(context.getResources().getString(R.string.location_default_text), true);
                locationView.getTagView().setImageResource(R.drawable.location_grey);
                locationView.setTagBackground(false);
                locationView.setClearVisible(false);
                positionList = new JSONArray();
            }
        });
        // Restores the full background alpha that was dimmed to 0.8 when the popup opened.
        uploadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ViewUtil.setBackgroundAlpha(context, 1.0f);
                popupShowing = false;
            }
        });

        // A tap on the blank input area focuses the first edit field; getSelectionStart is -1 when
        // the field has no selection, and then the caret goes to the end.
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEdit.requestFocus();
                int location = contentEdit.getSelectionStart();
                if (location >= 0) {
                    contentEdit.setSelection(location);
                } else {
                    contentEdit.setSelection(contentEdit.getText().length());
                }
                ((MainActivityHome) context).stopFragment();
            }
        });


        setupSubmitListener();

        setupBottomBar();

        setupEditText();
    }

    /**
     * A publish tap is checked in order: over-length text shows a toast; outstanding uploads show
     * the wait popup and set popupShowing so the last upload callback submits; otherwise the post
     * is sent at once.
     */
    private void setupSubmitListener() {
        titleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentLength > 1000) {
                    ToastUtil.showToast(context, R.string.publish_dynamic_max_lenght_hint);
                } else if (uploadingPaths.size() > 0) {
                    popupShowing = true;
                    ViewUtil.setBackgroundAlpha(context, 0.8f);
                    uploadPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else {
                    submitPublish();
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int added) {
                // Only the inserted text is compared, so a single typed "@" opens the mention
                // search while a pasted "@abc" does not.
                if (TextUtils.equals(s.subSequence(start, start + added), "@")) {
                    bottomBar.hideExpressionPanelIfShown();
                    getSupportActivity().startFragment(new SearchAitFragment(), "SearchAitFragment");
                } else if (TextUtils.equals(s.subSequence(start, start + added), "#") || TextUtils.equals(s
                        .subSequence(start,
                                start + added), "＃")) {
                    bottomBar.hideExpressionPanelIfShown();
                    getSupportActivity().startFragment(new SearchTopicFragment(), "SearchTopicFragment");
                }
                // The length is recomputed on every change, whether or not a search screen opened.
                updateContentLength();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishEnabled();
            }
        });
    }

    /**
     * Each bottom-bar button closes the expression panel before opening its screen. The picture
     * picker receives the current picList and returns with result code 4; the link screen returns
     * with code 1.
     */
    private void setupBottomBar() {
        bottomBar.setPicOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.hideExpressionPanelIfShown();
                PickOrTakeImageActivity fragment = new PickOrTakeImageActivity();
                Bundle bundle = new Bundle();
                bundle.putSerializable("picList", (ArrayList) picList);
                fragment.setArguments(bundle);
                getSupportActivity().startFragment(fragment, "PickOrTakeImageActivity");
            }
        });
        bottomBar.setAitOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.hideExpressionPanelIfShown();
                getSupportActivity().startFragment(new SearchAitFragment(), "SearchAitFragment");
            }
        });
        bottomBar.setTopicOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.hideExpressionPanelIfShown();
                getSupportActivity().startFragment(new SearchTopicFragment(), "SearchTopicFragment");
            }
        });
        bottomBar.bindExpressionButton();
        bottomBar.setLinkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.hideExpressionPanelIfShown();

                AddLinkFragment addLinkFragment = new AddLinkFragment();
                ((MainActivityHome) context).addFragment(addLinkFragment, "AddLinkFragment");
            }
        });
    }

    /**
     * Registers this fragment as the grid listener and turns off the text selection and insertion
     * menus: returning false from onCreateActionMode cancels the action mode, so no copy or paste
     * menu appears, and long click is disabled as well.
     */
    private void setupEditText() {
        imageGrid.setListener(this);
        contentEdit.setLongClickable(false);
        contentEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        // The insertion action mode callback exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentEdit.setCustomInsertionActionModeCallback(new ActionMode.Callback() {

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                }

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });
        }
    }

    /**
     * Measures the text after toHtml conversion. takePendingLinks follows toHtml just as it does
     * in buildContent, but here its result is ignored because only the length is needed.
     */
    private void updateContentLength() {
        String content = CircleTextUtil.toHtml(contentEdit.getEditableText(), 0, "0");
        CircleTextUtil.takePendingLinks();
        int length = content.length();
        // The toast appears at most once per second while the text stays over 1000: the flag
        // blocks further toasts until the delayed task clears it. For example, typing five
        // characters past the limit within one second gives a single toast.
        if (length > 1000 && !maxLengthWarned) {
            maxLengthWarned = true;
            ToastUtil.showToast(context, R.string.publish_dynamic_max_lenght_hint);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    maxLengthWarned = false;
                }
            }, 1000);
        }
        contentLength = length;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without a network, only a toast is shown. Otherwise buildContent and buildImageList refresh
     * dynamicText and the arrays, and the request is sent with operate code 1000, which onSuccess2
     * and onError2 match.
     */
    private void submitPublish() {
        if (NetworkUtils2.isNetworkConnected(context)) {
            buildContent();
            buildImageList();
            try {
                JSONObject params = new JSONObject();
                params.put("w3Account", ViewUtil.getAccount(context));
                // recordId is null for a new post; JSONObject.put with a null value removes the
                // key, so parentId is then left out, as are the two location keys in forward mode.
                params.put("parentId", recordId);
                params.put("source", 0);
                params.put("topicId", topicIds);
                params.put("dynamic",dynamicText);
                params.put("imgUrlList", imgUrlList);
                params.put("positionList", positionList);
                params.put("noticeList", noticeList);
                params.put("linkedList", linkedList);
                params.put("temLocation", temLocation);
                params.put("finalLocation", finalLocation);
                params.put("language", SCTApplication.getLanguageIndex());
                params.put("interfaceVersion", "3.0.0.002");
                params.put("appType", "0");
                Map<String, String> stringMap = new HashMap<>(1);
                stringMap.put("requestParamaters", params.toString());
                request = new NetworkRequest("group/message/submit", this, context, 1000, true);
                request.sendRequest(stringMap);
            } catch (JSONException e) {
                LogUtil2.logError("yx->" + e.getMessage());
            }
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad));
        }

    }

    /**
     * Rebuilds imgUrlList in picList order from imageJsonMap. Paths without stored data, such as
     * failed uploads, are skipped and take no index: for picList [a, b, c] with b missing, a gets
     * index 0 and c gets index 1. Deleted pictures are no longer in picList, so their stored data
     * is not sent.
     */
    private void buildImageList() {
        imgUrlList = new JSONArray();
        if (ListUtils.isEmpty(picList)) {
            return;
        }
        try {
            for (String key : picList) {
                int i = imgUrlList.length();
                JSONObject value = imageJsonMap.get(key);
                if (value != null) {
                    value.put("index", i);
                    imgUrlList.put(value);
                }
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Resets the mention, topic and link arrays and refills them from the editor. Non-empty text
     * is replaced by its toHtml form, and the spans it collected are deduplicated and then sorted
     * by type: "3" into noticeList, "4" into topicIds, and any other type, such as "2" from the
     * link screen, into linkedList. Empty text in forward mode gets the default forward message;
     * otherwise it is sent empty.
     */
    private void buildContent() {
        dynamicText = contentEdit.getText().toString();
        topicIds = new JSONArray();
        noticeList = new JSONArray();
        linkedList = new JSONArray();
        if (!TextUtils.isEmpty(dynamicText)) {
            dynamicText = CircleTextUtil.toHtml(contentEdit.getEditableText(), 0, "0");
            List<LinkBean> rawResult = CircleTextUtil.takePendingLinks();
            List<LinkBean> finalResult = removeDuplicateLinks(rawResult);
            try {
                for (LinkBean bean : finalResult) {
                    if ("3".equals(bean.getType())) {
                        JSONObject noticeObject = new JSONObject();
                        noticeObject.put("nickName", bean.getLinkName().substring(1));//去掉@符号
                        // noticeId is the user id that handleAitResult passed as the span's URL,
                        // trimmed of surrounding spaces.
                        noticeObject.put("noticeId", bean.getLinkUrl().trim());
                        noticeObject.put("belongType", bean.getBelongType());
                        noticeList.put(noticeObject);
                    } else if ("4".equals(bean.getType())) {
                        topicIds.put(bean.getLinkUrl());
                    } else {
                        JSONObject linkObject = new JSONObject();
                        linkObject.put("linkName", bean.getLinkName());
                        linkObject.put("linkUrl", bean.getLinkUrl());
                        linkObject.put("type", bean.getType());
                        linkObject.put("belongType", bean.getBelongType());
                        linkedList.put(linkObject);
                    }
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        } else if (isForward && TextUtils.isEmpty(dynamicText)) {
            dynamicText = context.getResources().getString(R.string.forward_dynamic_default_msg);
        }
    }

    /**
     * Orders links by URL so removeDuplicateLinks can drop repeats in one pass.
     */
    private Comparator<LinkBean> linkComparator = new Comparator<LinkBean>() {
        @Override
        public int compare(LinkBean lhs, LinkBean rhs) {
            return lhs.getLinkUrl().compareTo(rhs.getLinkUrl());
        }
    };

    /**
     * Sorts the list in place by URL and keeps the first bean of each run of equal URLs, so the
     * output is in URL order, not text order. For example, URLs [u2, u1, u2] give [u1, u2].
     * Entries with an empty URL are each kept, since an empty lastLink counts as no previous URL.
     */
    private List<LinkBean> removeDuplicateLinks(List<LinkBean> rawResult) {
        Collections.sort(rawResult, linkComparator);
        List<LinkBean> finalResult = new ArrayList<>(1);
        String lastLink = "";
        for (LinkBean bean : rawResult) {
            if (TextUtils.isEmpty(lastLink) || !lastLink.equals(bean.getLinkUrl())) {
                lastLink = bean.getLinkUrl();
                finalResult.add(bean);
            } else {
                continue;
            }
        }
        return finalResult;
    }

    /**
     * In forward mode, publishing is enabled exactly when forwardBean exists; otherwise it needs
     * text or at least one picture. Pictures count as soon as they are chosen, even before their
     * upload finishes.
     */
    private void updatePublishEnabled() {
        if (isForward) {
            if (forwardBean != null) {
                titleView.setRightBtnAble(true);
            } else {
                titleView.setRightBtnAble(false);
            }
        } else {
            if (TextUtils.isEmpty(contentEdit.getText()) && ListUtils.isEmpty(picList)) {
                titleView.setRightBtnAble(false);
            } else {
                titleView.setRightBtnAble(true);
            }
        }

    }

    /**
     * Dispatches results from the screens opened here by result code: 1 link, 4 pictures, 50
     * mention, 51 topic, 52 location. A null bundle is ignored.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case 1:
                    editor.insertLinkText(data.getString("http_name"), data.getString("http_add"), "2", false);
                    break;
                case 4:
                    handlePickResult(data);
                    break;
                case 50:
                    handleAitResult(data);
                    break;
                case 51:
                    handleTopicResult(data);
                    break;
                case 52:
                    handleLocationResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the whole selection with the returned list, redraws the grid and uploads only the
     * paths not uploaded yet.
     */
    private void handlePickResult(Bundle data) {
        ArrayList<String> imgUrls = null;
        try {
            imgUrls = (ArrayList<String>) data.getSerializable("picklist");
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        if (imgUrls != null) {
            picList.clear();
            picList.addAll(imgUrls);
            updatePublishEnabled();
            imageBeans.clear();
            imageBeans.addAll(toImageBeans(imgUrls));
            imageGrid.setDatas(imageBeans);
            startUpload(imgUrls);
        }
    }

    private void handleAitResult(Bundle data) {
        AitBean bean = null;
        try {
            bean = (AitBean) data.getSerializable("AitBean");
            String aitName = "@" + bean.getUserName();
            editor.insertLinkText(aitName, bean.getUid(), "3", false);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Inserts "#name#" as a type "4" span carrying the topic id, which buildContent puts into
     * topicIds.
     */
    private void handleTopicResult(Bundle data) {
        TopicBean bean = null;
        try {
            bean = (TopicBean) data.getSerializable("TopicBean");
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        if (bean != null) {
            String topicName = "#" + bean.getName() + "#";
            editor.insertLinkText(topicName, bean.getId(), "4", false);
        }
    }

    /**
     * positionList is rebuilt before the null check, so a result without a place clears any
     * earlier position while the tag stays as it was.
     */
    private void handleLocationResult(Bundle data) {
        PoiInfo poiInfo = data.getParcelable("poiInfo");
        buildPositionList(poiInfo);
        if (poiInfo != null) {
            locationView.setTagText(poiInfo.name, false);
            locationView.setTagBackground(false);
            locationView.getTagView().setImageResource(R.drawable.location_bule);
            locationView.setClearVisible(true);
        }
    }

    /**
     * Adds the paths from pendingPaths to uploadingPaths before the upload starts, so a publish
     * tap right away already sees them as outstanding. The form map carries account, language and
     * app fields, plus each location value only when it is non-empty.
     */
    private void startUpload(List<String> imgUrls) {
        List<String> paths = pendingPaths(imgUrls);
        uploadingPaths.addAll(paths);
        Map<String, String> submitRequest = new HashMap<>(15);
        submitRequest.put("interfaceVersion", "3.0.0.002");
        submitRequest.put("type", "0");
        submitRequest.put("language", SCTApplication.getLanguageIndex() + "");
        submitRequest.put("appType", "0");
        submitRequest.put("w3Account", ViewUtil.getAccount(context));
        if (!TextUtils.isEmpty(finalLocation)) {
            submitRequest.put("finalLocation", finalLocation);
        }
        if (!TextUtils.isEmpty(temLocation)) {
            submitRequest.put("temLocation", temLocation);
        }
        final long[] timeHolder = new long[1];
        // The listener is set before uploadImages is started. Callbacks may arrive off the UI
        // thread, so the UI work is posted with runOnUiThread.
        ImageUploader.setCallback(new UploadListener() {

            @Override
            public synchronized void onSuccess(JSONObject response, String filePath, String dir) {
                onUploadSuccess(response, filePath, timeHolder);
            }

            @Override
            public synchronized void onError(String message, String filePath) {
                onUploadFailure(filePath, timeHolder);
            }
        });
        ImageUploader.uploadImages(
                paths, context, submitRequest);
    }

    /**
     * A response counts as a success only with resultCode 200; any other code sends the path to
     * failedPaths, as a transport error would.
     */
    private void onUploadSuccess(JSONObject jsonObject, String filePath, final long[] timeHolder) {
        if (200 == jsonObject.optInt("resultCode")) {

            uploadedPaths.add(filePath);
            storeImageInfo(jsonObject.optJSONArray("imgUrlList"), filePath);
        } else {
            failedPaths.add(filePath);
        }
        // The path leaves the pending list only once its result is kept: a publish tapped on the
        // main thread meanwhile waits for it rather than going out without the picture. The empty
        // check below then tells whether this was the last outstanding upload.
        uploadingPaths.remove(filePath);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the callback that empties uploadingPaths acts. Any failure in the batch
                // dismisses the popup, which cancels a waiting publish, and shows the failure
                // dialog; otherwise a waiting publish is submitted now. With no publish waiting,
                // nothing happens.
                if (ListUtils.isEmpty(uploadingPaths)) {
                    timeHolder[0] = System.currentTimeMillis();
                    if (!ListUtils.isEmpty(failedPaths)) {
                        uploadPopup.dismiss();
                        showUploadFailedDialog();
                    } else if (popupShowing) {
                        uploadPopup.dismiss();
                        submitPublish();
                    }
                }
            }
        });
    }

    /**
     * Mirrors the failure branch of onUploadSuccess: the path is recorded as failed and dropped
     * from the outstanding list, and the UI thread decides once none remain.
     */
    private void onUploadFailure(String filePath, final long[] timeHolder) {
        failedPaths.add(filePath);
        uploadingPaths.remove(filePath);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ListUtils.isEmpty(uploadingPaths)) {
                    timeHolder[0] = System.currentTimeMillis();
                    if (!ListUtils.isEmpty(failedPaths)) {
                        uploadPopup.dismiss();
                        showUploadFailedDialog();
                        LogUtil2.logInfo("LOG");
                    } else if (popupShowing) {
                        uploadPopup.dismiss();
                        submitPublish();
                    }
                }
            }
        });
    }

    /**
     * Tells the user that pictures failed. Pressing OK removes every failed path from picList,
     * clears failedPaths and redraws the grid, so the next publish sends only uploaded pictures.
     * The dialog has no cancel button.
     */
    private void showUploadFailedDialog() {
        errorDialog = new BaseDialog((MainActivityHome) context);
        errorDialog.createDialog();
        errorDialog.setContent(context.getResources().getString(R.string.circle_upload_pic_failed));
        errorDialog.hideCancelButton();
        errorDialog.setOkButton(context.getResources().getString(R.string.confirm), new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismissDialog();
                //将失败的照片从阵列中清除
                for (String wrong : failedPaths) {
                    picList.remove(wrong);
                }
                failedPaths.clear();
                imageBeans.clear();
                imageBeans.addAll(toImageBeans(picList));
                imageGrid.setDatas(imageBeans);

                updatePublishEnabled();
            }
        });
        errorDialog.showDialog();
    }

    /**
     * Stores each descriptor from the upload response under the local path; with several entries,
     * the last one wins. The index 0 is a placeholder that buildImageList overwrites with the
     * picture's position.
     */
    private void storeImageInfo(JSONArray imgUrlList, String imagePath) {
        if (imgUrlList == null) {
            return;
        }
        try {
            for (int i = 0; i < imgUrlList.length(); i++) {
                JSONObject object = imgUrlList.getJSONObject(i);
                object.put("index", 0);
                imageJsonMap.put(imagePath, object);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Returns the chosen paths minus those already uploaded, keeping their order; for example,
     * uploaded [a, b] and chosen [a, b, c] give [c].
     */
    private List<String> pendingPaths(List<String> total) {
        List<String> pending = new ArrayList<>(1);
        pending.addAll(total);
        pending.removeAll(uploadedPaths);
        return pending;
    }

    /**
     * Replaces positionList with one entry for the place, or leaves it empty for null;
     * locationDetail packs latitude and longitude into one "lat,lng" string.
     */
    private void buildPositionList(PoiInfo poiInfo) {
        positionList = new JSONArray();
        if (poiInfo != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("locationName", poiInfo.name);
                object.put("locationDetail", poiInfo.location.latitude + "," + poiInfo.location.longitude);
                object.put("locationAddress", poiInfo.address);
                positionList.put(object);
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * Cancel closes the screen without building or sending the post.
     */
    private void cancelPublish() {
        getSupportActivity().closeFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainActivityHome) context).resetFragment();
    }

    /**
     * Clears popupShowing so a late upload callback does not submit, and sets the window back to
     * ADJUST_PAN from the ADJUST_RESIZE set in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        popupShowing = false;
        ((MainActivityHome) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Handles the response to the request from submitPublish. Only resultCode 200 counts: a toast
     * for the mode, result 1002 to the caller when forwarding, and the screen closes. Any other
     * code leaves the screen open without a message.
     */
    @Override
    public void onSuccess2(JSONObject result, int operateCode) {
        switch (operateCode) {
            case 1000:
                if (200 == result.optInt("resultCode")) {
                    if (isForward) {
                        ToastUtil.showToast(context, R.string.forward_new_dynamic_ok);
                        Bundle forwardResult = new Bundle();
                        setFragmentResult(1002, forwardResult);
                    } else {
                        ToastUtil.showToast(context, R.string.publish_new_dynamic_ok);
                    }
                    getSupportActivity().closeFragment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Transport errors on the publish request show a mode-specific toast and keep the screen open,
     * so the post can be sent again.
     */
    @Override
    public void onError2(Throwable ex, int operateCode) {
        if (operateCode == 1000) {
            if (isForward) {
                ToastUtil.showToast(context, R.string.forward_new_dynamic_error);
            } else {
                ToastUtil.showToast(context, R.string.publish_new_dynamic_error);
            }

        }
    }

    /**
     * Always consumes back: a press closes the bottom-bar tool panel when it is shown, and
     * otherwise pops the screen.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (bottomBar.isToolVisible()) {
            bottomBar.hideExpressionPanelIfShown();
        } else {
            popSelf();
        }
        return true;
    }

    /**
     * Closes the tool panel if it is shown but still lets the base class handle back.
     */
    @Override
    public boolean onBackPressed() {
        if (bottomBar.isToolVisible()) {
            bottomBar.hideExpressionPanelIfShown();
        }
        return super.onBackPressed();
    }

    @Override
    public void onImageClick(View child) {

    }

    /**
     * The delete button's tag under R.id.pos is the picture's index, and picList and imageBeans
     * are removed at that same index so they stay parallel. Uploaded data stays in imageJsonMap
     * but is not sent, because buildImageList walks picList.
     */
    @Override
    public void onDeleteClick(View delete) {
        int pos = (int) delete.getTag(R.id.pos);
        picList.remove(pos);
        imageBeans.remove(pos);
        updatePublishEnabled();
    }
    /**
     * Opens this screen in forward mode for the given post; no pictures are passed.
     */
    public static void open(Context context, CircleDynamicBean forwordDynamic){
        PublishDynamicFragment fragment = new PublishDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForward",true);
        bundle.putSerializable("forwardBean", forwordDynamic);
        fragment.setArguments(bundle);
        ((MainActivityHome)context).startFragment(fragment, "PublishDynamicFragment");
    }
}
