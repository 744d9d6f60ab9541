/*
 * Shows a vertical list of CircleDynamicBean items on a user's homepage, backed by a list that the
 * caller supplies and later replaces or extends. onCreateView builds the views, creates the
 * DynamicListAdapter over that same list, and attaches the stored click listener to the default
 * background. setListener must therefore be called before the view is created, and replaceList or
 * appendList only afterwards, once adapter exists. The caller reaches the default background
 * through getDefaultBg.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.DynamicListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;

import java.util.ArrayList;

/**
 * 用户主页 用户动态fragment
 */
@SuppressLint("ValidFragment")
public class PersonalDynamicFragment extends BaseSwipeBackFragment {
    private DynamicListAdapter adapter;
    private ArrayList<CircleDynamicBean> dynamicList = new ArrayList<>(15);
    private View rootView;
    private RecyclerView recyclerView;
    private ImageView defaultBg;
    private Context context;
    private View.OnClickListener listener;

    /**
     * The caller's list is kept by reference, so the adapter shows the same object the caller
     * passed in.
     */
    public PersonalDynamicFragment(Context context, ArrayList<CircleDynamicBean> dynamicList) {
        this.context = context;
        this.dynamicList = dynamicList;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public DynamicListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Clears the shared list and refills it, so the adapter keeps pointing at the same list object
     * and only needs a notify.
     */
    public void replaceList(ArrayList<CircleDynamicBean> list) {
        dynamicList.clear();
        dynamicList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the items at the end for paging, then redraws the whole list.
     */
    public void appendList(ArrayList<CircleDynamicBean> list){
        dynamicList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are created and wired here directly, so the adapter exists as soon as the view has
        // been created.
        rootView = inflater.inflate(R.layout.personal_dynamic_layout,null);
        initView();
        initData();
        initListener();
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dynamic_rv);
        defaultBg = (ImageView) rootView.findViewById(R.id.default_bg);
        //设置 RecyclerView 布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getFragmentActivity(),
                RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        adapter = new DynamicListAdapter(context,dynamicList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        // Uses whatever listener setListener stored before this point; a later setListener call
        // does not reach the view.
        defaultBg.setOnClickListener(listener);
    }

    public ImageView getDefaultBg() {
        return defaultBg;
    }
}
