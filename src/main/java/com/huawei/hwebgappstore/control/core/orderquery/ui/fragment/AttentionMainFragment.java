/*
 * Builds the "my concern" page. createContent sets the header title and inflates the order-query
 * layout. onViewCreated then labels the two switch buttons, marks the left one as selected,
 * creates an OrderConcernFragment with autoLoad turned off, and looks up the fragment manager and
 * view pager. buildContentLayout only checks which fragment reports itself visible and returns the
 * bool field.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.huawei.echannel.utils.ui.BasicFragment;
import com.huawei.echannel.utils.widget.HeaderView;
import com.huawei.hwebgappstore.R;

//*****我的关注主页*****
@TargetApi(11)
public class AttentionMainFragment extends BasicFragment {

	private ViewPager viewPager;

	private Button leftButtton;

	Button rightButton;

	private OrderConcernFragment concernFragment;

	private boolean bool = false;

	private int selected = 0;

	private Fragment mContent;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	protected View createContent(HeaderView headerView) {
		headerView.setTitleTxt(R.string.right_cy_01);
		return View.inflate(getActivity(), R.layout.activity_order_query, null);
	}

	private FragmentManager fm;

	private void initViews(View root) {
		leftButtton = (Button) root.findViewById(R.id.bt_order_query_left);
		rightButton = (Button) root.findViewById(R.id.bt_order_query_right);
		// The left button starts with the selected background, so the left tab is the initial
		// choice.
		leftButtton.setBackgroundResource(R.drawable.order_switch_selected_bg);
		leftButtton.setText(R.string.draft_my_concern);
		rightButton.setText(R.string.order_my_concern);
		// 创建Fragment
		concernFragment = new OrderConcernFragment();
		concernFragment.autoLoad = false;
		// 初始化FragmentManager
		fm = getActivity().getSupportFragmentManager();
		viewPager = (ViewPager) root.findViewById(R.id.fm_order_query_vp);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean buildContentLayout() {
		// 仅查询可见状态，结果未使用
		if (viewPager != null) {
			if (mContent != null && mContent.getUserVisibleHint()) {
			} else if (concernFragment != null
					&& concernFragment.getUserVisibleHint()) {
			}
		}
		// Always false here, because bool is private and this class never assigns it.
		return bool;
	}

}
