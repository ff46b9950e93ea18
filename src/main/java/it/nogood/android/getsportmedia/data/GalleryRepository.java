/*
 * Holds one process-wide instance that owns a Volley request queue, backed by a disk cache in the
 * app cache directory. It also offers helpers for gallery timeline queries, for rewriting the host
 * of media URLs, and for checking a push channel subscription.
 */
package it.nogood.android.getsportmedia.data;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.parse.ParseInstallation;

import java.util.List;

public final class GalleryRepository {
	
	private static GalleryRepository instance;
	
	public RequestQueue requestQueue;

	private GalleryRepository (Context context) {
		super ();
		
		// Set up cache storage in the cache directory
		DiskBasedCache cache = new DiskBasedCache (context.getCacheDir ());
		
		// Set up the network
		BasicNetwork net = new BasicNetwork (new HurlStack ());
		
		// Instantiate the request queue
		this.requestQueue = new RequestQueue (cache, net);
		// The queue is started here, so requests added to it are dispatched with no further setup.
		this.requestQueue.start ();
	}
	
	/**
	 * Only the first call's context builds the instance; later calls ignore their context
	 * argument.
	 */
	public static GalleryRepository getInstance (Context context) {
		if (GalleryRepository.instance == null) {
			GalleryRepository.instance = new GalleryRepository (context);
		}
		return GalleryRepository.instance;
	}
	
	public GalleryQueryFactory getTimelineQueryFactory (String authorId) {
		return new GalleryQueryFactory (this, authorId);
	}
	
	public static String rewriteHost (String url) {
		// Only the first match is replaced, and the pattern is a regular expression, so each dot
		// matches any character.
		return url.replaceFirst ("media.legacy.example", "media.current.example");
	}
	
	public static boolean isAuthorChannel (String authorId) {
		boolean subscribed = false;
		// For example, authorId "42" checks the channel "author_42", and a null id checks
		// "author_null".
		String channelName = new StringBuilder ("author_").append (authorId).toString ();
		try {
			List<String> channels = ParseInstallation.getCurrentInstallation ().getList ("channels");
			subscribed = channels.contains (channelName);
		} catch (Exception e) {
			subscribed = false;
		}
		return subscribed;
	}
}
