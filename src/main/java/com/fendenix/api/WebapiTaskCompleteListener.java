/*
 * Receives the response text, or "error", from both web tasks on the main thread.
 */
package com.fendenix.api;

public interface WebapiTaskCompleteListener {

	public void onTaskComplete(String result, String methodName);
}
