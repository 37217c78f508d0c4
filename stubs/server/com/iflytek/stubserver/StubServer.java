/*
 * Replacement server (stand-in for the app's backend, which cannot be had). A small HTTP server on
 * loopback (JDK com.sun.net.httpserver) that undoes the app's wire format (gunzip, DES/ECB with the
 * key R.string.clientkey + last 3 chars of the t parameter), answers the commands the app sends with
 * the reply elements its parsers read, and does their work on state held in memory and on the
 * catalogue in stubs/server/data/catalogue.json. It serves stubs/server/files (media made by
 * make-media.sh, and the web pages the app opens under /web/) and uploaded audio, with Range.
 * Sign-in, SMS delivery and billing are plain stand-ins: the SMS code is logged and readable at
 * /debug/smscode?phone=..., and opening a ring or DIY subscription answers unpaid unless a test
 * calls setPaid(true).
 * Start alone: java -cp <test classes>:<fastjson jar> com.iflytek.stubserver.StubServer [port] [clientkey]
 */
package com.iflytek.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer implements HttpHandler {

	public static final int DEFAULT_PORT = 18080;

	private static volatile boolean sPaid = false;

	private static volatile String sLatestVersion;

	/** The newest client version on offer; null falls back to the catalogue's "version" record. */
	public static void setLatestVersion(String version) {
		sLatestVersion = version;
	}

	/** Billing stand-in: subscriptions answer unpaid unless a test sets paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	static class User {
		String id, phone, nick, pic = "", ring = "0", diy = "2";
		String defRing;
		int downloads, cancels;
		boolean setDiy;
		final List<JSONObject> binds = new ArrayList<JSONObject>();
		final Set<String> likes = new LinkedHashSet<String>();
		final List<String> made = new ArrayList<String>(), shared = new ArrayList<String>(),
				downloaded = new ArrayList<String>(), colour = new ArrayList<String>();
	}

	static class Req {
		String cmd;
		boolean json;
		final Map<String, String> p = new HashMap<String, String>();
		String body;

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	private final HttpServer mHttp;
	private final String mKey;
	private final File mDir;
	private final String mBase;
	private final JSONObject mCat;
	private final List<JSONObject> mRings = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> mById = new HashMap<String, JSONObject>();
	private final Map<String, User> mUsers = new HashMap<String, User>();
	private final Map<String, String[]> mDevices = new HashMap<String, String[]>();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final Map<String, Long> mCodeTimes = new HashMap<String, Long>();
	private final Map<String, Integer> mKeywords = new HashMap<String, Integer>();
	private final Map<String, ByteArrayOutputStream> mUploads = new HashMap<String, ByteArrayOutputStream>();
	private final List<JSONObject> mTasks = new ArrayList<JSONObject>();
	private final List<String> mLog = new ArrayList<String>();
	private final Random mRandom = new Random();
	private int mSeq = 100;

	/** dir is stubs/server; clientKey null reads R.string.clientkey from src/main/res. */
	public StubServer(int port, String clientKey, File dir) throws IOException {
		mDir = dir;
		mKey = clientKey != null ? clientKey : readClientKey(new File(dir, "../../src/main/res"));
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttp.createContext("/", this);
		mBase = "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
		String text = new String(Files.readAllBytes(new File(dir, "data/catalogue.json").toPath()), StandardCharsets.UTF_8);
		mCat = JSON.parseObject(text.replace("${base}", mBase));
		for (Object o : mCat.getJSONArray("rings")) {
			addRing((JSONObject) o);
		}
	}

	public StubServer(int port) throws IOException {
		this(port, null, new File("stubs/server"));
	}

	public StubServer start() {
		mHttp.start();
		log("listening on " + mBase + " (key prefix from clientkey)");
		return this;
	}

	public void stop() {
		mHttp.stop(0);
	}

	public String getBaseUrl() {
		return mBase;
	}

	/** The SMS code last sent to a phone, as /debug/smscode shows it. */
	public synchronized String getSmsCode(String phone) {
		return mCodes.get(phone);
	}

	/** What the server has recorded: feedback, events and stat posts, oldest first. */
	public synchronized List<String> getLog() {
		return new ArrayList<String>(mLog);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new StubServer(port, args.length > 1 ? args[1] : null, new File("stubs/server")).start();
	}

	static String readClientKey(File res) throws IOException {
		File[] dirs = res.listFiles();
		Pattern p = Pattern.compile("<string\\s+name=\"clientkey\"[^>]*>([^<]*)</string>");
		for (File d : dirs == null ? new File[0] : dirs) {
			File[] files = d.getName().startsWith("values") ? d.listFiles() : null;
			for (File f : files == null ? new File[0] : files) {
				Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				if (m.find()) {
					return m.group(1);
				}
			}
		}
		throw new IOException("no R.string.clientkey under " + res);
	}

	private void log(String s) {
		System.out.println("[stubserver] " + s);
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/files/") || path.startsWith("/web/")) {
				serveFile(ex, path.substring(path.indexOf('/', 1) + 1));
			} else if (path.startsWith("/share/")) {
				send(ex, 200, sharePage(path.substring(7)).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", false);
			} else if (path.equals("/debug/smscode")) {
				String code = getSmsCode(query.get("phone"));
				send(ex, code == null ? 404 : 200, (code == null ? "" : code).getBytes(), "text/plain", false);
			} else if (path.startsWith("/stat")) {
				synchronized (this) {
					mLog.add(new String(gunzipIfZipped(body), StandardCharsets.UTF_8));
				}
				send(ex, 200, "ok".getBytes(), "text/plain", false);
			} else if (path.equals("/v5/u_wk")) {
				send(ex, 200, upload(query, body).getBytes(StandardCharsets.UTF_8), "application/json", false);
			} else {
				command(ex, path, query, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(), "text/plain", false);
		} finally {
			ex.close();
		}
	}

	private void command(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws IOException {
		Req q = new Req();
		q.cmd = path.replaceFirst("^/(v5/)?", "").replaceFirst("\\.aspx$", "").toLowerCase();
		String t = query.get("t");
		try {
			String key = mKey + t.substring(t.length() - 3);
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"));
			q.body = new String(c.doFinal(gunzipIfZipped(body)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			log(q.cmd + ": cannot undo the wire format: " + e);
			send(ex, 400, "bad request".getBytes(), "text/plain", false);
			return;
		}
		parseBody(q);
		JSONObject r;
		synchronized (this) {
			r = answer(q);
		}
		if (r == null) {
			send(ex, 404, "unknown command".getBytes(), "text/plain", false);
			return;
		}
		byte[] out = (q.json ? r.toJSONString() : toXml(r)).getBytes(StandardCharsets.UTF_8);
		send(ex, 200, out, q.json ? "application/json" : "text/xml", "1".equals(query.get("zipdown")));
	}

	private static void parseBody(Req q) {
		String b = q.body.trim();
		q.json = b.startsWith("{");
		if (q.json) {
			JSONObject o = JSON.parseObject(b);
			putAll(q, o.getJSONObject("base"));
			for (String k : o.keySet()) {
				if (!"base".equals(k) && o.get(k) instanceof JSONObject) {
					putAll(q, o.getJSONObject(k));
				}
			}
		} else {
			Matcher m = Pattern.compile("<(\\w+)>(<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))</\\1>", Pattern.DOTALL).matcher(b);
			String param = b.contains("<param>") ? b.substring(b.indexOf("<param>")) : "";
			for (Matcher pm : new Matcher[] { m, m.pattern().matcher(param) }) {
				while (pm.find()) {
					String v = pm.group(3) != null ? pm.group(3) : unescape(pm.group(4));
					q.p.put(pm.group(1), v);
				}
			}
		}
	}

	private static void putAll(Req q, JSONObject o) {
		if (o != null) {
			for (String k : o.keySet()) {
				q.p.put(k, o.getString(k));
			}
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] data = null;
		synchronized (this) {
			if (mUploads.containsKey(name)) {
				data = mUploads.get(name).toByteArray();
			}
		}
		File f = new File(mDir, "files/" + name);
		if (data == null && name.matches("[\\w.-]+") && f.isFile()) {
			data = Files.readAllBytes(f.toPath());
		}
		if (data == null) {
			send(ex, 404, new byte[0], "text/plain", false);
			return;
		}
		String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		int code = 200, from = 0, to = data.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			if (r[0].trim().isEmpty()) {
				from = Math.max(0, data.length - Integer.parseInt(r[1].trim()));
			} else {
				from = Integer.parseInt(r[0].trim());
				if (r.length > 1 && !r[1].trim().isEmpty()) {
					to = Math.min(to, Integer.parseInt(r[1].trim()));
				}
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, new byte[0], type, false);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		byte[] part = new byte[to - from + 1];
		System.arraycopy(data, from, part, 0, part.length);
		send(ex, code, part, type, false);
	}

	private static void send(HttpExchange ex, int code, byte[] data, String type, boolean zip) throws IOException {
		if (zip) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bo);
			gz.write(data);
			gz.close();
			data = bo.toByteArray();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : data.length == 0 ? -1 : data.length);
		if (!head && data.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(data);
			os.close();
		}
	}

	// ---------------------------------------------------------------- commands

	private JSONObject answer(Req q) {
		JSONObject r = new JSONObject(true);
		JSONObject head = new JSONObject(true);
		head.put("status", "success");
		head.put("returncode", "0000");
		head.put("returndesc", "");
		r.put("result", head);
		User u = user(q);
		String id = q.p("id");
		JSONObject ring = mById.get(id);
		String rings = q.json ? "ringinfos" : "resitem";
		switch (q.cmd) {
		case "config": {
			String dev = q.p("imei") + "|" + q.p("imsi");
			String[] ids = mDevices.get(dev);
			if (ids == null) {
				ids = new String[] { "u" + (++mSeq), "s" + (++mSeq) };
				mDevices.put(dev, ids);
			}
			User known = u != null ? u : mUsers.get(q.p("logincaller"));
			r.put("baseurl", mBase);
			r.put("publicbaseurl", mBase);
			r.put("uid", ids[0]);
			r.put("sid", ids[1]);
			JSONObject v = latestVersion(q);
			r.put("needupdate", v.getString("needupdate"));
			r.put("updateversion", v.getString("updateversion"));
			r.put("updateinfo", v.getString("updateinfo"));
			r.put("downloadurl", v.getString("downurl"));
			r.put("time", String.valueOf(System.currentTimeMillis()));
			r.put("loginstatus", known == null ? "0" : "1");
			r.put("autologin", known == null ? "0" : "1");
			r.put("searchhint", hottest());
			if (known != null) {
				r.put("caller", known.phone);
				account(r, known);
			}
			return r;
		}
		case "randomcode": {
			String phone = q.p("ustring");
			if (!phone.matches("1\\d{10}")) {
				return fail(r, "2001", "bad phone number");
			}
			String code = String.valueOf(100000 + mRandom.nextInt(900000));
			mCodes.put(phone, code);
			mCodeTimes.put(phone, System.currentTimeMillis());
			log("SMS code for " + phone + ": " + code);
			r.put("image", "");
			return r;
		}
		case "login":
		case "bindaccount": {
			String phone = q.p("account");
			if ("1".equals(q.p("acctype")) && !checkCode(phone, q.p("token"))) {
				return fail(r, "2002", "wrong or expired code");
			}
			if (q.p("token").isEmpty()) {
				return fail(r, "2002", "no token");
			}
			User found = mUsers.get(phone);
			if ("bindaccount".equals(q.cmd)) {
				if (u == null) {
					return fail(r, "2003", "unknown user");
				}
				if (found != null && found != u) {
					return fail(r, "2107", "account already bound");
				}
				JSONObject b = new JSONObject(true);
				b.put("id", u.id);
				b.put("account", phone);
				b.put("nickname", q.p("nickname"));
				b.put("picurl", q.p("picurl"));
				b.put("acctype", q.p("acctype"));
				u.binds.add(b);
				mUsers.put(phone, u);
				found = u;
			} else if (found == null) {
				found = new User();
				found.id = "10" + (++mSeq);
				found.phone = phone;
				found.nick = !q.p("nickname").isEmpty() ? q.p("nickname") : phone.matches("1\\d{10}") ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
				found.pic = q.p("picurl");
				mUsers.put(phone, found);
				mUsers.put(found.id, found);
			}
			account(r, found);
			return r;
		}
		case "queryuserinfo":
			if (u == null) {
				return fail(r, "2003", "unknown user");
			}
			account(r, u);
			return r;
		case "modifyuserinfo":
			if (u == null) {
				return fail(r, "2003", "unknown user");
			}
			u.nick = q.p("nickname");
			account(r, u);
			return r;
		case "openringordiyring":
		case "takefreeusediyring": {
			User who = u != null ? u : mUsers.get(q.p("caller"));
			if (who == null) {
				return fail(r, "2003", "unknown user");
			}
			if (!sPaid) {
				return fail(r, "3001", "not paid");
			}
			if ("0001".equals(q.p("feetype"))) {
				who.ring = "1";
			} else {
				who.diy = "takefreeusediyring".equals(q.cmd) ? "0" : "1";
			}
			account(r, who);
			return r;
		}
		case "useradvice":
			mLog.add("advice " + q.p("userid") + " " + q.p("contact") + ": " + q.p("adviceinfo"));
			return r;
		case "gettime":
			r.put("time", String.valueOf(System.currentTimeMillis()));
			return r;
		case "diyringbytts": {
			String text = q.p("textcontent");
			ByteArrayOutputStream audio = new ByteArrayOutputStream();
			byte[] tone = readFile("ring" + (1 + Math.abs(q.p("anchorid").hashCode()) % 4) + ".mp3");
			for (int i = 0; i <= text.length() / 4; i++) {
				audio.write(tone, 0, tone.length);
			}
			String name = "tts" + (++mSeq) + ".mp3";
			mUploads.put(name, audio);
			r.put("audiourl", mBase + "files/" + name);
			return r;
		}
		case "querycategory": {
			List<Object> cats = new ArrayList<Object>();
			for (Object o : mCat.getJSONArray("categories")) {
				if (q.p("categoryid").equals(((JSONObject) o).getString("_parent"))) {
					cats.add(pub((JSONObject) o));
				}
			}
			int start = num(q.p("start"), 0), count = num(q.p("count"), 0);
			int to = count <= 0 ? cats.size() : Math.min(cats.size(), start + count);
			r.put("cacheid", "cat" + cats.size());
			r.put("total", String.valueOf(cats.size()));
			r.put("start", String.valueOf(start));
			r.put("count", String.valueOf(Math.max(0, to - start)));
			r.put("category", cats.subList(Math.min(start, to), to));
			return r;
		}
		case "queryrespage": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : mRings) {
				JSONArray cats = o.getJSONArray("_cats");
				if (cats != null && cats.contains(q.p("categoryid")) && ringType(q, o)) {
					list.add(o);
				}
			}
			r.put(rings, rings(page(q, head, list), u));
			return r;
		}
		case "querynewring": {
			List<JSONObject> list = new ArrayList<JSONObject>(mRings);
			sortBy(list, "createdtime");
			r.put(rings, rings(page(q, head, list), u));
			return r;
		}
		case "querymyringwork":
		case "querylikelist":
		case "queryshareworklist":
		case "querydownloadworklist":
		case "querycolorringlist": {
			User who = "queryshareworklist".equals(q.cmd) || "querydownloadworklist".equals(q.cmd) ? mUsers.get(id) : u;
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (who != null) {
				Iterable<String> ids = "querymyringwork".equals(q.cmd) ? who.made : "querylikelist".equals(q.cmd) ? who.likes
						: "queryshareworklist".equals(q.cmd) ? who.shared : "querydownloadworklist".equals(q.cmd) ? who.downloaded : who.colour;
				for (String i : ids) {
					if (mById.containsKey(i) && ringType(q, mById.get(i))) {
						list.add(mById.get(i));
					}
				}
			}
			r.put("downloadcount", String.valueOf(who == null ? 0 : who.downloaded.size()));
			r.put("enjoycount", String.valueOf(who == null ? 0 : who.likes.size()));
			List<Object> dyms = new ArrayList<Object>();
			for (JSONObject o : page(q, head, list)) {
				dyms.add(dym(o, u));
			}
			r.put("dym", dyms);
			return r;
		}
		case "setorcancelenjoywork":
			if (u == null || ring == null) {
				return fail(r, "2003", "unknown user or work");
			}
			if ("1".equals(q.p("settype")) ? u.likes.add(id) : u.likes.remove(id)) {
				bump(ring, "likecount", "1".equals(q.p("settype")) ? 1 : -1);
			}
			return share(r, ring, u);
		case "addcomment":
			if (u == null || ring == null) {
				return fail(r, "2003", "unknown user or work");
			}
			mLog.add("comment " + u.id + " on " + id + ": " + q.p("content"));
			bump(ring, "commentcount", 1);
			return r;
		case "setlocalringbyid":
		case "sharedym": {
			if (u == null || ring == null) {
				return fail(r, "2003", "unknown user or work");
			}
			List<String> to = "sharedym".equals(q.cmd) ? u.shared : u.downloaded;
			to.remove(id);
			to.add(0, id);
			bump(ring, "sharedym".equals(q.cmd) ? "sharetimes" : "downloadcount", 1);
			if ("setlocalringbyid".equals(q.cmd)) {
				u.downloads++;
			}
			return share(r, ring, u);
		}
		case "deletedownloadwork":
			if (u == null || !u.downloaded.remove(id)) {
				return fail(r, "2004", "no such download");
			}
			return r;
		case "deleteuserringwork":
			if (u == null || !u.made.remove(id)) {
				return fail(r, "2004", "no such work");
			}
			mRings.remove(mById.remove(id));
			return r;
		case "setcolorringbyidv3":
		case "submitcolorringtask":
		case "makeandsubmitcolorringtask":
		case "setoperatorcolorring": {
			User who = u != null ? u : mUsers.get(q.p("caller"));
			if ("makeandsubmitcolorringtask".equals(q.cmd) && who != null) {
				ring = work(who, q.p("name"), null, Math.max(1, countOf(q.body, "<item>")));
			} else if ("setoperatorcolorring".equals(q.cmd)) {
				ring = mById.get(q.p("workid"));
			}
			if (who == null || ring == null) {
				return fail(r, "2003", "unknown user or ring");
			}
			if (!"1".equals(who.ring) && !sPaid) {
				return fail(r, "7010", "not a ring user");
			}
			if ("setcolorringbyidv3".equals(q.cmd)) {
				setColour(who, ring);
				return share(r, ring, who);
			}
			JSONObject task = new JSONObject(true);
			task.put("taskid", "t" + (++mSeq));
			task.put("caller", who.phone);
			boolean diy = "2".equals(ring.getString("type"));
			// 1 opens the ring service, 2 the DIY service, 3 only sets the ring
			task.put("taskstatus", !"1".equals(who.ring) ? "1" : diy && !"1".equals(who.diy) ? "2" : "3");
			task.put("finalstatus", "0");
			task.put("taskdesc", ring.getString("title"));
			task.put("_ring", ring.getString("id"));
			mTasks.add(task);
			share(r, ring, who);
			r.put("starttime", "1");
			r.put("timeinterval", "2");
			r.put("querycount", "5");
			return r;
		}
		case "querytaskstatus": {
			List<Object> items = new ArrayList<Object>();
			boolean pending = false;
			for (JSONObject task : mTasks) {
				if (!q.p("caller").equals(task.getString("caller"))) {
					continue;
				}
				if ("0".equals(task.getString("finalstatus"))) {
					int s = num(task.getString("taskstatus"), 1);
					JSONObject ring2 = mById.get(task.getString("_ring"));
					boolean diy = ring2 != null && "2".equals(ring2.getString("type"));
					task.put("taskstatus", s < 3 ? "3" : diy ? "11" : "10");
					if (s >= 3) {
						task.put("finalstatus", "1");
						User who = mUsers.get(q.p("caller"));
						who.ring = "1";
						who.diy = diy ? "1" : who.diy;
						if (ring2 != null) {
							setColour(who, ring2);
						}
					}
				}
				pending |= "0".equals(task.getString("finalstatus"));
				items.add(pub(task));
			}
			r.put("stop", pending ? "0" : "1");
			r.put("taskitem", items);
			return r;
		}
		case "queryvoicemodel":
			r.put("voicerole", pubs("voicemodels"));
			return r;
		case "querysplashimages": {
			List<Object> list = new ArrayList<Object>();
			String now = now();
			for (Object o : pubs("splash")) {
				JSONObject s = (JSONObject) o;
				if (now.compareTo(s.getString("start")) >= 0 && now.compareTo(s.getString("end")) <= 0) {
					list.add(s);
				}
			}
			r.put("image", list);
			return r;
		}
		case "queryrecordexamples":
			r.put("record", pubs("records"));
			return r;
		case "queryhotkeywords": {
			List<String> words = new ArrayList<String>(mKeywords.keySet());
			Collections.sort(words, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return mKeywords.get(b) - mKeywords.get(a);
				}
			});
			r.put("keyword", page(q, head, words));
			return r;
		}
		case "queryapplist":
			r.put("app", page(q, head, pubs("apps")));
			return r;
		case "updateclient":
			r.putAll(latestVersion(q));
			return r;
		case "updateappdownloadtimes":
			for (Object o : mCat.getJSONArray("apps")) {
				if (q.p("appid").equals(((JSONObject) o).getString("appid"))) {
					bump((JSONObject) o, "_downloads", 1);
					return r;
				}
			}
			return fail(r, "2004", "no such app");
		case "updateuserdownloadringstatus":
			if (u == null) {
				return fail(r, "2003", "unknown user");
			}
			if ("0".equals(q.p("action"))) {
				u.downloads = 0;
				u.cancels = 0;
				u.setDiy = false;
			}
			r.put("setdiyring", u.setDiy ? "1" : "0");
			r.put("canceltimes", String.valueOf(u.cancels));
			r.put("downloadtimes", String.valueOf(u.downloads));
			return r;
		case "q_ringanddiystatus": {
			User who = mUsers.get(q.p("phoneno"));
			JSONObject data = new JSONObject(true);
			data.put("ringstatus", who == null ? "0" : who.ring);
			data.put("ringdetail", "");
			data.put("diyringstatus", who == null ? "2" : who.diy);
			data.put("diyringdetail", "");
			r.put("data", data);
			return r;
		}
		case "querysyspushmsg":
			r.put("syspushmsgs", page(q, head, pubs("pushmsgs")));
			return r;
		case "evtstat":
			mLog.add("events " + q.p("evtdata"));
			return r;
		case "querydefaultring": {
			User who = mUsers.get(q.p("phonenum"));
			if (who != null && who.defRing != null && mById.containsKey(who.defRing)) {
				r.put("resitem", ring(mById.get(who.defRing), u));
			} else {
				// The app reads this code as "no colour ring set yet".
				head.put("returncode", "200001");
				head.put("returndesc", "no colour ring set");
			}
			return r;
		}
		case "associate": {
			List<Object> keys = new ArrayList<Object>();
			String w = q.p("word").toLowerCase();
			for (JSONObject o : mRings) {
				if (!w.isEmpty() && keys.size() < 10 && (o.getString("title").toLowerCase().contains(w)
						|| o.getString("singer").toLowerCase().contains(w))) {
					JSONObject k = new JSONObject(true);
					k.put("keyword", o.getString("title"));
					k.put("singer", o.getString("singer"));
					k.put("song", o.getString("title"));
					keys.add(k);
				}
			}
			r.put("word", q.p("word"));
			r.put("keys", keys);
			return r;
		}
		case "s_wk": {
			if (u == null) {
				return fail(r, "2003", "unknown user");
			}
			JSONObject w = mById.get(q.p("wkno"));
			if (w == null) {
				w = work(u, q.p("wkname"), q.p("wkurl"), 1);
			} else if (!u.made.contains(w.getString("id"))) {
				return fail(r, "2004", "not your work");
			} else {
				w.put("title", q.p("wkname"));
			}
			w.put("aword", q.p("aword"));
			w.put("visible", q.p("visible").isEmpty() ? "1" : q.p("visible"));
			r.put("coin", "0");
			r.put("wkno", w.getString("id"));
			r.put("shrurl", mBase + "share/" + w.getString("id"));
			return r;
		}
		case "q_top_list": {
			// Each chart row shows its first three rings and how often its rings were played.
			List<Object> tops = new ArrayList<Object>();
			for (Object o : mCat.getJSONArray("tops")) {
				List<JSONObject> list = new ArrayList<JSONObject>(mRings);
				sortBy(list, ((JSONObject) o).getString("_by"));
				int listens = 0;
				for (JSONObject each : list) {
					listens += num(each.getString("listencount"), 0);
				}
				JSONObject top = pub((JSONObject) o);
				top.put("listencount", String.valueOf(listens));
				top.put("works", rings(list.subList(0, Math.min(3, list.size())), u));
				tops.add(top);
			}
			r.put("tops", tops);
			return r;
		}
		case "q_top_res": {
			JSONObject top = find("tops", id);
			if (top == null) {
				return fail(r, "2004", "no such chart");
			}
			List<JSONObject> list = new ArrayList<JSONObject>(mRings);
			sortBy(list, top.getString("_by"));
			r.put("wks", rings(page(q, head, list), u));
			return r;
		}
		case "q_cat_list": {
			List<Object> cats = new ArrayList<Object>();
			for (Object o : mCat.getJSONArray("channels")) {
				JSONObject c = pub((JSONObject) o);
				List<Object> cols = new ArrayList<Object>();
				for (Object cid : ((JSONObject) o).getJSONArray("_cols")) {
					if (cols.size() < Math.max(1, num(q.p("subnum"), 6))) {
						cols.add(pub(find("columns", (String) cid)));
					}
				}
				c.put("colnum", String.valueOf(((JSONObject) o).getJSONArray("_cols").size()));
				c.put("cols", cols);
				cats.add(c);
			}
			r.put("cats", cats);
			return r;
		}
		case "q_col_list": {
			JSONObject ch = find("channels", id);
			List<Object> cols = new ArrayList<Object>();
			for (Object cid : ch == null ? new JSONArray() : ch.getJSONArray("_cols")) {
				cols.add(pub(find("columns", (String) cid)));
			}
			r.put("cols", page(q, head, cols));
			return r;
		}
		case "q_col_res": {
			JSONObject col = find("columns", id);
			if (col == null) {
				return fail(r, "2004", "no such column");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object rid : col.getJSONArray("_rings")) {
				list.add(mById.get(rid));
			}
			r.put("wks", rings(page(q, head, list), u));
			return r;
		}
		case "q_cfgs":
			r.put("cfgs", pubs("cfgs"));
			return r;
		case "q_revbs":
			r.put("revbs", pubs("revbs"));
			return r;
		case "q_app_prom": {
			// Links, then apps, paged together as the list shows them; the app asks no page size, the catalogue sets it.
			List<Object> links = pubs("lproms"), all = new ArrayList<Object>(links), l = new ArrayList<Object>(),
					g = new ArrayList<Object>();
			all.addAll(pubs("gproms"));
			if (q.p("pagesize").isEmpty()) {
				q.p.put("pagesize", mCat.getString("_prompagesize"));
			}
			for (Object o : page(q, head, all)) {
				(links.contains(o) ? l : g).add(o);
			}
			r.put("lproms", l);
			r.put("gproms", g);
			return r;
		}
		case "searchring": {
			String kw = q.p("keyword").isEmpty() ? (q.p("singer") + " " + q.p("song")).trim() : q.p("keyword");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : mRings) {
				String hay = (o.getString("title") + " " + o.getString("singer") + " " + o.getString("_tags")).toLowerCase();
				boolean hit = !kw.isEmpty();
				for (String w : kw.toLowerCase().split("\\s+")) {
					hit &= hay.contains(w);
				}
				if (hit && !"0".equals(o.getString("visible")) && (!"1".equals(q.p("onlycr")) || "1".equals(o.getString("ringtype")))) {
					list.add(o);
				}
			}
			if (!kw.isEmpty() && "0".equals(q.p("page").isEmpty() ? "0" : q.p("page"))) {
				mKeywords.put(kw, mKeywords.containsKey(kw) ? mKeywords.get(kw) + 1 : 1);
			}
			r.put(rings, rings(page(q, head, list), u));
			r.put("searchsid", q.p("searchsid").isEmpty() ? "ss" + (++mSeq) : q.p("searchsid"));
			r.put("searchtype", q.p("searchtype"));
			r.put("keyword", kw);
			r.put("singer", q.p("singer"));
			r.put("song", q.p("song"));
			return r;
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers of the commands

	/** The user a request speaks for: its userid param, else the logged-in account in base. */
	private User user(Req q) {
		User u = mUsers.get(q.p("userid"));
		return u != null ? u : mUsers.get(q.p("acc"));
	}

	/**
	 * The catalogue's version record as the app is answered: an update is offered when it names a newer
	 * version than the app sends; otherwise updateinfo is the record's text for an app that is up to date.
	 */
	private JSONObject latestVersion(Req q) {
		JSONObject v = pub(mCat.getJSONObject("version"));
		if (sLatestVersion != null) {
			v.put("updateversion", sLatestVersion);
		}
		String mine = q.p("version");
		boolean newer = !mine.isEmpty() && mine.compareTo(v.getString("updateversion")) < 0;
		v.put("needupdate", newer ? "1" : "0");
		if (!newer) {
			v.put("updateinfo", mCat.getJSONObject("version").getString("_uptodateinfo"));
		}
		return v;
	}

	private boolean checkCode(String phone, String code) {
		Long when = mCodeTimes.get(phone);
		boolean ok = code.equals(mCodes.get(phone)) && when != null && System.currentTimeMillis() - when < 10 * 60 * 1000L;
		if (ok) {
			mCodes.remove(phone);
		}
		return ok;
	}

	private static JSONObject fail(JSONObject r, String code, String desc) {
		JSONObject head = r.getJSONObject("result");
		head.put("status", "failure");
		head.put("returncode", code);
		head.put("returndesc", desc);
		return r;
	}

	/** userbussnessinfo{userinfo,ringbussnessinfo} and accountinfo, as config, login and queryuserinfo read them. */
	private void account(JSONObject r, User u) {
		JSONObject info = new JSONObject(true);
		info.put("caller", u.phone);
		info.put("nickname", u.nick);
		info.put("level", "1");
		info.put("leveldesc", "");
		info.put("picurl", u.pic);
		info.put("ringstatus", u.ring);
		info.put("diyringstatus", u.diy);
		if (u.defRing != null && mById.containsKey(u.defRing)) {
			JSONObject def = new JSONObject(true);
			def.put("id", u.defRing);
			def.put("ringname", mById.get(u.defRing).getString("title"));
			def.put("categoryname", "");
			def.put("createdtime", mById.get(u.defRing).getString("createdtime"));
			info.put("defaultring", def);
		}
		JSONObject op = operator(u.phone);
		JSONObject business = new JSONObject(true);
		business.put("ringsetable", "1");
		business.put("diyopenable", "1");
		business.putAll(pub(op));
		JSONObject ubi = new JSONObject(true);
		ubi.put("userinfo", info);
		ubi.put("ringbussnessinfo", business);
		r.put("userbussnessinfo", ubi);
		JSONObject acc = new JSONObject(true);
		acc.put("id", u.id);
		acc.put("account", u.phone);
		acc.put("nickname", u.nick);
		acc.put("picurl", u.pic);
		acc.put("acctype", "1");
		acc.put("bgurl", "");
		acc.put("usertype", "0");
		acc.put("bindinfo", u.binds);
		acc.put("enjoy", String.valueOf(u.likes.size()));
		acc.put("opttype", op.getString("_opttype"));
		acc.put("money", "0");
		acc.put("frezzmoney", "0");
		r.put("accountinfo", acc);
	}

	/** The catalogue's operator of a phone number, by its first three digits; else the first one. */
	private JSONObject operator(String phone) {
		JSONArray ops = mCat.getJSONArray("operators");
		for (Object o : ops) {
			if (phone != null && phone.matches("1\\d{10}") && ((JSONObject) o).getString("_prefixes").contains(phone.substring(0, 3))) {
				return (JSONObject) o;
			}
		}
		return ops.getJSONObject(0);
	}

	private JSONObject share(JSONObject r, JSONObject ring, User u) {
		r.put("shareurl", mBase + "share/" + ring.getString("id"));
		r.put("shareformat", "{0}");
		r.put("dymid", "d" + (++mSeq));
		r.put("workid", ring.getString("id"));
		r.put("worktype", ring.getString("type"));
		r.put("audiourl", ring.getString("audiourl"));
		return r;
	}

	private void setColour(User u, JSONObject ring) {
		u.defRing = ring.getString("id");
		u.setDiy = "2".equals(ring.getString("type"));
		u.colour.remove(u.defRing);
		u.colour.add(0, u.defRing);
	}

	/** A user's work: audio from an upload (or made from pieces), listed with the catalogue. */
	private JSONObject work(User u, String name, String url, int pieces) {
		JSONObject w = new JSONObject(true);
		w.put("id", "w" + (++mSeq));
		w.put("type", "2");
		w.put("title", name);
		w.put("singer", u.nick);
		w.put("_owner", u.id);
		if (url == null || url.isEmpty()) {
			ByteArrayOutputStream audio = new ByteArrayOutputStream();
			byte[] tone = readFile("ring1.mp3");
			for (int i = 0; i < pieces; i++) {
				audio.write(tone, 0, tone.length);
			}
			mUploads.put(w.getString("id") + ".mp3", audio);
			url = mBase + "files/" + w.getString("id") + ".mp3";
		}
		w.put("audiourl", url);
		w.put("picurl", u.pic);
		w.put("duration", String.valueOf(pieces));
		w.put("ringtype", "1");
		w.put("likecount", "0");
		w.put("listencount", "0");
		w.put("downloadcount", "0");
		w.put("createdtime", now());
		w.put("_tags", "");
		addRing(w);
		u.made.add(0, w.getString("id"));
		return w;
	}

	private void addRing(JSONObject o) {
		mRings.add(o);
		mById.put(o.getString("id"), o);
	}

	/** v5/u_wk: raw audio blocks, appended by url; the reply names the file's url. */
	private synchronized String upload(Map<String, String> query, byte[] body) {
		String url = query.get("url");
		String name = url == null || url.isEmpty() ? "up" + (++mSeq) + "." + (query.get("fmt") == null ? "mp3" : query.get("fmt"))
				: url.substring(url.lastIndexOf('/') + 1);
		if (!mUploads.containsKey(name)) {
			mUploads.put(name, new ByteArrayOutputStream());
		}
		mUploads.get(name).write(body, 0, body.length);
		JSONObject r = new JSONObject(true);
		JSONObject head = new JSONObject(true);
		head.put("status", "success");
		head.put("returncode", "0000");
		r.put("result", head);
		r.put("url", mBase + "files/" + name);
		return r.toJSONString();
	}

	private boolean ringType(Req q, JSONObject o) {
		String want = q.p("ringtype");
		return want.isEmpty() || "0".equals(want) || want.equals(o.getString("ringtype"));
	}

	private List<Object> rings(List<JSONObject> list, User u) {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject o : list) {
			out.add(ring(o, u));
		}
		return out;
	}

	private JSONObject ring(JSONObject o, User u) {
		JSONObject c = pub(o);
		c.put("isuserlike", u != null && u.likes.contains(o.getString("id")) ? "1" : "0");
		User owner = mUsers.get(o.getString("_owner"));
		if (owner != null) {
			JSONObject author = new JSONObject(true);
			author.put("userid", owner.id);
			author.put("username", owner.nick);
			author.put("userpic", owner.pic);
			c.put("author", author);
		}
		return c;
	}

	/** A ring or work as the XML dym item of the user lists. */
	private JSONObject dym(JSONObject o, User u) {
		JSONObject c = ring(o, u);
		JSONObject d = new JSONObject(true);
		d.put("workid", o.getString("id"));
		d.put("worktype", o.getString("type"));
		d.put("name", o.getString("title"));
		d.put("dymid", "d" + o.getString("id"));
		for (String k : new String[] { "audiourl", "picurl", "singer", "ringtype" }) {
			d.put(k, o.getString(k));
		}
		d.put("isuncheck", "0");
		d.put("checkstatus", "1");
		d.put("time", o.getString("createdtime"));
		d.put("store", c.getString("isuserlike"));
		d.put("storecount", o.getString("likecount"));
		d.put("workauthor", o.getString("singer"));
		if (c.containsKey("author")) {
			d.put("author", c.get("author"));
		}
		return d;
	}

	/** The page a share URL opens: the ring's title and its audio. */
	private synchronized String sharePage(String id) {
		JSONObject o = mById.get(id);
		String title = o == null ? "?" : o.getString("title").replace("<", "&lt;");
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ (o == null ? "" : "<audio controls src=\"" + o.getString("audiourl") + "\"></audio>") + "</body></html>";
	}

	/** One page of a list; the paging fields go into the reply's result block. */
	private <T> List<T> page(Req q, JSONObject head, List<T> all) {
		int size = num(q.p("pagesize"), 20);
		size = size <= 0 ? 20 : size;
		int page = Math.max(0, num(q.p("page"), 0));
		int from = Math.min(all.size(), page * size), to = Math.min(all.size(), from + size);
		head.put("pgid", q.p("pgid").isEmpty() ? q.cmd + "-" + (++mSeq) : q.p("pgid"));
		head.put(q.json ? "pcount" : "pgcount", String.valueOf(Math.max(1, (all.size() + size - 1) / size)));
		head.put("pgsize", String.valueOf(size));
		head.put("total", String.valueOf(all.size()));
		head.put("page", String.valueOf(page));
		head.put("hasmore", to < all.size() ? "1" : "0");
		return new ArrayList<T>(all.subList(from, to));
	}

	private static void sortBy(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				String x = a.getString(key), y = b.getString(key);
				return x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(y), Long.parseLong(x)) : y.compareTo(x);
			}
		});
	}

	private static void bump(JSONObject o, String key, int by) {
		o.put(key, String.valueOf(Math.max(0, num(o.getString(key), 0) + by)));
	}

	private String hottest() {
		String best = "";
		for (String k : mKeywords.keySet()) {
			if (best.isEmpty() || mKeywords.get(k) > mKeywords.get(best)) {
				best = k;
			}
		}
		return best;
	}

	private JSONObject find(String section, String id) {
		for (Object o : mCat.getJSONArray(section)) {
			if (id.equals(((JSONObject) o).getString("id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private List<Object> pubs(String section) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : mCat.getJSONArray(section)) {
			out.add(pub((JSONObject) o));
		}
		return out;
	}

	/** A copy without the server's own keys (those starting with _). */
	private static JSONObject pub(JSONObject o) {
		JSONObject c = new JSONObject(true);
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				c.put(e.getKey(), e.getValue());
			}
		}
		return c;
	}

	private byte[] readFile(String name) {
		try {
			return Files.readAllBytes(new File(mDir, "files/" + name).toPath());
		} catch (IOException e) {
			return new byte[0];
		}
	}

	// ---------------------------------------------------------------- wire format

	static String toXml(JSONObject r) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result>");
		for (Map.Entry<String, Object> e : r.entrySet()) {
			if ("result".equals(e.getKey())) {
				for (Map.Entry<String, Object> h : ((JSONObject) e.getValue()).entrySet()) {
					xml(sb, h.getKey(), h.getValue());
				}
			} else {
				xml(sb, e.getKey(), e.getValue());
			}
		}
		return sb.append("</result>").toString();
	}

	@SuppressWarnings("unchecked")
	private static void xml(StringBuilder sb, String name, Object v) {
		if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				xml(sb, name, o);
			}
			return;
		}
		sb.append('<').append(name).append('>');
		if (v instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				xml(sb, e.getKey(), e.getValue());
			}
		} else if (v != null) {
			sb.append(String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		sb.append("</").append(name).append('>');
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static byte[] gunzipIfZipped(byte[] b) throws IOException {
		if (b.length < 2 || (b[0] & 0xff) != 0x1f || (b[1] & 0xff) != 0x8b) {
			return b;
		}
		return readAll(new GZIPInputStream(new ByteArrayInputStream(b)));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static int countOf(String s, String part) {
		int n = 0;
		for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
