/*
 * Builds a two-group expandable list of an order's finance details, each group holding four money
 * amounts formatted with thousands separators and prefixed by the currency. The constructor reads
 * every value from the FinanceInfo once into FinanceGroup objects and loads the label arrays from
 * resources; the adapter methods only read this state afterwards. Group 0 takes its child labels
 * from payChildTitles and group 1 from kaipiaoChildTitles, both indexed by child position. Row
 * views are recycled through holder objects stored as view tags.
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
import com.huawei.hwebgappstore.control.core.orderquery.modle.FinanceInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 订单财务明细的adapter
 */
public class FinanceDetailAdapter extends BaseExpandableListAdapter {
	private Context context;
	private String[] groupTitles;
	private String[] kaipiaoChildTitles;
	private String[] payChildTitles;
	private LayoutInflater inflater;
	private List<FinanceGroup> groups;
	/**
	 * Currency code plus a space, or empty when the currency is empty; it is prepended to every
	 * amount string.
	 */
	private String prefix = "";

	/**
	 * 分组类
	 */
	private static class FinanceGroup {
		private String title;

		/**
		 * Already formatted amount strings, whose order must match the order of the label array
		 * used for this group.
		 */
		private List<String> children;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setChildren(List<String> children) {
			this.children = children;
		}

		public List<String> getChildren() {
			return children;
		}

	}

	/**
	 * 二级列表的布局
	 * 
	 */
	private static class ChildViewHolder {
		private TextView contentView;
		private TextView titleView;
	}

	/**
	 * 一级列表的布局
	 * 
	 */
	private static class GroupViewHolder {
		private ImageView iconView;
		private TextView contentView;
		private TextView titleView;
	}

	public FinanceDetailAdapter(Context context, FinanceInfo info) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		groups = new ArrayList<FinanceGroup>(15);
		// For example, currency "USD" gives the prefix "USD ", so amount "1234.5" is shown as "USD
		// 1,234.5".
		prefix = TextUtils.isEmpty(info.getCurrency()) ? "" : info
				.getCurrency() + " ";
		{
			FinanceGroup group = new FinanceGroup();
			group.setTitle(info.getPaymentStausName());
			List<String> children = new ArrayList<String>(15);
			// Position i here is labelled by payChildTitles[i] in getChildView, so the order of
			// these four adds must match that resource array.
			children.add(prefix + formatMoney(info.getAmount()));
			children.add(prefix + formatMoney(info.getPayablesAmount()));
			children.add(prefix + formatMoney(info.getActualPaidAmount()));
			children.add(prefix + formatMoney(info.getUnpaidAmount()));

			group.setChildren(children);
			groups.add(group);
		}
		{
			FinanceGroup group = new FinanceGroup();
			List<String> children = new ArrayList<String>(15);
			group.setTitle(info.getInvoiceStausName());
			children.add(prefix + formatMoney(info.getAmount()));
			children.add(prefix + formatMoney(info.getPendingBillingAmount()));
			children.add(prefix + formatMoney(info.getActualBilledAmount()));
			children.add(prefix + formatMoney(info.getUnBilledAmount()));
			group.setChildren(children);
			groups.add(group);
		}
		// The label arrays are indexed directly by group and child position, so they need at least
		// two and four entries.
		this.groupTitles = context.getResources().getStringArray(
				R.array.finance_detail_groups);
		this.kaipiaoChildTitles = context.getResources().getStringArray(
				R.array.finance_detail_kaipiaochild);
		this.payChildTitles = context.getResources().getStringArray(
				R.array.finance_detail_paychild);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Returns the group's child count rather than a per-child value, so all children in one
		// group share an id.
		return groups.get(groupPosition).getChildren().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Inflates and looks up the two text views only for a new row; a recycled row already
		// carries its holder as a tag.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(
					R.layout.finacedetail_listview_child_item, null);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.fd_lst_c_titlecontent);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fd_lst_c_title);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.contentView.setText(groups.get(groupPosition).getChildren()
				.get(childPosition));
		// Group 0 is the payment group built first in the constructor; any other position uses the
		// kaipiaoChildTitles labels.
		if (groupPosition == 0) {
			holder.titleView.setText(payChildTitles[childPosition]);
		} else {
			holder.titleView.setText(kaipiaoChildTitles[childPosition]);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildren().size();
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
		return groups.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(
					R.layout.finacedetail_listview_group_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.fd_lst_g_img);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fd_lst_g_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.fd_lst_g_titlecontent);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The status name from FinanceInfo goes in the content view, while the fixed group name
		// from resources goes in the title view.
		holder.contentView.setText(groups.get(groupPosition).getTitle());
		holder.titleView.setText(groupTitles[groupPosition]);
		// The arrow drawable is set on every call, so a recycled header never keeps another
		// group's expanded state.
		if (isExpanded) {
			holder.iconView
					.setBackgroundResource(R.drawable.common_expand_click_bottom);
		} else {
			holder.iconView
					.setBackgroundResource(R.drawable.common_expand_click);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
        return false;
    }

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
        // Rows are display-only, so child clicks are not treated as selections.
        return false;
    }

	/**
	 * 转换money格式 将11111.1111格式为11,111.1111这样的形式，小数部分原样保留，不做四舍五入的处理
	 * 
	 * @return String
	 */
	public static String formatMoney(String amount) {
		// Null or empty input is returned unchanged, without parsing.
		if(TextUtils.isEmpty(amount)){
			return amount;
		}
		String decimalPart = "";
		String maf = "###,###";
		DecimalFormat decimalFormat = new DecimalFormat(maf);
		// Splits at the first dot: "11111.1111" keeps ".1111" as decimalPart and formats "11111"
		// as "11,111", giving "11,111.1111" with the fraction neither rounded nor reformatted.
		if (amount != null && (amount.indexOf(".")) >= 0) {
			decimalPart = amount.substring(amount.indexOf("."));
			amount = amount.substring(0, amount.indexOf("."));
		}
		// The integer part goes through Double.parseDouble, so any text that is not a number
		// throws NumberFormatException to the caller.
		return (decimalFormat.format(Double.parseDouble(amount))) + decimalPart;
	}
}
