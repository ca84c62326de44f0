// Stand-in for the portal's API server, used by the tests and the start command: the calls and their state.
package com.meltanix.readle.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

/** Answers one call by controller/action from the state loaded from portal-data.json. */
final class PortalApi {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final String[] ROW_KEYS = { "contentid", "modelid", "title", "thumb", "description", "sorttime", "comments",
			"published", "publishedby", "signed" };
	static final Map<String, String> MODEL = Map.of("article", "1", "picture", "2", "link", "3", "video", "4",
			"activity", "7", "vote", "8", "special", "10", "live", "11");

	final JsonObject contents, slides, comments;
	final JsonArray spaces, members;
	final Map<String, JsonArray> kept = new HashMap<>();
	final Map<String, String> accessTokens = new HashMap<>(), userauths = new HashMap<>(), seccodes = new HashMap<>();
	final SecureRandom rnd = new SecureRandom();
	int uploads;

	PortalApi(JsonObject data) {
		contents = data.getAsJsonObject("contents");
		slides = data.getAsJsonObject("slides");
		comments = data.getAsJsonObject("comments");
		spaces = data.getAsJsonArray("spaces");
		members = data.getAsJsonArray("members");
		for (String k : new String[] { "comment", "tipoff", "feedback", "upload", "signup", "article", "vote", "member", "seccode" })
			kept.put(k, new JsonArray());
	}

	synchronized JsonObject call(String controller, String action, Map<String, String> p, List<JsonObject> files) {
		String id = p.getOrDefault("contentid", "");
		switch (controller + "/" + action) {
		case "content/index":
			return ok(page(rows(c -> p.getOrDefault("catid", "").equals(str(c, "catid"))), p, 10));
		case "content/slide":
			return ok(slide(p.getOrDefault("catid", "")));
		case "content/space":
			return ok(page(spaces, p, 10));
		case "content/space_article":
			return ok(page(rows(c -> p.getOrDefault("spaceid", "").equals(str(c, "spaceid"))), p, 10));
		case "live/index":
			return ok(page(rows(c -> "11".equals(str(c, "modelid"))), p, 10));
		case "activity/index":
			return ok(page(rows(c -> "7".equals(str(c, "modelid"))), p, 10));
		case "vote/index":
			return ok(page(rows(c -> "8".equals(str(c, "modelid"))), p, 10));
		case "comment/index":
			return ok(page(commentsOf(p.getOrDefault("topicid", "")), p, 0));
		case "articles/search":
			return search(p.getOrDefault("catid", ""), p.getOrDefault("date", ""));
		case "article/content": case "picture/content": case "link/content": case "video/content":
		case "activity/content": case "vote/content": case "special/content": case "live/content":
			JsonObject c = content(id, MODEL.get(controller));
			return c == null ? fail("内容不存在") : ok(show(c));
		case "vote/vote_seccode":
			return seccode();
		case "vote/vote":
			return vote(p);
		case "comment/comment":
			return comment(p);
		case "comment/support": case "comment/report":
			return rate(p, action.equals("support") ? "supports" : "reports");
		case "activity/add":
			return signup(p);
		case "upload/upload":
			return upload(files);
		case "baoliao/baoliao":
			return keep(p, "tipoff", "发布爆料成功", "title", "content");
		case "index/feedback":
			return keep(p, "feedback", "感谢您的反馈", "content");
		case "article/add":
			return publish(p);
		case "member/login":
			return login(p);
		case "member/info":
			return info(p);
		case "member/thirdparty":
			return thirdparty(p);
		case "member/register":
			return register(p);
		case "member/getpassword":
			return getpassword(p);
		default:
			return fail("未知接口：" + controller + "/" + action);
		}
	}

	// ---- lists and contents

	private JsonArray rows(Predicate<JsonObject> which) {
		List<JsonObject> list = new ArrayList<>();
		for (Map.Entry<String, JsonElement> e : contents.entrySet())
			if (which.test(e.getValue().getAsJsonObject()))
				list.add(e.getValue().getAsJsonObject());
		// newest first; pieces published in the same second: the later one first
		list.sort((a, b) -> a.get("sorttime").getAsLong() != b.get("sorttime").getAsLong()
				? Long.compare(b.get("sorttime").getAsLong(), a.get("sorttime").getAsLong())
				: num(str(b, "contentid"), 0) - num(str(a, "contentid"), 0));
		JsonArray out = new JsonArray();
		for (JsonObject c : list)
			out.add(row(c));
		return out;
	}

	private JsonObject row(JsonObject c) {
		JsonObject r = new JsonObject();
		for (String k : ROW_KEYS)
			if (c.has(k))
				r.add(k, c.get(k));
		if (c.has("isend") || "7".equals(str(c, "modelid")))
			r.addProperty("isend", isEnd(c));
		return r;
	}

	private static boolean isEnd(JsonObject c) {
		if (c.has("isend"))
			return c.get("isend").getAsBoolean();
		return c.has("endtime") && c.get("endtime").getAsLong() < now();
	}

	/** A page of a list: page 1-based, size from the query unless fixed (0 = comment pages of 10). */
	private static JsonArray page(JsonArray all, Map<String, String> p, int defSize) {
		int page = Math.max(1, num(p.get("page"), 1));
		int size = defSize == 0 ? 10 : Math.max(1, num(p.get("size"), defSize));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++)
			out.add(all.get(i));
		return out;
	}

	private JsonArray slide(String catid) {
		JsonArray out = new JsonArray();
		JsonArray ids = slides.has(catid) ? slides.getAsJsonArray(catid) : new JsonArray();
		for (JsonElement e : ids) {
			JsonObject c = content(e.getAsString(), null);
			if (c == null)
				continue;
			JsonObject a = new JsonObject();
			for (String k : new String[] { "contentid", "modelid", "title", "thumb" })
				a.add(k, c.get(k));
			out.add(a);
		}
		return out;
	}

	private JsonObject search(String catid, String month) {
		List<JsonObject> list = new ArrayList<>();
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM").withZone(ZONE);
		for (Map.Entry<String, JsonElement> e : contents.entrySet()) {
			JsonObject c = e.getValue().getAsJsonObject();
			long t = c.has("published") ? c.get("published").getAsLong() : c.get("sorttime").getAsLong();
			if (catid.equals(str(c, "catid")) && f.format(Instant.ofEpochSecond(t)).equals(month))
				list.add(c);
		}
		list.sort((a, b) -> num(str(b, "comments"), 0) - num(str(a, "comments"), 0));
		JsonArray out = new JsonArray();
		for (JsonObject c : list)
			out.add(row(c));
		return ok(out);
	}

	private JsonObject content(String id, String modelid) {
		JsonElement e = contents.get(id);
		if (e == null || modelid != null && !modelid.equals(str(e.getAsJsonObject(), "modelid")))
			return null;
		return e.getAsJsonObject();
	}

	/** The content as the app reads it: internal keys dropped, derived fields computed. */
	private JsonObject show(JsonObject c) {
		JsonObject o = c.deepCopy();
		o.remove("catid");
		o.remove("spaceid");
		String m = str(c, "modelid");
		if (!o.has("shareurl") && !m.equals("2") && !m.equals("3"))
			o.addProperty("shareurl", "http://m.portal.example/content/" + str(c, "contentid") + ".html");
		if (m.equals("7") || m.equals("8"))
			o.addProperty("isend", isEnd(c));
		if (m.equals("10")) {
			JsonArray cats = new JsonArray();
			for (JsonElement ce : o.remove("cats").getAsJsonArray()) {
				JsonObject cat = new JsonObject();
				cat.add("catname", ce.getAsJsonObject().get("catname"));
				JsonArray data = new JsonArray();
				for (JsonElement ie : ce.getAsJsonObject().getAsJsonArray("ids"))
					if (contents.has(ie.getAsString()))
						data.add(row(contents.getAsJsonObject(ie.getAsString())));
				cat.add("data", data);
				cats.add(cat);
			}
			o.add("data", cats);
		}
		if (m.equals("8")) {
			int total = 0;
			for (JsonElement oe : o.getAsJsonArray("option"))
				total += num(str(oe.getAsJsonObject(), "votes"), 0);
			for (JsonElement oe : o.getAsJsonArray("option")) {
				int v = num(str(oe.getAsJsonObject(), "votes"), 0);
				oe.getAsJsonObject().addProperty("percent", total == 0 ? 0 : v * 100 / total);
			}
			o.addProperty("total", String.valueOf(total));
		}
		return o;
	}

	// ---- comments

	private JsonArray commentsOf(String topicid) {
		return comments.has(topicid) ? comments.getAsJsonArray(topicid) : new JsonArray();
	}

	private JsonObject comment(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null)
			return fail("请先登录");
		String topicid = p.getOrDefault("topicid", ""), text = p.getOrDefault("content", "").trim();
		JsonObject owner = null;
		for (Map.Entry<String, JsonElement> e : contents.entrySet())
			if (!topicid.isEmpty() && topicid.equals(str(e.getValue().getAsJsonObject(), "topicid")))
				owner = e.getValue().getAsJsonObject();
		if (owner == null)
			return fail("评论主题不存在");
		if (text.isEmpty())
			return fail("评论内容不能为空");
		int max = 0;
		for (Map.Entry<String, JsonElement> e : comments.entrySet())
			for (JsonElement ce : e.getValue().getAsJsonArray())
				max = Math.max(max, num(str(ce.getAsJsonObject(), "commentid"), 0));
		JsonObject c = new JsonObject();
		c.addProperty("commentid", String.valueOf(max + 1));
		c.addProperty("topicid", topicid);
		c.addProperty("nickname", "1".equals(p.get("anonymous")) ? "匿名网友" : str(user, "username"));
		c.addProperty("content", text);
		c.addProperty("date", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZONE).format(Instant.now()));
		c.addProperty("supports", "0");
		c.addProperty("reports", "0");
		JsonArray list = commentsOf(topicid);
		list.asList().add(0, c);
		comments.add(topicid, list);
		owner.addProperty("comments", String.valueOf(num(str(owner, "comments"), 0) + 1));
		kept.get("comment").add(c);
		return ok(new JsonObject(), "评论成功");
	}

	private JsonObject rate(Map<String, String> p, String key) {
		if (user(p) == null)
			return fail("请先登录");
		String id = p.getOrDefault("commentid", "");
		for (Map.Entry<String, JsonElement> e : comments.entrySet())
			for (JsonElement ce : e.getValue().getAsJsonArray()) {
				JsonObject c = ce.getAsJsonObject();
				if (id.equals(str(c, "commentid"))) {
					c.addProperty(key, String.valueOf(num(str(c, key), 0) + 1));
					return ok(new JsonObject(), key.equals("supports") ? "顶+1" : "举报成功");
				}
			}
		return fail("评论不存在");
	}

	// ---- votes

	private JsonObject seccode() {
		String code = String.format("%04d", rnd.nextInt(10000)), sid = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
		seccodes.put(sid, code);
		JsonObject rec = new JsonObject();
		rec.addProperty("sessionid", sid);
		rec.addProperty("seccode", code);
		kept.get("seccode").add(rec);
		JsonObject d = new JsonObject();
		d.addProperty("image", Base64.getEncoder().encodeToString(Captcha.png(code, rnd)));
		d.addProperty("sessionid", sid);
		return ok(d);
	}

	private JsonObject vote(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null)
			return fail("请先登录");
		JsonObject v = content(p.getOrDefault("contentid", ""), "8");
		if (v == null)
			return fail("投票不存在");
		if (isEnd(v))
			return fail("投票已结束");
		Set<String> picked = new LinkedHashSet<>();
		for (String s : p.getOrDefault("optionid", "").split(","))
			if (!s.trim().isEmpty())
				picked.add(s.trim());
		if (picked.isEmpty())
			return fail("请选择投票选项");
		if ("radio".equals(str(v, "type")) && picked.size() > 1)
			return fail("只能选择一项");
		List<JsonObject> chosen = new ArrayList<>();
		for (JsonElement oe : v.getAsJsonArray("option"))
			if (picked.contains(str(oe.getAsJsonObject(), "optionid")))
				chosen.add(oe.getAsJsonObject());
		if (chosen.size() != picked.size())
			return fail("投票选项不存在");
		String sid = p.getOrDefault("sessionid", ""), code = seccodes.get(sid);
		if (code == null || !code.equals(p.getOrDefault("seccode", "").trim()))
			return fail("验证码错误");
		seccodes.remove(sid);
		for (JsonObject o : chosen)
			o.addProperty("votes", String.valueOf(num(str(o, "votes"), 0) + 1));
		JsonObject rec = new JsonObject();
		rec.addProperty("contentid", str(v, "contentid"));
		rec.addProperty("optionid", String.join(",", picked));
		rec.addProperty("username", str(user, "username"));
		kept.get("vote").add(rec);
		return ok(show(v), "投票成功");
	}

	// ---- other writes

	private JsonObject signup(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null)
			return fail("请先登录");
		JsonObject a = content(p.getOrDefault("contentid", ""), "7");
		if (a == null)
			return fail("活动不存在");
		long now = now();
		if (a.get("signstart").getAsLong() > now)
			return fail("报名尚未开始");
		if (a.get("signend").getAsLong() < now)
			return fail("报名已结束");
		if (p.getOrDefault("name", "").trim().isEmpty() || p.getOrDefault("mobile", "").trim().isEmpty())
			return fail("请填写姓名和手机号码");
		a.addProperty("signed", String.valueOf(num(str(a, "signed"), 0) + 1));
		JsonObject rec = record(p);
		rec.addProperty("username", str(user, "username"));
		kept.get("signup").add(rec);
		return ok(new JsonObject(), "报名成功");
	}

	private JsonObject upload(List<JsonObject> files) {
		if (files.isEmpty())
			return fail("没有上传文件");
		JsonObject f = files.get(0);
		f.addProperty("aid", String.valueOf(++uploads));
		kept.get("upload").add(f);
		JsonObject d = new JsonObject();
		d.addProperty("aid", str(f, "aid"));
		return ok(d, "上传成功");
	}

	/** A write that is only kept: login and the required fields checked. */
	private JsonObject keep(Map<String, String> p, String kind, String message, String... required) {
		JsonObject user = user(p);
		if (user == null)
			return fail("请先登录");
		for (String k : required)
			if (p.getOrDefault(k, "").trim().isEmpty())
				return fail("请填写完整内容");
		JsonObject rec = record(p);
		rec.addProperty("username", str(user, "username"));
		kept.get(kind).add(rec);
		return ok(new JsonObject(), message);
	}

	private JsonObject publish(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null)
			return fail("请先登录");
		String catid = p.getOrDefault("catid", "").trim(), title = p.getOrDefault("title", "").trim(),
				text = p.getOrDefault("content", "").trim();
		if (catid.isEmpty() || title.isEmpty() || text.isEmpty())
			return fail("请填写标题和内容");
		int maxId = 0, maxTopic = 0;
		for (Map.Entry<String, JsonElement> e : contents.entrySet()) {
			maxId = Math.max(maxId, num(e.getKey(), 0));
			maxTopic = Math.max(maxTopic, num(str(e.getValue().getAsJsonObject(), "topicid"), 0));
		}
		long now = now();
		JsonObject c = new JsonObject();
		String id = String.valueOf(maxId + 1);
		c.addProperty("contentid", id);
		c.addProperty("modelid", "1");
		c.addProperty("catid", catid);
		c.addProperty("title", title);
		c.addProperty("thumb", "");
		c.addProperty("description", text.length() > 60 ? text.substring(0, 60) : text);
		c.addProperty("sorttime", now);
		c.addProperty("content", "<p>" + html(text).replace("\n", "</p><p>") + "</p>");
		c.addProperty("topicid", String.valueOf(maxTopic + 1));
		c.addProperty("comments", "0");
		c.addProperty("published", now);
		c.addProperty("publishedby", str(user, "username"));
		contents.add(id, c);
		kept.get("article").add(c);
		JsonObject d = new JsonObject();
		d.addProperty("contentid", id);
		return ok(d, "发布成功");
	}

	// ---- members

	private JsonObject login(Map<String, String> p) {
		String name = p.getOrDefault("username", ""), pass = p.getOrDefault("password", "");
		if (name.isEmpty() || pass.isEmpty())
			return fail("请输入用户名和密码");
		JsonObject m = member("username", name);
		if (m == null || !pass.equals(str(m, "password")))
			return fail("用户名或密码错误");
		return token(m);
	}

	private JsonObject token(JsonObject m) {
		String t = newToken();
		accessTokens.put(t, str(m, "username"));
		JsonObject d = new JsonObject();
		d.addProperty("access_token", t);
		return ok(d, "登录成功");
	}

	private JsonObject info(Map<String, String> p) {
		String name = accessTokens.get(p.getOrDefault("access_token", ""));
		JsonObject m = name == null ? null : member("username", name);
		if (m == null)
			return fail("登录已失效，请重新登录");
		JsonObject d = m.deepCopy();
		d.remove("password");
		String auth = newToken();
		userauths.put(auth, name);
		d.addProperty("userauth", auth);
		return ok(d);
	}

	private JsonObject thirdparty(Map<String, String> p) {
		String name = p.getOrDefault("username", "").trim();
		if (name.isEmpty())
			return fail("第三方账号无效");
		JsonObject m = member("username", name);
		if (m == null)
			m = addMember(name, "", "");
		return token(m);
	}

	private JsonObject register(Map<String, String> p) {
		String name = p.getOrDefault("username", "").trim(), pass = p.getOrDefault("password", ""),
				email = p.getOrDefault("email", "").trim();
		if (name.isEmpty() || pass.isEmpty() || email.isEmpty())
			return fail("请填写用户名、密码和邮箱");
		if (member("username", name) != null)
			return fail("用户名已存在");
		if (member("email", email) != null)
			return fail("该邮箱已注册");
		JsonObject m = addMember(name, pass, email);
		JsonObject d = new JsonObject();
		d.addProperty("userid", str(m, "userid"));
		d.addProperty("username", name);
		return ok(d, "注册成功");
	}

	private JsonObject getpassword(Map<String, String> p) {
		String email = p.getOrDefault("email", "").trim();
		if (email.isEmpty())
			return fail("请输入邮箱");
		if (member("email", email) == null)
			return fail("该邮箱未注册");
		JsonObject d = new JsonObject();
		d.addProperty("email", email);
		return ok(d, "重置密码邮件已发送至" + email);
	}

	private JsonObject addMember(String name, String pass, String email) {
		int max = 0;
		for (JsonElement e : members)
			max = Math.max(max, num(str(e.getAsJsonObject(), "userid"), 0));
		JsonObject m = new JsonObject();
		m.addProperty("userid", String.valueOf(max + 1));
		m.addProperty("username", name);
		m.addProperty("password", pass);
		m.addProperty("email", email);
		for (String k : new String[] { "avatar", "userqq", "useraddress", "userphone", "userbirthday", "usersex", "usertruename" })
			m.addProperty(k, "");
		m.addProperty("point", "0");
		m.addProperty("balance", "0.00");
		members.add(m);
		kept.get("member").add(m);
		return m;
	}

	private JsonObject member(String key, String value) {
		for (JsonElement e : members)
			if (value.equals(str(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		return null;
	}

	/** The member whose userauth the form sends, or null. */
	private JsonObject user(Map<String, String> p) {
		String name = userauths.get(p.getOrDefault("userauth", ""));
		return name == null ? null : member("username", name);
	}

	// ---- helpers

	private String newToken() {
		byte[] b = new byte[16];
		rnd.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	private static JsonObject record(Map<String, String> p) {
		JsonObject rec = new JsonObject();
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("app") && !e.getKey().equals("controller") && !e.getKey().equals("action"))
				rec.addProperty(e.getKey(), e.getValue());
		rec.addProperty("time", now());
		return rec;
	}

	static JsonObject ok(JsonElement data) {
		return ok(data, "操作成功");
	}

	static JsonObject ok(JsonElement data, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("state", true);
		o.addProperty("message", message);
		o.add("data", data);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone(ZONE));
		o.addProperty("time", f.format(new Date()));
		return o;
	}

	static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("state", false);
		o.addProperty("message", message);
		return o;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
