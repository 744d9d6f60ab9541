/*
 * Lists the user's saved contacts, with the default contact moved to the top, and opens the manage
 * page from the top bar. initData creates the database access object, reads the account and gives
 * the adapter an empty list. Each onResume reloads the list from the database, hands it to the
 * adapter and shows the empty-state image when nothing is found. The ContactChangeListener
 * callback pops back or shows the empty image, depending on whether a contact was passed.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.adapter.AddressListAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人
 *
 */
@SuppressLint("ValidFragment")
public class MyContactListsFragment extends BaseSwipeBackFragment implements MyContactManageFragment.ContactChangeListener {
    private View rootView;
    private CommonTopBar topBar;
    private ListView contactListView;
    private AddressListAdapter contactAdapter;
    private CommonDataDao contactDao = null;
    private List<CommonData> contacts;
    private StatisticsManager statsManager;
    private ImageView emptyImage;
    private String userAccount = "";

    /**
     * Listener passed on to both the adapter and the manage fragment. This fragment is given to
     * the adapter separately.
     */
    private MyContactManageFragment.ContactChangeListener manageListener;
    private Context context;

    public MyContactListsFragment() {
    }

    public MyContactListsFragment(MyContactManageFragment.ContactChangeListener manageListener) {
        this.manageListener = manageListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shopping_cart_contact_lists_layout, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.contact_list_topbar);
        contactListView = (ListView) rootView.findViewById(R.id.Contacts_show_lists_view);
        emptyImage = rootView.findViewById(R.id.default_nodata_iv);
    }

    @Override
    public void initData() {
        this.context = getFragmentActivity();
        statsManager = StatisticsManager.getInstance(context.getApplicationContext());
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        MainActivityHome main = (MainActivityHome) getFragmentActivity();
        int lastMenuId = main.getMenuTitle();
        topBar.setLeftBackText(lastMenuId);
        topBar.setCenterTextView(R.string.contents_topbat_title);
        topBar.addRightText(getResources().getString(R.string.contents_topbat_manage), R.color.topbar_left_text_color,
                R.dimen.defualt_textsize_2);

        contactDao = new CommonDataDao(DatabaseManager.getInstance(context));
        // The account read here filters the contacts loaded in reloadContacts.
        userAccount = contactDao.getUerAccount(2);

        // The adapter starts with an empty list, and the real contacts arrive in onResume.
        contacts = new ArrayList<>(15);
        contactAdapter = new AddressListAdapter(context, contactDao, contacts, manageListener,
                this, userAccount);
        contactListView.setAdapter(contactAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadContacts replaces the contacts reference, so the new list must be handed to the
        // adapter through updateList.
        reloadContacts();
        contactAdapter.updateList(contacts);
        // The empty check runs on the list that was just loaded.
        if (contacts.size() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the time spent on this page with fixed action codes.
        statsManager.recordActionWithDetail("", "", 26009, 2, stayTime, 0);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一页
                getSupportActivity().pop();
            }
        });
        // The manage page receives manageListener, not this fragment.
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivityHome) getFragmentActivity())
                        .showFragment(new MyContactManageFragment(manageListener), "MyContactManageFragment");
            }
        });
    }

    public void reloadContacts() {
        //请求常用通讯信息，默认联系人排在首位
        contacts = contactDao.getContacMode(16, userAccount);
        // Only the first contact whose valueNum1 is 1 is moved to index 0. For example, [A, B(1),
        // C] becomes [B, A, C]. Without a match, the order from the database is kept.
        CommonData defaultContact = null;
        for (CommonData tmp : contacts) {
            if (tmp.getValueNum1() == 1) {
                defaultContact = tmp;
                break;
            }
        }
        if (defaultContact != null) {
            contacts.remove(defaultContact);
            contacts.add(0, defaultContact);
        }
    }


    //添加联系人和联系人有改变时会回调该方法
    @Override
    public void onContactChanged(CommonData contact) {
        // A non-null contact means a contact exists, so the empty image is hidden after popping
        // back. A null contact shows it instead.
        if (contact != null) {
            //手动返回上一个界面
            getSupportActivity().pop();
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }
}
