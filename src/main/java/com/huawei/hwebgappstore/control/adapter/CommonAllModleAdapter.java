/*
 * Binds the all-modules grid. Each row inflates common_all_modle_item once, caches its child views
 * in the base ViewHolder through the view tag, and hands the filling to setCommonModleConvertView
 * in the base adapter. The three corner badges get click handlers that route through MyOnclick to
 * the registered item listener.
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

public class CommonAllModleAdapter extends CommonBaseModleAdapter {

	public CommonAllModleAdapter(Context context,
			List<CommonUseModle> list,int modleType,boolean isMyCustomized) {
		super(context, list,modleType,isMyCustomized);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the tagged holder, so findViewById runs only when a row is first
		// created.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.common_all_modle_item, null);
			holder = new ViewHolder();
			holder.layoutParent= convertView.findViewById(R.id.common_all_modle_parent);
			holder.layoutChild = convertView.findViewById(R.id.common_all_modle_child);
			holder.addModleImage = (RelativeLayout) convertView.findViewById(R.id.common_all_add_image);
			holder.imageView = (ImageView) convertView.findViewById(R.id.common_all_modle_image);
			holder.customizedModleImage = (RelativeLayout) convertView.findViewById(R.id.common_all_customized_image);
			holder.textView= (TextView) convertView.findViewById(R.id.common_all_modle_text);
			holder.deleteModleImage= (RelativeLayout) convertView.findViewById(R.id.common_all_delete_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are replaced on every bind because a recycled row may now show a different
		// position, and MyOnclick fixes its position when it is created.
		holder.customizedModleImage.setOnClickListener(new MyOnclick(position));
		holder.deleteModleImage.setOnClickListener(new MyOnclick(position));
		holder.addModleImage.setOnClickListener(new MyOnclick(position));
		setCommonModleConvertView(holder, position);
		return convertView;
	}

}
