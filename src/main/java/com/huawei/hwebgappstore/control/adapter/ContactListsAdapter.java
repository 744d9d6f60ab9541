/*
 * Shows stored contacts as selectable rows with a masked name, phone and email, the company,
 * industry data and a default label on the preferred contact. Tapping a row makes it the only
 * selected record, both in the list and in the database, and reports it through both
 * ContactsCallBack instances. A long press opens a confirmation dialog. Its OK handler deletes the
 * record, moves the preferred and selected flags to a remaining record where needed, reloads the
 * contacts through CommonDataDao with the preferred one first and swaps that list in. The context
 * must be an Activity, since the dialog casts it.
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
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactListsAdapter extends BaseAdapter {

    private Context context;
    private List<CommonData> listDatas;
    private CommonDataDao commonDataDao;
    private MyContactManageFragment.ContactsCallBack contactsCallBack; //用于更新我的零云联系方式数据
    private MyContactManageFragment.ContactsCallBack listscontactsCallBack; //用于更联系人数据
    private BaseDialog iBaseDialog;
    /**
     * Account passed to getContacMode whenever the contacts are reloaded after a delete.
     */
    private String  currentAccount="";//用于记录当前的用户；

    public ContactListsAdapter(Context context, CommonDataDao commonDataDao, List<CommonData> listDatas, MyContactManageFragment.ContactsCallBack contactsCallBack,
                               MyContactManageFragment.ContactsCallBack listscontactsCallBack,String account) {
        this.context = context;
        this.commonDataDao = commonDataDao;
        this.listDatas = listDatas;
        this.contactsCallBack = contactsCallBack;
        this.listscontactsCallBack = listscontactsCallBack;
        this.currentAccount=account;
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after a delete swaps the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Lookups run once per inflated row; recycled rows take the holder from the tag, so every
        // bound value below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contents_lists_adapter_layout, null);
            holder = new ViewHolder();
            holder.deleteView = (LinearLayout) convertView.findViewById(R.id.lists_delete_view);//用于删除的点击生效区域
            holder.contactNameView = (TextView) convertView.findViewById(R.id.lists_contents_name);//名字
            holder.contactPhoneView = (TextView) convertView.findViewById(R.id.lists_contents_phone_number);//电话号码
            holder.contactEmailView = (TextView) convertView.findViewById(R.id.lists_contents_mailbox);//邮箱号码
            holder.contactAddressView = (TextView) convertView.findViewById(R.id.lists_contents_address);//公司地址
            holder.contactDefaultView = (TextView) convertView.findViewById(R.id.lists_contents_default_select);//默认值
            holder.industryTv = (TextView) convertView.findViewById(R.id.lists_contents_inductry_name);//行业
            holder.childIndustryTv = (TextView) convertView.findViewById(R.id.lists_contents_childindustry_name);//子行业
            holder.industryLL = (LinearLayout) convertView.findViewById(R.id.contents_lists_industry_ll);//联系方式行业信息

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommonData currentData = listDatas.get(position);

        // Name, phone and email are shown as returned by the Utils masking helpers, not as stored.
        holder.contactNameView.setText(Utils.doDesensitizationName(currentData.getValueSTR1()));
        holder.contactPhoneView.setText(Utils.doDesensitizationPhone(currentData.getValueSTR2()));
        holder.contactEmailView.setText(Utils.doDesensitizationEmail(currentData.getValueSTR3()));

        //行业
        holder.industryTv.setText("null".equals(currentData.getValueSTR6()) || StringUtils.isEmpty(currentData.getValueSTR6()) ? "" : currentData.getValueSTR6());
        //子行业
        holder.childIndustryTv.setText("null".equals(currentData.getValueSTR7()) || StringUtils.isEmpty(currentData.getValueSTR7()) ? "" : currentData.getValueSTR7());
        // The industry block is hidden only when both texts are blank after trimming; the literal
        // "null" was already turned into empty above.
        holder.industryLL.setVisibility(StringUtils.isEmpty(holder.industryTv.getText().toString().trim())
            && StringUtils.isEmpty(holder.childIndustryTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);

        String firmname = currentData.getValueSTR4();
        holder.contactAddressView.setText(firmname);
        // The company line collapses when valueSTR4 is empty.
        holder.contactAddressView.setVisibility(!StringUtils.isEmpty(firmname)? View.VISIBLE : View.GONE);
        // The default label is shown for the preferred contact and hidden for all others, so a
        // recycled view does not keep it.
        if (currentData.getValueNum1() == 1) {
            holder.contactDefaultView.setVisibility(View.VISIBLE);
        } else {
            holder.contactDefaultView.setVisibility(View.GONE);
        }

        // A long press only opens the delete confirmation; returning true consumes the press, so
        // the tap handler below does not also fire.
        holder.deleteView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteContact(listDatas.get(position));
                return true;
            }
        });

        // A plain tap selects this contact.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonData currentSelectObj = listDatas.get(position);
                // Clears valueNum3 on each row that has it and saves each one, then sets it on the
                // tapped row, so exactly one row in listDatas is selected afterwards.
                for (CommonData currentObj : listDatas) {
                    if (currentObj.getValueNum3() == 1) {
                        currentObj.setValueNum3(0);
                        commonDataDao.updateOneMsg(currentObj, "_id = ? ", new Object[]{currentObj.getId()});
                    }
                }
                currentSelectObj.setValueNum3(1);
                commonDataDao.updateOneMsg(currentSelectObj, "_id = ? ", new Object[]{currentSelectObj.getId()});
                // contactsCallBack gets the record read from listDatas at click time;
                // listscontactsCallBack gets the record captured when the row was bound.
                contactsCallBack.contactsData(currentSelectObj);
                listscontactsCallBack.contactsData(currentData);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's views in its convertView tag, so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        private LinearLayout deleteView;//删除视图
        private TextView contactNameView;//联系人姓名
        private TextView contactPhoneView;//联系人手机
        private TextView contactEmailView;//联系人邮箱
        private TextView contactAddressView;//公司地址
        private TextView contactDefaultView;//默认值

        private TextView industryTv;//行业名称
        private TextView childIndustryTv;//子行业名称
        private LinearLayout industryLL;//行业LinearLayout
    }

    /**
     * 更新adapter 中适配器的datas
     */
    public void notifyAdapter(List<CommonData> datas) {
        // The old list object is emptied before listDatas points to the given one, so the list the
        // constructor received is left empty after the first swap.
        listDatas.clear();
        listDatas = datas;
        this.notifyDataSetChanged();
    }

    //删除
    private void deleteContact(final CommonData commonData) {
        // getDimension gives pixels as a float; the fractional part is dropped for the title size.
        Float textSzValue = context.getResources().getDimension(R.dimen.defualt_textsize_small);
        int textSize = textSzValue.intValue();
        // A new dialog is built per delete request and kept in the field so both buttons can
        // dismiss it.
        iBaseDialog = new BaseDialog((Activity) context);
        iBaseDialog.init();
        iBaseDialog.setTitleText(context.getString(R.string.shop_confirm_inquiry_dialog), context.getResources().getColor(R.color.more_tint_gray), textSize);
        iBaseDialog.setContentText(context.getString(R.string.are_you_sure_the_address));
        iBaseDialog.setOkButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int defaultValue = commonData.getValueNum1();//首选的 值
                int selectdefaultValue = commonData.getValueNum3();//选中的 值
                // The cases are as follows. A preferred row with others left makes the first
                // queried row preferred, and also selected when the deleted row was selected. A
                // preferred row that is the only row reports null. A selected row that is not
                // preferred passes the selection to the preferred-first row. Any other row is just
                // deleted.
                if (defaultValue == 1) {
                    // The current list size serves as the contact count, so a size of 1 means the
                    // last contact is going.
                    int lastone = listDatas.size();
                    if (lastone != 1) {
                        if (selectdefaultValue == 1) {
                            commonDataDao.deleteByWhere("_id = ? ;",new Object[]{commonData.getId()});
                            // The query runs after the delete, so index 0 is a remaining row in
                            // the DAO's order, not preferred-first.
                            CommonData getOneObj = commonDataDao.getContacMode(16,currentAccount).get(0);
                            getOneObj.setValueNum1(1);
                            getOneObj.setValueNum3(1);
                            getOneObj.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                            commonDataDao.updateOneMsg(getOneObj, "_id = ? ;", new Object[]{getOneObj.getId()});
                            contactsCallBack.contactsData(getOneObj);
                        } else {
                            commonDataDao.deleteByWhere("_id = ? ",new Object[]{commonData.getId()});
                            CommonData getOneObj = commonDataDao.getContacMode(16,currentAccount).get(0);
                            getOneObj.setValueNum1(1);
                            getOneObj.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                            commonDataDao.updateOneMsg(getOneObj, "_id = ? ", new Object[]{getOneObj.getId()});
                        }
                    } else {
                        commonDataDao.deleteByWhere("_id = ? ;",new Object[]{commonData.getId()});
                        // null tells the callback that no contact remains.
                        contactsCallBack.contactsData(null);

                    }
                } else {
                    if (selectdefaultValue == 1) {//被删除的不是首选，所以只要更新就行
                        commonDataDao.deleteByWhere("_id = ? ;",new Object[]{commonData.getId()});
                        // getDBSourceDatas puts the preferred row first, so with A preferred and B
                        // selected, deleting B selects A.
                        CommonData getOneObj = getDBSourceDatas().get(0);
                        getOneObj.setValueNum3(1);
                        getOneObj.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                        commonDataDao.updateOneMsg(getOneObj, "_id = ? ;", new Object[]{getOneObj.getId()});
                        contactsCallBack.contactsData(getOneObj);
                    } else commonDataDao.deleteByWhere("_id = ? ;",new Object[]{commonData.getId()});
                }

                // The reload comes after all writes, so the rows shown match the database.
                List<CommonData> deletedDatas = getDBSourceDatas();//刷新数据拿出来
                int datasize = deletedDatas.size();
                // When nothing remains, both callbacks are told null so both screens can clear
                // their contact.
                if (datasize == 0) {
                    listscontactsCallBack.contactsData(null);
                    contactsCallBack.contactsData(null);
                }
                // Swaps the reloaded list in and redraws.
                notifyAdapter(deletedDatas);
                iBaseDialog.dismissDialog();
            }
        });
        iBaseDialog.setCancleButton(context.getResources().getString(R.string.cancle_c), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iBaseDialog.dismissDialog();
            }
        });
        iBaseDialog.showDialog();
    }

    /**
     * 找到首选
     */
    private List<CommonData> getDBSourceDatas() {

        // Moves the first row with valueNum1 equal to 1 to the front, so [A, B (preferred), C]
        // becomes [B, A, C]; the break right after the move stops the for-each before it advances.
        // When ListUtils.isEmpty reports the result empty, a new empty list is returned instead.
        List<CommonData> currentdatas = commonDataDao.getContacMode(16,currentAccount);
        if (!ListUtils.isEmpty(currentdatas)) {
            for (CommonData commonData1 : currentdatas) {
                if (commonData1.getValueNum1() == 1) {
                    currentdatas.remove(commonData1);
                    currentdatas.add(0, commonData1);
                    break;
                }
            }
        } else {
            currentdatas = new ArrayList<>(15);
        }

        return currentdatas;
    }
    //用于选择最受欢迎联系人时候更新界面的回调
    public interface SelectContactCallBack{
        void updataData(CommonData commonData);
    }

}
