/*
 * Shows a user's albums as a vertical list of album groups, each group being a list of AlbumBean.
 * The caller's list of groups is shared by reference with both the UserAlbumListAdapter and the
 * UserAlbumItemDecoration created in onCreateView. replaceAlbums rewrites that shared list in
 * place, while updateAlbums hands new groups to the adapter's addAlbums. Both then redraw, so both
 * require the view to have been created. setListener must run before onCreateView for the default
 * background to receive the listener.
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
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.UserAlbumListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.control.core.circlesocial.view.UserAlbumItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页 用户相册fragment
 */
@SuppressLint("ValidFragment")
public class UserAlbumFragment extends BaseSwipeBackFragment {
    private List<List<AlbumBean>> albumList = new ArrayList<>(15);
    private View rootView;
    private UserAlbumListAdapter adapter;
    private RecyclerView recyclerView;
    private  Context context;
    private View.OnClickListener listener;
    private ImageView defaultBg;

    public UserAlbumFragment(Context context, List<List<AlbumBean>> albumList) {
        this.context = context;
        this.albumList = albumList;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the list in place rather than reassigning it, so the adapter and the item
     * decoration, which hold the same list, both see the new groups.
     */
    public void replaceAlbums(List<List<AlbumBean>> mList) {
        albumList.clear();
        albumList.addAll(mList);
        adapter.notifyDataSetChanged();
    }

    /**
     * New groups go through the adapter's addAlbums instead of the field, followed by a full
     * redraw.
     */
    public void updateAlbums(List<List<AlbumBean>> mList) {
        adapter.addAlbums(mList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_alubm_fragment_layout,null);
        initView();
        initData();
        initListener();
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.album_recyclerView);
        defaultBg = (ImageView) rootView.findViewById(R.id.default_bg);
    }

    @Override
    public void initData() {
        //构建用户相册列表
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new UserAlbumListAdapter(context,albumList);
        recyclerView.setAdapter(adapter);
        // The decoration receives the same album list the adapter uses, together with the line
        // colour.
        recyclerView.addItemDecoration(new UserAlbumItemDecoration(context,albumList
                ,context.getResources().getColor(R.color.line)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
    }

    @Override
    public void initListener() {
        // Attaches whatever listener setListener stored before onCreateView; setting it later does
        // not reach the view.
        defaultBg.setOnClickListener(listener);
    }

    public ImageView getDefaultBg() {
        return defaultBg;
    }
}
