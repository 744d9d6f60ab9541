/*
 * Builds the pad's left navigation menu: a header with the signed-in user's avatar and name, and a
 * list of rows. The avatar and name come from the "systemXml" preferences. Each row pairs a title
 * from the left_menu_name_pad string array with two icon arrays by index. Clicking a row creates a
 * new content fragment for that position, highlights the row through MenuAdapter and hands the
 * fragment to the host LeftAndRightActivityPad through navigateTo; tapping the avatar opens an
 * account page the same way. onActivityCreated must run before onResume, which reuses prefs to
 * refresh the header.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activityebgPad.LeftAndRightActivityPad;
import com.huawei.hwebgappstore.async.CacheManager;
import com.huawei.hwebgappstore.custom.CircularImage;
import com.huawei.hwebgappstore.custom.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

@SuppressLint("ValidFragment")
public class LeftMenuFragmentPad extends Fragment implements AdapterView.OnItemClickListener{
	View rootView;
	/**
	 * 头像
	 */
	CircularImage headImage;
	/**
	 * 昵称
	 */
	TextView nameView;
	CacheManager loader;
	SharedPreferences prefs=null;
	CustomListView menuList;
	public MenuAdapter adapter;
	/**
	 * Highlighted icons, indexed by menu position. Both icon arrays hold 11 entries, so the title
	 * array must not have more than 11 items or filling the adapter throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[]selectedIcons={R.drawable.left_1_1,R.drawable.left_2_1,R.drawable.left_3_1,R.drawable.left_4_1,R.drawable.left_5_1,
			R.drawable.left_6_1,R.drawable.left_7_1,R.drawable.left_8_1,R.drawable.left_11_1,R.drawable.left_12_1,R.drawable.left_13_1};
	/**
	 * Plain icons, copied into each MenuItem when the list is built; index i pairs with titles[i].
	 */
	int[]normalIcons={R.drawable.left_1_2,R.drawable.left_2_2,R.drawable.left_3_2,R.drawable.left_4_2,R.drawable.left_5_2,
			R.drawable.left_6_2,R.drawable.left_7_2,R.drawable.left_8_2,R.drawable.left_11_2,R.drawable.left_12_2,R.drawable.left_13_2};
	/**
	 * Set by onItemClick after navigation; the initial highlight comes from selectFirst, not from
	 * this field.
	 */
	public int selectedIndex=0;//默认第一项
	/**
	 * Fallback used by the default branch of onItemClick for positions past 10.
	 */
	HomeChangeFragmentPad homeFragment;
	/**
	 * One slot per title; onItemClick puts a fresh fragment in the clicked slot on every click,
	 * replacing any earlier one.
	 */
	EBGBaseFragmentPad[]fragments;
	/**
	 * Set through the constructor, which also keeps it in the arguments so a fragment the system
	 * recreates reads it back; false leaves every row unhighlighted until the first click.
	 */
	boolean selectFirst=true;//初始化时是否默认选择第一项
	/**
	 * No-argument constructor for system recreation; selectFirst then comes from the arguments if
	 * present, or else stays true.
	 */
	public LeftMenuFragmentPad(){
	}

	/**
	 * 自定义
	 * @param isFirstPageShow 初始化时是否选中第一项
	 */
	public LeftMenuFragmentPad(boolean isFirstPageShow){
		this.selectFirst=isFirstPageShow;
		Bundle args=new Bundle();
		args.putBoolean("selectFirst", isFirstPageShow);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ebg_leftmenu_list_pad, null);
		headImage=(CircularImage)rootView.findViewById(R.id.user_head_icon);
		nameView=(TextView)rootView.findViewById(R.id.user_name);
		menuList=(CustomListView)rootView.findViewById(R.id.menu_list);
		return rootView;
	}
	
	String userToken;
	String realName;
	AccountManageFragmentPad accountFragment;
	String[]titles;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loader=new CacheManager(getActivity());
		// This one preferences file supplies the token, name and avatar URL; onResume reads it
		// again, so prefs must be assigned here first.
		prefs = getActivity().getSharedPreferences("systemXml", Context.MODE_PRIVATE);
		userToken = prefs.getString("usertoken", "");
		realName=prefs.getString("realname", "");
		headImage.setImageResource(R.drawable.user_headicon_default);
		// With a stored real name, the name is shown and the avatar URL is loaded; otherwise the
		// default avatar stays.
		if(!TextUtils.isEmpty(realName)){
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(realName);
			loadHeadImage(headImage, prefs.getString("headimg", ""));
		}else{
			headImage.setImageResource(R.drawable.user_headicon_default);
			}
		headImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Empty title, and through the two-argument navigateTo a rightIcon of -1.
				navigateTo(new AccountManageFragmentPad(), "");
			}
			
		});
		adapter=new MenuAdapter(getActivity());
		homeFragment=new HomeChangeFragmentPad();
		titles=getResources().getStringArray(R.array.left_menu_name_pad);
		// Sized from titles so every list position has a slot in onItemClick.
		fragments=new EBGBaseFragmentPad[titles.length];
		for(int i=0;i<titles.length;i++){
			adapter.add(new MenuItem(titles[i],normalIcons[i]));
		}
		menuList.setAdapter(adapter);
		
		// Arguments override the field so a recreated fragment keeps the constructor's choice;
		// reading them after the adapter is filled works because the highlight is applied only
		// below.
		if(getArguments()!=null){
			selectFirst=getArguments().getBoolean("selectFirst", selectFirst);
		}
		// setSelectedPosition marks row 0, and notifyDataSetInvalidated makes getView redraw it
		// with its selected icon and background.
		if(selectFirst){
			menuList.setSelection(0);
			adapter.setSelectedPosition(0);
			adapter.notifyDataSetInvalidated();
		}
		
		menuList.setOnItemClickListener(this);
	}
	
	/**
	 * Convenience overload that passes -1 as the rightIcon.
	 */
	private void navigateTo(Fragment f,String title){
		navigateTo(f, title, -1);
	}

	/******************************************** 跳转 *****************************************************************/
	/**
	 * 跳转至Fragment对应的activity,显示fragment内容
	 */
	final void navigateTo(Fragment f,String title,int rightIcon){
		// Does nothing when there is no activity or when the host is any other activity type.
		Activity act=(Activity)getActivity();
		if(act!=null && act instanceof LeftAndRightActivityPad){
			((LeftAndRightActivityPad)act).switchFragment(f,title,rightIcon);
		}
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, including the direct call from LoginFragmentPad, so the header
		// follows login and logout; with an empty URL the loader shows the default avatar through
		// showImageForEmptyUri.
		loadHeadImage(headImage, prefs.getString("headimg", ""));
		if(!TextUtils.isEmpty(prefs.getString("realname", ""))){
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(prefs.getString("realname", ""));
		}else{
			nameView.setVisibility(View.GONE);
			nameView.setText(prefs.getString("realname", ""));
			//没有用户名时重设为默认的头像图片
			headImage.setImageResource(R.drawable.user_headicon_default);
		}
		super.onResume();
	}
	/**加载头像*/
	private void loadHeadImage(final CircularImage circularImage,String url){
		// The default avatar covers loading, an empty URI and failure; RGB_565 uses 2 bytes per
		// pixel instead of the 4 used by ARGB_8888.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_headicon_default).showImageForEmptyUri(R.drawable.user_headicon_default).showImageOnFail(R.drawable.user_headicon_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// When loading completes, the bitmap is also set directly on the captured view; the
		// progress listener ignores updates.
		ImageLoader.getInstance().displayImage(url, circularImage, options, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				circularImage.setImageBitmap(loadedImage);
			}
		}, new ImageLoadingProgressListener(){

			@Override
			public void onProgressUpdate(String imageUri, View view,
					int current, int total) {
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 10 map to fixed page types in the order of the title array. For example,
		// a click on row 6 builds a PalmVideoFragmentPad and passes titles[6] as the title and 6
		// as the rightIcon.
		switch(position){
		case 0:
			fragments[position]=new HomeChangeFragmentPad();
			break;
		case 1:
			fragments[position]=new NewsFragmentPad();
			break;
		case 2:
			fragments[position]=new HuaweiInsightFragmentPad();
			break;
		case 3:
			fragments[position]=new EventActivitiesFragmentPad();
			break;
		case 4:
			fragments[position]=new EBGProductFragmentPad();
			break;
		case 5:
			fragments[position]=new SolutionFragmentPad();
			break;
		case 6:
			fragments[position]=new PalmVideoFragmentPad();
			break;
		case 7:
			fragments[position]=new SussessCaseFragmentPad();
			break;
		case 8:
			fragments[position]=new PurchaseConsultFragmentPad();
			break;
		case 9:
			fragments[position]=new SearchFragmentPad();
			break;
		case 10:
			fragments[position]=new SettingFragmentPad();
			break;
		default:
			// Positions above 10 reuse the single homeFragment instance instead of building a new
			// one.
			fragments[position]=homeFragment;
		}
		// The highlight is applied before navigating, so the menu shows the new row even when the
		// host is not a LeftAndRightActivityPad.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetInvalidated();
		navigateTo(fragments[position], titles[position], position); 
		selectedIndex=position;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//自定义适配器
	public final class MenuAdapter extends ArrayAdapter<MenuItem>{
		/**
		 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
		 */
		private int selectedPosition = -1;// 选中的位置
		public MenuAdapter(Context context){
		      super(context, 0);
		} 
		@SuppressLint("ResourceAsColor")
		@Override
		public final View getView(int position, View convertView, ViewGroup parent){
		    View view;
		    // Reuses a recycled row when one is offered; both branches below reset the background,
		    // icon and text color, so a recycled row keeps no old highlight.
		    if(convertView == null){
		      view = LayoutInflater.from(getContext()).inflate(R.layout.ebg_leftmenu_rowitem_pad, null);
		    }
		    else{
		      view = convertView;
		    }
		    ImageView icon=(ImageView)view.findViewById(R.id.row_icon);
		    TextView label=(TextView)view.findViewById(R.id.row_title);
		    label.setText(getItem(position).title);
		    
		    // Selected row: pressed background, the selectedIcons entry and white text. Other
		    // rows: transparent background (color 0), the item's normal icon and the list text
		    // color.
		    if (position == selectedPosition) {
		    	view.setBackgroundResource(R.drawable.left_menu_pressed_bg_pad);
		    	icon.setImageResource(selectedIcons[position]);
		    	label.setTextColor(getActivity().getResources().getColorStateList(R.color.white));
		    	
			} else {
				label.setTextColor(getActivity().getResources().getColorStateList(R.color.right_menu_listitem));
				view.setBackgroundColor(0);
				icon.setImageResource(getItem(position).iconRes);
			}
		    return view;
		  }
		
		public final void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	}
	
	/**
	 * Pairs a row title with its normal icon resource; getView reads both fields directly.
	 */
	private final class MenuItem{
		public String title;
		public int iconRes;
		public MenuItem(String title, int iconRes){
		    this.title = title;
		    this.iconRes = iconRes;
		  }
		}

}
