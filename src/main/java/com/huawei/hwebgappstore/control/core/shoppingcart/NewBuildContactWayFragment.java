/*
 * Lets the user create a new contact or edit an existing one, stored as a type 16 CommonData row
 * for the current account, with name, phone, mail, company, an industry and child industry picked
 * from dialogs, and a default flag. initView binds the widgets, and initData needs them: it
 * chooses edit mode (argument "distinguishInterface" true, contact read from "ursrInfo") or create
 * mode, then loads the industry tree from a serialized local file and builds the industry dialog.
 * A tap on a dialog row goes through ItemClickListener to onIndustrySelected, which fills the text
 * and rebuilds the child industry dialog. The save button runs saveContact, which validates the
 * fields in order, fills commonData and hands it to persistContact to update or insert it and to
 * clear the default flag on the other loaded contacts.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.ChildIndustryBean;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.IndustryBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.WordLimitTextWatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class NewBuildContactWayFragment extends BaseSwipeBackFragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView and searched by initView; every widget field of this class is found
     * through it.
     */
    private View rootView;
    private CommonTopBar topBar;
    /**
     * Assigned only inside the timer task of showKeyboard, about 500 ms after initData, so it
     * stays null until then; onBackPressed and onExit check for that before use.
     */
    private InputMethodManager inputMethodManager;
    private EditText nameEditText, photoNumberEditText, mailboxEditText, firmNameEditText;
    private Button saveButton;
    private LinearLayout defaultLayout;
    private ImageView defaultImage;
    /**
     * Snapshot of the account's type 16 contacts taken once in initData; its size decides whether
     * a new contact is forced to be default, and clearOtherDefaults walks it to reset the old
     * default.
     */
    private List<CommonData> commonDataList;
    private CommonDataDao commonDataDao;
    private Context context;
    /**
     * The row on screen: read from the arguments in edit mode or freshly created in create mode,
     * then filled by saveContact and written by persistContact.
     */
    private CommonData commonData;
    private String userAccount;
    /**
     * Read from the "distinguishInterface" argument; it stays false when there are no arguments,
     * so create mode is the fallback.
     */
    private boolean distinguishInterface;// True for edit, false for save
    // Setting default (default false not set)
    private boolean isDefault = false;
    private StatisticsManager statsManager;
    /**
     * Null when built with the default constructor, in which case persistContact notifies nobody.
     */
    private MyContactManageFragment.ContactChangeListener contactChangeListener;
    // Industry and child industry selection; a child industry can only be chosen after an industry
    private TextView industryTv, childIndustryTv;
    /**
     * Built by showChildIndustryDialog and set back to null whenever another industry is chosen,
     * so a null value makes a tap on the child industry field show a hint toast instead of a
     * dialog.
     */
    private Dialog childIndustryDialog;
    /**
     * Built once by loadIndustryData; it stays null when the industry file is missing or reading
     * it fails, and a tap on the industry field then does nothing.
     */
    private Dialog industryDialog;
    /**
     * Copies of entry 0 and entry 1 of industryLists; a language index of 0 picks the first, any
     * other value the second, and positions in these lists match the row positions in the dialogs.
     */
    private List<IndustryBean> industryListCn = new ArrayList<IndustryBean>(15);
    private List<IndustryBean> industryListEn = new ArrayList<IndustryBean>(15);
    /**
     * Raw content of the serialized file, which must hold at least two lists.
     */
    private List<List<IndustryBean>> industryLists = new ArrayList<List<IndustryBean>>(15);

    /**
     * Default constructor
     */
    public NewBuildContactWayFragment() {
    }

    /**
     * Constructor with callback
     *
     * @param listener
     */
    public NewBuildContactWayFragment(MyContactManageFragment.ContactChangeListener listener) {
        // persistContact calls this listener only when it is set, so a page that is to hear of a
        // saved contact needs this constructor.
        contactChangeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then wrapped by the base class's swipe-back container;
        // rootView keeps the inner layout for initView.
        rootView = inflater.inflate(R.layout.shopping_cart_newbuild_contact_way_layout, null);
        return createSwipeBackView(rootView);
    }

    /**
     * Binds the widgets from rootView; initData and initListener use these fields, so this has to
     * run before them.
     */
    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.new_build_contact_way_topbar);
        nameEditText = (EditText) rootView.findViewById(R.id.contact_name);
        photoNumberEditText = (EditText) rootView.findViewById(R.id.contact_photo_number);
        mailboxEditText = (EditText) rootView.findViewById(R.id.contact_mailbox);
        firmNameEditText = (EditText) rootView.findViewById(R.id.contact_firm_name);
        saveButton = (Button) rootView.findViewById(R.id.preservation_contact_button);
        defaultLayout = (LinearLayout) rootView.findViewById(R.id.ll_setDefault);
        defaultImage = (ImageView) rootView.findViewById(R.id.setDefault_pic);
        industryTv = (TextView) rootView.findViewById(R.id.shopping_contact_industry_tv);
        childIndustryTv = (TextView) rootView.findViewById(R.id.shopping_contact_child_industry_tv);
    }

    @Override
    public void initData() {
        // context is the hosting activity; both dialog builders later cast it to Activity to read
        // the screen width.
        context = getFragmentActivity();
        statsManager = StatisticsManager.getInstance(context.getApplicationContext());
        // Focuses the name field at once and schedules the soft keyboard; see showKeyboard.
        showKeyboard();
        commonDataList = new ArrayList<CommonData>(15);
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
        // The account string is passed to getContacMode below and stored on new rows as valueSTR5
        // by persistContact.
        userAccount = commonDataDao.getUerAccount(2);
        // == 16 contact information type
        commonDataList = commonDataDao.getContacMode(16, userAccount);
        Bundle bundle = getArguments();
        if (null != bundle) {
            distinguishInterface = bundle.getBoolean("distinguishInterface");
        }
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Back text is taken from the hosting activity
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);

        // Edit mode reads the contact from the bundle; create mode sets the default toggle from
        // how many contacts already exist.
        if (distinguishInterface) { //Edit contact information
            loadContactData(bundle);
        } else if (distinguishInterface == false) {// First instance into the contact information page
            topBar.setCenterTextView(R.string.new_build_contant_way_title);
            commonData = new CommonData();
            // The first time entering this page can only select default
            if (commonDataList.size() == 0) {
                isDefault = true;
                // Set default to default
                setDefaultIcon(context.getResources().getDrawable(R.drawable.selected_btn), R.string.contents_message_manage_default_contact);
                // With no contacts yet the first one must be default, so the toggle is disabled;
                // persistContact also forces valueNum1 and valueNum3 to 1 in this case.
                defaultLayout.setEnabled(false);
            } else {
                isDefault = false;
                // Set the default default cancel
                setDefaultIcon(context.getResources().getDrawable(R.drawable.not_selected_btn), R.string.contents_message_manage_set_default_contact);
                defaultLayout.setEnabled(true);
            }
        }
        //Access to industry classification data
        loadIndustryData();
    }

    /**
     * Edit contact information
     *
     * @param bundle
     */
    private void loadContactData(Bundle bundle) {
        topBar.setCenterTextView(R.string.edit_contant_way_title);
        try {
            commonData = (CommonData) bundle.getSerializable("ursrInfo");
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

        if (commonData == null)
            return;
        // Contact name
        nameEditText.setText(commonData.getValueSTR1());
        // Contact number
        photoNumberEditText.setText(commonData.getValueSTR2());
        // Contact mailbox
        mailboxEditText.setText(commonData.getValueSTR3());
        // Contact company name
        firmNameEditText.setText(commonData.getValueSTR4());
        // Industry information
        industryTv.setText("null".equals(commonData.getValueSTR6()) ? "" : commonData.getValueSTR6());
        // Sub-industry information
        childIndustryTv.setText("null".equals(commonData.getValueSTR7()) ? "" : commonData.getValueSTR7());
        isDefault = (commonData.getValueNum1() == 1) ? true : false;
        // A contact that is already default cannot be switched off here because the toggle gets
        // disabled; only a non-default contact can be promoted.
        if (isDefault) {
            // Set default to default
            setDefaultIcon(context.getResources().getDrawable(R.drawable.selected_btn), R.string.contents_message_manage_default_contact);
            defaultLayout.setEnabled(false);
        } else {
            // Set the default default cancel
            setDefaultIcon(context.getResources().getDrawable(R.drawable.not_selected_btn), R.string.contents_message_manage_set_default_contact);
            defaultLayout.setEnabled(true);
        }
    }

    /**
     * Read industry classification data for the current language.
     */
    private void loadIndustryData() {
        // Get the file path of the local directory tree data
        String filePathStr = getFragmentActivity().getFilesDir().getAbsolutePath() + (SCTApplication.getLanguageIndex() == 0
                ? "/local_industry_direc_cn" : "/local_industry_direc_en"); // Chinese and English Data
        // The file sits in the app's private files directory; language index 0 uses the Chinese
        // file name, any other index the English one. When it is absent, no dialog is built at
        // all.
        File file = new File(filePathStr);
        if (file.exists()) {
            FileInputStream fs = null;
            SafeObjectInputStream si = null;
            try {
                fs = new FileInputStream(file);
                // One readObject call reads the whole tree; the result is cast to a collection of
                // industry lists without a type check.
                si = new SafeObjectInputStream(fs);
                // Get the local directory tree data
                industryLists.clear();
                // Clearing first makes a repeated call replace rather than append. get(0) and
                // get(1) throw when fewer than two lists were read, and the catch below then
                // leaves the dialogs unbuilt.
                industryLists.addAll((Collection<List<IndustryBean>>) si.readObject());
                // Remove the Chinese version of the catalog tree data
                industryListCn.clear();
                industryListCn.addAll(industryLists.get(0));
                // Remove the English version of the catalog tree data
                industryListEn.clear();
                industryListEn.addAll(industryLists.get(1));
                // Pop-up bar choose industry
                showIndustryDialog((SCTApplication.getLanguageIndex() == 0) ? industryListCn : industryListEn, indexOfIndustry((SCTApplication.getLanguageIndex() == 0) ? industryListCn : industryListEn));
                // Select the original industry and the industry
                selectCurrentIndustry();
            } catch (Exception e) {
                // Exceptions are swallowed here; whatever steps ran before the failure keep their
                // effect.
                e.getMessage();
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
                if (si != null) {
                    try {
                        si.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
            }
        }
    }

    //Select the original industry and the industry
    private void selectCurrentIndustry() {
        //Select the original industry under the original sub-industry
        if (!StringUtil.isEmpty(industryTv.getText().toString().trim()) && !StringUtil.isEmpty(childIndustryTv.getText().toString().trim())) {
            // Runs only when both the industry and child industry texts hold something, which
            // happens only for an edited contact with stored values, since create mode starts with
            // empty texts. The copy is taken from the list for the current language.
            List<IndustryBean> beanCurrent = new ArrayList<IndustryBean>(15);
            beanCurrent.clear();
            beanCurrent.addAll((SCTApplication.getLanguageIndex() == 0) ? industryListCn : industryListEn);

            int industryListSize = beanCurrent.size();
            for (int i = 0; i < industryListSize; i++) {
                // After going to the same industry, through the child to pop up the selected positions between the child industry
                if (industryTv.getText().toString().trim().equals(beanCurrent.get(i).getIndustryname())) {
                    int childIndustryListSize = beanCurrent.get(i).getChildIndustryBeanList().size();
                    for (int j = 0; j < childIndustryListSize; j++) {
                        if (!childIndustryTv.getText().toString().trim().equals(beanCurrent.get(i).getChildIndustryBeanList().get(j).getIndustryname())) {
                            continue;
                        }
                        showChildIndustryDialog((SCTApplication.getLanguageIndex() == 0) ?
                                industryListCn.get(i).getChildIndustryBeanList() : industryListEn.get(i).getChildIndustryBeanList(), j);
                        return;
                    }
                    // An industry matched but none of its children did, so no child dialog is
                    // built and the child field shows the hint toast until another industry is
                    // chosen.
                    break;
                }
            }
        }
    }

    /*
     * Select the subscript of the original industry
	 */
    private int indexOfIndustry(List<IndustryBean> industryList) {
        // Linear search by exact name against the trimmed industry text; -1 means no match and
        // never equals a row index in showIndustryDialog.
        int industryListSize = industryList.size();
        for (int i = 0; i < industryListSize; i++) {
            if (industryTv.getText().toString().trim().equals(industryList.get(i).getIndustryname())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sub-industry selection bar
     *
     * @param childIndustryBeanList
     */
    private void showChildIndustryDialog(List<ChildIndustryBean> childIndustryBeanList, int Position) {
        // The list is not populated
        if (childIndustryBeanList.size() == 0) {
            // An empty child list builds nothing; after an industry choice childIndustryDialog is
            // already null, so the child field then shows the hint toast.
            return;
        }
        int childIndustryListSize = childIndustryBeanList.size();
        //Sub-industry dialog
        childIndustryDialog = new Dialog(context, R.style.buy_ask_dialog);
        childIndustryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View properties = View.inflate(context, R.layout.buy_ask_product_screen, null);
        // Do not display OK Cancel button
        ((TextView) properties.findViewById(R.id.product_screen_confirm)).setVisibility(View.GONE);
        properties.findViewById(R.id.v_line).setVisibility(View.GONE);
        ((RelativeLayout) properties.findViewById(R.id.rl_bottom_bar)).setVisibility(View.GONE);
        // Drop down
        LinearLayout dropDownLayout = (LinearLayout) properties.findViewById(R.id.buy_ask_product_screen_layout);
        // 16dp padding for screen width minus left and right sides
        int dropDownWidth = DensityUtil2.getScreenSize((Activity) context)[0] - DensityUtil2.dipToPx(context, 16.0F);
        // The height exceeds 7 to take the height of 7 but can still slide
        int dropDownHeight = (7 < childIndustryListSize)
                ? DensityUtil2.dipToPx(context, 360.0F) : ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dropDownWidth, dropDownHeight);
        addChildIndustryItems(childIndustryBeanList, Position, childIndustryListSize, dropDownLayout);
        childIndustryDialog.setContentView(properties, lp);
    }

    // Add sub-industry to the pop-up selection box
    private void addChildIndustryItems(List<ChildIndustryBean> childIndustryBeanList, int position, int childIndustryListSize, LinearLayout dropDownLayout) {
        // Rows are added in list order, so row i of dropDownLayout is item i, which
        // ItemClickListener relies on when it looks up layout.getChildAt(position).
        for (int i = 0; i < childIndustryListSize; i++) {
            ChildIndustryBean data = childIndustryBeanList.get(i);
            View item = View.inflate(context, R.layout.buy_ask_job_popu_itme, null);
            TextView industry_name = (TextView) item.findViewById(R.id.tex);
            ImageView cirimageView = (ImageView) item.findViewById(R.id.check_image);
            industry_name.setText(data.getIndustryname());
            item.setBackgroundResource(R.drawable.download_spinner_selector);
            cirimageView.setVisibility(View.GONE);
            item.setOnClickListener(new NewBuildContactWayFragment.ItemClickListener(6, i, dropDownLayout, data.getIndustryname(), data.getIndustryID(), childIndustryDialog));
            LinearLayout.LayoutParams contentsLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(context, 48.0F));
            contentsLp.gravity = Gravity.CENTER_VERTICAL;
            item.setLayoutParams(contentsLp);
            dropDownLayout.addView(item); // Sub-industry selected position only one to determine whether the pop-up sub-industry
            // The preselect click runs right after row i is added: its check image is still
            // hidden, so ItemClickListener takes the select branch, dismisses the not yet shown
            // dialog, sets the child text and checks this row. A position of -1 clicks nothing.
            if (position == i) {
                item.performClick();
            }
        }
    }

    /**
     * Industry Selection Bar
     *
     * @param industryList
     */
    private void showIndustryDialog(List<IndustryBean> industryList, int Position) {
        // Unlike the child dialog, an empty industry list still builds a dialog, just with no
        // rows.
        int industryListSize = industryList.size();

        // Industry dialog box
        industryDialog = new Dialog(context, R.style.buy_ask_dialog);
        industryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View properties = View.inflate(context, R.layout.buy_ask_product_screen, null);
        // Do not display OK Cancel button
        ((TextView) properties.findViewById(R.id.product_screen_confirm)).setVisibility(View.GONE);
        ((RelativeLayout) properties.findViewById(R.id.rl_bottom_bar)).setVisibility(View.GONE);
        properties.findViewById(R.id.v_line).setVisibility(View.GONE);
        LinearLayout dropDownLayout = (LinearLayout) properties.findViewById(R.id.buy_ask_product_screen_layout);
        // 16dp padding for screen width minus left and right sides
        int dropDownWidth = DensityUtil2.getScreenSize((Activity) context)[0] - DensityUtil2.dipToPx(context, 16.0F);
        // The height exceeds 7 to take the height of 7 but can still slide
        int dropDownHeight = (7 < industryListSize)
                ? DensityUtil2.dipToPx(context, 360.0F) : ViewGroup.LayoutParams.WRAP_CONTENT;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dropDownWidth, dropDownHeight);
        for (int i = 0; i < industryListSize; i++) {
            IndustryBean data = industryList.get(i);
            View item = View.inflate(context, R.layout.buy_ask_job_popu_itme, null);
            TextView industry_name = (TextView) item.findViewById(R.id.tex);
            ImageView cirimageView = (ImageView) item.findViewById(R.id.check_image);
            industry_name.setText(data.getIndustryname());
            item.setBackgroundResource(R.drawable.download_spinner_selector);
            cirimageView.setVisibility(View.GONE);
            // Type 5 marks an industry row; the listener dismisses industryDialog, which is
            // assigned above before this loop.
            item.setOnClickListener(new NewBuildContactWayFragment.ItemClickListener(5, i, dropDownLayout, data.getIndustryname(), data.getIndustryID(), industryDialog));
            LinearLayout.LayoutParams contentsLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(context, 48.0F));
            contentsLp.gravity = Gravity.CENTER_VERTICAL;
            item.setLayoutParams(contentsLp);
            dropDownLayout.addView(item);
            // Industry down the selection only one
            item.setBackgroundResource((i == Position) ? R.drawable.clr_pressed : R.drawable.download_spinner_selector);
            cirimageView.setVisibility((i == Position) ? View.VISIBLE : View.GONE);
        }
        industryDialog.setContentView(properties, lp);
    }

    /**
     * Handles a choice from the industry (5) or sub-industry (6) dialog
     */
    private void onIndustrySelected(int type, String choice, String industryId, int position) {
        // position indexes the list for the current language, the same one the dialog rows were
        // built from.
        switch (type) {
            case 5:
                // Reset the original industry text
                industryTv.setText("null".equals(choice) ? "" : choice);
                // Drop the previous child industry select box
                childIndustryDialog = null;

                // Reset the industry text
                childIndustryTv.setText("");
                // If the industryId is not empty query subindustry and pull the box
                if (!TextUtils.isEmpty(industryId)) {
                    // The new child dialog starts with nothing preselected, hence -1.
                    showChildIndustryDialog((SCTApplication.getLanguageIndex() == 0) ?
                            industryListCn.get(position).getChildIndustryBeanList() : industryListEn.get(position).getChildIndustryBeanList(), -1);
                }
                break;

            case 6: // Sub-industry choice
                // A deselect passes an empty choice and empties the child text; the industry and
                // the child dialog stay as they are.
                childIndustryTv.setText("null".equals(choice) ? "" : choice);
                break;
            default:
                break;

        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(this);
        industryTv.setOnClickListener(this);
        childIndustryTv.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        // Each field gets a watcher with its own limit: 30 for name, 16 for phone, 100 for mail
        // and company.
        nameEditText.addTextChangedListener(new WordLimitTextWatcher(nameEditText, 30, getFragmentActivity(), null));
        photoNumberEditText.addTextChangedListener(new WordLimitTextWatcher(photoNumberEditText, 16, getFragmentActivity(), null));
        mailboxEditText.addTextChangedListener(new WordLimitTextWatcher(mailboxEditText, 100, getFragmentActivity(), null));
        firmNameEditText.addTextChangedListener(new WordLimitTextWatcher(firmNameEditText, 100, getFragmentActivity(), null));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs a statistics action on every pause, passing the inherited stayTime value.
        statsManager.recordActionWithDetail("", "", 26007, 3, stayTime, 3000);
    }

    /**
     * The checks run in a fixed order and stop at the first failure with its own toast: empty
     * name, empty phone, empty mail, bad mail format, then a missing industry or child industry.
     * The company name may be empty. Only after all checks pass are the fields copied into
     * commonData and stored.
     */
    private void saveContact() {
        String name = nameEditText.getText().toString();
        String number = photoNumberEditText.getText().toString();
        String email = mailboxEditText.getText().toString();
        String firmName = firmNameEditText.getText().toString();
        // intValue keeps only the low 32 bits of the millisecond clock; for example 4,294,967,297
        // ms becomes 1, and values can also come out negative. It is stored as valueNum2.
        int valueNum2 = new Long(String.valueOf(System.currentTimeMillis())).intValue();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getResources().getString(R.string.check_new_build_user_name));
            return;
        }
        if (StringUtil.isEmpty(number)) {
            ToastUtil.showToast(context, getResources().getString(R.string.check_new_build_user_photo_number));
            return;
        }
        if (StringUtil.isEmpty(email)) {
            ToastUtil.showToast(context, getResources().getString(R.string.check_new_build_user_mail_box));
            return;
        }
        //Email format is wrong
        if (!isValidEmail(email)) {
            ToastUtil.showToast(context, getResources().getString(R.string.check_new_build_user_mail_format));
            return;
        }
        //If the industry and sub-industry selected null
        if (StringUtil.isEmpty(industryTv.getText().toString())
                || StringUtil.isEmpty(childIndustryTv.getText().toString())) {
            ToastUtil.showToast(context, getResources().getString(R.string.buy_tex_null));
            return;
        } else { // Save contact information
            // Type 16 matches the type initData passes to getContacMode.
            commonData.setType(16);
            commonData.setValueSTR1(name);
            commonData.setValueSTR2(number);
            commonData.setValueSTR3(email);
            commonData.setValueSTR4(firmName);
            // Industry information
            commonData.setValueSTR6(industryTv.getText().toString());
            // Sub-industry information
            commonData.setValueSTR7(childIndustryTv.getText().toString());
            commonData.setValueNum2(valueNum2);
        }
        // The success toast and keyboard hiding happen only after persistContact returns; the page
        // itself stays open.
        persistContact();
        ToastUtil.showToast(context, getResources().getString(R.string.new_build_contant_way_infor_success));
        getSupportActivity().hideKeyboard();
        // Relies on inputMethodManager having been set by the showKeyboard timer task.
        inputMethodManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
    }

    /**
     * Save contact information to the database
     */
    private void persistContact() {
        if (distinguishInterface) {//To edit
            if (isDefault) {
                // Clears the old default before the update, so if the loaded list holds this same
                // row, its reset is overwritten by the update below with valueNum1 1.
                clearOtherDefaults();
            }
            commonDataDao.updateOneMsg(commonData, commonDataDao.getUpdateSqlById(), new Object[]{commonData.getId()});
            // After an edit, only a contact carrying valueNum3 1 notifies the listener.
            if (commonData.getValueNum3() == 1 && contactChangeListener != null) {
                contactChangeListener.onContactChanged(commonData);
            }
        } else {
            // Edited rows keep the account they had; only new rows get it here.
            commonData.setValueSTR5(userAccount);
            if (commonDataList.size() != 0) {
                if (isDefault) {
                    clearOtherDefaults();
                } else {
                    commonData.setValueNum1(0);
                }
                commonData.setValueNum3(0);
            } else {
                commonData.setValueNum1(1);
                commonData.setValueNum3(1);
            }
            commonDataDao.insert(commonData);
        }
        // Both modes reach this check; it fires when the account had no contacts at load time and
        // a listener is set.
        if (commonDataList.size() == 0 && contactChangeListener != null) {
            contactChangeListener.onContactChanged(commonData);
        }
    }

    // Email above format validation, only support certain format, maybe there are other formats of mailbox does not support, can add a format.
    private boolean isValidEmail(String email) {
        if (null == email || "".equals(email))
            return false;
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // Match email address format regular expressions
        Matcher m = pattern.matcher(email);
        return m.matches();
    }

    /**
     * Show the keyboard after a short delay to enter user information
     */
    public void showKeyboard() {
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                inputMethodManager = (InputMethodManager) nameEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(nameEditText, 0);
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        // The default toggle only reaches this switch while defaultLayout is enabled, which
        // initData and loadContactData turn off for a contact that must stay default.
        switch (v.getId()) {
            case R.id.ll_setDefault:
                if (!isDefault) {
                    isDefault = true;
                    setDefaultIcon(context.getResources().getDrawable(R.drawable.selected_btn), R.string.contents_message_manage_default_contact);
                } else {
                    isDefault = false;
                    setDefaultIcon(context.getResources().getDrawable(R.drawable.not_selected_btn), R.string.contents_message_manage_set_default_contact);
                }
                break;
            case R.id.shopping_contact_industry_tv:// Industry dialog bar
                if (null != industryDialog) {
                    industryDialog.show();
                }
                break;
            case R.id.shopping_contact_child_industry_tv: // Child industry dialogs
                // childIndustryDialog stays null until an industry with children has been chosen
                // or preselected, so the toast asks for an industry choice first.
                if (null != childIndustryDialog) {
                    childIndustryDialog.show();
                } else {
                    ToastUtil.showToast(context, R.string.industry_select_no, true);
                }
                break;
            case R.id.preservation_contact_button:
                saveContact();
                break;

            // Any other id only hides the keyboard; the top bar's left control is registered with
            // this listener too.
            default:
                getSupportActivity().hideKeyboard();
                inputMethodManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Clear the default flag of the other contacts and mark this one as default.
     */
    private void clearOtherDefaults() {
        // Works on the snapshot from initData, updating each row that was default there; rows
        // saved elsewhere after that are not seen. It then marks commonData as default in memory
        // only, and the caller writes it.
        for (CommonData data : commonDataList) {
            if (data.getValueNum1() == 1) {
                data.setValueNum1(0);
                commonDataDao.updateOneMsg(data, commonDataDao.getUpdateSqlById(), new Object[]{data.getId()});
            }
        }
        commonData.setValueNum1(1);
    }

    /**
     * Display default logo
     *
     * @param drawable  icon
     * @param resString text resource, currently not shown
     */
    private void setDefaultIcon(Drawable drawable, int resString) {
        // Only the icon changes: selected_btn for default, not_selected_btn otherwise.
        defaultImage.setBackground(drawable);
    }

    @Override
    public boolean onBackPressed() {
        // inputMethodManager is still null if the user leaves within the 500 ms before
        // showKeyboard's task has run.
        if (nameEditText != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
        return super.onBackPressed();
    }

    @Override
    public void onExit() {
        if (nameEditText != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
        super.onExit();
    }

    /**
     * Industry selected click listener
     */
    private class ItemClickListener implements View.OnClickListener {

        private int type, position;
        private LinearLayout layout;
        private String name, id;
        private Dialog dialog;

        ItemClickListener(int type, int position, LinearLayout layout, String name, String id, Dialog dialog) {
            this.type = type;
            this.position = position;
            this.layout = layout;
            this.name = name;
            this.id = id;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed first; the check image of the clicked row then decides
            // between deselect and select.
            dialog.dismiss();
            ImageView cirimageView = (ImageView) layout.getChildAt(position).findViewById(R.id.check_image);
            LinearLayout itemLayout = (LinearLayout) layout.getChildAt(position).findViewById(R.id.layout);
            // Tapping the already checked row deselects it: the check is hidden and an empty
            // choice and id are passed on, which for an industry also drops the child choice.
            if (cirimageView.getVisibility() == View.VISIBLE) {
                cirimageView.setVisibility(View.GONE);
                itemLayout.setBackgroundResource(R.drawable.download_spinner_selector);
                onIndustrySelected(this.type, "", "", position);
            } else {
                // Selecting passes the name and id on first, then checks only this row. For a
                // preselect from addChildIndustryItems, getChildCount covers only the rows added
                // so far; later rows arrive unchecked.
                onIndustrySelected(this.type, name, id, position);
                int layoutCount = layout.getChildCount();
                for (int i = 0; i < layoutCount; i++) {
                    ImageView ima = (ImageView) layout.getChildAt(i).findViewById(R.id.check_image);
                    LinearLayout clr = (LinearLayout) layout.getChildAt(i).findViewById(R.id.layout);
                    if (i == position) {
                        clr.setBackgroundResource(R.drawable.download_spinner_selector);
                        ima.setVisibility(View.VISIBLE);
                    } else {
                        clr.setBackgroundResource(R.drawable.download_spinner_selector);
                        ima.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
