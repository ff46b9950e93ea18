/*
 * Logs in as an anonymous Parse user. Once login succeeds, it links the current installation to
 * that user, records the device model and OS release, and saves the installation in the
 * background. An invalid session token triggers a logout followed by a fresh anonymous login.
 */
package it.nogood.android.getsportmedia.util;

import android.os.Build;
import android.util.Log;

import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public final class ParseLoginHelper {
	
	public static void logInAnonymously () {
		ParseAnonymousUtils.logIn (new LogInCallback () {
			@Override
			public void done (ParseUser user, final ParseException exception) {
				// A failed login is only logged and is not retried.
				if (exception != null) {
					Log.d ("ParseErrorHandler", "Anonymous login failed: " + exception.getMessage ());
				} else {
					Log.d ("ParseErrorHandler", "Anonymous user logged in.");
					
					ParseInstallation installation = ParseInstallation.getCurrentInstallation ();
					installation.put ("user", ParseUser.getCurrentUser ());
					installation.put ("model", Build.MANUFACTURER + " " + Build.MODEL);
					installation.put ("systemVersion", Build.VERSION.RELEASE);
					// The save result is only logged; nothing acts on a failure.
					installation.saveInBackground (new SaveCallback () {
						@Override
						public void done (final ParseException e) {
							if (e == null) {
								Log.d ("ParseErrorHandler", "Installation OK");
							} else {
								Log.e ("ParseErrorHandler", "Installation KO: " + e.getMessage ());
							}
						}
					});
				}
			}
		});
	}
	
	public static void handleSessionError (ParseException exception) {
		// Other error codes are ignored here, so callers must handle them themselves.
		if (exception.getCode () == ParseException.INVALID_SESSION_TOKEN) {
			ParseUser.logOut ();
			logInAnonymously ();
		}
	}
}
