package com.pellavio.ffmpeggui;

import android.app.Notification;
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
	}

	public void createNotification() {
		;
	}

	
	
	public void createNotificationOnce(String title, String text, boolean progress) {
		;
	}
	
	public void createNotification(String title, String text, int max, int currentProgress) {
		;
	}

	public void progressUpdate(String progress) {
		;
	}
	
	public boolean isAlive(){
		return mNotification!=null;
	}

	public void completed() {
		;
	}

}
