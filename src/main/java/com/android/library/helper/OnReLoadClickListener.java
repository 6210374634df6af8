package com.android.library.helper;

public interface OnReLoadClickListener {

	/**
	 * Retry on tap; BaseApiHelper installs one for each request, except where the app has set its own.
	 */
	void reLoadData();
}
