/*
 * Shows the modules found for a voice query as a list screen, with a title bar, an optional strip
 * of module shortcuts above the list, and a placeholder when there are no modules. onCreateView
 * inflates the views; initView, initData and initListener then bind them and hand the module list
 * to VoiceResultController, which builds the adapter and opens tapped items. The fragment and
 * controller share the same module list, and the lifecycle callbacks forward resume, pause, back
 * and destroy to the controller so it can close or reopen the adapter's header and drop its event
 * bus subscription. Two buttons under the list open other screens in the main activity.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.common.voiceresult.VoiceResultController;
import com.huawei.hwebgappstore.control.core.fragment.EirobotFragment;
import com.huawei.hwebgappstore.control.core.fragment.MarketPlaceFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.ModuleInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The ValidFragment lint check is suppressed because every constructor here takes arguments and
 * there is no no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class VoiceResultFragment extends BaseSwipeBackFragment {
    private View rootView;
    private CommonTopBar topBar;
    private View headerView;
    private ViewGroup layoutContainer;
    private CommomXListView resultListView;
    private RelativeLayout noDataLayout;
    private LinearLayout headerContainer;
    private String title;
    private Button intelligentServiceButton;
    private Button onlineConsultButton;
    /**
     * The fragment's own copy of the caller's list; the same list object is later passed to the
     * controller, so download and click flags it sets on the DataInfo items are seen here too.
     */
    private List<ModuleInfo> moduleList = new ArrayList<>(15);
    private List<CommonUseModle> commonUseList;
    private VoiceResultController resultController;
    /**
     * Stays true for the two-argument constructor; the three-argument constructor can turn off the
     * shortcut strip above the list.
     */
    private boolean showModuleHeaders = true;
    
    public VoiceResultFragment(String title,List<ModuleInfo> modules) {
        this.title = title;
        // The list was just created empty, so clear() changes nothing; only the copied elements
        // matter.
        moduleList.clear();
        moduleList.addAll(modules);
    }
    
    public VoiceResultFragment(String title,List<ModuleInfo> modules,boolean showModuleHeaders) {
        this.title = title;
        moduleList.clear();
        moduleList.addAll(modules);
        this.showModuleHeaders = showModuleHeaders;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.voice_result_fragment, null);
        // Inflated with no parent and kept apart; it only reaches the screen if addHeaderItems
        // attaches it to the list.
        headerView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.voice_result_header, null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void initView() {
        // Depends on rootView and headerView from onCreateView, so onCreateView must run first.
        layoutContainer = (ViewGroup) rootView.findViewById(R.id.voice_result_layout);
        topBar = (CommonTopBar) rootView.findViewById(R.id.voice_result_topbar);
        resultListView = (CommomXListView) rootView.findViewById(R.id.voice_result_lv);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.voice_result_nodata_rl);
        headerContainer = (LinearLayout) headerView.findViewById(R.id.voice_result_header_ll);
        intelligentServiceButton = (Button) rootView.findViewById(R.id.btn_intelligent_customer_service);
        onlineConsultButton = (Button) rootView.findViewById(R.id.btn_online_consultation);
        // The two service buttons are made visible only when the language index is 0; otherwise
        // their visibility is whatever the layout sets.
        if(SCTApplication.getLanguageIndex() == 0) {
            intelligentServiceButton.setVisibility(View.VISIBLE);
            onlineConsultButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        resultController = new VoiceResultController(getContext(),(SCTApplication)application);
        // Loaded before addHeaderItems runs, because findCommonUse searches this list for each
        // module's entry.
        commonUseList = resultController.loadCommonUse();
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);
        topBar.setCenterTextView(title);
        // The screen title is also what the adapter receives as its fragment tag.
        resultController.initAdapter(moduleList,title,layoutContainer);
        resultListView.setAdapter(resultController.getAdapter());
        // The results are a fixed list, so pull-to-refresh and load-more are both turned off.
        resultListView.setPullRefreshEnable(false);
        resultListView.setPullLoadEnable(false);
        if(showModuleHeaders){
            addHeaderItems(moduleList);
        }
        // The placeholder depends only on whether any modules were passed in, not on how many
        // items they hold.
        if (!ListUtils.isEmpty(moduleList)) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportActivity().goBack();
            }
        });
        // Wired here rather than in initView so the button handlers are set up together with the
        // back action.
        bindButtonListeners();
    }
    
    private void bindButtonListeners() {
        intelligentServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivityHome) getFragmentActivity()).showFragment(new EirobotFragment(), "EirobotFragment");
            }
        });
        
        onlineConsultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSwipeBackFragment fragment = new MarketPlaceFragment();
                Bundle bundle = new Bundle();
                // The MarketPlaceFragment gets 77 under the key "tagType"; this fragment does not
                // read that value itself.
                bundle.putInt("tagType", 77);
                fragment.setArguments(bundle);
                ((MainActivityHome) getFragmentActivity()).showFragment(fragment, "MarketPlaceFragment");
            }
        });
    }
    
    /**
     * Builds one shortcut per module: the module's list type becomes a title string resource, the
     * resource's text is matched to a common-use entry, and the entry supplies the icon name,
     * label and click target. An empty or null list returns before the header is attached, so the
     * list then has no header.
     */
    private void addHeaderItems(List<ModuleInfo> moduleInfos){
        if(ListUtils.isEmpty(moduleInfos)){
            return;
        }

        for(int i=0,len=moduleInfos.size();i<len;i++){
            View itemView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.voice_result_header_item, null);
            // For example, a module of list type 7 maps to common_nomarl_choose7, and that
            // string's text is looked up among the common-use titles.
            final CommonUseModle commonUse = findCommonUse(getResources().getString(getTypeTitleRes(moduleInfos.get(i).gtListType())));
            ImageView iv = (ImageView)itemView.findViewById(R.id.voice_result_header_iv);
            TextView tv = (TextView)itemView.findViewById(R.id.voice_result_header_tv);
            iv.setBackgroundResource(getResourceId(commonUse.getCommonChooseDrawableIdStr(), "drawable"));
            tv.setText(commonUse.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommonUse(commonUse);
                }
            });
            headerContainer.addView(itemView);
        }
        // The header is added once, after all items are in its container.
        resultListView.addHeaderView(headerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller only exists after initData has run, so the null check keeps resume from
        // calling into a controller that was never made.
        if(resultController != null){
            resultController.resumeAdapter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(resultController != null){
            resultController.pauseAdapter();
        }
    }

    /**
     * Creates the target screen from the entry's id; when the factory returns null the tap does
     * nothing. Any arguments the fragment already holds are kept, and the entry's title is added
     * to them under "title".
     */
    private void openCommonUse(CommonUseModle commonUse){
        BaseSwipeBackFragment fragment = FragmentFactory.createFragment(commonUse.getId(), new Object[]{getFragmentActivity()});
        if(fragment == null){
            return;
        }
        Bundle bundle = fragment.getArguments();
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("title", commonUse.getTitle());
        fragment.setArguments(bundle);
        ((MainActivityHome)getFragmentActivity()).showFragment(fragment, fragment.getTag());
    }
    /**
     * Compares titles ignoring case and returns the first match. With no match it returns the last
     * entry it checked, and it returns null only when the list is empty.
     */
    private CommonUseModle findCommonUse(String title) {
        CommonUseModle commonUseModle =null;
        for (int i = 0, size = commonUseList.size(); i < size; i++) {
            commonUseModle = commonUseList.get(i);
            if(title.equalsIgnoreCase(commonUseModle.getTitle())){
                return commonUseList.get(i);
            }
        }
        return commonUseModle;
    }
    /**
     * A null drawable name gives 0; otherwise the name is looked up as a resource of the given
     * type in the application's package.
     */
    private int getResourceId(String name, String defType) {
        if(name != null) {
            return getFragmentActivity().getResources().getIdentifier(name, defType, "com.huawei.hwebgappstore");
        }else{
            return 0;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the controller's event bus registration made in its constructor, so download
        // events stop reaching it once the fragment is destroyed.
        if (resultController != null) {
            resultController.unregisterBus();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the controller's adapter has its header open, pauseAdapter closes it and returns
        // true, and the back press only closes that header; otherwise the fragment is finished.
        // The method always reports the press as handled.
        if(resultController == null || !resultController.pauseAdapter()){
            finishFragment();
        }
        return true;
    }
    // Maps a module list type to the string resource of its common-use title
    private int getTypeTitleRes(int typeIndex) {
        // Each pair of list types shares one title, for example 26 and 27 both give
        // common_nomarl_choose26; any type not listed, such as 1000, falls back to
        // common_nomarl_choose25.
        switch (typeIndex) {
            case 12:
            case 11:
                return R.string.common_nomarl_choose10;
            case 3:
            case 7:
                return R.string.common_nomarl_choose7;
            case 4:
            case 8:
                return R.string.common_nomarl_choose1;
            case 2:
            case 6:
                return R.string.common_nomarl_choose4;
            case 13:
            case 14:
                return R.string.common_nomarl_choose5;
            case 26:
            case 27:
                return R.string.common_nomarl_choose26;
            case 17:
            case 18:
                return R.string.common_nomarl_choose16;
            case 15:
            case 16:
                return R.string.common_nomarl_choose15;
            case 19:
            case 20:
                return R.string.common_nomarl_choose19;
            case 21:
            case 22:
                return R.string.common_nomarl_choose41;
            case 104:
            case 105:
                return R.string.common_nomarl_choose6;
            case 1006:
            case 1007:
                return R.string.common_nomarl_choose9;
            case 1008:
            case 1009:
                return R.string.common_nomarl_choose11;
            case 9:
            case 10:
                return R.string.searchrecord_text_type6;
            default:
                return R.string.common_nomarl_choose25;
        }
    }
}
