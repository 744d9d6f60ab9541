/*
 * Shows a group's stored contacts as list rows and keeps two per-row flags in the database:
 * valueNum1 == 1 marks the default contact, which gets a badge and is moved to the front on
 * reload, and valueNum3 == 1 marks the selected one. A click on a row's delete view makes that row
 * the only selected one, writes each change through dao and notifies both listeners. A long press
 * opens a confirmation dialog. Its OK button runs deleteItem, which removes the row and passes the
 * default or selected flag to a remaining contact. reloadList then refreshes the rows and closes
 * the dialog.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.shoppingcart.MyContactManageFragment;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the contact list.
 */
public class AddressListAdapter extends BaseAdapter {

	/**
	 * Rows are drawn from this list; at first it is the caller's list object, and updateList swaps
	 * it after each delete.
	 */
	private List<CommonData> items;

	private CommonDataDao dao;

	private Context context;

	private MyContactManageFragment.ContactChangeListener selectListener;// Notified of the selected contact

	private MyContactManageFragment.ContactChangeListener changeListener;// Notified when a contact is picked or the list becomes empty

	/**
	 * Passed with 16 to dao.getContacMode on every reload, so only this group's contacts are
	 * listed.
	 */
	private String contactGroup = "";

	/**
	 * Holds the most recent confirmation dialog; reloadList dismisses it after a delete, so it
	 * must be set before deleteItem runs, which confirmDelete ensures.
	 */
	private BaseDialog dialog;

	public AddressListAdapter(Context context,CommonDataDao dao,List<CommonData> items, MyContactManageFragment.ContactChangeListener selectListener,MyContactManageFragment.ContactChangeListener changeListener,String group) {
		this.context = context;
		this.dao = dao;
		this.items = items;
		this.selectListener = selectListener;
		this.changeListener = changeListener;
		this.contactGroup = group;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id.
		return arg0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row is inflated and its child views are looked up once; recycled rows reuse the
		// ViewHolder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contents_lists_adapter_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.deleteView = (LinearLayout) convertView.findViewById(R.id.lists_delete_view);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.lists_contents_name);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.lists_contents_phone_number);
			viewHolder.mailView = (TextView) convertView.findViewById(R.id.lists_contents_mailbox);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.lists_contents_address);
			viewHolder.defaultSelectView=(TextView) convertView.findViewById(R.id.lists_contents_default_select);
			viewHolder.industryView = (TextView) convertView.findViewById(R.id.lists_contents_inductry_name);
			viewHolder.childIndustryView= (TextView) convertView.findViewById(R.id.lists_contents_childindustry_name);
			viewHolder.industryLayout= (LinearLayout) convertView.findViewById(R.id.contents_lists_industry_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CommonData temp = items.get(position);
		// Name, phone and mail come from valueSTR1 to valueSTR3 and go through the Utils
		// desensitization helpers before display.
		viewHolder.nameView.setText(Utils.doDesensitizationName(temp.getValueSTR1()));
		viewHolder.phoneView.setText(Utils.doDesensitizationPhone(temp.getValueSTR2()));
		viewHolder.mailView.setText(Utils.doDesensitizationEmail(temp.getValueSTR3()));
		String industryName = ("null"
				.equals(temp.getValueSTR6()) && StringUtil.isEmpty(temp.getValueSTR6())) ? ""
				: temp.getValueSTR6();
		String childIndustryName = ("null"
				.equals(temp.getValueSTR7()) && StringUtil.isEmpty(temp.getValueSTR7())) ? ""
				: temp.getValueSTR7();
		viewHolder.industryView.setText(industryName);
		viewHolder.childIndustryView.setText(childIndustryName);
		// The industry row is hidden only when both displayed texts are blank after trimming.
		viewHolder.industryLayout.setVisibility(StringUtil.isEmpty(viewHolder.industryView.getText().toString().trim())
				&&StringUtil.isEmpty(viewHolder.childIndustryView.getText().toString().trim())?View.GONE:View.VISIBLE);
		String address=temp.getValueSTR4();
		viewHolder.addressView.setText(address);//Address, address can be EMPTY
		viewHolder.addressView.setVisibility(!StringUtil.isEmpty(address)?View.VISIBLE:View.GONE);
		// The default badge follows valueNum1, and both branches set visibility because recycled
		// rows may carry another row's state.
		if (temp.getValueNum1() == 1) {
			viewHolder.defaultSelectView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.defaultSelectView.setVisibility(View.GONE);
		}
		bindListeners(position, viewHolder,temp);
		return convertView;
	}

	private void bindListeners(final int position, ViewHolder viewHolder,final CommonData temp) {
		// Returning true consumes the long press so the click handler below does not also fire;
		// the contact is looked up in the current items list at press time.
		viewHolder.deleteView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				confirmDelete(items.get(position));
				return true;
			}
		});
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonData add=items.get(position);
				// Every row currently marked selected is cleared and saved first, so after the
				// click only the clicked contact among the rows in items carries valueNum3 == 1.
				for (CommonData commonData : items) {
					if (commonData.getValueNum3()==1) {
						commonData.setValueNum3(0);
						dao.updateOneMsg(commonData, dao.getUpdateSqlById(), new Object[]{commonData.getId()});
					}
				}
				add.setValueNum3(1);
				dao.updateOneMsg(add, dao.getUpdateSqlById(), new Object[]{add.getId()});
				// selectListener receives the row read at click time, while changeListener
				// receives the contact bound when the row was drawn.
				selectListener.onContactChanged(add);
				changeListener.onContactChanged(temp);
			}
		});
	
	}
	

	private static class ViewHolder {
		private TextView nameView;
		private TextView phoneView;
		private TextView mailView;
		private TextView addressView;
		private TextView defaultSelectView;
		private TextView industryView;
		private TextView childIndustryView;
		private LinearLayout industryLayout;
		private LinearLayout deleteView;
	}
	
	/**
	 * The old list is emptied before the reference is replaced, so any other holder of that same
	 * list object, such as the list given to the constructor, sees it cleared.
	 */
	public void updateList(List<CommonData> list){
		items.clear();
		items=list;
		notifyDataSetChanged();
	}

	/**Asks before removing the contact**/
	private void confirmDelete(final CommonData temp) {
		// The dimension in pixels is truncated to an int for the dialog title size.
		int textSize = Float.valueOf(context.getResources().getDimension(
				R.dimen.defualt_textsize_small)).intValue();
		LogUtil2.logInfo("LOG");
		// The context must be an Activity here, otherwise the cast throws ClassCastException.
		dialog = new BaseDialog((Activity) context);
		dialog.createDialog();
		dialog.setTitle(context.getString(R.string.shop_confirm_inquiry_dialog),
				context.getResources().getColor(R.color.more_tint_gray),
				textSize);
		dialog.setContent(context.getString(R.string.are_you_sure_the_address));
		LogUtil2.logInfo("LOG");
		dialog.setOkButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteItem(temp);
			}
		});
		// Cancel only closes the dialog; after OK, reloadList closes it once the delete finishes.
		dialog.setCancelButton(context.getResources().getString(R.string.cancle_c), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
		LogUtil2.logInfo("Log");
	}

	/**
	 * Deletes the contact and hands its flags on: if it was the default and others remain, the
	 * first row that dao returns becomes the default, and also the selected one when the deleted
	 * contact was selected; if it was only selected, the first row of loadContacts becomes
	 * selected.
	 */
	private void deleteItem(final CommonData temp) {
		int defaultFlag=temp.getValueNum1();// Default contact flag
		int selectedFlag=temp.getValueNum3();// Selected contact flag
		if (defaultFlag==1) {// Deleting the default contact
			if (items.size()!=1) {// More than one contact
				if (selectedFlag==1) {// The contact is also the selected one
					dao.deleteById(temp.getId());
					// The replacement is the first row in dao order, not reordered by
					// loadContacts.
					List<CommonData> objects=dao.getContacMode(16, contactGroup);
					CommonData update=objects.get(0);
					LogUtil2.logInfo("log");
					update.setValueNum1(1);// The first remaining contact becomes the default
					update.setValueNum3(1);// and the selected one
					// currentTimeMillis is narrowed to int, so only its low 32 bits are stored as
					// the modification time.
					update.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());// Modification time
					dao.updateOneMsg(update, dao.getUpdateSqlById(), new Object[]{update.getId()});
					LogUtil2.logInfo("log");
					selectListener.onContactChanged(update);
				}else{// Default but not selected
					LogUtil2.logInfo("log");
					dao.deleteById(temp.getId());
					List<CommonData> objects=dao.getContacMode(16, contactGroup);// At least one contact remains
					CommonData update=objects.get(0);
					update.setValueNum1(1);
					update.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
					dao.updateOneMsg(update, dao.getUpdateSqlById(), new Object[]{update.getId()});
					LogUtil2.logInfo("log");
				}
			}else{// Only one
				LogUtil2.logInfo("log");
				dao.deleteById(temp.getId());
				// If the reload then comes back empty, reloadList sends null to both listeners
				// again.
				selectListener.onContactChanged(null);
			}
		}else{// Not the default contact
			if (selectedFlag==1) {// The selected contact is deleted: select the first of the reloaded list
				dao.deleteById(temp.getId());
				// loadContacts puts the default contact first, so it is the one that becomes
				// selected when it exists; e.g. A (default), B (selected, deleted), C reloads as
				// [A, C] and A is selected.
				CommonData update=loadContacts().get(0);
				update.setValueNum3(1);
				update.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
				dao.updateOneMsg(update, dao.getUpdateSqlById(), new Object[]{update.getId()});
				selectListener.onContactChanged(update);
			}else{// Neither default nor selected
				dao.deleteById(temp.getId());
			}
		}
		reloadList();
	}

	/**Reload the contact list**/
	private void reloadList() {
		List<CommonData> list = loadContacts();
		// When no contacts remain, the listeners hear null before the rows are swapped.
		if (list.size() == 0) {
			changeListener.onContactChanged(null);
			selectListener.onContactChanged(null);
		}
		updateList(list);
		dialog.dismissDialog();
	}


	/**Loads the contacts with the default contact first**/
	private List<CommonData> loadContacts() {
		List<CommonData> list = dao.getContacMode(16, contactGroup);
		// An empty or missing result yields a new empty list rather than null.
		if (ListUtils.isEmpty(list)) {
			LogUtil2.logInfo("Log");
			return new ArrayList<CommonData>(15);
		} 
		CommonData temp=null;
		// Only the first contact flagged default moves to index 0 and the rest keep dao order;
		// e.g. [B, A*, C] becomes [A*, B, C].
		for (CommonData commonData : list) {
			if(commonData.getValueNum1()==1){
				temp=commonData;
				break;
			}
		}
		if(temp!=null){
			list.remove(temp);
			list.add(0, temp);
			LogUtil2.logInfo("Log");
		}
		return list;
	}


}
