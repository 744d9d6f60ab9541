/*
 * Lays out the same kind of home screen with placeholder data: a banner configured with fixed
 * values and a pull-to-refresh list showing ten hard-coded titles. onCreateView finds the views,
 * onActivityCreated sizes and configures them, and TestAdapter feeds the titles array to the list;
 * nothing is loaded from the network or from a cache.
 */
package com.huawei.hwebgappstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.custom.CircleFlowIndicator;
import com.huawei.hwebgappstore.custom.ViewFlow;
import com.huawei.hwebgappstore.fragments.EBGBaseFragment;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.SatelliteMenu;

@SuppressLint("InlinedApi")
public class HomeChangeFragmentTest extends EBGBaseFragment {
	PullToRefreshListView listView;

	View contentView;
	private TestAdapter adapter;
	ViewFlow viewFlow;
	CircleFlowIndicator flowIndicator;
	/**
	 * Ten fixed entries, repeats included; their count is the number of list rows.
	 */
	String[] titles = { "aa", "bb", "cc", "dd", "bb", "cc", "dd", "bb", "cc",
			"dd" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater
				.inflate(R.layout.home_change_layout, null);
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_list);
		satelliteMenu = (SatelliteMenu) contentView.findViewById(R.id.menu11);
		viewFlow = (ViewFlow) contentView.findViewById(R.id.viewflow2);
		flowIndicator = (CircleFlowIndicator) contentView
				.findViewById(R.id.viewflowindic);


		return contentView;

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// Banner height is 9/16 of the screen width, e.g. 1080 pixels wide gives 1080 * 9 / 16 =
		// 607 after integer division.
		viewFlow.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
				screenWidth * 9 / 16));
		viewFlow.setmSideBuffer(3);
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setTimeSpan(2500);
		viewFlow.setSelection(1000);
		viewFlow.a();
		listView.setScrollingWhileRefreshingEnabled(true);
		// Unlike HomeChangeFragment, pulling is enabled from the start of the list.
		listView.setMode(PullToRefreshBase.b.PULL_FROM_START);

		listView.a(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		listView.a(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		listView.a(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));
		adapter = new TestAdapter(getActivity());
		listView.setAdapter(adapter);

	}



	
	

	/**
	 * getItem returns the position itself, not the title at that position.
	 */
	private final class TestAdapter extends BaseAdapter {
		Context context;

		public TestAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because the adapter is built with getActivity(); a new TextView is
			// created on every call, so convertView is never reused.
			Activity activity = (Activity) context;
			TextView item = new TextView(activity);
			item.setText(titles[position]);

			return item;

		}
	}
}
