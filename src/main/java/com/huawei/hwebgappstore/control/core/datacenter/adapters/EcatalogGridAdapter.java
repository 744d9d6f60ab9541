/*
 * Shows up to four catalog cover images as grid cells, each sized for normal or compact display.
 * getView inflates a cell or reuses one through GridItemHolder, then passes the bean to loadCover.
 * loadCover picks the image source: a video cover saved on the device, a thumbnail document, the
 * cover URL, or a default icon. The context must be a MainActivityHome, because loadCover reads
 * the application object from it.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.datacenter.CatalogDownloadConfig;
import com.huawei.hwebgappstore.control.core.datacenter.cache.ThumbnailLoader;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.util.List;

public class EcatalogGridAdapter extends BaseAdapter {
	private Context context;
	private List<EcatalogBean> beans;
	/**
	 * Read only when a cell is inflated, so a change reaches newly inflated cells, while recycled
	 * cells keep the size they were built with.
	 */
	private boolean compactMode = false;

	public EcatalogGridAdapter(Context context, List<EcatalogBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (beans == null) {
			return 0;
		}
		// The grid is capped at four cells: seven beans give a count of 4, and three beans give 3.
		if (beans.size() <= 4) {
			size = beans.size();
		} else {
			size = 4;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(16)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		View currentView = convertView;
		if (currentView == null) {
			holder = new GridItemHolder();
			currentView = View.inflate(context, R.layout.m_folder_grid_item, null);
			holder.imageView = (ImageView) currentView.findViewById(R.id.m_collect_grid_item_iv);
			// Sizes are given in dp and converted to pixels: 26 by 21 in compact mode, 71 by 54
			// otherwise.
			if (compactMode) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.toPx(context, 26.0F), DensityUtil.toPx(context, 21.0F));
				holder.imageView.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.toPx(context, 71.0F), DensityUtil.toPx(context, 54.0F));
				holder.imageView.setLayoutParams(params);
			}
			currentView.setTag(holder);
		} else {
			holder = (GridItemHolder) currentView.getTag();
		}
		loadCover(beans.get(position), holder.imageView);
		return currentView;
	}

	private void loadCover(EcatalogBean catalogBean, ImageView imageView) {
		String coverUrl = catalogBean.getCoverUrl();
		// For a video entry, a cover saved under the download path as videoCover/<fileID>.png
		// replaces the cover URL, but only when that file exists.
		if (ViewUtil.isVideoUrl(catalogBean.getUrl())) {
			File coverFile = new File(CatalogDownloadConfig.downloadPath + "/videoCover", catalogBean.getFileID() + ".png");
			if (coverFile.exists()) {
				coverUrl = "file:///" + ViewUtil.toPath(coverFile);
			}
		}
		SCTApplication app = ((MainActivityHome) context).app;
		// An empty cover URL, or icon auto-download being off, gives the default icon. A thumbnail
		// document ID is tried only once a cover URL is present, and it takes precedence over that
		// URL.
		if (!StringUtil.isEmpty(coverUrl)) {
			if (app.isAutoDownloadIcon()) {

				if (!TextUtils.isEmpty(catalogBean.getThumDocId())) {
					// The view is tagged with the thumbnail ID under thum_pic before the thumbnail
					// load starts.
					imageView.setTag(R.id.thum_pic, catalogBean.getThumDocId());
					ThumbnailLoader.getInstance().load(context, imageView, catalogBean.getThumDocId(), 1, null);
				} else {
					// A failure from the generic loader is only logged, and no fallback image is
					// set.
					try {
						ImageLoaderFactory.createDefault().loadImage(context, imageView, coverUrl, 1, null);
					} catch (Exception e) {
						LogUtil.logInfo(e.getMessage());
					}
				}
			} else {
				imageView.setImageResource(R.drawable.lv_icon_default);
			}
		} else {
			imageView.setImageResource(R.drawable.lv_icon_default);
		}
	}


	private static class GridItemHolder {
		private ImageView imageView;
	}
}
