/*
 * Notified by TimelineAdapter after a timeline load reports no error.
 */
package it.nogood.android.getsportmedia;

interface LoadFinishedListener {
	
	public void onLoadFinished();
}
