/*
 * Turns a list of name-value pairs, plus a file for photos, into a POST body and sends it through
 * the shared send method, which returns the whole answer decoded as text. post writes a
 * URL-encoded form and postPhoto writes a multipart body, and both encode text with
 * BreastMilkConstants.NET_ENCODING. Each call opens and closes its own connection, so no state is
 * kept between calls.
 */
package com.lorretix.app.qiushi.net;

import com.lorretix.app.qiushi.config.BreastMilkConstants;
import com.lorretix.app.qiushi.exception.ServerException;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

/**
 * Posts forms to the forum API over HttpURLConnection, so the JVM's proxy settings apply. A
 * refused connection surfaces as ConnectException, a status other than 200 as ServerException.
 */
public class LorretixHttp {

	/**
	 * Milliseconds, applied separately to connecting and to reading, so one call can wait about 20
	 * seconds for each.
	 */
	private static final int TIMEOUT = 20000;

	public static String post(String url, List<NameValuePair> nameValuePairs) throws IOException, ServerException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : nameValuePairs) {
			// An ampersand goes before every pair but the first, so the form never starts or ends
			// with one.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), BreastMilkConstants.NET_ENCODING)).append('=');
			// A null value still sends the name with an empty value, so the pairs (a, "x y") and
			// (b, null) give a=x+y&b=.
			if (pair.getValue() != null) {
				form.append(URLEncoder.encode(pair.getValue(), BreastMilkConstants.NET_ENCODING));
			}
		}
		return send(url, "application/x-www-form-urlencoded; charset=" + BreastMilkConstants.NET_ENCODING,
				form.toString().getBytes(BreastMilkConstants.NET_ENCODING));
	}

	/**
	 * Sends the pairs and the file, as the part "photo", in one multipart/form-data body.
	 */
	public static String postPhoto(String url, List<NameValuePair> nameValuePairs, File file) throws IOException,
			ServerException {
		// The boundary includes the current time to make it unlikely to appear inside the file's
		// bytes, and the same string goes into the Content-Type header.
		String boundary = "----lorretix" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (NameValuePair pair : nameValuePairs) {
			// Text parts are written raw in the body encoding, not URL-encoded, and a null value
			// becomes an empty part.
			String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"\r\n\r\n" + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n";
			body.write(part.getBytes(BreastMilkConstants.NET_ENCODING));
		}
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		body.write(head.getBytes(BreastMilkConstants.NET_ENCODING));
		// The whole file is read into memory first, so the body length passed to send is the parts
		// plus the file size.
		body.write(Files.readAllBytes(file.toPath()));
		// Two trailing dashes after the boundary close the multipart body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(BreastMilkConstants.NET_ENCODING));
		return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	private static String send(String url, String contentType, byte[] body) throws IOException, ServerException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType);
			// Fixed-length streaming sends the body without buffering it again inside the
			// connection, and it requires exactly body.length bytes to be written.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Reading the status waits for the answer; any code other than 200 becomes
			// ServerException, and the answer body is then not read.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ServerException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				answer.write(buffer, 0, read);
			}
			in.close();
			// The bytes are collected first and decoded once, so a multi-byte character split
			// across two reads stays whole.
			return answer.toString(BreastMilkConstants.NET_ENCODING);
		} finally {
			// Runs on success and on every exception, releasing the connection.
			connection.disconnect();
		}
	}
}
