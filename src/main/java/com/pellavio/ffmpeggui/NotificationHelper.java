/*
 * Manages one notification slot, chosen by the id given at construction, for reporting progress.
 * The constructor creates a low-importance channel and a PendingIntent that reopens the app's
 * launch activity. Each later call builds a new notification on that channel and posts it under
 * the same id, replacing the previous one. mNotification is set only by the ongoing progress form,
 * so isAlive is true from createNotification until completed.
 */
package com.pellavio.ffmpeggui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationHelper {

	public static final String NOTIFICATION_MODE = "NOTIFICATION_MODE";
	private int NOTIFICATION_ID;
	private Context mContext;

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private CharSequence mContentTitle;
	private PendingIntent mContentIntent;

	public NotificationHelper(Context context, int id) {
		mContext = context;
		NOTIFICATION_ID = id;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_MODE, "FFmpeg", NotificationManager.IMPORTANCE_LOW));
		mContentIntent = PendingIntent.getActivity(context, 0,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Records the title for progressUpdate, which therefore needs an earlier notification call or
	 * it dereferences a null title.
	 */
	private Notification.Builder builder(String title, String text) {
		mContentTitle = title;
		return new Notification.Builder(mContext, NOTIFICATION_MODE).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title).setContentText(text).setContentIntent(mContentIntent);
	}

	public void createNotification() {
		createNotification("FFmpeg", "", 100, 0);
	}

	
	
	public void createNotificationOnce(String title, String text, boolean progress) {
		// This form is neither ongoing nor stored in mNotification, so isAlive is unaffected;
		// progress true shows an indeterminate bar.
		mNotificationManager.notify(NOTIFICATION_ID, builder(title, text).setProgress(0, 0, progress).build());
	}
	
	public void createNotification(String title, String text, int max, int currentProgress) {
		mNotification = builder(title, text).setProgress(max, currentProgress, false).setOngoing(true).build();
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void progressUpdate(String progress) {
		// Expects a whole-number string: "42" shows "42%" with the bar at 42 of 100.
		createNotification(mContentTitle.toString(), progress + "%", 100, Integer.parseInt(progress));
	}
	
	public boolean isAlive(){
		return mNotification!=null;
	}

	public void completed() {
		mNotificationManager.cancel(NOTIFICATION_ID);
		mNotification = null;
	}

}
