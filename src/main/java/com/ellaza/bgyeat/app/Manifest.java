/*
 * Holds the name of the app's custom JPush message permission as a constant.
 */
package com.ellaza.bgyeat.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.ellaza.bgyeat.app.permission.JPUSH_MESSAGE";
  }
}
