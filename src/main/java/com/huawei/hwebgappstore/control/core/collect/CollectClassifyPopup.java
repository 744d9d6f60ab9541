/*
 * Shows a list of label strings in a popup built lazily on the first show. setClassifyList must be
 * called before that first show, because initPopup hands the current list to the adapter.
 * setClickListener, selectClassify and dismiss use objects that initPopup creates, so they need a
 * show or an initPopup call first. The context is cast to MainActivityHome to build the window and
 * to read the status bar height.
 */
package com.huawei.hwebgappstore.control.core.collect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CollectClassifyPopup  {
    private View popupView;
    private Context context;
    private List<String> classifyList;
    private ListView classifyListView;
    private CollectClassifyAdapter classifyAdapter;
    private BasePopupWindow popupWindow;

    public CollectClassifyPopup(Context context) {
        this.context = context;
    }

    public void initPopup(){
        popupView = LayoutInflater.from(context).inflate(R.layout.setting_collect_classify_pop,null);
        classifyListView = (ListView)popupView.findViewById(R.id.collect_classify_lv);
        // The adapter keeps a reference to classifyList as it is at this moment; replacing the
        // list later through setClassifyList does not reach it.
        classifyAdapter = new CollectClassifyAdapter(context,classifyList);
        classifyListView.setAdapter(classifyAdapter);
        // The cast throws ClassCastException if the popup was created with any other context.
        popupWindow = new BasePopupWindow(((MainActivityHome)context),popupView,false);
        ColorDrawable bgColorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
        popupWindow.setBackgroundDrawable(bgColorDrawable);
        popupWindow.setAnimationStyle(R.style.overflow_Animation);
        popupWindow.adjustSoftInput();
    }
    public void setClickListener(AdapterView.OnItemClickListener listener){
        classifyListView.setOnItemClickListener(listener);
    }
    public void showDropDown(View anchor){
        // A null adapter marks that initPopup has not run yet, so the popup is built at most once
        // here.
        if (classifyAdapter==null){
            initPopup();
        }
        popupWindow.showDropDown(DensityUtil2.dip2px(context,130),0,anchor,6);
    }

    /**
     *  位置调整，这里重新设置动画效果
     */
    public void showAtPosition(View anchor, int offset, int count) {
        if (classifyAdapter==null){
            initPopup();
        }
        // The underlying PopupWindow is reconfigured on each call, overriding size and animation
        // set elsewhere.
        PopupWindow window = popupWindow.getPopupWindow();
        window.setAnimationStyle(R.style.overflow_Animation);
        window.setWidth(DensityUtil2.dip2px(context,176));
        // With fewer than 8 entries the window wraps its content; from 8 on it is capped at seven
        // 48dp rows, e.g. 10 entries give 336dp.
        if (count < 8) {
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setHeight(DensityUtil2.dip2px(context,48)* 7);
        }
        int gapCount;
        // One 8dp gap is counted between successive offset steps: offset 3 gives 2 gaps, offsets 0
        // and 1 give none.
        if(offset>1){
            gapCount = offset - 1;
        }else{
            gapCount = 0;
        }
        // The x position is a fixed 88dp from the left; for offset 3 the y position is 57dp plus
        // the status bar height plus 3*49+2*8 = 163dp.
        window.showAtLocation(anchor,Gravity.TOP|Gravity.LEFT,DensityUtil2.dip2px(context,59+29),DensityUtil2.dip2px(context, 18+39)+DensityUtil2.getStatusBarHeight(((MainActivityHome)context))+DensityUtil2.dip2px(context, offset * 49 + gapCount * 8));
    }

    public void selectClassify(String label){
        classifyAdapter.setSelectedItem(label);
        // The current entries are copied into a fresh list and passed to setItems, whose notify
        // redraws the rows with the new highlight; the adapter then no longer shares the caller's
        // list.
        List<String> newClassifyList = new ArrayList<>(15);
        newClassifyList.addAll(classifyList);
        classifyAdapter.setItems(newClassifyList);
    }
    public void dismiss(){
        popupWindow.dismissPopup();
    }

    public void setClassifyList(List<String> classifyList) {
        // Only stored here: an already built adapter sees the new list after selectClassify copies
        // it.
        this.classifyList = classifyList;
    }
}
