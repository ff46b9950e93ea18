/*
 * Talks to the local Parse server's REST API directly, to reset and seed data and to read server
 * state the app's client does not expose. call is the single request path; create, purge, author
 * and gallery build on it. seed uses those to give every test the same authors and galleries.
 * waitFor and pullToRefresh let tests drive Robolectric's main looper while real network replies
 * arrive on other threads.
 */
package it.nogood.android.getsportmedia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The tests' side of the backend that stubs/backend.sh starts: its REST API with the master key. */
final class Backend {

    /**
     * Base of the media files the backend serves; seeded images and the gallery JSON live under
     * it.
     */
    static final String MEDIA = "http://localhost:1337/media/";

    /**
     * Sends one request with the master-key headers and returns the reply body parsed as JSON.
     */
    static JSONObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:1337/parse/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "getsportmedia");
        connection.setRequestProperty("X-Parse-Master-Key", "getsportmedia-master");
        connection.setRequestProperty("Content-Type", "application/json");
        // A body is written only when given; GET and DELETE calls pass null.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above are read from the error stream, so a server error returns its
        // JSON instead of throwing.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The "\\A" delimiter makes the scanner return the whole stream as one token; an empty
            // reply yields an empty object.
            return new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
        }
    }

    static String create(String className, String json) throws Exception {
        // The server answers a create with the new objectId.
        return call("POST", "classes/" + className, json).getString("objectId");
    }

    static void purge(String... classNames) throws Exception {
        for (String className : classNames) {
            // Deletes every object of each class; the replies are ignored.
            call("DELETE", "purge/" + className, null);
        }
    }

    /**
     * Every author gets numberOfGalleries 3 whatever galleries exist. bio holds the Italian text
     * and bio_en the English one.
     */
    static String author(String name, boolean enabled, int order, String image) throws Exception {
        return create("Author", "{\"fullName\":\"" + name + "\",\"enabled\":" + enabled + ",\"order\":" + order
                + ",\"image\":\"" + image + "\",\"coverImage\":\"" + MEDIA + "cover.png\",\"bio\":\"Fotografa di " + name
                + "\",\"bio_en\":\"Photographer " + name + "\",\"numberOfGalleries\":3}");
    }

    /**
     * Every gallery points to the same gallery JSON and cover, so only name, author and date
     * differ.
     */
    static String gallery(String name, String authorId, String eventDate) throws Exception {
        return create("Gallery", "{\"name\":\"" + name + "\",\"title\":\"" + name + " title\",\"description\":\"About " + name
                + "\",\"author\":{\"__type\":\"Pointer\",\"className\":\"Author\",\"objectId\":\"" + authorId
                + "\"},\"eventDate\":{\"__type\":\"Date\",\"iso\":\"" + eventDate + "\"},\"coverImage\":\"" + MEDIA
                + "cover.png\",\"privateURL\":\"" + MEDIA + "g1/gallery.json\"}");
    }

    /**
     * Like a boolean supplier that may throw, so tests can do network reads inside waitFor.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /** Creates the declared providers, as a device does before the app starts and Robolectric on first use. */
    static void createProviders() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "it.nogood.android.getsportmedia.com.squareup.picasso");
    }

    /** Pulls the list down: the refresh listener runs as the gesture would start it. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reflection reaches the private listener, so no drag gesture has to be simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first matches the state a real pull leaves; tests then wait until the
        // listener's work turns it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Two enabled authors and a disabled one, each with a gallery; returns their ids. */
    static String[] seed() throws Exception {
        // Purging first makes ids and counts independent of earlier tests.
        purge("Author", "Gallery");
        // Orders 2, 1 and 0, with the last author disabled.
        String[] authors = {author("Alice", true, 2, MEDIA + "avatar.png"), author("Bruno", true, 1, ""), author("Carla", false, 0, "")};
        gallery("Alpha", authors[0], "2026-03-01T10:00:00.000Z");
        gallery("Beta", authors[1], "2026-05-01T10:00:00.000Z");
        gallery("Gamma", authors[2], "2026-06-01T10:00:00.000Z");
        return authors;
    }

    /** Runs the main looper and the clock until the condition holds, while the network work lands. */
    static void waitFor(Condition condition) throws Exception {
        // Each of up to 300 rounds advances the looper clock 50 ms, then sleeps 50 ms of real
        // time. A condition gets about 15 seconds of each before the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.holds()) {
                return;
            }
            // The real sleep lets background threads finish the network replies that idling the
            // looper cannot run.
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
