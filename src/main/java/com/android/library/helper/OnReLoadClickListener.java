package com.android.library.helper;

public interface OnReLoadClickListener {

	/**
	 * Retry on tap; BaseApiHelper installs one only where none exists.
	 */
	void reLoadData();
}
