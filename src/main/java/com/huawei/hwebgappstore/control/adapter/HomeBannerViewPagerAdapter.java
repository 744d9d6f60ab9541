/*
 * Builds the home banner pages for a pager from DataInfo records. onCreateImageViews resets the
 * inherited image-view list and makes one full-width ImageView inside a RelativeLayout for each
 * record in mImageRes. Each image view loads the url read from the record's JSON attribute and is
 * sized from that url. It is also tagged with its record and sends its clicks to this adapter,
 * which passes them on to the listener given at construction. instantiateItem hands out these
 * prebuilt views by position modulo their count.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;
import com.huawei.hwebgappstore.view.viewpage.BannerIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBannerViewPagerAdapter extends BannerIndicatorAdapter<DataInfo> implements View.OnClickListener{
    private List<View> mViews;
    private View.OnClickListener mOnClickListener;
    public HomeBannerViewPagerAdapter(Context context, List<DataInfo> lists, View.OnClickListener onClickListener) {
        super(context, lists);
        mOnClickListener = onClickListener;
    }

    private void onCreateViews(List<DataInfo> lists) {
        mViews = new ArrayList<View>(15);
        for (DataInfo l : lists) {
            RelativeLayout linearLayout = new RelativeLayout(mContext);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageRequestManager.getRequest().display(mContext, imageView, getImageUrlByVersion(l), 4, null);
            setLp(getImageUrlByVersion(l),imageView);
            // The record is stored under R.id.data so that the forwarded click listener can read
            // it back from the clicked view.
            imageView.setTag(R.id.data, l);
            imageView.setOnClickListener(this);
            linearLayout.addView(imageView);
            mImageViews.add(imageView);
            mViews.add(linearLayout);
        }
    }

    @Override
    public void onCreateImageViews() {
        mImageViews = new ArrayList<ImageView>(15);
        onCreateViews(mImageRes);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no views, null is returned and nothing is added to the container.
        View view = null;
        if (!ListUtils.isEmpty(mViews)) {
            // Positions wrap around: with 3 views, position 7 shows view 1.
            position %= mViews.size();
            view = mViews.get(position);
            ViewParent viewParent = view.getParent();
            // destroyItem leaves views in the container, and the same view may be requested again,
            // so it is detached from any parent first. Adding a view that still has a parent
            // throws IllegalStateException.
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(view);
            }
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }


    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    /**
     * Returns the "ictNews005" value of the record's attribute JSON. It returns "" when the
     * attribute is empty, is not valid JSON, or lacks a non-empty value for that key.
     */
    private String getImageUrlByVersion(DataInfo dataInfo){
        if(!TextUtils.isEmpty(dataInfo.getDataAttribute())){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(dataInfo.getDataAttribute());
                if(!TextUtils.isEmpty(jsonObject.optString("ictNews005"))){
                    return jsonObject.optString("ictNews005");
                }
            } catch (JSONException e) {
                Log.d(e.getMessage());
            }
        }
        return "";
    }

    // Sizes the image to the screen width, keeping the w=/h= ratio given in the url
    private void setLp(String url, ImageView imageView){
        int dataWidth;
        int dataHeight;
        try{
            dataWidth = Integer.parseInt(Utils.cutDigitalSubString(url,"w="));
            dataHeight = Integer.parseInt(Utils.cutDigitalSubString(url,"h="));
            // The target width is the screen width minus 40 dp. The cast requires mContext to be a
            // MainActivity.
            int width = DisplayUtil.getDisplay((MainActivity) mContext)[0] - DisplayUtil.dip2px(mContext, 40);
            float ratio;
            // For example, a 1080 px screen with 40 dp equal to 120 px gives a width of 960. With
            // w=600 and h=300, the height is 960*300/600 = 480. A zero width skips resizing, so
            // the division cannot fail. A value that does not parse is logged and the default
            // layout is kept.
            if(dataWidth != 0){
                ratio = (float) width * dataHeight / dataWidth;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) ratio);
                imageView.setLayoutParams(lp);
            }
        }catch (NumberFormatException e){
            Log.d(e.getMessage());
        }
    }
}
