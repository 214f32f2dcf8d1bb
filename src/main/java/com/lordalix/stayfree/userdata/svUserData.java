package com.lordalix.stayfree.userdata;

/**
 * The logged-in user as the application data holds it.
 */
public class svUserData {
	/**
	 * Starts as an empty string, so getName has a value before any copy.
	 */
	String mName = "";

	public String getName() {
		return mName;
	}

	public void copy(svUserData pData) {
		mName = pData.mName;
	}
}
