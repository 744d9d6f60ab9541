/*
 * Holds the views of one page cell in the collection grid and loads its cover image. The
 * constructor looks up each child view once and, depending on mode, shows either the add-folder
 * layout (mode 0) or the normal page layout (any other mode). bindCover takes the first bean of a
 * list as the page cover, and loadCover picks where that image comes from. The getters hand the
 * looked-up views to callers that bind the remaining content.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.mcollect;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.datacenter.CatalogDownloadConfig;
import com.huawei.hwebgappstore.control.core.datacenter.cache.ThumbnailLoader;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.util.List;

public class MCollectPageHolder extends RecyclerView.ViewHolder{
    private LinearLayout addFolderLayout;
    private LinearLayout normalLayout;
    private ImageView pageGridView;
    private RelativeLayout checkLayout;
    private ImageView checkImage;
    private RelativeLayout bottomLayout;
    private TextView folderNameText;
    private TextView folderCountText;
    private FrameLayout markLayout;

    public MCollectPageHolder(View itemView, int mode) {
        super(itemView);
        addFolderLayout = itemView.findViewById(R.id.p_add_folder_layout);
        normalLayout = itemView.findViewById(R.id.p_collect_page_normal);
        pageGridView = (ImageView) itemView.findViewById(R.id.p_collect_page_grid);
        checkLayout = itemView.findViewById(R.id.p_collect_item_check);
        checkImage = itemView.findViewById(R.id.p_collect_item_check_iv);
        bottomLayout = itemView.findViewById(R.id.p_collect_bottom_layout);
        folderNameText = itemView.findViewById(R.id.p_collect_folder_name_tv);
        folderCountText = itemView.findViewById(R.id.p_collect_folder_name_count);
        markLayout = itemView.findViewById(R.id.m_collect_mark_layout);

        if (mode == 0) {
            this.addFolderLayout.setVisibility(View.VISIBLE);
            this.normalLayout.setVisibility(View.GONE);
        }
        else {
            this.addFolderLayout.setVisibility(View.GONE);
            this.normalLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only the first bean decides the cover; an empty list clears the image so a reused holder
     * shows no stale cover.
     */
    public void bindCover(Context mContext,List<EcatalogBean> beans) {
        if (!ListUtils.isEmpty(beans)) {
            loadCover(mContext,beans.get(0), pageGridView);
        } else {
            pageGridView.setImageDrawable(null);
        }
    }

    /**
     * Picks the cover source in order: a cached video frame for video URLs, then the bean's cover
     * URL; with no URL at all, or with automatic icon download turned off, the default icon is
     * shown.
     */
    private void loadCover(Context mContext,EcatalogBean bean, ImageView pageCovereView) {
        String coverUrl = bean.getCoverUrl();
        // 如果文件为视频，且视频截图截取过，那么在每一页目录中“封面获取策略”用的视频截图
        if (ViewUtil.isVideoUrl(bean.getUrl())) {
            // The cached frame is looked for at downloadPath/videoCover/<fileID>.png, e.g. file ID
            // 42 gives videoCover/42.png, and it replaces the cover URL only when that file
            // exists.
            File videoPng = new File(CatalogDownloadConfig.downloadPath + "/videoCover",
                    bean.getFileID() + ".png");
            if (videoPng.exists()) {
                coverUrl = "file:///" + ViewUtil.getFilePath(videoPng);
            }
        }
        // mContext must be a MainActivityHome, or this cast throws ClassCastException.
        SCTApplication app = ((MainActivityHome) mContext).app;
        if (StringUtil.isEmpty(coverUrl)) {
            pageCovereView.setImageResource(R.drawable.lv_icon_default);
        } else {
            if (app.isAutoDownloadIcon()) {
                // A bean with a thumbnail document id is loaded through ThumbnailLoader by that id
                // and coverUrl is not used; the id is also stored as the view's tag under
                // thum_pic.
                if (!TextUtils.isEmpty(bean.getThumDocId())) {
                    pageCovereView.setTag(R.id.thum_pic, bean.getThumDocId());
                    ThumbnailLoader.getInstance()
                            .load(mContext, pageCovereView, bean.getThumDocId(), 1, null);
                } else {
                    // Failures from the default image loader are only logged, so the view keeps
                    // whatever image it had.
                    try {
                        ImageLoaderFactory.createDefault().loadImage(mContext, pageCovereView, coverUrl, 1, null);
                    } catch (Exception e) {
                        LogUtil2.logInfo(e.getMessage());
                    }
                }
            } else {
                pageCovereView.setImageResource(R.drawable.lv_icon_default);
            }
        }
    }

    public LinearLayout getAddFolderLayout() {
        return addFolderLayout;
    }

    public RelativeLayout getCheckLayout() {
        return checkLayout;
    }

    public ImageView getCheckImage() {
        return checkImage;
    }

    public TextView getFolderNameText() {
        return folderNameText;
    }

    public TextView getFolderCountText() {
        return folderCountText;
    }
}
