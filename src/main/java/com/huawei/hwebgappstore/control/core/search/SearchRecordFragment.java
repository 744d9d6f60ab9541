/*
 * Runs the search entry screen: the user types a keyword or picks a saved one, chooses product
 * type filters, and manages the saved search history. History rows are CommonData records of type
 * 1. onResume loads them from CommonDataDao and shows them through RecordAdapter, and they can be
 * deleted one at a time or all at once. A search starts from the keyboard's search action or a tap
 * on a history row. It passes a login check, saves the keyword, and launches SpeechListLoader
 * through PresenterLauncher with the keyword and the selected type codes; a returned list opens
 * VoiceResultFragment on the host MainActivityHome. Type filters are TypeItemView chips in
 * typeGrid, and searchKeyword and selectedTypes carry the last search into request building and
 * into restoring the screen.
 */
package com.huawei.hwebgappstore.control.core.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.control.core.common.VoiceResultFragment;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.search.adapter.RecordAdapter;
import com.huawei.hwebgappstore.model.core.common.SpeechListLoader;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.fix.SearchRecordFixLayout;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRecordFragment extends BaseSwipeBackFragment
{
    private View rootView;

    /**
     * startTime and endTime bracket the setup work in initData, and their difference is sent as
     * the screen's event duration.
     */
    private long startTime;
    private long endTime;
    private BaseDialog confirmDialog;
    private ClearEditText searchEdit;

    private ListView recordList;

    private TextView clearHistoryText;

    private TextView confirmText;

    private RecordAdapter recordAdapter;

    private IndexCallback recordListener;

    private InputMethodManager inputMethodManager;

    private SearchRecordFixLayout typeGrid;

    private String[] productTypes;

    /**
     * Code strings for the type chips, paired by index with the productTypes labels and used when
     * SCTApplication.getLanguageIndex() returns 0. Entry "0" is the chip whose selection clears
     * the others, and clearOtherTypes and clearAllType rely on it being at index 0.
     */
    private String[] typeCodes = new String[]
    {
        "0", "1,2,13", "3,4,8,6,9,10,12", "32"
    };

    /**
     * Used for any other language index; it matches typeCodes except that its third entry has no
     * 10.
     */
    private String[] typeCodesAlt = new String[]
    {
        "0", "1,2,13", "3,4,8,6,9,12", "32"
    };

    /**
     * Rebuilt by buildTypeViews in productTypes order, so list positions match the label order in
     * the grid.
     */
    private List<TypeItemView> typeViews;

    /**
     * Kept across view rebuilds: initData writes it back into the edit box, and
     * requestSearchResult and VoiceResultFragment read it.
     */
    private String searchKeyword = "";

    /**
     * Type codes from the last search attempt; buildTypeViews reselects each chip whose code
     * equals one of them, and an empty list makes it select the first chip instead.
     */
    private List<String> selectedTypes = new ArrayList<String>(INITIAL_SIZE);

    private LinearLayout backImage;

    private LinearLayout voiceButton;

    private TextView historyTitle;

    /**
     * Only the starting capacity of the lists built here, not a limit on their size.
     */
    private static final int INITIAL_SIZE = 15;

    private CommonDataDao commonDataDao;

    /**
     * Positions line up with the adapter rows because refreshRecordList builds the adapter from
     * this list in order, so an index from the row callback is an index into this list.
     */
    private List<CommonData> searchRecords;

    private StatisticsManager statistics;

    private Float textSize;

    /**
     * Set while a request is in flight and cleared in both outcomes of the callback, so a second
     * request is dropped until the first returns.
     */
    private boolean searching = false;

    public SearchRecordFragment()
    {
        // Row callbacks from RecordAdapter: onIndex searches with the tapped record, and
        // onIndexSelected deletes it.
        recordListener = new IndexCallback()
        {
            @Override
            public void onIndex(final int index)
            {
                // 判断是否是登录状态
                if (ViewUtil.needLogin())
                {
                    ToastUtil.showToast(getSupportActivity(), R.string.is_login, true);
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(getSupportActivity(), new LoginCallback2()
                    {

                        @Override
                        public void loginCallback(int resultCode, Object data)
                        {
                            onRecordClick(index);
                        }
                    }, 0);
                    return;
                }
                onRecordClick(index);
            }

            @Override
            public void onIndexSelected(int index)
            {
                deleteRecord(index);
            }
        };
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The DAO and the statistics manager are created from the attached activity so that the
        // later lifecycle methods can use them.
        this.commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getSupportActivity()));
        statistics = StatisticsManager.getInstance(getSupportActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)

    {
        // Inflated without a parent view; the base wrapContent supplies the view that is returned.
        rootView = inflater.inflate(R.layout.product_search_record, null);
        return super.wrapContent(rootView);
    }

    @Override
    public void initView()
    {
        // rootView must already have been inflated by onCreateView.
        searchEdit = (ClearEditText)rootView.findViewById(R.id.edit_search_record);

        backImage = (LinearLayout)rootView.findViewById(R.id.search_record_backimage);

        voiceButton = (LinearLayout)rootView.findViewById(R.id.search_record_tackimage);

        confirmText = (TextView)rootView.findViewById(R.id.tex_search_confirm);

        clearHistoryText = (TextView)rootView.findViewById(R.id.search_clear_history_tv);
        typeGrid = (SearchRecordFixLayout)rootView.findViewById(R.id.grid_search_record_type);

        recordList = (ListView)rootView.findViewById(R.id.listview_search_record);

        historyTitle = (TextView)rootView.findViewById(R.id.search_record_history_tv);

        inputMethodManager = (InputMethodManager)rootView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads the history from the database on every resume and rebuilds the list, so the rows
        // match the stored data at that moment.
        searchRecords = commonDataDao.getSearchRecordList();
        refreshRecordList();

        // The keyboard is shown on resume and hidden again in onPause.
        inputMethodManager.showSoftInput(searchEdit, 0);

    }

    @Override
    public void onActivityResult(int keys, int values, Bundle extra)
    {
        super.onActivityResult(keys, values, extra);
        if (extra != null)
        {
            // Spoken text arrives under the "speekResult" key. When present, it replaces the edit
            // text, with the cursor placed after the last character.
            String strContext = extra.getString("speekResult");

            if (searchEdit != null && strContext != null)
            {
                searchEdit.setText(strContext);
                searchEdit.setSelection(strContext.length());
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
            }

            // Runs whenever extras exist, even when no text came back.
            inputMethodManager.showSoftInput(searchEdit, 0);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // stayTime is not declared in this class, so it is the inherited field.
        statistics.report("", "", 15000, 0, this.stayTime, 0);

        if (null != inputMethodManager && null != searchEdit)
        {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }

    }

    @Override
    public void initData()
    {
        startTime = System.currentTimeMillis();

        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        searchEdit.setText(searchKeyword);
        // The cursor moves only for a non-empty keyword; for example, "router" puts it at position
        // 6.
        if (searchKeyword != null && !"".equals(searchKeyword))
        {
            searchEdit.setSelection(searchKeyword.length());
        }

        // The labels must be loaded before buildTypeViews, which indexes productTypes.
        loadProductTypes();

        // Empties the list kept from an earlier display; onResume loads a new list from the DAO.
        if (null != searchRecords && searchRecords.size() > 0)
        {
            searchRecords.clear();
        }

        // Restores the chip selection from the previous search, or the default first chip.
        buildTypeViews(selectedTypes);
        typeGrid.setViewMargin(20);
        typeGrid.setVerticalMargin(8);
        typeGrid.setSwithLineTag(1);

        StatisticsManager.getInstance(application).report(1, "", 55, 0,
                "", "", "", "", 1, 0);

        endTime = System.currentTimeMillis();

        // the reported time is capped at 3 seconds
        long difftime =
            (endTime - startTime) > 3000L ? 3000L : (endTime - startTime);

        Map<String, String> eventParams = new HashMap<String, String>(1);
        eventParams.put("ev_l", "goal");

        // With the cap above, setup taking 4500 ms reports 3000, and setup taking 1200 ms reports
        // 1200.
        EventTracker.onEventDuration(application, "SearchRecordFragment", difftime,
                eventParams);

    }

    @Override
    public void initListener()
    {
        // ConfirmClickListener leaves the screen without searching.
        confirmText.setOnClickListener(new ConfirmClickListener());

        // Clearing the history asks for confirmation first, through showClearDialog.
        clearHistoryText.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View v, int position)
            {
                showClearDialog();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getSupportActivity().goBack();
            }
        });

        voiceButton.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View view, int position)
            {
            }
        });
        // The keyboard's search action is the typed-search entry point.
        setEditorListener();

    }

    private void setEditorListener()
    {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any other editor action returns false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Both rejections return false. For example, "a" fails the length check while
                    // "ab" passes. The check uses untrimmed text, so two spaces pass here;
                    // doSearch then trims them to empty and shows the can't-be-empty toast.
                    if (TextUtils.isEmpty(searchEdit.getText().toString()))
                    {
                        ToastUtil.showToast(getSupportActivity(), R.string.search_title_cantnull, true);
                        return false;
                    }
                    else if (searchEdit.getText().toString().length() <= 1)
                    {
                        ToastUtil.showToast(getSupportActivity(), R.string.search_title_cant_length, true);
                        return false;
                    }

                    // The search is recorded before the login check, so it is recorded even when
                    // the login popup interrupts.
                    if (!TextUtils.isEmpty(searchEdit.getText().toString()))
                    {
                        // 记录搜索埋点
                        BrowseRecordReporter.getInstance(getSupportActivity()).recordSearch(55, searchEdit.getText().toString());
                    }

                    // 判断是否是登录状态
                    if (ViewUtil.needLogin())
                    {
                        // This uses the same login pattern as onIndex: the search runs from the
                        // popup callback instead of directly.
                        ToastUtil.showToast(getSupportActivity(), R.string.is_login, true);
                        PrivacyPopupHelper.getInstance().showPrivacyPopup(getSupportActivity(), new LoginCallback2()
                        {

                            @Override
                            public void loginCallback(int resultCode, Object data)
                            {
                                doSearch();
                            }
                        }, 0);
                    }
                    else
                    {
                        doSearch();
                    }
                    // Returning true marks the search action as handled.
                    return true;
                }
                return false;
            }

        });

    }

    private void showClearDialog()
    {
        // getDimension returns pixels as a float; intValue truncates them for the title size.
        this.textSize = this.getResources().getDimension(R.dimen.defualt_textsize_small);
        confirmDialog = new BaseDialog(getSupportActivity());
        confirmDialog.createDialog();
        confirmDialog.setTitle(getSupportActivity()
            .getString(R.string.shop_confirm_inquiry_dialog),
            this.getResources().getColor(R.color.more_tint_gray),
            this.textSize.intValue());
        confirmDialog.setContent(this.getResources().getString(R.string.clear_search_record_msg));

        confirmDialog.setOkButton(this.getResources().getString(R.string.confirm), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Removes every row with TYPE 1, the type that doSearch and recordSearchKeyword
                // give saved records, so the whole history goes. The in-memory list is then
                // emptied to match, without reloading.
                commonDataDao
                    .deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? ", new Object[]
                    {
                        1
                    });

                searchRecords.clear();
                refreshRecordList();
                confirmDialog.dismissDialog();
            }
        });

        confirmDialog.setCancelButton(this.getResources().getString(R.string.cancle_c),
            new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                confirmDialog.dismissDialog();
            }
        });
        confirmDialog.showDialog();
    }

    private void deleteRecord(int index)
    {

        // The database row is deleted first and the list entry at the same index second, then the
        // view is rebuilt. The index must be valid for searchRecords.
        commonDataDao.delete(searchRecords.get(index));
        searchRecords.remove(index);
        refreshRecordList();

    }

    private class ConfirmClickListener extends DebouncedClickListener
    {
        @Override
        public void onDebouncedClick(View v, int position)
        {
            // The id check means only the confirm text triggers goBack.
            if (v.getId() == R.id.tex_search_confirm)
            {
                getSupportActivity().goBack();
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    private void loadProductTypes()
    {
        productTypes = this.getResources().getStringArray(R.array.productTypeList);
    }

    private void refreshRecordList()
    {
        // A new adapter is built on every refresh from the current string values. searchRecords
        // must be non-null here.
        recordAdapter =
            new RecordAdapter(getSupportActivity(), extractValues(searchRecords), recordListener);
        recordList.setAdapter(recordAdapter);
        // The title, the list and the clear button are shown together only when at least one
        // record exists, and all three are hidden otherwise.
        if (searchRecords.size() > 0)
        {
            historyTitle.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.VISIBLE);
            clearHistoryText.setVisibility(View.VISIBLE);
        }
        else
        {
            historyTitle.setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
        }
    }

    private List<String> extractValues(List<CommonData> data)
    {
        // A null or empty input gives an empty list; otherwise each record contributes its first
        // string value, in order.
        List<String> result = new ArrayList<String>(INITIAL_SIZE);
        if (null != data && data.size() > 0)
        {
            for (BaseDomain domain : data)
            {
                result.add(((CommonData)domain).getValueSTR1());
            }
        }

        return result;
    }

    private void buildTypeViews(List<String> types)
    {
        typeViews = new ArrayList<TypeItemView>(INITIAL_SIZE);
        try
        {
            // Label i is paired with code i from the array chosen by language index. If
            // productTypes has more labels than the four codes, the out-of-range read throws, the
            // exception is logged, and the remaining labels get no chip.
            for (int i = 0, count = productTypes.length; i < count; i++)
            {
                TypeItemView item = null;
                if (SCTApplication.getLanguageIndex() == 0)
                {
                    item = new TypeItemView(getSupportActivity(), false, productTypes[i], typeCodes[i]);
                }
                else
                {
                    item = new TypeItemView(getSupportActivity(), false, productTypes[i], typeCodesAlt[i]);
                }
                typeViews.add(item);

                typeGrid.addView(typeViews.get(i).itemView);
            }
        }
        catch (Exception e)
        {
            LogUtil2.logError(e.getMessage());
        }

        // Each chip is compared against every saved code. For example, types ["32"] selects the
        // fourth chip, and several saved codes select several chips.
        if (null != types && types.size() > 0)
        {
            for (int i = 0, count = typeViews.size(); i < count; i++)
            {
                for (String type : types)
                {
                    if (type.equals(typeViews.get(i).type))
                    {
                        typeViews.get(i).select();
                    }
                }
            }
        }
        else
        {
            // default selected all
            typeViews.get(0).select();
        }
    }

    /**
     * Collects the codes of the selected chips in grid order; the list is empty when no chip is
     * selected.
     */
    private List<String> getSelectedTypes()
    {
        List<String> result = new ArrayList<String>(INITIAL_SIZE);
        for (TypeItemView item : typeViews)
        {
            if (item.selected)
            {
                result.add(item.type);
            }
        }

        return result;
    }

    /**
     * Starts at 1 so that the "0" chip keeps its state.
     */
    public void clearOtherTypes()
    {
        for (int i = 1, count = typeViews.size(); i < count; i++)
        {
            typeViews.get(i).deselect();
        }
    }

    public void clearAllType()
    {
        typeViews.get(0).deselect();
    }

    /**
     * One filter chip: it owns its inflated view, label, code and selection flag, and its click
     * toggles the selection.
     */
    @SuppressLint("NewApi")
    private final class TypeItemView implements View.OnClickListener
    {
        private View itemView;

        private TextView textView;

        private boolean selected;

        private String label;

        private String type;

        private TypeItemView(Context ctx, boolean selected, String label, String type)
        {
            // createView ends by calling deselect, which sets selected to false, so every chip
            // starts unselected whatever flag the constructor receives.
            this.selected = selected;
            this.label = label;
            this.type = type;

            createView();
        }

        private void createView()
        {
            itemView =
                LayoutInflater.from(getSupportActivity()).inflate(R.layout.panding_record_textview, null);
            textView = (TextView)itemView.findViewById(R.id.panding_text);
            textView.setText(label);
            deselect();

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Selecting the "0" chip deselects all other chips. Selecting any other chip deselects
            // only chip 0, so several specific types can be combined. Tapping a selected chip
            // deselects it, which can leave nothing selected; doSearch and onRecordClick then
            // refuse to search and show a toast.
            if ("0".equals(type))
            {
                if (!selected)
                {
                    this.select();
                    SearchRecordFragment.this.clearOtherTypes();
                }
                else
                {
                    this.deselect();
                }
            }
            else
            {
                if (!selected)
                {
                    this.select();
                    SearchRecordFragment.this.clearAllType();
                }
                else
                {
                    this.deselect();
                }
            }
        }

        public void select()
        {
            // The label is set again along with the flag, background and text color, so the chip's
            // appearance always follows selected.
            selected = true;
            textView.setText(label);

            itemView.setBackgroundDrawable(getSupportActivity().getResources().getDrawable(
                    R.drawable.fillet_poast_searchrecord_selectedbtn));

            textView.setTextColor(getSupportActivity().getResources().getColor(R.color.search_text_red));

        }

        public void deselect()
        {
            // Mirrors select, using the normal background and gray text.
            selected = false;
            textView.setText(label);

            itemView.setBackgroundDrawable(getSupportActivity().getResources().getDrawable(
                    R.drawable.fillet_poast_searchrecord_normalbtn));

            textView.setTextColor(getSupportActivity().getResources().getColor(R.color.top_gray));

        }
    }

    private void doSearch()
    {
        ((MainActivityHome)getSupportActivity()).resetFragment();

        // The trimmed keyword goes into the field that requestSearchResult and the result fragment
        // read.
        searchKeyword = searchEdit.getText().toString().trim();
        selectedTypes = getSelectedTypes();
        // resetFragment has already run above, even when the search is rejected here. The host
        // activity must be MainActivityHome, or the cast throws.
        if (!("").equals(searchKeyword))
        {
            if (selectedTypes.size() != 0)
            {
                // The keyword is saved before the request. Type 1 puts it in this screen's history
                // and makes it a target of the clear dialog.
                CommonData data = new CommonData();
                data.setValueSTR1(searchKeyword);
                data.setType(1);
                saveRecord(data);

                LogUtil2.logInfo("Log");

                requestSearchResult();

            }
            else
            {
                ToastUtil.showToast(getSupportActivity(), R.string.search_select_type, true);
            }
        }
        else
        {
            ToastUtil.showToast(getSupportActivity(), R.string.search_title_cantnull, true);
        }

    }

    private void requestSearchResult()
    {
        // A loading indicator is shown here; the callback dismisses it first.
        AnalyticsTracker.getInstance().show(getSupportActivity());

        if(searching)
        {
            return;
        }
        
        searching = true;

        PresenterLauncher launcher = new PresenterLauncher(getSupportActivity());
        // The loader receives the current keyword and type codes, and the callback receives either
        // a list, a Throwable or null.
        launcher.launch(new SpeechListLoader(getSupportActivity(), searchKeyword, selectedTypes),
            new ObjectCallback()
            {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public void onObject(Object result)
                {
                    AnalyticsTracker.getInstance().dismiss();
                    boolean error = false;
                    List data = new ArrayList(INITIAL_SIZE);
                    LogUtil2.logInfo("Log");
                    // A non-null result that is not a Throwable is cast to List. If the cast
                    // fails, the exception is logged and data stays an empty list.
                    if (null != result && !(result instanceof Throwable))
                    {
                        try
                        {
                            data = (List)result;
                            LogUtil2.logInfo("Log");
                        }
                        catch (Exception e)
                        {
                            LogUtil2.logError(e.getMessage());
                        }
                    }
                    else
                    {
                        // Only null, TimeoutError and NetworkError count as errors and show the
                        // network toast. Any other Throwable leaves error false, so the result
                        // screen opens with an empty list.
                        error = null == result || result instanceof TimeoutError || result instanceof NetworkError;
                        LogUtil2.logInfo("Log");
                    }

                    if (error)
                    {
                        ToastUtil.show(getSupportActivity(), R.string.setting_network_bad);
                        searching = false;
                        return;
                    }
                    ((MainActivityHome)getSupportActivity()).showFragment(new VoiceResultFragment(searchKeyword, data,
                            false), "VoiceResultFragment");
                    // The flag is cleared after the result screen is shown, which allows the next
                    // search.
                    searching = false;
                    LogUtil2.logInfo("Log");

                }
            }, new HashMap<String, Object>(INITIAL_SIZE));
    }

    private void onRecordClick(int index)
    {
        try
        {
            // At least one chip must be selected. An index past the end of the list does nothing,
            // and any exception is logged.
            selectedTypes = getSelectedTypes();
            if (selectedTypes.size() < 1)
            {
                ToastUtil.showToast(getSupportActivity(), R.string.search_select_type, true);
                return;
            }
            if (index < searchRecords.size())
            {
                searchKeyword = searchRecords.get(index).getValueSTR1();
                // The record's keyword is put in the edit box with the cursor at the end, so the
                // screen shows what is being searched.
                searchEdit.setText(searchKeyword);
                searchEdit.setSelection(searchKeyword.length());

                if (!TextUtils.isEmpty(searchEdit.getText().toString()))
                {
                    // 记录搜索埋点
                    BrowseRecordReporter.getInstance(getSupportActivity()).recordSearch(55, searchEdit.getText().toString());
                }

                recordSearchKeyword();
            }
        }
        catch (Exception e)
        {
            LogUtil2.logError(e.getMessage());
        }

    }

    private void recordSearchKeyword()
    {
        // Here the request launches before the save, the reverse of the order in doSearch. Both
        // read searchKeyword, which the caller set just before.
        requestSearchResult();
        CommonData data = new CommonData();
        data.setValueSTR1(searchKeyword);
        data.setType(1);
        saveRecord(data);
    }

    private void saveRecord(CommonData data)
    {
        // All saving goes through the DAO's insert, so duplicate handling and the history order
        // depend on it.
        commonDataDao.insertSearchRcord(data);
    }
}
