package com.obvoza.android.Interface;

/**
 * Outcome of a beep command sent by utils.BeepRequest; a failure carries the text to show.
 */
public interface BeepRequestActionListener {

	void onSuccess();

	void onFail(String fail);

}
