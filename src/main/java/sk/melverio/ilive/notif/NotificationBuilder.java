/*
 * Builds, shows and removes the app's single mood notification, always under id 2599, with five
 * emoticon buttons whose taps start NWIntentService. showNotification first removes any shown
 * notification, then picks a path by API level. On API 26 and higher, showChannelNotification
 * creates or recreates a notification channel and saves its id in settings, and buildNotification
 * reads that id back. The channel therefore has to be saved before the notification is built.
 * Below API 26, the notification is posted directly, and any sound is set on the builder. The
 * static showDndBar flag decides at every build whether the expanded view shows the do-not-disturb
 * and detail buttons.
 */
package sk.melverio.ilive.notif;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.GregorianCalendar;

import sk.melverio.ilive.R;
import sk.melverio.ilive.emoticon.EmoticonResources;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Builder of system notification
 */
public class NotificationBuilder {

	/**
	 * This flag is read on each build and only affects the expanded view. The collapsed view never
	 * has the bar.
	 */
	public static boolean showDndBar=true;

	/**
	 * 2599 is the same id passed to both notify calls, so this removes whichever notification is
	 * currently shown.
	 */
	public static void cancelNotification(Context context) {
		// Get an instance of the Notification manager
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancel notification by id
		mNotificationManager.cancel(2599);
	}

	/**
	 * The collapsed and expanded layouts are separate view trees, so each needs its own bitmaps
	 * and click intents. Emoticon indexes 0 to 4 go to buttons 1 to 5, and buttons 1 to 5 send
	 * actions notif_emo1 to notif_emo5.
	 */
	private static NotificationCompat.Builder buildNotification(Context context) {
		RemoteViews collapsed= new RemoteViews(context.getPackageName(), R.layout.view_collapsed_notification);
		collapsed.setImageViewBitmap(R.id.ivNotifEmo1, EmoticonResources.loadScaledEmoticon(context, 0));
		collapsed.setImageViewBitmap(R.id.ivNotifEmo2, EmoticonResources.loadScaledEmoticon(context, 1));
		collapsed.setImageViewBitmap(R.id.ivNotifEmo3, EmoticonResources.loadScaledEmoticon(context, 2));
		collapsed.setImageViewBitmap(R.id.ivNotifEmo4, EmoticonResources.loadScaledEmoticon(context, 3));
		collapsed.setImageViewBitmap(R.id.ivNotifEmo5, EmoticonResources.loadScaledEmoticon(context, 4));

		// add the listeners
		Intent it = new Intent(context,NWIntentService.class );
		it.setAction("notif_emo1");
		// Every PendingIntent uses request code 0. They still stay separate because
		// Intent.filterEquals compares actions, and each button has a different action.
		collapsed.setOnClickPendingIntent(R.id.ivNotifEmo1, PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		it = new Intent(context, NWIntentService.class );
		it.setAction("notif_emo2");
		collapsed.setOnClickPendingIntent(R.id.ivNotifEmo2,PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		it = new Intent(context, NWIntentService.class );
		it.setAction("notif_emo3");
		collapsed.setOnClickPendingIntent(R.id.ivNotifEmo3,PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		it = new Intent(context, NWIntentService.class );
		it.setAction("notif_emo4");
		collapsed.setOnClickPendingIntent(R.id.ivNotifEmo4,PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		it = new Intent(context, NWIntentService.class );
		it.setAction("notif_emo5");
		collapsed.setOnClickPendingIntent(R.id.ivNotifEmo5,PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		// Expanded view
		RemoteViews expandedSmall = new RemoteViews(context.getPackageName(), R.layout.view_expanded_notification_small);
		expandedSmall.setImageViewBitmap(R.id.ivNotifEmo1, EmoticonResources.loadScaledEmoticon(context, 0));
		expandedSmall.setImageViewBitmap(R.id.ivNotifEmo2, EmoticonResources.loadScaledEmoticon(context, 1));
		expandedSmall.setImageViewBitmap(R.id.ivNotifEmo3, EmoticonResources.loadScaledEmoticon(context, 2));
		expandedSmall.setImageViewBitmap(R.id.ivNotifEmo4, EmoticonResources.loadScaledEmoticon(context, 3));
		expandedSmall.setImageViewBitmap(R.id.ivNotifEmo5, EmoticonResources.loadScaledEmoticon(context, 4));

		// add the listeners
		it = new Intent(context,NWIntentService.class );
		it.setAction("notif_emo1");
		// These intents match the collapsed ones in component and action, so they resolve to the
		// same PendingIntents.
		expandedSmall.setOnClickPendingIntent(R.id.ivNotifEmo1, PendingIntent.getService(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		it = new Intent(context, NWIntentService.class );
		it.setAction("notif_emo2");
		expandedSmall.setOnClickPendingIntent(R.id.ivNotifEmo2,PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		it = new Intent(context, NWIntentService.class );
		it.setAction("notif_emo3");
		expandedSmall.setOnClickPendingIntent(R.id.ivNotifEmo3,PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		it = new Intent(context, NWIntentService.class );
		it.setAction("notif_emo4");
		expandedSmall.setOnClickPendingIntent(R.id.ivNotifEmo4,PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		it = new Intent(context, NWIntentService.class );
		it.setAction("notif_emo5");
		expandedSmall.setOnClickPendingIntent(R.id.ivNotifEmo5,PendingIntent.getService(context,0, it, PendingIntent.FLAG_UPDATE_CURRENT));

		// When the flag is false, the bar is set to GONE so it takes no space, and its buttons get
		// no click intents.
		if (showDndBar==true) {
			expandedSmall.setViewVisibility(R.id.llDNDBar1,View.VISIBLE);

			it = new Intent(context, NWIntentService.class);
			it.setAction("notif_dnd");
			expandedSmall.setOnClickPendingIntent(R.id.tvDndButton1, PendingIntent.getService(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT));

			it = new Intent(context, NWIntentService.class);
			it.setAction("notif_detail");
			expandedSmall.setOnClickPendingIntent(R.id.tvDetailedButton1, PendingIntent.getService(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		else {
			expandedSmall.setViewVisibility(R.id.llDNDBar1,View.GONE);
		}

		// which channel id shoud be?
		String channelId;
		// On API 26 and higher, the id must match the channel saved by showChannelNotification. An
		// unsaved id reads as empty. Below 26, channels do not exist, so the fixed id is only
		// passed along.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// API26 and higher
			channelId=AppSettings.getStringSetting(context,"last_notif_channel_id", "");
		}
		else {
			// API25 and lower
			channelId="sk.melverio.ilive.NOTIF_CHANNEL";
		}

		// building notification
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.ic_stat_heart_fill);
		mBuilder.setCustomContentView(collapsed);
		mBuilder.setCustomBigContentView(expandedSmall);
		// DecoratedCustomViewStyle places both custom views inside the standard system header and
		// frame.
		mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

		// Only API 25 and lower set the sound here, because on 26 and higher the channel's sound
		// is used instead. An empty ringtoneUri means no sound is set at all.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !AppSettings.ringtoneUri.equals("")) {
			// API25 and lower
			Uri soundUri=null;
			// If parsing throws, soundUri stays null, and the fallback below uses the default
			// notification sound.
			try {
				soundUri = Uri.parse(AppSettings.ringtoneUri);
			} catch (Exception e) {
			}

			if (soundUri==null) {
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			mBuilder.setSound(soundUri);
		}
		return mBuilder;
	}

	public static void showNotification(Context context) {
		// Removing by id
		try {
			// Any failure while cancelling is ignored, so the new notification is still shown.
			cancelNotification(context.getApplicationContext());
		} catch (Throwable ignore) {
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// API25 and under
			showLegacyNotification(context);
		}
		else {
			showChannelNotification(context);
		}
	}
    /* For API 26 and higher */
	@TargetApi(Build.VERSION_CODES.O)
	private static void showChannelNotification(Context context) {
		// The defaults mean that on first use there is no stored id and the flag reads true, so a
		// channel is created.
		String lastUsedChannelId = AppSettings.getStringSetting(context, "last_notif_channel_id", "");
		boolean channelParam = AppSettings.getBoolean(context, "notif_channel_param_changed", true);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationChannel newChannel;

		// Sound and importance of an existing channel cannot be changed by the app, so changed
		// parameters are applied by deleting the old channel and creating one with a new id.
		if (channelParam) {
			// if channel parameters were changed -> deleting last channel and creating a new one
			if ( !lastUsedChannelId.equals("") ) {
				// If deletion fails, the error is ignored, and a new channel is still created.
				try	{ mNotificationManager.deleteNotificationChannel(lastUsedChannelId);}
				catch (Throwable t) {}
			}

			// Appending the current time in milliseconds gives each recreated channel an id
			// different from the deleted one.
			String newChannelId = "sk.melverio.ilive.NOTIF_CHANNEL" + GregorianCalendar.getInstance().getTimeInMillis();
			// Clearing the flag makes later calls reuse this channel. Saving the id here lets
			// buildNotification read it when the notification is built below.
			AppSettings.saveBoolean(context, "notif_channel_param_changed", false);
			AppSettings.setStringSetting(context, "last_notif_channel_id", newChannelId);

			//channel parameters
			newChannel = new NotificationChannel(newChannelId, "I live", NotificationManager.IMPORTANCE_DEFAULT);

			// An empty ringtone setting makes the channel silent through setSound(null, null).
			// Otherwise it uses the parsed Uri, or the default notification sound if parsing
			// fails.
			if (!AppSettings.ringtoneUri.equals("")) {
				// selected sound or default one
				Uri soundUri=null;
				try {
					soundUri = Uri.parse(AppSettings.ringtoneUri);
				} catch (Exception e) {
				}
				if (soundUri==null) {
					soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
				newChannel.setSound(soundUri, new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			}
			else {
				// no sound
				newChannel.setSound(null, null);
			}
		}
		else {
			// Without changed parameters, the stored id is reused. Creating a channel whose id
			// already exists leaves its user-visible sound and importance unchanged.
			newChannel = new NotificationChannel(lastUsedChannelId, "I live", NotificationManager.IMPORTANCE_DEFAULT);
		}

		// This call is made on every show, whether the channel is new or reused.
		mNotificationManager.createNotificationChannel(newChannel);

		// Issue the notification
		mNotificationManager.notify(2599, buildNotification(context).build());
	}


	/* API 25 and lower */
	private static void showLegacyNotification(Context context) {
		// API 25 and lower have no channels, so the notification is posted directly with the sound
		// already set on the builder.
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Issue the notification
		mNotificationManager.notify(2599, buildNotification(context).build());
	}
}
