/*
 * Keeps the app's ad state in static fields: two lists of ad adapters held as plain Objects, two
 * lazily created SDK initializers, start flags and encoded key tables. The instance methods work
 * on those lists through INSTANCE, sending pause, resume and destroy by runtime type to the AdMob,
 * FAN and MoPub adapters. Removal walks a list from its end and destroys each dropped adapter
 * before taking it out. Keys come from buildKey, which runs one of the tables through
 * StringDecoder and then CipherHelper.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_AdMob;
import com.braleria.wcoupon.WCAD_Adapter_FAN;
import com.braleria.wcoupon.WCAD_Adapter_MoPub;

import java.util.ArrayList;
import java.util.Objects;

public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    /**
     * Encoded int tables that are read only through buildKey together with an index; of these, the
     * shown code passes only keysD, from getKey.
     */
    public static final int[] keysF = {4986, 1834, 1817, 2964, 2115, 3034, 2465, 2380, 1667, 3954, 2439, 4040, 2943, 1653, 3956, 2808, 2433, 1708, 1736, 4250, 1966, 4339, 2951, 1480, 2189, 3272, 1477, 1083, 2223, 2953, 980, 2948, 4938, 1276, 3165, 1934, 3787, 3335, 3103, 3857, 1440, 4104, 1381, 2095, 2047, 2458, 980, 5648, 5562, 2288, 3445, 2222, 6163, 2281, 3769, 3769, 2520, 4206, 1429, 1865, 2047, 4009, 1502, 4622, 3642, 2596, 1989, 2894, 5659, 1971, 476};
    public static final int[] keysE = {3704, 3449, 2410, 4186, 3602, 2547, 4026, 1885, 2965, 4175, 3294, 3003, 3975, 3647, 3471, 1690, 3902, 4938, 1144, 2045, 3014, 8179, 3428, 2881, 4693, 1440, 2676, 1365, 1589, 1255, 2854, 1574, 6188, 2346, 1848, 2185, 2198, 7747, 2281, 2585, 5221, 1200, 1690, 1669, 2049, 1145, 4009, 1430, 3866, 4698, 2618, 2157, 2774, 7243, 2343, 1956, 5441, 1560, 3798, 1877, 2716, 2751, 1732, 2078, 5702, 5130, 1562, 1709, 2198, 4075, 2312, 3140, 3065, 1140, 2438, 869, 2624, 2465, 3712, 1682, 6674, 522};
    public static final int[] keysB = {1322, 1473, 3150, 1938, 1491, 2986, 2798, 3661, 2198, 2014, 3826, 3925, 2783, 2723, 1823, 1648, 1453, 5594, 2394, 1584, 3529, 2774, 7891, 2405, 3991, 3065, 1620, 2778, 1125, 1313, 1937, 2755, 2150, 2678, 3930, 1694, 2577, 2630, 5587, 2529, 2511, 3637, 2260, 1894, 1461, 1336, 1563, 1765, 1502, 5540, 5178, 2024, 2913, 3014, 3499, 1785, 2548, 3021, 1100, 2778, 997, 1267, 2729, 4108, 2168, 6134, 4314, 2486, 1513, 1934, 7891, 1568, 3029, 3153, 1200, 2404, 933, 1681, 2531, 1831, 1862, 626};
    public static final int[] keysA = {3349, 3980, 2417, 2887, 2098, 3438, 3058, 1715, 2174, 2395, 2403, 4274, 3552, 3228, 3207, 3966, 2839, 2675, 3541, 3976, 1742, 3579, 4105, 1687, 3710, 3880, 2229, 1460, 4206, 1877, 2578, 1739, 3547, 1340, 4244, 3882, 1496, 1597, 2102, 5947, 3583, 1882, 3637, 1560, 3050, 1781, 1612, 2465, 2590, 2006, 4406, 2394, 2376, 3305, 2630, 6379, 3149, 4472, 4429, 2520, 2642, 1349, 1658, 1255, 4075, 1502, 4568, 3738, 1320, 3193, 1790, 7819, 2126, 3769, 2141, 1820, 4206, 1989, 2509, 1893, 3481, 1646, 4838, 4026, 1628, 2073, 2654, 5299, 3614, 476};
    public static final int[] keysC = {1563, 1614, 3600, 3622, 1702, 2842, 1463, 2876, 3464, 4237, 1713, 3110, 2300, 1596, 3101, 2765, 3654, 3448, 998, 3812, 5898, 2530, 3137, 1886, 7675, 2188, 2955, 3593, 1380, 1860, 1429, 1957, 2575, 1666, 1574, 4082, 4266, 2398, 2297, 2174, 7747, 1692, 3954, 3505, 2500, 2404, 933, 2049, 2531, 1765, 998, 6458, 5034, 2266, 3529, 1382, 8539, 1630, 1845, 3021, 1380, 3866, 901, 1888, 2729, 3844, 1340, 3758, 2346, 1848, 2129, 1286, 6595, 3738, 3436, 2317, 1600, 3730, 1765, 2854, 1893, 412};
    public static final int[] keysD = {1727, 3140, 3674, 1776, 2842, 2633, 1814, 3106, 3478, 2456, 1453, 3358, 2261, 1776, 2057, 3243, 3564, 2219, 4009, 1034, 4298, 5610, 1122, 3109, 3014, 4219, 2405, 2807, 5001, 1560, 3050, 997, 2095, 2223, 3646, 1502, 4784, 4938, 2332, 3277, 2918, 4795, 3087, 3103, 4033, 1440, 1826, 1269, 2463, 2487, 1732, 1034, 5864, 5514, 1694, 1625, 2510, 7819, 3087, 2918, 5353, 1680, 3084, 933, 2555, 2509, 3811, 980, 5810, 2730, 1694, 2941, 2078, 5155, 1568, 2733, 2933, 1840, 1826, 1877, 2072, 1893, 412};

    /** Set once each SDK has been started, so a recreated activity does not start it again. */
    public static boolean primarySdkInitialized;

    public static boolean secondarySdkInitialized;

    /**
     * Static, so every caller shares it; entries are untyped, and an entry that is not one of the
     * three adapter types stays in the list but is never paused, resumed or destroyed.
     */
    public static ArrayList<Object> bannerAdapters = new ArrayList<>();

    /**
     * Nothing in this class adds to it; the two interstitial removal methods only shrink it.
     */
    public static ArrayList<Object> interstitialAdapters = new ArrayList<>();

    public static AudienceInitHelper loader;

    public static AdsInitializer primarySdk;

    public static MoPubInitializer secondarySdk;

    /**
     * Appends without a duplicate check, so one adapter can sit in the list twice, and
     * removeMatchingBanner then destroys it once per copy.
     */
    public final void addBanner(Object bannerAd) {
        bannerAdapters.add(bannerAd);
    }

    /**
     * A null or unknown argument fails every instanceof test, so the call does nothing.
     */
    public final void destroyAdapter(Object bannerAd) {
        if (bannerAd instanceof WCAD_Adapter_AdMob) {
            ((WCAD_Adapter_AdMob) bannerAd).TreatOnDestroy();
        } else if (bannerAd instanceof WCAD_Adapter_FAN) {
            ((WCAD_Adapter_FAN) bannerAd).TreatOnDestroy();
        } else if (bannerAd instanceof WCAD_Adapter_MoPub) {
            ((WCAD_Adapter_MoPub) bannerAd).TreatOnDestroy();
        }
    }

    /**
     * Same type dispatch as destroyAdapter, calling TreatOnPause.
     */
    public final void pauseAdapter(Object bannerAd) {
        if (bannerAd instanceof WCAD_Adapter_AdMob) {
            ((WCAD_Adapter_AdMob) bannerAd).TreatOnPause();
        } else if (bannerAd instanceof WCAD_Adapter_FAN) {
            ((WCAD_Adapter_FAN) bannerAd).TreatOnPause();
        } else if (bannerAd instanceof WCAD_Adapter_MoPub) {
            ((WCAD_Adapter_MoPub) bannerAd).TreatOnPause();
        }
    }

    /**
     * Same type dispatch as pauseAdapter, calling TreatOnResume.
     */
    public final void resumeAdapter(Object bannerAd) {
        if (bannerAd instanceof WCAD_Adapter_AdMob) {
            ((WCAD_Adapter_AdMob) bannerAd).TreatOnResume();
        } else if (bannerAd instanceof WCAD_Adapter_FAN) {
            ((WCAD_Adapter_FAN) bannerAd).TreatOnResume();
        } else if (bannerAd instanceof WCAD_Adapter_MoPub) {
            ((WCAD_Adapter_MoPub) bannerAd).TreatOnResume();
        }
    }

    /**
     * Creates the initializer on the first call and returns that same object afterwards, unless
     * the public field is reassigned.
     */
    public static AdsInitializer getPrimarySdk() {
        if (primarySdk == null) {
            primarySdk = new AdsInitializer();
        }
        return primarySdk;
    }

    // Decodes an encoded value from the given table.
    public static String buildKey(int index, int[] values) {
        // The table and index are first turned into a string by StringDecoder, and that string
        // then goes to decryptWithFallback with a null first argument.
        return new CipherHelper().decryptWithFallback(null, new StringDecoder().decode(index, values));
    }

    /**
     * Always decodes entry 5 of keysD, so the result depends on nothing else.
     */
    public static String getKey() {
        return buildKey(5, keysD);
    }

    public static MoPubInitializer getSecondarySdk() {
        if (secondarySdk == null) {
            secondarySdk = new MoPubInitializer();
        }
        return secondarySdk;
    }

    // Destroys and drops every banner adapter except the given one.
    public final void removeOthersFromBanners(Object bannerAd) {
        // Starts one past the last index and pre-decrements, so a list of three visits 2, 1, 0;
        // walking backwards means remove(index) shifts only entries already visited.
        int index = bannerAdapters.size();
        while (--index >= 0) {
            // Objects.equals uses equals and accepts nulls, so a null argument keeps only null
            // entries.
            if (!Objects.equals(bannerAdapters.get(index), bannerAd)) {
                destroyAdapter(bannerAdapters.get(index));
                // remove(int) takes the entry out by position, not by value.
                bannerAdapters.remove(index);
            }
        }
    }

    // Destroys and drops every interstitial adapter except the given one.
    public final void removeOthersFromInterstitials(Object bannerAd) {
        // Same backward walk as above, applied to the interstitial list.
        int index = interstitialAdapters.size();
        while (--index >= 0) {
            if (!Objects.equals(interstitialAdapters.get(index), bannerAd)) {
                destroyAdapter(interstitialAdapters.get(index));
                interstitialAdapters.remove(index);
            }
        }
    }

    /**
     * Unlike removeOthersFromBanners, this drops every entry equal to the argument and destroys
     * each copy before removing it; an empty list or no match leaves the list untouched.
     */
    public final void removeMatchingBanner(Object bannerAd) {
        int index = bannerAdapters.size();
        while (--index >= 0) {
            if (Objects.equals(bannerAdapters.get(index), bannerAd)) {
                destroyAdapter(bannerAdapters.get(index));
                bannerAdapters.remove(index);
            }
        }
    }

    public final void removeMatchingInterstitial(Object bannerAd) {
        // Same backward walk, removing every matching interstitial entry.
        int index = interstitialAdapters.size();
        while (--index >= 0) {
            if (Objects.equals(interstitialAdapters.get(index), bannerAd)) {
                destroyAdapter(interstitialAdapters.get(index));
                interstitialAdapters.remove(index);
            }
        }
    }
}
