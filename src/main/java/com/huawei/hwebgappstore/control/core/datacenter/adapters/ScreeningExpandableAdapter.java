/*
 * Builds the data center filter list. Each group is a filter category with exactly one child row,
 * which holds a three-column grid of that category's options. A group row shows the category name
 * and an arrow whose direction follows the bean's checked flag. onGroupExpanded and
 * onGroupCollapsed set that flag, so it also serves as the group's expanded state. Option clicks
 * go to the listener given through setChildListener, which is passed on to every grid adapter.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ScreeningBean;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据中心的筛选EpandableListView。
 *
 */
public class ScreeningExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * The adapter keeps its own list, so later changes to the caller's list do not change the
	 * groups, though the beans themselves are shared.
	 */
	private List<ScreeningBean> screenings = new ArrayList<>(15);
	private ScreeningChildGridAdapter.OnSelectionListener childListener;

	public ScreeningExpandableAdapter(Context context, List<ScreeningBean> screenings) {
		this.context = context;
		this.screenings.addAll(screenings);
	}

	public void setChildListener(ScreeningChildGridAdapter.OnSelectionListener childListener) {
		this.childListener = childListener;
	}

	/**
	 * Replaces every group, then posts the refresh through the activity to the UI thread. The
	 * context must therefore be a MainActivityHome.
	 */
	public void setData(List<ScreeningBean> screenings) {
		this.screenings.clear();
		this.screenings.addAll(screenings);
		((MainActivityHome) context).runOnUiThread(() -> notifyDataSetChanged());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	                         ViewGroup parent) {
		ChildHolder holder;
		View currentView = convertView;
		if (currentView == null) {
			holder = new ChildHolder();
			currentView = View.inflate(context, R.layout.data_center_screening_lv1_layout, null);
			holder.recyclerView = currentView.findViewById(R.id.data_center_screening_rv);
			currentView.setTag(holder);
		} else {
			holder = (ChildHolder) currentView.getTag();
		}
		// A new grid adapter and layout manager are made on each call, even for a recycled row.
		// This way the grid always shows the current group's options and uses the current
		// listener.
		ScreeningChildGridAdapter adapter = new ScreeningChildGridAdapter(context, screenings.get(groupPosition)
				.getChild());
		adapter.setListener(childListener);
		MyGridLayoutManager manager = new MyGridLayoutManager(context, 3);
		manager.setScrollEnabled(false);
		holder.recyclerView.setLayoutManager(manager);
		holder.recyclerView.setAdapter(adapter);

		return currentView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, and that child is the whole option grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return ListUtils.isEmpty(screenings) ? 0 : screenings.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		if (screenings != null) {
			// Collapsing clears the group bean's checked flag and expanding sets it, so
			// getGroupView draws the up arrow for an expanded group and the down arrow otherwise.
			screenings.get(groupPosition).setChecked(false);
		}
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		if (screenings != null) {
			screenings.get(groupPosition).setChecked(true);
		}
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		View currentView = convertView;
		if (currentView == null) {
			holder = new GroupHolder();
			currentView = View.inflate(context, R.layout.data_center_screening_lv0_layout, null);
			holder.titleView = currentView.findViewById(R.id.data_center_screening_lv0_tv);
			holder.arrowView = currentView.findViewById(R.id.data_center_screening_lv0_iv);
			currentView.setTag(holder);
		} else {
			holder = (GroupHolder) currentView.getTag();
		}
		holder.titleView.setText(screenings.get(groupPosition).getTypeName());
		holder.arrowView.setImageResource(screenings.get(groupPosition).getChecked() ? R.drawable
				.triangle_up_btn_write : R.drawable.triangle_down_btn_write);
		return currentView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private static class GroupHolder {
		private TextView titleView;
		private ImageView arrowView;
	}

	private static class ChildHolder {
		private RecyclerView recyclerView;
	}
}
