/*
 * Binds a list of CommonUseModle entries to rows in an AdapterView, each showing an icon and a
 * title. getView reuses recycled rows through a ViewHolder stored as the view's tag. It resolves
 * the icon from a drawable name at run time through getId, and can tint every title with one
 * shared color string. Row clicks are reported by position to the ItemClick registered through
 * setItemClick.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.Log;

import java.util.List;

public class HomeSubscriberAdapter extends BaseAdapter
{
    private List<CommonUseModle> commonUseModleList;
    private Context mContext;
    /**
     * Color string applied to every title's text. A null or empty value leaves the layout's color,
     * and a value that cannot be parsed is logged and ignored.
     */
    private String topImageBgColor;

    private ItemClick itemClick;

    /**
     * Must be called before any row is clicked, because the row click handler calls the listener
     * without a null check.
     */
    public void setItemClick(ItemClick click) {
        this.itemClick = click;
    }


    public interface ItemClick {
        void onModelClick(int pos);
    }

    public HomeSubscriberAdapter(List<CommonUseModle> commonUseModleList,Context mContext,String topImageBgColor){
        this.commonUseModleList = commonUseModleList;
        this.mContext = mContext;
        this.topImageBgColor = topImageBgColor;
    }

    @Override
    public int getCount()
    {
        return commonUseModleList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return commonUseModleList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_subscriber_item, null);
            viewHolder = new ViewHolder();
            viewHolder.home_model_iv = (ImageView) convertView.findViewById(R.id.home_model_iv);
            viewHolder.home_model_tv = (TextView) convertView.findViewById(R.id.home_model_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommonUseModle commonUseModle = commonUseModleList.get(position);
        // The model holds a drawable name, not an id. getId turns it into a resource id, which is
        // 0 when the name is null or unknown.
        viewHolder.home_model_iv.setImageResource(getId(commonUseModle.getCommonSmallDrawableIdStr(), "drawable"));
        viewHolder.home_model_tv.setText(commonUseModle.getTitle());
        if(!TextUtils.isEmpty(topImageBgColor)){
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000"
                // gives red. Malformed input throws IllegalArgumentException, which is caught
                // below and leaves the text color unchanged.
                int  color = Color.parseColor(topImageBgColor);
                viewHolder.home_model_tv.setTextColor(color);
            }catch (Exception e){
                Log.e(e.getMessage());
            }
        }

        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                itemClick.onModelClick(position);
            }
        });

        return convertView;
    }

    private int getId(String commonObjStr, String type) {
        int resourceId = 0;
        if(commonObjStr != null){
            Resources res = mContext.getResources();
            resourceId = res.getIdentifier(commonObjStr, type, "com.huawei.hwebgappstore");
        }
        return resourceId;
    }

    private static class ViewHolder {
        private ImageView home_model_iv;
        private TextView home_model_tv;
    }



}
