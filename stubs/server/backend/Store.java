/*
 * Back-end replacement (test code, not part of the app): the server's data.
 * Loads the seed tables (stubs/seed/<table>.json, read with Gson) and the seed images
 * (stubs/seed/images/..., served under the image URL), keeps them in memory, stamps every
 * change with a strictly increasing clock, and writes records in the exact form the app's
 * parsers read: every key present, ints as numbers, "" for missing text.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Store {

	static final String IMAGE_URL = "https://sh1a.qingstor.com/inspection-images/";

	/** Keys the app reads from each record table; ":i" marks an int (read with getInt). */
	static final Map<String, String[]> KEYS = new HashMap<String, String[]>();
	static {
		KEYS.put("ban", ("id:i type:i status:i status2:i status3:i ban_room check_time checkerid:i create_time"
				+ " customerid:i workid:i huxinid:i parentid:i remark roompic isdelete:i").split(" "));
		KEYS.put("customer", ("id:i type:i status:i uid:i uid2:i create_time phone uname uname2 province city town"
				+ " address yuyue_time style companyname building remind quxiao_time money:i isdelete:i remark nicename").split(" "));
		KEYS.put("project", ("id:i create_time type:i uid:i isdelete:i uniqueid:i customerid:i manager class:i"
				+ " complete_time workids").split(" "));
		KEYS.put("question", "id:i type create_time typename coefficient:i position describe biaoshi:i".split(" "));
		KEYS.put("huxin", "id:i create_time isdelete:i customerid:i title image".split(" "));
		KEYS.put("peizhi", "id:i create_time listorder huxinid:i bantypename peizhiname isdelete:i".split(" "));
		KEYS.put("huxinquyu", "id:i create_time peizhiid:i huxinid:i x1 y1 x2 y2 isdelete:i".split(" "));
		KEYS.put("problem", ("id:i create_time banid:i part typename type status:i coefficient:i lanx lany position"
				+ " describe image1 image2 image3 refund_time refund_remark classify:i isdelete:i").split(" "));
		KEYS.put("baogao", ("id:i customerid:i type:i owner_phone engineerid:i owner create_time check_time banid:i"
				+ " water_meter_reading meter_reading problem").split(" "));
	}

	static final String[] TABLES = {"users", "customer", "project", "ban", "question", "huxin", "peizhi",
			"huxinquyu", "problem", "baogao", "news", "notice"};

	final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<String, TreeMap<Integer, JsonObject>>();
	/** Files served under the image URL, by path ("huxin/a.png", "uploads/problem/12_1_....jpg"). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final JsonArray feedback = new JsonArray();
	private long clock;

	Store(File seed) throws IOException {
		long t0 = tick();
		for (String table : TABLES) {
			TreeMap<Integer, JsonObject> rows = new TreeMap<Integer, JsonObject>();
			Reader in = new InputStreamReader(Files.newInputStream(new File(seed, table + ".json").toPath()),
					StandardCharsets.UTF_8);
			try {
				for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
					JsonObject row = e.getAsJsonObject();
					row.addProperty("_t", t0);
					rows.put(row.get("id").getAsInt(), row);
				}
			} finally {
				in.close();
			}
			tables.put(table, rows);
		}
		readImages(new File(seed, "images"), "");
	}

	private void readImages(File dir, String prefix) throws IOException {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				readImages(f, prefix + f.getName() + "/");
			} else {
				files.put(prefix + f.getName(), Files.readAllBytes(f.toPath()));
			}
		}
	}

	/** The change clock: Unix seconds, but strictly increasing, so every stamp is unique. */
	long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
		return clock;
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000));
	}

	/** Marks a record as changed now; returns the stamp. */
	long touch(JsonObject row) {
		long t = tick();
		row.addProperty("_t", t);
		return t;
	}

	static long stamp(JsonObject row) {
		return row.get("_t").getAsLong();
	}

	JsonObject get(String table, int id) {
		return tables.get(table).get(id);
	}

	Collection<JsonObject> all(String table) {
		return tables.get(table).values();
	}

	/** Rows of a table whose int column holds one of the given values. */
	List<JsonObject> where(String table, String column, Collection<Integer> values) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : all(table)) {
			if (values.contains(num(row, column))) {
				out.add(row);
			}
		}
		return out;
	}

	static int num(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() || "".equals(e.getAsString()) ? 0 : e.getAsInt();
	}

	static String text(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A record as the app reads it: exactly the table's keys, typed. */
	static JsonObject out(String table, JsonObject row) {
		JsonObject o = new JsonObject();
		for (String key : KEYS.get(table)) {
			if (key.endsWith(":i")) {
				String k = key.substring(0, key.length() - 2);
				o.addProperty(k, num(row, k));
			} else {
				o.addProperty(key, text(row, key));
			}
		}
		return o;
	}

	/** The rows changed after `since`, written out. */
	static JsonArray changed(String table, Collection<JsonObject> rows, long since) {
		JsonArray a = new JsonArray();
		for (JsonObject row : rows) {
			if (stamp(row) > since) {
				a.add(out(table, row));
			}
		}
		return a;
	}
}
