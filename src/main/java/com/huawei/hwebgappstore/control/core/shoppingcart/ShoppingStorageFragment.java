/*
 * Runs the shopping-cart screen: cart rows are loaded asynchronously from the local database into
 * a list, a select-all toggle and a bottom button act on the selection, and a grid shows
 * recommended products. The bottom button sends selected rows to an inquiry screen, or in edit
 * mode deletes them after a confirm dialog. Recommendations are first drawn from a local cache by
 * showRecommend, then requested over the network; onSuccess2 parses the reply, rebinds the grid
 * and rewrites the cache on a background thread. The flags editMode, allSelected, needsReload,
 * skipRefresh and firstLoad carry state between click handlers and lifecycle callbacks, and
 * menuVisible chooses between two layouts of the top and bottom bars. onCreateView, initView,
 * initData and initListener must run in that order, since each uses fields the previous one sets.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.shoppingcart.storage.ActionListener;
import com.huawei.hwebgappstore.control.core.shoppingcart.storage.CartPanelListener;
import com.huawei.hwebgappstore.control.core.shoppingcart.storage.ProductSelectAdapter;
import com.huawei.hwebgappstore.control.core.shoppingcart.storage.ShoppingStorageAdapter;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataPresenter;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.AvoidMutiClickListener;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyListView;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingStorageFragment extends BaseSwipeBackFragment implements LoginCallback2, ResponseCallback {
    private RelativeLayout mainView;
    private Bundle arguments;
    /**
     * Read from the isMenuVisible argument. When true, the main view gets bottom padding, there is
     * no back button, and the top-right button calls toggleDeleteMode; when false it calls
     * toggleEditMode and the no-menu layouts are used.
     */
    private boolean menuVisible = true;
    private ShoppingStorageAdapter cartAdapter;
    private ProductSelectAdapter recommendAdapter;
    private MyLoadingView loadingView;
    private BtnClickLayout chooseMoreLayout;
    private BtnClickLayout priceAskingLayout;
    private TextView deleteSelectText;
    private TextView priceAskingText;
    private TextView chooseMoreText;
    private ImageView selectImage;
    private LinearLayout selectLayout;
    private LinearLayout bottomLayout;
    private LinearLayout noDataLayout;
    private LinearLayout hotRecommendLayout;
    private LinearLayout gridNoDataLayout;
    private MyListView listView;
    private GridView recommendGrid;
    private TextView recommendTitle;
    private ScrollView centerScroll;
    private TextView goBuyButton;
    private CommonTopBar topBar;
    private View rootView;
    /**
     * Set true by initData and cleared by onStop, so onResume skips the cart reload until the
     * screen has stopped once, because initData has already started the first load.
     */
    private boolean firstLoad = false;
    /**
     * Mirrors the select-all icon. The select-all listener reads it to decide whether to select or
     * clear everything, and toggleDeleteMode reads it to colour the delete text.
     */
    private boolean allSelected = false;
    /**
     * True while the bottom button acts as delete rather than inquiry. onStop copies it to
     * savedEditMode and onResume restores it from there.
     */
    private boolean editMode = false;
    /**
     * Set true when rows are shown or deleted and false when the empty layout comes from
     * showEmptyCart or resetEmptyLayout; onStop and the go-buy listener call reloadCart only while
     * it is true.
     */
    private boolean needsReload;
    /**
     * Set when reloadCart has already run or the go-buy listener fired, so the next onStop does
     * not call reloadCart again; cleared by initData and onResume.
     */
    private boolean skipRefresh;
    private boolean savedEditMode;
    private Context context;
    private DetailProductFragmentNew detailFragment;
    private ShoppingDataDao shoppingDao;
    private DataInfoDao dataInfoDao;
    /**
     * This list object is handed to the cart adapter in initData, and onCartLoaded clears and
     * refills the same object rather than assigning a new list.
     */
    private List<CommonData> cartItems = new ArrayList(15);
    private PresenterLauncher taskExecutor;
    private Handler handler;
    private String userAccount;
    private BaseDialog confirmDialog;
    /**
     * loginCallback acts only while this is non-null.
     */
    private List<CommonData> pendingItems;
    private CartPanelListener cartListener;
    private StatisticsManager reporter;
    private InputMethodManager inputManager;
    /**
     * Filled from the local cache by showRecommend, which replaces the reference, and refilled
     * from the network reply by parseRecommend.
     */
    private List<DataInfo> recommendList = new ArrayList(15);
    private OrderStatusHelper repository;

    /**
     * Creates the DAOs, task launcher, dialog, order helper and input manager that the rest of the
     * fragment uses without null checks, so it must run before initData. The activity itself is
     * kept as context.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.reporter = StatisticsManager.getInstance(activity.getApplicationContext());
        this.shoppingDao = new ShoppingDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        this.dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(getFragmentActivity()));
        this.taskExecutor = new PresenterLauncher(getFragmentActivity());
        this.handler = SCTApplication.getMainHandler();
        this.confirmDialog = new BaseDialog(activity);
        this.repository = OrderStatusHelper.getInstance(activity.getApplicationContext());
        this.inputManager = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Swipe-back is switched off first and turned back on only by an isCanSwipeBack argument of
     * true. Missing arguments or keys leave menuVisible true and swipe-back off.
     */
    private void readArguments() {
        setCanSwipeBack(false);
        if (this.arguments != null) {
            if (this.arguments.containsKey("isMenuVisible")) {
                this.menuVisible = this.arguments.getBoolean("isMenuVisible");
            }
            if (this.arguments.containsKey("isCanSwipeBack")) {
                setCanSwipeBack(this.arguments.getBoolean("isCanSwipeBack"));
            }
        }
    }

    @Override
    public void initView() {
        // readArguments must come before setFragmentLocked further down, because that call passes
        // menuVisible. rootView is set in onCreateView, so these lookups depend on it having run.
        this.arguments = getArguments();
        readArguments();
        this.listView = (MyListView) this.rootView.findViewById(R.id.shopping_storage_listview);
        this.noDataLayout = (LinearLayout) this.rootView.findViewById(R.id.shopping_storage_listview_noDataLayout);
        this.selectImage = (ImageView) this.rootView.findViewById(R.id.shoppingstorage_select_iv);
        this.selectLayout = (LinearLayout) this.rootView.findViewById(R.id.shoppingstorage_select_ivlayout);
        this.chooseMoreText = (TextView) this.rootView.findViewById(R.id.shoppingstorage_choosemore_tv);
        this.priceAskingText = (TextView) this.rootView.findViewById(R.id.shoppingstorage_price_asking_tv);
        this.deleteSelectText = (TextView) this.rootView.findViewById(R.id.shoppingstorage_delete_select);
        this.goBuyButton = (TextView) this.rootView.findViewById(R.id.shopping_storage_gobuy_btn);
        this.bottomLayout = (LinearLayout) this.rootView.findViewById(R.id.shopping_storage_bottom_layout);
        this.centerScroll = (ScrollView) this.rootView.findViewById(R.id.center_scroll);
        this.loadingView = (MyLoadingView) this.rootView.findViewById(R.id.focus_loading_layout);
        this.mainView = (RelativeLayout) this.rootView.findViewById(R.id.shop_mainview);
        ((MainActivityHome) getFragmentActivity()).setFragmentLocked(this.menuVisible);
        this.hotRecommendLayout = (LinearLayout) this.rootView.findViewById(R.id.shopping_hot_recommend);
        this.recommendGrid = (GridView) this.rootView.findViewById(R.id.car_shopping_select_gridview);
        this.gridNoDataLayout = (LinearLayout) this.rootView.findViewById(R.id.car_shopping_select_gridtview_noDataLayout);
        this.chooseMoreLayout = (BtnClickLayout) this.rootView.findViewById(R.id.shoppingstorage_choosemore_tv_layout);
        this.priceAskingLayout = (BtnClickLayout) this.rootView.findViewById(R.id.shoppingstorage_price_asking_tv_layout);
        this.recommendTitle = (TextView) this.rootView.findViewById(R.id.rementuijianTV);
    }

    /**
     * Opens the detail screen for a recommended product. A counter stored under the preference key
     * detail is read, incremented and saved, and the new value is added to the fragment tag so
     * each opening gets its own tag. For example, a stored 4 gives the tag toDetail5 and stores 5.
     * A null item opens nothing.
     */
    private void openDetail(DataInfo dataInfo) {
        int data = PreferenceUtil.getInt((MainActivityHome) getFragmentActivity(), "detail", 0);
        if (dataInfo != null) {
            this.detailFragment = new DetailProductFragmentNew();
            Bundle dataProduct = new Bundle();
            // The version suffix is added only when the path does not already contain it, so
            // opening the same item again does not append it twice.
            if (dataInfo.getDocPath() == null || !dataInfo.getDocPath().contains("?version=")) {
                dataInfo.setDocPath(dataInfo.getDocPath() + "?version=" + SCTApplication.getVersion());
            }
            dataProduct.putSerializable("entity", dataInfo);
            dataProduct.putInt("sourceMenuType", 28);
            this.detailFragment.setArguments(dataProduct);
            PreferenceUtil.putInt((MainActivityHome) getFragmentActivity(), "detail", data + 1);
            ((MainActivityHome) getFragmentActivity()).showFragment(this.detailFragment, "toDetail" + (data + 1));
        }
    }

    /**
     * Becoming visible or hidden in a pager is treated as a resume or pause by calling onResume or
     * onPause directly. Those callbacks can therefore run more often than the normal lifecycle
     * would call them.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void initData() {
        // The 55dp bottom padding, converted to pixels for the screen, is applied only when the
        // menu is shown; otherwise the padding is zero.
        this.mainView.setPadding(0, 0, 0, this.menuVisible ? DensityUtil2.dip2px(getFragmentActivity(), 55.0f) : 0);
        this.topBar = (CommonTopBar) this.rootView.findViewById(R.id.shopping_storage_tb);
        if (!this.menuVisible) {
            this.topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
            // With the menu hidden, the back button's label is taken from the main activity's
            // current menu title.
            int lastFocusItemIndex = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
            this.topBar.setLeftBackText(lastFocusItemIndex);
        }
        this.topBar.setCenterTextView(R.string.shopping_storage_top_text);
        this.topBar.setTopBarLineVisible(true);
        // Resets every state flag for a fresh screen. firstLoad set to true keeps the onResume
        // that follows from starting a second cart load.
        this.firstLoad = true;
        this.skipRefresh = false;
        this.needsReload = false;
        this.allSelected = false;
        this.editMode = false;
        // A missing account becomes an empty string, so the third query argument in loadCart is
        // never null.
        this.userAccount = this.shoppingDao.getUerAccount(2);
        if (StringUtil.isEmpty(this.userAccount)) {
            this.userAccount = "";
        }
        this.cartAdapter = new ShoppingStorageAdapter(getFragmentActivity(), this.cartItems, this.deleteSelectText, this.inputManager);
        this.cartAdapter.setCallback(new ActionListener() {
            @Override
            public void onRefresh() {
            }
        });
        this.listView.setAdapter(this.cartAdapter);
        // The cart load is asynchronous, so the rows arrive later through onCartLoaded on the main
        // thread.
        loadCart();
        this.recommendAdapter = new ProductSelectAdapter(getFragmentActivity(), this.recommendList);
        // cartListener exists only after this call, and initListener hands it to the adapter, so
        // initListener must run after initData.
        setupCartListener();
        StatisticsManager.getInstance(this.context).report(1, "", 28, 0, "", "", "", "", 1, 0);
    }

    /**
     * Builds the callback through which the cart adapter reports back. Changed rows are saved,
     * removed rows are deleted in the database, the empty layout is shown on request, the
     * select-all state is refreshed, the page is scrolled for the keyboard, and the keyboard is
     * shown or hidden.
     */
    private void setupCartListener() {
        this.cartListener = new CartPanelListener() {
            @Override
            public void onListsChanged(List<CommonData> itemsToUpdate, List<CommonData> itemsToDelete) {
                // A null or empty list starts no background task; both lists can be handled in the
                // same call.
                if (itemsToUpdate != null && itemsToUpdate.size() > 0) {
                    ShoppingStorageFragment.this.updateCartItems(itemsToUpdate);
                }
                if (itemsToDelete != null && itemsToDelete.size() > 0) {
                    ShoppingStorageFragment.this.deleteCartItems(itemsToDelete);
                }
            }

            @Override
            public void onLoading(boolean needsReload) {
                // Only true switches to the empty layout; false leaves the screen as it is.
                ShoppingStorageFragment.this.updateEmptyState(needsReload);
            }

            @Override
            public void onEditStart() {
                ShoppingStorageFragment.this.refreshSelectAllState();
            }

            @Override
            public void onRefreshing(boolean keyboardOpen) {
                // Passes the recommend section and the list to the order helper with the keyboard
                // state, so the page can move around an open keyboard.
                if (ShoppingStorageFragment.this.repository != null) {
                    ShoppingStorageFragment.this.repository.autoScrollOnKeyboard(ShoppingStorageFragment.this.hotRecommendLayout, ShoppingStorageFragment.this.listView, keyboardOpen);
                }
            }

            @Override
            public void onViewStateChanged(View editText, boolean isFocus) {
                // A null view is ignored. Losing focus hides the keyboard and gaining focus shows
                // it for that view.
                if (editText != null) {
                    if (!isFocus) {
                        ShoppingStorageFragment.this.inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    } else {
                        ShoppingStorageFragment.this.inputManager.showSoftInput(editText, 0);
                    }
                }
            }
        };
    }

    /**
     * Called with true, it switches to the empty-cart layout; false does nothing. Both menu
     * variants hide the list and bottom bar, clear the top-right button and leave edit mode.
     * Unlike showEmptyCart, it sets needsReload to true, so the next onStop runs reloadCart.
     */
    private void updateEmptyState(boolean needsReload) {
        if (needsReload) {
            if (this.menuVisible) {
                this.listView.setVisibility(View.GONE);
                this.noDataLayout.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.GONE);
                this.topBar.clearRightLayout();
                this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.shopping_selectfragment_product_buynow));
                this.chooseMoreText.setVisibility(View.VISIBLE);
                this.chooseMoreLayout.setVisibility(View.VISIBLE);
                this.editMode = false;
                this.needsReload = true;
                return;
            }
            this.listView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            this.topBar.clearRightLayout();
            this.editMode = false;
            this.needsReload = true;
        }
    }

    /**
     * Syncs the select-all icon and allSelected with the adapter: a blue check in edit mode, a red
     * check otherwise, and the empty circle when not every row is selected. The bottom button is
     * then refreshed. Nothing happens before the adapter exists.
     */
    private void refreshSelectAllState() {
        if (this.cartAdapter != null) {
            if (this.cartAdapter.isAllSelected()) {
                this.selectImage.setImageDrawable(this.editMode ? getFragmentActivity().getResources().getDrawable(R.drawable.shopping_storage_selected_btn_blue) : getFragmentActivity().getResources().getDrawable(R.drawable.shopping_storage_selected_btn_red));
                this.allSelected = true;
            } else {
                this.selectImage.setImageDrawable(getFragmentActivity().getResources().getDrawable(R.drawable.shopping_storage_normal_btn_new));
                this.allSelected = false;
            }
            updatePriceAskingButton();
        }
    }

    /**
     * Restores the edit mode saved by onStop. The cart is reloaded only after the screen has
     * stopped once, since initData already started the first load. Recommendations are redrawn
     * from the cache and then requested again on every resume.
     */
    public void onResume() {
        super.onResume();
        this.editMode = this.savedEditMode;
        this.skipRefresh = false;
        if (!this.firstLoad) {
            if (this.shoppingDao != null) {
                // The account is read again because a login may have happened while the screen was
                // away.
                this.userAccount = this.shoppingDao.getUerAccount(2);
            }
            if (StringUtil.isEmpty(this.userAccount)) {
                this.userAccount = "";
            }
            loadCart();
        }
        // Makes the grid and the list non-focusable.
        clearGridFocus();
        showRecommend();
        requestRecommend();
    }

    private void clearGridFocus() {
        this.recommendGrid.setFocusable(false);
        this.listView.setFocusable(false);
    }

    /**
     * Sets skipRefresh so the following onStop does not call this again, then calls
     * removeSelectedItems on the adapter. Nothing happens before the adapter exists.
     */
    private void reloadCart(boolean isBlueMode) {
        if (this.cartAdapter != null) {
            this.skipRefresh = true;
            this.cartAdapter.removeSelectedItems();
        }
    }

    /**
     * Every pause leaves edit mode: the top-right button reads edit, the bottom button gets the
     * inquiry look, choose-more is shown and the adapter leaves blue mode. It uses topBar and
     * cartAdapter without checks, so it relies on initData having run, which matters because
     * setUserVisibleHint and onHiddenChanged can call it as well. The adapter's item list is then
     * passed to deleteCartItems, and the stay time is recorded.
     */
    public void onPause() {
        super.onPause();
        this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.common_text_color_blue, R.dimen.defualt_textsize_minimum);
        this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.shopping_selectfragment_product_buynow));
        this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.white));
        this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.ok_selector));
        this.chooseMoreText.setVisibility(View.VISIBLE);
        this.editMode = false;
        this.cartAdapter.setBlueSelectMode(this.editMode);
        refreshSelectAllState();
        ((MainActivityHome) getFragmentActivity()).resetFragment();
        deleteCartItems(this.cartAdapter.getItems());
        this.reporter.recordActionWithDetail("", "", 26000, 2, this.stayTime, 0);
    }

    /**
     * The top-right button does anything only while the cart has at least one row. With the menu
     * shown it toggles delete mode, otherwise edit mode, and in both cases it calls resetFragment
     * on the activity.
     */
    @Override
    public void initListener() {
        this.cartAdapter.setCartListener(this.cartListener);
        if (!this.menuVisible) {
            // A back button is wired only in the no-menu layout, where initData put a back icon in
            // the top bar.
            this.topBar.setleftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingStorageFragment.this.getSupportActivity().backToPrevious();
                }
            });
        }
        // Tapping the title hides the soft keyboard, letting the user close it without tapping a
        // quantity field.
        this.topBar.setCenterTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingStorageFragment.this.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        this.recommendTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingStorageFragment.this.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // Uses a debounced listener, so rapid taps on the top-right button do not flip the mode
        // twice.
        this.topBar.setRightOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int state) {
                if (ShoppingStorageFragment.this.cartAdapter != null && ShoppingStorageFragment.this.cartAdapter.getCount() > 0) {
                    if (ShoppingStorageFragment.this.menuVisible) {
                        ShoppingStorageFragment.this.toggleDeleteMode();
                    } else {
                        ShoppingStorageFragment.this.toggleEditMode();
                    }
                    ((MainActivityHome) ShoppingStorageFragment.this.getFragmentActivity()).resetFragment();
                }
            }
        });
        this.selectLayout.setOnClickListener(createSelectAllListener());
        this.chooseMoreText.setOnClickListener(createChooseMoreListener());
        this.priceAskingText.setOnClickListener(createPriceAskingListener());
        this.goBuyButton.setOnClickListener(createGoBuyListener());
        this.listView.setOnScrollListener(createScrollListener());
    }

    @NonNull
    private View.OnClickListener createSelectAllListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShoppingStorageFragment.this.cartAdapter != null) {
                    if (!ShoppingStorageFragment.this.allSelected) {
                        ShoppingStorageFragment.this.cartAdapter.setAllSelected(true);
                        Resources resources = ShoppingStorageFragment.this.getResources();
                        ShoppingStorageFragment.this.selectImage.setImageDrawable(ShoppingStorageFragment.this.editMode ? resources.getDrawable(R.drawable.shopping_storage_selected_btn_blue) : resources.getDrawable(R.drawable.shopping_storage_selected_btn_red));
                        ShoppingStorageFragment.this.allSelected = true;
                    } else {
                        ShoppingStorageFragment.this.cartAdapter.setAllSelected(false);
                        ShoppingStorageFragment.this.selectImage.setImageDrawable(ShoppingStorageFragment.this.getResources().getDrawable(R.drawable.shopping_storage_normal_btn_new));
                        ShoppingStorageFragment.this.allSelected = false;
                    }
                    ShoppingStorageFragment.this.updatePriceAskingButton();
                }
            }
        };
    }

    @NonNull
    private DebouncedClickListener createChooseMoreListener() {
        return new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int state) {
                ShoppingStorageFragment.this.reloadCart(false);
                ShoppingStorageFragment.this.openChooseMore();
                ShoppingStorageFragment.this.reporter.recordAction("", "", 26000, 2, 15000);
            }
        };
    }

    @NonNull
    private DebouncedClickListener createPriceAskingListener() {
        return new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int state) {
                if (ShoppingStorageFragment.this.cartAdapter != null) {
                    if (!ShoppingStorageFragment.this.editMode) {
                        PreferenceHelper.setBoolean(ShoppingStorageFragment.this.getFragmentActivity(), "fromNew", true);
                        ShoppingStorageFragment.this.inquireSelected();
                        ShoppingStorageFragment.this.reporter.recordAction("", "", 26000, 2, 13000);
                    } else {
                        ShoppingStorageFragment.this.requestDelete();
                    }
                }
            }
        };
    }

    @NonNull
    private DebouncedClickListener createGoBuyListener() {
        return new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int state) {
                if (ShoppingStorageFragment.this.needsReload) {
                    ShoppingStorageFragment.this.reloadCart(false);
                }
                ShoppingStorageFragment.this.skipRefresh = true;
                ShoppingStorageFragment.this.openChooseMore();
                ShoppingStorageFragment.this.reporter.recordAction("", "", 26000, 10, 0);
            }
        };
    }

    @NonNull
    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    ShoppingStorageFragment.this.listView.setPadding(0, 0, 0, 0);
                }
            }
        };
    }

    /**
     * Used in the no-menu layout. commitQuantityInput runs before the switch so that a quantity
     * still being typed is handled first. Entering edit mode gives the bottom button the delete
     * label, grey text and the delete background; leaving restores the inquiry look. Choose-more
     * is hidden in both directions.
     */
    private void toggleEditMode() {
        this.cartAdapter.commitQuantityInput();
        if (!this.editMode) {
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_finish, R.color.common_text_color_blue, R.dimen.defualt_textsize_2);
            this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.collect_delete));
            this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.top_gray));
            this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.shopping_delete_bg));
            this.chooseMoreText.setVisibility(View.GONE);
            this.editMode = true;
        } else {
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.common_text_color_blue, R.dimen.defualt_textsize_2);
            this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.shopping_selectfragment_product_buynow));
            this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.white));
            this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.shopping_price_bg));
            this.editMode = false;
        }
        this.cartAdapter.setBlueSelectMode(this.editMode);
        refreshSelectAllState();
        this.chooseMoreText.setVisibility(View.GONE);
    }

    /**
     * Used when the menu is shown. Entering edit mode turns the bottom button into delete text
     * with no background, blue when allSelected is set and grey otherwise, and hides choose-more.
     * Leaving restores the inquiry button and shows choose-more again. The adapter's blue mode and
     * the select-all icon follow the new state.
     */
    private void toggleDeleteMode() {
        this.cartAdapter.commitQuantityInput();
        if (!this.editMode) {
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_finish, R.color.common_text_color_blue, R.dimen.defualt_textsize_minimum);
            this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.collect_delete));
            this.priceAskingText.setTextColor(this.allSelected ? this.context.getResources().getColor(R.color.common_text_color_blue) : this.context.getResources().getColor(R.color.more_tint_gray));
            this.priceAskingText.setBackground(null);
            this.chooseMoreText.setVisibility(View.GONE);
            this.editMode = true;
        } else {
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.common_text_color_blue, R.dimen.defualt_textsize_minimum);
            this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.shopping_selectfragment_product_buynow));
            this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.white));
            this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.ok_selector));
            this.chooseMoreText.setVisibility(View.VISIBLE);
            this.editMode = false;
        }
        this.cartAdapter.setBlueSelectMode(this.editMode);
        refreshSelectAllState();
    }

    /**
     * Sets the label and colours from editMode: in edit mode, blue delete text when any row is
     * selected and grey when none is; otherwise the white inquiry button. The button is enabled
     * and selected only while at least one row is selected, and a disabled view does not pass taps
     * to its click listener.
     */
    private void updatePriceAskingButton() {
        boolean hasSelection = this.cartAdapter.anySelected();
        if (this.editMode) {
            this.priceAskingText.setText(this.context.getResources().getString(R.string.collect_delete));
            this.priceAskingText.setTextColor(hasSelection ? this.context.getResources().getColor(R.color.common_text_color_blue) : this.context.getResources().getColor(R.color.more_tint_gray));
            this.priceAskingText.setBackground(null);
        } else {
            this.priceAskingText.setText(this.context.getResources().getString(R.string.shopping_selectfragment_product_buynow));
            this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.white));
            this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.ok_selector));
        }
        this.priceAskingText.setEnabled(hasSelection);
        this.priceAskingText.setSelected(hasSelection);
    }

    /**
     * Passes null to the activity's handleMessage and detaches the listener, so the adapter no
     * longer calls back into this fragment after it is destroyed.
     */
    public void onDestroy() {
        ((MainActivityHome) getFragmentActivity()).handleMessage(null);
        if (this.cartAdapter != null) {
            this.cartAdapter.setCartListener(null);
        }
        this.cartListener = null;
        super.onDestroy();
    }

    /**
     * Opens the inquiry screen with the selected rows, or shows the nothing-chosen toast when no
     * row is selected.
     */
    private void inquireSelected() {
        if (this.cartAdapter != null) {
            if (this.cartAdapter.hasSelected()) {
                openConfirmInquiry(this.cartAdapter.getSelectedItems());
            } else {
                ToastUtil.show(getFragmentActivity(), getFragmentActivity().getResources().getString(R.string.shopping_storage_nothing_choose), true);
            }
        }
    }

    /**
     * Shows the same nothing-chosen toast when the adapter is missing or nothing is selected;
     * otherwise it opens the confirm dialog.
     */
    public void requestDelete() {
        if (this.cartAdapter != null && this.cartAdapter.hasSelected()) {
            showDeleteConfirm();
        } else {
            ToastUtil.show(getFragmentActivity(), getFragmentActivity().getResources().getString(R.string.shopping_storage_nothing_choose), true);
        }
    }

    /**
     * Rebuilds the confirm dialog on each call. The message is the before text, a count part and
     * the after text. With 3 selected, the count part is " 3 ". With none selected, it is a single
     * space when getLanguage returns 1 and empty otherwise.
     */
    private void showDeleteConfirm() {
        // getDimension returns pixels as a float, and intValue truncates it; 14.7 becomes 14.
        int textSize = Float.valueOf(getResources().getDimension(R.dimen.defualt_textsize_small)).intValue();
        this.confirmDialog.createDialog();
        this.confirmDialog.setTitle(getFragmentActivity().getString(R.string.shop_confirm_inquiry_dialog), getFragmentActivity().getResources().getColor(R.color.more_tint_gray), textSize);
        StringBuffer buffer = new StringBuffer();
        String countText = "";
        int selectedCount = this.cartAdapter != null ? this.cartAdapter.getSelectedCount() : 0;
        if (selectedCount != 0) {
            countText = " " + Integer.toString(selectedCount) + " ";
        } else if (SCTApplication.getLanguage() == 1) {
            countText = " ";
        }
        StringBuffer temp = buffer.append(getFragmentActivity().getResources().getString(R.string.shopping_storage_makesure_delete_before) + countText + getFragmentActivity().getResources().getString(R.string.shopping_storage_makesure_delete_after));
        this.confirmDialog.setContent(temp.toString());
        this.confirmDialog.setOkButton(getFragmentActivity().getResources().getString(R.string.confirm), createDeleteConfirmListener());
        this.confirmDialog.setCancelButton(getFragmentActivity().getResources().getString(R.string.cancle_c), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingStorageFragment.this.confirmDialog.dismissDialog();
            }
        });
        this.confirmDialog.showDialog();
    }

    @NonNull
    private View.OnClickListener createDeleteConfirmListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingStorageFragment.this.cartAdapter.deleteSelected();
                ShoppingStorageFragment.this.needsReload = true;
                ShoppingStorageFragment.this.confirmDialog.dismissDialog();
                ShoppingStorageFragment.this.reporter.recordAction("", "", 26000, 2, 14000);
            }
        };
    }

    /**
     * Opens the product chooser using the same detail counter as openDetail, with the new count
     * appended to the tag BaseLv1TypeFragment. The title argument is set only when the created
     * fragment has no arguments yet, so existing arguments are not overwritten.
     */
    private void openChooseMore() {
        int data = PreferenceUtil.getInt((MainActivityHome) getFragmentActivity(), "detail", 0);
        Bundle dataProduct = new Bundle();
        dataProduct.clear();
        BaseSwipeBackFragment fragment = FragmentFactory.createFragment(3, this.context, true);
        PreferenceHelper.setBoolean(getFragmentActivity(), "fromNew", true);
        dataProduct.putString("title", getResources().getString(R.string.common_nomarl_choose3));
        if (fragment.getArguments() == null) {
            fragment.setArguments(dataProduct);
        }
        PreferenceUtil.putInt((MainActivityHome) getFragmentActivity(), "detail", data + 1);
        ((MainActivityHome) getFragmentActivity()).showFragment(fragment, "BaseLv1TypeFragment" + (data + 1));
    }

    /**
     * reloadCart runs here only when rows were shown or deleted and no click handler has already
     * run it since the last resume. editMode is saved for onResume, and clearing firstLoad lets
     * later resumes reload the cart.
     */
    public void onStop() {
        super.onStop();
        if (!this.skipRefresh && this.needsReload) {
            reloadCart(false);
            this.needsReload = false;
        }
        this.savedEditMode = this.editMode;
        this.firstLoad = false;
    }

    /**
     * rootView must be set here before initView looks up its children. The returned view is the
     * swipe-back wrapper around it.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle arguments) {
        this.rootView = inflater.inflate(R.layout.shopping_storage_fragment, null);
        return attachSwipeBack(this.rootView);
    }

    /**
     * Queries SP_COMMON_DATA_T on a background task, newest VALUE_STR5 first. The three ?
     * placeholders are filled in order from conditions: the constant 13, the current language and
     * the account. The result is passed to onCartLoaded.
     */
    private void loadCart() {
        List<String> conditions = new ArrayList<>(15);
        conditions.add(String.valueOf(13));
        conditions.add(String.valueOf(SCTApplication.getLanguage()));
        conditions.add(this.userAccount);
        ShoppingDataPresenter<List<CommonData>> presenter = new ShoppingDataPresenter<>();
        Map<String, Object> cartCacheParameter = new HashMap<>(15);
        cartCacheParameter.put("CommonDataDao", this.shoppingDao);
        cartCacheParameter.put("tag", 7);
        cartCacheParameter.put("context", getFragmentActivity());
        cartCacheParameter.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR9 = ? order by VALUE_STR5 desc ");
        cartCacheParameter.put("whereValues", conditions);
        this.taskExecutor.launchAsync(presenter, this.handler, new ObjectCallback() {
            @Override
            public void onObject(final Object result) {
                ((MainActivityHome) ShoppingStorageFragment.this.getFragmentActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShoppingStorageFragment.this.onCartLoaded(result);
                    }
                });
            }
        }, cartCacheParameter);
    }

    /**
     * A null result shows the empty layout through resetEmptyLayout. Otherwise cartItems is
     * refilled in place. If the cast fails, the exception is logged and cartItems keeps its old
     * rows. A findPosition result of 0 then chooses the empty layout over the row layout. The
     * select-all state is refreshed in every case.
     */
    private void onCartLoaded(Object result) {
        if (result != null) {
            try {
                List<CommonData> commonDatas = (List) result;
                if (!ListUtils.isEmpty(commonDatas)) {
                    // The recommend section is shown when the cart has rows; an empty cart does
                    // not hide it here.
                    this.hotRecommendLayout.setVisibility(View.VISIBLE);
                }
                this.cartItems.clear();
                this.cartItems.addAll(commonDatas);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            if (this.cartAdapter.findPosition(this.cartItems, 1) == 0) {
                showEmptyCart();
            } else {
                showCartItems();
            }
        } else {
            resetEmptyLayout();
        }
        refreshSelectAllState();
    }

    /**
     * Empty layout for a null load result, with needsReload cleared. The no-menu variant also
     * hides the bottom button and its container and shows deleteSelectText.
     */
    private void resetEmptyLayout() {
        if (this.menuVisible) {
            this.needsReload = false;
            this.listView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            this.topBar.clearRightLayout();
            this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.shopping_selectfragment_product_buynow));
            this.editMode = false;
            return;
        }
        this.needsReload = false;
        this.listView.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.GONE);
        this.deleteSelectText.setVisibility(View.VISIBLE);
        this.priceAskingText.setVisibility(View.GONE);
        this.priceAskingLayout.setVisibility(View.GONE);
        this.topBar.clearRightLayout();
        this.editMode = false;
    }

    /**
     * Sets needsReload and shows the list and bottom bar with the inquiry look. When editMode is
     * set, for example after onResume restored it, the top-right button and bottom button are
     * switched straight to the delete look. Without the menu the no-menu variant is used.
     */
    private void showCartItems() {
        if (this.menuVisible) {
            this.needsReload = true;
            this.listView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.VISIBLE);
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.common_text_color_blue, R.dimen.defualt_textsize_minimum);
            this.noDataLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.priceAskingText.setVisibility(View.VISIBLE);
            this.priceAskingLayout.setVisibility(View.VISIBLE);
            this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.shopping_selectfragment_product_buynow));
            this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.white));
            this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.shopping_price_bg));
            if (this.editMode) {
                this.topBar.insertRightTextView(0, R.string.collect_topbar_right_finish, R.color.common_text_color_blue, R.dimen.defualt_textsize_minimum);
                this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.collect_delete));
                this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.top_gray));
                this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.shopping_delete_bg));
                return;
            }
            return;
        }
        showCartItemsNoMenu();
    }

    /**
     * Same as the menu layout, except that deleteSelectText and choose-more are hidden.
     */
    private void showCartItemsNoMenu() {
        this.needsReload = true;
        this.topBar.insertRightTextView(0, R.string.collect_topbar_right_edit, R.color.common_text_color_blue, R.dimen.defualt_textsize_minimum);
        this.listView.setVisibility(View.VISIBLE);
        this.noDataLayout.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.deleteSelectText.setVisibility(View.GONE);
        this.priceAskingText.setVisibility(View.VISIBLE);
        this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.shopping_selectfragment_product_buynow));
        this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.white));
        this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.shopping_price_bg));
        this.priceAskingLayout.setVisibility(View.VISIBLE);
        this.chooseMoreText.setVisibility(View.GONE);
        if (this.editMode) {
            this.topBar.insertRightTextView(0, R.string.collect_topbar_right_finish, R.color.common_text_color_blue, R.dimen.defualt_textsize_minimum);
            this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.collect_delete));
            this.priceAskingText.setTextColor(this.context.getResources().getColor(R.color.top_gray));
            this.priceAskingText.setBackground(this.context.getResources().getDrawable(R.drawable.shopping_delete_bg));
        }
    }

    /**
     * Empty-cart layout used when the loaded rows are judged empty. It clears needsReload, so
     * onStop does not reload an empty cart, and leaves edit mode.
     */
    private void showEmptyCart() {
        if (this.menuVisible) {
            this.needsReload = false;
            this.listView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            this.topBar.clearRightLayout();
            this.priceAskingText.setText(getFragmentActivity().getResources().getString(R.string.shopping_selectfragment_product_buynow));
            this.chooseMoreText.setVisibility(View.VISIBLE);
            this.chooseMoreLayout.setVisibility(View.VISIBLE);
            this.editMode = false;
            return;
        }
        this.needsReload = false;
        this.listView.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.GONE);
        this.topBar.clearRightLayout();
        this.editMode = false;
    }

    /**
     * Hands the changed rows, the DAO and the activity to a background presenter task with tag 4.
     * A null result returns without doing anything.
     */
    private void updateCartItems(List<CommonData> commonDatas) {
        ShoppingDataPresenter<CommonData> presenter = new ShoppingDataPresenter<>();
        Map<String, Object> cartCacheParameter = new HashMap<>(15);
        cartCacheParameter.put("CommonDataDao", this.shoppingDao);
        cartCacheParameter.put("tag", 4);
        cartCacheParameter.put("context", getFragmentActivity());
        cartCacheParameter.put("commonDatas", commonDatas);
        this.taskExecutor.launchAsync(presenter, this.handler, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                if (result == null) {
                    return;
                }
            }
        }, cartCacheParameter);
    }

    /**
     * Same background-task pattern as updateCartItems, with tag 6. The result is not read.
     */
    public void deleteCartItems(List<CommonData> commonDatas) {
        ShoppingDataPresenter<List<CommonData>> presenter = new ShoppingDataPresenter<>();
        Map<String, Object> cartCacheParameter = new HashMap<>(15);
        cartCacheParameter.put("CommonDataDao", this.shoppingDao);
        cartCacheParameter.put("context", getFragmentActivity());
        cartCacheParameter.put("tag", 6);
        cartCacheParameter.put("commonDatas", commonDatas);
        this.taskExecutor.launchAsync(presenter, this.handler, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
            }
        }, cartCacheParameter);
    }

    /**
     * Sets the fromNew flag before opening the inquiry screen under a fixed tag.
     */
    private void openConfirmInquiry(List<CommonData> commonDatas) {
        PreferenceHelper.setBoolean(getFragmentActivity(), "fromNew", true);
        ShopConfirmInquiryFragment confirmFragment = new ShopConfirmInquiryFragment(commonDatas);
        ((MainActivityHome) getFragmentActivity()).showFragment(confirmFragment, "ShopConfirmInquiryFragment");
    }

    /**
     * After login, each pending row's VALUE_STR9 is set to the account read again from the DAO.
     * loadCart filters on this column. This screen is then replaced by the inquiry screen, whose
     * tag ends with the login result code.
     */
    @Override
    public void loginCallback(int result, Object object) {
        if (this.pendingItems != null) {
            this.userAccount = this.shoppingDao.getUerAccount(2);
            int size = this.pendingItems.size();
            for (int i = 0; i < size; i++) {
                CommonData stored = this.pendingItems.get(i);
                stored.setValueSTR9(this.userAccount);
            }
            PreferenceHelper.setBoolean(getFragmentActivity(), "fromNew", true);
            ShopConfirmInquiryFragment confirmFragment = new ShopConfirmInquiryFragment(this.pendingItems);
            ((MainActivityHome) getFragmentActivity()).replaceFragment(confirmFragment, "ShopConfirmInquiryFragment" + result);
        }
    }

    /**
     * Requests the first page of up to 10 products by browsing history, identified by getUuid.
     * This fragment is the response callback, so the reply arrives in onSuccess2 or onError2. A
     * JSONException from building the body is logged and no request is sent.
     */
    public void requestRecommend() {
        Map<String, String> requestCacheParameter = new HashMap<>(15);
        JSONObject json = new JSONObject();
        try {
            json.put("language", SCTApplication.getLanguage());
            json.put("pageSize", 10);
            json.put("curentPage", 1);
            json.put("w3Account", getUuid());
            requestCacheParameter.put("requestParamaters", json.toString());
            this.requestTask = new NetworkRequest("inquiry/productsByBrowsingHistory", this, getFragmentActivity(), 1, false);
            this.requestTask.sendRequest(requestCacheParameter);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    // The logged-in user's account, otherwise a random id kept in preferences.
    private String getUuid() {
        if (SCTApplication.getLoginUser() != null) {
            return SCTApplication.getLoginUser().getValueSTR2();
        }
        String uuid = PreferenceUtil.getString(this.context, "uuid_key_name", "");
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtil.putString(this.context, "uuid_key_name", uuid);
        }
        return uuid;
    }

    /**
     * Rebuilds recommendList from the reply. Each key is copied only when present, webURL fills
     * both the web URL and the doc path, and numeric fields arrive as strings and are parsed.
     * Source 9999 matches the value showRecommend and saveRecommend use for the cache. A
     * JSONException stops the loop but keeps the rows parsed so far; if item 3 of 5 fails, items 0
     * to 2 remain.
     */
    private void parseRecommend(JSONArray arr) {
        DataInfo info;
        this.recommendList.clear();
        int size = arr.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                info = new DataInfo();
                if (item.has("docTitle")) {
                    info.setDocTitle(item.getString("docTitle"));
                }
                if (item.has("docName")) {
                    info.setDocName(item.getString("docName"));
                }
                if (item.has("imageUrl")) {
                    info.setImageUrl(item.getString("imageUrl"));
                }
                if (item.has("webURL")) {
                    info.setWebUrl(item.getString("webURL"));
                    info.setDocPath(item.getString("webURL"));
                }
                if (item.has("commentCount")) {
                    info.setCommentCount(Integer.parseInt(item.getString("commentCount")));
                }
                if (item.has("praiseCount")) {
                    info.setPraiseCount(Integer.parseInt(item.getString("praiseCount")));
                }
                if (item.has("type")) {
                    info.setType(Integer.parseInt(item.getString("type")));
                }
                // optString gives an empty string when lastUpdateDate is absent; that string is
                // still passed to DateUtil.parseDate.
                info.setLastUpdateDate(DateUtil.parseDate(item.optString("lastUpdateDate")));
                info.setSource(9999);
                info.setLaguage(SCTApplication.getLanguage());
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
                break;
            }
            this.recommendList.add(info);
        }
        bindRecommend(this.recommendList, 1);
    }

    /**
     * The title and grid are hidden first, and bindRecommend shows them again only if the cached
     * list for source 9999 and the current language is non-empty. It passes 0, so the activity is
     * not updated.
     */
    private void showRecommend() {
        this.recommendTitle.setVisibility(View.GONE);
        this.recommendGrid.setVisibility(View.GONE);
        this.recommendList = this.dataInfoDao.getRecommendedProduct(9999, SCTApplication.getLanguage());
        bindRecommend(this.recommendList, 0);
    }

    /**
     * The section is shown only for a non-empty list and is never hidden here. The click listener
     * captures the list passed in, so a clicked position indexes that list. When what is 1,
     * meaning a network reply, the request task goes to the activity and gridNoDataLayout is
     * updated with the findPosition result.
     */
    private void bindRecommend(final List<DataInfo> items, int what) {
        if (!ListUtils.isEmpty(items)) {
            this.hotRecommendLayout.setVisibility(View.VISIBLE);
            this.recommendTitle.setVisibility(View.VISIBLE);
            this.recommendGrid.setVisibility(View.VISIBLE);
        }
        int position = this.recommendAdapter.findPosition(items, 1);
        this.recommendGrid.setAdapter(this.recommendAdapter);
        this.recommendGrid.setOnItemClickListener(new AvoidMutiClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long id) {
                DataInfo dataInfo = items.get(clickedPosition);
                ShoppingStorageFragment.this.inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                ShoppingStorageFragment.this.openDetail(dataInfo);
            }
        }));
        if (1 == what) {
            ((MainActivityHome) getFragmentActivity()).handleMessage(this.requestTask);
            ((MainActivityHome) getFragmentActivity()).updateView(this.gridNoDataLayout, position, true);
        }
    }

    /**
     * Only statuscode 200 with a list counts as data. A non-empty list is parsed, rebound and
     * saved. An empty list clears the cache and hides the grid. Any other reply hides the grid
     * without touching the cache. JSON errors are only logged.
     */
    @Override
    public void onSuccess2(JSONObject object, int result) {
        LogUtil2.logError("DEV_" + object);
        if (object.has("statuscode")) {
            try {
                int code = object.getInt("statuscode");
                if (code == 200) {
                    if (object.has("list")) {
                        JSONArray arr = object.getJSONArray("list");
                        if (arr.length() != 0) {
                            parseRecommend(arr);
                            saveRecommend(this.recommendList, true);
                        } else {
                            saveRecommend(this.recommendList, false);
                            hideRecommend();
                        }
                    } else {
                        hideRecommend();
                    }
                } else {
                    hideRecommend();
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
            }
        } else {
            hideRecommend();
        }
    }

    /**
     * Runs on the shared parallel executor. Cached rows for source 9999 and the current language
     * are deleted first, and the new list is inserted only when flag is true, so an empty reply
     * leaves the cache empty.
     */
    private void saveRecommend(final List<DataInfo> recommenedList, final boolean flag) {
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ShoppingStorageFragment.this.dataInfoDao.delRecommendedProduct(9999, SCTApplication.getLanguage());
                if (flag) {
                    ShoppingStorageFragment.this.dataInfoDao.insertList(recommenedList);
                }
            }
        });
    }

    @Override
    public void onError2(Throwable e, int result) {
        Log.e("shoplog", " code: " + result);
        hideRecommend();
    }

    /**
     * Hides only the grid and its title; hotRecommendLayout keeps its visibility.
     */
    private void hideRecommend() {
        this.recommendGrid.setVisibility(View.GONE);
        this.recommendTitle.setVisibility(View.GONE);
    }

    /**
     * Hiding runs onPause and then onStop. Because onPause leaves edit mode first, onStop saves
     * false into savedEditMode, and the screen comes back out of edit mode. Showing again runs
     * onResume and re-applies the fragment lock from menuVisible.
     */
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            onPause();
            onStop();
        } else {
            onResume();
            ((MainActivityHome) getFragmentActivity()).setFragmentLocked(this.menuVisible);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onFragmentReturned() {
        ((MainActivityHome) getFragmentActivity()).setFragmentLocked(this.menuVisible);
        super.onFragmentReturned();
    }
}
