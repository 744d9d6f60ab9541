/*
 * Shared base for the module grid adapters: it holds the module list, the edit-mode flags and the
 * click callback, and it provides binding helpers that subclasses call from their own getView.
 * setCommonDataConvertView chooses, per item, between local-drawable binding and web-image
 * binding. Both paths use showRightTopImage to pick a corner badge when isManagerModle is on.
 * Badge clicks reach MyOnclick, which edits the shared list, refreshes the adapter and reports the
 * item through OnModleItemClickListener.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.List;

public class CommonBaseModleAdapter extends BaseAdapter {

	protected Context context;
	protected List<CommonUseModle> list;
	/**
	 * When true, bound rows get the grey rounded backgrounds and a corner badge. setIsManagerModle
	 * does not refresh views, so call notifyDataSetChanged after changing it.
	 */
	protected boolean isManagerModle;
	protected int modleType;
	protected boolean isMyCustomized;
	protected OnModleItemClickListener onModleItemClickListener;
	
	public static final int CLICK_ADD_MODLE=0;
	public static final int CLICK_DELETE_MODLE=1;
	
	public void setIsManagerModle(boolean isManagerModle){
		this.isManagerModle =isManagerModle;
	};
	
	public CommonBaseModleAdapter(Context context,List<CommonUseModle> list,int modleType,boolean isMyCustomized){
		this.context = context;
		this.list=list;
		this.modleType=modleType;
		this.isMyCustomized=isMyCustomized;
	}
	
	/**
	 * Leaves list null; getCount then reports 0 until setList supplies data.
	 */
	public CommonBaseModleAdapter(Context context) {
		super();
		this.context=context;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
	
	protected static class ViewHolder{
		protected View layoutParent;
		protected View layoutChild;
		protected ImageView imageView;
		protected TextView textView;
		protected RelativeLayout  customizedModleImage;
		protected RelativeLayout  deleteModleImage;
		protected RelativeLayout  addModleImage;
	}

	protected void setCommonModleConvertView(ViewHolder holder,int position) {
		CommonUseModle commonUseModle=list.get(position);
		String drawableIdStr=commonUseModle.getCommonChooseDrawableIdStr();
		// getId returns 0 when the name is null or no drawable by that name exists, and 0 clears
		// the image instead of passing an invalid id.
		int drawableId=getId(drawableIdStr, "drawable");
		if (drawableId == 0) {
			holder.imageView.setImageDrawable(null);
		} else {
			holder.imageView.setImageResource(drawableId);
		}
		holder.textView.setText(commonUseModle.getTitle());
		if(isManagerModle){
			holder.layoutParent.setBackgroundResource(R.drawable.fillet_poast_grey);
			holder.layoutChild.setBackgroundResource(R.drawable.fillet_poast);
			if(isMyCustomized){
				holder.deleteModleImage.setVisibility(View.VISIBLE);
				holder.customizedModleImage.setVisibility(View.GONE);
				holder.addModleImage.setVisibility(View.GONE);
			}else{
				boolean isAdd=commonUseModle.isAdd();
				// module 28 is always shown as already added
				if(commonUseModle.getId()==28)
				{
					isAdd=true;
				}
				showRightTopImage(holder,isAdd);
			}
		}
	}
	
	
	protected void setBuappsConvertiew(ViewHolder holder,int position){
		CommonUseModle commonData=list.get(position);
		
		if(commonData.getAppPakageName()!=null){
			Utils.displayWebImage(context, holder.imageView, holder.imageView.getTag(R.id.data)+"", commonData.getImageUrl());
			// appLanguage 0 selects the CN title; any other value selects the EN title.
			if(SCTApplication.appLanguage==0)
			{
				holder.textView.setText(commonData.getTitleCN());
			}else
			{
				holder.textView.setText(commonData.getTitleEN());	
			}
		}
		if(isManagerModle){
			holder.layoutParent.setBackgroundResource(R.drawable.fillet_poast_grey);
			holder.layoutChild.setBackgroundResource(R.drawable.fillet_poast);
			if(isMyCustomized){
				holder.deleteModleImage.setVisibility(View.VISIBLE);
				holder.customizedModleImage.setVisibility(View.GONE);
				holder.addModleImage.setVisibility(View.GONE);
			}else{
				CommonUseModle modleData=list.get(position);
				
				boolean isAdd=modleData.isAdd();
				showRightTopImage(holder,isAdd);
			}
		}
	}
	
	protected void setCommonDataConvertView(ViewHolder holder,int position){
		CommonUseModle commonData=list.get(position);
		// Overwrites the shared modleType field with this item's type, so after a bind it holds
		// the last bound item's type rather than the constructor value.
		modleType=commonData.getModleType();
		// type 5 entries are BU apps with web images and localized titles
		if(modleType!=5){
			setCommonModleConvertView(holder,position);
		}else{
			setBuappsConvertiew(holder,position);
		}
	}
	
	protected void showRightTopImage(ViewHolder holder,boolean isAdd){
		// Exactly one badge ends up visible: customized when the item is already added, add
		// otherwise; delete is always hidden here.
		if(isAdd){
			holder.deleteModleImage.setVisibility(View.GONE);
			holder.customizedModleImage.setVisibility(View.VISIBLE);
			holder.addModleImage.setVisibility(View.GONE);
		}else{
			holder.deleteModleImage.setVisibility(View.GONE);
			holder.customizedModleImage.setVisibility(View.GONE);
			holder.addModleImage.setVisibility(View.VISIBLE);
		}
	}
	
	protected class MyOnclick implements View.OnClickListener{

		protected int position;
		
		protected MyOnclick(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			if(onModleItemClickListener!=null){
				switch (v.getId()) {
				// The item is removed and the grid refreshed before the listener is told, and the
				// listener receives the removed object. Later items shift down by one, and the
				// refresh rebinds them with new MyOnclick positions.
				case R.id.common_all_delete_image:
					CommonUseModle deleteModle=list.get(position);
					list.remove(position);
					notifyDataSetChanged();
					onModleItemClickListener.onModleItemClick(CLICK_DELETE_MODLE, deleteModle);
					break;
				// The listener runs first, so it sees the item with its previous isAdd value. Only
				// then is the flag set and the grid refreshed to swap the add badge for the
				// customized one. Clicks on the customized badge fall to default and change
				// nothing.
				case R.id.common_all_add_image:
					onModleItemClickListener.onModleItemClick(CLICK_ADD_MODLE, list.get(position));
					CommonUseModle modle=list.get(position);
					modle.setAdd(true);
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
		
	}
	public List<CommonUseModle> getList() {
		return list;
	}

	/**
	 * Does not refresh views; call notifyDataSetChanged after replacing the list.
	 */
	public void setList(List<CommonUseModle> list) {
		this.list = list;
	}
	
	public int getId(String idStr, String defType) {
		int id = 0;
		if (idStr != null) {
			id = context.getResources().getIdentifier(idStr, defType, "com.huawei.hwebgappstore");
		}
		return id;
	}

	public void setOnModleItemClickListener(
			OnModleItemClickListener onModleItemClickListener) {
		this.onModleItemClickListener = onModleItemClickListener;
	}

	public interface OnModleItemClickListener{
		
		/**
		 * type is CLICK_ADD_MODLE or CLICK_DELETE_MODLE, and the second argument is the added or
		 * removed item despite its name.
		 */
		public void onModleItemClick(int type,CommonUseModle deleteModle);
		
	}
}
