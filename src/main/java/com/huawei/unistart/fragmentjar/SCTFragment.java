/*
 * Base for lightweight fragments that are plain views: a subclass builds its root view in
 * createView. Perform methods, called by FragmentStack and the hosting activity, move the fragment
 * through LifeStatus states while adding, hiding or removing its view in the activity's content
 * layout. The view goes to the viewListener on create and on destroy. Fragments whose tag contains
 * "CommonUseFragment" are hidden and shown rather than removed.
 */
package com.huawei.unistart.fragmentjar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

/**
 * Base class of the lightweight fragments hosted by {@link SCTFragmentActivity}.
 */
public abstract class SCTFragment {
    /**
     * performCreate resets this flag, and performDestroy starts the exit animation only while it
     * is false.
     */
    public boolean animationRunning = false;
    private boolean created;
    private String tag;
    private View rootView;
    private LayoutInflater inflater;
    private Bundle savedState;
    private Animation exitAnimation;
    private FragmentViewListener viewListener;

    private SCTFragmentActivity activity;
    private LifeStatus lifeStatus;
    private boolean attached;
    private boolean interceptBack = false;
    private int resultCode;
    private Bundle resultData;

    public boolean isInterceptingBack() {
        return interceptBack;
    }

    public int getResultCode() {
        return resultCode;
    }

    public FragmentController getController() {
        return activity.getFragmentController();
    }

    public SCTFragmentActivity getActivity() {
        return activity;
    }

    public Bundle getResultData() {
        return resultData;
    }

    public void setLifeStatus(LifeStatus lifeStatus) {
        this.lifeStatus = lifeStatus;
    }

    public void attachView() {
        if (viewListener != null) {
            // !attached serves as isFirstAdd, so the view is added to the layout only once between
            // a create and the next destroy. With no listener, attached stays false.
            viewListener.addView(getTag(), rootView, !attached);
            attached = true;
        }
    }

    public void detachView() {
        if (viewListener != null)
            viewListener.removeView(getTag(), rootView);
    }

    public Bundle getArguments() {
        return savedState;
    }

    public String getTag() {
        return tag;
    }

    public View getRootView() {
        return rootView;
    }

    public void performCreate(Bundle savedInstanceState) {
        Log.e("Philia", "ON_CREATE()");
        // created becomes true only at the first performResume, so a second performCreate before
        // any resume inflates a new root view.
        if (!created) {
            setLifeStatus(LifeStatus.ON_CREATE);
            animationRunning = false;
            savedState = savedInstanceState;
            inflater = LayoutInflater.from(activity);
            rootView = createView(inflater);
            attachView();
        }
    }

    public void performDestroy() {
        Log.e("Philia", "onDestroy()");
        setLifeStatus(LifeStatus.ON_DISDROY);
        // The exit animation plays only with an animation set, none running, a view present and a
        // tag that is non-empty and not a "CommonUseFragment" one.
        if (exitAnimation != null && !animationRunning && rootView != null && !TextUtils.isEmpty(getTag()) && !getTag().contains("CommonUseFragment")) {
            getRootView().startAnimation(exitAnimation);
        }
        detachView();
        attached = false;
        // resultCode and resultData are not cleared, so FragmentStack can still read them after
        // destroy.
        created = false;
        savedState = null;
        rootView = null;
        tag = null;
        inflater = null;
    }

    public void performPause() {
        if (rootView != null) {
            // Stops any animation still running on the view before the pause.
            rootView.clearAnimation();
        }
        setLifeStatus(LifeStatus.ON_PASUE);
    }

    public void performRestart() {
        setLifeStatus(LifeStatus.ON_RESTART);
        showView();

    }

    public void performResume() {
        Log.e("Philia", "ON_RESUME()");
        setLifeStatus(LifeStatus.ON_RESUME);

        // Undoes the GONE that performStop sets on "CommonUseFragment" views.
        if (!TextUtils.isEmpty(getTag()) && getTag().contains("CommonUseFragment")) {
            rootView.setVisibility(View.VISIBLE);
        }

        // The first resume after create only marks the fragment created, because performCreate
        // already attached the view. Later resumes put the view back if it has left the layout.
        if (!created) {
            Log.e("Philia", "ON_RESUME()&&!hasCreated");
            created = true;
        } else {
            Log.e("Philia", "ON_RESUME()&&hasCreated");
            showView();
        }
    }

    public void onResult(int resultCode, Bundle resultData) {
        // FragmentStack calls this instead of performResume when the popped fragment left result
        // data. An override must therefore call performResume or do that work itself.
        performResume();
    }

    public void performStop() {
        setLifeStatus(LifeStatus.ON_STOP);
        // A view already out of the layout is left alone. "CommonUseFragment" views stay in the
        // layout but are set GONE.
        if (rootView.getParent() != null) {
            if (!TextUtils.isEmpty(getTag()) && getTag().contains("CommonUseFragment")) {
                rootView.setVisibility(View.GONE);
            } else {
                getActivity().getContentLayout().removeView(rootView);
            }
        }
    }

    public void showView() {
        if (rootView == null) {
            return;
        }
        // Adding only a parentless view avoids adding it twice; a failed add is logged and
        // swallowed.
        if (rootView.getParent() == null) {
            try {
                rootView.setVisibility(View.VISIBLE);
                getActivity().addCurrentView(rootView);
            } catch (Exception e) {
                Log.e("SCT", "addCurrentView");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.e("SCT", "requestCode");
    }

    public abstract View createView(LayoutInflater inflater);

    public enum LifeStatus {
        ON_CREATE,//creating
        ON_RESUME,//resume
        ON_START,
        ON_RESTART,//restart
        ON_PASUE,//pause
        ON_STOP,//stop
        ON_DISDROY//destory
    }
}
