// Stand-in of the app's server, written from the app's callers (what the app sends and reads):
// the in-memory data, loaded from seed.json. Each top-level array of the seed is a table of JSON
// rows; counts and sums are computed from the rows, not stored.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	/** Top-level objects of the seed that are not tables, e.g. "intro". */
	final JSONObject seed;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	/** Images uploaded since the seed, served under /img/ by name. */
	final Map<String, byte[]> images = new HashMap<>();

	Store(File seedFile) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		Iterator<String> names = seed.keys();
		while (names.hasNext()) {
			String name = names.next();
			JSONArray array = seed.optJSONArray(name);
			if (array != null) {
				List<JSONObject> rows = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					rows.add(array.getJSONObject(i));
				}
				tables.put(name, rows);
			}
		}
	}

	/** The rows of a table ("users", "goodDeeds", "projects", "activities", "donations", "banners", "messages"). */
	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Keeps an uploaded image and returns the name it is served under. */
	String saveImage(byte[] data) {
		String name = "upload" + (images.size() + 1) + ".png";
		images.put(name, data);
		return name;
	}

	/** Keeps the uploaded images and returns the names they are served under, in order. */
	JSONArray saveImages(List<byte[]> files) {
		JSONArray names = new JSONArray();
		for (byte[] data : files) {
			names.put(saveImage(data));
		}
		return names;
	}

	/** The next free id of a table. */
	long nextId(String table) {
		long max = 0;
		for (JSONObject row : table(table)) {
			max = Math.max(max, row.optLong("id"));
		}
		return max + 1;
	}

	/** The page of the rows named by its number (from 1) and size. */
	static JSONArray page(List<JSONObject> rows, int pageNumber, int pageSize) {
		int from = (Math.max(pageNumber, 1) - 1) * pageSize;
		JSONArray page = new JSONArray();
		for (int i = from; i < rows.size() && i < from + pageSize; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	/** The row of a table with this id, or null. */
	JSONObject find(String table, long id) {
		for (JSONObject row : table(table)) {
			if (row.optLong("id") == id) {
				return row;
			}
		}
		return null;
	}

	/** The row of a table with this id; without one the call fails with errorCode "0002" and this message. */
	JSONObject require(String table, long id, String missing) throws StubServer.ApiError {
		JSONObject row = find(table, id);
		if (row == null) {
			throw new StubServer.ApiError("0002", missing);
		}
		return row;
	}

	JSONObject userByLoginId(String loginId) {
		for (JSONObject user : table("users")) {
			if (user.optString("loginId").equals(loginId)) {
				return user;
			}
		}
		return null;
	}

	/** Number of good deeds the user posted (public or not). */
	long goodCount(long uid) {
		long count = 0;
		for (JSONObject deed : table("goodDeeds")) {
			if (deed.optLong("uid") == uid) {
				count++;
			}
		}
		return count;
	}

	/** Money the user gave, in yuan: every donation of the user (activity, good-deed reward, emergency). */
	long donateTotal(long uid) {
		long sum = 0;
		for (JSONObject donation : table("donations")) {
			if (donation.optLong("uid") == uid) {
				sum += donation.optLong("money");
			}
		}
		return sum;
	}

	/** Rewards of a good deed: donations of type "1" naming it as goodId. */
	List<JSONObject> rewardsOf(long deedId) {
		List<JSONObject> rewards = new ArrayList<>();
		for (JSONObject donation : table("donations")) {
			if ("1".equals(donation.optString("type")) && donation.optLong("goodId") == deedId) {
				rewards.add(donation);
			}
		}
		return rewards;
	}

	/** Money the user's good deeds were rewarded with, in yuan. */
	long rewardedSum(long uid) {
		long sum = 0;
		for (JSONObject deed : table("goodDeeds")) {
			if (deed.optLong("uid") == uid) {
				for (JSONObject reward : rewardsOf(deed.optLong("id"))) {
					sum += reward.optLong("money");
				}
			}
		}
		return sum;
	}

	/** Number of the user's messages with readStatus "0". */
	int unreadMessages(long uid) {
		int count = 0;
		for (JSONObject message : table("messages")) {
			if (message.optLong("receiverId") == uid && "0".equals(message.optString("readStatus"))) {
				count++;
			}
		}
		return count;
	}

	/** Whether the user has praised the good deed. */
	static boolean praised(JSONObject deed, Long uid) {
		JSONArray praises = deed.optJSONArray("praises");
		if (uid == null || praises == null) {
			return false;
		}
		for (int i = 0; i < praises.length(); i++) {
			if (praises.optLong(i) == uid) {
				return true;
			}
		}
		return false;
	}

	/** How many users praised the row (its "praises" array). */
	static int praiseCount(JSONObject row) {
		JSONArray praises = row.optJSONArray("praises");
		return praises == null ? 0 : praises.length();
	}

	/** A row's image names (the "imgs" array) joined by commas. */
	static String imgs(JSONObject row) {
		JSONArray imgs = row.optJSONArray("imgs");
		StringBuilder joined = new StringBuilder();
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			if (i > 0) {
				joined.append(',');
			}
			joined.append(imgs.optString(i));
		}
		return joined.toString();
	}
}
