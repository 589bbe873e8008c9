// Stand-in of the app's server, written from the app's callers (what the app sends and reads):
// the user/ service (LoginNetDataHelper, UserDataHelper; fields as UserLoginInfo.init reads them).
package server;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

	/** User fields copied as stored into userInfo (loginPwd is sent as loginPass). */
	private static final String[] USER_FIELDS = {"id", "loginId", "headImgPath", "idcardNo", "nickName", "name",
			"mobile", "brithday", "email", "qq", "sex", "createTime", "volunteerTime", "userLevelId", "starAuth"};

	static void register(StubServer server) {
		server.handlers.put("user/userLogin.do", UserApi::userLogin);
		server.handlers.put("user/getLocalUserInfo.do", UserApi::getLocalUserInfo);
		server.handlers.put("user/updateUserInfo.do", UserApi::updateUserInfo);
	}

	/** The session's user, who must have given a real name and ID card number (else errorCode "0033"). */
	static JSONObject requireRealName(StubServer.Request req) throws Exception {
		JSONObject user = req.store.find("users", StubServer.requireUser(req));
		if (user.optString("name").isEmpty() || user.optString("idcardNo").isEmpty()) {
			throw new StubServer.ApiError("0033", "请先填写真实姓名和身份证号码");
		}
		return user;
	}

	/** Any of the user's profile fields (e.g. name, idcardNo): stored on the session's user. */
	static JSONObject updateUserInfo(StubServer.Request req) throws Exception {
		JSONObject user = req.store.find("users", StubServer.requireUser(req));
		for (String field : USER_FIELDS) {
			if (req.params.containsKey(field) && !field.equals("id") && !field.equals("loginId")) {
				user.put(field, req.param(field));
			}
		}
		return new JSONObject();
	}

	/** loginId, loginPwd, deviceId: checks the password and starts a session. */
	static JSONObject userLogin(StubServer.Request req) throws Exception {
		JSONObject user = req.store.userByLoginId(req.param("loginId", ""));
		if (user == null || !user.optString("loginPwd").equals(req.param("loginPwd"))) {
			throw new StubServer.ApiError("0001", "用户名或密码错误");
		}
		user.put("deviceId", req.param("deviceId", ""));
		req.login(user.getLong("id"));
		return userReply(req.store, user);
	}

	/** The session's user again, plus the unread message count. */
	static JSONObject getLocalUserInfo(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONObject reply = userReply(req.store, req.store.find("users", uid));
		reply.put("messageCount", String.valueOf(req.store.unreadMessages(uid)));
		return reply;
	}

	/** imgPrefix, sharePrefix and userInfo, with the counts computed from the store. */
	static JSONObject userReply(Store store, JSONObject user) throws JSONException {
		long uid = user.getLong("id");
		JSONObject info = new JSONObject();
		for (String field : USER_FIELDS) {
			if (user.has(field)) {
				info.put(field, user.get(field));
			}
		}
		info.put("loginPass", user.optString("loginPwd"));
		info.put("goodCount", store.goodCount(uid));
		info.put("donateTotal", store.donateTotal(uid));
		info.put("rewardedSum", String.valueOf(store.rewardedSum(uid)));
		JSONObject reply = new JSONObject();
		reply.put("imgPrefix", StubServer.IMG_PREFIX);
		reply.put("sharePrefix", StubServer.SHARE_PREFIX);
		reply.put("userInfo", info);
		return reply;
	}
}
