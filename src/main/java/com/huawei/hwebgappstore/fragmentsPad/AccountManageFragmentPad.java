/*
 * Account management screen with a menu list on the left and a pane (R.id.listViewNext) whose
 * content is swapped between child fragments. onActivityCreated creates the child fragments and
 * fills the MenuAdapter from the parallel title and icon arrays. It then either opens the login
 * activity (request 101) or shows personal info when a token is stored. onActivityResult maps
 * request codes 101 to 105 to menu rows and uses the stored "usertoken" and result codes 201 to
 * 203 to choose the child fragment for the pane; any other code goes to the child currently shown.
 * Login state is read from prefs on each decision, and the adapter's selected position controls
 * which row is highlighted.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activityebgPad.LoginActivityPad;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理主界面，左侧为菜单列表，右侧显示对应的子界面
 */
@SuppressLint("ValidFragment")
public class AccountManageFragmentPad extends EBGBaseFragmentPad {
    // 个人信息
    PersonInfoFragmentPad personInfoFragment;
    // 我的消息
    MyInfoFragmentPad myInfoFragment;
    // 我收藏的
    FavoritesListFragmentPad favoritesFragment;
    // 注册信息
    RegisterInfoFragmentPad registerInfoFragment;
    // 登录状态Fragment
    LoginFragmentPad loginFragment;
    // 修改密码Fragment
    ModifyPwdFragmentPad modifyPwdFragment;
    // 调查问卷Fragment
    QuestionnaireFragmentPad questionnaireFragment;
    // fragement管理器,通过提交事务操作Fragment对象
    FragmentManager fragmentManager;
    // 忘记密码
    ForgetPwdFagmentPad forgetPwdFragment;
    // 根视图
    View rootView4;
    // 滑动listview
    PullToRefreshListView pullListView;
    // 菜单Adapter
    public MenuAdapter adapter;
    private List<ResponseBean> responseBeans = new ArrayList<ResponseBean>();
    /**
     * Parallel arrays: row i uses titleIds[i] and the icon at index i, so each icon array must be
     * at least as long as titleIds or the fill loop throws ArrayIndexOutOfBoundsException.
     */
    int[] titleIds = new int[] { R.string.account_info_pad, R.string.mymessage_pad,
            R.string.myfavor_pad };
    int[] iconIdsCn = new int[] { R.drawable.about_huawei, R.drawable.about_huawei,
            R.drawable.about_huawei };
    int[] iconIdsEn = new int[] { R.drawable.about_huawei, R.drawable.about_huawei,
            R.drawable.about_huawei };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView4 = inflater.inflate(R.layout.account_manage_pad, null);
        pullListView = (PullToRefreshListView) rootView4.findViewById(R.id.pull_list);
        return rootView4;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager is used so the swapped fragments belong to this fragment and
        // are placed in R.id.listViewNext inside its own layout.
        fragmentManager = this.getChildFragmentManager();
        // 注册Fragment
        registerInfoFragment = new RegisterInfoFragmentPad(this);
        loginFragment = new LoginFragmentPad(this);
        // 个人信息Fragment
        personInfoFragment = new PersonInfoFragmentPad(this);
        // 更改密码Fragment
        modifyPwdFragment = new ModifyPwdFragmentPad(this);
        // 问卷调查Fragment
        questionnaireFragment = new QuestionnaireFragmentPad();
        // 忘记密码
        forgetPwdFragment = new ForgetPwdFagmentPad(this);
        pullListView.setScrollingWhileRefreshingEnabled(true);
        // Mode.DISABLED turns pull-to-refresh off; the labels set below only appear if a pull mode
        // is enabled later.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullListView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
        pullListView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
        pullListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
        adapter = new MenuAdapter(getActivity());
        for (int i = 0; i < titleIds.length; i++) {
            // The resource value "cnenterprise" selects the Chinese icon set; the check runs for
            // each row but gives the same result for every row.
            if (getString(R.string.enterprise_en_cn).equals("cnenterprise")) {
                adapter.add(new MenuItem(getString(titleIds[i]), iconIdsCn[i]));
            } else {
                adapter.add(new MenuItem(getString(titleIds[i]), iconIdsEn[i]));
            }
        }
        pullListView.setAdapter(adapter);
        // 未登录时跳转登录页面，否则默认选中第一项并显示个人信息
        if (TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
            startActivityForResult(new Intent(getActivity(), LoginActivityPad.class), 101);
        } else {
            // When logged in, personal info is shown and row 0 is highlighted;
            // notifyDataSetInvalidated makes the list call getView again so the highlight appears.
            fragmentManager.beginTransaction()
                    .replace(R.id.listViewNext, personInfoFragment)
                    .commit();
            adapter.setSelectedPosition(0);
            adapter.notifyDataSetInvalidated();
        }
        pullListView.setOnItemClickListener(new ListItemClickListener(this));
        pullListView.setOnRefreshListener(new RefreshListener2(this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login result: row 0 is highlighted again whatever the outcome. 201 shows personal info
        // if a token now exists and otherwise the in-pane login fragment, 202 shows registration
        // and 203 shows the forgotten-password fragment. Any other result code leaves the pane
        // unchanged, and the transaction opened below is never committed.
        if (requestCode == 101) {// 登录页面适配 
            // 返回选中“个人信息” 此处两个地方需要处理 1：侧滑菜单选中状态还在 2：二级界面显示任然为登录界面
            adapter.setSelectedPosition(0);
            adapter.notifyDataSetInvalidated();
            FragmentTransaction fragment = fragmentManager.beginTransaction();
            if (resultCode == 201) { // 已登录则跳到默认界面-个人信息界面
                if (!TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
                    // commitAllowingStateLoss is used because onActivityResult can run before the
                    // host resumes, when a plain commit after state saving would throw
                    // IllegalStateException.
                    fragment.replace(R.id.listViewNext, personInfoFragment).commitAllowingStateLoss();
                } else {
                    fragment.replace(R.id.listViewNext,loginFragment).commitAllowingStateLoss();
                }
            } else if (resultCode == 202) { // 跳到注册页面
                fragment.replace(R.id.listViewNext, registerInfoFragment).commitAllowingStateLoss();

            } else if (resultCode == 203) { // 忘记密码页面
                fragment.replace(R.id.listViewNext, forgetPwdFragment).commitAllowingStateLoss();
            }
        }else if (requestCode == 102) { // 我的消息
            adapter.setSelectedPosition(1);
            adapter.notifyDataSetInvalidated();
            FragmentTransaction fragment = fragmentManager.beginTransaction();
            if (!TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
                myInfoFragment = new MyInfoFragmentPad();
                fragment.replace(R.id.listViewNext, myInfoFragment).commitAllowingStateLoss();
                return;
            }
            // 未登录：菜单选中状态回到第一项
            adapter.setSelectedPosition(0);
            adapter.notifyDataSetInvalidated();
            if (resultCode == 201) {// 登录界面返回
                adapter.setSelectedPosition(0);
                adapter.notifyDataSetInvalidated();
                if (TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
                    fragment.replace(R.id.listViewNext, loginFragment)
                            .commitAllowingStateLoss();
                }
            } else if (resultCode == 202) {// 注册界面
                adapter.setSelectedPosition(0);
                adapter.notifyDataSetInvalidated();
                fragment.replace(R.id.listViewNext, registerInfoFragment)
                        .commitAllowingStateLoss();
            } else if (resultCode == 203) { // 忘记密码
                adapter.setSelectedPosition(0);
                adapter.notifyDataSetInvalidated();
                fragment.replace(R.id.listViewNext, forgetPwdFragment)
                        .commitAllowingStateLoss();
            }

        } else if (requestCode == 103) {// 我的收藏
            adapter.setSelectedPosition(2);
            adapter.notifyDataSetInvalidated();
            FragmentTransaction fragment = fragmentManager.beginTransaction();
            if (!TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
                favoritesFragment = new FavoritesListFragmentPad();
                fragment.replace(R.id.listViewNext, favoritesFragment).commitAllowingStateLoss();
                return;
            }
            // 未登录：菜单选中状态回到第一项
            adapter.setSelectedPosition(0);
            adapter.notifyDataSetInvalidated();
            if (resultCode == 201) {// 登录界面
                adapter.setSelectedPosition(0);
                adapter.notifyDataSetInvalidated();
                if (TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
                    fragment.replace(R.id.listViewNext, loginFragment)
                            .commitAllowingStateLoss();
                }
            } else if (resultCode == 202) {// 注册界面
                adapter.setSelectedPosition(0);
                adapter.notifyDataSetInvalidated();
                fragment.replace(R.id.listViewNext, registerInfoFragment)
                        .commitAllowingStateLoss();
            } else if (resultCode == 203) { // 忘记密码
                adapter.setSelectedPosition(0);
                adapter.notifyDataSetInvalidated();
                fragment.replace(R.id.listViewNext, forgetPwdFragment)
                        .commitAllowingStateLoss();
            }
        } else if (requestCode == 104) {
            adapter.setSelectedPosition(3);
            adapter.notifyDataSetInvalidated();
        } else if (requestCode == 105) {// 调查问卷
            adapter.setSelectedPosition(4);
            adapter.notifyDataSetInvalidated();
            FragmentTransaction fragment = fragmentManager.beginTransaction();
            if (!TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
                // 跳转问卷调查
                fragment.replace(R.id.listViewNext, questionnaireFragment).commitAllowingStateLoss();
                // 设置问卷调查的回调
                questionnaireFragment.setCallback(new QuestionnaireCallback(this));
                return;
            } else {
                adapter.setSelectedPosition(0);
                adapter.notifyDataSetInvalidated();
                if (resultCode == 201) {// 登录界面
                    adapter.setSelectedPosition(0);
                    adapter.notifyDataSetInvalidated();
                    if (TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
                        fragment.replace(R.id.listViewNext, loginFragment)
                                .commitAllowingStateLoss();
                    }
                } else if (resultCode == 202) {// 注册界面
                    adapter.setSelectedPosition(0);
                    adapter.notifyDataSetInvalidated();
                    fragment.replace(R.id.listViewNext, registerInfoFragment)
                            .commitAllowingStateLoss();
                } else if (resultCode == 203) { // 忘记密码
                    adapter.setSelectedPosition(0);
                    adapter.notifyDataSetInvalidated();
                    fragment.replace(R.id.listViewNext, forgetPwdFragment)
                            .commitAllowingStateLoss();
                }
            }

        } else { // 子fragment返回
            // 将结果交给当前显示的子Fragment处理
            if (fragmentManager.findFragmentById(R.id.listViewNext)
                    .equals(personInfoFragment)) {
                personInfoFragment.handleResult(data, requestCode, resultCode);
            } else if (fragmentManager.findFragmentById(R.id.listViewNext)
                    .equals(registerInfoFragment)) {
                registerInfoFragment.deliverResult(data, requestCode, resultCode);
            }
        }
        // Every branch reaches this call except the early returns for logged-in requests 102, 103
        // and 105.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 统计打开页面
    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported under the name "ProductListScreen"; this onPageStart and the
        // onPageEnd in onPause must stay paired.
        MobclickAgent.onPageStart("ProductListScreen"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductListScreen");
    }

    /**
     * Adapter for the menu rows; selectedPosition is the single highlighted row, and its starting
     * value of -1 means no row is highlighted.
     */
    final class MenuAdapter extends ArrayAdapter<MenuItem> {

        private int selectedPosition = -1;

        public MenuAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below set the text color and the background;
            // leaving either out would carry one row's style into another row.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.about_childlist_row_pad,
                        null);
            }
            TextView textIile = (TextView) v.findViewById(R.id.textIile);
            textIile.setText(getItem(position).title);
            ImageView img = (ImageView) v.findViewById(R.id.image);
            img.setImageResource(getItem(position).iconResId);
            if (position == selectedPosition) {
                v.setBackgroundResource(R.color.white);
                textIile.setTextColor(getActivity().getResources().getColorStateList(R.color.red));
            } else {
                textIile.setTextColor(getActivity().getResources().getColorStateList(
                        R.color.hangTophead_color));
                v.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.color.reviewbottom_bgcolor));
            }
            return v;
        }

        /**
         * Only stores the index; callers must invalidate the list afterwards for the change to
         * appear.
         */
        public final void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

    /**
     * One menu row: the title shown and a drawable resource id for its icon.
     */
    private final class MenuItem {
        public String title;
        public int iconResId;

        public MenuItem(String title, int iconResId) {
            this.title = title;
            this.iconResId = iconResId;
        }
    }

}
