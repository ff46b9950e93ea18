/*
 * Declares one no-argument refresh method for implementers to define.
 */
package it.nogood.android.getsportmedia;

interface Reloadable {
  
	public void refresh();
}
