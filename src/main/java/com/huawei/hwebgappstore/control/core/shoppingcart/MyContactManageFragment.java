/*
 * Shows the signed-in user's saved contacts in a list, with the default contact first, and lets
 * the user open a form to add another. initData reads the account, loads the contacts through
 * CommonDataDao and binds them to a ContactManageAdapter. The adapter gets both the outer
 * ContactChangeListener and this fragment, whose onContactChanged toggles the empty-list image.
 * onResume reloads and reorders the list each time the page returns, so contacts added or edited
 * elsewhere appear, and it relies on initData having already set the DAO and adapter.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.adapter.ContactManageAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人管理页面
 */
@SuppressLint("ValidFragment")
public class MyContactManageFragment extends BaseSwipeBackFragment implements ContactManageAdapter.OnContactChangeListener{
    //联系人列表界面
    private CommonTopBar topBar;
    private ListView contactsListView;
    private LinearLayout newContactButton;
    private Context context;
    private View rootView;
    private ImageView noDataImage;
    /**
     * Created in initData and reused by moveDefaultContactToTop on every resume.
     */
    private CommonDataDao commonDataDao=null;
    private String userAccount="";
    /**
     * Replaced, not refilled, by each moveDefaultContactToTop call, so the adapter must be handed
     * the new list afterwards.
     */
    private List<CommonData> contactList=null;
    private ContactManageAdapter contactAdapter;
    private StatisticsManager statisticsManager;

    /**
     * Stays null when the no-argument constructor is used; it is passed on unchanged to the
     * adapter and to the new-contact page.
     */
    private ContactChangeListener listener;

    public interface ContactChangeListener {
        void onContactChanged(CommonData newContact);
    }
    public MyContactManageFragment(){

    }
    public MyContactManageFragment(ContactChangeListener listener){
        this.listener=listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shopping_cart_contact_infor_layout,null);
        return wrapView(rootView);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        topBar = (CommonTopBar)rootView.findViewById(R.id.contact_information_topbar);
        contactsListView = (ListView) rootView.findViewById(R.id.Contacts_list_listview);
        newContactButton = (LinearLayout)rootView.findViewById(R.id.new_contacts_button);
        noDataImage = (ImageView) rootView.findViewById(R.id.default_nodata_iv);
    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        context = getFragmentActivity();
        statisticsManager = StatisticsManager.getInstance(context.getApplicationContext());
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.contents_topbat_title);
        commonDataDao=new CommonDataDao(DatabaseManager.getInstance(context));
        // Contacts are queried per account, so this must be read before the first
        // moveDefaultContactToTop call.
        userAccount=commonDataDao.getUerAccount(2);
        contactList=new ArrayList<CommonData>(15);
        //默认把联系人排在首位
        moveDefaultContactToTop();
        /* 初始化联系人列表*/
        contactAdapter = new ContactManageAdapter(context, contactList, commonDataDao, listener, this, userAccount);
        contactsListView.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * 监听器的设置
     */
    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });
        newContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewBuildContactWayFragment fragment=new NewBuildContactWayFragment(listener);
                Bundle bundle=new Bundle();
                // Passing false tells the new-contact page it was opened from contact management
                // rather than from another screen.
                bundle.putBoolean("distinguishInterface",false);
                fragment.setArguments(bundle);
                ((MainActivityHome) getFragmentActivity()).addFragment(fragment,
                        "NewBuildContactWayFragment");
            }
        });
    }

    //把设置为默认的联系人置顶（联系默认字段ValueNum1=1）
    public void moveDefaultContactToTop(){
        CommonData defaultContact=null;
        contactList=commonDataDao.getContacMode(16,userAccount);
        for (CommonData commonData : contactList) {
            if (commonData.getValueNum1()==1){
                defaultContact=commonData;
                break;
            }
        }
        if (defaultContact != null){
            contactList.remove(defaultContact);
            contactList.add(0, defaultContact);
        }
    }

    @Override
    public void onContactChanged(CommonData contact) {
        if (contact == null){
            noDataImage.setVisibility(View.VISIBLE);
        }else {
            noDataImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt before it is handed to the adapter, because setContacts needs the
        // new list object returned by the query.
        moveDefaultContactToTop();
        contactAdapter.setContacts(contactList);
        if (contactList.size() == 0){
            noDataImage.setVisibility(View.VISIBLE);
        }else {
            noDataImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        statisticsManager.recordActionWithDetail("", "", 26008, 2, stayTime, 0);
    }

}
