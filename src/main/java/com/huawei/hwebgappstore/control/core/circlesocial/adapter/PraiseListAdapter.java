/*
 * Lists the users who praised a dynamic post, reusing DynamicCommentListHolder with the praise row
 * layout. Each bind loads the avatar, sets the nickname and tags the row's root layout with its
 * bean. Tapping the row reads the bean back and opens that user's PersonalHomepageFragment in the
 * hosting MainActivityHome.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicDetailBean;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.PersonalHomepageFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.List;

public class PraiseListAdapter extends RecyclerView.Adapter {

    private List<CircleDynamicDetailBean> items;

    /**
     * Must be a MainActivityHome, because the row click casts it to show the homepage fragment.
     */
    private Context context;

    public PraiseListAdapter(Context context, List<CircleDynamicDetailBean> list) {
        this.items = list;

        this.context = context;
    }

    public void setItems(List<CircleDynamicDetailBean> items) {
        // Only swaps the reference, so the rows on screen change once the caller notifies the
        // adapter.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicCommentListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_circle_detail_praiselist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }

        final CircleDynamicDetailBean item = items.get(position);

        DynamicCommentListHolder viewHolder = (DynamicCommentListHolder)holder;

        try {
            // Load failures are only logged, so the name and click handler are still bound. The 9,
            // null and true go to the loader unchanged.
            ImageLoaderFactory.createDefault().loadImage(context, viewHolder.getUserImage(), item.getUserImageUrl(), 9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }


        // An empty nickname clears the recycled row's previous name.
        if (!TextUtils.isEmpty(item.getNickName())) {
            viewHolder.getUserName().setText(item.getNickName());
        } else {
            viewHolder.getUserName().setText("");
        }

        // The whole row is the click target here, while the forward list responds only to the
        // avatar and name.
        viewHolder.getRootLayout().setTag(R.id.data, item);

        viewHolder.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleDynamicDetailBean itemData = (CircleDynamicDetailBean)view.getTag(R.id.data);

                // With no tag, the tap does nothing. Otherwise each open gets a fragment tag
                // ending in the current milliseconds, so repeated opens do not share a tag.
                if (null != itemData) {
                    ((MainActivityHome)context).showFragment(new PersonalHomepageFragment(itemData.getUserId()), "PersonalHomepageFragment_" + System.currentTimeMillis());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // items must be non-null whenever the list is laid out, because its size is read directly.
        return items.size();
    }
}
