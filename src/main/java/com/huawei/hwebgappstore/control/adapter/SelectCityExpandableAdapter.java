/*
 * Drives a two-level city picker: the group titled "已定位城市" has one child showing the located city,
 * recent picks and hot cities, and each other group is an initial letter with its city names. In
 * Chinese mode (appLanguage 0) the constructor starts a location client and a 30-second timeout
 * thread. The listener fills currentCityName and sets isLoaclCityMark to end the thread; otherwise
 * the thread posts message 1 and the handler shows the failure text. getChildView keeps its views
 * in fields so these async paths can update them. Each pick goes to both callbacks and then to
 * paixunListData, which saves recent names that getStroyCity reloads.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.fix.FixGridLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SelectCityExpandableAdapter extends BaseExpandableListAdapter implements SectionIndexer{
	/**
	 * Group titles; getGroupView and the section methods read charAt(0) of each, so every title
	 * must be non-empty.
	 */
	private List<String> titleData;
	/**
	 * One list of city names per title, in the same order as titleData.
	 */
	private List<List<String>> childData;
	private Context context;
	/**
	 * showCurrentCity and localCityFail come from the most recent located-city child view, so the
	 * location listener and timeout handler can update it; both stay null until that view is first
	 * built.
	 */
	private TextView childtextView,showCurrentCity,localCityFail;
	private GetHotCityName getHotCityName,getHotCityNameParent;
	/**
	 * selectCityList holds recent picks, newest first; hotCityList is filled from the hotcity
	 * string array.
	 */
	private List<String> selectCityList,hotCityList;
	private FixGridLayout showSeletCity, showHotCity; 
	private SharedPreferences storagecityData;
	private LocationClient mLocationClient = null ;
	/**
	 * currentCity is supplied by the caller and shown as a label; currentCityName holds the
	 * located city and stays empty until a location with a city arrives.
	 */
	private String currentCity , currentCityName = "";
	private LinearLayout showLocalcityLL;
	/**
	 * showLocalCityMark stays true while locating and is cleared by the timeout; isLoaclCityMark
	 * is set on a successful fix and ends the timeout thread's loop.
	 */
	private boolean showLocalCityMark = true , oneShowPromptMark,isLoaclCityMark;
	
	private MyLoaclCityThread myLoaclCityThread;
	
	private BDLocationListener myListener = new MyLocationListener() ;
	
	@SuppressLint("HandlerLeak")
	private Handler localCityHandle = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1 :
				mLocationClient.stop();
				if (showLocalcityLL != null) {
					showLocalcityLL.setVisibility(View.GONE);
				}
				// localCityFail is only assigned when the located-city child view has been built;
				// before that point only the flag is set, and getChildView shows the failure text.
				if (localCityFail != null) {
					localCityFail.setVisibility(View.VISIBLE);
					localCityFail.setText(context.getResources().getString(R.string.locating_city_Failed));
				}
				showLocalCityMark = false;
			}
		}
	};
	
	/**
	 * 构造函数
	 * @param titData
	 * @param chiData
	 * @param context
	 * @param getHotCityName
	 * @param getHotCityNameParent
	 */
	public SelectCityExpandableAdapter(List<String> titData,List<List<String>> chiData,Context context,GetHotCityName getHotCityName,GetHotCityName getHotCityNameParent){
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		// Only Chinese mode starts locating and the timeout; in other modes currentCityName stays
		// empty and showLocalCityMark stays true, so the locating row keeps showing.
		if (SCTApplication.appLanguage == 0) {
			mLocationClient.start();
			myLoaclCityThread = new MyLoaclCityThread();
			myLoaclCityThread.start();
		}
		hotCityList = new ArrayList<String>(15);
		String[] arryStr = context.getResources().getStringArray(R.array.hotcity);
		for(String hotCity : arryStr){
			hotCityList.add(hotCity);
		}
		titleData = new ArrayList<String>(15);
		childData = new ArrayList<List<String>>(15);
		selectCityList = new ArrayList<String>(15);
		// The caller's lists replace the empty ones made above and are held by reference, so
		// changes the caller makes to them show on the next redraw.
		this.titleData = titData;
		this.childData = chiData;
		this.context = context;
		this.getHotCityName = getHotCityName;
		this.getHotCityNameParent = getHotCityNameParent ;
		storagecityData = context.getSharedPreferences("datanamecity", Context.MODE_PRIVATE);
		// Keys differ by language and match the prefixes that storySelectCityName writes.
		if (SCTApplication.appLanguage == 0) {
			getStroyCity("cityname_cn0","cityname_cn1","cityname_cn2");
		}else {
			getStroyCity("cityname_en0","cityname_en1","cityname_en2");
		}
	}
	
	/**
	 * 提取最近存储的3个城市名
	 * @param key1
	 * @param key2
	 * @param key3
	 */
	public void getStroyCity(String key1,String key2,String key3){
		// Appends in key order and skips keys that are missing or hold an empty string, so each
		// call adds between zero and three names to selectCityList.
		if(storagecityData.contains(key1)){
			String strname = storagecityData.getString(key1, "");
			if(!"".equals(strname)){
			  selectCityList.add(strname);
			}
	    }
		if(storagecityData.contains(key2)){
			String strname = storagecityData.getString(key2, "");
			if(!"".equals(strname)){
			  selectCityList.add(strname);
			}
	    }
		if(storagecityData.contains(key3)){
			String strname = storagecityData.getString(key3, "");
			if(!"".equals(strname)){
			  selectCityList.add(strname);
			}
	    }
	}
	
	@Override
	public int getGroupCount() {
		return titleData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Needs one child list per title; a groupPosition past the end of childData throws.
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titleData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    String titleName = titleData.get(groupPosition);
	    // For letter groups, the header shows only on the first group with a given initial.
	    View view  = LayoutInflater.from(context).inflate(R.layout.select_city_expandable_listview_one_class_layout, null);
	    if("已定位城市".equals(titleName)){
	    	TextView titleView = (TextView) view.findViewById(R.id.show_titile_view);
	    	titleView.setVisibility(View.VISIBLE);
	    }else{
		    FrameLayout groupParentView = (FrameLayout) view.findViewById(R.id.show_group_title_view);
		    TextView titletextView = (TextView)view.findViewById(R.id.expandable_one_item_show_city);
		    // With titles "A","A","B", group 1 gets section 'A', getPositionForSection returns 0,
		    // and group 1's header is hidden.
		    int section = getSectionForPosition(groupPosition);
		    if(groupPosition == getPositionForSection(section)){
			   groupParentView.setVisibility(View.VISIBLE);
			   titletextView.setText(titleData.get(groupPosition));
		    }else{
			   groupParentView.setVisibility(View.GONE);
		    }
	    }
		return view;
	}

	@Override
	public View getChildView( final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		String titleName = titleData.get(groupPosition);
		View view;
		// The located-city group renders one composite child; other groups render a single city
		// name.
		if("已定位城市".equals(titleName)){
			view = LayoutInflater.from(context).inflate(R.layout.already_positioned_city_layout, null);
			TextView showCurrentCityName = (TextView)view.findViewById(R.id.show_current_city_name);
			TextView showLocalCurrentCityName = (TextView)view.findViewById(R.id.local_city_name);
			// Stored in fields so later location results or the timeout can change the displayed
			// state without a redraw.
			showCurrentCity = (TextView) view.findViewById(R.id.show_current_city);
			localCityFail = (TextView) view.findViewById(R.id.show_current_city_local_fail);
			showLocalcityLL = (LinearLayout) view.findViewById(R.id.show_local_city_view);
			showCurrentCityName.setText(currentCity);
			showSeletCity = (FixGridLayout) view.findViewById(R.id.show_select_city);
			showHotCity = (FixGridLayout) view.findViewById(R.id.show_hot_city);
			showLocalCurrentCityName.setText(context.getResources().getString(R.string.located_city));
			
			// With no located name yet, the locating row shows until the timeout clears
			// showLocalCityMark; after that the failure text takes its place.
			if(StringUtils.isEmpty(currentCityName)){
				if (showLocalCityMark) {
					showLocalcityLL.setVisibility(View.VISIBLE);
				}else {
					showLocalcityLL.setVisibility(View.GONE);
					localCityFail.setVisibility(View.VISIBLE);
					localCityFail.setText(context.getResources().getString(R.string.locating_city_Failed));
				}
			}else{
				showCurrentCity.setVisibility(View.VISIBLE);
			    showCurrentCity.setText(currentCityName);
			}
			final LinearLayout selectCityView = (LinearLayout) view.findViewById(R.id.yes_not_show_befor_select_city);
			// The recent-cities section keeps its layout default unless there is at least one
			// recent pick.
			if(selectCityList.size() != 0){
                selectCityView.setVisibility(View.VISIBLE);
                this.initFixGridLayout(showSeletCity, selectCityList);
			}
			
			showCurrentCity.setText(currentCityName);
			this.initFixGridLayout(showHotCity, hotCityList);
			
			showCurrentCity.setOnClickListener(new BaseClickListener(){
				@Override
				public void onClick(View v,int trice){
					// Reads the label at click time, so a name the listener set after the view was
					// built is used.
					final String strName = showCurrentCity.getText().toString();
					if("".equals(strName)){
						Log.d("已定位城市");
					}else{
						// Both callbacks get the name before paixunListData records it as the
						// newest pick.
						getHotCityName.getHotCityAndSelectName(strName);
						getHotCityNameParent.getHotCityAndSelectName(strName);
						paixunListData(strName);
					}
				}
			});
			
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.select_city_expandable_listview_two_class_layout, null);
		    childtextView = (TextView) view.findViewById(R.id.expandable_two_item_show_city);
		    View dividerView = view.findViewById(R.id.expand_item_divider);
		    String titleLetter = titleData.get(groupPosition);
		    String childItemName = childData.get(groupPosition).get(childPosition);
		    // The shown text and the clicked name both go through getPolyphoneMendths, so the name
		    // reported matches what the row displayed.
		    childtextView.setText(getPolyphoneMendths(titleLetter, childItemName));
		    int lastPosition = childData.get(groupPosition).size()-1;
		    // Each child except the last gets a divider.
		    if(childPosition != lastPosition){
		    	 dividerView.setVisibility(View.VISIBLE);
		    }
            childtextView.setOnClickListener(new BaseClickListener(){
            	@Override
            	public void onClick(View v ,int trice){
            		
            		final String titleLetter = titleData.get(groupPosition);
    				final String strName = childData.get(groupPosition).get(childPosition);
    				String cutLastName = getPolyphoneMendths(titleLetter, strName);
            		getHotCityName.getHotCityAndSelectName(cutLastName);
    				getHotCityNameParent.getHotCityAndSelectName(cutLastName);
    				paixunListData(cutLastName);
            	}
            });
		}
		return view;
	}
	
	public String getPolyphoneMendths(String titleLetter,String cutLastName){
		// In Chinese mode, under title "C" or "X", the first character is dropped when a lowercase
		// c or x appears anywhere in the name; under "X", "xab" becomes "ab". Other cases return
		// the name unchanged.
		if (SCTApplication.appLanguage == 0) {
			if(("C".equals(titleLetter) || "X".equals(titleLetter)) && (cutLastName.contains("c") || cutLastName.contains("x"))){
        		cutLastName = cutLastName.substring(1);
        	}
      }
		return cutLastName; 
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first title whose uppercased first character equals section as a
		// char code; returns -1 if none matches.
		int count = getGroupCount();
		for (int i = 0; i < count; i++) {
			String sortStr = titleData.get(i);
			int firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the title's first character, e.g. 65 for "A".
		return titleData.get(position).charAt(0);
	}
	
	/**
	 * 回调接口
	 */
	public interface GetHotCityName{
		/**
		 * The adapter calls both registered implementations with each picked name.
		 */
		void getHotCityAndSelectName(String hotCityName);
	}
	
	private class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 167：服务端定位失败
			if (location.getLocType() != 167) {
				// Each result other than that code overwrites currentCityName, even with an empty
				// city, which sends control to the restart branch below.
				currentCityName = location.getCity();
				
				if (!StringUtils.isEmpty(currentCityName)) {
					mLocationClient.stop();
					// MyLoaclCityThread checks this flag before each one-second sleep and stops at
					// the next check.
					isLoaclCityMark = true;
					if (showLocalcityLL != null) {
						showLocalcityLL.setVisibility(View.GONE);
					}
					if (showCurrentCity != null) {
						showCurrentCity.setVisibility(View.VISIBLE);
					}
					// For names isChineseCharacters accepts, one character is deleted at the first
					// index where the city_ci string starts, unless that index is 0; other names
					// are shown as received.
					if (isChineseCharacters(currentCityName)) {
						StringBuffer sbCity = new StringBuffer(currentCityName);
						int index = sbCity.indexOf(context.getResources().getString(R.string.city_ci));
						if (index > 0) {
							sbCity.deleteCharAt(index);
						}
						currentCityName = sbCity.toString();
						if (showCurrentCity != null) {
							showCurrentCity.setText(currentCityName);
						}
					}else {
						if (showCurrentCity != null) {
							showCurrentCity.setText(currentCityName);
						}
					}
				}else {
					// oneShowPromptMark is only set here; start() is called again to keep waiting
					// for a result with a city.
					if (!oneShowPromptMark) {
						oneShowPromptMark = true;
					}
					mLocationClient.start();
				}
			}
		}
	}
	
	private class MyLoaclCityThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Counts down 30 one-second sleeps; after the sleep with i == 1, about 30 seconds in,
			// message 1 goes to localCityHandle.
			for (int i = 30; i >0; i--) {
				if (isLoaclCityMark) {
					break;
				}
				try {
					Thread.sleep(1000);
					if (i == 1) {
						Message loaclCityMessage = Message.obtain();
						loaclCityMessage.what = 1 ;
						localCityHandle.sendMessage(loaclCityMessage);
					}
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop goes on with the next count.
					Log.e(e.toString());
				}
			}
		};
	};
	
	private void initLocation(){
	    // Options are set before any start(); the repeating scan span means results keep arriving,
	    // so the listener stops the client once it has a city.
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
	    option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
	    int span = 1000;
	    option.setScanSpan(span);//设置发起定位请求的间隔时间为1000ms
	    option.setIsNeedAddress(true);//需要地址信息
	    option.setOpenGps(true);//使用gps
	    option.setLocationNotify(true);
	    option.setIgnoreKillProcess(false);
	    option.SetIgnoreCacheException(false);
	    mLocationClient.setLocOption(option);
	}
	
	public boolean isChineseCharacters(String name){
		// Encodes each character on its own as UTF-8 and returns true at the first one that takes
		// three bytes and whose first two bytes fall in the tested ranges; a null or empty name,
		// or one with no such character, gives false.
		if (!TextUtils.isEmpty(name)){ 
			int[] ints; 
			char[] chars = name.toCharArray(); 
			try { 
				for (char ch : chars) { 
					byte[] bs = (ch + "").getBytes("UTF-8"); 
					if (bs.length == 3){ 
						ints = new int[2]; 
						// & 0xff turns Java's signed byte into its 0–255 value before the range
						// checks.
						ints[0] = bs[0] & 0xff; 
						ints[1] = bs[1] & 0xff; 
						if((ints[0] >= 0x81 && ints[0]<=0xFE) && (ints[1]>=0x40 && ints[1] <=0xFE)){ 
							return true;
						}
					} 
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(e.toString());
			}
		}
		return false;
	}
	
	/**
	 * 加载子项中的城市列表
	 *   catalogueTitles 城市集合
	 */
	private void initFixGridLayout(FixGridLayout fixGridLayout, final List<String> catalogueTitles){
		// Each item's view id is its index, and the click handler reads catalogueTitles at that
		// index at click time.
		int id = 0 ;
		for(String itemString : catalogueTitles){
			View itemView = LayoutInflater.from(context).inflate(R.layout.selset_city_hot_selected_layout,
									null);
			TextView textView = (TextView)itemView.findViewById(R.id.show_city_item);
			textView.setText(itemString);
			itemView.setId(id);
			itemView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					String strNmae = catalogueTitles.get(view.getId());
					getHotCityName.getHotCityAndSelectName(strNmae);
					getHotCityNameParent.getHotCityAndSelectName(strNmae);
					// Same order as the other pick paths: both callbacks first, then the
					// recent-picks update.
					paixunListData(strNmae);
				}
			});
			fixGridLayout.addView(itemView);
			id ++;
		}
	}
	
	/**
	 * 存储最近选择的城市名
	 * @param cityListData
	 */
	public void storySelectCityName(List<String> cityListData){
		// Writes index i under cityname_cn<i> or cityname_en<i> and commits synchronously; keys
		// past the list's size keep what they held.
		storagecityData = this.context.getSharedPreferences("datanamecity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storagecityData.edit();
		final int cityCount = cityListData.size();
		for(int i = 0;i<cityCount;i++){
			 if(SCTApplication.appLanguage == 0){
				 editor.putString("cityname_cn"+i, cityListData.get(i)); 
			 }else{
				 editor.putString("cityname_en"+i, cityListData.get(i));
			 }
		   }
		editor.commit();
	}
	
	/**
	 * 将选择的城市放到最近选择列表首位，最多保留3个
	 * @param strName
	 */
	public void paixunListData(String strName){
		// A name already present keeps its place; a new one goes first. With [A,B,C] and pick D
		// the list becomes [D,A,B,C], the last entry is dropped to give [D,A,B], and that is saved
		// under indexes 0–2.
		if(!selectCityList.contains(strName)){
			final List<String> emptList = new ArrayList<String>(15);
			emptList.add(strName);
			for(String srtName:selectCityList){
				emptList.add(srtName);
			}
			selectCityList.clear();
			selectCityList.addAll(emptList);
		}
		final int setSize = selectCityList.size();
		// Both branches save; the one for more than three entries first removes the last, oldest
		// entry.
		if(setSize > 3){
			selectCityList.remove(setSize-1);
			storySelectCityName(selectCityList);
		}else{
			storySelectCityName(selectCityList);
		}
	}

	/**
	 * @return the currentCity
	 */
	public String getCurrentCity() {
		return currentCity;
	}

	/**
	 * @param currentCity the currentCity to set
	 */
	public void setCurrentCity(String currentCity) {
		// Shown by the located-city child view on its next render; setting it does not refresh the
		// list.
		this.currentCity = currentCity;
	}
}
