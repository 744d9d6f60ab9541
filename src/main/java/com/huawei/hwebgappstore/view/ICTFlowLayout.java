/*
 * A floating playback control that sits directly in a window owned by WindowManager and moves by
 * changing the shared layoutParams x/y offsets, not through a parent layout. initPosition must run
 * before any touch, expand or detail handling, because those read layoutParams and the x/y limits
 * it computes; setPlayList and setCurrentIndex supply the data that showDetail and togglePlay pass
 * on. Dragging moves the window while keeping y within minY..maxY, and releasing snaps x to one of
 * two positions; toggleExpand pushes it 90dp further out and leaves only the expand button
 * showing. Play, pause and close go out as sticky ItemState events on the default EventBus, and
 * while attached the view also receives ItemState index changes (position 2) and outside pauses
 * (position 6).
 */
package com.huawei.hwebgappstore.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ict.ICTProgramDetailFragmentNew;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.UpdateUIEvent;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ICTFlowLayout extends LinearLayout implements View.OnClickListener {
    private ImageView detailView,startPauseView,closeView,expandView;
    /**
     * Mirrors whether playback is running; togglePlay, setPlay, pauseAnimations and the position-6
     * event all keep it in step with the start/pause icon and the two animators.
     */
    private boolean playing = false;
    private boolean canShowDetail = false;
    private List<ICTBean> playList;
    /**
     * Starts at -1 until setCurrentIndex or a position-2 ItemState event sets it; togglePlay
     * reports it as the event count, and showDetail uses it to index playList.
     */
    private int currentIndex = -1;
    /**
     * Both are rebuilt by setPlayList so that key i in playBeans and element i in playUrls match
     * playList.get(i).
     */
    private SparseArray<ICTBean> playBeans;
    private List<String> playUrls;
    private WindowManager windowManager;
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Last raw screen coordinates seen; both touch handlers share these, so each MOVE yields a
     * delta from the previous event rather than from the first DOWN.
     */
    private int lastTouchX,lastTouchY;
    private ItemState event;
    /**
     * The two horizontal snap targets in window offset coordinates, set by initPosition; ACTION_UP
     * and the expand button choose between them, and toggleExpand moves 90dp beyond one of them.
     */
    private int collapsedX;
    /**
     * Vertical drag limits, symmetric around zero (minY is always -maxY).
     */
    private int maxY;
    private int minY;
    private int expandedX;
    private LinearLayout rootView;
    /**
     * Records which side toggleExpand tucked the view to, so the expand button can bring it back
     * to the matching snap position.
     */
    private boolean atLeftEdge = true;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator expandAnimator;

    /**
     * The context is cast to MainActivityHome by several methods (initPosition, showDetail, close,
     * refreshLayout), so it must be that activity. Views must be inflated before the listeners are
     * set, because setClickListeners dereferences them.
     */
    public ICTFlowLayout(Context context) {
        super(context);
        this.context = context;
        windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        initViews();
        setClickListeners();
    }

    /**
     * Stores params as the live layoutParams used by every later updateViewLayout call, then
     * derives the y limits and the two x snap positions.
     */
    public void initPosition(WindowManager.LayoutParams params,boolean isLeft){
        layoutParams = params;

        // Usable height is screen height minus 112dp minus the status bar; for example, a 1920px
        // screen with dp2px(112)=336 and a 72px status bar gives 1512, so with dp2px(22)=66,
        // maxY=756-66=690 and minY=-690.
        int height = DensityUtil2.getScreenSize((MainActivityHome) context)[1] - DensityUtil2.dp2px(context,112)
                - DensityUtil2.getStatusBarHeight((MainActivityHome)context);
        maxY = (height/2)  - DensityUtil2.dp2px(context,22);
        minY = -maxY;
        // On the left side the first snap point is computed from the width: with a 1080px screen
        // and dp2px(82)=246, collapsedX=-(540-246)=-294, and the current x becomes the second one.
        if (isLeft) {
            collapsedX = -((DensityUtil2.getScreenSize((MainActivityHome)context)[0] / 2) - DensityUtil2.dp2px(context,82));
            expandedX = params.x;
        }else {
            // Otherwise the current x is taken as collapsedX and its mirror as expandedX, e.g.
            // -294 and 294.
            collapsedX = params.x;
            expandedX = -collapsedX;
            LogUtil2.logWithTag("KKK"," firstStartX : "+collapsedX +" firstStartY :"+ maxY +" firstEndX : "+expandedX+" firstEndY : "+minY);
        }
    }

    private void setClickListeners() {
        detailView.setOnClickListener(this);
        startPauseView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        expandView.setOnClickListener(this);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ict_flow_layout,this);
        detailView = findViewById(R.id.ict_flow_detail_iv);
        startPauseView = findViewById(R.id.ict_flow_start_pause_iv);
        closeView = findViewById(R.id.ict_flow_close_iv);
        expandView = findViewById(R.id.ict_flow_expend_iv);
        rootView = findViewById(R.id.ict_flow_view_root);
        initRotateAnimator();
        initExpandAnimator();
    }


    @Override
    public void onClick(View v) {
        LogUtil2.logWithTag("MMM"," click image view");
        switch (v.getId()) {
            case R.id.ict_flow_detail_iv:
               showDetail();
                break;
            case R.id.ict_flow_start_pause_iv:
                togglePlay();
                break;
            case R.id.ict_flow_close_iv:
                // Closing first posts sticky position 9 for other subscribers, then removes this
                // view from the window (which triggers onDetachedFromWindow and unregisters it)
                // and clears the activity's reference.
                event = new ItemState();
                event.setPosition(9);
                EventBus.getDefault().postSticky(event);
                windowManager.removeView(ICTFlowLayout.this);
                ((MainActivityHome)context).setScrollLayout(null);
                break;
            case R.id.ict_flow_expend_iv:
                // Undoes the RTL direction that toggleExpand may have set, then returns to the
                // snap position on the side it was tucked to and shows the full control set again.
                rootView.setLayoutDirection(LAYOUT_DIRECTION_LTR);
                if (atLeftEdge) {
                    layoutParams.x = collapsedX;
                    windowManager.updateViewLayout(ICTFlowLayout.this,layoutParams);
                }else {
                    layoutParams.x = expandedX;
                    windowManager.updateViewLayout(ICTFlowLayout.this,layoutParams);
                }
                expandView.setVisibility(GONE);
                closeView.setVisibility(VISIBLE);
                startPauseView.setVisibility(VISIBLE);
                break;
        }
    }

    private void showDetail() {
        // Works as a toggle: if the detail fragment is already marked active it is only marked
        // inactive; otherwise a new detail fragment is built for the current item.
        if(((MainActivityHome)context).isFragmentActive("ICTProgramDetailFragment")){
            ((MainActivityHome)context).setFragmentActive("ICTProgramDetailFragment",false);
         }else {
            // The current bean is marked as playing before the fragment is built; the fragment
            // also gets the index-keyed beans and the window's current x/y so it can place its
            // popup.
            if (playList != null && playList.size() > currentIndex) {
                playList.get(currentIndex).stPlay(true);
                ICTProgramDetailFragmentNew ictpdfn = new ICTProgramDetailFragmentNew(context,playList.get(currentIndex),currentIndex,canShowDetail);
                ictpdfn.setPlayList(playBeans);
                ictpdfn.setPopupX(layoutParams.x);
                ictpdfn.setPopupY(layoutParams.y);
                ictpdfn.setSuspended(true);
                ((MainActivityHome)context).showFragment(ictpdfn,"ICTProgramDetailFragment");
            }
        }

    }

    /**
     * Flips the playing state and tells other subscribers through sticky ItemState events:
     * position 6 on pause, position 5 on play carrying the index as count and the URL list as tag.
     */
    private void togglePlay() {
        if (playing) {
            startPauseView.setBackgroundResource(R.drawable.ict_flow_start_write);
            playing = false;
            rotateAnimator.pause();
            expandAnimator.pause();
            event = new ItemState();
            event.setPosition(6);
            EventBus.getDefault().postSticky(event);
        }else {
            startPauseView.setBackgroundResource(R.drawable.ict_flow_pause_write);
            // A non-sticky UpdateUIEvent with type 100 is posted on every switch to playing,
            // before the state flag changes.
            postUpdateEvent();
            playing = true;
            // Resume keeps the current rotation angle after a pause; start is used only when the
            // animators were never paused, and it begins from angle 0.
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
                expandAnimator.resume();
            }else {
                rotateAnimator.start();
                expandAnimator.start();
            }
            event = new ItemState();
            event.setPosition(5);
            event.setCount(currentIndex);
            event.setTag(playUrls);
            EventBus.getDefault().postSticky(event);
        }
    }

    private void postUpdateEvent() {
        UpdateUIEvent event = new UpdateUIEvent();
        event.setTypeId(100);
        EventBus.getDefault().post(event);
    }

    /**
     * A gesture is taken from the child buttons only when one step moves more than 3px on both
     * axes at once; a step of dx=5, dy=2 still reaches the children, so a click with small jitter
     * is delivered as a click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getRawX();
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int dx = (int) ev.getRawX() - lastTouchX;
                int dy = (int) ev.getRawY() - lastTouchY;
                lastTouchX = (int) ev.getRawX();
                lastTouchY = (int) ev.getRawY();
                if (Math.abs(dx)>3 && Math.abs(dy)>3) {
                    LogUtil2.logWithTag("MMM", " return true");
                    return true;
                }
                LogUtil2.logWithTag("MMM", " return false");
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                // On DOWN a window sitting at or past a vertical limit is pulled 20px inward, so
                // the bounds check in MOVE can pass again; with maxY=690 and y=690, y becomes 670.
                if (layoutParams.y <= minY) {
                    layoutParams.y += 20;
                } else if (layoutParams.y >= maxY) {
                    layoutParams.y -= 20;
                }
                windowManager.updateViewLayout(ICTFlowLayout.this, layoutParams);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastTouchX;
                int dy = (int) event.getRawY() - lastTouchY;
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                // A step is applied only if the new y stays within [minY, maxY]; otherwise the
                // whole step is dropped, x included, although lastTouch is still updated.
                if ((layoutParams.y + dy >= minY) && (layoutParams.y + dy <= maxY)) {
                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    //更新悬浮球控件位置
                    windowManager.updateViewLayout(ICTFlowLayout.this, layoutParams);
                    LogUtil2.logWithTag("VVV", " params.y : " + layoutParams.y + "  firstStartY : " + maxY + " firstEndY : " + minY);
                }
                break;
            case MotionEvent.ACTION_UP:
                rootView.setLayoutDirection(LAYOUT_DIRECTION_LTR);
                // On release the window snaps to collapsedX when x is zero or negative and to
                // expandedX otherwise, and the full control set is shown again.
                if (layoutParams.x <= 0) {
                    layoutParams.x = collapsedX;
                } else {
                    layoutParams.x = expandedX;
                }
                expandView.setVisibility(GONE);
                closeView.setVisibility(VISIBLE);
                startPauseView.setVisibility(VISIBLE);
                windowManager.updateViewLayout(ICTFlowLayout.this, layoutParams);
                break;
            // Any touch reported outside the window tucks the control away through toggleExpand.
            case MotionEvent.ACTION_OUTSIDE:
                LogUtil2.logWithTag("MMM", "touch outside flow view");
                toggleExpand();
                break;
        }
        // Always consumes the event so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    /**
     * Sets playback state from outside without posting any event; start() here restarts both
     * rotations from angle 0, and pause is called only on running animators.
     */
    public void setPlay(boolean play){
        playing = play;
        if (playing) {
            startPauseView.setBackgroundResource(R.drawable.ict_flow_pause_write);
            rotateAnimator.start();
            expandAnimator.start();
        }else {
            startPauseView.setBackgroundResource(R.drawable.ict_flow_start_write);
            if (rotateAnimator.isRunning()) {
                rotateAnimator.pause();
            }
            if (expandAnimator.isRunning()) {
                expandAnimator.pause();
            }
        }
    }

    /**
     * Keeps the given list and rebuilds the index-keyed beans and the URL list from it; datas must
     * not be null, and the capacity of 15 is only an initial size.
     */
    public void setPlayList(List<ICTBean> datas){
        playList = datas;
        playBeans = new SparseArray<>(15);
        playUrls = new ArrayList<>(15);
        for (int i = 0; i < datas.size(); i++) {
            playBeans.put(i,datas.get(i));
            playUrls.add(datas.get(i).gtWebUrl());
        }

    }

    public void setCanShowDetail(boolean show){
        canShowDetail = show;

    }

    public void setCurrentIndex(int index){
        currentIndex = index;

    }

    /**
     * Being sticky, this also receives the latest ItemState already posted when registration
     * happens in onAttachedToWindow, including the events this view posts itself; positions other
     * than 2 and 6 are ignored.
     */
    @Subscribe(priority = 99,threadMode = ThreadMode.MAIN,sticky = true)
    public void trackDuration(ItemState itemState) {
        switch (itemState.getPosition()) {
            case 2:
                // The tag must hold an Integer for position 2; the sticky event is removed
                // afterwards so a later registration does not apply the same index again.
                currentIndex = (Integer) itemState.getTag();
                EventBus.getDefault().removeStickyEvent(itemState);
                break;
            case 6:
                startPauseView.setBackgroundResource(R.drawable.ict_flow_start_write);
                playing = false;
                rotateAnimator.pause();
                expandAnimator.pause();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice, because EventBus throws if a subscriber registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both animators spin their icon from 0 to 359 degrees every 5 seconds at constant speed,
     * repeating without end until paused.
     */
    private void initRotateAnimator(){
        rotateAnimator = ObjectAnimator.ofFloat(detailView,"rotation",0,359);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(5000);
    }

    private void initExpandAnimator(){
        expandAnimator = ObjectAnimator.ofFloat(expandView,"rotation",0,359);
        expandAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.setDuration(5000);
    }

    /**
     * Stops both rotations and shows the start icon, but unlike togglePlay it posts no pause
     * event.
     */
    public void pauseAnimations(){
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
        if (expandAnimator != null) {
            expandAnimator.pause();
        }
        startPauseView.setBackgroundResource(R.drawable.ict_flow_start_write);
        playing = false;
    }

    /**
     * Tucks the control 90dp past one snap point and leaves only the expand button visible; the
     * start/pause button becomes INVISIBLE, so it still takes up space in the layout.
     */
    public  void toggleExpand(){
        // The second comparison makes the call repeatable: with collapsedX=-294 and
        // dp2px(-90)=-270, x of -294 or -564 both end at -564 in LTR; any other x moves to
        // expandedX+270 and switches to RTL.
        if (layoutParams.x == collapsedX || layoutParams.x==collapsedX+DensityUtil2.dp2px(context,-90)) {
            LogUtil2.logWithTag("VVV"," come 1");
            layoutParams.x = collapsedX+DensityUtil2.dp2px(context,-90);
            rootView.setLayoutDirection(LAYOUT_DIRECTION_LTR);
            atLeftEdge = true;
        }else {
            LogUtil2.logWithTag("VVV"," come 2");
            layoutParams.x = expandedX + DensityUtil2.dp2px(context,90);
            rootView.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            atLeftEdge = false;
        }
        LogUtil2.logWithTag("VVV"," come 3");
        windowManager.updateViewLayout(ICTFlowLayout.this, layoutParams);
        expandView.setVisibility(VISIBLE);
        closeView.setVisibility(GONE);
        startPauseView.setVisibility(INVISIBLE);

    }

    public boolean isPlaying(){
        return playing;
    }

    /**
     * Rebuilds the geometry after a screen change: it fetches the window manager again, resets the
     * window to a fixed start point, recomputes the limits and snap points, and tucks again if the
     * view was tucked.
     */
    public void refreshLayout(){
        windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        int height = DensityUtil2.getScreenSize((MainActivityHome) context)[1] - DensityUtil2.dp2px(context,112)
                - DensityUtil2.getStatusBarHeight((MainActivityHome)context);
        int width = DensityUtil2.getScreenSize((MainActivityHome)context)[0];
        // With width 1080, height 1512, dp2px(82)=246 and dp2px(100)=300, this gives x=-294 and
        // y=756-300=456.
        int x = -(width / 2) + DensityUtil2.dp2px(context,82);
        int y = height/2 - DensityUtil2.dp2px(context,100);
        layoutParams.x = x;
        layoutParams.y = y;
        // isCollapsedX compares against the positive offset 294, so for x=-294 it returns false
        // and initPosition takes its second branch, giving collapsedX=-294 and expandedX=294.
        initPosition(layoutParams,isCollapsedX(layoutParams.x,width));
        windowManager.updateViewLayout(ICTFlowLayout.this, layoutParams);
        // A visible expand button means the view was tucked, so the tuck is applied again using
        // the new snap points.
        if (expandView.getVisibility() == VISIBLE) {
            toggleExpand();
        }
    }

    /**
     * True only when x equals half the width minus 82dp, the positive mirror of the start x
     * computed in refreshLayout.
     */
    private boolean isCollapsedX(int x,int width) {
        return x == (width / 2) -DensityUtil2.dp2px(context,82);
    }
}
