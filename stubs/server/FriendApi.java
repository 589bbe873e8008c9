// Stand-in of the app's server, written from the app's callers (what the app sends and reads):
// friends (FriendDataHelper; UserDataHelper's follow and private message; GoodDeedDataHelper's
// friend activities; DonateDataHelper's user donations and their praises). Follows are the rows
// of the "follows" table: uid follows followUid.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendApi {

	static void register(StubServer server) {
		server.handlers.put("user/getFriendTop.do", FriendApi::getFriendTop);
		server.handlers.put("user/getMyFollowUser.do", FriendApi::getMyFollowUser);
		server.handlers.put("user/getFriendBaseInfo.do", FriendApi::getFriendBaseInfo);
		server.handlers.put("user/updateFollowStatus.do", FriendApi::updateFollowStatus);
		server.handlers.put("user/sendUserMessage.do", FriendApi::sendUserMessage);
		server.handlers.put("nice/niceFriendsActivities.do", FriendApi::niceFriendsActivities);
		server.handlers.put("donate/getUserDonateOrderList.do", FriendApi::getUserDonateOrderList);
		server.handlers.put("donate/praiseDonateOrder.do", FriendApi::praiseDonateOrder);
	}

	/**
	 * pageNumber, pageSize, topType: topList[], users ranked by good deeds ("1"), volunteer hours
	 * ("2"), money given ("0"), or the star users by their stars, i.e. level ("3"). Type "4"
	 * recommends, to a logged-in user, those they don't follow yet, by good deeds.
	 */
	static JSONObject getFriendTop(StubServer.Request req) throws Exception {
		Store store = req.store;
		String topType = req.param("topType", "1");
		Long viewer = "4".equals(topType) ? StubServer.requireUser(req) : null;
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject user : store.table("users")) {
			long uid = user.getLong("id");
			if ("3".equals(topType) && user.optInt("starAuth") != 1
					|| viewer != null && (uid == viewer || follows(store, viewer, uid))) {
				continue;
			}
			rows.add(userRow(store, user));
		}
		String key = "2".equals(topType) ? "volunteerTime" : "0".equals(topType) ? "donateTotal"
				: "3".equals(topType) ? "userLevelId" : "goodCount";
		rows.sort(Comparator.comparingLong((JSONObject row) -> row.optLong(key)).reversed());
		JSONObject reply = new JSONObject();
		reply.put("topList", Store.page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", HomeApi.PAGE_SIZE)));
		return reply;
	}

	/** pageNumber, pageSize: users[], whom the session's user follows, in the order followed. */
	static JSONObject getMyFollowUser(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject follow : req.store.table("follows")) {
			if (follow.optLong("uid") == uid) {
				rows.add(userRow(req.store, req.store.find("users", follow.getLong("followUid"))));
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("users", Store.page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", HomeApi.PAGE_SIZE)));
		return reply;
	}

	/** userId: friendBaseInfo, with followStatus "1" if the session's user follows them, else "0". */
	static JSONObject getFriendBaseInfo(StubServer.Request req) throws Exception {
		JSONObject info = userRow(req.store, user(req, "userId"));
		info.put("followStatus", req.userId != null && follows(req.store, req.userId, info.getLong("id")) ? "1" : "0");
		JSONObject reply = new JSONObject();
		reply.put("friendBaseInfo", info);
		return reply;
	}

	/** userId, status: "1" the session's user follows them, "0" no longer. */
	static JSONObject updateFollowStatus(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		long followUid = user(req, "userId").getLong("id");
		List<JSONObject> follows = req.store.table("follows");
		follows.removeIf(follow -> follow.optLong("uid") == uid && follow.optLong("followUid") == followUid);
		if ("1".equals(req.param("status"))) {
			JSONObject follow = new JSONObject();
			follow.put("id", req.store.nextId("follows"));
			follow.put("uid", uid);
			follow.put("followUid", followUid);
			follows.add(follow);
		}
		return new JSONObject();
	}

	/** receiverId, content: a new unread message from the session's user to the receiver. */
	static JSONObject sendUserMessage(StubServer.Request req) throws Exception {
		JSONObject sender = req.store.find("users", StubServer.requireUser(req));
		JSONObject message = new JSONObject();
		message.put("id", req.store.nextId("messages"));
		message.put("receiverId", user(req, "receiverId").getLong("id"));
		message.put("senderId", sender.getLong("id"));
		message.put("title", sender.optString("nickName") + "的私信");
		message.put("content", req.param("content", ""));
		message.put("readStatus", "0");
		message.put("createTime", PositionApi.now());
		req.store.table("messages").add(message);
		return new JSONObject();
	}

	/**
	 * pageNo, uid: nices[], the user's public good deeds and the activities of the projects they
	 * started, newest first, as GoodDeedAdapter reads them.
	 */
	static JSONObject niceFriendsActivities(StubServer.Request req) throws Exception {
		Store store = req.store;
		long uid = user(req, "uid").getLong("id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject deed : store.table("goodDeeds")) {
			if (deed.optLong("uid") == uid && deed.optInt("isToPub") == 1) {
				rows.add(HomeApi.deedRow(store, deed, req.userId));
			}
		}
		for (JSONObject activity : store.table("activities")) {
			if (store.find("projects", activity.getLong("projectId")).optLong("starterId") == uid) {
				rows.add(HomeApi.activityRow(store, activity));
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("nices", HomeApi.page(rows, req));
		return reply;
	}

	/**
	 * pageNumber, userId: list[], the user's donations newest first, each with what it was given
	 * to (an activity's project, a good deed, an emergency), that one's starter, and its praises.
	 */
	static JSONObject getUserDonateOrderList(StubServer.Request req) throws Exception {
		Store store = req.store;
		long uid = user(req, "userId").getLong("id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject donation : store.table("donations")) {
			if (donation.optLong("uid") != uid) {
				continue;
			}
			String type = donation.optString("type");
			JSONObject row = new JSONObject();
			row.put("id", String.valueOf(donation.getLong("id")));
			row.put("orderType", type);
			row.put("createTime", donation.optString("createTime"));
			JSONObject starter = null;
			if ("0".equals(type)) {
				JSONObject activity = store.find("activities", donation.getLong("activityId"));
				JSONObject project = store.find("projects", activity.getLong("projectId"));
				row.put("activityId", String.valueOf(activity.getLong("id")));
				row.put("projectId", String.valueOf(project.getLong("id")));
				row.put("title", activity.optString("title"));
				row.put("detail", activity.optString("detail"));
				row.put("defaultImg", project.optString("defaultImg"));
				starter = store.find("users", project.getLong("starterId"));
			} else if ("1".equals(type)) {
				JSONObject deed = store.find("goodDeeds", donation.getLong("goodId"));
				row.put("goodId", String.valueOf(deed.getLong("id")));
				row.put("title", deed.optString("title"));
				row.put("detail", deed.optString("remark"));
				row.put("defaultImg", Store.imgs(deed).split(",")[0]);
				starter = store.find("users", deed.getLong("uid"));
			} else {
				JSONObject emergency = store.find("emergencies", donation.getLong("emergencyId"));
				row.put("emergencyId", String.valueOf(donation.getLong("emergencyId")));
				row.put("title", emergency == null ? "" : emergency.optString("name"));
				row.put("orderNote", emergency == null ? "" : Store.imgs(emergency).split(",")[0]);
			}
			row.put("startupFullname", starter == null ? "" : starter.optString("nickName"));
			row.put("startupHeadPic", starter == null ? "" : starter.optString("headImgPath"));
			row.put("praiseCount", String.valueOf(Store.praiseCount(donation)));
			row.put("praiseStatus", Store.praised(donation, req.userId) ? "1" : "0");
			rows.add(row);
		}
		rows.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
		JSONObject reply = new JSONObject();
		reply.put("list", Store.page(rows, req.intParam("pageNumber", 1), HomeApi.PAGE_SIZE));
		return reply;
	}

	/** orderId, praiseStatus: "1" the session's user praises the donation (once), "0" takes it back. */
	static JSONObject praiseDonateOrder(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONObject donation = req.store.require("donations", req.intParam("orderId", 0), "捐赠单不存在");
		JSONArray praises = donation.optJSONArray("praises");
		JSONArray kept = new JSONArray();
		for (int i = 0; praises != null && i < praises.length(); i++) {
			if (praises.optLong(i) != uid) {
				kept.put(praises.optLong(i));
			}
		}
		if ("1".equals(req.param("praiseStatus"))) {
			kept.put(uid);
		}
		donation.put("praises", kept);
		return new JSONObject();
	}

	/** The user named by the parameter; an unknown one fails the call. */
	private static JSONObject user(StubServer.Request req, String param) throws StubServer.ApiError {
		return req.store.require("users", req.intParam(param, 0), "用户不存在");
	}

	private static boolean follows(Store store, long uid, long followUid) {
		for (JSONObject follow : store.table("follows")) {
			if (follow.optLong("uid") == uid && follow.optLong("followUid") == followUid) {
				return true;
			}
		}
		return false;
	}

	/** A user as the friend lists read one, with the counts computed from the store. */
	private static JSONObject userRow(Store store, JSONObject user) throws Exception {
		long uid = user.getLong("id");
		JSONObject row = new JSONObject();
		row.put("id", uid);
		row.put("headImgPath", user.optString("headImgPath"));
		row.put("nickName", user.optString("nickName"));
		row.put("userLevelId", user.optString("userLevelId"));
		row.put("volunteerTime", user.optLong("volunteerTime"));
		row.put("goodCount", store.goodCount(uid));
		row.put("donateTotal", store.donateTotal(uid));
		return row;
	}
}
