/*
 * Turns incoming Parse push intents into a single notification whose text comes from the JSON
 * payload, in Italian when the device language is Italian. Other intent actions are only logged.
 * Tapping the notification opens MainActivity.
 */
package it.nogood.android.getsportmedia.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.parse.ParsePushBroadcastReceiver;

import it.nogood.android.getsportmedia.MainActivity;
import it.nogood.android.getsportmedia.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMBroadcastReceiver extends ParsePushBroadcastReceiver {
	
	public GCMBroadcastReceiver () {
		super ();
	}
	
	@Override
	public void onReceive (Context context, Intent intent) {
		
		Log.i (getClass ().getName (), "Received intent: " + intent.toString ());
		
		String action = intent.getAction ();
		// super.onReceive is never called, so the base class's own push handling does not run.
		if (action.equals (ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE)) {
			
			try {
				// The payload is the JSON string in the "com.parse.Data" extra. Invalid JSON lands
				// in the outer catch, so no notification is shown.
				String pushData = intent.getStringExtra ("com.parse.Data");
				JSONObject messageData = new JSONObject (pushData);
				
				// getString throws if "alert" is missing, which ends handling before any
				// notification is built.
				Log.i (getClass ().getName (), "Received push notification. Alert: " + messageData.getString ("alert"));
								
				// Request code 0 with no flags, pointing at MainActivity.
				PendingIntent activity = PendingIntent.getActivity (context, 0,
					new Intent (context, MainActivity.class), 0);
						
				NotificationManager notificationManager = (NotificationManager)context.getSystemService (Context.NOTIFICATION_SERVICE);
				
				try {
					Locale locale = Locale.getDefault ();
					boolean italian = false;
					
					// Check current configuration language
					if (Locale.ITALIAN.getLanguage ().equals (locale.getLanguage ())) {
						italian = true;
					}
					
					// Italian-language devices read "alert_it" and all others read "alert". A
					// missing "alert_it" falls back to "alert".
					String alertKey = "alert";
					if (italian) {
						alertKey = alertKey + "_it";
					}
					// The fallback argument is evaluated first, so "alert" must be present even
					// when "alert_it" exists.
					String alert = messageData.optString (alertKey, messageData.getString ("alert"));					
					
					NotificationCompat.Builder builder = new NotificationCompat.Builder (context).setSmallIcon (R.drawable.push_icon_2);
					builder.setCategory ("social");
					
					NotificationCompat.Builder contentBuilder =
						builder
							.setContentTitle ("GSM")
							.setStyle (new NotificationCompat.BigTextStyle ().bigText (alert));
					// The notification below is posted with the fixed id 0, so each push replaces
					// the one before instead of adding another.
					contentBuilder.setContentIntent (activity);

					// Send the notification.
					notificationManager.notify (0, contentBuilder.build ());
					
				} catch (JSONException e) {
					e.printStackTrace ();
				}
				
			} catch (JSONException e) {
				e.printStackTrace ();
			}
		}
	}
}
