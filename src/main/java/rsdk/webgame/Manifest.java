/*
 * Holds the constant name of the app's C2D_MESSAGE permission string.
 */
package rsdk.webgame;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.sd.sea.permission.C2D_MESSAGE";
  }
}
