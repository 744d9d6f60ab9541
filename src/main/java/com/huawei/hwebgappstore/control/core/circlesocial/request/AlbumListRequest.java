/*
 * Requests one page of a user's album images and turns the reply into month groups. start sends
 * userId, the paging id and a page size of 18 to group/home/galleryList. onSuccess2 or onError2
 * then pass the raw JSON or the error to the presenter's callback. Callers use the static
 * parseAlbums to build the grouped list, and lastItemIdOf to get the id for the next page's
 * request. parseAlbums builds one bean per entry, sorts the beans with AlbumComparator and groups
 * adjacent beans that share a month key.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.control.core.circlesocial.util.AlbumComparator;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListRequest extends BasePresenter implements ResponseCallback{
	private Map<String,String> requestParams;
	private Context context;
	private NetworkRequest albumRequest;
	private String userId;
	//获取上一页图片的最后一个画册唯一标识id
	private String lastItemId;
	
	/**
	 * 
	 * @param context
	 * @param userId
	 * @param lastItemId //如果是首页，则传空，否则传返回结果中的最后一组id
	 */
	public AlbumListRequest(Context context,String userId,String lastItemId){
		this.context = context;
		this.userId = userId;
		this.lastItemId = lastItemId;
	}
	
	@Override
	public void start() {
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			//如果此参数是空，则表示获取第一页数据
			jsonObject.put("lastItemId", lastItemId); 
			jsonObject.put("pageSize", 18);
			jsonObject.put("interfaceVersion", "3.0.0.002");
			jsonObject.put("appType", "0");
			jsonObject.put("language", SCTApplication.getLanguageIndex());
			
			// Every field travels as one JSON string under the single requestParamaters key, so
			// the map holds one entry.
			requestParams = new HashMap<String, String>(1);
			requestParams.put("requestParamaters",
					jsonObject.toString());
			
			albumRequest  = new NetworkRequest("group/home/galleryList", this , context, 0, false);
			albumRequest.sendRequest(requestParams);
		}catch(JSONException e){
			LogUtil2.logError(e.getMessage());
		}
	}

	@Override
	public void onSuccess2(JSONObject json, int requestID) {
		// The reply is passed on unparsed, and callers run parseAlbums and lastItemIdOf on it
		// themselves.
		getCallback().onSuccess(json);
	}

	@Override
	public void onError2(Throwable t, int requestID) {
		getCallback().onError(t);
	}
	
	/**
	 * 解析画册
	 * @param data JSONObject
	 * @return List<List<AlbumBean>>
	 */
	public static List<List<AlbumBean>> parseAlbums(JSONObject data){
		List<List<AlbumBean>> result = new ArrayList<List<AlbumBean>>(15);
		int resultCode = data.optInt("resultCode");
		// Any other resultCode, including a missing one read as 0, returns an empty list. Beans
		// reach result only after the loop, so a JSONException part way through also gives an
		// empty list.
		if (200 == resultCode) {
			JSONArray array;
			try {
				array = data.getJSONArray("dataList");
				List<AlbumBean> albumList = new ArrayList<AlbumBean>(15);
				for(int i = 0,size = array.length(); i < size; i++){
					JSONObject jsonObject = array.getJSONObject(i);
					AlbumBean bean = new AlbumBean();
					// Both URLs start with baseUrl: breName is appended for the small image and
					// oriName for the original.
					String smallUrl = jsonObject.optString("baseUrl") + jsonObject.optString("breName");
					String originalUrl = jsonObject.optString("baseUrl") + jsonObject.optString("oriName");
					bean.setSmallUrl(smallUrl);
					bean.setOriginalUrl(originalUrl);
					bean.setUploadTime(jsonObject.optString("creationDate"));
					//分割成组
					bean.setTime(toMonthKey(jsonObject.optString("creationDate")));
					bean.setShortTime(toMonthTitle(jsonObject.optString("creationDate")));
					albumList.add(bean);
				}
				//先排序
				Collections.sort(albumList, new AlbumComparator());
				//分组
				result.addAll(groupByDate(albumList));
			} catch (JSONException e) {
				LogUtil2.logError(e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * 获取最后一组数据的id
	 * @param json
	 * @return id
	 */
	public static String lastItemIdOf(JSONObject json){
		
		if (200 == json.optInt("resultCode")) {
			try {
				JSONArray array = json.getJSONArray("dataList");
				// An empty dataList gives index -1, so getJSONObject throws; that is logged and
				// null is returned, the same as for a non-200 reply.
				return array.getJSONObject(array.length() - 1).optString("id");
			} catch (JSONException e) {
				LogUtil2.logError(e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * 按照月分组
	 * @param group
	 * @return
	 */
	private static List<List<AlbumBean>> groupByDate(List<AlbumBean> group){
		List<List<AlbumBean>> result = new ArrayList<List<AlbumBean>>(15);
		if (group.size() == 0) {
			return result;
		}
		//进行不间断分类
		String des = "";
		List<AlbumBean> interList = new ArrayList<AlbumBean>(15);
		for (int k = 0; k < group.size(); k++) {
			AlbumBean weatherBean = group.get(k);
			// A new group starts whenever the key differs from des. Only adjacent beans merge, so
			// keys A,A,B,A give [[A,A],[B],[A]], and the earlier sort is what brings equal keys
			// together. An empty des always counts as a change, so beans whose date failed to
			// parse (key "") each get a group of their own.
			if (TextUtils.isEmpty(des) || !des.equals(weatherBean.getTime())) {
				des = weatherBean.getTime();
				if(!ListUtils.isEmpty(interList)){
					result.add(interList);
				}
				interList = new ArrayList<AlbumBean>(1);
			}
			interList.add(weatherBean);
		}
		// Closes the last open group, which holds at least one bean because group is not empty at
		// this point.
		result.add(interList);
		return result;
	}
	
	/**
	 * 分组时间条件
	 * @param dateTime
	 * @return
	 */
	private static String toMonthKey(String dateTime){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = "";
		try {
			Date date = formatter.parse(dateTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			String y = calendar.get(Calendar.YEAR) + "";
			//calendar.get(Calendar.MONTH)从0开始，所以，这里可以表示成2月，不影响结果比较
			String m = calendar.get(Calendar.MONTH) + "";
			// Year and zero-based month are joined without padding: a creationDate in March 2016
			// gives 2016 and 2, so the key "20162". Text that does not match the pattern leaves
			// the key "".
			result = y + m;
		} catch (ParseException e) {
			LogUtil2.logError(e.getMessage());
		}
		return result;
	}
	
	/**
	 * 获取每月标题
	 * @param dateTime
	 * @return
	 */
	private static String toMonthTitle(String dateTime){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = "";
		try {
			Date date = formatter.parse(dateTime);
			// A March 2016 creationDate becomes "2016年03月"; a parse failure leaves the title
			// empty.
			result = new SimpleDateFormat("yyyy年MM月").format(date);
		} catch (ParseException e) {
			LogUtil2.logError(e.getMessage());
		}
		return result;
	}
}
