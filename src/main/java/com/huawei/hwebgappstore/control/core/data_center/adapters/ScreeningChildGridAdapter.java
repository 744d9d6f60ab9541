/*
 * Shows a flat list of ScreeningBean options as buttons in a RecyclerView. Each button carries its
 * option's name and is coloured red and selected when the option is checked. A click flips checked
 * flags directly in the shared list, with position 0 acting as an all toggle. It then reports the
 * clicked bean's parent id through IOnItemClick so the owner can react.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ScreeningBean;

import java.util.List;

/**
 * RecyclerView implements Adapter
 * 数据中心筛选页面的选项adapter.
 * @see android.support.v7.widget.RecyclerView.Adapter
 * @see ScreeningExpandListAdapter
 */

public class ScreeningChildGridAdapter extends RecyclerView.Adapter<ScreeningChildGridItemHolder> {
    private Context context;
    private List<ScreeningBean> screeningBeans;
    private IOnItemClick iOnItemClick;

    /**
     * Stores the caller's list by reference, so checked flags changed by clicks are visible to
     * whoever supplied it.
     */
    public ScreeningChildGridAdapter(Context context, List<ScreeningBean> screeningBeen) {
        this.context = context;
        this.screeningBeans = screeningBeen;
    }

    /**
     * 筛选页面数值变化的时候触发接口回调
     *
     * @param iOnItemClick 回调接口
     */
    public void setOnItemClick(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    @Override
    public ScreeningChildGridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.screening_child_item, parent, false);
        ScreeningChildGridItemHolder holder = new ScreeningChildGridItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ScreeningChildGridItemHolder holder, final int position) {
        final ScreeningBean screeningBean = screeningBeans.get(position);
        holder.getItemBtn().setText(screeningBean.getTypeName());
        holder.getItemBtn().setTextColor(screeningBean.getChecked() ?
                context.getResources().getColor(R.color.new_btn_red_normal) : context.getResources().getColor(R.color.black));
        holder.getItemBtn().setSelected(screeningBean.getChecked());
        holder.getItemBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = screeningBean.getChecked();
                // Position 0 is treated as the all entry. With four options where entry 0 is
                // unchecked, one click sets all four to checked, and another click clears all
                // four.
                if (position == 0) {
                    // 第一项为"全部"，切换所有项
                    int size = screeningBeans.size();
                    for (int i = 0; i < size; i++) {
                        screeningBeans.get(i).setChecked(!isChecked);
                    }
                } else {
                    screeningBean.setChecked(!isChecked);
                    int size = screeningBeans.size();
                    // sum starts at 1 to stand in for entry 0 and counts the checked entries from
                    // 1 up. It equals size only when every entry after 0 is checked. For example,
                    // with size 4 and entries 1, 2 and 3 checked, sum reaches 4 and entry 0
                    // becomes checked. With size 1 the loop does not run and entry 0 keeps its
                    // flag.
                    int sum = 1;
                    for (int i = 1; i < size; i++) {
                        if (screeningBeans.get(i).getChecked()) {
                            sum++;
                        }
                        // This check runs inside the loop, so the last pass decides entry 0's
                        // final state.
                        if (sum == size) {
                            screeningBeans.get(0).setChecked(true);
                        } else {
                            screeningBeans.get(0).setChecked(false);
                        }
                    }
                }
                // The callback is optional. The id sent comes from the clicked bean, not from
                // entry 0.
                if (iOnItemClick != null)
                    iOnItemClick.onScreeningItemChange(screeningBean.getParentID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return screeningBeans.size();
    }

    /**
     * 选择项变化的回调接口.
     *
     */
    public interface IOnItemClick {
        /**
         * 选择项变化以后调用该回调方法
         *
         * @param parentId 表示当前选择的项的父ID
         */
        void onScreeningItemChange(int parentId);
    }
}
