/*
 * Binds a list of AitBean entries to RecyclerView rows that show an avatar and a user name, and
 * passes each row tap to one shared click listener. While binding, it records a row position for a
 * tag whenever the bound row's tag differs from the last recorded one, so the order of binding
 * decides the stored positions. Each row's position and bean are kept as view tags, so the
 * listener can tell which item was tapped from the view alone.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AitListAdapter extends RecyclerView.Adapter {

    private List<AitBean> beans;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Maps a tag to a row position. It is filled only in onBindViewHolder, so a tag has an entry
     * only once one of its rows has been bound.
     */
    private Map<String, Integer> nameToPosition;
    /**
     * Tag of the last recorded row; a following row with the same tag keeps the earlier position.
     * E.g. tags A, A, B bound at 0, 1, 2 store A→0 and B→2.
     */
    private String lastAtName;

    public AitListAdapter(Context mContext, List<AitBean> aitBeans, View.OnClickListener clickItemListener) {
        this.context = mContext;
        this.beans = aitBeans;
        this.clickListener = clickItemListener;
        nameToPosition = new HashMap<>(15);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AitViewHolder(LayoutInflater.from(context).inflate(R.layout.ait_list_adapter_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int pos) {
        AitBean aitBean = beans.get(pos);

        // An empty icon URL falls back to the default drawable, so a recycled holder does not show
        // the previous user's avatar.
        if (!TextUtils.isEmpty(aitBean.getUserIcon())) {
            ImageLoaderFactory.createDefault().loadImage(context,((AitViewHolder)baseHolder).avatar,aitBean.getUserIcon(),9, null);
        } else {
            ((AitViewHolder)baseHolder).avatar.setImageResource(R.drawable.me_pretermit);
        }

        ((AitViewHolder)baseHolder).nameView.setText(aitBean.getUserName());
        if (!TextUtils.isEmpty(aitBean.getTag())) {
            if (lastAtName == null || !lastAtName.equals(aitBean.getTag())) {
                lastAtName = aitBean.getTag();
                nameToPosition.put(lastAtName, pos);
            }
        }

        // The listener reads these two tags back from the tapped view to know its position and
        // bean.
        baseHolder.itemView.setTag(R.id.pos, pos);
        baseHolder.itemView.setTag(R.id.data, aitBean);
        baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return beans == null ? 0 : beans.size();
    }

    private final class AitViewHolder extends RecyclerView.ViewHolder{
        private RoundImageView avatar;
        private TextView nameView;

        private AitViewHolder(View viewRoot) {
            super(viewRoot);
            avatar = (RoundImageView) viewRoot.findViewById(R.id.ait_user_icon);
            nameView = (TextView)viewRoot.findViewById(R.id.ait_user_name);
        }
    }
}
