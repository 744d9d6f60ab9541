/*
 * Fragment showing a scan-result page with a top bar whose back arrow returns through
 * getManager().back(). onCreateView inflates the layout and keeps it in view, which initView then
 * searches, so onCreateView must run before initView. The back label comes from the hosting
 * activity, which must be a MainActivity or the cast throws.
 */
package com.huawei.hwebgappstore.control.core.zxing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.view.CommonTopBar;

public class No_Scan extends BaseFragment implements OnClickListener {
    private View view;
    private CommonTopBar no_scan_topbar;

    @Override
    public void initView() {
        no_scan_topbar = (CommonTopBar) view.findViewById(R.id.no_scan_topbar);
        no_scan_topbar
                .setLeftImageView(R.drawable.topbar_comment_back_up);
        int backText = ((MainActivity) getActivity()).getBackTextId();
        no_scan_topbar.setLeftBackText(backText);
        no_scan_topbar
                .setCenterTextView(R.string.scan_qr_code_result);
    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {
        no_scan_topbar.setleftOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getManager().back();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.scan, null);
        return view;
    }

    @Override
    public void onClick(View view) {

    }


}
