/*
 * Shows a detail web page whose URL and title come from the fragment arguments, under a top bar
 * with a back button and a close button. The left button and the hardware back key both go through
 * goBackRule, which steps back in web history or leaves the fragment. The close button always
 * leaves. While resumed, the fragment registers itself with MainActivity as the back-key listener
 * and clears that registration on destroy. Web view timers are resumed in onResume and paused in
 * onDestroy.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.view.BaseWebview;
import com.huawei.hwebgappstore.view.CommonTopBar;

public class CooperativePartnerDetailFragment extends BaseFragment implements
		MainActivity.OnFragmentBakeKeyLinersener {

	private View contentView;
	private CommonTopBar topBar;
	private Bundle bundle;
	private String url = "";
	private String title = "";
	private BaseWebview detailWebview;

	@Override
	public void initView() {
		topBar = (CommonTopBar) contentView.findViewById(R.id.topbar);
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		topBar.setRightTextView(R.string.intelligent_robot_tool_close,
				R.color.topbar_left_text_color, R.dimen.defualt_textsize_2);
		int backText = ((MainActivity)getActivity()).getBackTextId();
		topBar.setLeftBackText(backText);
		detailWebview = (BaseWebview) contentView
				.findViewById(R.id.cooperative_partner_detail_webview);
	}

	@Override
	public void initData() {
		bundle = getArguments();
		// Without arguments, url and title keep their empty-string defaults.
		if (bundle != null) {
			url = bundle.getString("detai_url");
			title = bundle.getString("detai_title");
		}
		topBar.setCenterTextView(title);
		detailWebview.setActivity(getActivity());
		detailWebview.setIsCantKeyBack(true);
		// File and content access settings are all turned off before loadUrl is called.
		detailWebview.getSettings().setAllowFileAccess(false);
		detailWebview.addProgressView(topBar.getTopBarLineLayout());
		detailWebview.setUrl(url);
		detailWebview.getSettings().setAllowFileAccess(false);
		detailWebview.getSettings().setAllowContentAccess(false);
		detailWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		detailWebview.getSettings().setAllowFileAccessFromFileURLs(false);
		// Loads the same url that setUrl received just above; goBackRule treats this value as the
		// start page.
		detailWebview.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		detailWebview.resumeTimers();
		((MainActivity) getActivity())
				.setOnFragmentBackKeyLinersener(this);
	}

	@Override
	public void initListener() {
		topBar.setleftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackRule();
			}
		});
		topBar.setRightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getManager().back();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		contentView = layoutInflater.inflate(
				R.layout.fragment_cooperative_partner_detail, null);
		return contentView;
	}

	@Override
	public void onFragmentBakeKeyLinersener() {
		goBackRule();
	}

	// Navigates back inside the web view until the start page, otherwise leaves the fragment
	private void goBackRule() {
		// Stays in the web view only when online, when there is history to go back to and when the
		// current original URL does not contain the start url. For example, with no network, back
		// always leaves the fragment.
		if (detailWebview != null && NetworkUtils.isConnectivityAvailable(getActivity())
				&& detailWebview.canGoBack()
				&& !detailWebview.getOriginalUrl().contains(url)) {
			detailWebview.backForward();
		} else {
			getManager().back();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(detailWebview != null){
			detailWebview.pauseTimers();
			// Nulling the field makes the null check in goBackRule fall through to leaving the
			// fragment.
			detailWebview=null;
		}
		((MainActivity) getActivity()).setOnFragmentBackKeyLinersener(null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		detailWebview.stopLoading();
		detailWebview.clearFocus();
		// Clearing history on stop means earlier pages are not reachable by back once the fragment
		// returns.
		detailWebview.clearHistory();
	}
}
