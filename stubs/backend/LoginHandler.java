/*
 * Part of the replacement backend (see BackendServer): the sign-in servers.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The mtoken exchanges: phoenix's mtokenauth (mtoken in, session token and user info out), the
 * authorization-code page the phoenix sign-in web view opens (issues an mtoken for a known
 * account), and the hae login under /mcloud/umag/ (password login, mtoken login, mtoken logout).
 * mtokens are those the seed users hold (a device signed in earlier) and those issued here.
 */
public class LoginHandler implements Handler {

    static final String MTOKEN_AUTH = "uniportal/rest/token/mtokenauth";
    static final String CODE_FOR_TOKEN = "uniportal/rest/oauth/token";

    @Override
    public String[] paths() {
        return new String[] {MTOKEN_AUTH, CODE_FOR_TOKEN, "LoginAndGetMToken", "LoginByMToken", "MTokenLogout"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case MTOKEN_AUTH:
                return mtokenAuth(request);
            case CODE_FOR_TOKEN:
                return codeForToken(request);
            case "LoginAndGetMToken":
                return passwordLogin(request);
            case "LoginByMToken":
                return mtokenLogin(request);
            default:
                return mtokenLogout(request);
        }
    }

    /**
     * JSON {authMethod:"mtoken", deviceId, mtoken}. A known mtoken opens a session: the token's
     * fields become the app's cookies (sid names the session), userinfo describes the user. Any
     * other gets HTTP 401, which the app's rest client reports as a failed login.
     */
    private Answer mtokenAuth(Request request) {
        JsonObject params = request.json();
        if (!"mtoken".equals(Request.string(params, "authMethod"))) {
            return Answer.json(400, Answer.object("errorCode", "400", "errorMessage", "authMethod must be mtoken"));
        }
        JsonObject user = request.store.user(request.store.accountOfMtoken(Request.string(params, "mtoken")));
        if (user == null) {
            return Answer.json(401, Answer.object("errorCode", "401", "errorMessage", "mtoken invalid or revoked"));
        }
        String account = Request.string(user, "account");
        String sid = request.store.openSession(account);
        JsonObject token = Answer.object("authmethod", "mtoken", "hwsso_uniportal", sid, "hwssotinter", sid,
                "hwssotinter3", sid, "logFlag", "1", "sid", sid, "sip", "127.0.0.1",
                "suid", Request.string(user, "userId"), "uid", account);
        JsonObject userinfo = Answer.object("cn", Request.string(user, "userName"),
                "displayNameCn", Request.string(user, "userName"),
                "displayNameEn", Request.string(user, "displayNameEn"),
                "dn", "uid=" + account, "email", Request.string(user, "email"),
                "employeeNumber", Request.string(user, "employeeNumber"),
                "employeeType", Request.string(user, "employeeType"),
                "givenName", Request.string(user, "nickName"), "globalUserId", Request.string(user, "userId"),
                "sn", Request.string(user, "userName"), "uid", account, "uuid", Request.string(user, "userId"));
        return Answer.json(Answer.object("token", token, "userinfo", userinfo))
                .header("Set-Cookie", "sid=" + sid + "; Path=/");
    }

    /**
     * The page the sign-in web view loads with the authorization code (the account the sign-in
     * gave): for a known account it hands a new mtoken to the app's webLoader bridge.
     */
    private Answer codeForToken(Request request) {
        JsonObject user = request.store.user(request.field("code"));
        if (user == null) {
            return Answer.html("<html><body><p>Unknown account.</p></body></html>");
        }
        String mtoken = request.store.issueMtoken(Request.string(user, "account"));
        String retValue = Base64.getEncoder().encodeToString(
                Answer.object("mtoken", mtoken).toString().getBytes(StandardCharsets.UTF_8));
        return Answer.html("<html><body><script>webLoader.intoApp('" + retValue + "');</script></body></html>");
    }

    /**
     * Form loginName, password, publicKeyFlag. The client seals name and password with RSA under
     * the maker's public key, whose private half this server does not hold, so it cannot check
     * them and refuses the login (login "failed" with errorCode and errorMessage, as the client's
     * User reads them); missing fields get the same refusal with their own message.
     */
    private Answer passwordLogin(Request request) {
        if (request.field("loginName").isEmpty() || request.field("password").isEmpty()) {
            return Answer.json(Answer.object("login", "failed", "errorCode", 1001,
                    "errorMessage", "account and password are required"));
        }
        return Answer.json(Answer.object("login", "failed", "errorCode", 1001,
                "errorMessage", "account or password cannot be verified"));
    }

    /**
     * Form mtoken: a known one signs in again (user, and the session as cookie sid).
     */
    private Answer mtokenLogin(Request request) {
        String mtoken = request.field("mtoken");
        JsonObject user = request.store.user(request.store.accountOfMtoken(mtoken));
        if (user == null) {
            return Answer.json(Answer.object("login", "failed", "errorCode", 1002,
                    "errorMessage", "mtoken invalid or revoked"));
        }
        String account = Request.string(user, "account");
        String sid = request.store.openSession(account);
        return Answer.json(Answer.object("login", "successed", "loginName", account, "mtoken", mtoken,
                "uid", account, "userType", Request.string(user, "userType"),
                "email", Request.string(user, "email"), "employeeNumber", Request.string(user, "employeeNumber"),
                "userCN", Request.string(user, "userName"), "userNameZH", Request.string(user, "userName"),
                "userNameEN", Request.string(user, "displayNameEn")))
                .header("Set-Cookie", "sid=" + sid + "; Path=/");
    }

    /**
     * JSON {mtoken}: revokes it.
     */
    private Answer mtokenLogout(Request request) {
        String mtoken = Request.string(request.json(), "mtoken");
        if (request.store.accountOfMtoken(mtoken).isEmpty()) {
            return Answer.json(Answer.object("result", false, "errorCode", 1002, "errorMessage", "mtoken invalid or revoked"));
        }
        request.store.revokeMtoken(mtoken);
        return Answer.json(Answer.object("result", true));
    }
}
