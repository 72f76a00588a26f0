/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.Pelviza;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.Pelviza.permission.C2D_MESSAGE";
  }
}
