/*
 * Holds app-wide settings as static members of one class: two runtime flags, the list of Android
 * permissions to request, four server proxy path prefixes, and two arrays of relative service
 * paths, the second described as the services used after login. Each prefix is chosen when the
 * class initializes, by a nested ternary that compares the literal "prod" with "sit" and then with
 * "uat". Both tests are false, so every prefix takes its last, production branch. Nothing here is
 * synchronized or copied: the flags and the two service arrays are not final, and any caller can
 * replace the elements of the final permission array.
 */
package com.huawei.hwebgappstore.util;

import android.Manifest;

/**
 * App预置参数配置
 *
 */
public class AppConstants {
    /**
     * Has no initializer, so it reads false until some code assigns it. Because it is public,
     * static and not final, one assignment changes it for every reader in the process, and without
     * volatile a write on one thread is not guaranteed to be seen promptly by another.
     */
    public static boolean debugEnabled;

    /**
     * Follows the same rules as debugEnabled: it starts false and is shared, mutable, process-wide
     * state that any class can set.
     */
    public static boolean mockEnabled;

    /**
     * 需要申请的权限列表
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            //摄像头，拍照
            Manifest.permission.CAMERA,
            //读取存储卡
            Manifest.permission.READ_EXTERNAL_STORAGE,
            //写入存储卡
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //定位
            Manifest.permission.ACCESS_COARSE_LOCATION,
            //录音
            Manifest.permission.RECORD_AUDIO,
            //app更新安装
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };

    /**
     * The condition calls String.equals, so this is not a compile-time constant; it is computed
     * once when the class initializes and is not inlined into callers. Trace: "prod".equals("sit")
     * is false, so the second test runs; "prod".equals("uat") is also false, so the field becomes
     * "/ProxyForText/ebgapp_service/mobile/soa/getToken". Putting "sit" in place of the first
     * literal in both tests would give the a3 path, and "uat" would give the b4 path.
     */
    public static final String GET_TOKEN_PATH =
            // 环境判断
            "prod".equals("sit") ?
                    "/ProxyForText/ebgapp_a3_service/mobile/soa/getToken"
                    : "prod".equals("uat") ?
                    "/ProxyForText/ebgapp_b4_service/mobile/soa/getToken"
                    :
                    // 生产
                    "/ProxyForText/ebgapp_service/mobile/soa/getToken";

    /**
     * Uses the same two-step environment test and resolves to
     * "/FreeProxyForUpload/ebgapp_service_upload/". Unlike GET_TOKEN_PATH it ends with '/', so a
     * relative path such as "userImage/uploadImages4Opinion" can be appended without adding a
     * separator, giving
     * "/FreeProxyForUpload/ebgapp_service_upload/userImage/uploadImages4Opinion".
     */
    public static final String FREE_UPLOAD_PATH =
            // 环境判断
            "prod".equals("sit") ?
                    "/FreeProxyForUpload/ebgapp_a3_service_upload/"
                    : "prod".equals("uat") ?
                    "/FreeProxyForUpload/ebgapp_b4_service_upload/"
                    :
                    // 生产
                    "/FreeProxyForUpload/ebgapp_service_upload/";

    /**
     * Differs from FREE_UPLOAD_PATH only in its "ProxyForUpload" prefix; with both tests false it
     * resolves to "/ProxyForUpload/ebgapp_service_upload/", which also ends in '/'. Each of the
     * four prefixes has its own copy of the literals, so switching environment means editing every
     * one of them, or the prefixes will point at different environments.
     */
    public static final String UPLOAD_PATH =
            "prod".equals("sit") ?
                    "/ProxyForUpload/ebgapp_a3_service_upload/"
                    : "prod".equals("uat") ?
                    "/ProxyForUpload/ebgapp_b4_service_upload/"
                    : "/ProxyForUpload/ebgapp_service_upload/";

    /**
     * Resolves to "/FreeProxyForText/ebgapp_service_common_get/" by the same trace. The sit and
     * uat branches swap in the a3 and b4 service names, the naming pattern the other three
     * prefixes follow, and all four stay fixed for the life of the process once the class has
     * loaded.
     */
    public static final String FREE_TEXT_PATH =
            "prod".equals("sit") ? "/FreeProxyForText/ebgapp_a3_service_common_get/"
                    : "prod".equals("uat") ?
                    "/FreeProxyForText/ebgapp_b4_service_common_get/"
                    : "/FreeProxyForText/ebgapp_service_common_get/";


    /**
     * 服务列表标识简称
     */
    public static String[] SERVICE_PATHS = {
            // 1版本升级
            "upgrade/appUpgrade",
            // 2服务列表
            "partnerInfo/findCountryOrProvinceList",
            "baseInfo/findDocInfoList", "partnerInfo/findPartnerList",
            "public/baseData", "public/findBaseData4Partner",
            "partnerInfo/findPartnerList4En", "public/functionList",
            //3、读取级联首页
            "baseInfo/findHomePageLastUpdateDate", "baseInfo/findNewHomePageDataInfo",
            "baseInfo/findNewHomePage", "baseInfo/findNewPageDataInfo",
            "baseInfo/findHomeShowData", "baseInfo/findAppHomeSetInfo",
            //4.推送消息接口
            "msg/getPushMsgListByDate", "msg/getNewPushMsgDate", "ai/findRecommendFunctionList", "ai/addHomeFunction",
            //5.行业解决方案
            "productInfo/findTypeInfo",
            "productInfo/findType",
            "productInfo/findTypeAll", "productInfo/findProductList",
            "productInfo/findProductPadList",
            "productInfo/pdtimgdes",
            "productInfo/findProductAndSolutionType",
            //6.行业洞察：
            "inquiry/findIndustryLastUpdate",
            "inquiry/findIndustryLastUpdate", "inquiry/findIndustryStatList", "inquiry/findIndustryStatList",
            //7.新闻资讯 newsInfo
            "newsInfo/findTypeInfo", "newsInfo/findType", "newsInfo/findNewsList", "newsInfo/findTag",
            //8.成功案例 successCaseInfo
            "successCaseInfo/findTypeInfo", "successCaseInfo/findType", "successCaseInfo/findSuccessCaseList",
            "successCaseInfo/findTag", "successCaseInfo/findEnterpriseNetworkCases",
            //9.解决方案 solutionInfo
            "solutionInfo/findTypeInfo", "solutionInfo/findType", "solutionInfo/findSolutionList",
            //10.媒体视角 mediaInfo
            "mediaInfo/findTypeInfo", "mediaInfo/findType", "mediaInfo/findMediaList", "mediaInfo/findTag",
            //11、浏览记录保存
            "operatelogservice/browseRecordInfos",
            "operatelogservice/browseRecordInfos",
            //12.政商热搜接口
            "eventInfo/findTypeInfo", "eventInfo/findType", "eventInfo/findEventList",
            "eventInfo/findTag", "eventInfo/findEventCatalogByTypeID", "eventInfo/findEventListByTypeIDAndCatalog",
            //13.资讯观点 资讯观点 insights
            "insights/findTypeInfo", "insights/findType", "insights/findInsightsList",
            //14.伙伴日报 dailySpeciaInfo
            "dailySpeciaInfo/findTypeInfo", "dailySpeciaInfo/findType", "dailySpeciaInfo/findDailySpeciaList",
            "dailySpeciaInfo/findTag",
            //15.专家服务 servingInfo
            "servingInfo/findTypeInfo", "servingInfo/findType", "servingInfo/findServingList",
            //19.推荐产品
            "inquiry/recommendedProducts",
            //20.评论和点赞接口findCountByCommentAndPraise
            "commentInfo/findCountByCommentAndPraise", "commentInfo/findComment",
            //21.运营日志
            "operatelogservice/createoperatelog",
            //22.论坛
            "bbs/category/getCategory", "bbs/category/getCategory",
            //23.读取根据国家拼装的地址URL
            "baseInfo/configLocalModle",
            //24.提交意见
            "commentInfo/createOpinion",
            //buAppInfo 華為應用
            "buAppInfo/findTypeInfo", "buAppInfo/findAppList",
            //查询授权信息
            "authorizationInfo/findAuthorizationInfo", "authorizationInfo/distributorAuthorizationInfo",
            "authorizationInfo/distributorAuthorizationInfo",
            //发送询价信息
            "inquiry/sendInquiry",
            //根据产品搜索
            "productInfo/findProductInfo",
            //上传图片
            "userImage/uploadImages4Opinion",
            //查询隐私政策列表
            "pricacy/findPricacyList",
            //查询隐私政策历史列表
            "pricacy/findPricacyHistoryList",
            //最近浏览的产品
            "inquiry/productsByBrowsingHistory",
            //29 有声播报
            "audioVoice/findAudioHomeDatas",
            //31、推荐有声播报
            "audioVoice/recommendedAudioVoice",
            //32、有声播报详情目录接口
            "audioVoice/findAudioCatalogs",
            //33、有声播报接口 最新
            "audioVoice/findAudioDatas",
            //86、根据父id级联查询国家
            "partnerInfo/findCountryOrRegionList",
            //87、根据父id级联查询区域
            "partnerInfo/findMdmRegionList",
            //查询最新的隐私政策
            "pricacy/findNewestPricacy",
            //185、有声库操作日志
            "audioVoice/createoperatelog",
            //207、根据声音标题异步加载
            "audioVoice/findAudioDatasByDocNamePost",
            //208、刷新GPS信息
            "operatelogservice/refreshGpsPosition",
            //210、运营日志详细信息
            "operatelogservice/operationLogInfo",
            //214、提交需求审批(情报中心需求期望收集)
            "partnerInfo/submitPurchaseIntentPost",
            //215、读取下载页用的数据
            "public/findDownHomeDataNew",
            //216、搜索框获取数据
            "baseInfo/findDataByCondition",
            //---------------------------即时消息---------------------------
            // 270、即时消息发送消息接口
            "message/sendMessageToService",
            //271、即时消息删除接口
            "message/deleteMessageFromService",
            //272、即时消息查询接口
            "message/queryMessageFromService",
            //273、修改会话内容状态
            "push/changeTagNameState",
            /*---------------------------即时消息---------------------------*/
            //275、发现 热门推荐
            "hotTopicInfo/hotTopicList",
            //    276、根据传进来的二维码id，查询二维码信息
            "authorizationInfo/findQRCodeInfo",
            //    277、根据传进来的二维码id，查询所属经销商
            "authorizationInfo/findQRCodeRelationshipInfo",
            //    278、检测新的认证列表
            "public/findCertifyingList",};


    /**
     * 服务列表标识简称_登录后用到的service
     */
    public static String[] LOGIN_SERVICE_PATHS = {
            //16.营销素材
            "baseInfo/findDocInfoListNew", "partnerInfo/findPartnerListLogin",
            "partnerInfo/findPartnerList4EnLogin", "productCompare/findType", "productCompare/findProductSeriesList",
            "marketingMaterialInfo/findTypeInfo", "marketingMaterialInfo/findType", "marketingMaterialInfo/findMarketingTypes",
            "marketingMaterialInfo/findTag", "marketingMaterialInfo/findMarketingMaterialList",
            "marketingMaterialInfo/findNewMarketingMaterialList", "marketingMaterialInfo/findMarketingMaterialsList",
            "marketingMaterial/recommendedMaterial", "marketingMaterial/newsMaterial",
            "marketingMaterialInfo/findMarketMaterialsByDocName", "marketingMaterialInfo/findFilterInfosByTypeID",
            "marketingMaterialInfo/commitUserComment",
            "marketingMaterialInfo/findFilterInfosByTypeID2", "marketingMaterialInfo/findNewCollectDataInfoList",
            "marketingMaterialInfo/insertFolderFile", "marketingMaterialInfo/findFileList",
            //17.下载、保存 findMarketingDownloadInfos
            "marketingMaterialInfo/findMarketingDownloadInfos", "productCompare/findProductList",
            //18.产品比较
            "productCompare/findRelatedHWProductList", "productCompare/findRelatedNHWProductList",
            "productCompare/findParameterByProduct", "productCompare/findMoreParameterByProduct",
            "productCompare/findALLProductList", "productCompare/findMoreALLProductList",
            //24.评论
            "commentInfo/createComment",
            //25.读取用户信息
            "baseInfo/findUserInfo",
            //26.读取圈子用户信息
            "circle/findGroupUserInfo",
            //27.领取积分
            "userScoreInfo/handleUserScore",
            //28.积分商城
            "public/showScoreMall",
            //30、用户对该条评论的点赞操作
            "commentInfo/addUserCommentPraise",
            //49.销售支持文献列表筛选信息
            "delivery/findDeliveryFilterInfo",
            //50.销售支持文献列表目录
            "delivery/findDeliveryCatalog",
            //51.销售支持文献列表文献期数
            "delivery/findDeliveryPeriodList",
            //52.上传用户头像
            "userImage/userUploadImage",
            //56.询价中心列表信息
            "inquiry/getInquiryList",
            "inquiry/getInquiry",
            "inquiry/delInquiry",
            //70.修改用户昵称
            "baseInfo/modifyUserNickName",
            //28.智能语音
            "public/intelligentSpeechNew",
            //81、智能语音详情
            "public/intelligentSpeechDetailNew",
            //注册登录相关接口
            // 登录接口
            "baseauth/loginAuthOther",
            //12、发送短信验证码
            "baseauth/sendAuthSms",
            //13、短信登录鉴权
            "baseauth/loginAuthSms",
            //14、获取即时消息账号
            "baseauth/findIMAccount",
            //营销素材评论查询
            "marketingMaterialInfo/findMarketingMaterialsComment",
            //91、添加营销素材评论
            "marketingMaterialInfo/addMarketComments",
            //118、退出登录
            "baseInfo/userLogout",
            //120、退出即时消息登录
            "baseInfo/setLoginState",
            //142、积分排行(新接口)
            "userScoreInfo/findUserScoreRankNew",
            //143、加密账号(新接口)
            "userScoreInfo/encAccountNew",
            //148、获取媒体视角信息(新接口)
            "mediaInfo/findMediaListNew",
            //153、读取级联首页数据(新接口)
            "baseInfo/findDataByConditionNew",
            //当前用户根据二级目录ID，获取营销素材目录权限
            "marketingMaterialInfo/findMarketCatalogAuthority",
            //按条件查询官网数据
            "baseInfo/findDataByConditionFromOfficialWebsite",
    };

}
