/*
 * Fullscreen through View system UI flags. hide and show apply flag sets fixed in the constructor
 * from the inherited flags bits. The listener that enable installs tracks the resulting state and,
 * before Jelly Bean, also hides or shows the action bar and the window fullscreen flag.
 */
package it.nogood.android.getsportmedia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SystemUiFullscreen extends LegacyFullscreen {

	private int visibleFlags;

	private int hiddenFlags;

	private int hideMask;

	/**
	 * Shadows LegacyFullscreen's field; only this copy is read and written here.
	 */
	private boolean uiVisible;

	private View.OnSystemUiVisibilityChangeListener visibilityListener = new View.OnSystemUiVisibilityChangeListener () {
		@Override
		public void onSystemUiVisibilityChange (int visibility) {

			// hideMask holds the flags whose presence means hidden; with flags 0x6 it is
			// LOW_PROFILE plus HIDE_NAVIGATION.
			boolean hidden = (visibility & hideMask) != 0;
			if (hidden) {
				// Before Jelly Bean, we have to explicitly hide the UI
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					activity.getActionBar ().hide ();
					activity.getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				uiVisible = false;
			} else {
				// Reapplies the layout flags once the system has brought the bars back.
				view.setSystemUiVisibility (visibleFlags);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					activity.getActionBar ().show ();
					activity.getWindow ().setFlags (0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				uiVisible = true;
			}
		}
	};

	protected SystemUiFullscreen (Activity activity, View view) {
		super (activity, view);

		this.uiVisible = true;
		this.visibleFlags = 0;

		this.hiddenFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

		this.hideMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;

		// Navigation bar
		if ((flags & 6) != 0) {
			this.visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			this.hiddenFlags |=
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			this.hideMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}

		// Status bar
		if ((flags & 2) != 0) {
			this.visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			this.hiddenFlags |=
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_FULLSCREEN;
		}


	}

	@Override
	public final void enable () {
		// hide and show only request changes. uiVisible follows them only after this listener is
		// installed.
		this.view.setOnSystemUiVisibilityChangeListener (visibilityListener);
	}

	@Override
	public final boolean isVisible () {
		return this.uiVisible;
	}

	@Override
	public final void hide () {
		this.view.setSystemUiVisibility (this.hiddenFlags);
	}

	@Override
	public final void show () {
		this.view.setSystemUiVisibility (this.visibleFlags);
	}
}
