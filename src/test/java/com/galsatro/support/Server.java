package com.galsatro.support;

import static org.junit.Assert.fail;

import com.galsatro.briefs.commons.Constants;
import com.galsatro.stubs.ServerStandIn;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** The server stand-in for tests: one per run, the app pointed at it, users made through its calls. */
public class Server {
	private static ServerStandIn server;
	private static int next;

	public static synchronized ServerStandIn get() {
		try {
			if (server == null) {
				server = ServerStandIn.start(0);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Constants.server = server.url();
		return server;
	}

	/** A new account name, unique in this run. */
	public static String newAccount() {
		return "138" + String.format("%08d", ++next + (int) (System.nanoTime() % 1000) * 10000);
	}

	/** Registers a user through reg.go, with a small picture as the avatar. */
	public static void register(String userName, String password, String nickName, int sex) throws Exception {
		java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(picture, "jpg", jpeg);
		String avatar = Base64.getEncoder().encodeToString(jpeg.toByteArray());
		String form = "userName=" + enc(userName) + "&password=" + enc(password) + "&nickName=" + enc(nickName)
				+ "&sex=" + sex + "&birthday=1990-05-06&maritalStatus=0&phone=" + enc(userName)
				+ "&weight=50&height=165&ext=jpg&avatar=" + enc(avatar);
		JSONObject answer = call("POST", "/login/reg.go", form, null);
		if (answer.getInt("state") != 1) {
			fail(answer.toString());
		}
	}

	/** Logs in through login.go and returns the session cookie. */
	public static String login(String userName, String password) throws Exception {
		String[] cookie = new String[1];
		call("GET", "/login/login.go?userName=" + enc(userName) + "&password=" + enc(password), null, cookie);
		return cookie[0];
	}

	/** Calls the server as the app does; cookie[0] sends, and gets, the session. */
	public static JSONObject call(String method, String path, String form, String[] cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(get().url() + path).openConnection();
		c.setRequestMethod(method);
		if (cookie != null && cookie[0] != null) {
			c.setRequestProperty("Cookie", cookie[0]);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		if (cookie != null && c.getHeaderField("Set-Cookie") != null) {
			cookie[0] = c.getHeaderField("Set-Cookie");
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
		}
	}

	/** Lets the main looper run, and its clock go on, until the condition holds, as answers come from the network. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
