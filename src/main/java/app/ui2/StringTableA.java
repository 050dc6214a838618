/*
 * Builds one string when the class initializes. The int table goes through StringDecoder.decode
 * and then CipherHelper.decryptWithFallback, and the result is stored under key 0.
 */
package app.ui2;

import java.util.HashMap;

public final class StringTableA {

    public static final int[] values = {
            3450, 2845, 3054, 3345, 2519, 3892, 2892, 2989, 2972, 3634,
            3102, 2722, 2547, 2287, 3250, 3114, 2970, 3825, 3361, 1406,
            5515, 2250, 2881, 2141, 1820, 2744, 1717, 2877, 1981, 3316,
            1502, 5702, 4986, 1650, 2325, 1214, 7891, 2653, 2807, 3813,
            2260, 3458, 2021, 2095, 1343, 3481, 1628, 2624, 3162, 1826,
            3193, 2510, 4795, 2746, 4361, 1965, 940, 2302, 1141, 2555,
            1211, 2821, 2204, 4082, 2490, 1870, 3165, 2990, 5083, 3831,
            3917, 4473, 2200, 2880, 1893, 1819, 1145, 2293, 2060, 6620,
            3930, 1518, 393
    };

    public static final StringTableA INSTANCE = new StringTableA();

    /**
     * decode is called with 0 and values, and null is passed as the first argument of
     * decryptWithFallback. The map is built once during static initialization.
     */
    public static final HashMap<Integer, String> lookup =
            kotlin.collections.MapsKt.hashMapOf(
                    new kotlin.Pair[]{
                            new kotlin.Pair<>(0, new CipherHelper().decryptWithFallback(null, new StringDecoder().decode(0, values)))
                    });

    /** lookup under the name AdsInitializer reads. */
    public static final HashMap<Integer, String> adapterClassNames = lookup;
}
