/*
 * Declares permission names as string constants: three scoped under the app's package and one
 * platform permission for reading external storage.
 */
package com.lanmerio.adviser;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanmerio.adviser.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.lanmerio.adviser.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.lanmerio.adviser.permission.MIPUSH_RECEIVE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
  }
}
