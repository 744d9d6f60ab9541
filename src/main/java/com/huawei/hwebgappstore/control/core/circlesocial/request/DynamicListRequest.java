/*
 * Loads one page of circle posts, choosing the endpoint by list type, caching a raw first page in
 * a file and parsing each entry into a CircleDynamicBean. start builds and sends the JSON body.
 * onSuccess2 checks statusCode, may write the cache, and hands the parsed list to the presenter's
 * callback. parseDynamicList always runs the basic and user-field helpers on each entry. It runs
 * the article, topic, notice and forward helpers only when their keys are present. A JSONException
 * thrown by any helper propagates to parseDynamicList, which stops at that entry and keeps the
 * entries it has already finished.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.request;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.model.db.MimeTypeUtil;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicListRequest extends BasePresenter implements ResponseCallback{
	//是否加载缓存数据
	private boolean useCache = false;
	private String userId;
	private Context context;
	private int pageIndex;
	private int listType;
	
	/**
	 * 
	 * @param context
	 * @param listType 列表类型 1：圈子  2：关注的圈子  3：个人圈子  4、5：按类型查询
	 * @param pageIndex 0起始页
	 */
	public DynamicListRequest(Context context, int listType,String userId,int pageIndex,boolean useCache){
		this.context = context;
		this.pageIndex = pageIndex;
		this.userId = userId;
		this.listType = listType;
		this.useCache = useCache; 
	}
	
	@Override
	public void start() {
		try {
			Map<String, String> requestParams = new HashMap<String, String>(15);
			// 封装成JSON格式
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			jsonObject.put("loginUserId", SCTApplication.getLoginUserId()); //登陆userid
			jsonObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
			// The request uses one-based pages, so pageIndex 0 is sent as 1 and pageIndex 2 as 3.
			jsonObject.put("pageIndex", pageIndex + 1);
			jsonObject.put("pageSize", 10);
			// Empty title filters are sent for every list type.
			jsonObject.put("topicTitle", "");
			jsonObject.put("title", "");
			
			// listType is also passed as NetworkRequest's id argument. Types 4 and 5 share one
			// endpoint and differ only in the type value added to the body. Any unlisted type
			// falls back to the circle list endpoint.
			switch (listType) {
			case 2:
				//加入的圈子
				this.model = new NetworkRequest("circle/findFocusCircleInfoList", this, context, listType, useCache);
				break;
			case 1:
				//圈子列表
				this.model = new NetworkRequest("circle/findCircleInfoList", this, context, listType, useCache);
				break;
			case 3:
				//个人圈子
				this.model = new NetworkRequest("circle/findPersonalCircleInfoList", this, context, listType, useCache);
				break;
			case 4:
				this.model = new NetworkRequest("circle/findGroupInfoListByType", this, context, listType, useCache);
				jsonObject.put("type", "4");
				break;
			case 5:
				this.model = new NetworkRequest("circle/findGroupInfoListByType", this, context, listType, useCache);
				jsonObject.put("type", "3");
				break;
			default:
				//默认
				this.model = new NetworkRequest("circle/findCircleInfoList", this, context, listType, useCache);
				break;
			}
			// The body is serialized only after the switch, so the type value added in cases 4 and
			// 5 is included.
			requestParams.put("requestParamaters", jsonObject.toString());
			this.model.sendRequest(requestParams);
		}catch(JSONException e){
			LogUtil2.logError(e.toString());
		}
	}
	
	
	@Override
	public void onSuccess2(JSONObject json, int requestID) {
		List<CircleDynamicBean> dataList = new ArrayList<CircleDynamicBean>(15);
		// Success is read from statusCode here, not from resultCode. A null reply or any other
		// code delivers an empty list.
		if(json != null && 200 == json.optInt("statusCode")){
			//开启缓存
			if (pageIndex == 0 && requestID == 1) {
				//保存所有内容
				String base64 = Base64Codec.encode(context, json.toString());
				// Only a first-page reply whose requestID is 1 reaches this point. The whole reply
				// is encoded with Base64Codec and written to circle_home_datas_cn under the app's
				// files directory, and an empty encoding skips the write.
				if (!base64.isEmpty()) {
					MimeTypeUtil.saveToFile(context.getFilesDir().getAbsolutePath() 
							+ "/circle_home_datas_cn", base64);
				}
			}
			dataList = parseDynamicList(json);
		}
		// The callback's onError is only reached through onError2, never from here.
		getCallback().onSuccess(dataList);
	}

	@Override
	public void onError2(Throwable error, int requestID) {
		getCallback().onError(error);
	}
	
	//************************************************************************************************************************ 以下方法为数据解析方法**********************************************************
	/**
	 * 解析动态列表
	 * @param json
	 * @return List<CircleDynamicBean>
	 */
	public static List<CircleDynamicBean> parseDynamicList(JSONObject json){
		List<CircleDynamicBean> result = new ArrayList<CircleDynamicBean>(15);
		JSONArray infoArray;
		try {
			// A missing infoList throws at once and returns an empty list. A failure inside the
			// loop stops at that entry, but the entries already added are still returned.
			infoArray = json.getJSONArray("infoList");
			LogUtil2.logInfo("DynamicAction");
			for (int i = 0, size = infoArray.length(); i < size; i++) {
				// 开始解析已发布的动态列表
				CircleDynamicBean item = new CircleDynamicBean();
				JSONObject info = infoArray.getJSONObject(i);
				parseBasicFields(item, info);
				parseUserFields(item, info);
				// The helpers must run in this order: parseUserFields sets the title and cover
				// image from the top level, and parseArticleFields then replaces both with the
				// articleInfo values.
				if(info.has("articleInfo")){
					parseArticleFields(item, info);
				}
				LogUtil2.logInfo("DynamicAction");
				//话题列表
				if(info.has("topicList")){
					parseTopics(item, info);
				}
				//通知列表
				if (info.has("noticeList")) {
					parseNotices(item, info);
				}
				LogUtil2.logInfo("DynamicAction");
				//转发列表
				if(info.has("forwardInfo")){
					parseForwardInfo(item, info);
				}
				result.add(item);
			}
		} catch (JSONException e) {
			LogUtil2.logError(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Most fields are read with opt* and default quietly. isArticle is read with getInt, so an
	 * entry without it throws and ends the list parse at that entry. When addressInfo is present
	 * it becomes a PoiInfo attached to the item.
	 */
	private static void parseBasicFields(CircleDynamicBean item,JSONObject info) throws JSONException{
		if (info.has("addressInfo")) {
			// 1.动态所在地
			LogUtil2.logInfo("DynamicAction");
			JSONObject addressObject = info.getJSONObject("addressInfo");
			PoiInfo poiInfo = new PoiInfo();
			poiInfo.address = addressObject.optString("addressDetail");
			poiInfo.name = addressObject.optString("addressName");
			String location = addressObject.optString("locationDetail");
			String[] strs = location.split(",");
			// locationDetail is read as "first,second" and passed to LatLng in that order, so
			// "22.5,114.0" gives LatLng(22.5, 114.0). Fewer than two parts gives 0,0.
			if (strs.length >= 2) {
				poiInfo.location = new LatLng(Double.valueOf(strs[0]), Double.valueOf(strs[1]));
			} else {
				poiInfo.location = new LatLng(0, 0);
			}
			LogUtil2.logInfo("DynamicAction");
			item.setLocal(poiInfo);
		}
		// 2.头像uri
		item.setUserImg(info.optString("avatarUrl"));
		item.setHeadIconImg(info.optString("imageUrl"));
		// 3.评论数
		item.setCommentCount(info.optInt("commentCount"));
		// 摘要
		LogUtil2.logInfo("DynamicAction");
		item.setSuperTxt(info.optString("summary"));
		// 4.转发数
		item.setForwardCount(info.optInt("forwardCount"));
		// 5.圆圈的等级
		item.setLevel(info.optInt("gradeLevel"));
		// 6.发布类型
		item.setIsArticle(info.getInt("isArticle"));
		LogUtil2.logInfo("DynamicAction");
	}
	
	/**
	 * Besides the user's collect, follow and praise flags and the publisher fields, this reads the
	 * image grid, the counts, the record ids, the title and the cover image. Images keep the order
	 * of imageList, and sortNo is only stored.
	 */
	private static void parseUserFields(CircleDynamicBean item,JSONObject info) throws JSONException{
		if (info.has("imageList")) {
			JSONArray listArr = info.getJSONArray("imageList");
			List<NineImgBean> nList = new ArrayList<NineImgBean>(
					15);
			for (int j = 0, z = listArr.length(); j < z; j++) {
				JSONObject imgJsonObject = listArr.getJSONObject(j);
				NineImgBean ninimg = new NineImgBean();
				ninimg.setSortNo(imgJsonObject.optInt("sortNo"));
				ninimg.setSmallUrl(imgJsonObject.optString("url"));
				ninimg.setOriginalUrl(imgJsonObject.optString("sourceUrl"));
				nList.add(ninimg);
			}
			item.setListImgUrl(nList);
		}

		// 是否收藏
		LogUtil2.logInfo("DynamicAction");
		item.setIsCollected(info.optInt("isCollected"));
		// 是否关注
		item.setIsFocus(info.optInt("isFocused"));
		// 是否点赞
		item.setIsPraised(info.optInt("isPraised"));
		// 13.发布人的昵称
		item.setUserName(info.optString("nickName"));
		// 点赞数
		LogUtil2.logInfo("DynamicAction");
		item.setPointCount(info.optInt("pariseCount"));
		// 发布时间
		item.setTimer(info.optString("publishDate"));
		// 发布人Id
		item.setPublisherId(info.optString("publisherId"));
		// 圆圈Id
		item.setRecordId(info.optString("recordId"));
		// 被转发时的圆圈Id
		item.setSourceRecordId(info.optString("sourceRecordId"));
		// 11.动态主题
		LogUtil2.logInfo("DynamicAction");
		item.setTitle(info.optString("title"));
		// 12.动态封面图片地址
		item.setImgUrl(info.optString("image"));
	}
	
	/**
	 * Called only when articleInfo is present. Its title and coverImage overwrite the values
	 * parseUserFields set, and articleID is set only here.
	 */
	private static void parseArticleFields(CircleDynamicBean item,JSONObject info) throws JSONException{
		// 文章的内容
		LogUtil2.logInfo("DynamicAction");
		JSONObject objectArticle = info.getJSONObject("articleInfo");
		item.setTitle(objectArticle.optString("title"));
		item.setImgUrl(objectArticle.optString("coverImage"));
		item.setArticleID(objectArticle.optString("articleID"));
	}
	
	/**
	 * Topics keep their id and name in array order, and an empty topicList gives an empty list.
	 */
	private static void parseTopics(CircleDynamicBean item,JSONObject info) throws JSONException{
		JSONArray tArray = info.getJSONArray("topicList");
		List<TopicBean> tList = new ArrayList<TopicBean>(15);
		for (int k = 0, s = tArray.length(); k < s; k++) {
			JSONObject objectT = tArray.getJSONObject(k);
			TopicBean topic = new TopicBean();
			topic.setId(objectT.optString("id"));
			topic.setName(objectT.optString("name"));
			tList.add(topic);
		}
		LogUtil2.logInfo("DynamicAction");
		item.setTopicList(tList);
	}
	
	/**
	 * Each notice keeps dynamicId, name and id, in the order of noticeList.
	 */
	private static void parseNotices(CircleDynamicBean item,JSONObject info) throws JSONException{
		JSONArray nArray = info.getJSONArray("noticeList");
		List<NoticeBean> nList = new ArrayList<NoticeBean>(15);
		LogUtil2.logInfo("DynamicAction");
		for (int k = 0, s = nArray.length(); k < s; k++) {
			NoticeBean notice = new NoticeBean();
			JSONObject objectN = nArray.getJSONObject(k);
			notice.setDynamicId(objectN.optString("dynamicId"));
			notice.setName(objectN.optString("name"));
			notice.setId(objectN.optString("id"));
			nList.add(notice);
		}
		item.setNoticeList(nList);
	}
	
	
	/**
	 * The forwarded source becomes a separate CircleDynamicBean attached to item, under its own
	 * key names: userId becomes the publisher id, id the record id, type the isArticle value,
	 * coverImage the cover and userImageUrl the avatar. Its image grid is read the same way as the
	 * top-level one.
	 */
	private static void parseForwardInfo(CircleDynamicBean item,JSONObject info) throws JSONException{
		// 14.源记录信息
		CircleDynamicBean m = new CircleDynamicBean();
		JSONObject fObject = info.getJSONObject("forwardInfo");
		if (fObject.has("imageList")) {
			JSONArray imgArray = fObject.getJSONArray("imageList");
			List<NineImgBean> nList = new ArrayList<NineImgBean>(
					15);
			LogUtil2.logInfo("DynamicAction");
			for (int j = 0, z = imgArray.length(); j < z; j++) {
				JSONObject imgJsonObject = imgArray.getJSONObject(j);
				NineImgBean ninimg = new NineImgBean();
				ninimg.setSortNo(imgJsonObject.optInt("sortNo"));
				ninimg.setSmallUrl(imgJsonObject.optString("url"));
				ninimg.setOriginalUrl(imgJsonObject.optString("sourceUrl"));
				nList.add(ninimg);
			}
			LogUtil2.logInfo("DynamicAction");
			m.setListImgUrl(nList);
		}
		m.setPublisherId(fObject.optString("userId"));
		m.setRecordId(fObject.optString("id"));
		// 14.2.类型
		m.setIsArticle(fObject.optInt("type"));
		LogUtil2.logInfo("DynamicAction");
		//专门转发样式的摘要
		m.setSuperTxt(fObject.optString("summary"));
		m.setTitle(fObject.optString("title"));
		m.setUserName(fObject.optString("nickName"));
		m.setImgUrl(fObject.optString("coverImage"));
		LogUtil2.logInfo("DynamicAction");
		m.setUserImg(fObject.optString("userImageUrl"));
		item.setForwardBean(m);
		}
}
