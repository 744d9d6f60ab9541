/*
 * Feeds a list widget from CommonUseModle entries, drawing each row from the home_subscriber_item
 * layout as an icon plus a title. getView reuses recycled rows through a tagged ViewHolder. It
 * looks up each row's icon by drawable name at bind time and reports taps, by row position, to the
 * listener given to setListener.
 */
package com.huawei.hwebgappstore.control.core.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;

import java.util.List;

public class CommonUseAdapter extends BaseAdapter {

    /**
     * Stored by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private List<CommonUseModle> models;
    private Context context;
    private String source;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CommonUseAdapter(List<CommonUseModle> models, Context context, String message) {
        this.models = models;
        this.context = context;
        this.source = message;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes if it moves in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row; inflate one and cache its child views
        // in the tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.home_subscriber_item, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.home_model_iv);
            holder.title = convertView.findViewById(R.id.home_model_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CommonUseModle data = models.get(position);

        holder.icon.setImageResource(getResourceId(data.getCommonSmallDrawableIdStr(),
                "drawable"));
        holder.title.setText(data.getTitle());

        // A new listener is set on every bind, replacing the one left on a recycled row, so a tap
        // reports this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }
    /**
     * Turns a resource name, such as a drawable name, into its id in the app package; a null name
     * gives 0 without a lookup, and getIdentifier also gives 0 when nothing matches.
     */
    private int getResourceId(String  icon,String resourceName){
        if(null != icon){
            return context.getResources().getIdentifier(icon, resourceName,
                    "com.huawei.hwebgappstore");
        }
        else {
            return 0;
        }

    }
    private static class ViewHolder {
        private ImageView icon;
        private TextView title;
    }
}
