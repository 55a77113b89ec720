package app.wxVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ServerSocket server;
	/**
	 * Saved so stop can restore the process-wide default after serve replaces it.
	 */
	private final SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();

	@After
	public void stop() throws Exception {
		// Proxy settings and the socket factory are process-wide; clearing them keeps later tests
		// away from the local server.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(tls);
		if (server != null) server.close();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private int serve(String newest) throws Exception {
		File data = tmp.newFile("newest.json");
		Files.write(data.toPath(), newest.getBytes("UTF-8"));
		// The server uses its own TLS context; installing it process-wide lets the app's HTTPS
		// request succeed.
		SSLContext context = UpdateServer.tls(new File(tmp.getRoot(), "keys.p12"));
		// Port 0 lets the system pick a free port.
		server = UpdateServer.start(0, data.getPath(), context);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		return server.getLocalPort();
	}

	/** Starts the app with the JVM's HTTPS proxy at this port, and waits for its version check. */
	private mainAct startWithProxyAt(int port) throws Exception {
		// Sends the app's HTTPS request to this port, whatever host it names.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + port);
		mainAct activity = Robolectric.setupActivity(mainAct.class);
		// Joins the check thread so its result is posted before the looper runs.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof VersionCheckThread) t.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aNewerVersionIsOfferedAndOpened() throws Exception {
		// v "2" counts as newer and gets an offer; v "1" below gets none.
		mainAct activity = startWithProxyAt(serve("{\"v\":\"2\",\"vs\":\"1.1\",\"desc\":\"压缩更快\",\"url\":\"https://downloads.example/wxv/1.1.apk\"}"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本:1.1\n更新内容:压缩更快\n是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://downloads.example/wxv/1.1.apk", open.getDataString());
	}

	@Test
	public void theSameVersionOrNoServerOffersNothing() throws Exception {
		startWithProxyAt(serve("{\"v\":\"1\",\"vs\":\"1.0\",\"desc\":\"\",\"url\":\"https://downloads.example/wxv/1.0.apk\"}"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		int closed;
		// A port that was just freed, so the connection is refused and the check gives no dialog.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		startWithProxyAt(closed);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
