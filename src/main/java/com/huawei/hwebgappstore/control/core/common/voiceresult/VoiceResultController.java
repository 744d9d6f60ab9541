/*
 * Drives the voice result list: builds its adapter over the module list, marks each item with its
 * download state, and routes tapped items to the right detail screen in the main activity. Taps
 * arrive through onChanged (module and item index) or onDataInfo (the item itself), and both lead
 * to the type-based routing in onDataInfo. The controller subscribes to the default EventBus when
 * created and must be released with unregisterBus. Download events received there refresh the
 * download flags and the lists. pauseAdapter and resumeAdapter close and reopen the adapter's
 * header and remember whether it was open.
 */
package com.huawei.hwebgappstore.control.core.common.voiceresult;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.adapter.VoiceResultAdapter;
import com.huawei.hwebgappstore.control.callback.DataInfoCallback;
import com.huawei.hwebgappstore.control.callback.TwoIntCallback;
import com.huawei.hwebgappstore.control.core.cooperativepartner.CooperativePartnerDetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.ict.ICTProgramDetailFragmentNew;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.VideoCenterFragment;
import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ModuleInfo;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceResultController implements DataInfoCallback, TwoIntCallback {
    private VoiceResultAdapter adapter;
    private Context context;
    private List<ModuleInfo> moduleList = null;
    private DownloadTaskManager downloadManager;
    /**
     * True when pauseAdapter last found the header open and closed it, so resumeAdapter knows to
     * reopen it.
     */
    private boolean resumePending;

    /**
     * Registers only if not already registered, so building a second controller for the same
     * object cannot cause a duplicate registration.
     */
    public VoiceResultController(Context context, SCTApplication application) {
        this.context = context;
        downloadManager = DownloadTaskManager.getInstance(application);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public VoiceResultAdapter getAdapter() {
        return adapter;
    }

    /**
     * moduleList is set before refreshModuleHeaders runs, because that method walks it; the flags
     * are applied before the adapter is built, so the first draw already shows download states.
     * This controller handles both item callbacks.
     */
    public void initAdapter(List<ModuleInfo> moduleInfos, String fragmentTag, ViewGroup rootLayout) {
        moduleList = moduleInfos;
        refreshModuleHeaders();
        adapter = new VoiceResultAdapter(context, moduleInfos, fragmentTag, rootLayout);
        adapter.setDataInfoCallback(this);
        adapter.setItemSelectListener(this);
    }

    /**
     * Needs initAdapter to have run first. The item listener is set again because pauseAdapter may
     * have cleared it, and the flags are rechecked in case downloads finished while paused.
     */
    public void resumeAdapter() {
        adapter.setItemSelectListener(this);
        refreshModuleHeaders();
        adapter.notifyDataSetChanged();
        // The header is reopened only if the last pause closed it and it is not already showing.
        if (resumePending && !adapter.isHeaderShowing()) {
            adapter.showHeader();
            adapter.refreshCurrentList();
        }
    }

    /**
     * Returns true only when it actually closed an open header; the fragment's back handling
     * relies on this to decide whether to stay on screen.
     */
    public boolean pauseAdapter() {
        if (adapter != null && adapter.isHeaderShowing()) {
            adapter.setItemSelectListener(null);
            adapter.closeHeader();
            resumePending = true;
        } else {
            resumePending = false;
        }
        return resumePending;
    }

    private void openPartnerDetail(DataInfo dataInfo){
        BaseSwipeBackFragment fragment = new CooperativePartnerDetailFragment();
        Bundle bundle = new Bundle();
        // The keys are spelled exactly as "detai_url" and "detai_title"; the detail fragment reads
        // its arguments by these names.
        bundle.putSerializable("detai_url", dataInfo.getDocPath());
        bundle.putSerializable("detai_title", dataInfo.getDocTitle());
        fragment.setArguments(bundle);
        ((MainActivityHome)context).showFragment(fragment, fragment.getTag());
    }

    private void openIctProgram(DataInfo dataInfo){
        // Without a network connection only a toast is shown; with one, a null item is ignored.
        if(NetworkUtils2.isNetworkConnected(context)){
            if(dataInfo != null){
                ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(context, dataInfo, false, true);
                Bundle args = new Bundle();
                // The ICT detail screen gets 69 as its source menu type.
                args.putInt("sourceMenuType", 69);
                ictProgramDetailFragment.setArguments(args);
                ((MainActivityHome)context).showFragment(ictProgramDetailFragment, "ICTProgramDetailFragment");
            }
        }else{
            ToastUtil.showToast(context, R.string.setting_network_bad);
        }
    }

    /**
     * Records the view first, then handles types 104 and 105 specially before the normal detail
     * screen. For those types a docPath such as "a.html" becomes "a.html?version=" followed by the
     * app's version name, a sticky ItemState with position 6 is posted, and an item whose
     * dataThree is not empty opens the video list with only that item instead of a detail page.
     */
    private void openDetail(DataInfo dataInfo){
        BrowseRecordReporter.getInstance(context).recordDataInfo(dataInfo, 3, 2);
        Bundle bundle = new Bundle();
        if (dataInfo.getType() == 104 || dataInfo.getType() == 105) {
            // This changes the shared DataInfo itself, so the version parameter is appended only
            // when the path does not carry one yet.
            String docPath = dataInfo.getDocPath();
            if (docPath == null || !docPath.contains("?version=")) {
                dataInfo.setDocPath(docPath+"?version=" + SCTApplication.getVersionName());
            }
            // The sticky event and layout refresh happen only when the main activity has a scroll
            // layout.
            if (((MainActivityHome) context).getScrollLayout() != null) {
                ItemState itemState = new ItemState();
                itemState.setPosition(6);
                EventBus.getDefault().postSticky(itemState);
                ((MainActivityHome) context).getScrollLayout().refreshLayout();
            }
            if(!StringUtil.isEmpty(dataInfo.getDataThree())){
                List<DataInfo> videoDatas = new ArrayList<DataInfo>(15);
                videoDatas.add(dataInfo);
                // 视频列表
                VideoCenterFragment videoCenterFragment = new VideoCenterFragment(
                    videoDatas, 0, null, false);
                //带着原有视频数据，跳转到视频列表
                com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.getInstance().releaseVideoPlayer();
                ((MainActivityHome) context).showFragment(videoCenterFragment, "VideoCenterFragment");
                return;
            }
        }
        // Other items go to a product or general detail screen, tagged "detailFragment" plus the
        // item type, e.g. "detailFragment5" for type 5.
        bundle.putSerializable("entity", dataInfo);
        bundle.putInt("sourceMenuType", 55);
        boolean isProduct = ViewUtil.isProductDetail(dataInfo);
        if (isProduct) {
            DetailProductFragmentNew productFragment = new DetailProductFragmentNew();
            productFragment.setArguments(bundle);
            ((MainActivityHome) context).showFragment(productFragment, "detailFragment" + dataInfo.getType());
        } else {
            DetailFragment detailFragment = new DetailFragment();
            detailFragment.setArguments(bundle);
            ((MainActivityHome) context).showFragment(detailFragment, "detailFragment" + dataInfo.getType());
        }
    }

    @Override
    public void onDataInfo(DataInfo dataInfo) {
        // Item types 13 and 14 do nothing here; 17 and 18 open the partner detail, 21 and 22 the
        // ICT program, and every other type openDetail.
        boolean viewTypeVideo = ((dataInfo.getType() == 13)
                || (dataInfo.getType() == 14));
        boolean showVideoPlayerFlag = false;
        if(viewTypeVideo){
            showVideoPlayerFlag = true;
        }
        if(!showVideoPlayerFlag){
            if(dataInfo.getType() == 17 || dataInfo.getType() == 18){
                openPartnerDetail(dataInfo);
            }else if(dataInfo.getType() == 21 || dataInfo.getType() == 22){
                openIctProgram(dataInfo);
            }else{
                openDetail(dataInfo);
            }
        }
    }

    public List<CommonUseModle> loadCommonUse(){
        CommonUseDataLoader commonUseDataLoader = new CommonUseDataLoader(context);
        return commonUseDataLoader.loadHomeVoiceModleList(SCTApplication.getLanguageIndex());
    }


    @Override
    public void onChanged(int firstIndex, int secondIndex) {
        // firstIndex picks the module and secondIndex the item within that module's list.
        DataInfo dataInfo = moduleList.get(firstIndex).getDataInfos().get(secondIndex);
        // Items of list types 13 and 14 are not opened from here
        boolean viewTypeVideo = ((moduleList.get(firstIndex).gtListType() == 13)
                || (moduleList.get(firstIndex).gtListType() == 14));
        boolean showVideoPlayerFlag = false;
        if(viewTypeVideo){
            showVideoPlayerFlag = true;
        }
        if(!showVideoPlayerFlag){
            onDataInfo(dataInfo);
            // A first tap sets the click flag from 0 to 1 and redraws the list, so an item is
            // redrawn at most once for being clicked.
            if (adapter != null && dataInfo != null && dataInfo.getIsClickFlag() == 0) {
                dataInfo.setIsClickFlag(1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Despite its name, this walks every module and refreshes the download flags of its items.
     */
    private void refreshModuleHeaders() {
        for (int i = 0, size = moduleList.size(); i < size; i++) {
            applyDownloadFlags(moduleList.get(i).getDataInfos());
        }
    }

    public void applyDownloadFlags(List<DataInfo> dataInfos) {
        // The downloaded list is fetched once per call and checked against every item, not fetched
        // again for each one.
        List<CommonData> downloadedFiles = downloadManager.getDownloadedTasks();
        for (DataInfo dataInfo : dataInfos) {
            dataInfo.setDownLoadFlag(downloadManager.checkDownloadStatus(
                    dataInfo, downloadedFiles));
        }
    }

    /**
     * Runs on the main thread at priority 100, and as a sticky subscriber it also gets the last
     * sticky download event when it registers.
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void downloadFileCallBack(DownloadFileEvent event) {
        switch (event.getType()) {
            case 2:
            case 5: {
                // For types 2 and 5, the inner list shown in the open header is refreshed as well,
                // and then all modules and the outer list.
                if (adapter.isHeaderShowing()) {
                    applyDownloadFlags(adapter.getInnerAdapter().getDataList());
                    adapter.getInnerAdapter().notifyDataSetChanged();
                }
                refreshModuleHeaders();
                adapter.notifyDataSetChanged();
                break;
            }
            // For type 3, the file name followed by the failure text is shown as a toast; any
            // other event type is ignored.
            case 3: {
                StringBuffer buffer = new StringBuffer(event.getFilename())
                        .append(context.getResources().getString(
                                R.string.setting_download_failure));
                ToastUtil.showToast(context, buffer.toString(), true);
                break;
            }
        }

    }

    public void unregisterBus(){
        // Called from the fragment's onDestroy to end the registration made in the constructor.
        EventBus.getDefault().unregister(this);
    }
}
