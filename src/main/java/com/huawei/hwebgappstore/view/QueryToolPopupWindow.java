/*
 * A popup that shows SupportBeanLv1 entries in a three-column grid below an anchor view and
 * reports the chosen position to an OnChangeListener. The constructor stores its arguments and
 * builds everything at once, so the anchor must already be laid out and the context must be a
 * MainActivity. The window height fills the space from the anchor's bottom downward, and a release
 * below the grid's lower edge closes it.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.adapter.QueryAdapter;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.core.support.SupportBeanLv1;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.List;

public class QueryToolPopupWindow extends PopupWindow implements QueryAdapter.OnItemClickListener {
    private Context context;
    private List<SupportBeanLv1> dataList;
    private RecyclerView recyclerView;
    private QueryAdapter queryAdapter;
    private View rootView;
    private OnChangeListener changeListener;
    private int index;
    private View parentView;

    public QueryToolPopupWindow(Context context, List<SupportBeanLv1> dataList, OnChangeListener changeListener, int index, View parentView) {
        this.context = context;
        this.dataList = dataList;
        this.changeListener = changeListener;
        this.index = index;
        this.parentView = parentView;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.query_popup_layout, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.query_popup_rv);
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(context, 3);
        myGridLayoutManager.setEvent(false);
        // The adapter gets this window as its click listener, so item clicks arrive in
        // onItemClick. The index is passed through unchanged.
        queryAdapter = new QueryAdapter(context, dataList, this, index);
        recyclerView.setLayoutManager(myGridLayoutManager);
        recyclerView.setAdapter(queryAdapter);

        //设置menuWindow的View
        this.setContentView(rootView);
        this.setAnimationStyle(R.style.AnimationOrderDelivery);    //设置弹出动画
        //设置弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is the display value at index 1 minus the anchor's bottom and the status bar
        // height. When there is a navigation bar, its height and 50 more pixels are also
        // subtracted. Worked: 1920 - 300 - 60 = 1560 without a bar, and with a 120-pixel bar 1560
        // - 120 - 50 = 1390.
        if (Utils.checkHasNavigationBar(context)) {
            // Both branches cast the context to MainActivity, which throws for any other Context.
            this.setHeight(DisplayUtil.getDisplay((MainActivity) context)[1] -
                    parentView.getBottom() - DisplayUtil.getStatusBarHeight((MainActivity) context) - Utils.getBottomBarHeight(context) - 50);
        } else {
            this.setHeight(DisplayUtil.getDisplay((MainActivity) context)[1] -
                    parentView.getBottom() - DisplayUtil.getStatusBarHeight((MainActivity) context));
        }
        //设置弹出窗口可获得焦点
        this.setFocusable(true);
        // The background drawable tints the area the grid does not cover. Having a background also
        // lets the focusable window close on back or an outside tap on older Android releases.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        // 点击列表下方的区域时关闭弹窗
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The grid's bottom is read on every event, so it follows the grid's current
                // laid-out size. Returning true for every action consumes all touches that reach
                // the root view itself.
                int height = rootView.findViewById(R.id.query_popup_rv).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if (changeListener != null) {
            changeListener.changePage(position);
        }
    }

    public interface OnChangeListener {
        void changePage(int position);
    }
}
