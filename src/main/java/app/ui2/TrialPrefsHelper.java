/*
 * Keeps a time-limited trial state in preferences and builds the shared TrialState from it. The
 * trial end time and an allow flag are stored Base64-encoded in encrypted preferences, under key
 * names that buildKey makes from fixed ciphertext. An enabled flag is read from the plain default
 * preferences. getState builds the TrialState once and caches it in AdPrefsHelper.currentState,
 * and recordTrial writes a new end time and flag. The stored time holds year, month, day, the
 * device product name, hour and minute, separated by commas, and counts only when the product name
 * matches this device.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import androidx.preference.PreferenceManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

public final class TrialPrefsHelper {
    public TrialPrefsHelper() {
    }

    /**
     * Creates the encrypted preferences file once and caches it in PrefsHolder.prefs, with an
     * AES-256-GCM master key, AES-256-SIV for key names and AES-256-GCM for values. If creation
     * throws, whatever is cached is returned, and that may be null.
     */
    public final SharedPreferences getSecurePrefs(Context context) {
        SharedPreferences prefs = PrefsHolder.prefs;
        if (prefs == null) {
            try {
                MasterKey.Builder builder = new MasterKey.Builder(context);
                builder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);

                SharedPreferences encryptedPrefs = EncryptedSharedPreferences.create(
                        context,
                        "encrypted_shared_prefs",
                        builder.build(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );

                // The cache is checked again after creation, so if another call filled it in the
                // meantime, that earlier instance is returned instead of the new one.
                prefs = PrefsHolder.prefs;
                if (prefs == null) {
                    PrefsHolder.prefs = encryptedPrefs;
                    return encryptedPrefs;
                }
            } catch (Exception e) {}

            prefs = PrefsHolder.prefs;
        }

        return prefs;
    }

    /** The names AdPrefsHelper and its callers use: getState, buildKey, encodeBase64. */
    public final TrialState getInstance(Context context) { return getState(context); }

    public final TrialState getConfig(Context context) { return getState(context); }

    public final String decrypt(String cipherKey, String cipherText, boolean includeHead, boolean includeTail) {
        return buildKey(cipherKey, cipherText, includeHead, includeTail);
    }

    public final String encode(String value) { return encodeBase64(value); }

    /**
     * Flag 0 is Base64.DEFAULT, which can add line breaks to the output; decodeBase64 reads it
     * back with the same flag.
     */
    public final String encodeBase64(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        String encoded = Base64.encodeToString(bytes, 0);
        return encoded;
    }

    /**
     * A null text becomes empty first, then the flags append up to two '=' characters before
     * CipherHelper.decryptWithFallback is called. Example: a 22-character string with both flags
     * set becomes 24 characters ending in ==.
     */
    public final String buildKey(String cipherKey, String cipherText, boolean includeHead, boolean includeTail) {
        CipherHelper cipher = new CipherHelper();
        StringBuilder builder = new StringBuilder();
        String safeText = cipherText == null ? "" : cipherText;
        builder.append(safeText);
        if (includeHead) {
            builder.append("=");
        }
        if (includeTail) {
            builder.append("=");
        }
        String paddedText = builder.toString();
        String decrypted = cipher.decryptWithFallback(cipherKey, paddedText);
        return decrypted;
    }

    /**
     * Reads from the plain default preferences, not the encrypted ones. It returns true only when
     * the stored value is non-blank, its decoded form is non-blank and differs from the stored
     * text, and that decoded text is exactly true.
     */
    public final boolean readEnabledFlag(Context context) {
        SharedPreferences prefs = getPlainPrefs(context);
        String keySuffix = buildKey(null, "qUvBMbG2tONI9Q2H+lbvuQ", true, true);
        String encoded = AppUtilsKt.getPrefString(prefs, keySuffix, "");
        if (AppUtilsKt.isBlank(encoded)) {
            return false;
        }
        String decoded = decodeBase64(encoded);
        if (AppUtilsKt.isBlank(decoded) || Objects.equals(encoded, decoded)) {
            return false;
        }
        boolean value = Objects.equals(decoded, "true");
        return value;
    }

    public final SharedPreferences getPlainPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        return prefs;
    }

    /**
     * The stored flag can only force a false result, and only when it decodes to exactly false. In
     * every other case the result is whether a cached TrialState exists and is active, and a
     * missing cache gives false.
     */
    public final boolean readTrialFlag(Context context) {
        SharedPreferences prefs = getSecurePrefs(context);
        String keySuffix = buildKey(null, "b0Z9BhR0EB88o/KVk+ZDHA", true, true);
        String encoded = AppUtilsKt.getPrefString(prefs, keySuffix, "");
        boolean allowed = false;
        boolean hasData = !AppUtilsKt.isBlank(encoded);
        if (hasData) {
            String decoded = decodeBase64(encoded);
            boolean isFalse = Objects.equals(decoded, "false");
            if (isFalse) {
                return false;
            }
        }
        TrialState state = AdPrefsHelper.currentState;
        if (state != null && state.trialActive) {
            allowed = true;
        }
        return allowed;
    }

    /**
     * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which reaches the
     * caller.
     */
    public final String decodeBase64(String encoded) {
        byte[] data = Base64.decode(encoded, 0);
        String decoded = new String(data, StandardCharsets.UTF_8);
        return decoded;
    }

    /**
     * Returns true only when a stored end time for this device falls between now and seven days
     * from now. Any number that fails to parse becomes 0 and is then range-checked like any other
     * value.
     */
    public final boolean isWithinWeek(Context context) {
        SharedPreferences prefs = getSecurePrefs(context);
        String platformTag = Build.PRODUCT;
        String keySuffix = buildKey(null, "hHgk0nXHvvYbdUBDsJKP9g", true, true);
        String encoded = AppUtilsKt.getPrefString(prefs, keySuffix, "");
        if (AppUtilsKt.isBlank(encoded)) {
            return false;
        }
        String decoded = decodeBase64(encoded);
        boolean invalid = AppUtilsKt.isBlank(decoded);
        if (invalid) {
            return false;
        }
        boolean equals = Objects.equals(encoded, decoded);
        if (equals) {
            return false;
        }
        // The parts are 0 year, 1 month, 2 day, 3 device product name, 4 hour, 5 minute.
        String[] parts = AppUtilsKt.splitToArray(decoded, ',', 6);
        String yearStr = parts[0];
        int year;
        try {
            year = Integer.parseInt(yearStr);
        } catch (Exception e) {
            year = 0;
        }
        String monthStr = parts[1];
        int month;
        try {
            month = Integer.parseInt(monthStr);
        } catch (Exception e) {
            month = 0;
        }
        String dayStr = parts[2];
        int day;
        try {
            day = Integer.parseInt(dayStr);
        } catch (Exception e) {
            day = 0;
        }
        String hourStr = parts[4];
        int hour;
        try {
            hour = Integer.parseInt(hourStr);
        } catch (Exception e) {
            hour = 0;
        }
        String minuteStr = parts[5];
        int minute;
        try {
            minute = Integer.parseInt(minuteStr);
        } catch (Exception e) {
            minute = 0;
        }
        // The year has only an upper bound.
        boolean validYear = year <= 3000;
        if (!validYear) {
            return false;
        }
        boolean monthValid = 1 <= month && month <= 12;
        if (!monthValid) {
            return false;
        }
        boolean dayValid = 1 <= day && day <= 31;
        if (!dayValid) {
            return false;
        }
        boolean hourValid = 0 <= hour && hour <= 23;
        if (!hourValid) {
            return false;
        }
        boolean minuteValid = 0 <= minute && minute <= 59;
        if (!minuteValid) {
            return false;
        }
        String productStr = parts[3];
        boolean sameProduct = Objects.equals(platformTag, productStr);
        if (!sameProduct) {
            return false;
        }
        // fixedTime is the current time. The same Calendar is then set to the stored time with
        // seconds at 0, but its milliseconds keep their current value.
        Calendar calendar = Calendar.getInstance();
        long fixedTime = calendar.getTimeInMillis();
        calendar.set(year, month - 1, day, hour, minute, 0);
        long storedTime = calendar.getTimeInMillis();
        long diff = storedTime - fixedTime;
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, or seven days. Example: an end three days ahead
        // gives a diff of about 259200000 and returns true, while an end already past gives a
        // negative diff and returns false.
        boolean withinWeek = 0 <= diff && diff <= 604800000;
        return withinWeek;
    }

    /**
     * The state is built only on first use, and every later call returns the same object without
     * rereading preferences. The cache is set before the reads, so readTrialFlag sees the
     * trialActive value just computed. Example: a valid end two days ahead with a stored flag of
     * true makes trialActive and trialAllowed both true. With the flag false, trialAllowed is
     * false even though time is left.
     */
    public final TrialState getState(Context context) {
        TrialState state = AdPrefsHelper.currentState;
        if (state != null) {
            return state;
        }

        state = new TrialState();
        AdPrefsHelper.currentState = state;
        boolean initial = isWithinWeek(context);
        state.trialActive = initial;

        TrialState current = AdPrefsHelper.currentState;
        if (current != null) {
            current.trialAllowed = readTrialFlag(context);
        }
        TrialState current2 = AdPrefsHelper.currentState;
        if (current2 != null) {
            current2.loadedAt = System.currentTimeMillis();
        }
        TrialState current3 = AdPrefsHelper.currentState;
        if (current3 != null) {
            boolean enabled = readEnabledFlag(context);
            current3.savedEnabled = enabled;
        }

        TrialState current4 = AdPrefsHelper.currentState;
        if (current4 != null) {
            current4.enabled = current4.savedEnabled;
        }

        return AdPrefsHelper.currentState;
    }

    /**
     * Moves the stored end time to now plus durationMinutes and stores the allow flag, but only
     * when the new end is later than the current reference or the duration is 0. The reference is
     * the stored end when it exists, decodes, and passes the same checks isWithinWeek applies
     * apart from the week limit; otherwise it is now. Nothing is written when the encrypted
     * preferences are unavailable.
     */
    public final void recordTrial(Context context, int durationMinutes, boolean allowTrial) {
        SharedPreferences prefs = getSecurePrefs(context);
        if (prefs == null) {
            return;
        }

        String trialTimeKey = buildKey(null, "hHgk0nXHvvYbdUBDsJKP9g", true, true);
        String trialFlagKey = buildKey(null, "b0Z9BhR0EB88o/KVk+ZDHA", true, true);
        String existing = AppUtilsKt.getPrefString(prefs, trialTimeKey, "");
        String platformTag = Build.PRODUCT;

        Calendar referenceCal = Calendar.getInstance();
        Calendar updateCal = Calendar.getInstance();
        // Calendar field 12 is MINUTE, so the duration is added in minutes.
        updateCal.add(12, durationMinutes);
        long updateMillis = updateCal.getTimeInMillis();

        long referenceMillis;
        if (!AppUtilsKt.isBlank(existing)) {
            String decoded = decodeBase64(existing);
            boolean decodeFailed = AppUtilsKt.isBlank(decoded);
            if (!decodeFailed) {
                boolean identical = Objects.equals(existing, decoded);
                if (!identical) {
                    String[] parts = AppUtilsKt.splitToArray(decoded, ',', 6);
                    String yearStr = parts[0];
                    int year;
                    try {
                        year = Integer.parseInt(yearStr);
                    } catch (Exception e) {
                        year = 0;
                    }

                    String monthStr = parts[1];
                    int month;
                    try {
                        month = Integer.parseInt(monthStr);
                    } catch (Exception e) {
                        month = 0;
                    }

                    String dayStr = parts[2];
                    int day;
                    try {
                        day = Integer.parseInt(dayStr);
                    } catch (Exception e) {
                        day = 0;
                    }

                    String hourStr = parts[4];
                    int hour;
                    try {
                        hour = Integer.parseInt(hourStr);
                    } catch (Exception e) {
                        hour = 0;
                    }

                    String minuteStr = parts[5];
                    int minute;
                    try {
                        minute = Integer.parseInt(minuteStr);
                    } catch (Exception e) {
                        minute = 0;
                    }

                    boolean valid = year <= 3000
                            && month >= 1
                            && month <= 12
                            && day >= 1
                            && day <= 31
                            && hour >= 0
                            && hour <= 23
                            && minute >= 0
                            && minute <= 59
                            && Objects.equals(platformTag, parts[3]);
                    if (valid) {
                        referenceCal.set(year, month - 1, day, hour, minute, 0);
                        referenceMillis = referenceCal.getTimeInMillis();
                    } else {
                        referenceMillis = referenceCal.getTimeInMillis();
                    }
                } else {
                    referenceMillis = referenceCal.getTimeInMillis();
                }
            } else {
                referenceMillis = referenceCal.getTimeInMillis();
            }
        } else {
            referenceMillis = referenceCal.getTimeInMillis();
        }

        // Example: with a stored end 90 minutes ahead, a 60-minute grant writes nothing and a
        // 120-minute grant writes the new end. A duration of 0 always writes, setting the end to
        // now and storing the flag.
        boolean shouldWriteWindow = updateMillis > referenceMillis || durationMinutes == 0;
        if (shouldWriteWindow) {
            SharedPreferences.Editor editor = prefs.edit();
            // Fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE.
            // MONTH counts from 0, so one is added when the month is stored.
            int year2 = updateCal.get(1);
            int month2 = updateCal.get(2);
            int day2 = updateCal.get(5);
            int hour2 = updateCal.get(11);
            int minute2 = updateCal.get(12);

            if (!AppUtilsKt.isBlank(trialTimeKey)) {
                Locale locale = Locale.US;
                String datePart = AppUtilsKt.formatDateWithLocale(
                        locale,
                        year2,
                        month2 + 1,
                        day2,
                        2,
                        ","
                );

                String platform = Build.PRODUCT;
                Object[] timeValues = new Object[]{
                        hour2,
                        minute2,
                };
                String timePart = String.format(
                        locale,
                        "%02d,%02d",
                        Arrays.copyOf(timeValues, 2)
                );
                // The stored text must follow the layout that isWithinWeek and the check above
                // parse: the three date parts, then the product name, then hour and minute, all
                // separated by commas.
                StringBuilder contentBuilder = new StringBuilder();
                contentBuilder.append(datePart);
                contentBuilder.append(",");
                contentBuilder.append(platform);
                contentBuilder.append(",");
                contentBuilder.append(timePart);
                String encoded = encodeBase64(contentBuilder.toString());
                editor.putString(trialTimeKey, encoded);
            }

            if (!AppUtilsKt.isBlank(trialFlagKey)) {
                // The flag is stored as the Base64 of true or false, and readTrialFlag decodes it
                // and compares it with false.
                String flagValue = encodeBase64(allowTrial ? "true" : "false");
                editor.putString(trialFlagKey, flagValue);
            }

            // The cached TrialState is not updated here, so callers change it themselves, as
            // RewardEarnedListener does when it sets trialActive.
            editor.apply();
        }
    }
}
