/*
 * Hosts a four-page data center screen: a root catalog page, a downloads page, a collections page
 * and a catalog result page, switched through PageManager by position and sharing one header, a
 * slide-in search bar and a right-hand screening drawer in the host activity. Tab clicks, keyword
 * searches, filter confirms and launch arguments lead into selectTab, which sets currentMode and
 * rebinds the header; the per-tab keywords, selectedTypes/pendingTypes and the three screening
 * lists are the state these paths share. Network replies arrive in onSuccess2/onError2 by request
 * code: 1003 fills the screening drawer, 1004 feeds the file sync that setPageIndex starts and
 * onFinished completes.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.StringCallback2;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FinishCallback;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.ScreeningChildGridAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.ScreeningExpandableAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ScreeningBean;
import com.huawei.hwebgappstore.control.core.datacenter.beans.SearchTypeBean;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.datacenter.cache.ScreeningParser;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.BasePage;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.EcatalogDownloadHandler;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.ListIsEmptyException;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.PageManager;
import com.huawei.hwebgappstore.control.core.datacenter.task.CatalogLoadTask;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.fragment.SendFilePopup;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.productsolution.DataSearchFragment;
import com.huawei.hwebgappstore.model.EcatalogDownloadEvent;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataCenterFragment extends BaseSwipeBackFragment implements View.OnClickListener, LoginCallback2, ResponseCallback, StringCallback2, FinishCallback, DataCenterCatalogController,
		ScreeningChildGridAdapter.OnSelectionListener, BasePopupWindow.OnPopupDismiss, CatalogDataListener, ClearEditText.SearchTextWatcher {

	/**
	 * Public download folder paths built from the application cache directory when the class is
	 * loaded.
	 */
	public static final String E_CATALOG_DIR = SCTApplication.cacheDirPath + "/EBG/download/eCatalog";
	public static final String DATA_CENTER_DIR = SCTApplication.cacheDirPath + "/EBG/download/dataCenter";
	private View rootView;
	private ViewGroup parentView;
	private ImageView cloudIcon;
	private TextView cloudCount;
	private TextView cloudText;
	private ImageView downloadIcon;
	private TextView downloadCount;
	private TextView downloadText;
	private ImageView folderIcon;
	private TextView folderCount;
	private TextView folderText;

	/**
	 * pageManager shows one entry of pages by position; initData fills pages in a fixed order (0
	 * root catalog, 1 downloads, 2 collections, 3 catalog results) that every pages.get(index) and
	 * getCurrentPos() check in this class depends on.
	 */
	private PageManager pageManager;
	private List<BasePage> pages = new ArrayList<BasePage>(15);
	private LinearLayout searchLayout;
	private View searchGray;
	private BtnClickLayout backLayout;
	private BtnClickLayout searchBackLayout;
	private ClearEditText searchEdit;
	private ImageView editIcon;
	private ImageView updateIcon;
	private ImageView uploadIcon;
	private TextView editCancelBtn;
	private ImageView searchIcon;
	private ImageView screeningIcon;
	private ImageView shareIcon;
	private InputMethodManager inputManager;
	/**
	 * Character limit that onTextChanged enforces on the search field.
	 */
	private int maxLength = 2000;
	private LinearLayout headerIcons;
	private LinearLayout rightIcons;
	private LinearLayout leftIcons;
	private TextView backText;
	private TextView typeText;
	private TextView screeningResetBtn;
	private TextView screeningOkBtn;
	private LinearLayout cloudLayout;
	private LinearLayout downloadLayout;
	private LinearLayout folderLayout;
	private CatalogItemDataCenter catalogItem;
	private DataCenterCollectPage collectPage;
	private DownloadPage downloadPage;
	private CommonDataDao commonDataDao;
	private SendFilePopup sendPopup;
	private ExpandableListView screeningList;

	/**
	 * screeningGroups holds the parsed filter tree, screeningDisplay the working copy the drawer
	 * edits, and screeningCopy the state at the last confirm; closing the drawer rebuilds
	 * screeningDisplay from screeningCopy, so unconfirmed ticks are dropped. The lists are kept
	 * apart through ListUtils.deepCopy.
	 */
	private List<ScreeningBean> screeningDisplay = new ArrayList<ScreeningBean>(15);
	private List<ScreeningBean> screeningCopy = new ArrayList<ScreeningBean>(15);
	private List<ScreeningBean> screeningGroups = new ArrayList<ScreeningBean>(15);

	private ScreeningExpandableAdapter screeningAdapter;

	private DrawerLayout drawerLayout;
	/**
	 * Search keywords kept per tab; getCatalogName returns the one for a page position and
	 * closeSearchBar writes it back into the field. cloudKeyword is read only when searchPending
	 * is set, as the keyword for the catalog result page.
	 */
	private String cloudKeyword = "";
	private String downloadKeyword = "";
	private String folderKeyword = "";
	private String catalogKeyword = "";
	private String catalogPath = "";
	private String catalogName = "";
	/**
	 * Set only when the fragment opens with a file or share argument; while it is non-empty, back
	 * on the catalog result page closes the screen instead of returning to the root page.
	 */
	private String fileName;
	/**
	 * Download listeners notified by handleDownloadEvent; onDestroy empties this list and sets it
	 * to null.
	 */
	private List<FileCallback> stateListeners = new ArrayList<FileCallback>(15);

	// 是否进入编辑模式
	private boolean isEditMode = false;
	// 是否有搜索的内容
	private boolean hasSearchText;
	// 当前是那个tab,默认为云目录
	private int currentMode = 0;
	// 搜索栏显示或者隐藏
	private boolean searchVisible;
	// 是否有待执行的关键字搜索
	private boolean searchPending = false;
	// 筛选抽屉是否打开
	private boolean screeningPending;
	// 筛选请求是否由用户点击触发
	private boolean screeningRequested;
	// 云目录页是否已加载
	private boolean tabLoaded = false;
	private boolean shareVisible = false;
	private View commonBackground;
	private SharePopup fileSharePopup;
	private SharePopup catalogSharePopup;
	private boolean isLongClick = false;
	// 是否可以提示超出字符限制
	private boolean canShowLimitToast = true;

	private EcatalogDao ecatalogDao;

	/**
	 * Callbacks for the screening drawer. Closing it by any route resets every group to checked
	 * and every child to unchecked in screeningGroups, then restores screeningDisplay from the
	 * last confirmed snapshot.
	 */
	private DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
		@Override
		public void onDrawerOpened(View drawerView) {
			// A clickable drawer consumes taps so they do not reach the content underneath.
			drawerView.setClickable(true);
		};

		@Override
		public void onDrawerClosed(View drawerView) {
			// Cleared so onBackPressed returns to page navigation instead of trying to close the
			// drawer again.
			screeningPending = false;
			for (int i = 0; i < screeningGroups.size(); i++) {
				screeningGroups.get(i).setChecked(true);
				for (int j = 0; j < screeningGroups.get(i).getChild().size(); j++) {
					ScreeningBean bean = screeningGroups.get(i).getChild().get(j);
					if (bean != null) {
						bean.setChecked(false);
					}
				}
			}
			// confirmScreening refreshes screeningCopy before it closes the drawer, so a confirmed
			// selection survives this restore while a cancelled one is rolled back.
			screeningDisplay = ListUtils.deepCopy((screeningCopy));
			screeningAdapter.setData(screeningDisplay);
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Pauses only the visible page; any exception, such as pageManager not being set yet, is
		// logged rather than thrown from the lifecycle call.
		try {
			pages.get(pageManager.getCurrentPos()).onPause();
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	@Override
	public View getRootView() {
		return getDownloadIcon();
	}

	public ImageView getDownloadIcon() {
		return downloadIcon;
	}

	@Override
	public ViewGroup getContainer() {
		return parentView;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	// 编辑模式的开启关闭
	@Override
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	@Override
	public void initView() {
		parentView = (ViewGroup) rootView.findViewById(R.id.data_center_parent_view);
		backLayout = (BtnClickLayout) rootView.findViewById(R.id.ll_back);
		backText = (TextView) rootView.findViewById(R.id.tv_back_data_center);
		// The host must be MainActivityHome; the casts here and elsewhere throw ClassCastException
		// otherwise. The back label starts with the activity's menu title.
		int titleId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
		backText.setText(titleId);
		typeText = (TextView) rootView.findViewById(R.id.tv_type_data_center);
		cloudLayout = (LinearLayout) rootView.findViewById(R.id.data_center_cloud_ll);
		cloudIcon = (ImageView) rootView.findViewById(R.id.data_center_cloud_iv);
		cloudCount = (TextView) rootView.findViewById(R.id.data_center_cloud_count_tv);
		cloudCount.setVisibility(View.GONE);
		cloudText = (TextView) rootView.findViewById(R.id.data_center_cloud_tv);

		downloadLayout = (LinearLayout) rootView.findViewById(R.id.data_center_download_ll);
		downloadIcon = (ImageView) rootView.findViewById(R.id.data_center_download_iv);
		downloadCount = (TextView) rootView.findViewById(R.id.data_center_download_count_tv);
		downloadText = (TextView) rootView.findViewById(R.id.data_center_download_tv);

		folderLayout = (LinearLayout) rootView.findViewById(R.id.data_center_folder_ll);
		folderIcon = (ImageView) rootView.findViewById(R.id.data_center_folder_iv);
		folderCount = (TextView) rootView.findViewById(R.id.data_center_folder_count_tv);
		folderText = (TextView) rootView.findViewById(R.id.data_center_folder_tv);
		headerIcons = (LinearLayout) rootView.findViewById(R.id.ll_header_icons);
		leftIcons = (LinearLayout) rootView.findViewById(R.id.ll_header_left_icons);
		updateIcon = (ImageView) rootView.findViewById(R.id.iv_update);
		uploadIcon = (ImageView) rootView.findViewById(R.id.iv_upload);
		editIcon = (ImageView) rootView.findViewById(R.id.iv_edit);
		rightIcons = (LinearLayout) rootView.findViewById(R.id.ll_header_right_icons);
		searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
		screeningIcon = (ImageView) rootView.findViewById(R.id.iv_screening);
		shareIcon = (ImageView) rootView.findViewById(R.id.iv_share);
		editCancelBtn = (TextView) rootView.findViewById(R.id.tv_edit_cancel);
		pageManager = (PageManager) rootView.findViewById(R.id.pv_data_center);
		drawerLayout = ((MainActivityHome) getFragmentActivity()).getDrawerLayout();
		// The screening panel is inflated against the activity's drawer and handed over with
		// setMenu; onDestroy removes it with removeMenu and locks the drawer closed.
		View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.data_center_fragment_screening, drawerLayout, false);
		menuView.setFitsSystemWindows(true);
		menuView.setBackgroundColor(Color.WHITE);
		menuView.setClickable(true);
		((MainActivityHome) getFragmentActivity()).setMenu(menuView);
		commonBackground = rootView.findViewById(R.id.commond_background);
		// Both helpers read views through rootView and menuView, so they must run after the
		// lookups above.
		initSearchViews();
		initScreeningView(menuView);
	}

	private void initScreeningView(View menuView) {
		screeningList = (ExpandableListView) menuView.findViewById(R.id.data_center_screening_lv);
		screeningList.setGroupIndicator(null);
		screeningResetBtn = (TextView) menuView.findViewById(R.id.data_center_screening_reset_btn);
		screeningOkBtn = (TextView) menuView.findViewById(R.id.data_center_screening_ok_btn);
		screeningAdapter = new ScreeningExpandableAdapter(getActivity(), screeningDisplay);
		screeningAdapter.setChildListener(this);
		screeningList.setAdapter(screeningAdapter);
		// Expands every group the adapter reports at creation; groups loaded later are expanded
		// again in showScreeningResult and resetScreening.
		int groupCount = screeningList.getCount();
		for (int i = 0; i < groupCount; i++) {
			screeningList.expandGroup(i);
		}
	}

	private void initSearchViews() {
		searchLayout = (LinearLayout) rootView.findViewById(R.id.rl_search_data_center);
		searchBackLayout = (BtnClickLayout) rootView.findViewById(R.id.ll_search_back);
		searchGray = rootView.findViewById(R.id.search_gray);
		searchEdit = (ClearEditText) rootView.findViewById(R.id.cet_search_e_catalog_fragment);
		searchEdit.setSpeechDrawableVisible(false);
		searchEdit.setHint(R.string.input_search_title);
		// Starts with the catalog result keyword, which stays empty until a search is saved on
		// that page.
		searchEdit.setText(getCatalogName(3));
	}

	@Override
	public void initData() {
		// Header buttons start disabled; the same three setters enable them again later.
		searchIcon.setVisibility(View.VISIBLE);
		setPanelState(false, false);
		setDownloadState(false, false);
		setButtonsEnabled(false, false);
		inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getActivity()));
		ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(getActivity()), 2);
		// A non-empty fileName argument marks an entry from a collection, and both catalog pages
		// receive this flag.
		boolean isFromCollection = getArguments() != null && !TextUtils.isEmpty(getArguments().getString("fileName"));
		DataCenterCatalogPage cloudTab = new DataCenterCatalogPage(getActivity(), isFromCollection);
		cloudTab.setController(this);
		DataCenterCloudPage dataCenterCloudPage = new DataCenterCloudPage(getActivity(), isFromCollection);
		dataCenterCloudPage.setPresenter(this);
		// The download and collection pages must exist before the badge counts are read, since
		// refreshDownloadCount and refreshFolderCount query them and pageManager.
		downloadPage = new DownloadPage(getActivity());
		downloadPage.setFragment(this);
		refreshDownloadCount();
		collectPage = new DataCenterCollectPage(getActivity());
		collectPage.setPageHost(this);
		refreshFolderCount();
		// Cleared first because resetToRoot can run initData again when leaving edit mode, which
		// would otherwise append a second set of pages.
		pages.clear();
		pages.add(cloudTab);
		pages.add(downloadPage);
		pages.add(collectPage);
		pages.add(dataCenterCloudPage);
		try {
			pageManager.setPages(pages);
		} catch (ListIsEmptyException e) {
			Log.e("devuser", e.toString());
		}
		StatisticsManager.getInstance(getActivity()).postRecord(1, "", 13, 0, "", "", "", "", 1, 0);
		// Starts the file sync with syncState 0, which on completion only returns syncState to -1
		// without changing tabs.
		setPageIndex(0);
		openFileFromArgs();
		openTypeFromArgs();
	}

	private void openFileFromArgs() {
		// Runs only for a non-empty fileName argument. With a connection it searches the catalog
		// result page for that name through the searchPending path of showCatalogTab; offline it
		// only shows a toast.
		if (getArguments() == null || TextUtils.isEmpty(getArguments().getString("fileName"))) {
			return;
		}
		try {
			fileName = getArguments().getString("fileName");
			if (!NetworkUtils2.isNetworkConnected(getActivity())) {
				ToastUtil.showText(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad));
			} else {
				cloudKeyword = fileName;
				searchPending = true;
				setCurrentMode(3);
				selectTab(3);
			}
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	private void openTypeFromArgs() {
		if (getArguments() == null || TextUtils.isEmpty(getArguments().getString("nType"))) {
			return;
		}
		// readArguments fills nodeType, docName, keyWord and typeKey, turning missing values into
		// empty strings; the item built from them becomes catalogItem before any tab is shown.
		readArguments(getArguments());
		fileName = docName;
		try {
			CatalogItemDataCenter item = new CatalogItemDataCenter(typeKey, fileName, "", "", null, null, false, false, nodeType, "");
			item.setFromShare(true);
			// catalogItem is set even offline. searchPending is not set here, so showCatalogTab
			// binds this item rather than running a keyword search.
			showCatalogItem(item);
			if (!NetworkUtils2.isNetworkConnected(getActivity())) {
				ToastUtil.showText(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad));
			} else {
				cloudKeyword = keyWord;
				setCurrentMode(3);
				selectTab(3);
			}
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	@Override
	public void refreshDownloadCount() {
		// The badge is red only while the downloads page (position 1) is shown; refreshFolderCount
		// applies the same rule to position 2.
		String countItems = downloadPage.getDownloadCount();
		setDownloadCount(countItems);
		downloadCount.setBackground(getResources().getDrawable((1 == pageManager.getCurrentPos()) ? R.drawable.message_count_point_red : R.drawable.message_count_point_gray));
	}

	@Override
	public void refreshFolderCount() {
		String totalCount = collectPage.countCollects();
		setFolderCount(totalCount);
		folderCount.setBackground(getResources().getDrawable((2 == pageManager.getCurrentPos()) ? R.drawable.message_count_point_red : R.drawable.message_count_point_gray));
	}

	@Override
	public void initListener() {
		cloudLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		folderLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		editIcon.setOnClickListener(this);
		editCancelBtn.setOnClickListener(this);
		updateIcon.setOnClickListener(this);
		uploadIcon.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		screeningIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		screeningResetBtn.setOnClickListener(this);
		screeningOkBtn.setOnClickListener(this);
		((MainActivityHome) getFragmentActivity()).getDrawerLayout().addDrawerListener(drawerListener);
		// Enter saves the keyword and closes the bar; returning false lets the field still handle
		// the key itself.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					saveSearchText();
					closeSearchBar(true);
				}
				return false;
			}
		});
		searchEdit.setTextListener(this);
		searchBackLayout.setOnClickListener(this);
		searchGray.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView must be set here before initView and initSearchViews look up views in it.
		rootView = inflater.inflate(R.layout.data_center_fragment_layout, null);
		return initContentView(rootView);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the bar without animation, resumes the visible page and refreshes both badges; the
		// null checks skip a refresh whose fields are not set yet.
		closeSearchBar(false);
		pages.get(pageManager.getCurrentPos()).onResume();
		if (this.downloadCount != null && this.downloadPage != null) {
			refreshDownloadCount();
		}
		if (this.collectPage != null && this.folderCount != null) {
			refreshFolderCount();
		}
		// Registers for download type 21, the only type ecatalogDownloadCallBack passes on to
		// listeners; onDestroy unregisters.
		DownloadManager.getInstance(getActivity()).registerListener(this, 21);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses both share popups and closes the screening drawer on every pause, then reports
		// stayTime to StatisticsManager.
		if (fileSharePopup != null) {
			fileSharePopup.dismissPopup();
		}
		if (catalogSharePopup != null) {
			catalogSharePopup.dismissPopup();
		}
		closeScreeningDrawer();
		StatisticsManager.getInstance(getActivity().getApplicationContext()).recordActionWithDetail("", "", 8000, 2, stayTime, 0);
	}

	/**
	 * Code from the last loginCallback, -1 until then; handed to resetAfterError when the sync
	 * started by that login finishes.
	 */
	private int loginCode = -1;
	/** 筛选选中的类型 */
	private List<SearchTypeBean> selectedTypes = new ArrayList<SearchTypeBean>(15);
	/**
	 * selectedTypes is the filter getCatalogItems hands to pages; pendingTypes is a saved copy
	 * that showSearchBar copies back into selectedTypes and that saveSearchText and
	 * confirmScreening refresh. Both are cleared when a new filter request starts and when the
	 * root page is shown.
	 */
	private List<SearchTypeBean> pendingTypes = new ArrayList<SearchTypeBean>(15);

	@Override
	public void onSuccess2(JSONObject response, int code) {
		switch (code) {
		case 1003:
			loadScreeningData(response);
			showScreeningResult();
			break;
		case 1004:
			// CatalogLoadTask receives this fragment as listener together with the syncDocNames
			// and syncDocMap that syncFiles created; onFinished later reads syncDocNames to decide
			// which collected files keep their URL.
			new CatalogLoadTask(getActivity(), this, response, syncDocNames, syncDocMap, "-1000", null, catalogItem.getDirectoryTypeIds()).execute();
			break;
		}
	}

	@Override
	public void onError2(Throwable ex, int code) {
		switch (code) {
		case 1003:
			// A failed filter request leaves no filter data; the toast appears only for a
			// user-opened drawer, not for the silent prefetch.
			screeningGroups.clear();
			screeningDisplay.clear();
			if (screeningRequested) {
				ToastUtil.showRes(getActivity(), R.string.download_failture_get_resource, true);
			}
			break;
		case 1004:
			// Settles syncState like onFinished does: 0 just returns to idle, 1 also calls
			// resetAfterError. Here the code passed is 1004, so only the keyword and filter
			// clearing runs, not the collections-page branch.
			if (syncState == 0) {
				syncState = -1;
			}
			if (syncState == 1) {
				syncState = -1;
				resetAfterError(code);
			}
			break;
		}
	}

	private void closeScreeningDrawer() {
		// The screening menu is the right-hand drawer.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
		// The icon keeps its active image whenever a filter is selected, also after the drawer
		// closes.
		screeningIcon.setImageResource(selectedTypes.size() > 0 ? R.drawable.screening : R.drawable.screening_black);
	}

	private void openScreeningDrawer() {
		if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	private void updateTabs(int index) {
		// Only indexes 0 to 2 match a tab; 0 highlights the cloud tab, which is used for both the
		// root page and the catalog result page.
		cloudIcon.setImageResource(index == 0 ? R.drawable.cloud_blue : R.drawable.cloud_gray_pn_new);
		cloudText.setTextColor(getResources().getColor(index == 0 ? R.color.data_center_read_or_send_color : R.color.private_law_text_black));
		cloudCount.setBackground(getResources().getDrawable(index == 0 ? R.drawable.message_count_point_red : R.drawable.message_count_point_gray));
		downloadIcon.setImageResource(1 == index ? R.drawable.download_blue : R.drawable.download_gray_pn_new);
		downloadText.setTextColor(getResources().getColor(1 == index ? R.color.data_center_read_or_send_color : R.color.private_law_text_black));
		downloadCount.setBackground(getResources().getDrawable(1 == index ? R.drawable.message_count_point_red : R.drawable.message_count_point_gray));
		folderIcon.setImageResource(2 == index ? R.drawable.folder_blue : R.drawable.folder_gray_pn_new);
		folderText.setTextColor(getResources().getColor(2 == index ? R.color.data_center_read_or_send_color : R.color.private_law_text_black));
		folderCount.setBackground(getResources().getDrawable(2 == index ? R.drawable.message_count_point_red : R.drawable.message_count_point_gray));
	}

	@Override
	public void setCloudCount(String totalCount) {
		cloudCount.setText(totalCount);
	}

	@Override
	public void setDownloadCount(String totalCount) {
		downloadCount.setText(totalCount);
	}

	@Override
	public void setFolderCount(String totalCount) {
		folderCount.setText(totalCount);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.data_center_cloud_ll:
			selectTab(0);
			break;
		case R.id.data_center_download_ll:
			selectTab(1);
			break;
		case R.id.data_center_folder_ll:
			selectTab(2);
			break;
		case R.id.iv_search:// 搜索
			// On the root page search opens a separate DataSearchFragment; on the other pages it
			// slides in the inline search bar.
			if (currentMode == 0) {
				DataSearchFragment dataSearchFragment = new DataSearchFragment(1);
				((MainActivityHome) getFragmentActivity()).showFragment(dataSearchFragment, "DataSearchFragment");
			} else {
				showSearchBar();
			}
			break;
		case R.id.ll_search_back:
		case R.id.search_gray:
			closeSearchBar(true);
			break;
		case R.id.iv_edit:// 编辑
			// Edit mode is started on the visible page through setUserVisible, then the header
			// swaps its icons for the cancel button.
			pages.get(pageManager.getCurrentPos()).setUserVisible(true);
			setRefreshing(true);
			break;
		case R.id.tv_edit_cancel:
			pages.get(pageManager.getCurrentPos()).setUserVisible(false);
			setRefreshing(false);
			break;
		case R.id.iv_update:
			if (pages.get(pageManager.getCurrentPos()) instanceof DownloadPage) {
				((DownloadPage) pages.get(pageManager.getCurrentPos())).requestUpdate();
			}
			break;
		case R.id.iv_upload:
			if (pages.get(pageManager.getCurrentPos()) instanceof DataCenterCollectPage) {
				((DataCenterCollectPage) pages.get(pageManager.getCurrentPos())).showUploadTip();
			}
			break;
		case R.id.ll_back:// 返回或者关闭
			// With no file argument the catalog result page goes back to the root page; otherwise,
			// or on any other page, the whole screen closes. onBackPressed follows the same rule.
			if (currentMode == 3 && TextUtils.isEmpty(fileName)) {
				resetToRoot();
			} else {
				getSupportActivity().closePage();
			}
			break;
		case R.id.iv_screening:
			if (!NetworkUtils2.isNetworkConnected(getActivity())) {
				ToastUtil.showRes(getActivity(), R.string.setting_network_bad, true);
				return;
			}
			// Marks the request as user-driven so showScreeningResult opens the drawer; filter
			// data from the silent prefetch is reused if present, otherwise fetched with a loading
			// indicator.
			screeningRequested = true;
			if (ListUtils.isEmpty(screeningDisplay)) {
				requestFilterInfos(getCatalogItem().getTypeId(), true);
			} else {
				showScreeningResult();
			}
			break;
		case R.id.iv_share:// 分享
			String url = (SCTApplication.getLanguageIndex() == 0) ? "http://share.example/unistar/mmc/res/mmc/doc/shareList/html/shareList_zh.html" : "http://share.example/unistar/mmc/res/mmc/doc/shareList/html/shareList_en.html";
			// The share link is built by the catalog result page at position 3 from the current
			// catalogItem and the trimmed search text; the cast relies on that page order.
			String fileUrl = ((DataCenterCloudPage) pages.get(3)).buildRequestUrl(url, getCatalogItem(), searchEdit.getText().toString().trim());
			catalogSharePopup = ScreeningParser.createPopup(getActivity(), fileUrl, getCatalogItem(), this);
			catalogSharePopup.showPopup(rootView);
			commonBackground.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_back_e_catalog_list:
			closeScreeningDrawer();
			break;
		case R.id.data_center_screening_reset_btn:
			resetScreening();
			break;
		case R.id.data_center_screening_ok_btn:
			confirmScreening();
			break;
		}
	}

	private void resetScreening() {
		// Resets every group to checked and every child to unchecked, then rebuilds
		// screeningDisplay from the reset groups and expands them again.
		int size = screeningGroups.size();
		for (int i = 0; i < size; i++) {
			screeningGroups.get(i).setChecked(true);
			for (int j = 0; j < screeningGroups.get(i).getChild().size(); j++) {
				ScreeningBean bean = screeningGroups.get(i).getChild().get(j);
				if (bean != null) {
					bean.setChecked(false);
				}
			}
		}
		screeningDisplay.clear();
		screeningDisplay.addAll(ListUtils.deepCopy(screeningGroups));
		screeningAdapter.setData(screeningGroups);
		int count = screeningDisplay.size();
		for (int i = 0; i < count; i++) {
			screeningList.expandGroup(i);
		}
		screeningIcon.setImageResource(selectedTypes.size() > 0 ? R.drawable.screening : R.drawable.screening_black);
	}

	private void confirmScreening() {
		// Snapshots the drawer state so the close restore keeps it, then turns each checked child
		// into a SearchTypeBean and builds a report string. The local list replaces selectedTypes
		// through setSelectedTypes and is copied into pendingTypes; tabLoaded is cleared so
		// selectTab(3) rebinds the result page with the new filter.
		StringBuilder message = new StringBuilder();
		screeningCopy = ListUtils.deepCopy(screeningDisplay);
		List<SearchTypeBean> selectedTypes = new ArrayList<SearchTypeBean>(15);
		for (int i = 0, size = screeningDisplay.size(); i < size; i++) {
			List<ScreeningBean> adus = screeningDisplay.get(i).getChild();
			for (int j = 0, count = adus.size(); j < count; j++) {
				if (adus.get(j).getChecked()) {
					SearchTypeBean bean = new SearchTypeBean();
					bean.setParentID(adus.get(j).getParentID());
					bean.setTypeId(adus.get(j).getTypeId());
					selectedTypes.add(bean);
					// Children with type id -1 are selected but not reported. Each reported child
					// adds lastGroupId|middle|childId, where middle is lang when the parent id is
					// 1 and the group's type id otherwise: child C in group G, with last group L,
					// gives L|G|C,.
					if (!"-1".equals(bean.getTypeId())) {
						message.append(screeningDisplay.get(screeningDisplay.size() - 1).getTypeId());
						message.append("|");
						if (1 == bean.getParentID()) {
							message.append("lang");
						} else {
							message.append(screeningDisplay.get(i).getTypeId());
						}					
						message.append("|");
						message.append(bean.getTypeId());
						message.append(",");
					}
				}
			}
		}
		BrowseRecordReporter.getInstance(getActivity()).recordSource("-2", 13, 1, message.toString());
		this.setSelectedTypes(selectedTypes);
		pendingTypes.clear();
		pendingTypes.addAll(selectedTypes);
		tabLoaded = false;
		selectTab(3);
		finishScreening();
	}

	private void showScreeningResult() {
		// Returns quietly for the silent prefetch; after a user request with no data it only shows
		// a toast.
		if (ListUtils.isEmpty(screeningDisplay) && screeningRequested) {
			ToastUtil.showRes(getActivity(), R.string.download_failture_get_resource, true);
			return;
		}
		if (screeningRequested) {
			// screeningPending records that the drawer is open, which onBackPressed and
			// showCatalogTab check.
			screeningPending = true;
			screeningAdapter.setData(screeningDisplay);

			int size = screeningAdapter.getGroupCount();
			for (int i = 0; i < size; i++) {
				screeningList.expandGroup(i);
			}

			openScreeningDrawer();
		}
	}

	// 关闭筛选抽屉
	private void finishScreening() {
		screeningPending = false;
		closeScreeningDrawer();
	}

	// 搜索栏的显示
	private void showSearchBar() {
		searchVisible = true;
		searchLayout.setVisibility(View.VISIBLE);
		// The bar slides in from one screen width to the right over 200 ms; closeSearchBar runs
		// the reverse.
		float startX = DensityUtil2.getScreenSize(getActivity())[0];
		ObjectAnimator.ofFloat(searchLayout, "translationX", startX, 0).setDuration(200).start();
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		searchEdit.findFocus();
		// Puts the cursor at the length of the keyword stored for the visible page.
		searchEdit.setSelection(getCatalogName(pageManager.getCurrentPos()).length());
		if (inputManager != null) {
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Restores the filter saved in pendingTypes, so a search starts from the last kept filter.
		selectedTypes.clear();
		selectedTypes.addAll(pendingTypes);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		shareVisible = false;
		// Unregisters from downloads, stores dc_need_synchronization as true, empties and nulls
		// stateListeners, and releases the drawer menu and popups.
		DownloadManager.getInstance(getActivity()).unregisterListener(this);
		PreferenceUtil.putBoolean(getActivity(), "dc_need_synchronization", true);
		stateListeners.clear();
		stateListeners = null;
		if (drawerLayout != null) {
			// Locking the drawer closed keeps the removed screening menu from being swiped open
			// afterwards.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		((MainActivityHome) getFragmentActivity()).removeMenu();
		if (sendPopup != null) {
			sendPopup.release();
		}
		if (fileSharePopup != null) {
			fileSharePopup.release();
		}
	}

	@Override
	public boolean onBackPressed() {
		try {
			// An open drawer is closed first; otherwise the back button's rule applies, using
			// pop() instead of closePage(). True is returned in every case, so the press is always
			// reported as handled.
			if (screeningPending) {
				finishScreening();
			} else {
				if (currentMode == 3 && TextUtils.isEmpty(fileName)) {
					resetToRoot();
				} else {
					pop();
				}
			}
		} catch (Exception e) {
			LogUtil2.logInfo(e.getMessage());
		}
		return true;
	}

	/**
	 * 设定当前页面显示目录
	 * 
	 * @param catalogItemDataCenter
	 */
	@Override
	public void showCatalogItem(CatalogItemDataCenter catalogItemDataCenter) {
		this.catalogItem = catalogItemDataCenter;
	}

	public CatalogItemDataCenter getCatalogItem() {
		return catalogItem;
	}

	@Override
	public String getCatalogName(int tabType) {
		// Position 0 yields an empty keyword, as do positions outside 1 to 3, so the root page's
		// field starts blank.
		String keyword = "";
		switch (tabType) {
		case 0:
			break;
		case 1:
			keyword = downloadKeyword;
			break;
		case 2:
			keyword = folderKeyword;
			break;
		case 3:
			keyword = catalogKeyword;
			break;
		default:
			break;
		}
		return keyword;
	}

	@Override
	public String getCatalogPath(int tabType) {
		// Only the catalog result page has a path; every other position gets an empty string.
		if (tabType == 3) {
			return catalogPath;
		}
		return "";
	}

	@Override
	public void loginCallback(int code, Object loginResult) {
		// After a login on the catalog result page it is rebound: with a pending search under an
		// all-types item and cloudKeyword, otherwise under the current catalogItem.
		if (3 == pageManager.getCurrentPos()) {
			if (searchPending) {
				// 重新请求云目录数据
				String keyword = cloudKeyword;
				CatalogItemDataCenter params = new CatalogItemDataCenter("-1", getString(R.string.filter_all), "", "", null, null, false, false, "N", "");
				pages.get(3).bindData(params, keyword, catalogPath, 1, true);
				searchPending = false;
			} else {
				pages.get(3).bindData(catalogItem, "", catalogPath, 1, true);
			}
		}
		// The code is kept for resetAfterError, which runs once the sync started below with
		// syncState 1 finishes; the preference written afterwards holds a single space, keyed by
		// interface language.
		loginCode = code;
		setPageIndex(1);
		PreferenceUtil.putString(getActivity(), (SCTApplication.getLanguageIndex() == 0) ? "data_center_catalog_last_update_time_cn" : "data_center_catalog_last_update_time_en", " ");
	}

	private void resetAfterError(int code) {
		// Clears every keyword except cloudKeyword and both filter lists, and empties the field.
		// Code 301, the one showFolderTab gives the privacy popup, also switches to the
		// collections page with its header.
		catalogKeyword = "";
		if (pendingTypes != null) {
			pendingTypes.clear();
		}
		if (selectedTypes != null) {
			selectedTypes.clear();
		}
		downloadKeyword = "";
		folderKeyword = "";
		searchEdit.setText("");
		if (301 == code) {
			setupFolderSearch();
			showTab(2);
			updateTitle();
			typeText.setVisibility(View.VISIBLE);
			headerIcons.setVisibility(View.VISIBLE);
			searchIcon.setVisibility(View.VISIBLE);
			screeningIcon.setVisibility(View.GONE);
			shareIcon.setVisibility(View.GONE);
			updateTabs(2);
		}
	}

	private void setupFolderSearch() {
		// Same header and page setup as the logged-in branch of showFolderTab, used when the
		// collections page is reached through resetAfterError.
		searchEdit.setHint(R.string.input_search_content_title);
		searchEdit.setText(getCatalogName(2));
		searchEdit.setSelection(getCatalogName(2).length());
		pageManager.showPage(2);
		closeSearchBar(true);
		typeText.setVisibility(View.VISIBLE);
		typeText.setText(R.string.common_nomarl_choose5);
	}

	@Override
	public void setPanelState(boolean editMode, boolean uploadEnabled) {
		// The upload button's enabled state and its image both follow uploadEnabled.
		uploadIcon.setEnabled(uploadEnabled);
		uploadIcon.setImageResource(uploadEnabled ? R.drawable.ecatalog_update_btn : R.drawable.ecatalog_update_btn_disable);
	}

	@Override
	public void setDownloadState(boolean visible, boolean enabled) {
		updateIcon.setEnabled(enabled);
		updateIcon.setImageResource(enabled ? R.drawable.ecatalog_download_refresh : R.drawable.ecatalog_download_refresh_disable);
	}

	@Override
	public void setButtonsEnabled(boolean visible, boolean enabled) {
		// visible decides whether the edit button shows at all; enabled picks its state and image.
		editIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		editIcon.setEnabled(enabled);
		editIcon.setImageResource(enabled ? R.drawable.ecatalog_edit_icon : R.drawable.nav_edit_img_disable);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// Edit mode hides the left icons and makes the right ones INVISIBLE, which keeps their
		// space, and shows the cancel button; the other branch reverses this.
		if (refreshing) {
			headerIcons.setVisibility(View.VISIBLE);
			leftIcons.setVisibility(View.GONE);
			rightIcons.setVisibility(View.INVISIBLE);
			editCancelBtn.setVisibility(View.VISIBLE);
		} else {
			headerIcons.setVisibility(View.VISIBLE);
			leftIcons.setVisibility(View.VISIBLE);
			rightIcons.setVisibility(View.VISIBLE);
			editCancelBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void disableHeaderIcons() {
		setPanelState(false, false);
		setDownloadState(false, false);
		setButtonsEnabled(false, false);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		// Only results carrying isLoginCallBack=true act: the downloads or catalog result page,
		// whichever is visible, gets a login callback, and the root catalog page enables
		// recommendations.
		if (data != null) {
			boolean isLoginCallback = data.getBoolean("isLoginCallBack", false);
			if (isLoginCallback) {
				if (1 == pageManager.getCurrentPos()) {
					((DownloadPage) pages.get(pageManager.getCurrentPos())).loginCallback(0, "ON_RESTART");
				} else if (3 == pageManager.getCurrentPos()) {
					((DataCenterCloudPage) pages.get(pageManager.getCurrentPos())).loginCallback(0, "ON_RESTART");
				}
				((DataCenterCatalogPage) pages.get(0)).setRecommendEnabled(isLoginCallback);
			}
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public void reloadData() {
		pages.get(pageManager.getCurrentPos()).reload();
	}

	@Override
	public int getSelectedIndex() {
		// Returns 0 until initView has set pageManager.
		if (pageManager != null) {
			return pageManager.getCurrentPos();
		}
		return 0;
	}

	public void loadScreeningData(JSONObject response) {
		// All three lists are refilled from one parse; the working and snapshot lists are deep
		// copies of the groups.
		screeningGroups.clear();
		screeningDisplay.clear();
		screeningCopy.clear();
		screeningGroups.addAll(ScreeningParser.parseScreenings(getActivity(), response));
		screeningDisplay.addAll((ListUtils.deepCopy(screeningGroups)));
		screeningCopy.addAll((ListUtils.deepCopy(screeningGroups)));
		// The filter icon shows only in mode 3, when the first group has more than one child and
		// the catalog type id is not -1.
		if (!ListUtils.isEmpty(screeningDisplay) && 1 < screeningDisplay.get(0).getChild().size() && 3 == currentMode) {
			screeningIcon.setVisibility(!"-1".equalsIgnoreCase(catalogItem.getTypeId()) ? View.VISIBLE : View.GONE);
			screeningIcon.setImageResource(selectedTypes.size() > 0 ? R.drawable.screening : R.drawable.screening_black);
		} else {
			screeningIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 筛选拿数据接口
	 * 
	 * @param typeId
	 */
	protected void requestFilterInfos(String typeId, boolean isProgressVisible) {
		// Hides the icon until loadScreeningData decides again and clears both filter lists for
		// the new type. isProgressVisible doubles as the user-request flag: true shows loading and
		// opens the drawer on success, false is a silent prefetch.
		screeningIcon.setVisibility(View.GONE);
		this.screeningRequested = isProgressVisible;
		this.selectedTypes.clear();
		this.pendingTypes.clear();
		try {
			// The reply arrives in onSuccess2 or onError2 under code 1003; the account is empty
			// when no user is logged in.
			NetworkRequest request = new NetworkRequest("marketingMaterialInfo/findFilterInfosByTypeID2", this, getActivity(), 1003);
			request.setLoadingEnabled(isProgressVisible);
			Map<String, String> params = new HashMap<String, String>(15);
			JSONObject requestJson = new JSONObject();
			requestJson.put("language", SCTApplication.getLanguageIndex() + "");
			requestJson.put("account", SCTApplication.getLoginUser() == null ? "" : SCTApplication.getLoginUser().getValueSTR2());
			requestJson.put("typeId", typeId);
			requestJson.put("typeLevel", "-1");
			requestJson.put("newVersion", AppVersionUtil.getVersionName(getActivity()));

			params.put("requestParas", requestJson.toString());
			request.sendRequest(params);
		} catch (Exception e) {
			Log.e("devuser", e.toString());
		}
	}

	@Override
	public void setProgressVisible(boolean visible) {
		requestFilterInfos(getCatalogItem().getTypeId(), visible);
	}

	@Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
	public void ecatalogDownloadCallBack(EcatalogDownloadEvent event) {
		Log.e("DataCenterFragment", "EventBus_ecatalogDownloadCallBack");
		// Events of other download types are dropped from the sticky store; a type 4 event still
		// starts the next pending download.
		if (21 != event.getDownloadType()) {
			EventBus.getDefault().removeStickyEvent(event);
			if (4 == event.getType()) {
				DownloadManager.getInstance(getActivity()).startNextPending();
			}
			return;
		}
		handleDownloadEvent(getActivity(), stateListeners, event);
	}

	public void handleDownloadEvent(Context context, List<FileCallback> listeners, EcatalogDownloadEvent event) {
		int type = event.getType();
		float count = event.getCount();
		int current = event.getCurrent();
		String address = event.getUrl();
		// Removed before dispatch so EventBus does not deliver this sticky event again to later
		// subscribers.
		EventBus.getDefault().removeStickyEvent(event);
		// Types 1 to 4 go to every registered listener: 1 as progress with count and current, 2
		// and 3 both as an error, 4 as a message followed by starting the next pending download.
		// Types 6 and 7 only show toasts; others are ignored.
		switch (type) {
		case 1:
			if (listeners != null) {
				for (FileCallback listener : listeners) {
					listener.onFileReady(count, current, address);
				}
			}
			break;
		case 2:
			if (listeners != null) {
				for (FileCallback listener : listeners) {
					listener.onFileError(address);
				}
			}
			break;
		case 3:
			if (listeners != null) {
				for (FileCallback listener : listeners) {
					listener.onFileError(address);
				}
			}
			break;
		case 4:
			if (listeners != null) {
				for (FileCallback listener : listeners) {
					listener.onFileMessage(address);
				}
			}
			DownloadManager.getInstance(context).startNextPending();
			break;
		case 6:
			ToastUtil.showResDefault(context, R.string.zip_error);
			break;
		case 7:
			ToastUtil.showResDefault(context, R.string.zip_error_size);
			break;
		default:
			break;
		}
	}

	@Override
	public void registerStateListener(FileCallback listener) {
		// Duplicate registrations are ignored, so each listener is called once per event.
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	@Override
	public void unregisterStateListener(FileCallback listener) {
		if (ListUtils.isEmpty(stateListeners))
			return;
		stateListeners.remove(listener);
	}

	/**
	 * 保存搜索的内容
	 */
	private void saveSearchText() {
		// 隐藏软键盘
		((MainActivityHome) getFragmentActivity()).hideKeyboard();
		// A non-empty keyword sets hasSearchText, which makes closeSearchBar restore saved
		// keywords instead of clearing the field.
		String text = searchEdit.getText().toString().trim();
		if (!text.isEmpty()) {
			hasSearchText = true;
		}
		// On the root page the keyword starts a catalog search; on other pages it is stored, the
		// page refreshes and the current filter is saved into pendingTypes.
		int currentPos = pageManager.getCurrentPos();
		switch (currentPos) {
		case 0:
			cloudKeyword = text;
			searchCatalog(text);
			break;
		case 1:
			downloadKeyword = text;
			break;
		case 2:
			folderKeyword = text;
			break;
		case 3:
			catalogKeyword = text;
			break;
		default:
			break;
		}
		if (currentPos != 0) {
			pages.get(pageManager.getCurrentPos()).refreshView();
			pendingTypes.clear();
			pendingTypes.addAll(selectedTypes);
		}
	}

	private void searchCatalog(String catalogKeyword) {
		try {
			if (!NetworkUtils2.isNetworkConnected(getActivity())) {
				ToastUtil.showText(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad));
			} else {
				// An empty keyword only gets a hint toast. Otherwise catalogItem is cleared and
				// searchPending set, so showCatalogTab binds an all-types item with cloudKeyword;
				// updateCatalogTitle copes with the null catalogItem meanwhile.
				if (TextUtils.isEmpty(catalogKeyword)) {
					ToastUtil.showText(getActivity(), getActivity().getResources().getString(R.string.input_search_title));
				} else {
					searchPending = true;
					catalogItem = null;
					setCurrentMode(3);
					selectTab(3);
					BrowseRecordReporter.getInstance(getActivity()).recordSearch(13, catalogKeyword);
				}
			}
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	/**
	 * 把搜索栏隐藏
	 * 
	 * @param withAnimation
	 */
	private void closeSearchBar(boolean withAnimation) {
		searchVisible = false;
		searchEdit.setFocusable(false);
		// Without a saved search the field is emptied; with one it gets the stored keyword for the
		// page, and the root page's text is left as typed.
		if (hasSearchText) {
			switch (pageManager.getCurrentPos()) {
			case 0:
				break;
			case 1:
				searchEdit.setText(downloadKeyword);
				break;
			case 2:
				searchEdit.setText(folderKeyword);
				break;
			case 3:
				searchEdit.setText(catalogKeyword);
				break;
			default:
				break;
			}
		} else {
			searchEdit.setText("");
		}
		// The animated path leaves the bar VISIBLE but moved one screen width to the right; the
		// other path hides it with GONE.
		if (withAnimation) {
			float targetX = DensityUtil2.getScreenSize(getActivity())[0];
			ObjectAnimator.ofFloat(searchLayout, "translationX", 0, targetX).setDuration(200).start();
		} else {
			searchLayout.setVisibility(View.GONE);
		}

		if (inputManager != null) {
			inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
		// Refreshes the search icon for the text now in the field.
		showTab(pageManager.getCurrentPos());
	}

	@Override
	public void saveDownloadRecord(String typeId, String docName, String typeName, String nfsPath) {
		// typeId is stored as the document path and nfsPath as the image URL; every record built
		// here gets type -2.
		DataInfo dataInfo = new DataInfo();
		dataInfo.setDocPath(typeId);
		dataInfo.setDocName(docName);
		dataInfo.setDocTitle(typeName);
		dataInfo.setType(-2);
		dataInfo.setImageUrl(nfsPath);
		// The popup is created once and rebound on later calls; its dismiss listener is this
		// fragment, whose onPopupDismiss undoes the dimming and the background shown below.
		if (fileSharePopup == null) {
			fileSharePopup = new SharePopup(getActivity(), dataInfo);
			fileSharePopup.setup();
			fileSharePopup.setDissmissListener(this);
		} else {
			fileSharePopup.bind(getActivity(), dataInfo);
		}
		fileSharePopup.showPopup(rootView);
		setWindowAlpha(0.7f);
		commonBackground.setVisibility(View.VISIBLE);
	}

	public void setWindowAlpha(float bgAlpha) {
		// Does nothing unless the activity is a MainActivityHome with a window; an alpha below 1
		// with FLAG_DIM_BEHIND dims the screen, and 1f restores it.
		if (getActivity() != null && getActivity() instanceof MainActivityHome && ((MainActivityHome) getActivity()).getWindow() != null) {
			WindowManager.LayoutParams lp = ((MainActivityHome) getActivity()).getWindow().getAttributes();
			lp.alpha = bgAlpha;
			((MainActivityHome) getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			((MainActivityHome) getActivity()).getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onPopupDismiss() {
		commonBackground.setVisibility(View.GONE);
		setWindowAlpha(1f);
	}

	// 点击每条预览统计下载上下文信息
	@Override
	public void updateDownloadState(String eCatalogId, String docSize, EcatalogBean bean, int listPos) {
		// Records the preview, then opens DataCenterPreviewFragment; the docSize argument is
		// passed under previewUrl and listPos under type.
		new EcatalogDownloadHandler(getActivity()).recordOperation(bean, false, 5, bean.getDocID(), bean.getFileID(), null, bean.getCategoryPath());
		BrowseRecordReporter.getInstance(getActivity()).recordCatalog(bean, 13, 2);
		DataCenterPreviewFragment eCatalogPreviewFragment = new DataCenterPreviewFragment(this);
		Bundle bundleEcatalog = new Bundle();
		bundleEcatalog.putString("docId", eCatalogId);
		bundleEcatalog.putString("previewUrl", docSize);
		bundleEcatalog.putSerializable("bean", bean);
		bundleEcatalog.putInt("type", listPos);
		eCatalogPreviewFragment.setArguments(bundleEcatalog);
		((MainActivityHome) getFragmentActivity()).showFragment(eCatalogPreviewFragment, "PreviewFragment");
	}

	@Override
	public void selectTab(int index) {
		// Tab 0 goes to the loaded catalog result page when tabLoaded is true, otherwise back to
		// the root page. Every case logs exceptions instead of throwing them.
		switch (index) {
		case 0:
			try {
				if (tabLoaded) {
					setCurrentMode(3);
					selectTab(3);
				} else {
					resetToRoot();
				}
			} catch (Exception e) {
				LogUtil2.logError(e.getMessage());
			}
			break;
		case 1:
			try {
				showDownloadTab();
			} catch (Exception e) {
				LogUtil2.logError(e.getMessage());
			}
			break;
		case 2:
			try {
				showFolderTab();
			} catch (Exception e) {
				LogUtil2.logError(e.getMessage());
			}
			break;
		case 3:
			try {
				showCatalogTab();
			} catch (Exception e) {
				LogUtil2.logError(e.getMessage());
			}
			break;
		}
	}

	@Override
	public void refreshFromNetwork() {
		// Goes to the catalog result page; tabLoaded is left as it is, so the page is rebound only
		// if it was not loaded yet.
		setCurrentMode(3);
		selectTab(3);
	}

	/**
	 * 资料下载tab
	 */
	private void showDownloadTab() {
		try {
			// Header, hint and field text are set before closeSearchBar, which then restores or
			// clears the field according to hasSearchText.
			currentMode = 1;
			updateTitle();
			typeText.setVisibility(View.VISIBLE);
			headerIcons.setVisibility(View.VISIBLE);
			searchIcon.setVisibility(View.VISIBLE);
			screeningIcon.setVisibility(View.GONE);
			shareIcon.setVisibility(View.GONE);
			updateTabs(1);
			searchEdit.setHint(R.string.input_search_content_title);
			searchEdit.setText(getCatalogName(1));
			searchEdit.setSelection(getCatalogName(1).length());
			pageManager.showPage(1);
			closeSearchBar(true);
			typeText.setVisibility(View.VISIBLE);
			typeText.setText(R.string.common_nomarl_choose5);
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	/**
	 * 收藏的tab
	 */
	private void showFolderTab() {
		// currentMode becomes 2 before the login check, so it stays 2 while the privacy popup
		// shows. Without a user the tab is not shown, and the popup gets code 301, which
		// resetAfterError checks.
		currentMode = 2;
		try {
			if (SCTApplication.getLoginUser() == null) {
				PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), this, 301);
			} else {
				updateTitle();
				typeText.setVisibility(View.VISIBLE);
				headerIcons.setVisibility(View.VISIBLE);
				searchIcon.setVisibility(View.VISIBLE);
				screeningIcon.setVisibility(View.GONE);
				shareIcon.setVisibility(View.GONE);
				updateTabs(2);
				searchEdit.setHint(R.string.input_search_content_title);
				searchEdit.setText(getCatalogName(2));
				searchEdit.setSelection(getCatalogName(2).length());
				pageManager.showPage(2);
				closeSearchBar(true);
				typeText.setVisibility(View.VISIBLE);
				typeText.setText(R.string.common_nomarl_choose5);
			}
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	/**
	 * 云目录tab
	 */
	private void showCatalogTab() {
		try {
			// The cloud badge appears only on the catalog result page; resetToRoot hides it again.
			cloudCount.setVisibility(View.VISIBLE);
			currentMode = 3;
			updateTitle();
			typeText.setVisibility(View.VISIBLE);
			typeText.setText("");
			headerIcons.setVisibility(View.VISIBLE);
			searchIcon.setVisibility(View.GONE);
			updateTabs(0);
			updateCatalogTitle();
			// The page is bound only on the first visit after tabLoaded was cleared; later visits
			// reuse it and only restore the share and filter icons.
			if (!tabLoaded) {
				tabLoaded = true;
				// A pending keyword search binds an item with type id -1, which keeps the filter
				// icon hidden, and shows no share icon; otherwise the current catalogItem is bound
				// and sharing is turned on.
				if (searchPending) {
					shareIcon.setVisibility(View.GONE);
					String keyword = cloudKeyword;
					CatalogItemDataCenter params = new CatalogItemDataCenter("-1", "", "", "", null, null, false, false, "N", "");
					showCatalogItem(params);
					pages.get(3).bindData(params, keyword, catalogPath, 1, true);
					searchPending = false;
				} else {
					shareIcon.setVisibility(View.VISIBLE);
					shareVisible = true;
					pages.get(3).bindData(catalogItem, "", catalogPath, 1, true);
				}
				// While the drawer is open the filter list is kept; otherwise filters for the new
				// type are fetched silently.
				if (!screeningPending) {
					requestFilterInfos(getCatalogItem().getTypeId(), false);
				}
			} else {
				if (shareVisible) {
					shareIcon.setVisibility(View.VISIBLE);
				} else {
					shareIcon.setVisibility(View.GONE);
				}
				screeningIcon.setVisibility(("-1".equalsIgnoreCase(catalogItem.getTypeId()) || ListUtils.isEmpty(screeningDisplay)) ? View.GONE : View.VISIBLE);
				screeningIcon.setImageResource(selectedTypes.size() > 0 ? R.drawable.screening : R.drawable.screening_black);
			}
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	private void resetToRoot() {
		// Dropping the filters and tabLoaded makes the next cloud tab click show this root page
		// again, and a pending search is cancelled.
		selectedTypes.clear();
		pendingTypes.clear();
		cloudCount.setVisibility(View.GONE);
		tabLoaded = false;
		searchPending = false;
		currentMode = 0;
		updateTitle();
		headerIcons.setVisibility(View.VISIBLE);
		searchIcon.setVisibility(View.VISIBLE);
		screeningIcon.setVisibility(View.GONE);
		shareIcon.setVisibility(View.GONE);
		setPanelState(false, false);
		setDownloadState(false, false);
		setButtonsEnabled(false, false);
		updateTabs(0);
		resetSearchToCloud();
		closeSearchBar(true);
		// Leaving edit mode rebuilds the pages through initData, which also starts another file
		// sync.
		if (isEditMode()) {
			setEditMode(false);
			initData();
		}
	}

	/**
	 * 切换云目录tab时，标题栏的更新
	 */
	private void updateCatalogTitle() {
		// closeSearchBar(false) hides the bar at once; the type label shows the catalog name, or
		// stays empty when catalogItem is null after a keyword search.
		searchEdit.setText(getCatalogName(3));
		searchEdit.setSelection(getCatalogName(3).length());
		closeSearchBar(false);
		pageManager.showPage(3);
		typeText.setVisibility(View.VISIBLE);
		typeText.setText(catalogItem == null ? "" : catalogItem.getTypeName());
	}

	private void resetSearchToCloud() {
		pageManager.showPage(0);
		searchEdit.setHint(R.string.input_search_title);
		searchEdit.setText(getCatalogName(0));
		searchEdit.setSelection(getCatalogName(0).length());
		showTab(0);
		typeText.setText(R.string.common_nomarl_choose5);
	}

	/**
	 * 限制搜索框只能输入2000个字符
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text over 2000 characters is cut at the index ScreeningParser.findCharIndex returns.
		// canShowLimitToast blocks this branch for the nested callback that setText fires, and
		// afterTextChanged reopens it, so each over-limit edit shows one toast.
		if (s.toString().length() > maxLength && canShowLimitToast) {
			canShowLimitToast = false;
			s = s.subSequence(0, ScreeningParser.findCharIndex(s.toString(), maxLength));
			searchEdit.setText(s);
			searchEdit.setSelection(s.length());
			Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.comment_input_word_limit_toast), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void setSelectedTypes(List<SearchTypeBean> selectedTypes) {
		// Replaces the list object itself, so later clear() calls on selectedTypes act on the new
		// list, not the old one.
		this.selectedTypes = selectedTypes;
	}

	@Override
	public void onClearClick() {

	}

	@Override
	public void onString(String text) {

	}

	@Override
	public CatalogDataListener getListener() {
		return this;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		canShowLimitToast = true;
	}

	@Override
	public List<SearchTypeBean> getCatalogItems() {
		// The list is returned as is, so a change made through it by a page is seen here too.
		return selectedTypes;
	}

	@Override
	public void showTab(int index) {
		// Every page uses the same rule: the plain search icon while the field is blank, the other
		// image once it holds text. Indexes outside 0 to 3 leave the icon unchanged.
		switch (index) {
		case 0:
			if (StringUtil.isBlankOrNullText(searchEdit.getText().toString())) {
				searchIcon.setImageResource(R.drawable.data_center_bar_search_icon);
			} else {
				searchIcon.setImageResource(R.drawable.nav_search_btn);
			}
			break;
		case 1:
			if (StringUtil.isBlankOrNullText(searchEdit.getText().toString())) {
				searchIcon.setImageResource(R.drawable.data_center_bar_search_icon);
			} else {
				searchIcon.setImageResource(R.drawable.nav_search_btn);
			}
			break;
		case 2:
			if (StringUtil.isBlankOrNullText(searchEdit.getText().toString())) {
				searchIcon.setImageResource(R.drawable.data_center_bar_search_icon);
			} else {
				searchIcon.setImageResource(R.drawable.nav_search_btn);
			}
			break;
		case 3:
			if (StringUtil.isBlankOrNullText(searchEdit.getText().toString())) {
				searchIcon.setImageResource(R.drawable.data_center_bar_search_icon);
			} else {
				searchIcon.setImageResource(R.drawable.nav_search_btn);
			}
			break;
		}
	}

	/*****************************************
	 * 同步 收藏文件
	 ****************************************/
	private int syncState = -1;
	/**
	 * syncDocNames and syncDocMap are created anew by syncFiles for each request and handed to
	 * CatalogLoadTask.
	 */
	private List<String> syncDocNames;
	private Map<String, EcatalogBean> syncDocMap;

	@Override
	public void setPageIndex(int pageIndex) {
		// syncState is -1 when idle and holds the pageIndex while a sync runs: 0 from initData, 1
		// from loginCallback. The finishing step checks it to decide whether to call
		// resetAfterError.
		syncState = pageIndex;
		// While datacenter_file_need_sync is unset, the flag is stored and the marking below runs
		// once for each row returned.
		if (!PreferenceUtil.getBoolean(getActivity().getApplicationContext(), "datacenter_file_need_sync")) {
			PreferenceUtil.putBoolean(getActivity().getApplicationContext(), "datacenter_file_need_sync", true);

			// 标记所有旧数据需同步
			int size = commonDataDao.getEcatalogByKey("-1", "", 0, 21).size();
			for (int i = 0; i < size; i++) {
				commonDataDao.updateOldFileUpdataStatus(21);
			}
		}
		syncFiles();
	}

	@Override
	public void onFinished(boolean isLoading, int count) {
		// Settles syncState as onError2 and syncFiles do, but passes the stored loginCode.
		if (syncState == 0) {
			syncState = -1;
		} else if (syncState == 1) {
			syncState = -1;
			resetAfterError(loginCode);
		}
		// Collected files whose doc id came back in syncDocNames are kept as they are; every other
		// collected file still in the database gets its URL cleared, the case requestDownload
		// answers with the outdated toast.
		if (!ListUtils.isEmpty(ecatalogList)) {
			if (!ListUtils.isEmpty(syncDocNames)) {
				Iterator<EcatalogBean> iterator = ecatalogList.iterator();
				while (iterator.hasNext()) {
					EcatalogBean ecatalogBean = iterator.next();
					if (syncDocNames.contains(ecatalogBean.getDocID())) {
						iterator.remove();
					}
				}
			}

			for (EcatalogBean ecatalogBean : ecatalogList) {
				EcatalogBean findOneById = ecatalogDao.findOneById(21, ecatalogBean.getDocID());
				if (findOneById != null) {
					findOneById.setUrl("");
					ecatalogDao.updateCollectInfo(findOneById, 21, ecatalogBean.getDocID());
				}
			}
		}
	}

	/**
	 * Collected files read by syncFiles and checked against the reply in onFinished.
	 */
	private List<EcatalogBean> ecatalogList;

	/**
	 * 请求收藏和已下载资料的url和名称同步
	 */
	private void syncFiles() {
		try {
			// The request lists doc names of old download rows and doc ids of collected files
			// together.
			List<CommonData> list = commonDataDao.findOldFileByUpdataStatus(21);
			ecatalogList = ecatalogDao.findAllCollect();

			NetworkRequest networkRequest = new NetworkRequest("marketingMaterialInfo/findFileList", this, getActivity(), 1004);
			networkRequest.setLoadingEnabled(false);
			Map<String, String> params = new HashMap<String, String>(15);
			JSONObject reqJson = new JSONObject();
			reqJson.put("typeID", "50");
			reqJson.put("type", "7");
			JSONArray array = new JSONArray();
			if (!ListUtils.isEmpty(list)) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject itemObj = new JSONObject();
					itemObj.put("docName", list.get(i).getValueSTR9());
					array.put(itemObj);
				}
			}
			if (!ListUtils.isEmpty(ecatalogList)) {
				for (int i = 0; i < ecatalogList.size(); i++) {
					JSONObject itemObj = new JSONObject();
					itemObj.put("docName", ecatalogList.get(i).getDocID());
					array.put(itemObj);
				}
			}
			// With nothing to send, the sync is marked complete and syncState settles at once, as
			// it does after a reply.
			if (array.length() > 0) {
				syncDocNames = new ArrayList<String>(15);
				syncDocMap = new HashMap<String, EcatalogBean>(15);
				reqJson.put("list", array);
				params.put("requestParamaters", reqJson.toString());
				networkRequest.sendRequest(params);
			} else {
				PreferenceUtil.putBoolean(getActivity().getApplicationContext(), "datacenter_file_sync_complete", true);
				if (syncState == 0) {
					syncState = -1;
				} else if (syncState == 1) {
					syncState = -1;
					resetAfterError(loginCode);
				}
			}
		} catch (Exception e) {
			LogUtil2.logError(e.toString());
		}
	}

	@Override
	public void showEcatalogs(Map<String, EcatalogBean> docListMap, int type) {
		// The list holds the map's own beans, so the flags set here update the beans in
		// docListMap.
		List<EcatalogBean> listBean = new ArrayList<EcatalogBean>(docListMap.values());
		for (int i = 0; i < listBean.size(); i++) {
			// The download lookup uses the part of the doc id before _EBG_: A_EBG_B looks up A,
			// and an id without that marker is used whole.
			String docName = listBean.get(i).getDocID().split("_EBG_")[0];
			List<CommonData> findAll = commonDataDao.getDataByDocNameKey(docName, getCatalogName(type));
			// No download rows gives status 0; otherwise CatalogStore.resolveListStatus derives it
			// from the rows. Collected status is 1 or 0.
			if (ListUtils.isEmpty(findAll)) {
				listBean.get(i).setIsDownload(0);
			} else {
				listBean.get(i).setIsDownload(CatalogStore.resolveListStatus(findAll));
			}
			boolean isCollected = ecatalogDao.checkFileCollectedStatus(listBean.get(i).getDocID());
			listBean.get(i).setIsCollect(isCollected ? 1 : 0);
		}
	}

	public void setCurrentMode(int mode) {
		currentMode = mode;
	}

	public void updateTitle() {
		// Mode 3 shows the back label; every other mode shows the menu label.
		if (currentMode == 3) {
			backText.setText(R.string.common_back_text);
		} else {
			backText.setText(R.string.menu_common_nomarl);
		}
	}

	/**
	 * Opening a file of a page sends it, as requestDownload does.
	 */
	@Override
	public void openEcatalog(EcatalogBean bean) {
		requestDownload(bean);
	}

	@Override
	public void requestDownload(EcatalogBean bean) {
		// A file without a URL, or not marked Y as downloadable, only gets the outdated toast.
		if (StringUtil.isBlankOrNullText(bean.getUrl()) || !"Y".equals(bean.getIsDownloadable())) {
			ToastUtil.showRes(getActivity(), R.string.data_center_file_outdated, true);
		} else {
			// The send popup is created once and reused with the new bean; its dismiss listener,
			// this fragment, hides the background shown below.
			if (sendPopup == null) {
				sendPopup = new SendFilePopup(getActivity(), bean);
				sendPopup.show();
				sendPopup.setDissmissListener(this);
				sendPopup.setTitle(getResources().getString(R.string.ecatalog_send));
			} else {
				sendPopup.setEcatalogBean(bean);
			}
			sendPopup.showAt(rootView);
			commonBackground.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 对筛选条件数据的处理
	 */
	private void refreshScreeningList(List<ScreeningBean> dataList) {
		// The last group of the current display is appended to the merged list before it replaces
		// the display; groups without children are then dropped, and each group is expanded if
		// checked and collapsed if not.
		dataList.add(screeningDisplay.get(screeningDisplay.size() - 1));
		screeningDisplay.clear();
		screeningDisplay.addAll(dataList);
		List<ScreeningBean> remove = new ArrayList<ScreeningBean>(15);
		for (int i = 0; i < screeningDisplay.size(); i++) {
			if (ListUtils.isEmpty(screeningDisplay.get(i).getChild())) {
				remove.add(screeningDisplay.get(i));
			}
		}
		screeningDisplay.removeAll(remove);
		screeningAdapter.setData(screeningDisplay);
		for (int i = 0; i < screeningDisplay.size(); i++) {
			if (screeningDisplay.get(i).getChecked()) {
				screeningList.expandGroup(i);
			} else {
				screeningList.collapseGroup(i);
			}
		}
	}

	@Override
	public void onSelectionChanged(int pos) {
		// Each tick rebuilds the drawer from the working list merged with the full group tree by
		// CatalogStore.
		CatalogStore c = new CatalogStore();
		List<ScreeningBean> selectedAdapter = c.mergeScreening(screeningDisplay, screeningGroups);
		refreshScreeningList(selectedAdapter);
	}

	/**
	 * Values from share arguments, filled by readArguments and used by openTypeFromArgs to build
	 * the starting catalog item.
	 */
	private String nodeType;
	private String docName = "";
	private String typeKey = "";
	private String keyWord = "";

	private void readArguments(Bundle arguments) {
		if (arguments == null) {
			return;
		}
		nodeType = ViewUtil.nullToEmpty(arguments.getString("nType"));
		docName = ViewUtil.nullToEmpty(arguments.getString("docName"));
		keyWord = ViewUtil.nullToEmpty(arguments.getString("keyWord"));
		typeKey = ViewUtil.nullToEmpty(arguments.getString("type"));
		// A node type from the arguments turns on the share icon for the catalog result page.
		if (!TextUtils.isEmpty(nodeType)) {
			shareVisible = true;
		}
	}
}
