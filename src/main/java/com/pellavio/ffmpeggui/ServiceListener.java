/*
 * Callbacks for progress text and value, completion with an error flag, and abort.
 */
package com.pellavio.ffmpeggui;

public interface ServiceListener {
	
	public void onSetText(String text, int progress);
	public void onDone(String text, boolean error);
	public void onAbort();
	
}
