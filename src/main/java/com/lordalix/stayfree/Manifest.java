package com.lordalix.stayfree;

/**
 * Holds the app's custom messaging permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lordalix.stayfree.permission.C2D_MESSAGE";
    }
}
