/*
 * Shows a lottery web page in a BaseWebview with back and share buttons. onCreateView inflates the
 * root view and initView looks up its children. initData picks the page by language, appends the
 * account argument and loads the page; initListener then wires the buttons, the back key and the
 * share popup's dismiss. initData must run before initListener, which uses the SharePopup created
 * in initData. Back goes through the page history while a network is connected and otherwise exits
 * the fragment, and the lifecycle methods pause, clear and finally destroy the WebView.
 */
package com.huawei.hwebgappstore.control.core.score;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

public class LotteryFragment extends BaseSwipeBackFragment implements View.OnClickListener {

   private String url = "";
   private SharePopup popupHelper;
   /**
    * Describes the page for sharing; its path is the URL without the account query.
    */
   protected DataInfo docInfo;

   private BtnClickLayout goBackButton, shareButton;

   private BaseWebview webView;
   private FrameLayout lineLayout, grayLayout;
   private View rootView;

   /**
    * Reads from rootView, so it works only after onCreateView has run.
    */
   @Override
   public void initView() {
      webView = (BaseWebview) rootView.findViewById(R.id.lottery_webview);
      goBackButton = (BtnClickLayout) rootView.findViewById(R.id.lottery_goback);
      lineLayout = (FrameLayout) rootView.findViewById(R.id.lottery_line_layout);
      shareButton = (BtnClickLayout) rootView.findViewById(R.id.lottery_share_bt);
      grayLayout = (FrameLayout) rootView.findViewById(R.id.gray_framelayout);
   }

   @Override
   public void initData() {
      if(SCTApplication.getLanguageIndex() == 1){
         url = "http://app.example/unistar/ebgapp/res/mmc/doc/choujiang/index_en_new.html";
      }else{
         url = "http://app.example/unistar/ebgapp/res/mmc/doc/choujiang/index_new.html";
      }

      docInfo = new DataInfo();
      docInfo.setDocPath(url);
      docInfo.setDocTitle(getResources().getString(R.string.lottery_title));
      docInfo.setDocName(getResources().getString(R.string.lottery_draw));
      docInfo.setType(-1);

      // If arguments exist but lack encAccount, Bundle.getString returns null and the query
      // becomes usertype=null.
      Bundle bundle = getArguments();
      if(bundle != null){
         String encAccount = bundle.getString("encAccount");
         url = url + "?" + "usertype=" + encAccount;
      }
      Log.e("Dobo", "url" + url);
      Log.e("Dobo", "entity.getDocPath:" + docInfo.getDocPath());

      // The popup is created once and afterwards only rebound to the current activity and
      // document.
      if (null == popupHelper) {
         popupHelper = new SharePopup(getFragmentActivity(), docInfo, true);
         popupHelper.setup();
      } else {
         popupHelper.bind(getFragmentActivity(), docInfo);
      }

      configureWebSettings();

      webView.loadUrl(url);
      webView.getSettings().setAllowFileAccess(false);
      webView.getSettings().setAllowContentAccess(false);
      webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
      webView.getSettings().setAllowFileAccessFromFileURLs(false);
      webView.setCurrentUrl(url);
      webView.attachProgressBar(lineLayout);
   }

   private void configureWebSettings() {
      WebSettings settings = webView.getSettings();
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);

      settings.setBuiltInZoomControls(true);
   }

   @Override
   public void initListener() {
      goBackButton.setOnClickListener(this);
      shareButton.setOnClickListener(this);
      webView.setForceNetwork(true);
      webView.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.e("Dobo", "我在这");
            // Only the ACTION_DOWN of the back key is consumed and turned into a navigation step;
            // the matching ACTION_UP and all other keys fall through.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
               Log.e("Dobo", "ACTION_DOWN");
               if (keyCode == KeyEvent.KEYCODE_BACK) {
                  goBack();
                  return true;
               }
            }
            return false;
         }
      });
      // Hides the gray overlay that onClick shows while the share popup is open.
      popupHelper.setDissmissListener(new BasePopupWindow.PopupDismissListener() {
         @Override
         public void onDismiss() {
            grayLayout.setVisibility(View.GONE);
         }
      });
   }

   @Override
   public void onResume() {
      super.onResume();
      // WebView timers apply to every WebView in the process; they are resumed on each resume
      // because onDestroy pauses them.
      webView.resumeTimers();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.setting_my_lottery_fragment, null);
      return initContentView(rootView);
   }

   @Override
   public void onStop() {
      super.onStop();
      webView.stopLoading();
      webView.clearFocus();
      // Clearing the history means canGoBack is false after the fragment returns from the
      // background, so the next back press exits the fragment.
      webView.clearHistory();
   }

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.lottery_goback:
            goBack();
            break;
         case R.id.lottery_share_bt:
            popupHelper.showPopup(rootView);
            grayLayout.setVisibility(View.VISIBLE);
            break;
      }
   }

   private void goBack() {
      Log.e("Dobo", "goBack");
      // webView is null after onDestroy, and in that case this falls back to exiting.
      boolean canGoBack = webView != null ? webView.canGoBack() : false;
      if (canGoBack && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
         webView.goBackSafely();
      } else {
         exitFragment();
      }
   }

   @Override
   public boolean onBackPressed() {
      goBack();
      // Always reports the back press as handled, since goBack either navigates or exits.
      return true;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (null != webView) {
         webView.pauseTimers();
         webView.destroy();
         // Nulled after destroy so that goBack sees no WebView.
         webView = null;
      }
      if (null != popupHelper) {
         popupHelper.release();
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // The popup is dismissed on pause and released only in onDestroy.
      if (null != popupHelper) {
         popupHelper.dismissPopup();
      }
   }
}
