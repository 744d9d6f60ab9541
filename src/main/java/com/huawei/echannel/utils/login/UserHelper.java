/*
 * Fetches the signed-in user's profile from two server endpoints, turns each reply into an
 * EpUserInfo handed to a LogPrinter, and classifies partner role strings. Each loader first calls
 * logDebug, then builds an anonymous CallbackRequest that supplies the endpoint (and, for the
 * contract query, a request body) and executes it. The ResponseCallback parses the JSON and
 * reports the outcome through logError. The distributor path also reads two ConfigLoader values:
 * the login name for the URL and a cached login result used to fill in missing user names.
 */
package com.huawei.echannel.utils.login;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.LogPrinter;
import com.huawei.echannel.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHelper {

    private static final String TAG = "UserHelper";

    public static void loadUserInfo(Context context, final LogPrinter logPrinter) {

        if (logPrinter != null)
            logPrinter.logDebug();

        final ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String responseStr) {
                // result stays null if the body is not JSON or has no "result" object; a missing
                // object makes optString throw a NullPointerException, which the generic catch
                // absorbs. The user info is parsed from the resultMsg string, so that field is
                // expected to hold JSON text rather than an object.
                String result = null;
                try {
                    JSONObject data = new JSONObject(responseStr);
                    JSONObject resultNodeMain = data.optJSONObject("result");
                    result = resultNodeMain.optString("resultMsg");
                } catch (JSONException error) {
                    AppLogger.logError(TAG, error);
                } catch (Exception error) {
                    AppLogger.logError(TAG, error);
                }
                EpUserInfo info = JsonUtils.parseWithFastjson(result,
                        EpUserInfo.class);

                if (logPrinter != null) {
                    logPrinter.logError(info);
                }
            }

            @Override
            public void onFailure(String errorStr) {

                if (logPrinter != null) {
                    logPrinter.logError(errorStr);
                }

            }
        };

        CallbackRequest request = new CallbackRequest(context,
                responseCallback) {
            @Override
            protected Map<String, Object> getExtraParams() {
                // The service and method are named in one map alongside the current language, and
                // the paging map asks for the first page of ten entries.
                Map<String, String> serviceBody = new HashMap<String, String>();
                serviceBody.put("serviceName", "lepusContractService");
                serviceBody.put("serviceMethod", "queryIndividualInfo");
                serviceBody.put("lang", ApiConfig.ApiParams.getLanguage());

                Map<String, String> reqBody = new HashMap<String, String>();
                reqBody.put("curPage", "1");
                reqBody.put("pageSize", "10");
                return RequestUtils
                        .buildRequestObject(serviceBody, reqBody, false);
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }

        };
        request.setRequestMode(547);
        request.execute();
    }

    /**
     * Returns 0 for distributor or value-added-partner roles and 1 for anything else. For example,
     * "Value Added Partner" matches exactly, "vap" matches case-insensitively and
     * "Sub-Distributor" matches by containment, while null, "" and "Reseller" give 1. The exact
     * phrase needs its own check because it does not contain "VAP". The isEmpty guard keeps
     * contains from running on null.
     */
    public static int checkRole(String role) {
        if("Value Added Partner".equals(role)
                || "Distributor".equals(role)
                || "VAP".equalsIgnoreCase(role)
                || (!TextUtils.isEmpty(role) && (role.contains("VAP") || role.contains("Distributor")))) {
            return 0;
        }
        return 1;
    }

    public static void loadDistributorInfo(Context context,
                                           final LogPrinter logPrinter) {
        if (logPrinter != null) {
            logPrinter.logDebug();
        }
        new CallbackRequest(context, new ResponseCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                parseUserResult(jsonStr, logPrinter);
            }

            @Override
            public void onFailure(String errorStr) {
                // On failure a placeholder with only the partner type set is still reported, so
                // the printer receives an EpUserInfo either way.
                EpUserInfo epUserInfo = new EpUserInfo();
                epUserInfo.setPartnerType("Distributor");

                if (logPrinter != null) {
                    logPrinter.logError(epUserInfo);
                }
            }
        }) {

            @Override
            protected String getUrl() {
                final String loginName;
                loginName = ConfigLoader.getString("login_name",
                        "");

                return "services/userInfo/getUserInfoServer?full=1&lang="
                        + ApiConfig.ApiParams.getLanguage() + "&empNo="
                        + loginName;
            }
        }.execute();
    }

    /**
     * Reads the top-level result object, imgPath (default empty) and englishPartName, with JSON
     * null mapped to an empty string. If the text cannot be parsed or result is absent, logError
     * is called with no argument instead of building a user.
     */
    private static void parseUserResult(String jsonStr,
                                        final LogPrinter logPrinter) {
        String imgPath = "";
        JSONObject resultJson = null;
        String otherName = "";
        try {
            JSONObject data = new JSONObject(jsonStr);
            resultJson = data.optJSONObject("result");
            imgPath = data.optString("imgPath", "");

            if (data.isNull("englishPartName")) {
                otherName = "";
            } else {
                otherName = data.optString("englishPartName");
            }

        } catch (JSONException error) {
            AppLogger.logError(TAG, error);
        } catch (Exception error) {
            AppLogger.logError(TAG, error);
        }

        if (resultJson == null) {
            if (logPrinter != null) {
                logPrinter.logError();
            }
        } else {
            buildUserInfo(logPrinter, resultJson, imgPath, otherName);
        }

    }

    /**
     * Builds the user from result fields and falls back to the cached login result for names. If
     * the cache is missing or is not valid JSON, the constructor throws and PMPUserNode stays
     * null, which simply skips those fallbacks.
     */
    private static void buildUserInfo(final LogPrinter logPrinter,
                                      JSONObject resultJson, String imgPath, String otherName) {
        String loginResult = ConfigLoader.
                getString("login_result", "");
        JSONObject PMPUserNode = null;
        try {
            PMPUserNode = new JSONObject(loginResult);
        } catch (JSONException error) {
            AppLogger.logError(TAG, error);
        }

        EpUserInfo epUserInfo = new EpUserInfo();
        epUserInfo.setCountry(resultJson.isNull("location_country") ? null
                : resultJson.optString("location_country"));
        String zhUserName = resultJson.isNull("last_Name") ? null : resultJson
                .optString("last_Name");
        String enUserName = resultJson.isNull("english_Name") ? null
                : resultJson.optString("english_Name");

        if (TextUtils.isEmpty(zhUserName) && PMPUserNode != null) {
            zhUserName = PMPUserNode.optString("userNameZH", "");
        }

        if (TextUtils.isEmpty(enUserName) && PMPUserNode != null) {
            enUserName = PMPUserNode.optString("userNameEN", "");
        }

        // The name is chosen by language. For example, for a Chinese user with a null last_Name
        // and no userNameZH in the cache, zhUserName becomes "", so the next step falls back to
        // w3Account, or to "" if that is null as well.
        String userName = epUserInfo.isChinese() ? zhUserName : enUserName;

        if (TextUtils.isEmpty(userName)) {
            userName = resultJson.isNull("w3Account") ? "" : resultJson
                    .optString("w3Account");
        }
        epUserInfo.setUserName(userName);
        // For Chinese users the partner name from the result's name field replaces
        // englishPartName, and it may be null.
        if (epUserInfo.isChinese()) {
            otherName = resultJson.isNull("name") ? null : resultJson
                    .optString("name");
        }
        epUserInfo.setPartnerName(otherName);
        epUserInfo.setPartnerType("Distributor");
        epUserInfo.setImgPath(imgPath);

        if (logPrinter != null) {
            logPrinter.logError(epUserInfo);
        }
    }
}
