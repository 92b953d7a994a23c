/*
 * Defines six integer mode constants: MODE_NONE is 0, and MODE_FIRST through MODE_FIFTH are 1 to
 * 5.
 */
package com.renrovo.divamobilelib;

public class ConstantIds {
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;
    public static final int MODE_FIFTH = 5;

}
