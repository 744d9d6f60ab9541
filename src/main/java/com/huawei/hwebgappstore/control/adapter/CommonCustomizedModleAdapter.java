/*
 * Binds the customized-module grid with the same row layout and holder setup as the all-modules
 * grid. Filling goes through setCommonDataConvertView, so type 5 items get web images and
 * localized titles while others get local drawables. Badge clicks go through MyOnclick to the base
 * adapter's listener.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;

import java.util.List;

public class CommonCustomizedModleAdapter extends CommonBaseModleAdapter {

	public CommonCustomizedModleAdapter(Context context,
			List<CommonUseModle> list,int modleType,boolean isMyCustomized) {
		super(context, list,modleType,isMyCustomized);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows take the
		// holder from the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.common_all_modle_item, null);
			holder = new ViewHolder();
			holder.layoutParent= convertView.findViewById(R.id.common_all_modle_parent);
			holder.layoutChild = convertView.findViewById(R.id.common_all_modle_child);
			holder.imageView = (ImageView) convertView.findViewById(R.id.common_all_modle_image);
			holder.textView= (TextView) convertView.findViewById(R.id.common_all_modle_text);
			holder.addModleImage = (RelativeLayout) convertView.findViewById(R.id.common_all_add_image);
			holder.deleteModleImage= (RelativeLayout) convertView.findViewById(R.id.common_all_delete_image);
			holder.customizedModleImage= (RelativeLayout) convertView.findViewById(R.id.common_all_customized_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// New listeners on each bind keep the stored position in step with the row's current item
		// after recycling or a delete.
		holder.deleteModleImage.setOnClickListener(new MyOnclick(position));
		holder.customizedModleImage.setOnClickListener(new MyOnclick(position));
		holder.addModleImage.setOnClickListener(new MyOnclick(position));
		setCommonDataConvertView(holder, position);
		return convertView;
	}

}
