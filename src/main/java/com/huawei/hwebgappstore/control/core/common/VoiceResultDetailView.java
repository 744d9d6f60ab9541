/*
 * Bottom-anchored panel that holds the voice result header and list, sized to the screen height
 * minus a fixed margin. The constructor inflates the layout, looks up its child views and adds the
 * layout with that height. The getters hand those views and maxHeight to VoiceResultPopup and
 * PullDownTouchListener. Touches are intercepted when the list sits at its top and the finger
 * moves down, and the intercepted stream then goes to the listener set through
 * setDetailOnTouchListener.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;

/**
 * 语音结果的下拉页面
 */
public class VoiceResultDetailView extends RelativeLayout {
    private Context context;
    private View root;
    private RelativeLayout detailTopBar;
    private ImageView detailIv;
    private TextView detailTv;
    private CommomXListView detailLv;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Local Y of the last press, compared against each MOVE in onInterceptTouchEvent.
     */
    private float downY;
    private PullDownTouchListener mDetailListener;
    private int maxHeight;

    public VoiceResultDetailView(Context context) {
        this(context,null);
    }

    public VoiceResultDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    private void initView() {
        root = View.inflate(context, R.layout.voice_result_detail_layout, null);
        detailTopBar = (RelativeLayout) root.findViewById(R.id.voice_result_detail_module_rl);
        detailIv = (ImageView)root. findViewById(R.id.voice_result_detail_module_iv);
        detailTv = (TextView)root. findViewById(R.id.voice_result_detail_module_tv);
        detailLv =  (CommomXListView)root.findViewById(R.id.voice_result_detail_lv);//ListView的ID
        pullToRefreshLayout = (PullToRefreshLayout)root.findViewById(R.id.voice_result_detail_layout);
        layoutRootView();
    }

    /**
     * The context is cast to Activity, so this view can only be built with an Activity context. If
     * dip2px gives 390 px for 130 dp, a 1920 px screen yields maxHeight 1530.
     */
    private void layoutRootView() {
        //动态修改布局，初始高度  屏幕高度-130dp
        maxHeight = DensityUtil2.getScreenSize((Activity) context)[1] - DensityUtil2.dip2px(context, 130.0f);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        root.setLayoutParams(lp);
        addView(root);
    }

    public RelativeLayout getDetailTopBar() {
        return detailTopBar;
    }

    public ImageView getDetailIv() {
        return detailIv;
    }

    public TextView getDetailTv() {
        return detailTv;
    }

    public CommomXListView getDetailLv() {
        return detailLv;
    }

    public PullToRefreshLayout getPullToRefreshLayout() {
        return pullToRefreshLayout;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setDetailOnTouchListener(PullDownTouchListener pullDownTouchListener) {
        mDetailListener = pullDownTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // getChildAt(0) is the first visible row, and it is null for an empty list. Only a
                // downward move is intercepted, so upward moves still scroll the list.
                View childAt = detailLv.getChildAt(0);//获取ListView的可视区域的子View
                //第一个可见子View为空或者位于顶部 且 手指向下移动则拦截触摸事件，下拉详情页面
                if ((childAt == null ||childAt.getTop()==0)&&(moveY - downY)>0) {
                    isIntercept=true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Recorded on DOWN, since nothing is intercepted yet. The raw Y is forwarded so
                // the drag listener has a start point, even though it only sees events after
                // interception.
                downY = event.getY();
                if (mDetailListener != null) {
                    mDetailListener.setDownY(event.getRawY());
                }
                break;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDetailListener != null) {
            // With a listener set, every event reaching this view, including those after
            // interception, is handled by it instead of by RelativeLayout.
            return mDetailListener.onTouch(VoiceResultDetailView.this, event);
        }
        return super.onTouchEvent(event);
    }
}
