/*
 * A bound service that shows or clears one notification on request. Its Messenger handler reads
 * msg.what: 2 posts an ongoing "connected" notification with id 1, and 1 cancels that same id.
 * onCreate runs before onBind, so mNM and the "AndBaduk" channel exist before any message can
 * arrive.
 */
package aboard.and.baduk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

/**
 * Keeps an ongoing "connected" notification while AndBaduk is logged in to the game server.
 * AndSock sends Message 2 at login and 1 at logout.
 */
@SuppressWarnings("deprecation")
public class AndService extends Service
{
	NotificationManager mNM;

	final Messenger mMessenger = new Messenger(new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 2:
				// Posting again with id 1 replaces the one already shown, so repeated logins never
				// stack notifications.
				mNM.notify(1, new Notification.Builder(AndService.this, "AndBaduk")
						.setSmallIcon(android.R.drawable.stat_notify_chat)
						.setContentTitle("AndBaduk")
						.setContentText("connected")
						.setOngoing(true)
						.build());
				break;
			case 1:
				mNM.cancel(1);
				break;
			}
		}
	});

	@Override
	public void onCreate()
	{
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Low importance keeps the ongoing notice silent; the channel id must match the one the
		// builder above names.
		mNM.createNotificationChannel(new NotificationChannel("AndBaduk", "AndBaduk", NotificationManager.IMPORTANCE_LOW));
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mMessenger.getBinder();
	}
}
