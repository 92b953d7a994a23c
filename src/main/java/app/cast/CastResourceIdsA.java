/*
 * Exposes one Android resource id as a public static int constant.
 */
package app.cast;

public final class CastResourceIdsA {
  public static final int resourceId = 0x7f0e007c;
}
