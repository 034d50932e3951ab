// Stands in for the app backend's database: users, sessions, messages and their files, tribes, places, likes, reports, requests.
package stubs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Everything the stand-in servers keep, in memory; tests read these fields. Writers lock Store.class. */
public class Store {
	/** Radius of "nearby" (users, tribes, places, nearby broadcasts and the nearby photo feed). */
	public static final double NEAR_KM = 5.0;
	/** Place ids start here; tribe ids stay below (the client tells them apart by this). */
	public static final int PLACE_BASE = 1500000000;

	public static class User {
		public int id, gender;
		public String username, password, nickname, icon = "", intro = "", created, seen;
		/** Last known position, null until a request carries one. */
		public Double lon, lat;
		/** The session token (cookie mypass, 32 hex): sent back as password, sessionid and chat sessionid. Null when logged out. */
		public String token;
		public final Set<Integer> friends = ConcurrentHashMap.newKeySet(), blocked = ConcurrentHashMap.newKeySet();
		/** Highest message id the poll has handed to this user. */
		public int polledTo;
	}

	/** A post, reply, private message, relay or tribe/place message, as uploaded. */
	public static class Msg {
		public int eid, conttype, btype, fromId, toId, tribeId;
		public String contid, mid, rid, body = "", lon = "", lat = "", create;
		/** Stored file name ("" if none; bytes in {@link #files}) and the name the client uploaded it under. */
		public String file = "", upName = "";
		/** Users it was delivered to (poll and chat socket). */
		public final Set<Integer> to = ConcurrentHashMap.newKeySet();
		public final Set<Integer> likers = ConcurrentHashMap.newKeySet();

		public boolean isImage() {
			return conttype == 1 && tribeId == 0 && file.matches("(?i).*\\.(jpe?g|png|gif)");
		}
	}

	/** A tribe, or a place when id >= PLACE_BASE. */
	public static class Tribe {
		public int id, chiefId, jointype, contenttype;
		public String name, intro, address = "", tel = "", sclass = "", admincode = "", created, updated;
		public double lon, lat;
		/** Member user id -> join type (0 visitor, as the chat screens join). */
		public final Map<Integer, Integer> members = new ConcurrentHashMap<>();

		public boolean isPlace() {
			return id >= PLACE_BASE;
		}
	}

	public static class Cell {
		public String mcc, mnc;
		public int lac, cid, accuracy;
		public double lat, lon;
	}

	/** A yellow card or a feedback, with the fields the client sent. */
	public static class Report {
		public String kind;
		public int userId;
		public Map<String, String> params;
	}

	/** One HTTP request: action is "a[.mode|.gettype]" for "/" and the path otherwise (e.g. "img.php", "loc/json"). */
	public static class Req {
		public String method, host, path, action;
		public Map<String, String> params, headers;
	}

	/** One message pushed on the chat socket. */
	public static class Push {
		public int userId, eid;
		public String json;
	}

	public static final Map<Integer, User> users = new ConcurrentSkipListMap<>();
	/** PHPSESSID -> user id. */
	public static final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	public static final List<Msg> messages = new CopyOnWriteArrayList<>();
	public static final Map<Integer, Tribe> tribes = new ConcurrentSkipListMap<>();
	/** Uploaded attachments and avatars, by stored file name. */
	public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public static final List<Report> reports = new CopyOnWriteArrayList<>();
	public static final List<Req> requests = new CopyOnWriteArrayList<>();
	public static final List<Push> pushes = new CopyOnWriteArrayList<>();
	public static final List<Cell> cells = new CopyOnWriteArrayList<>();
	static int nextUser, nextMsg, nextTribe, nextPlace;
	static boolean loaded;
	static final SecureRandom RND = new SecureRandom();

	/** Forgets all data and loads the seed (stubs/cells.txt, stubs/seed.txt; folder from -Dstubs.dir, default "stubs"). */
	public static synchronized void reset() {
		users.clear(); sessions.clear(); messages.clear(); tribes.clear(); files.clear();
		reports.clear(); requests.clear(); pushes.clear(); cells.clear();
		nextUser = 0; nextMsg = 0; nextTribe = 0; nextPlace = PLACE_BASE - 1;
		Path dir = Paths.get(System.getProperty("stubs.dir", "stubs"));
		try {
			for (String l : Files.readAllLines(dir.resolve("cells.txt"), StandardCharsets.UTF_8)) {
				String[] f = l.trim().split("\\s+");
				if (l.trim().startsWith("#") || f.length < 7)
					continue;
				Cell c = new Cell();
				c.mcc = f[0]; c.mnc = f[1]; c.lac = Integer.parseInt(f[2]); c.cid = Integer.parseInt(f[3]);
				c.lat = Double.parseDouble(f[4]); c.lon = Double.parseDouble(f[5]); c.accuracy = Integer.parseInt(f[6]);
				cells.add(c);
			}
			for (String l : Files.readAllLines(dir.resolve("seed.txt"), StandardCharsets.UTF_8)) {
				String[] f = l.split("\\|");
				if (l.startsWith("#") || f.length < 4)
					continue;
				Tribe t = new Tribe();
				boolean place = f[0].equals("place");
				t.id = place ? ++nextPlace : ++nextTribe;
				t.name = f[1]; t.intro = f[2];
				Cell c = cell(null, null, -1, Integer.parseInt(f[3]));
				t.lat = c.lat; t.lon = c.lon;
				if (place) {
					t.address = f[4]; t.tel = f[5]; t.sclass = f[6]; t.admincode = f[7];
				} else {
					t.jointype = Integer.parseInt(f[4]); t.contenttype = Integer.parseInt(f[5]);
				}
				t.created = t.updated = now();
				tribes.put(t.id, t);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stubs: cannot read seed from " + dir.toAbsolutePath(), e);
		}
		loaded = true;
	}

	/** The cell with this id (and mcc/mnc/lac when given), or null. */
	public static Cell cell(String mcc, String mnc, int lac, int cid) {
		for (Cell c : cells)
			if (c.cid == cid && (lac < 0 || c.lac == lac) && (mcc == null || same(c.mcc, mcc)) && (mnc == null || same(c.mnc, mnc)))
				return c;
		return null;
	}

	static boolean same(String a, String b) {
		try {
			return Integer.parseInt(a.trim()) == Integer.parseInt(b.trim());
		} catch (NumberFormatException e) {
			return a.trim().equals(b.trim());
		}
	}

	public static User user(String username) {
		for (User u : users.values())
			if (u.username.equalsIgnoreCase(username))
				return u;
		return null;
	}

	public static Msg msg(int eid) {
		for (Msg m : messages)
			if (m.eid == eid)
				return m;
		return null;
	}

	/** The requests whose action is this (see {@link Req#action}). */
	public static List<Req> requests(String action) {
		List<Req> l = new ArrayList<>();
		for (Req r : requests)
			if (r.action.equals(action))
				l.add(r);
		return l;
	}

	public static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	static String hex32() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 32; i++)
			b.append(Character.forDigit(RND.nextInt(16), 16));
		return b.toString();
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lon2 - lon1) * p / 2);
		return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b));
	}
}
