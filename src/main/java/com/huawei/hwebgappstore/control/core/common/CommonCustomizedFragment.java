/*
 * A settings screen where the user chooses which modules appear in the common-use list. After
 * onAttach has stored the context and created the database helper, initData loads the candidate
 * modules from MainActivity into modleList and binds that same list to the adapter. Row taps flip
 * each module's isAdd flag, and once 13 are checked the unchecked boxes are hidden. The finish
 * button needs at least 5 checked modules; it then saves the list for the current app language,
 * returns to the previous screen and tells the CommonUseFragment to reload.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.adapter.CommonCustomizedAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleDB;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class CommonCustomizedFragment extends BaseFragment {
	private ListView modleListView;
	private CommonTopBar topBar;
	private List<CommonUseModle> modleList;
	private Context context;
	private CommonCustomizedAdapter commonCustomizedAdapter;
	private View view;
	private CommonUseModleDB commonUseModleDB;
	private CommonUseFragment commonUseFragment;
	/**
	 * A smaller count blocks saving in rightClickListener.
	 */
	public static final int minModleCount = 5;// 最少选择模块数量
	/**
	 * Reaching this count hides every visible unchecked checkbox, so no further module can be
	 * picked.
	 */
	public static final int maxModleCount = 13;// 最多选择模块数量

	public CommonCustomizedFragment() {
	}

	/**
	 * Only this constructor sets the fragment that rightClickListener flags for reload after a
	 * successful save.
	 */
	public CommonCustomizedFragment(CommonUseFragment commonUseFragment) {
		this.commonUseFragment = commonUseFragment;
	}

	@Override
	public void onAttach(SCTFragmentActivity activity) {
		super.onAttach(activity);
		context = activity;
		commonUseModleDB = new CommonUseModleDB(context);
	};

	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		view = layoutInflater.inflate(R.layout.common_customized_fragment, null);
		return view;
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) view.findViewById(R.id.common_customized_topbar);
		modleListView = (ListView) view.findViewById(R.id.common_customized_listview);
	}

	@Override
	public void initData() {
		((MainActivity) context).setCurrentView(1);
		setTopBar();
		modleList = new ArrayList<CommonUseModle>(15);
		initListView();

	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		// The list is copied into the existing modleList instance, which the adapter and the
		// listeners share, so isAdd changes made on tap are the ones that get counted and saved.
		List<CommonUseModle> list = ((MainActivity) context).initCommonAddModleList(1);
		modleList.clear();
		modleList.addAll(list);
		commonCustomizedAdapter = new CommonCustomizedAdapter(context);
		commonCustomizedAdapter.setList(modleList);
		modleListView.setAdapter(commonCustomizedAdapter);
	}

	/**
	 * 设置top颜色条
	 */
	private void setTopBar() {
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		int backText = ((MainActivity) getActivity()).getBackTextId();
		topBar.setLeftBackText(backText);
		topBar.setCenterTextView(R.string.common_nomarl_customized);
		topBar.setRightTextView(R.string.collect_topbar_right_finish, R.color.black, R.dimen.defualt_textsize_2);
	}

	@Override
	public void initListener() {
		topBar.setleftOnClickListener(leftClickListener);
		topBar.setRightOnClickListener(rightClickListener);
		modleListView.setOnItemClickListener(onItemClickListener);
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The count comes from the isAdd flags. For example, with 4 modules checked the toast
			// is shown and the screen stays open.
			if (getCheckedModleCount() < minModleCount) {// 至少选择5个
				ToastUtils.show(context, context.getString(R.string.common_customized_toast), true);
			} else {
				((MainActivity) context).setCurrentView(0);
				// The list is saved before navigating back. The reload flag is set last, so the
				// common-use screen finds the saved data.
				commonUseModleDB.updateModleList(modleList, SCTApplication.appLanguage);
				getManager().back();
				commonUseFragment.setIsUpdateModleList(1);
			}
		}
	};
	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getManager().back();
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			CommonUseModle modle = modleList.get(position);
			int modleId = modle.getId();
			// Taps on these three module ids are ignored, so their checked state cannot be changed
			// here.
			if (modleId == CommonUseModle.PRODUCT || modleId == CommonUseModle.SOLUTIONS || modleId == CommonUseModle.BUA_APP) {
				return;
			}
			final CheckBox box = (CheckBox) view.findViewById(R.id.checkbox_customized_choose_item);
			if (box.isChecked()) {
				modle.setAdd(false);
				box.setChecked(false);
			} else {
				// A hidden box means the maximum is already reached, so the tap returns without
				// checking the module.
				if (box.getVisibility() == View.GONE) {
					return;
				}
				modle.setAdd(true);
				box.setChecked(true);
			}

			// getChildAt indexes only the row views that currently exist, and it returns null past
			// them. Those nulls are skipped, so only on-screen checkboxes are shown or hidden
			// here.
			int size = modleList.size();
			int count = getCheckedModleCount();
			// For example, checking the 13th module hides the remaining unchecked boxes, and
			// unchecking one to get back to 12 shows them again.
			if (count >= maxModleCount) {
				for (int i = 0; i < size; i++) {
					View boxView = parent.getChildAt(i);
					if (boxView != null) {
						CheckBox itemBox = (CheckBox) boxView.findViewById(R.id.checkbox_customized_choose_item);
						if (!itemBox.isChecked()) {
							itemBox.setVisibility(View.GONE);
						}
					}
				}
			} else if (count <= maxModleCount - 1) {
				for (int i = 0; i < size; i++) {
					View boxView = parent.getChildAt(i);
					if (boxView != null) {
						CheckBox itemBox = (CheckBox) boxView.findViewById(R.id.checkbox_customized_choose_item);
						if (!itemBox.isChecked()) {
							itemBox.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	};

	/**
	 * Counts flags across the whole list, not just the visible rows, so it stays correct while
	 * scrolling.
	 */
	private int getCheckedModleCount() {
		int count = 0;
		int size = modleList.size();
		for (int i = 0; i < size; i++) {
			if (modleList.get(i).isAdd()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
