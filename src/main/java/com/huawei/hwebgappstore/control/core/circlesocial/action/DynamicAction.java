/*
 * Loads one page of circle posts for one of five list kinds, posts the request, and turns the
 * reply into CircleDynamicBean objects. The constructor fixes the list kind, the user and the
 * zero-based page. doing() builds the JSON body, picks the endpoint from the kind and hands
 * HttpsUtils the kind as the event code that callBack later receives. callBack caches the first
 * hot-circle page encrypted on disk, then passes parseDynamicList's result to the after-action
 * listener. parseDynamicList is static, so any JSONObject holding an infoList array can be parsed
 * without an instance.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.action;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.FileUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.https.Encode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询圈子动态列表
 */
public class DynamicAction extends UnitAction implements NetWorkCallBack{
    // 查询热门圈子
    public static final int HOT_CIRCLE_CODE = 1;
    // 查询关注圈子
    public static final int FOCUS_CIRCLE_CODE = 2;
    // 查询个人动态
    public static final int PERSONAL_DYNAMIC_CIRCLE_CODE = 3;
    // 查询个人收藏
    public static final int PERSONAL_COLLECT_CIRCLE_CODE = 4;
    // 查询个人点赞
    public static final int PERSONAL_PARISE_CIRCLE_CODE = 5;

    /**
     * One of the five *_CODE values. It selects the endpoint and is also passed to HttpsUtils as
     * the event code. Values outside 1–5 fall to the hot-circle endpoint but keep their own
     * number.
     */
    private int code;
    /**
     * Zero-based page index. doing() sends currentPage + 1, and page 0 is the only page callBack
     * caches.
     */
    private int currentPage;
    private String userId;
    private Context context;
    // 本轮网络请求是否显示ProgressDialog
    private boolean isShowDialog = false;

    // 页面大小
    public static  final int PAGE_SIZE = 10;

    /** DynamicAction 的构造函数，每一个参数代表查询列表的不同类型
     *
     * @param code 区分不同的url
     * @param userId 查询所依据的用户id
     * @param currentPage 分页下标
     */
    public DynamicAction(Context context, int code, String userId, int currentPage){
        // This form leaves isShowDialog at its default false, so the request runs without a
        // progress dialog.
        this.context = context;
        this.currentPage = currentPage;
        this.userId = userId;
        this.code = code;
    }

    /** DynamicAction 的构造函数，该方法能设置网络请求是否显示ProgressDialog
     *
     * @param code 区分不同的url
     * @param userId 查询所依据的用户id
     * @param currentPage 分页下标
     * @param isShowDialog 本轮网络请求是否显示ProgressDialog
     */
    public DynamicAction(Context context, int code, String userId, int currentPage ,boolean isShowDialog ){
        this.context = context;
        this.currentPage = currentPage;
        this.userId = userId;
        this.code = code;
        this.isShowDialog = isShowDialog;
    }

    @Override
    public void doing()  {
        try {
            Map<String, String> paramas = new HashMap<String, String>(15);
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("loginUserId", SCTApplication.getLoginUserId());
            obj.put("language",String.valueOf(SCTApplication.appLanguage));
            // Server pages are one-based: currentPage 0 becomes pageIndex 1 and currentPage 2
            // becomes pageIndex 3, each with up to PAGE_SIZE (10) posts.
            obj.put("pageIndex", currentPage+1);
            obj.put("pageSize", PAGE_SIZE);
            obj.put("topicTitle","");
            obj.put("title","");
            // Each branch assigns the httpsUtils field from UnitAction with this object as
            // callback and passes code, so the reply carries the list kind as eventCode.
            switch (code){
                case HOT_CIRCLE_CODE :
                    httpsUtils = new HttpsUtils("circle/findCircleInfoList", this, context, code, isShowDialog);
                    break;
                case FOCUS_CIRCLE_CODE :
                    httpsUtils = new HttpsUtils("circle/findFocusCircleInfoList", this, context, code, isShowDialog);
                    break;
                case PERSONAL_DYNAMIC_CIRCLE_CODE :
                    httpsUtils = new HttpsUtils("circle/findPersonalCircleInfoList", this, context, code, isShowDialog);
                    break;
                // Collected and praised lists share one endpoint and differ only by the type
                // field: "4" for collected, "3" for praised.
                case PERSONAL_COLLECT_CIRCLE_CODE :
                    httpsUtils = new HttpsUtils("circle/findGroupInfoListByType", this, context, code, isShowDialog);
                    obj.put("type", "4");
                    break;
                case PERSONAL_PARISE_CIRCLE_CODE :
                    httpsUtils = new HttpsUtils("circle/findGroupInfoListByType", this, context, code, isShowDialog);
                    obj.put("type", "3");
                    break;
                // An unknown code uses the hot-circle endpoint but is sent with its own number as
                // event code rather than HOT_CIRCLE_CODE, so callBack's cache check does not match
                // it.
                default :
                    httpsUtils = new HttpsUtils("circle/findCircleInfoList", this, context, code, isShowDialog);
                    break;
            }
            // All query fields travel as one JSON string under the single form key
            // requestParamaters.
            paramas.put("requestParamaters", obj.toString());
            httpsUtils.post(paramas);
        }catch (JSONException e){
            Log.e(e.toString());
        }
    }

    @Override
    public void callBack(JSONObject response, int eventCode) {
        // The list starts empty, so a null reply or a statusCode other than 200 still reaches the
        // listener, as an empty list rather than an error.
        List<CircleDynamicBean> list = new ArrayList<CircleDynamicBean>(15);
        if(response != null ){
            if(200 == response.optInt("statusCode")){
                // Only the first hot-list page is cached: currentPage 0 with eventCode 1
                // qualifies, but page 1 or the focus list (code 2) does not.
                if(currentPage == 0 && eventCode == HOT_CIRCLE_CODE){
                    String data = Encode.getAESEncrypt(context, response.toString());
                    // 将获取的数据加密保存到本地
                    if(!data.isEmpty()){
                        // The file name and suffix are fixed whatever the app language, so every
                        // cached first page goes to the same path in the app's private files
                        // directory.
                        String filePath = context.getFilesDir().getAbsolutePath() + "/circle_home_datas" + "_cn";
                        FileUtils.saveStringToFile(filePath, data);
                    }
                }
                // Parsing runs after caching, so a reply whose items fail to parse is still cached
                // whole.
                list = parseDynamicList(response);
            }
        }
        // The listener gets a List here and a Throwable from callError, so it must check the
        // argument's type.
        getAfterUnitActionDo().doAfter(list);
    }

    @Override
    public void callError(Throwable error, int code) {
        getAfterUnitActionDo().doAfter(error);
    }

    /** 解析动态列表数据
     *
     * @param jsonObject 服务端返回的数据
     * @return 动态列表
     */
    public static List<CircleDynamicBean> parseDynamicList(JSONObject jsonObject){
        // Items are appended in server order, and on a JSONException the items parsed so far are
        // returned.
        List<CircleDynamicBean> list = new ArrayList<CircleDynamicBean>(15);
        try {
           // getJSONArray throws when infoList is missing or not an array, so such a reply yields
           // an empty list.
           JSONArray jsonArray = jsonObject.getJSONArray("infoList");
            for (int i = 0; i< jsonArray.length(); i++){
                CircleDynamicBean bean = new CircleDynamicBean();
                JSONObject js = jsonArray.getJSONObject(i);
                if(js.has("addressInfo")){
                    JSONObject jsonLocal = js.getJSONObject("addressInfo");
                    //百度地图
                    PoiInfo poiInfo = new PoiInfo();
                    //详细地址
                    poiInfo.address = jsonLocal.optString("addressDetail");
                    poiInfo.name = jsonLocal.optString("addressName");
                    //地理经纬度
                    String strLocation = jsonLocal.optString("locationDetail");
                    // locationDetail is read as latitude,longitude: "22.5,113.9" splits into two
                    // parts and gives LatLng(22.5, 113.9). An empty string splits into one part
                    // and falls to LatLng(0, 0).
                    String[] strLatLng = strLocation.split(",");
                    if (strLatLng.length >= 2) {
                        poiInfo.location = new LatLng(Double.valueOf(strLatLng[0]), Double.valueOf(strLatLng[1]));
                    } else {
                        poiInfo.location = new LatLng(0, 0);
                    }
                    bean.setLocal(poiInfo);
                }
                bean.setUserImg(js.optString("avatarUrl"));
                bean.setHeadIconImg(js.optString("imageUrl"));
                bean.setCommentCount(js.optInt("commentCount"));
                bean.setSuperTxt(js.optString("summary"));
                bean.setForwardCount(js.optInt("forwardCount"));
                bean.setLevel(js.optInt("gradeLevel"));
                // Unlike the optional fields around it, isArticle is read with getInt. An item
                // without a numeric isArticle therefore throws, ends parsing and leaves only the
                // earlier items.
                bean.setIsArticle(js.getInt("isArticle"));

                if(js.has("imageList")){
                    JSONArray jsonImg = js.getJSONArray("imageList");
                    ArrayList<NineImgBean> listImg = new ArrayList<NineImgBean>(15);
                    for (int j = 0 ; j < jsonImg.length(); j++){
                        JSONObject jsonObject1 = jsonImg.getJSONObject(j);
                        NineImgBean imgBean = new NineImgBean();
                        imgBean.setSortNo(jsonObject1.optInt("sortNo"));
                        imgBean.setSmallUrl(jsonObject1.optString("url"));
                        imgBean.setOriginalUrl(jsonObject1.optString("sourceUrl"));
                        listImg.add(imgBean);
                    }
                    bean.setListImgUrl(listImg);
                }
                bean.setIsCollected(js.optInt("isCollected"));
                bean.setIsFocus(js.optInt("isFocused"));
                bean.setIsPraised(js.optInt("isPraised"));
                bean.setUserName(js.optString("nickName"));
                bean.setPointCount(js.optInt("pariseCount"));
                bean.setTimer(js.optString("publishDate"));
                bean.setPublisherId(js.optString("publisherId"));
                bean.setRecordId(js.optString("recordId"));
                bean.setSourceRecordId(js.optString("sourceRecordId"));
                // title and image are first taken from the item itself. An articleInfo object,
                // when present, overwrites both with the article's title and cover image.
                bean.setTitle(js.optString("title"));
                bean.setImgUrl(js.optString("image"));
                if(js.has("articleInfo")){
                    JSONObject jsonArticle = js.getJSONObject("articleInfo");
                    bean.setTitle(jsonArticle.optString("title"));
                    bean.setImgUrl(jsonArticle.optString("coverImage"));
                    bean.setArticleID(jsonArticle.optString("articleID"));
                }
                if(js.has("topicList")){
                    JSONArray jsonTopic = js.getJSONArray("topicList");
                    ArrayList<TopicBean> beans = new ArrayList<TopicBean>(15);
                    for (int j = 0; j < jsonTopic.length(); j++){
                        JSONObject jsonObject1 = jsonTopic.getJSONObject(j);
                        TopicBean topicBean = new TopicBean();
                        topicBean.setId(jsonObject1.optString("id"));
                        topicBean.setName(jsonObject1.optString("name"));
                        beans.add(topicBean);
                    }
                    bean.setTopicList(beans);
                }

                // Each notice maps dynamicId, id and name. As with topics and images, a missing
                // key leaves the bean's list unset rather than empty.
                if(js.has("noticeList")){
                    JSONArray jsonNoti = js.getJSONArray("noticeList");
                    ArrayList<NoticeBean> noticeList = new ArrayList<NoticeBean>(15);
                    for (int j = 0 ; j < jsonNoti.length(); j++){
                        NoticeBean noticeBean = new NoticeBean();
                        JSONObject jsonObject1 = jsonNoti.getJSONObject(j);
                        noticeBean.setDynamicId(jsonObject1.optString("dynamicId"));
                        noticeBean.setId(jsonObject1.optString("id"));
                        noticeBean.setName(jsonObject1.optString("name"));
                        noticeList.add(noticeBean);
                    }
                    bean.setNoticeList(noticeList);
                }
                // A forwarded post is parsed into a nested CircleDynamicBean with its own key
                // names: type fills isArticle, id fills recordId and userId fills publisherId. Its
                // address, topic, notice and forward keys are not read, so nesting stops at one
                // level.
                if(js.has("forwardInfo")){
                    CircleDynamicBean forwardBean = new CircleDynamicBean();
                    JSONObject jsonForward = js.getJSONObject("forwardInfo");
                    if(jsonForward.has("imageList")){
                        JSONArray jsonImg = jsonForward.getJSONArray("imageList");
                        ArrayList<NineImgBean> listImg = new ArrayList<NineImgBean>(15);
                        for (int j = 0 ; j < jsonImg.length(); j++){
                            JSONObject jsonObject1 = jsonImg.getJSONObject(j);
                            NineImgBean imgBean = new NineImgBean();
                            imgBean.setSortNo(jsonObject1.optInt("sortNo"));
                            imgBean.setSmallUrl(jsonObject1.optString("url"));
                            imgBean.setOriginalUrl(jsonObject1.optString("sourceUrl"));
                            listImg.add(imgBean);
                        }
                        forwardBean.setListImgUrl(listImg);
                    }
                    forwardBean.setPublisherId(jsonForward.optString("userId"));
                    forwardBean.setRecordId(jsonForward.optString("id"));
                    forwardBean.setIsArticle(jsonForward.optInt("type"));
                    forwardBean.setSuperTxt(jsonForward.optString("summary"));
                    forwardBean.setTitle(jsonForward.optString("title"));
                    forwardBean.setUserName(jsonForward.optString("nickName"));
                    forwardBean.setImgUrl(jsonForward.optString("coverImage"));
                    forwardBean.setUserImg(jsonForward.optString("userImageUrl"));

                    bean.setForwardBean(forwardBean);
                }
                list.add(bean);
            }

        }catch (JSONException e){
            Log.e(e.getMessage());
        }
        return list;
    }
}
