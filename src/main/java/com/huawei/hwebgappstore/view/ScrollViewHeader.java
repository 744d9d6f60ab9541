/*
 * Header row for MyHeaderScrollView that shows a label for the current user type. Three type keys
 * map to string resources, and the stored "UserType" preference picks the initial label. A tap
 * opens CharacterSettingFragment in the MainActivity host; the chosen type updates the label and
 * calls stopRefresh on the owning scroll view. The header also keeps its top margin in a field,
 * which the scroll view reads back to drive its drag and animation maths.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.character.CharacterSettingFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.util.PreferencesUtils;

import java.util.HashMap;

public class ScrollViewHeader extends RelativeLayout {
    private Context context;
    private TextView tvCharacter;
    private int topMargin = 0;
    private HashMap<String,String> characterNameMap;
    private LinearLayout llCharacter;
	/**
	 * Set only by the constructor that takes the scroll view; the XML constructors leave it null.
	 */
	private MyHeaderScrollView sv;

    private OnClickListener mOnCharacterClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
        	CharacterSettingFragment characterSettingFragment = new CharacterSettingFragment();
        	characterSettingFragment.setmChracterListener(new CharacterSettingFragment.onCharacterChooseListener() {
				
				@Override
				public void onCharacterChoose(String usertype) {
					tvCharacter.setText(characterNameMap.get(usertype));
					sv.stopRefresh();
				}
			});
            ((MainActivity) context).replaceFragment(characterSettingFragment,
            		"CharacterSettingFragment");
        }
    };

    public ScrollViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and the fields stay null.
        if (isInEditMode()) {
			return;
		}
        this.context = context;
        doInit(context);
    }

    public ScrollViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
			return;
		}
        this.context = context;
        doInit(context);
    }

    public ScrollViewHeader(MyHeaderScrollView sv, Context context) {
        super(context);
        if (isInEditMode()) {
			return;
		}
        this.context = context;
        this.sv = sv;
        doInit(context);
    }

    private void doInit(Context context) {
        initView(context);
        initData();
        initListener();
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_use_scroll_view_header, this, true);
        llCharacter = (LinearLayout) view.findViewById(R.id.home_character_choose_ll);
        tvCharacter = (TextView) view.findViewById(R.id.character_choose_tv);
    }

    private void initData() {
    	createMap();
    	// A type that is not one of the three keys maps to null, which the TextView shows as empty
    	// text.
    	tvCharacter.setText(characterNameMap.get(PreferencesUtils.getString(context, "UserType")));
    }

    private void initListener() {
		llCharacter .setOnClickListener(mOnCharacterClickListener );
	}

    private void createMap() {
    	characterNameMap = new HashMap<String,String>(15);
    	characterNameMap.put("ChannelUser", context.getResources().getString(R.string.character_iam_channel_user));
    	characterNameMap.put("AccountManager", context.getResources().getString(R.string.character_iam_account_manager));
    	characterNameMap.put("NormalUser", context.getResources().getString(R.string.character_iam_normal_user));
    }

	public void updateCharacterText(String usertype) {
		tvCharacter. setText(characterNameMap.get(usertype));
	}
	
    /**
     * Needs LinearLayout params, which holds when MyHeaderScrollView adds the header to its
     * container. topMargin mirrors the value, so getTopMargin needs no cast.
     */
    public void updateMargin(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.topMargin = margin;
        topMargin = margin;
        setLayoutParams(params);
    }

    public int getTopMargin() {
        return topMargin;
    }
}
