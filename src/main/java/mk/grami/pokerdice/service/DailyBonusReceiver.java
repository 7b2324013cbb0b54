/*
 * Handles the broadcast in two steps. It first flags the daily bonus in SettingsManager. Then,
 * unless notifications are off, it builds one notification whose tap opens MainMenuActivity and
 * posts it.
 */
package mk.grami.pokerdice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import mk.grami.pokerdice.MainMenuActivity;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.util.SettingsManager;

/**
 * Called by the main menu's alarm: makes the daily bonus available and, while notifications are
 * on, posts a notification that opens the main menu.
 */
public class DailyBonusReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "daily_bonus";
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag is set before the notifications check, so the bonus still waits in the menu
		// when nothing is posted.
		SettingsManager.getInstance().setDailyBonusAvailable(true);

		if (!SettingsManager.getInstance().isNotifications())
			return;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent menuIntent = new Intent(context, MainMenuActivity.class);
		// With FLAG_UPDATE_CURRENT, a pending intent already made for request code 0 is kept and
		// its extras are replaced.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, menuIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder;
		// Channels exist from API 26, where the builder must name one; creating a channel that
		// already exists with the same values does nothing.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			// Before API 26 the builder takes no channel.
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_daily_bonus))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);

		// The fixed id replaces an earlier bonus notification instead of stacking a second one;
		// auto-cancel removes it when tapped.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
