/*
 * Runs the data center screen. A PageManager switches four pages (catalog tree, downloads,
 * collection, cloud results), and the screen also has a header search, a filter bar with a
 * drop-down FilterPopupWindow, and a right-hand screening drawer. The catalog tree starts with a
 * timestamp request. When the server timestamp and login user match what was saved, the serialized
 * local copy is read; otherwise the full tree is fetched, saved and shared with MainActivity.
 * Network replies come back through callBack/callError keyed by the TAG_* request codes. Fields
 * such as curPage, curSelectedType, the per-page keywords and the filter lists are shared by the
 * page switching, search and filter code. initView reads the view that onCreateView inflates, so
 * onCreateView must run first.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterTagsAdapter;
import com.huawei.hwebgappstore.control.core.data_center.adapters.ScreeningChildGridAdapter;
import com.huawei.hwebgappstore.control.core.data_center.adapters.ScreeningExpandListAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ScreeningBean;
import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTagDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTypeBean;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CatalogLoadStateChangeListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CatalogSelectListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DataCenterCatalogStateChangedListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DataCenterTagsSelectedListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DownloadListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.ParseAndRestoreFinishedListener;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.BasePage;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.ListIsEmptyException;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.PageManager;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.UserOperation;
import com.huawei.hwebgappstore.control.core.data_center.tasks.ParseAndRestoreTask;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.fragment.BridgeInterfaceDetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.SendFileWindow;
import com.huawei.hwebgappstore.control.core.fragment.SharePopupWindow;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.interf.IEditOnTextChanged;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.EcatalogDownloadEvent;
import com.huawei.hwebgappstore.model.FileSynchronousEvent;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.CloneUtils;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PhoneUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.FixGridLayout;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.MyTextView;
import com.huawei.hwebgappstore.view.util.HwaServiceFactory;
import com.huawei.hwebgappstore.view.util.PToastUtils;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataCenterFragment extends BaseFragment implements NetWorkCallBack, View.OnClickListener, DataCenterCatalogStateChangedListener,
		MainActivity.OnFragmentBakeKeyLinersener, ForumCallback, IEditOnTextChanged, DataCenterTagsSelectedListener,
		ClearEditText.OnClearEditTextChange, BasePopupWindow.OnDissmissListener, ScreeningChildGridAdapter.IOnItemClick,
		CatalogSelectListener, MyTextView.SelectListener, FilterPopupWindow.OnCancelListener,
		FilterPopupWindow.OnConfirmListener, FilterPopupWindow.OnChangeColorListener, ParseAndRestoreFinishedListener {
	/**
	 * Also used as the event name for the load-duration report sent from initData.
	 */
	public static final java.lang.String TAG = "DataCenterFragment";

	// 分类标签
	private static final int FILTER_CLASS_TAG = 1;// 资源类型
	private static final int FILTER_SCENE_TAG = 2;// 适用场景
	private static final int FILTER_LANGUAGE_TAG = 3; // 语言

	/**
	 * File names appended to getFilesDir() for the serialized catalog list;
	 * SCTApplication.appLanguage == 0 picks the first, any other value the second, in both
	 * loadCatalogFromLocal and saveCatalogToLocal.
	 */
	private static final String ALL_TYPES_DATA_CN = "/local_types_data_center_cn";
	private static final String ALL_TYPES_DATA_EN = "/local_types_data_center_en";

	/**
	 * Preference keys that hold the server lastUpdateDate saved after a full catalog fetch.
	 * doTagTimeStampCase compares the stored value with the fresh one to decide between reading
	 * the local file and fetching again.
	 */
	public static final java.lang.String DATA_CENTER_CATALOG_LAST_UPDATE_TIME_CN =
			"data_center_catalog_last_update_time_cn";
	public static final java.lang.String DATA_CENTER_CATALOG_LAST_UPDATE_TIME_EN =
			"data_center_catalog_last_update_time_en";
	public static final java.lang.String DATA_CENTER_CATALOG_LAST_USER = "";
	/**
	 * Request codes passed to HttpsUtils; the same value comes back as the code argument of
	 * callBack or callError, which picks the reply handler.
	 */
	private static final int TAG_GET_TYPES = 1001;
	private static final int TAG_TIME_STAMP = 1000;
	private static final int TAG_GET_FILTERS_BY_ID = 1003;
	private static final int TAG_SWITCH_COLLECT = 301;
	private static final int TAG_SWITCH_DOWNLOAD = 300;
	public static final int TAG_SYNC_OLD_FILE_INFOS = 1004;

	/**
	 * Both folder constants are built from SCTApplication.sdCardPath when the class loads, so they
	 * reflect its value at that moment.
	 */
	public static final java.lang.String Ecatalog_downloadPath = SCTApplication.sdCardPath + "/EBG/download/eCatalog";

	public static final java.lang.String DOWNLOAD_FOLDER_PATH = SCTApplication.sdCardPath + "/EBG/download/dataCenter";
	public static final java.lang.String DOWNLOAD_OLD_FOLDER_PATH = SCTApplication.sdCardPath + "/EBG/download/eCatalog";

	/**
	 * Indexes into the pages list and PageManager positions. initData adds the pages in exactly
	 * this order (catalog, download, collect, cloud), so reordering either side breaks every
	 * pages.get(PAGE_...) cast in this class.
	 */
	public static final int PAGE_CATALOG = 0;
	public static final int PAGE_DOWNLOAD = 1;
	public static final int PAGE_COLLECT = 2;
	public static final int PAGE_CLOUD = 3;
	public static final int DETAIL_DAILOG = 3;

	/**
	 * Preference keys for old-file migration: the first marks that the one-time status update in
	 * syncOldFileInfo has run, the second is set once a sync finds nothing to send.
	 */
	public static final java.lang.String DATACENTER_OLD_FILE_NEED_SYNC = "datacenter_file_need_sync";
	public static final java.lang.String DATACENTER_OLD_FILE_SYNC_COMPLETE = "datacenter_file_sync_complete";

	// 数据中心目录加载状态
	public static final int STATE_LOAD_CATALOG_IDLE = 1000;
	/**
	 * Values handed to setLoadCatalogState, which forwards each change to the registered
	 * CatalogLoadStateChangeListener.
	 */
	public static final int STATE_LOAD_CATALOG_DOING = 1001;
	public static final int STATE_LOAD_CATALOG_SUCCESS = 1002;
	public static final int STATE_LOAD_CATALOG_FAILED = 1003;

	/**
	 * Written as true in onDestroy every time the fragment is torn down.
	 */
	public static final java.lang.String DC_NEED_SYNCHRONIZATION = "dc_need_synchronization";
	public static final int TAG_CHECK_FILES_UPDATE = 1005;
	public static final java.lang.String DC_FAVORITE_LASTUPDATEDATE = "dc_favorite_lastUpdateDate";
	public static final java.lang.String DC_FAVORITE_HASCHANGE = "dc_favorite_hasChange";
	public static final int TAG_CLOUD_RESTORE = 20;
	public static final int TAG_COLLECT_RESTORE = 21;

	public static final java.lang.String DATA_CENTER_NEED_INIT_FINAL_DATE = "data_center_need_init_final_date";

    private InputMethodManager imm;// 输入法管理器
	private View grayBackground;
	private RelativeLayout rlSelection;
	private RelativeLayout dataCenterSearchRl;
	private RelativeLayout searchOverRl;
	private ClearEditText dataCenterSearchCet;
    private LinearLayout llCollect;
    private LinearLayout llDownload;
    private LinearLayout llCloud;
    private DrawerLayout drawerLayout;
    private ClearEditText cetSearch;
    private ImageView ivSearch;
    private ImageView ivScreening;
	private ImageView ivShare;
	private SharePopupWindow mySharePop;
	private LinearLayout.LayoutParams choiceTypeParams;
    private ImageView ivCommit;
    private ImageView ivUpdate;
	private ImageView ivEdit;

	/**
	 * Holds the four pages; which page is visible is read back through getCurrentPos in most
	 * handlers.
	 */
	private PageManager pageManager;
	/**
	 * Index order matches the PAGE_* constants; filled in initData and cleared first so a rerun of
	 * initData does not append duplicates.
	 */
	private List<BasePage> pages = new ArrayList<BasePage>(15);

    /**
     * The catalog node the cloud results are shown for. A typeId of "-1" stands for the all-types
     * search, and several methods hide the filters, share and screening icons for it. Set by
     * onCatalogSeleted, setCurType and the cloud search path.
     */
    private CatalogItemDataCenter curSelectedType;

	private LinearLayout llHeader;
	private LinearLayout llHeaderRight;
	private LinearLayout llHeaderLeft;
    private TextView tvCancel;
    private TextView tvCurrentType;
    private ImageView ivSearchLeft;
    private LinearLayout llSearchLeft;
    private TextView tvSearchLeft;
	private ImageView ivSearchTagLeft;
	
	// 上层容器相关
	private ViewGroup data_center_parent_view;
	private LinearLayout ll_header_right_data_center;
	private BtnClickLayout ll_back;
	private TextView tv_back_data_center;

	private View vTagCloud;
    private TextView tvCloud;
	private View vTagDownload;
    private TextView tvDownload;
	private View vTagCollect;
    private TextView tvCollect;

	private LinearLayout rlSearchContainer;
    private BtnClickLayout ll_search_back;
    private View searchGray;

    private FrameLayout flFilterContainer;
    private MyLoadingView mlvFiltersLoading;
    private View vException;
    private MyLoadingView mTagLoadding;
    /**
     * True while the screening drawer was opened by doScreening; cleared by backScrenning and by
     * the drawer-closed callback, and it stops switchPage from refetching filters while set.
     */
    private boolean isScreening;
    private ExpandableListView screeningLv;
    private Button okBtn;
    private Button resetBtn;

	/**
	 * Becomes true after any non-empty keyword search; backSearch then puts the committed keyword
	 * back into the box instead of clearing it.
	 */
	private boolean isSearch;
    private boolean isSearchModel;
    private View popupWindowView;
    private PopupWindow popupWindow;
    private ListView lvTags;
	private DataCenterTagsAdapter tagAdapter;

    private TextView tvConfirm;
	/**
	 * screeningBeans is what the drawer shows and edits. screeningbufferBeans is the last
	 * confirmed copy, restored when the drawer closes. screeningAllBeans is the full server set,
	 * used by reset and by the language-based narrowing.
	 */
	private List<ScreeningBean> screeningBeans = new ArrayList<ScreeningBean>(15);
	private List<ScreeningBean> screeningbufferBeans = new ArrayList<ScreeningBean>(15);
	private List<ScreeningBean> screeningAllBeans = new ArrayList<ScreeningBean>(15);

	private LinearLayout mFilterLl;
	private RelativeLayout mFilterClassRl;
	private RelativeLayout mFilterSceneRl;
	private RelativeLayout mFilterLanguageRl;
	private TextView mFilterClassTv;
	private TextView mFilterSceneTv;
	private TextView mFilterLanguageTv;
	private ImageView mFilterClassArrowIv;
	private ImageView mFilterSceneArrowIv;
	private ImageView mFilterLanguageArrowIv;
	private LinearLayout mFilterBottomLl;
	private TextView mFilterClassChoose;
	private TextView mFilterSceneChoose;
	private TextView mFilterLanguageChoose;
	private View mFilterClassChooseLine;
	private View mFilterSceneChooseLine;
	private View mFilterLanguageChooseLine;

	/**
	 * Tab whose popup is open, or 0 when none; showFilterPopupWindow sets it and the popup's
	 * dismiss listener resets it to 0.
	 */
	private int mCurrentFilterTag = 0;// 当前filter状态
	private FilterPopupWindow mPopupWindow;
	private boolean isFilterPopupWindowShow = false;
	/**
	 * Set false while switching directly from one open tab to another, so the reverse animation of
	 * the old tab swaps the popup content instead of dismissing it; restored to true after one
	 * use.
	 */
	private boolean needDismiss = true;

	/**
	 * Tab most recently clicked. onClick sets it after animateArrow, so the 200 ms animation
	 * callbacks already see the new value when they read it.
	 */
	private int mNewFilterTag = 0;// 新选择过滤器状态

	/**
	 * When true, the filter popup's dismiss listener also leaves the fragment through
	 * getManager().back().
	 */
	private boolean isTitleBack = false;
	/**
	 * Set when initView finds no catalog; once a catalog reply lands while the catalog page is
	 * current, callBack, callError or doTagTimeStampCase rerun initData, which clears this flag
	 * first.
	 */
	private boolean isInitData = false;
	private boolean isShowedLoginTip = false;
	
	/**
	 * Static, so it is shared by every instance. initData fills it keyed by localized resource
	 * strings, so keys follow the current language.
	 */
	public static final Map<String, Integer> iconMap = new HashMap<String, Integer>(15);

	/**
	 * Guards loadCatalog: cleared when the timestamp request is posted and set again when that
	 * request answers or fails, so a second call while a request is pending does nothing. An
	 * argument "loadCatalog" can turn it off.
	 */
	private boolean bLoadCatalog = true;

	/**
	 * After initView this may be the same list object as MainActivity's catalog, so clearing or
	 * filling it here also changes the activity's copy.
	 */
	private List<CatalogItemDataCenter> catalog = new ArrayList<CatalogItemDataCenter>(15);
	/**
	 * Handed to the cloud page in initData and read by refreshLv4; the drawer is unlocked only
	 * when it has entries.
	 */
	private List<EcatalogBean> catalogLv4 = new ArrayList<EcatalogBean>(15);
	/**
	 * Server lastUpdateDate from the timestamp reply, saved to preferences only after the full
	 * catalog is parsed.
	 */
	private String timeStampOnLine = "";

	// 分享
	private SendFileWindow sendFileWindow;
	private SharePopupWindow directorySharePop;

	/**
	 * Created fresh for each old-file sync request and handed to ParseAndRestoreTask. In done, doc
	 * ids found in docNameList are treated as files that still exist on the server.
	 */
	private List<String> docNameList;
	private Map<String, EcatalogBean> data;
	/**
	 * Collected beans read from the local database before the sync request; done trims it down to
	 * the ones the server no longer has.
	 */
	private List<EcatalogBean> oldCollectBeans;

	/**
	 * Committed search keyword per page, written by execSearch and read back through getKeyWords;
	 * the catalog page has none.
	 */
	private String keyWords_Cloud = "";
	private String keyWords_Download = "";
	private String keyWords_Collect = "";

	/**
	 * Tag picked in the tag popup, kept only for the cloud page and passed to every cloud getData
	 * call.
	 */
	private String keyTag_Cloud = "";
	private String keyTag_Cloud_Name = "";

	/**
	 * Pages that want download events; ecatalogDownloadCallBack notifies each one. onDestroy
	 * empties and nulls it, and the dispatch checks for null.
	 */
	private List<DownloadListener> downloadObserver = new ArrayList<DownloadListener>(15);

	private List<SearchTagDataCenter> searchTags = new ArrayList<SearchTagDataCenter>(15);
	/**
	 * Starts idle; only setLoadCatalogState should change it so the listener hears about each
	 * change.
	 */
	private int loadCatalogState = STATE_LOAD_CATALOG_IDLE;
	/**
	 * Set by loadCatalog; switchCataLogPage consumes it and reruns initData once to rebuild the
	 * pages with the new tree.
	 */
	private boolean catalogChanged = false;

	private CommonDataDao commonDataDao;
	/**
	 * Logical page used for back handling and header titles. It can differ from
	 * pageManager.getCurrentPos: opening the collection while logged out sets it but leaves the
	 * pager unchanged.
	 */
	private int curPage = 0;

    /**
     * postTime and responseTime bracket initData for the duration report.
     */
    private long responseTime;
    private long postTime;
    /**
     * False means the next switch to the cloud page fetches results and filters; true means it
     * only restores icons. It also redirects PAGE_CATALOG requests to the cloud page while the
     * results are up.
     */
    private boolean isPageCloudShowed = false;
	/**
	 * Marks that the next cloud load is a free-text search from the header box across all types
	 * ("-1") rather than a load of curSelectedType; cleared once that load is issued.
	 */
	private boolean catalogSearchTogo = false;
    /**
     * Remembers whether the share icon was shown on the first cloud load so later returns to that
     * page show it the same way.
     */
    private boolean isShareShowed = false;

    private View content;

	public ViewGroup getData_center_parent_view() {
		return data_center_parent_view;
	}

	public static java.lang.String getEcatalog_downloadPath() {
		return Ecatalog_downloadPath;
	}

	public ImageView getmDownloadLL() {
		return mDownloadIv;
	}

	public boolean isCatalogChanged() {
		return catalogChanged;
	}

	public void setCatalogChanged(boolean catalogChanged) {
		this.catalogChanged = catalogChanged;
	}

	public int getLoadCatalogState() {
		return loadCatalogState;
	}

	/**
	 * Stores the state and then notifies the listener, if one is set, with the new value.
	 */
	public void setLoadCatalogState(int loadCatalogState) {
		this.loadCatalogState = loadCatalogState;
		if (mCatalogLoadStateChangeListener != null) {
			mCatalogLoadStateChangeListener.onCatalogLoadStateChange(this.loadCatalogState);
		}
	}

	/**
	 * Only one listener is kept; setting another replaces it.
	 */
	public void setCatalogLoadStateChangeListener(CatalogLoadStateChangeListener l) {
		mCatalogLoadStateChangeListener = l;
	}

	private CatalogLoadStateChangeListener mCatalogLoadStateChangeListener;

	/**
	 * maxBytes is the character limit enforced in onTextChanged; isAllowCount is cleared while the
	 * text is being cut and set again in afterTextChanged.
	 */
	private boolean isAllowCount = true;
	private int maxBytes = 2000;
	private LinearLayout ll_choice_types;
	private FixGridLayout fix_layout_data;
	private FixGridLayout fix_layout_language;
	private FixGridLayout fix_layout_apply;

	private ImageButton btn_clear;

	private LinearLayout ll_types_data;

	private LinearLayout ll_types_language;

	private LinearLayout ll_types_apply;

	private TextView tv_data_title;

	private TextView tv_language_title;

	private TextView tv_apply_title;

	private ImageView iv_data_arrow;

	private ImageView iv_language_arrow;

	private ImageView iv_apply_arrow;

	public void setPageCloudShowed(boolean isPageCloudShowed) {
        this.isPageCloudShowed = isPageCloudShowed;
    }
	
    /**
     * Binds the header, side icons, tab bar and filter bar from content, builds the screening
     * drawer and tag popup, then initSearchView and the drawer list setup.
     */
    @Override
    public void initView() {
		// 上层容器相关
		ll_header_right_data_center = (LinearLayout) content.findViewById(R.id.ll_header_right_data_center);
		data_center_parent_view = (ViewGroup)content.findViewById(R.id.data_center_parent_view);
		ll_back = (BtnClickLayout)content.findViewById(R.id.ll_back);
		tv_back_data_center = (TextView)content.findViewById(R.id.tv_back_data_center);
		// The back label text comes from MainActivity so it names the screen the user came from.
		int backText = ((MainActivity) getActivity()).getBackTextId();
		tv_back_data_center.setText(backText);
        tvCurrentType = (TextView) content.findViewById(R.id.tv_type_data_center);

		// 左侧头布局
		mCloudLL = (LinearLayout) content.findViewById(R.id.data_center_cloud_ll);
		mCloudIv = (ImageView) content.findViewById(R.id.data_center_cloud_iv);
		mCloudCountTv = (TextView) content.findViewById(R.id.data_center_cloud_count_tv);
		mCloudCountTv.setVisibility(View.GONE);
		mCloudTv = (TextView) content.findViewById(R.id.data_center_cloud_tv);
		mDownloadLL = (LinearLayout) content.findViewById(R.id.data_center_download_ll);
		mDownloadIv = (ImageView) content.findViewById(R.id.data_center_download_iv);
		mDownloadCountTv = (TextView) content.findViewById(R.id.data_center_download_count_tv);
		mDownloadTv = (TextView) content.findViewById(R.id.data_center_download_tv);
		mFolderLL = (LinearLayout) content.findViewById(R.id.data_center_folder_ll);
		mFolderIv = (ImageView) content.findViewById(R.id.data_center_folder_iv);
		mFolderCountTv = (TextView) content.findViewById(R.id.data_center_folder_count_tv);
		mFolderTv = (TextView) content.findViewById(R.id.data_center_folder_tv);

		// header icons.
		llHeader = (LinearLayout) content.findViewById(R.id.ll_header_icons);
		llHeaderLeft = (LinearLayout) content.findViewById(R.id.ll_header_left_icons);
		ivUpdate = (ImageView) content.findViewById(R.id.iv_update);
		ivCommit = (ImageView) content.findViewById(R.id.iv_upload);
		ivEdit = (ImageView) content.findViewById(R.id.iv_edit);
		llHeaderRight = (LinearLayout) content.findViewById(R.id.ll_header_right_icons);
		ivSearch = (ImageView) content.findViewById(R.id.iv_search);
		ivScreening = (ImageView) content.findViewById(R.id.iv_screening);
		ivShare = (ImageView) content.findViewById(R.id.iv_share);
		tvCancel = (TextView) content.findViewById(R.id.tv_edit_cancel);
		
		llCloud = (LinearLayout) content.findViewById(R.id.ll_cloud_data_center);
		tvCloud = (TextView) content.findViewById(R.id.tv_cloud_data_center);
		vTagCloud = content.findViewById(R.id.v_tag_cloud_data_center);
		llDownload = (LinearLayout) content.findViewById(R.id.ll_download_data_center);
		tvDownload = (TextView) content.findViewById(R.id.tv_download_data_center);
		vTagDownload = content.findViewById(R.id.v_tag_download_data_center);
		llCollect = (LinearLayout) content.findViewById(R.id.ll_collect_data_center);
		tvCollect = (TextView) content.findViewById(R.id.tv_collect_data_center);
		vTagCollect = content.findViewById(R.id.v_tag_collect_data_center);
		pageManager = (PageManager) content.findViewById(R.id.pv_data_center);
		drawerLayout = ((MainActivity) getActivity()).getDrawerLayout();
		// The screening drawer is inflated against the activity's DrawerLayout and installed with
		// setMenu; onDestroy removes it again with removeMenu.
		View rightMenu = LayoutInflater.from(getActivity()).inflate(R.layout.data_center_fragment_screening, drawerLayout, false);
		rightMenu.setFitsSystemWindows(true);
		rightMenu.setBackgroundColor(Color.WHITE);
		rightMenu.setClickable(true);
		((MainActivity) getActivity()).setMenu(rightMenu);

		grayBackground = content.findViewById(R.id.commond_background);
		
		// Tag picker shown from ll_search_left; the loading shimmer starts here and runs until the
		// adapter's data arrives elsewhere.
		popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.data_center_tags_menu, null);
		lvTags = (ListView) popupWindowView.findViewById(R.id.lv_tag_list);
		tagAdapter = new DataCenterTagsAdapter(getActivity(), searchTags, this);
		lvTags.setAdapter(tagAdapter);
		mTagLoadding = (MyLoadingView) popupWindowView.findViewById(R.id.mlv_loading_right_page_cloud);
		mTagLoadding.setClickable(true);
		mTagLoadding.setVisibility(View.VISIBLE);
		mTagLoadding.getShimmerFrameLayout().startShimmerAnimation();
		// Width is 248 dp converted to pixels, height wraps the list, and the final true makes the
		// popup focusable.
		popupWindow = new PopupWindow(popupWindowView, DisplayUtil.dip2px(getActivity(), 248), ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setTouchable(true);
		// ll_search_left switches the arrow to e_up when it opens the popup, so dismissal turns it
		// back to e_down.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ivSearchTagLeft.setImageResource(R.drawable.e_down);
			}
		});

		// Returning false lets every touch go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran_bg1));

		mFilterLl = (LinearLayout)content.findViewById(R.id.filter_root_ll);
		mFilterClassRl = (RelativeLayout)content.findViewById(R.id.filter_class_rl);
		mFilterSceneRl = (RelativeLayout)content.findViewById(R.id.filter_scene_rl);
		mFilterLanguageRl = (RelativeLayout)content.findViewById(R.id.filter_language_rl);
		mFilterClassTv = (TextView)content.findViewById(R.id.filter_class);
		mFilterSceneTv = (TextView)content.findViewById(R.id.filter_scene);
		mFilterLanguageTv = (TextView)content.findViewById(R.id.filter_language);
		mFilterClassArrowIv = (ImageView)content.findViewById(R.id.filter_class_arrow);
		mFilterSceneArrowIv = (ImageView)content.findViewById(R.id.filter_scene_arrow);
		mFilterLanguageArrowIv = (ImageView)content.findViewById(R.id.filter_language_arrow);
		mFilterBottomLl = (LinearLayout)content.findViewById(R.id.filter_bottom_ll);
		mFilterClassChoose = (TextView)content.findViewById(R.id.choose_class_filter);
		mFilterSceneChoose = (TextView)content.findViewById(R.id.choose_scene_filter);
		mFilterLanguageChoose = (TextView)content.findViewById(R.id.choose_language_filter);
		mFilterClassChooseLine = content.findViewById(R.id.choose_class_filter_line);
		mFilterSceneChooseLine = content.findViewById(R.id.choose_scene_filter_line);
		mFilterLanguageChooseLine = content.findViewById(R.id.choose_language_filter_line);

		initSearchView();
		initFilterDrawerViews(rightMenu);
	}
	/**
	 * Binds the drawer list to the screeningBeans list object, then expands every group the list
	 * has at this point.
	 */
	private  void initFilterDrawerViews(View rightMenu){
		screeningLv = (ExpandableListView) rightMenu.findViewById(R.id.data_center_screening_lv);
		screeningLv.setGroupIndicator(null);
		resetBtn = (Button) rightMenu.findViewById(R.id.data_center_screening_reset_btn);
		okBtn = (Button) rightMenu.findViewById(R.id.data_center_screening_ok_btn);

		screeningExpandListAdapter = new ScreeningExpandListAdapter(getActivity(), screeningBeans);
		screeningExpandListAdapter.setiOnItemClick(this);
		screeningLv.setAdapter(screeningExpandListAdapter);
		int groupCount = screeningLv.getCount();
		for (int i = 0; i < groupCount; i++) {
			screeningLv.expandGroup(i);
		}
	}

	/**
	 * Binds the header search box and the filter section views, restores the cloud keyword and tag
	 * label, and makes sure a catalog is available.
	 */
	private void initSearchView() {
		searchOverRl = (RelativeLayout) content.findViewById(R.id.search_over_rl);
		dataCenterSearchRl = (RelativeLayout) content.findViewById(R.id.rl_header_right_data_center);
		dataCenterSearchCet = (ClearEditText) content.findViewById(R.id.edit_search_record);
		// The gray overlay covers the page while the box has focus; losing focus also hides the
		// keyboard.
		dataCenterSearchCet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					((MainActivity) getActivity()).setKeyBordInVisible();
					searchOverRl.setVisibility(View.GONE);
				} else {
					searchOverRl.setVisibility(View.VISIBLE);
				}
			}
		});
		// 添加搜索监听器
		dataCenterSearchCet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int action, KeyEvent event) {
				// EditorInfo value 0 is IME_ACTION_UNSPECIFIED, which covers keyboards that send
				// Enter without a search action.
				if (action == EditorInfo.IME_ACTION_SEARCH || action == 0) {
					try {
						if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
							loseFocous();
							ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad));
						} else {
							if (TextUtils.isEmpty(dataCenterSearchCet.getText().toString())) {
								ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.input_search_title));
							} else {
								// catalogSearchTogo has to be set before switchPage, because the
								// PAGE_CLOUD branch reads it to run an all-types search with the
								// typed text. The load only runs if isPageCloudShowed is false at
								// that point.
								catalogSearchTogo = true;
								setCurPage(PAGE_CLOUD);
								switchPage(PAGE_CLOUD);
								UplodaBrowserAction.getInstance(getActivity()).postUserBrowserRecode(13,
										dataCenterSearchCet.getText().toString());
							}
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
				// Returning false leaves the key event to the box's default handling as well.
				return false;
			}
		});
		// Tapping the overlay cancels the search: loseFocous clears the text and pulls focus away.
		searchOverRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loseFocous();
			}
		});

		rlSearchContainer = (LinearLayout) content.findViewById(R.id.rl_search_data_center);
		ll_search_back = (BtnClickLayout) content.findViewById(R.id.ll_search_back);
		searchGray = content.findViewById(R.id.search_gray);
		flFilterContainer = (FrameLayout) content.findViewById(R.id.fl_filters_container);
		mlvFiltersLoading = (MyLoadingView) content.findViewById(R.id.mlv_loading_catalog);
		vException = content.findViewById(R.id.v_exception_catalog);
		cetSearch = (ClearEditText) content.findViewById(R.id.cet_search_e_catalog_fragment);
		cetSearch.setSpeechDrawableVisible(false);
		tvConfirm = (TextView) content.findViewById(R.id.tv_confirm);
		ivSearchLeft = (ImageView) content.findViewById(R.id.iv_search_left);
		llSearchLeft = (LinearLayout) content.findViewById(R.id.ll_search_left);
		tvSearchLeft = (TextView) content.findViewById(R.id.tv_search_left);
        ivSearchTagLeft = (ImageView) content.findViewById(R.id.iv_search_tag_left);

		ivSearchLeft.setVisibility(View.VISIBLE);
		llSearchLeft.setVisibility(View.GONE);
		// An empty tag name shows the localized "all" label.
		tvSearchLeft.setText(StringUtils.isEmpty(keyTag_Cloud_Name) ? getActivity().getString(R.string.filter_all) : keyTag_Cloud_Name);
        ivSearchTagLeft.setImageResource(R.drawable.e_down);
		cetSearch.setText(getKeyWords(PAGE_CLOUD));

		ll_choice_types = (LinearLayout) content.findViewById(R.id.ll_choice_types);
		fix_layout_data = (FixGridLayout) content.findViewById(R.id.fix_layout_data);
		fix_layout_language = (FixGridLayout) content.findViewById(R.id.fix_layout_language);
		fix_layout_apply = (FixGridLayout) content.findViewById(R.id.fix_layout_apply);
		btn_clear = (ImageButton) content.findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		rlSelection = (RelativeLayout) content.findViewById(R.id.rl_selection);
		ll_types_data = (LinearLayout) content.findViewById(R.id.ll_types_data);
		ll_types_language = (LinearLayout) content.findViewById(R.id.ll_types_language);
		ll_types_apply = (LinearLayout) content.findViewById(R.id.ll_types_apply);
		tv_data_title = (TextView) content.findViewById(R.id.tv_data_title);
		tv_language_title = (TextView) content.findViewById(R.id.tv_language_title);
		tv_apply_title = (TextView) content.findViewById(R.id.tv_apply_title);
		iv_data_arrow = (ImageView) content.findViewById(R.id.iv_data_arrow);
		iv_language_arrow = (ImageView) content.findViewById(R.id.iv_language_arrow);
		iv_apply_arrow = (ImageView) content.findViewById(R.id.iv_apply_arrow);

		// The caller can pass loadCatalog = false in the arguments to stop loadCatalog from
		// fetching anything.
		if (getArguments() != null) {
			bLoadCatalog = getArguments().getBoolean("loadCatalog", true);
		}

		// Reuses the activity's catalog list when it has one. Otherwise it flags isInitData so
		// initData reruns once the tree arrives, and starts loading.
		if (!ListUtils.isEmpty(((MainActivity) getActivity()).getCatalog())) {
			catalog.clear();
			catalog = ((MainActivity) getActivity()).getCatalog();

		} else {
			setInitData(true);
			loadCatalog(false);
		}
	}

	/**
	 * Clears the typed text, hides the keyboard, and moves focus to the header container, which
	 * makes the focus listener hide the overlay.
	 */
	private void loseFocous() {
		searchOverRl.setVisibility(View.GONE);
		dataCenterSearchCet.setText("");
		((MainActivity) getActivity()).setKeyBordInVisible();
		dataCenterSearchRl.setFocusable(true);
		dataCenterSearchRl.setFocusableInTouchMode(true);
		dataCenterSearchRl.requestFocus();
	}

	/**
	 * Builds the four pages and resets header icons, then starts the old-file sync, whose
	 * completion calls init. It reports the load time and finally handles the product and share
	 * arguments. callBack, callError, doTagTimeStampCase and switchCataLogPage run it again, so
	 * each step must tolerate a rerun.
	 */
	@Override
	public void initData() {
		// Start of the load-duration measurement reported at the end of this method.
		postTime = System.currentTimeMillis();
		// Cleared at once so the catalog callbacks do not start initData again while it is
		// running.
		isInitData = false;
		// 上层容器相关
		dataCenterSearchRl.setVisibility(View.VISIBLE);
		ivSearch.setVisibility(View.GONE);

		setUploadIconVisibilityAndEnable(false, false);
		setSyncIconVisibilityAndEnable(false, false);
		setEditIconVisibilityAndEnable(false, false);

		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		commonDataDao = new CommonDataDao(DbHelper.getInstance(getActivity()));
		// Maps each localized category label to its drawable; the same keys are put again on every
		// rerun, which only overwrites the entries.
		iconMap.put(getResources().getString(R.string.switch_img), R.drawable.switch_img);
		iconMap.put(getResources().getString(R.string.router_img), R.drawable.router_img);
		iconMap.put(getResources().getString(R.string.wifi_img), R.drawable.wifi_img);
		iconMap.put(getResources().getString(R.string.security_img), R.drawable.security_img);
		iconMap.put(getResources().getString(R.string.sdn_img), R.drawable.sdn_img);
		iconMap.put(getResources().getString(R.string.accessnetwork_img), R.drawable.accessnetwork_img);
		iconMap.put(getResources().getString(R.string.transport_img), R.drawable.transport_img);
		iconMap.put(getResources().getString(R.string.server_img), R.drawable.server_img);
		iconMap.put(getResources().getString(R.string.storage_img), R.drawable.storage_img);
		iconMap.put(getResources().getString(R.string.cloudcomputing_img), R.drawable.cloud_computing_img);
		iconMap.put(getResources().getString(R.string.cloudenterprise_img), R.drawable.cloud_enterprise_img);
		iconMap.put(getResources().getString(R.string.video_surveillance_img), R.drawable.video_surveillance_img);
		iconMap.put(getResources().getString(R.string.eltetwo_img), R.drawable.eltetwo_img);
		iconMap.put(getResources().getString(R.string.elte_img), R.drawable.elte_img);
		iconMap.put(getResources().getString(R.string.gsm_img), R.drawable.gsm_img);
		iconMap.put(getResources().getString(R.string.datacenter_img), R.drawable.datacenter_img);
		iconMap.put(getResources().getString(R.string.telecomenergy_img), R.drawable.telecomenergy_img);
		iconMap.put(getResources().getString(R.string.manage_img), R.drawable.manage_img);
		iconMap.put(getResources().getString(R.string.clouddata_img), R.drawable.cloud_data_img);
		iconMap.put(getResources().getString(R.string.enterprise_network_img), R.drawable.enterprise_network_img);
		iconMap.put(getResources().getString(R.string.enterprise_wireless_img), R.drawable.enterprise_wireless_img);
		// Solution
		iconMap.put(getResources().getString(R.string.sdn_solutions_img), R.drawable.sdn_solutiongs_img); // SDN Solutions
		iconMap.put(getResources().getString(R.string.smart_city_img), R.drawable.smart_city_img); // Smart City
		iconMap.put(getResources().getString(R.string.public_safety_img), R.drawable.public_safety_img); // Public Safety
		iconMap.put(getResources().getString(R.string.government_img), R.drawable.government_img); // Government
		iconMap.put(getResources().getString(R.string.transportation_img), R.drawable.transportation_img); // Transportation
		iconMap.put(getResources().getString(R.string.smart_grid_img), R.drawable.smart_grid_img); // Smart Grid
		iconMap.put(getResources().getString(R.string.finance_img), R.drawable.finance_img); // Finance
		iconMap.put(getResources().getString(R.string.media_entertainment_img), R.drawable.media_entertainment_img); // Media & Entertainment
		iconMap.put(getResources().getString(R.string.isp_img), R.drawable.isp_img); // ISP
		iconMap.put(getResources().getString(R.string.education_img), R.drawable.education_img); // Education
		iconMap.put(getResources().getString(R.string.healthcare_img), R.drawable.healthcare_img); // HealthCare
		iconMap.put(getResources().getString(R.string.oil_gas_img), R.drawable.oil_gas_img); // Oil & Gas
		iconMap.put(getResources().getString(R.string.manufacturing_img), R.drawable.manufacturing_img); 
		iconMap.put(getResources().getString(R.string.retail_img), R.drawable.retail_img); // Retail
		iconMap.put(getResources().getString(R.string.hospitality_img), R.drawable.hospitality_img); // Hospitality
		// A fileName argument means the screen was opened from a product page; the catalog page is
		// told so.
		boolean isPrioductPage = false;
		if ((getArguments() != null) && !TextUtils.isEmpty(getArguments().getString("fileName"))) {
			isPrioductPage = true;
		}
		DataCenterCatalogNewPage pageCatalog = new DataCenterCatalogNewPage(getActivity(), isPrioductPage);
		pageCatalog.setParent(this);
		DataCenterCloudPage pageCloud = new DataCenterCloudPage(getActivity());
		pageCloud.setParent(this);
		pageCloud.setCatalogLv4Data(catalogLv4);
		pageDownload = new DataCenterDownloadPage(getActivity());
		pageDownload.setParent(this);
		showDownloadCount();
		pageCollect = new DataCenterCollectPage(getActivity());
		pageCollect.setParent(this);
		showFolderCount();

		// Order must match PAGE_CATALOG, PAGE_DOWNLOAD, PAGE_COLLECT and PAGE_CLOUD.
		pages.clear();
		pages.add(pageCatalog);
		pages.add(pageDownload);
		pages.add(pageCollect);
		pages.add(pageCloud);
		// setPages declares ListIsEmptyException; with four pages added here it is only logged.
		try {
			pageManager.setPages(pages);
		} catch (ListIsEmptyException e) {
			android.util.Log.e("dc_trace", e.toString());
		}

        // The tag list always starts with a single "all" entry whose id and other text fields are
        // empty strings.
        searchTags.clear();
        searchTags.add(new SearchTagDataCenter("", getActivity().getString(R.string.filter_all), "", "",
                getActivity().getString(R.string.filter_all), false, true));
        // 栏目浏览日志上报
        UserTrackManager.getInstance(application).saveUserAction(1, "", 13, 0, "", "", "", "", 1, 0);

		// 0 tells the sync that, when it finishes or fails, it should call init rather than the
		// login follow-up.
		syncOldFileInfo(0);

        responseTime = System.currentTimeMillis();
        // Elapsed time is capped at 3000 ms: 4500 ms measured is reported as 3000, 1200 ms as
        // 1200.
        long total = responseTime - postTime > 3 * 1000 ? 3 * 1000 : responseTime - postTime;
        Map<String, String> map = new HashMap<>(1);
        map.put("ev_l", "goal");
        HwaServiceFactory.onEventDuration(application, TAG, total, map);
        
        // 产品文档 搜索 内容 页面跳转
		produceToDataCenterFragment();
		shareToDataCenterFragment();
    }

    /**
     * A non-empty fileName argument starts a cloud search for that name. Storing fileName also
     * makes back leave the fragment instead of returning to the catalog page.
     */
    private void produceToDataCenterFragment() {
        if ((getArguments() != null) && !TextUtils.isEmpty(getArguments().getString("fileName"))) {
        	try {
            fileName = getArguments().getString("fileName");
            // Offline, the search is dropped and only a toast is shown; otherwise the name goes
            // into the header box and catalogSearchTogo makes the cloud page search all types.
            if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
                loseFocous();
                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad));
            } else {
            	android.util.Log.e("dc_product", fileName);
                dataCenterSearchCet.setText(fileName);
                catalogSearchTogo = true;
                setCurPage(PAGE_CLOUD);
                switchPage(PAGE_CLOUD);
            }
            } catch (Exception e) {
               Log.e(e.getMessage());
           }
        }
    }
    
    /**
     * A non-empty nType argument rebuilds the shared directory as curSelectedType (typeId from the
     * type argument, marked fromShare) and shows its cloud results. fileName = docName also makes
     * back leave the fragment.
     */
    private void shareToDataCenterFragment() {
    	if ((getArguments() != null) && !TextUtils.isEmpty(getArguments().getString("nType"))) {
			getShareData(getArguments());
			fileName = docName;
    		try {
			CatalogItemDataCenter shareItem = new CatalogItemDataCenter(type, docName, "", "", null, null, false, false,
					nType, "");
            shareItem.setFromShare(true);
			setCurType(shareItem);
			if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
				loseFocous();
				ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad));
			} else {
				// The shared keyword is put into the header box, but catalogSearchTogo stays
				// false, so the cloud page loads the shared type.
				dataCenterSearchCet.setText(keyWord);
				setCurPage(PAGE_CLOUD);
				switchPage(PAGE_CLOUD);
            }
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
    
	/**
	 * With null data, initSearchTypeData only resets the filter section and logs.
	 */
	public void init() {
        initSearchTypeData(null);
    }
	/**
	 * The count badge is red only while the download page is the current pager position, gray
	 * otherwise.
	 */
	public void showDownloadCount() {
		setDownloadCount(pageDownload.getAllDownloadFileSize());
		mDownloadCountTv.setBackground(getResources().getDrawable(
				PAGE_DOWNLOAD == pageManager.getCurrentPos() ? R.drawable.message_count_point_red
						: R.drawable.message_count_point_gray));
	}

	public void showFolderCount() {
		setFolderCount(pageCollect.getAllFolderFileSize());
		mFolderCountTv.setBackground(getResources().getDrawable(
				PAGE_COLLECT == pageManager.getCurrentPos() ? R.drawable.message_count_point_red
						: R.drawable.message_count_point_gray));
	}

	/**
	 * Lets the visible page release what it holds while the fragment is stopped; onResume calls
	 * onDisplay on the same page.
	 */
	@Override
	public void onStop() {
		super.onStop();
		pages.get(pageManager.getCurrentPos()).onDismiss();
	}

	@Override
	public void initListener() {

		mCloudLL.setOnClickListener(this);
		mDownloadLL.setOnClickListener(this);
		mFolderLL.setOnClickListener(this);

		ll_back.setOnClickListener(this);
		llCloud.setOnClickListener(this);
		llDownload.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		ivEdit.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		ivUpdate.setOnClickListener(this);
		ivCommit.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivScreening.setOnClickListener(this);
		ivShare.setOnClickListener(this);

		resetBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);

		((MainActivity) getActivity()).getDrawerLayout().addDrawerListener(mSimpleDrawerListener);
		cetSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// The search runs and then the search panel closes; returning false lets the key
				// continue to the view.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					execSearch();
					backSearch();
				}
				return false;
			}
		});
		cetSearch.setOnTextChange(this);
		ll_search_back.setOnClickListener(this);
		searchGray.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		llSearchLeft.setOnClickListener(this);
		iv_data_arrow.setOnClickListener(this);
		iv_language_arrow.setOnClickListener(this);
		iv_apply_arrow.setOnClickListener(this);
		mFilterClassRl.setOnClickListener(this);
		mFilterSceneRl.setOnClickListener(this);
		mFilterLanguageRl.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Kept in content because initView and the share and send popups use it as their root or
		// anchor.
		content = inflater.inflate(R.layout.data_center_fragment_layout, null);		
		return content;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Tells the visible page it is shown again, refreshes both count badges (the null checks allow
	 * for a resume before initData built them), registers for download events, and takes over back
	 * key handling.
	 */
	@Override
	public void onResume() {
		super.onResume();
		pages.get(pageManager.getCurrentPos()).onDisplay();
		if (mDownloadCountTv != null && pageDownload != null) {
			showDownloadCount();
		}
		if (pageCollect != null && mFolderCountTv != null) {
			showFolderCount();
		}
		EcatalogDownloadManager.getInstace(getActivity()).registerEventBus(this, 21);
		((MainActivity) getActivity()).setOnFragmentBackKeyLinersener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UserTrackManager.getInstance(getActivity().getApplicationContext()).saveUserTrack("", "",
				8000, 2, StatisticalTime, 0);
	}

	/**
	 * Offline, the tree is read from the local file with DOING then SUCCESS or FAILED states, and
	 * handed to MainActivity. Online, the timestamp request is posted and bLoadCatalog is cleared
	 * until it answers. catalogChanged is set either way so the catalog page rebuilds when next
	 * shown. bShowPopup is not read.
	 */
	public void loadCatalog(boolean bShowPopup) {

		if (bLoadCatalog) {

			setCatalogChanged(true);
			if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
				setLoadCatalogState(STATE_LOAD_CATALOG_DOING);
				if (loadCatalogFromLocal(getActivity())) {
					setLoadCatalogState(STATE_LOAD_CATALOG_SUCCESS);
				} else {
					setLoadCatalogState(STATE_LOAD_CATALOG_FAILED);
				}
				printCatalog(catalog);

				((MainActivity) getActivity()).setCatalog(catalog);

			} else {
				bLoadCatalog = false;
				setLoadCatalogState(STATE_LOAD_CATALOG_DOING);
				HttpsUtils httpsUtils = new HttpsUtils("marketingMaterialInfo/findTypeInfo", this, getActivity(), TAG_TIME_STAMP);
				httpsUtils.setShowDialog(false);
				Map<String, String> map = new HashMap<String, String>(15);
				// The typeID value sent depends on the app language: "13" for language 0 and "14"
				// for any other.
				if (SCTApplication.appLanguage == 0) {
					map.put("typeID", "13");
				} else {
					map.put("typeID", "14");
				}
				httpsUtils.post(map);
			}
		}
	}

	/**
	 * Reads the language's serialized catalog file into catalog. On success it checks the first
	 * top node and expands that node's first child so the tree opens on it. A missing file or any
	 * read or cast failure returns false and leaves catalog as it was.
	 */
	public boolean loadCatalogFromLocal(Context context) {
		File localFile;
		if (SCTApplication.appLanguage == 0) {
			localFile = new File(context.getFilesDir().getAbsolutePath() + ALL_TYPES_DATA_CN);
		} else {
			localFile = new File(context.getFilesDir().getAbsolutePath() + ALL_TYPES_DATA_EN);
		}

		ObjectInputStream ois = null;

		boolean bRes = false;

		if (localFile.isFile()) {
			try {
				ois = new ObjectInputStream(new FileInputStream(localFile));
				@SuppressWarnings("unchecked")
				List<CatalogItemDataCenter> catalogTmp = (List<CatalogItemDataCenter>) ois.readObject();
				// catalog is cleared only after readObject succeeds, so a corrupt file keeps the
				// previous tree.
				catalog.clear();
				catalog.addAll(catalogTmp);
				if (!ListUtils.isEmpty(catalog)) {
					catalog.get(0).setIsChecked(true);
					if (!ListUtils.isEmpty(catalog.get(0).getChildren())) {
						catalog.get(0).getChildren().get(0).setIsExtended(true);
					}
				}
				android.util.Log.i("dc_trace", "get catalog from local catalog size" + catalog.size());
				bRes = true;
			} catch (Exception e1) {
				e1.getMessage();
				bRes = false;
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e1) {
					Log.e(e1.getMessage());
				}
			}
		}

		return bRes;
	}

	/**************************** 网络请求操作 ************************************/
	@Override
	public void callBack(JSONObject data, int code) {
		// Each request code has its own handler; a code not listed is ignored.
		switch (code) {
		case TAG_TIME_STAMP:// 获取目录时间戳，用于判断是否需要下载
			// The timestamp request has answered, so loadCatalog may post again.
			bLoadCatalog = true;
			doTagTimeStampCase(data);
			break;
		case TAG_GET_TYPES:// 有新的版本
			doTagGetTypes(data);
			((MainActivity) getActivity()).setCatalog(catalog);
			// After a full fetch, a pending initData runs only if the tree is non-empty and the
			// catalog page is current.
			if (isInitData && catalog != null && !ListUtils.isEmpty(catalog) && PAGE_CATALOG == curPage) {
				initData();
			}
			break;

		case TAG_GET_FILTERS_BY_ID:
			// 过滤信息
			parseFilters(data);
			doScreening();
			break;

		case TAG_SYNC_OLD_FILE_INFOS:
			// The restore task receives docNameList and data; its done callback finishes the sync
			// and then runs the continuation chosen by synsType.
			new ParseAndRestoreTask(getActivity(), this, data, docNameList, this.data, "-1000", null,
					curSelectedType.getDirectoryTypeIds()).execute();
			break;

		default:
			break;
		}
	}

	/**
	 * A null reply falls back to the local file. Otherwise the tree is rebuilt from scratch: a
	 * recommend node first, then the parsed nodes. The first node is checked, state becomes
	 * SUCCESS, and the timestamp and user are stored so the next timestamp check can use the local
	 * file.
	 */
	private void doTagGetTypes(JSONObject data) {
		if (data != null) {

			catalog.clear();
			addRecommendItem(catalog);
			parseCatalog(data, catalog);

			printCatalog(catalog);

			if (!ListUtils.isEmpty(catalog)) {
				catalog.get(0).setIsChecked(true);
				if (!ListUtils.isEmpty(catalog.get(0).getChildren())) {
					catalog.get(0).getChildren().get(0).setIsExtended(true);
				}
			}

			setLoadCatalogState(STATE_LOAD_CATALOG_SUCCESS);
			PreferencesUtils.putString(getActivity(), SCTApplication.appLanguage == 0 ? DATA_CENTER_CATALOG_LAST_UPDATE_TIME_CN
					: DATA_CENTER_CATALOG_LAST_UPDATE_TIME_EN, timeStampOnLine);
			// Storing the current user with the timestamp lets doTagTimeStampCase refetch when a
			// different user logs in, even if the server timestamp is unchanged.
			String s = (SCTApplication.getLoginUser() == null) ? "" : SCTApplication.getLoginUser().getValueSTR2();
			PreferencesUtils.putString(getActivity(), DATA_CENTER_CATALOG_LAST_USER, s);
			saveCatalogToLocal(getActivity(), catalog);
		} else {
			setLoadCatalogState(loadCatalogFromLocal(getActivity()) ? STATE_LOAD_CATALOG_SUCCESS : STATE_LOAD_CATALOG_FAILED);
		}
	}

	/**
	 * The recommend node uses typeId "-100", attr "N" and no children, and always sits at index 0
	 * of a freshly fetched tree.
	 */
	private void addRecommendItem(List<CatalogItemDataCenter> catalog) {
		java.lang.String typeName = getResources().getString(R.string.data_center_recommend_item);
		catalog.add(new CatalogItemDataCenter(String.valueOf(-100), typeName, "", "", null, null, false, false, "N", ""));
    }

	/**
	 * A reply without lastUpdateDate does nothing. The local file is used only when both the
	 * stored timestamp and the stored user equal the current ones; otherwise the full tree is
	 * requested. Any exception sets the FAILED state.
	 */
	private void doTagTimeStampCase(JSONObject data) {
		try {
			if (data != null && data.has("lastUpdateDate")) {
				// 服务器上的版本号
				timeStampOnLine = data.getString("lastUpdateDate");

				// 获取本地版本号
				String lastCatalogUpdateTime = PreferencesUtils.getString(getActivity(),
						SCTApplication.appLanguage == 0 ? DATA_CENTER_CATALOG_LAST_UPDATE_TIME_CN
								: DATA_CENTER_CATALOG_LAST_UPDATE_TIME_EN, "");

				// 当前用户
				String curUser = (SCTApplication.getLoginUser() == null) ? "" : SCTApplication.getLoginUser().getValueSTR2();
				// 上次存目录用户
				String lastUser = PreferencesUtils.getString(getActivity(), DATA_CENTER_CATALOG_LAST_USER, "");

				// Example: stored "T1" and server "T1" with the same user reads the file; server
				// "T2", or a login change after loginCallback stored " ", triggers a full fetch.
				if (lastCatalogUpdateTime.equals(timeStampOnLine) && lastUser.equals(curUser)) {
					// 从本地加载
					setLoadCatalogState(loadCatalogFromLocal(getActivity()) ? STATE_LOAD_CATALOG_SUCCESS : STATE_LOAD_CATALOG_FAILED);
					((MainActivity) getActivity()).setCatalog(catalog);
					if (isInitData && !ListUtils.isEmpty(catalog) && PAGE_CATALOG == curPage) {
						initData();
					}
				} else {
					// 需要更新
					HttpsUtils httpsUtils = new HttpsUtils("marketingMaterialInfo/findMarketingTypes", this, getActivity(),
							TAG_GET_TYPES);
					httpsUtils.setShowDialog(false);
					Map<String, String> map = new HashMap<String, String>(15);

					JSONObject jObject = new JSONObject();
					if (SCTApplication.appLanguage == 0) {
						jObject.put("typeID", 13);
					} else {
						jObject.put("typeID", "14");
					}
					jObject.put("userAccount", (SCTApplication.getLoginUser() == null) ? "" : SCTApplication.getLoginUser().getValueSTR2());
					jObject.put("isall", "true");
					map.put("requestParas", jObject.toString());
					android.util.Log.i("dc_trace", map.toString());
					httpsUtils.post(map);
				}
			}
		} catch (Exception e) {
			android.util.Log.e("dc_trace", "callBack TAG_TIME_STAMP e = " + e.toString());
			setLoadCatalogState(STATE_LOAD_CATALOG_FAILED);
		}
	}

	/**
	 * Catalog request failures fall back to the local file and show the network error on the
	 * catalog page. A failed filter request empties the screening lists, and a failed sync still
	 * runs its continuation so startup or login handling is not lost.
	 */
	@Override
	public void callError(Throwable error, int code) {
		switch (code) {
		case TAG_TIME_STAMP:// 获取目录时间戳，用于判断是否需要下载
			// Mirrors callBack: the request is over, so a later loadCatalog can try again.
			bLoadCatalog = true;
			android.util.Log.i("dc_trace",
					"get time stamp error " + ((error != null) ? error.toString() : "unknown"));
			if (loadCatalogFromLocal(getActivity())) {
				setLoadCatalogState(STATE_LOAD_CATALOG_SUCCESS);
			} else {
				setLoadCatalogState(STATE_LOAD_CATALOG_FAILED);
			}
			((DataCenterCatalogNewPage) pages.get(PAGE_CATALOG)).showNetworkException();
			break;
		case TAG_GET_TYPES:// 获取目录，用于判断是否更新
			if (loadCatalogFromLocal(getActivity())) {
				setLoadCatalogState(STATE_LOAD_CATALOG_SUCCESS);
			} else {
				setLoadCatalogState(STATE_LOAD_CATALOG_FAILED);
			}
			((DataCenterCatalogNewPage) pages.get(PAGE_CATALOG)).showNetworkException();
			if (isInitData && catalog != null && !ListUtils.isEmpty(catalog) && PAGE_CATALOG == curPage) {
				initData();
			}
			break;

		case TAG_GET_FILTERS_BY_ID:
			screeningAllBeans.clear();
			screeningBeans.clear();
			// 过滤条件
			if (isShowScreening) {
				ToastUtils.show(getActivity(), R.string.download_failture_get_resource, true);
			}
			break;

		case TAG_SYNC_OLD_FILE_INFOS:
            // synsType is reset to -1 before the continuation runs, so the continuation happens
            // once even if done or another path sees the same request.
            if(synsType == 0){
                synsType = -1;
                init();
            }
            if(synsType == 1){
                synsType = -1;
                doLoginCallBack(this.code);
            }
			break;

		default:
			break;
		}
	}

	/**
	 * Parses only when statuscode is 200 and a list is present. An exception stops parsing and is
	 * logged, keeping whatever nodes were already added to catalog.
	 */
	public void parseCatalog(JSONObject data, List<CatalogItemDataCenter> catalog) {
		try {
			if (data.has("statuscode") && data.getInt("statuscode") == 200) {
				if (data.has("list")) {
					JSONArray level0 = data.getJSONArray("list");
					parseCatalogList(level0, catalog, null, "");
				}
			}
		} catch (Exception e) {
			android.util.Log.e("dc_trace", "parse datacenter error " + e.toString());
		}
	}

	/**
	 * Depth-first build: each entry with a non-empty typeId becomes a node with an empty children
	 * list and a back link to parent, then its subList is parsed into those children. An entry
	 * with an empty typeId is skipped along with its whole subtree.
	 */
	private void parseCatalogList(JSONArray data, List<CatalogItemDataCenter> container, CatalogItemDataCenter parent,
			String directoryTypeIds) throws Exception {

		int size = data.length();
		for (int i = 0; i < size; ++i) {
			JSONObject jsonItem = data.getJSONObject(i);
			if (!StringUtils.isEmpty(jsonItem.optString("typeId"))) {
				CatalogItemDataCenter beanItem = new CatalogItemDataCenter(jsonItem.optString("typeId"),
						jsonItem.optString("typeName"), jsonItem.optString("url"), jsonItem.optString("lastUpdateDate"), parent,
						new ArrayList<CatalogItemDataCenter>(15), false, false, jsonItem.optString("attr1"), getDirectoryTypeIds(
						jsonItem, directoryTypeIds));

				container.add(beanItem);
				if (jsonItem.has("subList")) {
					JSONArray subList = jsonItem.getJSONArray("subList");
					parseCatalogList(subList, beanItem.getChildren(), beanItem, getDirectoryTypeIds(jsonItem, directoryTypeIds));
				}
			}
		}

	}

	/**
	 * Builds the comma-separated id path from the root. Example: parent path "1,5" and typeId "9"
	 * give "1,5,9"; at the top level the empty path gives just "9".
	 */
	private String getDirectoryTypeIds(JSONObject jsonObject, String directoryTypeIds) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(directoryTypeIds)) {
            stringBuilder.append(directoryTypeIds);
            stringBuilder.append(",");
        }
        stringBuilder.append(jsonObject.optString("typeId"));
        return stringBuilder.toString();
	}

	public void printCatalog(List<CatalogItemDataCenter> list) {
		for (CatalogItemDataCenter node : list) {
			if (node.getChildren() != null) {
				printCatalog(node.getChildren());
			}
		}
	}

	/**
	 * Closes the right drawer only if it is open.
	 */
	private void closeMenu() {
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Overwrites the language's catalog file with the serialized list. IO errors are logged, so
	 * the file may be missing or partial, and loadCatalogFromLocal then returns false.
	 */
	public void saveCatalogToLocal(Context context, List<CatalogItemDataCenter> catalog) {
		File localFile;
		if (SCTApplication.appLanguage == 0) {
			localFile = new File(context.getFilesDir().getAbsolutePath() + ALL_TYPES_DATA_CN);
		} else {
			localFile = new File(context.getFilesDir().getAbsolutePath() + ALL_TYPES_DATA_EN);
		}

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(localFile));
			oos.writeObject(catalog);
			oos.flush();
			android.util.Log.i("dc_trace", "save catalog to local");
		} catch (IOException e1) {
			Log.e(e1.getMessage());
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * Opens the right drawer only if it is closed.
	 */
	private void openMenu() {
		if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

    /**
     * Recolors the three side entries so the one matching type is red (icon, text and count badge)
     * and the others gray. The cloud page passes PAGE_CATALOG, so cloud results highlight the
     * catalog entry.
     */
    private void setTypeIndicatorShapeValues(int type) {
        mCloudIv.setImageResource(type == PAGE_CATALOG ? R.drawable.cloud_red : R.drawable.cloud_gray);
        mCloudTv.setTextColor(this.getResources().getColor(PAGE_CATALOG == type ? R.color.data_center_font_slected : R.color.home_menu_text_select));
        mCloudCountTv.setBackground(getResources().getDrawable(
                PAGE_CATALOG == type ? R.drawable.message_count_point_red : R.drawable.message_count_point_gray));
        mDownloadIv.setImageResource(PAGE_DOWNLOAD == type ? R.drawable.download_red : R.drawable.download_gray);
        mDownloadTv.setTextColor(this.getResources().getColor(PAGE_DOWNLOAD == type ? R.color.data_center_font_slected : R.color.home_menu_text_select));
        mDownloadCountTv.setBackground(getResources().getDrawable(
                PAGE_DOWNLOAD == type ? R.drawable.message_count_point_red : R.drawable.message_count_point_gray));
        mFolderIv.setImageResource(PAGE_COLLECT == type ? R.drawable.folder_red : R.drawable.folder_gray);
        
        mFolderTv.setTextColor(this.getResources().getColor(PAGE_COLLECT == type ? R.color.data_center_font_slected : R.color.home_menu_text_select));
        mFolderCountTv.setBackground(getResources().getDrawable(
                PAGE_COLLECT == type ? R.drawable.message_count_point_red : R.drawable.message_count_point_gray));
    }

	public void setCloudCount(String number) {
		mCloudCountTv.setText(number);

	}

	public void setDownloadCount(String number) {
		mDownloadCountTv.setText(number);

	}

	public void setFolderCount(String number) {
		mFolderCountTv.setText(number);
	}

	/**
	 * One handler for every clickable view this fragment registers; the view id picks the action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_e_catalog_list:
			closeMenu();
			break;

			// The three filter tab cases first gray out the other two tabs, then animate, and set
			// mNewFilterTag last; the animation callbacks read mNewFilterTag after it is set.
			case R.id.filter_class_rl:
				mFilterSceneRl.setBackgroundResource(R.drawable.data_filter_background_gray);
				mFilterLanguageRl.setBackgroundResource(R.drawable.data_filter_background_gray);
				mFilterSceneChoose.setVisibility(View.INVISIBLE);
				mFilterSceneChooseLine.setVisibility(View.INVISIBLE);
				mFilterLanguageChoose.setVisibility(View.INVISIBLE);
				mFilterLanguageChooseLine.setVisibility(View.INVISIBLE);
				animateArrow(FILTER_CLASS_TAG);
				mNewFilterTag = FILTER_CLASS_TAG;
				break;

			case R.id.filter_scene_rl:
				mFilterClassRl.setBackgroundResource(R.drawable.data_filter_background_gray);
				mFilterLanguageRl.setBackgroundResource(R.drawable.data_filter_background_gray);
				mFilterClassChoose.setVisibility(View.INVISIBLE);
				mFilterClassChooseLine.setVisibility(View.INVISIBLE);
				mFilterLanguageChoose.setVisibility(View.INVISIBLE);
				mFilterLanguageChooseLine.setVisibility(View.INVISIBLE);
				animateArrow(FILTER_SCENE_TAG);
				mNewFilterTag = FILTER_SCENE_TAG;
				break;

			case R.id.filter_language_rl:
				mFilterClassRl.setBackgroundResource(R.drawable.data_filter_background_gray);
				mFilterSceneRl.setBackgroundResource(R.drawable.data_filter_background_gray);
				mFilterClassChoose.setVisibility(View.INVISIBLE);
				mFilterClassChooseLine.setVisibility(View.INVISIBLE);
				mFilterSceneChoose.setVisibility(View.INVISIBLE);
				mFilterSceneChooseLine.setVisibility(View.INVISIBLE);
				animateArrow(FILTER_LANGUAGE_TAG);
				mNewFilterTag = FILTER_LANGUAGE_TAG;
				break;

		// From cloud results reached inside this screen (no fileName), back returns to the catalog
		// page; otherwise it leaves the fragment.
		case R.id.ll_back:
            if (PAGE_CLOUD == curPage && TextUtils.isEmpty(fileName)) {
                switchCataLogPage();
            } else {
                getManager().back();
            }
			break;

        case R.id.tv_edit_cancel:
        	 // Edit mode is toggled on the visible page, and the header switches between its icons
        	 // and the cancel text.
        	 pages.get(pageManager.getCurrentPos()).setEditMode(false);
             showCancelTextView(false);
             break;
        // The sync and upload icons act only when the visible page is the download or the
        // collection page respectively.
        case R.id.iv_update:
            if (pages.get(pageManager.getCurrentPos()) instanceof DataCenterDownloadPage) {
                ((DataCenterDownloadPage) pages.get(pageManager.getCurrentPos())).checkFileUpdate();
            }
        	break;
			case R.id.iv_upload:
				if (pages.get(pageManager.getCurrentPos()) instanceof DataCenterCollectPage) {
					((DataCenterCollectPage) pages.get(pageManager.getCurrentPos())).uploadCollect();
				}
				break;
        case R.id.iv_edit:
        	android.util.Log.i("DataCenterCollectPage", "click edit " + pageManager.getCurrentPos());
            pages.get(pageManager.getCurrentPos()).setEditMode(true);
            showCancelTextView(true);
            break;
            
        // An open filter popup is closed by playing its reverse arrow animation before the search
        // panel slides in.
        case R.id.iv_search:
        	if (isFilterPopupWindowShow) {
					doArrowAnimate(mCurrentFilterTag, true);
				}
				doClickSearch();
				break;
			// revertData is called before the reverse animation so the popup drops uncommitted
			// choices before it closes.
			case R.id.iv_catalogue:
				if (isFilterPopupWindowShow) {
					mPopupWindow.revertData();
					doArrowAnimate(mCurrentFilterTag, true);
				}
				break;
        
        // The share link base depends on the app language; the cloud page builds the full link
        // from it, the current type and the trimmed header text, and preShare prepares the popup
        // before it is shown.
        case R.id.iv_share:
        	String webUrl = "";
        	if (SCTApplication.appLanguage == 0) {
				 webUrl = "http://share.example/unistar/mmc/res/mmc/doc/shareList/html/shareList_zh.html";
        	}else {
        		webUrl = "http://share.example/unistar/mmc/res/mmc/doc/shareList/html/shareList_en.html";
        	}
        	String shareUrl = ((DataCenterCloudPage)pages.get(PAGE_CLOUD)).getShareUrl(webUrl, getCurType(), dataCenterSearchCet.getText().toString().trim());
            preShare(shareUrl);
            directorySharePop.showSharePop(content);
            grayBackground.setVisibility(View.VISIBLE);
        	break;
        // Offline it only shows a toast. Otherwise, the first open fetches filters for the current
        // type and opens the drawer when they arrive; later opens reuse screeningBeans.
        case R.id.iv_screening:
        	if(!NetworkUtils.isConnectivityAvailable(getActivity())){
    			ToastUtils.show(getActivity(), R.string.setting_network_bad, true);
    			return;
    		}
            isShowScreening = true;
            if (ListUtils.isEmpty(screeningBeans)) {
				getFiltersById(getCurType().getTypeId(), true);
			} else {
                doScreening();
			}
			break;

		case R.id.ll_cloud_data_center:
            switchPage(PAGE_CATALOG);
			break;

		case R.id.ll_download_data_center:
            switchPage(PAGE_DOWNLOAD);
			break;

		case R.id.ll_collect_data_center:
            switchPage(PAGE_COLLECT);
			break;
			case R.id.data_center_screening_reset_btn:
				screeningReset();
				break;
			case R.id.data_center_screening_ok_btn:
				screeningOK();
				break;
        // Closing the search panel from the back button or the gray area also drops the chip views
        // of the current choices.
        case R.id.ll_search_back:
        case R.id.search_gray:
            ll_choice_types.removeAllViews();
        	backSearch();
            break;
        case R.id.tv_confirm:
            backSearch();
            break;
        // The x offset is -(anchor screen x - 46 dp), which puts the popup's left edge 46 dp from
        // the screen edge. Example: anchor at x = 300 px with 46 dp = 138 px gives -162, so the
        // popup starts at 138 px. It sits 45 px below the anchor.
        case R.id.ll_search_left:
            ivSearchTagLeft.setImageResource(R.drawable.e_up);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            popupWindow.showAsDropDown(v, -(location[0] - DisplayUtil.dip2px(getActivity(), 46)), 45);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            break;

        case R.id.btn_clear:
            backCLearSelected();
            break;

        // Each section arrow toggles its grid between visible and gone and swaps the arrow image
        // to match.
        case R.id.iv_data_arrow:
            if (fix_layout_data.getVisibility() == View.VISIBLE) {
                fix_layout_data.setVisibility(View.GONE);
                iv_data_arrow.setImageResource(R.drawable.cpdb_arrow_right);
            } else {
                fix_layout_data.setVisibility(View.VISIBLE);
                iv_data_arrow.setImageResource(R.drawable.cpdb_arrow_down);
            }
            break;
        case R.id.iv_language_arrow:
            if (fix_layout_language.getVisibility() == View.VISIBLE) {
                fix_layout_language.setVisibility(View.GONE);
                iv_language_arrow.setImageResource(R.drawable.cpdb_arrow_right);
            } else {
                fix_layout_language.setVisibility(View.VISIBLE);
                iv_language_arrow.setImageResource(R.drawable.cpdb_arrow_down);
            }
            break;
        case R.id.iv_apply_arrow:
            if (fix_layout_apply.getVisibility() == View.VISIBLE) {
                fix_layout_apply.setVisibility(View.GONE);
                iv_apply_arrow.setImageResource(R.drawable.cpdb_arrow_right);
            } else {
                fix_layout_apply.setVisibility(View.VISIBLE);
                iv_apply_arrow.setImageResource(R.drawable.cpdb_arrow_down);
            }
            break;

        case R.id.data_center_cloud_ll:
            switchPage(PAGE_CATALOG);
            break;
        case R.id.data_center_download_ll:
            switchPage(PAGE_DOWNLOAD);
            break;
        case R.id.data_center_folder_ll:
            switchPage(PAGE_COLLECT);
            break;
        default:
            break;
        }

	}

	/**
	 * Rechecks every entry of the full server set, copies that set into screeningBeans, hands it
	 * to the adapter, and expands every group again.
	 */
	private void screeningReset() {
		int length = screeningAllBeans.size();
		for (int i = 0; i < length; i++) {
			screeningAllBeans.get(i).setChecked(true);
		}
		screeningBeans.clear();
		screeningBeans.addAll(ListUtils.deepCopy(screeningAllBeans));
		screeningExpandListAdapter.setScreeningBeans(screeningAllBeans);

		int groupCount = screeningBeans.size();
		for (int i = 0; i < groupCount; i++) {
			screeningLv.expandGroup(i);
		}
	}

	/**
	 * Copies screeningBeans into the buffer so closing the drawer keeps these choices. It turns
	 * each checked child into a SearchTypeBean choice, reports the chosen filters, stores the
	 * choices, and forces a fresh cloud load with them.
	 */
	private void screeningOK() {
		StringBuilder sourceFilterSb = new StringBuilder();
		screeningbufferBeans = ListUtils.deepCopy(screeningBeans);
		List<SearchTypeBean> lv4ListTmp = new ArrayList<SearchTypeBean>(15);
		int groupSize = screeningBeans.size();
		for (int i = 0; i < groupSize; i++) {
			List<ScreeningBean> child = screeningBeans.get(i).getChild();
			int childSize = child.size();
			for (int j = 0; j < childSize; j++) {
				if (child.get(j).getChecked()) {
					SearchTypeBean searchTypeBean = new SearchTypeBean();
					searchTypeBean.setParentID(child.get(j).getParentID());
					searchTypeBean.setTypeId(child.get(j).getTypeId());
					lv4ListTmp.add(searchTypeBean);
					// The "-1" (all) child is not reported. Each other child adds
					// "lastGroupId|groupId|childId,", with "lang" in place of the group id for
					// language children. Example: last group "L", group "G", child "7" gives
					// "L|G|7,"; language child "3" gives "L|lang|3,".
					if (!"-1".equals(searchTypeBean.getTypeId())) {
						sourceFilterSb.append(screeningBeans.get(screeningBeans.size() - 1).getTypeId());
						sourceFilterSb.append("|");
						if (1 == searchTypeBean.getParentID()) {
							sourceFilterSb.append("lang");
						} else {
							sourceFilterSb.append(screeningBeans.get(i).getTypeId());
						}
						sourceFilterSb.append("|");
						sourceFilterSb.append(searchTypeBean.getTypeId());
						sourceFilterSb.append(",");
					}
				}
			}
		}
        // 用户操作日志上报
        UplodaBrowserAction.getInstance(getActivity()).postUserBrowserRecode("-2",
                13, 1, sourceFilterSb.toString());
		setChoiceList(lv4ListTmp);
        // Clearing the flag makes switchPage(PAGE_CLOUD) fetch results again instead of only
        // restoring icons.
        isPageCloudShowed = false;
        switchPage(PAGE_CLOUD);
        backScrenning();
    }

	/**
	 * Called when an arrow animation ends. It records whether the popup should be visible and
	 * highlights or unhighlights the given tab. With no popup up it shows one; for the tab that
	 * owns the popup it dismisses it unless needDismiss was cleared for a tab switch, and then
	 * sets needDismiss back to true.
	 */
	private void handleFilterPopupWindow (int fromTag, boolean show) {
		isFilterPopupWindowShow = show;
		switch (fromTag) {
			case FILTER_CLASS_TAG:
				if (isFilterPopupWindowShow) {
					mFilterClassRl.setBackgroundResource(R.drawable.data_filter_background_gray_pressed);
					mFilterClassChoose.setVisibility(View.VISIBLE);
					mFilterClassChooseLine.setVisibility(View.VISIBLE);
				} else {
					mFilterClassRl.setBackgroundResource(R.drawable.data_filter_background_gray);
					mFilterClassChoose.setVisibility(View.INVISIBLE);
					mFilterClassChooseLine.setVisibility(View.INVISIBLE);
				}
				break;
			case FILTER_SCENE_TAG:
				if (isFilterPopupWindowShow) {
					mFilterSceneRl.setBackgroundResource(R.drawable.data_filter_background_gray_pressed);
					mFilterSceneChoose.setVisibility(View.VISIBLE);
					mFilterSceneChooseLine.setVisibility(View.VISIBLE);
				} else {
					mFilterSceneRl.setBackgroundResource(R.drawable.data_filter_background_gray);
					mFilterSceneChoose.setVisibility(View.INVISIBLE);
					mFilterSceneChooseLine.setVisibility(View.INVISIBLE);
				}
				break;
			case FILTER_LANGUAGE_TAG:
				if (isFilterPopupWindowShow) {
					mFilterLanguageRl.setBackgroundResource(R.drawable.data_filter_background_gray_pressed);
					mFilterLanguageChoose.setVisibility(View.VISIBLE);
					mFilterLanguageChooseLine.setVisibility(View.VISIBLE);
				} else {
					mFilterLanguageRl.setBackgroundResource(R.drawable.data_filter_background_gray);
					mFilterLanguageChoose.setVisibility(View.INVISIBLE);
					mFilterLanguageChooseLine.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
		}
		if (isFilterPopupWindowShow && mCurrentFilterTag == 0) {
			showFilterPopupWindow();
		} else if (mCurrentFilterTag == fromTag) {
			if (needDismiss) {
				dismissFilterPopupWindow();
			}
			needDismiss = true;
		}
	}

	private void dismissFilterPopupWindow() {
		mPopupWindow.dismiss();
	}

	/**
	 * Creates the popup once. Its dismiss listener resets the tab state, redraws the filter bar
	 * and optionally leaves the fragment. The popup is then filled with the list for mNewFilterTag
	 * (1 class, 2 scene, 3 language), shown 3 px under the filter bar, and that tab becomes
	 * current.
	 */
	private void showFilterPopupWindow() {
		if (mPopupWindow == null) {
			mPopupWindow = new FilterPopupWindow(getActivity(), mFilterBottomLl, this, this, this);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isFilterPopupWindowShow = false;
					mCurrentFilterTag = 0;
					showFilterLayout(true);
					if (isTitleBack) {
						getManager().back();
						isTitleBack = false;
					}
				}
			});
		}

		switch (mNewFilterTag) {
			case FILTER_CLASS_TAG:
				mPopupWindow.setFilterContentData(dataList, 1);
				break;
			case FILTER_SCENE_TAG:
				mPopupWindow.setFilterContentData(applyList, 2);
				break;
			case FILTER_LANGUAGE_TAG:
				mPopupWindow.setFilterContentData(languageList, 3);
				break;
			default:
				break;
		}
		mPopupWindow.showAsDropDown(mFilterBottomLl, 0, 3);
		mCurrentFilterTag = mNewFilterTag;
	}

	/**
	 * With a popup open, clicking a different tab turns that tab's arrow down and clears
	 * needDismiss, and the current tab's arrow is reversed. The reverse animation's end then swaps
	 * the popup content instead of closing it. Clicking the open tab only reverses it, which leads
	 * to a dismiss. With no popup open, the clicked tab's arrow turns down and its end shows the
	 * popup.
	 */
	private void animateArrow(int fromTag) {
		if (isFilterPopupWindowShow) {
			if (fromTag != mCurrentFilterTag) {
				doArrowAnimate(fromTag, false);
				needDismiss = false;
			}
			switch (mCurrentFilterTag) {
				case FILTER_CLASS_TAG:
					doArrowAnimate(FILTER_CLASS_TAG, true);
					break;
				case FILTER_SCENE_TAG:
					doArrowAnimate(FILTER_SCENE_TAG, true);
					break;
				case FILTER_LANGUAGE_TAG:
					doArrowAnimate(FILTER_LANGUAGE_TAG, true);
					break;
				default:
					break;
			}
			mPopupWindow.revertData();
		} else {
			switch (fromTag) {
				case FILTER_CLASS_TAG:
					doArrowAnimate(FILTER_CLASS_TAG, false);
					break;
				case FILTER_SCENE_TAG:
					doArrowAnimate(FILTER_SCENE_TAG, false);
					break;
				case FILTER_LANGUAGE_TAG:
					doArrowAnimate(FILTER_LANGUAGE_TAG, false);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Rotates the tab's arrow 180 degrees on X over 200 ms: revert turns it back (0) and then
	 * closes the popup or swaps its content, otherwise it flips it (-180) and then opens or
	 * highlights. An unknown tag leaves aimView null.
	 */
	private void doArrowAnimate(final int fromTag, boolean revert) {
		ImageView aimView = null;
		switch (fromTag) {
			case FILTER_CLASS_TAG:
				aimView = mFilterClassArrowIv;
				break;
			case FILTER_SCENE_TAG:
				aimView = mFilterSceneArrowIv;
				break;
			case FILTER_LANGUAGE_TAG:
				aimView = mFilterLanguageArrowIv;
				break;
			default:
				break;
		}

		if (revert) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(aimView, "rotationX", -180, 0);
			animator.setDuration(200);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// needDismiss false means another tab was clicked while this one was open: the
					// popup is refilled for mNewFilterTag and that tab becomes current without
					// closing.
					if (needDismiss) {
						handleFilterPopupWindow(fromTag, false);
					} else {
						switch (mNewFilterTag) {
							case FILTER_CLASS_TAG:
								mPopupWindow.setFilterContentData(dataList, 1);
								break;
							case FILTER_SCENE_TAG:
								mPopupWindow.setFilterContentData(applyList, 2);
								break;
							case FILTER_LANGUAGE_TAG:
								mPopupWindow.setFilterContentData(languageList, 3);
								break;
							default:
								break;
						}
						needDismiss = true;
						mCurrentFilterTag = mNewFilterTag;
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			animator.start();
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(aimView, "rotationX", 0, -180);
			animator.setDuration(200);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					handleFilterPopupWindow(fromTag, true);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			animator.start();
		}
	}

	/**
	 * Cancel in the popup plays the reverse animation of the open tab, which ends in
	 * handleFilterPopupWindow closing it.
	 */
	@Override
	public void onCancel() {
		doArrowAnimate(mCurrentFilterTag, true);
	}

	/**
	 * Labels and shows the tab for one filter kind. The filter bar is hidden when offline, off the
	 * catalog page, or on the all-types node; otherwise the pending choices are cleared and the
	 * bar is drawn.
	 */
	private void showFilterOption (int tag, String title) {
		switch (tag) {
			case FILTER_CLASS_TAG:
				mFilterClassTv.setText(title);
				mFilterClassRl.setVisibility(View.VISIBLE);
				break;
			case FILTER_SCENE_TAG:
				mFilterSceneTv.setText(title);
				mFilterSceneRl.setVisibility(View.VISIBLE);
				break;
			case FILTER_LANGUAGE_TAG:
				mFilterLanguageTv.setText(title);
				mFilterLanguageRl.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		if (!NetworkUtils.isConnectivityAvailable(getActivity()) || pageManager.getCurrentPos() != PAGE_CATALOG
				|| "-1".equals(curSelectedType.getTypeId())) {
			showFilterLayout(false);
		} else {
            // 清空已选择的数据
            choiceList.clear();
			showFilterLayout(true);
		}
	}
	private boolean isShowScreening;
	private ScreeningExpandListAdapter screeningExpandListAdapter;

	/**
	 * Opens the drawer only when the request came from the screening icon (isShowScreening); an
	 * empty result then gives a toast and no drawer.
	 */
	private void doScreening() {

		if (ListUtils.isEmpty(screeningBeans) && isShowScreening) {
			ToastUtils.show(getActivity(), R.string.download_failture_get_resource, true);
			return;
		}
		if (isShowScreening) {
			isScreening = true;
			screeningExpandListAdapter.setScreeningBeans(screeningBeans);
			int groupCount = screeningExpandListAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				screeningLv.expandGroup(i);
			}
			openMenu();
		}
	}

	/**
	 * Leaves screening mode and closes the drawer; the drawer-closed callback then restores the
	 * buffered beans.
	 */
	private void backScrenning() {
		isScreening = false;
		closeMenu();
	}

    /**
     * Slides the search panel in from one screen width to the right over 200 ms, focuses the box
     * with the cursor after the page's keyword and toggles the keyboard. It then restores the
     * pending choices from the committed ones and marks each filter bean selected when a choice
     * has the same typeId.
     */
    private void doClickSearch() {
        isSearchModel = true;
        rlSearchContainer.setVisibility(View.VISIBLE);

        float moveLen = DisplayUtil.getDisplay(getActivity())[0];
        ObjectAnimator.ofFloat(rlSearchContainer, "translationX", moveLen, 0).setDuration(200).start();
        cetSearch.setFocusable(true);
        cetSearch.setFocusableInTouchMode(true);
        cetSearch.requestFocus();
        cetSearch.findFocus();

        cetSearch.setSelection(getKeyWords(pageManager.getCurrentPos()).length());
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// choiceList holds choices still being edited and choosedList the ones from the last
		// executed search, so reopening the panel starts from what was actually searched.
		choiceList.clear();
		choiceList.addAll(choosedList);
		android.util.Log.i("dc_trace", "choice List size = " + choiceList.size());
		boolean bSelected = false;

		for (SearchTypeBean data : dataList) {
			bSelected = false;
			for (SearchTypeBean choice : choiceList) {
				if (data.getTypeId().equals(choice.getTypeId())) {
					bSelected = true;
					break;
				}
			}
			data.setSelected(bSelected);
		}

		for (SearchTypeBean data : languageList) {
			bSelected = false;
			for (SearchTypeBean choice : choiceList) {
				if (data.getTypeId().equals(choice.getTypeId())) {
					bSelected = true;
					break;
				}
			}
			data.setSelected(bSelected);
		}

		for (SearchTypeBean data : applyList) {
			bSelected = false;
			for (SearchTypeBean choice : choiceList) {
				if (data.getTypeId().equals(choice.getTypeId())) {
					bSelected = true;
					break;
				}
			}
			data.setSelected(bSelected);
		}
		android.util.Log.i("dc_trace", "======choice List size = " + choiceList.size());
		// Type 0 appends the restored choices to the chips while skipping ones already there, and
		// rebuilds the chip row.
		refreshChoiceView(choiceList, 0);
	}

	/**
	 * Stores the node and sets the header title. It is blank for a header text search; on pages
	 * other than catalog and cloud, or with no node, it is the generic string; the all-types node
	 * ("-1") gets blank, and any other node gets its name.
	 */
	@Override
	public void onCatalogSeleted(CatalogItemDataCenter catalogItem, boolean closeMenu) {
		curSelectedType = catalogItem;
        tvCurrentType.setVisibility(View.VISIBLE);
		if (catalogSearchTogo ) {
			tvCurrentType.setText("");
		} else {
        tvCurrentType.setText(curSelectedType == null || 
				(pageManager.getCurrentPos() != PAGE_CATALOG && pageManager.getCurrentPos() != PAGE_CLOUD)? getActivity()
				.getString(R.string.common_nomarl_choose5) : 
				("-1".equals(curSelectedType.getTypeId()) ? "" : curSelectedType.getTypeName()));
		}

		if (closeMenu) {
			closeMenu();
		}
	}

	/**
	 * A non-empty link opens it in a BridgeInterfaceDetailFragment titled with name; an empty link
	 * only closes the drawer when asked.
	 */
	@Override
	public void onIconClick(String name, String link, boolean closeMenu) {
		if (closeMenu) {
			closeMenu();
		}

        if (!StringUtils.isEmpty(link)) {
			BridgeInterfaceDetailFragment bridgeInterfacetFragment = new BridgeInterfaceDetailFragment(getActivity());
			Bundle bundle = new Bundle();
			bundle.putString("interfaceUrl", link);
			bundle.putString("title", name);
			bridgeInterfacetFragment.setArguments(bundle);
			((MainActivity) getActivity()).replaceFragment(bridgeInterfacetFragment, "BridgeInterfaceDetailFragment");
		}
	}

	/**
	 * Stops download events and marks DC_NEED_SYNCHRONIZATION. It drops the observers (the list
	 * becomes null), locks the drawer closed and removes it from the activity, and releases the
	 * send and share popups if they were created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

        isShareShowed = false;
		EcatalogDownloadManager.getInstace(getActivity()).unRegisterEventBus(this);
		PreferencesUtils.putBoolean(getActivity(), DC_NEED_SYNCHRONIZATION, true);
		downloadObserver.clear();
		downloadObserver = null;
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		((MainActivity) getActivity()).removeMenu();
		if (sendFileWindow != null) {
			sendFileWindow.destroy();
		}
		if (mySharePop != null) {
			mySharePop.destory();
		}
	}

	/**
	 * Back key order: close the screening drawer first; then cloud results go back to the catalog
	 * page; then an open third-level panel on the catalog page is hidden; otherwise the fragment
	 * is left. The fileName checks send product and share entries straight out. Exceptions are
	 * logged and swallowed.
	 */
	@Override
	public void onFragmentBakeKeyLinersener() {
		try {
			if (isScreening) {
				backScrenning();
			} else if (PAGE_CLOUD == curPage && TextUtils.isEmpty(fileName)) {
				switchCataLogPage();
			} else if (PAGE_CATALOG == curPage
					&& ((DataCenterCatalogNewPage) pages.get(PAGE_CATALOG)).getLlLv3Layout().getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(fileName)) {
				((DataCenterCatalogNewPage) pages.get(PAGE_CATALOG)).showOrHideLv3Layout(false);
			} else {
				getManager().back();
			}
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	private DrawerLayout.SimpleDrawerListener mSimpleDrawerListener = new DrawerLayout.SimpleDrawerListener() {

		@Override
		public void onDrawerOpened(View drawerView) {
			super.onDrawerOpened(drawerView);
			// Keeps taps on the open drawer from reaching the page underneath.
			drawerView.setClickable(true);
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			super.onDrawerClosed(drawerView);
			// Any drawer close, including a swipe, throws away unconfirmed edits by copying the
			// last confirmed buffer back into screeningBeans.
			isScreening = false;
			screeningBeans = ListUtils.deepCopy(screeningbufferBeans);
			screeningExpandListAdapter.setScreeningBeans(screeningBeans);
		}
	};

	/**
	 * Set only from the fileName or docName arguments; a non-empty value makes back leave the
	 * fragment from the cloud and catalog pages.
	 */
	private String fileName;

	// 取出目录树第一个分支的最底层节点
	private CatalogItemDataCenter getFirstItem(List<CatalogItemDataCenter> list) {

		// Follows index 0 down while children is non-null and returns that last node. An empty
		// children list ends the descent with null because its size is 0.
		CatalogItemDataCenter res = null;
		if (list.size() > 0) {
			if (list.get(0).getChildren() != null) {
				res = getFirstItem(list.get(0).getChildren());
			} else {
				res = list.get(0);
			}
		}
		return res;
	}

	/**
	 * Shows the indicator under the current tab and gives its text the first color, the other tabs
	 * the second. The cloud page calls this with PAGE_CATALOG, so cloud results keep the catalog
	 * tab marked.
	 */
	private void selectTab(int pos) {
		vTagCloud.setVisibility(pos == PAGE_CATALOG ? View.VISIBLE : View.INVISIBLE);
		vTagDownload.setVisibility(pos == PAGE_DOWNLOAD ? View.VISIBLE : View.INVISIBLE);
		vTagCollect.setVisibility(pos == PAGE_COLLECT ? View.VISIBLE : View.INVISIBLE);
		tvCloud.setTextColor(pos == PAGE_CATALOG ? -4446419 : -11316397);
		tvDownload.setTextColor(pos == PAGE_DOWNLOAD ? -4446419 : -11316397);
		tvCollect.setTextColor(pos == PAGE_COLLECT ? -4446419 : -11316397);
	}

	// cloud download collect
	public void setCurType(CatalogItemDataCenter _curType) {
		this.curSelectedType = _curType;
	}

	public CatalogItemDataCenter getCurType() {
		return this.curSelectedType;
	}

	/**
	 * Returns the committed keyword for a page; the catalog page and unknown positions give "".
	 */
	public String getKeyWords(int pos) {
		String res = "";
		switch (pos) {
		case PAGE_CATALOG:
			break;
		case PAGE_DOWNLOAD:
			res = keyWords_Download;
			break;
		case PAGE_COLLECT:
			res = keyWords_Collect;
			break;
		case PAGE_CLOUD:
			res = keyWords_Cloud;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Only the cloud page has a tag; every other position gives "".
	 */
	public String getKeyTag(int pos) {
		String res = "";
		switch (pos) {
		case PAGE_CATALOG:
			break;
		case PAGE_DOWNLOAD:
			break;
		case PAGE_COLLECT:
			break;
		case PAGE_CLOUD:
			res = keyTag_Cloud;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Status code kept from loginCallback so the sync continuation can pass it to doLoginCallBack.
	 */
	private int code = -1;

    /**
     * After login, cloud results are reloaded, as an all-types search if one was pending,
     * otherwise for curSelectedType. The login screen is popped, the sync starts with continuation
     * 1, and the stored catalog timestamp is set to " " so the next loadCatalog always does a full
     * fetch for the new user.
     */
    @Override
    public void loginCallback(int statusCode, Object object) {
        if (PAGE_CLOUD == pageManager.getCurrentPos()) {
			if (catalogSearchTogo) {
				String searchName = dataCenterSearchCet.getText().toString().trim();
				CatalogItemDataCenter allItem = new CatalogItemDataCenter("-1", getString(R.string.filter_all), "", "",
						null, null, false, false, "N", "");
				pages.get(PAGE_CLOUD).getData(allItem, searchName, keyTag_Cloud, 1, true);
				catalogSearchTogo = false;
			} else {
				pages.get(PAGE_CLOUD).getData(curSelectedType, "", keyTag_Cloud, 1, true);
			}
		}
		((MainActivity) getActivity()).getManager().back();
        code = statusCode;
        syncOldFileInfo(1);
		PreferencesUtils.putString(getActivity(),
				SCTApplication.appLanguage == 0 ? DATA_CENTER_CATALOG_LAST_UPDATE_TIME_CN : DATA_CENTER_CATALOG_LAST_UPDATE_TIME_EN,
				" ");
		loadCatalog(false);
	}

    /**
     * Clears the cloud keyword, every pending and committed choice and every bean's selected flag,
     * resets the filter section and the download and collect keywords. When login was started to
     * open the collection, it then shows that page with its header icons.
     */
    private void doLoginCallBack(int statusCode){
        // 清空关键词
        keyWords_Cloud = "";
        // 清空已选择数据
		if (choosedList != null) {
			choosedList.clear();
		}
		if (choiceList != null) {
			choiceList.clear();
		}
		if (dataList != null && !ListUtils.isEmpty(dataList)) {
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).setSelected(false);
			}
        }
		if (applyList != null && !ListUtils.isEmpty(applyList)) {
			for (int i = 0; i < applyList.size(); i++) {
				applyList.get(i).setSelected(false);
			}
		}
		if (languageList != null && !ListUtils.isEmpty(languageList)) {
			for (int i = 0; i < languageList.size(); i++) {
				languageList.get(i).setSelected(false);
			}
		}
		// 更新过滤数据
        getFilter();
		keyWords_Download = "";
		keyWords_Collect = "";
		cetSearch.setText("");
		if (TAG_SWITCH_COLLECT == statusCode) {
			loginToCollect();
			checkSearchCondition(PAGE_COLLECT);
		setBackTitle();
        tvCurrentType.setVisibility(View.VISIBLE);
        llHeader.setVisibility(View.VISIBLE);
        dataCenterSearchRl.setVisibility(View.GONE);
        ivSearch.setVisibility(View.VISIBLE);
        ivScreening.setVisibility(View.GONE);
        ivShare.setVisibility(View.GONE);
        setTypeIndicatorShapeValues(PAGE_COLLECT);
    }
    }
	/**
	 * Puts the collection page in front without the login check in switchPage; doLoginCallBack
	 * sets the header icons afterwards.
	 */
	private void loginToCollect() {
        cetSearch.setText(getKeyWords(PAGE_COLLECT));
        cetSearch.setSelection(getKeyWords(PAGE_COLLECT).length());
        pageManager.selectPage(PAGE_COLLECT);
		selectTab(PAGE_COLLECT);
        tvCurrentType.setVisibility(View.VISIBLE);
        tvCurrentType.setText(R.string.common_nomarl_choose5);
        ivSearchLeft.setVisibility(View.VISIBLE);
        llSearchLeft.setVisibility(View.GONE);
        showSearchFilters(false);
        showFilterLayout(false);
	}
    /**
     * v controls visibility (gone when false) and e enabled state plus the matching enabled or
     * disabled image; the other two icon setters follow the same pattern.
     */
    public void setUploadIconVisibilityAndEnable(boolean v, boolean e) {
        ivCommit.setVisibility(v ? View.VISIBLE : View.GONE);
        ivCommit.setEnabled(e);
        ivCommit.setImageResource(e ? R.drawable.ecatalog_update_btn : R.drawable.ecatalog_update_btn_disable);
    }

    /**
     * 设置右上角同步图标的显示与可用状态
     */
    public void setSyncIconVisibilityAndEnable(boolean v, boolean e) {
        ivUpdate.setVisibility(v ? View.VISIBLE : View.GONE);
        ivUpdate.setEnabled(e);
        ivUpdate.setImageResource(e ? R.drawable.ecatalog_download_refresh : R.drawable.ecatalog_download_refresh_disable);
    }

    public void setEditIconVisibilityAndEnable(boolean v, boolean e) {
        ivEdit.setVisibility(v ? View.VISIBLE : View.GONE);
        ivEdit.setEnabled(e);
        ivEdit.setImageResource(e ? R.drawable.ecatalog_edit_icon : R.drawable.nav_edit_img_disable);
    }

	/**
	 * true enters edit mode: the search row shows, left icons hide, right icons become invisible
	 * so they keep their space, and the cancel text appears. false restores the normal icon rows
	 * and hides the search row.
	 */
	public void showCancelTextView(boolean b) {
		if (b) {
            dataCenterSearchRl.setVisibility(View.VISIBLE);
			ll_header_right_data_center.setVisibility(View.GONE);
			llHeader.setVisibility(View.VISIBLE);
			llHeaderLeft.setVisibility(View.GONE);
			llHeaderRight.setVisibility(View.INVISIBLE);
			tvCancel.setVisibility(View.VISIBLE);
        } else {
            dataCenterSearchRl.setVisibility(View.GONE);
			ll_header_right_data_center.setVisibility(View.GONE);
			llHeader.setVisibility(View.VISIBLE);
			llHeaderLeft.setVisibility(View.VISIBLE);
			llHeaderRight.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏并禁用上传、同步、编辑图标
     */
    public void initAllSpecialIcons() {
        setUploadIconVisibilityAndEnable(false, false);
        setSyncIconVisibilityAndEnable(false, false);
        setEditIconVisibilityAndEnable(false, false);
    }

	private DataCenterDownloadPage pageDownload;
	private DataCenterCollectPage pageCollect;

    public boolean isNeedRequestFilter() {
        return needRequestFilter;
    }

    public void setNeedRequestFilter(boolean needRequestFilter) {
        this.needRequestFilter = needRequestFilter;
    }

    private boolean needRequestFilter = false;

    /**
     * When returning from login, the visible download or cloud page gets its own loginCallback and
     * the catalog page is told the login state changed, before the base class handling.
     */
    @Override
    public void onBackResume(int code, Bundle data) {
        if (data != null) {
            boolean isLoginCallBack = data.getBoolean("isLoginCallBack", false);
            if (isLoginCallBack) {
                if (PAGE_DOWNLOAD == pageManager.getCurrentPos()) {
                    ((DataCenterDownloadPage) pages.get(pageManager.getCurrentPos())).loginCallback(0, "onRestart");
                } else if (PAGE_CLOUD == pageManager.getCurrentPos()) {
                    ((DataCenterCloudPage) pages.get(pageManager.getCurrentPos())).loginCallback(0, "onRestart");
                }
                ((DataCenterCatalogNewPage) pages.get(PAGE_CATALOG)).setLoginStatusChange(isLoginCallBack);
            }
        }
        super.onBackResume(code, data);
        android.util.Log.i("DataCenterFragment", "onBackResume");
    }

	// 数据中定制化开发各属性定义
	private TextView mCloudCountTv;
	private TextView mDownloadCountTv;
	private LinearLayout mCloudLL;
	private ImageView mCloudIv;
	private TextView mCloudTv;
	private LinearLayout mDownloadLL;
	private ImageView mDownloadIv;
	private TextView mDownloadTv;
	private TextView mFolderCountTv;
	private LinearLayout mFolderLL;
	private ImageView mFolderIv;
	private TextView mFolderTv;

	/**
	 * true draws the bar under the header: it returns early when all three filter lists are empty
	 * or the catalog page is not current, and otherwise colors each tab red if any bean of its
	 * list is selected, black if none. false hides both bars only when there is neither a cloud
	 * keyword nor a pending choice, or when off the catalog page.
	 */
	public void showFilterLayout(boolean type) {
		if (type) {
			if (ListUtils.isEmpty(dataList) && ListUtils.isEmpty(applyList) && ListUtils.isEmpty(languageList)
					|| pageManager.getCurrentPos() != PAGE_CATALOG) {
				return;
			}
			mFilterLl.setVisibility(View.GONE);
			mFilterBottomLl.setVisibility(View.VISIBLE);

			boolean isDataListSelected = false;
			for (int k = 0; k < dataList.size(); k++) {
				if (dataList.get(k).isSelected()) {
					isDataListSelected = true;
					break;
				}
			}

			boolean isApplyListSelected = false;
			for (int k = 0; k < applyList.size(); k++) {
				if (applyList.get(k).isSelected()) {
					isApplyListSelected = true;
					break;
				}
			}

			boolean isLanguageListSelected = false;
			for (int k = 0; k < languageList.size(); k++) {
				if (languageList.get(k).isSelected()) {
					isLanguageListSelected = true;
					break;
				}
			}

			mFilterClassTv.setTextColor(isDataListSelected ? getActivity().getResources().getColor(R.color.home_menu_text_red)
					: Color.BLACK);
			mFilterSceneTv.setTextColor(isApplyListSelected ? getActivity().getResources().getColor(R.color.home_menu_text_red)
					: Color.BLACK);
			mFilterLanguageTv.setTextColor(isLanguageListSelected ? getActivity().getResources()
					.getColor(R.color.home_menu_text_red) : Color.BLACK);

		} else {
			if ((TextUtils.isEmpty(keyWords_Cloud) || pageManager.getCurrentPos() != PAGE_CATALOG)
					&&
					(ListUtils.isEmpty(choiceList) || pageManager.getCurrentPos() != PAGE_CATALOG)
					) {
				mFilterLl.setVisibility(View.GONE);
				mFilterBottomLl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs a current type; with none set nothing changes.
	 */
	public void getFilter() {
		if (curSelectedType != null) {
			showSearchFilters(true);
		}

	}

	/**
	 * Replaces all three screening lists with the new reply. When planTypes and filterTypes are
	 * both present the groups are the scenario groups; otherwise the single filterTypes group is
	 * used. A language group is always added last when present. The screening icon shows only on
	 * the cloud page, for a type other than "-1", and when the first group has more than just its
	 * "all" child.
	 */
	public void parseFilters(JSONObject data) {
		screeningAllBeans.clear();
		screeningBeans.clear();
		screeningbufferBeans.clear();

		try {
			if (data.optInt("statuscode") == 200) {
				if (data.has("planTypes") && data.has("filterTypes")) {
					data.getJSONArray("planTypes");
					screeningAllBeans.addAll(parseScenarios(data));

				} else if (data.has("filterTypes")) {
					JSONArray tmp = data.getJSONArray("filterTypes");
					screeningAllBeans.add(parseTypes(tmp));
				}

				if (data.has("langTypes")) {
					JSONArray tmp = data.getJSONArray("langTypes");
					screeningAllBeans.add(parseLan(tmp));
				}
			}

			// The edit list and the buffer each get their own ListUtils.deepCopy of the full set.
			screeningBeans.addAll(ListUtils.deepCopy(screeningAllBeans));

			screeningbufferBeans.addAll(ListUtils.deepCopy(screeningAllBeans));
			if (!ListUtils.isEmpty(screeningBeans) && 1 < screeningBeans.get(0).getChild().size() && PAGE_CLOUD == curPage) {
				ivScreening.setVisibility("-1".equalsIgnoreCase(curSelectedType.getTypeId()) ? View.GONE : View.VISIBLE);
            } else {
                ivScreening.setVisibility(View.GONE);
            }
		} catch (Exception e) {
			Log.e(e.toString());
		}
	}

	/**
	 * Builds one group from the first entry of the array (title filterType, id catalogueId,
	 * parentID 0, checked). Its children start with a synthetic "all" child with id "-1", followed
	 * by one child per typeInfos entry, each also indexed by id in childMpa and childId.
	 */
	private ScreeningBean parseTypes(JSONArray data) throws Exception {

		String lv1Title = data.getJSONObject(0).optString("filterType");
		String lv1ID =  data.getJSONObject(0).optString("catalogueId");

		ScreeningBean groupBean = new ScreeningBean();
		groupBean.setTypeName(lv1Title);
		groupBean.setTypeId(lv1ID);
		groupBean.setParentID(0);
		groupBean.setChecked(true);

		if (data.getJSONObject(0).has("typeInfos")) {
			List<ScreeningBean> childList = new ArrayList<ScreeningBean>(15);
			Map<String, ScreeningBean> childMpa = new HashMap<String, ScreeningBean>(15);
			List<String> childId = new ArrayList<String>(15);

			ScreeningBean allBean = new ScreeningBean();
			allBean.setTypeName(getString(R.string.filter_all));
			allBean.setTypeId("-1");
			allBean.setParentID(0);
			childList.add(allBean);
			childId.add("-1");
			childMpa.put("-1", allBean);

			JSONArray planTypes = data.getJSONObject(0).getJSONArray("typeInfos");
			int size = planTypes.length();
			
			for (int i = 0; i < size; i++) {
				ScreeningBean childBean = new ScreeningBean();
				
				JSONObject childPlan = planTypes.getJSONObject(i);
				String lv2Title = childPlan.optString("typeName");
				String lv2ID = childPlan.optString("typeID");
				childBean.setTypeName(lv2Title);
				childBean.setTypeId(lv2ID);
				childBean.setParentID(0);
				childList.add(childBean);
				childId.add(lv2ID);
				childMpa.put(lv2ID, childBean);
			}
			
			groupBean.setChild(childList);
			groupBean.setChildId(childId);
			groupBean.setChildMpa(childMpa);
		}
		return groupBean;
	}

	/**
	 * Same shape as parseTypes but for languages: parentID 1, children from langs, and each child
	 * keeps its hasFilterTypes ids, which onScreeningItemChange uses to narrow the other groups.
	 */
	private ScreeningBean parseLan(JSONArray data) throws Exception {

		String lv1Title = data.getJSONObject(0).optString("langType");
		String lv1ID =  data.getJSONObject(0).optString("catalogueId");

		ScreeningBean groupBean = new ScreeningBean();
		groupBean.setTypeName(lv1Title);
		groupBean.setTypeId(lv1ID);
		groupBean.setParentID(1);
		groupBean.setChecked(true);

		if (data.getJSONObject(0).has("langs")) {
			List<ScreeningBean> childList = new ArrayList<ScreeningBean>(15);
			Map<String, ScreeningBean> childMpa = new HashMap<String, ScreeningBean>(15);
			List<String> childId = new ArrayList<String>(15);

			ScreeningBean allBean = new ScreeningBean();
			allBean.setTypeName(getString(R.string.filter_all));
			allBean.setTypeId("-1");
			allBean.setParentID(1);
			childList.add(allBean);
			childId.add("-1");
			childMpa.put("-1", allBean);

			JSONArray planTypes = data.getJSONObject(0).getJSONArray("langs");
			int size = planTypes.length();
			for (int i = 0; i < size; i++) {
				ScreeningBean childBean = new ScreeningBean();
				JSONObject childPlan = planTypes.getJSONObject(i);
				String lv2Title = childPlan.optString("typeName");
				String lv2ID = childPlan.optString("typeID");
				childBean.setTypeName(lv2Title);
				childBean.setTypeId(lv2ID);
				childBean.setParentID(1);
				if (childPlan.has("hasFilterTypes")) {
					List<String> hasFilterTypeList = new ArrayList<String>(15);
					JSONArray hasFilterTypes = childPlan.getJSONArray("hasFilterTypes");
					int sizej = hasFilterTypes.length();
					for (int j = 0; j < sizej; j++) {
						hasFilterTypeList.add(hasFilterTypes.getString(j));
					}
					childBean.setHasFilterTypes(hasFilterTypeList);
				}
				childList.add(childBean);
				childId.add(lv2ID);
				childMpa.put(lv2ID, childBean);
			}
			groupBean.setChild(childList);
			groupBean.setChildId(childId);
			groupBean.setChildMpa(childMpa);
		}
		return groupBean;
	}

	/**
	 * Each planTypes entry with a non-empty hasFilterTypes becomes a group of its own. Its
	 * children are the "all" child plus, for each listed id, the filter child with that id from
	 * parseTypes' childMpa passed through CloneUtils.clone. Entries with no listed ids add no
	 * group.
	 */
	private List<ScreeningBean> parseScenarios(JSONObject data) throws Exception {
		List<ScreeningBean> planList = new ArrayList<ScreeningBean>(15);
		ScreeningBean filterScreeningBean = parseTypes(data.getJSONArray("filterTypes"));
		JSONArray tmp = data.getJSONArray("planTypes");
		if (tmp.getJSONObject(0).has("planTypes")) {
			JSONArray planTypes = tmp.getJSONObject(0).getJSONArray("planTypes");
			int size = planTypes.length();
			for (int i = 0; i < size; i++) {
				ScreeningBean groupBean = new ScreeningBean();
				JSONObject groupPlan = planTypes.getJSONObject(i);
				String lv1Title = groupPlan.optString("planType");
				String lv1ID = groupPlan.optString("planTypeID");
				groupBean.setTypeName(lv1Title);
				groupBean.setTypeId(lv1ID);
				groupBean.setParentID(0);
				groupBean.setChecked(true);
				if (groupPlan.has("hasFilterTypes")) {
					List<ScreeningBean> childList = new ArrayList<ScreeningBean>(15);
					Map<String, ScreeningBean> childMpa = new HashMap<String, ScreeningBean>(15);
					List<String> childId = new ArrayList<String>(15);
					JSONArray hasFilterTypes = groupPlan.getJSONArray("hasFilterTypes");
					// allBean
					int sizej = hasFilterTypes.length();
					if (sizej > 0) {
						ScreeningBean allBean = new ScreeningBean();
						allBean.setTypeName(getString(R.string.filter_all));
						allBean.setTypeId("-1");
						allBean.setParentID(0);
						childList.add(allBean);
						childId.add("-1");
						childMpa.put("-1", allBean);
						for (int j = 0; j < sizej; j++) {
							ScreeningBean childBean = (ScreeningBean) CloneUtils.clone((Serializable) filterScreeningBean.getChildMpa().get(hasFilterTypes.getString(j)));
							childList.add(childBean);
							childId.add(hasFilterTypes.getString(j));
							childMpa.put(hasFilterTypes.getString(j), childBean);
						}
						groupBean.setChild(childList);
						groupBean.setChildId(childId);
						groupBean.setChildMpa(childMpa);
						planList.add(groupBean);
					}
				}
			}
		}
		return planList;
	}

	/**
	 * Clears every filter list, grid and chip and hides the selection row before asking for the
	 * filters of type id. type decides both whether a progress dialog shows and whether the reply
	 * opens the drawer.
	 */
	protected void getFiltersById(String id, boolean type) {

		ivScreening.setVisibility(View.GONE);
		isShowScreening = type;
		lv1List.clear();
		dataList.clear();
		fix_layout_data.removeAllViews();
		languageList.clear();
		fix_layout_language.removeAllViews();
		applyList.clear();
		fix_layout_apply.removeAllViews();
		choiceList.clear();
		choosedList.clear();
		ll_choice_types.removeAllViews();
		rlSelection.setVisibility(View.GONE);
		try {
			// 数据中心筛选
			HttpsUtils httpsUtils = new HttpsUtils("marketingMaterialInfo/findFilterInfosByTypeID2", this, getActivity(),
					TAG_GET_FILTERS_BY_ID);
			httpsUtils.setShowDialog(type);
			Map<String, String> map = new HashMap<String, String>(15);
			JSONObject jObject = new JSONObject();
			jObject.put("language", SCTApplication.appLanguage + "");
			jObject.put("account", (SCTApplication.getLoginUser() == null) ? "" : SCTApplication.getLoginUser().getValueSTR2());
			jObject.put("typeId", id);
			jObject.put("typeLevel", "-1");
			jObject.put("newVersion", PhoneUtils.getVersionName(getActivity()));
			map.put("requestParas", jObject.toString());
			android.util.Log.i("dc_trace", map.toString());
			httpsUtils.post(map);
		} catch (Exception e) {
			android.util.Log.e("dc_trace", e.toString());
		}
	}

	/**
	 * Sticky events are removed once read so they are not delivered again at the next register.
	 * Events for another download type are dropped, but their unzip-finished kind (4) still starts
	 * the next queued download so the shared queue keeps moving. For this screen's type, 1 reports
	 * progress, 2 and 3 call onFailed, 4 calls onUnzipFinished then starts the next download, and
	 * 6 and 7 show toasts.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void ecatalogDownloadCallBack(EcatalogDownloadEvent event) {
		android.util.Log.e("DataCenterFragment", "EventBus_ecatalogDownloadCallBack");
		if (21 != event.getDownloadType()) {
			EventBus.getDefault().removeStickyEvent(event);
			if (4 == event.getType()) {
				EcatalogDownloadManager.getInstace(getActivity()).startNext();
			}
			return;
		}
		final int type = event.getType();
		final float count = event.getCount();
		final int current = event.getCurrent();
		final String docId = event.getDocId();
		EventBus.getDefault().removeStickyEvent(event);
		switch (type) {
		case 1:
			android.util.Log.e("dc_trace", "EventBus_onFileDownloading");
			if (downloadObserver != null) {
				for (DownloadListener l : downloadObserver) {
					android.util.Log.e("dc_trace", "notify " + l.toString() + " loadding...");
					l.onLoading(count, current, docId);
				}
			}
			break;

		case 2:
			android.util.Log.e("dc_trace", "onFileDownloadFinish");
			if (downloadObserver != null) {
				for (DownloadListener l : downloadObserver) {
					l.onFailed(docId);
				}
			}
			break;

		case 3:
			android.util.Log.e("dc_trace", "EventBus_onDownloadFail");
			if (downloadObserver != null) {
				for (DownloadListener l : downloadObserver) {
					l.onFailed(docId);
				}
			}
			break;
		case 4:
			android.util.Log.e("dc_trace", "EventBus_onUnZipFinish");
			if (downloadObserver != null) {
				for (DownloadListener l : downloadObserver) {
					l.onUnzipFinished(docId);
				}
			}
			EcatalogDownloadManager.getInstace(getActivity()).startNext();
			break;
		case 6:
			ToastUtils.show(getActivity(), R.string.zip_error);
			break;
		case 7:
			ToastUtils.show(getActivity(), R.string.zip_error_size);
			break;
		default:
			break;
		}
	}

	/**
	 * Adding the same listener twice has no effect.
	 */
	public void registerDownloadObserver(DownloadListener l) {
		if (!downloadObserver.contains(l)) {
			downloadObserver.add(l);
		}
	}

	public void unregisterDownloadObserver(DownloadListener l) {
		android.util.Log.i("dc_trace", "unregister DownloadObserver " + l.toString());
		downloadObserver.remove(l);
	}

    @Override
	public void onTextChanged(String s) {
	}

    /**
     * Hides the keyboard, stores the trimmed text as the current page's keyword, and runs the
     * page's search. It then commits the pending choices so doClickSearch can restore them.
     * isSearch is only ever set to true here.
     */
    private void execSearch() {
        // 收键盘
        ((MainActivity) getActivity()).setKeyBordInVisible();

		String searchName = cetSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(searchName)) {
			isSearch = true;
		}

        switch (pageManager.getCurrentPos()) {
        case PAGE_CATALOG:
            break;
        case PAGE_DOWNLOAD:
            keyWords_Download = searchName;
            break;
        case PAGE_COLLECT:
            keyWords_Collect = searchName;
            break;
        case PAGE_CLOUD:
            keyWords_Cloud = searchName;
            break;
        default:
            break;
        }

        android.util.Log.i("dc_trace", "search words " + searchName);
        pages.get(pageManager.getCurrentPos()).doSearch();

		choosedList.clear();
		choosedList.addAll(choiceList);
    }
	
    /**
     * Closes the search panel: on the catalog page it refreshes the drawer items, puts the
     * committed keyword back (or clears the box if nothing was searched yet), slides the panel out
     * by one screen width over 200 ms, hides the keyboard and updates the search icon.
     */
    private void backSearch() {
        isSearchModel = false;
        if (pageManager.getCurrentPos() == PAGE_CATALOG) {
            refreshLv4();
        }
        cetSearch.setFocusable(false);
        if (isSearch) {
            switch (pageManager.getCurrentPos()) {
            case PAGE_DOWNLOAD:
                cetSearch.setText(keyWords_Download);
                break;
            case PAGE_COLLECT:
                cetSearch.setText(keyWords_Collect);
                break;
            case PAGE_CLOUD:
                cetSearch.setText(keyWords_Cloud);
                break;
            default:
                break;
            }
        } else {
            cetSearch.setText("");
        }

		float moveLen = DisplayUtil.getDisplay(getActivity())[0];
		ObjectAnimator.ofFloat(rlSearchContainer, "translationX", 0, moveLen).setDuration(200).start();

        // 收键盘
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(cetSearch.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}

        // 根据搜索框内容刷新搜索图标
        checkSearchCondition(pageManager.getCurrentPos());
    }

    /**
     * Text longer than maxBytes characters is cut back to maxBytes and the cursor moved to the
     * end, with a toast. Every branch of the chain shows the same toast.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int count, int after) {
        if (text.toString().length() > maxBytes && isAllowCount) {
            isAllowCount = false;
            CharSequence s = text.subSequence(0, getByte2CharacterCount(text.toString()));
            cetSearch.setText(s);
            cetSearch.setSelection(s.length());
            if (maxBytes == (2 * 330)) {
                PToastUtils.show(getActivity(), getActivity().getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxBytes == 100) {
                PToastUtils.show(getActivity(), getActivity().getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxBytes == 2 * 33) {
                PToastUtils.show(getActivity(), getActivity().getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxBytes == 50) {
                PToastUtils.show(getActivity(), getActivity().getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxBytes == (2 * 15)) {
                PToastUtils.show(getActivity(), getActivity().getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxBytes == (2 * 8)) {
                PToastUtils.show(getActivity(), getActivity().getString(R.string.comment_input_word_limit_toast), true);
            } else {
                PToastUtils.show(getActivity(), getActivity().getString(R.string.comment_input_word_limit_toast), true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-arms the length check once the change, including the truncating setText, has
        // completed.
        isAllowCount = true;

    }

    @Override
    public void startTalk() {

    }

    /**
	 * 计算在 maxBytes 限制内可保留的字符数。
	 */
	private int getByte2CharacterCount(String content) {
		// Counts how many prefixes of content are shorter than maxBytes, which works out to
		// min(length, maxBytes). Example: maxBytes 2000 and a 2500-character text give 2000; a
		// 30-character text gives 30.
		int size = content.length();
		int count = 0;
		for (int i = 0; i < size; i++) {
			String temp = content.substring(0, i);
			if (temp.length() < maxBytes) {
				count++;
			} else {
				break;
			}
		}
		return count;
	}

    public BasePage getPage(int pos) {
        return pages.get(pos);
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public List<CatalogItemDataCenter> getCatalog() {
        return catalog;
    }

	/**
	 * Builds a view for each fourth-level item and unlocks the drawer when there are any. With
	 * none, it locks the drawer closed unless it is already locked that way.
	 */
	public void refreshLv4() {
		if (!ListUtils.isEmpty(catalogLv4)) {
			initLv4(catalogLv4);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			android.util.Log.i("dc_trace", "open Menu");
		} else {
			if (drawerLayout.getDrawerLockMode(Gravity.END) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
				android.util.Log.i("dc_trace", "close Menu");
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}
	}

	public void enableDrawerLayout(boolean b) {
		if (b) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/**
	 * Hides the filter container and shows the gray overlay.
	 */
	public void showSearchFilters(boolean b) {
		flFilterContainer.setVisibility(View.GONE);
		searchGray.setVisibility(View.VISIBLE);
	}

    /**
     * The all-types node ("-1") and a missing type take one path, any other type the other.
     */
    public void refreshFilters() {
        if (curSelectedType != null) {
            if ("-1".equals(curSelectedType.getTypeId())) {
                showSearchFilters(false);
            } else {
                showSearchFilters(true);
            }
        } else {
            showSearchFilters(false);
        }
    }


    @Override
    public void onLv0Select(CatalogItemDataCenter item) {

    }

    @Override
    public void onLv1Select(CatalogItemDataCenter item) {

    }

    @Override
    public void onLv2Select(CatalogItemDataCenter item) {

    }

    @Override
    public void onLv3Select(CatalogItemDataCenter item) {

    }

    @Override
    public void onLv4Select(CatalogItemDataCenter item) {

    }

    @Override
    public void onIconClick(String name, String link) {

    }

	/**
	 * Replaces the list object itself, so later clears and additions go to the caller's list.
	 */
	public void setChoiceList(List<SearchTypeBean> choiceList) {
		this.choiceList = choiceList;
	}

	public List<SearchTypeBean> getChoiceList() {
		return choiceList;
	}

    /**
     * Filter beans per section: dataList (resource class), languageList, applyList (scenario);
     * lv1List lists the sections drawFilters shows.
     */
    private List<SearchTypeBean> lv1List = new ArrayList<SearchTypeBean>(15);
    private List<SearchTypeBean> dataList = new ArrayList<SearchTypeBean>(15);
    private List<SearchTypeBean> languageList = new ArrayList<SearchTypeBean>(15);
    private List<SearchTypeBean> applyList = new ArrayList<SearchTypeBean>(15);
	private List<SearchTypeBean> choiceList = new ArrayList<SearchTypeBean>(15);
	private List<SearchTypeBean> choosedList = new ArrayList<SearchTypeBean>(15);

	/**
	 * Resets the filter section and, when a reply is given, parses it, sets grid spacing and draws
	 * the sections; null data stops after the reset.
	 */
	private void initSearchTypeData(JSONObject data) {
        // 重置过滤条件
        refreshFilters();

		if (data != null) {
			parseFilters(data);

			android.util.Log.i("dc_trace", "=== total size " + lv1List.size());

			fix_layout_data.setViewMargin(15);
			fix_layout_data.setPaddingLeft(2);
			fix_layout_language.setViewMargin(15);
			fix_layout_language.setPaddingLeft(2);
			fix_layout_apply.setViewMargin(15);
			fix_layout_apply.setPaddingLeft(2);

			drawFilters();
		} else {
			android.util.Log.i("dc_trace", "========== data is null");
		}
    }

    /**
     * Hides every section, then shows each one lv1List names that has entries: "-10" resource
     * class, "-12" scenario, "-11" language. Each shown section's title also labels its filter bar
     * tab, and every named section's grid is redrawn even when empty.
     */
    private void drawFilters() {
        ll_types_data.setVisibility(View.GONE);
        ll_types_language.setVisibility(View.GONE);
        ll_types_apply.setVisibility(View.GONE);
        rlSelection.setVisibility(View.GONE);
        if (!ListUtils.isEmpty(lv1List)) {
            for (int i = 0; i < lv1List.size(); i++) {
                SearchTypeBean bean = lv1List.get(i);
				switch (bean.getTypeId()) {
				case "-10":// 资源分类
					if (!ListUtils.isEmpty(dataList)) {
						tv_data_title.setText((bean.getTitle()));
						ll_types_data.setVisibility(View.VISIBLE);
						showFilterOption(FILTER_CLASS_TAG, bean.getTitle());
					} else {
						ll_types_data.setVisibility(View.GONE);
					}
					drawFiltersType();
					break;
				case "-12": // 适用场景
					if (!ListUtils.isEmpty(applyList)) {
						tv_apply_title.setText(bean.getTitle());
						ll_types_apply.setVisibility(View.VISIBLE);
						showFilterOption(FILTER_SCENE_TAG, bean.getTitle());
					} else {
						ll_types_apply.setVisibility(View.GONE);
					}
					drawFiltersScenarios();
					break;
				case "-11": // 语言
					if (!ListUtils.isEmpty(languageList)) {
						tv_language_title.setText(bean.getTitle());
						ll_types_language.setVisibility(View.VISIBLE);
						showFilterOption(FILTER_LANGUAGE_TAG, bean.getTitle());
					} else {
						ll_types_language.setVisibility(View.GONE);
					}
					drawFiltersLan();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the class grid from dataList with one MyTextView per bean, reporting clicks back
	 * here through SelectListener.
	 */
	private void drawFiltersType() {

		/*********************************************************************** 资源分类 ***************************************/
        if (fix_layout_data.getChildCount() > 0) {
            fix_layout_data.removeAllViews();
        }
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            SearchTypeBean bean = dataList.get(i);
            MyTextView view = new MyTextView(getActivity(), bean, i);
            view.setSelectListener(this);
            fix_layout_data.addView(view.getView(), FixGridLayout.FixGrid_ViewType.TEXT_VIEW);
        }
        // Height is 45 dp per grid row plus 13 dp. Example: 3 rows give 148 dp, converted to
        // pixels.
        int data_height = DisplayUtil.dip2px(getActivity(), 45) * fix_layout_data.getRows()
                + DisplayUtil.dip2px(getActivity(), 13);
        ViewGroup.LayoutParams params1 = fix_layout_data.getLayoutParams();
        params1.height = data_height;
        fix_layout_data.setLayoutParams(params1);
    }
	/**
	 * Same rebuild as drawFiltersType for the language grid.
	 */
	private void drawFiltersLan() {

		/*******************************************************************************
		 * 语言
		 ***************************************************************************/
		if (fix_layout_language.getChildCount() > 0) {
			fix_layout_language.removeAllViews();
		}
		int size = languageList.size();
		for (int i = 0; i < size; i++) {
			SearchTypeBean bean = languageList.get(i);
			MyTextView view = new MyTextView(getActivity(), bean, i);
			view.setSelectListener(this);
			fix_layout_language.addView(view.getView(), FixGridLayout.FixGrid_ViewType.TEXT_VIEW);
		}
		int language_height = DisplayUtil.dip2px(getActivity(), 45) * fix_layout_language.getRows()
				+ DisplayUtil.dip2px(getActivity(), 13);
		ViewGroup.LayoutParams params2 = fix_layout_language.getLayoutParams();
		params2.height = language_height;
		fix_layout_language.setLayoutParams(params2);
	}

	/**
	 * Same rebuild as drawFiltersType for the scenario grid.
	 */
	private void drawFiltersScenarios() {
		/******************************************************************** 适用场景 ***************************************/

		if (fix_layout_apply.getChildCount() > 0) {
			fix_layout_apply.removeAllViews();
		}
		int size = applyList.size();
		for (int i = 0; i < size; i++) {
			SearchTypeBean bean = applyList.get(i);
			MyTextView view = new MyTextView(getActivity(), bean, i);
			view.setSelectListener(this);
			fix_layout_apply.addView(view.getView(), FixGridLayout.FixGrid_ViewType.TEXT_VIEW);
		}
		int apply_height = DisplayUtil.dip2px(getActivity(), 45) * fix_layout_apply.getRows()
				+ DisplayUtil.dip2px(getActivity(), 13);
		ViewGroup.LayoutParams params3 = fix_layout_apply.getLayoutParams();
		params3.height = apply_height;
		fix_layout_apply.setLayoutParams(params3);
	}

	/**
	 * 增加已选择内容|删除已选择内容
	 * 
	 * @param list
	 * @param type
	 */
	private void refreshChoiceView(List<SearchTypeBean> list, int type) {

		// Type 0 appends beans not yet present, compared through a HashSet of the current choices;
		// type 1 removes the given beans. Both then rebuild the chip row. Any other type only
		// updates the selection row, which is hidden when no choice is left.
		if (type == 0) {
			if (choiceList == null) {
				choiceList = new ArrayList<SearchTypeBean>(15);
				choiceList.addAll(list);
			} else {
				List<SearchTypeBean> beans = new ArrayList<SearchTypeBean>(15);
				beans.addAll(choiceList);
				Set<SearchTypeBean> set = new HashSet<SearchTypeBean>(beans);
				for (int i = 0; i < list.size(); i++) {
					if (set.add(list.get(i))) {
						choiceList.add(list.get(i));
					}
				}
			}
			ll_choice_types.removeAllViews();
			addChoiceView();
		} else if (1 == type) {
			for (SearchTypeBean bean : list) {
				choiceList.remove(bean);
			}
			ll_choice_types.removeAllViews();
			addChoiceView();
		}

        if (choiceList.size() < 1) {
            rlSelection.setVisibility(View.GONE);
        } else {
            rlSelection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One gray rounded chip per choice, 24 dp high, with 36 px side padding; every chip after the
     * first gets a 30 px left margin.
     */
    private void addChoiceView() {
        for (int i = 0; i < choiceList.size(); i++) {
            TextView textView = new TextView(getActivity());
            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.data_center_lv4_gray_shap));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(36, 0, 36, 0);
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setText(choiceList.get(i).getTitle());
            choiceTypeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtil.dip2px(getActivity(), 24));

            // 设置控件间隙
            if (i == 0) {
                choiceTypeParams.setMargins(0, 0, 0, 0);
            } else {
                choiceTypeParams.setMargins(30, 0, 0, 0);
            }
            textView.setLayoutParams(choiceTypeParams);
            ll_choice_types.addView(textView);
        }
    }
    /**
     * The "all" ids pick the section: "-2" class, "-3" language, "-4" scenario. Each adds the
     * whole list to the choices, marks every bean selected, and redraws that grid.
     */
    @Override
    public void selectAll(String typeID) {
        if ("-2".equals(typeID)) {
            refreshViewAndStatu(dataList, 0, true);
            drawFiltersType();
        } else if ("-3".equals(typeID)) {
            refreshViewAndStatu(languageList, 0, true);
            drawFiltersLan();
        } else if ("-4".equals(typeID)) {
            refreshChoiceView(applyList, 0);
            setAllSelectStatu(applyList, true);
            drawFiltersScenarios();
        }

    }

    private void refreshViewAndStatu(List<SearchTypeBean> list, int type, boolean selected) {
        refreshChoiceView(list, type);
        setAllSelectStatu(list, selected);
    }

	/**
	 * Mirror of selectAll: the section's beans are removed from the choices, unmarked, and the
	 * grid redrawn.
	 */
	@Override
    public void unSelectAll(String typeID) {

        if ("-2".equals(typeID)) {
            refreshViewAndStatu(dataList, 1, false);
            drawFiltersType();
        } else if ("-3".equals(typeID)) {
            refreshViewAndStatu(languageList, 1, false);
            drawFiltersLan();
        } else if ("-4".equals(typeID)) {
            refreshChoiceView(applyList, 1);
            setAllSelectStatu(applyList, false);
            drawFiltersScenarios();
        }
    }
    private void setAllSelectStatu(List<SearchTypeBean> dataList, boolean state) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected(state);
        }
    }

    /**
     * Adds a single bean to the choices and redraws the grid its parentID points to.
     */
    @Override
    public void selectOne(SearchTypeBean data) {
        List<SearchTypeBean> list = new ArrayList<SearchTypeBean>(15);
        list.add(data);
        refreshChoiceView(list, 0);
        refreshView(data);
    }
    @Override
	public void unSelectOne(SearchTypeBean data) {

		List<SearchTypeBean> list = new ArrayList<SearchTypeBean>(15);
		list.add(data);
		refreshChoiceView(list, 1);
		refreshView(data);
	}

	/**
	 * parentID 0 redraws the class grid, 1 the language grid, 2 the scenario grid; other values
	 * redraw nothing.
	 */
	private void refreshView(SearchTypeBean bean) {
		int parentId = bean.getParentID();
		switch (parentId) {
		case 0:
			drawFiltersType();
			break;
		case 1:
			drawFiltersLan();
			break;
		case 2:
			drawFiltersScenarios();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears both pending and committed choices, hides the chip row and unselects and redraws all
	 * three sections.
	 */
	private void backCLearSelected() {

		choiceList.clear();
		choosedList.clear();

		ll_choice_types.removeAllViews();
		rlSelection.setVisibility(View.GONE);

		setAllSelectStatu(dataList, false);
		drawFiltersType();

		setAllSelectStatu(languageList, false);
		drawFiltersLan();

		setAllSelectStatu(applyList, false);
		drawFiltersScenarios();
	}

	private void initLv4(List<EcatalogBean> catalogLv4) {
		TextView tv;
		int size = catalogLv4.size();
		for (int i = 0; i < size; i++) {
			EcatalogBean item = catalogLv4.get(i);
			tv = createTextView(item);
			tv.setTag(item);
		}
	}

	/**
	 * Builds a single-line chip with 12/6 dp padding, at most 237 dp wide with an ellipsis at the
	 * end, colored by the item's checked state. A click on a checked chip unchecks it; otherwise
	 * it unchecks every lv4 item, checks this one, recolors it and reports it. Both paths close
	 * the drawer.
	 */
	private TextView createTextView(EcatalogBean item) {
		TextView tv = new TextView(getActivity());
		tv.setPadding(DisplayUtil.dip2px(getActivity(), 12), DisplayUtil.dip2px(getActivity(), 6),
				DisplayUtil.dip2px(getActivity(), 12), DisplayUtil.dip2px(getActivity(), 6));
		tv.setText(item.getDocName());
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setBackgroundResource(R.drawable.data_center_lv4_shap);
		tv.setMaxWidth(DisplayUtil.dip2px(getActivity(), 237));
		tv.setTextSize(14);
		if (item.isChecked()) {
			tv.setTextColor(-4446419);
		} else {
			tv.setTextColor(-11316397);
		}
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(Gravity.CENTER);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CatalogItemDataCenter item = (CatalogItemDataCenter) v.getTag();
				if (item.isChecked()) {
					item.setIsChecked(false);
					((TextView) v).setTextColor(-11316397);
					onLv3Select(null);
				} else {
					int size = catalogLv4.size();
					for (int i = 0; i < size; i++) {
						EcatalogBean tmp = catalogLv4.get(i);
						tmp.setIsChecked(false);
					}
					item.setIsChecked(true);
					((TextView) v).setTextColor(-4446419);
					onLv4Select(item);
				}
				closeMenu();
			}
		});
		return tv;
	}

    /**
     * On the download, collection and cloud pages the search icon changes when the box holds text;
     * the catalog page keeps its icon.
     */
    public void checkSearchCondition(int pageIndex) {
        switch (pageIndex) {
        case PAGE_CATALOG:
            break;
        case PAGE_DOWNLOAD:
            if (StringUtils.isEmpty(cetSearch.getText().toString())) {
                ivSearch.setImageResource(R.drawable.data_center_bar_search_icon);
            } else {
                ivSearch.setImageResource(R.drawable.nav_search_btn);
            }
            break;
        case PAGE_COLLECT:
            if (StringUtils.isEmpty(cetSearch.getText().toString())) {
                ivSearch.setImageResource(R.drawable.data_center_bar_search_icon);
            } else {
                ivSearch.setImageResource(R.drawable.nav_search_btn);
            }
            break;
        case PAGE_CLOUD:
            if (StringUtils.isEmpty(cetSearch.getText().toString())) {
                ivSearch.setImageResource(R.drawable.data_center_bar_search_icon);
            } else {
                ivSearch.setImageResource(R.drawable.nav_search_btn);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Offline, the popup's edits are reverted. Online, the three lists are replaced by the popup's
     * lists and choiceList is rebuilt from every selected bean in them (class, then scene, then
     * language) before the search runs. Either way the reverse arrow animation then closes the
     * popup.
     */
    @Override
    public void onConfirm(List<SearchTypeBean> classType, List<SearchTypeBean> sceneType, List<SearchTypeBean> langType) {
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            ToastUtils.show(getActivity(), R.string.setting_network_bad, true);
            mPopupWindow.revertData();
        } else {
            if (choiceList == null) {
                choiceList = new ArrayList<>(15);
            } else {
                choiceList.clear();
            }
            if (classType != null) {
                dataList = classType;
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isSelected()) {
                        choiceList.add(dataList.get(i));
                    }
                }
            }
            if (sceneType != null) {
                applyList = sceneType;
                for (int i = 0; i < applyList.size(); i++) {
                    if (applyList.get(i).isSelected()) {
                        choiceList.add(applyList.get(i));
                    }
                }
            }
            if (langType != null) {
                languageList = langType;
                for (int i = 0; i < languageList.size(); i++) {
                    if (languageList.get(i).isSelected()) {
                        choiceList.add(languageList.get(i));
                    }
                }
            }
            execSearch();
        }
        doArrowAnimate(mCurrentFilterTag, true);
    }

	/**
	 * Colors one filter tab red when its popup selection differs and black otherwise; unknown tags
	 * are ignored.
	 */
	@Override
	public void onChangeColor(int fromTag, boolean isChanged) {
		switch (fromTag) {
			case FILTER_CLASS_TAG:
				mFilterClassTv.setTextColor(isChanged ? getActivity().getResources().getColor(R.color.home_menu_text_red) : Color.BLACK);
				break;
			case FILTER_SCENE_TAG:
				mFilterSceneTv.setTextColor(isChanged ? getActivity().getResources().getColor(R.color.home_menu_text_red) : Color.BLACK);
				break;
			case FILTER_LANGUAGE_TAG:
				mFilterLanguageTv.setTextColor(isChanged ? getActivity().getResources().getColor(R.color.home_menu_text_red) : Color.BLACK);
				break;
			default:
				break;
		}
    }

	/**
	 * What runs when the old-file sync ends: 0 calls init (startup), 1 calls doLoginCallBack(code)
	 * (after login), -1 means nothing is pending.
	 */
	private int synsType = -1;

	/**
	 * Records the continuation, runs the one-time status update for old download records the first
	 * time (guarded by a preference), then starts the server check.
	 */
	public void syncOldFileInfo(int synsType) {
		this.synsType = synsType;
        boolean oldFileSync = PreferencesUtils.getBoolean(getActivity().getApplicationContext(),
				DATACENTER_OLD_FILE_NEED_SYNC);
		if (!oldFileSync) {
			PreferencesUtils.putBoolean(getActivity().getApplicationContext(), DATACENTER_OLD_FILE_NEED_SYNC, true);
			List<CommonData> datas = commonDataDao.getEcatalogByKey("-1", "", 0, 21);
			for (int i = 0; i < datas.size(); i++) {
				commonDataDao.updateOldFileUpdataStatus(21);
			}
		}
		refreshDownloadAndCollectFile();
	}

	/**
	 * Called by ParseAndRestoreTask. Runs the pending continuation once, then, for collected
	 * files, drops those whose doc id the server still lists and clears the stored url of the rest
	 * so they can no longer be opened.
	 */
	@Override
	public void done(boolean success, int size) {
		if(synsType == 0){
			synsType = -1;
			init();
		}
		if(synsType == 1){
			synsType = -1;
			doLoginCallBack(code);
		}
		if (!ListUtils.isEmpty(oldCollectBeans)) {
			if (!ListUtils.isEmpty(docNameList)) {
				Iterator<EcatalogBean> iterator = oldCollectBeans.iterator();
				// 移除服务器上仍存在的文件，剩下的是服务器已不存在的
				while (iterator.hasNext()) {
					EcatalogBean bean = iterator.next();
					if (docNameList.contains(bean.getDocID())) {
						iterator.remove();
					}
				}
			}
			// 服务器上已不存在的收藏文件，清空其地址
			EcatalogDao ecatalogDao = new EcatalogDao(DbHelper.getInstance(getActivity()), 2);
			for (EcatalogBean bean : oldCollectBeans) {
				EcatalogBean ecatalogBean = ecatalogDao.findOneById(21, bean.getDocID());
				if(ecatalogBean != null) {
					ecatalogBean.setUrl("");
					ecatalogDao.updateCollectInfo(ecatalogBean, 21, bean.getDocID());
				}
			}
		}
	}

	// 向服务器查询本地下载和收藏的旧文件
	private void refreshDownloadAndCollectFile() {
		// Sends the server one docName entry per old download record (its valueSTR9) and per
		// collected file (its doc id). Example: 2 old downloads and 1 collected file give a list
		// of 3. With nothing to send, the sync is marked complete and the continuation runs at
		// once. An exception is only logged.
		EcatalogDao ecatalogDao = new EcatalogDao(DbHelper.getInstance(getActivity()), 2);
		try {
			List<CommonData> datas = commonDataDao.findOldFileByUpdataStatus(21);
			oldCollectBeans = ecatalogDao.findAllCollect();
			HttpsUtils httpsUtils = new HttpsUtils("marketingMaterialInfo/findFileList", this, getActivity(), TAG_SYNC_OLD_FILE_INFOS);
			httpsUtils.setShowDialog(false);
			Map<String, String> map = new HashMap<String, String>(15);
            JSONObject request = new JSONObject();
            request.put("typeID", "50");
            request.put("type", "7");
            JSONArray jsonArray = new JSONArray();
            if (!ListUtils.isEmpty(datas)) {
                for (int i = 0; i < datas.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("docName", datas.get(i).getValueSTR9());
                    jsonArray.put(jsonObject);
                }
            }
            if (!ListUtils.isEmpty(oldCollectBeans)) {
                for (int i = 0; i < oldCollectBeans.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("docName", oldCollectBeans.get(i).getDocID());
                    jsonArray.put(jsonObject);
                }
            }
            if (jsonArray.length() > 0) {
                // Fresh containers for each request, since the restore task writes into them.
                docNameList = new ArrayList<>(15);
                data = new HashMap<>(15);
                request.put("list", jsonArray);
                map.put("requestParamaters", request.toString());
                httpsUtils.post(map);
            } else {
                PreferencesUtils.putBoolean(getActivity().getApplicationContext(), DATACENTER_OLD_FILE_SYNC_COMPLETE, true);
                if(synsType == 0){
                    synsType = -1;
                    init();
                }
                if(synsType == 1){
                    synsType = -1;
                    doLoginCallBack(code);
                }
            }
        } catch (Exception e) {
            Log.e(e.toString());
        }
    }

    /**
     * For each download record matching the page's keyword, finds the bean with the same doc id
     * (valueSTR9) in the map and gives it the translated download status; records with no bean are
     * skipped.
     */
    public void changeDownloadStatus(Map<String, EcatalogBean> shoucangData, int keyType) {
        List<CommonData> downloadTasks = commonDataDao.getEcatalogByKey("-1", getKeyWords(keyType), 0, 21);
        for (CommonData node : downloadTasks) {
            String docId = node.getValueSTR9();
            EcatalogBean bean = shoucangData.get(docId);
            if (bean != null) {
                int state = getDownloadStatus(node);
                bean.setIsDownload(state);
            }
        }
    }

	/**
	 * Looks up download records by the part of each doc id before "_EBG_" (for example "abc_EBG_7"
	 * becomes "abc") together with the page keyword. A bean with no record gets status 0;
	 * otherwise the combined status from checkDownloadStatus.
	 */
	public void setDownloadStatus(Map<String, EcatalogBean> cloudDataMap, int keyType) {
		List<CommonData> downloadTasks = null;
		List<EcatalogBean> cloudDatas = new ArrayList<>(cloudDataMap.values());
		for(int i = 0; i < cloudDatas.size(); i++) {
			String docName = cloudDatas.get(i).getDocID().split("_EBG_")[0];
			android.util.Log.e("dc_status", "docName=" + docName);
			downloadTasks = commonDataDao.getDataByDocNameKey(docName, getKeyWords(keyType));
			if(ListUtils.isEmpty(downloadTasks)) {
				cloudDatas.get(i).setIsDownload(0);
			}else {
				cloudDatas.get(i).setIsDownload(checkDownloadStatus(downloadTasks));
			}
		}
	}
	
	/**
	 * Returns the translated status of the first record whose status is 1, 6, 2 or 4; if none has
	 * one of these it returns 5. Example: records translating to 5 then 4 give 4.
	 */
	private int checkDownloadStatus(List<CommonData> downloadTasks) {
		int status = 5;
		for(int i = 0; i < downloadTasks.size(); i++) {
			int localStatus = getDownloadStatus(downloadTasks.get(i));
			android.util.Log.e("dc_status", "localStatus=" + localStatus);
			if(localStatus == 1) {
				status = 1;
				break;
			}
			if(localStatus == 6) {
				status = 6;
				break;
			}
			if(localStatus == 2) {
				status = 2;
				break;
			}
			if(localStatus == 4) {
				status = 4;
				break;
			}
		}
		return status;
	}

	/**
	 * Maps the stored state (valueNum3) to a display status: 0 gives 2, 1 and 3 give 5, 2 gives 6,
	 * 4 gives 4, 5 gives 1, anything else 0.
	 */
	public int getDownloadStatus(CommonData node) {
		int status = 0;
		switch (node.getValueNum3()) {
		case 0:
			status = 2;
			break;

		case 1:
		case 3:
			status = 5;
			break;

		case 2:
			status = 6;
			break;

		case 4:
			status = 4;
			break;

		case 5:
			status = 1;
			break;
		default:
			break;
		}
		return status;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	/**
	 * Central page switch; each branch sets curPage, the header icons, the keyword box and the
	 * pager. PAGE_CATALOG goes back to the cloud results if they are up, otherwise to the catalog.
	 * PAGE_COLLECT first requires a login. PAGE_CLOUD loads on its first show and only restores
	 * icons afterwards. Exceptions are logged per branch.
	 */
	public void switchPage(int pageIndex) {
		switch (pageIndex) {
		case PAGE_CATALOG:
			try {
				if (isPageCloudShowed) {
					setCurPage(PAGE_CLOUD);
					switchPage(PAGE_CLOUD);
				} else {
					switchCataLogPage();
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			break;

		case PAGE_DOWNLOAD:
			try {
				curPage = PAGE_DOWNLOAD;
				setBackTitle();
				tvCurrentType.setVisibility(View.VISIBLE);
				llHeader.setVisibility(View.VISIBLE);
				dataCenterSearchRl.setVisibility(View.GONE);
				ivSearch.setVisibility(View.VISIBLE);
				ivScreening.setVisibility(View.GONE);
				ivShare.setVisibility(View.GONE);
				setTypeIndicatorShapeValues(PAGE_DOWNLOAD);
				cetSearch.setText(getKeyWords(PAGE_DOWNLOAD));
				cetSearch.setSelection(getKeyWords(PAGE_DOWNLOAD).length());
				pageManager.selectPage(PAGE_DOWNLOAD);
				selectTab(PAGE_DOWNLOAD);
				tvCurrentType.setVisibility(View.VISIBLE);
				tvCurrentType.setText(R.string.common_nomarl_choose5);
				ivSearchLeft.setVisibility(View.VISIBLE);
				llSearchLeft.setVisibility(View.GONE);
				showFilterLayout(false);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			break;

		case PAGE_COLLECT:
			try {
				// curPage is set before the login check, so while logged out it already says
				// collection although the pager has not moved; the login screen carries
				// TAG_SWITCH_COLLECT so doLoginCallBack can finish the switch.
				curPage = PAGE_COLLECT;
				// 未登录时先跳转登录
				if (SCTApplication.getLoginUser() == null) {
					((MainActivity) getActivity()).replaceFragment(new LoginActivity(this, TAG_SWITCH_COLLECT, true, true),
							"LoginActivity");
					return;
				}
				setBackTitle();
				tvCurrentType.setVisibility(View.VISIBLE);
				llHeader.setVisibility(View.VISIBLE);
				dataCenterSearchRl.setVisibility(View.GONE);
				ivSearch.setVisibility(View.VISIBLE);
				ivScreening.setVisibility(View.GONE);
				ivShare.setVisibility(View.GONE);
				setTypeIndicatorShapeValues(PAGE_COLLECT);
				cetSearch.setText(getKeyWords(PAGE_COLLECT));
				cetSearch.setSelection(getKeyWords(PAGE_COLLECT).length());
				pageManager.selectPage(PAGE_COLLECT);
				selectTab(PAGE_COLLECT);
				tvCurrentType.setVisibility(View.VISIBLE);
				tvCurrentType.setText(R.string.common_nomarl_choose5);
				ivSearchLeft.setVisibility(View.VISIBLE);
				llSearchLeft.setVisibility(View.GONE);
				showFilterLayout(false);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			break;

		case PAGE_CLOUD:
			try {
				mCloudCountTv.setVisibility(View.VISIBLE);
				curPage = PAGE_CLOUD;
				setBackTitle();
				tvCurrentType.setVisibility(View.VISIBLE);
				llHeader.setVisibility(View.VISIBLE);
				dataCenterSearchRl.setVisibility(View.GONE);
				ivSearch.setVisibility(View.GONE);
				setTypeIndicatorShapeValues(PAGE_CATALOG);
				pageCloud();
				if (curSelectedType != null) {
					showFilterLayout(!"-1".equals(curSelectedType.getTypeId()));
				}
				// First show after a reset: run either the pending all-types text search or a load
				// of curSelectedType, then fetch filters for the type now current unless the
				// drawer is in use. The early return skips the icon restore below.
				if (!isPageCloudShowed) {
					isPageCloudShowed = true;
					if (catalogSearchTogo) {
						ivShare.setVisibility(View.GONE);
						String searchName = dataCenterSearchCet.getText().toString().trim();
						CatalogItemDataCenter allItem = new CatalogItemDataCenter("-1", "", "", "", null, null,
								false, false, "N", "");
						setCurType(allItem);
						pages.get(PAGE_CLOUD).getData(allItem, searchName, keyTag_Cloud, 1, true);
						catalogSearchTogo = false;
					} else {
						ivShare.setVisibility(View.VISIBLE);
						isShareShowed = true;
						pages.get(PAGE_CLOUD).getData(curSelectedType, "", keyTag_Cloud, 1, true);
					}
					if (!isScreening) {
						getFiltersById(getCurType().getTypeId(), false);
					}
					return;
				}
				if (isShareShowed) {
					ivShare.setVisibility(View.VISIBLE);
				} else {
					ivShare.setVisibility(View.GONE);
				}
				// On later shows the screening icon appears only for a real type with filters
				// already loaded.
				ivScreening.setVisibility("-1".equalsIgnoreCase(curSelectedType.getTypeId())
						|| ListUtils.isEmpty(screeningBeans) ? View.GONE : View.VISIBLE);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns to the catalog: clears choices and header text, resets the cloud flags so the next
	 * cloud visit reloads, hides the page-specific icons and selects the catalog page. If the
	 * catalog changed since the last build it reruns initData; otherwise it only hides the catalog
	 * loading view.
	 */
	private void switchCataLogPage() {
		choiceList.clear();
		choosedList.clear();
		dataCenterSearchCet.setText("");
		mCloudCountTv.setVisibility(View.GONE);
		isPageCloudShowed = false;
		catalogSearchTogo = false;
		curPage = PAGE_CATALOG;
		setBackTitle();
		llHeader.setVisibility(View.VISIBLE);
		dataCenterSearchRl.setVisibility(View.VISIBLE);
		ivSearch.setVisibility(View.GONE);
		ivScreening.setVisibility(View.GONE);
		ivShare.setVisibility(View.GONE);
		setUploadIconVisibilityAndEnable(false, false);
		setSyncIconVisibilityAndEnable(false, false);
		setEditIconVisibilityAndEnable(false, false);
		setTypeIndicatorShapeValues(PAGE_CATALOG);
		pageCatalog();
		tvCurrentType.setText("");
		tvCurrentType.setVisibility(View.GONE);
		if (curSelectedType != null) {
			showFilterLayout(!"-1".equals(curSelectedType.getTypeId()));
		}
		dataCenterSearchRl.setVisibility(View.VISIBLE);
		ll_header_right_data_center.setVisibility(View.VISIBLE);
		if (isCatalogChanged()) {
			setCatalogChanged(false);
			initData();
		} else {
			((DataCenterCatalogNewPage) pages.get(PAGE_CATALOG)).hideMyLoadingView();
		}
	}

	/**
	 * Shows the cloud page with its keyword and the cursor at the end, and marks the catalog tab.
	 * The title is blank during a header text search and otherwise shows the current type name.
	 */
	private void pageCloud() {
		cetSearch.setText(getKeyWords(PAGE_CLOUD));
		cetSearch.setSelection(getKeyWords(PAGE_CLOUD).length());
		pageManager.selectPage(PAGE_CLOUD);
		selectTab(PAGE_CATALOG);
		tvCurrentType.setVisibility(View.VISIBLE);
		if (catalogSearchTogo) {
			tvCurrentType.setText("");
		} else {
			tvCurrentType.setText(curSelectedType == null ? "" : curSelectedType.getTypeName());
		}
		ivSearchLeft.setVisibility(View.VISIBLE);
		llSearchLeft.setVisibility(View.GONE);
	}

	/**
	 * Same title handling as pageCloud, without touching the keyword box.
	 */
	private void pageCatalog() {
		pageManager.selectPage(PAGE_CATALOG);
		selectTab(PAGE_CATALOG);
		tvCurrentType.setVisibility(View.VISIBLE);
		if (catalogSearchTogo) {
			tvCurrentType.setText("");
		} else {
			tvCurrentType.setText(curSelectedType == null ? "" : curSelectedType.getTypeName());
		}
		ivSearchLeft.setVisibility(View.VISIBLE);
		llSearchLeft.setVisibility(View.GONE);
	}

	/**
	 * The tag label always updates, but the tag is stored only when the cloud page is current; the
	 * popup closes in all cases.
	 */
	@Override
	public void onTagSeleted(SearchTagDataCenter item, boolean closeMenu) {
		String tagName = item.getTypeName();
		String tagId = item.getTypeId();
		tvSearchLeft.setText(tagName);
		switch (pageManager.getCurrentPos()) {
		case PAGE_CLOUD:
			keyTag_Cloud = tagId;
			keyTag_Cloud_Name = tagName;
			break;
		default:
			break;
		}
		popupWindow.dismiss();
	}
	
	/**
	 * Recursively clears checked, extended and lv4-checked on the node and all of its descendants.
	 */
	public void closeSelf(CatalogItemDataCenter node) {
		node.setIsChecked(false);
		node.setIsExtended(false);
		node.setLv4Checked(false);
        int size = 0;
        if (!ListUtils.isEmpty(node.getChildren())) {
            size = node.getChildren().size();
        }
        for (int i = 0; i < size; ++i) {
            CatalogItemDataCenter child = node.getChildren().get(i);
            closeSelf(child);
        }
    }

    /**
     * Applies closeSelf to every top-level node, so the whole tree ends up unselected; an empty
     * catalog does nothing.
     */
    public void cancelAllSelection() {
        int size;
        if (ListUtils.isEmpty(catalog)) {
            size = 0;
        } else {
            size = catalog.size();
        }
        for (int i = 0; i < size; ++i) {
            CatalogItemDataCenter node = catalog.get(i);
            closeSelf(node);
        }
    }

    /**
     * Cloud results show a generic back label; every other page shows the menu label.
     */
    public void setBackTitle() {
        if (PAGE_CLOUD == curPage) {
            tv_back_data_center.setText(R.string.common_back_text);
        } else {
            tv_back_data_center.setText(R.string.menu_common_nomarl);
        }
    }

    public void setInitData(boolean initData) {
        this.isInitData = initData;
    }

	/**
	 * 提供文件传送接口
	 * 
	 * @param entity
	 */
	public void sendFile(EcatalogBean entity) {

		// Sending needs a url and "Y" in isDownloadable; otherwise a toast says the file is
		// outdated. The send window is created once and then reused with the new entity, and the
		// gray background stays up until onDissmiss.
		if (!StringUtils.isEmpty(entity.getUrl()) && "Y".equals(entity.getIsDownloadable())) {
			if (sendFileWindow == null) {
				sendFileWindow = new SendFileWindow(getActivity(), entity);
				sendFileWindow.initData();
				sendFileWindow.setDissmissListener(this);
				sendFileWindow.setTitle(getResources().getString(R.string.ecatalog_send));
			} else {
				sendFileWindow.setSendEntity(entity);
			}
			sendFileWindow.showSendPop(content);
			grayBackground.setVisibility(View.VISIBLE);
		} else {
			ToastUtils.show(getActivity(), R.string.data_center_file_outdated, true);
		}
	}
	
	/**
	 * @Description: 跳转评论
	 * @param bean
	 */
	public void toCommentFragment(EcatalogBean bean) {
		// The comment screen receives the doc id, the bean and its type.
		DataCenterCommentFragment fragment = new DataCenterCommentFragment();
		fragment.setTag("PreviewFragment");
		Bundle bundle = new Bundle();
		bundle.putString("docId", bean.getDocID());
		bundle.putSerializable("bean", bean);
		bundle.putInt("type", bean.getType());
		fragment.setArguments(bundle);
		((MainActivity) getActivity()).replaceFragment(fragment, "DataCenterCommentFragment");
	}

	/**
	 * Records the open as user operation 5 and a browse record, then replaces this fragment with
	 * the preview, which gets this fragment as its parent.
	 */
	public void openPreview(String docId, String previewUrl, EcatalogBean bean, int type) {
		// 用户操作日志上报
		new UserOperation(getActivity()).userOperate(bean, false,
				5, bean.getDocID(), bean.getFileID(), null, bean.getCategoryPath());
		UplodaBrowserAction.getInstance(getActivity()).postUserBrowserRecode(bean, 13, 2);
		DataCenterPreviewFragment fragment = new DataCenterPreviewFragment(this);
		fragment.setTag("PreviewFragment");
		Bundle bundle = new Bundle();
		bundle.putString("docId", docId);
		bundle.putString("previewUrl", previewUrl);
		bundle.putSerializable("bean", bean);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		((MainActivity) getActivity()).replaceFragment(fragment, "PreviewFragment");
	}

	/**
	 * Narrows the drawer by language. The checked language children supply the allowed ids. Every
	 * group except the last is rebuilt from the full set, keeping the user's current check state
	 * for children already shown. With a language checked, only allowed ids and "all" stay. The
	 * last current group is appended unchanged, empty groups are dropped, and checked groups are
	 * expanded while the others collapse.
	 */
	private void onScreeningItemChange() {
		List<ScreeningBean> showList = new ArrayList<ScreeningBean>(15);
		boolean isLangCheck = false;
		List<String> hasLangtoFilterTypes = new ArrayList<String>(15);
		for (int i = 0; i < screeningBeans.size(); i++) {
			if (1 == screeningBeans.get(i).getParentID()) {
				List<ScreeningBean> childList = screeningBeans.get(i).getChild();
				for (int j = 0; j < childList.size(); j++) {
					ScreeningBean childBean = childList.get(j);
					if (childBean.getChecked()) {
						isLangCheck = true;
						hasLangtoFilterTypes.addAll(childBean.getHasFilterTypes());
					}
				}
			}
		}

		// The last entries of screeningAllBeans and screeningBeans are skipped here and handled
		// after the loop, since parseFilters puts the language group last.
		for (int i = 0; i < screeningAllBeans.size() - 1; i++) {
			List<ScreeningBean> filterScreeningList = new ArrayList<ScreeningBean>(15);
			Map<String, ScreeningBean> filterChildMpa = new HashMap<String, ScreeningBean>(15);
			List<String> filterChildId = new ArrayList<String>(15);
			ScreeningBean screeningBean = new ScreeningBean();
			boolean isSame = false;
			int sameNum = 0;
			for (int j = 0; j < screeningBeans.size() - 1; j++) {
				if (screeningBeans.get(j).getTypeId().equalsIgnoreCase(screeningAllBeans.get(i).getTypeId())) {
					isSame = true;
					sameNum = j;
				}
			}
			List<ScreeningBean> childList = ListUtils.deepCopy(screeningAllBeans.get(i).getChild());
			for (int j = 0; j < childList.size(); j++) {
				ScreeningBean childBean = childList.get(j);
				ScreeningBean childSB;
				if (isSame) {
					childSB = screeningBeans.get(sameNum).getChildMpa().get(childBean.getTypeId());
					if (childSB == null) {
						childSB = childBean;
					}
				} else {
					childSB = childBean;
				}
				if (isLangCheck) {
					if (hasLangtoFilterTypes.contains(childBean.getTypeId()) || "-1".equalsIgnoreCase(childBean.getTypeId())) {
						filterScreeningList.add(childSB);
						filterChildMpa.put(childBean.getTypeId(), childSB);
						filterChildId.add(childBean.getTypeId());
					}
				} else {
					filterScreeningList.add(childSB);
					filterChildMpa.put(childBean.getTypeId(), childSB);
					filterChildId.add(childBean.getTypeId());
				}
			}
			ScreeningBean parentSB;
			if (isSame) {
				parentSB = screeningBeans.get(sameNum);
			} else {
				parentSB = screeningAllBeans.get(i);
			}

			setAllChecked(filterScreeningList);
			screeningBean.setChild(filterScreeningList);
			screeningBean.setChildMpa(filterChildMpa);
			screeningBean.setChildId(filterChildId);
			screeningBean.setChecked(parentSB.getChecked());
			screeningBean.setTypeName(parentSB.getTypeName());
			screeningBean.setTypeId(parentSB.getTypeId());
			screeningBean.setParentID(parentSB.getParentID());
			showList.add(screeningBean);
		}

		showList.add(screeningBeans.get(screeningBeans.size() - 1));

		screeningBeans.clear();
		screeningBeans.addAll(showList);
		List<ScreeningBean> edlList = new ArrayList<ScreeningBean>(15);
		for (int i = 0; i < screeningBeans.size(); i++) {
			if (ListUtils.isEmpty(screeningBeans.get(i).getChild())) {
				edlList.add(screeningBeans.get(i));
			}
		}

		screeningBeans.removeAll(edlList);
		screeningExpandListAdapter.setScreeningBeans(screeningBeans);
		for (int i = 0; i < screeningBeans.size(); i++) {
			if (screeningBeans.get(i).getChecked()) {
				screeningLv.expandGroup(i);
			} else {
				screeningLv.collapseGroup(i);
			}
		}
    }

	/**
	 * If only the "all" child is left, the list is emptied so the group is dropped later.
	 * Otherwise "all" (index 0) is checked exactly when every other child is checked. Example:
	 * children all, A checked, B unchecked leave "all" unchecked.
	 */
	private void setAllChecked(List<ScreeningBean> beans) {
		if (!ListUtils.isEmpty(beans)) {
			if (beans.size() == 1 && "-1".equalsIgnoreCase(beans.get(0).getTypeId())) {
				beans.clear();
				return;
			}
			boolean isAllSelected = true;
			int size = beans.size();
			for (int i = 1; i < size; i++) {
				if (!beans.get(i).getChecked()) {
					isAllSelected = false;
					break;
				}
			}
			if (isAllSelected) {
				beans.get(0).setChecked(true);
			} else {
				beans.get(0).setChecked(false);
			}
		}
	}

	/**
	 * Any item change rebuilds the whole drawer; parentID is not used.
	 */
	@Override
    public void onScreeningItemChange(int parentID) {
        onScreeningItemChange();
    }

	/**
	 * Called when the send or share popup closes: hides the gray layer and restores full window
	 * alpha after doShare dimmed it to 0.7.
	 */
	@Override
	public void onDissmiss() {
		grayBackground.setVisibility(View.GONE);
		setBgAlpha(1.0f);
	}

	@Subscribe
	public void onEventMainThread(FileSynchronousEvent event) {
		// A file sync event refreshes the download page's sync state if that page exists.
		if (pageDownload != null) {
			pageDownload.refleshSynchronous();
		}
	}

	/**
	 * 准备分享
	 */
	private void preShare(String url) {
		// Builds the share entry from the current type's name and id with the given url. The
		// directory share popup is created once and reused with the new entry and url afterwards.
		DataInfo dataInfo = new DataInfo();
		dataInfo.setDocTitle(getCurType().getTypeName());
		dataInfo.setDocPath(url);
		dataInfo.setDocType(getCurType().getTypeId());
		Log.e("preShare " + dataInfo.toString());
		if (null == directorySharePop) {
			directorySharePop = new SharePopupWindow(getActivity(), dataInfo);
			directorySharePop.setDirectoryShareUrl(url);
			directorySharePop.initData();
			directorySharePop.setDissmissListener(this);
			Log.d(TAG);
		} else {
			directorySharePop.setShareEntity(dataInfo);
			directorySharePop.setDirectoryShareUrl(url);
		}
	}

	/*
	 * 分享
	 */
	public void doShare(String url, String type, String docName, String bitmapUrl) {
		// Shares one document as a -2 typed entry with an image url, reusing the popup after the
		// first call, and dims the window to 0.7 alpha while it shows.
		DataInfo entity = new DataInfo();
		entity.setDocPath(url);
		entity.setDocName(docName);
		entity.setDocTitle(type);
		entity.setType(-2);
		entity.setImageUrl(bitmapUrl);
		if (mySharePop == null) {
			mySharePop = new SharePopupWindow(getActivity(), entity);
			mySharePop.initData();
			mySharePop.setDissmissListener(this);
		} else {
			mySharePop.setShareEntity(entity);
		}
		mySharePop.showSharePop(content);
		setBgAlpha(0.7f);
		grayBackground.setVisibility(View.VISIBLE);
	}

	private void setBgAlpha(float a) {
		// Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND, which
		// onDissmiss undoes by restoring 1.0.
		WindowManager.LayoutParams lp = ((MainActivity) getActivity()).getWindow().getAttributes();
		lp.alpha = a;
        ((MainActivity) getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		((MainActivity) getActivity()).getWindow().setAttributes(lp);
	}

	public boolean isShowedLoginTip() {
		return isShowedLoginTip;
	}

	public void setShowedLoginTip(boolean isShowedLoginTip) {
		this.isShowedLoginTip = isShowedLoginTip;
	}

	/**
	 * Share arguments filled by getShareData; nType, docName, keyWord and type drive
	 * shareToDataCenterFragment.
	 */
	private String nType;
    private String filter = "";
    private String docName = "";
    private String keyWord = "";
    private String type = "";

	/**
	 * Each share argument is passed through Utils.returnTargetStr; a non-empty nType also sets
	 * isShareShowed so the share icon shows on the cloud page.
	 */
	private void getShareData(Bundle bundle) {
		if (bundle != null) {
            nType = Utils.returnTargetStr(bundle.getString("nType"));
            filter = Utils.returnTargetStr(bundle.getString("filter"));
            docName = Utils.returnTargetStr(bundle.getString("docName"));
            keyWord = Utils.returnTargetStr(bundle.getString("keyWord"));
            type = Utils.returnTargetStr(bundle.getString("type"));
            Log.e("nType = " + nType + " docName=" + docName + " type=" + type);
            if (!TextUtils.isEmpty(nType)) {
                isShareShowed = true;
        	}
		}

	}
}
