/*
 * Form for searching dealers by city and partner name, opened to return a result to the previous
 * screen. The city field starts from the constructor's city name and is updated through
 * getHotCityAndSelectName. The partner name comes from typing or from a speech result handed back
 * in onBackResume. A search starts from the search button or the release of the Enter key. It
 * hides the keyboard, checks connectivity, packs both trimmed fields into a UserLocationInfo and
 * pops this fragment with that result. initView must run before initData and initListener, because
 * both use the bound views.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.adapter.SelectCityExpandableAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

/**
 * 收货地址查询经销商
 */
public class ShopSearchDealerFragment extends BaseFragment implements SelectCityExpandableAdapter.GetHotCityName
{
    /**
     * Host activity from onAttach; it is cast to MainActivity for the back listener and for hiding
     * the keyboard.
     */
    private Context context;

    private View view;

    private View selectCity;

    private View selectBtn;

    private EditText cityText;

    private ClearEditText editPartnerNameView;

    /**
     * Keyboard manager obtained in initData; execSearch and onBackResume call it, so both need
     * initData to have run first.
     */
    private InputMethodManager inPutMM;

    /**
     * City shown in cityText; it is set by the constructor and by the city-picker callback.
     */
    private String selectCityName;

    private CommonTopBar commonTopBar;

    public ShopSearchDealerFragment()
    {
        super();
    }

    public ShopSearchDealerFragment(String selectCityName)
    {
        super();
        this.selectCityName = selectCityName;
    }

    @Override
    public void onAttach(SCTFragmentActivity activity)
    {
        super.onAttach(activity);
        this.context = activity;
    }


    @Override
    public void initView()
    {
        commonTopBar = (CommonTopBar) view.findViewById(R.id.shop_search_dealer_top);
        selectCity = view.findViewById(R.id.layout_city);
        selectBtn = view.findViewById(R.id.search_btn);
        cityText = (EditText) view.findViewById(R.id.tex_country_silent);
        // Prefills the city field with the city name given to the constructor.
        cityText.setText(selectCityName);
        editPartnerNameView = (ClearEditText) view.findViewById(R.id.edit_partner);
    }

    @Override
    public void initData()
    {
        initTopBar();
        // 获取软键盘管理
        inPutMM =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initTopBar()
    {
        commonTopBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        commonTopBar.setLeftBackText(R.string.common_back_text);
        commonTopBar.setCenterTextView(R.string.shop_search_dealer_top);
        commonTopBar.setleftOnClickListener(((MainActivity) context).getTopClickListener());
    }

    @Override
    public void initListener()
    {
        selectCity.setOnClickListener(onClickListener);
        selectBtn.setOnClickListener(onClickListener);
        editPartnerNameView.setOnTextChange(onClearEditTextChange);
        editPartnerNameView.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Reacts only on key release, so one Enter press runs one search; returning false
                // lets the field still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    execSearch();
                }
                return false;
            }
        });


    }

    /**
     * The keyboard is hidden before the network check, so it closes even when an offline search is
     * refused.
     */
    protected void execSearch()
    {
        // 点击搜索后，隐藏键盘
        inPutMM.hideSoftInputFromWindow(editPartnerNameView.getWindowToken(), 0);
        if (!NetworkUtils.isConnectivityAvailable(context))
        {
            ToastUtils.show(context, getResources().getString(R.string.setting_network_bad), true);
        }
        else
        {
            clickSearchBtn();
        }
    }


    private ClearEditText.OnClearEditTextChange onClearEditTextChange = new ClearEditText.OnClearEditTextChange()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void startTalk()
        {

        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater)
    {
        view = layoutInflater.inflate(R.layout.shop_confirm_inquiry_select_dealer, null);
        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.search_btn:
                    execSearch();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        
        // On each resume the partner field gets focus, a visible cursor and long-press enabled.
        editPartnerNameView.setCursorVisible(true);
        editPartnerNameView.setLongClickable(true);
        editPartnerNameView.requestFocus();
    }

    /**
     * 搜索经销商
     */
    private void clickSearchBtn()
    {
        UserLocationInfo searchLocationInfo = new UserLocationInfo();
        String partnerName = editPartnerNameView.getText().toString().trim();
        String cityName = cityText.getText().toString().trim();
        // Both branches end with the trimmed text: "  abc " becomes "abc", and blank input becomes
        // "".
        if (cityName.isEmpty())
        {
            searchLocationInfo.setCity("");
        }
        else
        {
            searchLocationInfo.setCity(cityName);
        }
        if (partnerName.isEmpty())
        {
            searchLocationInfo.setPartnerName("");
        }
        else
        {
            searchLocationInfo.setPartnerName(partnerName);
        }
        // The caller receives the result through its back handler, under Bundle key "locationInfo"
        // with back code 1; both are set before back() pops this fragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable("locationInfo", searchLocationInfo);
        setBackBundle(bundle);
        setBackCode(1);
        getManager().back();
    }

    /**
     * 选择城市回调接口
     * 
     * @param cityname 城市名称
     */
    @Override
    public void getHotCityAndSelectName(String cityname)
    {
        // Keeps selectCityName and the visible field in step, so the chosen city is the one
        // searched.
        selectCityName = cityname;
        cityText.setText(selectCityName);
    }

    @Override
    public void onBackResume(int code, Bundle data)
    {
        super.onBackResume(code, data);
        // data is read without a null check, so the caller must always pass a Bundle; a missing
        // "speekResult" just skips the text update.
        String speekResult = data.getString("speekResult");
        if (speekResult != null)
        {
            if (editPartnerNameView != null)
            {
                editPartnerNameView.setText(speekResult);
                // Moves the cursor to the end of the inserted speech text.
                editPartnerNameView.setSelection(speekResult.length());
                editPartnerNameView.setFocusableInTouchMode(true);
                editPartnerNameView.requestFocus();
            }
        }
        // 显示软键盘
        inPutMM.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onPause()
    {
        // The host activity closes the keyboard whenever this screen leaves the foreground.
        super.onPause();
        // 隐藏键盘
        ((MainActivity) context).setKeyBordInVisible();
    }
}
