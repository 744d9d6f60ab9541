package com.huawei.hwebgappstore.control.core.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.RefreshCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.CirclesMainFragment;
import com.huawei.hwebgappstore.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.forum.ForumTypeFragment;
import com.huawei.hwebgappstore.control.core.main.startup.StartupHelper;
import com.huawei.hwebgappstore.control.core.message.MessageListView;
import com.huawei.hwebgappstore.control.core.message.adapter.MessageMenuAdapter;
import com.huawei.hwebgappstore.control.core.message.adapter.MessageTabAdapter;
import com.huawei.hwebgappstore.control.core.message.model.ChatItemInfo;
import com.huawei.hwebgappstore.control.core.message.model.ViewTag;
import com.huawei.hwebgappstore.control.core.setting.SettingLegalAndPrivacy;
import com.huawei.hwebgappstore.control.core.setting.SettingMainFragment;
import com.huawei.hwebgappstore.control.service.SCTService;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.UpdateMsgPointEvent;
import com.huawei.hwebgappstore.model.UpdateUIEvent;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.download.DownloadHelper;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ICTFlowLayout;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.me.yokeyword.fragmentation.SupportFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The home hub inside MainActivityHome: a bottom bar of four tabs (home, circle, messages, me).
 * The home, circle and me screens are child fragments, shown and hidden as the tabs are chosen; the
 * messages tab is the hub's own page of two tabs, the system messages (MessageListView) and the
 * chat entries (service chat, robot, marketplace). It also carries the
 * hub's shared state: the unread-message badge, the me tab's red point, the start-up version check
 * with its upgrade dialog, the privacy texts, the circle/forum chooser and the empty/no-network
 * views the list screens ask for.
 */
public class MainFragment extends BaseSwipeBackFragment implements DaoExecuter.DaoExecuterCallBack, ResponseCallback {
    public static final int TAB_HOME = 0;
    public static final int TAB_CIRCLE = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_ME = 3;

    private static final String[] TAB_TAGS = {"CommonUseFragment", "CirclesMainFragment", null,
        "SettingMainFragment"};

    private static final int REQUEST_UPGRADE = 1001;

    private static final int FORCE_UPGRADE = 2;

    private static final int MESSAGE_COUNT = 1;

    private static final int SYSTEM_MESSAGE_COUNT = 2;

    private static final int CHAT_MESSAGE_COUNT = 3;

    /**
     * The pages of the messages tab.
     */
    private static final int MESSAGE_PAGE_SYSTEM = 0;

    private static final int MESSAGE_PAGE_CHAT = 1;

    /**
     * True while a home hub is resumed, until it is released.
     */
    private static boolean homeShown = false;

    /**
     * Set by the screens that want the me tab's red point (the circle tab while shown, a pending
     * upgrade, the settings screen).
     */
    private static boolean redPointFlag = false;

    private View rootView;
    private FrameLayout fragmentContainer;
    private LinearLayout menuLayout;
    private RelativeLayout[] tabLayouts;
    private ImageView[] tabImages;
    private TextView[] tabTexts;
    private TextView badgeText;
    private ImageView redPointImage;

    private SupportFragment[] tabFragments = new SupportFragment[4];
    private View messageLayout;
    private IndicatorViewPager messagePager;
    private ArrayList<ViewTag> messageTabs;
    private MessageListView systemMessages;
    private List<ChatItemInfo> chatItems;
    private MessageMenuAdapter chatMenuAdapter;
    private int selectedTab = -1;
    private boolean forumShown = false;

    /**
     * The page of the home tab: 0 its home view, 1 its page of all modules.
     */
    private int homePage = 0;
    private boolean commonUseMode = true;
    private boolean commonMenuOpen = false;
    private boolean pendingMenuAnimation = false;
    private boolean pendingRefresh = false;

    private Dialog circleDialog;
    private Dialog upgradeDialog;
    private int mustUpgrade = 0;
    private String upgradeSha256 = "";
    private int needShowPrivacy = 0;
    private String privacyVersion = "";
    private String privacyUrl = "";
    private int privacyUpdateFlag = 1;
    private String privacyUrlCn = "";
    private String privacyUrlEn = "";
    private String privacyUrlMs = "";
    private boolean pendingUpgradeCheck = false;

    private NetworkRequest retryRequest;
    private NetworkRequest upgradeRequest;
    private boolean noNetworkBackground;
    private RefreshCallback dataLoadedCallback;
    private CallbackManager callbackManager;
    private ICTFlowLayout flowLayout;
    private int[] screenSize = new int[] {0, 0};

    private MessageDao messageDao;
    private DaoExecuter daoExecuter;
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        fragmentContainer = rootView.findViewById(R.id.layout_fragment);
        messageLayout = rootView.findViewById(R.id.main_message_layout);
        menuLayout = rootView.findViewById(R.id.main_menu_layout);
        tabLayouts = new RelativeLayout[] {rootView.findViewById(R.id.layout_mainmenu_commonuse),
            rootView.findViewById(R.id.layout_mainmenu_two), rootView.findViewById(R.id.layout_mainmenu_three),
            rootView.findViewById(R.id.layout_mainmenu_four)};
        tabImages = new ImageView[] {rootView.findViewById(R.id.image_mainmenu_commonuse),
            rootView.findViewById(R.id.image_mainmenu_two), rootView.findViewById(R.id.image_mainmenu_three),
            rootView.findViewById(R.id.image_mainmenu_four)};
        tabTexts = new TextView[] {rootView.findViewById(R.id.text_mainmenu_commonuse),
            rootView.findViewById(R.id.text_mainmenu_two), rootView.findViewById(R.id.text_mainmenu_three),
            rootView.findViewById(R.id.text_mainmenu_four)};
        badgeText = rootView.findViewById(R.id.message_redpoint_imageView);
        redPointImage = rootView.findViewById(R.id.setting_redpoint_imageView);
    }

    @Override
    public void initData() {
        screenSize = DensityUtil2.getScreenSize(getActivity());
        messageDao = new MessageDao(DatabaseManager.getInstance(context));
        daoExecuter = DaoExecuter.getNewInstance();
        StartupHelper.saveNavBarHeight(context);
        StartupHelper.restoreDownload(context);
        // After a language switch the hub opens on the tab it was left on; any other start opens
        // on the home tab.
        boolean changeLanguage = getArguments() != null && getArguments().getBoolean("changeLanguage", false);
        int firstTab = changeLanguage && SCTApplication.lastIndex >= 0 ? SCTApplication.lastIndex : TAB_HOME;
        switchTab(firstTab, false);
        if (getActivity().getIntent().getBooleanExtra("messageTag", false)) {
            openMessage(null);
        }
        loadFirstInFlags();
        clearFragment();
        // The version check is left to the store on Google Play builds.
        if (!SCTApplication.isGooglePlay()) {
            checkAppUpgrade();
        }
    }

    @Override
    public void initListener() {
        for (int i = 0; i < tabLayouts.length; i++) {
            final int tab = i;
            tabLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(tab);
                }
            });
        }
    }

    private void onTabClicked(int tab) {
        if (tab == TAB_HOME && selectedTab == TAB_HOME && commonMenuOpen) {
            // A second tap on the home tab while it offers "back to top" scrolls the home view up.
            setCommonUseSelected(false);
            CommonUseFragment home = (CommonUseFragment) tabFragments[TAB_HOME];
            if (home != null && home.getCommonUsePage() != null) {
                home.getCommonUsePage().scrollToOffset(0, 0);
            }
            return;
        }
        switchTab(tab, true);
    }

    /**
     * Called by the host on each of its resumes.
     */
    public void onHostResume() {
        homeShown = true;
        StartupHelper.applyLocale(context);
        clearFragment();
        handleShareIntent();
    }

    /**
     * Selects the tab and shows its screen; a tab screen is created the first time its tab is
     * chosen and kept afterwards.
     *
     * @param position TAB_HOME, TAB_CIRCLE, TAB_MESSAGE or TAB_ME
     * @param animate whether the tab's icon pulses
     */
    public void switchTab(int position, boolean animate) {
        if (position < TAB_HOME || position > TAB_ME || !isAdded()) {
            return;
        }
        showTabFragment(position);
        selectTabView(position, animate);
        commonUseMode = position == TAB_HOME;
        SCTApplication.lastIndex = position;
    }

    /**
     * A page started from a tab (the avatar crop from Me, for one) is started over this page, so
     * its result comes here and is handed on to the tab it was started from.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (selectedTab > -1 && tabFragments[selectedTab] != null) {
            tabFragments[selectedTab].onFragmentResult(requestCode, resultCode, data);
        }
    }

    private void showTabFragment(int position) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (position != TAB_MESSAGE && tabFragments[position] == null) {
            tabFragments[position] = createTabFragment(position);
            transaction.add(R.id.layout_fragment, tabFragments[position], TAB_TAGS[position]);
        } else if (position != TAB_MESSAGE) {
            transaction.show(tabFragments[position]);
        }
        for (int i = 0; i < tabFragments.length; i++) {
            if (i != position && tabFragments[i] != null && !tabFragments[i].isHidden()) {
                transaction.hide(tabFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        if (position == TAB_MESSAGE) {
            showMessagePage();
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the messages tab, made the first time: the system messages and the chat entries, each
     * tab with a red point while it holds unread messages.
     */
    private void showMessagePage() {
        if (messagePager == null) {
            systemMessages = new MessageListView(context);
            chatItems = new ArrayList<>();
            chatItems.add(chatItem(R.string.message_chat_customer_service, R.drawable.message_chat_default_image));
            chatItems.add(chatItem(R.string.home_modle_eirobot, R.drawable.modle_eirobot_small));
            chatItems.add(chatItem(R.string.home_modle_online_consultation, R.drawable.modle_marketplace_small));
            ListView chatMenu = new ListView(context);
            chatMenuAdapter = new MessageMenuAdapter(context, chatItems);
            chatMenu.setAdapter(chatMenuAdapter);
            messageTabs = new ArrayList<>();
            messageTabs.add(messageTab(R.string.message_setting_system_message, systemMessages.createView()));
            messageTabs.add(messageTab(R.string.message_setting_chat_message, chatMenu));
            messagePager = new IndicatorViewPager((ScrollIndicatorView) rootView.findViewById(R.id.main_message_indicator),
                (ViewPager) rootView.findViewById(R.id.main_message_viewpager));
            messagePager.setAdapter(new MessageTabAdapter(context, messageTabs));
        } else {
            systemMessages.reloadIfAllowed();
        }
        messageLayout.setVisibility(View.VISIBLE);
        countMessagesByTab();
    }

    private ChatItemInfo chatItem(int labelId, int iconId) {
        ChatItemInfo item = new ChatItemInfo();
        item.setLabel(getString(labelId));
        item.setType(iconId);
        return item;
    }

    private ViewTag messageTab(int labelId, View page) {
        ViewTag tab = new ViewTag();
        tab.setTag(getString(labelId));
        tab.setView(page);
        tab.setIndex(View.GONE);
        return tab;
    }

    /**
     * Counts the unread system messages and the unread chat messages of the signed-in account for
     * the red points of the messages tab.
     */
    private void countMessagesByTab() {
        try {
            daoExecuter.add(messageDao, "getMessageCount", this, SYSTEM_MESSAGE_COUNT,
                SCTApplication.getLanguageIndex());
            daoExecuter.add(messageDao, "getMsgOnlyIMCount", this, CHAT_MESSAGE_COUNT,
                SCTApplication.getLanguageIndex(), messageDao.getUerAccount(2));
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    private SupportFragment createTabFragment(int position) {
        switch (position) {
            case TAB_CIRCLE:
                if (forumShown) {
                    return new ForumTypeFragment(true);
                }
                return new CirclesMainFragment(true);
            case TAB_ME:
                return new SettingMainFragment();
            default:
                return new CommonUseFragment();
        }
    }

    /**
     * Highlights the tab and, when asked, pulses its icon; a pending "back to top" state of the
     * home tab is applied when the pulse ends.
     */
    private void selectTabView(int position, boolean animate) {
        if (selectedTab > -1) {
            tabImages[selectedTab].setSelected(false);
            tabTexts[selectedTab].setTextColor(getResources().getColor(R.color.hint_gray));
        }
        tabImages[position].setSelected(true);
        tabTexts[position].setTextColor(getResources().getColor(R.color.data_center_read_or_send_color));
        selectedTab = position;
        if (animate) {
            tabImages[position].clearAnimation();
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(tabImages[position], "scaleX", 1f, 1.5f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(tabImages[position], "scaleY", 1f, 1.5f, 1f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(tabImages[position], "alpha", 0.5f, 1f);
            scaleX.setDuration(200);
            scaleY.setDuration(200);
            alpha.setDuration(150);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(scaleX).with(scaleY).with(alpha);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (pendingMenuAnimation) {
                        pendingMenuAnimation = false;
                        setCommonUseSelected(true);
                    }
                }
            });
            set.start();
        }
        // Any tab but home drops the home tab's "back to top" state.
        if (selectedTab > TAB_HOME) {
            setCommonUseSelected(false);
        }
    }

    /**
     * Opens the messages tab on the chat ("CHAT") or the system ("SYSTEM") messages, closing the
     * pages above the hub.
     */
    public void openMessage(String type) {
        if (getActivity() instanceof MainActivityHome) {
            ((MainActivityHome) getActivity()).backToFragment(MainFragment.class, false);
        }
        switchTab(TAB_MESSAGE, false);
        messagePager.setCurrentItem("CHAT".equals(type) ? MESSAGE_PAGE_CHAT : MESSAGE_PAGE_SYSTEM, false);
    }

    /**
     * After a login or logout: the tab screens other than the one shown are dropped, so each is
     * made anew for the current user when its tab is chosen next, and the badge and red point are
     * read again.
     */
    public void refresh(Context ctx) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i != selectedTab && tabFragments[i] != null) {
                transaction.remove(tabFragments[i]);
                tabFragments[i] = null;
            }
        }
        transaction.commitAllowingStateLoss();
        if (messagePager != null && selectedTab != TAB_MESSAGE) {
            systemMessages.reloadIfAllowed();
        }
        clearFragment();
        loadFirstInFlags();
    }

    /**
     * Offers the back key to the hub after the shown tab screen: a tab other than home goes back
     * to home.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (selectedTab != TAB_HOME) {
            switchTab(TAB_HOME, false);
            return true;
        }
        return super.onBackPressedSupport();
    }

    public static boolean isHomeShown() {
        return homeShown;
    }

    public static boolean isMainScrollable() {
        return redPointFlag;
    }

    public void setHomeFlag(boolean isFixed) {
        redPointFlag = isFixed;
        updateRedPoint();
    }

    /**
     * Reads again the flags behind the me tab's red point: the first start of this version, the
     * score mall's new mark, the privacy flag.
     */
    public void loadFirstInFlags() {
        updateRedPoint();
    }

    private void updateRedPoint() {
        if (redPointImage == null) {
            return;
        }
        boolean firstIn = PreferenceUtil.getBoolean(context, "isFirstIn" + AppVersionUtil.getVersionName(context), true);
        boolean scoreMallNewChar = PreferenceUtil.getBoolean(context, "isScoreMallNewChar", true);
        if (!redPointFlag && !firstIn && !scoreMallNewChar && SCTApplication.getInstance().getDisplayMode() != 0) {
            redPointImage.setVisibility(View.GONE);
        } else {
            redPointImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the unread messages again (system messages, and the chat messages of the signed-in
     * account) for the message tab's badge.
     */
    public void clearFragment() {
        if (messageDao == null) {
            return;
        }
        try {
            String account = messageDao.getUerAccount(2);
            if (StringUtil.isEmpty(account)) {
                daoExecuter.add(messageDao, "getMessageCount", this, MESSAGE_COUNT, SCTApplication.getLanguageIndex());
            } else {
                daoExecuter.add(messageDao, "getMsgIMCount", this, MESSAGE_COUNT, SCTApplication.getLanguageIndex(),
                    account);
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * A chat message newer than the last one seen, or a sign-in or sign-out: the unread messages
     * are counted again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagePointChanged(UpdateMsgPointEvent event) {
        if (StartupHelper.isNewerChatMessage(context, event)) {
            clearFragment();
        }
    }

    /**
     * The network is back (BootStrapReceiver's event 7): a version check put off while offline runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkBack(UpdateUIEvent event) {
        if (event.getTypeId() == 7 && pendingUpgradeCheck) {
            checkAppUpgrade();
        }
    }

    @Override
    public void onExecuterCallBack(Object result, int id) {
        if (id == MESSAGE_COUNT && result instanceof Integer) {
            updateMessageBadge((Integer) result);
            if (dataLoadedCallback != null) {
                dataLoadedCallback.onRefresh();
            }
            if (messagePager != null && messageLayout.getVisibility() == View.VISIBLE) {
                countMessagesByTab();
            }
        } else if ((id == SYSTEM_MESSAGE_COUNT || id == CHAT_MESSAGE_COUNT) && result instanceof Integer
            && messagePager != null && isAdded()) {
            int count = (Integer) result;
            if (id == CHAT_MESSAGE_COUNT) {
                chatItems.get(0).setCount(count);
                chatMenuAdapter.notifyDataSetChanged();
            }
            messageTabs.get(id == SYSTEM_MESSAGE_COUNT ? MESSAGE_PAGE_SYSTEM : MESSAGE_PAGE_CHAT)
                .setIndex(count > 0 ? View.VISIBLE : View.GONE);
            messagePager.notifyDataSetChanged();
        }
    }

    @Override
    public void onExecuterCallBack(int id) {
    }

    /**
     * "99+" from 100 on; 1 to 9 on the narrow badge, 10 or more on the wide one; none at 0.
     */
    private void updateMessageBadge(int count) {
        if (badgeText == null || !isAdded()) {
            return;
        }
        if (count <= 0) {
            badgeText.setVisibility(View.GONE);
            return;
        }
        badgeText.setVisibility(View.VISIBLE);
        badgeText.setText(count >= 100 ? "99+" : String.valueOf(count));
        ViewGroup.LayoutParams params = badgeText.getLayoutParams();
        params.width = DensityUtil2.dip2px(context, count <= 9 ? 19 : 28);
        badgeText.setLayoutParams(params);
    }

    public void setBadgeText(TextView textView) {
        badgeText = textView;
    }

    public TextView getBadgeText() {
        return badgeText;
    }

    public void handleCallback(RefreshCallback callback) {
        dataLoadedCallback = callback;
    }

    /**
     * The deep link Splash handed on ("isFromShare"): a typed link opens the data centre on it; a
     * document link opens what its type names. Handled once.
     */
    private void handleShareIntent() {
        if (!PreferenceHelper.getBoolean(context, "isFromShare")) {
            return;
        }
        PreferenceHelper.setBoolean(context, "isFromShare", false);
        Intent intent = getActivity().getIntent();
        String nType = intent.getStringExtra("nType");
        String docName = intent.getStringExtra("docName");
        String type = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(nType)) {
            Bundle bundle = new Bundle();
            bundle.putString("nType", nType);
            bundle.putString("filter", intent.getStringExtra("filter"));
            bundle.putString("docName", docName);
            bundle.putString("keyWord", intent.getStringExtra("keyWord"));
            bundle.putString("type", type);
            DataCenterFragment dataCenterFragment = new DataCenterFragment();
            dataCenterFragment.setArguments(bundle);
            ((MainActivityHome) getActivity()).showFragment(dataCenterFragment, "DataCenterFragment");
        } else if ("-1".equals(type)) {
            switchTab(TAB_ME, false);
        } else if ("-2".equals(type)) {
            StartupHelper.openDataCenter(getActivity());
        } else if ("-3".equals(type) && docName != null && docName.length() > 1) {
            // The document name comes wrapped in braces.
            Intent preview = new Intent(getActivity(), SettingLegalAndPrivacy.class);
            preview.putExtra("previewUrl",
                "http://app.example/unistar/mmc/res/mmc/doc/" + docName.substring(1, docName.length() - 1));
            startActivity(preview);
        }
    }

    /**
     * Asks the server for a newer version; offline the check waits for the next one.
     */
    private void checkAppUpgrade() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            pendingUpgradeCheck = true;
            return;
        }
        upgradeRequest = new NetworkRequest("upgrade/appUpgrade", this, context, REQUEST_UPGRADE, false);
        upgradeRequest.sendRequest(StartupHelper.buildRequestParams(context));
    }

    @Override
    public void onSuccess2(JSONObject result, int requestId) {
        // A reply that comes while another app is in front is dropped.
        if (requestId == REQUEST_UPGRADE && result != null && isAdded()
            && !StartupHelper.isAppInBackground(context)) {
            handleUpgradeResponse(result);
        }
    }

    @Override
    public void onError2(Throwable error, int requestId) {
    }

    private void handleUpgradeResponse(JSONObject result) {
        mustUpgrade = result.optInt("mustUpgrade", 0);
        // The download of the new version must match this hash before it is installed.
        upgradeSha256 = result.optString("sha256");
        privacyVersion = result.optString("pricacyVersion");
        privacyUrl = result.optString("pricacyUrl");
        privacyUpdateFlag = result.optInt("updatePricacyFlag", 1);
        privacyUrlCn = result.optString("pricacyUrlCN");
        privacyUrlEn = result.optString("pricacyUrlEN");
        privacyUrlMs = result.optString("pricacyUrlMS");
        needShowPrivacy = PreferenceUtil.getInt(context, "isNeedShowPrivacy", 1);
        // 0 when the privacy statement changed: the me tab then shows its red point until it is
        // accepted again.
        SCTApplication.getInstance().setDisplayMode(privacyUpdateFlag);
        PreferenceUtil.putString(context, "version_code", result.optString("version"));
        pendingUpgradeCheck = false;
        String describe = SCTApplication.getLanguageIndex() == 0 ? result.optString("bescribedCN")
            : result.optString("bescribedEN");
        // The store link is preferred; the direct download link is the fallback.
        String url = StringUtil.isEmpty(result.optString("marketUrl")) ? result.optString("localUrl")
            : result.optString("marketUrl");
        if (mustUpgrade == 1 || mustUpgrade == FORCE_UPGRADE) {
            redPointFlag = true;
            showShareDialog(url, describe, result.optString("version"), result.optString("newAppSize"),
                needShowPrivacy);
        } else {
            fetchPrivacyTexts();
        }
        updateRedPoint();
    }

    /**
     * Downloads the privacy texts of the three languages when the server names them, and asks for
     * consent again (PrivacyActivity) when the statement changed and was not accepted here.
     */
    private void fetchPrivacyTexts() {
        if (TextUtils.isEmpty(privacyVersion)) {
            return;
        }
        if (needShowPrivacy != 0 && privacyUpdateFlag == 0 && !TextUtils.isEmpty(privacyUrl) && isAdded()) {
            Intent intent = new Intent(context, PrivacyActivity.class);
            intent.putExtra("pricacyUrl", privacyUrl);
            intent.putExtra("pricacyVersion", privacyVersion);
            startActivity(intent);
        }
        final String[] urls = {privacyUrlCn, privacyUrlEn, privacyUrlMs};
        final Context appContext = context.getApplicationContext();
        for (int i = 0; i < urls.length; i++) {
            final int index = i;
            if (TextUtils.isEmpty(urls[i])) {
                continue;
            }
            ParallelTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    StartupHelper.downloadAgreement(appContext, index, urls[index], privacyVersion);
                }
            });
        }
    }

    public void setMode(int mode) {
        mustUpgrade = mode;
    }

    /**
     * The upgrade dialog: a forced upgrade (mode 2) cannot be dismissed and its cancel button leaves
     * the app; otherwise "not now" closes it. Only one shows at a time.
     *
     * @param url download or store link
     * @param desc what the new version brings
     * @param version the new version's name
     * @param size the new version's size
     * @param showPrivacy whether the privacy texts are fetched when the dialog closes
     */
    public void showShareDialog(final String url, String desc, String version, String size, int showPrivacy) {
        needShowPrivacy = showPrivacy;
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.umeng_update_dialog, null);
        upgradeDialog = new Dialog(context, R.style.loading_dialog);
        upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        upgradeDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        upgradeDialog.setCancelable(false);
        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fetchPrivacyTexts();
            }
        });
        ((TextView) dialogView.findViewById(R.id.umeng_update_content)).setText(desc);
        ((TextView) dialogView.findViewById(R.id.umeng_update_version))
            .setText(getResources().getString(R.string.update_version, version));
        ((TextView) dialogView.findViewById(R.id.umeng_update_size))
            .setText(getResources().getString(R.string.update_version_size, size));
        dialogView.findViewById(R.id.umeng_update_id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needShowPrivacy = 0;
                // A forced upgrade keeps its dialog while the download runs.
                if (mustUpgrade != FORCE_UPGRADE) {
                    upgradeDialog.dismiss();
                }
                DownloadHelper.startDownload(context, url, upgradeSha256);
            }
        });
        Button cancelButton = dialogView.findViewById(R.id.umeng_update_id_cancel);
        if (mustUpgrade == FORCE_UPGRADE) {
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            cancelButton.setText(R.string.UMExit);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needShowPrivacy = 0;
                    upgradeDialog.dismiss();
                    context.stopService(new Intent(context, SCTService.class));
                    getActivity().finish();
                }
            });
        } else {
            upgradeDialog.setCanceledOnTouchOutside(true);
            cancelButton.setText(R.string.UMNotNow);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeDialog.dismiss();
                }
            });
        }
        upgradeDialog.show();
    }

    /**
     * Creates (once) the chooser of the circle tab between the circle and the forum.
     */
    public void createCircleDialog() {
        if (circleDialog != null) {
            return;
        }
        circleDialog = new Dialog(context, R.style.loading_dialog);
        View circleView = LayoutInflater.from(context).inflate(R.layout.dialog_circle, null);
        BtnClickLayout circleButton = circleView.findViewById(R.id.dialog_circle_btn);
        BtnClickLayout forumButton = circleView.findViewById(R.id.dialog_forum_btn);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCircleOrForum(false);
                circleDialog.dismiss();
            }
        });
        forumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCircleOrForum(true);
                circleDialog.dismiss();
            }
        });
        // Two thirds of the screen width, at the top left under the tab's title.
        circleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        circleDialog.setContentView(circleView,
            new ViewGroup.LayoutParams(screenSize[0] * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
        circleDialog.setCanceledOnTouchOutside(true);
        circleDialog.getWindow().setGravity(Gravity.TOP | Gravity.START);
    }

    public Dialog getCircleDialog() {
        return circleDialog;
    }

    private void showCircleOrForum(boolean forum) {
        if (forumShown != forum && tabFragments[TAB_CIRCLE] != null) {
            getChildFragmentManager().beginTransaction().remove(tabFragments[TAB_CIRCLE]).commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
            tabFragments[TAB_CIRCLE] = null;
        }
        forumShown = forum;
        switchTab(TAB_CIRCLE, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (context != null) {
            StartupHelper.applyLocale(context);
        }
    }

    /**
     * The page shown in the home tab: 0 the home view, 1 all modules.
     */
    public int getCurrentTab() {
        return homePage;
    }

    public void setCurrentTab(int index) {
        homePage = index;
    }

    /**
     * Turns the home tab to the page given (0 home view, 1 all modules; any other value keeps the
     * page it has). The home tab itself is chosen only when no page is open over the hub.
     */
    public void setCommonUseTab(int page) {
        CommonUseFragment home = (CommonUseFragment) tabFragments[TAB_HOME];
        if (home != null && page == 0) {
            home.switchPage(0);
        } else if (home != null && page == 1 && homePage == 0) {
            home.switchPage(1);
        }
        if (page != 0 && page != 1) {
            return;
        }
        homePage = page;
        if (getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            switchTab(TAB_HOME, true);
        }
    }

    public void setPage(int position) {
        setCommonUseTab(position);
    }

    /**
     * The home tab's "back to top" state: set while the home view is scrolled down.
     */
    public void setCommonUseSelected(boolean open) {
        if (commonMenuOpen == open || tabImages == null) {
            return;
        }
        commonMenuOpen = open;
        ImageView image = tabImages[TAB_HOME];
        image.clearAnimation();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(image, "scaleX", 1f, 1.5f, 1f).setDuration(200),
            ObjectAnimator.ofFloat(image, "scaleY", 1f, 1.5f, 1f).setDuration(200),
            ObjectAnimator.ofFloat(image, "alpha", 1f, 0.5f, 1f).setDuration(200));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    /**
     * Whether the home tab is the one chosen.
     */
    public boolean isCommonUseSelected() {
        return commonUseMode;
    }

    /**
     * Asks for the "back to top" state once the next tab pulse has ended.
     */
    public void setPendingUpdate(boolean pending) {
        pendingMenuAnimation = pending;
    }

    public void setPendingRefresh(boolean pending) {
        pendingRefresh = pending;
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    /**
     * Whether the home tab shows its home view (true) or its page of all modules (false).
     */
    public void setCollapsed(boolean isCollapsed) {
        if (isCollapsed) {
            homePage = 0;
        }
    }

    /**
     * Shows or hides the bottom bar.
     */
    public void setLocked(boolean isVisible) {
        if (menuLayout != null) {
            menuLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public int[] getFragmentBounds() {
        return screenSize == null ? new int[0] : screenSize.clone();
    }

    public FrameLayout getFragmentContainer() {
        return fragmentContainer;
    }

    /**
     * Hides the soft keyboard.
     */
    public void resetFragment() {
        View view = getActivity().getWindow().peekDecorView();
        InputMethodManager inputMethodManager =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows or hides the soft keyboard, whichever it is not.
     */
    public void stopFragment() {
        InputMethodManager inputMethodManager =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The request a list screen loads with; its no-network view retries it when tapped.
     */
    public void setRequestHelper(NetworkRequest networkRequest) {
        retryRequest = networkRequest;
    }

    /**
     * Shows the empty view only when there is no data (count 0 or less), with the no-data image of
     * the language unless a no-network image was asked for.
     */
    public void showEmptyOrError(View emptyView, int count) {
        if (emptyView == null) {
            return;
        }
        if (noNetworkBackground) {
            emptyView.setBackgroundDrawable(null);
        }
        if (count > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            if (!noNetworkBackground) {
                emptyView.setBackgroundResource(SCTApplication.getLanguageIndex() == 0
                    ? R.drawable.default_nodata_image_china : R.drawable.default_nodata_image_en);
            }
        }
        noNetworkBackground = false;
    }

    public void animateView(View emptyView, int count, boolean noNetwork) {
        noNetworkBackground = noNetwork;
        showEmptyOrError(emptyView, count);
    }

    /**
     * Without data, a no-network view (noNetwork true) that retries the screen's request when
     * tapped once a connection is back.
     */
    public void updateView(final View emptyView, int count, boolean noNetwork) {
        showEmptyOrError(emptyView, count);
        if (emptyView == null || count > 0 || !noNetwork) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setBackgroundResource(SCTApplication.getLanguageIndex() == 0
            ? R.drawable.default_no_network_pressed : R.drawable.default_no_network_en_pressed);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils2.isNetworkConnected(context) && retryRequest != null) {
                    emptyView.setVisibility(View.GONE);
                    retryRequest.sendRequest(retryRequest.requestParams);
                }
            }
        });
    }

    /**
     * As updateView, and the content view is hidden while the no-network view shows.
     */
    public void swapViews(View contentView, View emptyView, int count, boolean noNetwork) {
        updateView(emptyView, count, noNetwork);
        if (contentView == null || emptyView == null) {
            return;
        }
        if (count > 0) {
            contentView.setVisibility(View.VISIBLE);
        } else if (noNetwork) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Without data, a clickable no-network image (noNetwork true) or a plain no-data image.
     */
    public void toggleView(View emptyView, int count, boolean noNetwork) {
        if (emptyView == null) {
            return;
        }
        if (count > 0) {
            emptyView.setVisibility(View.GONE);
            emptyView.setClickable(false);
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setClickable(noNetwork);
        int drawableId;
        if (noNetwork) {
            drawableId = SCTApplication.getLanguageIndex() == 0 ? R.drawable.default_no_network_pressed
                : R.drawable.default_no_network_en_pressed;
        } else {
            drawableId = SCTApplication.getLanguageIndex() == 0 ? R.drawable.default_nodata_image_china
                : R.drawable.default_nodata_image_en;
        }
        emptyView.setBackgroundResource(drawableId);
    }

    /**
     * The back label of the pages opened from the hub.
     */
    public int getBackTextRes() {
        return selectedTab == TAB_HOME ? R.string.menu_common_nomarl : R.string.common_back_text;
    }

    public void setCallbackManager(CallbackManager manager) {
        callbackManager = manager;
    }

    public ICTFlowLayout getFlowLayout() {
        return flowLayout;
    }

    public void setFlowLayout(ICTFlowLayout layout) {
        flowLayout = layout;
    }

    /**
     * Before the host finishes: the hub no longer counts as shown and its dialogs are closed.
     */
    public void release() {
        homeShown = false;
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        if (circleDialog != null && circleDialog.isShowing()) {
            circleDialog.dismiss();
        }
        if (upgradeRequest != null) {
            upgradeRequest.cancelAll();
        }
    }

    @Override
    public void onDestroy() {
        homeShown = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
