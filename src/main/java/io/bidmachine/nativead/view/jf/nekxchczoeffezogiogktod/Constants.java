/*
 * Holds four fixed int values as public constants, with no logic of its own.
 */
package io.bidmachine.nativead.view.jf.nekxchczoeffezogiogktod;

public final class Constants {
    /**
     * Compile-time constants, so callers inline these values and must be recompiled after any
     * change.
     */
    public static final int VALUE_A = 1371810486;
    public static final int VALUE_B = 1133621221;
    public static final int VALUE_C = -219409664;
    public static final int VALUE_D = -1895659327;
}
