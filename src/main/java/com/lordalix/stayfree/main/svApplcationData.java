/*
 * Keeps one process-wide instance, created on first getInstance call, that holds the signed-in
 * user's data and a device user name resolved on demand.
 */
package com.lordalix.stayfree.main;

import android.content.Context;

import com.lordalix.stayfree.userdata.svUserData;
import com.lordalix.stayfree.utilities.svUtilities;

public class svApplcationData {
    static svApplcationData mStaticInstance;

    public static svApplcationData getInstance() {
        if (mStaticInstance == null) {
            mStaticInstance = new svApplcationData();
        }

        return mStaticInstance;
    }

    public svUserData getUserData() {
        return mUserData;
    }

    private svUserData mUserData = new svUserData();
    private String  mDeviceUserName;

    svApplcationData() {
        setDeviceUserName("none");
    }

    public String getName() {
        return mUserData.getName();
    }

    /**
     * Copies into the held object, so the reference returned by getUserData is never replaced.
     */
    void setUserdata(svUserData pData) {
        mUserData.copy(pData);
    }

    public String getDeviceUserName(Context c) {
        // "none" marks an unresolved name. The first call looks it up with the given context and
        // the result is cached; a lookup that itself returns "none" repeats on the next call.
        if (mDeviceUserName.compareToIgnoreCase("none") == 0) {
            mDeviceUserName = svUtilities.getDeviceUserName(c);
        }
        return mDeviceUserName;
    }

    public void setDeviceUserName(String pDeviceUserName) {
        this.mDeviceUserName = pDeviceUserName;
    }

}
