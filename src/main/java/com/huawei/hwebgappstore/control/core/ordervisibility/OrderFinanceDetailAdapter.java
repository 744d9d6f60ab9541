/*
 * Feeds an expandable list with exactly two groups built from one FinanceInfo. Group 0 holds
 * payment data and group 1 holds invoice data. Each group has a status text and four amount
 * strings, each with the currency prefix and the grouping from convertAmount. Child labels come
 * from two string arrays and group titles from a third, all looked up by the same positions as the
 * stored data. Group rows show the status and an arrow that changes with expansion.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.FinanceInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderFinanceDetailAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<FinanceDetailInfo> lstFinanceDetailInfos;
    private String[] strGroups;
    private String[] strPaychilds;
    private String[] strKaipiaochild;
    private String strCurrency;

    public OrderFinanceDetailAdapter(Context mContext, FinanceInfo financeInfo) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        lstFinanceDetailInfos = new ArrayList<FinanceDetailInfo>(15);
        // When the currency is empty the prefix is ""; otherwise it is the currency followed by
        // one space, so amounts read like "X 1,234".
        strCurrency = TextUtils.isEmpty(financeInfo.getCurrency()) ? "" : financeInfo.getCurrency() + " ";
        FinanceDetailInfo itemDetail = new FinanceDetailInfo();
        // 支付状态
        itemDetail.setStatus(financeInfo.getPaymentStausName());
        List<String> strList = new ArrayList<String>(15);
        // The order of these four values must match the entries of finance_detail_paychild,
        // because getChildView labels each child by the same index.
        strList.add(strCurrency + convertAmount(financeInfo.getAmount()));
        strList.add(strCurrency + convertAmount(financeInfo.getPayablesAmount()));
        strList.add(strCurrency + convertAmount(financeInfo.getActualPaidAmount()));
        strList.add(strCurrency + convertAmount(financeInfo.getUnpaidAmount()));
        itemDetail.setPositions(strList);
        lstFinanceDetailInfos.add(itemDetail);

        // 开票状态
        FinanceDetailInfo itemDetail_One = new FinanceDetailInfo();
        itemDetail_One.setStatus(financeInfo.getInvoiceStausName());
        List<String> strList_One = new ArrayList<String>(15);
        // The order here must likewise match finance_detail_kaipiaochild.
        strList_One.add(strCurrency + convertAmount(financeInfo.getAmount()));
        strList_One.add(strCurrency + convertAmount(financeInfo.getPendingBillingAmount()));
        strList_One.add(strCurrency + convertAmount(financeInfo.getActualBilledAmount()));
        strList_One.add(strCurrency + convertAmount(financeInfo.getUnBilledAmount()));
        itemDetail_One.setPositions(strList_One);
        lstFinanceDetailInfos.add(itemDetail_One);
        // finance_detail_groups needs at least two entries, one for each group title.
        strGroups = mContext.getResources().getStringArray(R.array.finance_detail_groups);
        strPaychilds = mContext.getResources().getStringArray(R.array.finance_detail_paychild);
        strKaipiaochild = mContext.getResources().getStringArray(R.array.finance_detail_kaipiaochild);
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        return lstFinanceDetailInfos.get(groupPos).getPositions().get(childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        // Every child in a group gets the same id, the group's child count (four here);
        // hasStableIds returns false.
        return lstFinanceDetailInfos.get(groupPos).getPositions().size();
    }

    @Override
    public View getChildView(int groupPos, final int childPos, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Rows are inflated only when no recycled view is passed in. The holder kept in the tag
        // saves repeated findViewById calls.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = layoutInflater.inflate(R.layout.finacedetail_listview_child_item, null);
            childViewHolder.ctitle = (TextView) convertView.findViewById(R.id.fd_lst_c_title);
            childViewHolder.ctitlecontent = (TextView) convertView.findViewById(R.id.fd_lst_c_titlecontent);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Any group other than 0 uses the invoice labels.
        if (groupPos == 0) {
            childViewHolder.ctitle.setText(strPaychilds[childPos]);
        } else {
            childViewHolder.ctitle.setText(strKaipiaochild[childPos]);
        }
        childViewHolder.ctitlecontent.setText(lstFinanceDetailInfos.get(groupPos).getPositions().get(childPos));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPos) {
        return lstFinanceDetailInfos.get(groupPos).getPositions().size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return lstFinanceDetailInfos.get(groupPos);
    }

    @Override
    public int getGroupCount() {
        return lstFinanceDetailInfos.size();
    }

    @Override
    public long getGroupId(int groupPos) {
        return lstFinanceDetailInfos.size();
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpaned, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = layoutInflater.inflate(R.layout.finacedetail_listview_group_item, null);
            groupViewHolder.imgtitle = (ImageView) convertView.findViewById(R.id.fd_lst_g_img);
            groupViewHolder.gtitle = (TextView) convertView.findViewById(R.id.fd_lst_g_title);
            groupViewHolder.gtitlecontent = (TextView) convertView.findViewById(R.id.fd_lst_g_titlecontent);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.gtitle.setText(strGroups[groupPos]);
        groupViewHolder.gtitlecontent.setText(lstFinanceDetailInfos.get(groupPos).getStatus());
        // The arrow drawable is set on each bind, so a recycled row never keeps the state of
        // another group.
        if (isExpaned) {
            groupViewHolder.imgtitle.setBackgroundResource(R.drawable.common_expand_click_bottom);
        } else {
            groupViewHolder.imgtitle.setBackgroundResource(R.drawable.common_expand_click);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {

        return false;
    }

    /**
     * Holds one group: its status text and its list of formatted amount strings.
     */
    private static class FinanceDetailInfo {
        private String status;
        private List<String> positions;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<String> getPositions() {
            return positions;
        }

        public void setPositions(List<String> positions) {
            this.positions = positions;
        }
    }

    private static class ChildViewHolder {
        private TextView ctitle;
        private TextView ctitlecontent;
    }

    private static class GroupViewHolder {
        private ImageView imgtitle;
        private TextView gtitle;
        private TextView gtitlecontent;
    }

    private static class TitleGroupViewHolder {

    }

    /**
     * 格式化金额
     */
    public static String convertAmount(String dvalue) {
        String tmPValuel = dvalue;
        if (!TextUtils.isEmpty(dvalue)) {
            String subDecimal = "";
            String subStr = dvalue;
            if (dvalue != null && dvalue.indexOf(".") >= 0) {
                subDecimal = dvalue.substring(dvalue.indexOf("."));
                subStr = dvalue.substring(0, dvalue.indexOf("."));
            }
            // The pattern has no fraction digits, and the grouping separator comes from the
            // default locale's symbols.
            NumberFormat numberFormat = new DecimalFormat("###,###");
            double d = Double.parseDouble(subStr);
            dvalue = numberFormat.format(d);
            tmPValuel = dvalue + subDecimal;
        }
        return tmPValuel;
    }
}
