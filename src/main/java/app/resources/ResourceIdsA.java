package app.resources;

/**
 * Compile-time int constants: Java inlines them into calling classes, so changing a value requires
 * recompiling every user.
 */
public final class ResourceIdsA {
  public static final int firstId = 0x7f0b030b;

  public static final int secondId = 0x7f0b05fe;

  public static final int thirdId = 0x7f0b0789;
}
