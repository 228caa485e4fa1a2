/*
 * STAND-IN for the app's HTTP server, which can't be had here. A small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) with its state in memory, one handler for each call the app makes.
 * Every answer is computed from what the app sent. Start it with main(port), or in-process with
 * start(0); point the app at it with the system property galsatro.server.
 */
package com.galsatro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerStandIn {

	/** A registered user. */
	public static class User {
		public int id;
		public String userName, password, nickName, birthday, phone, email, avatar;
		public int sex, maritalStatus, weight, height;
		public String productNo = "";
		public User partner;
	}

	static class Chat {
		int chatid;
		User from, to;
		String msg, sendtime;
	}

	static class Command {
		String command;
		long deadline;
	}

	/** Gold that a user earned at a time: each message and command sent earns one. */
	static class Gold {
		User user;
		long time;
	}

	private final HttpServer http;
	private final Path images;
	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final List<Chat> chats = new ArrayList<Chat>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final List<Gold> gold = new ArrayList<Gold>();
	/** Feedback ideas: content, qq, phone. */
	public final List<String[]> ideas = new ArrayList<String[]>();
	/** The check codes sent by text message, by phone number. */
	public final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	private ServerStandIn(int port) throws IOException {
		images = Files.createTempDirectory("upImages");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on the port (0: any free one). */
	public static ServerStandIn start(int port) throws IOException {
		return new ServerStandIn(port);
	}

	public static void main(String[] args) throws IOException {
		ServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("galsatro.port", 8080));
		System.out.println("server stand-in at " + server.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized User user(String userName) {
		for (User user : users) {
			if (user.userName.equals(userName)) {
				return user;
			}
		}
		return null;
	}

	/** The commands that wait for a product. */
	public synchronized String pendingCommand(String productNo) {
		Command command = commands.get(productNo);
		return command == null ? null : command.command;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			if (path.startsWith("/upImages/")) {
				Path file = images.resolve(path.substring("/upImages/".length()).replace("/", ""));
				if (Files.exists(file)) {
					body = Files.readAllBytes(file);
					type = "image/jpeg";
				} else {
					body = new byte[0];
					status = 404;
				}
			} else {
				Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
				if ("POST".equals(exchange.getRequestMethod())) {
					params.putAll(query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
				}
				JSONObject answer;
				synchronized (this) {
					answer = answer(path, params, exchange);
				}
				if (answer == null) {
					answer = new JSONObject().put("state", 0).put("errMsg", "no such call: " + path);
					status = 404;
				}
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException | RuntimeException e) {
			body = ("{\"state\":0,\"errMsg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
			status = 500;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String path, Map<String, String> p, HttpExchange exchange) throws JSONException, IOException {
		switch (path) {
		case "/login/reg.go":
			return register(p);
		case "/login/sendCode.go": {
			// The text message service: a new number for registering (change=0), a registered one
			// for a new password (change=1).
			String phone = p.getOrDefault("phone", "");
			boolean registered = user(phone) != null;
			if ("1".equals(p.get("change")) ? !registered : registered) {
				return refuse(registered ? "该号码已注册" : "账号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("text message to " + phone + ": check code " + code);
			return ok();
		}
		case "/login/checkCode.go":
			return codeOk(p) ? ok() : refuse("验证码错误");
		case "/login/changePassword.go": {
			User user = user(p.get("phone"));
			if (user == null || !codeOk(p) || p.getOrDefault("password", "").isEmpty()) {
				return refuse("验证码错误");
			}
			user.password = p.get("password");
			codes.remove(p.get("phone"));
			return ok();
		}
		case "/login/login.go": {
			User user = user(p.get("userName"));
			if (user == null) {
				return refuse("账号未注册");
			}
			if (!user.password.equals(p.get("password"))) {
				return refuse("密码错误");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, user);
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
			return ok().put("user", json(user)).put("bandUser", user.partner == null ? null : json(user.partner));
		}
		default:
			break;
		}
		User me = session(exchange);
		if (path.startsWith("/user/") && me == null) {
			return refuse("请先登录");
		}
		switch (path) {
		case "/user/bandProduct.go":
			me.productNo = p.get("productNo");
			return ok();
		case "/user/updateUser.go":
			if (p.containsKey("birthday")) {
				me.birthday = p.get("birthday");
			}
			if (p.containsKey("maritalStatus")) {
				me.maritalStatus = Integer.parseInt(p.get("maritalStatus"));
			}
			if (p.containsKey("height")) {
				me.height = Integer.parseInt(p.get("height"));
			}
			return ok().put("user", json(me));
		case "/user/removeBand.go":
			if (me.partner == null) {
				return refuse("没有绑定");
			}
			me.partner.partner = null;
			me.partner = null;
			return ok();
		case "/user/bandUser.go": {
			User her = user(p.get("userName"));
			if (her == null || !her.password.equals(p.get("password"))) {
				return refuse("账号或密码错误");
			}
			if (her == me) {
				return refuse("不能绑定自己");
			}
			me.partner = her;
			her.partner = me;
			return ok();
		}
		case "/user/queryBandUser.go":
			if (me.partner == null) {
				return refuse("没有绑定");
			}
			return ok().put("bandUser", json(me.partner));
		case "/user/addIdea.go":
			if (p.getOrDefault("content", "").isEmpty()) {
				return refuse("内容不能为空");
			}
			ideas.add(new String[] {p.get("content"), p.get("qq"), p.get("phone")});
			return ok();
		case "/user/rankingUser.go":
			return ranking(Integer.parseInt(p.getOrDefault("length", "20")), Integer.parseInt(p.getOrDefault("type", "3")));
		case "/user/userChat.go": {
			User to = null;
			for (User user : users) {
				if (String.valueOf(user.id).equals(p.get("reciveUserId"))) {
					to = user;
				}
			}
			if (to == null) {
				return refuse("对方不存在");
			}
			Chat chat = new Chat();
			chat.chatid = chats.size() + 1;
			chat.from = me;
			chat.to = to;
			chat.msg = p.getOrDefault("msg", "");
			chat.sendtime = new SimpleDateFormat("HH:mm:ss").format(new Date());
			chats.add(chat);
			earn(me);
			return ok().put("chat", json(chat, me));
		}
		case "/user/queryChat2.go":
			return chats(me, Integer.parseInt(p.get("currId")), Integer.parseInt(p.get("gtorlt")), Integer.parseInt(p.get("count")));
		case "/user/sendUserCommand.go": {
			Command command = new Command();
			command.command = p.get("command");
			command.deadline = System.currentTimeMillis() + Integer.parseInt(p.getOrDefault("deadTime", "0")) * 1000L;
			commands.put(p.get("productNo"), command);
			earn(me);
			return ok();
		}
		case "/user/queryUserCommand.go": {
			// The partner's command for this product, once, while it is alive.
			Command command = commands.remove(p.get("productNo"));
			if (command == null || command.deadline < System.currentTimeMillis()) {
				return refuse("没有指令");
			}
			return ok().put("command", command.command);
		}
		default:
			return null;
		}
	}

	private boolean codeOk(Map<String, String> p) {
		String code = codes.get(p.getOrDefault("phone", ""));
		return code != null && code.equals(p.get("code"));
	}

	private JSONObject register(Map<String, String> p) throws JSONException, IOException {
		String userName = p.get("userName");
		if (userName == null || userName.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
			return refuse("账号和密码不能为空");
		}
		if (user(userName) != null) {
			return refuse("该号码已注册");
		}
		User user = new User();
		user.id = users.size() + 1;
		user.userName = userName;
		user.password = p.get("password");
		user.nickName = p.getOrDefault("nickName", userName);
		user.sex = Integer.parseInt(p.getOrDefault("sex", "0"));
		user.birthday = p.get("birthday");
		user.maritalStatus = Integer.parseInt(p.getOrDefault("maritalStatus", "0"));
		user.phone = p.get("phone");
		user.email = p.get("email");
		user.weight = Integer.parseInt(p.getOrDefault("weight", "0"));
		user.height = Integer.parseInt(p.getOrDefault("height", "0"));
		String avatar = p.get("avatar");
		if (avatar != null && !avatar.isEmpty()) {
			user.avatar = user.id + "." + p.getOrDefault("ext", "jpg");
			Files.write(images.resolve(user.avatar), Base64.getMimeDecoder().decode(avatar));
		}
		users.add(user);
		return ok();
	}

	private JSONObject ranking(int length, int type) throws JSONException {
		long days = type == 1 ? 365 : type == 2 ? 91 : 30;
		long since = System.currentTimeMillis() - days * 24 * 3600 * 1000L;
		Map<User, Integer> sums = new LinkedHashMap<User, Integer>();
		for (User user : users) {
			sums.put(user, 0);
		}
		for (Gold g : gold) {
			if (g.time >= since) {
				sums.put(g.user, sums.get(g.user) + 1);
			}
		}
		List<Map.Entry<User, Integer>> order = new ArrayList<Map.Entry<User, Integer>>(sums.entrySet());
		order.sort((a, b) -> b.getValue() - a.getValue());
		JSONArray list = new JSONArray();
		for (Map.Entry<User, Integer> e : order.subList(0, Math.min(length, order.size()))) {
			list.put(new JSONObject().put("nickName", e.getKey().nickName).put("incrGold", e.getValue())
					.put("avatar", e.getKey().avatar == null ? "" : e.getKey().avatar));
		}
		return ok().put("list", list);
	}

	/** The chat of me and my partner: the newest count messages before currId (gtorlt 0), or all after it (1). */
	private JSONObject chats(User me, int currId, int gtorlt, int count) throws JSONException {
		List<Chat> ours = new ArrayList<Chat>();
		for (Chat chat : chats) {
			boolean mine = chat.from == me || chat.to == me;
			if (mine && (gtorlt == 0 ? chat.chatid < currId : chat.chatid > currId)) {
				ours.add(chat);
			}
		}
		if (gtorlt == 0 && ours.size() > count) {
			ours = ours.subList(ours.size() - count, ours.size());
		}
		JSONArray list = new JSONArray();
		for (Chat chat : ours) {
			list.put(json(chat, me));
		}
		return ok().put("list", list);
	}

	private void earn(User user) {
		Gold g = new Gold();
		g.user = user;
		g.time = System.currentTimeMillis();
		gold.add(g);
	}

	private User session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie == null) {
			return null;
		}
		Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookie);
		return m.find() ? sessions.get(m.group(1)) : null;
	}

	private static JSONObject json(User user) throws JSONException {
		return new JSONObject().put("userId", user.id).put("userName", user.userName).put("nickName", user.nickName)
				.put("sex", user.sex).put("birthday", user.birthday).put("maritalStatus", user.maritalStatus)
				.put("height", user.height).put("weight", user.weight).put("phone", user.phone)
				.put("avatar", user.avatar == null ? "" : user.avatar).put("productNo", user.productNo);
	}

	/** A message as the asker sees it: type 1 is one that the asker sent. */
	private static JSONObject json(Chat chat, User asker) throws JSONException {
		return new JSONObject().put("chatid", chat.chatid).put("nickname", chat.from.nickName).put("msg", chat.msg)
				.put("sendtime", chat.sendtime).put("commandtype", 0).put("type", chat.from == asker ? 1 : 2)
				.put("username", chat.from.userName);
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("state", 1).put("errMsg", "");
	}

	private static JSONObject refuse(String why) throws JSONException {
		return new JSONObject().put("state", 0).put("errMsg", why);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
