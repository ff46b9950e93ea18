package it.nogood.android.getsportmedia.data;

import android.content.Context;

import com.a.a.a.h;
import com.a.a.o;
import com.parse.ParseInstallation;

import java.util.List;

public final class GalleryRepository {
	
	private static GalleryRepository instance;
	
	public o queue;

	private GalleryRepository (Context context) {
		super ();
		
		// Set up cache storage in the cache directory
		com.a.a.a.d cache = new com.a.a.a.d (context.getCacheDir ());
		
		// Set up the network
		com.a.a.a.b_2 net = new com.a.a.a.b_2 (new h ());
		
		// Instantiate the request queue
		this.queue = new o (cache, net, (byte) 0);
		this.queue.a ();
	}
	
	/**
	 * Lazily creates one shared repository. Later calls ignore their context and return the same
	 * instance.
	 */
	public static GalleryRepository getInstance (Context context) {
		if (GalleryRepository.instance == null) {
			GalleryRepository.instance = new GalleryRepository (context);
		}
		return GalleryRepository.instance;
	}
	
	/**
	 * Only the first match is replaced. The pattern is a regular expression, so each dot matches
	 * any character.
	 */
	public static String rewriteHost (String url) {
		return url.replaceFirst ("media.legacy.example", "media.current.example");
	}
	
	/**
	 * True only if the installation's channels contain "author_" plus the id, e.g. "author_42".
	 * Any exception while reading the list yields false.
	 */
	public static boolean isAuthorChannel (String authorId) {
		boolean subscribed = false;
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
