// Stand-in of the app's server, written from the app's callers (what the app sends and reads):
// the user/ service (LoginNetDataHelper, UserDataHelper, SmsDataHelper; fields as UserLoginInfo.init
// reads them), feedback/save.do (UploadUtils.userFeedbackUploadFile), the avatar upload
// (UploadUtils.uploadHeadImg) and the interest tags (InterestTagAdapter).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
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
		server.handlers.put("user/sendSmsCode.do", UserApi::sendSmsCode);
		server.handlers.put("user/userRegister.do", UserApi::userRegister);
		server.handlers.put("user/loginPwdReset.do", UserApi::loginPwdReset);
		server.handlers.put("user/changeLoginPwd.do", UserApi::changeLoginPwd);
		server.handlers.put("user/userLogout.do", UserApi::userLogout);
		server.handlers.put("user/getUserMessage.do", UserApi::getUserMessage);
		server.handlers.put("user/readMessage.do", UserApi::readMessage);
		server.handlers.put("user/deleteMessage.do", UserApi::deleteMessage);
		server.handlers.put("feedback/save.do", UserApi::saveFeedback);
		server.handlers.put("user/uploadHeadImg.do", UserApi::uploadHeadImg);
		server.handlers.put("user/getInterestTagList.do", UserApi::getInterestTagList);
		server.handlers.put("user/getUserInerestTag.do", UserApi::getUserInerestTag);
		server.handlers.put("user/updateInerestTagStatus.do", UserApi::updateInerestTagStatus);
	}

	/**
	 * mobileNo, sceneId, deviceId: issues a new 6-digit code for the phone and scene, kept in the
	 * store's "smsCodes". SMS is an outside service: the code is printed on the server's console.
	 */
	static JSONObject sendSmsCode(StubServer.Request req) throws Exception {
		String mobileNo = req.param("mobileNo", "");
		String sceneId = req.param("sceneId", "");
		String code = String.format("%06d", new Random().nextInt(1000000));
		req.store.table("smsCodes").removeIf(row -> row.optString("mobileNo").equals(mobileNo)
				&& row.optString("sceneId").equals(sceneId));
		req.store.table("smsCodes").add(new JSONObject().put("mobileNo", mobileNo).put("sceneId", sceneId)
				.put("smsCode", code));
		System.out.println("SMS to " + mobileNo + " (" + sceneId + "): " + code);
		return new JSONObject();
	}

	/** The last code issued to the phone for the scene, or null. */
	public static String smsCode(Store store, String mobileNo, String sceneId) {
		for (JSONObject row : store.table("smsCodes")) {
			if (row.optString("mobileNo").equals(mobileNo) && row.optString("sceneId").equals(sceneId)) {
				return row.optString("smsCode");
			}
		}
		return null;
	}

	/** Checks smsCode against the code issued to the phone for the scene, and uses it up. */
	private static void useSmsCode(StubServer.Request req, String mobileNo, String sceneId) throws Exception {
		String code = smsCode(req.store, mobileNo, sceneId);
		if (code == null || !code.equals(req.param("smsCode"))) {
			throw new StubServer.ApiError("0003", "验证码错误");
		}
		req.store.table("smsCodes").removeIf(row -> row.optString("mobileNo").equals(mobileNo)
				&& row.optString("sceneId").equals(sceneId));
	}

	/** loginId, loginPwd, smsCode: a new user with that phone, logged in; replies as userLogin, plus userId. */
	static JSONObject userRegister(StubServer.Request req) throws Exception {
		String loginId = req.param("loginId", "");
		if (req.store.userByLoginId(loginId) != null) {
			throw new StubServer.ApiError("0004", "该手机号码已注册");
		}
		useSmsCode(req, loginId, "MSS-M-001");
		JSONObject user = new JSONObject().put("id", req.store.nextId("users")).put("loginId", loginId)
				.put("loginPwd", req.param("loginPwd", "")).put("nickName", loginId).put("name", "")
				.put("headImgPath", "").put("idcardNo", "").put("mobile", loginId).put("sex", 0)
				.put("createTime", PositionApi.now())
				.put("volunteerTime", 0).put("userLevelId", "0").put("starAuth", 0);
		req.store.table("users").add(user);
		req.login(user.getLong("id"));
		return userReply(req.store, user).put("userId", user.getString("id"));
	}

	/** loginId, loginPwd, smsCode: the user's new password, logged in; replies as userLogin, plus userId. */
	static JSONObject loginPwdReset(StubServer.Request req) throws Exception {
		String loginId = req.param("loginId", "");
		JSONObject user = req.store.userByLoginId(loginId);
		if (user == null) {
			throw new StubServer.ApiError("0005", "该手机号码未注册");
		}
		useSmsCode(req, loginId, "MSS-M-002");
		user.put("loginPwd", req.param("loginPwd", ""));
		req.login(user.getLong("id"));
		return userReply(req.store, user).put("userId", user.getString("id"));
	}

	/** loginPwd (the old one), newLoginPwd: the session's user's new password; replies as userLogin, plus userId. */
	static JSONObject changeLoginPwd(StubServer.Request req) throws Exception {
		JSONObject user = req.store.find("users", StubServer.requireUser(req));
		if (!user.optString("loginPwd").equals(req.param("loginPwd"))) {
			throw new StubServer.ApiError("0006", "原密码错误");
		}
		user.put("loginPwd", req.param("newLoginPwd", ""));
		return userReply(req.store, user).put("userId", user.getString("id"));
	}

	/** Ends the session. */
	static JSONObject userLogout(StubServer.Request req) throws Exception {
		req.logout();
		return new JSONObject();
	}

	/** The session's user's messages, newest first, as messageList[]{id, title, content, readStatus}. */
	static JSONObject getUserMessage(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject message : req.store.table("messages")) {
			if (message.optLong("receiverId") == uid) {
				list.add(message);
			}
		}
		list.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
		return new JSONObject().put("messageList", new JSONArray(list));
	}

	/** id: the session's user's message is read (readStatus "1"). */
	static JSONObject readMessage(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONObject message = req.store.find("messages", req.intParam("id", 0));
		if (message == null || message.optLong("receiverId") != uid) {
			throw new StubServer.ApiError("0007", "消息不存在");
		}
		message.put("readStatus", "1");
		return new JSONObject();
	}

	/** ids ("12,15,20"): the session's user's messages with these ids are deleted. */
	static JSONObject deleteMessage(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		List<String> ids = Arrays.asList(req.param("ids", "").split(","));
		req.store.table("messages").removeIf(message -> message.optLong("receiverId") == uid
				&& ids.contains(message.optString("id")));
		return new JSONObject();
	}

	/** Multipart: content, email and up to three pictures (parts "file"), kept in "feedbacks" with the session's user. */
	static JSONObject saveFeedback(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONArray imgs = req.store.saveImages(req.files.getOrDefault("file", new ArrayList<>()));
		req.store.table("feedbacks").add(new JSONObject().put("id", req.store.nextId("feedbacks")).put("uid", uid)
				.put("content", req.param("content", "")).put("email", req.param("email", "")).put("imgs", imgs));
		return new JSONObject();
	}

	/** Multipart: the picture (part "file") becomes the session's user's avatar; replies its headImgPath. */
	static JSONObject uploadHeadImg(StubServer.Request req) throws Exception {
		JSONObject user = req.store.find("users", StubServer.requireUser(req));
		if (req.files.get("file") == null) {
			throw new StubServer.ApiError("0008", "请选择头像");
		}
		user.put("headImgPath", req.store.saveImage(req.files.get("file").get(0)));
		return new JSONObject().put("headImgPath", user.getString("headImgPath"));
	}

	/** Every interest tag, as tagList[]{id, tagName}. */
	static JSONObject getInterestTagList(StubServer.Request req) throws Exception {
		return new JSONObject().put("tagList", new JSONArray(req.store.table("interestTags")));
	}

	/** The session's user's interest tags ("userInterestTags"), as tagList[]{id, tagName, interestStatus}. */
	static JSONObject getUserInerestTag(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONArray tags = new JSONArray();
		for (JSONObject row : req.store.table("userInterestTags")) {
			if (row.optLong("uid") == uid) {
				JSONObject tag = req.store.find("interestTags", row.optLong("tagId"));
				tags.put(new JSONObject().put("id", tag.get("id")).put("tagName", tag.get("tagName"))
						.put("interestStatus", row.optString("interestStatus")));
			}
		}
		return new JSONObject().put("tagList", tags);
	}

	/** tagId, status ("1" interested, "0" not): kept for the session's user. */
	static JSONObject updateInerestTagStatus(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		long tagId = req.intParam("tagId", 0);
		if (req.store.find("interestTags", tagId) == null) {
			throw new StubServer.ApiError("0009", "兴趣标签不存在");
		}
		req.store.table("userInterestTags").removeIf(row -> row.optLong("uid") == uid && row.optLong("tagId") == tagId);
		req.store.table("userInterestTags").add(new JSONObject().put("uid", uid).put("tagId", tagId)
				.put("interestStatus", req.param("status", "0")));
		return new JSONObject();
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
