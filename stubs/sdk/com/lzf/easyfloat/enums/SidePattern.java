package com.lzf.easyfloat.enums;

/**
 * Replacement for EasyFloat's SidePattern (the library is not served): where a dragged float
 * settles.
 */
public enum SidePattern {
    /**
     * No settling.
     */
    DEFAULT,
    /**
     * On release, to the nearer of the left and right edges.
     */
    RESULT_HORIZONTAL
}
