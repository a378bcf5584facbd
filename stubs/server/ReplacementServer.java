/*
 * Stands in for the app's web server (the JSON API at webserviceURLs.serverURL and the images it serves),
 * which can't be had: a small working replacement on the JDK's com.sun.net.httpserver that keeps its state
 * in memory. What the app sends and what it parses (com.Lorvavik.Webservices) is its specification.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.james.mime4j.stream.EntityState;
import org.apache.james.mime4j.stream.MimeConfig;
import org.apache.james.mime4j.stream.MimeTokenStream;
import org.apache.james.mime4j.stream.NameValuePair;
import org.apache.james.mime4j.stream.RawBody;
import org.apache.james.mime4j.stream.RawField;
import org.apache.james.mime4j.stream.RawFieldParser;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import server.Model.*;

public class ReplacementServer {

	/** The seeded catalogue: per thematic its name, its questions and its tags. */
	private static final String[][][] CATALOGUE = {
			{ { "Fashion" }, { "Which outfit for tonight?", "Which dress suits me best?", "Which jacket should I buy?" },
					{ "casual", "chic", "evening" } },
			{ { "Shoes" }, { "Which shoes go with this outfit?", "Sneakers or boots?" }, { "sneakers", "heels", "boots" } },
			{ { "Accessories" }, { "Which bag should I take?", "Which watch looks better?" }, { "bag", "jewelry", "watch" } },
			{ { "Hair and make-up" }, { "Which haircut suits me?", "Which make-up for the party?" },
					{ "haircut", "make-up", "color" } } };
	/** The languages whose flags the app has: name (lower case = drawable name) and ISO code. */
	private static final String[][] LANGUAGES = { { "English", "en" }, { "French", "fr" }, { "German", "de" },
			{ "Italian", "it" }, { "Portuguese", "pt" }, { "Russian", "ru" }, { "Spanish", "es" } };
	private static final int[] COLOURS = { 0x5B8DEF, 0xE0735C, 0x4CAF7A, 0xD4AF37, 0x9A6FD1, 0x3FB6C4 };
	private static final int PAGE_SIZE = 10;
	public static final String CONFIRM_FIRST = "You have to confirm your account before continuing.";

	public final List<User> users = new ArrayList<User>();
	/** Valid tokens and the user id each belongs to. */
	public final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** Facebook access token → {email, pseudo}, bound by linkFacebook before the first sign-in. */
	public final Map<String, String[]> facebookIdentities = new HashMap<String, String[]>();
	public final List<Language> languages = new ArrayList<Language>();
	public final List<Thematic> thematics = new ArrayList<Thematic>();
	public final List<ThematicQuestion> thematicQuestions = new ArrayList<ThematicQuestion>();
	public final List<Tag> tags = new ArrayList<Tag>();
	public final List<Brand> brands = new ArrayList<Brand>();
	public final List<Question> questions = new ArrayList<Question>();
	public final List<Look> looks = new ArrayList<Look>();
	public final List<Vote> votes = new ArrayList<Vote>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Follow> follows = new ArrayList<Follow>();
	public final List<AdvisorLink> advisors = new ArrayList<AdvisorLink>();
	public final List<AdviceRequest> adviceRequests = new ArrayList<AdviceRequest>();
	public final List<Signature> signatures = new ArrayList<Signature>();
	public final List<Blacklist> blacklists = new ArrayList<Blacklist>();
	public final List<AbuseReport> abuseReports = new ArrayList<AbuseReport>();
	public final List<Invitation> invitations = new ArrayList<Invitation>();
	public final List<Notification> notifications = new ArrayList<Notification>();
	/** Uploaded images by path, e.g. "/uploads/looks/3.jpg". */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** Paths (a regex) that get no reply, as over a failing network; reset() forgets it. */
	public volatile String unreachable;
	/** Paths (a regex) that get a proxy's HTML error page, as when the server behind it is down; reset() forgets it. */
	public volatile String badGateway;

	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private ExecutorService pool;

	private ReplacementServer() {
		reset();
	}

	/** Starts on localhost; port 0 picks a free port whose digits hold no 1 and no 2. */
	public static ReplacementServer start(int port) {
		ReplacementServer s = new ReplacementServer();
		try {
			while (s.http == null) {
				HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				String p = String.valueOf(h.getAddress().getPort());
				if (port != 0 || !(p.contains("1") || p.contains("2"))) {
					s.http = h;
				} else {
					h.stop(0);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8088).baseUrl());
	}

	public String baseUrl() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Forgets all state but the seeded catalogue (thematics, their questions and tags, languages). */
	public synchronized void reset() {
		for (List<?> l : new List<?>[] { users, languages, thematics, thematicQuestions, tags, brands, questions, looks,
				votes, comments, follows, advisors, adviceRequests, signatures, blacklists, abuseReports, invitations,
				notifications }) {
			l.clear();
		}
		tokens.clear();
		facebookIdentities.clear();
		unreachable = null;
		badGateway = null;
		files.clear();
		lastIds.clear();
		for (String[] l : LANGUAGES) {
			Language lang = new Language();
			lang.id = next("Language");
			lang.name = l[0];
			lang.iso = l[1];
			languages.add(lang);
		}
		for (String[][] t : CATALOGUE) {
			Thematic th = new Thematic();
			th.id = next("Thematic");
			th.name = t[0][0];
			thematics.add(th);
			for (String content : t[1]) {
				ThematicQuestion q = new ThematicQuestion();
				q.id = next("ThematicQuestion");
				q.thematicId = th.id;
				q.content = content;
				thematicQuestions.add(q);
			}
			for (String name : t[2]) {
				tagNamed(name).thematicId = th.id;
			}
		}
	}

	/** Creates a confirmed e-mail account and returns its id. */
	public synchronized int createUser(String email, String password, String pseudo) {
		User u = newUser(email, password, pseudo);
		u.confirmed = true;
		return u.id;
	}

	public synchronized void confirm(String email) {
		userByEmail(email).confirmed = true;
	}

	/** Binds a Facebook access token to an identity before its first sign-in. */
	public synchronized void linkFacebook(String accessToken, String email, String pseudo) {
		facebookIdentities.put(accessToken, new String[] { email, pseudo });
	}

	/** A valid token of that user, logging it in if it has none. */
	public synchronized String tokenOf(String email) {
		User u = userByEmail(email);
		for (Map.Entry<String, Integer> e : tokens.entrySet()) {
			if (e.getValue() == u.id) {
				return e.getKey();
			}
		}
		return newToken(u);
	}

	public synchronized User userByEmail(String email) {
		return find(users, u -> u.email != null && email != null && u.email.equalsIgnoreCase(email.trim()));
	}

	public synchronized User user(int id) {
		return find(users, u -> u.id == id);
	}

	// ---------------------------------------------------------------------------------------------
	// HTTP

	/** One request: its path (no leading slash, repeated slashes collapsed), parameters and files. */
	private static class Call {
		String method;
		String path;
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		User me;
		int status = 200;
		Matcher m;

		String p(String name) {
			List<String> v = params.get(name);
			return v == null ? null : v.get(0);
		}

		List<String> all(String name) {
			List<String> v = params.get(name);
			return v == null ? new ArrayList<String>() : v;
		}

		int id(int group) {
			return Integer.parseInt(m.group(group));
		}

		boolean is(String method, String regex) {
			if (method != null && !method.equals(this.method)) {
				return false;
			}
			m = Pattern.compile(regex).matcher(path);
			return m.matches();
		}

		void add(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Object reply;
		Call c = new Call();
		try {
			read(ex, c);
			if (unreachable != null && c.path.matches(unreachable)) {
				ex.close();
				return;
			}
			if (badGateway != null && c.path.matches(badGateway)) {
				c.status = 502;
				reply = "<html><body><h1>502 Bad Gateway</h1></body></html>";
			} else {
				synchronized (this) {
					reply = route(c);
				}
			}
		} catch (Exception e) {
			c.status = 500;
			reply = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] out;
		if (reply instanceof byte[]) {
			out = (byte[]) reply;
			ex.getResponseHeaders().set("Content-Type", c.path.endsWith(".png") ? "image/png" : "image/jpeg");
		} else {
			out = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(c.status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Reads method, path, query and the urlencoded or multipart body. */
	private static void read(HttpExchange ex, Call c) throws Exception {
		c.method = ex.getRequestMethod();
		// The raw target: URI.getPath() would read "//uploads/..." as a host name.
		String target = ex.getRequestURI().toString();
		int query = target.indexOf('?');
		c.path = (query < 0 ? target : target.substring(0, query)).replaceAll("/+", "/").replaceAll("^/|/$", "");
		parseForm(c, query < 0 ? null : target.substring(query + 1), "UTF-8");
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type == null) {
			return;
		}
		Matcher charset = Pattern.compile("charset=\"?([^;\"]+)").matcher(type);
		if (type.startsWith("application/x-www-form-urlencoded")) {
			// HttpClient's UrlEncodedFormEntity(list) names no charset and encodes ISO-8859-1.
			String cs = charset.find() ? charset.group(1) : "ISO-8859-1";
			parseForm(c, new String(body, StandardCharsets.ISO_8859_1), cs);
		} else if (type.startsWith("multipart/")) {
			MimeTokenStream s = new MimeTokenStream(MimeConfig.PERMISSIVE);
			s.parseHeadless(new ByteArrayInputStream(body), type);
			String name = null;
			String filename = null;
			for (EntityState st = s.getState(); st != EntityState.T_END_OF_STREAM; st = s.next()) {
				if (st == EntityState.T_START_BODYPART) {
					name = null;
					filename = null;
				} else if (st == EntityState.T_FIELD && s.getField().getName().equalsIgnoreCase("Content-Disposition")) {
					RawBody disposition = RawFieldParser.DEFAULT.parseRawBody((RawField) s.getField());
					for (NameValuePair p : disposition.getParams()) {
						if (p.getName().equalsIgnoreCase("name")) {
							name = p.getValue();
						} else if (p.getName().equalsIgnoreCase("filename")) {
							filename = p.getValue();
						}
					}
				} else if (st == EntityState.T_BODY && name != null) {
					byte[] data = s.getDecodedInputStream().readAllBytes();
					if (filename != null) {
						c.files.put(name, data);
					} else {
						c.add(name, new String(data, StandardCharsets.UTF_8));
					}
				}
			}
		}
	}

	private static void parseForm(Call c, String form, String charset) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			c.add(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Routes

	private Object route(Call c) throws Exception {
		if (c.method.equals("GET") && c.path.startsWith("uploads/")) {
			byte[] f = files.get("/" + c.path);
			return f != null ? f : error(c, 404, "Not found");
		}
		if (c.is("GET", "images/(avatars|thematics)/(\\d+)\\.png")) {
			return png(COLOURS[(c.id(2) + (c.m.group(1).equals("avatars") ? 0 : 3)) % COLOURS.length]);
		}
		if (c.is("POST", "api/users/login\\.json")) {
			User u = userByEmail(c.p("email"));
			if (u == null || u.password == null || !u.password.equals(c.p("password"))) {
				return error(c, 401, "Invalid email or password.");
			}
			if (u.disabled) {
				return error(c, 401, "Your account has been deactivated.");
			}
			if (!u.confirmed) {
				return error(c, 401, CONFIRM_FIRST);
			}
			return new JSONObject().put("token", newToken(u));
		}
		if (c.is("POST", "api/users/sign_in_via/facebook\\.json")) {
			return facebookSignIn(c);
		}
		if (c.is("POST", "api/users\\.json")) {
			return createAccount(c);
		}
		if (c.is("GET", "api/users/passwords/forgot\\.json")) {
			User u = userByEmail(c.p("email"));
			if (u == null || u.password == null) {
				return error(c, 404, "Email not found");
			}
			u.password = word();
			System.out.println("New password for " + u.email + ": " + u.password);
			return message("A new password has been sent to your email address.");
		}
		if (c.is("GET", "users/confirmation")) {
			User u = find(users, x -> x.confirmationToken != null && x.confirmationToken.equals(c.p("confirmation_token")));
			if (u == null) {
				return error(c, 404, "Confirmation token is invalid");
			}
			u.confirmed = true;
			return message("Your account was successfully confirmed.");
		}
		Integer meId = c.p("token") == null ? null : tokens.get(c.p("token"));
		c.me = meId == null ? null : user(meId);
		if (c.me == null || c.me.disabled) {
			return error(c, 401, "You need to sign in or sign up before continuing.");
		}
		Object reply = account(c);
		if (reply == null) {
			reply = social(c);
		}
		if (reply == null) {
			reply = questions(c);
		}
		return reply != null ? reply : error(c, 404, "Not found");
	}

	private Object facebookSignIn(Call c) throws Exception {
		String accessToken = c.p("access_token");
		if (accessToken == null || accessToken.isEmpty()) {
			return facebookError(c, "is invalid");
		}
		User u = find(users, x -> accessToken.equals(x.facebookToken));
		if (u == null) {
			String[] identity = facebookIdentities.get(accessToken);
			if (identity != null && userByEmail(identity[0]) != null) {
				return facebookError(c, userByEmail(identity[0]).confirmed ? "has already been taken" : CONFIRM_FIRST);
			}
			u = newUser(identity != null ? identity[0] : null, null,
					identity != null ? identity[1] : "fb_" + accessToken.substring(0, Math.min(8, accessToken.length())));
			u.facebookToken = accessToken;
			u.confirmed = true;
			u.languageId = languageId(c.p("language"));
		}
		if (u.disabled) {
			return facebookError(c, "Your account has been deactivated.");
		}
		return new JSONObject().put("token", newToken(u)).put("must_accept_terms_and_conditions",
				u.termsAccepted ? "0" : "1");
	}

	private Object facebookError(Call c, String text) throws Exception {
		c.status = 422;
		return new JSONObject().put("error", new JSONObject().put("email", new JSONArray().put(text)));
	}

	private Object createAccount(Call c) throws Exception {
		String email = c.p("user[email]");
		String reason = email == null || email.trim().isEmpty() ? "can't be blank"
				: userByEmail(email) != null ? "has already been taken" : null;
		if (reason != null) {
			c.status = 422;
			return new JSONObject().put("email", new JSONArray().put(reason));
		}
		User u = newUser(email.trim(), c.p("user[password]"), c.p("user[pseudo]"));
		u.termsAccepted = "1".equals(c.p("user[terms_and_conditions_accepted]"));
		u.languageId = languageId(c.p("language"));
		u.confirmationToken = word();
		String url = baseUrl() + "users/confirmation?confirmation_token=" + u.confirmationToken;
		System.out.println("Confirmation link for " + u.email + ": " + url);
		return message("A message with a confirmation link has been sent to your email address. "
				+ "Please open the link to activate your account.").put("confirmation_url", url);
	}

	/** Own account and user parameters. */
	private Object account(Call c) throws Exception {
		User me = c.me;
		if (c.is("PUT", "api/users/passwords/change\\.json")) {
			if (me.password == null || !me.password.equals(c.p("user[current_password]"))) {
				return error(c, 422, "Current password is invalid");
			}
			String password = c.p("user[password]");
			if (password == null || password.isEmpty() || !password.equals(c.p("user[password_confirmation]"))) {
				return error(c, 422, "Password doesn't match confirmation");
			}
			me.password = password;
			return message("Password changed").put("token", newToken(me));
		}
		if (c.is("DELETE", "api/users/logout\\.json")) {
			tokens.remove(c.p("token"));
			return message("Signed out successfully.");
		}
		if (c.is("PUT", "api/users/change_username\\.json")) {
			String pseudo = c.p("pseudo");
			if (pseudo == null || pseudo.trim().isEmpty()) {
				return error(c, 422, "Pseudo can't be blank");
			}
			me.pseudo = pseudo.trim();
			return message("User Name updated successfully");
		}
		if (c.is("PUT", "api/users/change_about_me\\.json")) {
			me.aboutMe = c.p("about_me");
			return message("About me updated");
		}
		if (c.is(null, "api/users/change_avatar\\.json")) {
			if (c.files.isEmpty()) {
				return error(c, 422, "Avatar can't be blank");
			}
			me.avatar = "/uploads/avatars/" + me.id + "_" + next("avatar") + ".jpg";
			files.put(me.avatar, c.files.values().iterator().next());
			return message("Avatar updated").put("avatar", new JSONObject().put("url", me.avatar));
		}
		if (c.is("PUT", "api/user/accept_terms_and_conditions\\.json")) {
			me.termsAccepted = true;
			return message("Terms and Conditions accepted");
		}
		if (c.is("PUT", "api/user/desactive_account\\.json")) {
			me.disabled = true;
			tokens.values().removeIf(id -> id == me.id);
			return message("Your account has been deactivated.");
		}
		if (c.is("GET", "api/users/(\\w+)/profile\\.json")) {
			User u = who(c, 1);
			return u == null ? error(c, 404, "User not found") : profile(u, me);
		}
		if (c.is("GET", "api/user_param/languages\\.json")) {
			JSONArray a = new JSONArray();
			for (Language l : languages) {
				a.put(language(l.id));
			}
			return new JSONObject().put("languages", a);
		}
		if (c.is("GET", "api/user/user_param\\.json")) {
			return new JSONObject().put("user_param", userParam(me));
		}
		if (c.is("PUT", "api/user/user_param\\.json")) {
			Language l = find(languages, x -> String.valueOf(x.id).equals(c.p("user_param[language_id]")));
			if (l == null) {
				return error(c, 422, "Language not found");
			}
			me.languageId = l.id;
			return new JSONObject().put("user_param", userParam(me));
		}
		if (c.is("PUT", "api/user/update_notifications_param\\.json")) {
			me.notificationsAccepted = "1".equals(c.p("notifications_accepted"));
			return message("notifications has " + (me.notificationsAccepted ? "enabled" : "disabled") + " successfully");
		}
		if (c.is("GET", "api/user/notifications\\.json")) {
			List<Notification> mine = new ArrayList<Notification>();
			for (Notification n : notifications) {
				if (n.toId == me.id) {
					mine.add(0, n);
				}
			}
			JSONArray a = new JSONArray();
			for (Notification n : page(mine, c)) {
				a.put(notification(n));
				n.read = true;
			}
			return new JSONObject().put("notifications", a);
		}
		if (c.is("GET", "api/user/notifications/unread_count\\.json")) {
			int unread = 0;
			for (Notification n : notifications) {
				unread += n.toId == me.id && !n.read ? 1 : 0;
			}
			return new JSONObject().put("unread_count", unread);
		}
		return null;
	}

	/** Followers, advisors, wall signatures, blacklist, abuse reports, invitations. */
	private Object social(Call c) throws Exception {
		User me = c.me;
		if (c.is("GET", "api/users/(\\w+)/(followers|followings|advisors|students)\\.json")) {
			User u = who(c, 1);
			if (u == null) {
				return error(c, 404, "User not found");
			}
			String kind = c.m.group(2);
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (kind.startsWith("follow")) {
				for (Follow f : follows) {
					int other = kind.equals("followers") ? f.followerId : f.followedId;
					if ((kind.equals("followers") ? f.followedId : f.followerId) == u.id && active(other) != null) {
						list.add(relation(f.id, active(other)));
					}
				}
				return new JSONObject().put(kind, new JSONArray(list));
			}
			for (AdvisorLink l : advisors) {
				int other = kind.equals("advisors") ? l.advisorId : l.studentId;
				if ((kind.equals("advisors") ? l.studentId : l.advisorId) == u.id && active(other) != null) {
					list.add(relation(l.id, active(other)));
				}
			}
			return new JSONObject().put(kind, new JSONArray(page(list, c)));
		}
		if (c.is("POST", "api/user/(follow|advice_request|sign_wall)/(\\d+)\\.json")) {
			User u = active(c.id(2));
			if (u == null || u.id == me.id) {
				return error(c, 422, u == null ? "User not found" : "Not possible with yourself");
			}
			if (c.m.group(1).equals("follow")) {
				if (follows(me.id, u.id)) {
					return error(c, 422, "You are already following this user");
				}
				Follow f = new Follow();
				f.id = next("Follow");
				f.followerId = me.id;
				f.followedId = u.id;
				follows.add(f);
				notify(u.id, me.id, "follow", 0, 0, 0);
				return message("Now you are following this user");
			}
			if (c.m.group(1).equals("sign_wall")) {
				Signature s = new Signature();
				s.id = next("Signature");
				s.signerId = me.id;
				s.userId = u.id;
				signatures.add(s);
				notify(u.id, me.id, "sign_wall", 0, 0, 0);
				return message("You signed the wall");
			}
			if (!"advisor".equals(u.roles) || isAdvisorOf(u.id, me.id)) {
				return error(c, 422, isAdvisorOf(u.id, me.id) ? "This user is already your advisor" : "This user is not an advisor");
			}
			if (find(adviceRequests, r -> r.fromId == me.id && r.toId == u.id && r.status.equals("pending")) != null) {
				return error(c, 422, "Advice request already sent");
			}
			AdviceRequest r = new AdviceRequest();
			r.id = next("AdviceRequest");
			r.fromId = me.id;
			r.toId = u.id;
			adviceRequests.add(r);
			notify(u.id, me.id, "advice_request", 0, 0, r.id);
			return message("Advice request sent");
		}
		if (c.is(null, "api/user/advice_request/(\\d+)/(accept|decline)\\.json")) {
			AdviceRequest r = find(adviceRequests, x -> x.id == c.id(1) && x.toId == me.id);
			if (r == null || !r.status.equals("pending")) {
				return error(c, 422, r == null ? "Advice request not found" : "This request has already been answered");
			}
			r.status = c.m.group(2).equals("accept") ? "accepted" : "declined";
			if (r.status.equals("accepted") && !isAdvisorOf(me.id, r.fromId)) {
				AdvisorLink l = new AdvisorLink();
				l.id = next("AdvisorLink");
				l.advisorId = me.id;
				l.studentId = r.fromId;
				advisors.add(l);
			}
			notify(r.fromId, me.id, r.status, 0, 0, 0);
			return message("Advice request " + r.status);
		}
		if (c.is("DELETE", "api/user/(unfollow|unfollowing)/(\\d+)\\.json")) {
			boolean mine = c.m.group(1).equals("unfollow");
			int other = c.id(2);
			boolean removed = follows.removeIf(f -> mine ? f.followerId == me.id && f.followedId == other
					: f.followerId == other && f.followedId == me.id);
			return removed ? message("Follow removed") : error(c, 404, "Not following");
		}
		if (c.is("DELETE", "api/user/(advisors|students)/(\\d+)/remove\\.json")) {
			boolean mine = c.m.group(1).equals("advisors");
			int other = c.id(2);
			boolean removed = advisors.removeIf(l -> mine ? l.advisorId == other && l.studentId == me.id
					: l.advisorId == me.id && l.studentId == other);
			return removed ? message(mine ? "Advisor removed" : "Student removed") : error(c, 404, "Not linked");
		}
		if (c.is("POST", "api/user/blacklists\\.json")) {
			User u = active(parse(c.p("blacklisted_user_id")));
			if (u == null || u.id == me.id) {
				return error(c, 422, "User not found");
			}
			if (!blocked(me.id, u.id)) {
				Blacklist b = new Blacklist();
				b.id = next("Blacklist");
				b.userId = me.id;
				b.blockedId = u.id;
				blacklists.add(b);
			}
			return message("User blocked");
		}
		if (c.is("GET", "api/user/blacklists\\.json")) {
			JSONArray a = new JSONArray();
			for (Blacklist b : blacklists) {
				User u = b.userId == me.id ? user(b.blockedId) : null;
				if (u != null) {
					// The app drops the first and the last character of this path.
					a.put(new JSONObject().put("id", u.id).put("pseudo", u.pseudo).put("avatar_url", avatar(u) + "/"));
				}
			}
			return new JSONObject().put("blacklisted_users", a);
		}
		if (c.is("DELETE", "api/user/blacklists/(\\d+)\\.json")) {
			boolean removed = blacklists.removeIf(b -> b.userId == me.id && b.blockedId == c.id(1));
			return removed ? message("User unblocked") : error(c, 404, "User not blocked");
		}
		if (c.is("POST", "api/user/abuse_reports\\.json")) {
			AbuseReport r = new AbuseReport();
			r.content = c.p("abuse_report[content]");
			r.reportableType = c.p("abuse_report[reportable_type]");
			r.reportableId = c.p("abuse_report[reportable_id]");
			if (r.reportableType == null || r.reportableId == null) {
				return error(c, 422, "Reportable can't be blank");
			}
			r.id = next("AbuseReport");
			r.reporterId = me.id;
			abuseReports.add(r);
			return message("Abuse report sent");
		}
		if (c.is("POST", "api/user/send_invitation\\.json")) {
			List<String> emails = c.all("emails[]");
			if (emails.isEmpty()) {
				return error(c, 422, "Emails can't be blank");
			}
			for (String email : emails) {
				if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					return error(c, 422, "Email " + email.trim() + " is invalid");
				}
			}
			for (String email : emails) {
				Invitation i = new Invitation();
				i.id = next("Invitation");
				i.userId = me.id;
				i.email = email.trim();
				invitations.add(i);
			}
			return message("Invitations sent");
		}
		return null;
	}

	/** Thematics, user questions, looks, votes, comments, tags, brands and search. */
	private Object questions(Call c) throws Exception {
		User me = c.me;
		if (c.is("GET", "api/thematics\\.json")) {
			JSONArray a = new JSONArray();
			for (Thematic t : thematics) {
				a.put(new JSONObject().put("thematic", new JSONObject().put("id", t.id).put("name", t.name)));
			}
			return new JSONObject().put("thematics", a);
		}
		if (c.is("GET", "api/thematics/(\\d+)/questions\\.json") || c.is("GET", "api/questions\\.json")) {
			JSONArray a = new JSONArray();
			for (ThematicQuestion q : thematicQuestions) {
				if (c.m.groupCount() == 0 || q.thematicId == c.id(1)) {
					a.put(new JSONObject().put("question", new JSONObject().put("id", q.id).put("content", q.content)));
				}
			}
			return new JSONObject().put("questions", a);
		}
		if (c.is("GET", "api/thematics/(\\d+)/tags\\.json")) {
			JSONArray a = new JSONArray();
			for (Tag t : tags) {
				if (t.thematicId == c.id(1)) {
					a.put(new JSONObject().put("tag", named(t.id, t.name)));
				}
			}
			return new JSONObject().put("tags", a);
		}
		if (c.is("POST", "api/userquestions\\.json")) {
			return createQuestion(c);
		}
		if (c.is(null, "api/userquestions/(\\d+)\\.json")) {
			Question q = find(questions, x -> x.id == c.id(1));
			if (q == null || !canSee(me, q)) {
				return error(c, 404, "Question not found");
			}
			if (c.method.equals("GET")) {
				return new JSONObject().put("userquestion", question(q, me));
			}
			if (!c.method.equals("DELETE") || q.userId != me.id) {
				return error(c, 403, "Only its author can delete a question");
			}
			for (Look l : looksOf(q)) {
				files.remove(l.photo);
				comments.removeIf(x -> x.lookId == l.id);
				looks.remove(l);
			}
			votes.removeIf(v -> v.questionId == q.id);
			questions.remove(q);
			return message("Question deleted");
		}
		if (c.is("GET", "api/user/wall\\.json")) {
			return questionPage(c, q -> (q.userId == me.id || follows(me.id, q.userId)) && listed(me, q));
		}
		if (c.is("GET", "api/search/search_by_(tag|brand)\\.json")) {
			boolean tag = c.m.group(1).equals("tag");
			int id = parse(c.p(tag ? "tag_id" : "brand_id"));
			return questionPage(c, q -> (tag ? q.tagIds : q.brandIds).contains(id) && listed(me, q));
		}
		if (c.is("GET", "api/users/(\\w+)/(userquestions|looks|tags|brands)\\.json")) {
			User u = who(c, 1);
			if (u == null) {
				return error(c, 404, "User not found");
			}
			String kind = c.m.group(2);
			if (kind.equals("userquestions")) {
				return questionPage(c, q -> q.userId == u.id && listed(me, q));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			Map<Integer, String> names = new TreeMap<Integer, String>();
			for (int i = questions.size() - 1; i >= 0; i--) {
				Question q = questions.get(i);
				if (q.userId != u.id || !listed(me, q)) {
					continue;
				}
				if (kind.equals("looks")) {
					List<Look> ls = looksOf(q);
					Collections.reverse(ls);
					for (Look l : ls) {
						list.add(look(l, me));
					}
				}
				for (int id : kind.equals("tags") ? q.tagIds : kind.equals("brands") ? q.brandIds : new ArrayList<Integer>()) {
					names.put(id, kind.equals("tags") ? find(tags, t -> t.id == id).name : find(brands, b -> b.id == id).name);
				}
			}
			for (Map.Entry<Integer, String> e : names.entrySet()) {
				list.add(named(e.getKey(), e.getValue()));
			}
			return new JSONObject().put(kind, new JSONArray(kind.equals("tags") ? list : page(list, c)));
		}
		if (c.is("GET", "api/search/search_on_okay\\.json")) {
			String query = c.p("query") == null ? "" : c.p("query").trim().toLowerCase(Locale.US);
			String type = String.valueOf(c.p("data_type"));
			JSONArray a = new JSONArray();
			if (type.equalsIgnoreCase("Users")) {
				for (User u : users) {
					if (!u.disabled && u.pseudo != null && u.pseudo.toLowerCase(Locale.US).contains(query)) {
						a.put(shortUser(u));
					}
				}
			} else if (type.equalsIgnoreCase("Tags")) {
				for (Tag t : tags) {
					if (t.name.toLowerCase(Locale.US).contains(query)) {
						a.put(named(t.id, t.name));
					}
				}
			} else if (type.equalsIgnoreCase("Brands")) {
				for (Brand b : brands) {
					if (b.name.toLowerCase(Locale.US).contains(query)) {
						a.put(named(b.id, b.name));
					}
				}
			}
			return a;
		}
		if (c.is(null, "api/looks/(\\d+)/(votes|comments)(?:/(\\d+))?\\.json")) {
			Look l = find(looks, x -> x.id == c.id(1));
			Question q = l == null ? null : find(questions, x -> x.id == l.questionId);
			if (c.m.group(2).equals("votes")) {
				return c.method.equals("POST") && c.m.group(3) == null ? vote(c, l, q) : null;
			}
			if (q == null || !canSee(me, q)) {
				return error(c, 404, "Look not found");
			}
			return comment(c, l, q);
		}
		return null;
	}

	private Object createQuestion(Call c) throws Exception {
		ThematicQuestion tq = find(thematicQuestions, x -> String.valueOf(x.id).equals(c.p("userquestion[question_id]")));
		TreeMap<Integer, byte[]> photos = new TreeMap<Integer, byte[]>();
		for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
			Matcher m = Pattern.compile("userquestion\\[looks\\]\\[(\\d+)\\]\\[photo\\]").matcher(f.getKey());
			if (m.matches()) {
				photos.put(Integer.parseInt(m.group(1)), f.getValue());
			}
		}
		if (tq == null || photos.isEmpty()) {
			return error(c, 422, tq == null ? "Question not found" : "A question needs at least one look");
		}
		Question q = new Question();
		q.id = next("Question");
		q.userId = c.me.id;
		q.thematicQuestionId = tq.id;
		q.content = tq.content;
		q.network = c.p("userquestion[network]") == null ? "1" : c.p("userquestion[network]");
		q.latitude = c.p("userquestion[latitude]");
		q.longitude = c.p("userquestion[longitude]");
		for (String name : c.all("userquestion[tags][]")) {
			if (!name.trim().isEmpty() && !q.tagIds.contains(tagNamed(name.trim()).id)) {
				q.tagIds.add(tagNamed(name.trim()).id);
			}
		}
		for (String name : c.all("userquestion[brands][]")) {
			if (!name.trim().isEmpty() && !q.brandIds.contains(brandNamed(name.trim()).id)) {
				q.brandIds.add(brandNamed(name.trim()).id);
			}
		}
		questions.add(q);
		for (byte[] photo : photos.values()) {
			Look l = new Look();
			l.id = next("Look");
			l.questionId = q.id;
			l.photo = "/uploads/looks/" + l.id + ".jpg";
			files.put(l.photo, photo);
			looks.add(l);
		}
		return new JSONObject().put("userquestion", question(q, c.me));
	}

	private Object vote(Call c, Look l, Question q) throws Exception {
		User me = c.me;
		if (q == null) {
			c.status = 404;
			return new JSONObject().put("errors", new JSONObject().put("look", new JSONArray().put("not found")));
		}
		if (!canSee(me, q)) {
			return error(c, 403, "3".equals(q.network) ? "You must be an advisor to vote" : "You must follow this user to vote");
		}
		if (find(votes, v -> v.userId == me.id && v.questionId == q.id) != null) {
			c.status = 422;
			return new JSONObject().put("errors",
					new JSONObject().put("vote", new JSONArray().put("You have already voted for this question")));
		}
		Vote v = new Vote();
		v.id = next("Vote");
		v.lookId = l.id;
		v.questionId = q.id;
		v.userId = me.id;
		votes.add(v);
		notify(q.userId, me.id, "vote", q.id, l.id, 0);
		return new JSONObject().put("vote", new JSONObject().put("id", v.id).put("look_id", l.id).put("user_id", me.id)
				.put("created_at", date(v.createdAt)));
	}

	private Object comment(Call c, Look l, Question q) throws Exception {
		User me = c.me;
		if (c.m.group(3) == null) {
			if (c.method.equals("GET")) {
				JSONArray a = new JSONArray();
				for (Comment cm : comments) {
					if (cm.lookId == l.id) {
						a.put(comment(cm));
					}
				}
				return new JSONObject().put("comments", a);
			}
			String content = c.p("comment[content]");
			if (!c.method.equals("POST") || content == null || content.trim().isEmpty()) {
				return error(c, 422, "Content can't be blank");
			}
			Comment cm = new Comment();
			cm.id = next("Comment");
			cm.lookId = l.id;
			cm.userId = me.id;
			cm.content = content;
			comments.add(cm);
			notify(q.userId, me.id, "comment", q.id, l.id, 0);
			return new JSONObject().put("comment", comment(cm));
		}
		Comment cm = find(comments, x -> x.id == c.id(3) && x.lookId == l.id);
		if (cm == null) {
			return error(c, 404, "Comment not found");
		}
		if (c.method.equals("PUT") && cm.userId == me.id) {
			if (c.p("comment[content]") == null || c.p("comment[content]").trim().isEmpty()) {
				return error(c, 422, "Content can't be blank");
			}
			cm.content = c.p("comment[content]");
			return new JSONObject().put("comment", comment(cm));
		}
		if (c.method.equals("DELETE") && (cm.userId == me.id || q.userId == me.id)) {
			comments.remove(cm);
			return message("Comment deleted");
		}
		return error(c, 403, "Only its author can change a comment");
	}

	// ---------------------------------------------------------------------------------------------
	// Replies

	private JSONObject shortUser(User u) throws Exception {
		return new JSONObject().put("id", u.id).put("pseudo", u.pseudo).put("avatar_url", avatar(u));
	}

	/** A follower, following, advisor or student row: the link id and the other user. */
	private JSONObject relation(int id, User u) throws Exception {
		return new JSONObject().put("id", id).put("user_id", u.id).put("pseudo", u.pseudo).put("avatar", avatar(u));
	}

	private JSONObject named(int id, String name) throws Exception {
		return new JSONObject().put("id", id).put("name", name);
	}

	private JSONObject language(int id) throws Exception {
		Language l = find(languages, x -> x.id == id);
		return new JSONObject().put("id", l.id).put("name", l.name).put("iso_3166", l.iso);
	}

	private JSONObject userParam(User u) throws Exception {
		return new JSONObject().put("language_id", u.languageId).put("notifications_accepted", u.notificationsAccepted);
	}

	private JSONObject profile(User u, User me) throws Exception {
		int followers = 0;
		for (Follow f : follows) {
			followers += f.followedId == u.id ? 1 : 0;
		}
		int advisorCount = 0;
		for (AdvisorLink l : advisors) {
			advisorCount += l.studentId == u.id ? 1 : 0;
		}
		boolean pending = find(adviceRequests, r -> r.fromId == me.id && r.toId == u.id && r.status.equals("pending")) != null;
		return new JSONObject().put("id", u.id).put("pseudo", u.pseudo).put("avatar", new JSONObject().put("url", avatar(u)))
				.put("language", language(u.languageId)).put("followers_count", followers)
				.put("advisors_count", advisorCount).put("roles", u.roles)
				.put("about_me", u.aboutMe == null ? JSONObject.NULL : u.aboutMe)
				.put("is_follower_of", follows(me.id, u.id) ? 1 : 0).put("is_advisor_of", isAdvisorOf(u.id, me.id) ? 1 : 0)
				.put("advise_request_pending", pending ? 1 : 0);
	}

	private JSONObject question(Question q, User me) throws Exception {
		ThematicQuestion tq = find(thematicQuestions, x -> x.id == q.thematicQuestionId);
		JSONArray ls = new JSONArray();
		int votesCount = 0;
		int commentsCount = 0;
		for (Look l : looksOf(q)) {
			JSONObject o = look(l, me);
			votesCount += o.getInt("votes_count");
			commentsCount += o.getInt("comments_count");
			ls.put(o);
		}
		JSONArray tagList = new JSONArray();
		for (int id : q.tagIds) {
			tagList.put(named(id, find(tags, t -> t.id == id).name));
		}
		JSONArray brandList = new JSONArray();
		for (int id : q.brandIds) {
			brandList.put(named(id, find(brands, b -> b.id == id).name));
		}
		return new JSONObject().put("id", q.id).put("content", q.content).put("created_at", date(q.createdAt))
				.put("user", shortUser(user(q.userId))).put("location", JSONObject.NULL)
				.put("question_icone", "/images/thematics/" + tq.thematicId + ".png")
				.put("network_of", "1".equals(q.network) ? "public" : "3".equals(q.network) ? "advisors" : "followers")
				.put("votes_count", votesCount).put("comments_count", commentsCount).put("looks", ls)
				.put("brands", brandList).put("tags", tagList);
	}

	private JSONObject look(Look l, User me) throws Exception {
		int questionVotes = 0;
		JSONArray voters = new JSONArray();
		boolean voted = false;
		for (Vote v : votes) {
			questionVotes += v.questionId == l.questionId ? 1 : 0;
			if (v.lookId == l.id) {
				voters.put(new JSONObject().put("id", v.id).put("created_at", date(v.createdAt)).put("user", shortUser(user(v.userId))));
				voted |= v.userId == me.id;
			}
		}
		int commentCount = 0;
		for (Comment cm : comments) {
			commentCount += cm.lookId == l.id ? 1 : 0;
		}
		double percent = questionVotes == 0 ? 0 : Math.round(voters.length() * 10000.0 / questionVotes) / 100.0;
		return new JSONObject().put("id", l.id).put("photo_url", l.photo).put("created_at", date(l.createdAt))
				.put("comments_count", commentCount).put("votes_count", voters.length())
				.put("votes_percent", String.valueOf(percent)).put("current_user_already_voted", voted ? 1 : 0)
				.put("votes", voters);
	}

	private JSONObject comment(Comment cm) throws Exception {
		return new JSONObject().put("id", cm.id).put("content", cm.content).put("created_at", date(cm.createdAt))
				.put("user", shortUser(user(cm.userId)));
	}

	private JSONObject notification(Notification n) throws Exception {
		JSONObject on = new JSONObject().put("name", n.text);
		if (n.questionId != 0) {
			on.put("userquestion_url", baseUrl() + "api/userquestions/" + n.questionId + ".json").put("look_id", n.lookId);
		}
		if (n.requestId != 0) {
			String url = baseUrl() + "api/user/advice_request/" + n.requestId;
			on.put("accept_url", url + "/accept.json").put("decline_url", url + "/decline.json");
		}
		User from = user(n.fromId);
		return new JSONObject().put("id", n.id).put("created_at", date(n.createdAt))
				.put("from", new JSONObject().put("id", from.id).put("name", from.pseudo)
						.put("avatar", new JSONObject().put("url", avatar(from))))
				.put("notification_on", on);
	}

	/** One page of the questions that pass, newest first. */
	private JSONObject questionPage(Call c, Predicate<Question> filter) throws Exception {
		List<Question> list = new ArrayList<Question>();
		for (int i = questions.size() - 1; i >= 0; i--) {
			if (filter.test(questions.get(i))) {
				list.add(questions.get(i));
			}
		}
		JSONArray a = new JSONArray();
		for (Question q : page(list, c)) {
			a.put(question(q, c.me));
		}
		return new JSONObject().put("userquestions", a);
	}

	private JSONObject message(String text) throws Exception {
		return new JSONObject().put("message", text);
	}

	private JSONObject error(Call c, int status, String text) throws Exception {
		c.status = status;
		return new JSONObject().put("error", text);
	}

	// ---------------------------------------------------------------------------------------------
	// State helpers

	private int next(String kind) {
		Integer id = lastIds.get(kind);
		lastIds.put(kind, id == null ? 1 : id + 1);
		return lastIds.get(kind);
	}

	/** Letters a-z only, so tokens stay URL-safe and hold no digit. */
	private String word() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			b.append((char) ('a' + random.nextInt(26)));
		}
		return b.toString();
	}

	private User newUser(String email, String password, String pseudo) {
		User u = new User();
		u.id = next("User");
		u.email = email;
		u.password = password;
		u.pseudo = pseudo;
		u.languageId = languages.get(0).id;
		users.add(u);
		return u;
	}

	private String newToken(User u) {
		String t = word();
		tokens.put(t, u.id);
		return t;
	}

	private int languageId(String iso) {
		Language l = find(languages, x -> x.iso.equalsIgnoreCase(String.valueOf(iso)));
		return l != null ? l.id : languages.get(0).id;
	}

	private Tag tagNamed(String name) {
		Tag t = find(tags, x -> x.name.equalsIgnoreCase(name));
		if (t == null) {
			t = new Tag();
			t.id = next("Tag");
			t.name = name;
			tags.add(t);
		}
		return t;
	}

	private Brand brandNamed(String name) {
		Brand b = find(brands, x -> x.name.equalsIgnoreCase(name));
		if (b == null) {
			b = new Brand();
			b.id = next("Brand");
			b.name = name;
			brands.add(b);
		}
		return b;
	}

	private void notify(int toId, int fromId, String text, int questionId, int lookId, int requestId) {
		if (toId == fromId) {
			return;
		}
		Notification n = new Notification();
		n.id = next("Notification");
		n.toId = toId;
		n.fromId = fromId;
		n.text = text;
		n.questionId = questionId;
		n.lookId = lookId;
		n.requestId = requestId;
		notifications.add(n);
	}

	/** The path user: "me" and "0" mean the token's user. */
	private User who(Call c, int group) {
		String s = c.m.group(group);
		return s.equals("me") || s.equals("0") ? c.me : active(parse(s));
	}

	private User active(int id) {
		User u = user(id);
		return u == null || u.disabled ? null : u;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private List<Look> looksOf(Question q) {
		List<Look> list = new ArrayList<Look>();
		for (Look l : looks) {
			if (l.questionId == q.id) {
				list.add(l);
			}
		}
		return list;
	}

	private boolean follows(int followerId, int followedId) {
		return find(follows, f -> f.followerId == followerId && f.followedId == followedId) != null;
	}

	private boolean isAdvisorOf(int advisorId, int studentId) {
		return find(advisors, l -> l.advisorId == advisorId && l.studentId == studentId) != null;
	}

	private boolean blocked(int userId, int blockedId) {
		return find(blacklists, b -> b.userId == userId && b.blockedId == blockedId) != null;
	}

	/** Network "1" is public, "3" advisors only, anything else followers only. */
	private boolean canSee(User me, Question q) {
		return q.userId == me.id || "1".equals(q.network)
				|| ("3".equals(q.network) ? isAdvisorOf(me.id, q.userId) : follows(me.id, q.userId));
	}

	/** Shown in lists: visible, and its author neither blocked by me nor deactivated. */
	private boolean listed(User me, Question q) {
		return canSee(me, q) && !blocked(me.id, q.userId) && active(q.userId) != null;
	}

	private <T> List<T> page(List<T> all, Call c) {
		int page = Math.max(1, c.p("page") == null ? 1 : parse(c.p("page")));
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static <T> T find(List<T> list, Predicate<T> p) {
		for (T t : list) {
			if (p.test(t)) {
				return t;
			}
		}
		return null;
	}

	private static String avatar(User u) {
		return u.avatar != null ? u.avatar : "/images/avatars/" + u.id + ".png";
	}

	/** yyyy-MM-dd'T'HH:mm:ss'Z' in UTC, without milliseconds: the only form the app parses. */
	private static String date(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	/** A 64x64 PNG of one colour: the default avatars and thematic icons. */
	private static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < 64; y++) {
			pixels.write(0);
			for (int x = 0; x < 64; x++) {
				pixels.write(rgb >> 16);
				pixels.write(rgb >> 8);
				pixels.write(rgb);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(zipped);
		z.write(pixels.toByteArray());
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(d, "IHDR", new byte[] { 0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0 });
		chunk(d, "IDAT", zipped.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
