/*
 * Shows a tabbed list of events for one type, with a right-hand filter drawer that narrows the
 * list on the current tab. initData loads the catalogue through EventCatalogTask. On success, key
 * 0 of the result map gives the tab names and key 1 gives the first tab's data, and setupTabs
 * builds one EventListFragment page per name. The top bar's filter button either requests the
 * filter tree through CatalogueRequest or reopens the drawer with the groups already held. Confirm
 * copies filterGroups into savedFilterGroups, collects the checked ids and reloads the current
 * page with them. Closing the drawer rebuilds filterGroups from that copy and, until the first
 * confirm, unchecks everything.
 */
package com.huawei.hwebgappstore.control.core.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.DrawerLayout.DrawerListener;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.control.adapter.CommonFilterAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.PersonalTabAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.event.data.EventCatalogTask;
import com.huawei.hwebgappstore.control.core.event.view.EventListFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.DrawerLayoutViewEvent;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.listing.CatalogueRequest;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.ViewTransitionAnimator;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager.OnIndicatorPageChangeListener;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <Event List>
 */
@SuppressLint("ValidFragment")
public class EventFragment extends BaseSwipeBackFragment implements
		OnClickListener, OnIndicatorPageChangeListener {
	private MyLoadingView loadingView;
	private LinearLayout contentLayout;
	private CommonTopBar topBar;
	private ScrollIndicatorView tabIndicator;
	private ViewPager viewPager;
	private IndicatorViewPager indicatorPresenter;
	private View rootView;
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageView defaultBgView;
	private int languageId;
	/**
	 * Page number sent with the catalogue request; nothing in this class changes it from 1.
	 */
	private int pageIndex = 1;
	private String title = "";

	// For drawer layout
	protected DrawerLayout drawerLayout;
	// drawer menu
	protected ClearEditText searchEditText;
	private ExpandableListView expandableListView;
	protected CommonFilterAdapter filterAdapter;
	/**
	 * Live filter tree shown in the drawer. It is never reassigned, only cleared and refilled in
	 * place, so every adapter built on it sees the current contents.
	 */
	protected List<FilterLv0Item> filterGroups = new ArrayList<FilterLv0Item>(15);
	private TextView resetButton;
	private TextView confirmButton;
	// Copy of the filter groups taken on confirm
	private List<FilterLv0Item> savedFilterGroups = new ArrayList<FilterLv0Item>(15);
	/**
	 * True until the first confirm. While true, closing the drawer unchecks every item, so
	 * selections that were never confirmed are dropped; no code here sets it back to true.
	 */
	private boolean isResetEnabled = true;
	/**
	 * Page views handed to the pager adapter, index-aligned with fragmentList.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>(15);
	// select data collection
	private List<String> selectedItems = new ArrayList<String>(15);

	/**
	 * Set while a filter-tree request should open the drawer; the response is applied only if this
	 * is still true.
	 */
	private boolean isRequestingFilter;
	// Current typeId
	private int typeId;
	private String typeName;
	private String catalogueUrl;
	private String[] tabNames;
	/**
	 * True between onPause and onResume; a filter response arriving in that window is ignored.
	 */
	private boolean mIsPaused;
	// initial data
	private ArrayList<DataInfo> fetchDataInfo = new ArrayList<DataInfo>(15);

	/**
	 * One fragment per tab, in pager order, so viewPager.getCurrentItem() indexes it directly in
	 * applyFilter.
	 */
	private ArrayList<EventListFragment> fragmentList = new ArrayList<EventListFragment>(15);

	/**
	 * typeId goes into both the catalogue and the filter requests, catalogueUrl is sent as the
	 * filter request's catalogueUrl param, and typeName reaches each tab through setInfoUrl.
	 */
	public EventFragment(int typeId, String catalogueUrl, String typeName) {
		this.typeId = typeId;
		this.catalogueUrl = catalogueUrl;
		this.typeName = typeName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layoutInflater = inflater;
		rootView = layoutInflater.inflate(R.layout.event_fragment_layout, null);
		return buildContentView(rootView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is kept here and later cast to MainActivityHome in the drawer listener
		// and the load callback, so the host must be that class.
		this.context = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsPaused = false;
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) rootView.findViewById(R.id.event_topbar);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.event_layout);
		tabIndicator = (ScrollIndicatorView) rootView
				.findViewById(R.id.event_tab_indicator);
		viewPager = (ViewPager) rootView.findViewById(R.id.event_vp);
		defaultBgView = (ImageView) rootView.findViewById(R.id.default_bg);
		loadingView = (MyLoadingView) rootView
				.findViewById(R.id.event_loading_layout);
		initTopBar();

		// Get drawer menu
		drawerLayout = ((MainActivityHome) getFragmentActivity())
				.getDrawerLayout();
		View drawerView = LayoutInflater.from(getFragmentActivity()).inflate(
				R.layout.common_filter_drawer_layout, drawerLayout, false);
		drawerView.setFitsSystemWindows(true);
		initDrawerView(drawerView);
		drawerView.setBackgroundColor(Color.WHITE);
		// A clickable panel consumes touches on its empty areas instead of letting them reach the
		// views underneath.
		drawerView.setClickable(true);
		((MainActivityHome) getFragmentActivity()).setMenu(drawerView);
	}

	@Override
	public void initData() {
		// Read before loadEvents because the catalogue and filter requests both send it.
		languageId = SCTApplication.getLanguageIndex();
		loadEvents();
	}

	// initialize topbar
	private void initTopBar() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments the center title is left unset and title stays empty.
			title = bundle.getString("title");
			topBar.setCenterTextView(title);
		}
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		int titleResId = ((MainActivityHome) getFragmentActivity())
				.getMenuTitle();
		topBar.setLeftBackText(titleResId);
		topBar.setTopBarLineVisible(false);
		// An empty list of checked ids selects screening_black; any checked id selects screening.
		int topImage = getSelectedFilters(false).size() == 0 ? R.drawable.screening_black
				: R.drawable.screening;
		topBar.insertRightImageView(0, topImage);
		topBar.setRightImageWord(R.string.filter);
		// Kept hidden on the first tab; onIndicatorPageChange shows it from position 1 on.
		topBar.getRightLayout().setVisibility(View.INVISIBLE);
	}

	// set up the views of the filter drawer
	private void initDrawerView(View menuView) {
		expandableListView = (ExpandableListView) menuView
				.findViewById(R.id.common_filter_drawer_expand_listview);
		expandableListView.setGroupIndicator(null);
		resetButton = (TextView) menuView
				.findViewById(R.id.common_filter_btn_reset);
		confirmButton = (TextView) menuView
				.findViewById(R.id.common_filter_btn_confirm);
		searchEditText = (ClearEditText) menuView
				.findViewById(R.id.common_filter_drawer_search_clearedittext);
		// filterGroups may still be empty here, in which case no groups are expanded;
		// showFilterDrawer repeats this once the tree has loaded.
		filterAdapter = new CommonFilterAdapter(context, filterGroups);
		expandableListView.setAdapter(filterAdapter);
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * Builds one page per tab name, for example three pages for three names. Only page 0 receives
	 * the preloaded fetchDataInfo and forecast flag 1; the other pages get flag 0. Each page gets
	 * the same typeId and typeName.
	 */
	private void setupTabs() {
		for (int i = 0; i < tabNames.length; i++) {

			EventListFragment eventListFragment = new EventListFragment(context);
			if (i == 0) {
				eventListFragment.setDataList(fetchDataInfo);
				eventListFragment.setIsForecast(1);
			} else
				eventListFragment.setIsForecast(0);
			eventListFragment.setTypeId(typeId);
			eventListFragment.setInfoUrl(typeName);
			View fragment = eventListFragment.createView();
			viewContainter.add(fragment);
			fragmentList.add(eventListFragment);
		}
		indicatorPresenter = new IndicatorViewPager(tabIndicator, viewPager);
		indicatorPresenter.stOnIndicatorPageChangeListener(this);
		PersonalTabAdapter tabAdapter = new PersonalTabAdapter(context, tabNames, viewContainter);
		indicatorPresenter.setAdapter(tabAdapter);
		// Tab titles are colored between the blue and gray resources as the pager moves.
		tabIndicator.setOnTransitionListener(new ColorTransitionBuilder()
				.setColor(
						getResources().getColor(R.color.common_text_color_blue),
						getResources().getColor(R.color.top_gray)));
		// Underline bar 3 dp thick in the same blue, narrowed to 24 dp below.
		ScaleAndColorBar scrollBar = new ScaleAndColorBar(context, getResources().getColor(
				R.color.common_text_color_blue), TimeFormatUtils.dpToPx(context, 3.0F));
		scrollBar.setWidth(TimeFormatUtils.dpToPx(context, 24.0F));
		tabIndicator.setScrollBar(scrollBar);
		// A limit equal to the tab count keeps every page alive, so a page's filtered list
		// survives swiping away.
		viewPager.setOffscreenPageLimit(tabNames.length);
		
	}

	// add listeners
	@Override
	public void initListener() {
		topBar.setleftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportActivity().goBack();
			}
		});

		// listener for filter
		topBar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offline toast appears only when no groups are held; offline with groups
				// already loaded still opens the drawer from them.
				if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())
						&& filterGroups.size() == 0) {
					ToastUtil.showToast(getFragmentActivity(),
							R.string.setting_network_bad);
				} else {
					if (filterGroups.size() == 0) {
						// With no groups yet, the flag tells the response callback to fill
						// filterGroups and open the drawer.
						isRequestingFilter = true;
						loadFilteredEvents(typeId, languageId, catalogueUrl, true, true);
						
					} else {
						// Clearing the flag makes the callback ignore any late response from an
						// earlier request.
						isRequestingFilter = false;
						showFilterDrawer();
					}
					// Switches to position 1 whichever tab was showing, so the later applyFilter,
					// which targets the current page, acts on that tab unless the user swipes
					// away.
					viewPager.setCurrentItem(1);
				}

			}
		});
		defaultBgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The default background doubles as a retry button after a failed load.
				loadEvents();
			}
		});

		resetButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		drawerLayout.setDrawerListener(drawerListener);
	}

	// a listener on drawerlayout.
	private DrawerListener drawerListener = new DrawerListener() {
		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerOpened(View drawerView) {
		}

		// Runs on every close, including the one triggered by confirm through closeDrawer.
		@Override
		public void onDrawerClosed(View drawerView) {
			((MainActivityHome) context).resetFragment();
			LogUtil2.logInfo("Log");
			// savedFilterGroups is filled only by a confirm; rebuilding filterGroups from it drops
			// any checks changed since that confirm.
			if (savedFilterGroups.size() > 0) {
				copyFilterGroups(false);
			}
			// Before the first confirm this unchecks everything, so an unconfirmed selection never
			// persists.
			if (isResetEnabled) {
				resetFilter();
			}

			if (filterGroups != null && topBar != null) {
				List<String> currentFilterList = getSelectedFilters(false);
				// Trace: nothing checked gives topbar_left_text_color. Because a reset runs first
				// while isResetEnabled is true, the list can only be non-empty after a confirm,
				// which then gives common_filter_gv_color_1.
				int resETextColor = currentFilterList.size() == 0 ? R.color.topbar_left_text_color
						: (isResetEnabled ? R.color.topbar_left_text_color
								: R.color.common_filter_gv_color_1);
				// Only the right layout's first child is recolored, and only when it is a
				// TextView.
				View rightChildView = topBar.getRightLayout().getChildAt(0);
				if (rightChildView instanceof TextView) {
					((TextView) (topBar.getRightLayout().getChildAt(0)))
							.setTextColor(getResources().getColor(
									resETextColor));
					LogUtil2.logInfo("Log");
				}
			}

		}
	};

	// listener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_filter_btn_reset:
			resetFilter();
			break;
		case R.id.common_filter_btn_confirm:
			// Passing true first copies filterGroups into savedFilterGroups, so a later close
			// restores exactly what was confirmed.
			List<String> selectedId = getSelectedFilters(true);
			applyFilter(selectedId);
			closeDrawer();
			// From now on closing the drawer restores the confirmed copy instead of clearing the
			// checks.
			isResetEnabled = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces selectedItems' contents, hands them to the page currently shown, and reloads that
	 * page with loadData(true, true). It then picks the top icon from isFilterEmpty.
	 */
	private void applyFilter(List<String> selectedId) {
		selectedItems.clear();
		selectedItems.addAll(selectedId);
		fragmentList.get(viewPager.getCurrentItem()).setTagIds(selectedItems);
		fragmentList.get(viewPager.getCurrentItem()).loadData(true, true);
		int topRightResId = isFilterEmpty() ? R.drawable.screening_black
				: R.drawable.screening;
		topBar.insertRightImageView(0, topRightResId);
		topBar.setRightImageWord(R.string.filter);
	}

	/**
	 * A visible, non-blank search box counts as an active filter even with nothing checked. For
	 * example, the text "abc" with no checks returns false, and applyFilter shows the screening
	 * icon.
	 */
	private boolean isFilterEmpty() {
		boolean filterEmpty = false;

		if (searchEditText.getVisibility() == View.VISIBLE
				&& !StringUtil.isEmpty(searchEditText.getText().toString()
						.trim())) {
			filterEmpty = false;
		} else {
			filterEmpty = getSelectedFilters(false).size() == 0;
		}
		return filterEmpty;
	}

	/**
	 * Walks three levels. A second-level item contributes its own id only when it is checked and
	 * has no children; otherwise each checked child contributes its id. Example: A checked with
	 * children B checked and C unchecked, plus D checked with no children, gives [B, D] in tree
	 * order. The checked state of a parent with children is ignored.
	 */
	private List<String> getSelectedFilters(boolean copy) {
		LogUtil2.logInfo("log");
		if (copy) {
			copyFilterGroups(true);
		}
		List<String> selectedFilters = new ArrayList<String>(15);
		LogUtil2.logInfo("log");
		int group0Size = filterGroups.size();
		LogUtil2.logInfo("log");
		for (int i = 0; i < group0Size; i++) {

			FilterLv0Item group = filterGroups.get(i);
			LogUtil2.logInfo("log");
			List<FilterParentInfo> group1Items = group
					.getChildren();
			int group1Size = group1Items.size();

			for (int j = 0; j < group1Size; j++) {

				FilterParentInfo group1Item = group1Items
						.get(j);
				LogUtil2.logInfo("log");
				if (group1Item.isChecked()
						&& group1Item.getChildList().size() == 0) {
					selectedFilters.add(group1Item.getTypeID());
				}

				int group1ChildSize = group1Item
						.getChildList().size();
				LogUtil2.logInfo("log");
				if (group1ChildSize > 0) {
					List<FilterChildInfo> group2Items = group1Item
							.getChildList();
					for (int k = 0; k < group1ChildSize; k++) {

						FilterChildInfo group2Item = group2Items
								.get(k);
						if (group2Item.isChecked()) {
							selectedFilters.add(group2Item.getTypeID());
						}
					}
				}
				LogUtil2.logInfo("log");
			}
		}

		return selectedFilters;
	}

	// flush filter.
	private void resetFilter() {
		LogUtil2.logInfo("log");
		int group0Size = filterGroups.size();
		LogUtil2.logInfo("log");
		for (int i = 0; i < group0Size; i++) {

			FilterLv0Item group = filterGroups.get(i);
			List<FilterParentInfo> group1Items = group
					.getChildren();
			int group1Size = group1Items.size();
			LogUtil2.logInfo("log");
			for (int j = 0; j < group1Size; j++) {

				FilterParentInfo group1Item = group1Items
						.get(j);
				group1Item.setChecked(false);
				group1Item.setExpand(false);
				LogUtil2.logInfo("log");
				int group1ChildSize = group1Item
						.getChildList().size();
				if (group1ChildSize > 0) {
					List<FilterChildInfo> group2Items = group1Item
							.getChildList();
					for (int k = 0; k < group1ChildSize; k++) {
						FilterChildInfo group2Item = group2Items
								.get(k);
						group2Item.setChecked(false);
					}
				}
			}
		}
		LogUtil2.logInfo("log");
		filterAdapter.notifyDataSetChanged();
	}

	// Copy filter subject
	private void copyFilterGroups(boolean copy) {
		LogUtil2.logInfo("log");
		if (copy) {
			savedFilterGroups.clear();
		} else {
			filterGroups.clear();
		}

		int copyGroup0ChildSize = copy ? filterGroups.size()
				: savedFilterGroups.size();
		LogUtil2.logInfo("log");
		List<FilterParentInfo> copyGroup1ChildList = new ArrayList<FilterParentInfo>(15);
		FilterParentInfo copyGroup1Child = null;
		List<FilterChildInfo> copyGroup2ChildList = new ArrayList<FilterChildInfo>(15);
		FilterChildInfo copyGroup2Child = null;
		LogUtil2.logInfo("log");
		for (int i = 0; i < copyGroup0ChildSize; i++) {
			copyGroup1ChildList.clear();
			FilterLv0Item group = copy ? filterGroups.get(i)
					: savedFilterGroups.get(i);
			int group1Size = group.getChildren().size();
			LogUtil2.logInfo("log");

			for (int j = 0; j < group1Size; j++) {
				copyGroup2ChildList.clear();
				FilterParentInfo group1Item = group
						.getChildren().get(j);
				int group1ChildSize = group1Item
						.getChildList().size();
				for (int k = 0; k < group1ChildSize; k++) {
					FilterChildInfo group2Item = group1Item
							.getChildList().get(k);
					LogUtil2.logInfo("log");
					copyGroup2Child = new FilterChildInfo(
							group2Item.getTypeID(), group2Item.getTypeName(),
							group2Item.getLastUpdateDate(),
							group2Item.getAttr1(), group2Item.isChecked(),
							null, group2Item.isMultiSelect());
					LogUtil2.logInfo("log");
					copyGroup2ChildList.add(copyGroup2Child);
				}
				LogUtil2.logInfo("log");
				copyGroup1Child = new FilterParentInfo(
						group1Item.getTypeID(), group1Item.getTypeName(),
						group1Item.getLastUpdateDate(), group1Item.getAttr1(),
						group1Item.isChecked(), group1Item.getCategory(),
						copyGroup2ChildList, group1Item.isMultiSelect(),
						group1Item.isExpand());
				LogUtil2.logInfo("log");
				copyGroup1ChildList.add(copyGroup1Child);
			}

			if (copy) {
				LogUtil2.logInfo("log");
				savedFilterGroups.add(new FilterLv0Item(
						group.getTypeID(), group.getTypeName(),
						group.getLastUpdateDate(), group.getAttr1(),
						group.isExtended(), copyGroup1ChildList));
				LogUtil2.logInfo("log");
			} else {
				filterGroups.add(new FilterLv0Item(group
						.getTypeID(), group.getTypeName(), group
						.getLastUpdateDate(), group.getAttr1(), group
						.isExtended(), copyGroup1ChildList));
				LogUtil2.logInfo("log");
			}
		}
	}

	// toggle the loading view
	private void showLoading(boolean isVisible) {
		if (isVisible) {
			contentLayout.setVisibility(View.GONE);
			defaultBgView.setVisibility(View.GONE);
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	// Close drawerlayout
	private void closeDrawer() {
		// Closing fires drawerListener.onDrawerClosed, which restores or resets the filter state.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}

	// open drawerlayout
	private void showFilterDrawer() {
		// A fresh adapter over filterGroups makes the drawer reflect the groups as they are now,
		// and every group is expanded before the drawer opens.
		filterAdapter = new CommonFilterAdapter(context, filterGroups);
		expandableListView.setAdapter(filterAdapter);
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		LogUtil2.logInfo("log");
		if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	// request the filter groups for the drawer menu
	private void loadFilteredEvents(int typeId, int language,
			String catalogName, boolean isRefresh, boolean isNeedNewData) {
		
		// activityHelper comes from the base class; without it no request is made and the drawer
		// stays shut.
		if (activityHelper == null)
			return;
		CatalogueRequest request = new CatalogueRequest();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("language", language);
		params.put("catalogueUrl", catalogName);
		params.put("typeId", typeId);
		params.put("isReturnNewData", isNeedNewData);
		request.setNeedRefresh(true);
		activityHelper.launch(request, new ObjectCallback() {
			@Override
			public void onObject(Object result) {
				if (activityHelper == null)
					return;
				// The drawer opens only for a List result that arrives while the fragment is not
				// paused and the flag is still set. A cast failure while adding is caught and
				// logged.
				if (result != null && result instanceof List && !mIsPaused
						&& isRequestingFilter) {
					try {
						isRequestingFilter = false;
						filterGroups.clear();
						filterGroups.addAll((List<FilterLv0Item>) result);
						showFilterDrawer();
					} catch (Exception e) {
						LogUtil2.logError(e.getMessage());
					}
				}

			}
		}, params);
	}

	// initialize data
	private void loadEvents() {
		// The spinner stays up until the callback runs, and the callback hides it whether the load
		// succeeded or failed.
		showLoading(true);
		EventCatalogTask eventCatalogTask = new EventCatalogTask();
		eventCatalogTask.setTypeId(typeId);
		eventCatalogTask.setLanguage(languageId);
		eventCatalogTask.setPage(pageIndex);
		activityHelper.launch(eventCatalogTask, new ObjectCallback() {

			@Override
			public void onObject(Object result) {
				showLoading(false);
				boolean bad = false;
				Map<Integer, Object> mCacheData = new HashMap<Integer, Object>(15);
				// Trace: a null result, TimeoutError or NetworkError sets bad and shows
				// setting_network_bad; any other Throwable shows networe_error. Both cases pass
				// defaultBgView and bad to toggleView.
				if (result == null || result instanceof Throwable) {
					if (result != null) {
						if (result instanceof TimeoutError
								|| result instanceof NetworkError) {
							bad = true;
						}
					} else {
						bad = true;
					}
					ToastUtil.showToast(context, getResources().getString(
							bad ? R.string.setting_network_bad
									: R.string.networe_error));
					((MainActivityHome) context).toggleView(defaultBgView, 0,
							bad);
				} else {
					try {
						// Keys are the Integers 0 and 1. If either value has another type, the
						// exception is logged and no tabs are built.
						Map map = (Map) result;
						tabNames = (String[]) map.get(0);
						fetchDataInfo = (ArrayList) map.get(1);
						setupTabs();
					} catch (Exception e) {
						LogUtil2.logError(e.getMessage());
					}
				}
			}
		}, new HashMap<String, Object>(15));
	}

	// viewpager listener
	@Override
	public void onIndicatorPageChange(int state, int position) {
		// Only the position matters, and state is ignored; position 0 hides the filter button and
		// every other position shows it.
		switch (position) {
		case 0:
			topBar.getRightLayout().setVisibility(View.INVISIBLE);
			break;
		case 1:
			topBar.getRightLayout().setVisibility(View.VISIBLE);
			break;
		case 2:
		default:
			topBar.getRightLayout().setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	public boolean onBackPressed() {
	 	// Back closes the open drawer first, then runs the search layout's 600 ms animation if
	 	// that layout is visible, and otherwise pops this fragment. It returns true in all three
	 	// cases.
	 	if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);		
			}else{
				if (((MainActivityHome) getFragmentActivity()).getSearchLayout()
						.getVisibility() == View.VISIBLE) {
					ViewTransitionAnimator
							.getInstance(
									((MainActivityHome) context).getSearchLayout(),
									((MainActivityHome) context).getTestIcon(),
									getFragmentActivity()).animate(true, 600L);
			}else{
		popFragment();
			}
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsPaused = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Posts a DrawerLayoutViewEvent with state 1 on the default EventBus from a
		// ParallelTaskExecutor task rather than inline.
		ParallelTaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				DrawerLayoutViewEvent drawerLayoutViewEvent = new DrawerLayoutViewEvent();
				drawerLayoutViewEvent.setState(1);
				EventBus.getDefault().post(drawerLayoutViewEvent);
			}
		});
		// Locks the shared drawer closed so the filter panel cannot be opened once this fragment
		// is gone. setDrawerLockMode without a gravity applies to both edges.
		if (drawerLayout != null
				&& drawerLayout.getDrawerLockMode(Gravity.END) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}
}
