package com.pellavio.ffmpeggui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EncodeServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Callbacks arrive on the service's worker thread, so the list must be safe for concurrent
	 * use.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();

	private ServiceController<EncodeService> encode(String in, String arguments) {
		// The listener is static, so each test replaces the previous one.
		EncodeService.listener = new ServiceListener() {
			public void onSetText(String text, int progress) {
				heard.add("progress " + progress);
			}

			public void onDone(String text, boolean error) {
				heard.add((error ? "error " : "done ") + text);
			}

			public void onAbort() {
				heard.add("abort");
			}
		};
		Intent intent = new Intent().putExtra("file_in", in).putExtra("arguments", arguments)
				.putExtra("file_out", new File(tmp.getRoot(), "out.mp4").getPath());
		return Robolectric.buildService(EncodeService.class, intent).create().startCommand(0, 1);
	}

	private List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void anErrorIsReportedAndLeftInItsNotification() throws Exception {
		encode(new File(tmp.getRoot(), "missing.mp4").getPath(), "-b:v 200k");
		// Waits up to 10 seconds for the worker thread's first callback.
		for (int i = 0; i < 200 && heard.isEmpty(); i++) Thread.sleep(50);
		// A missing input makes ffmpeg exit non-zero, and its last line, naming the cause, is
		// passed on.
		assertTrue(heard.get(0).matches("error .*No such file or directory"));
		assertTrue(notifications().get(0).extras.getString(Notification.EXTRA_TEXT).endsWith("No such file or directory"));
	}

	@Test
	public void stoppingTheServiceEndsFfmpegAndReportsAnAbort() throws Exception {
		File fifo = new File(tmp.getRoot(), "never-written");
		// Needs mkfifo; ffmpeg blocks opening a FIFO that nobody writes, so the encode is still
		// running when stopped.
		assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
		ServiceController<EncodeService> service = encode(fifo.getPath(), "-b:v 200k");
		Thread.sleep(1000);//ffmpeg waits to open its input
		assertEquals(1, notifications().size());
		service.destroy();
		// destroy reports the abort before it returns.
		assertEquals(List.of("abort"), heard);
		Thread.sleep(500);
		// After the killed process ends, the worker finds running false and reports nothing more.
		assertEquals(List.of("abort"), heard);
		// No ffmpeg child reading the FIFO may remain.
		assertTrue(ProcessHandle.current().children().noneMatch(p -> p.info().commandLine().orElse("").contains(fifo.getPath())));
		assertTrue(notifications().isEmpty());
	}
}
