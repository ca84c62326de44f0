/*
 * Sends one file to a URL as a multipart/form-data POST built by hand over HttpURLConnection, then
 * returns the response body as UTF-8 text. The body is one part holding the file bytes, followed
 * by the closing boundary. The call blocks on network I/O, so it belongs on a background thread;
 * Android rejects network calls on the main thread.
 */
package com.meltanix.readle.bussiness;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 以multipart/form-data方式上传单个文件
 */
public class RequestUpLoadFileUtil {
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 同步上传，返回服务器响应内容，失败时抛出异常
	 * @param file 要上传的文件
	 * @param field 表单字段名
	 * @param url 上传地址
	 */
	public static String uploadFile(File file, String field, String url) throws IOException {
		// A random UUID boundary is very unlikely to occur inside the file bytes, where it would
		// end the part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting may take up to 15 seconds and each read up to 30; running past either
			// throws SocketTimeoutException, an IOException, to the caller.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// The part header names the form field and file, declares image/jpeg whatever the file
			// holds, and ends with the blank line that must come before the file bytes.
			String head = PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: image/jpeg" + LINE_END
					+ LINE_END;
			dos.write(head.getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			try {
				byte[] bytes = new byte[4096];
				int len;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// The leading CRLF ends the file data, and the boundary with "--" on both sides closes
			// the whole multipart body.
			dos.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			// getResponseCode finishes sending the request and waits for the reply; any status
			// other than 200 becomes an IOException carrying the code.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload failed: HTTP " + code);
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = input.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				input.close();
			}
			// The whole response is buffered in memory and decoded as UTF-8 before being returned.
			return out.toString("UTF-8");
		} finally {
			// disconnect runs in finally, so the connection is released when any step above throws
			// as well.
			conn.disconnect();
		}
	}
}
