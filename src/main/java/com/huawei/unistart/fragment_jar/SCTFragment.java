/*
 * Lightweight page objects that live inside an SCTFragmentActivity's FrameLayout instead of being
 * framework fragments. The host activity forwards its lifecycle (onCreate2, onStart2, onResume2,
 * onPause, onStop, onRestart, onDestroy2) and its activity and permission results to the current
 * page of its task stack. onCreate2 inflates the page view through the subclass's onCreateView and
 * hands it to a FragmentViewAttacher. onStop takes the view out of the container, or only hides it
 * when the tag contains "CommonUseFragment", and showView or a later onResume2 puts it back.
 * onDestroy2 detaches the view and clears state, and the hasCreated and attached flags tie these
 * calls together so the same instance can be created again.
 */
package com.huawei.unistart.fragment_jar;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

/**
 * 页面fragment 抽象类 所有子类fragment 必须实现
 */
public abstract class SCTFragment {

    /**
     * 加载视图
     *
     * @param inflater 加载器
     * @return 加载后的视图
     */
    public abstract View onCreateView(LayoutInflater inflater);

    /**
     * Host activity; it must be set before onCreate2 and getTaskStack, since both dereference it.
     */
    private SCTFragmentActivity activity;
    //载入数据
    private Bundle arguments;
    //保存状态
    private Bundle savedInstanceState;
    //加载器
    private LayoutInflater layoutInflater;
    //生命周期 flag
    private Life_status lifeStatus;
    //是否隐藏
    private boolean hidden = false;
    //屏幕跳转动画
    private Animation enterAnimation, exitAnimation;
    //fragment 加载布局
    private View fragmentView;
    //tag 标识
    private String tag;
    /**
     * Stored for callers; nothing in this class reads it.
     */
    private int containerId;
    //附加视图
    private FragmentViewAttacher attacher;

    /**
     * False until the first attachView with an attacher; its negation is passed so the attacher
     * can tell a first attach from a re-attach, and onDestroy2 resets it.
     */
    private boolean attached;
    //是否已经创建
    private boolean hasCreated;
    //跳过动画
    public boolean skipAnimation = false;

    //生命周期标识
    public enum Life_status {
        /**
         * Values are written into lifeStatus on each forwarded callback, but this class never
         * reads lifeStatus back.
         */
        onCreate, onResume, onStart, onRestart, onPasue, onStop, onDisdroy
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public FragmentTaskStack getTaskStack() {
        return activity.getTaskStack();
    }

    public SCTFragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(SCTFragmentActivity activity) {
        this.activity = activity;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setLifeStatus(Life_status lifeStatus) {
        this.lifeStatus = lifeStatus;
    }

    public void attachAttacher(FragmentViewAttacher attacher) {
        this.attacher = attacher;
    }

    /**
     * Does nothing without an attacher; otherwise it passes the tag, the current view and whether
     * this is the first attach.
     */
    public void attachView() {
        if (attacher != null) {
            attacher.attach(getTag(), fragmentView, !attached);
            attached = true;
        }
    }

    public void detachView() {
        if (attacher != null) {
            attacher.detach(getTag(), fragmentView);
        }
    }

    //获取 上次保存的Bundle
    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    //设置保存的Bundle
    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    public void setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
    }

    public void setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Only onResume2 sets hasCreated and only onDestroy2 clears it, so once a page has resumed,
     * further onCreate2 calls keep the existing view until the page is destroyed.
     */
    public void onCreate2(Bundle savedInstanceState) {
        Log.e("Philia", "onCreate()");
        if (!hasCreated) {
            setLifeStatus(Life_status.onCreate);
            // The public skip flag is cleared on every creation so a skip requested for an earlier
            // run does not suppress the next exit animation.
            skipAnimation = false;
            this.savedInstanceState = savedInstanceState;
            layoutInflater = LayoutInflater.from(activity);
            fragmentView = onCreateView(layoutInflater);
            // Must follow the assignment of fragmentView, otherwise the attacher would receive the
            // previous view or null.
            attachView();
        }
    }

    public void onDestroy2() {
        Log.e("Philia", "onDestroy()");
        setLifeStatus(Life_status.onDisdroy);
        // The exit animation starts only when it is set, not skipped, the view exists and the tag
        // is non-empty without "CommonUseFragment", and it starts before the view reference is
        // dropped below.
        if (exitAnimation != null && !skipAnimation) {
            if (fragmentView != null && !TextUtils.isEmpty(getTag()) && !getTag().contains("CommonUseFragment")) {
                getFragmentView().startAnimation(exitAnimation);
            }
        }
        detachView();
        // Resetting these lets the next onCreate2 inflate a fresh view; the tag is cleared as
        // well, so it has to be set again before reuse.
        attached = false;
        hasCreated = false;
        savedInstanceState = null;
        fragmentView = null;
        tag = null;
        layoutInflater = null;
    }

    /**
     * Stops any enter or exit animation still running on the view.
     */
    public void onPause() {
        if (fragmentView != null) {
            fragmentView.clearAnimation();
        }
        setLifeStatus(Life_status.onPasue);
    }

    public void onRestart() {
        setLifeStatus(Life_status.onRestart);
        showView();
    }

    public void onResume2() {
        Log.e("Philia", "onResume()");
        setLifeStatus(Life_status.onResume);
        // Pages whose tag contains "CommonUseFragment" are only set to GONE in onStop, so they are
        // made visible again here rather than re-added.
        if (!TextUtils.isEmpty(getTag()) && getTag().contains("CommonUseFragment")) {
            fragmentView.setVisibility(View.VISIBLE);
        }
        // The first resume after creation only marks the page created, because onCreate2 already
        // attached the view; later resumes re-add a view that onStop removed.
        if (!hasCreated) {
            Log.e("Philia", "onResume()&&!hasCreated");
            hasCreated = true;
        } else {
            Log.e("Philia", "onResume()&&hasCreated");
            showView();
        }

    }

    public void onStart2() {
        Log.e("Philia", "onStart()");
        setLifeStatus(Life_status.onStart);
        if (enterAnimation != null) {
            getFragmentView().startAnimation(enterAnimation);
        }
    }

    /**
     * Both parameters are ignored; activation is treated as a resume.
     */
    public void onActivated(int lastTask, Bundle arguments) {
        onResume2();
    }

    public void onStop() {
        setLifeStatus(Life_status.onStop);
        // Acts only when the view is still in a parent; tagged common pages are hidden, and all
        // others are removed from the activity container.
        if (fragmentView.getParent() != null) {
            if (!TextUtils.isEmpty(getTag()) && getTag().contains("CommonUseFragment")) {
                fragmentView.setVisibility(View.GONE);
            } else {
                getActivity().getContainer().removeView(fragmentView);
            }

        }
    }

    public Resources getResources2() {
        return getActivity().getResources();
    }

    public String getString2(int res) {
        return getActivity().getResources().getString(res);
    }

    //接收宿主Activity 转发的 onActivityResult
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Adds the view only when it has no parent, so repeated calls do not add it twice, and any
     * exception from adding is printed and swallowed.
     */
    public void showView() {
        if (fragmentView != null && (fragmentView.getParent()) == null) {
            try {
                fragmentView.setVisibility(View.VISIBLE);
                getActivity().addCurrentView(fragmentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("SCT", "requestCode");
    }


}
