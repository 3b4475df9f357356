/*
 * Holds the package's custom permission name as a string constant nested in permission.
 */
package com.nordetor.android;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.nordetor.android.permission.C2D_MESSAGE";
    }
}
