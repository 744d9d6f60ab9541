/*
 * Backs a list of downloaded files in which each row shows the URL-decoded file name and a type
 * icon, plus a delete area that is visible only in selection mode. The owner fills the list
 * through setFileNames or removeFileName and switches selection with refreshSelectionMode, and
 * each of these redraws the rows. A tap on a row's name passes the full path, built from the
 * download folder and the stored name, to the open listener. A tap on the delete area or a
 * long-press on the name sends the name and an action code to the action listener, then passes the
 * current list to the fragment.
 */
package com.huawei.hwebgappstore.control.core.download.adapter;

import android.content.Context;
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
import com.huawei.hwebgappstore.control.core.download.DownLoadCenterFragment;
import com.huawei.hwebgappstore.view.SlideView;
import com.huawei.hwebgappstore.view.util.FileIconUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.List;

/**
 * 功能：下载完成Adapter
 */
public class DownloadCenterAdapter extends BaseAdapter implements SlideView.SlideStateListener {
    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list object itself, and setFileNames and removeFileName
     * change it in place, so the caller sees the same contents the rows show.
     */
    private List<String> fileNames;
    /**
     * Prefix joined to the stored name when a file is opened; for example, "a.pdf" becomes
     * cacheDirPath + "/EBG/download/a.pdf".
     */
    private String downloadDir = SCTApplication.cacheDirPath + "/EBG/download/";
    /**
     * Read only inside getView, so a change shows only once the rows are redrawn.
     */
    private boolean selectionMode;
    private OnFileOpenListener openListener;
    private OnFileActionListener actionListener;
    private DownLoadCenterFragment downloadFragment;

    public interface OnFileOpenListener {
        void onFileOpen(String filePath);
    }

    public interface OnFileActionListener {
        void onFileAction(String fileName, int actionId);
    }

    public DownloadCenterAdapter(Context context, List<String> fileNames, DownLoadCenterFragment downloadFragment) {
        this.fileNames = fileNames;
        this.inflater = LayoutInflater.from(context);
        this.downloadFragment = downloadFragment;
    }

    /**
     * Sets the flag without redrawing, so rows already on screen keep their old delete-area
     * visibility; refreshSelectionMode sets it and redraws in one call.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setFileActionListener(OnFileActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setFileOpenListener(OnFileOpenListener openListener) {
        this.openListener = openListener;
    }

    public void refreshSelectionMode(boolean mode) {
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than the reference, so the list given to the constructor goes
     * on matching what is shown. Nothing happens if either list is null, and the elements are
     * taken to be strings.
     */
    public void setFileNames(List<?> fileNames) {
        if (fileNames != null && this.fileNames != null) {
            this.fileNames.clear();
            this.fileNames.addAll((Collection<? extends String>) fileNames);
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws only if the name was present; remove(Object) drops just the first equal entry when
     * names repeat.
     */
    public void removeFileName(String fileName) {
        if (fileNames.contains(fileName)) {
            fileNames.remove(fileName);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // A row view is inflated and its children are looked up only once; a reused view gets its
        // cached holder back from its tag.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.download_center_item, null);
            viewHolder.fileNameText = (TextView) convertView.findViewById(R.id.download_center_filename_tv);
            viewHolder.fileTypeImage = (ImageView) convertView.findViewById(R.id.fileType_image);
            viewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.download_delete_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind because a reused row may still carry the state it had
        // under the other mode.
        if (selectionMode) {
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteLayout.setVisibility(View.GONE);
        }
        final String fileName = fileNames.get(position);
        // Stays null if decoding throws, in which case the row shows no name text.
        String showFileName = null;
        try {
            // Stored names are URL-encoded; for example, "my%20file.pdf" decodes to "my file.pdf"
            // for display, and a '+' becomes a space.
            showFileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Exception", e.getMessage());
        }
        // The icon is chosen from the raw stored name, not from the decoded one.
        FileIconUtil.setFileIcon(FileIconUtil.getFileType(fileName), viewHolder.fileTypeImage);
        viewHolder.fileNameText.setText(showFileName);
        // Listeners are bound again on every call because a reused row may have shown another
        // file; each new listener captures this row's name.
        bindItemListeners(viewHolder, fileName);
        return convertView;
    }

    /**
     * Attaches three handlers: a tap on the delete area sends action code 3, a long-press on the
     * name sends action code 2, and a tap on the name opens the file.
     */
    private void bindItemListeners(ItemViewHolder viewHolder, final String fileName) {
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onFileAction(fileName, 3);
                }
               // Runs whether or not an action listener is set, and hands the fragment the list as
               // it stands after the listener returns.
               downloadFragment.onDownloadListChanged(fileNames);
            }
        });
        viewHolder.fileNameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onFileAction(fileName, 2);
                }
                downloadFragment.onDownloadListChanged(fileNames);
                // Returning false tells the view that the long-press was not consumed.
                return false;
            }
        });
        viewHolder.fileNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The path uses the raw, still-encoded name, which matches the stored file
                    // name rather than the decoded display text.
                    openListener.onFileOpen(downloadDir + fileName);
            }
        });
    }

    private static class ItemViewHolder {
        private RelativeLayout deleteLayout;
        private TextView fileNameText;
        private ImageView fileTypeImage;
    }
}
