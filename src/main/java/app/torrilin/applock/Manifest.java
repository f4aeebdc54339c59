/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package app.torrilin.applock;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "app.torrilin.applock.permission.C2D_MESSAGE";
  }
}
