/*
 * Builds one string when the class initializes. The int table goes through StringDecoder.decode
 * with 4 and then CipherHelper.decryptWithFallback with a null first argument.
 */
package app.ui2;

import java.util.HashMap;

public final class StringTableB {

    public static final int[] values = {
            1915, 2254, 2050, 3857, 1513, 3194, 1599, 1844, 4148, 2094,
            2461, 3076, 3988, 3329, 2616, 3709, 2275, 3694, 3833, 2958,
            3591, 1562, 3417, 1958, 5155, 3335, 2881, 5441, 2380, 4172,
            1349, 2647, 2025, 3679, 1610, 5702, 2490, 1540, 1597, 1694,
            4219, 3738, 3806, 3725, 1600, 3118, 1317, 2670, 1035, 2887,
            1664, 4946, 5418, 1826, 1541, 2798, 6379, 3180, 4102, 2273,
            2420, 3696, 1701, 2141, 1431, 412
    };

    /**
     * Key 0 holds the only entry. The map is built once, during static initialization.
     */
    public static final HashMap<Integer, String> lookup =
            kotlin.collections.MapsKt.hashMapOf(
                    new kotlin.Pair[]{
                            new kotlin.Pair<>(0, new CipherHelper().decryptWithFallback(null, new StringDecoder().decode(4, values)))
                    });

    /** lookup under the name the settings screen reads it by. */
    public static final HashMap<Integer, String> productIds = lookup;
}
