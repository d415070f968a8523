/*
 * Sends GET and form-encoded POST requests with fixed timeouts and returns the whole response body
 * as a UTF-8 string. Both paths pass the url through encodeUrl, open an HttpURLConnection, treat
 * any code but 200 as failure, read the body with readBody and disconnect in finally. The two
 * paths report failure differently: GET returns null while POST returns the text POST_ERROR, so
 * each caller must check for its own marker.
 */
package com.torralor.blog.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.torralor.blog.util.GlobalVariable;

/**
 * 网络请求：GET 与表单 POST。Both go to the url as the caller wrote it; only characters a
 * request line cannot carry (spaces, Chinese) are percent-encoded as UTF-8.
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	/**
	 * Both timeouts are in milliseconds: 10 s to connect and 15 s for each wait on a read.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;
	private static final String CHARSET = "UTF-8";

	/**
	 * GET 请求，返回响应内容；任何失败（无网络、超时、非200）返回 null
	 */
	public static String connectToServer(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// Any other code, such as 404 or 500, gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readBody(conn.getInputStream());
		} catch (Exception e) {
			GlobalVariable.LOG(TAG, "GET " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 表单 POST（UTF-8, application/x-www-form-urlencoded），返回响应内容；任何失败返回
	 * "POST_ERROR". A null value is sent as an empty field.
	 */
	public String post(String url, HashMap<String, String> form) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// HashMap gives no fixed order, so the order of fields in the body can vary. A null
			// form throws here inside the try and ends as POST_ERROR. Example: {"q": "a b"}
			// becomes "q=a+b", because URLEncoder writes a space as '+'.
			for (Map.Entry<String, String> entry : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), CHARSET));
				body.append('=');
				if (entry.getValue() != null) {
					body.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
			byte[] data = body.toString().getBytes(CHARSET);

			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			// Sends a Content-Length and streams the body without buffering it; the length must
			// equal data.length exactly, which holds because data is written whole.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				// The output is closed before getResponseCode, so the full body has been sent
				// before the response is read.
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "POST_ERROR";
			}
			return readBody(conn.getInputStream());
		} catch (Exception e) {
			GlobalVariable.LOG(TAG, "POST " + url + " " + e);
			return "POST_ERROR";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the stream to its end in 4096-byte chunks and always closes it, even on failure.
	 */
	private static String readBody(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			// The whole body is decoded as UTF-8, whatever charset the server names.
			return new String(buffer.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * Percent-encodes (UTF-8) the spaces and non-ASCII characters of url, as Android's own
	 * HttpURLConnection does; every other character, "%xx" escapes included, stays as written.
	 */
	private static String encodeUrl(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			int len = Character.charCount(cp);
			// Example: "a b中" becomes "a%20b%E4%B8%AD". A character outside the BMP spans two
			// chars; charCount gives 2, so both are encoded together as four bytes.
			if (cp > 0x7F || cp == ' ') {
				for (byte b : url.substring(i, i + len).getBytes(CHARSET)) {
					// b & 0xFF turns the signed byte -28 into 228, which prints as "E4".
					sb.append('%').append(String.format("%02X", b & 0xFF));
				}
			} else {
				sb.append((char) cp);
			}
			i += len;
		}
		return sb.toString();
	}
}
