/*
 * Turns a list of parameter titles and a list of per-product value maps into the rows of a
 * side-by-side comparison table. Group titles become header rows with only a title; other titles
 * become value rows with a title and up to four value cells. The constructor shows every title,
 * then computeDiffRows finds the rows whose values differ. applyDiffFilter fills diffTitles, sets
 * a "1" or "0" flag per code that colors values red or black, and rebuilds displayTitles from
 * showFullList. Every row's horizontal scroll view is collected in scrollViews, which
 * bindScrollView passes to SyncHorizontalScrollView.setScrollView along with the linked header
 * view.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CompareResultLeftTitle;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.StickyListView;
import com.huawei.hwebgappstore.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description ：详细参数适配器
 */
public class CompareResultAdapter extends BaseAdapter implements StickyListView.StickyListener {

    private Context context;
    /**
     * Group rows use PARENT_TYPE and value rows CHILD_TYPE. getViewTypeCount reports TYPE_COUNT,
     * so a recycled convertView is only handed back to a row of the same kind and the holder cast
     * in getView matches.
     */
    private static final int PARENT_TYPE = 0;
    private static final int CHILD_TYPE = 1;
    private static final int TYPE_COUNT = 2;

    /**固定每列的宽度：num dp * 每列number*/
    private int wItem = 0;
    /**
     * Minimum height of each value cell in pixels, from 50dp; wItem holds the fixed 100dp cell
     * width.
     */
    private int hItem = 0;

    /*当前展示的所有标题*/
    private List<CompareResultLeftTitle> displayTitles;
    /*产品原数据*/
    private List<Map<String, String>> productData;
    /*参数标题*/
    private List<CompareResultLeftTitle> allTitles;
    /*有差异的标题*/
    private List<CompareResultLeftTitle> diffTitles;
    /*所有标题对应差异标志*/
    private  Map<String,String>diffFlags;

    /*参与比对的产品数量*/
    private int productCount;
    /*是否展示全部*/
    private boolean showFullList;

    /*左标题滚动控件*/
    private List<SyncHorizontalScrollView> scrollViews;
    /*右侧标题同步滚动控件*/
    private SyncHorizontalScrollView linkedScrollView;

    /**
     * Only value rows get this listener. When such a row draws, it jumps to the linked header's
     * current scroll X, so a recycled or newly shown row starts at the shared offset instead of at
     * zero.
     */
    private SyncHorizontalScrollView.OnDrawListener scrollSyncListener = new SyncHorizontalScrollView.OnDrawListener() {

        @Override
        public void onViewDrawn(SyncHorizontalScrollView scrollView) {
            if (linkedScrollView != null) {
                scrollView.scrollTo(linkedScrollView.getScrollX(), 0);
            }

        }
    };
    private LayoutInflater inflater;

    /**
     * productData must not be null, because its size is read at once. productCount is kept equal
     * to productData.size() by removeProduct and clearProducts. The 15 passed to each list is only
     * an initial capacity.
     */
    public CompareResultAdapter(Context context, List<CompareResultLeftTitle> allTitles, List<Map<String, String>> productData) {
        this.showFullList = true;
        this.scrollViews = new ArrayList<>(15);
        this.diffFlags = new HashMap<>(15);
        this.diffTitles = new ArrayList<>(15);
        this.displayTitles = new ArrayList<>(15);

        this.context = context;
        this.allTitles = allTitles;
        this.productData = productData;
        this.productCount = productData.size();
        // Starts with every title. computeDiffRows then rebuilds this list, and with fewer than
        // two products it also forces showFullList back to true.
        displayTitles.addAll(allTitles);
        inflater = LayoutInflater.from(context);

        wItem = DensityUtil2.dip2px(context, 100);
        hItem = DensityUtil2.dip2px(context, 50);

        computeDiffRows();
    }

    @Override
    public boolean isSticky(int index) {
        // Only the first displayed row is sticky.
        return index == 0 ? true : false;
    }

    @Override
    public int getCount() {
        return displayTitles.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem returns null and getItemId returns 0; rows are reached only by position through
        // displayTitles.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return displayTitles.get(position).isGroup() ? PARENT_TYPE : CHILD_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CompareResultLeftTitle leftTitle = displayTitles.get(position);
        String title = leftTitle.getTitle();


        String key = leftTitle.getCode();
        if (getItemViewType(position) == PARENT_TYPE) {
            ParentRowHolder parentRowHolder;
            if (convertView == null) {
                parentRowHolder = new ParentRowHolder();
                convertView = inflater.inflate(R.layout.item_right_parent_content_result_compare, null);

                parentRowHolder.titleView = (TextView) convertView.findViewById(R.id.tv_data);
                parentRowHolder.scrollView = (SyncHorizontalScrollView) convertView.findViewById(R.id.sv_item_parent);
                convertView.setTag(parentRowHolder);
            } else {
                parentRowHolder = (ParentRowHolder) convertView.getTag();
            }
            // Recycled row views come back with the same scroll view, so the contains check keeps
            // each one in scrollViews once.
            if (!scrollViews.contains(parentRowHolder.scrollView)) {
                scrollViews.add(parentRowHolder.scrollView);
            }
            parentRowHolder.titleView.setText(title);
        } else {
            ChildRowHolder childRowHolder;
            if (convertView == null) {
                childRowHolder = new ChildRowHolder();
                convertView = createChildView(childRowHolder);
            } else {
                childRowHolder = (ChildRowHolder) convertView.getTag();
            }
            if (!scrollViews.contains(childRowHolder.scrollView)) {
                scrollViews.add(childRowHolder.scrollView);
            }
            bindChildRow(title, key, childRowHolder);
        }
        return convertView;
    }

    @NonNull
    private View createChildView(ChildRowHolder crh) {
        View convertView = inflater.inflate(R.layout.item_right_child_content_result_compare, null);
        crh.contentLayout = convertView.findViewById(R.id.lin_content);
        crh.scrollView = (SyncHorizontalScrollView) convertView.findViewById(R.id.compare_resusl_item_sv);
        crh.scrollView.setOnDrawListener(scrollSyncListener);
        crh.titleView = (TextView) convertView.findViewById(R.id.compare_result_title_tv);
        List<TextView> valueViews = new ArrayList<>(15);
        crh.valueViews = valueViews;
        // Always builds four value cells, whatever productCount is, and puts a 1px divider after
        // each one. bindChildRow blanks the cells past productCount: with two products, cells 2
        // and 3 get empty text.
        for (int i = 0; i < 4; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight(hItem);
            tv.setTextSize(12);
            tv.setTextColor(context.getResources().getColor(R.color.top_gray));
            tv.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wItem,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = new View(context);
            view.setBackgroundResource(R.color.compare_result_grid_line);
            LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(1,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            crh.contentLayout.addView(tv, params);
            crh.contentLayout.addView(view, divideParams);
            valueViews.add(tv);
        }
        convertView.setTag(crh);
        return convertView;
    }

    private void bindChildRow(String title, String key, ChildRowHolder crh) {
        crh.titleView.setText(title);

        List<TextView> valueViews = crh.valueViews;
        int size = valueViews.size();
        // This is null when the code has no flag, for example after clearProducts or with fewer
        // than two products; anything but "1" gives black text.
        String diffFlagOfKey = diffFlags.get(key);

        for (int i = 0; i < size; i++) {
            TextView tv = valueViews.get(i);

            /*诺有有差异标识的，颜色变化*/
            if ("1".equals(diffFlagOfKey)) {
                tv.setTextColor(context.getResources().getColor(R.color.compare_result_dif_value_red));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.compare_result_same_value_black));
            }

            if (i < productCount) {
                Map<String, String> product = productData.get(i);
                tv.setText(product.get(key));
            } else {
                tv.setText("");
            }
        }
    }

    /**
     * Stores the header view used by scrollSyncListener and adds it to scrollViews before handing
     * the list over. resetScrollViews later keeps only this view.
     */
    public void bindScrollView(SyncHorizontalScrollView syncHorizontalScrollView) {
        this.linkedScrollView = syncHorizontalScrollView;

        /*将滑动关联控件也交给顶部联动控件来同步滑动状态*/
        this.scrollViews.add(syncHorizontalScrollView);
        SyncHorizontalScrollView.setScrollView(scrollViews);
    }


    private static class ParentRowHolder {
        private SyncHorizontalScrollView scrollView;
        private TextView titleView;
    }

    private static class ChildRowHolder {
        private LinearLayout contentLayout;
        private SyncHorizontalScrollView scrollView;
        private TextView titleView;
        private List<TextView> valueViews;
    }

    /**
     * An index outside 0..productCount-1 is ignored. Differences are computed again because
     * removing a product can leave fewer than two, which forces the full list and clears every
     * flag.
     */
    public void removeProduct(int hc) {
        if (hc < 0 || hc >= productCount) {
            return;
        }
        productData.remove(hc);
        productCount--;
        computeDiffRows();
        notifyDataSetChanged();
        // Clears the collected row scroll views down to the linked header; rows add theirs back as
        // getView binds them again.
        resetScrollViews();

    }

    /**
     * Leaves displayTitles as it was, so rows keep their titles, but productCount 0 blanks every
     * cell and the empty flags make text black.
     */
    public void clearProducts() {
        productData.clear();
        diffTitles.clear();
        diffFlags.clear();
        productCount = 0;
        notifyDataSetChanged();
        resetScrollViews();
    }

    private void resetScrollViews() {
        scrollViews.clear();
        if (linkedScrollView != null) {
            scrollViews.add(linkedScrollView);
        }
    }

    /**
     * getTitleCount counts all titles. getDiffTitleCount includes the group titles that
     * applyDiffFilter kept.
     */
    public int getTitleCount() {
        return allTitles.size();
    }

    public int getDiffTitleCount() {
        return diffTitles.size();
    }

    /**
     * With fewer than two products nothing can differ, so the full list is forced and all flags
     * are cleared (no red text). Group titles are always kept. A row counts as different when any
     * product's value differs from the first product's value; a missing first value matches only
     * other missing values.
     */
    private void computeDiffRows() {
        if (productData.size() < 2) {
            showFullList = true;
            displayTitles.clear();
            displayTitles.addAll(allTitles);
            diffFlags.clear();
            return;
        }
        ArrayList<CompareResultLeftTitle> tmpDiffTitles = new ArrayList<>(15);
        for (CompareResultLeftTitle title : allTitles) {
            if (title.isGroup()) {
                tmpDiffTitles.add(title);
                continue;
            }
            String key = title.getCode();
            boolean diff = false;
            String value = productData.get(0).get(key);

            for (int i = 1; i < productCount; i++) {
                String tmpValue = productData.get(i).get(key);
                // Compares with null in mind against the first product. Example: values "8GB",
                // "8GB", "16GB" set diff at i = 2 and stop the loop.
                if (value == null ? tmpValue != null : !value.equals(tmpValue)) {
                    diff = true;
                    break;
                }
            }
            if (diff) {
                tmpDiffTitles.add(title);
            }
        }
        applyDiffFilter(tmpDiffTitles);
    }

    /**
     * Drops any group title that is followed directly by another group, and keeps the last entry
     * only if it is not a group. Trace [G1, a, G2, G3, b]: G1 is kept, a is kept, G2 is skipped,
     * G3 is kept, and at i = size-2 b is added, giving [G1, a, G3, b]. With one entry the loop
     * never runs, so the result is empty.
     */
    private void applyDiffFilter(ArrayList<CompareResultLeftTitle> tmpDiffTitles) {
        int size = tmpDiffTitles.size();
        ArrayList<CompareResultLeftTitle> temp = new ArrayList<>(15);
        for (int i = 0; i < size - 1; i++) {
            CompareResultLeftTitle left = tmpDiffTitles.get(i);
            CompareResultLeftTitle right = tmpDiffTitles.get(i + 1);
            if (left.isGroup() && right.isGroup()) {
                continue;
            }
            temp.add(left);
            if (i == size - 2 && !right.isGroup()) {
                temp.add(right);
            }
        }
        /**存放带差异的标题列表*/
        this.diffTitles.clear();
        this.diffTitles.addAll(temp);

        /**存放是否有比对标志*/
        this.diffFlags.clear();

        for (CompareResultLeftTitle title : allTitles) {
            if (title.isGroup()) {
                continue;
            }
            // The flag is keyed by code but matched on title text. Any row whose title equals the
            // title of a non-group difference row gets "1".
            String titleStr = title.getTitle();
            String code = title.getCode();
            boolean isDiff = false;
            for (CompareResultLeftTitle dTitle : diffTitles) {
                if (dTitle.isGroup()) {
                    continue;
                }
                if (titleStr.equals(dTitle.getTitle())) {//有差异
                    isDiff = true;
                    break;
                }
            }
            diffFlags.put(code, isDiff ? "1" : "0");

        }
        // Uses the current showFullList. setShowFullList switches the list again later without
        // recomputing the differences.
        displayTitles.clear();
        displayTitles.addAll(showFullList ? allTitles : diffTitles);
    }

    /**
     * Both getters return the adapter's own lists, the same ones removeProduct and clearProducts
     * change.
     */
    public List<CompareResultLeftTitle> getAllTitles() {
        return allTitles;
    }

    public List<Map<String, String>> getProductData() {
        return productData;

    }

    public void setShowFullList(boolean showFullList) {
        this.showFullList = showFullList;
        displayTitles.clear();
        displayTitles.addAll(showFullList ? allTitles : diffTitles);
        notifyDataSetChanged();
        resetScrollViews();
    }
}
