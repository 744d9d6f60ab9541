/*
 * Drives the left slide-out menu: it builds one row per name in the left_menu_name string array
 * and maps each row position to a fragment created once in onActivityCreated. Clicking a row marks
 * it in LeftMenuAdapter and asks the host LeftAndRightActivity to switch to the mapped fragment.
 * That fragment then gets a MenuSelectListener as its change listener. The home fragment is shown
 * at start and carries a HomeFragmentCallback.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;

/**
 * 主页面跳转页面
 */
@SuppressLint("ValidFragment")
public class LeftMenuFragment extends ListFragment {	

	public LeftMenuAdapter menuAdapter;
	
	HomeChangeFragment homeFragment;
	
	HuaweiInsightFragment insightFragment;
	EBGProductFragment productFragment;
	EventActivitiesFragment eventFragment;
	SolutionFragment solutionFragment;
	NewsFragment newsFragment;
	VoiceWeiboFragment voiceFragment;
	PalmVideoFragment videoFragment;
	SussessCaseFragment successCaseFragment;
	EBGPurchaseConsultFragment purchaseFragment;

	public int selectedPosition;

	/**
	 * Maps row position to fragment; some positions share one instance, so those rows show the
	 * same fragment object.
	 */
	EBGBaseFragment[] fragments;

	/**
	 * Indexed by row position; each icon array holds 11 entries, so the name array must have no
	 * more than 11 names or the build loop and getView index past the end.
	 */
	int[] selectedIcons = { R.drawable.left_1_1, R.drawable.left_2_1,
			R.drawable.left_3_1, R.drawable.left_4_1, R.drawable.left_5_1,
			R.drawable.left_6_1, R.drawable.left_7_1, R.drawable.left_8_1,
			R.drawable.left_9_1, R.drawable.left_10_1,  R.drawable.left_11_1
	 };
	 
	int[] normalIcons = { R.drawable.left_1_2, R.drawable.left_2_2,
			R.drawable.left_3_2, R.drawable.left_4_2, R.drawable.left_5_2,
			R.drawable.left_6_2, R.drawable.left_7_2, R.drawable.left_8_2,
			R.drawable.left_9_2, R.drawable.left_10_2, R.drawable.left_11_2 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ebg_leftmenu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		menuAdapter = new LeftMenuAdapter(getActivity());
		
		homeFragment = new HomeChangeFragment();
		newsFragment = new NewsFragment();
		insightFragment = new HuaweiInsightFragment();
		eventFragment = new EventActivitiesFragment();
		productFragment = new EBGProductFragment();
		solutionFragment = new SolutionFragment();
		videoFragment = new PalmVideoFragment();
		successCaseFragment = new SussessCaseFragment();
		purchaseFragment = new EBGPurchaseConsultFragment();
		voiceFragment = new VoiceWeiboFragment();

		homeFragment.setFragmentChangeListener(new HomeFragmentCallback(this));

		String[] menuArrays = getResources()
				.getStringArray(R.array.left_menu_name);
		fragments = new EBGBaseFragment[menuArrays.length];
		for (int i = 0; i < menuArrays.length; i++) {
			MenuItem mItem = new MenuItem(menuArrays[i], normalIcons[i]);
			menuAdapter.add(mItem);
			// Positions 9 and 10 reuse the home and purchase fragments, and any position past 10
			// maps to home.
			if (i == 0) {
				fragments[i] = homeFragment;
			} else if (i == 1) {
				fragments[i] = newsFragment;
			} else if (i == 2) {
				fragments[i] = insightFragment;
			} else if (i == 3) {
				fragments[i] = eventFragment;
			} else if (i == 4) {
				fragments[i] = productFragment;
			} else if (i == 5) {
				fragments[i] = solutionFragment;
			} else if (i == 6) {
				fragments[i] = videoFragment;
			} else if (i == 7) {
				fragments[i] = successCaseFragment;
			} else if (i == 8) {
				fragments[i] = purchaseFragment;
			} else if (i == 9) {
				fragments[i] = homeFragment;
			} else if (i == 10) {
				fragments[i] = purchaseFragment;
			} else {
				fragments[i] = homeFragment;
			}
		}

		// Start state: the home fragment is shown and row 0 is marked.
		showFragment(homeFragment);
		setListAdapter(menuAdapter);
		getListView().setSelection(0);
		menuAdapter.setSelectedPosition(0);
		menuAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Invalidating redraws every visible row, so the old row loses its highlight and the new
		// one gains it.
		menuAdapter.setSelectedPosition(position);
		menuAdapter.notifyDataSetInvalidated();
		showFragment(fragments[position]);
		this.selectedPosition = position;
		
		// The listener is set again on each click, on the fragment just shown.
		fragments[position].setFragmentChangeListener(new MenuSelectListener(this));
	}
	
	/**
	 * Does nothing when the fragment is detached or the host is not a LeftAndRightActivity.
	 */
	final void showFragment(Fragment fragment) {
		if (getActivity() != null
				&& getActivity() instanceof LeftAndRightActivity) {
			((LeftAndRightActivity) getActivity()).switchFragment(fragment);
		}
	}

	private final class MenuItem {
		public String title;
		public int iconRes;

		public MenuItem(String title, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
		}
	}

	public final class LeftMenuAdapter extends ArrayAdapter<MenuItem> {

		/**
		 * -1 marks no row until setSelectedPosition is called.
		 */
		private int selectedPosition = -1;

		public LeftMenuAdapter(Context context) {
			super(context, 0);
		}

		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.ebg_leftmenu_rowitem, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);

			MenuItem mItem = getItem(position);

			title.setText(mItem.title);

			// Both branches set the background, icon and text color, because a recycled row may
			// still carry the other state.
			if (position == selectedPosition) {

				convertView.setBackgroundResource(R.drawable.left_menu_pressed_bg);
				icon.setImageResource(selectedIcons[position]);
				title.setTextColor(getActivity().getResources().getColorStateList(R.color.white));

			} else {
				
				title.setTextColor(getActivity().getResources().getColorStateList(R.color.right_menu_listitem));
				// Color 0 is fully transparent, which clears the pressed background left by a
				// recycled row.
				convertView.setBackgroundColor(0);
				icon.setImageResource(mItem.iconRes);
			}

			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
}
}
