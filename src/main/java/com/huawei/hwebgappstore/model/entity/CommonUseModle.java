/*
 * Holds the data for one selectable module entry: its display title (plain and per language), icon
 * resource ids and image URLs, the fragment or class names to open, and display flags. Each
 * constructor fills a different subset of fields and leaves the rest at their defaults, so callers
 * complete the object through setters. No method reads one field to work out another. getCompareDS
 * hands the title to the CompareSource base class as the value it works with. Many static int
 * constants list module codes for phone, pad, online and offline layouts, and several numbers
 * repeat across those groups.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.hwebgappstore.common.interfaces.CompareSource;
import com.huawei.unistart.fragmentjar.SCTFragment;

/**
 * Extends CompareSource and implements BaseDomain; getCompareDS is the only overridden member in
 * this class.
 */
public class CommonUseModle extends CompareSource implements BaseDomain {
	public static final int PRODUCT = 3;
	public static final int PRODUCT_PAD = 1;
	public static final int SOLUTIONS = 4;
	public static final int SOLUTIONS_PAD = 2;
	public static final int SEARCH_DEALER = 6;
	public static final int HOW_TOBUY = 7;
	public static final int NEWS = 8;
	public static final int VIDEO = 9;
	public static final int CASE = 10;
	public static final int ORDER_VISIBLITY = 11;
	/**
	 * Shares the value 2 with SOLUTIONS_PAD, so a stored 2 does not say which was meant, and a
	 * switch cannot list both as separate cases.
	 */
	public static final int EVENTS = 2;
	public static final int BUA_APP = 14;
	public static final int DOWNLOAD = 13;
	public static final int DELIVERY_QUERY = 22;
	public static final int SERVICE = 23;
	public static final int COMMAND_QUERY = 25;
	public static final int AUDITORIUM = 27;

	public static final int EIROBOT = 24;
	public static final int RECOMMEND = 15;
	public static final int CHANNEL = 17;
	public static final int SHOPPING_STORAGE = 28;
	public static final int CERTIFICATE = 29;
	public static final int CHANNEL_VERIFICATION = 31;

	/**
	 * These pad codes reuse numbers from the block above: EVENTS_PAD 11 equals ORDER_VISIBLITY,
	 * ORDER_VISIBLITY_PAD 4 equals SOLUTIONS, INSIGHT_PAD 13 equals DOWNLOAD, and DOWNLOAD_PAD 14
	 * equals BUA_APP.
	 */
	public static final int EVENTS_PAD = 11;
	public static final int SEARCH_DEALER_MAP = 5;
	public static final int ORDER_VISIBLITY_PAD = 4;
	public static final int INSIGHT_PAD = 13;
	public static final int BUA_APP_PAD = 12;
	public static final int DOWNLOAD_PAD = 14;
	public static final int INSIGHT = 1;
	/**
	 * PRODUCT_VS 12 equals BUA_APP_PAD, and PRODUCT_VS_PAD 3 equals PRODUCT.
	 */
	public static final int PRODUCT_VS = 12;
	public static final int PRODUCT_VS_PAD = 3;

	public static final int ALARM_QUERY = 26;

	public static final int SOCIETY = 16;
	/**
	 * A String kept apart from the int id; neither is derived from the other.
	 */
	private String titleId;
	private int drawableId;
	private String title;
	private boolean isAdd;
	/**
	 * Only CommonUseModle(int) and the four-argument id constructor set this; every other
	 * constructor leaves it 0 until setId is called.
	 */
	private int id;
	private boolean isMoreModle = false;
	/**
	 * getTitle never chooses between titleCN and titleEN by this value; it always returns the
	 * plain title field.
	 */
	private int languageType;// 语言
	/**
	 * 标识当前显示的模块是新增的
	 */
	private boolean isNewAddModle = false;

	private String imageUrl;
	private String titleCN;// 中文标题
	private String titleEN;// 英文标题
	/**
	 * 大图URL
	 */
	private String commonBigDrawableIdStr;
	/**
	 * 选中图URL
	 */
	private String commonChooseDrawableIdStr;
	/**
	 * 不选中图URL
	 */
	private String commonSmallDrawableIdStr;

	/**
	 * 用于显示首页的图片
	 */
	private String imageStr;
	private String imageClickStr;// 图片点击地址
	private int screenLevel;// 屏幕类型
	private String timeUrl;// 时间地址
	private String typeUrl;// 类型地址
	private String infoUrl;
	private String tagUrl;// 标签URL
	private int typeIdCh;// 中文类型id
	private int typeIdEn;// 英文类型id
	private boolean isShowFilter;// 是否显示类型筛选
	private String jumpSCTFragmentName;// 跳转的Fragment类名

	/**
	 * Written by setFragmentName and read by getSCTFragmentName; the two accessor names differ.
	 */
	private String SCTFragmentName;
	private String mainactivityName;// 被更多的应用激活的类名

	private String appPakageName;// 应用包名

	/**
	 * Set only by the (int, String, int) and (int, String) constructors; the other constructors
	 * leave it 0.
	 */
	private int sizeType;// 模块类型：大模块，小模块
	private int modleType;// 模块名称ID

	private String downloadUrl;

	/**
	 * Holds the fragment reference passed to a constructor or setFragment, and is null otherwise.
	 */
	private SCTFragment fragment;

	/**
	 * A String rather than a boolean; it stays null until setIsShowing is called.
	 */
	private String isShowing;

	/**
	 * 是否有小红点
	 */
	private boolean isShowRedLine = false;

	public boolean isNewAddModle() {
		return isNewAddModle;
	}

	public void setIsNewAddModle(boolean isNewAddModle) {
		this.isNewAddModle = isNewAddModle;
	}

	/**
	 * The three URL fields are independent of the int ids commonBigDrawableId,
	 * commonChooseDrawableId and commonSmallDrawableId, so setting one form leaves the other
	 * unchanged.
	 */
	public String getCommonBigDrawableIdStr() {
		return commonBigDrawableIdStr;
	}

	public void setCommonBigDrawableIdStr(String commonBigDrawableIdStr) {
		this.commonBigDrawableIdStr = commonBigDrawableIdStr;
	}

	public String getCommonChooseDrawableIdStr() {
		return commonChooseDrawableIdStr;
	}

	public void setCommonChooseDrawableIdStr(String commonChooseDrawableIdStr) {
		this.commonChooseDrawableIdStr = commonChooseDrawableIdStr;
	}

	public String getCommonSmallDrawableIdStr() {
		return commonSmallDrawableIdStr;
	}

	public void setCommonSmallDrawableIdStr(String commonSmallDrawableIdStr) {
		this.commonSmallDrawableIdStr = commonSmallDrawableIdStr;
	}

	private int commonBigDrawableId;
	private int commonChooseDrawableId;
	private int commonSmallDrawableId;// 资源ID
	/**
	 * The only flag that defaults to true; isAdd, isMoreModle, isNewAddModle and isShowRedLine
	 * start false.
	 */
	private boolean isShowSelected = true;

	/**
	 * This overload and the (int, String, boolean) one set drawableId from the first int. Passing
	 * null as the last argument of a three-argument call can only match a reference-typed
	 * overload, such as the SCTFragment one.
	 */
	public CommonUseModle(int drawableId, String title, boolean isAdd,
						  boolean isMoreModle) {
		this.drawableId = drawableId;
		this.isAdd = isAdd;
		this.title = title;
		this.isMoreModle = isMoreModle;
	}

	public CommonUseModle(int drawableId, String title, boolean isMoreModle) {
		this.drawableId = drawableId;
		this.title = title;
		this.isMoreModle = isMoreModle;
	}

	public CommonUseModle() {
	}

	/**
	 * Leaves isAdd false; use the four-argument fragment constructor to set it.
	 */
	public CommonUseModle(int drawableId, String title, SCTFragment fragment) {
		this.drawableId = drawableId;
		this.title = title;
		this.fragment = fragment;
	}

	/**
	 *
	 * @param sizeType 模块类型
	 * @param title 模块名称
	 * @param modleType 模块ID
	 */
	public CommonUseModle(int sizeType, String title, int modleType) {
		this.sizeType = sizeType;
		this.title = title;
		this.modleType = modleType;
	}

	public CommonUseModle(int drawableId, String title, SCTFragment fragment,
						  boolean isAdd) {
		this.drawableId = drawableId;
		this.isAdd = isAdd;
		this.title = title;
		this.fragment = fragment;
	}

	public CommonUseModle(String title, boolean isMoreModle) {
		this.title = title;
		this.isMoreModle = isMoreModle;
	}

	/**
	 * Sets only id, so title stays null and getCompareDS returns null for this object.
	 */
	public CommonUseModle(int id) {
		this.id = id;
	}

	/**
	 * id and drawableId are both int, so swapped arguments still compile and set the wrong fields.
	 */
	public CommonUseModle(int id, int drawableId, String title, boolean isAdd) {
		this.id = id;
		this.drawableId = drawableId;
		this.isAdd = isAdd;
		this.title = title;
	}

	/**
	 * The int sets sizeType, unlike the (int, String, boolean) overload, where the first int sets
	 * drawableId.
	 */
	public CommonUseModle(int sizeType, String title) {
		this.sizeType = sizeType;
		this.title = title;
	}

	public SCTFragment getFragment() {
		return fragment;
	}

	public void setFragment(SCTFragment fragment) {
		this.fragment = fragment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public String getSCTFragmentName() {
		return SCTFragmentName;
	}

	/**
	 * Stores into SCTFragmentName, which is read back through getSCTFragmentName.
	 */
	public void setFragmentName(String fragmentName) {
		this.SCTFragmentName = fragmentName;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageStr() {
		return imageStr;
	}

	public void setImageStr(String imageStr) {
		this.imageStr = imageStr;
	}

	public String getImageClickStr() {
		return imageClickStr;
	}

	public void setImageClickStr(String imageClickStr) {
		this.imageClickStr = imageClickStr;
	}

	public int getScreenLevel() {
		return screenLevel;
	}

	public void setScreenLevel(int screenLevel) {
		this.screenLevel = screenLevel;
	}

	public String getTimeUrl() {
		return timeUrl;
	}

	public void setTimeUrl(String timeUrl) {
		this.timeUrl = timeUrl;
	}

	public String getTypeUrl() {
		return typeUrl;
	}

	public void setTypeUrl(String typeUrl) {
		this.typeUrl = typeUrl;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}

	public int getTypeIdCh() {
		return typeIdCh;
	}

	public void setTypeIdCh(int typeIdCh) {
		this.typeIdCh = typeIdCh;
	}

	public int getTypeIdEn() {
		return typeIdEn;
	}

	public void setTypeIdEn(int typeIdEn) {
		this.typeIdEn = typeIdEn;
	}

	public boolean isShowFilter() {
		return isShowFilter;
	}

	public void setShowFilter(boolean isShowFilter) {
		this.isShowFilter = isShowFilter;
	}

	public String getJumpSCTFragmentName() {
		return jumpSCTFragmentName;
	}

	/**
	 * Stores into jumpSCTFragmentName, which is read back through getJumpSCTFragmentName.
	 */
	public void setJumpFragmentName(String jumpSCTFragmentName) {
		this.jumpSCTFragmentName = jumpSCTFragmentName;
	}

	public boolean isMoreModle() {
		return isMoreModle;
	}

	public void setMoreModle(boolean isMoreModle) {
		this.isMoreModle = isMoreModle;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public int getCommonBigDrawableId() {
		return commonBigDrawableId;
	}

	public void setCommonBigDrawableId(int commonBigDrawableId) {
		this.commonBigDrawableId = commonBigDrawableId;
	}

	public int getCommonChooseDrawableId() {
		return commonChooseDrawableId;
	}

	public void setCommonChooseDrawableId(int commonChooseDrawableId) {
		this.commonChooseDrawableId = commonChooseDrawableId;
	}

	public int getCommonSmallDrawableId() {
		return commonSmallDrawableId;
	}

	public void setCommonSmallDrawableId(int commonSmallDrawableId) {
		this.commonSmallDrawableId = commonSmallDrawableId;
	}

	public int getSizeType() {
		return sizeType;
	}

	public void setSizeType(int sizeType) {
		this.sizeType = sizeType;
	}

	public int getModleType() {
		return modleType;
	}

	public void setModleType(int modleType) {
		this.modleType = modleType;
	}

	public String getAppPakageName() {
		return appPakageName;
	}

	public void setAppPakageName(String appPakageName) {
		this.appPakageName = appPakageName;
	}

	public String getTitleCN() {
		return titleCN;
	}

	public void setTitleCN(String titleCN) {
		this.titleCN = titleCN;
	}

	public String getTitleEN() {
		return titleEN;
	}

	public void setTitleEN(String titleEN) {
		this.titleEN = titleEN;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getLanguageType() {
		return languageType;
	}

	public void setLanguageType(int languageType) {
		this.languageType = languageType;
	}

	public boolean isShowSelected() {
		return isShowSelected;
	}

	public void setIsShowSelected(boolean isShowSelected) {
		this.isShowSelected = isShowSelected;
	}

	public String getMainactivityName() {
		return mainactivityName;
	}

	public void setMainactivityName(String mainactivityName) {
		this.mainactivityName = mainactivityName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String getCompareDS() {
		return title;
	}

	public String getIsShowing() {
		return isShowing;
	}

	public void setIsShowing(String isShowing) {
		this.isShowing = isShowing;
	}

	public boolean isShowRedLine() {
		return isShowRedLine;
	}

	public void setIsShowRedLine(boolean isShowRedLine) {
		this.isShowRedLine = isShowRedLine;
	}

	/**
	 * Home-page codes. CUSTOMIZE_NET_ICT_INSIGHTS and CUSTOMIZE_LOCAL_ICT_INSIGHTS are both 1, and
	 * CUSTOMIZE_LOCAL_NEWS 48 equals NEWS_INFORMATION.
	 */
	public static final int CUSTOMIZE_NET_NEWS = 8;// 首页-新闻
	public static final int CUSTOMIZE_NET_ICT_INSIGHTS = 1;// 首页-洞见
	public static final int CUSTOMIZE_NET_ICT = 57;// 首页-ICT
	public static final int CUSTOMIZE_LOCAL_NEWS = 48;
	public static final int CUSTOMIZE_LOCAL_ICT_INSIGHTS = 1;// 首页-洞见

	public static final int CUSTOMIZE_LOCAL_ICT = 42;

	public static final int SUPPORT = 45;// 首页-技术支持
	public static final int MARKETPLACE = 46;//首页-行销中心
	public static final int SERVICE_LINE = 43;// 首页-服务达人
	public static final int PARTNERS = 44;// 首页-合作伙伴
	public static final int SERVER_CONFIGURATOR = 41;// 首页-服务器配置器
	public static final int E_CATALOG = 40;// 首页-外部应用-电子目录
	/**
	 * SEARCHSERVICE and MARKETDOWN are the only negative codes in this class.
	 */
	public static final int SEARCHSERVICE = -6;// 首页-手机检测服务
	public static final int MARKETDOWN = -13;// 首页-行销物料下载
	/**
	 * The online pad codes equal the phone codes above: ORDER_VISIBLITY 11, PRODUCT_VS 12, EVENTS
	 * 2, BUA_APP 14, DOWNLOAD 13, PRODUCT 3 and INSIGHT 1.
	 */
	public static final int PAD_CUSTOMIZE_NET_ORDER_VISIBLITY = 11;
	public static final int PAD_CUSTOMIZE_NET_PRODUCT_VS = 12;
	public static final int PAD_CUSTOMIZE_NET_EVENTS = 2;
	public static final int PAD_CUSTOMIZE_NET_BUAPP = 14;
	public static final int PAD_CUSTOMIZE_NET_MARKETPLACE = 58;//投放-行销工具
	public static final int PAD_CUSTOMIZE_NET_DOWNLOAD = 13;
	public static final int PAD_CUSTOMIZE_NET_PRODUCT = 3;
	public static final int PAD_CUSTOMIZE_NET_INSIGHT = 1;

	public static final int PAD_CUSTOMIZE_NET_PARTNERS = 71;// 首页-合作伙伴
	public static final int PAD_CUSTOMIZE_NET_TECHNICAL_SUPPORT = 72;// 首页-技术支持
	public static final int PAD_CUSTOMIZE_NET_ANDROID_SOLUTION = 73;// 首页-安卓机型
	public static final int PAD_CUSTOMIZE_NET_ANDROID_RECOMMOND = 74;// 首页-认证机型

	public static final int PAD_CUSTOMIZE_NET_SERVERCONFIGER = 3000;


	/**
	 * The offline pad codes equal the *_PAD constants: ORDER_VISIBLITY_PAD 4, EVENTS_PAD 11,
	 * PRODUCT_VS_PAD 3, BUA_APP_PAD 12, DOWNLOAD_PAD 14, PRODUCT_PAD 1 and INSIGHT_PAD 13.
	 */
	public static final int PAD_CUSTOMIZE_LOCAL_ORDER_VISIBLITY = 4;// 离线
	public static final int PAD_CUSTOMIZE_LOCAL_EVENTS = 11;
	public static final int PAD_CUSTOMIZE_LOCAL_PRODUCT_VS = 3;
	public static final int PAD_CUSTOMIZE_LOCAL_BUAPP = 12;
	public static final int PAD_CUSTOMIZE_LOCAL_DOWNLOAD = 14;
	public static final int PAD_CUSTOMIZE_LOCAL_PRODUCT = 1;
	public static final int PAD_CUSTOMIZE_LOCAL_INSIGHT = 13;
	public static final int PAD_CUSTOMIZE_LOCAL_PARTNERS = 44;
	public static final int PAD_CUSTOMIZE_LOCAL_TECHNICAL_SUPPORT = 45;
	public static final int PAD_CUSTOMIZE_LOCAL_MARKETPLACE = 46;
	public static final int PAD_CUSTOMIZE_LOCAL_ANDROID_SOLUTION = 2;// 安卓解决方案
	public static final int PAD_CUSTOMIZE_LOCAL_ANDROID_RECOMMOND = 15;// 安卓推荐机型
	public static final int PAD_CUSTOMIZE_LOCAL_SERVERCONFIGER = 41;
	public static final int PAD_CUSTOMIZE_LOCAL_FAULT = 47;// 离线排障流程
	public static final int PAD_CUSTOMIZE_NET_FAULT = 59;// 在线排障流程

	/**
	 * These repeat the PAD_CUSTOMIZE values one for one: local 44, 45 and 46, net 71 and 72, fault
	 * 47 and 59, and net marketplace 58.
	 */
	public static final int CUSTOMIZE_LOCAL_MARKETPLACE = 46;
	public static final int CUSTOMIZE_LOCAL_PARTNERS = 44;
	public static final int CUSTOMIZE_LOCAL_TECHNICAL_SUPPORT = 45;
	public static final int CUSTOMIZE_NET_PARTNERS = 71;// 首页-合作伙伴
	public static final int CUSTOMIZE_NET_TECHNICAL_SUPPORT = 72;// 首页-技术支持
	public static final int CUSTOMIZE_NET_ELIVE = 75;// 首页-ELive
	public static final int CUSTOMIZE_HOT_TOPIC = 76;//热点话题
	public static final int CUSTOMIZE_ONLINE_CONSULTATION = 77;//在线咨询
	public static final int CUSTOMIZE_EBLOG = 78;//eblog
	public static final int CUSTOMIZE_KNOW24 = 79;//知道24
	public static final int CUSTOMIZE_TRAINING_CERTIFICATION = 80;//培训认证
	public static final int CUSTOMIZE_LOCAL_FAULT = 47;// 离线排障流程
	public static final int CUSTOMIZE_NET_FAULT = 59;// 在线排障流程
	public static final int CUSTOMIZE_NET_MARKETPLACE = 58;//首页-行销工具
	public static final int NEWS_INFORMATION = 48;//资讯


	/**
	 * Shares 47 with CUSTOMIZE_LOCAL_FAULT and PAD_CUSTOMIZE_LOCAL_FAULT.
	 */
	public static final int FAILURE_APOCALYPSE = 47;//离线排障流程-资讯

	/**
	 * The query codes take 49 to 52, numbers no other constant in this class uses.
	 */
	public static final int ERROR_CODE_QUERY = 49;// 错误码查询
	public static final int MIB_QUERY = 50;// MIB查询
	public static final int EVENT_QUERY = 51;// 事件查询
	public static final int LOG_QUERY = 52;// 日志查询

	public static final int FORUM = 21;// 论坛
	/**
	 * Equals CUSTOMIZE_LOCAL_ICT, which is also 42.
	 */
	public static final int ICT = 42;// ICT

	/**
	 * SCAN, SOLUTIONDESIGN and CUSTOMIZED take 20, 19 and 18, values no other constant here
	 * repeats.
	 */
	public static final int SCAN = 20; //Scan QRCode

	public static final int SOLUTIONDESIGN = 19; //Solution design
	public static final int CUSTOMIZED = 18;// Customized


}
