// Stands in for the app's HTTP server (client.app.example, image.app.example, port 80) and for the location look-up at www.google.com/loc/json.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.Store.Msg;
import stubs.Store.Tribe;
import stubs.Store.User;

/**
 * The app's backend as one small server: start() serves HTTP on 127.0.0.1:80 and the chat socket on
 * 127.0.0.1:4000; the data it keeps is in {@link Store}. Routes by path and by the parameters a, mode and
 * gettype (query and body merged; '&amp;' in queries is read as a separator).
 */
public class Backend {
	static final String IMG = "http://image.app.example/img.php?m=wap&amp;filename=";
	static HttpServer http;
	static ChatServer chat;

	/** Starts both servers (once; later calls do nothing). Loads the seed if nothing is loaded yet. */
	public static synchronized void start() {
		if (http != null)
			return;
		try {
			if (!Store.loaded)
				Store.reset();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			s.createContext("/", Backend::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubs-http");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			http = s;
			chat = ChatServer.startOn(4000);
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stubs: cannot start", e);
		}
	}

	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		if (chat != null)
			chat.shutdown();
		http = null;
		chat = null;
	}

	/** Forgets all data (back to the seed) and closes every chat socket. */
	public static synchronized void reset() {
		synchronized (Store.class) {
			Store.reset();
		}
		if (chat != null)
			chat.dropAll();
	}

	/** Ids of the users with an authenticated chat socket. */
	public static Set<Integer> online() {
		ChatServer c = chat;
		return c == null ? Collections.<Integer>emptySet() : c.online();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stubs: HTTP on 127.0.0.1:80, chat on 127.0.0.1:4000");
		Thread.currentThread().join();
	}

	static class Reply {
		int code;
		String type;
		byte[] body;
		final List<String> cookies = new ArrayList<>();

		Reply(int code, String type, String body) {
			this.code = code;
			this.type = type;
			this.body = body.getBytes(UTF_8);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			Map<String, String> p = Wire.query(uri.getRawQuery()), hdr = new LinkedHashMap<>(), ck = new LinkedHashMap<>();
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
				hdr.put(e.getKey().toLowerCase(), e.getValue().get(0));
			for (String c : hdr.getOrDefault("cookie", "").split(";")) {
				int i = c.indexOf('=');
				if (i > 0)
					ck.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String ctype = hdr.getOrDefault("content-type", "").toLowerCase();
			Wire.Part file = null;
			if (ctype.startsWith("multipart/")) {
				for (Wire.Part part : Wire.multipart(body, hdr.get("content-type")))
					if (part.filename != null || "upfile".equals(part.name))
						file = file == null ? part : file;
					else if (part.name != null)
						p.put(part.name, new String(part.data, UTF_8));
			} else if (body.length > 0 && (ctype.isEmpty() || ctype.contains("x-www-form-urlencoded")) && !path.equals("/loc/json"))
				p.putAll(Wire.form(new String(body, UTF_8)));
			else if (path.equals("/loc/json"))
				p.put("json", new String(body, UTF_8)); // the look-up's request, kept whole
			Store.Req rq = new Store.Req();
			rq.method = ex.getRequestMethod();
			rq.host = hdr.getOrDefault("host", "");
			rq.path = path;
			rq.params = p;
			rq.headers = hdr;
			rq.action = !path.equals("/") ? path.substring(1)
					: p.getOrDefault("a", "") + (p.containsKey("mode") ? "." + p.get("mode") : p.containsKey("gettype") ? "." + p.get("gettype") : "");
			Store.requests.add(rq);
			synchronized (Store.class) {
				r = route(path, p, ck, hdr.get("taoid"), body, ctype, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", e.toString());
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		for (String c : r.cookies)
			ex.getResponseHeaders().add("Set-Cookie", c);
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(r.body);
		}
	}

	static Reply route(String path, Map<String, String> p, Map<String, String> ck, String taoid, byte[] body, String ctype, Wire.Part file) {
		String a = p.getOrDefault("a", ""), g = p.getOrDefault("gettype", ""), mode = p.getOrDefault("mode", "");
		if (path.equals("/loc/json"))
			return locate(body);
		if (path.equals("/img.php"))
			return image(p.get("filename"));
		User me = caller(p, ck);
		if (me != null)
			touch(me, p, taoid);
		if (path.equals("/do_client_get_pushmsg2.php"))
			return poll(me, p);
		if (!path.equals("/"))
			return new Reply(404, "text/plain", "not found");
		switch (a) {
		case "do_client_login":
			return login(p, taoid);
		case "do_client_regist":
			return regist(p);
		case "do_client_logout":
			if (me == null)
				return status("loginstatus", 206);
			me.token = null;
			Store.sessions.values().removeIf(id -> id == me.id);
			if (chat != null)
				chat.drop(me.id);
			return xmlReply(Wire.tag("loginstatus", 200) + Wire.tag("statuscode", 200));
		case "do_client_addfriend":
			return addFriend(me, p.getOrDefault("contactid", "").trim().toLowerCase());
		case "do_client_tuitui_action":
		case "do_client_tribe_action":
			return action(a.equals("do_client_tribe_action") ? "tribe" : mode, me, p, file);
		case "do_client_config_avatar":
			return avatar(me, file != null ? file.data : ctype.startsWith("multipart/") ? null : body);
		case "do_client_check_version":
			return xmlReply(Wire.tag("statuscode", 200) + Wire.tag("loginstatus", 200));
		case "do_client_get_mediadata":
		case "do_client_get_content":
			return query(g, me, p);
		case "page_h_home":
		case "page_p_tribe_home":
		case "page_f_friend":
			return page(a, me, p.getOrDefault("PHPSESSID", ""), Store.users.get(num(p.get("friid"))));
		}
		return new Reply(404, "text/plain", "unknown action " + a);
	}

	// ---- who is asking

	/**
	 * The user a request speaks for: myid, whose token must match when the request carries one (password,
	 * sessionid or cookie mypass); else the PHPSESSID (parameter or cookie); else the cookies myuid + mypass.
	 */
	static User caller(Map<String, String> p, Map<String, String> ck) {
		String tok = first(p.get("password"), p.get("sessionid"), ck.get("mypass"));
		User u = Store.users.get(num(p.get("myid")));
		if (u != null)
			return tok.isEmpty() || tok.equals(u.token) ? u : null;
		if (p.containsKey("myid") && !p.get("myid").isEmpty())
			return null;
		Integer id = Store.sessions.get(first(p.get("PHPSESSID"), ck.get("PHPSESSID")));
		if (id != null)
			return Store.users.get(id);
		u = Store.users.get(num(ck.get("myuid")));
		return u != null && u.token != null && u.token.equals(ck.get("mypass")) ? u : null;
	}

	/** Notes the user's activity and position: lon/lat or LON/LAT parameters, else the TAOID header (GPS, then CELL). */
	static void touch(User u, Map<String, String> p, String taoid) {
		u.seen = Store.now();
		Double lon = dbl(first(p.get("lon"), p.get("LON"))), lat = dbl(first(p.get("lat"), p.get("LAT")));
		if ((lon == null || lat == null) && taoid != null) {
			for (String re : new String[] {"GPS=[^;|]*;([^;|]*);([^;|]*)", "LON:([^;|]*);LAT:([^;|]*)"}) {
				Matcher m = Pattern.compile(re).matcher(taoid);
				if (m.find() && dbl(m.group(1)) != null && dbl(m.group(2)) != null) {
					lon = dbl(m.group(1));
					lat = dbl(m.group(2));
					break;
				}
			}
			Matcher m = Pattern.compile("MCC:([^;|]*);MNC:([^;|]*);LAC:([^;|]*);CID:([^;|]*)").matcher(taoid);
			Store.Cell c = lon == null && m.find() ? Store.cell(m.group(1), m.group(2), num(m.group(3)), num(m.group(4))) : null;
			if (c != null) {
				lon = c.lon;
				lat = c.lat;
			}
		}
		if (lon != null && lat != null) {
			u.lon = lon;
			u.lat = lat;
		}
	}

	// ---- account

	static Reply login(Map<String, String> p, String taoid) {
		User u = Store.user(p.getOrDefault("username", "").trim());
		if (u == null)
			return status("loginstatus", 206);
		if (!u.password.equals(p.get("password")))
			return status("loginstatus", 205);
		if (u.token == null)
			u.token = Store.hex32();
		String sid = Store.hex32().substring(0, 26);
		Store.sessions.put(sid, u.id);
		touch(u, Collections.<String, String>emptyMap(), taoid);
		StringBuilder f = new StringBuilder();
		for (int id : u.friends)
			f.append(Wire.item(userFields(Store.users.get(id), u.lon, u.lat)));
		Reply r = xmlReply(Wire.tag("loginstatus", 200) + Wire.tag("userid", u.id)
				+ Wire.tag("nickname", u.nickname) + Wire.tag("usergender", u.gender) + Wire.tag("userindex", 0)
				+ "<tuiyouinfo>" + f + "</tuiyouinfo>");
		// Bare name=value cookies, in the order saveUserLoingInfoFromCookie reads them.
		r.cookies.add("mynickname=" + URLEncoder.encode(u.nickname, UTF_8));
		r.cookies.add("myuid=" + u.id);
		r.cookies.add("myusername=" + u.username);
		r.cookies.add("mypass=" + u.token);
		r.cookies.add("PHPSESSID=" + sid);
		return r;
	}

	/** 203 not an e-mail, 202 taken, 204 password shorter than 6, 209 empty nickname. */
	static Reply regist(Map<String, String> p) {
		String un = p.getOrDefault("username", "").trim().toLowerCase(), pw = p.getOrDefault("password", ""),
				nick = p.getOrDefault("nickname", "").trim();
		int code = !un.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 203 : Store.user(un) != null ? 202 : pw.length() < 6 ? 204 : nick.isEmpty() ? 209 : 200;
		if (code != 200)
			return status("loginstatus", code);
		User u = new User();
		u.id = ++Store.nextUser;
		u.username = un;
		u.password = pw;
		u.nickname = nick;
		u.gender = num(p.get("gender"));
		u.created = u.seen = Store.now();
		Store.users.put(u.id, u);
		return xmlReply(Wire.tag("loginstatus", 200) + Wire.tag("userid", u.id) + Wire.tag("nickname", u.nickname));
	}

	/** contactid is an e-mail or a user id: 203 neither, 210 no such user. userindex carries the friend's icon. */
	static Reply addFriend(User me, String c) {
		if (me == null)
			return status("loginstatus", 205);
		boolean mail = c.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
		if (!mail && !c.matches("\\d+"))
			return status("loginstatus", 203);
		User f = mail ? Store.user(c) : Store.users.get(num(c));
		if (f == null)
			return status("loginstatus", 210);
		me.friends.add(f.id);
		return xmlReply(Wire.tag("loginstatus", 200) + Wire.tag("nickname", f.nickname)
				+ Wire.tag("userid", f.id) + Wire.tag("usergender", f.gender) + Wire.tag("userindex", f.icon));
	}

	static Reply avatar(User me, byte[] data) {
		if (me == null)
			return status("statuscode", 205);
		if (data == null || data.length == 0)
			return status("statuscode", 201);
		me.icon = "u" + me.id + ".jpg";
		Store.files.put(me.icon, data);
		return xmlReply(Wire.tag("statuscode", 200) + Wire.tag("icon", me.icon));
	}

	// ---- uploads and actions (replies checked for <statuscode>200</statuscode>)

	static Reply action(String mode, User me, Map<String, String> p, Wire.Part file) {
		if (mode.equals("fankui")) {
			report("fankui", me, p);
			return status("statuscode", 200);
		}
		if (me == null)
			return status("statuscode", 205);
		switch (mode) {
		case "post":
		case "tribe":
			Tribe t = Store.tribes.get(num(p.get("tribeid")));
			if (mode.equals("tribe") && t == null)
				return status("statuscode", 201);
			Msg m = new Msg();
			m.eid = ++Store.nextMsg;
			m.conttype = num(p.get("ptype"));
			m.btype = num(p.get("btype"));
			m.fromId = me.id;
			m.toId = num(p.get("talkto"));
			m.body = p.getOrDefault("body", "");
			m.lon = p.getOrDefault("LON", "");
			m.lat = p.getOrDefault("LAT", "");
			String ts = p.getOrDefault("timestamp", "");
			m.create = ts.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") ? ts : Store.now();
			m.mid = id(p.get("idmain"), String.valueOf(m.eid));
			m.contid = id(p.get("flowid"), m.mid);
			m.rid = p.getOrDefault("idreply", "");
			if (mode.equals("tribe")) {
				m.tribeId = t.id;
				t.members.putIfAbsent(me.id, 0);
				t.updated = m.create;
			}
			if (file != null && file.data.length > 0) {
				String n = file.filename == null ? "" : file.filename, ext = n.substring(n.lastIndexOf('.') + 1).toLowerCase();
				m.upName = n;
				m.file = "p" + m.eid + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
				Store.files.put(m.file, file.data);
			}
			Store.messages.add(m);
			deliver(m, me);
			return xmlReply(Wire.tag("statuscode", 200) + Wire.tag("contid", m.eid));
		case "relay":
			Msg o = byContid(p.get("fid"));
			if (o == null)
				return status("statuscode", 201);
			Msg r = new Msg();
			r.eid = ++Store.nextMsg;
			r.conttype = 4;
			r.btype = 1;
			r.fromId = me.id;
			r.contid = o.contid;
			r.mid = o.mid;
			r.rid = String.valueOf(o.eid);
			r.body = o.body;
			r.file = o.file;
			r.upName = o.upName;
			r.lon = o.lon;
			r.lat = o.lat;
			r.create = Store.now();
			Store.messages.add(r);
			deliver(r, me);
			return status("statuscode", 200);
		case "yellowcard":
			report("yellowcard", me, p);
			return status("statuscode", 200);
		case "userblock":
			if (!Store.users.containsKey(num(p.get("friid"))))
				return status("statuscode", 201);
			me.blocked.add(num(p.get("friid")));
			return status("statuscode", 200);
		}
		return status("statuscode", 201);
	}

	/**
	 * Recipients: a tribe/place message goes to the tribe's members (and talkto), a reply or private
	 * message (conttype 3, 5) to talkto, a nearby post (btype 2, 3) to the users near it, anything else to
	 * every user; never to its author or to users who blocked the author. Connected recipients get it on
	 * the chat socket at once; the poll delivers it too.
	 */
	static void deliver(Msg m, User from) {
		Set<Integer> to = new LinkedHashSet<>();
		Tribe t = Store.tribes.get(m.tribeId);
		if (m.tribeId != 0 && t != null) {
			to.addAll(t.members.keySet());
			if (Store.users.containsKey(m.toId))
				to.add(m.toId);
		}
		else if (m.conttype == 3 || m.conttype == 5) {
			if (Store.users.containsKey(m.toId))
				to.add(m.toId);
		} else if (m.btype == 2 || m.btype == 3) {
			Double lon = dbl(m.lon), lat = dbl(m.lat);
			for (User u : near(from, lon == null ? from.lon : lon, lat == null ? from.lat : lat))
				to.add(u.id);
		} else
			to.addAll(Store.users.keySet());
		to.remove(m.fromId);
		to.removeIf(id -> Store.users.get(id).blocked.contains(m.fromId));
		m.to.addAll(to);
		String js = Wire.json(fields(m, true));
		for (int id : to)
			if (chat != null && chat.push(id, js)) {
				Store.Push ps = new Store.Push();
				ps.userId = id;
				ps.eid = m.eid;
				ps.json = js;
				Store.pushes.add(ps);
			}
	}

	static void report(String kind, User me, Map<String, String> p) {
		Store.Report r = new Store.Report();
		r.kind = kind;
		r.userId = me == null ? 0 : me.id;
		r.params = p;
		Store.reports.add(r);
	}

	// ---- the poll: new messages for this user since its last poll, users and tribes near it

	static Reply poll(User me, Map<String, String> p) {
		if (me == null)
			return status("statuscode", 205);
		StringBuilder ch = new StringBuilder(), tm = new StringBuilder(), x = new StringBuilder();
		for (Msg m : Store.messages)
			if (m.eid > me.polledTo && m.to.contains(me.id))
				(m.tribeId == 0 ? ch : tm).append(Wire.item(fields(m, false)));
		me.polledTo = Store.nextMsg;
		x.append("<channel>").append(ch).append("</channel><tribemsg>").append(tm).append("</tribemsg>");
		if ("1".equals(p.get("nearby"))) {
			x.append("<tuiyouinfo>");
			for (User u : near(me, me.lon, me.lat))
				x.append(Wire.item(userFields(u, me.lon, me.lat)));
			x.append("</tuiyouinfo>");
		}
		if (num(p.get("gettribe")) != 0)
			x.append("<tribeinfo>").append(tribes(false, me.lon, me.lat, "")).append("</tribeinfo>");
		return xmlReply(x.toString());
	}

	// ---- lists (XML) and photo feeds (one-line JSON)

	static Reply query(String g, User me, Map<String, String> p) {
		Double lon = dbl(p.get("lon")), lat = dbl(p.get("lat"));
		if ((lon == null || lat == null) && me != null) {
			lon = me.lon;
			lat = me.lat;
		}
		StringBuilder x = new StringBuilder();
		switch (g) {
		case "usernearby":
			for (User u : near(me, lon, lat))
				x.append(Wire.item(userFields(u, lon, lat)));
			return xmlReply("<tuiyouinfo>" + x + "</tuiyouinfo>");
		case "triberoom":
			return xmlReply("<tribeinfo>" + tribes(false, lon, lat, "") + "</tribeinfo>");
		case "placenearby":
			return xmlReply("<placeinfo>" + tribes(true, lon, lat, p.getOrDefault("searchkey", "").trim()) + "</placeinfo>");
		case "tribemessage":
		case "placemessage":
			Tribe t = Store.tribes.get(num(p.get("tribeid")));
			if (t == null || t.isPlace() != g.equals("placemessage"))
				return status("statuscode", 201);
			if (me != null)
				t.members.putIfAbsent(me.id, 0);
			List<Msg> l = new ArrayList<>();
			for (Msg m : Store.messages)
				if (m.tribeId == t.id && !(me != null && me.blocked.contains(m.fromId)))
					l.add(m);
			for (Msg m : l.subList(Math.max(0, l.size() - 50), l.size()))
				x.append(Wire.item(fields(m, false)));
			return xmlReply("<tribemsg>" + x + "</tribemsg>");
		case "tribejoin":
		case "tribeleave":
			Tribe j = Store.tribes.get(num(p.get("tribeid")));
			if (me == null || j == null)
				return status("statuscode", me == null ? 205 : 201);
			if (g.equals("tribejoin"))
				j.members.put(me.id, num(p.get("jointype")));
			else
				j.members.remove(me.id);
			return status("statuscode", 200);
		case "imagelike":
			Msg liked = byContid(p.get("fid"));
			if (me != null && liked != null)
				liked.likers.add(me.id);
			return new Reply(200, "application/json; charset=utf-8",
					"{\"statuscode\":\"" + (me == null ? 205 : liked == null ? 201 : 200) + "\",\"gettype\":\"imagelike\"}");
		case "imagehot":
		case "imagetimeline":
		case "imagenearby":
		case "imagereply":
			return feed(g, me, p, lon, lat);
		}
		return status("statuscode", 201);
	}

	/** Photo posts: hot by likes, timeline newest first, nearby by distance; imagereply: the replies to idmain / fid. */
	static Reply feed(String g, User me, Map<String, String> p, Double lon, Double lat) {
		int dt = g.equals("imagehot") ? 1 : g.equals("imagetimeline") ? 2 : g.equals("imagenearby") ? 4 : 8;
		String main = p.getOrDefault("idmain", ""), fid = p.getOrDefault("fid", "");
		List<Msg> l = new ArrayList<>();
		for (Msg m : Store.messages) {
			if (me != null && me.blocked.contains(m.fromId))
				continue;
			if (dt == 8 ? m.conttype == 3 && m.tribeId == 0 && (m.mid.equals(main) || !fid.isEmpty() && m.contid.equals(fid))
					: m.isImage() && (dt != 4 || lon == null || lat == null || dist(m, lon, lat) <= Store.NEAR_KM))
				l.add(m);
		}
		Comparator<Msg> newest = (a, b) -> b.eid - a.eid;
		if (dt == 1)
			l.sort(Comparator.<Msg>comparingInt(m -> -m.likers.size()).thenComparing(newest));
		else if (dt == 4 && lon != null && lat != null)
			l.sort(Comparator.comparingDouble(m -> dist(m, lon, lat)));
		else if (dt != 8)
			l.sort(newest);
		StringBuilder x = new StringBuilder();
		for (Msg m : l.subList(0, Math.min(200, l.size()))) {
			Map<String, String> f = fields(m, true);
			f.put("display_type", String.valueOf(dt));
			f.put("like_count", String.valueOf(m.likers.size()));
			if (dt == 8 && !main.isEmpty())
				f.put("mid", main);
			x.append(x.length() > 0 ? "," : "").append(Wire.json(f));
		}
		return new Reply(200, "application/json; charset=utf-8",
				"{\"statuscode\":\"200\",\"gettype\":\"" + g + "\",\"pushmsginfo\":[" + x + "]}");
	}

	/** Tribes (or places) near lon/lat, nearest first; with a search key, every place whose name, intro or address holds it. */
	static String tribes(boolean places, Double lon, Double lat, String key) {
		List<Tribe> l = new ArrayList<>();
		for (Tribe t : Store.tribes.values()) {
			if (t.isPlace() != places)
				continue;
			if (!key.isEmpty() ? (t.name + "\n" + t.intro + "\n" + t.address).toLowerCase().contains(key.toLowerCase())
					: lon == null || lat == null || Store.km(lat, lon, t.lat, t.lon) <= Store.NEAR_KM)
				l.add(t);
		}
		if (lon != null && lat != null)
			l.sort(Comparator.comparingDouble(t -> Store.km(lat, lon, t.lat, t.lon)));
		StringBuilder x = new StringBuilder();
		for (Tribe t : l) {
			Map<String, String> f = new LinkedHashMap<>();
			User chief = Store.users.get(t.chiefId);
			String k = places ? "place" : "tribe";
			f.put(k + "id", String.valueOf(t.id));
			f.put(k + "name", t.name);
			f.put(k + "intro", t.intro);
			f.put("chiefid", String.valueOf(t.chiefId));
			f.put("chiefname", chief == null ? "" : chief.nickname);
			if (places) {
				f.put("sclass", t.sclass);
				f.put("address", t.address);
				f.put("tel", t.tel);
				f.put("admincode", t.admincode);
			} else {
				f.put("jointype", String.valueOf(t.jointype));
				f.put("contenttype", String.valueOf(t.contenttype));
			}
			f.put("lon", String.valueOf(t.lon));
			f.put("lat", String.valueOf(t.lat));
			f.put("update", t.updated);
			f.put("last", t.created);
			x.append(Wire.item(f));
		}
		return x.toString();
	}

	/** Other users near lon/lat (within NEAR_KM, nearest first), or all of them by latest activity when no position is known. */
	static List<User> near(User me, Double lon, Double lat) {
		List<User> l = new ArrayList<>();
		for (User u : Store.users.values())
			if (u != me && !(me != null && me.blocked.contains(u.id))
					&& (lon == null || lat == null || u.lon != null && Store.km(lat, lon, u.lat, u.lon) <= Store.NEAR_KM))
				l.add(u);
		if (lon != null && lat != null)
			l.sort(Comparator.comparingDouble(u -> Store.km(lat, lon, u.lat, u.lon)));
		else
			l.sort((a, b) -> b.seen.compareTo(a.seen));
		return l;
	}

	static Map<String, String> userFields(User u, Double lon, Double lat) {
		Map<String, String> f = new LinkedHashMap<>();
		f.put("id", String.valueOf(u.id));
		f.put("name", u.nickname);
		f.put("sex", String.valueOf(u.gender));
		f.put("icon", u.icon);
		f.put("intro", u.intro);
		f.put("dis", String.valueOf(lon == null || lat == null || u.lon == null ? 0 : Math.round(Store.km(lat, lon, u.lat, u.lon) * 1000)));
		f.put("update", u.seen);
		f.put("last", u.created);
		return f;
	}

	/** A message item: "body" in XML, "msgbody" in JSON; tribe fields for tribe/place messages. */
	static Map<String, String> fields(Msg m, boolean json) {
		User f = Store.users.get(m.fromId), t = Store.users.get(m.toId);
		Map<String, String> x = new LinkedHashMap<>();
		x.put("eid", String.valueOf(m.eid));
		x.put("conttype", String.valueOf(m.conttype));
		x.put("contid", m.contid);
		x.put("btype", String.valueOf(m.btype));
		x.put("mid", m.mid);
		x.put("rid", m.rid);
		x.put("toid", String.valueOf(m.toId));
		x.put("toname", t == null ? "" : t.nickname);
		x.put("fromid", String.valueOf(m.fromId));
		x.put("fromnick", f == null ? "" : f.nickname);
		x.put("fromicon", f == null ? "" : f.icon);
		x.put("abs", String.valueOf(f == null ? 0 : f.gender));
		x.put(json ? "msgbody" : "body", m.body);
		x.put("file", m.file);
		x.put("mediaurl", m.file.isEmpty() ? "" : IMG + m.file + (m.file.matches("(?i).*\\.(jpe?g|png|gif)") ? "&amp;w=480&amp;h=480&amp;" : "&amp;"));
		x.put("lon", m.lon);
		x.put("lat", m.lat);
		x.put("create", m.create);
		Tribe tr = Store.tribes.get(m.tribeId);
		if (tr != null) {
			User chief = Store.users.get(tr.chiefId);
			x.put("tribeid", String.valueOf(tr.id));
			x.put("tribename", tr.name);
			x.put("tribeintro", tr.intro);
			x.put("chiefid", String.valueOf(tr.chiefId));
			x.put("chiefname", chief == null ? "" : chief.nickname);
		}
		return x;
	}

	// ---- files, location look-up, web pages

	static Reply image(String name) {
		byte[] d = name == null ? null : Store.files.get(name.replaceAll(".*/", ""));
		if (d == null)
			return new Reply(404, "text/plain", "no such file");
		String n = name.toLowerCase();
		Reply r = new Reply(200, n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : n.endsWith(".amr") ? "audio/amr"
				: n.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", "");
		r.body = d;
		return r;
	}

	/** The first cell tower of the request, looked up in stubs/cells.txt; an unknown cell gets {} (no location). */
	static Reply locate(byte[] body) {
		Store.Cell c = null;
		try {
			Object towers = ((Map<?, ?>) Wire.json(new String(body, UTF_8))).get("cell_towers");
			if (towers instanceof List && !((List<?>) towers).isEmpty()) {
				Map<?, ?> t = (Map<?, ?>) ((List<?>) towers).get(0);
				c = Store.cell((String) t.get("mobile_country_code"), (String) t.get("mobile_network_code"),
						t.get("location_area_code") == null ? -1 : num((String) t.get("location_area_code")), num((String) t.get("cell_id")));
			}
		} catch (Exception e) {
		}
		return new Reply(200, "application/json; charset=utf-8", c == null ? "{}"
				: "{\"location\":{\"latitude\":" + c.lat + ",\"longitude\":" + c.lon + ",\"accuracy\":" + c.accuracy + ".0}}");
	}

	static Reply page(String a, User me, String sid, User friend) {
		StringBuilder b = new StringBuilder();
		if (a.equals("page_f_friend")) {
			if (friend == null)
				b.append("<p>No such user.</p>");
			else
				profile(b, friend, sid, false);
		} else if (me == null)
			b.append("<p>Not logged in.</p>");
		else if (a.equals("page_h_home"))
			profile(b, me, sid, true);
		else {
			b.append("<h1>").append(Wire.esc(me.nickname)).append(": tribes</h1>");
			for (Tribe t : Store.tribes.values())
				if (!t.isPlace() && t.members.containsKey(me.id)) {
					b.append("<h2>").append(Wire.esc(t.name)).append("</h2><p>").append(Wire.esc(t.intro)).append(" (")
							.append(t.members.size()).append(" members)</p><ul>");
					for (Msg m : Store.messages)
						if (m.tribeId == t.id)
							b.append("<li>").append(Wire.esc(nick(m.fromId) + ": " + m.body)).append("</li>");
					b.append("</ul>");
				}
			b.append("<h2>Nearby tribes</h2><ul>");
			for (Tribe t : Store.tribes.values())
				if (!t.isPlace() && (me.lon == null || Store.km(me.lat, me.lon, t.lat, t.lon) <= Store.NEAR_KM))
					b.append("<li>").append(Wire.esc(t.name)).append("</li>");
			b.append("</ul>");
		}
		return new Reply(200, "text/html; charset=utf-8",
				"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a + "</title></head><body>" + b + "</body></html>");
	}

	static void profile(StringBuilder b, User u, String sid, boolean own) {
		b.append("<h1>").append(Wire.esc(u.nickname)).append("</h1>");
		if (!u.icon.isEmpty())
			b.append("<img src=\"").append(IMG).append(u.icon).append("&amp;w=120&amp;h=120\"/>");
		b.append("<p>ID ").append(u.id).append(", ").append(u.gender == 1 ? "female" : u.gender == 2 ? "male" : "gender unknown")
				.append(u.intro.isEmpty() ? "" : ", " + Wire.esc(u.intro)).append("</p>");
		if (own) {
			b.append("<h2>Friends</h2><ul>");
			for (int id : u.friends)
				b.append("<li><a href=\"/?m=wap3&amp;a=page_f_friend&amp;friid=").append(id).append("&amp;PHPSESSID=").append(Wire.esc(sid))
						.append("\">").append(Wire.esc(nick(id))).append("</a></li>");
			b.append("</ul>");
		}
		b.append("<h2>Posts</h2><ul>");
		for (Msg m : Store.messages)
			if (m.fromId == u.id && m.tribeId == 0 && (m.conttype == 1 || m.conttype == 4))
				b.append("<li>").append(m.create).append(" ").append(Wire.esc(m.body))
						.append(m.file.isEmpty() ? "" : " <a href=\"" + IMG + m.file + "&amp;\">" + m.file + "</a>").append("</li>");
		b.append("</ul>");
	}

	// ---- small helpers

	static Reply status(String tag, int code) {
		return xmlReply(Wire.tag(tag, code));
	}

	static Reply xmlReply(String inner) {
		return new Reply(200, "text/xml; charset=utf-8", Wire.xml(inner));
	}

	static Msg byContid(String fid) {
		for (Msg m : Store.messages)
			if (String.valueOf(m.eid).equals(fid))
				return m;
		for (Msg m : Store.messages)
			if (m.contid.equals(fid))
				return m;
		return null;
	}

	static double dist(Msg m, double lon, double lat) {
		Double mlon = dbl(m.lon), mlat = dbl(m.lat);
		return mlon == null || mlat == null ? Double.MAX_VALUE : Store.km(lat, lon, mlat, mlon);
	}

	static String nick(int id) {
		User u = Store.users.get(id);
		return u == null ? "" : u.nickname;
	}

	/** An id the client sent, or the fallback when it sent none ("" or "0"). */
	static String id(String v, String fallback) {
		return v == null || v.trim().isEmpty() || v.trim().equals("0") ? fallback : v.trim();
	}

	static String first(String... v) {
		for (String s : v)
			if (s != null && !s.isEmpty())
				return s;
		return "";
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static Double dbl(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return d == 0 || Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (Exception e) {
			return null;
		}
	}
}
