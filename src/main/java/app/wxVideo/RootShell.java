package app.wxVideo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers that swallow every exception, so a failure shows only as a missing result, an
 * unchanged file or the fetch default.
 */
final class RootShell {
	static String status(String s) {
		return s;
	}

	static String decode(String s) {
		return s;
	}

	static void deleteFile(String path) {
		new File(path).delete();
	}

	static void writeFile(String path, String text) {
		try (FileWriter w = new FileWriter(path)) {
			w.write(text);
		} catch (Exception e) {}
	}

	//以root身份执行命令并等待结束
	static void runCommands(String[] commands) {
		try {
			// Commands go to su's standard input, one per line; merged stderr lets a single loop
			// drain all output.
			Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
			OutputStream in = p.getOutputStream();
			for (String c : commands) in.write((c + "\n").getBytes("UTF-8"));
			// Closing stdin ends the su session after the last command; otherwise waitFor would
			// wait forever.
			in.close();
			// Output is read to the end before waitFor so su cannot block on a full pipe.
			InputStream out = p.getInputStream();
			while (out.read() != -1);
			p.waitFor();
		} catch (Exception e) {}
	}

	/**
	 * Returns the body as UTF-8, or dflt on any failure; timeoutMs applies to connecting and to
	 * each read separately.
	 */
	static String fetch(String url, String dflt, int timeoutMs) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(timeoutMs);
			c.setReadTimeout(timeoutMs);
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) body.write(buf, 0, n);
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			return dflt;
		}
	}
}
