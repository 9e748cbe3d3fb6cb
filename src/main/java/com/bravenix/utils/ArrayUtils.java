/*
 * Reports whether an int array holds only zeros; for example {0,0} gives true, while an empty
 * array gives false.
 */
package com.bravenix.utils;

public abstract class ArrayUtils {
    public static boolean isAllZero(int[] values) {
        if (values.length < 1) {
            return false;
        }
        for (int i : values) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }
}
