/*
 * Exposes two Android resource ids as public static int constants.
 */
package app.cast;

public final class CastResourceIdsB {
  public static final int firstResourceId = 0x7f130117;

  public static final int secondResourceId = 0x7f130118;
}
