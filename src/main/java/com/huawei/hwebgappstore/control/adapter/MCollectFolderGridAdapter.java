/*
 * Fills a small grid of file thumbnails from a list of catalogue entries, capped at four cells.
 * getView inflates each cell and sizes its image small or large according to setIsShowSmallIv.
 * showPhoto then picks the image source: a cached video cover file, a thumbnail document id or the
 * cover URL, with a default icon as the fallback. The context must be a MainActivity, whose
 * application object decides whether icons are downloaded at all. The size is applied only when a
 * cell is inflated, so setIsShowSmallIv takes effect for cells created after it is called.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.data_center.utils.EDMUtil;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.io.File;
import java.util.List;

public class MCollectFolderGridAdapter extends BaseAdapter{

	private Context context;
	
	private List<EcatalogBean> folderDatas;

	/**
	 * Selects a 26x21 dp image instead of 71x54 dp. It is read only when a new cell is inflated,
	 * so recycled cells keep the size they were given earlier.
	 */
	private boolean isShowSmallIv = false;
	
	public MCollectFolderGridAdapter(Context context, List<EcatalogBean> folderDatas){
		this.context = context;
		this.folderDatas = folderDatas;
	}
	
	public void setIsShowSmallIv(boolean isTrue){
		this.isShowSmallIv = isTrue;
	}
	
	@Override
	public int getCount() {
		// At most four entries are shown: 7 entries give 4 cells, 2 entries give 2, and a null
		// list gives 0.
		return folderDatas == null ? 0 : folderDatas.size() > 4 ? 4 : folderDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return folderDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		MViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new MViewHolder();
			convertView = View.inflate(context, R.layout.m_folder_grid_item, null);
			mViewHolder.fileIv = (ImageView) convertView
					.findViewById(R.id.m_collect_grid_item_iv);
			if(isShowSmallIv){
				mViewHolder.fileIv.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 26), DisplayUtil.dip2px(context, 21)));
			}else{
				mViewHolder.fileIv.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 71), DisplayUtil.dip2px(context, 54)));
			}
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (MViewHolder) convertView.getTag();
		}
		EcatalogBean curECatalog = folderDatas.get(position);
		showPhoto(curECatalog, mViewHolder.fileIv);
		return convertView;
	}

	private void showPhoto(EcatalogBean fileBean, ImageView iv) {
		String imageUrl = fileBean.getCoverUrl();
		if(Utils.isVideo(fileBean.getUrl())){
            File file = new File(DataCenterFragment.Ecatalog_downloadPath+ "/videoCover",fileBean.getFileID() + ".png");
            if(file.exists())
            {
                imageUrl = "file:///"+file.getAbsolutePath();
            }
        }
		// The cast requires the context to be a MainActivity.
		MainActivity mainActivity = ((MainActivity) context);
		SCTApplication sctApplication = mainActivity.app;
		if (!StringUtils.isEmpty(imageUrl)) {
			if (sctApplication.isAutoDownloadIcon()) {
				if(!TextUtils.isEmpty(fileBean.getThumDocId())){
					iv.setTag(R.id.thum_pic, fileBean.getThumDocId());
					EDMUtil.getInstance().display(context, iv, fileBean.getThumDocId(), 1, null);
				}else{
					// A failure in the URL loader is only logged, so the view keeps whatever image
					// it already had.
					try {
						ImageRequestManager.getRequest().display(context, iv, imageUrl, 1, null);
					} catch (Exception e) {
						Log.d(e.getMessage());
					}
				}
			} else {
				// With auto download off, or with no image URL at all, the default icon is shown.
				iv.setImageResource(R.drawable.lv_icon_default);
			}
		} else {
			iv.setImageResource(R.drawable.lv_icon_default);
		}
	}
	
	private static class MViewHolder{
		private ImageView fileIv;
	}

}
