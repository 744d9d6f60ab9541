/*
 * Shows a pop-up where the user picks one model of a product, sets a quantity, and then either
 * adds that model to the shopping cart or opens an inquiry page for it. A caller builds it, sets
 * the product with setProductInfo, calls setup, and then calls show or showFrom. setup inflates
 * the layout, creates the popup, requests the model list and binds the buttons. Each fetched model
 * becomes a CommonData row in quality_data and a TypeItemHolder chip in the grid. Clicking a chip
 * makes its row the shared commonData, whose ValueNum1 holds the quantity. The plus and minus
 * buttons, a text watcher and a focus listener keep the count field and that row in step, and a
 * layout listener slides the model area up while the soft keyboard is open.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.ShowWebImageFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.shoppingcart.ShopConfirmInquiryFragment;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.compare.ProductListModel;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataPresenter;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.util.AvoidMutiClickListener;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.fix.FixGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮型号选择
 */

public class ProductCartPopup implements LoginCallback2 {

    /**
     * Root of the inflated layout. The popup hosts it, and listenKeyboardLayout watches its layout
     * passes to detect the keyboard.
     */
    private View view;
    /**
     * Model area (type_layout). showTypeLayout changes its visibility together with pronum_layout,
     * and the keyboard animations slide it.
     */
    private LinearLayout two_shop_pp_bottom_layout;
    private ScrollView go_fjcsy_typeSrcollview;
    /**
     * Count row. Its current translationY is the start value of both keyboard animations, so the
     * two views move from wherever this row is.
     */
    private RelativeLayout pronum_layout;
    /**
     * Grid that receives one chip per model. initTypeLayoutHeight reads its row count to size
     * fix_layout.
     */
    private FixGridLayout go_fixgridlayout_search_condition;
    private LinearLayout fix_layout;
    /**
     * Holds the no-data background image. It is handed to the activity's updateView and bindView
     * together with the current model count.
     */
    private LinearLayout gop_shopping_select_gridtview_noDataLayout;
    private ImageView two_product_iv;
    private TextView two_shop_xinghao;
    private TextView join_buy_car_price;
    private TextView im_to_price;

    private LinearLayout two_shoppingstorage_right_add_btn_layout;
    private LinearLayout two_shoppingstorage_left_delete_btn_layout;
    /**
     * Quantity field shared by OnQualityClick, QuantityTextWatcher and FocusListener. Its text is
     * parsed back into the selected row's ValueNum1.
     */
    private EditText two_shoppingstorage_middle_count_edittext;
    private ImageView two_shoppingstorage_right_add_btn;
    private ImageView two_shoppingstorage_left_delete_btn;

    /**
     * Title of the selected model, which showSpecDetail writes into two_shop_xinghao.
     */
    private String rong;
    /**
     * Image of the selected model. showSpecDetail displays it, and the image click passes it to
     * the full-screen image fragment.
     */
    private String largeImageUrl;
    /**
     * Starts as the product image from setProductInfo. showSpecDetail replaces it with the
     * selected model's image when that URL is usable, and clearSpecDetail reloads whatever it
     * holds.
     */
    private String imageUrl;
    /**
     * Created in initView, so it is null until setup has run.
     */
    private BasePopupWindow popup;

    private Context context;
    private PresenterLauncher requestExecutor;
    private ShoppingDataDao commonDataDao;

    /**
     * Set by updateCountState and passed to FocusListener, which does not read it.
     */
    private int itemViewIndex;
    private CartChangeListener cartListener = null;
    /**
     * Models from the last load. When the response list is empty, it holds the product itself as
     * the only model.
     */
    private List<DataInfo> dataSpecList = new ArrayList<>(15);
    private DataInfo productSelectDataInfo;
    /**
     * One CommonData row per entry of dataSpecList, in the same order. A chip's id is its index
     * here.
     */
    private List<CommonData> quality_data=new ArrayList<>(15);
    /**
     * Rebuilt in initViewHeightTypeFour, so it stays null until a load returns at least one model.
     */
    private List<TypeItemHolder> typeItemHolders;
    /**
     * True while the keyboard is treated as hidden. Flipping it on each transition makes every
     * show or hide of the keyboard run its animation once.
     */
    private boolean addKeyboardListener = true;
    /**
     * Becomes false when a load fails or returns nothing. show then reloads with forceUpdate set.
     */
    private boolean isTypeLayoutShown=true;
    /**
     * Visible bounds of the model area, captured when the keyboard opens. Its height is the
     * distance doAnimOut slides both views upward.
     */
    private Rect rect;
    /**
     * Currently selected model row. Null means nothing is selected, and the cart and inquiry
     * buttons then only show a toast. Its ValueNum1 carries the quantity.
     */
    private CommonData commonData;
    private List<String> spectext;
    private List<Integer> spectidtext;
    /**
     * Id of the chip last selected by a click, or -1 before any click. A chip auto-selected in
     * initviewType does not set it.
     */
    private int selectSpecColumnIndex = -1;
    private String userAccount;
    /**
     * Field that most recently gained focus, as recorded by FocusListener.
     */
    private EditText focusedEditText;
    /**
     * Field that last lost focus. FocusListener fills it with 1 if it is empty when another field
     * gains focus.
     */
    private EditText lastFoucesdEditText;
    /**
     * Chooses what the cart button does: 0 adds to the cart. It is set only by showFrom.
     */
    private int cartAction = 0;
    /**
     * Whether the last layout pass judged the keyboard open.
     */
    private boolean isShow;

    /**
     * Cleared by QuantityTextWatcher when the field is emptied, and set by FocusListener after it
     * handles a changed value. While it is false, losing focus with empty text refills the field
     * with 1.
     */
    private boolean isAdd;

    /**
     * Reads the account with getUerAccount(2) and stores "" when it is empty, so userAccount is
     * never null afterwards.
     */
    public ProductCartPopup(Context context,
                            PresenterLauncher requestExecutor,
                            ShoppingDataDao commonDataDao) {
        this.context=context;
        this.requestExecutor =requestExecutor;
        this.commonDataDao=commonDataDao;

        String account = commonDataDao.getUerAccount(2);
        if (StringUtil.isEmpty(account)) {
            userAccount = "";
        } else {
            userAccount = account;
        }
    }

    /**
     * Must be called before setup, because setup's loadHotCategory and the row building both read
     * productSelectDataInfo.
     */
    public void setProductInfo(DataInfo productInfo){
        productSelectDataInfo=productInfo;
        imageUrl = productInfo.getImageUrl();
    }

    public void setCartListener(CartChangeListener listener) {
        cartListener = listener;
    }

    /**
     * onItemSelected receives the selected row, or null after a deselect. It also fires after
     * quantity edits. onCountChanged receives the cart total after an add completes.
     */
    public interface CartChangeListener {
        void onItemSelected(CommonData commonData);

        void onCountChanged(int count);
    }

    private StatisticsManager reporter;
    public void setReporter(StatisticsManager reporter) {
        this.reporter = reporter;
    }

    private FrameLayout mDarkView;
    /**
     * Only darkView is kept; webView is ignored. The overlay must be set before the popup is
     * dismissed or the image is clicked, because both of those hide mDarkView.
     */
    public void setOverlayLayout(BaseWebview webView, FrameLayout darkView) {
        mDarkView = darkView;
    }

    /**
     * Records the action for the cart button and then shows the popup. Calling show directly keeps
     * whatever cartAction was set last, which starts at 0.
     */
    public void  showFrom(View view, boolean isFromGOActivity,int cartAction) {
        this.cartAction=cartAction;
        show(view,isFromGOActivity);
    }

    /**
     * Requires setup to have run and the context to be a MainActivityHome. The popup is shown at
     * full screen width and 472dp tall, anchored to the given view.
     */
    public void show(View view, boolean isFromGOActivity){
        // Stores the caller's flag in preferences under "fromNew" for code outside this class to
        // read.
        PreferenceHelper.setBoolean(context, "fromNew", isFromGOActivity);
        int[] screenSize = DensityUtil2.getScreenSize((MainActivityHome) context);
        int displayWidth = screenSize[0];
        int popupHeight = DensityUtil2.dp2px(context, 472);
        popup.showDropDownOffset(displayWidth,popupHeight,view, 4,0);
        // Runs after the popup is shown so that fix_layout's height matches the current number of
        // grid rows.
        initTypeLayoutHeight();
        // Resets the image used by the full-screen view to the current imageUrl. After a model has
        // been selected, imageUrl is already that model's image.
        largeImageUrl=imageUrl;
        if (((MainActivityHome) context).app.isAutoDownloadIcon()) {
            try {
                ImageLoaderFactory
                        .createDefault()
                        .loadImage(
                                context,
                                two_product_iv,
                                imageUrl,
                                4, null);
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
        } else
            two_product_iv.setImageResource(R.drawable.lv_icon_default);
        // The count field starts at the selected row's quantity, or at 1 when nothing is selected.
        // After an inquiry resets the quantity to 0, this writes "0", which QuantityTextWatcher
        // turns into "1".
        if(commonData!=null){
            two_shoppingstorage_middle_count_edittext.setText("" + commonData.getValueNum1());
        }else {
            two_shoppingstorage_middle_count_edittext.setText("1");
        }

        // Each call registers another layout listener. All of them share addKeyboardListener, so a
        // keyboard transition still animates only once.
        listenKeyboardLayout();
        // A failed or empty earlier load is retried here with forceUpdate set.
        if (!isTypeLayoutShown) {
            loadHotCategory(true);
        }
    }


    /**
     * The keyboard height is taken as the root window height minus the bottom of the visible
     * frame. For example, a height of 2340 with a bottom of 1500 gives 840, which counts as open
     * when it exceeds the stored navBarHeight (default 0).
     */
    private void listenKeyboardLayout() {
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Rect发生变化，就记录新的loc
                        Rect r = new Rect();
                        view.getRootView().
                                getWindowVisibleDisplayFrame(r);
                        if (((MainActivityHome) context).getWindow() != null){
                            int screenHeight = ((MainActivityHome) context)
                                    .getWindow().getDecorView().getRootView()
                                    .getHeight();
                            // 输入法的高度
                            int heightDifference = screenHeight - r.bottom;
                            int navBarHeigth = PreferenceUtil.getInt(
                                    context, "navBarHeight", 0);
                            isShow = heightDifference > navBarHeigth;
                            if (isShow) {
                                if (addKeyboardListener) {
                                    addKeyboardListener = false;
                                    // Captured before the slide so the height reflects the area in
                                    // its resting position.
                                    rect = new Rect();
                                    two_shop_pp_bottom_layout
                                            .getLocalVisibleRect(rect);
                                    doAnimOut();
                                }
                            } else {
                                // Runs only on the first pass after the keyboard closes, sliding
                                // the views back and fading the model area in.
                                if (!addKeyboardListener) {
                                    addKeyboardListener = true;
                                    doAnimIn();
                                }
                            }
                        }
                    }
                });
    }

    public void dismiss() {
        popup.dismissPopup();
    }

    /**
     * The steps must run in this order: inflate, then initView (which creates the popup), then
     * loadHotCategory, then bindListener. bindListener uses the popup and the views that initView
     * finds.
     */
    public void setup() {
        view = LayoutInflater.from(context).inflate(
                R.layout.go_price_popitem_alter_icon, null);
        initView();

        loadHotCategory(false);
        bindListener();
    }

    /**
     * Looks up every view the popup uses, then wraps the root view in a BasePopupWindow. This
     * requires the context to be an Activity.
     */
    private void initView() {
        go_fjcsy_typeSrcollview = (ScrollView) view
                .findViewById(R.id.type_scroll_layout);
        two_shop_pp_bottom_layout = (LinearLayout) view
                .findViewById(R.id.type_layout);
        pronum_layout = (RelativeLayout) view.findViewById(R.id.count_layout);
        fix_layout = (LinearLayout) view.findViewById(R.id.fix_layout);
        go_fixgridlayout_search_condition =(FixGridLayout) view.findViewById(R.id.order_search_condition_fgd);
        gop_shopping_select_gridtview_noDataLayout = (LinearLayout) view
                .findViewById(R.id.gop_shopping_select_gridtview_noDataLayout);
        two_product_iv = (ImageView) view.findViewById(R.id.two_product_iv);
        two_shop_xinghao = (TextView) view.findViewById(R.id.two_shop_xinghao);
        join_buy_car_price = (TextView) view.findViewById(R.id.join_buy_car_price);

        im_to_price = (TextView) view.findViewById(R.id.im_to_price);

        two_shoppingstorage_right_add_btn_layout = (LinearLayout) view.findViewById(R.id.two_shoppingstorage_right_add_btn_layout);
        two_shoppingstorage_left_delete_btn_layout = (LinearLayout) view.findViewById(R.id.two_shoppingstorage_left_delete_btn_layout);
        two_shoppingstorage_middle_count_edittext = (EditText) view.findViewById(R.id.two_shoppingstorage_middle_count_edittext);
        two_shoppingstorage_right_add_btn = (ImageView) view.findViewById(R.id.two_shoppingstorage_right_add_btn);
        two_shoppingstorage_left_delete_btn = (ImageView) view.findViewById(R.id.two_shoppingstorage_left_delete_btn);

        popup=new BasePopupWindow((Activity) context,view,false);
        popup.adjustSoftInput();
    }


    /**
     *加载数据
     */
    private void loadHotCategory(boolean forceUpdate) {
        // An empty doc name skips the request and goes straight to the no-data state.
        String docName = productSelectDataInfo.getDocName();
        if (!StringUtil.isEmpty(docName)) {
            ProductListModel model = new ProductListModel(docName, SCTApplication.getLanguageIndex(), 3, "Y");
            model.setForceRefresh(forceUpdate);
            // A Throwable result means the request failed: the language-specific no-data image is
            // shown and the model and count rows are hidden. Any other result goes to
            // refreshViewWithData.
            requestExecutor.launch(model, new ObjectCallback() {
                @Override
                public void onObject(Object object) {
                    // After release clears context, late results are dropped here.
                    if (context == null) {
                        return;
                    }
                    if (object instanceof Throwable) {
                        // Language index 0 selects the _china no-data drawable. Every other index
                        // uses _en.
                        if (SCTApplication.getLanguageIndex() == 0) {
                            gop_shopping_select_gridtview_noDataLayout.setBackground(context.getResources().
                                    getDrawable(R.drawable.default_nodata_image_china));
                        } else {
                            gop_shopping_select_gridtview_noDataLayout.setBackground(context.getResources().
                                    getDrawable(R.drawable.default_nodata_image_en));
                        }
                        // Hiding also clears isTypeLayoutShown, so the next show retries the load
                        // with forceUpdate.
                        showTypeLayout(View.GONE);
                        ((MainActivityHome) context).updateView(gop_shopping_select_gridtview_noDataLayout, 0, true);
                    } else {
                        refreshViewWithData(object);
                    }
                }
            }, new HashMap(15));
        } else {
            // Same no-data handling as a failed request, used when the product has no doc name.
            if (SCTApplication.getLanguageIndex() == 0) {
                gop_shopping_select_gridtview_noDataLayout.setBackground(context.getResources().
                        getDrawable(R.drawable.default_nodata_image_china));
            } else {
                gop_shopping_select_gridtview_noDataLayout.setBackground(context.getResources().
                        getDrawable(R.drawable.default_nodata_image_en));
            }
            showTypeLayout(View.GONE);
            ((MainActivityHome) context).updateView(gop_shopping_select_gridtview_noDataLayout, 0, true);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshViewWithData(Object object) {
        // A null result leaves the previous models and rows untouched.
        if (object != null) {
            List<DataInfo> temp;
            try {
                // The cast checks only that the object is a List, not its element types. The catch
                // covers results that are not lists, which are treated as an empty list.
                temp = (List<DataInfo>) object;
            } catch (Exception e) {
                temp = new ArrayList<DataInfo>(15);
            }
            dataSpecList.clear();
            dataSpecList.addAll(temp);

            //没有型号时以商品本身作为唯一型号，商品也为空时显示无数据
            if (temp.size() > 0) {
                showTypeLayout(View.VISIBLE);
                ((MainActivityHome) context).bindView(
                        gop_shopping_select_gridtview_noDataLayout,
                        temp.size());
                initQualityData(dataSpecList);
            } else {
                // With no models, the product itself becomes the single model. Because there is
                // exactly one, initviewType selects it automatically.
                if (productSelectDataInfo != null) {
                    dataSpecList.add(productSelectDataInfo);
                    initQualityData(dataSpecList);
                    showTypeLayout(View.VISIBLE);
                } else {
                    showTypeLayout(View.GONE);
                    if (SCTApplication.getLanguageIndex() == 0) {
                        gop_shopping_select_gridtview_noDataLayout.setBackground(context.getResources().
                                getDrawable(R.drawable.default_nodata_image_china));
                    } else {
                        gop_shopping_select_gridtview_noDataLayout.setBackground(context.getResources().
                                getDrawable(R.drawable.default_nodata_image_en));
                    }
                    ((MainActivityHome) context).updateView(gop_shopping_select_gridtview_noDataLayout, 0, true);
                }
            }
        }
    }

    private CommonData inquiryDataAfterLogin;
    /**
     * 绑定监听事件
     */
    private void bindListener() {
        // On dismiss the overlay is hidden, and the count text is written back into the selected
        // row so reopening shows the same quantity.
        popup.setOnDissmissListener(new BasePopupWindow.PopupDismissListener() {
            @Override
            public void onDismiss() {
                mDarkView.setVisibility(View.GONE);
                if (commonData != null) {
                    commonData.setValueNum1(Integer.parseInt(two_shoppingstorage_middle_count_edittext.getText().toString()));
                }
            }
        });
        // Tapping the product image opens the full-screen image fragment with the selected model's
        // image, then closes the popup and hides the overlay.
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int position) {
                if (v.getId() == R.id.two_product_iv) {
                    ShowWebImageFragment fragment = new ShowWebImageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("image", largeImageUrl);
                    fragment.setArguments(bundle);
                    ((MainActivityHome) context).showFragment(fragment, "ShowWebImageFragment");
                    dismiss();
                    mDarkView.setVisibility(View.GONE);
                }
            }
        };
        two_product_iv.setOnClickListener(listener);
        bindJoinCar();
        go_go();
        // The first handlers have no row, so plus and minus only change the text until a model is
        // selected. initviewType and updateCountState then rebind them with the row.
        two_shoppingstorage_right_add_btn_layout.setOnClickListener(new OnQualityClick(two_shoppingstorage_middle_count_edittext, null, two_shoppingstorage_left_delete_btn, two_shoppingstorage_right_add_btn));
        two_shoppingstorage_left_delete_btn_layout.setOnClickListener(new OnQualityClick(two_shoppingstorage_middle_count_edittext, null, two_shoppingstorage_left_delete_btn, two_shoppingstorage_right_add_btn));
    }

    /**
     * Requires setReporter to have been called, since both branches record an action.
     */
    private void bindJoinCar() {
        join_buy_car_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonData == null) {
                    ToastUtil.show(context, R.string.shopping_storage_nothing_choose, true);
                    return;
                }
                // Hides the keyboard before acting so it does not stay open over the next screen.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // cartAction, set through showFrom, picks the action: 0 adds to the cart, and any
                // other value opens an inquiry.
                if (cartAction == 0) {
                    // A quantity of 0, left by an earlier inquiry, is raised to 1 before adding.
                    if (commonData.getValueNum1() == 0) {
                        commonData.setValueNum1(1);
                    }
                    addToShoppingStorage(commonData);
                    if (cartListener != null) {
                        cartListener.onItemSelected(commonData);
                    }
                    // Records the add with fixed action codes.
                    reporter.recordAction("", "", 26006, 2, 12000);
                } else {
                    if (commonData.getValueNum1() == 0) {
                        commonData.setValueNum1(1);
                    }
                    // The inquiry gets a copy, so resetting the live row's quantity to 0 on the
                    // next line does not change the data handed to the fragment.
                    openPase(copyCommonData(commonData));
                    //询价后数量恢复成0
                    commonData.setValueNum1(0);
                    reporter.recordAction("", "", 26001, 2, 12000);
                }
            }
        });
    }

    /**
     * The inquiry button opens an inquiry whatever cartAction is. AvoidMutiClickListener wraps the
     * handler against repeated taps.
     */
    private void go_go() {
        im_to_price.setOnClickListener(new AvoidMutiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commonData==null){
                    ToastUtil.show(context, R.string.shopping_storage_nothing_choose, true);
                }else{
                    if (commonData.getValueNum1() == 0) {
                        commonData.setValueNum1(1);
                    }
                    openPase(copyCommonData(commonData));
                    //询价后数量恢复成0
                    commonData.setValueNum1(0);
                    reporter.recordAction("", "", 26001, 2, 12000);
                }
            }
        }));
    }

    /**
     * Copies ValueNum1 to ValueNum10 and ValueSTR1 to ValueSTR28. Any field set by other setters,
     * such as setType, keeps the CommonData default.
     */
    private CommonData copyCommonData(CommonData data){
        CommonData copy=new CommonData();
        copy.setValueNum1(data.getValueNum1());
        copy.setValueNum2(data.getValueNum2());
        copy.setValueNum3(data.getValueNum3());
        copy.setValueNum4(data.getValueNum4());
        copy.setValueNum5(data.getValueNum5());
        copy.setValueNum6(data.getValueNum6());
        copy.setValueNum7(data.getValueNum7());
        copy.setValueNum8(data.getValueNum8());
        copy.setValueNum9(data.getValueNum9());
        copy.setValueNum10(data.getValueNum10());

        copy.setValueSTR1(data.getValueSTR1());
        copy.setValueSTR2(data.getValueSTR2());
        copy.setValueSTR3(data.getValueSTR3());
        copy.setValueSTR4(data.getValueSTR4());
        copy.setValueSTR5(data.getValueSTR5());
        copy.setValueSTR6(data.getValueSTR6());
        copy.setValueSTR7(data.getValueSTR7());
        copy.setValueSTR8(data.getValueSTR8());
        copy.setValueSTR9(data.getValueSTR9());
        copy.setValueSTR10(data.getValueSTR10());

        copy.setValueSTR11(data.getValueSTR11());
        copy.setValueSTR12(data.getValueSTR12());
        copy.setValueSTR13(data.getValueSTR13());
        copy.setValueSTR14(data.getValueSTR14());
        copy.setValueSTR15(data.getValueSTR15());

        copy.setValueSTR16(data.getValueSTR16());
        copy.setValueSTR17(data.getValueSTR17());
        copy.setValueSTR18(data.getValueSTR18());
        copy.setValueSTR19(data.getValueSTR19());
        copy.setValueSTR20(data.getValueSTR20());

        copy.setValueSTR21(data.getValueSTR21());
        copy.setValueSTR22(data.getValueSTR22());
        copy.setValueSTR23(data.getValueSTR23());
        copy.setValueSTR24(data.getValueSTR24());
        copy.setValueSTR25(data.getValueSTR25());

        copy.setValueSTR26(data.getValueSTR26());
        copy.setValueSTR27(data.getValueSTR27());
        copy.setValueSTR28(data.getValueSTR28());
        return copy;
    }

    /**
     * 添加到或更新购物车
     */
    private void addToShoppingStorage( CommonData commonData) {
        if (commonDataDao == null) {
            return;
        }
        ShoppingDataPresenter infoPresenter = new ShoppingDataPresenter<>();

        // The presenter receives the dao, a fixed tag, the row and the context through this map.
        Map<String, Object> param = new HashMap<>(15);
        param.put("CommonDataDao", commonDataDao);
        param.put("tag", 31);

        // This check comes after the map is built but before the row is touched, so a null row
        // only shows the toast.
        if (commonData == null) {
            ToastUtil.show(
                    context,
                    R.string.shopping_storage_nothing_choose, true);
            return;
        }
        commonData.setType(13);
        String time = DateUtil.format(System.currentTimeMillis(), DateUtil.dateTimeFormat);
        String docpath= productSelectDataInfo.getDocPath();
        int type= productSelectDataInfo.getType();
        int priseCount= productSelectDataInfo.getPraiseCount();
        int commentCount= productSelectDataInfo.getCommentCount();

        commonData.setValueSTR10(docpath);

        commonData.setValueNum7(type);

        commonData.setValueNum8(priseCount);

        commonData.setValueNum9(commentCount);
        commonData.setValueSTR5(time);
        // An empty account is stored as "", the same rule the constructor uses.
        commonData.setValueSTR9(StringUtil.isEmpty(commonDataDao
                .getUerAccount(2)) ? "" : commonDataDao.getUerAccount(2));
        if (commonData.getValueNum1() == 0) {
            commonData.setValueNum1(1);
        }
        commonData.setValueNum2(0);
        commonData.setValueNum3(SCTApplication
                .getLanguageIndex());
        param.put("commonData", commonData);
        param.put("context", context);
        // The callback ignores the result object. It recounts the cart for the current account and
        // language, notifies the listener, closes the popup and plays the success toast.
        requestExecutor.launch(infoPresenter,
                new ObjectCallback() {
                    @Override
                    public void onObject(Object object) {
                        if (cartListener != null) {
                            int count =commonDataDao.getShoppingCount(StringUtil.isEmpty(commonDataDao.getUerAccount(2)) ? "" : commonDataDao.getUerAccount(2), SCTApplication.getLanguageIndex());
                            cartListener.onCountChanged(count);
                        }
                        popup.dismissPopup();
                        showComplete();
                    }
                }, param);
    }

    /**
     * Shows a centred custom toast and plays the Lottie animation from assets
     * "anim/addcomplete.json", with images from the "images" folder, once without looping.
     */
    private void showComplete(){
        View  mView  = LayoutInflater.from(context).inflate(R.layout.tjcg_pop,null);
        LottieAnimationView animationView=(LottieAnimationView) mView.findViewById(R.id.addcomplete);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(mView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        animationView.setImageAssetsFolder("images");
        animationView.setAnimation("anim/addcomplete.json");
        animationView.loop(false);
        animationView.playAnimation();


    }

    /**
     * Reacts in onTextChanged only. Empty text disables minus and clears isAdd. "0" is rewritten
     * to "1". "1" returns early. From 2 to 9998 plus and minus are enabled; 9999 or more disables
     * plus. Every case except "1" then syncs the row.
     */
    private class QuantityTextWatcher implements TextWatcher {
        private EditText editText;
        private ImageView deleteIview;
        private ImageView addIview;

        private QuantityTextWatcher(EditText editText, ImageView deleteIview, ImageView addIview) {
            this.editText = editText;
            this.deleteIview = deleteIview;
            this.addIview = addIview;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtil.isEmpty(editText.getText().toString())) {
                isAdd = false;
                if (deleteIview != null) {
                    deleteIview.setImageDrawable(context.getResources().getDrawable(R.drawable.shopping_minus_click_disablebtn));
                }
            } else {
                int num = Integer.parseInt(editText.getText().toString());

                if (num == 0) {
                    if (deleteIview != null) {
                        deleteIview.setImageDrawable(context.getResources().getDrawable(R.drawable.shopping_minus_click_disablebtn));
                    }
                    // setText re-enters onTextChanged with "1", and that nested call returns
                    // early. The outer call then syncs the row with 1.
                    editText.setText(Integer.toString(1));
                    editText.setSelection(editText.length());
                } else {
                    // The value 1 exits before notifyCountChanged, so neither the row nor the
                    // listener is updated by this watcher for that value.
                    if (num < 2) return;
                    if (num < 9999) {
                        if (addIview != null)
                            addIview.setImageDrawable(context.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
                    } else if (num >= 9999) {
                        if (addIview != null)
                            addIview.setImageDrawable(context.getResources().getDrawable(R.drawable.shopping_add_click_disablebtn));
                    }
                    if (deleteIview != null) {
                        deleteIview.setImageDrawable(context.getResources().getDrawable(R.drawable.shopping_minus_click_enablebtn));
                    }
                }
            }
            notifyCountChanged();
        }

        /**
         * Empty or blank text stores 1 in the selected row. The listener is called even when no
         * row is selected, in which case it receives null.
         */
        private void notifyCountChanged() {
            if (commonData != null) {
                if ("".equals(editText.getText().toString().trim())){
                    commonData.setValueNum1(1);
                } else {
                    commonData.setValueNum1(Integer.parseInt(editText.getText().toString()));
                }
            }
            if (cartListener!=null) {
                cartListener.onItemSelected(commonData);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * When a field gains focus, an empty field that lost focus earlier is filled with 1. When the
     * field loses focus and the row holds a positive quantity that differs from the text, the text
     * is parsed back into the row, with empty or 0 becoming 1. The index argument is not stored.
     */
    private class FocusListener implements View.OnFocusChangeListener {
        private CommonData commonData;

        private FocusListener(int index, CommonData commonData) {
            this.commonData = commonData;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == null) return;
                focusedEditText = (EditText) v;
                // In this popup only the count field gets this listener, so when it regains focus
                // it matches the last field and the method returns here.
                if (lastFoucesdEditText == null || lastFoucesdEditText.equals(focusedEditText)) {
                    return;
                }
                if (StringUtil.isEmpty(lastFoucesdEditText.getText().toString())) {
                    lastFoucesdEditText.setText(Integer.toString(1));
                }
                lastFoucesdEditText = null;
            } else {
                if (v == null) return;
                lastFoucesdEditText = (EditText) v;
                boolean needChange = false;

                // A row quantity of 0, as after an inquiry, skips the write-back. For example, a
                // row at 3 with the text "5" compares "5" with "3" and stores 5.
                if (commonData.getValueNum1() > 0) {
                    needChange = isDifferent(lastFoucesdEditText.getText().toString(), "" + commonData.getValueNum1());
                }
                if (needChange) {
                    String textStr = lastFoucesdEditText.getText().toString();
                    // The field is refilled with 1 only while isAdd is false, that is, when it was
                    // emptied since the last write-back.
                    if (!isAdd&&StringUtil.isEmpty(textStr)) {
                        lastFoucesdEditText.setText(Integer.toString(1));
                    }
                    isAdd = true;

                    int quantity = 0;
                    if (!StringUtil.isEmpty(lastFoucesdEditText.getText().toString())) {
                        quantity = Integer.parseInt(lastFoucesdEditText.getText().toString());
                    }
                    if (quantity == 0) {
                        quantity = 1;
                    }
                    commonData.setValueNum1(quantity);
                }
            }
        }
    }

    // 数量达到上限时置灰加号按钮
    private void updateMinusState(EditText editText,
                                  ImageView addIview) {
        if (Integer
                .parseInt(editText.getText().toString()) == 9999) {
            if (addIview != null)
                addIview.setImageDrawable(context
                        .getResources().getDrawable(
                                R.drawable.shopping_add_click_disablebtn));
        }
    }

    /**
     * Called when a chip is selected, with the chip id. Reads the count text into the selected
     * row, sets the icons (minus greyed at 1 or below, plus greyed at 9999), and rebinds plus,
     * minus and focus to this row.
     */
    public void updateCountState(int index) {
        if (commonData == null)
            return;
        itemViewIndex = index;
        commonData.setValueNum1(Integer.parseInt(two_shoppingstorage_middle_count_edittext.getText().toString()));

        if (commonData.getValueNum1() <= 1) {
            two_shoppingstorage_left_delete_btn
                    .setImageDrawable(context
                            .getResources()
                            .getDrawable(
                                    R.drawable.shopping_minus_click_disablebtn));
        } else {
            if (commonData.getValueNum1() == 9999) {
                two_shoppingstorage_right_add_btn
                        .setImageDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.shopping_add_click_disablebtn));
            } else {
                two_shoppingstorage_right_add_btn
                        .setImageDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.shopping_add_click_enablebtn));
            }
            two_shoppingstorage_left_delete_btn
                    .setImageDrawable(context
                            .getResources()
                            .getDrawable(
                                    R.drawable.shopping_minus_click_enablebtn));
        }
        two_shoppingstorage_right_add_btn_layout.setOnClickListener(new OnQualityClick(two_shoppingstorage_middle_count_edittext, commonData, two_shoppingstorage_left_delete_btn, two_shoppingstorage_right_add_btn));
        two_shoppingstorage_left_delete_btn_layout.setOnClickListener(new OnQualityClick(two_shoppingstorage_middle_count_edittext, commonData, two_shoppingstorage_left_delete_btn, two_shoppingstorage_right_add_btn));
        two_shoppingstorage_middle_count_edittext.setOnFocusChangeListener(new ProductCartPopup.FocusListener(itemViewIndex, commonData));
        // addTextChangedListener adds to any watchers already present. Each selection therefore
        // adds one more, and every edit runs all of them.
        two_shoppingstorage_middle_count_edittext.addTextChangedListener(new ProductCartPopup.QuantityTextWatcher(two_shoppingstorage_middle_count_edittext, two_shoppingstorage_left_delete_btn, two_shoppingstorage_right_add_btn));
    }

    /**
     * Both modes clear the model title and reload imageUrl into the product image. With init true
     * it also drops the selected row and deselects the last clicked chip. Every chip's deselect
     * calls it with false, so deselectAll reloads the image once per chip.
     */
    private void clearSpecDetail(boolean init) {
        if (init) {
            commonData = null;
            if (selectSpecColumnIndex != -1) {
                typeItemHolders.get(selectSpecColumnIndex).deselect();
            }
        }
        two_shop_xinghao.setText("");
        two_product_iv.setTag(R.id.data, imageUrl);
        ImageLoaderFactory
                .createDefault()
                .loadImage(context,
                        two_product_iv,
                        imageUrl, 4,  null);
    }

    /**
     * Above 1 the count drops by one and the row follows. Reaching 1 greys minus, and anything
     * under 9999 re-enables plus. Empty or lower text becomes "1". For example, "2" becomes "1",
     * with minus disabled and plus enabled. The class always passes both icons.
     */
    private void decrease(
            EditText tv, CommonData commonData, ImageView deleteIview,
            ImageView addIview) {
        if (tv != null) {
            if (!StringUtil.isEmpty(tv.getText().toString())
                    && Integer.parseInt(tv.getText().toString()) > 1) {
                tv.setText(Integer
                        .toString(Integer.parseInt(tv.getText().toString()) - 1));
                if (commonData != null) {
                    commonData.setValueNum1(Integer.parseInt(tv
                            .getText().toString()));
                }
                if (Integer.parseInt(tv.getText().toString()) == 1) {
                    deleteIview
                            .setImageDrawable(context
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.shopping_minus_click_disablebtn));
                }
                if (Integer.parseInt(tv.getText().toString()) < 9999) {
                    addIview.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.drawable.shopping_add_click_enablebtn));
                }
                tv.setSelection(tv.length());
            } else {
                tv.setText(String.valueOf(1));
                if (commonData != null) {
                    commonData.setValueNum1(1);
                }
                tv.setSelection(tv.length());
            }
        }
    }

    /**
     * Below 9999 the count rises by one, the row follows, and minus is enabled. updateMinusState
     * greys plus once 9999 is reached, so "9998" becomes "9999" with plus greyed. At 9999 nothing
     * changes. Empty text becomes "1".
     */
    private void increase(
            EditText tv, CommonData commonData, ImageView deleteIview,
            ImageView addIview) {
        if (tv != null) {
            if (!StringUtil.isEmpty(tv.getText().toString())) {
                if (Integer.parseInt(tv.getText().toString()) < 9999) {
                    tv.setText(Integer.toString(Integer
                            .parseInt(tv.getText().toString()) + 1));
                    if (commonData != null) {
                        commonData.setValueNum1(Integer.parseInt(tv
                                .getText().toString()));
                    }
                    if (Integer.parseInt(tv.getText().toString()) >1) {
                        updateMinusState(tv,addIview);
                        deleteIview
                                .setImageDrawable(context
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.shopping_minus_click_enablebtn));
                    }
                    tv.setSelection(tv.length());
                }
            }
            if (tv != null
                    && (StringUtil.isEmpty(tv.getText().toString()))) {
                tv.setText(Integer.toString(1));
            }
        }
    }

    /**
     * Increments the "detail" counter in preferences so each inquiry fragment gets a distinct tag.
     * A stored 4 becomes 5 and the tag "ShopConfirmInquiryFragment5". Then it swaps in the
     * fragment and closes the popup.
     */
    private void openPase(CommonData commonData) {
        int pageTag = PreferenceUtil.getInt(context, "detail", 0);
        pageTag += 1;
        PreferenceUtil.setInt(context, "detail", pageTag);
        ShopConfirmInquiryFragment shopConfirmInquiryFragment=new ShopConfirmInquiryFragment(commonData);
        ((MainActivityHome) context).replaceFragment(shopConfirmInquiryFragment, "ShopConfirmInquiryFragment" + pageTag);
        dismiss();
    }

    @Override
    public void loginCallback(int status, Object arg) {
        // Status 1 opens the inquiry for inquiryDataAfterLogin. This class never assigns that field, so the
        // branch only acts if it is set elsewhere.
        if (status == 1) {
            if (inquiryDataAfterLogin != null) {
                // Uses showFragment with the status as the tag suffix, giving
                // "ShopConfirmInquiryFragment1", rather than the counter tag that openPase uses.
                ShopConfirmInquiryFragment shopConfirmInquiryFragment=new ShopConfirmInquiryFragment(inquiryDataAfterLogin);
                ((MainActivityHome) context).showFragment(shopConfirmInquiryFragment, "ShopConfirmInquiryFragment" + status);
            }
        }
    }

    /**
     * fix_layout is sized to 44dp per grid row. For example, 3 rows give three times the pixel
     * value of 44dp.
     */
    private void initTypeLayoutHeight() {
        view
                .measure(0, 0);
        int buttonHeight = DensityUtil2.dp2px(context, 44);
        int totalHeight = buttonHeight * go_fixgridlayout_search_condition.getRowCount();
        ViewGroup.LayoutParams layoutParams = fix_layout.getLayoutParams();
        layoutParams.height = totalHeight;
        fix_layout.setLayoutParams(layoutParams);
    }

    /**
     * Starts a new holder list, applies the grid spacing, adds one chip per label, then measures
     * and resizes the model area to the new row count.
     */
    private void initViewHeightTypeFour() {
        typeItemHolders=new ArrayList<>(15);
        go_fixgridlayout_search_condition.setViewMargin(12);
        go_fixgridlayout_search_condition.setPaddingLeft(4);
        initviewType(spectext,spectidtext);
        view
                .measure(0, 0);
        initTypeLayoutHeight();
    }

    /**
     * Each model becomes a row of type 13 holding its doc name, title and image in STR1 to STR3,
     * and the product's doc name and path in STR4 and STR10. Titles become chip labels, and ids 0
     * to n-1 match row indexes.
     */
    private void initQualityData(List<DataInfo> summaries) {
        quality_data.clear();
        for (int i = 0; i < summaries.size(); i++) {
            CommonData commonData = new CommonData();
            commonData.setType(13);
            commonData.setValueSTR1(summaries.get(i).getDocName());
            commonData.setValueSTR2(summaries.get(i).getDocTitle());
            commonData.setValueSTR3(summaries.get(i).getImageUrl());
            commonData.setValueSTR4(productSelectDataInfo.getDocName());
            commonData.setValueSTR10(productSelectDataInfo.getDocPath());
            quality_data.add(commonData);
        }
        // The activity is told the row count before any chips are built. It is told even when the
        // count is 0.
        int quality_data_size = quality_data.size();
        ((MainActivityHome) context).updateView(
                gop_shopping_select_gridtview_noDataLayout, quality_data_size,true);
        if (quality_data_size > 0) {
            spectext = new ArrayList<String>(15);
            spectidtext = new ArrayList<Integer>(15);
            for (int i = 0; i < quality_data_size; i++) {
                spectidtext.add(i);
                spectext.add(quality_data.get(i)
                        .getValueSTR2());
            }
            initViewHeightTypeFour();
        }
    }

    /**
     * With exactly one model, its row becomes the selection, its chip is selected, and plus, minus
     * and focus are bound to that row. With several models, chips start unselected and commonData
     * is left unchanged.
     */
    private void initviewType(List<String> spectext,
                              List<Integer> spectidtext) {
        int spectidtextCount = spectext.size();
        if(spectidtextCount==1){

            for (int index = 0; index < spectidtextCount; index++) {
                TypeItemHolder itemView = new TypeItemHolder(context, false,
                        spectext.get(index), spectidtext.get(index));

                commonData=quality_data.get(index);
                if (commonData != null) {
                    largeImageUrl = commonData.getValueSTR3();
                    rong = commonData.getValueSTR2();
                }

                // select runs before the chip joins typeItemHolders. It fills the title and image
                // but does not set selectSpecColumnIndex.
                itemView.select();
                two_shoppingstorage_right_add_btn_layout.setOnClickListener(new OnQualityClick(two_shoppingstorage_middle_count_edittext, commonData,
                        two_shoppingstorage_left_delete_btn, two_shoppingstorage_right_add_btn));
                two_shoppingstorage_left_delete_btn_layout.setOnClickListener(new OnQualityClick(two_shoppingstorage_middle_count_edittext, commonData,
                        two_shoppingstorage_left_delete_btn, two_shoppingstorage_right_add_btn));
                two_shoppingstorage_middle_count_edittext.setOnFocusChangeListener(new ProductCartPopup.FocusListener(index, commonData));
                two_shoppingstorage_middle_count_edittext.addTextChangedListener(new QuantityTextWatcher(two_shoppingstorage_middle_count_edittext, two_shoppingstorage_left_delete_btn, two_shoppingstorage_right_add_btn));
                typeItemHolders.add(itemView);
                go_fixgridlayout_search_condition.addViewWithType(typeItemHolders.get(index).view, FixGridLayout.FixGridViewType.DEFAULT_VIEW);
            }
        }else{
            for (int index = 0; index < spectidtextCount; index++) {
                TypeItemHolder itemView = new TypeItemHolder(context, false,
                        spectext.get(index), spectidtext.get(index));
                typeItemHolders.add(itemView);
                go_fixgridlayout_search_condition.addViewWithType(typeItemHolders.get(index).view, FixGridLayout.FixGridViewType.DEFAULT_VIEW);
            }
        }

    }

    /**
     * One model chip. The id is both the view tag and the index into quality_data. The inflated
     * view is what the grid displays.
     */
    @SuppressLint("NewApi")
    private class TypeItemHolder implements View.OnClickListener {

        private View view;
        private TextView itemTextView;
        private boolean selected;
        private String text;
        private int id;

        private TypeItemHolder(Context context, boolean selected,
                               String text, int id) {
            this.selected = selected;
            this.text = text;
            this.id = id;
            initView();
        }

        /**
         * Labels the chip and starts it deselected, which also clears the detail text and reloads
         * the current image.
         */
        private void initView() {
            view = LayoutInflater.from(context).inflate(R.layout.shopping_type_item, null);
            itemTextView = (TextView) view.findViewById(R.id.panding_text);
            itemTextView.setText(text);
            itemTextView.setFocusable(true);
            itemTextView.setFocusableInTouchMode(true);

            deselect();
            view.setTag(id);
            view.setOnClickListener(this);
        }

        /**
         * Focuses the chip and hides the keyboard. Tapping a selected chip drops the selection and
         * reports null. Otherwise it takes the row for the chip id, loads its title and image URL,
         * selects it alone, binds the quantity controls and reports the row.
         */
        @Override
        public void onClick(View v) {
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(two_shoppingstorage_middle_count_edittext.getWindowToken(), 0);
            if (selected) {
                commonData=null;
                deselect();
                if (cartListener!=null){
                    cartListener.onItemSelected(commonData);
                }
                return;
            }
            commonData = quality_data.get(id);
            if (commonData != null) {
                largeImageUrl = commonData.getValueSTR3();
                rong = commonData.getValueSTR2();
            }
            // Called only when the chip is unselected, so it always takes the select branch.
            toggleSelection();
            updateCountState(id);
            if (cartListener!=null){
                cartListener.onItemSelected(commonData);
            }
            selectSpecColumnIndex = id;
        }

        // 未选中时清除其他选中项并选中当前项，已选中时取消选中
        private void toggleSelection() {
            if (!selected) {
                deselectAll(typeItemHolders);
                select();
            } else {
                deselect();
            }
        }

        /**
         * Marks the chip selected, restyles it and shows the selected model's title and image.
         */
        public void select() {
            selected = true;
            itemTextView.setText(text);
            view.setBackgroundResource(R.drawable.screening_child_item_selector);
            view.setSelected(true);
            itemTextView.setTextColor(context.getResources().getColor(R.color.common_filter_gv_color_1));
            showSpecDetail();
        }

        /**
         * Marks the chip unselected, restyles it and clears the title through
         * clearSpecDetail(false).
         */
        public void deselect() {
            selected = false;
            itemTextView.setText(text);
            view.setBackgroundResource(R.drawable.screening_child_item_selector);
            view.setSelected(false);
            itemTextView.setTextColor(context.getResources().getColor(R.color.common_filter_tv_color_1));
            clearSpecDetail(false);
        }
    }


    /**
     * Every chip is deselected, including the one about to be selected, before toggleSelection
     * selects it.
     */
    public void deselectAll(List<TypeItemHolder> itemViews) {
        int count = itemViews.size();
        for (int index = 0; index < count; index++) {
            TypeItemHolder itemView = itemViews.get(index);
            itemView.deselect();
        }
    }

    /**
     * An empty URL or the literal text "null" shows the default icon and leaves imageUrl
     * unchanged. Any other URL becomes imageUrl and is loaded only when automatic icon download is
     * on.
     */
    private void showSpecDetail() {
        two_shop_xinghao.setText(rong);
        if (StringUtil.isEmpty(largeImageUrl)
                || "null".equals(largeImageUrl)) {
            two_product_iv.setImageResource(R.drawable.lv_icon_default);
        } else {
            two_product_iv.setTag(R.id.data, largeImageUrl);
            imageUrl = largeImageUrl;
            if (((MainActivityHome) context).app
                    .isAutoDownloadIcon()) {
                try {
                    ImageLoaderFactory
                            .createDefault()
                            .loadImage(context,
                                    two_product_iv,
                                    largeImageUrl, 4,  null);
                } catch (Exception e) {
                    LogUtil2.logInfo(e.getMessage());
                }
            } else
                two_product_iv
                        .setImageResource(R.drawable.lv_icon_default);
        }

    }

    /**
     * Compares the text exactly, so "05" and "5" count as different.
     */
    private boolean isDifferent(String enteredText, String storedText) {
        return !enteredText.equals(storedText);
    }

    /**
     * Slides both views from the count row's current offset back to 0 over 1000 ms while fading
     * the model area from 0 to 1. When it ends, the scroll view moves to its bottom.
     */
    private void doAnimIn() {
        AnimatorSet animatorSet = new AnimatorSet();
        float layout2Transy = pronum_layout.getTranslationY();
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(
                two_shop_pp_bottom_layout, "translationY",
                layout2Transy, 0);
        ObjectAnimator listAlpha = ObjectAnimator.ofFloat(
                two_shop_pp_bottom_layout, "alpha", 0, 1);
        ObjectAnimator layoutAnimator = ObjectAnimator.ofFloat(
                pronum_layout, "translationY", layout2Transy, 0);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(listAnimator).with(listAlpha).with(layoutAnimator);
        animatorSet.addListener(new AnimatorEndListener(false));
        animatorSet.start();
    }

    /**
     * Slides both views up by the captured area height over 1000 ms. No scroll happens at the end.
     */
    private void doAnimOut() {
        AnimatorSet animatorSet = new AnimatorSet();
        float layout2Transy = pronum_layout.getTranslationY();
        ObjectAnimator listCloseAnimator = ObjectAnimator.ofFloat(
                two_shop_pp_bottom_layout, "translationY",
                layout2Transy,
                -rect.height());
        ObjectAnimator layout2CloseAnimator = ObjectAnimator
                .ofFloat(pronum_layout, "translationY",
                        layout2Transy,
                        -rect.height());
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(1000);
        animatorSet.play(listCloseAnimator).with(layout2CloseAnimator);
        animatorSet.addListener(new AnimatorEndListener(true));
        animatorSet.start();
    }

    /**
     * Keeps isTypeLayoutShown in step with the visibility, which show uses to decide whether to
     * reload.
     */
    private void showTypeLayout(int visibility) {
        two_shop_pp_bottom_layout.setVisibility(visibility);
        pronum_layout.setVisibility(visibility);
        isTypeLayoutShown = visibility == View.VISIBLE;
    }

    /**
     * A false flag, used by doAnimIn, scrolls the model list to the bottom when the animation
     * ends. Both directions clear the model area's animation.
     */
    private final class AnimatorEndListener implements
            Animator.AnimatorListener {
        private boolean shouldScrollBottom;

        private AnimatorEndListener(boolean shouldScrollBottom) {
            this.shouldScrollBottom = shouldScrollBottom;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!shouldScrollBottom) {
                go_fjcsy_typeSrcollview.fullScroll(View.FOCUS_DOWN);
            }
            two_shop_pp_bottom_layout.clearAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }

    /**
     * One class serves both the plus and minus layouts and picks the action by the clicked view's
     * id. A null row, as in the first binding, changes only the text and icons.
     */
    private final class OnQualityClick implements View.OnClickListener {
        private EditText editText;
        private CommonData commonData;
        private ImageView deleteIview;
        private ImageView addIview;

        private OnQualityClick(EditText editText, CommonData commonData,
                               ImageView deleteIview,
                               ImageView addIview) {
            this.editText = editText;
            this.commonData = commonData;
            this.deleteIview = deleteIview;
            this.addIview = addIview;

        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.two_shoppingstorage_left_delete_btn_layout:
                    decrease(editText, commonData,
                            deleteIview, addIview);
                    break;
                case R.id.two_shoppingstorage_right_add_btn_layout:
                    increase(editText, commonData,
                            deleteIview, addIview);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops the context, executor, dao, selection and inquiry button. Late load results then
     * return early. Other methods need these references, so they must not be called after this.
     */
    public void release(){
        context=null;
        requestExecutor=null;
        commonDataDao=null;
        popup.setOnDissmissListener(null);
        commonData=null;
        im_to_price.setOnClickListener(null);
        im_to_price=null;
    }

}
