/*
 * Lists search results and runs a per-row file download flow that needs login and a score
 * deduction before the download starts. getView draws types 13 and 14 as a file row with a
 * download button whose text follows DataInfo's download flag; all other types get a title, a type
 * label and an optional thumbnail. A button click goes to MyDownLoadBtnOnClick, then clickDownBtn,
 * which goes to the login screen (coming back through loginCallback) or to downLoadFileDialog;
 * confirming there sends a score request whose result reaches preDownload, which calls
 * downLoadFile and getFileName on a worker thread. The fields downBtn, mData and task hold only
 * the latest click, so each new click replaces the button and item that later callbacks update.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.score.HttpReqSender;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.core.download.DownloadTask;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.persistence.FileUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.util.PToastUtils;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Later casts require the context to be a MainActivity and its application context to be an
 * SCTApplication.
 */
public class SearchResultAdapter extends BaseAdapter implements ForumCallback {
    private List<DataInfo> list;
    private Context context;
    private TextView downBtn;
    private DownloadTaskManager manager;
    private BaseDialog iBaseDialog;
    /**
     * Both the download dialog flow and the open-file branch of clickDownBtn look for downloaded
     * files in this directory.
     */
    private String savePath = SCTApplication.sdCardPath + "/EBG/download";
    private DownloadTask task;
    private CommonDataDao commonDataDao;
    private DataInfo mData;
    /**
     * Row positions whose download was accepted by preDownload, kept in click order; duplicates
     * are possible if the same row is started twice.
     */
    private List<Integer> downLoadPositions;
    private UserTrackManager userTrackManager;
    /**
     * Receives the result code of the score request sent from the dialog's OK button and acts on
     * mData and downBtn, which the last click set.
     */
    private IAfterUnitActionDo preDownload = new IAfterUnitActionDo() {

        @Override
        public void doAfter(Object obj) {
            // mData is null until clickDownBtn stores an item, so a result that comes before any
            // click is ignored.
            if (mData == null) {
                return;
            }
            // obj has to be an Integer; the cast unboxes it, and any other type throws
            // ClassCastException.
            int flag = (int) obj;
            switch (flag) {
                // Code 200 records the user track and starts the download; on success the flag
                // becomes 1 and the button's position tag is stored, e.g. tag 4 becomes "4" and
                // then 4.
                case 200:
                    userTrackManager.saveUserTrack(mData.getDocTitle(), mData.getDocPath(),
                            8000, 2, 3000);
                    boolean isDown = downLoadFile(mData);
                    if (isDown == true) {
                        mData.setDownLoadFlag(1);
                        downLoadPositions.add(Integer.parseInt(downBtn.getTag() + ""));
                    } else {
                        reSetDownloadBtn();

                    }
                    break;
                // Code 500 shows the network-bad toast, and code 600 shows the not-enough-score
                // toast; both put the button back to its start state so the user can try again.
                case 500:
                    ToastUtils.show(context, R.string.setting_network_bad, true);
                    reSetDownloadBtn();
                    break;
                case 600:
                    PToastUtils.show(context, context.getString(R.string.score_not_enough), true);
                    reSetDownloadBtn();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the context is kept from the arguments; the download manager and DAO come from the
     * application-wide instances.
     */
    public SearchResultAdapter(Context context, Handler handler, ForumCallback callback) {
        this.context = context;
        userTrackManager = UserTrackManager.getInstance(context.getApplicationContext());
        downLoadPositions = new ArrayList<Integer>(15);
        manager = DownloadTaskManager.getInstance((SCTApplication) context.getApplicationContext());
        commonDataDao = new CommonDataDao(DbHelper.getInstance((SCTApplication) context.getApplicationContext()));
    }

    public List<Integer> getDownLoadPositions() {
        return downLoadPositions;
    }

    public DownloadTask getTask() {
        return task;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Only reached for positions below getCount, which is 0 while list is null.
     */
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
        ViewHolder holder;
        // The layout is inflated once per new row and its child views are cached in a ViewHolder
        // kept as the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_fragment_listitme, null);
            holder = new ViewHolder();
            holder.item_one = (RelativeLayout) convertView.findViewById(R.id.item_one);
            holder.item_two = (RelativeLayout) convertView.findViewById(R.id.item_two);
            holder.texTitle = (TextView) convertView.findViewById(R.id.tex_search_result_item);
            holder.tvType = (TextView) convertView.findViewById(R.id.product_type);
            holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.searchVideoPic = (ImageView) convertView.findViewById(R.id.search_video_pic);
            holder.rlImagLy = (RelativeLayout) convertView.findViewById(R.id.rl_imag_ly);
            holder.product_iv = (ImageView) convertView.findViewById(R.id.product_iv);
            holder.product_tx = (TextView) convertView.findViewById(R.id.product_tx);
            holder.download_btn = (TextView) convertView.findViewById(R.id.download_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DataInfo info = list.get(position);
        int type = info.getType();
        // Types 13 and 14 use the second layout with a download button; every other type uses the
        // first, informational layout.
        if (type != 13 && type != 14) {
            holder.item_one.setVisibility(View.VISIBLE);
            holder.item_two.setVisibility(View.GONE);
            holder.texTitle.setText(info.getDocTitle());
            holder.tvType.setText(getType(type));
            String imageUrl = info.getImageUrl();
            // Types 104 and 105 get the extra overlay image on top of the thumbnail.
            if (type == 104 || type == 105) {
                holder.searchVideoPic.setVisibility(View.VISIBLE);
            } else {
                holder.searchVideoPic.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(imageUrl)) {
                SCTApplication application = ((MainActivity) context).app;
                holder.rlImagLy.setVisibility(View.VISIBLE);
                // When the application turns off automatic icon loading, the default icon is drawn
                // instead of the web image, so nothing is fetched.
                if (application.isAutoDownloadIcon()) {
                    Utils.displayWebImage(context, holder.ivProduct, holder.ivProduct.getTag(R.id.data) + "", imageUrl);
                } else {
                    holder.ivProduct.setImageResource(R.drawable.lv_icon_default);
                }
            } else {
                holder.rlImagLy.setVisibility(View.GONE);
            }

            // Both branches set a colour so a recycled row never keeps the highlight of another
            // item.
            if (info.getIsClickFlag() == 1) {
                holder.texTitle.setTextColor(context.getResources().getColor(R.color.default_item_select));

            } else {
                holder.texTitle.setTextColor(context.getResources().getColor(R.color.top_gray));
            }
        } else {
            holder.item_one.setVisibility(View.GONE);
            holder.item_two.setVisibility(View.VISIBLE);
            Utils.setFileImg(info.getDocType(), holder.product_iv);
            holder.product_tx.setText(info.getDocTitle());

            // Flag 0 shows the start button, 1 downloading and 2 open; flag 3, which
            // startDownloadBtn sets, matches no case, so the button keeps its current text and
            // background.
            int flag = info.getDownLoadFlag();
            switch (flag) {
                case 0:
                    holder.download_btn.setText(R.string.start_download_file);
                    holder.download_btn.setBackground(context.getResources().getDrawable(R.drawable.data_load_red));
                    break;
                case 1:
                    holder.download_btn.setText(R.string.downloading_file);
                    holder.download_btn.setBackground(context.getResources().getDrawable(R.drawable.data_load_blue));
                    break;
                case 2:
                    holder.download_btn.setText(R.string.open_file);
                    holder.download_btn.setBackground(context.getResources().getDrawable(R.drawable.data_load_gree));
                    break;
                default:
                    break;
            }

            // A new listener is attached on each bind so the recycled button acts on this row's
            // item and position.
            holder.download_btn.setOnClickListener(new MyDownLoadBtnOnClick(context, holder, info, position));
        }

        return convertView;
    }

    public List<DataInfo> getList() {
        return list;
    }

    /**
     * notifyDataSetChanged is not called here, so the caller has to refresh the list after setting
     * it.
     */
    public void setList(List<DataInfo> list) {
        this.list = list;
    }

    /**
     * Maps a result type to the string resource id for its label, mostly two types per label, e.g.
     * type 5 gives common_nomarl_choose3; unlisted types fall back to lianjie_detail_title.
     */
    private int getType(int tpye) {
        int str;
        switch (tpye) {
            case 1:
            case 5:
            {
                str = R.string.common_nomarl_choose3;
            }
            break;
            case 2:
            case 6:
            {
                str = R.string.common_nomarl_choose4;
            }
            break;
            case 3:
            case 7:
            {
                str = R.string.common_nomarl_choose7;

            }
            break;
            case 4:
            case 8:

            {
                str = R.string.common_nomarl_choose1;

            }
            break;
            case 9:
            case 10:

            {
                str = R.string.searchrecord_text_type6;

            }
            break;
            case 11:
            case 12:
            {
                str = R.string.common_nomarl_choose10;

            }
            break;
            case 13:
            case 14:
            {
                str = R.string.common_nomarl_choose5;

            }
            break;
            case 15:
            case 16:
            {
                str = R.string.common_nomarl_choose15;

            }
            break;
            case 17:
            case 18:
            {
                str = R.string.common_nomarl_choose16;

            }
            break;
            case 19:
            case 20:
            {
                str = R.string.common_nomarl_choose19;

            }
            break;
            case 21:
            {
                str = R.string.common_nomarl_choose41;

            }
            break;
            case 26:
            case 27:
            {
                str = R.string.common_nomarl_choose26;

            }
            break;
            case 104:
            case 105:
            {
                str = R.string.common_nomarl_choose6;

            }
            break;
            case 1006:
            case 1007:
            {

                str = R.string.common_nomarl_choose9;

            }
            break;
            case 1008:
            case 1009:
            {
                str = R.string.common_nomarl_choose11;

            }
            break;
            default:
                str = R.string.lianjie_detail_title;
                break;
        }
        return str;
    }

    /**
     * Carries the row's holder, item and position from getView so the click can publish them into
     * the adapter's shared downBtn field.
     */
    private final class MyDownLoadBtnOnClick extends BaseClickListener {
        private ViewHolder holder;
        private DataInfo data;
        private UplodaBrowserAction uplodaBrowserAction;

        private MyDownLoadBtnOnClick(Context iContext, ViewHolder holder, DataInfo data, int position) {
            this.holder = holder;
            this.data = data;
            this.position = position;
            uplodaBrowserAction = new UplodaBrowserAction(iContext);

        }

        private int position;

        @Override
        public void onClick(View v, int trice) {
            uplodaBrowserAction.postUserBrowserRecode(data, 55, 1);
            ((MainActivity) context).umengEvent(8000, 2, 3000);
            // The shared downBtn is swapped to this row's button, and its tag records the position
            // that preDownload later reads back.
            downBtn = holder.download_btn;
            downBtn.setTag(position);
            // The download file name is made once from the title plus the extension, e.g. "Guide"
            // and "pdf" give "Guide.pdf", or just "Guide" when docType is null.
            if (data.getDownFileName() == null) {
                if (data.getDocType() == null) {
                    data.setDownFileName(data.getDocTitle());
                } else {
                    data.setDownFileName(data.getDocTitle() + "." + data.getDocType());
                }
            }
            clickDownBtn(data);
        }
    }

    /**
     * Caches the child views of one inflated row so getView does not look them up again when the
     * row is reused.
     */
    private static class ViewHolder {
        private TextView texTitle;
        private RelativeLayout item_one;
        private RelativeLayout item_two;
        private TextView tvType;
        private ImageView ivProduct;
        private ImageView product_iv;
        private ImageView searchVideoPic;
        private RelativeLayout rlImagLy;
        private TextView product_tx;
        private TextView download_btn;

    }

    /**
     * Only flags 0 and 2 do anything: 0 begins the download flow, 2 opens the saved file, and
     * other flags ignore the click.
     */
    public void clickDownBtn(DataInfo info) {
        switch (info.getDownLoadFlag()) {
            case 0:
                // Without connectivity it stops at a toast, before mData is set or the login check
                // runs.
                if (!NetworkUtils.isConnectivityAvailable(context)) {
                    ToastUtils.show(context, context.getResources().getString(R.string.setting_network_bad), true);
                    return;
                }
                mData = info;
                // A user who is not logged in is sent to LoginActivity with loginMyScoreTag;
                // loginCallback then opens the dialog for mData.
                if (SCTApplication.getLoginUser() == null) {
                    ((MainActivity) context).replaceFragment(
                            new LoginActivity(SearchResultAdapter.this, loginMyScoreTag, false), "LoginActivity");
                } else {
                    downLoadFileDialog(info);
                }
                break;
            case 2:
                // The path is rebuilt from savePath and the stored file name; if the file does not
                // exist, the click does nothing.
                File file = new File(savePath, info.getDownFileName());
                Log.e("Dobo", "FileUtils.getMIMEType(file)" + FileUtils.getMIMEType(file));
                if (file.exists()) {
                    if ("application/pdf".equalsIgnoreCase(FileUtils.getMIMEType(file))) {
                        Utils.openFile(context, file);
                    } else {
                        Utils.openFile(context, file);
                    }
                }
                break;
        }
    }

    /**
     * A new dialog is built on every call and kept in iBaseDialog so the button listeners can
     * dismiss it.
     */
    private void downLoadFileDialog(DataInfo data) {

        Float textSzValue = context.getResources().getDimension(R.dimen.defualt_textsize_small);
        int textSize = textSzValue.intValue();
        iBaseDialog = new BaseDialog((MainActivity) context);
        iBaseDialog.init();
        iBaseDialog.setTitleText(context.getString(R.string.shop_confirm_inquiry_dialog),
                context.getResources().getColor(R.color.more_tint_gray), textSize);
        // attr1 is read from preferences with a default of 0 and goes to the content builders as
        // the score shown in the message.
        int attr1 = PreferencesUtils.getInt(context, "attr1", 0);
        String content;
        // 当前判断网络状态不是wifi状态，则打开告知信息
        if (2 == NetworkUtils.getNetworkState(context)) {
            content = getMobileContent(data, attr1);
            iBaseDialog.setContentText(content);
        } else {
            content = getWifyContent(data, attr1);
            iBaseDialog.setContentText(content);
        }
        iBaseDialog.setOkButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked again on confirm, since the network may drop while the
                // dialog is open.
                if (!NetworkUtils.isConnectivityAvailable(context)) {
                    ToastUtils.show(
                            context,
                            context.getResources().getString(R.string.setting_network_bad),
                            true);
                    iBaseDialog.dismissDialog();
                    return;
                } else {
                    iBaseDialog.dismissDialog();
                }
                // The button switches to downloading before the score request is sent, and
                // preDownload resets it if the request fails.
                startDownloadBtn();
                HttpReqSender.sendHandleScoreReq(context, preDownload, 70);
            }
        });

        iBaseDialog.setCancleButton(context.getResources().getString(R.string.cancle_c), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iBaseDialog.dismissDialog();
            }
        });
        iBaseDialog.showDialog();
    }

    @NonNull
    private String getWifyContent(DataInfo data, int attr1) {
        String content;
        if (attr1 < 0) {
            String score = Math.abs(attr1) + "";
            String s = context.getResources().getString(R.string.home_wifi_notice);
            content = String.format(s, Utils.praseNum(data.getDownFileSize(), "MB"), score);
        } else {
            String score = "0";
            String s = context.getResources().getString(R.string.home_wifi_notice);
            content = String.format(s, Utils.praseNum(data.getDownFileSize(), "MB"), score);
        }
        return content;
    }

    @NonNull
    private String getMobileContent(DataInfo data, int attr1) {
        String content;
        if (attr1 < 0) {
            String score = Math.abs(attr1) + "";
            String s = context.getResources().getString(R.string.home_no_wifi_notice);
            content = String.format(s, Utils.praseNum(data.getDownFileSize(), "MB"), score);
        } else {
            String score = "0";
            String s = context.getResources().getString(R.string.home_no_wifi_notice);
            content = String.format(s, Utils.praseNum(data.getDownFileSize(), "MB"), score);
        }
        return content;
    }

    /**
     * Fills a CommonData record: STR1 holds the file name, STR2 the decoded path, STR5 the size,
     * and STR21/STR22 the "down" and "token" values from getFileAuthority.
     */
    private boolean downLoadFile(DataInfo info) {
        boolean flag = false;
        CommonData down = new CommonData();
        String path;
        try {
            com.huawei.hwebgappstore.util.Log.e("LEO_webURL=" + info.getDocPath());
            // If decoding fails the method returns false and preDownload resets the button.
            path = URLDecoder.decode(info.getDocPath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            com.huawei.hwebgappstore.util.Log.e(e.getMessage());
            return flag;
        }

        down.setValueSTR1("" + info.getDownFileName());
        down.setValueSTR2(path);
        down.setValueSTR5("" + info.getDownFileSize());
        Map<String, String> map = Utils.getFileAuthority(context, 0, "", info.getDocName());
        down.setValueSTR21(map.get("down"));
        down.setValueSTR22(map.get("token"));
        down.setHandler(null);
        // The real work runs on a background thread, so true here means only that it was started,
        // not that the download succeeded.
        getFileName(down);
        return true;
    }

    /**
     * Runs on a ThreadManager thread; every path that changes the button goes back to the UI
     * thread through MainActivity.runOnUiThread.
     */
    private void getFileName(final CommonData down) {
        ThreadManager.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The path is decoded once more and spaces become %20, e.g. "a b.pdf" turns
                    // into "a%20b.pdf".
                    String url = URLDecoder.decode(down.getValueSTR2()).replaceAll(" ", "%20");
                    // A null connection means the resource could not be reached, and the else
                    // branch shows the failure toast.
                    HttpURLConnection conn = Utils.getFileName(url, down);
                    if (conn != null) {
                        try {
                            // The task is stored in the shared field before parseUrlInfo runs,
                            // because parseUrlInfo calls a method on it.
                            task = manager.buildTask(down);
                            manager.addTask(task);

                        } catch (Exception e) {
                            // The toast and button reset go through runOnUiThread, like the
                            // failure branch below.
                            ((MainActivity) context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils.show(context, R.string.thread_too_more, true);
                                    reSetDownloadBtn();
                                }
                            });
                            // Returning here skips parseUrlInfo, since no task was added.
                            return;
                        }
                        parseUrlInfo(url, conn, down);
                    } else {
                        // The button belongs to the UI, so it is reset on the UI thread
                        ((MainActivity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils.show(context, R.string.download_failture_get_resource);
                                reSetDownloadBtn();
                            }
                        });
                    }
                } catch (Exception e) {
                    com.huawei.hwebgappstore.util.Log.e(e.getMessage());
                    ((MainActivity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.show(context, R.string.download_failture_get_resource);
                            reSetDownloadBtn();
                        }
                    });
                }
            }
        });
    }

    /**
     * File details are filled in only when STR4 is still empty; the stored name is escaped, e.g.
     * "a/b" becomes "a%2Fb", so it cannot be read as a directory.
     */
    private void parseUrlInfo(String url, HttpURLConnection connection, CommonData down) {
        Map<String, Object> fileInfoMap = FileUtils.getFileInfo(url, connection);
        if (StringUtils.isEmpty(down.getValueSTR4())) {
            task.getDownFilePathName(down, fileInfoMap);
            down.setValueSTR1(down.getValueSTR1().replace("/", URLEncoder.encode("/"))
                    .replace("\\", URLEncoder.encode("\\")));
            // The updated record is saved through the DAO before the connection is closed.
            commonDataDao.updateOneDown(down);

            connection.disconnect();
        }
    }

    /**
     * Tag passed to LoginActivity so that loginCallback can recognise a login started by the
     * download click.
     */
    private int loginMyScoreTag = 100;

    @Override
    public void loginCallback(int tag, Object obj) {
        // Only a login with this adapter's tag reopens the dialog, and it uses mData, which
        // clickDownBtn set before going to login.
        if (tag == loginMyScoreTag) {
            downLoadFileDialog(mData);// 登录成功后，剧再次调用弹框
        }
    }

    /**
     * Sets flag 0 and restores the red start button; it touches the view, so callers on worker
     * threads go through runOnUiThread.
     */
    private void reSetDownloadBtn() {
        mData.setDownLoadFlag(0);
        downBtn.setBackground(context.getResources().getDrawable(R.drawable.data_load_red));
        downBtn.setText(context.getResources().getString(R.string.start_download_file));
    }

    /**
     * Flag 3 marks a pending score request; getView has no case for it, so a rebind leaves the
     * button as it is.
     */
    private void startDownloadBtn() {
        mData.setDownLoadFlag(3);
        downBtn.setBackground(context.getResources().getDrawable(R.drawable.data_load_blue));
        downBtn.setText(context.getResources().getString(R.string.downloading_file));
    }
}
