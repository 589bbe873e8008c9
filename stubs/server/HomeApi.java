// Stand-in of the app's server, written from the app's callers (what the app sends and reads):
// the facePageQuery/ service of the home page (BannerDataHelper, GoodDeedDataHelper with
// GoodDeedAdapter) and the app's intro share page.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeApi {

	static final int PAGE_SIZE = 10;

	static void register(StubServer server) {
		server.handlers.put("facePageQuery/headAdvertise.do", HomeApi::headAdvertise);
		server.handlers.put("facePageQuery/headList.do", HomeApi::headList);
		server.pages.put("tuwenjieshao.htm", HomeApi::introPage);
	}

	/**
	 * result[]: imgSrc, type (1 project, 2 activity, 3 link) and param (id or URL). A project or
	 * activity banner shows its first picture; one whose item is gone is left out.
	 */
	static JSONObject headAdvertise(StubServer.Request req) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject banner : req.store.table("banners")) {
			int type = banner.getInt("type");
			String imgSrc = banner.optString("imgSrc");
			if (type == 1 || type == 2) {
				JSONObject item = req.store.find(type == 1 ? "projects" : "activities", banner.getLong("param"));
				if (item == null) {
					continue;
				}
				imgSrc = type == 1 ? item.optString("defaultImg") : Store.imgs(item).split(",")[0];
			}
			JSONObject row = new JSONObject();
			row.put("imgSrc", imgSrc);
			row.put("type", type);
			row.put("param", banner.getString("param"));
			result.put(row);
		}
		JSONObject reply = new JSONObject();
		reply.put("result", result);
		return reply;
	}

	/**
	 * pageNo (from 1), isRewarded (optional 0|1): niceAndActivity[], public good deeds (type "1")
	 * and activities (type "2") newest first, 10 a page. With isRewarded only good deeds with (1)
	 * or without (0) a reward are listed.
	 */
	static JSONObject headList(StubServer.Request req) throws Exception {
		Store store = req.store;
		String isRewarded = req.param("isRewarded", "");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject deed : store.table("goodDeeds")) {
			boolean rewarded = !store.rewardsOf(deed.getLong("id")).isEmpty();
			if (deed.optInt("isToPub") == 1 && (isRewarded.isEmpty() || isRewarded.equals(rewarded ? "1" : "0"))) {
				rows.add(deedRow(store, deed, req.userId));
			}
		}
		if (isRewarded.isEmpty()) {
			for (JSONObject activity : store.table("activities")) {
				rows.add(activityRow(store, activity));
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("niceAndActivity", page(rows, req));
		return reply;
	}

	/** Rows sorted by date, newest first; the page named by pageNo (from 1), 10 rows. */
	static JSONArray page(List<JSONObject> rows, StubServer.Request req) {
		rows.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		return Store.page(rows, req.intParam("pageNo", 1), PAGE_SIZE);
	}

	/** A good-deed row as GoodDeedAdapter reads it; imgSrc is the first picture only (see the report). */
	static JSONObject deedRow(Store store, JSONObject deed, Long viewer) throws Exception {
		JSONObject user = store.find("users", deed.getLong("uid"));
		JSONObject row = new JSONObject();
		row.put("type", "1");
		row.put("niceActivityId", deed.getLong("id"));
		row.put("uid", deed.getLong("uid"));
		row.put("headImgPath", user.optString("headImgPath"));
		row.put("userNickName", user.optString("nickName"));
		row.put("date", deed.getString("createTime"));
		row.put("niceCategoryName", deed.optString("categoryName"));
		row.put("title", deed.getString("title"));
		row.put("remark", deed.optString("remark"));
		row.put("imgSrc", Store.imgs(deed).split(",")[0]);
		row.put("praiseCount", Store.praiseCount(deed));
		row.put("praiseStatus", Store.praised(deed, viewer) ? "1" : "0");
		return row;
	}

	/** An activity row: the project's starter is the row's user, its category the row's category. */
	static JSONObject activityRow(Store store, JSONObject activity) throws Exception {
		JSONObject project = store.find("projects", activity.getLong("projectId"));
		JSONObject starter = store.find("users", project.getLong("starterId"));
		JSONObject row = new JSONObject();
		row.put("type", "2");
		row.put("niceActivityId", activity.getLong("id"));
		row.put("uid", starter.getLong("id"));
		row.put("headImgPath", starter.optString("headImgPath"));
		row.put("userNickName", starter.optString("nickName"));
		row.put("date", activity.getString("createTime"));
		row.put("niceCategoryName", project.optString("categoryName"));
		row.put("title", activity.getString("title"));
		row.put("remark", activity.optString("detail"));
		row.put("imgSrc", Store.imgs(activity));
		row.put("projectBizId", project.getLong("id"));
		return row;
	}

	/** The app's intro page (SettingFragment shares it). */
	static String introPage(StubServer.Request req) {
		JSONObject intro = req.store.seed.optJSONObject("intro");
		return GoodDeedApi.html(intro.optString("title"), intro.optString("text"));
	}
}
