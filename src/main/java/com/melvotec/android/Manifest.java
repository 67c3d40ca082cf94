/*
 * Holds the app's custom cloud-messaging permission name as a constant.
 */
package com.melvotec.android;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.melvotec.android.permission.C2D_MESSAGE";
    }
}
