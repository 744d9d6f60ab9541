/*
 * Shows a support screen that fetches a two-level function list from the server and renders each
 * top-level entry as a titled four-column grid of its children. After the views are bound,
 * initData sends the request; onSuccess2 parses the JSON into beans and inflates one item layout
 * per entry, while failures or an empty result show a tappable bad-network view that reloads. A
 * search mode, marked by the mask view being visible, swaps the top bar for a search bar;
 * submitting a keyword opens a web view fragment. Tapping a grid item opens its fragment directly
 * or, for some ids, after a login round trip through loginCallback.
 */
package com.huawei.hwebgappstore.control.core.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.support.adapter.SupportItemAdapter;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.support.SupportBeanLv0;
import com.huawei.hwebgappstore.model.core.support.SupportBeanLv1;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SupportFragment extends BaseSwipeBackFragment implements View.OnClickListener, LoginCallback2, ResponseCallback, SupportItemAdapter.OnSupportItemClickListener {
    private View badNetworkView;
    /**
     * Its visibility doubles as the search-mode flag: the back button and the top bar's left
     * button close search when it is visible and leave the screen otherwise.
     */
    private View maskView;
    private Context context;
    private CommonTopBar topBar;
    private MyLoadingView loadingView;
    private BtnClickLayout backButtonLayout;
    private ClearEditText searchEditText;
    private LinearLayout topBarLayout;
    private LinearLayout searchTopBarLayout;
    private LinearLayout containerLayout;
    private RelativeLayout rootLayout;
    private InputMethodManager inputMethodManager;
    /**
     * Stays null until the first response of request type 1 arrives; parseFunctionList then
     * replaces it with a fresh list.
     */
    private List<SupportBeanLv0> supportItems;
    /**
     * Holds the fragment chosen while login was needed, so loginCallback can open it once login
     * answers with code 2.
     */
    private BaseSwipeBackFragment pendingFragment;

    public SupportFragment(Context context) {
        this.context = context;
        // The page-open event is reported once per instance, at construction, with fixed values
        // and the inherited application field.
        this.trackPageOpen();
    }

    @Override
    public void initView() {
        // Every lookup reads from rootLayout, so onCreateView must have run before this method.
        this.backButtonLayout = (BtnClickLayout) this.rootLayout.findViewById(R.id.support_back_iv_btn_layout);
        this.searchEditText = (ClearEditText) this.rootLayout.findViewById(R.id.edit_search_record);
        this.searchEditText.setSpeechDrawableVisible(false);
        this.topBar = (CommonTopBar) this.rootLayout.findViewById(R.id.support_back_topbar);
        this.topBarLayout = (LinearLayout) this.rootLayout.findViewById(R.id.support_top_bar);
        this.searchTopBarLayout = (LinearLayout) this.rootLayout.findViewById(R.id.support_search_top_bar);
        this.containerLayout = (LinearLayout) this.rootLayout.findViewById(R.id.support_container_ll);
        this.maskView = this.rootLayout.findViewById(R.id.support_mask_view);
        this.loadingView = (MyLoadingView) this.rootLayout.findViewById(R.id.support_loading_view);
        this.badNetworkView = this.rootLayout.findViewById(R.id.support_bad_network_view);
        // Language index 0 selects one background drawable; any other index selects the other.
        if (SCTApplication.getLanguageIndex() == 0) {
            this.badNetworkView.setBackgroundResource(R.drawable.wlwt_ch_selector);
        } else {
            this.badNetworkView.setBackgroundResource(R.drawable.wlwt_en_selector);
        }
        this.inputMethodManager = (InputMethodManager) this.rootLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.setupTopBar();
    }

    private void setupTopBar() {
        this.topBar.setLeftImageViewNoLine(R.drawable.topbar_comment_back_up);
        this.topBar.setLeftBackText(R.string.common_nomarl_choose43);
        this.topBar.setCenterTextView(R.string.common_nomarl_choose43);
        this.topBar.setRightImageView(R.drawable.nav_search_btn_new);
        this.topBar.setRightImageWord(R.string.data_center_search);
        this.topBar.setTopBarLineVisible(false);
    }

    @Override
    public void initData() {
        this.loadFunctionList();
    }

    @Override
    public void initListener() {
        this.setClickListeners();
        this.searchEditText.setTextListener(new ClearEditText.SearchTextWatcher() {
            private CharSequence text;

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Keep the search text at no more than 100 characters
                if (sequence.length() == 101) {
                    // Typing a 101st character trims the text back to its first 100; the setText
                    // call fires this callback again with length 100, which matches nothing, so it
                    // does not loop.
                    this.text = sequence.subSequence(0, 100);
                    SupportFragment.this.searchEditText.setText(this.text);
                    // setText resets the cursor, so it is moved back to the end of the trimmed
                    // text.
                    SupportFragment.this.searchEditText.setSelection(this.text.length());
                    ToastUtil.showToast(SupportFragment.this.context, R.string.comment_input_word_limit_toast, true);
                }

            }

            @Override
            public void onClearClick() {
            }
        });
        this.badNetworkView.setOnClickListener(this);
        this.maskView.setOnClickListener(this);
    }

    private void setClickListeners() {
        this.backButtonLayout.setOnClickListener(this);
        this.topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the back-button branch in onClick, so both back controls act the same in
                // and out of search mode.
                if (SupportFragment.this.maskView.getVisibility() == View.VISIBLE) {
                    SupportFragment.this.hideSearch();
                } else {
                    SupportFragment.this.getSupportActivity().goBack();
                }
            }
        });
        this.topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters search mode: the mask becomes visible, the search bar replaces the normal
                // top bar, and the keyboard is requested for the edit text; hideSearch undoes each
                // of these steps.
                SupportFragment.this.searchEditText.requestFocus();
                SupportFragment.this.searchEditText.setFocusable(true);
                SupportFragment.this.searchEditText.setCursorVisible(true);
                SupportFragment.this.maskView.setVisibility(View.VISIBLE);
                SupportFragment.this.searchTopBarLayout.setVisibility(View.VISIBLE);
                SupportFragment.this.topBarLayout.setVisibility(View.INVISIBLE);
                SupportFragment.this.inputMethodManager.showSoftInput(SupportFragment.this.searchEditText, 0);
            }
        });
        this.searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SupportFragment.this.performSearch();
                }

                // Returning false lets the edit text handle the key as well, so Enter still
                // reaches it after the search starts. The search runs only on the key-down event
                // of Enter, not on the matching key-up.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the swipe-back wrapper that attachToSwipeBack returns becomes
        // the fragment's view, while rootLayout keeps the inner layout that initView searches.
        this.rootLayout = (RelativeLayout) inflater.inflate(R.layout.support_layout, null);
        return attachToSwipeBack(this.rootLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.support_back_iv_btn_layout:
                if (this.maskView.getVisibility() == View.VISIBLE) {
                    this.hideSearch();
                } else {
                    this.getSupportActivity().goBack();
                }
                break;
            // Tapping the bad-network view retries the same request that failed.
            case R.id.support_bad_network_view:
                this.loadFunctionList();
                break;
            // Tapping the dimmed area outside the search bar leaves search mode without searching.
            case R.id.support_mask_view:
                this.hideSearch();
        }

    }

    private void trackPageOpen() {
        StatisticsManager.getInstance(this.application).report(1, "", 72, 0, "", "", "", "", 1, 0);
    }

    private void loadFunctionList() {
        // Without a connection no request is sent and the bad-network view is shown right away.
        if (NetworkUtils2.isNetworkConnected(this.context)) {
            this.showLoading(true);
            // The request body is a single form field whose value is the JSON text; the language
            // index goes in as a string, and the other fields are fixed.
            Map<String, String> map = new HashMap<>(15);
            JSONObject requestJson = new JSONObject();

            try {
                requestJson.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
                requestJson.put("interfaceVersion", "3.0.0.001");
                requestJson.put("functionID", "1001");
                requestJson.put("appType", "0");
                map.put("requestParamaters", requestJson.toString());
                // Request type 1 here is the value onSuccess2 checks before parsing, and this
                // fragment receives both the success and the error callback.
                new NetworkRequest("public/functionList", this, this.context, 1, false).sendRequest(map);
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        } else {
            this.showNetworkError();
        }

    }

    @Override
    public void onSuccess2(JSONObject response, int requestType) {
        // The spinner is hidden for every response type before the type is checked.
        this.showLoading(false);
        if (requestType == 1) {
            this.parseFunctionList(response);
            this.addItemViews();
        }

    }

    private void addItemViews() {
        // An empty list, whether the server sent no entries or the status check in
        // parseFunctionList failed, falls to the error view instead of drawing nothing.
        if (this.supportItems.size() >= 1) {
            int length = this.supportItems.size();

            for (int position = 0; position < length; ++position) {
                // Each entry gets its own inflated item layout, appended to the container in list
                // order.
                RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.support_item_layout, null);
                this.bindItem(itemLayout, position);
                this.containerLayout.addView(itemLayout);
            }
        } else {
            this.showNetworkError();
        }

    }

    private void bindItem(RelativeLayout rl, int position) {
        ((TextView) rl.findViewById(R.id.item_title)).setText(this.supportItems.get(position).getTitle());
        RecyclerView recycleView = (RecyclerView) rl.findViewById(R.id.item_rv);
        // Four children per row; with scrolling disabled, the grid does not scroll on its own
        // inside the surrounding layout.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this.context, 4);
        layoutManager.setScrollEnabled(false);
        recycleView.setLayoutManager(layoutManager);
        // The adapter receives this fragment as its click listener, so item taps arrive in
        // onItemSelected.
        recycleView.setAdapter(new SupportItemAdapter(this.context, this.supportItems.get(position).getChildList(), this));
    }

    private void parseFunctionList(JSONObject jsonObject) {
        // The list is reset before the status check, so a response whose resultMsg or resultCode
        // does not match still leaves an empty list, which addItemViews shows as the error view.
        this.supportItems = new ArrayList<>(15);
        if ("success".equals(jsonObject.optString("resultMsg")) && "200".equals(jsonObject.optString("resultCode"))) {

            try {
                JSONArray array = jsonObject.optJSONArray("list");
                int length = array.length();

                for (int i = 0; i < length; ++i) {
                    SupportBeanLv0 supportBean = this.parseItem(array.getJSONObject(i));
                    this.supportItems.add(supportBean);
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }

    }

    private SupportBeanLv0 parseItem(JSONObject jsonObject) {
        // optString yields an empty string for any missing key, so absent fields become empty
        // strings rather than nulls.
        SupportBeanLv0 bean = new SupportBeanLv0();
        bean.setRecordId(jsonObject.optString("recordId"));
        bean.setParentId(jsonObject.optString("parentId"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setFunctionType(jsonObject.optString("functionType"));
        bean.setLanguage(jsonObject.optString("language"));
        bean.setLeaf(jsonObject.optString("leaf"));
        bean.setIsMain(jsonObject.optString("isMain"));
        bean.setIsShow(jsonObject.optString("isShow"));
        bean.setChildList(this.parseChildList(jsonObject));
        return bean;
    }

    private List<SupportBeanLv1> parseChildList(JSONObject jsonObject) {
        List<SupportBeanLv1> children = new ArrayList<>(15);
        JSONArray array = jsonObject.optJSONArray("childList");
        int length = array.length();

        for (int i = 0; i < length; ++i) {
            // optJSONObject is used here, while parseFunctionList uses getJSONObject, which throws
            // for a non-object element.
            children.add(this.parseChild(array.optJSONObject(i)));
        }

        return children;
    }

    private SupportBeanLv1 parseChild(JSONObject jsonObject) {
        SupportBeanLv1 child = new SupportBeanLv1();
        child.setFunctionCode(jsonObject.optString("functionCode"));
        child.setFunctionType(jsonObject.optString("functionType"));
        child.setIsMain(jsonObject.optString("isMain"));
        child.setIsShow(jsonObject.optString("isShow"));
        child.setLanguage(jsonObject.optString("language"));
        child.setLeaf(jsonObject.optString("leaf"));
        // The server's imgUrl is stored as the local image URL, and webUrl below is stored as
        // extra info.
        child.setLocalImgUrl(jsonObject.optString("imgUrl"));
        child.setParentId(jsonObject.optString("parentId"));
        child.setRecordId(jsonObject.optString("recordId"));
        child.setTitle(jsonObject.optString("title"));
        child.setExtraInfo(jsonObject.optString("webUrl"));
        return child;
    }

    @Override
    public void onError2(Throwable throwable, int requestType) {
        // On error the spinner is hidden and the bad-network view is shown, so the list can be
        // reloaded by tapping it.
        this.showNetworkError();
    }

    private void performSearch() {
        // The untrimmed text is recorded whenever it is non-empty, so input of only spaces is
        // recorded even though the search below rejects it as blank.
        if (!TextUtils.isEmpty(this.searchEditText.getText().toString())) {
            BrowseRecordReporter.getInstance(this.getFragmentActivity()).recordSearch(72, this.searchEditText.getText().toString());
        }

        ((MainActivityHome) this.context).resetFragment();
        // The keyword must be read before hideSearch runs, because hideSearch clears the edit
        // text.
        String keyword = this.searchEditText.getText().toString().trim();
        if (!StringUtil.isBlank(keyword)) {
            this.hideSearch();
            StringBuilder url = new StringBuilder("http://support.example/enterprisesearch/ebgSearch#keyword=");
            url.append(keyword);
            // The trimmed keyword is appended as typed, followed by a language flag chosen by the
            // same index-0 test as initView and fixed search parameters; for the keyword "router"
            // with index 0, the fragment after the hash starts with keyword=router&lang=zh.
            url.append(SCTApplication.getLanguageIndex() == 0 ? "&lang=zh" : "&lang=en").append("&outside=0&searchCount=1&searchType=searchAll&type=searchAll");
            Bundle arguments = new Bundle();
            SupportWebViewFragment fragment = new SupportWebViewFragment(this.context);
            // The web view fragment reads the address from its "url" argument, and it is added
            // under the tag "SupportWebViewFragment".
            arguments.putString("url", url.toString());
            fragment.setArguments(arguments);
            ((MainActivityHome) this.context).addFragment(fragment, "SupportWebViewFragment");
        } else {
            ToastUtil.showToast(this.context, R.string.search_title_cantnull, true);
        }

    }

    private void showLoading(boolean loading) {
        // Starting or ending a load always hides the bad-network view, so the error view and the
        // spinner are never shown by this method together.
        this.badNetworkView.setVisibility(View.GONE);
        if (loading) {
            this.loadingView.setVisibility(View.VISIBLE);
        } else {
            this.loadingView.setVisibility(View.GONE);
        }

    }

    private void hideSearch() {
        this.maskView.setVisibility(View.GONE);
        // The search bar is made invisible rather than gone, matching how the right top-bar button
        // hid the normal bar.
        this.searchTopBarLayout.setVisibility(View.INVISIBLE);
        this.topBarLayout.setVisibility(View.VISIBLE);
        this.searchEditText.setText("");
        this.searchEditText.clearFocus();
        this.searchEditText.setCursorVisible(false);
        ((MainActivityHome) this.getFragmentActivity()).resetFragment();
        // The keyboard is hidden last, using the edit text's window token.
        if (this.inputMethodManager != null && this.searchEditText != null) {
            this.inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
        }

    }

    private void showNetworkError() {
        // Hides the spinner and shows the retry view; reached from a missing connection, an error
        // callback or an empty list.
        this.loadingView.setVisibility(View.GONE);
        this.badNetworkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(int Id, BaseSwipeBackFragment target) {
        switch (Id) {
            // Functions that may require the user to log in first
            case 22:
            case 25:
            case 26:
            case 52:
            case 49:
            case 50:
            case 51:
                // For these ids the target is only stored when login is needed, and is opened
                // later by loginCallback; all other ids open at once under the target's own tag.
                if (ViewUtil.needsLogin()) {
                    this.pendingFragment = target;
                    this.requestLogin();
                } else {
                    ((MainActivityHome) this.context).addFragment(target, target.getTag());
                }
                break;
            default:
                ((MainActivityHome) this.context).addFragment(target, target.getTag());
        }

    }

    private void requestLogin() {
        // Without a connection only a toast is shown; pendingFragment keeps the stored target, but
        // the login popup does not open.
        if (NetworkUtils2.isNetworkConnected(this.context)) {
            ToastUtil.showToast(this.context, R.string.is_login, true);
            // Request code 2 here is the code loginCallback checks, and this fragment is passed as
            // the callback.
            PrivacyPopupHelper.getInstance().showPrivacyPopup(this.context, this, 2);
        } else {
            ToastUtil.showToast(this.context, R.string.setting_network_bad, true);
        }
    }

    @Override
    public void loginCallback(int requestCode, Object result) {
        // Only code 2 with a stored target opens anything; the fragment is then replaced rather
        // than added, under the tag "BaseSwipeBackFragment2".
        if (requestCode == 2 && this.pendingFragment != null) {
            ((MainActivityHome) this.getFragmentActivity()).replaceFragment(this.pendingFragment, "BaseSwipeBackFragment" + requestCode);
        }

    }
}
