package com.lordalix.stayfree.userdata;

/**
 * An uploaded photo: its thumbnail, the link stored in the sheets, and the server's id.
 */
public class svMediaData {
	public String mThumbnail;
	/**
	 * svVMPhoto stores this link in the url column of vmpictures.
	 */
	public String mURL;
	public String mID;
}
