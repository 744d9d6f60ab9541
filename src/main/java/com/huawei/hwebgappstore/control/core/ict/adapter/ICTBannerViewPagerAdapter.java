/*
 * Builds one banner page per DataInfo: a fixed-height image wrapped in a RelativeLayout. The pager
 * shows the wrappers, while the bare images go into the inherited views list. Each image is tagged
 * with its DataInfo under R.id.data and routes its taps through this adapter to the listener
 * passed in. That listener therefore receives the tapped ImageView and can read the item from its
 * tag. Pages are picked by remainder over the wrapper list, so positions beyond the item count
 * wrap around.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.viewpage.BannerIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class ICTBannerViewPagerAdapter extends BannerIndicatorAdapter<DataInfo> implements View.OnClickListener {

    private View.OnClickListener clickListener;
    private List<View> itemViews;

    public ICTBannerViewPagerAdapter(Context context,List<DataInfo> dataInfos,View.OnClickListener onClickListener){
        super(context,dataInfos,false);
        clickListener=onClickListener;
    }
    @Override
    public void initViews() {
        // Both lists are rebuilt from items on every refresh, so old views are dropped instead
        // of being added to.
        views=new ArrayList<>(15);
        buildViews(items);
    }

    private void buildViews(List<DataInfo> dataInfos) {
        itemViews=new ArrayList<>(15);
        for (DataInfo dataInfo : dataInfos) {
            RelativeLayout relativeLayout= new RelativeLayout(context);
            ImageView imageView= new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Full width and 160 dp high, converted to pixels for the screen density.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(context, 160.0F));
            imageView.setLayoutParams(layoutParams);
            ImageLoaderFactory.createDefault().loadImage(context,imageView,dataInfo.getImageUrl(),4,null);
            imageView.setTag(R.id.data,dataInfo);
            imageView.setOnClickListener(this);
            relativeLayout.addView(imageView);
            // views gets the bare ImageView, while itemViews gets its wrapper; the pager shows the
            // wrappers.
            views.add(imageView);
            itemViews.add(relativeLayout);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil2.logInfo("LOG");
        View view=null;
        if(!ListUtils.isEmpty(itemViews)) {
            // Four items and position 9 give the wrapper at index 1. With no wrappers, null is
            // returned and nothing is added to the container.
            view = itemViews.get(position % itemViews.size());
            // destroyItem leaves views attached, so a wrapper reused for a new position is first
            // detached from whatever parent still holds it.
            if (null != view.getParent()) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            container.addView(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if(null!=clickListener)clickListener.onClick(v);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
