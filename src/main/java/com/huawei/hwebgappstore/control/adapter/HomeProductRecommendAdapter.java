/*
 * Feeds an AdapterView with product DataInfo rows, each showing a title, a summary and an image
 * loaded through ImageRequestManager with centre-cropped, rounded Glide options. getView reuses
 * rows through a tagged ViewHolder and attaches a click listener that calls toDetail for the row's
 * item. toDetail records the first click in the database through DataInfoDao. When the item has a
 * document path, it then opens a DetailProductFragment in the hosting MainActivity, so the context
 * has to be a MainActivity.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;

public class HomeProductRecommendAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private RequestOptions options;

    private List<DataInfo> listItems;
    private DataInfoDao dataInfoDao ;

    public HomeProductRecommendAdapter(Context context, List<DataInfo> listItems) {
        this.context = context;
        // The DAO is built once per adapter from the shared DbHelper instance and is used only to
        // persist click flags.
        dataInfoDao = new DataInfoDao(DbHelper.getInstance(context));
        listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        options = new RequestOptions();
        // Every image state uses the same default event drawable; images are centre-cropped, then
        // given 8-unit rounded corners.
        options.placeholder(R.drawable.home_event_default).error(R.drawable.home_event_default).fallback(R.drawable.home_event_default).diskCacheStrategy(DiskCacheStrategy.ALL);
        options.transforms(new CenterCrop(), new RoundedCornersTransformation(context, 8));
    }


    /**
     * A null list is ignored and the current items stay; otherwise the list is replaced and the
     * view refreshed.
     */
    public void updateListView(List<DataInfo> listItems) {
        if (listItems != null) {
            this.listItems = listItems;
            this.notifyDataSetChanged();
        }
    }

    // 跳转详情
    private void toDetail(DataInfo dataInfo) {
        if (dataInfo != null) {
            // The click flag goes from 0 to 1 and is written to the database only on the first
            // click; later clicks skip the update.
            if (dataInfo.getIsClickFlag() == 0) {
                dataInfo.setIsClickFlag(1);
                dataInfoDao.updateClickFlag(dataInfo);
            }
            // Items with an empty document path are not opened, though their click flag is still
            // recorded above.
            if (!TextUtils.isEmpty(dataInfo.getDocPath())) {
                if (!StringUtils.isEmpty(dataInfo.getDescription())) {
                    DetailProductFragment detailProductFragment = new DetailProductFragment();
                    // docName is overwritten with the description a few lines later, so the
                    // fragment and its tag both get the description. For example, description X
                    // gives the tag DetailProductFragmentX.
                    dataInfo.setDocName("is_new_own_home_data");
                    // Type 1 when appLanguage is 0, otherwise 5.
                    int currentType = SCTApplication.appLanguage == 0 ? 1 : 5;
                    dataInfo.setType(currentType);
                    Bundle bundle = new Bundle();
                    dataInfo.setDocName(dataInfo.getDescription());
                    bundle.putSerializable("entity", dataInfo);
                    bundle.putInt("sourceMenuType", 67);
                    detailProductFragment.setArguments(bundle);
                    ((MainActivity) context).replaceFragment(detailProductFragment,
                            "DetailProductFragment" + dataInfo.getDocName());
                } else {
                    Log.d("csc homeProductRecommendAdapter 0");
                    // Without a description the item is passed on unchanged, keeping its own type
                    // and docName, with the same source menu 67.
                    DetailProductFragment detailFragment = new DetailProductFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", dataInfo);
                    bundle.putInt("sourceMenuType", 67);
                    detailFragment.setArguments(bundle);
                    ((MainActivity) context).replaceFragment(detailFragment,
                            "DetailProductFragment" + dataInfo.getDocName());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered; the ViewHolder kept as the view
        // tag saves repeated findViewById calls.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.home_product_recommend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.product_left_title_tv = (TextView) convertView.findViewById(R.id.product_left_title_tv);
            viewHolder.product_left_summary_tv = (TextView) convertView.findViewById(R.id.product_left_summary_tv);
            viewHolder.product_icon = (ImageView) convertView.findViewById(R.id.product_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DataInfo dataInfo = listItems.get(position);
        viewHolder.product_left_title_tv.setText(dataInfo.getDocTitle());
        viewHolder.product_left_summary_tv.setText(dataInfo.getSummary());
        String imageUrl = dataInfo.getImageUrl();
        // An empty URL or the literal text null shows the bundled product default image, and the
        // icon tag is cleared in that case.
        if (StringUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            viewHolder.product_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.product_icon.setImageResource(R.drawable.home_product_default);
            viewHolder.product_icon.setTag(null);

        } else {
            ImageRequestManager.getRequest().display(context, viewHolder.product_icon, imageUrl, options, null);
        }

        // A new listener is set on each bind, so a recycled row always opens the item now at this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetail(dataInfo);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView product_left_title_tv; // 标题
        private TextView product_left_summary_tv; // 摘要
        private ImageView product_icon; // 图片
    }
}
