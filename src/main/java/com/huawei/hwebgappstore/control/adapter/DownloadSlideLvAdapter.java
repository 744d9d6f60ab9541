/*
 * Lists downloaded file names in a ListView, showing a decoded name and a type icon for each row.
 * Each row also has a delete area that is shown or hidden for all rows at once. A tap on the name
 * opens the file through IReadFile with the download folder prefixed. A long press, or a tap on
 * the delete area, passes the raw name to IdeleFile and then hands the current list to the
 * DownLoadCenterFragment. onSlide keeps track of the one slide view that was last opened.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.download.DownLoadCenterFragment;
import com.huawei.hwebgappstore.view.SlideView;
import com.huawei.hwebgappstore.view.util.Utils;

import java.net.URLDecoder;
import java.util.Collection;
import java.util.List;

public class DownloadSlideLvAdapter extends BaseAdapter implements
        SlideView.OnSlideListener {
    protected static final String TAG = "DownloadSlideLvAdapter";
    private List<String> fileNameList;
    private LayoutInflater mInflater;
    private IReadFile readFile;
    private IdeleFile deletFile;
    /**
     * Prefix joined to the raw stored name when a file is opened, so names must be kept in the
     * same form as on disk.
     */
    private String savePath = SCTApplication.sdCardPath + "/EBG/download/";

    /**
     * One flag for all rows. showDeleteView also redraws, while setShowedDeleteView only stores
     * the flag until the next redraw.
     */
    private boolean isShowedDeleteView;
    private DownLoadCenterFragment downLoadCenterFragment;
    private SlideView mLastSlideViewWithStatusOn;

    public DownloadSlideLvAdapter(Context context, List<String> fileNameList,
                                  DownLoadCenterFragment downLoadCenterFragment) {
        this.fileNameList = fileNameList;
        mInflater = LayoutInflater.from(context);
        this.downLoadCenterFragment = downLoadCenterFragment;
    }

    public boolean isShowedDeleteView() {
        return isShowedDeleteView;
    }

    public void setShowedDeleteView(boolean isShowedDeleteView) {
        this.isShowedDeleteView = isShowedDeleteView;
    }

    public void setDeletFile(IdeleFile deletFile) {
        this.deletFile = deletFile;
    }

    public void setReadFile(IReadFile readFile) {
        this.readFile = readFile;
    }

    public void showDeleteView(boolean isShowedDeleteView) {
        this.isShowedDeleteView = isShowedDeleteView;
        notifyDataSetChanged();
    }

    public void appendFileList(List<String> appendFile) {
        // Adds without notifyDataSetChanged, so the new names appear only at the next redraw.
        this.fileNameList.addAll(appendFile);
    }

    public void updateAll(List<?> listItems) {
        // Does nothing if either list is null. Items must be Strings: the cast does not check
        // elements, so a non-String item fails only when getView reads it.
        if (listItems != null && fileNameList != null) {
            fileNameList.clear();
            fileNameList.addAll((Collection<? extends String>) listItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first equal name, and redraws only if one was found.
     */
    public void removeItem(String filename) {
        if (fileNameList.contains(filename)) {
            fileNameList.remove(filename);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return fileNameList.size();
    }

    @Override
    public Object getItem(int which) {
        return fileNameList.get(which);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    private static class ViewHolder {
        private TextView fileName;
        private ImageView fileType_image;
        private RelativeLayout deleteLayout;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.download_center_item, null);
            holder.fileName = (TextView) convertView
                    .findViewById(R.id.download_center_filename_tv);
            holder.fileType_image = (ImageView) convertView
                    .findViewById(R.id.fileType_image);
            holder.deleteLayout = (RelativeLayout) convertView
                    .findViewById(R.id.download_delete_layout);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row may still carry the other visibility.
        if (isShowedDeleteView) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
        }
        final String filename = fileNameList.get(position);
        // Only the display text is URL-decoded, e.g. "a%20b.pdf" shows as "a b.pdf"; the icon
        // choice and every callback use the raw name.
        String fileName = URLDecoder.decode(filename);
        int fileIconImage_id = Utils.checkFileTypeByName(filename);
        Utils.setFileImg(fileIconImage_id, holder.fileType_image);
        holder.fileName.setText(fileName);


        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deletFile != null) {
                    // The second argument is passed through to the IdeleFile implementation as is;
                    // this area sends 3 and a long press sends 2.
                    deletFile.dropFile(filename, 3);
                }
                // Runs whether or not an IdeleFile is set, and passes the adapter's own list by
                // reference.
                downLoadCenterFragment.showFileLists(fileNameList);
            }
        });

        holder.fileName.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (deletFile != null) {
                    deletFile.dropFile(filename, 2);
                }
                downLoadCenterFragment.showFileLists(fileNameList);
                // Returning true consumes the press so the click listener does not fire as well.
                return true;
            }
        });

        holder.fileName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // readFile is called without a null check, so setReadFile must be called before
                // any name is tapped.
                readFile.showPDFContent(savePath + filename);
            }
        });

        return convertView;
    }

    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideViewWithStatusOn != null
                && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: 滑动展开状态
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    public interface IdeleFile {
        void dropFile(String fileName, int type);
    }

    public interface BackFileList {
        void showFileLists(List<String> fileIds);
    }

    public interface IReadFile {
        void showPDFContent(String savePath);
    }

}
