// Stand-in of the app's server, written from the app's callers (what the app sends and reads):
// the donate/ service (WantDataHelper, UrgentDataHelper, MyGooddeedDetailDataHelper,
// QueryDonateDataHelper, DonateDataHelper) and the emergency/ service (UrgentDataHelper).
// Paid donations are the rows of "donations". An order the app creates goes to "orders" and stays
// unpaid, as the payment stand-in never tells the server: only the user's own order list shows it.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonateApi {

	static void register(StubServer server) {
		server.handlers.put("donate/getDonationItemList.do", DonateApi::getDonationItemList);
		server.handlers.put("donate/createDonateOrder.do", DonateApi::createDonateOrder);
		server.handlers.put("donate/getDonateOrderList.do", DonateApi::getDonateOrderList);
		server.handlers.put("donate/getDonateOrderItem.do", DonateApi::getDonateOrderItem);
		server.handlers.put("donate/getDonateItemProgressEvidence.do", DonateApi::getDonateItemProgressEvidence);
		server.handlers.put("donate/getDonateStatistics.do", DonateApi::getDonateStatistics);
		server.handlers.put("donate/addRescue.do", DonateApi::addRescue);
		server.handlers.put("emergency/list.do", DonateApi::emergencyList);
		server.handlers.put("emergency/detail.do", DonateApi::emergencyDetail);
	}

	/** activityId: items[] {id, name}, donatePrice (yuan per unit, 1 unless the activity sets one) and donateNote. */
	static JSONObject getDonationItemList(StubServer.Request req) throws Exception {
		JSONObject activity = req.store.require("activities", req.intParam("activityId", 0), "活动不存在");
		JSONObject reply = new JSONObject();
		reply.put("items", new JSONArray(PositionApi.where(req.store, "donationItems", "activityId", activity.getLong("id"))));
		reply.put("donatePrice", activity.optString("donatePrice", "1"));
		reply.put("donateNote", activity.optString("donateNote"));
		return reply;
	}

	/**
	 * type (0 activity with activityId, 1 good-deed reward with goodId, 2
	 * emergency with emergencyId), totalMoney (yuan), exact (1: itemIds with itemCounts), note: a
	 * new order of the session's user, who needs a real name ("0033"). payInfo is the order's data
	 * for the payment SDK.
	 */
	static JSONObject createDonateOrder(StubServer.Request req) throws Exception {
		long uid = UserApi.requireRealName(req).getLong("id");
		Store store = req.store;
		String type = req.param("type", "");
		String target = type.equals("0") ? "activityId" : type.equals("1") ? "goodId" : type.equals("2") ? "emergencyId" : "";
		String table = type.equals("0") ? "activities" : type.equals("1") ? "goodDeeds" : "emergencies";
		if (target.isEmpty() || store.find(table, req.intParam(target, 0)) == null) {
			throw new StubServer.ApiError("0002", "捐款对象不存在");
		}
		if (req.intParam("totalMoney", 0) < 1) {
			throw new StubServer.ApiError("0002", "捐款金额为零");
		}
		JSONObject order = new JSONObject();
		order.put("id", Math.max(store.nextId("donations"), store.nextId("orders")));
		order.put("uid", uid);
		order.put("type", type);
		order.put(target, req.intParam(target, 0));
		order.put("money", req.intParam("totalMoney", 0));
		order.put("exact", req.param("exact", "0"));
		order.put("note", req.param("note", ""));
		order.put("createTime", PositionApi.now());
		if ("1".equals(req.param("exact")) && !req.param("itemIds", "").isEmpty()) {
			String[] ids = req.param("itemIds").split(",");
			String[] counts = req.param("itemCounts", "").split(",");
			JSONArray items = new JSONArray();
			long next = 1;
			for (JSONObject donation : orders(store)) {
				JSONArray rows = donation.optJSONArray("items");
				for (int i = 0; rows != null && i < rows.length(); i++) {
					next = Math.max(next, rows.getJSONObject(i).getLong("id") + 1);
				}
			}
			for (int i = 0; i < ids.length; i++) {
				JSONObject item = store.find("donationItems", Long.parseLong(ids[i].trim()));
				if (item == null || item.optLong("activityId") != order.optLong("activityId") || i >= counts.length) {
					throw new StubServer.ApiError("0002", "捐款条目不存在");
				}
				items.put(new JSONObject().put("id", next++).put("itemId", item.getLong("id"))
						.put("count", Integer.parseInt(counts[i].trim())));
			}
			order.put("items", items);
		}
		store.table("orders").add(order);
		JSONObject reply = new JSONObject();
		reply.put("orderId", order.getLong("id"));
		reply.put("payInfo", "out_trade_no=\"" + order.getLong("id") + "\"&subject=\"" + title(store, order)
				+ "\"&total_fee=\"" + order.getLong("money") + "\"");
		return reply;
	}

	/** Every order: the paid donations and the unpaid orders. */
	static List<JSONObject> orders(Store store) {
		List<JSONObject> orders = new ArrayList<>(store.table("donations"));
		orders.addAll(store.table("orders"));
		return orders;
	}

	/** What an order was given to: the activity's title, the good deed's title or the appeal's name. */
	static String title(Store store, JSONObject order) {
		JSONObject target = target(store, order);
		return target == null ? "" : target.optString("title", target.optString("name"));
	}

	static JSONObject target(Store store, JSONObject order) {
		switch (order.optString("type")) {
		case "0":
			return store.find("activities", order.optLong("activityId"));
		case "1":
			return store.find("goodDeeds", order.optLong("goodId"));
		default:
			return store.find("emergencies", order.optLong("emergencyId"));
		}
	}

	/** Steps done for an order item: its progress evidence entries (0 to 3). */
	static int step(Store store, long progressId) {
		return PositionApi.where(store, "progress", "progressId", progressId).size();
	}

	/** An order's step: the lowest step of its items, 0 without items. */
	static int step(Store store, JSONObject order) {
		JSONArray items = order.optJSONArray("items");
		int step = items == null || items.length() == 0 ? 0 : 3;
		for (int i = 0; items != null && i < items.length(); i++) {
			step = Math.min(step, step(store, items.optJSONObject(i).optLong("id")));
		}
		return step;
	}

	/** An order as DonateAdapter and QueryDonateAdapter read it. */
	static JSONObject orderRow(Store store, JSONObject order) throws Exception {
		JSONObject target = target(store, order);
		JSONObject rewarded = "1".equals(order.optString("type")) && target != null ? store.find("users", target.optLong("uid")) : null;
		JSONObject row = new JSONObject();
		row.put("id", order.getLong("id"));
		row.put("orderType", order.optString("type"));
		row.put("orderTitle", title(store, order));
		row.put("orderContent", target == null ? "" : target.optString("detail", target.optString("remark")));
		row.put("orderMoney", order.optLong("money"));
		row.put("createTime", order.optString("createTime"));
		row.put("currentStep", step(store, order));
		row.put("rewardUserName", rewarded == null ? "" : rewarded.optString("nickName"));
		row.put("goodId", order.optString("goodId"));
		row.put("emergencyId", order.optString("emergencyId"));
		row.put("projectId", target == null ? "" : target.optString("projectId"));
		return row;
	}

	/**
	 * pageNumber, pageSize (10), orderType (optional): list[] of the session's user's paid orders,
	 * newest first, totalCount and donateTotal (their money).
	 */
	static JSONObject getDonateOrderList(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		List<JSONObject> rows = new ArrayList<>();
		long total = 0;
		for (JSONObject order : req.store.table("donations")) {
			if (order.optLong("uid") == uid && (req.param("orderType", "").isEmpty() || req.param("orderType").equals(order.optString("type")))) {
				rows.add(orderRow(req.store, order));
				total += order.optLong("money");
			}
		}
		rows.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
		JSONObject reply = PositionApi.page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", PositionApi.PAGE_SIZE), "list");
		reply.put("donateTotal", String.valueOf(total));
		return reply;
	}

	/**
	 * orderId, pageNumber, pageSize: the session's user's order with its project's logo and care
	 * count, and list[] of its items {progressId, itemName, money, currentStep}.
	 */
	static JSONObject getDonateOrderItem(StubServer.Request req) throws Exception {
		Store store = req.store;
		JSONObject order = store.find("donations", req.intParam("orderId", 0));
		order = order == null ? store.find("orders", req.intParam("orderId", 0)) : order;
		if (order == null || order.optLong("uid") != StubServer.requireUser(req)) {
			throw new StubServer.ApiError("0002", "捐款单不存在");
		}
		JSONObject activity = store.find("activities", order.optLong("activityId"));
		JSONObject project = activity == null ? null : store.find("projects", activity.getLong("projectId"));
		long price = activity == null ? 0 : activity.optLong("donatePrice", 1);
		List<JSONObject> rows = new ArrayList<>();
		JSONArray items = order.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			rows.add(new JSONObject().put("progressId", item.getLong("id"))
					.put("itemName", store.find("donationItems", item.getLong("itemId")).optString("name"))
					.put("money", item.getLong("count") * price).put("currentStep", step(store, item.getLong("id"))));
		}
		JSONObject row = orderRow(store, order);
		JSONObject reply = PositionApi.page(rows, req.intParam("pageNumber", 1), req.intParam("pageSize", PositionApi.PAGE_SIZE), "list");
		reply.put("order", new JSONObject().put("createTime", row.getString("createTime"))
				.put("orderTitle", row.getString("orderTitle")).put("orderContent", row.getString("orderContent")));
		reply.put("logoPath", project == null ? "" : project.optString("logoPath"));
		reply.put("attentionPeople", project == null ? "" : project.optString("categoryName"));
		reply.put("careCount", project == null ? 0 : PositionApi.careCount(project));
		return reply;
	}

	/** progressId (an order item): list[] of its evidence by step (1 bought, 2 carried out, 3 done). */
	static JSONObject getDonateItemProgressEvidence(StubServer.Request req) throws Exception {
		List<JSONObject> rows = PositionApi.where(req.store, "progress", "progressId", req.param("progressId", ""));
		rows.sort((a, b) -> a.optInt("progressStep") - b.optInt("progressStep"));
		JSONArray list = new JSONArray();
		for (JSONObject progress : rows) {
			JSONObject charge = req.store.find("users", progress.optLong("chargeUid"));
			list.put(new JSONObject().put("id", progress.getLong("id")).put("progressStep", progress.optInt("progressStep"))
					.put("chargeUserName", charge == null ? "" : charge.optString("nickName"))
					.put("chargeUserImgUrl", charge == null ? "" : charge.optString("headImgPath"))
					.put("createTime", progress.optString("createTime")).put("progressContent", progress.optString("content"))
					.put("progressImgUrl", progress.optString("img")));
		}
		JSONObject reply = new JSONObject();
		reply.put("list", list);
		return reply;
	}

	/**
	 * projectId: donateActivity with the money given to the project's activities, the number of
	 * donors, of volunteers who took part, and the share of participations with uploaded proof (%).
	 */
	static JSONObject getDonateStatistics(StubServer.Request req) throws Exception {
		Store store = req.store;
		long money = 0;
		List<Long> donors = new ArrayList<>();
		List<Long> volunteers = new ArrayList<>();
		int participations = 0;
		int done = 0;
		for (JSONObject activity : PositionApi.where(store, "activities", "projectId", req.param("projectId", ""))) {
			for (JSONObject donation : PositionApi.where(store, "donations", "activityId", activity.getLong("id"))) {
				if ("0".equals(donation.optString("type"))) {
					money += donation.optLong("money");
					if (!donors.contains(donation.getLong("uid"))) {
						donors.add(donation.getLong("uid"));
					}
				}
			}
			for (JSONObject participation : PositionApi.participations(store, activity.getLong("id"))) {
				participations++;
				done += "1".equals(participation.optString("uploadStatus")) ? 1 : 0;
				if (!volunteers.contains(participation.getLong("uid"))) {
					volunteers.add(participation.getLong("uid"));
				}
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("donateActivity", new JSONObject().put("donateMoney", String.valueOf(money))
				.put("donateUserCount", String.valueOf(donors.size())).put("saveCount", String.valueOf(volunteers.size()))
				.put("saveSuccessCount", String.valueOf(participations == 0 ? 0 : done * 100 / participations)));
		return reply;
	}

	/** mobile, content: a rescue request of the session's user. */
	static JSONObject addRescue(StubServer.Request req) throws Exception {
		long uid = StubServer.requireUser(req);
		if (req.param("mobile", "").isEmpty() || req.param("content", "").isEmpty()) {
			throw new StubServer.ApiError("0002", "请输入手机号和救助申请信息");
		}
		JSONObject row = new JSONObject();
		row.put("id", req.store.nextId("rescues"));
		row.put("uid", uid);
		row.put("mobile", req.param("mobile"));
		row.put("content", req.param("content"));
		row.put("createTime", PositionApi.now());
		req.store.table("rescues").add(row);
		return new JSONObject();
	}

	/** pageSize, pageNo: result[] of the appeals {id, name, imgSrc, peopleTotal (donors), sum (money)}, newest first. */
	static JSONObject emergencyList(StubServer.Request req) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject emergency : req.store.table("emergencies")) {
			long sum = 0;
			List<Long> donors = new ArrayList<>();
			for (JSONObject donation : PositionApi.where(req.store, "donations", "emergencyId", emergency.getLong("id"))) {
				sum += donation.optLong("money");
				if (!donors.contains(donation.getLong("uid"))) {
					donors.add(donation.getLong("uid"));
				}
			}
			rows.add(new JSONObject().put("id", emergency.getLong("id")).put("name", emergency.getString("name"))
					.put("imgSrc", Store.imgs(emergency).split(",")[0]).put("peopleTotal", donors.size()).put("sum", sum)
					.put("recordDate", emergency.optString("recordDate")));
		}
		rows.sort((a, b) -> b.optString("recordDate").compareTo(a.optString("recordDate")));
		JSONObject reply = new JSONObject();
		reply.put("result", Store.page(rows, req.intParam("pageNo", 1), req.intParam("pageSize", PositionApi.PAGE_SIZE)));
		return reply;
	}

	/** id: result {name, recordDate, detail, imgSrc (comma list)}. */
	static JSONObject emergencyDetail(StubServer.Request req) throws Exception {
		JSONObject emergency = req.store.require("emergencies", req.intParam("id", 0), "紧急救助不存在");
		JSONObject reply = new JSONObject();
		reply.put("result", new JSONObject().put("name", emergency.getString("name"))
				.put("recordDate", emergency.optString("recordDate")).put("detail", emergency.optString("detail"))
				.put("imgSrc", Store.imgs(emergency)));
		return reply;
	}
}
