// Stand-in that replaces the app's HTTP server: a small in-memory server on the JDK's
// com.sun.net.httpserver. The app reaches it through the JVM proxy settings, so it routes on the
// path alone; it answers the /etask/... paths, the help pages and the files under /etaskresource/.
// HTTPS calls reach it as a proxy's CONNECT on a second port (httpsPort): it answers the TLS
// handshake with its own certificate for the app's host names (made by the JDK's keytool) and
// hands the request inside to the same handler.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves the app's calls in memory on the loopback address, with all data held by one Api object
 * that start builds from an optional JSON seed file and resume reads back from a file written by
 * save, which serializes it while holding its lock. Each instance creates its own key pair through
 * keytool when it is constructed, so trusting() only fits a server made in the same run, and the
 * constructor starts the accept thread that tunnels each CONNECT into the plain port. handle
 * routes /etaskresource/ files and .html pages directly. Every other request has its query, form
 * or multipart fields merged into one map and goes to api.call under the last path segment minus
 * ".etask"; a null answer gives 404 and an exception gives 500. stop closes both ports, which also
 * ends the tunnel loop.
 */
public class AppServer {
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
	/** the host names under which the app calls this server */
	private static final String[] HOSTS = { "api.example", "www.app-resources.example",
			"www.app-server.example", "www.app.example", "www.resource-host.example", "www.server.example",
			"www.service.example", "www.share-site.example", "www.task-host.example", "www.taskhost.example",
			"www.wallet-service.example" };
	private static final char[] STORE_PASSWORD = "server-replacement".toCharArray();
	private final HttpServer http;
	private final ServerSocket https = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	private final KeyStore keys = certificate();
	final Api api;

	private AppServer(HttpServer http, Api api) throws IOException {
		this.http = http;
		this.api = api;
		Thread accept = new Thread(this::tunnel, "server-replacement-https");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the server on the loopback address; port 0 takes a free port, seedFile may be null. */
	public static AppServer start(int port, String seedFile) throws IOException {
		return start(port, new Api(seedFile == null ? null
				: JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8))));
	}

	/** Starts the server with the data that a stopped one saved there (see save). */
	public static AppServer resume(int port, File saved) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
			return start(port, (Api) in.readObject());
		}
	}

	/** Keeps the server's data in the file, as a server keeps its data between runs. */
	public void save(File to) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(to))) {
			synchronized (api) {
				out.writeObject(api);
			}
		}
	}

	private static AppServer start(int port, Api api) throws IOException {
		System.setProperty("sun.net.httpserver.nodelay", "true"); // answers without the delayed-ACK wait
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		AppServer server = new AppServer(http, api);
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** the port that takes an HTTPS proxy's CONNECT */
	public int httpsPort() {
		return https.getLocalPort();
	}

	/** TLS that trusts this server's certificate, as a phone that has it installed */
	public SSLContext trusting() throws Exception {
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		return tls;
	}

	public void stop() {
		http.stop(0);
		try {
			https.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** A key pair and a self-signed certificate for HOSTS, made by keytool in a file that goes at once. */
	private static KeyStore certificate() throws IOException {
		File file = File.createTempFile("server-replacement", ".p12");
		file.delete();
		try {
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keyalg", "EC", "-alias", "server", "-dname", "CN=server replacement",
					"-ext", "SAN=dns:" + String.join(",dns:", HOSTS), "-validity", "3650", "-storetype", "PKCS12",
					"-keystore", file.getPath(), "-storepass", new String(STORE_PASSWORD))
					.redirectErrorStream(true).start();
			byte[] said = keytool.getInputStream().readAllBytes();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool: " + new String(said));
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(file)) {
				keys.load(in, STORE_PASSWORD);
			}
			return keys;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			file.delete();
		}
	}

	/** Each CONNECT: "established", then TLS with this server's certificate, the plain request inside to the handler. */
	private void tunnel() {
		try {
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(keys, STORE_PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(km.getKeyManagers(), null, null);
			while (true) {
				Socket raw = https.accept();
				Thread each = new Thread(() -> {
					try (Socket client = raw; Socket inside = new Socket(InetAddress.getLoopbackAddress(), port())) {
						String head = "";
						while (!head.endsWith("\r\n\r\n")) {
							int c = client.getInputStream().read();
							if (c < 0) {
								return;
							}
							head += (char) c;
						}
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
						Socket secure = tls.getSocketFactory().createSocket(client, null, false);
						Thread up = new Thread(() -> {
							try {
								secure.getInputStream().transferTo(inside.getOutputStream());
								inside.shutdownOutput();
							} catch (IOException e) {
								// the phone hung up
							}
						});
						up.setDaemon(true);
						up.start();
						inside.getInputStream().transferTo(secure.getOutputStream());
						secure.close();
					} catch (IOException e) {
						// a handshake the phone refused, or a hang-up
					}
				});
				each.setDaemon(true);
				each.start();
			}
		} catch (Exception e) {
			// closed by stop
		}
	}

	/** args: [port] [seedFile]; prints the port it listens on */
	public static void main(String[] args) throws IOException {
		AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
		System.out.println(server.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/etaskresource/")) {
				byte[] file = api.file(path.substring(15));
				send(ex, file == null ? 404 : 200, type(path), file == null ? new byte[0] : file);
				return;
			}
			if (path.endsWith(".html")) {
				boolean help = path.endsWith("helpproblem.html");
				send(ex, 200, "text/html; charset=utf-8", page(help ? "帮助中心" : "用户协议", help
						? "<p>发单：在地图上选好地址，点“发单”填写任务说明、服务时间和金额。</p>"
								+ "<p>抢单：在抢单列表或地图上点“抢单”，对方付款后上门服务，对方确认完成后收入到账。</p>"
								+ "<p>钱包：余额可用于付款，佣金收入可提现到银行卡。</p>"
						: "<p>使用本服务即表示您同意遵守平台的各项规则。</p>"));
				return;
			}
			Map<String, String> params = params(ex.getRequestURI().getRawQuery());
			String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			String[] file = new String[2];
			if (contentType.startsWith("multipart/")) {
				multipart(body, contentType, params, file);
			} else {
				params.putAll(params(new String(body, StandardCharsets.UTF_8)));
			}
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".etask", "");
			Object answer = api.call(name, params, file[0],
					file[1] == null ? null : file[1].getBytes(StandardCharsets.ISO_8859_1));
			if (answer == null) {
				send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
				: p.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
	}

	private static byte[] page(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Parameters as the app sends them: text joined with '&', split at the first '=', sometimes
	 * with a leading '?'. Each key and value is url-decoded as a server does ('+' a space, %XX a
	 * byte); raw text (Chinese, a '%' not followed by two hex digits) stays as it is.
	 */
	static Map<String, String> params(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null) {
			return map;
		}
		if (text.chars().allMatch(c -> c < 256)) {
			// a query string reaches us as ISO-8859-1 chars of the UTF-8 bytes
			String utf8 = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			if (!utf8.contains("\uFFFD")) {
				text = utf8;
			}
		}
		if (text.startsWith("?")) {
			text = text.substring(1);
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
		}
		return map;
	}

	private static String decode(String text) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			int c = text.codePointAt(i);
			if (c == '%' && i + 2 < text.length() && text.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.writeBytes(new String(Character.toChars(c == '+' ? ' ' : c)).getBytes(StandardCharsets.UTF_8));
				i += Character.charCount(c) - 1;
			}
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** multipart/form-data: text fields into params, the file part's name and bytes (as ISO-8859-1 text) into file */
	private static void multipart(byte[] body, String contentType, Map<String, String> params, String[] file) {
		Matcher m = BOUNDARY.matcher(contentType);
		if (!m.find()) {
			return;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + m.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String data = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (fileName.find()) {
				file[0] = fileName.group(1);
				file[1] = data;
			} else if (name.find()) {
				params.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The invite image: a real QR code of the text (zxing), drawn as a PNG. */
	static byte[] createQrPng(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 264, 264);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
