/*
 * Shows a list of strings in a popup anchored to a view, using one of three size and placement
 * modes. setTypeList supplies the list; init then inflates the layout, builds the adapter and
 * wraps the content in a transparent BasePopupWindow. Each show method calls init on first use.
 * setClassify marks one entry as current and refreshes the rows. The context must be a
 * MainActivity, because init and the search popup cast it.
 */
package com.huawei.hwebgappstore.control.core.collect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CollectClassifyChoicePop {

	private Context mContext;
	private View contentView;
	private BasePopupWindow chooseTypePop;
	private ListView listView;
	private CollectClassifyChoicePopAdapter myAdapter;
	private List<String> typeList;
	
	public CollectClassifyChoicePop(Context context) {
		this.mContext = context;
	}
	
	/**
	 * The adapter keeps and reads the typeList reference held at this moment, so setTypeList must
	 * be called before this.
	 */
	public void init(){
		contentView = LayoutInflater.from(mContext).inflate(R.layout.setting_collect_classify_pop, null);
		listView = (ListView)contentView.findViewById(R.id.collect_classify_lv);
		myAdapter =new CollectClassifyChoicePopAdapter(mContext, typeList);
		listView.setAdapter(myAdapter);
		chooseTypePop = new BasePopupWindow((MainActivity) mContext, contentView, false);
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		chooseTypePop.setBackGround(dw);
		chooseTypePop.setPopAnimation(R.style.overflow_Animation);
		chooseTypePop.setPopSoftInputModel();
	}

	
	/**
	 * Needs listView, so init or one of the show methods must have run first.
	 */
	public void setClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
	public void showPop(View view) {
		if (myAdapter == null) {
			init();
		}
		chooseTypePop.showPopuwindow( DisplayUtil.dip2px(mContext, 196), DisplayUtil.dip2px(mContext, 288), view, 1);
		
	}
	
	
	public void showDeliveryPop(View view) {
		if (myAdapter == null) {
			init();
		}
		int width = DisplayUtil.dip2px(mContext, 130);
		chooseTypePop.showPopuwindow(width, 0, view, 6);
		
	}
	
	//配送方式搜索pop，8项以下和以上区别对待
	public void showDeliverySearchPop(View view, int gravity, int itemCount) {
		if (myAdapter == null) {
			init();
		}
		PopupWindow popupWindow = chooseTypePop.getPopupWindow();
		popupWindow.setAnimationStyle(R.style.overflow_Animation);
		int width = DisplayUtil.dip2px(mContext, 176);
		popupWindow.setWidth(width);	
		// Eight or more items cap the height at seven 48dp rows (336dp), so the list scrolls.
		// Fewer items wrap their content.
		if (itemCount < 8) {
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			int height = DisplayUtil.dip2px(mContext, 48) * 7;
			popupWindow.setHeight(height);
		}
		
		int offsetWidth = DisplayUtil.dip2px(mContext, 88);
		int offsetHeight = DisplayUtil.dip2px(mContext, 57);
		int popHeight = 0;
		// gravity works as a row index. For gravity 3, popHeight is 2 and the extra offset is 3*49
		// + 2*8 = 163dp, added to the base 57dp and the status bar height. Values of 1 or less add
		// no 8dp gaps.
		if (gravity > 1) {
			popHeight = gravity - 1;
		}
		int statusHeight = DisplayUtil.getStatusBarHeight((MainActivity) mContext);

		int offsetHeightPx = DisplayUtil.dip2px(mContext, gravity * 49 + popHeight * 8);
		popupWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP, offsetWidth, offsetHeight + statusHeight + offsetHeightPx);
	}
	
	
	/**
	 * Copies typeList into a new list before passing it to the adapter, then redraws. init must
	 * have run first, because myAdapter is used directly.
	 */
	public void setClassify(String classify) {
		myAdapter.setCurrentClassify(classify);
		List<String> arrayList = new ArrayList<String>(15);
		arrayList.addAll(this.typeList);
		myAdapter.updateList(arrayList);
	}

	public void dismissPop() {
		chooseTypePop.dissmis();
	}
	
	public void setTypeList(List<String> typeList) {
		this.typeList = typeList;
	}


}
