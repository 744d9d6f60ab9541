/*
 * Lets the user switch role from the settings area and applies the change on confirmation.
 * onAttach loads the stored role, and initData shows its check mark. Tapping another row keeps the
 * candidate in tempUserType and opens a confirm dialog. On OK the role is committed and the mark
 * moved. That role's module lists are then rebuilt from XML and pruned using a cached JSON list,
 * push tags are updated through the host MainActivity, and the listener is notified.
 */
package com.huawei.hwebgappstore.control.core.character;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.control.core.common.ConfigLocalModelEntity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleDB;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleXML;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacterSettingFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Preference key for a cached JSON string whose "list" array names modules to remove after a
	 * role switch.
	 */
	public static final String GETMODELDATA_FROM_PREFRECE = "getModelData_from_prefrece";
	private View view;
	private CommonTopBar topBar;
	private View channelView;
	private View accountView;
	private View normalView;
	private ImageView preVisIv;// 上次选中显示的CheckMark
	private ImageView channelIv;
	private ImageView accountIv;
	private ImageView normalIv;
	private String userType = "";
	/**
	 * Holds the tapped role until the dialog is confirmed; userType changes only in the OK
	 * handler.
	 */
	private String tempUserType = "";

	private BaseDialog dialog;
	private CommonUseModleXML commonUseModleXML;
	private CommonUseModleDB commonUseModleDB;

	/**
	 * Maps each role string to its check-mark view; a role not in the map, such as the empty
	 * default, gives null and no mark is shown.
	 */
	private HashMap<String, ImageView> checkMarkMap;

	@Override
	public void onAttach(SCTFragmentActivity activity) {
		super.onAttach(activity);
		commonUseModleXML = new CommonUseModleXML(getActivity());
		commonUseModleDB = new CommonUseModleDB(getActivity());
		// Empty when no role has been stored yet, so no row starts checked.
		userType = PreferencesUtils.getString(getActivity(),
				"UserType", "");
	}

	@Override
	public void initView() {
		topBar = (CommonTopBar) view.findViewById(R.id.setting_character_topbar);
		channelView = view.findViewById(R.id.character_channel);
		accountView = view.findViewById(R.id.character_account_manager);
		normalView = view.findViewById(R.id.character_normal_user);

		channelIv = (ImageView) view.findViewById(R.id.channel_iv);
		accountIv = (ImageView) view.findViewById(R.id.account_iv);
		normalIv = (ImageView) view.findViewById(R.id.normal_iv);

	}

	@Override
	public void initData() {
		// createMap must run before visibleCheckMark, which looks the role up in it, and after
		// initView, or the map would hold null views.
		createMap();
		visibleCheckMark();

        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The host activity must be a MainActivity; the confirm handler relies on the same cast.
        int backText = ((MainActivity)getActivity()).getBackTextId();
        topBar.setLeftBackText(backText);
		topBar.setCenterTextView(R.string.character_my_role_title);
        topBar.setTopBarLineVisible(true);
	}

	private void createMap() {
		checkMarkMap = new HashMap<String, ImageView>(15);
		checkMarkMap.put("ChannelUser", channelIv);
		checkMarkMap.put("AccountManager", accountIv);
		checkMarkMap.put("NormalUser", normalIv);
	}

	@Override
	public void initListener() {
		topBar.setleftOnClickListener(this);

		channelView.setOnClickListener(mOnClickListener);
		accountView.setOnClickListener(mOnClickListener);
		normalView.setOnClickListener(mOnClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		view = layoutInflater.inflate(
				R.layout.character_setting_fragment_layout, null);

		return view;
	}

	@Override
	public void onClick(View v) {// 单击事件监听

		// Only the top bar's left button is registered with this listener, so every click here
		// goes back.
		getManager().back();
	}

	// 保存当前角色下的常用目录
	private void saveModleListToDB() {
		try {
			List<CommonUseModle> modleListCN = commonUseModleXML
					.getCustomizedModleListFromXml(userType,
							0);
			List<CommonUseModle> modleListEN = commonUseModleXML
					.getCustomizedModleListFromXml(userType,
							1);
			commonUseModleDB.insertModleListToDB(modleListCN,
					0);
			commonUseModleDB.insertModleListToDB(modleListEN,
					1);
			// With no cached string the value is "", which the JSONObject constructor rejects; the
			// exception is logged and the lists inserted above remain.
			String data = PreferencesUtils.getString(getActivity(), GETMODELDATA_FROM_PREFRECE, "");
			JSONObject myJsonObject = new JSONObject(data);
			setCustomizedSmallModleWithNoNet(myJsonObject);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
	}
	private void setCustomizedSmallModleWithNoNet(JSONObject myJsonObject) {

		List<ConfigLocalModelEntity> configLocalModelList_Ch =new ArrayList<ConfigLocalModelEntity>(15);
		List<ConfigLocalModelEntity> configLocalModelList_En =new ArrayList<ConfigLocalModelEntity>(15);
		try{
			// A missing or empty "list" leaves the database as saveModleListToDB wrote it.
			if (myJsonObject.has("list")) {
				JSONArray infoArray = myJsonObject.getJSONArray("list");
				int len = infoArray.length();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						ConfigLocalModelEntity entity = new ConfigLocalModelEntity();
						JSONObject object = infoArray.getJSONObject(i);
						if (object.has("modleID"))
							entity.setModleID(object.getString("modleID"));
						if (object.has("title"))
							entity.setTitle(object.getString("title"));
						if (object.has("language"))
							entity.setLanguage(object.getString("language"));
						if (object.has("isHide"))
							entity.setIsHide(object.getString("isHide"));
						if (object.has("terminalType"))
							entity.setTerminalType(object.getString("terminalType"));
						// Language "9" goes to both lists, "0" only to Chinese, "1" only to
						// English, any other value to neither; e.g. entries 9, 0 and 1 give two
						// Chinese and two English entries.
						if("9".equals(entity.getLanguage())||"0".equals(entity.getLanguage())){
							configLocalModelList_Ch.add(entity);
						}
						if("9".equals(entity.getLanguage())||"1".equals(entity.getLanguage())){
							configLocalModelList_En.add(entity);
						}
					}
					// Only the list for the current app language is applied, so the other
					// language's stored modules are not pruned.
					if(SCTApplication.appLanguage == 0)
						setCustomModelFromPerfrecen(configLocalModelList_Ch);
					else
						setCustomModelFromPerfrecen(configLocalModelList_En);
				}
			}
		}
		catch (JSONException e) {
			Log.e(e.getMessage());
		}
	}
	/**
	 * Reads the stored list for the current language, collects every entry whose id equals a
	 * listed modleID, removes them and writes the rest back. E.g. stored ids 1, 2 and 3 with
	 * modleID "2" leave 1 and 3.
	 */
	private void setCustomModelFromPerfrecen(List<ConfigLocalModelEntity> configLocalModelList){
		int m = 0;
		int cSize = 0;
		List<CommonUseModle> customizedModleList = commonUseModleDB.getModleListFromDb(SCTApplication.appLanguage);
		List<CommonUseModle> tempMyCustomizedSmallHideList = new ArrayList<CommonUseModle>(15);
		cSize = configLocalModelList.size();
		for (m = 0; m < cSize; m++) {
			int hideID = Integer.parseInt(configLocalModelList.get(m)
					.getModleID());
			int mSize = customizedModleList.size();
			for (int j = 0; j < mSize; j++) {
				CommonUseModle customizedCommonUseModle = customizedModleList
						.get(j);
				if (customizedCommonUseModle.getId() == hideID) {
					tempMyCustomizedSmallHideList
							.add(customizedCommonUseModle);
				}
			}
		}
		// Matches are collected first and removed afterwards, so the list is not changed while it
		// is being scanned.
		customizedModleList.removeAll(tempMyCustomizedSmallHideList);
		commonUseModleDB.insertModleListToDB(customizedModleList,SCTApplication.appLanguage);
	}
	private void showDialog() {
		// The dimension in pixels is truncated to an int for the dialog text sizes.
		Float textSzValue = getActivity().getResources().getDimension(
				R.dimen.defualt_textsize_small);
		int textSize = textSzValue.intValue();
		dialog = new BaseDialog(getActivity());
		// Touching outside does not close the dialog; only OK or Cancel dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.init();
		dialog.setTitleText(getActivity().getString(R.string.shop_confirm_inquiry_dialog),
				getActivity().getResources().getColor(R.color.more_tint_gray), textSize);
		dialog.setContentText(getActivity().getResources().getString(R.string.character_switch_role_dialog_tip));
		dialog.setOkButton(getResources().getString(R.string.confirm),
				getActivity().getResources().getColor(R.color.more_tint_gray), textSize, new BaseClickListener() {

					@Override
					public void onClick(View v, int trice) {
						// Committed first, because visibleCheckMark, saveModleListToDB and the
						// calls below all read userType.
						userType = tempUserType;
						dialog.dismissDialog();
						visibleCheckMark();

						// 角色已切换
						saveModleListToDB();
						((MainActivity)getActivity()).setUserTypeAndjPushInterface(userType);
						// Notifies the listener set through setmChracterListener of the new role.
						mChracterListener.onCharacterChoose(userType);//退回到首页更新常用目录
						((MainActivity)getActivity()).onMenuCommonUseClick(0);
					}
				});
		dialog.setCancleButton(getResources().getString(R.string.cancle_c),
				getActivity().getResources().getColor(R.color.more_tint_gray), textSize, new BaseClickListener() {
					@Override
					public void onClick(View v, int trice) {
						dialog.dismissDialog();
					}
				});

		dialog.showDialog();
	}

	/**
	 * 显示CheckMark
	 */
	private void visibleCheckMark() {
		ImageView iv = checkMarkMap.get(userType);
		// The views change only when the role's mark differs from the shown one; the old mark is
		// hidden and remembered as the new previous.
		if (iv != preVisIv) {
			if (iv != null) {
				iv.setVisibility(View.VISIBLE);
			}
			if (preVisIv != null) {
				preVisIv.setVisibility(View.GONE);
			}
			preVisIv = iv;
		}
	}
	
	
	private BaseClickListener mOnClickListener = new BaseClickListener(){

		@Override
		public void onClick(View v, int trice) {
			switch (v.getId()) {
			case R.id.character_channel:
				tempUserType = "ChannelUser";
				break;
			case R.id.character_account_manager:
				tempUserType = "AccountManager";
				break;
			case R.id.character_normal_user:
				tempUserType = "NormalUser";
				break;
			}
			// Tapping the current role opens nothing; after Cancel, tempUserType keeps the tapped
			// role while userType stays unchanged.
			if (!tempUserType.equals(userType)) {
				showDialog();
			}	
			
		}
	};

	/**
	 * 切换角色的监听
	 */
	private onCharacterChooseListener mChracterListener;
	/**
	 * Implemented by the owner to learn which role was confirmed, once per confirmed switch.
	 */
	public interface onCharacterChooseListener {
		public void onCharacterChoose(String userType);
    }

	public void setmChracterListener(onCharacterChooseListener mChracterListener) {
		this.mChracterListener = mChracterListener;
	}

}
