/*
 * Runs briefly as a foreground service with a notification under MyAppLockService.NOTIFICATION_ID,
 * carrying a transparent icon and the app name, then at once removes that notification and stops
 * itself. startHelperService starts it, and tapping the notification would open
 * CalculatorActivity.
 */
package calculator.applock;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import android.support.v4.app.NotificationCompat;

import talvaro.solution.vs.calcvault.CalculatorActivity;
import talvaro.solution.vs.calcvault.R;

public class HelperService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent notificationIntent = new Intent(this, CalculatorActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		String title = getString(R.string.app_name);
		String message = getString(R.string.app_name);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_transparent);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		startForeground(MyAppLockService.NOTIFICATION_ID, builder.build());
		// stopForeground(true) removes the notification just posted under that shared id.
		stopForeground(true);
		stopSelf();
		// Not sticky, so the system does not recreate it after it stops.
		return START_NOT_STICKY;
	}

	public static void startHelperService(Context context) {
		context.startService(new Intent(context, HelperService.class));
	}
}
