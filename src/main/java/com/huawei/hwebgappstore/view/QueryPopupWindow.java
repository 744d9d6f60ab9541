/*
 * Shows a full-width popup holding a three-column, non-scrolling grid of SupportBeanLv1 items
 * built by QueryAdapter, sized to fill the screen below an anchor view. The adapter reports a
 * tapped position through onQuerySelected. That method forwards it to the PopupSelectListener
 * without closing the popup. A touch that ends below the grid dismisses it. The constructor stores
 * every argument before initView runs, because initView needs the items, the selected index and
 * the anchor. The context must be a MainActivityHome, since it is cast to one for the screen
 * sizes.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.adapter.QueryAdapter;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.support.SupportBeanLv1;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.List;

public class QueryPopupWindow extends PopupWindow implements QueryAdapter.OnQuerySelectListener{
	private List<SupportBeanLv1> items;
	private Context context;
	private View anchorView;
	private RecyclerView recyclerView;
	private QueryAdapter adapter;
	private PopupSelectListener listener;
	private View popupView;
    private int selectedIndex;
	public QueryPopupWindow(Context context, List<SupportBeanLv1> items, PopupSelectListener listener, int selectedIndex, View anchorView) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.selectedIndex = selectedIndex;
		this.anchorView = anchorView;

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.query_popup_layout, null);
		recyclerView = (RecyclerView) popupView.findViewById(R.id.query_popup_rv);
		// The custom manager has scrolling switched off, so all items are laid out in rows of
		// three inside the popup's height.
		MyGridLayoutManager manager = new MyGridLayoutManager(context,3);
		manager.setScrollEnabled(false);
		adapter = new QueryAdapter(context, items, this, selectedIndex);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		setContentView(popupView);
		setAnimationStyle(R.style.AnimationOrderDelivery);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		if(ViewUtil.hasNavigationBar(context)){
      // With a navigation bar, the height is the screen height minus the anchor's bottom, the
      // status bar, the navigation bar and 50 more pixels. For example, 2000 - 400 - 60 - 120 - 50
      // = 1370.
      setHeight(DensityUtil2.getScreenSize((MainActivityHome)context)[1] - anchorView.getBottom() - DensityUtil2.getStatusBarHeight((MainActivityHome)context)-ViewUtil.getNavigationBarHeight(context)-50);
		}else{
			setHeight(DensityUtil2.getScreenSize((MainActivityHome)context)[1] - anchorView.getBottom() - DensityUtil2.getStatusBarHeight((MainActivityHome)context));
		}
	setFocusable(true);
		// 0xb0000000 is partly transparent black, so the empty area below the grid dims whatever
		// lies behind the popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int queryBottom = popupView.findViewById(R.id.query_popup_rv).getBottom();
				int y = (int) event.getY();
				// Only an ACTION_UP below the list's bottom edge dismisses. Returning true
				// consumes every touch on the popup's root view.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > queryBottom) {
						dismiss();
					}
					
				}
				return true;
			}
		});
	}

	@Override
	public void onQuerySelected(int position) {
		if (listener != null) {
			listener.onItemSelected(position);
		}
	}

	public static interface PopupSelectListener {
		public void onItemSelected(int position);
	}

	public void updateItems(List<SupportBeanLv1> items, int selected) {
		if (adapter != null) {
			this.items = items;
			// The adapter gets selected - 1, so callers pass a value one higher than the index;
			// passing 1 highlights position 0. Nothing happens if the adapter was never created.
			adapter.updateData(items, selected - 1);
		}
	}
}
