/*
 * Shows stored contact records (CommonData) as rows with a masked name, phone and email, the
 * company name and industry data, plus controls to make a contact preferred, edit it or delete it.
 * Click handlers change the shared datas list and write each changed row back through
 * CommonDataDao, so the in-memory list and the database are kept in step by hand. Deleting goes
 * through a confirmation dialog. Its OK handler deletes the row, moves the preferred or selected
 * flag to a remaining contact where needed, reloads the contacts preferred-first and notifies the
 * callbacks. The context must be a MainActivity, because the edit, delete and statistics paths
 * cast it.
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
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.shoppingcart.MyContactManageFragment;
import com.huawei.hwebgappstore.control.core.shoppingcart.NewBuildContactWayFragment;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactInformationAdapter  extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter works on that same list
     * object, and notifyAdapter clears and refills it.
     */
    private List<CommonData> datas = new ArrayList<>(15);
    private CommonDataDao commonDataDao;
    private MyContactManageFragment.ContactsCallBack contactsCallBack; //用于更联系人子页面数据
    private SelectContactCallBack selectContactCallBack; //用于更新联系人界面数据
    private BaseDialog iBaseDialog;
    /**
     * Account passed to getContacMode whenever the contacts are reloaded after a delete.
     */
    private String  currentAccount="";//用于记录当前的用户；

    public ContactInformationAdapter(Context context, List<CommonData> datas, CommonDataDao commonDataDao, MyContactManageFragment.ContactsCallBack contactsCallBack, SelectContactCallBack selectContactCallBack,String account) {
        this.context = context;
        this.datas = datas;
        this.commonDataDao = commonDataDao;
        this.contactsCallBack = contactsCallBack;
        this.selectContactCallBack = selectContactCallBack;
        this.currentAccount=account;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a delete reloads the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder kept
        // in the tag, so every value below must be set again on each call or an old row's state
        // would show.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.contents_manage_list_adapter_layout,null);
            holder=new ViewHolder();
            holder.selectContactBackgroudView= (LinearLayout) convertView.findViewById(R.id.select_contact_backgroud);//选择联系人的时候的背景
            holder.contentsNmaeView= (TextView) convertView.findViewById(R.id.contents_name);//联系名字
            holder.contentsNumberView= (TextView) convertView.findViewById(R.id.contents_phone_number);//联系电话
            holder.contentsMailboxView= (TextView) convertView.findViewById(R.id.contents_mailbox);//联系邮箱
            holder.contentsAddressView= (TextView) convertView.findViewById(R.id.contents_address);//联系地址
            holder.contentsSetupsView= (ImageView) convertView.findViewById(R.id.setup_pic);//设为默认联系人
            holder.contentsSetupClickView= (LinearLayout) convertView.findViewById(R.id.setup_button_click);//设为默认联系人
            holder.contentsEditView= (BtnClickLayout) convertView.findViewById(R.id.contents_edit_button);//编辑联系人
            holder.contentsDeleteView= (BtnClickLayout) convertView.findViewById(R.id.contents_delete_button);//删除联系人

            holder.industryTv = (TextView) convertView.findViewById(R.id.industry_name);//行业
            holder.childIndustryTv = (TextView) convertView.findViewById(R.id.child_industry_name);//子行业
            holder.industryLL = (LinearLayout) convertView.findViewById(R.id.contents_manager_ll);//联系行业布局
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        CommonData commonData=datas.get(position);

        // Name, phone and email go through the Utils masking helpers, so the row shows what those
        // helpers return rather than the stored strings.
        holder.contentsNmaeView.setText(Utils.doDesensitizationName(commonData.getValueSTR1()));
        holder.contentsNumberView.setText(Utils.doDesensitizationPhone(commonData.getValueSTR2()));
        holder.contentsMailboxView.setText(Utils.doDesensitizationEmail(commonData.getValueSTR3()));

        //行业
        holder.industryTv.setText("null".equals(commonData.getValueSTR6()) || StringUtils.isEmpty(commonData.getValueSTR6()) ? "" : commonData.getValueSTR6());
        //子行业
        holder.childIndustryTv.setText("null".equals(commonData.getValueSTR7()) || StringUtils.isEmpty(commonData.getValueSTR7()) ? "" : commonData.getValueSTR7());
        // The industry block is hidden only when both texts are blank after trimming; the literal
        // "null" was already turned into empty above, so STR6 "null" with STR7 "" gives GONE.
        holder.industryLL.setVisibility(StringUtils.isEmpty(holder.industryTv.getText().toString().trim())
            && StringUtils.isEmpty(holder.childIndustryTv.getText().toString().trim()) ? View.GONE : View.VISIBLE);

        String firmName=commonData.getValueSTR4();//公司名
        holder.contentsAddressView.setText(firmName);
        // The company line is hidden when valueSTR4 is empty, so a recycled row does not leave a
        // blank gap or an old name.
        holder.contentsAddressView.setVisibility(!StringUtils.isEmpty(firmName)? View.VISIBLE : View.GONE);
        int isdefaultSelect=commonData.getValueNum1();//是否是首选
        // Only 0 in valueNum1 shows the unselected icon; any other value shows the selected one.
        if (isdefaultSelect==0){
            holder.contentsSetupsView.setBackground(context.getResources().getDrawable(R.drawable.not_selected_btn));
        }else {
            holder.contentsSetupsView.setBackground(context.getResources().getDrawable(R.drawable.selected_btn));
        }
        int isSelect=commonData.getValueNum3();
        if (isSelect==0){
            holder.selectContactBackgroudView.setBackground(context.getResources().getDrawable(R.drawable.fillet_poast));
        }else {
            holder.selectContactBackgroudView.setBackground(context.getResources().getDrawable(R.drawable.fillet_poast));
        }
        //设为首选
        holder.contentsSetupClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from datas at click time rather than taken from the bound
                // record, because a delete may have refilled the list since; tapping a row that is
                // already preferred does nothing.
                int isSelect=datas.get(position).getValueNum1();
                if (isSelect==0){
                    // Change time that is stored into valueNum2 of the newly preferred row.
                    int lastupdatatime=new Long(String.valueOf(System.currentTimeMillis())).intValue();;
                    // Clears the preferred flag on each row that has it and saves each one, so
                    // after the tapped row is set below, exactly one row in datas is preferred.
                    for (CommonData currentObj:datas){
                        if (currentObj.getValueNum1()==1){
                            currentObj.setValueNum1(0);
                            commonDataDao.updateOneMsg(currentObj,"_id = ? ",new Object[]{currentObj.getId()});
                        }
                    }
                    //更新现在的数据
                    CommonData  updataObj=datas.get(position);
                    updataObj.setValueNum1(1);
                    updataObj.setValueNum2(lastupdatatime);
                    commonDataDao.updateOneMsg(updataObj,"_id = ? ",new Object[]{updataObj.getId()});
                    // Redraws from the changed in-memory list; nothing is reloaded from the
                    // database here.
                    notifyDataSetChanged();
                }

            }
        });
        //编辑
        holder.contentsEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with this row's record and distinguishInterface set to
                // true, and passes contactsCallBack into the fragment's constructor. The cast
                // requires CommonData to be Serializable, and the context must be a MainActivity
                // for replaceFragment.
                NewBuildContactWayFragment newBuildContactWayFragment = new NewBuildContactWayFragment(contactsCallBack);
                Bundle bundle = new Bundle();
                bundle.putBoolean("distinguishInterface", true);
                bundle.putSerializable("ursrInfo", (Serializable) datas.get(position));
                newBuildContactWayFragment.setArguments(bundle);
                ((MainActivity) context).replaceFragment(newBuildContactWayFragment, "NewBuildContactWayFragment");

            }
        });
        holder.contentsDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted here; deleteContact only opens the confirmation dialog.
                CommonData deleteObj=datas.get(position);
                deleteContact(deleteObj);

            }
        });
        return convertView;
    }

    /**
     * Holds a row's views in its convertView tag, so findViewById runs once per inflated row
     * instead of on every bind.
     */
    private static class ViewHolder {
        private LinearLayout selectContactBackgroudView;//联系人背景
        private TextView contentsNmaeView;//联系人姓名
        private TextView contentsNumberView;//联系方式号码
        private TextView contentsMailboxView;//邮箱
        private TextView contentsAddressView;//公司地址
        private ImageView contentsSetupsView;//设置默认
        private LinearLayout contentsSetupClickView;//设置默认
        private BtnClickLayout contentsEditView;//管理
        private BtnClickLayout contentsDeleteView;//删除

        private TextView industryTv;//行业名称
        private TextView childIndustryTv;//子行业名称
        private LinearLayout industryLL;//行业linearLayout

    }
    //删除
    private void deleteContact(final CommonData commonData){
        // getDimension gives pixels as a float; the fractional part is dropped for the title size.
        Float textSzValue = context.getResources().getDimension(R.dimen.defualt_textsize_small);
        int textSize = textSzValue.intValue();
        // A new dialog is built for each delete request and kept in the field so both button
        // handlers can dismiss it.
        iBaseDialog=new BaseDialog((Activity) context);
        iBaseDialog.init();
        iBaseDialog.setTitleText(context.getString(R.string.shop_confirm_inquiry_dialog), context.getResources().getColor(R.color.more_tint_gray),textSize);
        iBaseDialog.setContentText(context.getString(R.string.are_you_sure_the_address));
        iBaseDialog.setOkButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int defaultValue=commonData.getValueNum1();//首选的 值
                int selectdefaultValue=commonData.getValueNum3();//选中的 值
                // The cases are as follows. A preferred row with other rows left makes the first
                // queried row preferred, and also selected if the deleted row was selected. A
                // preferred row that is the only row reports null. A row that is not preferred but
                // is selected passes the selection to the preferred-first row. Any other row is
                // simply deleted.
                if (defaultValue==1){
                    // The adapter's list size is used as the contact count, so a size of 1 means
                    // the last contact is being removed.
                    int lastone=datas.size();
                    if (lastone!=1){
                        if (selectdefaultValue==1){
                            commonDataDao.deleteById(commonData.getId());
                            // The query runs after the delete, so index 0 is a remaining row,
                            // taken in the order getContacMode returns rather than
                            // preferred-first.
                            CommonData getOneObj= commonDataDao.getContacMode(16,currentAccount).get(0);
                            getOneObj.setValueNum1(1);
                            getOneObj.setValueNum3(1);//选择框选中啊。
                            getOneObj.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                            commonDataDao.updateOneMsg(getOneObj,"_id = ? ",new Object[]{getOneObj.getId()});
                            // Reports the contact that is now both preferred and selected to the
                            // contact screen.
                            contactsCallBack.contactsData(getOneObj);
                        }else {
                            commonDataDao.deleteById(commonData.getId());
                            CommonData getOneObj= commonDataDao.getContacMode(16,currentAccount).get(0);
                            getOneObj.setValueNum1(1);
                            getOneObj.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                            commonDataDao.updateOneMsg(getOneObj,"_id = ? ",new Object[]{getOneObj.getId()});
                        }

                    }else {
                        commonDataDao.deleteById(commonData.getId());
                        // null tells the callback that no contact remains.
                        contactsCallBack.contactsData(null);

                    }
                }else {
                    if (selectdefaultValue==1){//被删除的不是首选，所以只要更新就行
                        commonDataDao.deleteById(commonData.getId());
                        // getDBSourceDatas puts the preferred row first, so the preferred contact
                        // also becomes selected; for rows A (preferred), B (selected) and C,
                        // deleting B selects A.
                        CommonData getOneObj= getDBSourceDatas().get(0);
                        getOneObj.setValueNum3(1);
                        getOneObj.setValueNum2(new Long(String.valueOf(System.currentTimeMillis())).intValue());
                        commonDataDao.updateOneMsg(getOneObj,"_id = ? ",new Object[]{getOneObj.getId()});
                        contactsCallBack.contactsData(getOneObj);
                    }else   commonDataDao.deleteById(commonData.getId());
                }

                // The reload comes after all writes, so the list shown matches the database, with
                // the preferred row first.
                List<CommonData> deletedDatas =getDBSourceDatas();//刷新数据拿出来
                int datasize=deletedDatas.size();
                if (datasize==0){
                    // selectContactCallBack is notified only when nothing remains, and only with
                    // null.
                    selectContactCallBack.updataData(null);
                }
                notifyAdapter(deletedDatas);
                iBaseDialog.dismissDialog();
                //统计
                ((MainActivity) context).umengEvent(26010,2,0);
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
        // Moves the first row whose valueNum1 is 1 to the front, so [A, B (preferred), C] becomes
        // [B, A, C]. The break right after remove and add stops the for-each before it advances
        // over the changed list. When ListUtils.isEmpty reports the result empty, a new empty list
        // is returned so callers can use size() and clear() on it.
        List<CommonData> currentdatas =commonDataDao.getContacMode(16,currentAccount);
        if (!ListUtils.isEmpty(currentdatas)){
            for (CommonData commonData1:currentdatas){
                if (commonData1.getValueNum1()==1){
                    currentdatas.remove(commonData1);
                    currentdatas.add(0,commonData1);
                    break;
                }
            }
        }else {
            currentdatas = new ArrayList<>(15);
        }

        return currentdatas;
    }
    /**
     * 更新adapter 中适配器的datas
     */
    public void notifyAdapter(List<CommonData> dataInfos){
        // Clears and refills the same list object instead of replacing it, so the list given to
        // the constructor changes too. dataInfos must be a different list, or clear would empty it
        // before addAll.
        datas.clear();
        datas.addAll(dataInfos);
        this.notifyDataSetChanged();
    }
    //用于选择最受欢迎联系人时候更新界面的回调
    public interface SelectContactCallBack{
        void updataData(CommonData commonData);
    }

}
