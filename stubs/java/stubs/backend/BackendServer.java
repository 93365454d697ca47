// Stand-in for the province platform's HTTP API (stubs/): the HTTP side, uploads and stored files.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the province platform's HTTP API, read from one seed file (see {@link BackendData}
 * for the paths under /APP/ and /rest-api/). Query and form parameters (url-encoded, multipart or a
 * JSON object) are merged; unknown ones are ignored. "/upload" stores the multipart field
 * "Filedata" in the files folder and answers its URL; "/files/…" serves that folder (then the
 * "files" folder next to the seed file). Every answer is JSON, never a bare "2" or "3". It listens
 * on the loopback address only, with the same handlers on each port it is started on.
 */
public class BackendServer {
	private final BackendData data;
	private final File filesDir, seedFilesDir;
	private final List<HttpServer> servers = new ArrayList<>();

	public BackendServer(File seedJson, File filesDir) throws IOException {
		this.data = new BackendData(seedJson);
		this.filesDir = filesDir;
		this.seedFilesDir = new File(seedJson.getAbsoluteFile().getParentFile(), "files");
	}

	/** Starts the handlers on each port of the loopback address; 0 picks a free port. */
	public void start(int... ports) throws IOException {
		Files.createDirectories(filesDir.toPath());
		for (int port : ports) {
			HttpServer http = HttpServer.create(new InetSocketAddress(stubs.monitor.MonitorServer.loopback(), port), 0);
			http.createContext("/", this::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-" + port);
				t.setDaemon(true);
				return t;
			}));
			http.start();
			servers.add(http);
		}
	}

	/** The first port. */
	public int getPort() {
		return servers.get(0).getAddress().getPort();
	}

	public void stop() {
		for (HttpServer http : servers) {
			http.stop(0);
		}
		servers.clear();
	}

	/** Ports from the arguments (default 80 and 85); seed and files folder from -Dbackend.seed / -Dbackend.files. */
	public static void main(String[] args) throws IOException {
		int[] ports = args.length == 0 ? new int[] { 80, 85 } : Arrays.stream(args).mapToInt(Integer::parseInt).toArray();
		BackendServer server = new BackendServer(new File(System.getProperty("backend.seed", "stubs/backend/seed.json")),
				new File(System.getProperty("backend.files", "target/backend-files")));
		server.start(ports); // the servers' dispatcher threads keep the JVM running
		System.out.println("BackendServer on 127.0.0.1 ports " + Arrays.toString(ports) + ", files in " + server.filesDir.getAbsolutePath());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			Map<String, String> q = new LinkedHashMap<>();
			Map<String, Part> files = new LinkedHashMap<>();
			putAll(q, form(ex.getRequestURI().getRawQuery()));
			readBody(ex, q, files);
			String host = ex.getRequestHeaders().getFirst("Host");
			q.put("@base", "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()));
			Object answer;
			if (path.equals("/upload")) {
				answer = upload(files.get("Filedata"), q.get("@base"));
			} else {
				Function<Map<String, String>, Object> handler = data.routes.get(path);
				if (handler == null) {
					send(ex, 404, BackendData.obj("state", "fail", "message", "no such path: " + path));
					return;
				}
				synchronized (data) {
					answer = handler.apply(q);
				}
			}
			send(ex, 200, answer);
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, BackendData.obj("state", "error", "message", String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, Object answer) throws IOException {
		byte[] body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- files

	private Object upload(Part file, String base) throws IOException {
		if (file == null || file.bytes.length == 0) {
			return BackendData.obj("message", "500", "url", "", "messages", "没有收到上传的文件（Filedata）");
		}
		String safe = file.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
		String name = UUID.randomUUID().toString().substring(0, 8) + "-" + (safe.length() > 60 ? safe.substring(safe.length() - 60) : safe);
		Files.write(new File(filesDir, name).toPath(), file.bytes);
		return BackendData.obj("message", "200", "url", base + "/files/" + name, "messages", "");
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		for (File dir : new File[] { filesDir, seedFilesDir }) {
			File f = new File(dir, name).getCanonicalFile();
			if (f.toPath().startsWith(dir.getCanonicalFile().toPath()) && f.isFile()) {
				String type = Files.probeContentType(f.toPath());
				ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
				ex.sendResponseHeaders(200, f.length());
				try (OutputStream out = ex.getResponseBody()) {
					Files.copy(f.toPath(), out);
				}
				return;
			}
		}
		send(ex, 404, BackendData.obj("state", "fail", "message", "no such file: " + name));
	}

	// ---- parameters

	private static final class Part {
		final String filename;
		final byte[] bytes;

		Part(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** Adds the entries, keeping an earlier non-empty value over a later empty one; empty names are dropped. */
	private static void putAll(Map<String, String> q, Map<String, String> more) {
		more.forEach((k, v) -> {
			if (!k.isEmpty() && (!v.isEmpty() || !q.containsKey(k))) {
				q.put(k, v);
			}
		});
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void readBody(HttpExchange ex, Map<String, String> q, Map<String, Part> files) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (body.length == 0) {
			return;
		}
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && boundary.find()) {
			// ISO-8859-1 maps bytes 1:1 to chars, so parts can be cut as text and turned back into bytes.
			String raw = new String(body, StandardCharsets.ISO_8859_1);
			Map<String, String> fields = new LinkedHashMap<>();
			for (String part : raw.split(Pattern.quote("--" + boundary.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split), content = part.substring(split + 4);
				content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
				Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head), filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
				if (!name.find()) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (filename.find()) {
					files.put(name.group(1), new Part(new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), bytes));
				} else {
					fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
			putAll(q, fields);
		} else if (type.contains("json")) {
			JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
			Map<String, String> fields = new LinkedHashMap<>();
			o.forEach((k, v) -> fields.put(k, v == null ? "" : v.toString()));
			putAll(q, fields);
		} else {
			putAll(q, form(new String(body, StandardCharsets.UTF_8)));
		}
	}
}
