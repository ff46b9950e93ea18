/*
 * Sets up the Parse client from string resources when the process starts and, when no user is
 * stored, begins an anonymous sign-in.
 */
package it.nogood.android.getsportmedia;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseUser;

import it.nogood.android.getsportmedia.util.ParseLoginHelper;

/**
 * Starts the app: Parse from the backend settings in the resources and, when nobody is signed in,
 * an anonymous sign-in.
 */
public class GetSportMediaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // Parse must be initialised before getCurrentUser. A stored user, anonymous or not, is
        // kept as it is.
        if (ParseUser.getCurrentUser() == null) {
            ParseLoginHelper.logInAnonymously();
        }
    }
}
