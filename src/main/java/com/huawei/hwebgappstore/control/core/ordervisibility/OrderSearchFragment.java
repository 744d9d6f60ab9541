/*
 * Lets the user build an order search: a text query plus filter chips in three groups (a single
 * query-scope choice, an optional creation-time choice and any number of states), with a list of
 * earlier queries shown under the search field. The caller passes in the previous filters through
 * the four-argument constructor, and the chips are built to match them. A search from the Enter
 * key or the button saves the trimmed query to the local SP_COMMON_DATA_T table. It then reads the
 * selected chip values, closes this screen and hands the values to the SelectionCallback. The
 * history list loads in the background, so code that shows it checks first that key holds entries.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.SelectionCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.order.RecentSearchModel;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.ScroolLinearlayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.fix.FixGridLayout;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单搜索界面
 */
@SuppressLint("ValidFragment")
public class OrderSearchFragment extends BaseSwipeBackFragment {
    /**
     * Root view inflated in onCreateView; initView looks up every child view through it, so it
     * must be set before initView runs.
     */
    private View conentView;

    /**
     * 顶部栏
     */
    private CommonTopBar topBar;

    private ClearEditText searchEditText;

    /**
     * 条件
     */
    private FixGridLayout filedFixGridLayout;

    /**
     * 创建时间
     */
    private FixGridLayout creatFixGridLayout;

    /**
     * 状态
     */
    private FixGridLayout stateFixGridLayout;

    /**
     * 搜索按钮
     */
    private Button searchButton;

    /**
     * 历史搜索数据请求对象
     */
    private RecentSearchModel recentSearchModel;

    /**
     * 搜索历史ListView
     */
    private ListView historyListView;

    /**
     * Receives the chosen filters in performSearch; only the four-argument constructor sets it.
     */
    private SelectionCallback callback;

    /**
     * Built in onAttach, so performSearch may use it only after the fragment is attached.
     */
    private CommonDataDao commonDao;

    /**
     * Earlier search terms from recentSearchModel; null until the background load in loadHistory
     * delivers a list.
     */
    private List<String> key;

    private LinearLayout searchHistoryLayout;

    private Context mContext;

    private ScroolLinearlayout scroolLinearlayout;

    /**
     * Chip objects for each group, in the same order as their name and value arrays, so index i of
     * the list, names[i] and values[i] describe one chip.
     */
    private List<ConditionItem> fileds;

    private List<ConditionItem> creats;

    private List<ConditionItem> state;

    private String[] filedNames;

    private String[] creatNames;

    private String[] stateNames;

    /**
     * Values sent for the scope chips, matched to condition_array by index.
     */
    private Integer[] filedValues = new Integer[] {0, 1, 2};

    private Integer[] creatValues = new Integer[] {0, 1, 2, 3};

    /**
     * State values used when partnerLevel is "Reseller", paired with state_array_reseller by
     * index.
     */
    private Integer[] resellerStateValues = new Integer[] {20, 30, 40, 50,
            60};

    /**
     * State values for all other partner levels, paired with state_array by index.
     */
    private Integer[] stateValues = new Integer[] {10, 20, 30, 60, 70, 80, 90,
            100};

    /**
     * Filled by collectSelected at search time; the state list is also seeded by the constructor
     * so the previous state chips start selected.
     */
    private List<Integer> filedSelcte = new ArrayList<Integer>(15);

    private List<Integer> creatSelcte = new ArrayList<Integer>(15);

    private List<Integer> stateSelcte = new ArrayList<Integer>(15);

    /**
     * Set in initData and used in onStop to hide the keyboard; stays null if initData never ran,
     * which onStop checks for.
     */
    private InputMethodManager imm = null;

    /**
     * Trimmed text of the last search, saved to history and passed to the callback.
     */
    private String condition = "";

    /**
     * Scope value to preselect; -1 matches no entry in filedValues, so the first scope chip stays
     * selected.
     */
    private int scopeActive = -1;

    /**
     * Creation-time value to preselect; -1 matches none, so no creation chip starts selected.
     */
    private int createActive = -1;

    private String partnerLevel;

    public OrderSearchFragment() {
        super();
    }

    /**
     * Copies the previous search from orderSearchInfo so the chips can be rebuilt in that state;
     * orderSearchInfo must not be null, and selcte is kept as the same list object rather than a
     * copy.
     */
    @SuppressLint("ValidFragment")
    public OrderSearchFragment(SelectionCallback callback,OrderListParamterObj orderSearchInfo,List<Integer> selcte) {
        super();
        this.callback = callback;
        this.scopeActive = orderSearchInfo.gtScope();
        this.createActive = orderSearchInfo.getSubmitDateFlag();
        this.stateSelcte = selcte;
        this.partnerLevel = orderSearchInfo.gtPartnerLevel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is kept here because the DAO, the history model, the adapter and the chips
        // need it later.
        mContext = activity;
        commonDao = new CommonDataDao(
                DatabaseManager.getInstance(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // createView in the base class turns the inflated layout into the view returned to the
        // framework; conentView is kept because initView and initData use it.
        conentView = inflater.inflate(R.layout.ordersearch_fragment, null);
        View view = createView(conentView);
        return view;
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) conentView
                .findViewById(R.id.order_search_topbar);
        searchEditText = (ClearEditText) conentView
                .findViewById(R.id.order_search_et);

        filedFixGridLayout = (FixGridLayout) conentView
                .findViewById(R.id.order_search_condition_fgd);

        creatFixGridLayout = (FixGridLayout) conentView
                .findViewById(R.id.order_search_create_fgd);

        stateFixGridLayout = (FixGridLayout) conentView
                .findViewById(R.id.order_search_state_fgd);
        searchButton = (Button) conentView
                .findViewById(R.id.order_search_ok);

        scroolLinearlayout = (ScroolLinearlayout) conentView.findViewById(R.id.order_scrool_ll);
        historyListView = (ListView) conentView
                .findViewById(R.id.order_search_history);
        searchHistoryLayout = (LinearLayout) conentView
                .findViewById(R.id.ordersearch_history_layout);
    }

    @Override
    public void initData() {
        // Creates the history model before loadHistory uses it, and builds the chips before any
        // listener can read them.
        recentSearchModel = new RecentSearchModel(mContext);
        setupTopBar();
        // The scroll container gets the root view and becomes focusable so that tapping it can
        // pull focus away from the search field.
        scroolLinearlayout.setParentView(conentView);
        scroolLinearlayout.setFocusable(true);
        scroolLinearlayout.setFocusableInTouchMode(true);
        initFilterItems();
        loadHistory();
        imm = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 显示搜索历史
     *
     * @param visible visible
     */
    private void showHistory(boolean visible) {
        // Only true changes anything: it makes the history panel visible and gives it a new
        // adapter over key. The other paths that hide the panel set it to GONE themselves.
        if (visible) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    mContext, R.layout.orderseatch_recor_item, key);
            historyListView.setAdapter(adapter);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });

        bindKeyListener();
        bindSearchClickListener();
        bindFocusListener();
        bindTextWatcher();
        bindSearchButton();

        // Tapping a history entry fills the search field with it and puts the cursor at the end;
        // the size check skips positions beyond the current list.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                if (key.size() > position) {
                    searchHistoryLayout.setVisibility(View.GONE);
                    searchEditText.setText(key.get(position));
                    Editable ea=searchEditText.getText();
                    searchEditText.setSelection(ea.length());
                }
            }
        });
        // Tapping the empty area moves focus off the search field and asks the host activity to
        // reset its fragment state.
        scroolLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroolLinearlayout.requestFocus();
                ((MainActivityHome) getFragmentActivity()).resetFragment();
            }
        });

        // Any touch on the history panel hides it and consumes the event, so the list below does
        // not react to it.
        searchHistoryLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchHistoryLayout.setVisibility(View.GONE);
                return true;
            }
        });
    }

    private void bindKeyListener() {
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the edit text handle the key as well. The search runs on
                // the down event of Enter only, not again on its up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) { // 判断是否是回车键
                    // With no network, only a toast is shown and no search runs. An empty query
                    // still runs the search, but it is neither reported nor saved to history.
                    if (NetworkUtils2
                            .isNetworkConnected(getFragmentActivity())) {
                        if (!TextUtils
                                .isEmpty(searchEditText.getText().toString())) {
                            BrowseRecordReporter
                                    .getInstance(getFragmentActivity())
                                    .recordSearch(11,
                                            searchEditText.getText().toString());
                        }
                        performSearch();
                    } else {
                        ToastUtil.showToast(getFragmentActivity(),
                                R.string.setting_network_bad, true);
                    }
                }
                return false;
            }
        });
    }

    private void bindSearchClickListener() {
        // A tap on a blank search field opens the history, but only once entries have loaded.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isEmpty(key)
                        && StringUtil.isEmpty(searchEditText.getText().toString().trim())) {
                    showHistory(true);
                }
            }
        });
    }

    private void bindFocusListener() {
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On focus, history appears only when it has entries and the field holds nothing
                // but spaces; otherwise showHistory(false) leaves the panel as it is.
                if (hasFocus && !ListUtils.isEmpty(key) && StringUtil.isEmpty(searchEditText.getText().toString().trim())) {
                    showHistory(true);
                } else {
                    showHistory(false);
                }
                if (hasFocus) {
                    searchEditText.setCursorVisible(true);// 再次点击显示光标

                }
            }
        });
    }

    private void bindTextWatcher() {
        searchEditText.setTextListener(new ClearEditText.SearchTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text shows history again, for example after the clear icon empties
                // the field.
                if (StringUtil.isEmpty(s.toString()) && !ListUtils.isEmpty(key)) {
                    showHistory(true);
                } else {
                    showHistory(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            // 清除text
            @Override
            public void onClearClick() {
            }
        });
    }

    private void bindSearchButton() {
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Repeats the Enter key path: the network check, reporting a non-empty query under
                // type 11, then performSearch.
                if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                    if (!TextUtils
                            .isEmpty(searchEditText.getText().toString())) {
                        BrowseRecordReporter
                                .getInstance(getFragmentActivity())
                                .recordSearch(11,
                                        searchEditText.getText().toString());
                    }
                    performSearch();
                } else {
                    ToastUtil.showToast(getFragmentActivity(),
                            R.string.setting_network_bad, true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Lets the host activity restore its fragment state when this screen is destroyed.
        super.onDestroy();
        ((MainActivityHome) getFragmentActivity()).resetFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The views and the input manager may not exist if the fragment stops before they are set
        // up, hence the null checks.
        if(imm != null && searchEditText != null){
            // 停止时关闭软键盘
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A returned bundle carrying "speekResult" fills the search field and focuses it with the
        // cursor at the end. stopFragment on the host runs for every non-null bundle, even when
        // that key is absent.
        if(data != null){
            String speechResult = data.getString("speekResult");
            if(searchEditText != null && speechResult != null){
                searchEditText.setText(speechResult);
                searchEditText.setSelection(speechResult.length());
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
            }
            ((MainActivityHome) getFragmentActivity()).stopFragment();
        }
    }

    private void setupTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The back label uses the title of the host's current menu, so this screen must be hosted
        // by MainActivityHome.
        int resId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(resId);
        topBar.setCenterTextView(R.string.order_search);
    }

    private void performSearch() {
        ((MainActivityHome) getFragmentActivity()).resetFragment();
        // History is kept at most once per term: a row of type 6 with the same text is deleted
        // before the new one is inserted.
        condition = searchEditText.getText().toString().trim();
        if (!StringUtil.isEmpty(condition)) {
            CommonData data = new CommonData();
            data.setValueSTR1(condition);
            data.setType(6);
            if (!ListUtils.isEmpty(commonDao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? ", new String[] {String.valueOf(6), condition.replace("'","''")}))) {
                commonDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? ", new Object[] {6, condition.replace("'","''")});
            }
            commonDao.insert(data);
        }
        //筛选条件
        filedSelcte = collectSelected(fileds);
        creatSelcte = collectSelected(creats);
        stateSelcte = collectSelected(state);

        // -1 means no creation-time filter; otherwise the first selected value is used. For
        // example, if the third creation chip is selected, createdTime is 2.
        int createdTime = -1;
        if (creatSelcte.size() != 0) {
            // 只接受一个创建时间筛选项
            createdTime = creatSelcte.get(0);
        }

        // The result bundle is set before popFragment so the screen below receives it, and only
        // then does the callback get the filters. filedSelcte.get(0) depends on the scope group
        // always having one chip selected.
        Bundle bundle = new Bundle();
        bundle.putBoolean("orderSearchFragment", true);
        setFragmentResult(0, bundle);
        getSupportActivity().popFragment();
        callback.onSelected(filedSelcte.get(0), createdTime, stateSelcte, condition);
    }

    /**
     * 初始化筛选项
     */
    private void initFilterItems() {
        // 加载名称
        loadFilterNames();
        // The names must load first because the builders take their chip count from the name
        // arrays; margins are applied after all chips are in the grids.
        buildConditionItems();
        buildCreateItems();
        buildStateItems();
        setGridMargins();
    }

    private void loadFilterNames() {
        filedNames = getResources().getStringArray(R.array.condition_array);
        creatNames = getResources().getStringArray(R.array.create_array);
        // Reseller partners get their own state labels; buildStateItems applies the same test to
        // choose the matching value array.
        if ("Reseller".equals(partnerLevel)) {
            stateNames = getResources().getStringArray(R.array.state_array_reseller);
        } else {
            stateNames = getResources().getStringArray(R.array.state_array);
        }
    }

    private void buildConditionItems() {
        // A new list is needed here because addItems reads back each chip by index right after
        // adding it. The first chip is selected as the default, then replaced by the chip whose
        // value equals scopeActive. With scopeActive 2, chip index 2 ends up as the only one
        // selected.
        fileds = new ArrayList<ConditionItem>(15); // 条件
        addItems(0, filedNames, filedValues);
        fileds.get(0).select();
        int filedPosition = indexOfValue(scopeActive, filedValues);
        if (filedPosition >= 0 && filedPosition < filedValues.length) {
            resetItems(fileds);
            fileds.get(filedPosition).select();
        }
    }

    /**
     * Linear search comparing by value (the Integer is unboxed), returning the first matching
     * index or -1. For example, 60 in stateValues gives 3, and -1 in creatValues gives -1.
     */
    private int indexOfValue(int target, Integer[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == target) {
                return i;
            }
        }
        return -1;
    }

    private void buildCreateItems() {
        creats = new ArrayList<ConditionItem>(15); // 创建时间
        // Unlike the scope group there is no default here, so with no matching createActive no
        // creation chip is selected and the search sends -1.
        addItems(1, creatNames, creatValues);
        int createPosition = indexOfValue(createActive, creatValues);
        if (createPosition >= 0 && createPosition < creatValues.length) {
            resetItems(creats);
            creats.get(createPosition).select();
        }
    }

    private void buildStateItems() {
        state = new ArrayList<ConditionItem>(15); // 状态
        Integer[] stateValuesUsed = "Reseller".equals(partnerLevel)
                ? resellerStateValues : stateValues;

        addItems(2, stateNames, stateValuesUsed);
        // Every earlier state value found in the active array is reselected, and values not in it
        // are skipped. With stateSelcte [20, 60] and a non-reseller partner, chips 1 and 3 are
        // selected.
        if (!ListUtils.isEmpty(stateSelcte)) {
            resetItems(state);
            for (int value : stateSelcte) {
                int position = indexOfValue(value, stateValuesUsed);
                if (position >= 0 && position < stateValuesUsed.length) {
                    state.get(position).select();
                }
            }
        }
    }

    private void setGridMargins() {
        filedFixGridLayout.setViewMargin(16);
        creatFixGridLayout.setViewMargin(16);
        stateFixGridLayout.setViewMargin(16);
    }

    /**
     * type picks the group: 0 is scope, 1 is creation time and 2 is state. Each chip is added to
     * its list and its view to the matching grid, so that list must be empty at the start for
     * get(i) to return the chip just added.
     */
    private void addItems(int type, String[] names, Integer[] values) {
        for (int i = 0, length = names.length; i < length; i++) {
            switch (type) {
                case 0:
                    fileds.add(new ConditionItem(getFragmentActivity(), false, names[i], values[i], 0));
                    filedFixGridLayout.addView(fileds.get(i).itemView);
                    break;
                case 1:
                    creats.add(new ConditionItem(getFragmentActivity(), false, names[i], values[i], 1));
                    creatFixGridLayout.addView(creats.get(i).itemView);
                    break;
                case 2:
                    state.add(new ConditionItem(getFragmentActivity(), false, names[i], values[i], 2));
                    stateFixGridLayout.addView(state.get(i).itemView);
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadHistory() {
        // Runs the history request with an empty parameter map; the callback stores the result in
        // key.
        getActivityHelper().launch(recentSearchModel,
                new ObjectCallback() {
                    @Override
                    public void onObject(Object object) {
                        try {
                            // If the result is not a List, the exception is logged and key keeps
                            // its earlier value, usually null.
                            key = (List<String>) object;
                        } catch (Exception e) {
                            LogUtil2.logError(e.getMessage());
                        }
                    }
                }, new HashMap<String, Object>(15));
    }

    /**
     * 重置选项
     *
     * @param conditionItemsList 条件项目
     */
    public void resetItems(List<ConditionItem> conditionItemsList) {
        // Clears every chip in the list, both the flag and the look; the single-choice groups call
        // it before selecting the tapped chip.
        for (int i = 0, length = conditionItemsList.size(); i < length; i++) {
            conditionItemsList.get(i).deselect();
        }
    }

    @SuppressLint("NewApi")
    private final class ConditionItem implements View.OnClickListener {
        private TextView textView;
        private View itemView;
        private boolean selected;
        private String text;
        private int value;
        private int type;

        /**
         * construction method for conditionitem
         *
         * @param context  上下文
         * @param selected 是否选中
         * @param text     显示文字
         * @param value    数值
         * @param type     筛选项类型
         */
        private ConditionItem(Context context, boolean selected, String text,
                              int value, int type) {
            this.selected = selected;
            this.text = text;
            this.value = value;
            this.type = type;
            // initView ends by calling deselect, so each chip starts unselected whatever value was
            // passed in for selected.
            initView();
        }

        private void initView() {
            itemView = LayoutInflater.from(getFragmentActivity()).inflate(
                    R.layout.order_search_textview, null);
            textView = (TextView) itemView.findViewById(R.id.panding_text);
            textView.setText(text);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            deselect();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on a chip takes focus and hides the soft keyboard before the selection
            // changes; type decides which group rule applies.
            v.requestFocus();
            InputMethodManager inputop = (InputMethodManager)getFragmentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputop.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            switch (type) {
                case 0:
                    handleConditionClick();
                    break;
                case 1:
                    handleCreateClick();
                    break;
                case 2:
                    handleStateClick();
                    break;
                default:
                    break;
            }
        }

        /**
         * State chips toggle on their own, so any number can be selected, none included.
         */
        private void handleStateClick() {
            if (!selected) {
                select();
            } else {
                deselect();
            }
        }

        /**
         * Creation time is single-choice but can be cleared: tapping the selected chip deselects
         * it, which leads performSearch to send -1.
         */
        private void handleCreateClick() {
            if (!selected) {
                resetItems(creats);
                select();
            } else {
                deselect();
            }
        }

        /**
         * Scope is single-choice and can't be left empty: selecting always clears the others
         * first, so only one chip is ever selected, the count check fails and tapping the selected
         * chip keeps it on.
         */
        private void handleConditionClick() {
            if (!selected) {
                resetItems(fileds);
                select();
            } else {
                if (countSelected(fileds) > 1) {
                    deselect();
                }
            }
        }

        /**
         * Counts the selected chips in the list by collecting one entry per selected chip and
         * returning the list size.
         */
        private int countSelected(List<ConditionItem> conditionItemsList) {
            List<Boolean> list = new ArrayList<Boolean>(15);
            boolean selectedCheck;
            for (int j = 0, size = conditionItemsList.size(); j < size; j++) {
                selectedCheck = conditionItemsList.get(j).selected;
                if (selectedCheck) {
                    list.add(selectedCheck);
                }
            }
            return list.size();
        }

        /**
         * Sets the flag and shows the selected style, a red background with white text.
         */
        public void select() {
            this.selected = true;
            this.textView.setText(this.text);
            this.itemView.setBackgroundResource(R.drawable.red_btn_bg);
            this.textView.setTextColor(getFragmentActivity().getResources()
                    .getColor(R.color.white));
        }

        /**
         * Clears the flag and shows the unselected style with the normal text color.
         */
        public void deselect() {
            this.selected = false;
            this.textView.setText(this.text);
            this.itemView.setBackgroundResource(R.drawable.serch);
            this.textView.setTextColor(getFragmentActivity().getResources()
                    .getColor(R.color.forum_type_tex));
        }
    }

    /**
     * Returns the values of the selected chips in grid order, or an empty list when none are
     * selected.
     */
    private List<Integer> collectSelected(List<ConditionItem> items) {
        List<Integer> result = new ArrayList<Integer>(15);
        for (ConditionItem item : items) {
            if (item.selected) {
                result.add(item.value);
            }
        }
        return result;
    }
}
