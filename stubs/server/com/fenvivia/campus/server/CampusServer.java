package com.fenvivia.campus.server;

import com.fenvivia.campus.constant.ResponseCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's server (the original cannot be had): the JDK's HTTP server on
 * 127.0.0.1, data in memory. Every act that the service impls send is answered at its path,
 * /MoMo/Api1_9/&lt;script&gt;.php?act=&lt;act&gt;, in the envelope that JsonUtil reads
 * ({"ret": code, "data": ...}). Uploaded files are served back under /files/, the service tiles'
 * pages under /pages/, the function introduction at FUNCTION_PAGE_PATH. Each request and each
 * SMS code is printed on stdout.
 *
 * <pre>
 * CampusServer server = CampusServer.start(0);          // a free loopback port
 * System.setProperty("campus.server", server.url());    // the app's HttpClient goes there
 * ...
 * server.lastCode("13800000000");                        // the SMS code last made for a phone
 * server.stop();
 * </pre>
 */
public class CampusServer {
    /** One act of one script. */
    interface Act {
        Answer run(Params p);
    }

    static final String API = "/MoMo/Api1_9/";
    /** CirclePublishActivity uploads post photos here; every other script lives under API. */
    static final String OLD_IMAGE_PATH = "/api/image.class.php";
    /** HelpServiceImp's upload (a base64 data URL in "imgbase64"). */
    static final String HELP_UPLOAD_PATH = "/jalsowe/meeting/sign/uploadImg";
    /** FunctionIntroducedActivity's page: the newest version's function introduction. */
    static final String FUNCTION_PAGE_PATH = "/MoMo/static/fintroduction.html";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final String url;
    private final Store store;
    private final Map<String, Act> acts = new HashMap<>();

    private CampusServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.url = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = new Store(url);
        new AccountActs(store).register(acts);
        new CircleActs(store).register(acts);
        new PeopleActs(store).register(acts);
        new TrainActs(store).register(acts);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static CampusServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "campus-server");
                t.setDaemon(true);
                return t;
            });
            CampusServer server = new CampusServer(http, executor);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("campus server cannot listen on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the system property campus.server. */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code last made for that phone (null when none was asked for). */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCode(phone);
        }
    }

    /** The requests of one kind ("enrolment", "feedback", ...) recorded, for tests: no act reads them back. */
    public List<Map<String, String>> records(String kind) {
        synchronized (store) {
            return new ArrayList<>(store.records.getOrDefault(kind, new ArrayList<>()));
        }
    }

    /** Runs the server until killed: port from args[0], default 8089. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        CampusServer server = start(port);
        System.out.println(server.url());
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (path.equals(FUNCTION_PAGE_PATH)) {
                String html;
                synchronized (store) {
                    html = store.catalogue.functions(Integer.MAX_VALUE);
                }
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "</head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/files/") || path.startsWith("/pages/")) {
                byte[] file;
                synchronized (store) {
                    file = store.file(path.substring(1));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Store.contentType(path), file);
                }
                return;
            }
            String script;
            if (path.startsWith(API)) {
                script = path.substring(API.length());
            } else if (path.equals(OLD_IMAGE_PATH)) {
                script = "image.class.php";
            } else if (path.equals(HELP_UPLOAD_PATH)) {
                script = "help.upload";
                query = "act=uploadImg";
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Params params = new Params(script, query, contentType, body);
            Answer answer = answer(params);
            String json = GSON.toJson(answer.body);
            System.out.println("[campus-server] " + params + " -> " + answer.ret());
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json; charset=utf-8",
                    "{\"ret\":419}".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Answer answer(Params params) {
        Act act = acts.get(params.script + "/" + params.act);
        if (act == null) {
            return Answer.fail(ResponseCode.UNKNIOWN_CLIENT_REQUEST);
        }
        synchronized (store) {
            store.touch(params);
            try {
                return act.run(params);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Answer.fail(ResponseCode.SEVER_EXCEPTION_ERROR);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
