/*
 * Holds AD_ENABLE, a compile-time boolean constant fixed to true.
 */
package com.jalmeza.stickme;

public class BuildOption {
    public static final boolean AD_ENABLE = true;
}
