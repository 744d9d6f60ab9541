/*
 * Hosts one AttentionMainFragment in the center frame of a header-less layout and tracks the page
 * as "MyconcernListPage". Before layout it registers a receiver once on the application context.
 * When the system locale changes, that receiver relaunches this activity and finishes the current
 * instance. onDestroy unregisters the receiver through initViews. While the fragment's
 * buildContentLayout() returns true, touch events are kept from the views.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.echannel.utils.ReceiverRegistry;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.AttentionMainFragment;
import com.huawei.hwebgappstore.view.util.EventTracker;

/**
 * 我的关注主界面
 *
 */
public class AttentionMainActivity extends BasicActivity {
    /**
     * Non-null exactly while a receiver is registered, so registration and unregistration each
     * happen at most once.
     */
    private BroadcastReceiver localeReceiver = null;
    private AttentionMainFragment fragment;

    private class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starting a fresh instance before finish() rebuilds the screen, fragment included,
            // under the new locale.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Intent restartIntent = new Intent(AttentionMainActivity.this,
                        AttentionMainActivity.class);
                startActivity(restartIntent);
                finish();
            }
        }
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_query_menu, null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new AttentionMainFragment();
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // replacement can then be lost on restore.
        transaction.replace(R.id.center_frame, fragment)
                .commitAllowingStateLoss();
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the event so no child view receives it; before the fragment
        // exists, dispatch is normal.
        if (null != fragment && fragment.buildContentLayout()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean usesHeaderLayout() {
        return false;
    }

    @Override
    protected void onPreLayout() {
        super.onPreLayout();
        initActivityContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this, "MyconcernListPage", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this, "MyconcernListPage", true);
    }

    private void initActivityContext() {
        if (localeReceiver == null) {
            localeReceiver = new LocaleChangeReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            // Registered on the application context, so it outlives this activity unless
            // unregistered; the inner receiver also holds a reference to this activity.
            ReceiverRegistry.getApplication().registerReceiver(localeReceiver, mFilter);
        }
    }

    private void initViews() {
        if (localeReceiver != null) {
            ReceiverRegistry.getApplication().unregisterReceiver(localeReceiver);
            localeReceiver = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the application-level registration; without it the receiver, and through it this
        // activity, would stay reachable after destruction.
        initViews();
    }
}
