/*
 * Animates a start view shrinking and moving by the offset between its centre and an end view's,
 * after which the end view fades and scales in, and plays the reverse to bring the start view
 * back. getInstance keeps one shared instance. init must run after both views are laid out and
 * before startAnimaton, since it records the window positions and sizes the animations are
 * computed from. Each startAnimaton call rebuilds both AnimatorSets and the shared ObjectAnimator
 * fields, chaining the sets through listeners that swap visibility and post a sticky EventBus
 * Message. resetView puts the views back, hidden, and drops the shared instance so the next
 * getInstance binds new views.
 */
package com.huawei.hwebgappstore.view.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.huawei.hwebgappstore.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public final class CustomAnimationUtils {
    /**
     * The view that shrinks and moves; end is the view faded and scaled in after it.
     */
    private View start;
    private View end;
    private static final float DEFAULT_START_SCALEX = 1.0F;
    private static final float DEFAULT_START_SCALEY = 1.0F;
    /**
     * The end view starts at 0.2 scale and alpha 0 when shown, and heads back to these values when
     * dismissed.
     */
    private static final float DEFAULT_END_SCALEX = 0.2F;
    private static final float DEFAULT_END_SCALEY = 0.2F;
    private static final float DEFAULT_START_ALPHA = 1.0F;
    private static final float DEFAULT_END_ALPHA = 0.0F;
    /**
     * Start view scale keyframes: showing goes 1 → 0.25 → 0.05, dismissing goes 0.05 → 0.25 → 1.
     */
    private static final float START_DISMISS_SCALEX = 0.05F;
    private static final float START_DISMISS_SCALEY = 0.05F;
    private static final float START_DISMISS_SCALEX_temp = 0.25F;
    private static final float START_DISMISS_SCALEY_temp = 0.25F;
    private static final float START_DISMISS_ALPHA = 1.0F;
    private static final float END_SHOW_SCALEX = 1.0F;
    private static final float END_SHOW_SCALEY = 1.0F;
    private static final float END_SHOW_ALPHA = 1.0F;
    private Activity activity;
    /**
     * Y position the start view returns to at the end of a dismiss or reset, so it must be set
     * before either runs.
     */
    private int marginTop;
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
    /**
     * Window positions captured by init. The show path is computed from them, and resetView
     * compares current positions against them.
     */
    private int[] location_start;
    private int[] location_end;
    private int start_Default_height;
    private int start_Default_width;
    private int end_Default_width;
    private int end_Default_height;
    /**
     * Rebuilt on every show, dismiss and reset. The builders overwrite each ObjectAnimator field
     * below, so durations must be set after the builder that creates them has run.
     */
    private AnimatorSet start_set;
    private AnimatorSet end_set;
    private ObjectAnimator scale_tempX;
    private ObjectAnimator scale_tempY;
    private ObjectAnimator scaleX;
    private ObjectAnimator scaleY;
    private ObjectAnimator alpha;
    private ObjectAnimator translationX;
    private ObjectAnimator translationY;
    private ObjectAnimator icon_alpha;
    private ObjectAnimator icon_scaleX;
    private ObjectAnimator icon_scaleY;
    /**
     * Shared instance; only resetView clears it.
     */
    private static CustomAnimationUtils customAnimationUtils;

    /**
     * The arguments are used only when no instance exists, so later calls get the old views until
     * resetView clears the instance.
     */
    public static CustomAnimationUtils getInstance(View start, View end, Activity activity){
        if(customAnimationUtils==null)
            customAnimationUtils=new CustomAnimationUtils(start, end, activity);
        return customAnimationUtils;
    }
    private CustomAnimationUtils(View start, View end, Activity activity){
        this.start=start;
        this.end=end;
        this.activity=activity;
    }

    /**
     * @Description 初始化属性
     */
    public void init(){
        // getLocationInWindow fills [x, y]. Widths and heights are 0 before layout, which would
        // make the computed centres equal the corners, so call this after layout.
        location_start=new int[2];
        start.getLocationInWindow(location_start);
        start_Default_width=start.getWidth();
        start_Default_height=start.getHeight();

        location_end=new int[2];
        end.getLocationInWindow(location_end);
        end_Default_width=end.getWidth();
        end_Default_height=end.getHeight();
    }

    /**
     * @Description 开始动画
     * @param isShow
     * @param duration
     */
    public void startAnimaton(boolean isShow,long duration){
        // Show plays start_set first and chains end_set from its end listener. Dismiss plays
        // end_set first and chains start_set from its end listener.
        if(isShow){
            initShowAnimation(duration);
            start_set.start();
        }else {
            initDismissAnimation(duration);
            end_set.start();
        }
    }

    /**
     * @Description 动画效果一 end动画集合
     * @param duration
     */
    private void initShowAnimation(long duration){
        // Both builders must run before the duration calls below, because they replace every
        // animator field with a new instance.
        getStartViewAnimation(false);
        getEndViewAnimation(true,duration);
        end_set.play(icon_alpha).with(icon_scaleX).with(icon_scaleY);
        // Two phases totalling duration d: first scale 1 → 0.25 and the X move over 2d/3, then the
        // Y move and scale 0.25 → 0.05 over d/3. For d = 900 ms this is 0–600 ms, then 600–900 ms.
        // Alpha spans the whole 900 ms at a constant 1.
        scaleX.setDuration(2*duration/3);
        scaleY.setDuration(2*duration/3);
        scale_tempX.setDuration(duration/3);
        scale_tempY.setDuration(duration/3);
        translationX.setDuration(2*duration/3);
        translationY.setDuration(duration/3);
        alpha.setDuration(duration);

        start_set.play(scaleX).with(scaleY).with(alpha).with(translationX);
        // after(translationX) starts the second phase once the X move ends.
        start_set.play(translationY).with(scale_tempX).with(scale_tempY).after(translationX);
        start_set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                // Posted sticky, so a subscriber that registers later still receives the what = 1
                // message.
                Message msg=new Message();
                msg.what=1;
                EventBus.getDefault().postSticky(msg);
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            @Override
            public void onAnimationEnd(Animator arg0){
                // The start view is hidden and the end view revealed only after the move finishes;
                // then end_set fades and scales it in.
                start.setVisibility(View.GONE);
                end.setVisibility(View.VISIBLE);
                end_set.start();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    /**
     * @Description 动画效果二 start动画集合
     * @param duration
     */
    private void initDismissAnimation(long duration){
        getStartViewAnimation(true);
        // Durations are applied after getStartViewAnimation because it creates fresh animators.
        // end_set is built afterwards and keeps the durations set in getEndViewAnimation.
        setStartDismissDuration(duration);
        // This reverses the show order: the Y move and scale 0.05 → 0.25 come first (d/3), then
        // scale 0.25 → 1 and the X move (2d/3).
        start_set.play(translationY).with(scaleX).with(scaleY);
        start_set.play(scale_tempX).with(scale_tempY).with(translationX).after(translationY);
        getEndViewAnimation(false,duration);
        end_set.play(icon_alpha).with(icon_scaleX).with(icon_scaleY);
        end_set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            @Override
            public void onAnimationEnd(Animator arg0){
                // The start view becomes visible only after the end view has faded. start_set then
                // grows it back, and the same what = 1 message is posted.
                start.setVisibility(View.VISIBLE);
                end.setVisibility(View.GONE);
                start_set.start();
                Message msg=new Message();
                msg.what=1;
                EventBus.getDefault().postSticky(msg);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    /**
     * @Description 获取View的缩放和移动动画
     * @param isUp
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void getStartViewAnimation(boolean isUp){
        float start_scaleX_start,start_scaleX_end,start_scaleX_tem;
        float start_scaleY_start,start_scaleY_end,start_scaleY_tem;
        float start_translationX_start,start_translationX_end;
        float start_translationY_start,start_translationY_end;
        float start_alpha_start,start_alpha_end;
        // isUp builds the return path from the start view's current window position. Otherwise it
        // builds the path toward the end view from the positions recorded by init.
        if(isUp){
            int[] current_start=new int[2];
            start.getLocationInWindow(current_start);
            int[] current_end=new int[2];
            end.getLocationInWindow(current_end);

            start_scaleX_start=START_DISMISS_SCALEX;
            start_scaleX_end=START_DISMISS_SCALEX_temp;
            start_scaleX_tem=END_SHOW_SCALEX;
            start_scaleY_start=START_DISMISS_SCALEY;
            start_scaleY_end=START_DISMISS_SCALEY_temp;
            start_scaleY_tem=END_SHOW_SCALEY;
            // Worked example: width 200, location_start[0] = 100 and current_start[0] = 815 give
            // 815 + 10 − (100 + 100) = 625 as the starting X. The move then ends at X = 0.
            start_translationX_start=current_start[0]+start_Default_width/20-(location_start[0]+start_Default_width/2);
            start_translationX_end=0;
            start_translationY_start=current_start[1]+start_Default_height/20-(location_start[1]+start_Default_height/2);
            // The return ends at X = 0 and Y = marginTop, so the restored Y is whatever
            // setMarginTop stored.
            start_translationY_end=marginTop+0;
            start_alpha_start=START_DISMISS_ALPHA;
            start_alpha_end=START_DISMISS_ALPHA;
            Log.e("LEO","height="+start.getHeight()+"&&&width="+start.getWidth()+"&&&current_start[0]="+current_start[0]+"&&&current_start[1]="+current_start[1]+"" +
                    "&&&current_end[0]="+current_end[0]+"&&&current_end[1]="+current_end[1]+"&&&X="+start_translationX_start+"&&&Y="+start_translationY_start);
        }else {
            // The shift is the difference of the two recorded centre points; the end's x adds half
            // its height and its y adds half its width. Example: start at (100, 500) with size
            // 200×200 gives (200, 600). End at (900, 100) with size 40×40 gives (920, 120). X then
            // runs 100 → 820, and with a 60 px status bar Y runs 440 → −40.
            int start_x=location_start[0]+start_Default_width/2;
            int start_y=location_start[1]+start_Default_height/2;
            int end_right_x=location_end[0]+end_Default_height/2;
            int end_down_y=location_end[1]+end_Default_width/2;

            start_scaleX_start=DEFAULT_START_SCALEX;
            start_scaleX_end=START_DISMISS_SCALEX_temp;
            start_scaleX_tem=START_DISMISS_SCALEX;
            start_scaleY_start=DEFAULT_START_SCALEY;
            start_scaleY_end=START_DISMISS_SCALEY_temp;
            start_scaleY_tem=START_DISMISS_SCALEY;
            start_translationX_start=location_start[0];
            start_translationX_end=location_start[0]+(end_right_x-start_x);
            // The window-based Y is reduced by the status bar height before it is used as the
            // view's Y property.
            start_translationY_start=location_start[1]- DisplayUtil.getStatusBarHeight(activity);
            start_translationY_end=location_start[1]+(end_down_y-start_y)- DisplayUtil.getStatusBarHeight(activity);
            start_alpha_start=START_DISMISS_ALPHA;
            start_alpha_end=START_DISMISS_ALPHA;
            Log.e("LEO","height="+start.getWidth()+"&&&width="+start.getWidth()+"&&&location_start[0]="+location_start[0]+"&&&location_start[1]="+location_start[1]+"" +
                    "&&&location_end[0]="+location_end[0]+"&&&location_end[1]="+location_end[1]+"&&&X="+start_translationX_end+"&&&Y="+start_translationY_end);
        }

        // Each call replaces start_set and all seven start-view animators. scaleX and scale_tempX
        // drive the same property, as do scaleY and scale_tempY, so the set ordering decides which
        // runs when.
        start_set=new AnimatorSet();
        scaleX=ObjectAnimator.ofFloat(start, "scaleX", start_scaleX_start,start_scaleX_end);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY=ObjectAnimator.ofFloat(start, "scaleY", start_scaleY_start,start_scaleY_end);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        scale_tempX=ObjectAnimator.ofFloat(start, "scaleX", start_scaleX_end,start_scaleX_tem);
        scale_tempX.setInterpolator(new AccelerateDecelerateInterpolator());
        scale_tempY=ObjectAnimator.ofFloat(start, "scaleY",start_scaleY_end,start_scaleY_tem);
        scale_tempY.setInterpolator(new AccelerateDecelerateInterpolator());

        // Animates the X and Y properties rather than translation, so the values above are
        // positions within the parent, not offsets.
        translationX=ObjectAnimator.ofFloat(start, "X", start_translationX_start,start_translationX_end);
        translationX.setInterpolator(new AccelerateDecelerateInterpolator());
        translationY=ObjectAnimator.ofFloat(start, "Y",start_translationY_start,start_translationY_end);
        translationY.setInterpolator(new AccelerateDecelerateInterpolator());
        // Alpha start and end are both 1 in either branch, so this only keeps the view opaque for
        // the animator's duration.
        alpha=ObjectAnimator.ofFloat(start, "alpha",start_alpha_start,start_alpha_end);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
    }
    /**
     * @Description 获取View的缩放和渐显效果
     * @param isShow
     * @param duration
     */
    private void getEndViewAnimation(boolean isShow,long duration){
        float icon_alpha_start,icon_alpha_end;
        float icon_scaleX_start,icon_scaleX_end,icon_scaleY_start,icon_scaleY_end;
        // Show fades 0 → 1 and scales 0.2 → 1 → 1. Dismiss fades 1 → 0 and scales 1 → 0.2 → 1, so
        // the view is back at full scale once faded out.
        if(isShow){
            icon_alpha_start=DEFAULT_END_ALPHA;
            icon_alpha_end=END_SHOW_ALPHA;
            icon_scaleX_start=DEFAULT_END_SCALEX;
            icon_scaleX_end=END_SHOW_SCALEX;
            icon_scaleY_start=DEFAULT_END_SCALEY;
            icon_scaleY_end=END_SHOW_SCALEY;
        }else {
            icon_alpha_start=END_SHOW_ALPHA;
            icon_alpha_end=DEFAULT_END_ALPHA;
            icon_scaleX_start=END_SHOW_SCALEX;
            icon_scaleX_end=DEFAULT_END_SCALEX;
            icon_scaleY_start=END_SHOW_SCALEY;
            icon_scaleY_end=DEFAULT_END_SCALEY;
        }

        // Replaces end_set and the three end-view animators; callers still have to add them to
        // end_set with play().
        end_set=new AnimatorSet();
        icon_alpha=ObjectAnimator.ofFloat(end, "alpha",icon_alpha_start,icon_alpha_end);
        // Alpha finishes at 3d/4 while scale runs the full d, and with three keyframes the middle
        // value is reached at d/2. For d = 800 ms, alpha is done at 600 ms and scale reaches its
        // middle value at 400 ms.
        icon_alpha.setDuration(3*duration/4);
        icon_alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        icon_scaleX=ObjectAnimator.ofFloat(end, "scaleX", icon_scaleX_start,icon_scaleX_end,END_SHOW_SCALEX);
        icon_scaleX.setDuration(duration);
        icon_scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        icon_scaleY=ObjectAnimator.ofFloat(end, "scaleY",icon_scaleY_start,icon_scaleY_end,END_SHOW_SCALEY);
        icon_scaleY.setDuration(duration);
        icon_scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * @Description 判断是否需要重置动画（在界面不是处于停止状态）
     */
    private boolean isNeedResetAnimation(){
        // True when the start view's window position differs from the one init recorded, i.e. it
        // is not where init found it.
        int[] current_start=new int[2];
        start.getLocationInWindow(current_start);
        if(current_start[0]!=location_start[0]||current_start[1]!=location_start[1]){
            return true;
        }
        return false;
    }

    /**
     *@Description 重置界面
     */
    public void resetView(){
        // When the start view has moved, the dismiss path is replayed over 60 ms (20 ms, then 40
        // ms) while the view is hidden. No listener is attached, so it returns without visibility
        // swaps or messages.
        if(isNeedResetAnimation()){
            end.setVisibility(View.GONE);
            getStartViewAnimation(true);
            long duration=60L;
            start.setVisibility(View.GONE);
            setStartDismissDuration(duration);
            start_set.play(translationY).with(scaleX).with(scaleY);
            start_set.play(scale_tempX).with(scale_tempY).with(translationX).after(translationY);
            start_set.start();
        }else{
            // Otherwise both views are hidden. If the end view has moved from its recorded spot,
            // its show animation is replayed over 50 ms while it is hidden.
            start.setVisibility(View.GONE);
            int[] current_end=new int[2];
            end.getLocationInWindow(current_end);
            end.setVisibility(View.GONE);
            if(current_end[0]!=location_end[0]||current_end[1]!=location_end[1]){
                long duration=50L;
                getEndViewAnimation(true,duration);
                end_set.play(icon_scaleX).with(icon_scaleY).with(icon_alpha);
                end_set.start();
            }
        }
        // Dropping the shared instance lets the next getInstance bind new views; the animations
        // already started keep running on this object.
        customAnimationUtils=null;
    }

    /**
     * @Description 设置渐隐效果
     * @param duration
     */
    private void setStartDismissDuration(long duration){
        // Replaces the builder's interpolators on the first-phase animators with
        // AccelerateInterpolator. For d = 900 ms, the Y move and first scale take 300 ms, and the
        // second scale and X move take 600 ms.
        translationY.setDuration(duration/3);
        translationY.setInterpolator(new AccelerateInterpolator());
        scaleX.setDuration(duration/3);
        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setDuration(duration/3);
        scaleY.setInterpolator(new AccelerateInterpolator());

        scale_tempX.setDuration(2*duration/3);
        scale_tempY.setDuration(2*duration/3);
        translationX.setDuration(2*duration/3);
        alpha.setDuration(duration);
    }
}
