/*
 * Fills the common-use grid. The first three positions use a large item layout with a big
 * drawable, and later positions use the regular layout bound through setCommonDataConvertView.
 * Each call inflates a new view because the two layouts differ, and builds a holder with only the
 * image, text and parent views.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;

import java.util.List;

public class CommonUseAdapter extends CommonBaseModleAdapter {

	/**
	 * Leaves the list null; getCount is 0 until setList is called.
	 */
	public CommonUseAdapter(Context context) {
		super(context);
	}

	public CommonUseAdapter(Context context, List<CommonUseModle> list,
			int modleType, boolean isMyCustomized) {
		super(context, list, modleType, isMyCustomized);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// the first three entries use the large grid item layout
		if (position <= 2) {
            convertView = LayoutInflater.from(context).inflate(R.layout.commonuse_gridview_big_item, null);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.commonuse_gridview_item, null);
        }
        ViewHolder holder = new ViewHolder();
        holder.imageView = (ImageView) convertView.findViewById(R.id.common_item_image);
        holder.textView = (TextView) convertView.findViewById(R.id.common_item_text);
        holder.layoutParent = convertView.findViewById(R.id.common_itme_layout);
        // Positions 0 to 2 bind the big drawable and title here and skip the type 5 path; position
        // 3 onward goes through the shared binding.
        if (position <= 2) {
        	CommonUseModle commonUseModle = list.get(position);
            String drawableIdStr = commonUseModle.getCommonBigDrawableIdStr();
            int drawableId = getId(drawableIdStr, "drawable");
            if (drawableId == 0) {
                holder.imageView.setImageDrawable(null);
            } else {
                holder.imageView.setImageResource(drawableId);
            }
            holder.textView.setText(commonUseModle.getTitle());
        } else {
        	setCommonDataConvertView(holder, position);
        }
		return convertView;
	}

}
