/*
 * Abstract fullscreen controller; create picks system UI flags on Honeycomb and later, or window
 * flags before it. Callers call enable, then toggle with hide and show and read isVisible.
 */
package it.nogood.android.getsportmedia.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class Fullscreen {

    public static abstract interface Listener {}

    /**
     * This shared no-op listener keeps listener non-null until setListener replaces it.
     */
    private static Listener idleListener = new Listener() {};

	protected Activity activity;

	protected View view;

	protected int flags;

	protected Listener listener = idleListener;

	protected Fullscreen(Activity activity, View view) {
		super();
		this.activity = activity;
		this.view = view;

		// Subclasses test these bits: 0x2 in both, and 0x6 together for the navigation bar. Bit
		// 0x1 is clear, so LegacyFullscreen.enable does not return early.
		this.flags = 0x6;
	}

	public static Fullscreen create(Activity activity, View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new SystemUiFullscreen(activity, view);
		} else {
			return new LegacyFullscreen(activity, view);
		}
	}

	public abstract void enable();

	public final void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public abstract boolean isVisible();
	
	public abstract void hide ();
	
	public abstract void show ();
}
