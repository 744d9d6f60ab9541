/*
 * Holds the views of one item in the collection manager lists and loads its images. The
 * constructor looks up the child views once and shows the sub layout for mode 0 and the main
 * layout for any other mode. bindSubItems fills the main grid with a compact EcatalogGridAdapter
 * over the given beans, and loadCover fills an ImageView with a cover. MCollectDragListener
 * reaches this holder through the recycler to restyle its grid view while a drag hovers over it.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.mcollect;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.datacenter.CatalogDownloadConfig;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.EcatalogGridAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.util.List;

public class MManagerHolder extends RecyclerView.ViewHolder{
    private FrameLayout itemFrameLayout;
    private RelativeLayout subLayout;
    private LinearLayout mainLayout;
    private ImageView itemImage;
    private TextView fileNameText;
    private GridView gridView;
    private TextView folderNameText;
    private TextView folderNumText;
    private View markView;

    public MManagerHolder(View itemView,int mode) {
        super(itemView);
        // This frame's id is one of the drop targets MCollectDragListener accepts, and its tag is
        // read there as the item position.
        itemFrameLayout = itemView.findViewById(R.id.bean_item_frame_layout);
        subLayout = itemView.findViewById(R.id.m_manager_sub_layout);
        mainLayout = itemView.findViewById(R.id.m_manager_main_layout);
        itemImage = (ImageView) itemView.findViewById(R.id.m_manager_adpter_item_iv);
        fileNameText = itemView.findViewById(R.id.m_manager_adapter_file_name);
        gridView = (GridView) itemView.findViewById(R.id.m_manager_adapter_main_gridview);
        folderNameText = itemView.findViewById(R.id.m_manager_folder_name_tv);
        folderNumText = itemView.findViewById(R.id.m_manager_folder_num_tv);
        markView = itemView.findViewById(R.id.m_manager_main_item_mark_view);
        if (mode == 0) {
            this.subLayout.setVisibility(View.VISIBLE);
            this.mainLayout.setVisibility(View.GONE);
        }
        else {
            this.subLayout.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    public View getMarkView() {
        return markView;
    }
    /**
     * A new adapter is built on every call, so each bind replaces the grid's contents with exactly
     * the given list.
     */
    public void bindSubItems(Context mContext,List<EcatalogBean> subItems) {
        EcatalogGridAdapter adapter = new EcatalogGridAdapter(mContext, subItems);
        adapter.setCompactMode(true);
        gridView.setAdapter(adapter);
    }

    /**
     * Same cover choice as MCollectPageHolder's loadCover, but without thumbnail document ids: the
     * cover URL, or a cached frame at videoCover/<fileID>.png for video URLs, is loaded whenever
     * automatic icon download is on.
     */
    public void loadCover(Context mContext, EcatalogBean bean, ImageView mImageView) {
        String coverUrl = bean.getCoverUrl();
        // 如果文件为视频，且视频截图截取过，那么在每一页目录中“封面获取策略”用的视频截图
        if (ViewUtil.isVideoUrl(bean.getUrl())) {
            File videoPng = new File(CatalogDownloadConfig.downloadPath + "/videoCover",
                    bean.getFileID() + ".png");
            if (videoPng.exists()) {
                coverUrl = "file:///" + ViewUtil.getFilePath(videoPng);
            }
        }
        // mContext must be a MainActivityHome, or this cast throws ClassCastException.
        SCTApplication app = ((MainActivityHome) mContext).app;
        if (StringUtil.isEmpty(coverUrl)) {
            mImageView.setImageResource(R.drawable.lv_icon_default);
        } else {

            if (app.isAutoDownloadIcon()) {
                try {

                    // Any failure from the image loader is only logged, leaving the view's current
                    // image in place.
                    ImageLoaderFactory.createDefault().loadImage(mContext, mImageView, coverUrl, 1, null);
                } catch (Exception e) {
                    LogUtil2.logInfo(e.getMessage());
                }
            } else {
                mImageView.setImageResource(R.drawable.lv_icon_default);
            }
        }
    }

    public FrameLayout getItemFrameLayout() {
        return itemFrameLayout;
    }

    public ImageView getItemImage() {
        return itemImage;
    }

    public TextView getFileNameText() {
        return fileNameText;
    }

    /**
     * MCollectDragListener sets this grid's background to show or clear the drop highlight.
     */
    public GridView getGridView() {
        return gridView;
    }

    public TextView getFolderNameText() {
        return folderNameText;
    }

    public TextView getFolderNumText() {
        return folderNumText;
    }
}
