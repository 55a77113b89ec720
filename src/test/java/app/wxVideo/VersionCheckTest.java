package app.wxVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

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
	private HttpServer server;

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) server.stop(0);
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private int serve(String newest) throws Exception {
		File data = tmp.newFile("newest.json");
		Files.write(data.toPath(), newest.getBytes("UTF-8"));
		server = UpdateServer.start(0, data.getPath());
		return server.getAddress().getPort();
	}

	/** Starts the app with the JVM's HTTP proxy at this port, and waits for its version check. */
	private mainAct startWithProxyAt(int port) throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		mainAct activity = Robolectric.setupActivity(mainAct.class);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof VersionCheckThread) t.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aNewerVersionIsOfferedAndOpened() throws Exception {
		mainAct activity = startWithProxyAt(serve("{\"v\":\"2\",\"vs\":\"1.1\",\"desc\":\"压缩更快\",\"url\":\"http://downloads.example/wxv/1.1.apk\"}"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本:1.1\n更新内容:压缩更快\n是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://downloads.example/wxv/1.1.apk", open.getDataString());
	}

	@Test
	public void theSameVersionOrNoServerOffersNothing() throws Exception {
		startWithProxyAt(serve("{\"v\":\"1\",\"vs\":\"1.0\",\"desc\":\"\",\"url\":\"http://downloads.example/wxv/1.0.apk\"}"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		startWithProxyAt(closed);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
