/*
 * Sends form GET and POST requests and multipart uploads over HttpURLConnection, and returns each
 * response body as a UTF-8 string. Every public request method opens its connection through open,
 * which rewrites the host via target and sets timeouts. Every one then finishes in read, which
 * picks the body or the error stream and always disconnects. encode URL-encodes parameters for
 * both GET query strings and POST bodies. Connect and write failures reach the caller as
 * IOException, while an HTTP error status returns its error body instead of throwing.
 */
package com.fenvivia.campus.services;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/**
 * 服务器请求。系统属性 campus.server（如 http://127.0.0.1:8089）设置时，
 * 请求发往该地址，路径和参数不变。
 */
public class HttpClient {
    /**
     * In milliseconds, applied separately to connecting and to each read. So 15000 allows up to 15
     * s to connect and then up to 15 s between received chunks; it is not a cap on the whole
     * request.
     */
    private static final int TIMEOUT = 15000;

    /** GET，参数附加在 url 后 */
    public String safeIdmpRequest(String url, BasicNameValuePair... params) throws IOException {
        String query = encode(params);
        // A separator is added only when there are parameters. It is '&' if the url already has a
        // query, e.g. 'x.php?act=a' plus 'type=1' gives 'x.php?act=a&type=1', and '?' otherwise.
        HttpURLConnection conn = open(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        return read(conn);
    }

    /** POST，参数为表单 */
    public String unSafeIdmpRequest(String url, BasicNameValuePair... params) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Try-with-resources closes the body stream before read asks for the response code, so the
        // whole form is sent first.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(encode(params).getBytes("UTF-8"));
        }
        return read(conn);
    }

    /** multipart 上传 */
    public String uploadFile(String url, Map<String, String> textParams, Map<String, File> fileParams) throws IOException {
        String boundary = "----campus" + System.currentTimeMillis();
        HttpURLConnection conn = open(url);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            if (textParams != null) {
                for (Map.Entry<String, String> e : textParams.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (fileParams != null) {
                for (Map.Entry<String, File> e : fileParams.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + e.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // Each whole file is loaded into memory before it is written, so upload size
                    // is bounded by available heap.
                    out.write(Files.readAllBytes(e.getValue().toPath()));
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing delimiter is the boundary with a trailing '--'; without it the server
            // cannot tell where the last part ends.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        return read(conn);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /** campus.server 设置时替换 url 的协议和主机（请求和网页都经过这里） */
    public static String target(String url) {
        String server = System.getProperty("campus.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    private static String encode(BasicNameValuePair... params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as an empty value, e.g. 'remark=' rather than failing.
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // Status 400 and above reads the error stream instead of throwing. That stream can be
        // null, and the loop's null check then yields an empty string.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while (in != null && (n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
