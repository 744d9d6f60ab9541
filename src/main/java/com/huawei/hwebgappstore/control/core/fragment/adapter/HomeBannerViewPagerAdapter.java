package com.huawei.hwebgappstore.control.core.fragment.adapter;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.viewpage.BannerIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one full-size clickable ImageView page per banner item and forwards clicks to the
 * listener given at construction.
 */
public class HomeBannerViewPagerAdapter extends BannerIndicatorAdapter<DataInfo> implements View.OnClickListener{

	private List<View> pageLayouts;
	private android.view.View.OnClickListener clickListener;

	public HomeBannerViewPagerAdapter(Context context,
									  List<DataInfo> dataList, boolean isAlwawsShowAdvertisement, View.OnClickListener clickListener) {
		super(context, dataList, isAlwawsShowAdvertisement);
		this.clickListener = clickListener;
	}

	/**
	 * Replaces views with a new list each time, so pages from an earlier build are dropped
	 * rather than added to.
	 */
	@Override
	public void initViews() {
		views = new ArrayList<View>(15);
		buildPageViews(items);
	}

	/**
	 * Left empty on purpose: pages stay in their container and instantiateItem detaches them from
	 * any old parent before adding them again.
	 */
	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {

	}

	private void buildPageViews(List<DataInfo> dataList) {
		pageLayouts = new ArrayList<View>(15);
		for (DataInfo dataInfo : dataList) {
			RelativeLayout layout = new RelativeLayout(context);
			ImageView banner = new ImageView(context);
			banner.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			banner.setLayoutParams(paramsImg);
			banner.setTag(R.id.is_always_show, infinite);
			String imageUrl = getBannerImageUrl(dataInfo);
			ImageLoaderFactory.createDefault().loadImage(context, banner, imageUrl, 4, null);
			banner.setTag(R.id.data, dataInfo);
			banner.setOnClickListener(this);
			layout.addView(banner);

			// views holds the bare ImageViews and pageLayouts their wrapping layouts; both get
			// one entry per item in the same order.
			views.add(banner);
			pageLayouts.add(layout);
		}
	}

	/**
	 * Returns null when there are no pages; otherwise the position wraps, so with 3 pages position
	 * 7 shows page 1.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (ListUtils.isEmpty(pageLayouts)) {
			return null;
		}
		position = position % pageLayouts.size();
		View currentPageView = pageLayouts.get(position);
		ViewParent vp = currentPageView.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(currentPageView);
		}
		container.addView(currentPageView);
		return currentPageView;
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			clickListener.onClick(view);
		}
	}

	/**
	 * With infinite set, imageUrl is used as is. Otherwise a non-empty dataAttribute is read as
	 * JSON for "ictNews005", and bad JSON or a missing key gives an empty URL rather than falling
	 * back to imageUrl. Only when dataAttribute is empty is imageUrl used.
	 */
	private String getBannerImageUrl(DataInfo data){
		String imgUrl="";
		if(infinite){
			imgUrl=data.getImageUrl();
			return imgUrl;
		}else if(!TextUtils.isEmpty(data.getDataAttribute())) {
			try {
				JSONObject josnObj=new JSONObject(data.getDataAttribute());
				if(!TextUtils.isEmpty(josnObj.optString("ictNews005"))){
					imgUrl=josnObj.optString("ictNews005");
					return imgUrl;
				}
			}catch (JSONException e) {
				LogUtil2.logInfo(e.getMessage());
			}
		}else if(!data.getImageUrl().isEmpty()){
			imgUrl=data.getImageUrl();
			return imgUrl;
		}
		return imgUrl;
	}

}
