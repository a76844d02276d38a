package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers (login, user, friends, rank, pay, push token, BI logs, the ad server,
 * the survey check): one plain HTTP server on loopback, on the port that the settings name
 * (ty_server_url and sdk_url: http://127.0.0.1:18080/). Each part of the game's servers is a class of
 * this package that registers its paths with {@link #handle}; every answer is computed from the request
 * and that class's own state, never canned. Requests are kept, in order, for tests to read.
 */
public class StandInServer {
	public static final int PORT = 18080;

	/** One request as the server saw it: query, form or JSON body fields together in {@link #params}. */
	public static class Request {
		public final String path;
		public final Map<String, String> headers = new LinkedHashMap<>();
		public final Map<String, String> params = new LinkedHashMap<>();
		public final byte[] body;

		Request(String path, byte[] body) {
			this.path = path;
			this.body = body;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	public interface Handler {
		/** Returns the answer's body (JSON, unless the handler says otherwise). */
		Reply handle(Request request) throws Exception;
	}

	public static class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply json(Object json) {
			return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static StandInServer running;

	private final HttpServer server;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts the server once per process, with every part of it registered, and returns it. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server: port " + PORT, e);
			}
			// the parts of the game's servers
			LoginApi.register(running);
			SurveyApi.register(running);
			AdServerApi.register(running);
			PayApi.register(running);
			GameUtilApi.register(running);
		}
		return running;
	}

	/** Serves a path (an exact path, or a prefix when it ends with "/*"). */
	public void handle(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** The requests seen so far whose path starts with the given one. */
	public List<Request> requests(String pathPrefix) {
		List<Request> seen = new ArrayList<>();
		synchronized (requests) {
			for (Request request : requests) {
				if (request.path.startsWith(pathPrefix)) {
					seen.add(request);
				}
			}
		}
		return seen;
	}

	private Handler find(String path) {
		Handler handler = handlers.get(path);
		String prefix = path;
		while (handler == null && prefix.lastIndexOf('/') > 0) {
			prefix = prefix.substring(0, prefix.lastIndexOf('/'));
			handler = handlers.get(prefix + "/*");
		}
		return handler;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = read(exchange);
			requests.add(request);
			Handler handler = find(request.path);
			reply = handler == null ? Reply.text(404, "no such path: " + request.path) : handler.handle(request);
		} catch (Exception e) {
			reply = Reply.text(500, String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static Request read(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		Request request = new Request(exchange.getRequestURI().getPath(), body.toByteArray());
		exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		String type = String.valueOf(request.headers.get("content-type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(request.text(), request.params);
		} else if (type.startsWith("application/json")) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(request.text());
				for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
					String key = keys.next();
					request.params.put(key, String.valueOf(json.get(key)));
				}
			} catch (org.json.JSONException notAnObject) {
				// a body that is not a JSON object stays in body only
			}
		}
		return request;
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
