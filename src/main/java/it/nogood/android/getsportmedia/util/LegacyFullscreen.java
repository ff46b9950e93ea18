package it.nogood.android.getsportmedia.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class LegacyFullscreen extends Fullscreen {
	
	/**
	 * Starts true and is changed only by hide and show.
	 */
	private boolean uiVisible;

	protected LegacyFullscreen (Activity activity, View view) {
		super (activity, view);
		this.uiVisible = true;
	}

	@Override
	public void enable () {

		// Bit 0x1 keeps the window from being laid out over the whole screen
		if ((flags & 1) != 0) {
			return;
		}

		// Passing the same value as flags and mask turns both bits on and leaves other window
		// flags untouched.
		activity.getWindow ().setFlags (
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
		);

	}

	@Override
	public boolean isVisible () {
		return this.uiVisible;
	}

	@Override
	public void hide () {
		// Bit 0x2 lets the status bar be hidden
		if ((flags & 2) != 0) {
			activity.getWindow ().setFlags (
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		}
		// The state flips even when bit 0x2 is clear and nothing was hidden.
		this.uiVisible = false;
	}

	@Override
	public void show () {
		if ((flags & 2) != 0) {
			// Mask FLAG_FULLSCREEN with value 0 clears just that flag.
			activity.getWindow ().setFlags (0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.uiVisible = true;
	}
}
