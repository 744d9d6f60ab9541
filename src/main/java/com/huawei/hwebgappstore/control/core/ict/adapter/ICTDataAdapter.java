/*
 * Backs an adapter-based list of DataInfo records shown as ICT program rows. The caller feeds data
 * through findPosition, setItems or appendItems, and each of these replaces or extends one
 * internal list and then asks the list to redraw. getView reuses rows through a holder kept in the
 * view tag. It binds the title, date and read count, loads the cover with one shared set of image
 * options, and forwards each row click with its position to the listener held by the base class.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class ICTDataAdapter extends BaseListAdapter {

    private Context context;
    private List<DataInfo> dataList;
    /**
     * Built once in the constructor and reused for every cover load, so all rows share the same
     * caching, placeholder and corner settings.
     */
    private RequestOptions requestOptions;

    public ICTDataAdapter(Context context) {
        this.context = context;
        // The capacity of 15 only sizes the backing array; the list starts empty.
        this.dataList = new ArrayList<>(15);
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.placeholder(R.drawable.lv_icon_default);
        requestOptions.fallback(R.drawable.lv_icon_default);
        requestOptions.error(R.drawable.lv_icon_default);
        // Center crop runs before the rounded-corner transform, so the corners are cut from the
        // already cropped image; 8 is the corner value handed to that transform.
        requestOptions.transforms(new CenterCrop(), new RoundedCornersTransformation(context, 8));
    }

    @Override
    public void updateItem(int pos, Object item) {

    }

    @Override
    public int findPosition(List<?> datas, int position) {
        // Here position is a mode code, not a row: 1 replaces all data, 2 appends, and any other
        // value leaves the list untouched. In every case the row count afterwards is returned; for
        // example, 10 rows plus an appended page of 5 returns 15.
        switch (position) {
            case 1: {
                setItems(datas);
                break;
            }
            case 2: {
                appendItems(datas);
                break;
            }
        }
        return getCount();
    }
/*重置数据*/
    @Override
    public void setItems(List<?> items) {
        // A null argument is ignored and nothing is cleared. The cast is unchecked, so elements
        // must be DataInfo; a wrong element type only fails later, when getView reads it.
        if (items != null && dataList != null) {
            dataList.clear();
            dataList.addAll((List<DataInfo>) items);
            notifyDataSetChanged();
        }
    }

/*增加数据*/
    @Override
    public void appendItems(List<?> newItems) {
        // Same null rule and unchecked cast as setItems, but existing rows are kept and the new
        // ones go after them.
        if (newItems != null && dataList != null) {
            dataList.addAll((List<DataInfo>) newItems);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

/*返回数据个数*/
    @Override
    public int getCount() {
        // Reports 0 instead of failing when the list reference is null.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check: position must be in 0 to getCount()-1, or the list throws.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes whenever rows shift.
        return position;
    }

/*绑定视图*/
    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder avoids repeated findViewById calls: a fresh row inflates the layout and looks
        // up its views once, and a recycled row reads the holder back from its tag.
        ItemHolder holder = null;
        /*重用*/
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ict_program_list_item_layout, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_3_root);
            holder.imageView = (ImageView) convertView.findViewById(R.id.hot_news_ict);
            holder.titleView = (TextView) convertView.findViewById(R.id.hot_news_ict_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.hot_news_ict_date);
            holder.listenCountView = (TextView) convertView.findViewById(R.id.hot_news_ict_listen_counts);
            /*保存视图对象*/
            convertView.setTag(holder);
        } else {
            /*获取视图对象*/
            holder = (ItemHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so every field is set again here; otherwise
        // a recycled row would still show the previous record.
        DataInfo dataInfo = dataList.get(position);
        ImageLoaderFactory.createDefault().loadImage(context, holder.imageView, dataInfo.getImageUrl(), requestOptions, null);
        holder.titleView.setText(dataInfo.getDocTitle());
        holder.dateView.setVisibility(View.VISIBLE);
        holder.dateView.setText(dataInfo.getPublishDateForCN());
        holder.listenCountView.setText(dataInfo.getReadNum());
        // A new listener is attached on every bind, so the position it reports always belongs to
        // the data currently in this row.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onItemClick(position, view);
            }
        });
        return convertView;
    }


    /**
     * Caches the five child views of one row so rebinding only sets values.
     */
    private static class ItemHolder {   //viewHolder作成
        private ImageView imageView;
        private TextView titleView;
        private TextView dateView;
        private TextView listenCountView;
        private RelativeLayout rootLayout;
    }
}
