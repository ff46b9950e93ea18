/*
 * Tests the anonymous sign-in at startup and the session-error handling of ParseLoginHelper
 * against the local server. installation reads the server's copy of this device's installation, so
 * the test can see which user it is linked to.
 */
package it.nogood.android.getsportmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.nogood.android.getsportmedia.util.ParseLoginHelper;

@RunWith(RobolectricTestRunner.class)
public class ParseLoginHelperTest {

    static JSONObject installation() throws Exception {
        JSONObject installation = Backend.call("GET", "installations/" + ParseInstallation.getCurrentInstallation().getObjectId(), null);
        // Without a user field, an object with an empty user is returned. The check below then
        // reads an empty id and keeps waiting instead of failing on null.
        return installation.has("user") ? installation : new JSONObject("{\"user\":{}}");
    }

    @Test
    public void startingWithNobodySignedInSignsInAnonymouslyAndLinksTheInstallation() throws Exception {
        // Logging out and running the application's onCreate again makes it take the no-user
        // branch.
        ParseUser.logOut();
        RuntimeEnvironment.getApplication().onCreate();
        // Waits until a user exists, the installation is saved, and the server's installation
        // points to that same user.
        Backend.waitFor(() -> ParseUser.getCurrentUser() != null && ParseInstallation.getCurrentInstallation().getObjectId() != null
                && ParseUser.getCurrentUser().getObjectId().equals(installation().optJSONObject("user").optString("objectId")));
        assertNotNull(ParseUser.getCurrentUser().getSessionToken());
        assertEquals(true, ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));

        JSONObject installation = installation();
        // The installation record also carries the OS release, and the manufacturer and model
        // joined by a space.
        assertEquals(android.os.Build.VERSION.RELEASE, installation.getString("systemVersion"));
        assertEquals(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, installation.getString("model"));
    }

    @Test
    public void onlyAnInvalidSessionTokenSignsInAnew() throws Exception {
        // Robolectric runs the application's onCreate before each test, which starts an anonymous
        // sign-in when no user is stored.
        Backend.waitFor(() -> ParseUser.getCurrentUser() != null);
        String user = ParseUser.getCurrentUser().getObjectId();

        // Any other error code leaves the current user in place.
        ParseLoginHelper.handleSessionError(new ParseException(ParseException.OBJECT_NOT_FOUND, "not found"));
        assertEquals(user, ParseUser.getCurrentUser().getObjectId());

        // An invalid session token makes it sign in anew, which gives a different user id.
        ParseLoginHelper.handleSessionError(new ParseException(ParseException.INVALID_SESSION_TOKEN, "invalid session token"));
        Backend.waitFor(() -> ParseUser.getCurrentUser() != null);
        assertNotEquals(user, ParseUser.getCurrentUser().getObjectId());
    }
}
