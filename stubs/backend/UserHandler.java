/*
 * Part of the replacement backend (see BackendServer): the app's user paths after sign-in.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Set;

/**
 * baseInfo/setLoginState (the device signs in or out; an account is signed in on at most its
 * maxDevices devices), baseInfo/findUserInfo (the profile the app stores, with the token it sends
 * back as X-MMCSP-TOKEN, and the user's circle posts, follows and followers counted) and
 * baseInfo/userLogout.
 */
public class UserHandler implements Handler {

    /**
     * Devices an account may be signed in on when its seed entry names no maxDevices.
     */
    private static final int DEFAULT_MAX_DEVICES = 3;

    @Override
    public String[] paths() {
        return new String[] {"baseInfo/setLoginState", "baseInfo/findUserInfo", "baseInfo/userLogout"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "baseInfo/setLoginState":
                return setLoginState(request);
            case "baseInfo/findUserInfo":
                return findUserInfo(request);
            default:
                return userLogout(request);
        }
    }

    /**
     * loginFlag "1" signs the request's device (systemHeaderConstants deviceUuid) in for the
     * request's user, "0" out. statuscode 3332 when no known user is signed in, 3331 when the
     * account already uses all its devices.
     */
    private Answer setLoginState(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Answer.json(Answer.object("statuscode", "3332", "resultMsg", "not signed in"));
        }
        Set<String> devices = request.store.devices(Request.string(user, "account"));
        String device = Request.string(request.systemHeader(), "deviceUuid");
        if ("0".equals(request.string("loginFlag"))) {
            devices.remove(device);
        } else if (!devices.contains(device)) {
            if (devices.size() >= Request.toInt(Request.string(user, "maxDevices"), DEFAULT_MAX_DEVICES)) {
                return Answer.json(Answer.object("statuscode", "3331", "resultMsg", "device limit reached"));
            }
            devices.add(device);
        }
        return Answer.json(Answer.object("statuscode", "200", "resultMsg", "success"));
    }

    private Answer findUserInfo(Request request) {
        JsonObject user = request.store.user(request.string("account"));
        if (user == null) {
            return Answer.json(Answer.object("statuscode", "500", "resultMsg", "unknown account"));
        }
        String account = Request.string(user, "account");
        JsonObject profile = Answer.object("statuscode", "200", "resultMsg", "success",
                "token", request.store.openSession(account), "account", account,
                "userId", Request.string(user, "userId"), "userName", Request.string(user, "userName"),
                "nickName", Request.string(user, "nickName"), "roleId", Request.string(user, "roleId"),
                "userType", Request.string(user, "userType"), "score", Request.toInt(Request.string(user, "score"), 0),
                "grade", Request.string(user, "grade"), "phoneNumber", Request.string(user, "phoneNumber"),
                "phone", Request.string(user, "phoneNumber"), "email", Request.string(user, "email"),
                "userImageUrl", Request.string(user, "userImageUrl"), "imageUrl", Request.string(user, "imageUrl"),
                "attr1", Request.toInt(Request.string(user, "attr1"), 0), "attr2", Request.string(user, "attr2"),
                "signStatus", Request.string(user, "signStatus"),
                "dynamicCount", CircleHandler.count(request.store.list("circlePosts"), "publisher", account),
                "interestedCount", CircleHandler.count(request.store.list("circleFollows"), "follower", account),
                "fansCount", CircleHandler.count(request.store.list("circleFollows"), "followee", account));
        if (Request.string(user, "attr2").isEmpty()) {
            // the app reads attr2 as a number when present
            profile.remove("attr2");
        }
        return Answer.json(profile);
    }

    /**
     * Signs the request's device out of the account.
     */
    private Answer userLogout(Request request) {
        JsonObject user = request.store.user(request.string("account"));
        if (user == null) {
            return Answer.json(Answer.object("statuscode", "500", "resultMsg", "unknown account"));
        }
        request.store.devices(Request.string(user, "account"))
                .remove(Request.string(request.systemHeader(), "deviceUuid"));
        return Answer.json(Answer.object("statuscode", "200", "resultMsg", "success"));
    }
}
