package com.pellavio.ffmpeggui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg -y -i file_in arguments file_out and reports to the listener
 * 
 */
public class EncodeService extends Service {
	public static ServiceListener listener;
	/**
	 * Matches both the input's "Duration:" header and ffmpeg's "time=" progress. Example:
	 * 00:01:02.50 gives 62.5 seconds.
	 */
	private static final Pattern TIME = Pattern.compile("(?:Duration: |time=)(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
	private volatile Process process;
	private boolean running;
	private NotificationHelper notification;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final List<String> cmd = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-i", intent.getStringExtra("file_in")));
		// Split on whitespace, so no single argument may contain a space; the file paths are added
		// whole.
		cmd.addAll(Arrays.asList(intent.getStringExtra("arguments").trim().split("\\s+")));
		cmd.add(intent.getStringExtra("file_out"));
		notification = new NotificationHelper(this, 1);
		notification.createNotification();
		running = true;
		new Thread() {
			public void run() {
				String line, last = "";
				boolean error = true;
				try {
					// Merged because ffmpeg writes its progress lines to stderr.
					process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
					BufferedReader err = new BufferedReader(new InputStreamReader(process.getInputStream()));
					double duration = 0;
					while ((line = err.readLine()) != null) {
						last = line;
						Matcher m = TIME.matcher(line);
						if (!m.find()) continue;
						double t = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
						if (line.contains("Duration: ")) {
							// Only the first Duration counts; any later Duration line is ignored.
							if (duration == 0) duration = t;
						} else if (duration > 0) {
							// Capped at 100 because time can pass the probed duration. Example:
							// time 3.0 of 4.0 seconds gives 75.
							int progress = (int) Math.min(100, t * 100 / duration);
							notification.progressUpdate(String.valueOf(progress));
							listener.onSetText(line, progress);
						}
					}
					// A non-zero exit is an error, and last then holds ffmpeg's final line.
					error = process.waitFor() != 0;
				} catch (Exception e) {
					last = e.toString();
				}
				// running, under this lock, lets exactly one of this thread and onDestroy report,
				// so onDone and onAbort never both fire.
				synchronized (EncodeService.this) {
					if (!running) return;//stopped: onAbort told it
					running = false;
				}
				notification.completed();
				if (error) notification.createNotificationOnce("FFmpeg", last, false);
				listener.onDone(last, error);
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			if (!running) return;
			running = false;
		}
		if (process != null) process.destroyForcibly();
		notification.completed();
		listener.onAbort();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
