/*
 * Exposes two Android resource ids as public static int constants.
 */
package app.cast;

public final class CastResourceIdsC {
  public static final int firstResourceId = 0x7f14000f;

  public static final int secondResourceId = 0x7f140010;
}
