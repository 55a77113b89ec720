/*
 * Stand-in for the app's update server (the real one can't be had here). It answers
 * /wxv/getnewv.php with the newest version, read from a JSON file: {"v", "vs", "desc", "url"}.
 * The app asks over HTTPS: the stand-in is the JVM's HTTPS proxy, takes the CONNECT and answers
 * inside the tunnel over TLS, with a key for downloads.example that the JDK's keytool makes
 * in the key store it is given (password changeit).
 * Start: java -cp target/classes updateserver.UpdateServer <port> <file> <keystore>
 * and point the app at it with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>
 * -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=changeit.
 */
package updateserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class UpdateServer {
	private static final String PASSWORD = "changeit";

	public static ServerSocket start(int port, final String file, final SSLContext tls) throws Exception {
		final ServerSocket server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					new Thread(() -> answer(client, tls, file)).start();
				}
			} catch (IOException closed) {
			}
		}).start();
		return server;
	}

	/** TLS with the key in keyStore (made first if it is missing), which it also trusts. */
	public static SSLContext tls(File keyStore) throws Exception {
		if (!keyStore.exists()) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "update", "-keyalg", "RSA", "-validity", "365", "-dname", "CN=downloads.example",
					"-ext", "SAN=dns:downloads.example", "-keystore", keyStore.getPath(),
					"-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
			if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance(keyStore, PASSWORD.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return tls;
	}

	private static void answer(Socket client, SSLContext tls, String file) {
		try (Socket tunnel = client) {
			if (!head(tunnel.getInputStream()).startsWith("CONNECT ")) return;
			tunnel.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
			try (SSLSocket https = (SSLSocket) tls.getSocketFactory().createSocket(tunnel, null, tunnel.getPort(), false)) {
				https.setUseClientMode(false);
				String path = head(https.getInputStream()).split(" ")[1];
				boolean found = path.startsWith("/wxv/getnewv.php");
				byte[] body = found ? Files.readAllBytes(Paths.get(file)) : new byte[0];
				OutputStream out = https.getOutputStream();
				out.write(("HTTP/1.1 " + (found ? "200 OK" : "404 Not Found")
						+ "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
				out.flush();
			}
		} catch (Exception e) {
		}
	}

	/** A request's head, up to its empty line. */
	private static String head(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		for (int c; head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1;) head.append((char) c);
		return head.toString();
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], tls(new File(args[2])));
	}
}
