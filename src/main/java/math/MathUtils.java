/*
 * Static min, max and clamp overloads for float, int and long, plus IntRange and IntSpan factories
 * and range shifting. Every method passes its arguments unchanged and in the same order to the
 * matching MathImpl method and returns its result.
 */
package math;

public final class MathUtils extends MathImpl
{
    public static float min(final float i, final float j)
    {
        return MathImpl.min(i, j);
    }

    public static int min(final int i, final int j)
    {
        return MathImpl.min(i, j);
    }

    public static long min(final long i, final long j)
    {
        return MathImpl.min(i, j);
    }

    public static float max(final float i, final float j)
    {
        return MathImpl.max(i, j);
    }

    public static int max(final int i, final int j)
    {
        return MathImpl.max(i, j);
    }

    public static long max(final long i, final long j)
    {
        return MathImpl.max(i, j);
    }

    /**
     * value, s and s2 go to MathImpl.clamp in this order; how the bounds are applied, including
     * when s exceeds s2, is decided there.
     */
    public static float clamp(final float value, final float s, final float s2)
    {
        return MathImpl.clamp(value, s, s2);
    }

    public static int clamp(final int value, final int s, final int s2)
    {
        return MathImpl.clamp(value, s, s2);
    }

    public static long clamp(final long value, final long s, final long s2)
    {
        return MathImpl.clamp(value, s, s2);
    }

    /**
     * from and to are forwarded as given; whether the end is inclusive is set by
     * MathImpl.newIntRange.
     */
    public static IntRange newIntRange(final int from, final int to)
    {
        return MathImpl.newIntRange(from, to);
    }

    public static IntRange shift(final IntRange intRange, final int offset)
    {
        return MathImpl.shift(intRange, offset);
    }

    /**
     * Takes an offset and a size, unlike newIntRange, which takes two ends.
     */
    public static IntSpan newIntSpan(final int offset, final int size)
    {
        return MathImpl.newIntSpan(offset, size);
    }
}
