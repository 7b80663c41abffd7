/*
 * Converts sticker id arrays between the boxed form of CommonData's tables and the int[] that an
 * Intent extra carries.
 */
package com.jalmeza.stickme.utilities;

public class ConverterUtility {
    public static int[] integerArrayToIntArray(final Integer[] integers) {
        int[] ints = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            ints[i] = integers[i];
        }
        return ints;
    }

    public static Integer[] intArrayToIntegerArray(final int[] ints) {
        Integer[] integers = new Integer[ints.length];
        for (int i = 0; i < ints.length; i++) {
            integers[i] = ints[i];
        }
        return integers;
    }
}
