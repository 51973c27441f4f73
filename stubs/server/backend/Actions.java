/*
 * Back-end replacement (test code, not part of the app): the actions, `a=...` of
 * index.php. Each one reads the form parameters, works on the Store and returns the
 * envelope {"code": N, "data": ...}. The hard-coded actions answer the record keys the app's
 * parsers read; the others answer the format service.ApiService reads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Actions {

	private static final int PAGE = 15;

	private final Store db;
	private final Random random = new Random();

	Actions(Store db) {
		this.db = db;
	}

	JsonObject run(String action, Map<String, String> p) {
		if (action == null) {
			return answer(98, "");
		}
		switch (action) {
			// ---- service.ApiService ----
			case "Login": return login(p);
			case "GetCode": return getCode(p.get("phone"));
			case "BindPhone": return bindPhone(p);
			case "ChangeUserName": return changeUserName(p);
			case "ChangePwd":
			case "ForgetPwd": return setPassword(p);
			case "FeedBack": return feedBack(p);
			case "ChangeUserImage": return changeUserImage(p);
			case "GetNews": return news(p.get("page"));
			case "GetNotify": return notices(p.get("page"));
			case "GetNewsDetail": return newsDetail(p.get("id"));
			case "GetPart": return parts(p.get("task_id"));
			case "GetQuestion": return describes(p.get("keyword"), p.get("type"));
			case "QuestionList": return questionList(p.get("task_id"));
			case "ChangeTaskInfo": return changeTaskInfo(p);
			// ---- hard-coded in the activities ----
			case "UpdateList": return updateList(p.get("user_num"));
			case "UpdateBanData": return updateBanData(p);
			case "GetDBDate": return getDBDate(p);
			case "CheckUpdateBanData": return checkUpdateBanData(p.get("ban_ids"));
			case "UpdateImage": return updateImage(p.get("problems"));
			case "CheckUpdate": return checkUpdate(p.get("user_num"), p.get("update_time"));
			case "CheckDownQuestion": return checkDownQuestion(p.get("question_new_id"));
			case "DownQuestion": return downQuestion(p.get("question_new_id"));
			default: return answer(98, "");
		}
	}

	static JsonObject answer(int code, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		if (data instanceof JsonElement) {
			o.add("data", (JsonElement) data);
		} else {
			o.addProperty("data", String.valueOf(data));
		}
		return o;
	}

	// ------------------------------------------------------------------ accounts

	private JsonObject userBy(String key, String value) {
		for (JsonObject u : db.all("users")) {
			if (value != null && !"".equals(value) && value.equals(Store.text(u, key))) {
				return u;
			}
		}
		return null;
	}

	private JsonObject userById(String id) {
		return userBy("id", id);
	}

	static JsonObject userOut(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.text(u, "id"));
		o.addProperty("name", Store.text(u, "name"));
		o.addProperty("phone", Store.text(u, "phone"));
		o.addProperty("account", Store.text(u, "account"));
		o.addProperty("company_num", Store.text(u, "company_num"));
		o.addProperty("image", url(Store.text(u, "image")));
		return o;
	}

	private static String url(String path) {
		return "".equals(path) ? "" : Store.IMAGE_URL + path;
	}

	/** Login: company_num, account (employee number, or mobile when is_mobile is "1"), pwd. */
	private JsonObject login(Map<String, String> p) {
		JsonObject u = userBy("1".equals(p.get("is_mobile")) ? "phone" : "account", p.get("account"));
		if (u == null) {
			return answer(1, "");
		}
		if (!Store.text(u, "password").equals(p.get("pwd"))) {
			return answer(2, "");
		}
		return answer(0, userOut(u));
	}

	private JsonObject getCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		db.smsCodes.put(phone, code);
		System.out.println("[backend] SMS code for " + phone + ": " + code);
		return answer(0, "");
	}

	/** True, and the code used up, when `code` is the last one issued to `phone`. */
	private boolean useCode(String phone, String code) {
		if (code == null || !code.equals(db.smsCodes.get(phone))) {
			return false;
		}
		db.smsCodes.remove(phone);
		return true;
	}

	/** BindPhone: phone, account, code. 0 ok, 1 no account, 2 phone taken, 3 wrong code. */
	private JsonObject bindPhone(Map<String, String> p) {
		JsonObject u = userBy("account", p.get("account"));
		if (u == null) {
			return answer(1, "");
		}
		JsonObject owner = userBy("phone", p.get("phone"));
		if (owner != null && owner != u) {
			return answer(2, "");
		}
		if (!useCode(p.get("phone"), p.get("code"))) {
			return answer(3, "");
		}
		u.addProperty("phone", p.get("phone"));
		return answer(0, "");
	}

	/** ChangeUserName: name, id. 0 ok, 1 empty name, 2 no account. */
	private JsonObject changeUserName(Map<String, String> p) {
		JsonObject u = userById(p.get("id"));
		if (u == null) {
			return answer(2, "");
		}
		if (p.get("name") == null || "".equals(p.get("name").trim())) {
			return answer(1, "");
		}
		u.addProperty("name", p.get("name"));
		return answer(0, "");
	}

	/** ChangePwd and ForgetPwd: phone, code, pwd. 0 ok, 1 no account, 2 empty password, 3 wrong code. */
	private JsonObject setPassword(Map<String, String> p) {
		JsonObject u = userBy("phone", p.get("phone"));
		if (u == null) {
			return answer(1, "");
		}
		if (!useCode(p.get("phone"), p.get("code"))) {
			return answer(3, "");
		}
		if (p.get("pwd") == null || "".equals(p.get("pwd"))) {
			return answer(2, "");
		}
		u.addProperty("password", p.get("pwd"));
		return answer(0, "");
	}

	/** FeedBack: phone, content. 0 stored, 1 empty. */
	private JsonObject feedBack(Map<String, String> p) {
		if (p.get("content") == null || "".equals(p.get("content").trim())) {
			return answer(1, "");
		}
		JsonObject f = new JsonObject();
		f.addProperty("phone", p.get("phone") == null ? "" : p.get("phone"));
		f.addProperty("content", p.get("content"));
		f.addProperty("time", Store.date(db.tick()));
		db.feedback.add(f);
		return answer(0, "");
	}

	/** ChangeUserImage: image (Base64 JPEG), id. 0 with data {image: the avatar's URL}; 1 fail. */
	private JsonObject changeUserImage(Map<String, String> p) {
		JsonObject u = userById(p.get("id"));
		byte[] bytes = decode(p.get("image"));
		if (u == null || bytes.length == 0) {
			return answer(1, "");
		}
		String path = "uploads/avatar/" + p.get("id") + "_" + db.tick() + ".jpg";
		db.files.put(path, bytes);
		u.addProperty("image", path);
		JsonObject o = new JsonObject();
		o.addProperty("image", url(path));
		return answer(0, o);
	}

	private static byte[] decode(String base64) {
		try {
			return base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	// ------------------------------------------------------------------ news

	/** The rows of page `page` (from 1), newest first; null when the page is past the end. */
	private List<JsonObject> page(String table, String page) {
		List<JsonObject> rows = new ArrayList<JsonObject>(db.all(table));
		Collections.reverse(rows);
		int from = (Integer.parseInt(page) - 1) * PAGE;
		if (from < 0 || from >= rows.size()) {
			return null;
		}
		return rows.subList(from, Math.min(from + PAGE, rows.size()));
	}

	/** GetNews: page. data [{id, title, date, content (plain text), image (URL or "")}]; code 1 past the end. */
	private JsonObject news(String pageNo) {
		List<JsonObject> rows = page("news", pageNo);
		if (rows == null) {
			return answer(1, new JsonArray());
		}
		JsonArray a = new JsonArray();
		for (JsonObject n : rows) {
			JsonObject o = newsOut(n);
			o.addProperty("content", Store.text(n, "content").replaceAll("<[^>]*>", ""));
			a.add(o);
		}
		return answer(0, a);
	}

	private static JsonObject newsOut(JsonObject n) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.text(n, "id"));
		o.addProperty("title", Store.text(n, "title"));
		o.addProperty("date", Store.text(n, "date"));
		o.addProperty("image", url(Store.text(n, "image")));
		o.addProperty("view_count", Store.num(n, "view_count"));
		o.addProperty("content", Store.text(n, "content"));
		return o;
	}

	/** GetNotify: page. data [{id, time, content (HTML)}]; code 1 past the end. */
	private JsonObject notices(String pageNo) {
		List<JsonObject> rows = page("notice", pageNo);
		if (rows == null) {
			return answer(1, new JsonArray());
		}
		JsonArray a = new JsonArray();
		for (JsonObject n : rows) {
			JsonObject o = new JsonObject();
			o.addProperty("id", Store.text(n, "id"));
			o.addProperty("time", Store.text(n, "time"));
			o.addProperty("content", Store.text(n, "content"));
			a.add(o);
		}
		return answer(0, a);
	}

	/** GetNewsDetail: id. Counts the view; data {id, title, date, image, view_count, content (HTML)}. */
	private JsonObject newsDetail(String id) {
		JsonObject n = db.get("news", Integer.parseInt(id));
		if (n == null) {
			return answer(1, "");
		}
		n.addProperty("view_count", Store.num(n, "view_count") + 1);
		return answer(0, newsOut(n));
	}

	// ------------------------------------------------------------------ parts, questions, job

	private List<JsonObject> partsOf(JsonObject ban) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject pz : db.where("peizhi", "huxinid", Arrays.asList(Store.num(ban, "huxinid")))) {
			if (Store.num(pz, "isdelete") == 0) {
				out.add(pz);
			}
		}
		return out;
	}

	/** GetPart: task_id (a ban). data [{id, context (part name), keyword (its type name)}] of the ban's plan. */
	private JsonObject parts(String taskId) {
		JsonObject ban = db.get("ban", Integer.parseInt(taskId));
		if (ban == null) {
			return answer(1, new JsonArray());
		}
		JsonArray a = new JsonArray();
		for (JsonObject pz : partsOf(ban)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", Store.num(pz, "id"));
			o.addProperty("context", Store.text(pz, "peizhiname"));
			o.addProperty("keyword", Store.text(pz, "bantypename"));
			a.add(o);
		}
		return answer(0, a);
	}

	/** GetQuestion: keyword (a type name), type (精装/毛坯). data [{info, position, area, type, coefficient}]. */
	private JsonObject describes(String keyword, String type) {
		JsonArray a = new JsonArray();
		for (JsonObject q : db.all("question")) {
			if (Store.text(q, "typename").equals(keyword) && Store.text(q, "type").equals(type)) {
				JsonObject o = new JsonObject();
				o.addProperty("info", Store.text(q, "describe"));
				o.addProperty("position", Store.text(q, "position"));
				o.addProperty("area", Store.text(q, "typename"));
				o.addProperty("type", Store.text(q, "type"));
				o.addProperty("coefficient", Store.num(q, "coefficient"));
				a.add(o);
			}
		}
		return answer(0, a);
	}

	/**
	 * QuestionList: task_id (a ban). One group per part of the ban's plan, with the ban's
	 * problems on that part: data [{part, keyword, questions: [{id, task_id, part_id, info,
	 * position, type, area, coefficient, x_scale, y_scale, image1..3 (URL or "")}]}].
	 */
	private JsonObject questionList(String taskId) {
		JsonObject ban = db.get("ban", Integer.parseInt(taskId));
		if (ban == null) {
			return answer(1, new JsonArray());
		}
		JsonArray groups = new JsonArray();
		for (JsonObject pz : partsOf(ban)) {
			JsonArray list = new JsonArray();
			for (JsonObject pb : db.where("problem", "banid", Arrays.asList(Store.num(ban, "id")))) {
				if (Store.num(pb, "isdelete") == 0 && Store.text(pb, "part").equals(Store.text(pz, "peizhiname"))) {
					JsonObject q = new JsonObject();
					q.addProperty("id", Store.text(pb, "id"));
					q.addProperty("task_id", Store.text(pb, "banid"));
					q.addProperty("part_id", Store.num(pz, "id"));
					q.addProperty("info", Store.text(pb, "describe"));
					q.addProperty("position", Store.text(pb, "position"));
					q.addProperty("type", Store.text(pb, "type"));
					q.addProperty("area", Store.text(pb, "typename"));
					q.addProperty("coefficient", Store.num(pb, "coefficient"));
					q.addProperty("x_scale", decimal(Store.text(pb, "lanx")));
					q.addProperty("y_scale", decimal(Store.text(pb, "lany")));
					for (String k : new String[]{"image1", "image2", "image3"}) {
						String img = Store.text(pb, k);
						q.addProperty(k, img.contains("uploads") ? url(img) : "");
					}
					list.add(q);
				}
			}
			JsonObject g = new JsonObject();
			g.addProperty("part", Store.text(pz, "peizhiname"));
			g.addProperty("keyword", Store.text(pz, "bantypename"));
			g.add("questions", list);
			groups.add(g);
		}
		return answer(0, groups);
	}

	private static double decimal(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * ChangeTaskInfo: task_id (a ban) and the customer fields nicename2, buildarea, setarea,
	 * usearea, hetongarea, storey, image (Base64); empty ones are left as they are. 0 ok, 1 no task.
	 */
	private JsonObject changeTaskInfo(Map<String, String> p) {
		JsonObject ban = db.get("ban", Integer.parseInt(p.get("task_id")));
		JsonObject c = ban == null ? null : db.get("customer", Store.num(ban, "customerid"));
		if (c == null) {
			return answer(1, "");
		}
		for (String k : new String[]{"nicename2", "buildarea", "setarea", "usearea", "hetongarea", "storey"}) {
			if (p.get(k) != null && !"".equals(p.get(k))) {
				c.addProperty(k, p.get(k));
			}
		}
		saveContract(c, p.get("image"));
		db.touch(c);
		return answer(0, "");
	}

	private void saveContract(JsonObject customer, String base64) {
		byte[] bytes = decode(base64);
		if (bytes.length > 0) {
			String path = "uploads/hetong/" + Store.num(customer, "id") + "_" + db.tick() + ".jpg";
			db.files.put(path, bytes);
			customer.addProperty("image", path);
		}
	}

	// ------------------------------------------------------------------ sync (hard-coded)

	/** A number sent as text ("" or anything else: 0). */
	private static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonArray array(String json) {
		if (json == null || "".equals(json.trim())) {
			return new JsonArray();
		}
		return JsonParser.parseString(json).getAsJsonArray();
	}

	/** The user's projects: those whose workids ("|"-separated) hold the user's id. */
	private List<JsonObject> projectsOf(String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject pr : db.all("project")) {
			if (Store.num(pr, "isdelete") == 0
					&& Arrays.asList(Store.text(pr, "workids").split("\\|")).contains(userId)) {
				out.add(pr);
			}
		}
		return out;
	}

	private Set<Integer> ids(Collection<JsonObject> rows, String column) {
		Set<Integer> s = new HashSet<Integer>();
		for (JsonObject row : rows) {
			s.add(Store.num(row, column));
		}
		return s;
	}

	/** A ban's units, floors and rooms (not the ban itself). */
	private List<JsonObject> descendants(int banId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		Set<Integer> level = new HashSet<Integer>(Arrays.asList(banId));
		while (!level.isEmpty()) {
			List<JsonObject> next = db.where("ban", "parentid", level);
			out.addAll(next);
			level = ids(next, "id");
		}
		return out;
	}

	/** The rows that go with some bans: their problems and reports, and the plans with parts and regions. */
	private Map<String, Collection<JsonObject>> withBans(Collection<JsonObject> bans, Set<Integer> plans) {
		Set<Integer> banIds = ids(bans, "id");
		Map<String, Collection<JsonObject>> s = new LinkedHashMap<String, Collection<JsonObject>>();
		s.put("ban", bans);
		s.put("problem", db.where("problem", "banid", banIds));
		s.put("huxin", db.where("huxin", "id", plans));
		s.put("peizhi", db.where("peizhi", "huxinid", plans));
		s.put("huxinquyu", db.where("huxinquyu", "huxinid", plans));
		s.put("baogao", db.where("baogao", "banid", banIds));
		return s;
	}

	/** Everything a user works on: the projects, their customers, all their bans, plans, and the questions. */
	private Map<String, Collection<JsonObject>> userScope(String userId) {
		List<JsonObject> projects = projectsOf(userId);
		Set<Integer> customers = ids(projects, "customerid");
		Map<String, Collection<JsonObject>> s = withBans(db.where("ban", "customerid", customers),
				ids(db.where("huxin", "customerid", customers), "id"));
		s.put("customer", db.where("customer", "id", customers));
		s.put("question", db.all("question"));
		s.put("project", projects);
		return s;
	}

	/** A building's units, floors and rooms with what goes with them (the building row itself not included). */
	private Map<String, Collection<JsonObject>> buildingScope(JsonObject building) {
		List<JsonObject> bans = descendants(Store.num(building, "id"));
		Set<Integer> plans = ids(bans, "huxinid");
		plans.add(Store.num(building, "huxinid"));
		return withBans(bans, plans);
	}

	/** data: each table's rows changed after `since`, and the new update_time. */
	private JsonObject changedSince(Map<String, Collection<JsonObject>> scope, long since) {
		JsonObject d = new JsonObject();
		for (Map.Entry<String, Collection<JsonObject>> e : scope.entrySet()) {
			d.add(e.getKey(), Store.changed(e.getKey(), e.getValue(), since));
		}
		d.addProperty("update_time", String.valueOf(db.tick()));
		return answer(0, d);
	}

	private static long lastChange(Map<String, Collection<JsonObject>> scope) {
		long last = 0;
		for (Collection<JsonObject> rows : scope.values()) {
			for (JsonObject row : rows) {
				last = Math.max(last, Store.stamp(row));
			}
		}
		return last;
	}

	/** UpdateList: user_num. The buildings (parentid 0) of the user's projects, their customers and the projects. */
	private JsonObject updateList(String userId) {
		Map<String, Collection<JsonObject>> s = userScope(userId);
		List<JsonObject> buildings = new ArrayList<JsonObject>();
		for (JsonObject b : s.get("ban")) {
			if (Store.num(b, "parentid") == 0) {
				buildings.add(b);
			}
		}
		JsonObject d = new JsonObject();
		d.add("ban", Store.changed("ban", buildings, 0));
		d.add("customer", Store.changed("customer", s.get("customer"), 0));
		d.add("project", Store.changed("project", s.get("project"), 0));
		return answer(0, d);
	}

	/**
	 * UpdateBanData: user_num, update_time, ban_id, and on upload bans, problems, baogaos (JSON).
	 * Applies the upload, then answers what of the building changed after update_time (its
	 * units, floors, rooms, their problems and reports, the plans they use with parts and
	 * regions) and the new update_time.
	 */
	private JsonObject updateBanData(Map<String, String> p) {
		JsonObject building = db.get("ban", Integer.parseInt(p.get("ban_id")));
		if (building == null) {
			return answer(1, "");
		}
		apply(p);
		return changedSince(buildingScope(building), number(p.get("update_time")));
	}

	/**
	 * GetDBDate: user_num, update_time, customers, bans, problems, baogaos (JSON). Applies the
	 * upload, then answers every table of the user's scope changed after update_time.
	 */
	private JsonObject getDBDate(Map<String, String> p) {
		apply(p);
		return changedSince(userScope(p.get("user_num")), number(p.get("update_time")));
	}

	/** Applies uploaded customers, bans (room states), problems and baogaos (reports). */
	private void apply(Map<String, String> p) {
		for (JsonElement e : array(p.get("customers"))) {
			JsonObject up = e.getAsJsonObject();
			JsonObject c = db.get("customer", Store.num(up, "id"));
			if (c != null) {
				for (String k : new String[]{"storey", "nicename2", "usearea", "buildarea", "setarea"}) {
					if (up.has(k)) {
						c.addProperty(k, Store.text(up, k));
					}
				}
				saveContract(c, Store.text(up, "image"));
				db.touch(c);
			}
		}
		for (JsonElement e : array(p.get("bans"))) {
			JsonObject up = e.getAsJsonObject();
			JsonObject ban = db.get("ban", Store.num(up, "id"));
			if (ban != null) {
				for (String k : new String[]{"status", "status2", "status3"}) {
					ban.addProperty(k, Store.num(up, k));
				}
				ban.addProperty("checkerid", number(p.get("user_num")));
				ban.addProperty("check_time", Store.date(db.touch(ban)));
			}
		}
		for (JsonElement e : array(p.get("problems"))) {
			applyProblem(e.getAsJsonObject());
		}
		for (JsonElement e : array(p.get("baogaos"))) {
			JsonObject up = e.getAsJsonObject();
			JsonObject b = db.get("baogao", Store.num(up, "id"));
			if (b == null) {
				b = new JsonObject();
				db.tables.get("baogao").put(Store.num(up, "id"), b);
			}
			for (String k : Store.KEYS.get("baogao")) {
				String key = k.replace(":i", "");
				if (up.has(key)) {
					b.add(key, up.get(key));
				}
			}
			db.touch(b);
		}
	}

	/**
	 * update_flag 1 (new, or 2 for an id the server never gave): stored under the next server
	 * id below 1000000; 2 edited; 3 deleted (isdelete 1). Every change gives a new create_time,
	 * the version the app compares.
	 */
	private void applyProblem(JsonObject up) {
		int flag = Store.num(up, "update_flag");
		JsonObject pb = db.get("problem", Store.num(up, "id"));
		if (pb == null && (flag == 1 || flag == 2)) {
			int id = 1;
			for (int known : db.tables.get("problem").keySet()) {
				if (known < 1000000) {
					id = Math.max(id, known + 1);
				}
			}
			pb = new JsonObject();
			pb.addProperty("id", id);
			db.tables.get("problem").put(id, pb);
		}
		if (pb == null) {
			return;
		}
		if (flag == 3) {
			pb.addProperty("isdelete", 1);
		} else {
			for (String k : new String[]{"banid", "status", "coefficient", "classify"}) {
				pb.addProperty(k, Store.num(up, k));
			}
			for (String k : new String[]{"part", "typename", "type", "lanx", "lany", "position", "describe",
					"image1", "image2", "image3"}) {
				pb.addProperty(k, Store.text(up, k));
			}
		}
		pb.addProperty("create_time", Store.date(db.touch(pb)));
	}

	/**
	 * CheckUpdateBanData: ban_ids, the app's building rows (JSON, with their update_time).
	 * data [{ban_id, update_flag}]: 1 when the building was downloaded (update_time set) and
	 * something under it changed since.
	 */
	private JsonObject checkUpdateBanData(String banIds) {
		JsonArray a = new JsonArray();
		for (JsonElement e : array(banIds)) {
			JsonObject row = e.getAsJsonObject();
			JsonObject building = db.get("ban", Store.num(row, "id"));
			String time = Store.text(row, "update_time");
			JsonObject o = new JsonObject();
			o.addProperty("ban_id", Store.text(row, "id"));
			o.addProperty("update_flag", building != null && !"".equals(time)
					&& lastChange(buildingScope(building)) > number(time) ? 1 : 0);
			a.add(o);
		}
		return answer(0, a);
	}

	/**
	 * UpdateImage: problems = [{id, image1..3 (Base64 JPEG or "")}]. Stores each photo under
	 * uploads/problem/ and answers data [{id, image1..3}] with the problem's stored paths.
	 * Code 1 for an unknown problem.
	 */
	private JsonObject updateImage(String problems) {
		JsonArray a = new JsonArray();
		for (JsonElement e : array(problems)) {
			JsonObject up = e.getAsJsonObject();
			JsonObject pb = db.get("problem", Store.num(up, "id"));
			if (pb == null) {
				return answer(1, "");
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", Store.text(up, "id"));
			for (int n = 1; n <= 3; n++) {
				byte[] bytes = decode(Store.text(up, "image" + n));
				if (bytes.length > 0) {
					String path = "uploads/problem/" + Store.num(pb, "id") + "_" + n + "_" + db.tick() + ".jpg";
					db.files.put(path, bytes);
					pb.addProperty("image" + n, path);
				} else if (!Store.text(pb, "image" + n).contains("uploads")) {
					pb.addProperty("image" + n, "");
				}
				o.addProperty("image" + n, Store.text(pb, "image" + n));
			}
			a.add(o);
		}
		return answer(0, a);
	}

	/** CheckUpdate: user_num, update_time. Code 1 when anything of the user's scope changed since, else 0. */
	private JsonObject checkUpdate(String userId, String updateTime) {
		return answer(lastChange(userScope(userId)) > number(updateTime) ? 1 : 0, "");
	}

	private List<JsonObject> questionsAfter(String newestId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		long after = number(newestId);
		for (JsonObject q : db.all("question")) {
			if (Store.num(q, "id") > after) {
				out.add(q);
			}
		}
		return out;
	}

	/** CheckDownQuestion: question_new_id (the app's newest, or ""). Code 1 with data (the count) when newer ones exist, else 0. */
	private JsonObject checkDownQuestion(String newestId) {
		int n = questionsAfter(newestId).size();
		return answer(n > 0 ? 1 : 0, String.valueOf(n));
	}

	/** DownQuestion: question_new_id. data [question records newer than it]. */
	private JsonObject downQuestion(String newestId) {
		return answer(0, Store.changed("question", questionsAfter(newestId), 0));
	}
}
