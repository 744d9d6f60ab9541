/*
 * Binds a list of DataInfo items to grid cells for comparing products, each cell showing an image,
 * a title and a check mark. getView reuses recycled cells through a view holder kept in the view
 * tag, and hands image loading to loadImage. The context must be a MainActivityHome, since
 * loadImage casts it to read the app's auto-download setting. The showCheck flag, fixed at
 * construction, decides whether every cell's check mark is shown, while each item's checked state
 * picks which check image is drawn.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.List;

public class CompareGridAdapter extends BaseAdapter {
    private List<DataInfo> dataList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed for the adapter's lifetime: when false every check mark is hidden, though its image is
     * still set from the item's checked state.
     */
    private boolean showCheck = false;

    public CompareGridAdapter(List<DataInfo> dataList, Context context, boolean showCheck) {
        this.context = context;
        this.dataList = dataList;
        this.showCheck = showCheck;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Items are read straight from dataList inside getView, not through this method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompareGridViewHolder viewHolder;
        // A new cell is inflated and its three child views are looked up once, then stored in the
        // tag so a recycled cell skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.compare_grid_item, null);
            viewHolder = new CompareGridViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.compare_grid_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.compare_grid_txt);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.compare_grid_item_check_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CompareGridViewHolder) convertView.getTag();
        }

        // Visibility is set on every call, because a recycled cell may come from an adapter state
        // that no longer holds.
        viewHolder.checkView.setVisibility(showCheck ? View.VISIBLE : View.GONE);

        // A position past the end of the list returns the cell without binding any item data.
        if (dataList.size() > position) {
            DataInfo info = dataList.get(position);
            if (info != null) {
                String url = info.getImageUrl();
                String docTitle = info.getDocTitle();

                loadImage(url, viewHolder.imageView);

                // A null or empty title leaves the text view as it is.
                if (docTitle != null && !"".equals(docTitle)) {
                    viewHolder.titleText.setText(docTitle);
                }

                // A checked item gets the check drawable and an unchecked one gets the unchecked
                // drawable.
                viewHolder.checkView.setImageResource(!info.isChecked() ? R.drawable.common_choose_checkfalse : R.drawable.common_choose_check);
            }
        }
        return convertView;
    }

    /**
     * Precondition: the adapter's context is a MainActivityHome, otherwise the cast below throws
     * ClassCastException.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        if (imageUrl != null && !"".equals(imageUrl)) {
            // Real image loading happens only when the app downloads icons automatically.
            // Otherwise the default icon is shown. A null or empty URL leaves the view as it was.
            if (((MainActivityHome) context).app.isAutoDownloadIcon()) {
                imageView.setBackgroundColor(context.getResources().getColor(R.color.white));
                // The tag stored under R.id.data is turned into text by string concatenation
                // before it is passed to Utils.displayWebImage.
                Utils.displayWebImage(context, imageView, "" + imageView.getTag(R.id.data), imageUrl);
            } else {
                imageView.setImageResource(R.drawable.lv_icon_default);
            }
        }
    }

    /**
     * Holds a cell's child views so getView can rebind a recycled cell without calling
     * findViewById again.
     */
    private static class CompareGridViewHolder{
        private ImageView imageView;
        private TextView titleText;
        private ImageView checkView;
    }
}
