package com.weltetia.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weltetia.WeltetiaApp;
import com.zaltavel.R;

/**
 * Posts the app's notifications. Each kind has its own channel; each notification is posted
 * under its own number, so later ones do not replace earlier ones.
 */
public class QNotification {

	public enum NotifyType {
		GPush
	}

	private static int sNextId = 1;

	/**
	 * Posts a notification whose click sends the given broadcast to this app.
	 *
	 * @param ongoing true keeps the notification until the app removes it
	 */
	public static void notifyWithBroadcast(NotifyType type, String title, String content,
			Intent broadcast, boolean ongoing) {
		Context context = WeltetiaApp.getContext();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int id;
		synchronized (QNotification.class) {
			id = sNextId++;
		}
		broadcast.setPackage(context.getPackageName());
		PendingIntent click = PendingIntent.getBroadcast(context, id, broadcast,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(type.name(), type.name(),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, type.name());
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.weltetia_main_icon).setContentTitle(title)
				.setContentText(content).setContentIntent(click).setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		manager.notify(type.name(), id, builder.build());
	}
}
