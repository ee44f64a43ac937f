/*
 * Sends a POST whose multipart/form-data body is built in memory. Each text parameter becomes one
 * part, then each file follows as a part whose bytes are read whole from disk, and a closing
 * boundary ends the body. The reply is decoded with the charset from its headers, or UTF-8 if none
 * is given, and passed to the listener as a String.
 */
package com.evdatix.wsbox.port;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * POST 表单上传（multipart/form-data）：文字参数各为一段，files 的第一、二个文件分别以
 * filePartName、filePartName2 为段名；返回结果为字符串。
 */
public class MultipartRequest extends Request<String> {
	private static final String CHARSET = "UTF-8";
	private static final String LINE = "\r\n";

	/**
	 * The boundary carries the creation time in milliseconds, which makes it unlikely to appear
	 * inside file data. The same value goes into the content type and into every part.
	 */
	private final String boundary = "----WsBoxFormBoundary" + System.currentTimeMillis();
	private final Response.Listener<String> listener;
	private final String filePartName;
	private final String filePartName2;
	private final List<File> files;
	private final Map<String, String> params;
	private final Map<String, String> headers;

	public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
			String filePartName, String filePartName2, List<File> files, Map<String, String> params,
			Map<String, String> headers) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.filePartName = filePartName;
		this.filePartName2 = filePartName2;
		this.files = files;
		this.params = params;
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Part order follows the map's iteration order, and a null value is sent as an empty
			// part.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				write(out, "--" + boundary + LINE);
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE);
				write(out, "Content-Type: text/plain; charset=" + CHARSET + LINE + LINE);
				write(out, (entry.getValue() == null ? "" : entry.getValue()) + LINE);
			}
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				write(out, "--" + boundary + LINE);
				// The first file is named filePartName and every later one filePartName2. All
				// files are labeled image/png whatever their content.
				write(out, "Content-Disposition: form-data; name=\"" + (i == 0 ? filePartName : filePartName2)
						+ "\"; filename=\"" + file.getName() + "\"" + LINE);
				write(out, "Content-Type: image/png" + LINE + LINE);
				out.write(Files.readAllBytes(file.toPath()));
				write(out, LINE);
			}
			write(out, "--" + boundary + "--" + LINE);
		} catch (IOException e) {
			// On a read error, the body written so far is still returned, without the closing
			// boundary.
			VolleyLog.e("MultipartRequest: %s", e.toString());
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(CHARSET));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
		} catch (UnsupportedEncodingException e) {
			// If the named charset is not supported, the platform default charset decodes the
			// bytes.
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
