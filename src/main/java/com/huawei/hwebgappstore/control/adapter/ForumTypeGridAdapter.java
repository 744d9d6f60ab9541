/*
 * Backs a two-column grid of forum sub-categories, with one text cell per ForumCatalogue. The
 * constructor pads an odd-length list in place with one blank catalogue, so the caller's list
 * grows as well. getView labels each cell with the entry's second-category name and attaches a
 * click handler to it. A click first checks connectivity. Then, for an entry with a non-empty
 * name, it has the hosting MainActivity swap in a ForumListNewFragment for that category's uri and
 * records a user action.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.forum.ForumListNewFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.List;

public class ForumTypeGridAdapter extends BaseAdapter{
    private Context context;

    private List<ForumCatalogue> forumCatalogueList;

    public ForumTypeGridAdapter(Context context, List<ForumCatalogue> typeTexList){
        this.context = context;
        this.forumCatalogueList = typeTexList;

        // Pad to an even count so the two-column grid has no gap
        int typeCnt = forumCatalogueList.size();
        if(typeCnt % 2 == 1){
            // For example, 5 entries become 6, while an even count is left alone. Building a new
            // adapter over the same list therefore adds nothing more.
            forumCatalogueList.add(new ForumCatalogue());
        }
    }

    @Override
    public int getCount() {
        return forumCatalogueList == null ? 0 : forumCatalogueList.size();
    }

    @Override
    public Object getItem(int position) {
        return forumCatalogueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_type_grid_item, null);
            mHolder.text = (TextView) convertView.findViewById(R.id.forum_type_grid_tex);
            convertView.setTag(mHolder);
        }
        else{
            mHolder=(ViewHolder)convertView.getTag();
        }

        final ForumCatalogue forumCatalogue = forumCatalogueList.get(position);
        // The name is copied into categoryListName before display because the click handler later
        // passes categoryListName, not the second-category name, to the new fragment.
        forumCatalogue.setCategoryListName(forumCatalogue.getSecondCategoryName());
        mHolder.text.setText(forumCatalogue.getCategoryListName());

        mHolder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                // Without a connection only a toast is shown and no fragment is opened.
                if(!NetworkUtils.isConnectivityAvailable(context)) {
                    ToastUtils.show(context, context.getString(R.string.setting_network_bad), true);
                } else {
                    String text = forumCatalogue.getSecondCategoryName();
                    // An entry whose second-category name is empty opens nothing and records no
                    // action.
                    if(!StringUtils.isEmpty(text)) {
                        String url = forumCatalogue.getUri();
                        // The context must be a MainActivity, because the cast on the following
                        // line throws otherwise.
                        ForumListNewFragment forumListNewFragment = new ForumListNewFragment(forumCatalogue.getCategoryListName(), url);
                        ((MainActivity) context).replaceFragment(forumListNewFragment, "ForumListFragment");
                        UserTrackManager.getInstance(context).saveUserAction(1, "", 40, 0, "",
                                "", "", "", 1, 0);
                    }
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder{
        private TextView text;
    }
}
