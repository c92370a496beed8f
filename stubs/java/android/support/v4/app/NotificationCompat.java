// Stand-in for the support library's NotificationCompat (the served support-v4 r7 has no
// Builder.build()): the Builder calls AlarmManagerBroadcastReceiver makes, handed on to
// android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat
{
	public static class Builder
	{
		private final Notification.Builder mBuilder;

		public Builder(Context context)
		{
			mBuilder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon)
		{
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel)
		{
			mBuilder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentTitle(CharSequence title)
		{
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text)
		{
			mBuilder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent)
		{
			mBuilder.setContentIntent(intent);
			return this;
		}

		public Notification build()
		{
			return mBuilder.build();
		}
	}
}
