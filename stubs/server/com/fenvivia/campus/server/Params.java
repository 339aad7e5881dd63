package com.fenvivia.campus.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request: the query, an x-www-form-urlencoded body and the text parts of a
 * multipart/form-data body merged into one map (body over query); the file parts kept apart.
 * The app sends missing values as "" or as the literal "null" (String.valueOf of a null): both read
 * as empty here.
 */
class Params {
    /** A file part of a multipart body. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    final String script;
    final String act;
    final Map<String, String> values = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    Params(String script, String query, String contentType, byte[] body) {
        parseUrlEncoded(query);
        if (contentType != null && body.length > 0) {
            String type = contentType.toLowerCase();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(contentType, body);
            }
        }
        this.script = script;
        this.act = str("act");
    }

    /** The value, "" when absent or "null". */
    String str(String name) {
        String v = values.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    boolean has(String name) {
        return !str(name).isEmpty();
    }

    int integer(String name, int def) {
        String v = str(name).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    double dbl(String name, double def) {
        String v = str(name).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page numbers start at 1; anything below reads as 1. */
    int page() {
        return Math.max(1, integer("page", 1));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(script + " act=" + act);
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (!e.getKey().equals("act")) {
                String v = e.getValue();
                sb.append(' ').append(e.getKey()).append('=').append(v.length() > 80 ? v.substring(0, 80) + "…" : v);
            }
        }
        for (Map.Entry<String, Upload> e : files.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=<file ").append(e.getValue().fileName)
                    .append(", ").append(e.getValue().bytes.length).append(" bytes>");
        }
        return sb.toString();
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            values.put(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Upload(fileName, content));
                    } else {
                        values.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    /** A quoted attribute of the Content-Disposition header, e.g. name="image". */
    private static String headerValue(String headers, String attribute) {
        String key = " " + attribute + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + attribute + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
