/*
 * Shows a privacy settings page with four permission rows (location, camera, storage, microphone),
 * a privacy-protection entry and a legal-declaration entry. The view is inflated in onCreateView;
 * initView, initData and initListener then read widgets from that rootView. Every permission row
 * opens the system details screen for this app, and onResume re-reads each permission so a change
 * made there shows on return. A display-mode value kept on SCTApplication decides whether the
 * new-privacy marker is shown: 0 shows it, and opening privacy protection sets it to 1.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

/**
 * 隐私首页
 */
public class SettingPrivacyMain extends BaseSwipeBackFragment implements View.OnClickListener {

    private Context mContext;
    private View rootView;
    private TextView localStateTv, cameraStateTv, storageStateTv, recordStateTv;
    private RelativeLayout localPermissionsRl, cameraPermissionsRl, storagePermissionsRl, recordPermissionsRl;
    private CommonTopBar topBar;
    private Intent legalIntent;
    private ImageView newPrivacyIv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the click handlers can cast it to MainActivityHome and start activities; the
        // host must be a MainActivityHome or those casts fail.
        this.mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, and the result is wrapped by attachSwipeBack so the page can
        // be dismissed by swiping.
        rootView = inflater.inflate(R.layout.setting_privacy_main, null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void initView() {
        // All lookups use rootView, so this must run after onCreateView has inflated it.
        topBar = rootView.findViewById(R.id.topbar);

        localPermissionsRl = rootView.findViewById(R.id.setting_local_permissions_rl);
        localStateTv = rootView.findViewById(R.id.local_state_tv);

        cameraPermissionsRl = rootView.findViewById(R.id.setting_camera_permissions_rl);
        cameraStateTv = rootView.findViewById(R.id.camera_state_tv);

        storagePermissionsRl = rootView.findViewById(R.id.setting_storage_permissions_rl);
        storageStateTv = rootView.findViewById(R.id.storage_state_tv);

        recordPermissionsRl = rootView.findViewById(R.id.setting_record_permissions_rl);
        recordStateTv = rootView.findViewById(R.id.record_state_tv);

        // Built once here and reused by every legal-declaration click, so the action set on it
        // carries over between clicks.
        legalIntent = new Intent(mContext, SettingLegalAndPrivacy.class);

        newPrivacyIv = rootView.findViewById(R.id.new_privacy_iv);
        initTopBar();
        initPrivacyProtection();
        initLegalDeclaration();
        // Must follow the newPrivacyIv lookup, since it sets that view's visibility.
        addRefreshNewPrivacyMsg();
    }

    @Override
    public void initData() {
        topBar.setTopBarLineVisible(false);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar's back control pops this page through the host activity rather than
                // finishing it.
                getSupportActivity().goBack();
            }
        });
        localPermissionsRl.setOnClickListener(this);
        cameraPermissionsRl.setOnClickListener(this);
        storagePermissionsRl.setOnClickListener(this);
        recordPermissionsRl.setOnClickListener(this);
    }


    //初始化topbar
    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Reads the host's current menu title so the back label names the page the user came from.
        int titleInt = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(titleInt);
        topBar.setCenterTextView(R.string.privacy_setting);
    }

    private void initPrivacyProtection() {
        ((RelativeLayout) rootView.findViewById(R.id.setting_privacy_protection_ll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ViewUtil.isFastClick(1000) returns true the tap is dropped, which keeps a
                // quick double tap from adding the fragment twice.
                if (ViewUtil.isFastClick(1000)) {
                    return;
                }
                // Setting mode 1 marks the new privacy content as seen; addRefreshNewPrivacyMsg
                // will then hide the marker next time the view is built.
                SCTApplication.getInstance().setDisplayMode(1);
                newPrivacyIv.setVisibility(View.GONE);
                ((MainActivityHome) mContext).addFragment(new SettingPrivacyFragment(), "SettingPrivacyFragment");
            }
        });
    }

    private void initLegalDeclaration() {
        ((RelativeLayout) rootView.findViewById(R.id.setting_legal_declaration_ll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isFastClick(1000)) {
                    return;
                }
                // The action is a fixed string the target activity can read from the intent.
                legalIntent.setAction("\u6cd5\u5f8b\u7533\u660e");
                mContext.startActivity(legalIntent);
            }
        });
    }

    private void addRefreshNewPrivacyMsg() {
        int displayMode = SCTApplication.getInstance().getDisplayMode();
        // Example: mode 0 on first visit shows the marker; after a privacy-protection tap stores
        // 1, the next build takes the else branch and hides it.
        if (displayMode == 0) {
            newPrivacyIv.setVisibility(View.VISIBLE);
        } else {
            newPrivacyIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four rows share one target, because each permission is changed on the same
            // system screen.
            case R.id.setting_local_permissions_rl://本地权限
            case R.id.setting_camera_permissions_rl://相机权限
            case R.id.setting_storage_permissions_rl://存储权限
            case R.id.setting_record_permissions_rl://麦克风权限
                openAppSettings();
                break;

            default:
                break;
        }
    }

    /**
     * 跳转到应用权限设置页面
     */
    private void openAppSettings() {
        // The same rapid-tap check as the other entries, applied once here for all four permission
        // rows.
        if (ViewUtil.isFastClick(1000)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name makes the system open this app's details
        // page and not another one.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the labels pick up permissions the user changed in system
        // settings while away.
        refreshLocalState();
        refreshCameraState();
        refreshStorageState();
        refreshRecordState();
    }

    private void refreshLocalState() {
        // Guard against a resume before initView has found the label.
        if (localStateTv != null) {
            // Only coarse location is checked, so a grant of that permission alone shows the row
            // as enabled.
            int locationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                localStateTv.setText(R.string.unset);
            } else {
                localStateTv.setText(R.string.enabled);
            }
        }
    }

    private void refreshCameraState() {
        if (cameraStateTv != null) {
            int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                cameraStateTv.setText(R.string.unset);
            } else {
                cameraStateTv.setText(R.string.enabled);
            }
        }
    }

    private void refreshStorageState() {
        if (storageStateTv != null) {
            // Storage state depends only on read access to external storage.
            int storagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                storageStateTv.setText(R.string.unset);
            } else {
                storageStateTv.setText(R.string.enabled);
            }
        }
    }

    private void refreshRecordState() {
        if (recordStateTv != null) {
            // The microphone row reflects the audio recording permission.
            int recordPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            if (recordPermission != PackageManager.PERMISSION_GRANTED) {
                recordStateTv.setText(R.string.unset);
            } else {
                recordStateTv.setText(R.string.enabled);
            }
        }
    }
}
