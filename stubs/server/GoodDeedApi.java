// Stand-in of the app's server, written from the app's callers (what the app sends and reads):
// the nice/ service of good deeds (GoodDeedDataHelper, MyGooddeedDetailDataHelper, UploadUtils,
// ActivityDataHelper.sendGetActivityDetailRequest) and the share pages of good deeds and activities.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodDeedApi {

	static void register(StubServer server) {
		server.handlers.put("nice/niceDetail.do", GoodDeedApi::niceDetail);
		server.handlers.put("nice/clickPraise.do", GoodDeedApi::clickPraise);
		server.handlers.put("nice/myDoListQuery.do", GoodDeedApi::myDoListQuery);
		server.handlers.put("nice/openToPub.do", GoodDeedApi::openToPub);
		server.handlers.put("nice/deleteNice.do", GoodDeedApi::deleteNice);
		server.handlers.put("nice/uploadMyNice.do", GoodDeedApi::uploadMyNice);
		server.handlers.put("nice/categoryNices.do", GoodDeedApi::categoryNices);
		server.handlers.put("nice/getActivtyNiceDetail.do", GoodDeedApi::activityNiceDetail);
		server.pages.put("haoshixiangqing.htm", GoodDeedApi::deedPage);
		server.pages.put("huodongjieshao.htm", GoodDeedApi::activityPage);
	}

	/** The good deed named by the niceId parameter, or the error "好事不存在". */
	static JSONObject deed(StubServer.Request req) throws Exception {
		return req.store.require("goodDeeds", req.intParam("niceId", 0), "好事不存在");
	}

	/** The session user's own good deed named by niceId. */
	static JSONObject myDeed(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONObject deed = deed(req);
		if (deed.getLong("uid") != uid) {
			throw new StubServer.ApiError("0003", "只能操作自己的好事");
		}
		return deed;
	}

	/**
	 * niceId: niceDetail{niceId, userId, userNickName, headImgPath, title, remark, doDate, address,
	 * imgs (comma list), isToPub (int), praiseCount (int), praiseStatus ("1" if the viewer praised
	 * it), rewardSum (yuan rewarded) and rewardFromUser (the rewarders' nicknames)}.
	 */
	static JSONObject niceDetail(StubServer.Request req) throws Exception {
		JSONObject deed = deed(req);
		JSONObject user = req.store.find("users", deed.getLong("uid"));
		long rewardSum = 0;
		List<String> rewarders = new ArrayList<>();
		for (JSONObject reward : req.store.rewardsOf(deed.getLong("id"))) {
			rewardSum += reward.optLong("money");
			rewarders.add(req.store.find("users", reward.getLong("uid")).optString("nickName"));
		}
		JSONObject detail = new JSONObject();
		detail.put("niceId", deed.getLong("id"));
		detail.put("userId", deed.getLong("uid"));
		detail.put("userNickName", user.optString("nickName"));
		detail.put("headImgPath", user.optString("headImgPath"));
		detail.put("title", deed.getString("title"));
		detail.put("remark", deed.optString("remark"));
		detail.put("doDate", deed.getString("createTime"));
		detail.put("address", deed.optString("address"));
		detail.put("imgs", Store.imgs(deed));
		detail.put("isToPub", deed.optInt("isToPub"));
		detail.put("praiseCount", Store.praiseCount(deed));
		detail.put("praiseStatus", Store.praised(deed, req.userId) ? "1" : "0");
		detail.put("rewardSum", String.valueOf(rewardSum));
		detail.put("rewardFromUser", String.join(",", rewarders));
		JSONObject reply = new JSONObject();
		reply.put("niceDetail", detail);
		return reply;
	}

	/** POST niceId, type=1: the session user praises the deed, once. */
	static JSONObject clickPraise(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONObject deed = deed(req);
		if (Store.praised(deed, uid)) {
			throw new StubServer.ApiError("0004", "您已经赞过这件好事了");
		}
		if (deed.optJSONArray("praises") == null) {
			deed.put("praises", new JSONArray());
		}
		deed.getJSONArray("praises").put(uid);
		return new JSONObject();
	}

	/** pageNo: niceIDid[], the session user's good deeds (public or not), newest first, 10 a page. */
	static JSONObject myDoListQuery(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject deed : req.store.table("goodDeeds")) {
			if (deed.getLong("uid") == uid) {
				rows.add(HomeApi.deedRow(req.store, deed, uid));
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("niceIDid", HomeApi.page(rows, req));
		return reply;
	}

	/** niceId, type=1, isPub 1|0: makes the user's own deed public or private. */
	static JSONObject openToPub(StubServer.Request req) throws Exception {
		myDeed(req).put("isToPub", "1".equals(req.param("isPub")) ? 1 : 0);
		return new JSONObject();
	}

	/** niceId, type=1: deletes the user's own deed. */
	static JSONObject deleteNice(StubServer.Request req) throws Exception {
		req.store.table("goodDeeds").remove(myDeed(req));
		return new JSONObject();
	}

	/**
	 * Multipart: imgs (files), title, remark, categoryId, categoryName, userNo (the nickname; the
	 * author is the session's user), address, isToPub 1|0. Keeps the pictures and adds the deed.
	 */
	static JSONObject uploadMyNice(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONArray imgs = req.store.saveImages(req.files.getOrDefault("imgs", new ArrayList<>()));
		JSONObject deed = new JSONObject();
		deed.put("id", req.store.nextId("goodDeeds"));
		deed.put("uid", uid);
		deed.put("categoryId", req.param("categoryId", ""));
		deed.put("categoryName", req.param("categoryName", ""));
		deed.put("title", req.param("title", ""));
		deed.put("remark", req.param("remark", ""));
		deed.put("imgs", imgs);
		deed.put("address", req.param("address", ""));
		deed.put("isToPub", "1".equals(req.param("isToPub")) ? 1 : 0);
		deed.put("createTime", PositionApi.now());
		deed.put("praises", new JSONArray());
		req.store.table("goodDeeds").add(deed);
		return new JSONObject();
	}

	/** pageNo: result[], the public good deeds of every category, newest first, 10 a page. */
	static JSONObject categoryNices(StubServer.Request req) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject deed : req.store.table("goodDeeds")) {
			if (deed.optInt("isToPub") == 1) {
				rows.add(HomeApi.deedRow(req.store, deed, req.userId));
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("result", HomeApi.page(rows, req));
		return reply;
	}

	/**
	 * activityId, projectBizId: imgList[] (picture names) and activity{title, detail,
	 * applyedPeople, totalPeople, donateCount (donations to the activity)}.
	 */
	static JSONObject activityNiceDetail(StubServer.Request req) throws Exception {
		JSONObject activity = req.store.require("activities", req.intParam("activityId", 0), "活动不存在");
		int donateCount = 0;
		for (JSONObject donation : req.store.table("donations")) {
			if ("0".equals(donation.optString("type")) && donation.optLong("activityId") == activity.getLong("id")) {
				donateCount++;
			}
		}
		JSONObject detail = new JSONObject();
		detail.put("title", activity.getString("title"));
		detail.put("detail", activity.optString("detail"));
		detail.put("applyedPeople", activity.optInt("applyedPeople"));
		detail.put("totalPeople", activity.optInt("totalPeople"));
		detail.put("donateCount", donateCount);
		JSONObject reply = new JSONObject();
		reply.put("imgList", activity.optJSONArray("imgs") == null ? new JSONArray() : activity.getJSONArray("imgs"));
		reply.put("activity", detail);
		return reply;
	}

	/** The shared page of a good deed (niceId). */
	static String deedPage(StubServer.Request req) throws Exception {
		JSONObject deed = deed(req);
		return html(deed.getString("title"), deed.optString("remark"));
	}

	/** The shared page of an activity (activityId). */
	static String activityPage(StubServer.Request req) throws Exception {
		JSONObject activity = req.store.find("activities", req.intParam("activityId", 0));
		return html(activity.getString("title"), activity.optString("detail"));
	}

	static String html(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
	}
}
