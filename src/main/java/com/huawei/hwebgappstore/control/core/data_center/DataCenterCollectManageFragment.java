/*
 * Shows a favorites manager for the data center. On the left is a folder list built from the DAO's
 * "data_center_dir" names; beside it are the paged items of the current folder. initData loads
 * both lists once, and initMainRecyler and initSubRecyler then attach adapters to those same list
 * objects, so later updates clear and refill the lists in place and notify the adapters. A folder
 * click calls fillDatas to rebuild both lists, pull-up load more appends the next page, and the
 * folder adapter's update callback refreshes folder counts and back-fills the item list. The back
 * button and the back key share one rule: close the guide layout if it is shown, otherwise go back
 * through the manager.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.adapter.MManagerAdapter;
import com.huawei.hwebgappstore.control.core.ecatalog.MCollect.MCollectItemDecoration;
import com.huawei.hwebgappstore.control.core.ecatalog.MCollect.RecycleViewDivider;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.RefreshRecyclerView;
import com.huawei.hwebgappstore.view.refresh.EcatalogPullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>收藏管理Fragment</p>
 */
public class DataCenterCollectManageFragment extends BaseFragment implements MainActivity.OnFragmentBakeKeyLinersener ,EcatalogPullToRefreshLayout.OnRefreshListener
{

	public static final String TAG = "CollectManageFragment";
	
	/** 每次加载查找的记录数 */
	private static final int PAGE_SIZE = 12;

	/** 主目录收藏的GridView */
	private RecyclerView mMainRecycler;

	/** 主目录下子目录收藏的GridView */
	private RefreshRecyclerView mSubRecycler;

	/** 主目录下子目录收藏数据集合 */
	private List<EcatalogBean> mSubDatas;

	/** 默认主目录名称 */
	private static final List<String> defaultList = Arrays.asList("默认文件夹","Default Folder");

	/** 返回按钮 */
	private BtnClickLayout bc_drag_ecatlog_back;

	/** 主目录列表适配器 */
	private MManagerAdapter mMainAdapter;

	/** 子目录的适配器 */
	private MManagerAdapter mSubAdapter;

	/** 数据中心 Fragment */
	private DataCenterFragment parent;

	/** 主目录收藏数据集合 */
	private List<MFolderBean> mMainDatas;

	/** 数据库对象 */
	private EcatalogDao collectDao;

	/** 刷新布局 */
	private EcatalogPullToRefreshLayout refreshLayout;


	/** 当前主目录 */
	private String currentFolderName;

	/** 当前子目录显示的条数 */
	private int subDatasCount = 0;

	/** 当前主目录在数据集合中的位置，主要用于适配器中显示选中的主目录效果 */
	private int currentFolderPosition = -1;

	/** 当前页数，默认为第一页 */
	private int currentPage = 1;

	/** 新版引导布局 */
	private LinearLayout ecatalog_new;

	/** 主目录个数 */
	private int position = 0;

	/** root view */
	private View mRootView;

	/** 无数据layout */
	private View noDataView;
	
	/** 当前目录名称 */
	private TextView ecatalog_file_tv;

	/** 
	 * 构造函数
	 * @param eCatalogFragment
	 * @param currentFolder
	 */
	public DataCenterCollectManageFragment(DataCenterFragment eCatalogFragment,
			MFolderBean currentFolder) 
	{
		// currentFolder must be non-null; only its name is kept, and initData may still normalise
		// it through defaultList.
		parent = eCatalogFragment;
		currentFolderName = currentFolder.getFolderName();
	}

	@Override
	public void initView() 
	{
		bc_drag_ecatlog_back = (BtnClickLayout) mRootView
				.findViewById(R.id.bc_drag_ecatlog_back);
		mMainRecycler = (RecyclerView) mRootView
				.findViewById(R.id.m_manager_main_recycler);
		mSubRecycler = (RefreshRecyclerView) mRootView
				.findViewById(R.id.m_manager_sub_recycler);
		refreshLayout = (EcatalogPullToRefreshLayout) mRootView
				.findViewById(R.id.ecatalog_pull_to_refresh_layout);
		// Pull-down refresh is turned off, matching the empty onRefresh; only load more is used.
		mSubRecycler.setRefreshEnable(false);
		noDataView = mRootView.findViewById(R.id.m_manager_no_data_view);
		ecatalog_file_tv = (TextView) mRootView.findViewById(R.id.ecatalog_file_tv);
		ecatalog_file_tv.setText(currentFolderName);
		ecatalog_new = (LinearLayout) mRootView.findViewById(R.id.ecatalog_new);
		showNewlyIntroduce();
	}

	/** 
	 * 根据判断显示无数据view
	 * @param isShow
	 */
	private void isShowNoDataLayout(boolean isShow) {
		if (isShow) {
			noDataView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			// Language value 0 selects the Chinese no-data image; any other value selects the
			// English one.
			noDataView.setBackgroundDrawable(SCTApplication.appLanguage == 0 ? getActivity().getResources().getDrawable(R.drawable.default_nodata_image_china) : getActivity().getResources().getDrawable(R.drawable.default_nodata_image_en));
		} else {
			noDataView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() 
	{
		List<EcatalogBean> temList = null;

		// Reset so that a repeated initData starts again at page one and folder index zero.
		currentPage = 1;
		position = 0;

		mMainDatas = new ArrayList<MFolderBean>(15);
		mSubDatas = new ArrayList<EcatalogBean>(15);
		mSubDatas.clear();
		mMainDatas.clear();

		collectDao = new EcatalogDao(DbHelper.getInstance(getActivity()), 2);

		if (defaultList.contains(currentFolderName)) {
			currentFolderName = defaultList.get(0);
		}
		
		List<String> temFolderNames = collectDao.getDirList(getActivity(), "data_center_dir");
		for (int i = 0; i < temFolderNames.size(); i++) {
			if (currentFolderName.equals(temFolderNames.get(i))) {// 构造子目录数据
				// Loads page one of the current folder; every item query here passes "-1" and the
				// keywords for type 2 in the same way.
				temList = collectDao.findCollectByKey(currentFolderName, "-1", parent.getKeyWords(2), currentPage);
				// A null result is treated as an empty page.
				int count = temList == null ? 0 : temList.size();
				if (count > 0) {
					mSubDatas.addAll(temList);
					subDatasCount = temList.size();
				}
				currentFolderPosition = i;
				// For example, 12 items enable load more, while 7 disable it.
				mSubRecycler.setLoadmoreEnable(count >= PAGE_SIZE);
			}
			// Every folder, the current one included, is queried again with 21 as the last
			// argument to build its folder card; the size is read without a null check, so this
			// call must return a list.
			temList = collectDao.findCollectByKey(getActivity(), temFolderNames.get(i), "-1", parent.getKeyWords(2), 21);
			// 构造主目录数据
			mMainDatas.add(position++, new MFolderBean(temFolderNames.get(i), temList.size(), false, temList));
		}

		// The folder adapter has to exist before any folder click, because fillDatas notifies it.
		initMainRecyler();
		initSubRecyler();
	}

	/** 
	 * 填充数据
	 * @param position
	 * @param folderName
	 */
	private void fillDatas(int position, String folderName) 
	{
		// Rebuilds both lists for a clicked folder. Unlike initData, it matches the name with
		// equalsIgnoreCase, and it relies on the caller having set currentFolderPosition first.
		List<EcatalogBean> temList = null;
		currentPage = 1;
		
		if (defaultList.contains(folderName)) {
			currentFolderName = defaultList.get(0);
		} else {
			currentFolderName = folderName;
		}
		ecatalog_file_tv.setText(currentFolderName);
		// The lists are cleared rather than replaced because both adapters hold these same list
		// objects.
		mSubDatas.clear();
		mMainDatas.clear();

		List<String> temFolderNames = collectDao.getDirList(getActivity(), "data_center_dir");
		for ( int i = 0; i < temFolderNames.size(); i++) {

			if (currentFolderName.equalsIgnoreCase(temFolderNames.get(i))) {
				// 构造子目录数据
				temList = collectDao.findCollectByKey(temFolderNames.get(i), "-1", parent.getKeyWords(2), currentPage);
				int count = ListUtils.isEmpty(temList) ? 0 : temList.size();
				if (count > 0)
				{
					mSubDatas.addAll(temList);
					subDatasCount = temList.size();
				}
				mSubRecycler.setLoadmoreEnable(count >= PAGE_SIZE);
			}

			temList = collectDao.findCollectByKey(getActivity(), temFolderNames.get(i),
					"-1", parent.getKeyWords(2),
					21);

			mMainDatas.add(new MFolderBean(temFolderNames.get(i), temList
					.size(), false, temList));
		}

		// Passes on the position stored by onMainGridClick so that the clicked folder is
		// highlighted.
		mMainAdapter.setCurrentFolderPosition(currentFolderPosition);
		isShowNoDataLayout(mSubDatas.size() == 0);
		mMainAdapter.notifyDataSetChanged();
		mSubAdapter.notifyDataSetChanged();
	}

	/**
	 *  加载更多
	 */
	private void postDataOnLoadMore() 
	{
		// Requests currentPage + 1 but advances currentPage only when items arrive, so an empty
		// result asks for the same page again next time.
		List<EcatalogBean> temList = collectDao.findCollectByKey(currentFolderName, "-1", parent.getKeyWords(2), currentPage + 1);
		int count = temList == null ? 0 : temList.size();
		if (count > 0)
		{
			mSubDatas.addAll(temList);
			subDatasCount += count;
			mSubAdapter.notifyDataSetChanged();
			currentPage++;
		}

		mSubRecycler.setLoadmoreEnable(count >= PAGE_SIZE);
		// Ends the layout's loading state whether or not any items were added.
		refreshLayout.loadmoreFinish();
	}

	/** 
	 * 更新主目录数据
	 */
	private void updateMainDatas() 
	{
		// Refreshes only the folder cards; the item list and the current page are left untouched.
		mMainDatas.clear();

		List<String> temFolderNames = collectDao.getDirList(getActivity(), "data_center_dir");
		int size = temFolderNames.size();
		for (int i = 0; i < size; i++) {
			List<EcatalogBean> temList = collectDao.findCollectByKey(getActivity(), temFolderNames.get(i),
							"-1", parent.getKeyWords(2),
							21);

			mMainDatas.add(new MFolderBean(temFolderNames.get(i), temList
					.size(), false, temList));
		}

		mMainAdapter.notifyDataSetChanged();
	}

	/**
	 *  初始化主目录Recycler
	 */
	private void initMainRecyler() 
	{
		mMainRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		mMainRecycler.addItemDecoration(new MCollectItemDecoration(getActivity(),
				1));
		mMainAdapter = new MManagerAdapter(getActivity(), mMainDatas, null);
		mMainAdapter.setCurrentFolderPosition(currentFolderPosition);
		mMainRecycler.setAdapter(mMainAdapter);

		// Each recycler takes its drag listener from its own adapter, and the callbacks below
		// react to what the adapter reports.
		mMainRecycler.setOnDragListener(mMainAdapter.getDragInstance(2));
		mMainAdapter.setOnDragCallBack(new MManagerAdapter.OnDragCallBack() 
		{
			@Override
			public void onDeleteCallBack(int position) {
			}

			@Override
			public void onUpdateFolderCallBack(int moveOutPosition,	EcatalogBean data) 
			{
				// Folder counts are refreshed first, then the current page is queried again. If it
				// still holds a full 12 items, its last item is appended to fill the freed slot;
				// if not, the shown count drops by one. For example, with currentPage 2 and 12
				// results, the 12th result is appended.
				updateMainDatas();

				List<EcatalogBean> temList = collectDao.findCollectByKey(
						currentFolderName, "-1", parent.getKeyWords(2), currentPage);
				int count = ListUtils.isEmpty(temList) ? 0 : temList.size();
				if(PAGE_SIZE == count){
					EcatalogBean collectBean = temList
							.get(temList.size() - 1);
					mSubDatas.add(collectBean);
					mSubAdapter.notifyItemInserted(mSubDatas.size() - 1);
				}else{
					subDatasCount--;
				}

				mSubRecycler.setLoadmoreEnable(count >= PAGE_SIZE);
				// Once the shown count reaches zero, the no-data view replaces the list.
				if(subDatasCount==0){
					isShowNoDataLayout(true);
				}
				
				// Records in preferences that the favorites have changed.
				PreferencesUtils.putBoolean(getActivity(), "dc_favorite_hasChange", true);
			}

			@Override
			public void onMainGridClick(int position) 
			{
				currentPage = 1;
				currentFolderPosition = position;
				// Rebuilds both lists around the clicked folder, looked up by name at the clicked
				// position.
				fillDatas(position, mMainDatas.get(position).getFolderName());
			}
		});

	}
	
	/**
	 * 初始化子目录Recycler
	 */
	private void initSubRecyler() 
	{
		mSubRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		mSubRecycler.addItemDecoration(new RecycleViewDivider(1,
				Color.parseColor("#e9e9e9")));
		// This adapter gets a null folder list and the item list, which is the reverse of the
		// folder adapter's arguments.
		mSubAdapter = new MManagerAdapter(getActivity(), null, mSubDatas);
		mSubRecycler.setAdapter(mSubAdapter);

		mSubRecycler.setOnDragListener(mSubAdapter.getDragInstance(2));
		mSubAdapter.setOnDragCallBack(new MManagerAdapter.OnDragCallBack() 
		{
			@Override
			public void onDeleteCallBack(int position) {
			}

			@Override
			public void onUpdateFolderCallBack(int moveOutPosition,	EcatalogBean data) {
			}

			@Override
			public void onMainGridClick(int position) {
				currentPage = 1;
			}
		});
		// Shows the no-data view when initData found no items for the current folder.
		if (mSubDatas == null || mSubDatas.size() < 1) {
			isShowNoDataLayout(true);
		}
	}

	@Override
	public void initListener() 
	{
		refreshLayout.setOnRefreshListener(this);
		((MainActivity) getActivity()).setOnFragmentBackKeyLinersener(this);
		bc_drag_ecatlog_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Uses the same rule as onFragmentBakeKeyLinersener, so the button and the back
				// key behave the same way.
				if (ecatalog_new.isShown()) {
					hideNewlyIntroduce();
				} else {
					Bundle bundle = new Bundle();
					// An empty bundle is set as the back result.
					setBackBundle(bundle);
					getManager().back();
				}
			}
		});
	}

	@Override
	public void onFragmentBakeKeyLinersener() 
	{
		if (ecatalog_new.isShown()) {
			hideNewlyIntroduce();
		} else {
			Bundle bundle = new Bundle();
			setBackBundle(bundle);
			getManager().back();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater) 
	{
		// Inflated without a parent; the view is kept for initView's lookups.
		mRootView = inflater.inflate(R.layout.m_manager_collect_fragment, null);
		return mRootView;
	}

	public void showNewlyIntroduce() 
	{
	}

	private void hideNewlyIntroduce() 
	{
	}

	@Override
	public void onRefresh(EcatalogPullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(EcatalogPullToRefreshLayout pullToRefreshLayout) 
	{
		// Each load-more request fetches one further page through postDataOnLoadMore.
		postDataOnLoadMore();
	}

}
