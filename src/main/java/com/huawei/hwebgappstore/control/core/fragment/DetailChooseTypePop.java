/*
 * Shows a bottom popup where the user picks one product model for the current document, sets a
 * quantity from 1 to 9999, and then either adds that model to the local shopping cart or opens an
 * inquiry screen for it. The host calls the constructor, setEntity and setUsefullParentView, then
 * initPop, which inflates the views, starts an asynchronous fetch of the model list and wires the
 * listeners, and only then showPop. The fetched models become parallel lists of records and
 * clickable chips in a grid. The shared field commonData holds the chosen model's record, and the
 * quantity field, the plus and minus buttons and the focus and text listeners all write its count.
 * Changes are reported through UpdataShoppingCartCount. A layout listener detects the soft
 * keyboard and slides the model list out of the way while the keyboard is up.
 */
package com.huawei.hwebgappstore.control.core.fragment;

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

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.ShowWebImageFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.shoppingcart.ShopConfirmInquiryFragment;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.compare.GetCompareProductList;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataAction;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.persistence.SharedPreUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.AvoidMutiClickListener;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BaseWebview;
import com.huawei.hwebgappstore.view.FixGridLayout;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailChooseTypePop implements ForumCallback {

    /**
     * Host callback that is told about selection, quantity and cart-count changes; every use
     * checks it for null.
     */
    private UpdataShoppingCartCount updataShoppingCartCount = null;
    private Context context;
    private String productURL;
    private String productTitleClick;
    private ImageView two_product_iv;
    private TextView two_shop_xinghao;
    private TextView two_shop_amount_title;
    private TextView two_shop_amount;
    private TextView productAdd;
    private TextView productPrice;
    private ImageView two_shop_cancel;
    private LinearLayout productAddLayout;
    private LinearLayout productDeleteLayout;
    private EditText tmpEditText;
    private ImageView productAdd1;
    private ImageView productDelete;
    private FixGridLayout product_type_fgl;
    private BasePopupWindow gopPopupWindow;
    private View filterViewDown;
    /**
     * Record of the currently selected model, or null when nothing is selected; its valueNum1 is
     * the quantity that the cart and inquiry actions use.
     */
    private CommonData commonData;
    /**
     * Focus bookkeeping for the quantity field: the field that last lost focus is kept so that an
     * empty value can be refilled with 1 when focus moves on.
     */
    private EditText currentEditText;
    private EditText lastEditText;
    /**
     * Set after a focus loss has written the typed quantity back, and reset when the text is
     * emptied; while it is true, losing focus no longer refills empty text with 1.
     */
    private boolean isClearFocus;
    private int position1;
    private LinearLayout shoppingSelectNodata;
    private UnitActionUtil unitActionUtil;
    private ShoppingDataDao dao;
    private String loginAccount;
    /**
     * Index of the chip the user last selected by tapping, and -1 until then; resetPopStatus(true)
     * uses it to unselect that chip.
     */
    private int currentIndex = -1;
    /**
     * Models from the last successful fetch; tmpCommondatas holds one record per entry in the same
     * order, so index i matches across both lists and productTypes.
     */
    private List<DataInfo> tmpSubInfo = new ArrayList<>(15);
    private List<CommonData> tmpCommondatas = new ArrayList<>(15);
    /**
     * Chip titles and their indexes (0 to n-1), filled by dataInfo2Common and consumed by
     * initGLout.
     */
    private List<String> conditionStrs;
    private List<Integer> conditionTypeId;
    private List<MyTextView> productTypes;
    /**
     * Image shown in the popup header; it starts as the document's image and is replaced by a
     * selected model's image URL.
     */
    private String XLImgURL;
    private static final int SHOPPING_SELECTFRAGMENT_LOGIN_CALLBACK = 1;
    private CommonData tmpPriceAskData;
    private DataInfo entity;
    /**
     * Visible area of the model list, captured when the keyboard appears; its height is how far
     * typeDismissAnimation slides the list and the count area up.
     */
    private Rect typeRect;
    private boolean isKeyBordShow;
    private ScrollView scroll_layout;
    private LinearLayout type_layout;
    private RelativeLayout count_layout;
    private LinearLayout fix_layout;
    private FrameLayout grayFrameLayout;
    /**
     * True while the model list is shown; it makes each keyboard show or hide trigger its
     * animation once rather than on every layout pass.
     */
    private boolean isTypeShow = true;
    /**
     * Cleared by showAllView when a load fails or returns nothing, so that the next showPop
     * fetches again.
     */
    private boolean isLoadCuccess = true;
    private UserTrackManager userTrackManager;
    /**
     * Mode set by showPopNew: 0 makes the add button put the item in the cart, and any other value
     * sends the add button to the inquiry screen as well.
     */
    private int type = 0;
    /**
     * Header clicks: tapping the image opens a full-screen viewer for productURL and closes the
     * popup, while cancel only closes it; both also hide the gray overlay.
     */
    private BaseClickListener baseClickListener = new BaseClickListener() {
        @Override
        public void onClick(View v, int trice) {
            switch (v.getId()) {
                case R.id.two_product_iv:
                    ShowWebImageFragment showWebImageFragment = new ShowWebImageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("image", productURL);
                    showWebImageFragment.setArguments(bundle);
                    ((MainActivity) context).getManager().replace(showWebImageFragment, "ShowWebImageFragment");
                    DetailChooseTypePop.this.dismiss();
                    grayFrameLayout.setVisibility(View.GONE);
                    break;
                case R.id.two_shop_cancel:
                    gopPopupWindow.dissmis();
                    grayFrameLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The account is read with getUerAccount(2), and an empty value is normalized to "" so that
     * later string use does not see null.
     */
    public DetailChooseTypePop(Context context, UnitActionUtil unitActionUtil, ShoppingDataDao dao) {
        this.context = context;
        this.unitActionUtil = unitActionUtil;
        this.dao = dao;
        loginAccount = dao.getUerAccount(2);
        if (StringUtils.isEmpty(loginAccount))
            loginAccount = "";
    }

    /**
     * Must run before initPop, because initData reads the document name from this entity; its
     * image becomes the default header image.
     */
    public void setEntity(DataInfo entity) {
        this.entity = entity;
        XLImgURL = entity.getImageUrl();
    }

    public void setUserTrackManager(UserTrackManager userTrackManager) {
        this.userTrackManager = userTrackManager;
    }

    public void setUpdataShoppingCartCount(UpdataShoppingCartCount updataShoppingCartCount) {
        this.updataShoppingCartCount = updataShoppingCartCount;
    }

    /**
     * Only the gray overlay is stored; the dismiss listener and the click handlers hide it, so it
     * must be set before the popup can close.
     */
    public void setUsefullParentView(BaseWebview detailBasewbv, FrameLayout grayFrameLayout) {
        this.grayFrameLayout = grayFrameLayout;
    }

    /**
     * Saves the fromNew flag to preferences, shows the window at full display width and 472dp
     * height anchored to the given view, resizes the model area, loads the header image, restores
     * the quantity text and starts watching for the keyboard.
     */
    public void showPop(View view, boolean isFormNew) {
        SharedPreUtils.saveSettingToPrefrence(context, "fromNew", isFormNew);
        int[] size = DisplayUtil.getDisplay((MainActivity) context);
        int width = size[0];
        gopPopupWindow.showPopuwindow(width,
                DisplayUtil.dip2px(context, 472.0F), view, 4, 0);
        // Runs after showing so the height comes from the grid's current row count.
        setPopHeight();

        SCTApplication ivapplication = ((MainActivity) context).app;
        // When automatic icon download is off, a placeholder icon is shown instead of fetching
        // XLImgURL.
        if (ivapplication.isAutoDownloadIcon()) {
            try {
                ImageRequestManager.getRequest().display(context, two_product_iv, XLImgURL,
                        1, null);
            } catch (Exception e) {
                Log.d(e.getMessage());
            }
        } else {
            two_product_iv.setImageResource(R.drawable.lv_icon_default);
        }
        // The quantity field shows the selected model's saved count, for example "3" if 3 was
        // chosen before the popup was last closed, or "1" when nothing is selected.
        if (commonData != null)
            tmpEditText.setText(commonData.getValueNum1() + "");
        else
            tmpEditText.setText("1");
        ((MainActivity) context).umengEvent(26006, 3, 12000);
        // Keyboard detection: heightDiff is the decor view height minus the bottom of the visible
        // window frame. For example, with a root of 1920px, a visible bottom of 1200px and a
        // stored navigation bar height of 96px, the difference is 720 > 96, so the keyboard counts
        // as shown. The nav height defaults to 0, so any gap counts then.
        filterViewDown.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                filterViewDown.getRootView().getWindowVisibleDisplayFrame(r);
                int heightDiff = ((MainActivity) context).getWindow().getDecorView().getRootView().getHeight()
                        - r.bottom;
                int navHeight = PreferencesUtils.getInt(context, "navBarHeight", 0);
                isKeyBordShow = heightDiff > navHeight;
                if (isKeyBordShow) {
                    if (isTypeShow) {
                        isTypeShow = false;
                        typeRect = new Rect();
                        // The list's visible size is captured before it is animated away, because
                        // the dismiss animation slides by this height.
                        type_layout.getLocalVisibleRect(typeRect);
                        typeDismissAnimation();
                    }
                } else {
                    if (!isTypeShow) {
                        isTypeShow = true;
                        typeShowAnimation();
                    }
                }
            }
        });
        // A previous load failed or was empty, so the fetch is retried with true passed through to
        // setIsShowPopuwindow.
        if (!isLoadCuccess) {
            initData(true);
        }
    }

    public void showPopNew(View view, boolean isFormNew, int type) {
        this.type = type;
        showPop(view, isFormNew);
    }

    public void dismiss() {
        gopPopupWindow.dissmis();
    }

    /**
     * The order matters: the views must exist before initData, because its callback writes into
     * them, and before initListener attaches handlers to them.
     */
    public void initPop() {
        initView();
        initData(false);
        initListener();
    }

    private void initView() {
        filterViewDown = LayoutInflater.from(context).inflate(R.layout.go_price_popitem_alter_icon, null);
        scroll_layout = (ScrollView) filterViewDown.findViewById(R.id.type_scroll_layout);
        type_layout = (LinearLayout) filterViewDown.findViewById(R.id.type_layout);
        count_layout = (RelativeLayout) filterViewDown.findViewById(R.id.count_layout);
        fix_layout = (LinearLayout) filterViewDown.findViewById(R.id.fix_layout);
        product_type_fgl = (FixGridLayout) filterViewDown.findViewById(R.id.order_search_condition_fgd);
        shoppingSelectNodata = (LinearLayout) filterViewDown
                .findViewById(R.id.gop_shopping_select_gridtview_noDataLayout);
        two_product_iv = (ImageView) filterViewDown.findViewById(R.id.two_product_iv);
        two_shop_cancel = (ImageView) filterViewDown.findViewById(R.id.two_shop_cancel);
        two_shop_xinghao = (TextView) filterViewDown.findViewById(R.id.two_shop_xinghao);
        two_shop_amount_title = (TextView) filterViewDown.findViewById(R.id.two_shop_amount_title);
        two_shop_amount = (TextView) filterViewDown.findViewById(R.id.two_shop_amount);
        productAdd = (TextView) filterViewDown.findViewById(R.id.join_buy_car_price);
        productPrice = (TextView) filterViewDown.findViewById(R.id.im_to_price);
        productAddLayout = (LinearLayout) filterViewDown.findViewById(R.id.two_shoppingstorage_right_add_btn_layout);
        productDeleteLayout = (LinearLayout) filterViewDown
                .findViewById(R.id.two_shoppingstorage_left_delete_btn_layout);
        tmpEditText = (EditText) filterViewDown.findViewById(R.id.two_shoppingstorage_middle_count_edittext);
        productAdd1 = (ImageView) filterViewDown.findViewById(R.id.two_shoppingstorage_right_add_btn);
        productDelete = (ImageView) filterViewDown.findViewById(R.id.two_shoppingstorage_left_delete_btn);
        gopPopupWindow = new BasePopupWindow((Activity) context, filterViewDown, false);

        gopPopupWindow.setPopSoftInputModel();
    }

    /**
     * With a document name, it fetches the related model list through GetCompareProductList for
     * the current language. The callback treats a Throwable as failure and shows the no-data
     * image, takes a non-empty list as the choices, and falls back to the document itself when the
     * list is empty. A null result leaves the views unchanged. Without a document name, the
     * no-data image is shown at once.
     */
    private void initData(final boolean isFirstLoad) {
        String docName = entity.getDocName();
        if (!StringUtils.isEmpty(docName)) {
            GetCompareProductList action = new GetCompareProductList(docName, SCTApplication.appLanguage, 3, "Y");
            action.setIsShowPopuwindow(isFirstLoad);
            unitActionUtil.doAction(action, new IAfterUnitActionDo() {

                @Override
                public void doAfter(Object data) {
                    // Context is null after destory, so a callback that arrives late does nothing.
                    if (context != null) {
                        if (data instanceof Throwable) {
                            // Language 0 selects the Chinese no-data image, and any other value
                            // selects the English one.
                            if (SCTApplication.appLanguage == 0)
                                shoppingSelectNodata.setBackground(context.getResources()
                                        .getDrawable(R.drawable.default_nodata_image_china));
                            else
                                shoppingSelectNodata.setBackground(
                                        context.getResources().getDrawable(R.drawable.default_nodata_image_en));
                            showAllView(View.GONE);
                            ((MainActivity) context).showDefaultNodataLayout(shoppingSelectNodata, 0, true);
                        } else {
                            Log.e("LEO_doAfter(Object object)" + data);
                            if (data != null) {
                                // The successful result is cast to a list of DataInfo and copied
                                // into tmpSubInfo, which replaces the previous contents.
                                List<DataInfo> info = (List<DataInfo>) data;
                                tmpSubInfo.clear();
                                tmpSubInfo.addAll(info);
                                if (info.size() > 0) {
                                    showAllView(View.VISIBLE);
                                    ((MainActivity) context).showDefaultNodataLayout(shoppingSelectNodata, info.size());
                                    dataInfo2Common(tmpSubInfo);
                                } else {
                                    // With no related models, the document itself becomes the only
                                    // choice; initGLout then selects it automatically because the
                                    // list has length 1.
                                    if (entity != null) {
                                        tmpSubInfo.add(entity);
                                        dataInfo2Common(tmpSubInfo);
                                        showAllView(View.VISIBLE);
                                    } else {
                                        showAllView(View.GONE);
                                        if (SCTApplication.appLanguage == 0)
                                            shoppingSelectNodata.setBackground(context.getResources()
                                                    .getDrawable(R.drawable.default_nodata_image_china));
                                        else
                                            shoppingSelectNodata.setBackground(context.getResources()
                                                    .getDrawable(R.drawable.default_nodata_image_en));
                                        ((MainActivity) context).showDefaultNodataLayout(shoppingSelectNodata, 0, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }, new HashMap<String, Object>(15));
        } else {
            if (SCTApplication.appLanguage == 0)
                shoppingSelectNodata.setBackground(
                        context.getResources().getDrawable(R.drawable.default_nodata_image_china));
            else
                shoppingSelectNodata
                        .setBackground(context.getResources().getDrawable(R.drawable.default_nodata_image_en));
            showAllView(View.GONE);
            ((MainActivity) context).showDefaultNodataLayout(shoppingSelectNodata, 0, true);
        }
    }

    private void initListener() {
        // On close, the overlay is hidden and the typed quantity is written back into the selected
        // record, with empty text stored as 1.
        gopPopupWindow.setOnDissmissListener(new BasePopupWindow.OnDissmissListener() {
            @Override
            public void onDissmiss() {
                grayFrameLayout.setVisibility(View.GONE);
                if (commonData != null) {
                    String countStr = tmpEditText.getText().toString();
                    commonData.setValueNum1(StringUtils.isEmpty(countStr) ? 1 : Integer.parseInt(countStr));
                }
            }
        });
        two_product_iv.setOnClickListener(baseClickListener);
        two_shop_cancel.setOnClickListener(baseClickListener);
        // Add button: with nothing selected it shows a toast. Otherwise a quantity of 0 is raised
        // to 1, and mode 0 adds the item to the cart and notifies the host, while other modes open
        // the inquiry screen. Both paths log a user-track event and an analytics event.
        productAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonData == null)
                    ToastUtils.show(context, R.string.shopping_storage_nothing_choose, true);
                else {
                    if (type == 0) {
                        if (commonData.getValueNum1() == 0) {
                            commonData.setValueNum1(1);
                        }
                        addShoppingCartAction(commonData);
                        if (updataShoppingCartCount != null) {
                            updataShoppingCartCount.updateHtmlData(commonData);
                        }

                        userTrackManager.saveUserTrack("", "", 26006, 2, 12000);
                    } else {
                        if (commonData.getValueNum1() == 0) {
                            commonData.setValueNum1(1);
                        }
                        preToLoginActivity(commonData);
                        userTrackManager.saveUserTrack("", "", 26001, 2, 12000);
                    }
                    ((MainActivity) context).umengEvent(26001, 2, 12000);
                }
            }
        });
        // Price button: it always goes to the inquiry screen for the selected model, whatever the
        // mode, after raising a zero quantity to 1.
        productPrice.setOnClickListener(new AvoidMutiClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commonData == null)
                    ToastUtils.show(context, R.string.shopping_storage_nothing_choose, true);
                else {
                    if (commonData.getValueNum1() == 0) {
                        commonData.setValueNum1(1);
                    }
                    preToLoginActivity(commonData);
                    userTrackManager.saveUserTrack("", "", 26001, 2, 12000);
                    ((MainActivity) context).umengEvent(26001, 2, 12000);
                }
            }
        }));
        // Until a model is chosen, the plus and minus buttons carry no record and change only the
        // text; addToShoppingCarCount and initGLout later replace these listeners with ones bound
        // to the selection.
        productAddLayout.setOnClickListener(new ViewOnClickListener(tmpEditText, null, productDelete, productAdd1));
        productDeleteLayout.setOnClickListener(new ViewOnClickListener(tmpEditText, null, productDelete, productAdd1));

    }

    /**
     * One selectable model chip in the grid: index points into tmpCommondatas, and isCheckedType
     * records whether this chip is currently highlighted.
     */
    @SuppressLint("NewApi")
    private final class MyTextView implements View.OnClickListener {
        private boolean isCheckedType;
        private String text;
        private int index;
        private TextView textView;
        private View view;

        private MyTextView(Context context, boolean isCheckedType, String text, int index) {
            this.isCheckedType = isCheckedType;
            this.text = text;
            this.index = index;
            initView();
        }

        private void initView() {
            view = LayoutInflater.from(context).inflate(R.layout.shopping_type_item, null);
            textView = (TextView) view.findViewById(R.id.panding_text);
            textView.setText(text);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            // Building each chip unselected also runs resetPopStatus(false), so creating chips
            // clears the header title and amount and reloads XLImgURL.
            setSelectFalse();
            // The view's tag holds the chip index.
            view.setTag(index);
            view.setOnClickListener(this);
        }

        /**
         * Tapping a highlighted chip clears the selection and reports null to the host. Tapping
         * any other chip loads its record, takes its image and title, highlights it alone, binds
         * the quantity controls to it, reports it and remembers its index.
         */
        @Override
        public void onClick(View v) {
            // Taking focus here moves it away from the quantity field, which fires that field's
            // focus-loss handler, and the keyboard is then hidden.
            v.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(tmpEditText.getWindowToken(), 0);
            if (isCheckedType) {
                commonData = null;
                setSelectFalse();
                if (updataShoppingCartCount != null) {
                    updataShoppingCartCount.updateHtmlData(commonData);
                }
            } else {
                commonData = tmpCommondatas.get(index);

                if (null != commonData) {
                    productURL = commonData.getValueSTR3();
                    productTitleClick = commonData.getValueSTR2();
                }
                // Because this chip is unselected at this point, every chip is reset first and
                // then this one is highlighted. The reset also clears the header, so reversing the
                // order would wipe the title that setSelectTrue writes.
                selectCreateRule();
                addToShoppingCarCount(index);
                if (updataShoppingCartCount != null) {
                    updataShoppingCartCount.updateHtmlData(commonData);
                }
                currentIndex = index;
            }
        }

        private void selectCreateRule() {
            if (!isCheckedType) {
                setTypeTextBackground(productTypes);
                setSelectTrue();
            } else {
                setSelectFalse();
            }
        }

        /**
         * Red background and white text, then the header shows this model's title, quantity and
         * image taken from productTitleClick and productURL.
         */
        public void setSelectTrue() {
            isCheckedType = true;
            textView.setText(text);
            view.setBackground(
                    context.getResources().getDrawable(R.drawable.shopping_product_type_shape_red));
            textView.setTextColor(context.getResources().getColor(R.color.white));

            setCurrentProductImg();
        }

        /**
         * Plain background and black text, followed by a header reset; the selection field itself
         * is not changed here.
         */
        public void setSelectFalse() {
            isCheckedType = false;
            textView.setText(text);
            view.setBackground(
                    context.getResources().getDrawable(R.drawable.shopping_product_type_shape));
            textView.setTextColor(context.getResources().getColor(R.color.black));

            resetPopStatus(false);
        }

    }

    /**
     * Fills the selected record for storage: type 13, document path, type, praise and comment
     * counts, the current time in the default format, the account, a quantity of at least 1,
     * valueNum2 of 0 and the language. It then runs ShoppingDataAction with the dao. When that
     * finishes, it refreshes the host's cart badge, closes the popup and shows a success toast.
     */
    private void addShoppingCartAction(CommonData commonData) {
        if (dao != null) {
            ShoppingDataAction<ShoppingDataDao> addAction = new ShoppingDataAction<ShoppingDataDao>();
            Map<String, Object> params = new HashMap<String, Object>(15);
            params.put("CommonDataDao", dao);
            params.put("tag", 31);// 加入购物车记录标记
            if (commonData == null) {
                ToastUtils.show(context, R.string.shopping_storage_nothing_choose, true);
            } else {
                commonData.setType(13);
                String dataTime = TimeUtils.getTime(System.currentTimeMillis(),
                        TimeUtils.DEFAULT_DATE_FORMAT);
                commonData.setValueSTR10(entity.getDocPath());
                commonData.setValueNum7(entity.getType());
                commonData.setValueNum8(entity.getPraiseCount());
                commonData.setValueNum9(entity.getCommentCount());
                commonData.setValueSTR5(dataTime);
                commonData.setValueSTR9(
                        StringUtils.isEmpty(dao.getUerAccount(2)) ? "" : dao.getUerAccount(2));
                // A zero quantity is stored as 1.
                if (commonData.getValueNum1() == 0) {
                    commonData.setValueNum1(1);
                }
                commonData.setValueNum2(0);
                commonData.setValueNum3(SCTApplication.appLanguage);
                params.put("commonData", commonData);
                params.put("context", context);
                unitActionUtil.doAction(addAction, new IAfterUnitActionDo() {
                    @Override
                    public void doAfter(Object object) {
                        // The cart count is read again for the current account and language only
                        // when a host callback exists to show it.
                        if (updataShoppingCartCount != null) {
                            int count = dao.getShoppingCount(StringUtils.isEmpty(dao.getUerAccount(2)) ? ""
                                    : dao.getUerAccount(2), SCTApplication.appLanguage);
                            updataShoppingCartCount.showMessagePoint(count);
                        }
                        gopPopupWindow.dissmis();
                        showSuccessPop();
                    }
                }, params);
            }
        }
    }

    /**
     * The success notice is a short toast that uses a custom layout and is centered on screen.
     */
    private void showSuccessPop() {
        View view = LayoutInflater.from(context).inflate(R.layout.tjcg_pop, null);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Turns each fetched model into a type-13 record holding its name, title and image URL plus
     * the parent document's name and path. It then builds the chip titles and indexes and fills
     * the grid. With zero models the grid is left as it is.
     */
    private void dataInfo2Common(List<DataInfo> dataInfos) {
        tmpCommondatas.clear();
        int size = dataInfos.size();
        for (int i = 0; i < size; i++) {
            CommonData commonData = new CommonData();
            commonData.setType(13);
            commonData.setValueSTR1(dataInfos.get(i).getDocName());
            commonData.setValueSTR2(dataInfos.get(i).getDocTitle());
            commonData.setValueSTR3(dataInfos.get(i).getImageUrl());
            commonData.setValueSTR4(entity.getDocName());
            commonData.setValueSTR10(entity.getDocPath());
            tmpCommondatas.add(commonData);
        }
        int count = tmpCommondatas.size();
        ((MainActivity) context).showDefaultNodataLayout(shoppingSelectNodata, count, true);
        if (count > 0) {
            conditionStrs = new ArrayList<String>(15);
            conditionTypeId = new ArrayList<Integer>(15);
            for (int i = 0; i < count; i++) {
                conditionTypeId.add(i);
                conditionStrs.add(tmpCommondatas.get(i).getValueSTR2());
            }
            initProductTypeGLout();
        }
    }

    /**
     * Copies the typed quantity into the selected record, with empty text stored as 1, and updates
     * the button images. For example, "1" disables minus, "5" enables both buttons, and "9999"
     * disables plus and enables minus. The plus, minus, focus and text listeners are then bound to
     * the new record; when nothing is selected, nothing happens.
     */
    public void addToShoppingCarCount(int cunt) {
        if (commonData != null) {
            position1 = cunt;
            String countStr = tmpEditText.getText().toString();
            commonData.setValueNum1(StringUtils.isEmpty(countStr) ? 1 : Integer.parseInt(countStr));
            if (commonData.getValueNum1() <= 1) {
                productDelete.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.shopping_minus_click_disablebtn));
            } else {
                if (commonData.getValueNum1() == 9999) {
                    productAdd1.setImageDrawable(
                            context.getResources().getDrawable(R.drawable.shopping_add_click_disablebtn));
                } else {
                    productAdd1.setImageDrawable(
                            context.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
                }
                productDelete.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.shopping_minus_click_enablebtn));
            }
            // New listeners are created so that the buttons capture the record selected just now.
            productAddLayout.setOnClickListener(
                    new ViewOnClickListener(tmpEditText, commonData, productDelete, productAdd1));
            productDeleteLayout.setOnClickListener(
                    new ViewOnClickListener(tmpEditText, commonData, productDelete, productAdd1));
            tmpEditText.setOnFocusChangeListener(new EditOnFocusChangesListener(position1, commonData));
            tmpEditText.addTextChangedListener(new EditTextWatcher(tmpEditText, productDelete, productAdd1));

        }
    }

    /**
     * Focus handler for the quantity field, holding the record that was selected when it was
     * created. On losing focus it writes the typed count back when the text differs from the
     * stored count, with empty or 0 stored as 1. On gaining focus it refills a previously left
     * empty field with 1.
     */
    private final class EditOnFocusChangesListener implements View.OnFocusChangeListener {

        private CommonData commonData;

        private EditOnFocusChangesListener(int position, CommonData commonData) {
            this.commonData = commonData;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v != null) {
                    currentEditText = (EditText) v;
                    if (lastEditText != null && lastEditText != currentEditText) {
                        String curStr = lastEditText.getText().toString();
                        if (StringUtils.isEmpty(curStr)) {
                            lastEditText.setText(Integer.toString(1));
                        }
                        lastEditText = null;
                    }
                }
            } else {
                boolean isChange = false;
                if (v != null) {
                    lastEditText = (EditText) v;
                    // Comparison is by string, so "07" against a stored 7 counts as a change; a
                    // stored count of 0 or less skips the write.
                    if (commonData.getValueNum1() > 0)
                        isChange = isChangeCount(lastEditText.getText().toString(), commonData.getValueNum1() + "");
                    if (isChange) {
                        String curStr = lastEditText.getText().toString();
                        // Empty text is refilled with 1 only on the first focus loss after it was
                        // emptied; isClearFocus then blocks further refills until the text is
                        // emptied again.
                        if (!isClearFocus) {
                            if (StringUtils.isEmpty(curStr)) {
                                lastEditText.setText(Integer.toString(1));
                            }
                        }
                        isClearFocus = true;
                        int count = 0;
                        if (!StringUtils.isEmpty(lastEditText.getText().toString()))
                            count = Integer.parseInt(lastEditText.getText().toString());
                        // A value of 0, or one that is still empty, is stored as 1.
                        if (count == 0)
                            count = 1;
                        commonData.setValueNum1(count);
                    }
                }

            }
        }
    }

    /**
     * Text watcher for the quantity field: after each edit it mirrors the value into the header
     * amount, updates the plus and minus images, writes the value into the current outer selection
     * and notifies the host.
     */
    private final class EditTextWatcher implements TextWatcher {
        private EditText editTmpEditText;
        private ImageView editPtmpProductAddIv;
        private ImageView editTmpProductDeleteIv;

        private EditTextWatcher(EditText tmpEditText, ImageView tmpProductDeleteIv, ImageView tmpProductAddIv) {
            this.editTmpEditText = tmpEditText;
            this.editTmpProductDeleteIv = tmpProductDeleteIv;
            this.editPtmpProductAddIv = tmpProductAddIv;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean isEmpty = StringUtils.isEmpty(editTmpEditText.getText().toString());
            if (!isEmpty) {
                // A typed 0 is replaced with 1. That setText runs this watcher again, and the
                // inner pass returns early at the under-2 check, after which this outer pass
                // stores 1 below.
                if (Integer.parseInt(editTmpEditText.getText().toString()) == 0) {
                    if (editTmpProductDeleteIv != null) {
                        editTmpProductDeleteIv.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.shopping_minus_click_disablebtn));
                    }
                    two_shop_amount.setText(Integer.toString(1));
                    editTmpEditText.setText(Integer.toString(1));
                    editTmpEditText.setSelection(editTmpEditText.length());
                } else {
                    // Values below 2 only update the header and return, so the record write and
                    // host notification further down are skipped for them.
                    if (Integer.parseInt(editTmpEditText.getText().toString()) < 2) {
                        two_shop_amount.setText(editTmpEditText.getText().toString());
                        return;
                    }
                    if (Integer.parseInt(editTmpEditText.getText().toString()) < 9999) {
                        two_shop_amount.setText(editTmpEditText.getText().toString());
                        if (editPtmpProductAddIv != null) {
                            editPtmpProductAddIv.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.shopping_add_click_enablebtn));
                        }
                    } else if (Integer.parseInt(editTmpEditText.getText().toString()) >= 9999) {
                        two_shop_amount.setText("9999");
                        if (editPtmpProductAddIv != null) {
                            editPtmpProductAddIv.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.shopping_add_click_disablebtn));
                        }
                    }
                    if (editTmpProductDeleteIv != null) {
                        editTmpProductDeleteIv.setImageDrawable(
                                context.getResources().getDrawable(R.drawable.shopping_minus_click_enablebtn));
                    }
                }
            } else {
                // Empty text clears the header amount, allows the next focus loss to refill 1, and
                // disables minus.
                two_shop_amount.setText("");
                isClearFocus = false;
                if (editTmpProductDeleteIv != null) {
                    editTmpProductDeleteIv.setImageDrawable(
                            context.getResources().getDrawable(R.drawable.shopping_minus_click_disablebtn));
                }
            }
            // This uses the outer selection field rather than a captured record, so it always
            // follows the model selected now; empty text is stored as 1.
            if (commonData != null) {
                if ("".equals(editTmpEditText.getText().toString().trim())) {
                    commonData.setValueNum1(Integer.parseInt("1"));
                } else {
                    commonData.setValueNum1(Integer.parseInt(editTmpEditText.getText().toString()));
                }

            }
            if (updataShoppingCartCount != null) {
                updataShoppingCartCount.updateHtmlData(commonData);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Routes a click to the minus or plus handler according to the clicked view's id, passing the
     * record captured at construction, which may be null.
     */
    private final class ViewOnClickListener implements View.OnClickListener {
        private EditText tmpEditText;
        private CommonData commonData;
        private ImageView tmpProductAddIv;
        private ImageView tmpProductDeleteIv;

        private ViewOnClickListener(EditText tmpEditText, CommonData commonData, ImageView tmpProductDeleteIv,
                                    ImageView tmpProductAddIv) {
            this.tmpEditText = tmpEditText;
            this.commonData = commonData;
            this.tmpProductAddIv = tmpProductAddIv;
            this.tmpProductDeleteIv = tmpProductDeleteIv;
        }

        private ViewOnClickListener(CommonData commonData) {
            this.commonData = commonData;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.two_shoppingstorage_left_delete_btn_layout:
                    clickLeftDeleteLayout(tmpEditText, commonData, tmpProductDeleteIv, tmpProductAddIv);
                    break;
                case R.id.two_shoppingstorage_right_add_btn_layout:
                    clickRightAddLayout(tmpEditText, commonData, tmpProductDeleteIv, tmpProductAddIv);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Host side: updateHtmlData receives the selected record, or null after it is cleared, and
     * showMessagePoint receives the refreshed cart item count.
     */
    public interface UpdataShoppingCartCount {
        void updateHtmlData(CommonData commonData);

        void showMessagePoint(int count);
    }

    /**
     * <p>
     * Description: 窗体关闭时进行相关数据_UI更新
     * </p>
     */
    private void resetPopStatus(boolean isDismiss) {
        // Only when true is the selection cleared and the last tapped chip unselected; in every
        // case the header title and amount are blanked and the XLImgURL image is reloaded.
        if (isDismiss) {
            commonData = null;
            if (currentIndex != -1) {
                productTypes.get(currentIndex).setSelectFalse();
            }
        }

        two_shop_xinghao.setText("");
        two_shop_amount_title.setText("");
        two_shop_amount.setVisibility(View.INVISIBLE);
        two_shop_amount.setText("");
        two_product_iv.setTag(R.id.data, XLImgURL);
        ImageRequestManager.getRequest().display(context, two_product_iv, XLImgURL, 1, null);
    }

    /**
     * Lowers the quantity by one when it is above 1; for example, "2" becomes "1", which disables
     * minus, and plus is enabled because the value is below 9999. Empty text or a value of 1 or
     * less is forced to "1". Each setText also runs the text watcher.
     */
    private void clickLeftDeleteLayout(EditText tmpEditText, CommonData commonData, ImageView tmpProductDeleteIv,
                                       ImageView tmpProductAddIv) {
        if (tmpEditText != null && !StringUtils.isEmpty(tmpEditText.getText().toString())
                && Integer.parseInt(tmpEditText.getText().toString()) > 1) {
            String num = Integer
                    .toString(Integer.parseInt(tmpEditText.getText().toString()) - 1);
            tmpEditText.setText(num);
            two_shop_amount.setText(num);
            if (commonData != null) {
                commonData.setValueNum1(Integer.parseInt(tmpEditText.getText().toString()));
            }

            if (Integer.parseInt(tmpEditText.getText().toString()) == 1) {
                tmpProductDeleteIv.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.shopping_minus_click_disablebtn));
            }
            if (Integer.parseInt(tmpEditText.getText().toString()) < 9999) {
                tmpProductAddIv.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
            }
            tmpEditText.setSelection(tmpEditText.length());
        } else if (tmpEditText != null) {
            two_shop_amount.setText(String.valueOf(1));
            tmpEditText.setText(String.valueOf(1));
            if (commonData != null) {
                commonData.setValueNum1(1);
            }
            tmpEditText.setSelection(tmpEditText.length());
        }
    }

    /**
     * Raises the quantity by one when it is below 9999; for example, "9998" becomes "9999", which
     * is9999 answers by disabling plus, while minus is enabled. At 9999 nothing changes.
     */
    private void clickRightAddLayout(EditText tmpEditText, CommonData commonData, ImageView tmpProductDeleteIv,
                                     ImageView tmpProductAddIv) {
        if (tmpEditText != null && !StringUtils.isEmpty(tmpEditText.getText().toString())
                && Integer.parseInt(tmpEditText.getText().toString()) < 9999) {
            String num = Integer
                    .toString(Integer.parseInt(tmpEditText.getText().toString()) + 1);
            tmpEditText.setText(num);
            two_shop_amount.setText(num);
            if (commonData != null) {
                commonData.setValueNum1(Integer.parseInt(tmpEditText.getText().toString()));
            }
            if (Integer.parseInt(tmpEditText.getText().toString()) > 1) {
                is9999(tmpEditText, tmpProductAddIv);
                tmpProductDeleteIv.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.shopping_minus_click_enablebtn));
            }
            tmpEditText.setSelection(tmpEditText.length());
        }
        // An empty field is set to 1 here, and the text watcher then writes that value into the
        // current selection.
        if (tmpEditText != null && StringUtils.isEmpty(tmpEditText.getText().toString())) {
            two_shop_amount.setText(Integer.toString(1));
            tmpEditText.setText(Integer.toString(1));
        }
    }

    /**
     * True when the two strings differ, so for numbers this is a text comparison and not a numeric
     * one.
     */
    private boolean isChangeCount(String count1, String count2) {
        if (!count1.equals(count2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Disables the plus image only when the field holds exactly 9999.
     */
    private void is9999(EditText tmpEditText, ImageView tmpProductAddIv) {
        if (Integer.parseInt(tmpEditText.getText().toString()) == 9999) {
            if (tmpProductAddIv != null) {
                tmpProductAddIv.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.shopping_add_click_disablebtn));
            }
        }
    }

    /**
     * Increments the stored "detail" counter so that each inquiry screen gets a distinct tag, for
     * example "ShopConfirmInquiryFragment3", then opens that screen for the record and closes the
     * popup.
     */
    private void preToLoginActivity(CommonData commonData) {
        int count = PreferencesUtils.getInt(context, "detail", 0);
        count++;
        PreferencesUtils.putInt(context, "detail", count);
        ShopConfirmInquiryFragment shopConfirmInquiryFragment = new ShopConfirmInquiryFragment(commonData);
        ((MainActivity) context).replaceFragment(shopConfirmInquiryFragment, "ShopConfirmInquiryFragment" + count);
        dismiss();
    }

    @Override
    public void loginCallback(int tag, Object obj) {
        // Only tag 1 is handled: it opens the inquiry screen for tmpPriceAskData without caching
        // when that record is set; other tags are ignored.
        switch (tag) {
            case 1:
                if (tmpPriceAskData != null) {
                    ShopConfirmInquiryFragment shopConfirmInquiryFragment = new ShopConfirmInquiryFragment(
                            tmpPriceAskData);
                    ((MainActivity) context).getManager().replaceNoCach(shopConfirmInquiryFragment,
                            "ShopConfirmInquiryFragment" + tag);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 按型号行数设置列表高度
     */
    private void setPopHeight() {

        // The view is measured with unspecified size before the grid's row count is read. The
        // height is 44dp per row plus 12dp, so 3 rows at density 2 gives 88 × 3 + 24 = 288px for
        // fix_layout.
        filterViewDown.measure(0, 0);
        int height = DisplayUtil.dip2px(context, 44.0F)
                * product_type_fgl.getRows() + DisplayUtil.dip2px(context, 12.0F);
        ViewGroup.LayoutParams params = fix_layout.getLayoutParams();
        params.height = height;
        fix_layout.setLayoutParams(params);
    }

    private void initProductTypeGLout() {
        // A new chip list is started on each build; spacing is 12 and the left padding is 4 before
        // the chips are added, and the area is then measured and resized to the new row count.
        productTypes = new ArrayList<MyTextView>(15);

        product_type_fgl.setViewMargin(12);
        product_type_fgl.setPaddingLeft(4);
        initGLout(conditionStrs, conditionTypeId);
        filterViewDown.measure(0, 0);
        setPopHeight();
    }

    /**
     * 添加图片右侧文字内容的初始化方法
     *
     * @param Strs    条件标题数据
     * @param typeIds 子类型ID
     */
    private void initGLout(List<String> Strs, List<Integer> typeIds) {
        // With exactly one model, it is selected at once and the quantity controls are bound to
        // it, without a tap, though currentIndex stays unchanged. With several models, all chips
        // start unselected until one is tapped.
        final int length = Strs.size();
        if (length == 1) {
            for (int i = 0; i < length; i++) {
                MyTextView tempText = new MyTextView(context, false, Strs.get(i), typeIds.get(i));
                commonData = tmpCommondatas.get(i);
                if (null != commonData) {

                    productURL = commonData.getValueSTR3();
                    productTitleClick = commonData.getValueSTR2();
                }
                // The title and image are set just above, so that highlighting writes this model's
                // details into the header.
                tempText.setSelectTrue();
                productAddLayout
                        .setOnClickListener(new ViewOnClickListener(tmpEditText, commonData, productDelete, productAdd1));
                productDeleteLayout
                        .setOnClickListener(new ViewOnClickListener(tmpEditText, commonData, productDelete, productAdd1));
                tmpEditText.setOnFocusChangeListener(new EditOnFocusChangesListener(i, commonData));
                tmpEditText.addTextChangedListener(new EditTextWatcher(tmpEditText, productDelete, productAdd1));
                productTypes.add(tempText);
                product_type_fgl.addView(tempText.view, FixGridLayout.FixGrid_ViewType.TEXT_VIEW);
            }
        } else {
            for (int i = 0; i < length; i++) {
                MyTextView tempText = new MyTextView(context, false, Strs.get(i), typeIds.get(i));
                productTypes.add(tempText);
                product_type_fgl.addView(tempText.view, FixGridLayout.FixGrid_ViewType.TEXT_VIEW);
            }
        }
    }

    /**
     * 给添加图片的条件文字背景赋初始值，更新每次的背景图片
     */
    public void setTypeTextBackground(List<MyTextView> tvs) {
        // Every chip is unselected, and each call also resets the header.
        int size = tvs.size();
        for (int i = 0; i < size; i++) {
            tvs.get(i).setSelectFalse();
        }
    }

    /**
     * <p>
     * Description: 更新为当前选项机型信息
     * </p>
     */
    private void setCurrentProductImg() {
        // The header amount mirrors the quantity field, or "1" when it is empty.
        two_shop_xinghao.setText(productTitleClick);
        two_shop_amount_title.setText(R.string.shop_cart_quantity);
        two_shop_amount.setVisibility(View.VISIBLE);
        two_shop_amount.setText(StringUtils.isEmpty(tmpEditText.getText().toString()) ? "1" : tmpEditText.getText().toString());

        // The image is swapped only for a non-empty URL that is not the text "null", and XLImgURL
        // is updated so that later header resets keep this model's image; otherwise the
        // placeholder is shown.
        if (!StringUtils.isEmpty(productURL) && !"null".equals(productURL)) {

            two_product_iv.setTag(R.id.data, productURL);
            XLImgURL = productURL;

            SCTApplication ivapplication = ((MainActivity) context).app;
            if (ivapplication.isAutoDownloadIcon()) {
                try {
                    ImageRequestManager.getRequest().display(context, two_product_iv, productURL,
                            1, null);
                } catch (Exception e) {
                    Log.d(e.getMessage());
                }
            } else {
                two_product_iv.setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            two_product_iv.setImageResource(R.drawable.lv_icon_default);
        }
    }

    /**
     * At the end of the show animation, the scroll area is moved to the bottom; after either
     * animation, any view animation left on the model list is cleared.
     */
    private final class MyAnimatorListener implements Animator.AnimatorListener {

        private boolean isDismiss;

        private MyAnimatorListener(boolean isDismiss) {
            this.isDismiss = isDismiss;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isDismiss)
                scroll_layout.fullScroll(ScrollView.FOCUS_DOWN);
            type_layout.clearAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Over 1000ms with deceleration, it moves the model list and the count area from the count
     * area's current offset back to 0 and fades the list from transparent to opaque.
     */
    private void typeShowAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        float currentTranslationY = count_layout.getTranslationY();
        ObjectAnimator typeTranlateY = ObjectAnimator.ofFloat(type_layout, "translationY",
                currentTranslationY, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(type_layout, "alpha", 0, 1);
        ObjectAnimator tranlateY = ObjectAnimator.ofFloat(count_layout, "translationY",
                currentTranslationY, 0);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(typeTranlateY).with(alpha).with(tranlateY);
        animatorSet.addListener(new MyAnimatorListener(false));
        animatorSet.start();
    }

    private void typeDismissAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both views start from the count area's current offset and end at minus the list's
        // captured height; for a 300px list they end at -300, with no fade.
        float currentTranslationY = count_layout.getTranslationY();
        ObjectAnimator typeTranlateY = ObjectAnimator.ofFloat(type_layout, "translationY",
                currentTranslationY, -typeRect.height());
        ObjectAnimator tranlateY = ObjectAnimator.ofFloat(count_layout, "translationY",
                currentTranslationY, -typeRect.height());
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(typeTranlateY).with(tranlateY);
        animatorSet.addListener(new MyAnimatorListener(true));
        animatorSet.start();
    }

    /**
     * Shows or hides the model list and the count area together, and records whether the load
     * counts as successful, which is true only for VISIBLE.
     */
    private void showAllView(int flag) {
        type_layout.setVisibility(flag);
        count_layout.setVisibility(flag);
        isLoadCuccess = flag == View.VISIBLE;
    }

    public interface DismissListsner {
        void onDismissPop();
    }

    /**
     * Releases the context, action runner, dao, dismiss listener, selection and price button;
     * fetch callbacks that arrive after this return early because the context is null.
     */
    public void destory() {
        this.context = null;
        this.unitActionUtil = null;
        this.dao = null;
        this.gopPopupWindow.setOnDissmissListener(null);

        commonData = null;
        productPrice.setOnClickListener(null);
        productPrice = null;
    }
}
