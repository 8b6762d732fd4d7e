/**
 * Stand-in for the websites that Client crawls (they cannot be reached from here): a small HTTP
 * proxy on 127.0.0.1. The crawler's JVM is pointed at it with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT, so each request comes with its absolute URL http://HOST/PATH; the answer
 * is the file ROOT/HOST/PATH (index.html where PATH ends in /), or 404.
 *
 * java stubs/SiteServer.java stubs/site 8080
 */
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class SiteServer {

	public static void main(String[] args) throws Exception {
		File root = new File(args.length > 0 ? args[0] : "stubs/site");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath().endsWith("/") ? uri.getPath() + "index.html" : uri.getPath();
			File file = new File(new File(root, uri.getHost()), path);
			boolean found = file.isFile();
			System.out.println((found ? 200 : 404) + " " + uri);
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("SiteServer on 127.0.0.1:" + port + ", files under " + root);
	}
}
