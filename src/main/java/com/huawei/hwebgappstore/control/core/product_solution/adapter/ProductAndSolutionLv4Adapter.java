/*
 * Binds a list of level-4 entries as clickable rows inside an expanded level-3 section. A click on
 * an entry with an empty url records history and opens the empty detail page. Otherwise it builds
 * a DataInfo, posts it as history, opens DetailProductFragment and saves a user action. The
 * context must be a MainActivity for either path to work.
 */
package com.huawei.hwebgappstore.control.core.product_solution.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragmentEmpty;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.product_solution.viewholder.Lv4ViewHolder;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv4;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProductAndSolutionLv4Adapter extends RecyclerView.Adapter<Lv4ViewHolder> {
    private Context context;

    /**
     * 每个view item
     */
    private View rootView;

    private List<ProductAndSolutionLv4> lv4List;

    public ProductAndSolutionLv4Adapter(Context context, List<ProductAndSolutionLv4> lv4List) {
        this.context = context;
        this.lv4List = lv4List;
    }

    @Override public Lv4ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's XML layout params are dropped, and the
        // parent's context is used instead of the stored one.
        rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_and_solution_lv4_layout, null, false);
        Lv4ViewHolder holder = new Lv4ViewHolder(rootView);
        return holder;
    }

    @Override public void onBindViewHolder(Lv4ViewHolder holder, int position) {
        final ProductAndSolutionLv4 item = lv4List.get(position);
        // A new click listener is attached on every bind and captures this bind's item.
        holder.getTitle().setText(item.getTypeName());
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (StringUtils.isEmpty(item.getUrl())) {
                    DataInfo searchDataInfo = new DataInfo();
                    searchDataInfo.setDocName(item.getDocName());
                    searchDataInfo.setDocPath(item.getUrl());
                    searchDataInfo.setDocTitle(item.getTypeName());
                    searchDataInfo.setIsBridge("0");
                    postHistoryEvent(searchDataInfo);

                    DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                    ((MainActivity) context).replaceFragment(detailFragmentEmpty, "DetailFragmentEmpty");
                } else {
                    DataInfo searchDataInfo = new DataInfo();
                    searchDataInfo.setDocPath(item.getUrl());
                    // parseInt throws NumberFormatException when the parent type id is null or not
                    // a decimal integer, which stops the click before history is posted or the
                    // page opens.
                    searchDataInfo.setType(Integer.parseInt(item.getParentTypeId()));
                    searchDataInfo.setDocName(item.getDocName());
                    searchDataInfo.setImageUrl(item.getImageUrl());
                    searchDataInfo.setDocTitle(item.getTypeName());
                    searchDataInfo.setDirectoryTypeIds(item.getDirectoryTypeIds());
                    searchDataInfo.setIsBridge("0");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", searchDataInfo);
                    bundle.putInt("sourceMenuType", 3);
                    // History is posted before the fragment is replaced, using the same DataInfo
                    // that the fragment receives.
                    postHistoryEvent(searchDataInfo);
                    DetailProductFragment detailFragment = new DetailProductFragment();
                    detailFragment.setArguments(bundle);
                    ((MainActivity) context).replaceFragment(detailFragment, "detailFragment");
                    // The user action is saved only on the non-empty-url path, after navigation,
                    // with fixed arguments apart from the document name.
                    UserTrackManager userTrackManager = UserTrackManager.getInstance(context);
                    userTrackManager.saveUserAction(5, "", 3, 0, item.getDocName(), "", "", "", 1, 0);
                }
            }
        });
    }

    /**
     * 发送历史操作记录
     */
    private void postHistoryEvent(DataInfo dataInfo) {
        // Posts a sticky what-0 Message carrying the DataInfo, the same history format the level-2
        // adapter uses.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = dataInfo;
        EventBus.getDefault().postSticky(message);
    }

    @Override public int getItemCount() {
        // The list passed to the constructor must not be null, or this call throws
        // NullPointerException.
        return lv4List.size();
    }
}
