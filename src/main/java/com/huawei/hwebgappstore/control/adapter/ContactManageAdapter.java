/*
 * Lists saved contacts from a DAO and lets the user mark one contact as selected, edit a contact
 * in a new fragment, or delete one after a confirmation dialog. Each contact is a CommonData
 * record: valueNum1 marks selection, valueNum2 holds a time written when the contact is selected,
 * and valueNum3 is read into the local flag isLast. Selection and deletion write through
 * contactDao straight away, then refresh the rows and notify fragmentListener or emptyListener.
 * The list given to the constructor is kept by reference, so setContacts clears and refills the
 * caller's list as well.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.shoppingcart.MyContactManageFragment;
import com.huawei.hwebgappstore.control.core.shoppingcart.NewBuildContactWayFragment;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactManageAdapter extends BaseAdapter {
    private Context context;
    private com.huawei.hwebgappstore.model.dao.CommonDataDao contactDao;
    /**
     * This initial list is replaced by the constructor argument, which is used as it is.
     */
    private List<CommonData> contacts = new ArrayList<CommonData>(15);
    private BaseDialog confirmDialog;
    private MyContactManageFragment.ContactChangeListener fragmentListener;
    private OnContactChangeListener emptyListener;
    /**
     * Passed to every getContacMode query, so each reload stays within the same contact type.
     */
    private String contactType = "";

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ContactManageAdapter(Context context, List<CommonData> contacts,
                                com.huawei.hwebgappstore.model.dao.CommonDataDao contactDao, MyContactManageFragment.ContactChangeListener fragmentListener, OnContactChangeListener emptyListener, String contactType) {
        this.context = context;
        this.contacts = contacts;
        this.contactDao = contactDao;
        this.fragmentListener = fragmentListener;
        this.emptyListener = emptyListener;
        this.contactType = contactType;
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ContactViewHolder viewHolder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.contents_manage_list_adapter_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.backgroundLayout = (LinearLayout) view.findViewById(R.id.select_contact_backgroud);
            viewHolder.nameView = (TextView) view.findViewById(R.id.contents_name);
            viewHolder.phoneView = (TextView) view.findViewById(R.id.contents_phone_number);
            viewHolder.mailView = (TextView) view.findViewById(R.id.contents_mailbox);
            viewHolder.addressView = (TextView) view.findViewById(R.id.contents_address);
            viewHolder.selectIcon = (ImageView) view.findViewById(R.id.setup_pic);
            viewHolder.selectLayout = (LinearLayout) view.findViewById(R.id.setup_button_click);
            viewHolder.editButton = (BtnClickLayout) view.findViewById(R.id.contents_edit_button);
            viewHolder.deleteButton = (BtnClickLayout) view.findViewById(R.id.contents_delete_button);
            viewHolder.industryView = (TextView) view.findViewById(R.id.industry_name);
            viewHolder.childIndustryView = (TextView) view.findViewById(R.id.child_industry_name);
            viewHolder.managerLayout = (LinearLayout) view.findViewById(R.id.contents_manager_ll);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) view.getTag();
        }

        CommonData contact = contacts.get(position);
        viewHolder.nameView.setText(Utils.doDesensitizationName(contact.getValueSTR1()));
        viewHolder.phoneView.setText(Utils.doDesensitizationPhone(contact.getValueSTR2()));
        viewHolder.mailView.setText(Utils.doDesensitizationEmail(contact.getValueSTR3()));
        String industryName = contact.getValueSTR6();
        String childIndustryName = contact.getValueSTR7();
        // Industry names stored as the literal string "null", or empty, are shown as blank text.
        viewHolder.industryView.setText("null".equals(industryName)||StringUtil.isEmpty(industryName)?"":industryName);
        viewHolder.childIndustryView.setText("null".equals(childIndustryName)||StringUtil.isEmpty(childIndustryName)?"":childIndustryName);
        // The industry block is hidden only when both texts are empty after trimming; the check
        // reads back the text just set, so the blanked "null" values count as empty.
        viewHolder.managerLayout.setVisibility(StringUtil.isEmpty(viewHolder.industryView.getText().toString().trim())
                && StringUtil.isEmpty(viewHolder.childIndustryView.getText().toString().trim())?View.GONE:View.VISIBLE);
        bindContactState(viewHolder, contact);
        setSelectListener(position, viewHolder);
        bindButtonListeners(position, viewHolder);
        return view;
    }

    private void bindContactState(ContactViewHolder viewHolder, CommonData contact) {
        String contactAddress = contact.getValueSTR4();
        viewHolder.addressView.setText(contactAddress);
        // The address line is hidden whenever the stored address is empty.
        viewHolder.addressView.setVisibility(StringUtil.isEmpty(contactAddress) ? View.GONE : View.VISIBLE);

        // A valueNum1 of 0 draws the unselected icon; any other value draws the selected one.
        if (contact.getValueNum1() == 0){
            viewHolder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.not_selected_btn));
        }
        else{
            viewHolder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.selected_btn));
        }

        if(contact.getValueNum3() == 0) {
            viewHolder.backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.fillet_poast));
        }
        else {
            viewHolder.backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.fillet_poast));
        }
    }

    private void setSelectListener(final int position, ContactViewHolder viewHolder) {
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            // 选中按钮
            public void onClick(View view) {
                // Tapping a contact that is already selected does nothing. Otherwise every contact
                // marked 1 is cleared and saved, then the tapped one is marked and saved, so at
                // most one contact in the list ends up selected.
                if (contacts.get(position).getValueNum1() == 0) {
                    // The millisecond time is parsed back into a Long and narrowed to int, which
                    // keeps only its low 32 bits.
                    int currentTime =  new Long(String.valueOf(System.currentTimeMillis())).intValue();
                    for(CommonData comData : contacts){
                        if (comData.getValueNum1() == 1){
                            comData.setValueNum1(0);
                            contactDao.updateOneMsg(comData, contactDao.getUpdateSqlById(), new Object[]{comData.getId()});
                        }
                    }
                    CommonData data = contacts.get(position);
                    data.setValueNum1(1);
                    data.setValueNum2(currentTime);
                    contactDao.updateOneMsg(data, contactDao.getUpdateSqlById(), new Object[]{data.getId()});
                    // The rows are redrawn from the in-memory records without a database reload,
                    // so their order does not change.
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void bindButtonListeners(final int position, ContactViewHolder viewHolder) {
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The edit fragment gets the same fragmentListener, with the contact stored under
                // "ursrInfo" and "distinguishInterface" set to true; the cast requires the context
                // to be a MainActivityHome.
                NewBuildContactWayFragment fragment = new NewBuildContactWayFragment(fragmentListener);
                Bundle bundle = new Bundle();
                bundle.putBoolean("distinguishInterface", true);
                bundle.putSerializable("ursrInfo", contacts.get(position));
                fragment.setArguments(bundle);
                ((MainActivityHome)context).showFragment(fragment, "NewBuildContactWayFragment");
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The record is looked up when the button is tapped, using the position captured
                // when the row was last bound.
                final CommonData data = contacts.get(position);
                showDeleteDialog(data);
            }
        });
    }

    private void showDeleteDialog(final CommonData data) {
        // The title size comes from a dimension resource, and intValue truncates it to whole
        // pixels.
        Float textsize = context.getResources().getDimension(R.dimen.defualt_textsize_small);
        // The context must be an Activity. The dialog is kept in a field so that deleteContact can
        // dismiss it once the delete finishes.
        confirmDialog = new BaseDialog((Activity) context);
        confirmDialog.createDialog();
        confirmDialog.setTitle(this.context.getString(R.string.shop_confirm_inquiry_dialog),
                this.context.getResources().getColor(R.color.more_tint_gray), textsize.intValue());
        confirmDialog.setContent(this.context.getString(R.string.are_you_sure_the_address));
        confirmDialog.setOkButton(this.context.getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        deleteContact(data);
                    }
                });
        confirmDialog.setCancelButton(this.context.getResources().getString(R.string.cancle_c),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        confirmDialog.dismissDialog();
                    }
                });
        confirmDialog.showDialog();
    }

    /**
     * The follow-up work depends on two flags of the deleted contact. If it was selected and
     * others remain, the first record from a fresh query becomes selected; if it also had isLast
     * set, that record takes isLast too and is passed to fragmentListener. If it was the only
     * contact, fragmentListener receives null. If it was not selected but had isLast set, the
     * first remaining record gets isLast and is reported.
     */
    private void deleteContact(CommonData data) {
        int isSelected = data.getValueNum1();
        int isLast = data.getValueNum3();
        // if is selected
        if (isSelected == 1) {
            // This counts the in-memory rows from before the delete, so a size of 1 means the
            // deleted contact was the only one shown.
            if (contacts.size() != 1) {
                if (isLast == 1) {
                    contactDao.deleteById(data.getId());
                    // The query runs after deleteById, so get(0) chooses from the remaining
                    // records in the order getContacMode returns them.
                    CommonData newData = contactDao.getContacMode(16, contactType).get(0);
                    newData.setValueNum1(1);
                    newData.setValueNum3(1);
                    newData.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                    contactDao.updateOneMsg(newData, contactDao.getUpdateSqlById(), new Object[]{newData.getId()});
                    fragmentListener.onContactChanged(newData);
                } else {
                    contactDao.deleteById(data.getId());
                    CommonData newData = contactDao.getContacMode(16, contactType).get(0);
                    newData.setValueNum1(1);
                    newData.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                    contactDao.updateOneMsg(newData, contactDao.getUpdateSqlById(), new Object[]{newData.getId()});
                }
            } else {
                contactDao.deleteById(data.getId());
                fragmentListener.onContactChanged(null);
            }
        } else {
            if (isLast == 1) {
                contactDao.deleteById(data.getId());
                // queryContacts moves a selected record, if one exists, to the front, so that
                // record is the one that receives isLast.
                List<CommonData> remaining = queryContacts();
                if (!remaining.isEmpty()) {
                    CommonData newData = remaining.get(0);
                    newData.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                    newData.setValueNum3(1);
                    contactDao.updateOneMsg(newData, contactDao.getUpdateSqlById(), new Object[]{newData.getId()});
                    fragmentListener.onContactChanged(newData);
                }
            } else {
                contactDao.deleteById(data.getId());
            }
        }
        // Whichever branch ran, the list is reloaded with the selected contact first, and
        // emptyListener hears null only when no contacts are left.
        List<CommonData> queryContacts = queryContacts();
        if (queryContacts.size() == 0) {
            emptyListener.onContactChanged(null);
        }
        setContacts(queryContacts);
        // The dialog closes only after the database work and the refresh have finished.
        confirmDialog.dismissDialog();
    }

    private List<CommonData> queryContacts() {
        // Never returns null: a null or empty result becomes a new empty list. Example: records
        // [A, B with valueNum1 1, C] come back as [B, A, C]; only the first selected record found
        // is moved.
        List<CommonData> list = contactDao.getContacMode(16, contactType);
        if (ListUtils.isEmpty(list)) {
            return new ArrayList<>(15);
        }
        CommonData select = null;
        for (CommonData data : list) {
            if (data.getValueNum1() == 1) {
                select = data;
                break;
            }
        }
        if (select != null) {
            list.remove(select);
            list.add(0, select);
        }
        return list;
    }

    /**
     * The argument must be a different list object from this.contacts, because clear would empty
     * it before addAll copies it.
     */
    public void setContacts(List<CommonData> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to learn when the list becomes empty; deleteContact calls it with
     * null in that case.
     */
    public interface OnContactChangeListener {
        void onContactChanged(CommonData selected);
    }

    private static class ContactViewHolder {
        private TextView nameView, phoneView, mailView, addressView, industryView, childIndustryView;
        private ImageView selectIcon;
        private BtnClickLayout editButton, deleteButton;
        private LinearLayout selectLayout, managerLayout, backgroundLayout;
    }
}
