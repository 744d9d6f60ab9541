/*
 * Score mall screen: it shows the user's avatar and frame and a paged grid of frame items, and
 * lets the user preview, redeem and apply an item or change the avatar picture. Clicking an item
 * previews it and may show an apply bar. Applying goes through ScoreMallPresenter, which answers
 * through the ScoreMallView callbacks near the end. Paging state (pageIndex, totalCount) is shared
 * by refreshList, loadMore and showGoodsList. Avatar changes flow from the popup to a permission
 * request, then to the camera or gallery, then to the presenter. A new path comes back in
 * onFragmentResult and is handed to the previous screen when this one is left.
 */
package com.huawei.hwebgappstore.control.core.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.adapter.ScoreMallAdapter;
import com.huawei.hwebgappstore.control.callback.ScoreMallCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.presenter.ScoreMallPresenter;
import com.huawei.hwebgappstore.control.core.score.view.ScoreMallView;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.ScoreMallBanner;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PermissionRequest;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.AlterIconPopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 积分商城界面
 */
public class ScoreMallFragment extends BaseSwipeBackFragment implements View.OnClickListener, ScoreMallView, PermissionRequest.PermissionCallback {
    /**
     * Set in onAttach; used for image loading, resources and toasts throughout.
     */
    private Context activityContext;

    private View rootView;
    /**
     * Apply bar; shown only while a selected item was reported with the default flag, tapping it
     * runs applyScoreItem.
     */
    private RelativeLayout setWidget;
    /**
     * Avatar image; tapping it opens the avatar popup.
     */
    private RoundImageView userIcon;
    /**
     * Frame image layered with the avatar; shows the user's current frame or a preview of the
     * selected item.
     */
    private ImageView userIconBg;
    private BtnClickLayout gobackButton;
    private BtnClickLayout ruleButton;
    private MyLoadingView loadingLayout;
    private GridView goodsGrid;
    private ImageView defaultImage;
    private Button loadMoreButton;
    private View buyAskView;
    private View suggestView;
    private ScoreMallAdapter adapter;
    private Uri headImageUri;
    // 当前兑换的item
    private ScoreMallList selectedItem;
    private ScrollView scrollView;
    // 当前兑换的item位置
    private int selectedPosition;
    /**
     * Next page to request; 1 means the list is rebuilt, and showGoodsList increments it after
     * each page.
     */
    private int pageIndex = 1;
    /**
     * Total item count, parsed from the first item of page 1 and used to decide whether more pages
     * exist.
     */
    private int totalCount;
    private List<ScoreMallBanner> banners = new ArrayList<>(15);
    private BaseDialog commonDialog;
    private AlterIconPopupWindow avatarPopup;
    private Handler handler = new Handler();
    private RelativeLayout headBgLayout;
    private ScoreMallPresenter presenter;
    /**
     * New avatar path received in onFragmentResult; when non-empty it is returned to the previous
     * screen under "headPath" with result code 1.
     */
    private String headPath;
    private CommonData userData;
    /**
     * Frame URL read from user data in initData and handed to the adapter; stays empty if there is
     * no user data.
     */
    private String headUrl = "";
    /**
     * Kept so onRequestPermissionsResult can forward the system result to the request that started
     * it.
     */
    private PermissionRequest permissionRequest;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityContext = activity;

        presenter = new ScoreMallPresenter(activityContext, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.score_mall_fragment, null);

        return createContentView(rootView);
    }

    @Override
    public void initView() {
        // Binds every view initData and initListener use, so it must run before them.
        headBgLayout = rootView.findViewById(R.id.rl_head_bg);
        setWidget = rootView.findViewById(R.id.rl_set_widget);
        userIcon = rootView.findViewById(R.id.my_user_icon);
        userIconBg = rootView.findViewById(R.id.setting_usericon_bg);
        gobackButton = rootView.findViewById(R.id.score_goback);
        ruleButton = rootView.findViewById(R.id.score_rule_bt);
        loadingLayout = rootView.findViewById(R.id.score_loading_layout);
        scrollView = rootView.findViewById(R.id.score_mall_sv);
        goodsGrid = rootView.findViewById(R.id.score_mall_gv);
        loadMoreButton = rootView.findViewById(R.id.score_mall_loadmore_rl);
        buyAskView = rootView.findViewById(R.id.to_buyask);
        suggestView = rootView.findViewById(R.id.to_suggest);
        defaultImage = rootView.findViewById(R.id.score_mall_default);
    }

    @Override
    public void initData() {
        try {
            userIcon.setTag(R.id.is_always_show, true);
            userData = SCTApplication.getUserData();

            if(userData != null) {
                headUrl = userData.getValueSTR7();
                ImageLoaderFactory.createDefault().loadImage(activityContext, userIcon, userData.getValueSTR3(), 9, null, true);
                Glide.with(activityContext).load(userData.getValueSTR7())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(userIconBg);

                loadHeadBackground(userData.getValueSTR3(), headBgLayout);
            }
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }

        // Clears the stored "isScoreMallNewChar" flag and asks the home activity to reload, now
        // that the mall has been opened.
        PreferenceUtil.putBoolean(getFragmentActivity(), "isScoreMallNewChar", false);
        ((MainActivityHome) getFragmentActivity()).reloadFragment();
        adapter = new ScoreMallAdapter(activityContext, new ArrayList<>(15), headUrl);
        goodsGrid.setAdapter(adapter);
        adapter.setOnGroupItemClickListener(createItemClickListener());
        refreshList();
    }

    @NonNull
    private ScoreMallCallback createItemClickListener() {
        return new ScoreMallCallback() {
            @Override
            public void onScoreMallItem(View view, int position, boolean isIsDefault, ScoreMallList itemData) {
                selectedItem = itemData;
                selectedPosition = position;
                if (isIsDefault) {
                    setWidget.setVisibility(View.VISIBLE);
                    ViewUtil.setMargins(scrollView, 0, 0, 0, DensityUtil2.dip2px(activityContext,56.0f));
                } else {
                    setWidget.setVisibility(View.GONE);
                    ViewUtil.setMargins(scrollView,0, 0, 0, 0);
                }
                try {
                    Glide.with(activityContext).load(itemData.getImageUrl())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                            .into(userIconBg);
                }catch (Exception e){
                    LogUtil2.logInfo(e.getMessage());
                }

            }
        };
    }

    /**
     * An empty path gives a blurred copy of the bundled default drawable; any other path goes to
     * the shared image loader's background loader.
     */
    private void loadHeadBackground(final String imagePath, final View view) {
        if (StringUtil.isEmpty(imagePath)) {
            Glide.with(activityContext).asBitmap()
                    .load(R.drawable.me_pretermit)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            applyBlurredBitmap((Bitmap) resource, transition);
                        }

                        public void applyBlurredBitmap(@NonNull Bitmap resouce, @Nullable Transition<? super Bitmap> transition) {
                            // Posted to the view so its size is read on the UI thread; if width or
                            // height is still 0 then, the background is left unchanged.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    int viewHeight = view.getHeight();
                                    int viewWidth = view.getWidth();

                                    if (viewHeight != 0 && viewWidth != 0){
                                        // The bitmap is shrunk to one fifth of each side before
                                        // blurring, so the blur runs on 1/25 of the pixels. It is
                                        // then scaled up to the view width and at least its height.
                                        Bitmap inputBitmap = ViewUtil.scaleBitmap(resouce, resouce.getWidth() / 5, resouce.getHeight() / 5);
                                        Bitmap scaleBitmap = ViewUtil.scaleBitmap(ViewUtil.blurBitmap(activityContext, inputBitmap, 25f), viewWidth, Math.max(viewWidth, viewHeight));

                                        LogUtil2.logInfo("Log");

                                        // The blurred bitmap is cropped to the view height,
                                        // centred vertically. Example: width 1080 and height 600
                                        // give a top offset of (1080 - 600) / 2 = 240.
                                        Bitmap bitmap = Bitmap.createBitmap(scaleBitmap, 0, (scaleBitmap.getHeight() - viewHeight) / 2, scaleBitmap.getWidth(), view.getHeight());

                                        LogUtil2.logInfo("Log");
                                        view.setBackground(new BitmapDrawable(activityContext.getResources(), bitmap));
                                    }
                                }
                            });
                        }
                    });

        } else {
            ImageLoaderFactory.createDefault().loadBackground(activityContext, view, imagePath);
        }
    }


    @Override
    public void initListener() {
        // Registers this fragment as the click handler for all header, list and apply controls;
        // the popup buttons reach onClick because the popup is built with this fragment as its
        // listener.
        gobackButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        loadMoreButton.setOnClickListener(this);
        buyAskView.setOnClickListener(this);
        suggestView.setOnClickListener(this);
        defaultImage.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        setWidget.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Gallery pick needs storage read permission (request code 1); the camera path asks
            // for camera permission with code 0. Both codes are matched in onPermissionsGranted.
            case R.id.btn_alter_pic_photo:
                permissionRequest = PermissionRequest.with(this).requestCode(1)
                        .permissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}).request();
                break;
            case R.id.btn_alter_pic_camera:
                openCamera();
                break;
            case R.id.score_goback:
                // Hands the new avatar path back to the previous screen before leaving;
                // onBackPressed and onLeavePage do the same.
                if (!android.text.TextUtils.isEmpty(headPath)) {
                    Bundle bundle = new Bundle();

                    bundle.putString("headPath", headPath);
                    setFragmentResult(1, bundle);
                }
                getSupportActivity().goBack();
                break;
            case R.id.score_rule_bt:
                if (NetworkUtils2.isNetworkAvailable(getFragmentActivity())) {
                    getSupportActivity().addFragment(new RuleFragment(), "RuleFragment");
                } else {
                    ToastUtil.showToast(getFragmentActivity(), R.string.setting_network_bad);
                }
                break;
            // Loads the next page without resetting pageIndex.
            case R.id.score_mall_loadmore_rl:
                loadMore();

                break;
            case R.id.to_buyask:
                presenter.showBuyAsk();
                break;
            case R.id.to_suggest:
                presenter.showSuggest();
                break;
            // The default image is only clickable in the offline state, so this is a retry.
            case R.id.score_mall_default:
                refreshList();
                break;
            case R.id.my_user_icon:
                showAvatarPopup();
                break;
            case R.id.rl_set_widget:
                applyScoreItem();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Same result hand-off as the back button, for the system back key.
        if (!android.text.TextUtils.isEmpty(headPath)) {
            Bundle bundle = new Bundle();

            bundle.putString("headPath", headPath);
            setFragmentResult(1, bundle);
        }
        return super.onBackPressed();
    }

    @Override
    public void onLeavePage() {
        // Same result hand-off when the page is left by other means.
        if (!android.text.TextUtils.isEmpty(headPath)) {
            Bundle bundle = new Bundle();

            bundle.putString("headPath", headPath);
            setFragmentResult(1, bundle);
        }
        super.onLeavePage();
    }

    /**
     * Does nothing without a selection or network. Owner tag "0" means the item still has to be
     * redeemed, and the presenter answers through showRedeemSuccess. Any other tag applies the
     * item directly through setHeadImage.
     */
    private void applyScoreItem() {
        if (selectedItem != null) {
            if (NetworkUtils2.isNetworkAvailable(getFragmentActivity())) {
                if ("0".equals(selectedItem.getOwnerTag())) {
                    presenter.redeemGoods(selectedItem.getImageUrl(), selectedItem.getItemCode());
                } else {
                    setHeadImage(selectedItem.getImageUrl(), selectedItem.getItemCode());
                }
            } else {
                ToastUtil.showToast(getFragmentActivity(), R.string.setting_network_bad);
            }
        }
    }

    private void openCamera() {
        permissionRequest = PermissionRequest.with(this).requestCode(0)
                .permissions(new String[]{"android.permission.CAMERA"}).request();
    }

    /**
     * The popup is rebuilt on each tap, and userData.getValueNum7() is passed to its visibility
     * update. It is anchored at the bottom centre of the root layout.
     */
    private void showAvatarPopup() {
        avatarPopup = new AlterIconPopupWindow(getFragmentActivity(), this);

        avatarPopup.updateVisibility(userData.getValueNum7());
        avatarPopup.hideCircleButton();
        avatarPopup.showAtLocation((View) rootView.findViewById(R.id.rl_score_mall), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 重新加载商品列表数据
     */
    private void refreshList() {
        pageIndex = 1;
        banners.clear();
        if (!NetworkUtils2.isNetworkAvailable(getFragmentActivity())) {
            // 网络有问题
            showEmptyState(0, false);
        } else {
            showLoading(true);
            presenter.loadGoods(pageIndex, false);
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Before loading, the apply bar is hidden and the frame view goes back from any preview to
        // the user's own frame.
        if (!NetworkUtils2.isNetworkAvailable(getFragmentActivity())) {
            ToastUtil.showLongToast(activityContext, R.string.setting_network_bad, true);
        } else {
            setWidget.setVisibility(View.GONE);
            ViewUtil.setMargins(scrollView, 0, 0, 0, 0);

            try {
                if (userData != null) {
                    Glide.with(activityContext).load(userData.getValueSTR7())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(userIconBg);
                }
            }catch (Exception e){
                LogUtil2.logInfo(e.getMessage());
            }
            presenter.loadGoods(pageIndex, true);
        }

    }

    /**
     * 更新商品列表
     *
     * @param goodsList
     */
    private void updateGrid(List<ScoreMallList> goodsList) {

        // Relies on pageIndex not yet being incremented for this response: page 1 replaces the
        // adapter's items, later pages append.
        if (1 == pageIndex) {
            adapter.replaceItems(goodsList);
        } else {
            adapter.addItems(goodsList);
        }
    }

    /**
     * 显示"加载更多"按钮
     *
     * @param noAdditionData
     */
    private void setLoadMoreVisible(boolean noAdditionData) {
        // True hides the button, false shows it.
        loadMoreButton.setVisibility(noAdditionData ? View.GONE : View.VISIBLE);
    }

    /**
     * A positive count shows the grid and load-more button. Zero hides them and shows a default
     * image. With isConnected true it is the no-data image, the same drawable in either language,
     * and cannot be tapped. Otherwise it is a language-specific network-error image that can be
     * tapped to retry.
     */
    private void showEmptyState(int showing, boolean isConnected) {
        if (showing > 0) {
            goodsGrid.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.VISIBLE);
            defaultImage.setVisibility(View.GONE);
            defaultImage.setClickable(false);

        } else {
            loadingLayout.setVisibility(View.GONE);
            goodsGrid.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);

            int reslutImage = 0;
            if (isConnected) {
                defaultImage.setClickable(false);
                reslutImage = SCTApplication.getLanguageType() == 0 ? R.drawable.score_mall_no_data
                        : R.drawable.score_mall_no_data;
            } else {
                defaultImage.setClickable(true);
                reslutImage = SCTApplication.getLanguageType() == 0 ? R.drawable.wlwt_ch_selector
                        : R.drawable.wlwt_en_selector;
            }
            defaultImage.setBackground(activityContext.getResources().getDrawable(reslutImage));
            defaultImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    private void showLoading(boolean isLoading) {
        // The scroll view and loading layout are shown alternately, never together.
        if (isLoading) {
            scrollView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void takePhoto() {
        // Only runs when external storage is mounted; the popup is dismissed either way.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {

            // 利用系统自带的相机应用:拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Photos go to a "headimage" folder under the app's external Downloads directory; a
            // failed mkdir is only logged.
            String path = activityContext.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/headimage";
            File mediaStorageDir = new File(path);
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdir()) {
                    LogUtil2.logError("mkdir failed");
                }
            }
            // The file name is a timestamp such as 20240101_120000.jpg, so each shot gets its own
            // file.
            File headImageFile = new File(path,
                    new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
            // The camera gets a FileProvider content Uri with write permission, while the plain
            // file Uri is kept in headImageUri for the result step; request code 2.
            headImageUri = Uri.fromFile(headImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activityContext,
                    activityContext.getPackageName() + ".FileProvider", headImageFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 2);

        }
        avatarPopup.dismiss();
    }

    public void pickPhoto() {
        Intent intent = null;
        // Below API 19 a generic content chooser is used; from 19 the media store image picker is
        // used. Request code 1 either way.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the pending request, which then reports through onPermissionsGranted or
        // onPermissionsDenied.
        permissionRequest.handleRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFragmentActivity();

        // Any result not cancelled, from the camera or the gallery, is passed on with the intent
        // data and the saved camera Uri; requestCode is not checked.
        if (resultCode != Activity.RESULT_CANCELED) {
            presenter.showHeadPhotoSetting(data, headImageUri);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result code 1 with a "head_path" entry is handled. The new path updates the avatar
        // and header background, and is stored in headPath and submitted with the user data.
        if (data != null) {
            if (resultCode == 1) {
                if (data.containsKey("head_path")) {
                    headPath = data.getString("head_path");
                    try {
                        ImageLoaderFactory.createDefault().loadImage(activityContext, userIcon, headPath, 9,
                                null, true);
                    }catch (Exception e){
                        LogUtil2.logInfo(e.getMessage());
                    }
                    loadHeadBackground(headPath, headBgLayout);
                    presenter.submitCommonData(userData, headPath);
                }
            }
        }
    }

    /**
     * 积分兑换
     *
     * @param headUrl
     * @param itemCode
     */
    public void setHeadImage(String headUrl, String itemCode) {
        // A null URL hides the frame view. Otherwise the frame is shown and the URL is stored
        // under "imageUrl". The exchange request is sent in both cases.
        if (headUrl == null) {
            userIconBg.setVisibility(View.INVISIBLE);
        } else {
            userIconBg.setVisibility(View.VISIBLE);
            Glide.with(activityContext).load(headUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                    .into(userIconBg);
            PreferenceUtil.putString(getFragmentActivity(), "imageUrl", headUrl);
        }

        presenter.exchangeGoods(userData, itemCode);
    }

    @Override
    public void showRedeemSuccess(String headUrl, String itemCode) {
        // Deducts the item's integral from the user's score before applying it; for example a
        // score of 500 and a cost of 120 leave 380. A non-numeric cost is only logged, so the
        // score is unchanged but the image is still applied.
        if ((selectedItem.getIntegral() != null) && !TextUtils.isEmpty(selectedItem.getIntegral())) {
            try {
                int totalCount = userData.getValueNum2();
                int cost = Integer.parseInt(selectedItem.getIntegral());
                int finalCount = totalCount - cost;

                userData.setValueNum2(finalCount);
                presenter.loadCommonData(userData);
            } catch (NumberFormatException e) {
                LogUtil2.logError(e.getMessage());
            }
        }

        setHeadImage(headUrl, itemCode);
    }

    @Override
    public void showLoginRequired() {
        // The title text size is the small text dimension cut to an int.
        float smalltextSize = getResources().getDimension(R.dimen.defualt_textsize_small);
        int textsize = Float.valueOf(smalltextSize).intValue();

        // The dialog is built once and reused; its OK button opens the rule page only when the
        // network is available.
        if (commonDialog == null) {
            commonDialog = new BaseDialog(getFragmentActivity());
            commonDialog.createDialog();
            commonDialog.setTitle(getFragmentActivity().getString(R.string.shop_confirm_inquiry_dialog),
                    getResources().getColor(R.color.more_tint_gray),
                    textsize);
            commonDialog.setContent(getResources().
                    getString(R.string.score_mall_more_error));
            commonDialog.setOkButton(getResources().
                            getString(R.string.score_mall_get_money), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils2.isNetworkAvailable(getFragmentActivity())) {
                                commonDialog.dismissDialog();
                                getSupportActivity().addFragment(new RuleFragment(), "RuleFragment");
                            } else {
                                ToastUtil.showLongToast(getFragmentActivity(), R.string.setting_network_bad,
                                        true);
                            }

                        }
                    }
            );
            commonDialog.setCancelButton(getResources().getString(R.string.cancle_c),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            commonDialog.dismissDialog();
                        }
                    });
        }

        // Prevents showing the same dialog twice.
        if (!commonDialog.isDialogShowing()) {
            commonDialog.showDialog();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... permission) {
        // Code 0 (camera) also stores "banCamera" as true before taking the photo; code 1 opens
        // the gallery.
        avatarPopup.dismiss();

        if (requestCode == 0) {
            PreferenceUtil.putBoolean(getFragmentActivity(), "banCamera",
                    true);
            takePhoto();
        } else if (1 == requestCode) {
            pickPhoto();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... permission) {
        // Dismissed only if the popup exists. A camera denial shows a toast and stores "banCamera"
        // as false; a storage denial only closes the popup.
        if (avatarPopup != null) {
            avatarPopup.dismiss();
        }

        if (requestCode == 0) {
            ToastUtil.showLongToast(activityContext, R.string.setting_head_dialog, true);
            PreferenceUtil.putBoolean(getFragmentActivity(), "banCamera",
                    false);
        }
    }

    @Override
    public void showGoodsList(List<ScoreMallList> goodsList, List<ScoreMallBanner> bannerList) {

        // Banners are replaced with each response.
        showLoading(false);
        banners.clear();
        banners.addAll(bannerList);
        updateGrid(goodsList);
        // The total is read only from page 1, from the first item's total size; a parse failure
        // keeps the previous total.
        if (pageIndex == 1 && goodsList.size() > 0) {
            String countstring = goodsList.get(0).getTotalSize();
            try {
                totalCount = Integer.parseInt(countstring);
            } catch (NumberFormatException e) {
                LogUtil2.logError(e.getMessage());
            }

        }
        // Must come before setLoadMoreVisible, because showEmptyState makes the button visible for
        // any non-empty list and the next line decides its real state. Example with totalCount 13:
        // after page 1, 12 <= 6 is false, so the button shows; after page 2, 12 <= 12 is true, so
        // it hides.
        showEmptyState(adapter.getMallList().size(), true);
        setLoadMoreVisible(totalCount - 1 <= pageIndex * 6);
        pageIndex++;
    }

    @Override
    public void showLoadError(boolean isNetWorkBad) {
        // An error while items are already shown keeps the list; only an empty list falls back to
        // the empty state.
        showLoading(false);
        if (!ListUtils.isEmpty(adapter.getMallList())) {

            return;
        }
        showEmptyState(0, isNetWorkBad);
    }

    @Override
    public void onExchangeSuccess() {
        // Marks the item at the saved position as owned, so the next apply skips redemption. It
        // also makes that item's image the adapter's selected frame. The item's image URL is
        // written to the user data and passed to the presenter.
        ToastUtil.showTextToast(activityContext, activityContext.getResources().getString(R.string.photo_frame_change_success));
        adapter.getMallList().get(selectedPosition).setOwnerTag("1");
        adapter.setSelectedImageUrl(adapter.getMallList().get(selectedPosition).getImageUrl());
        adapter.notifyDataSetChanged();
        setWidget.setVisibility(View.GONE);
        ViewUtil.setMargins(scrollView, 0, 0, 0, 0);
        userData.setValueSTR7(adapter.getMallList().get(selectedPosition).getImageUrl());
        presenter.loadCommonData(userData);
    }

    @Override
    public void onExchangeFailed() {
        ToastUtil.showTextToast(activityContext, activityContext.getResources().getString(R.string.photo_frame_change_fail));
    }
}
