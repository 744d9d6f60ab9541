/*
 * Shows the user's common-use entries in a grid and opens the screen for whichever entry is
 * tapped. getView inflates the layout, then initView binds the grid and top bar and initListener
 * wires the clicks, so getView must run before onResume, whose initData fills the grid. A tap
 * builds a fragment through FragmentFactory; for four entry ids, when no account is stored, the
 * fragment is parked in orderListFragment and the login screen opens with this object as its
 * ForumCallback, and loginCallback then shows the parked fragment. The context must be a
 * MainActivity, since every navigation step casts it.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.adapter.CommonUseChooseAdapter;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.fragmentres.FragmentFactory;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyGridView;
import com.huawei.unistart.fragment_jar.SCTFragment;

import java.util.List;

public class CommonUseChooseView implements ForumCallback {
    private Context context;
    private View view;
    private MyGridView commonChooseGridView;
    private CommonTopBar topBar;
    private List<CommonUseModle> modleList;
    private CommonUseChooseAdapter chooseAdapter;
    /**
     * Grid position of the last tap that produced a fragment; smoothScrollPosition scrolls back to
     * it, and it is 0 until then.
     */
    private int position;
    private CommonUseFragment commonUseFragment;
    /**
     * Identifies this view's login request, so loginCallback only acts on results it started.
     */
    private static final int COMMONUSECHOOSERVIEW_LOGIN_CALLBACK_TAG = 1;
    /**
     * Fragment held back while the user logs in; loginCallback shows it once login returns with
     * this view's tag.
     */
    private SCTFragment orderListFragment;

    public CommonUseChooseView(Context context, CommonUseFragment commonUseFragment) {
        this.context = context;
        this.commonUseFragment = commonUseFragment;
    }

    /**
     * Each call inflates a new layout and rebinds every view field to it, so listeners and data
     * must be set up again afterwards.
     */
    public View getView() {
        view = LayoutInflater.from(context).inflate(R.layout.common_nomarl_choose, null);
        initView();
        initListener();
        return view;
    }

    public void initView() {
        commonChooseGridView = (MyGridView) view.findViewById(R.id.common_choose_gridview);
        topBar = (CommonTopBar) view.findViewById(R.id.common_choose_topbar);
        setTopBar();
    }


    public void onResume() {
        initData();
    }

    private void setTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);
        topBar.setCenterTextView(R.string.common_nomarl_choose_title);
        topBar.setRightTextView(R.string.common_nomarl_customized,R.color.black,R.dimen.defualt_textsize_2);
    }

    /**
     * Needs initView to have run first, because both the grid and the top bar are read here.
     */
    public void initListener() {
        commonChooseGridView.setOnItemClickListener(onItemClickListener);

        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((MainActivity) context).setCurrentView(0);
                commonUseFragment.setCurrentView(0);
            }
        });

        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonCustomizedFragment commonCustomizedFragment = new CommonCustomizedFragment(commonUseFragment);
                ((MainActivity) context).replaceFragment(commonCustomizedFragment, "CommonCustomizedFragment");
            }
        });
    }

    /**
     * The list is padded with blank entries so the grid's last row is full. For example, 7 entries
     * give 3 - 7 % 3 = 2, so 2 blanks are added and the total is 9. For 6 entries the formula
     * gives 3, which is reset to 0, and an empty list also gets 0.
     */
    public void initData() {
        modleList = ((MainActivity) context).initCommonAddModleList(0);
        //如果是3的倍数，则刚好一一对应排布，否则，按照是否超过1或者2,没超过则添加相应数量的空白UI,超过则为3的倍数加1或3的倍数加2
        int size = modleList.size();
        int addModleCount = 3 - size % 3;
        if (addModleCount == 3) {
            addModleCount = 0;
        }
        // One empty model instance is added once for each blank slot.
        CommonUseModle commonUseModle = new CommonUseModle();
        for (int i = 0; i < addModleCount; i++) {
            modleList.add(commonUseModle);
        }
        chooseAdapter = new CommonUseChooseAdapter(context, modleList);
        chooseAdapter.notifyDataSetChanged();
        commonChooseGridView.setAdapter(chooseAdapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The bundle carries only the tapped entry's title to the new fragment.
            Bundle bundle = new Bundle();
            bundle.clear();
            SCTFragment fragment = FragmentFactory.creatFragment(modleList.get(position).getId(), context);
            if (fragment != null) {
                // The position is recorded only when the factory returned a fragment, so taps on
                // ids it cannot map leave the scroll target unchanged.
                CommonUseChooseView.this.position = position;
                bundle.putString("title", modleList.get(position).getTitle());
                // Existing arguments are kept as they are, and in that case the title is not
                // passed on.
                if (fragment.getArguments() == null) {
                    fragment.setArguments(bundle);
                }
                // these entries require login before they can be opened
                if (modleList.get(position).getId() == CommonUseModle.ORDER_VISIBLITY && checkIsNotLogin()) {
                    orderListFragment = fragment;
                    additionOrderListAction();
                } else if (modleList.get(position).getId() == 22 && checkIsNotLogin()) {
                    orderListFragment = fragment;
                    additionOrderListAction();
                } else if (modleList.get(position).getId() == 25 && checkIsNotLogin()) {
                    orderListFragment = fragment;
                    additionOrderListAction();
                } else if (modleList.get(position).getId() == 26 && checkIsNotLogin()) {
                    orderListFragment = fragment;
                    additionOrderListAction();
                } else {
                    ((MainActivity) context).replaceFragment(fragment, fragment.getTag());
                }
            }
        }
    };

    public void smoothScrollPosition() {
        commonChooseGridView.smoothScrollToPosition(position, 500);
    }

    /**
     * A null or empty stored account counts as not logged in.
     */
    private boolean checkIsNotLogin() {
        String userCount = SCTApplication.getUserAccount();
        return TextUtils.isEmpty(userCount);
    }

    /**
     * 添加我的订单
     */
    private void additionOrderListAction() {
        // Shows the login prompt, then opens the login screen with this view's tag, so the result
        // comes back to loginCallback.
        ToastUtils.show(context, R.string.is_login, true);
        ((MainActivity) context).replaceFragment(new LoginActivity(this, COMMONUSECHOOSERVIEW_LOGIN_CALLBACK_TAG, true),
            "LoginActivity");
    }


    @Override
    public void loginCallback(int postTagId, Object object) {
        // Only this view's own tag is handled, and any other tag is ignored. Without a parked
        // fragment nothing is shown, and the fragment goes in under the name "SCTFragment1".
        switch(postTagId){
            case COMMONUSECHOOSERVIEW_LOGIN_CALLBACK_TAG://添加我的订单
                if(orderListFragment!=null){
                    ((MainActivity) context).getManager().replaceNoCach(orderListFragment, "SCTFragment" + postTagId);
                }
                break;
        }
    }
}
