/*
 * Expandable list of one finance record with two groups: group 0 shows payment amounts and group 1
 * shows invoice amounts. The constructor builds four children for each group once, from
 * FinanceInfo. Each amount passes through formatAmount and gets the currency code as a prefix.
 * Group and child titles come from string-array resources indexed by position. Each group's status
 * text and icon come from the FinanceItem at the same index in the constructor's list, so that
 * list needs at least two entries. The adapter's data does not change after construction.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.modle.FinanceInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.FinanceDetailView.FinanceItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FinanceDetailAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor argument replaces this list, and getGroupView reads indexes 0 and 1 from it.
     */
    List<FinanceItem> groupInfos = new ArrayList<FinanceItem>();
    private Context context;
    private LayoutInflater inflater;
    private List<GroupData> groups;
    // 对应布局中的组
    private String[] groupTitles;
    // 付款明细的子元素
    private String[] payChildTitles;
    // 开票明细的子元素
    private String[] invoiceChildTitles;
    /**
     * Holds the currency code plus a space, or an empty string when the record has no currency;
     * for example "USD " goes before "1,000".
     */
    private String prefix;

    class GroupViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView iconView;
        ImageView bgImage;
    }

    class ChildViewHolder {
        TextView titleView;
        TextView contentView;
    }

    public FinanceDetailAdapter(Context context, FinanceInfo info, List<FinanceItem> infos) {
        this.context = context;
        groupInfos = infos;
        inflater = LayoutInflater.from(context);
        groups = new ArrayList<FinanceDetailAdapter.GroupData>();
        prefix = (TextUtils.isEmpty(info.getCurrency())) ? "" : info.getCurrency() + " ";

        // 初始化数据
        GroupData payData = new GroupData();
        payData.setTitle(info.getPaymentStausName());
        // The child order must match the titles in the finance_detail_paychild array, because
        // getChildView reads both by the same index.
        List<String> childPayData = new ArrayList<String>();
        childPayData.add(prefix + formatAmount(info.getAmount()));
        childPayData.add(prefix + formatAmount(info.getPayablesAmount()));
        childPayData.add(prefix + formatAmount(info.getActualPaidAmount()));
        childPayData.add(prefix + formatAmount(info.getUnpaidAmount()));

        payData.setItems(childPayData);

        groups.add(payData);

        GroupData invoiceData = new GroupData();
        invoiceData.setTitle(info.getInvoiceStausName());
        // The total amount comes first, then the pending, billed and unbilled amounts, matching
        // finance_detail_kaipiaochild by index.
        List<String> childInvoiceData = new ArrayList<String>();
        childInvoiceData.add(prefix + formatAmount(info.getAmount()));
        childInvoiceData.add(prefix + formatAmount(info.getPendingBillingAmount()));
        childInvoiceData.add(prefix + formatAmount(info.getActualBilledAmount()));
        childInvoiceData.add(prefix + formatAmount(info.getUnBilledAmount()));
        invoiceData.setItems(childInvoiceData);

        groups.add(invoiceData);

        groupTitles = context.getResources().getStringArray(R.array.finance_detail_groups);
        payChildTitles = context.getResources().getStringArray(R.array.finance_detail_paychild);
        invoiceChildTitles = context.getResources().getStringArray(R.array.finance_detail_kaipiaochild);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns the group's child count, so all children of one group share one id; hasStableIds
        // is false.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            ChildViewHolder holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.finacedetail_listview_child_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.fd_lst_c_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.fd_lst_c_titlecontent);
            convertView.setTag(holder);
        }

        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        // Only group 0 uses the payment titles; any other group index uses the invoice titles.
        if (groupPosition == 0) {
            holder.titleView.setText(payChildTitles[childPosition]);
        } else {
            holder.titleView.setText(invoiceChildTitles[childPosition]);
        }
        holder.contentView.setText(groups.get(groupPosition).getItems().get(childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group gets the group count as its id, which is two here.
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // An inflated view keeps its holder as the tag, so a recycled group row skips the
        // findViewById lookups.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.finacedetail_listview_group_item, null);
            holder.bgImage = (ImageView) convertView.findViewById(R.id.fd_lst_g_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.fd_lst_g_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.fd_lst_g_titlecontent);
            holder.iconView = (ImageView) convertView.findViewById(R.id.fd_lst_g_img2);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.titleView.setText(groupTitles[groupPosition]);
        holder.contentView.setText(groupInfos.get(groupPosition).getText());
        holder.iconView.setImageResource(groupInfos.get(groupPosition).getIconRes());
        // The background switches between the hover drawable and the normal drawable to show
        // whether the group is expanded.
        if (isExpanded) {// ture is Expanded or false is not isExpanded
            holder.bgImage.setBackgroundResource(R.drawable.order_detail_hover);
        } else {
            holder.bgImage.setBackgroundResource(R.drawable.order_detail);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds one group's title and its formatted child strings; getChild and getChildView read the
     * items by child index.
     */
    class GroupData {
        private String title;
        private List<String> items;

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
    }

    /**
     * Adds thousands grouping to the integer part only and keeps everything from the first dot
     * onward as written. For "1234567.89", intPart is "1234567", which formats as "1,234,567", and
     * ".89" is appended to give "1,234,567.89". Null or empty input is returned unchanged.
     */
    public static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return amount;
        }

        // The pattern has no fraction digits, and the grouping separator comes from the default
        // locale's symbols.
        DecimalFormat format = new DecimalFormat("###,###");
        String decimal = "";
        String intPart = amount;
        if (null != amount && amount.indexOf(".") >= 0) {
            decimal = amount.substring(amount.indexOf("."));
            intPart = amount.substring(0, amount.indexOf("."));
        }
        // An integer part that Double.parseDouble cannot read, such as "abc" or the empty part of
        // ".5", throws NumberFormatException.
        return format.format(Double.parseDouble(intPart)) + decimal;
    }

}
