/*
 * Supplies grid cells for a list of CommonUseModle entries. Each cell shows the entry's title, an
 * image found by resource name, and a separator line. getView reuses recycled cells through a
 * ViewHolder kept in the view tag. It then calls getId to turn the entry's drawable name into a
 * resource id. With the one-argument constructor the list stays null, and getCount reports zero.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.List;

public class CommonUseChooseAdapter extends BaseAdapter {

    private Context context;
    private List<CommonUseModle> list;
    
    public CommonUseChooseAdapter(Context context){
        this.context = context;
    }   
    
    public CommonUseChooseAdapter(Context context,List<CommonUseModle> list){
        this.context = context;
        this.list = list;
    }   
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getCount() {
        // A null list means no cells, so an adapter built without data stays empty until a list is
        // supplied.
        return null == list?0:list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child lookups happen only when a cell is first inflated; a recycled cell gets the same
        // holder back from its tag.
        if(convertView == null ){
            convertView = LayoutInflater.from(context).inflate(R.layout.commonchoose_gridview_item,null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.common_item_image);
            holder.textView = (TextView) convertView.findViewById(R.id.common_item_text);
            holder.line = convertView.findViewById(R.id.common_choose_item_line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        CommonUseModle tip = list.get(position);
        int drawableId = 0;
        String title = tip.getTitle();
        // The separator shows on every position except each third one. Positions 0 and 1 show it,
        // and position 2 hides it because (2+1)%3 is 0. It is also hidden whenever the title is
        // empty.
        if((position +1)%3 != 0 && !StringUtils.isEmpty(title)){
            holder.line.setVisibility(View.VISIBLE);
        }else{
            holder.line.setVisibility(View.GONE);
        }
        holder.textView.setText(title);
        String drawableStr = tip.getCommonChooseDrawableIdStr();
        // getId returns 0 for a null name, and getIdentifier also returns 0 when no resource
        // matches. setBackgroundResource(0) then leaves the image without a background.
        drawableId = getId(drawableStr, "drawable");
        holder.imageView.setBackgroundResource(drawableId);
        return convertView;
    }
    
    /**
     * Looks up a resource by name and type ("drawable" here) in the app's fixed package, returning
     * 0 for a null name.
     */
    public int getId(String idStr,String type){
        int id = 0;
        if(idStr != null){
            id = context.getResources().getIdentifier(idStr,type,"com.huawei.hwebgappstore");
        }
        return id;
    }
    
    private static class ViewHolder{
        private ImageView imageView;
        private TextView textView;
        private View line;
    }


}
