/*
 * Pages a fixed set of PhotoViews through a ViewPager and loads each image with Glide when its
 * page is instantiated. Each view's source sits in its tag under R.id.data and must be non-null:
 * values containing "sdcard" load as a File, and anything else is passed to Glide as is. The
 * context must be a MainActivityHome, since its app field is read.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.photoview.PhotoView;

import java.io.File;

/**
 * 图片预览浏览适配器
 */
public class DataCenterPreviewGalleryAdapter extends PagerAdapter {
	private SparseArray<PhotoView> photoViews;
	private Context context = null;
	private SCTApplication app = null;
	private RequestOptions requestOptions=null;
	public DataCenterPreviewGalleryAdapter(Context context,SparseArray<PhotoView> photoViews) {
		this.photoViews = photoViews;
		this.context = context;
		app=((MainActivityHome)context).app;

		requestOptions=new RequestOptions ();
		requestOptions.placeholder(R.drawable.lv_icon_default)
				.fallback(R.drawable.lv_icon_default)
				.error(R.drawable.lv_icon_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		requestOptions.fitCenter();
		// This call replaces the RESOURCE disk strategy set a few lines above.
		requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
	}

	@Override
	public int getCount() {
		// Positions are used directly as keys, so the keys must run from 0 to size minus 1.
		return photoViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView photoView = photoViews.get(position);
		if (app.isAutoDownloadIcon()) {
			if(!TextUtils.isEmpty(photoView.getTag(R.id.data).toString())&&photoView.getTag(R.id.data).toString().contains("sdcard")){
				Glide.with(context).load(new File(photoView.getTag(R.id.data).toString())).apply(requestOptions).into(photoView);
			}else{
				Glide.with(context).load(photoView.getTag(R.id.data)).apply(requestOptions).into(photoView);
			}
		}else{
			// With auto-download off nothing is loaded, and only the default icon is shown as
			// background.
			photoView.setBackgroundResource(R.drawable.lv_icon_default);
		}
		// A view that is still attached to the container is removed and then re-added, rather than
		// added twice.
		if(photoView.getParent() == null){
			container.addView(photoView);
		}else{
			container.removeView(photoView);
			container.addView(photoView);
		}
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(photoViews.get(position));
	}
}
