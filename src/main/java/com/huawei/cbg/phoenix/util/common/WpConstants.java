/*
 * Holds the app-wide values that the rest of the workplace code refers to by name: keys for passed
 * parameters, request fields and stored settings, role and bundle identifiers, integer codes for
 * event-bus messages and request results, and small formatting strings. Nothing here runs; every
 * field is a static final value, and the nested interfaces and the one nested class only group
 * related codes. Because WpConstants extends DevConstants, callers can reach the parent's static
 * fields through WpConstants as well, and a field declared here with the same name would hide the
 * parent's one. Primitive and String constants like these are inlined into each caller when it
 * compiles, so changing a value needs a rebuild of every class that uses it.
 */
package com.huawei.cbg.phoenix.util.common;

/**
 * 常量类，Workplace通用常量都在此处维护
 */
public class WpConstants extends DevConstants {
    public static final int WP_WATER_ALPHA = 6;

    public static final String WP_H5_URL= "wp_h5_url";

    /**
     * Event and request codes in this class are plain ints with no type tag, so a listener that
     * switches on a raw int tells codes apart only by value; a new code has to be checked against
     * the existing values by hand, because the compiler does not enforce uniqueness across fields.
     */
    public static final int WP_HOME_WEB_VIEW_REFRESH= 10029;

    public static final String WP_PRO_DEV = "workplace";

    /**
     * workplace空置
     */
    public static final String WP_NULL_STRING = "";

    public static final int EVENTBUS_CODE_UPDATE_REFRESH_VIEW = 1002;
    public static final int EVENTBUS_CODE_REFRESH_WARN_CARD = 1003;
    public static final String WP_STORE_ENV = "phoenix_env";
    /**
     * The sign carries the outcome: 1 for success, -1 for error. GET_FILTER_RESPONSE_CODE reuses
     * the same 1 and -1 and adds -2, so a filter result of 1 or -1 also compares equal to these
     * two.
     */
    public interface RESPONSE_CODE {
        int SUCCESS = 1;
        int ERROR = -1;
    }

    /**
     * Negative values are the refusal outcomes (all named ERROR_) and positive ones name the next
     * step, so a check of code < 0 catches every refusal in this set. The values run from -4 to -1
     * and from 1 to 5; zero is not defined, so a zero result matches none of them.
     */
    public interface LOGIN_RESPONSE_CODE {
        // 不是华为设备，不显示默认Bundle
        int ERROR_NOT_HUAWEI_PHONE = -1;
        // 未同意隐私政策，不显示默认Bundle
        int ERROR_NO_AGREEMENT = -2;
        int ERROR_NEED_UNBIND = -3;
        // 无权限
        int ERROR_NO_PERMISSION = -4;
        // 切换账号登录，请求成功，可以显示默认Bundle
        int ACCOUNT_LOGIN_SUCCESS = 1;
        // 显示默认Bundle
        int SHOW_DEFAULT_BUNDLE = 2;
        // 检测App更新
        int CHECK_APP_UPDATE = 3;

        // 显示手势密码登录页面
        int SHOW_GESTURE_LOGIN = 4;

        int SHOW_DRIVER_BUNDLE = 5;

    }

    /**
     * The four person-record result pairs share one pattern: success is 2900 + n and failure is
     * 4900 + n, with n from 1 to 4. For example INSERT_PERSON_RESPONSE uses n = 4, giving 2904 and
     * 4904, so the thousands digit (2 or 4) alone tells the outcome.
     */
    public interface GET_PERSON_RECORD_RESPONSE {
        int SUCCESS = 2901;
        int FAILED = 4901;
    }

    public interface INSERT_PERSON_LIST_RESPONSE {
        int SUCCESS = 2902;
        int FAILED = 4902;
    }

    public interface GET_SERVER_PERSON_LIST_RESPONSE {
        int SUCCESS = 2903;
        int FAILED = 4903;
    }

    public interface INSERT_PERSON_RESPONSE {
        int SUCCESS = 2904;
        int FAILED = 4904;
    }

    /**
     * NO_DATA_PERMISSION here is the int -2, unlike the outer String NO_DATA_PERMISSION, which is
     * "false"; inside this interface the short name resolves to the int, and from outside the two
     * must be qualified to tell them apart.
     */
    public interface GET_FILTER_RESPONSE_CODE {
        int REQUEST_SUCC = 1;
        int REQUEST_ERROR = -1;
        int NO_DATA_PERMISSION = -2;
    }

    /**
     * Level codes are single-digit Strings and must be compared with equals, not as numbers. Their
     * digits do not follow the declaration order (AREA is "5", REGION is "1"), so sorting by the
     * digit does not reproduce the order listed here.
     */
    public interface OrgLevel {
        String AREA = "5";// 区域
        String COUNTRY = "3"; // 国家
        String REGION = "1"; // 大区
        String REP_OFFICE = "2"; // 代表处
        String CBG_REGION = "4"; // CBG大区
        String ZONE = "6"; // ZONE
    }

    /**
     * Short bundle names. Several have a matching id field in the outer class that is the same
     * text plus "Bundle", e.g. REGIONAL "MSSRegion" with REGIONAL_BUNDLE_ID "MSSRegionBundle",
     * MANAGER with MANAGER_BUNDLE_ID, and MAYOR "Channel" with CHANNEL_BUNDLE_ID. RETAIL_BI
     * already ends in "Bundle", and COUNTY has no such partner here.
     */
    public interface BUNDLE {
        String OVERSEAS = "MssOverseasHome";
        String MANAGER = "Manager";
        String COUNTY = "MSSCounty";// 县公司CN
        String MAYOR = "Channel";
        String RETAIL_BI = "RetailBIBundle"; // 零售BI
        String VMALL = "Vmall"; // 电商
        String REGIONAL = "MSSRegion";
        String REPRESENT = "MSSRepresent"; // 代表处代表
        String LIFE_AI = "LifeAI"; // 智能生活

    }

    /**
     * The value of each grade equals the digit in its name, 1 to 5, so a grade read as an int can
     * be compared directly with these fields.
     */
    public interface GradeLevel {
        // 账户级别
        int GRADE_1 = 1; // 1级账户
        int GRADE_2 = 2; // 2级账户
        int GRADE_3 = 3; // 3级账户
        int GRADE_4 = 4; // 4级账户
        int GRADE_5 = 5;
    }


    public static final String JSON_NAME = "jsonStr";
    /**
     * WP_COMMA_CODE, PARAMS_SEPARATOR and COMMA_DIVIDER_EN all hold ","; they are separate fields,
     * so changing one leaves the others as they are, and code that joins a list and code that
     * splits it should use the same field.
     */
    public static final String WP_COMMA_CODE = ",";

    /**
     * The two-character text of an empty JSON array.
     */
    public static final String WP_BRACKET = "[]";
    /**
     * Same "|" as WP_ORG_POSTFIX. Passed to String.split unescaped, "|" is a regex alternation of
     * two empty patterns and splits between every character ("a|b" gives "a", "|", "b"), so a
     * split needs "\\|" or Pattern.quote.
     */
    public static final String WP_CENTER_LINE = "|";

    /**
     * 权限标识符
     */
    public static final String WP_PERMISSION_FLAG_Y = "Y";
    /**
     * Both flags are single-letter Strings matched with case-sensitive equals, so "y" equals
     * neither; IS_EXPERIENCE_Y and IS_EXPERIENCE_N hold the same two letters.
     */
    public static final String WP_PERMISSION_FLAG_N = "N";

    // 电商应用名称
    public static final String ELEC_BUNDLE_ID = "VmallBundle";
    // 区域应用名称
    public static final String REGIONAL_BUNDLE_ID = "MSSRegionBundle";
    public static final int EVENT_BUS_CODE_DAY_WEEK_MONTH_SWITCH = 10024;
    public static final int EVENT_BUS_CODE_REFRESH_ONLY_TREND_CARD = 102;

    /**
     * A version held as a String. As text, "100" sorts before "50", so a numeric comparison needs
     * Integer.parseInt first, which turns "50" into 50.
     */
    public static final String WP_WE_LINK_UAT_BASE_VERSION_CODE = "50";
    // 只有日趋势卡
    public static final String ONLY_DAY_CARD = "onlyDayCard";
    /**
     * Marks 0 to 3, one value each. NONE is 0, which is also the default of an int field that was
     * never assigned.
     */
    public static final int DATA_MARK_NONE = 0;
    public static final int DATA_MARK_UP = 1;
    public static final int DATA_MARK_DOWN = 2;
    public static final int DATA_MARK_POPULAR = 3;
    public static final String HAS_OS_STORE = "has_os_store";
    public static final String HAS_TASK = "has_task";
    public static final String HAS_VOC = "has_voc";
    public static final String HAS_STORE_TASK = "has_store_task";
    public static final String BUSINESS_ACTIVITY = "BUSINESS_ACTIVITY";
    // 零售bi
    public static final String RETAIL_BI_ACTIVITY = "RETAIL_BI_ACTIVITY";
    public static final int CLICK_RETAIL_BI = 10003;
    public static final String STORE_SERVICE_ACTIVITY = "STORE_SERVICE_ACTIVITY";
    // organization
    public static final String ORGANIZATION = "organization";
    // 投诉率
    public static final String STORE_SERVICE_COMPLAINT_RATE = "10010";
    /**
     * The store-service metric ids are numeric Strings between "10001" and "10015", declared out
     * of numeric order (the complaint rate "10010" comes first); keep them as Strings and compare
     * with equals.
     */
    public static final String STORE_SERVICE_ADMISSIBILITY = "10001";
    // 入站率
    public static final String STORE_SERVICE_INTAKE = "10002";
    // 3d超时工单率
    public static final String STORE_SERVICE_OVERWORK_3DAY = "10006";
    // 5d超时工单率
    public static final String STORE_SERVICE_OVERWORK_5DAY = "10007";
    // 1H完成率
    public static final String STORE_SERVICE_TAT_1H = "10014";
    // 24H完成率
    public static final String STORE_SERVICE_TAT_24H = "10015";
    // 满意度
    public static final String STORE_SERVICE_SATIFACTION = "10009";
    public static final String KEY_NAME = "keyName";

    /**
     * TREND_SWITCH_DAY and TREND_SWITCH_WEEK hold the same "1" and "2" as DATE_SWITCH_DAY and
     * DATE_SWITCH_WEEK, while the int fields DAY and WEEK hold 1 and 2; converting is needed
     * between the forms, e.g. String.valueOf(WEEK) equals DATE_SWITCH_WEEK.
     */
    public static final String TREND_SWITCH_DAY = "1";
    public static final String TREND_SWITCH_WEEK = "2";
    // 产品组ID
    public static final String PRODUCT_GROUP_ID = "prodCombCode";
    // roleId
    public static final String WP_ROLE_ID = "roleId";
    public static final String PRODUCT_SERIES_ID = "prodSeriesCode";
    public static final String ORDER_TYPE_CODE = "orderTypeCode";
    public static final String ORDER_SOURCE_CODE = "orderSourceCode";
    public static final String ORGANIZATION_NAME = "organizationName";
    /**
     * Page numbering starts at "1". DEFAULT_PAGE_SIZE is an int while PAGE_SIZE_MAX is the String
     * "99999", so the two need a conversion before they are compared or put into the same request
     * map.
     */
    public static final String CUR_PAGE_INIT = "1";
    public static final int DEFAULT_PAGE_SIZE = 100;
    public static final String PAGE_SIZE_MAX = "99999";
    /**
     * PAGE_SIZE, PAGE_INDEX, CUR_PAGE and CUR_DATE are key names, whereas CUR_PAGE_INIT and
     * PAGE_SIZE_MAX above are values.
     */
    public static final String PAGE_SIZE = "pageSize";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String CUR_PAGE = "curPage";
    public static final String CUR_DATE = "curDate";
    /**
     * The letter codes D, W and M and the digit codes of DATE_SWITCH_* are different texts, so a
     * value from one set never equals a value from the other and has to be mapped rather than
     * copied across.
     */
    public static final String DATE_TYPE_DAY = "D";
    public static final String DATE_TYPE_WEEK = "W";
    public static final String DATE_TYPE_MONTH = "M";
    public static final String DATE_TYPE_YESTERDAY = "-1";
    public static final String DATE_TYPE_TODAY = "0";


    /**
     * VIEW_TYPE_DEFAULT is 1 and VIEW_TYPE_SPECIAL, declared further down, is 2; a new view type
     * needs a value other than these two.
     */
    public static final int VIEW_TYPE_DEFAULT = 1;

    public static final String SP_FILTER_SEARCH = "SP_FS";

    /**
     * A single dash; Double.parseDouble throws NumberFormatException on it, so numeric code must
     * test for it before parsing.
     */
    public static final String WP_NO_DATA_VALUE = "-";

    // 特殊类型
    public static final int VIEW_TYPE_SPECIAL = 2;
    public static final String CHANNEL_BUNDLE_ID = "ChannelBundle";
    /**
     * Equals DRIVER_BUNDLE_NAME followed by "Bundle", the same name-plus-suffix form as the ids
     * paired with the BUNDLE names.
     */
    public static final String DRIVER_BUNDLE_ID = "LSPDriverBundle";
    // 是否首次登陆
    public static final String IS_WELCOMEPAGE = "IS_WELCOMEPAGE";
    public static final String NO_BUNDLE_PERMISSION = "NoBundlePermission";
    public static final String TITLE = "title";
    public static final String FINGER_OR_GESTURE_ERROR_STR = "FINGER_OR_GESTURE_ERROR_STR";
    public static final String MANAGER_BUNDLE_ID = "ManagerBundle";
    // 更新时间的请求码
    public static final int UPDATE_TIME_CODE = 5001;
    // 刷新报表完成
    public static final int HOME_FINISH_REFRESH = 10006;
    // 日期筛选框
    public static final String IS_SHOW_TIME_SELECT_VIEW = "is_show_time_select_view";
    // 显示时间为 yyyy-MM-dd HH:mm
    public static final String SHOW_TIME_TYPE_HH_MM = "show_time_type_hh_mm";
    // 显示时间为 yyyy-MM-dd HH:mm:ss
    public static final String SHOW_TIME_TYPE_HH_MM_SS = "show_time_type_hh_mh_ss";
    // 生活AI应用名称
    public static final String LIFE_AI_BUNDLE_ID = "LifeAIBundle";
    public static final String WP_TAB_TABLE_CARD_TABS = "wpTabTableCardTabs";
    /**
     * WP_CENTER_LINE padded with one space on each side; splitting on it needs the same padding
     * and, as with the bare "|", regex escaping.
     */
    public static final String WP_CENTER_LINE_SPACE = " | ";
    /**
     * This and BRAND_TYPE_SEPARATOR "BRAND:" are prefixes ending in a colon: "COUNTRY:" + CN gives
     * "COUNTRY:CN", and substring of the prefix length takes the code back out.
     */
    public static final String WP_CMO_COUNTRY_CODE = "COUNTRY:";
    // 校验是否有数据权限
    public static final String HAS_DATA_PERMISSION = "true";
    /**
     * The permission flags are the Strings "true" and "false", the same texts as TRUE and FALSE
     * below; Boolean.parseBoolean turns them into booleans, and equals on them is case-sensitive.
     */
    public static final String NO_DATA_PERMISSION = "false";
    /**
     * Same text as WP_CENTER_LINE; OVERSEAS_ROLE_NAME ends with it.
     */
    public static final String WP_ORG_POSTFIX = "|";
    public static final int MESSAGE_COUNT = 601;
    public static final int MESSAGE_COUNT_REFRESH = 665;
    // 响应无数据弹框(周)
    public static final int RESPONSE_EMPTY_WEEK_SUCCESS = 800;
    // 响应无数据弹框(收藏页)
    public static final int RESPONSE_EMPTY_COLLECTION_SUCCESS = 830;
    // 有数据的时候（周）
    public static final int RESPONSE_WEEK_SUCCESS = 810;


    // 有数据的时候（收藏）
    public static final int RESPONSE_COLLECTION_SUCCESS = 840;
    public static final int EVENT_BUS_CODE_HOME_HIDE_SUSPEND = 10036;
    public static final int EVENT_BUS_CODE_HOME_SHOW_SUSPEND = 10037;
    public static final String WP_COUNTRY_CODE = "countryCode";
    /**
     * Thirty-one days in milliseconds: 31 × 24 × 60 × 60 × 1000 = 2678400000, larger than the int
     * maximum 2147483647, which is why the literal carries the L suffix.
     */
    public static final long WP_CHINA_AFTER_DAY = 2678400000L;
    public static final int CODE_LOGIN_CANCEL = 1120;
    /**
     * 0x2b67 is 11111 in decimal (2 × 4096 + 11 × 256 + 6 × 16 + 7), one below
     * DRIVER_JUMP_GESTURE_RESULT 11112, so the request code and its result code are adjacent
     * values.
     */
    public static final int DRIVER_JUMP_GESTURE_REQUEST = 0x2b67;
    public static final String STORE_QUEST_ACTIVITY_ACTION = "com.huawei.wp.h5.wpStoreQuestWebViewActivity";
    /**
     * For example "a_b".split("_") gives two parts; an id with more underscores gives more than
     * two.
     */
    public static final int ID_SPLIT_SIZE = 2;// id被_分割的分割数
    public static final String MODES = "modes";
    // 传参：账号Id
    public static final String STORE_ID = "accountId";
    // 传参：账号名
    public static final String STORE_NAME = "accountName";
    // 问卷调查参数
    public static final String STORE_QUEST_KEY_STORENAME = "storeName";
    // 问卷调查参数
    public static final String STORE_QUEST_KEY_LASTLON = "lastLon";
    public static final String WP_CUSTOM_TYPE_UNSELECTED = "WpCustomTypeUnselected";
    public static final String DEFAULT_DOC_VERSION = "V1";
    public static final String IMAGE_LEVEL = "imageLevel";
    public static final String IS_SET_FINGER_PRINT = "IS_SET_FINGER_PRINT";
    /**
     * 3 × 60 × 1000 = 180000 ms, three minutes. The product is worked out in int and then widened
     * to long, which stays exact at this size.
     */
    public static final long REST_SCREEN_LOCK_TIME = 3 * 60 * 1000;
    public static final String DEFAULT_SORT_ID = "defaultSortId";
    public static final String DEFAULT_SORT_TYPE = "defaultSortType";
    public static final String FILTER_DATE_SWITCH = "filterDateSwitch";
    public static final String COUNTRY_MAGISTRATE = "China_County_Manager";
    public static final String PHONE_VERSION_TYPE = "phone_version_type";
    public static final String IT_PRODUCT = "itProduct";
    /**
     * RESPONSE_SUCCESS 200, RESPONSE_ERROR_CODE 300, RESPONSE_EMPTY_SUCCESS 400 and the image-url
     * results 500 and 600 are app-level ints; 200 is also the value of VIEW_PAGER_ENABLE.
     */
    public static final int RESPONSE_SUCCESS = 200;
    public static final int RESPONSE_EMPTY_SUCCESS = 400;
    public static final String IT_TYPE = "itType";
    public static final String MEASURE_ID = "measureId";
    // 多语言环境：中文
    public static final int LANGUAGE_CN = 0;
    // 多语言环境：英文
    public static final int LANGUAGE_EN = 1;
    public static final String WP_PERSON_TYPE = "personType";
    public static final String COMMODITYTYPE = "commodityType";
    public static final String WP_PERSON_TYPE_SR = "SR";
    /**
     * A boolean compile-time constant fixed at true; a branch on it is settled when the caller
     * compiles, so its false path never runs unless this value changes and callers are rebuilt.
     */
    public static final boolean IS_REGION_UPDATE_TIP_CLOSED_BY_USER = true;

    public static final String STORE_TYPE = "store_type";

    public static final String LONG_PROMPT_MESSAGE = "LONG_PROMPT_MESSAGE";

    public static final String PARAMS_TOP_ORG_ID = "topOrgId";
    /**
     * Ends with an underscore, so it serves as a prefix: "sp_history_" + "42" gives the full key
     * "sp_history_42".
     */
    public static final String SP_HISTORY = "sp_history_";
    public static final String SP_HW_HISTORY_INFO = "sp_hw_history_info";

    /**
     * Differs from SP_VOC_FILTER_HISTORY_INFO_EN only in the trailing language tag, so the two
     * histories sit under separate keys.
     */
    public static final String SP_VOC_FILTER_HISTORY_INFO_ZH = "sp_voc_filter_history_info_ZH";
    public static final int DEFUALT_MAX_LABELS = 3;
    public static final String PARAMS_KEY_LEVEL = "level";
    public static final String BRAND_TYPE = "brandType";
    public static final String SP_SEARCH = "sp_search";
    public static final String PARAMS_SEPARATOR = ",";
    public static final String BRAND_FILTER = "brandFilter";
    public static final String DISTRICT_ID = "districtId";
    public static final String WP_PERSON_TABLE_TYPE = "tableType";
    public static final String FILTER_POP_SHOW = "popShow";
    public static final String SP_FILTER = "filter";
    public static final int VOC_SELECT_LABEL_TO_REFRESH_TABLE = 10014;
    public static final String HID_KEY_INDICATORS = "hidKeyIndicators";
    public static final String LOGIN_IS_PSD = "LOGIN_IS_PSD";
    public static final String SET_UP = "setUp";
    public static final String GFK_KEY_VALUE = "value";
    public static final String EC_VMALL = "EC_Vmall";
    public static final String LEVEL_FLAG = "levelFlag";
    public static final String BRAND_CODE = "brandCode";
    public static final String CUSTOM_TYPE = "customType";
    public static final String CUST_ID = "custId";
    public static final String DOWN_CODE = "downCode";
    // 品牌全部
    public static final String ALL_BRAND = "全品牌";
    public static final int EVENT_BUS_CODE_DETAIL_NEED_SCROLL = 10017;
    /**
     * Pairs with LEFT_BRACKETS " (", which carries the leading space, so TOTAL + LEFT_BRACKETS +
     * "5" + RIGHT_BRACKETS gives "Total (5)".
     */
    public static final String RIGHT_BRACKETS = ")";

    /**
     * The field ALL holds a different, non-ASCII text, so ALL and ALL_EN never compare equal;
     * GLOBAL_C and GLOBAL_PARAM are separate words again.
     */
    public static final String ALL_EN = "ALL";

    public static final String GENERAL_REGIONAL_DIRECTOR = "General Regional Director";

    // 调用地图时的纬度
    public static final String LAT = "lat";
    public static final String SET_ID_TO_ORG_WITH_LARGE_AREA = "setIdToOrgWithLARGE_AREA";
    public static final String CHINA_CITY_GTMM = "China_City#GTMM";

    /**
     * The int forms DAY 1, WEEK 2 and MONTH 3 are declared apart from one another;
     * DATE_SWITCH_YEAR "4" has no int partner.
     */
    public static final int WEEK = 2;
    public static final String DATE_TYPE = "dateType";
    public static final String PRODUCT_LINE_ID = "prodlineCode";
    // 图片类型
    public static final String CMO_IMAGE_TYPE = "imageType";
    public static final String CIRCLE = "circle";

    public static final String WP_PERSON_EMP_NO = "empNo";

    /**
     * 11232001000 ms is 130 days (11232000000 ms) plus 1000 ms; it exceeds the int range, hence
     * the long literal.
     */
    public static final long WP_OVERSEA_AFTER_DAY = 11232001000L;
    public static final int EVENT_BUS_CODE_OVERSEA_SWITCH_TOP_COUNTRY = 103;

    public static final String ENABLE_STORE_NAVIGATION = "enable_store_navigation";
    public static final int EVENT_BUS_CODE_OVERSEA_COMPARE = 104;
    public static final int EVENT_BUS_CODE_LEVEL_ID = 105;
    public static final String MKT_NAME = "mktName";
    // msg=eventbus_msg_support_load_more
    public static final String EVENTBUS_MSG_SUPPORT_LOAD_MORE = "eventbus_msg_support_load_more";
    /**
     * Codes 107 to 114 run one per feature without gaps, and 107 is also
     * OA_ACTIVITY_SEND_FRAGMENT; because both are plain ints, a single switch cannot list them as
     * separate cases.
     */
    public static final int EVENT_BUS_CODE_OPERATION_INDICATORS = 107;
    public static final int EVENT_BUS_FILTER = 108;
    public static final int EVENT_BUS_EXPENSE = 109;
    public static final int EVENT_BUS_QUALITY = 110;
    public static final int EVENT_BUS_INDICATOR_DEFINED = 111;
    public static final int EVENT_BUS_IT_MANAGER = 112;
    public static final int EVENT_BUS_MARKET_ORDER = 113;
    public static final int EVENT_BUS_MARKET_ORDER_REQUEST = 114;
    public static final String BRAND_TYPE_CACHE = "brandTypeCache";
    public static final String ACCOUNT = "account";
    public static final String AREA_CODE = "areaCode";
    public static final String ID = "id";
    /**
     * A full-width comma, a different character from COMMA_DIVIDER_EN, so text split on one is not
     * split by the other.
     */
    public static final String COMMA_DIVIDER_CN = "，";
    public static final String END_TIME_TYPE = "end_time_type";
    public static final String CARDBUNDLEDATA = "cardBundleData";


    public static final String IS_EXPERIENCE_N = "N";
    public static final String IS_EXPERIENCE_Y = "Y";

    public static final String PRODUCTS_ID = "productsId";
    public static final String SALES_TYPE = "salesType";

    public static final String CMO_BRAND_TYPE = "cmoBrandType";
    public static final String RETAIL_REPRESENTATIVE_CN = "Retail_Representative_CN";
    public static final String BRAND_TYPE_REGION_PRODUCT = "brandTypeRegionProduct";
    public static final String DATE_SWITCH_MONTH = "3";
    public static final String STATUS = "status";
    public static final int MONTH = 3;
    public static final String ROLE_CODE = "roleCode";
    public static final String WP_BIND_APP_TYPE = "appType";
    public static final int RESPONSE_ERROR_CODE = 300;
    public static final int EVENT_BUS_CODE_REFRESH_ROLENAME = 10032;
    public static final String BRAND_TYPE_SEPARATOR = "BRAND:";
    /**
     * Store types are the digit Strings "1" to "6", one per constant, declared in scattered order:
     * YOUCU "2" here, then HES "4", DC "5", OTHERS "6", TIYANDIAN "1" and WUCU "3".
     */
    public static final String STORE_STORE_TYPE_YOUCU = "2";
    public static final String IS_HAS_DATA_PERMISSION = "isHasDataPermission";
    public static final String CUSTOMER_NAME = "customName";
    public static final String START_DATE = "startDate";
    public static final int REQUEST_CODE_TO_SYSTEM_PERMISSION = 102;
    public static final int VIEW_PAGER_ENABLE = 200;
    public static final String NORMAL_TAB_POSITION = "normalTabPosition";
    public static final String WP_BIND_USER_TOKEN = "userToken";
    /**
     * Kept as a String because of the leading zero: Integer.parseInt("024207") gives 24207, and
     * turning that back into text loses the zero.
     */
    public static final String ORG_ID_GREATER_CHINA = "024207";
    public static final int VIEW_PAGER_DISABLE = 201;
    public static final int EVENT_CODE_SELECT_RESULT = 1082;

    public static final String START_TIME_TYPE = "start_time_type";
    public static final int START_TURN_ANIM = 10004;
    public static final String START_MONTH = "startMonth";

    /**
     * TYPE_CIRCLE is 0, the default of an unset int field; TYPE_SEMICIRCLE is 1.
     */
    public static final int TYPE_CIRCLE = 0;

    public static final int TYPE_SEMICIRCLE = 1;

    public static final String SP_PAGE_TYPE = "PAGETYPE";

    public static final String EVENTBUS_MSG_UN_SUPPORT_LOAD_MORE = "eventbus_msg_un_support_load_more";

    public static final String DATE_SWITCH = "dateSwitch";
    /**
     * A comma-separated role list with no spaces after the commas. Each entry has the same text as
     * a role field here, such as CHINA_PROVINCE_REP_OFFICE_MANAGER, CITY_KA_MANAGER_CN and
     * CITY_RETAIL_MANAGER, but is a copy, so editing one of those fields leaves this list
     * unchanged. Entries contain spaces and '#', so split on ',' only.
     */
    public static final String HOTA_CITY_RATE_ROLES = "China_Province#Rep Office Manager,City_KA_Manager_CN,City_Retail_Manager_CN,Honor City Manager_CN";

    public static final String REPOFFICE = "REPOFFICE";

    /**
     * Same text as DATE_SWITCH, so both names stand for one key.
     */
    public static final String STORE_ROUTE_DATE_SWITCH = "dateSwitch";

    public static final String SERVICE_CENTER_MANAGER = "Service_Center_Manager_Repoffice";

    public static final String CMO_LAYOUT_JSON = "cmo_layout_json";

    /**
     * The .json extension is part of each layout name's value, so it must not be appended again.
     */
    public static final String HONOR_CMO_PK_JSON = "layout_cmo_expense_product_pk.json";
    public static final String HONOR_CMO_QUALITY_PK_JSON = "layout_cmo_quality_product_pk.json";

    public static final String HONOR_CMO_ACTION = "honor_cmo_pk_ativity_action";

    public static final String HONOR_CMO_TREND_HORI_JSON = "layout_cmo_expense_trend_hori.json";
    /**
     * An upper-case word, unlike the digit codes "1" to "4" of the other DATE_SWITCH_* fields, so
     * it never equals any of them.
     */
    public static final String DATE_SWITCH_AUTO = "AUTO";
    // 统计
    public static final String AGGREGATE = "总计";
    public static final String VMALL_PK_CYCLE_TYPE = "trendSwitch";
    public static final int EVENT_BUS_CODE_REGION_FILTER = 10031;
    public static final String STORE_ROUTE_STARTSTOREBUNDLE = "startStoreBundle";
    public static final String SERVICE_SUPERVISOR = "Service_Supervisor_Repoffice";
    public static final String DATA_AREA = "dataArea";
    public static final String VMALL_PRODUCT = "mktName";
    public static final String IS_DRIVER_JUMP = "IS_DRIVER_JUMP";
    public static final String IS_FROM_MY_APP_CARD = "isFromMyApp";
    public static final String FILTER_POP_DISMISS = "popDismiss";

    public static final String WP_OV_CARD_TYPE_ST = "ST";
    public static final String HONOR_CHANNEL_MANAGER_CN = "Honor Channel Manager_CN";
    public static final String TREND_SWITCH = "trendSwitch";
    public static final String PLATFORM_ID = "platformId";
    /**
     * Joins a range as start + "~" + end, e.g. "a" + "~" + "b" gives "a~b"; "~" is not a regex
     * metacharacter, so split("~") works unescaped.
     */
    public static final String DATE_DIVIDER = "~";
    public static final String PRODUCT_TYPE = "productType";
    public static final String VMALL_PK_SHOW_TYPE = "index";
    public static final String WP_BIND_SEQID = "seqId";
    public static final String STORE_LOGO_TYPE = "store_logo_type";
    public static final String CHINA_AREA_SALES_OPERATION_MANAGER = "China_Area#Sales Operation Manager";
    public static final String PRODUCT_VMALL = "Product_Vmall";
    public static final String REPRESENT_BUNDLE_ID = "MSSRepresentBundle";
    public static final String HWA_TEST_APP = "hwa_test_app";

    public static final String CHANNEL_VMALL = "Channel_Vmall";
    public static final String HONOR_RETAILER_MANAGER_CN = "Honor Retailer Manager_CN";
    public static final String CITY_RETAIL_MANAGER = "City_Retail_Manager_CN";
    public static final String ACTION_MY_APP_TO_WP_MAIN_ACTIVITY = "com.huawei.workplace.MyAppToWpMainActivity";
    public static final String TRACK_LABEL_PAGE = "page";
    public static final int EVENT_BUS_CODE_P_STORE_SELECT = 10019;
    public static final String DEFAULT_PAGE_TYPE = "DEFAULT_PAGE_TYPE";
    public static final String AREA_CITY_MANAGER = "Area_City_Manager";
    public static final String CHINA_AREA_ESM = "China_Area#ESM";
    public static final String CHINA_AREA_RETAIL_MANAGER = "China_Area#Retail Manager";

    /**
     * WP_OV_HOME_CARD_CLICK, WP_HOME_WEB_VIEW_CLICK and WP_HOME_WEB_VIEW_ON_BACK are consecutive:
     * 1000024, 1000025 and 1000026.
     */
    public static final int WP_OV_HOME_CARD_CLICK = 1000024;
    public static final String MAX_LABELS = "max_labels";
    public static final int WP_HOME_WEB_VIEW_CLICK = 1000025;
    public static final String TITLE_COUNTRY = "Country";

    /**
     * The General#, China_Area#, China_Province# and China_City# role codes put a scope before '#'
     * and a role after it.
     */
    public static final String GENERAL_RETAIL_MANAGER = "General#RM";
    public static final int EVENT_BUS_REFRESH_ALL_FRAGMENT = 10022;
    public static final String GLOBAL_OVERSEAS_ACTIVITY = "com.huawei.workplace.WpGlobalOverseasActivity";
    public static final String CITY_KA_MANAGER_CN = "City_KA_Manager_CN";
    public static final String AUTO_IF_NOT_TRANSMIT = "AUTO_IF_NOT_TRANSMIT";
    public static final int EVENT_BUS_CODE_REFRESH_ALL_CARD = 100;
    public static final int EVENT_BUS_CODE_REFRESH_CIT_LAYOUT = 101;
    public static final String SALE_TYPE_DEFAULT_VALUE = "1";
    public static final String HONOR_GTM_MANAGER_CN = "Honor GTM Manager_CN";
    public static final String SELECTCURDATE = "selectCurdate";
    /**
     * Leading zero, so it stays a String: "01" and "1" are different texts.
     */
    public static final String WP_BIND_TYPE_ANDROID = "01";
    public static final String HES_CN_EXPERIENCE_SHOP_MANAGER = "HES_CN_Experience_Shop_Manager";

    public static final String ACTION_OV_COMMON_ACTIVITY = "com.huawei.workplace.WpOverseasCommonActivity";
    public static final String DRIVER_BUNDLE_NAME = "LSPDriver";
    public static final String BRAND = "brand";
    public static final String DATE_SWITCH_WEEK = "2";
    public static final String FRAGMENT_TAG_FILTER = "filter";

    public static final String WP_STORE_HAS_PERMISSION_TAG = "1";

    public static final String NORMAL_POSITION = "normalPosition";
    public static final String IS_OVERSEAS_RETAIL = "IS_OVERSEAS_RETAIL";

    public static final String ALL = "全部";

    /**
     * IS_TRANSMIT_DATE_SWITCH_TRUE holds this same text, so both names stand for one key; the
     * _TRUE name does not make the value "true".
     */
    public static final String IS_TRANSMIT_DATE_SWITCH = "IS_TRANSMIT_DATE_SWITCH";
    public static final String HOTA_CITY_RATE = "hotaNotLocalCityRatio";
    /**
     * Same "id" as ID.
     */
    public static final String WP_PERSON_ID = "id";
    public static final String VMALL_PRODUCT_DEFAULT = "ALL";
    public static final String FRAGMENT_TAG_DATE_FILTER = "date_filter";
    public static final String GROUP = "group";
    public static final String PROMOTIONS_VMALL = "Promotions_Vmall";
    public static final String STORE_ROUTE_IS_SUPPORT_ROUTE = "is_support_route";
    public static final String SELECTED_INDEX = "selectedIndex";

    public static final String COUNTRY = "country"; // 国家
    public static final String STORE_ORG_DISTRICT_ID = "store_org_district_id";

    public static final String GLOBAL = "global";
    public static final String DATE_SWITCH_DAY = "1";
    public static final String HONOR_EXPERIENCE_SHOP_MANAGER = "Honor_Experience_Shop_Manager";
    public static final String STORE_QUEST_KEY_STOREADDR = "storeAddr";

    public static final String SP_TIP_SWITCH = "tipSwitch";

    public static final String HONOR_COUNTRY_REPRESENTATIVE = "Honor Country Representative";

    /**
     * Joins the two sales-type names with '&' and lower-case "sales", while SALES_TYPE_ID_ALL
     * joins ids with ',' and a capital "Sales", so a name and an id never compare equal.
     */
    public static final String SALES_TYPE_NAME_ALL = "In sales&Out of sales";
    public static final String CURRENT_SELECTOR_ID = "currentSelectorId";

    public static final String REGION_TAB_TYPE_AREA = "区域";
    public static final String TOTAL = "Total";

    public static final String TITLE_REGION = "Region";
    public static final String TITLE_REP_OFFICE = "Rep Office";
    public static final String WP_BIND_IMEINO_ALL = "imeiNOAll";
    public static final String REGION_TAB_TYPE_PRODUCT = "产品";

    public static final String SHOP_PATROL_RATE = "shopPatrolRate";

    public static final String SHOW_FILTER = "SHOW_FILTER";
    public static final String OVERSEAS_ACTIVITY = "com.huawei.workplace.WpOverseasActivity";
    public static final String LEFT_BRACKETS = " (";
    /**
     * SALES_TYPE_ID_IN is "In Sales" and SALES_TYPE_NAME_IN is "In sales"; equals is
     * case-sensitive, so only equalsIgnoreCase matches the two.
     */
    public static final String SALES_TYPE_ID_IN = "In Sales";
    public static final String STORE_DISTANCE_KEY = "store_distance_key";
    public static final String STORE_STORE_TYPE_DC = "5"; //门店-DC店
    public static final String HONOR_REPOFFICE_MANAGER_CN = "Honor Repoffice Manager_CN";
    public static final int RESPONSE_IMAGEURL_FAIL = 500;

    public static final String REGION_TAB_TYPE_CHANNEL = "渠道";
    public static final String OA_FLAG = "OA";
    public static final String IT_DIRECTOR = "IT_Director";
    public static final String STORE_MANAGER = "Store_Manager";
    public static final String GENERAL_HQ_SALES_MANAGER_GLOBAL = "General#HQ Sales Manager";
    public static final String HONOR_CITY_MANAGER = "Honor City Manager_CN";
    public static final int OA_ACTIVITY_SEND_FRAGMENT = 107;
    public static final String TRACK_LABEL_BUTTON = "button";
    public static final String DATE_SWITCH_CSR = "dateSwitchCSR";
    public static final String PLATFORM = "platform";
    public static final String CITY = "CITY";
    public static final String GLOBAL_PARAM = "Global";
    public static final String STORE_FLAG_KEY = "store_storeflag_key";
    public static final String H5_HOME_ROLES = "Logistics_Manager";

    public static final String HONOR_STORE_MANAGER = "Honor_Store_Manager";
    public static final int WP_HOME_WEB_VIEW_ON_REQUEST_CODE = 10026;
    public static final String CHINA_AREA_COUNTRY_REPRESENTATIVE = "China_Area#Country Representative";
    public static final String LARGE_AREA = "LARGE_AREA";
    public static final String TYPE_FIELD_LABEL_NORMAL = "normal";

    public static final String CHINA_ECOMMERCE_OPERATIONS_MANAGER = "China_E-commerce_Operations Manager";

    public static final String HOME_PAGE_TITLE = "home_page_title";
    public static final String FIRST_TYPE_CODE = "firstTypeCode";

    /**
     * ERROR_CODE_GET_* and RESPONSE_CODE_GET_* pair up as error = 20000 + (response − 5):
     * SO_ACTIVE 6 with 20001, SO_STORE_SALE 7 with 20002, up to CHANNEL 11 with 20006; for TREND,
     * 20000 + (10 − 5) = 20005. GET_USER_ROLE 5 has no partner in this range.
     */
    public static final int ERROR_CODE_GET_TREND = 20005;
    public static final int ERROR_CODE_GET_CHANNEL = 20006;
    public static final String CHINA_AREA_SMART_SPACE_ESM = "China_Area#Smart Space ESM";
    public static final String STORE_QUEST_KEY_STORELEVEL = "storeLevel";
    public static final String CHINA_AREA_GTM_MANAGER = "China_Area#GTM Manager";
    public static final String WP_PERSON_TYPE_PR = "PR";
    public static final String STORE_CODE = "storeCode";
    public static final String GLOBAL_C = "GLOBAL";
    public static final String ACTION_TO_MAIN_ACTIVITY = "com.huawei.workplace.wpmainactivity";

    /**
     * Shares 10026 with WP_HOME_WEB_VIEW_ON_REQUEST_CODE; an int switch cannot hold both as
     * separate case labels.
     */
    public static final int EVENT_BUS_CODE_SEARCH_CLEAR = 10026;

    public static final String STORE_STORE_TYPE_HES = "4";// HES业务
    public static final String GENERAL_CHANNEL_MANAGER = "Sales_Manager_Channel";
    public static final String HONOR_REPOFFICE_RETAIL_MANAGER_CN = "Honor Repoffice Retailer Manager_CN";

    public static final String STORE_QUEST_KEY_LASTLAT = "lastLat";
    public static final String DATE_SWITCH_YEAR = "4";
    public static final int ERROR_CODE_GET_SO_STORE_SALE = 20002;
    public static final int ERROR_CODE_GET_SO_ACTIVE = 20001;
    public static final String SERIES_ID = "seriesId";
    public static final String COMMA_DIVIDER_EN = ",";
    public static final int REQUEST_PERMISSION_DONE = 2001;
    public static final String SP_SET_MIN_DATE = "sp_set_min_date";
    public static final String TRACK_LOGIN = "userLogin";

    public static final String CITY_ID = "cityId";
    public static final String HWA_RELEASE_APP = "hwa_release_app";
    public static final String PRODUCT = "product";
    public static final String STORE_ROUTE_ACCOUNT = "account";
    public static final String PERCENT_SYMBOL = "%";
    /**
     * 2019062601 is below Integer.MAX_VALUE (2147483647), so it fits the int type; one more digit
     * would not.
     */
    public static final int WP_HOME_OVERSEAS_ST_CARD_CLICK = 2019062601;

    public static final String IS_GV = "IS_GV";

    public static final String CHINA_ECOMMERCE_GTM_MANAGER = "China_E-commerce_GTM Manager";
    public static final String DRIVER_BUNDLE_JUMP = "1";
    public static final String CN = "CN";
    public static final String STORE_ROUTE_BRANDS = "brands";
    public static final int FINISH_ACTIVITY_CODE = 5002;
    /**
     * Mixes two account-type values, "1-1" and "1-2", with PARAM_KEY, the key name grouped with
     * them; the values contain a hyphen and cannot be parsed as numbers.
     */
    public interface AccountType {
        String INDIRECT_ACCOUNT = "1-1";    // 间接账户
        String ACCOUNT_GROUP = "1-2";   // 集团账户
        String PARAM_KEY = "accountType";
    }

    public static final String SALES_TYPE_ID_ALL = "In Sales,Out of Sales";
    public static final String STORE_ROUTE_NAME = "account_name";
    public static final int LOGIN_METHOD_PASSWORD = 2;
    public static final String CUSTOMER_SEARCH_RESULT_KEY = "result";
    public static final String IS_TRANSMIT_DATE_SWITCH_TRUE = "IS_TRANSMIT_DATE_SWITCH";
    public static final String PROVINCECITY_ACTIVITY = "PROVINCECITY_ACTIVITY";
    public static final int WP_HOME_WEB_VIEW_ON_BACK = 1000026;
    public static final String HAS_BACK_BTN = "hasBackBtn";

    /**
     * A package-style prefix with a trailing dot; ACTION_MY_APP_TO_WP_MAIN_ACTIVITY,
     * ACTION_TO_MAIN_ACTIVITY, GLOBAL_OVERSEAS_ACTIVITY, OVERSEAS_ACTIVITY,
     * ACTION_OV_COMMON_ACTIVITY and OVERSEAS_MAIN_ACTIVITY all start with it, while
     * STORE_QUEST_ACTIVITY_ACTION does not.
     */
    public static final String ACTION_BUNDLE_HOMEPAGE_PRIX = "com.huawei.workplace.";
    public static final String BUNDLE_NAME = "bundleName";
    public static final String CHECKED_TAB_NAME = "checkedTabName";
    public static final String CHINA_AREA_CHANGE_MANAGER = "China_Area#Change Manager";
    public static final String CHINA_AREA_SENIOR_CHANNEL_MANAGER = "China_Area#Senior Channel Manager";
    public static final String CHINA_PROVINCE_ESM = "China_Province#ESM";
    public static final String CHINA_PROVINCE_KA_MANAGER = "China_Province#KA Manager";
    public static final String CHINA_PROVINCE_ND_MANAGER = "China_Province#ND Manager";
    public static final String CHINA_PROVINCE_REP_OFFICE_LEADER = "China_Province#Rep Office Leader";
    public static final String CHINA_PROVINCE_REP_OFFICE_MANAGER = "China_Province#Rep Office Manager";
    public static final String CHINA_PROVINCE_RETAIL_MANAGER = "China_Province#Retail Manager";
    public static final String CHINA_PROVINCE_RETAIL_PA = "China_Province_Retail_PA";
    public static final String CHINA_REPOFFICE_KA_REP = "China_Repoffice_KA_Rep";
    public static final String CITY_CODE = "cityCode";
    public static final String CUR_PAGE_ORG_LEVEL = "curPageOrgLevel";
    public static final int DAY = 1;
    public static final int DRIVER_JUMP_GESTURE_RESULT = 11112;
    public static final String DRIVER_TEL = "driverTel";
    public static final String END_DATE = "endDate";
    public static final String END_MONTH = "endMonth";
    public static final int ERROR_CODE_GET_CUSTOMER = 20004;
    public static final int ERROR_CODE_GET_SO_MATCH_ST = 20003;
    public static final int EVENT_BUS_CODE_BRAND_FILTER = 10030;
    public static final int EVENT_BUS_CODE_CUSTOMER_TYPE_FILTER = 10020;
    public static final int EVENT_BUS_CODE_DETAIL_IS_LOAD_MORE = 10015;
    public static final int EVENT_BUS_CODE_FILTER_POP = 10034;
    public static final int EVENT_BUS_CODE_FILTER_SEARCH = 10001;
    public static final int EVENT_BUS_CODE_FINISH_CODE = 10028;
    public static final int EVENT_BUS_CODE_PRICE_TYPE_FILTER = 10023;
    public static final int EVENT_BUS_CODE_PRODUCT_FILTER = 10021;
    public static final int EVENT_BUS_CODE_REFRESH_VIP_PRODUCT = 10033;
    public static final int EVENT_BUS_CODE_SEARCH_CUSTOMER = 10025;
    public static final int EVENT_BUS_CODE_STORE = 106;
    public static final int EVENT_BUS_CODE_VMALL_FILTER = 10035;
    public static final int EVENT_BUS_CODE_WARNING_IS_LOAD_MORE = 10016;
    public static final int EVENT_BUS_CODE_WARNING_NEED_SCROLL = 10018;
    public static final int EVENT_BUS_CODE_WEEK_MONTH_SWITCH = 10027;
    /**
     * Differs from EVENTBUS_MSG_SUPPORT_LOAD_MORE in case and underscores, so the two Strings are
     * not equal and sender and receiver must use the same field; the UN_SUPPORT pair below is the
     * same.
     */
    public static final String EVENT_BUS_MSG_SUPPORT_LOAD_MORE = "EVENT_BUS_MSG_SUPPORT_LOAD_MORE";
    public static final String EVENT_BUS_MSG_UN_SUPPORT_LOAD_MORE = "EVENT_BUS_MSG_UN_SUPPORT_LOAD_MORE";
    public static final String FALSE = "false";
    public static final String GENERAL_CR_COUNTRY_OR_REPRESENTATIVE = "General#CR";
    public static final String GENERAL_SERVICE_MANAGER = "General#SM";
    public static final String HONOR_CMO = "Honor_CMO";
    public static final String HONOR_KA_MANAGER_CN = "Honor KA Manager_CN";
    public static final String IS_FINGER_GO_TO_GESTURE = "IS_FINGER_GO_TO_GESTURE";
    public static final String LEVEL_FLAG_DEFAULT_VALUE = "1";
    /**
     * The digit in each LOGIN_ERROR_CODE name does not track its value: CODE1 is 1101, CODE2 1105,
     * CODE3 1104 and CODE8 1103; compare against the field, never a number built from the name.
     * CODE_LOGIN_CANCEL 1120 sits in the same range.
     */
    public static final int LOGIN_ERROR_CODE1 = 1101;
    public static final int LOGIN_ERROR_CODE2 = 1105;
    public static final int LOGIN_ERROR_CODE3 = 1104;
    public static final int LOGIN_ERROR_CODE8 = 1103;
    public static final int LOGIN_METHOD_GESTURE = 1;
    public static final String METRICCODE = "metricCode";
    public static final int MY_APP_TO_HOME_FINISH_REFRESH = 10007;
    public static final String OVERSEAS_HOME_ID = "MssOverseasHomeBundle";
    public static final String OVERSEAS_MAIN_ACTIVITY = "com.huawei.workplace.wpoverseasmainactivity";
    /**
     * One prefix up to ':', then comma-separated entries, ending in WP_ORG_POSTFIX "|"; split on
     * the escaped '|' before splitting on ','.
     */
    public static final String OVERSEAS_ROLE_NAME = "CHANNEL_CUST_TYPE:Distributor_ALL,Retailer_ALL|";
    public static final String OVERSEA_REGIONID = "regionId";
    public static final String PARAMS_IS_EXPERIENCE = "isExperience";
    public static final String PLATFORM_OPERATION_VMALL = "Platform_Operation_Vmall";
    public static final String PRO = "pro";
    public static final String REGION = "region";
    public static final String REGIONAL_MANAGER = "Regional_Manager";
    public static final String REPRESENT = "represent";
    public static final int RESPONSE_CODE_GET_CHANNEL = 11;
    public static final int RESPONSE_CODE_GET_CUSTOMER = 9;
    /**
     * Network and role codes mirror by sign: NETWORK_SUCCESS 10000 against NETWORK_ERROR -10000,
     * and LOADING 10001 against GET_ROLE_ERROR -10001.
     */
    public static final int RESPONSE_CODE_GET_ROLE_ERROR = -10001;
    public static final int RESPONSE_CODE_GET_SO_ACTIVE = 6;
    public static final int RESPONSE_CODE_GET_SO_MATCH_ST = 8;
    public static final int RESPONSE_CODE_GET_SO_STORE_SALE = 7;
    public static final int RESPONSE_CODE_GET_TREND = 10;
    public static final int RESPONSE_CODE_GET_USER_ROLE = 5;
    public static final int RESPONSE_CODE_LOADING = 10001;
    public static final int RESPONSE_CODE_NETWORK_ERROR = -10000;
    public static final int RESPONSE_CODE_NETWORK_SUCCESS = 10000;
    public static final int RESPONSE_IMAGEURL_SUCCESS = 600;
    public static final String ROLE_NAME = "roleName";
    public static final String SALES_TYPE_NAME_IN = "In sales";
    public static final String SALE_TYPE = "saleType";
    public static final String SERIES = "series";
    public static final String SERVICE_OPERATION_MANAGER = "Service_Operation_Manager_Repoffice";
    /**
     * Same form as HOTA_CITY_RATE_ROLES, with entries copied from
     * CHINA_PROVINCE_REP_OFFICE_LEADER, CHINA_PROVINCE_RETAIL_MANAGER,
     * CHINA_PROVINCE_REP_OFFICE_MANAGER and CITY_RETAIL_MANAGER. A membership test should split
     * and compare whole entries, since contains on the raw text also matches any role that is a
     * substring of an entry.
     */
    public static final String SHOP_PATROL_RATE_ROLES = "China_Province#Rep Office Leader,China_Province#Retail Manager,China_Province#Rep Office Manager,City_Retail_Manager_CN";
    public static final String SIMPLE_CLASS_NAME_CHINA_FILTER = "WpChinaFilter";
    public static final String SP_SATISF_PAGE_TYPE = "SATISF_PAGETYPE";
    public static final String SP_VOC_FILTER_HISTORY_INFO_EN = "sp_voc_filter_history_info_EN";
    public static final String STORE = "store";
    public static final String STORE_ROUTE_BRAND_TYPE = "brand_type";
    public static final String STORE_ROUTE_ENDTIME = "endTime";
    public static final String STORE_ROUTE_STARTTIME = "startTime";
    public static final String STORE_STORE_TYPE_OTHERS = "6";
    public static final String STORE_STORE_TYPE_TIYANDIAN = "1";
    public static final String STORE_STORE_TYPE_WUCU = "3";
    public static final String TRUE = "true";
    public static final String TYPE_FIELD_LABEL_HEADER = "header";
    public static final String TYPE_REGION = "REGION";
    public static final String USER_ROLE = "userRole";
    public static final String VMALL_PK_CYCLE_TYPE_DEFAULT = "1";
    public static final String VMALL_PK_SHOW_TYPE_DEFAULT = "3";
    public static final String WP_CUST_CODE = "custCode";
    public static final int WP_EVENT_BUS_SHOW_VIEW_MSG = 360;
    /**
     * One above WP_HOME_WEB_VIEW_ON_REQUEST_CODE 10026 and two below WP_HOME_WEB_VIEW_REFRESH
     * 10029; 10027 is also EVENT_BUS_CODE_WEEK_MONTH_SWITCH.
     */
    public static final int WP_HOME_WEB_VIEW_ON_RESULT_OK = 10027;
    // 海外自定义分隔符
    public static final String WP_OV_CUSTOM_SEPARATOR = "\u2600\u534d\u263d";

    /**
     * Page-state codes 1 to 4, one each, declared out of numeric order; this is a static nested
     * class rather than an interface, so its fields spell out public static final.
     */
    public static class DefaultPageType {
        public static final int NO_DATA = 4;
        public static final int NO_NETWORK = 2;
        public static final int NO_RELATED_DATA = 1;
        public static final int NO_RIGHT = 3;
    }
}
