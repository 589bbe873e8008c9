// Stand-in of the app's server, written from the app's callers (what the app sends and reads):
// the activity/ service (PositionDataHelper, UncompleteDataHelper, ActivityDataHelper.getTodo,
// CircleDataHelper, UploadPraticipateFileTask) and user/getProjectFriendTop.do (HeroRankDataHelper).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionApi {

	static final int PAGE_SIZE = 10;
	/** "Nearby" lists activities at most this far from the sent location. */
	static final double NEAR_KM = 3;

	static void register(StubServer server) {
		server.handlers.put("activity/getActivityList.do", PositionApi::getActivityList);
		server.handlers.put("activity/projectLabelList.do", PositionApi::projectLabelList);
		server.handlers.put("activity/todayTop.do", PositionApi::todayTop);
		server.handlers.put("activity/getProjectDetail.do", PositionApi::getProjectDetail);
		server.handlers.put("activity/careProject.do", PositionApi::careProject);
		server.handlers.put("activity/getActivityDetail.do", PositionApi::getActivityDetail);
		server.handlers.put("activity/getPositionList.do", PositionApi::getPositionList);
		server.handlers.put("activity/getPositionArrangement.do", PositionApi::getPositionArrangement);
		server.handlers.put("activity/praticipate.do", PositionApi::praticipate);
		server.handlers.put("activity/getTodo.do", PositionApi::getTodo);
		server.handlers.put("activity/setTodoRemind.do", PositionApi::setTodoRemind);
		server.handlers.put("activity/uploadPraticipateFile.do", PositionApi::uploadPraticipateFile);
		server.handlers.put("activity/getProjectStarter.do", PositionApi::getProjectStarter);
		server.handlers.put("activity/getQA.do", PositionApi::getQA);
		server.handlers.put("activity/addQuestion.do", PositionApi::addQuestion);
		server.handlers.put("activity/getQuestionDetail.do", PositionApi::getQuestionDetail);
		server.handlers.put("activity/addAnswer.do", PositionApi::addAnswer);
		server.handlers.put("user/getProjectFriendTop.do", PositionApi::getProjectFriendTop);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 1 (open) until the activity's end, then 2 (complete). */
	static int status(JSONObject activity) {
		return activity.optString("endTime").compareTo(now()) < 0 ? 2 : 1;
	}

	/** The rows of a table whose field equals the value (compared as text). */
	static List<JSONObject> where(Store store, String table, String field, Object value) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : store.table(table)) {
			if (row.optString(field).equals(String.valueOf(value))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** A participation's arrangement, position and activity, by table name. */
	static Map<String, JSONObject> joined(Store store, JSONObject participation) {
		Map<String, JSONObject> rows = new HashMap<>();
		rows.put("arrangements", store.find("arrangements", participation.optLong("arrangementId")));
		rows.put("positions", store.find("positions", rows.get("arrangements").optLong("positionId")));
		rows.put("activities", store.find("activities", rows.get("positions").optLong("activityId")));
		return rows;
	}

	/** Participations in an activity's positions. */
	static List<JSONObject> participations(Store store, long activityId) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject participation : store.table("participations")) {
			if (joined(store, participation).get("activities").optLong("id") == activityId) {
				rows.add(participation);
			}
		}
		return rows;
	}

	/** Money given to an activity (donation orders of type "0"). */
	static long donated(Store store, long activityId) {
		long sum = 0;
		for (JSONObject donation : where(store, "donations", "activityId", activityId)) {
			sum += "0".equals(donation.optString("type")) ? donation.optLong("money") : 0;
		}
		return sum;
	}

	/** Users who care for a project: the "cares" array of the project. */
	static long careCount(JSONObject project) {
		JSONArray cares = project.optJSONArray("cares");
		return project.optLong("careCount") + (cares == null ? 0 : cares.length());
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static JSONObject page(List<JSONObject> rows, int pageNumber, int pageSize, String name) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put(name, Store.page(rows, pageNumber, pageSize));
		reply.put("totalCount", rows.size());
		return reply;
	}

	/**
	 * pageNumber, keyWord (title, detail or project name), categoryId (a label's code),
	 * positionCritical=1 (open activities with free places, soonest first), near=1 with
	 * location="lat,lng" (within NEAR_KM, nearest first): list[] of activity rows and totalCount.
	 */
	static JSONObject getActivityList(StubServer.Request req) throws Exception {
		Store store = req.store;
		String keyWord = req.param("keyWord", "");
		String label = "";
		for (JSONObject row : where(store, "labels", "labelCode", req.param("categoryId", ""))) {
			label = row.optString("labelName");
		}
		String[] location = req.param("location", "").split(",");
		boolean near = "1".equals(req.param("near")) && location.length == 2;
		boolean critical = "1".equals(req.param("positionCritical"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject activity : store.table("activities")) {
			JSONObject project = store.find("projects", activity.getLong("projectId"));
			JSONObject row = activityRow(store, activity);
			if (near) {
				double km = distanceKm(Double.parseDouble(location[0]), Double.parseDouble(location[1]),
						activity.optDouble("lat"), activity.optDouble("lng"));
				if (!(km <= NEAR_KM)) {
					continue;
				}
				row.put("distance", (int) Math.ceil(km));
			}
			if (!keyWord.isEmpty() && !(activity.optString("title") + activity.optString("detail")
					+ project.optString("projectName")).contains(keyWord)) {
				continue;
			}
			if (!req.param("categoryId", "").isEmpty() && !project.optString("categoryName").equals(label)) {
				continue;
			}
			if (critical && (status(activity) != 1 || row.getInt("applyedPeople") >= row.getInt("totalPeople"))) {
				continue;
			}
			rows.add(row);
		}
		if (near) {
			rows.sort((a, b) -> a.optInt("distance") - b.optInt("distance"));
		} else if (critical) {
			rows.sort((a, b) -> a.optString("startTime").compareTo(b.optString("startTime")));
		} else {
			rows.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
		}
		return page(rows, req.intParam("pageNumber", 1), PAGE_SIZE, "list");
	}

	/** An activity as PositionAdapter reads it, with its project and starter. */
	static JSONObject activityRow(Store store, JSONObject activity) throws Exception {
		JSONObject project = store.find("projects", activity.getLong("projectId"));
		JSONObject starter = store.find("users", project.getLong("starterId"));
		JSONObject row = new JSONObject();
		row.put("id", activity.getLong("id"));
		row.put("projectId", project.getLong("id"));
		row.put("title", activity.getString("title"));
		row.put("slogan", activity.optString("detail"));
		row.put("startupNo", String.valueOf(starter.getLong("id")));
		row.put("startupFullname", starter.optString("name"));
		row.put("applyedPeople", activity.optInt("applyedPeople") + participations(store, activity.getLong("id")).size());
		row.put("totalPeople", activity.optInt("totalPeople"));
		row.put("donateCount", donated(store, activity.getLong("id")));
		row.put("distance", 0);
		row.put("defaultImg", Store.imgs(activity).split(",")[0]);
		row.put("logoPath", project.optString("logoPath"));
		row.put("attentionPeople", project.optString("categoryName"));
		row.put("careCount", careCount(project));
		row.put("createTime", activity.optString("createTime"));
		row.put("startTime", activity.optString("startTime"));
		return row;
	}

	/** lableList[]: labelCode, labelName. */
	static JSONObject projectLabelList(StubServer.Request req) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("lableList", new JSONArray(req.store.table("labels")));
		return reply;
	}

	/**
	 * types (e.g. "1,2"): top[] with two lines per type, counted from the store: 1 for the
	 * position pages (open activities, applications), 2 for the donation pages (money, donors).
	 */
	static JSONObject todayTop(StubServer.Request req) throws Exception {
		Store store = req.store;
		JSONArray top = new JSONArray();
		for (String type : req.param("types", "").split(",")) {
			if (type.equals("1")) {
				int open = 0;
				for (JSONObject activity : store.table("activities")) {
					open += status(activity) == 1 ? 1 : 0;
				}
				top.put(new JSONObject().put("type", 1).put("title", "今日岗位").put("info", "正在招募的活动 " + open + " 个"));
				top.put(new JSONObject().put("type", 1).put("title", "今日岗位")
						.put("info", "志愿者已报名 " + store.table("participations").size() + " 次"));
			} else if (type.equals("2")) {
				long money = 0;
				List<Long> donors = new ArrayList<>();
				for (JSONObject donation : store.table("donations")) {
					money += donation.optLong("money");
					if (!donors.contains(donation.optLong("uid"))) {
						donors.add(donation.optLong("uid"));
					}
				}
				top.put(new JSONObject().put("type", 2).put("title", "今日捐款").put("info", "累计捐款 ￥" + money));
				top.put(new JSONObject().put("type", 2).put("title", "今日捐款").put("info", donors.size() + " 位爱心人士参与捐款"));
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("top", top);
		return reply;
	}

	/**
	 * projectId: activity[] (latest start first, with activityStatus), project, projectStarter and
	 * careStatus (1 when the session's user cares for the project).
	 */
	static JSONObject getProjectDetail(StubServer.Request req) throws Exception {
		Store store = req.store;
		JSONObject project = store.require("projects", req.intParam("projectId", 0), "项目不存在");
		List<JSONObject> activities = where(store, "activities", "projectId", project.getLong("id"));
		activities.sort((a, b) -> b.optString("startTime").compareTo(a.optString("startTime")));
		JSONArray rows = new JSONArray();
		for (JSONObject activity : activities) {
			rows.put(new JSONObject().put("id", activity.getLong("id")).put("title", activity.getString("title"))
					.put("slogan", activity.optString("detail")).put("createTime", activity.optString("startTime"))
					.put("activityStatus", status(activity)));
		}
		JSONObject starter = store.find("users", project.getLong("starterId"));
		JSONObject reply = new JSONObject();
		reply.put("activity", rows);
		reply.put("project", new JSONObject().put("projectName", project.getString("projectName"))
				.put("slogan", project.optString("slogan")).put("detail", project.optString("detail"))
				.put("careCount", careCount(project)));
		reply.put("projectStarter", new JSONObject().put("id", starter.getLong("id"))
				.put("headPic", starter.optString("headImgPath")).put("startupFullname", starter.optString("name")));
		reply.put("careStatus", cares(project, req.userId) ? 1 : 0);
		return reply;
	}

	static boolean cares(JSONObject project, Long uid) {
		JSONArray cares = project.optJSONArray("cares");
		for (int i = 0; uid != null && cares != null && i < cares.length(); i++) {
			if (cares.optLong(i) == uid) {
				return true;
			}
		}
		return false;
	}

	/** projectId, careStatus (1 care, 0 stop caring): the session's user in the project's "cares". */
	static JSONObject careProject(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		JSONObject project = req.store.require("projects", req.intParam("projectId", 0), "项目不存在");
		if (!project.has("cares")) {
			project.put("cares", new JSONArray());
		}
		JSONArray cares = project.getJSONArray("cares");
		for (int i = cares.length() - 1; i >= 0; i--) {
			if (cares.optLong(i) == uid) {
				cares.remove(i);
			}
		}
		if ("1".equals(req.param("careStatus"))) {
			cares.put(uid);
		}
		return new JSONObject();
	}

	/** activityId: activity (createTime, title, detail, position) and imgList[] {imgPath}. */
	static JSONObject getActivityDetail(StubServer.Request req) throws Exception {
		JSONObject activity = req.store.require("activities", req.intParam("activityId", 0), "活动不存在");
		JSONArray imgList = new JSONArray();
		for (String img : Store.imgs(activity).split(",")) {
			imgList.put(new JSONObject().put("imgPath", img));
		}
		JSONObject reply = new JSONObject();
		reply.put("activity", new JSONObject().put("createTime", activity.optString("startTime"))
				.put("title", activity.getString("title")).put("detail", activity.optString("detail"))
				.put("position", activity.optString("position")));
		reply.put("imgList", imgList);
		return reply;
	}

	/** activityId: list[] of the activity's positions {id, name, content}. */
	static JSONObject getPositionList(StubServer.Request req) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject position : where(req.store, "positions", "activityId", req.param("activityId", ""))) {
			list.put(new JSONObject().put("id", position.getLong("id")).put("name", position.getString("name"))
					.put("content", position.optString("content")));
		}
		JSONObject reply = new JSONObject();
		reply.put("list", list);
		return reply;
	}

	/**
	 * positionId: list[] of the position's arrangements still to come {id, arrangementTime}, the
	 * position and the activity's address.
	 */
	static JSONObject getPositionArrangement(StubServer.Request req) throws Exception {
		JSONObject position = req.store.require("positions", req.intParam("positionId", 0), "岗位不存在");
		JSONArray list = new JSONArray();
		for (JSONObject arrangement : where(req.store, "arrangements", "positionId", position.getLong("id"))) {
			if (arrangement.getString("arrangementTime").compareTo(now()) > 0) {
				list.put(new JSONObject().put("id", arrangement.getLong("id"))
						.put("arrangementTime", arrangement.getString("arrangementTime")));
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("list", list);
		reply.put("position", new JSONObject().put("name", position.getString("name"))
				.put("createTime", position.optString("createTime")).put("content", position.optString("content")));
		reply.put("address", req.store.find("activities", position.getLong("activityId")).optString("position"));
		return reply;
	}

	/**
	 * positionId, arrangementIds (comma list), note: one participation of the session's user per
	 * arrangement of the position that is still to come. The user needs a real name ("0033").
	 */
	static JSONObject praticipate(StubServer.Request req) throws Exception {
		long uid = UserApi.requireRealName(req).getLong("id");
		List<JSONObject> chosen = new ArrayList<>();
		for (String id : req.param("arrangementIds", "").split(",")) {
			JSONObject arrangement = req.store.find("arrangements", id.trim().isEmpty() ? 0 : Long.parseLong(id.trim()));
			if (arrangement == null || arrangement.optLong("positionId") != req.intParam("positionId", 0)
					|| arrangement.getString("arrangementTime").compareTo(now()) < 0) {
				throw new StubServer.ApiError("0002", "活动安排不存在");
			}
			chosen.add(arrangement);
		}
		for (JSONObject arrangement : chosen) {
			JSONObject row = new JSONObject();
			row.put("id", req.store.nextId("participations"));
			row.put("uid", uid);
			row.put("arrangementId", arrangement.getLong("id"));
			row.put("note", req.param("note", ""));
			row.put("needRemind", "0");
			row.put("uploadStatus", "0");
			row.put("createTime", now());
			req.store.table("participations").add(row);
		}
		return new JSONObject();
	}

	/**
	 * pageNumber, userId (optional, else the session's user): list[] of the user's participations,
	 * latest first, as UncompleteAdapter and HisPlanAdapter read them.
	 */
	static JSONObject getTodo(StubServer.Request req) throws Exception {
		Store store = req.store;
		long uid = req.param("userId", "").isEmpty() ? StubServer.requireUser(req) : Long.parseLong(req.param("userId"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject participation : where(store, "participations", "uid", uid)) {
			Map<String, JSONObject> joined = joined(store, participation);
			JSONObject activity = joined.get("activities");
			String date = joined.get("arrangements").getString("arrangementTime");
			JSONObject row = new JSONObject();
			row.put("id", participation.getLong("id"));
			row.put("positionDate", date);
			row.put("positionContent", joined.get("positions").optString("name"));
			row.put("activityName", activity.getString("title"));
			row.put("address", activity.optString("position"));
			row.put("projectId", activity.getLong("projectId"));
			row.put("activityId", activity.getLong("id"));
			row.put("needRemind", participation.optString("needRemind", "0"));
			row.put("uploadStatus", participation.optString("uploadStatus", "0"));
			row.put("participateStatus", date.compareTo(now()) < 0 ? "1" : "0");
			row.put("imgPath", participation.has("imgPath") ? participation.getString("imgPath")
					: Store.imgs(activity).split(",")[0]);
			rows.add(row);
		}
		rows.sort((a, b) -> b.optString("positionDate").compareTo(a.optString("positionDate")));
		return page(rows, req.intParam("pageNumber", 1), PAGE_SIZE, "list");
	}

	/** The session's user's participation with this id. */
	static JSONObject ownParticipation(StubServer.Request req) throws Exception {
		JSONObject participation = req.store.find("participations", req.intParam("participateId", 0));
		if (participation == null || participation.optLong("uid") != StubServer.requireUser(req)) {
			throw new StubServer.ApiError("0002", "报名记录不存在");
		}
		return participation;
	}

	/** needRemind (1|0), participateId. */
	static JSONObject setTodoRemind(StubServer.Request req) throws Exception {
		StubServer.requireUser(req);
		ownParticipation(req).put("needRemind", req.param("needRemind", "0"));
		return new JSONObject();
	}

	/**
	 * Multipart: file (one or more pictures), title, remark, open, participateId. The pictures are
	 * kept and the participation counts as uploaded.
	 */
	static JSONObject uploadPraticipateFile(StubServer.Request req) throws Exception {
		StubServer.requireUser(req);
		JSONObject participation = ownParticipation(req);
		List<byte[]> files = req.files.get("file");
		if (files == null || files.isEmpty()) {
			throw new StubServer.ApiError("0002", "请上传图片");
		}
		JSONArray imgs = req.store.saveImages(files);
		participation.put("imgs", imgs);
		participation.put("imgPath", imgs.getString(0));
		participation.put("title", req.param("title", ""));
		participation.put("remark", req.param("remark", ""));
		participation.put("open", req.param("open", "1"));
		participation.put("uploadStatus", "1");
		return new JSONObject();
	}

	/** starterId: projectStarter, its projects[] and members[]. */
	static JSONObject getProjectStarter(StubServer.Request req) throws Exception {
		JSONObject user = req.store.require("users", req.intParam("starterId", 0), "发起人不存在");
		JSONObject starter = req.store.find("starters", user.getLong("id"));
		JSONArray projects = new JSONArray();
		for (JSONObject project : where(req.store, "projects", "starterId", user.getLong("id"))) {
			projects.put(new JSONObject().put("id", project.getLong("id"))
					.put("shortName", project.optString("categoryName")).put("projectName", project.getString("projectName")));
		}
		JSONObject reply = new JSONObject();
		reply.put("projectStarter", new JSONObject().put("headPic", user.optString("headImgPath"))
				.put("startupFullname", user.optString("name")).put("startupKind", starter == null ? 0 : starter.optInt("startupKind"))
				.put("introduction", starter == null ? "" : starter.optString("introduction")));
		reply.put("projects", projects);
		reply.put("members", starter == null ? new JSONArray() : starter.getJSONArray("members"));
		return reply;
	}

	/** A question's latest answer, or "". */
	static String latestAnswer(Store store, long questionId) {
		String answer = "";
		for (JSONObject row : where(store, "answers", "questionId", questionId)) {
			answer = row.optString("answer");
		}
		return answer;
	}

	/** projectId, qaType, pageSize, pageNumber: qa[] {id, question, answer (the latest)}, newest first. */
	static JSONObject getQA(StubServer.Request req) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject question : where(req.store, "questions", "projectId", req.param("projectId", ""))) {
			if (question.optString("qaType").equals(req.param("qaType", "0"))) {
				rows.add(0, new JSONObject().put("id", question.getLong("id")).put("question", question.getString("question"))
						.put("answer", latestAnswer(req.store, question.getLong("id"))));
			}
		}
		return page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", PAGE_SIZE), "qa");
	}

	/** projectId, question: a circle question (qaType 1) of the session's user. */
	static JSONObject addQuestion(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		if (req.store.find("projects", req.intParam("projectId", 0)) == null || req.param("question", "").isEmpty()) {
			throw new StubServer.ApiError("0002", "问题不能为空");
		}
		JSONObject row = new JSONObject();
		row.put("id", req.store.nextId("questions"));
		row.put("projectId", req.intParam("projectId", 0));
		row.put("uid", uid);
		row.put("qaType", "1");
		row.put("question", req.param("question"));
		row.put("createTime", now());
		req.store.table("questions").add(row);
		return new JSONObject();
	}

	/** questionId, pageSize, pageNumber: q {question} and answers[] {id, answer} in order. */
	static JSONObject getQuestionDetail(StubServer.Request req) throws Exception {
		JSONObject question = req.store.require("questions", req.intParam("questionId", 0), "问题不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject answer : where(req.store, "answers", "questionId", question.getLong("id"))) {
			rows.add(new JSONObject().put("id", answer.getLong("id")).put("answer", answer.getString("answer")));
		}
		JSONObject reply = page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", PAGE_SIZE), "answers");
		reply.put("q", new JSONObject().put("question", question.getString("question")));
		return reply;
	}

	/** questionId, answer: an answer of the session's user. */
	static JSONObject addAnswer(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		if (req.store.find("questions", req.intParam("questionId", 0)) == null || req.param("answer", "").isEmpty()) {
			throw new StubServer.ApiError("0002", "评论为空");
		}
		JSONObject row = new JSONObject();
		row.put("id", req.store.nextId("answers"));
		row.put("questionId", req.intParam("questionId", 0));
		row.put("uid", uid);
		row.put("answer", req.param("answer"));
		row.put("createTime", now());
		req.store.table("answers").add(row);
		return new JSONObject();
	}

	/**
	 * topType (0 money given to the project's activities, 1 participations in them), pageNumber,
	 * projectId: topList[] {nickName, donateTotal | goodCount}, highest first, and totalCount.
	 */
	static JSONObject getProjectFriendTop(StubServer.Request req) throws Exception {
		Store store = req.store;
		boolean money = req.intParam("topType", 0) == 0;
		Map<Long, Long> totals = new LinkedHashMap<>();
		for (JSONObject activity : where(store, "activities", "projectId", req.param("projectId", ""))) {
			long activityId = activity.getLong("id");
			if (money) {
				for (JSONObject donation : where(store, "donations", "activityId", activityId)) {
					if ("0".equals(donation.optString("type"))) {
						totals.merge(donation.getLong("uid"), donation.optLong("money"), Long::sum);
					}
				}
			} else {
				for (JSONObject participation : participations(store, activityId)) {
					totals.merge(participation.getLong("uid"), 1L, Long::sum);
				}
			}
		}
		List<JSONObject> rows = new ArrayList<>();
		for (Map.Entry<Long, Long> total : totals.entrySet()) {
			rows.add(new JSONObject().put("nickName", store.find("users", total.getKey()).optString("nickName"))
					.put(money ? "donateTotal" : "goodCount", total.getValue()));
		}
		String key = money ? "donateTotal" : "goodCount";
		rows.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
		return page(rows, req.intParam("pageNumber", 1), PAGE_SIZE, "topList");
	}
}
