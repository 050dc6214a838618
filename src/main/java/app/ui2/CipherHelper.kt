/*
 * Encrypts and decrypts Base64 text with a javax.crypto Cipher, a fixed IV and a 32-character key.
 * The transformation, key algorithm and default key are stored encoded. They are decoded on first
 * use through StringDecoder and Base64, then cached in companion fields that all instances share.
 * padKey fits a caller's key to 32 characters using the default key. decryptWithFallback picks the
 * key, decrypts, and returns the input unchanged when decryption fails.
 */
package app.ui2

import android.util.Base64
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CipherHelper {

    /**
     * Both encrypt and decrypt use this same IV, so text encrypted here decrypts here with the
     * same key.
     */
    private val iv = byteArrayOf(71, 98, 75, 113, 39, 38, 110, 33, 122, 2, 42, 111, 47, 122, 16, 66)

    private val encodedDefaultKey = IntArray(65)

    private val encodedTransform = intArrayOf(
        5485, 4170, 2195, 3846, 3502, 2312, 3741, 2306,
        3859, 2700, 4150, 1728, 2261, 2614, 3248, 3339,
        3963, 2940, 2199, 3263, 2255, 3789, 3258, 1709,
        1698, 2350, 2712, 1522, 3411, 2605, 2870, 3103,
        3813, 1800, 2914, 1301, 1198, 1805, 2293, 1574,
        6620, 2778, 1848, 2437, 1238, 5731, 2684, 2992,
        3857, 1400, 3594, 1525, 1727, 1893, 3778, 1880,
        5972, 4794, 1408, 393
    )

    private val encodedAlgorithm = intArrayOf(
        2330, 3927, 1952, 2580, 3943, 1863, 2969, 1765,
        3293, 2733, 3447, 1945, 2736, 1970, 1420, 3507,
        1398, 3637, 2221, 2799, 3066, 1372, 3457, 3653,
        1677, 3156, 3298, 3497, 3144, 2814, 1557, 2755,
        1646, 4730, 4074, 286
    )

    companion object {
        private var defaultKeyCache: String? = null
        private var cipherTransform: String? = null
        private var keyAlgorithm: String? = null
    }

    val transformation: String
        get() {
            // Decoded only while the cache is null; later calls return the cached string.
            if (cipherTransform == null) {
                cipherTransform = String(
                    Base64.decode(StringDecoder().decode(9, encodedTransform), 0),
                    StandardCharsets.UTF_8
                )
            }
            return cipherTransform!!
        }

    val algorithm: String
        get() {
            if (keyAlgorithm == null) {
                keyAlgorithm = String(
                    Base64.decode(StringDecoder().decode(2, encodedAlgorithm), 0),
                    StandardCharsets.UTF_8
                )
            }
            return keyAlgorithm!!
        }

    val defaultKey: String
        get() {
            if (defaultKeyCache == null) {
                defaultKeyCache = String(
                    Base64.decode(StringDecoder().decode(7, encodedDefaultKey), 0),
                    StandardCharsets.UTF_8
                )
            }
            return defaultKeyCache!!
        }

    // Brings the key to 32 characters, filling up or replacing it from the fallback key.
    fun padKey(providedKey: String?, fallbackKey: String): String {
        // Whitespace-only keys count as length 0, but otherwise the untrimmed length is used, so "
        // ab" counts as 4.
        val keyLength = if (providedKey == null || providedKey.trim { it <= ' ' }.isEmpty()) {
            0
        } else {
            providedKey.length
        }
        var result = providedKey ?: fallbackKey
        if (keyLength != 32) {
            if (keyLength == 0) {
                result = fallbackKey
            } else if (keyLength < 32) {
                // Example: a 3-character key becomes that key plus characters 3 to 31 of
                // fallbackKey, 32 in all. fallbackKey needs at least 32 characters here, or
                // substring throws.
                result += fallbackKey.substring(keyLength, 32)
            } else {
                result = result.substring(0, 32)
            }
        }
        return if (result.length == 32) result else fallbackKey
    }

    @Throws(Exception::class)
    fun decrypt(keyMaterial: String, encryptedPayload: String?): String {
        val ivSpec = IvParameterSpec(iv)
        // Key bytes come from UTF-8, so a 32-character key gives 32 bytes only when every
        // character is a single UTF-8 byte.
        val keyBytes = keyMaterial.toByteArray(StandardCharsets.UTF_8)
        val alg = algorithm
        val secretKey = SecretKeySpec(keyBytes, alg)
        val transform = transformation
        val cipher = Cipher.getInstance(transform)
        // Mode 2 is Cipher.DECRYPT_MODE; encrypt uses mode 1, Cipher.ENCRYPT_MODE.
        cipher.init(2, secretKey, ivSpec)
        val decodedBytes = Base64.decode(encryptedPayload, 0)
        val decryptedBytes = cipher.doFinal(decodedBytes)
        return String(decryptedBytes, StandardCharsets.UTF_8)
    }

    @Throws(Exception::class)
    fun encrypt(keyMaterial: String, plainText: String): String {
        val ivSpec = IvParameterSpec(iv)
        val keyBytes = keyMaterial.toByteArray(StandardCharsets.UTF_8)
        val alg = algorithm
        val secretKey = SecretKeySpec(keyBytes, alg)
        val transform = transformation
        val cipher = Cipher.getInstance(transform)
        cipher.init(1, secretKey, ivSpec)
        val encryptedBytes = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))
        // Flag 0 is Base64.DEFAULT, the same flag decrypt uses to read the payload back.
        return Base64.encodeToString(encryptedBytes, 0)
    }

    /** decryptWithFallback under the name some callers use. */
    fun decode(preferredKey: String?, encryptedPayload: String?): String = decryptWithFallback(preferredKey, encryptedPayload)
    fun decryptAnyToString(preferredKey: String?, encryptedPayload: String?): String = decryptWithFallback(preferredKey, encryptedPayload)

    fun decryptWithFallback(preferredKey: String?, encryptedPayload: String?): String {
        if (TextChecks.isBlank(encryptedPayload)) {
            return ""
        }

        val activeKey = defaultKey
        var decryptionUsed = false
        var plainText: String? = encryptedPayload

        // A preferred key is padded with the default key; otherwise the default key is used
        // directly. Any failure, such as a wrong key or text that was never encrypted, leaves the
        // payload itself as the result.
        try {
            val keyForDecryption = if (!TextChecks.isBlank(preferredKey)) padKey(preferredKey, activeKey) else activeKey
            plainText = decrypt(keyForDecryption, encryptedPayload)
            decryptionUsed = true
        } catch (ignored: Exception) {
            plainText = encryptedPayload
        }

        // Runs only when decryption succeeded but produced blank text. The raw payload is then
        // returned, unless it equals safeFallbackDecrypted, in which case the result is empty.
        if (!TextChecks.isBlank(encryptedPayload) && TextChecks.isBlank(plainText) && decryptionUsed) {
            var safeFallbackDecrypted: String
            if (!TextChecks.isBlank("")) {
                val fallbackKey = defaultKey
                safeFallbackDecrypted = ""
                try {
                    val keyForEncryption =
                        if (!TextChecks.isBlank(preferredKey)) padKey(preferredKey, fallbackKey) else fallbackKey
                    safeFallbackDecrypted = encrypt(keyForEncryption, "")
                } catch (ignored: Exception) {
                }
                if (safeFallbackDecrypted.trim { it <= ' ' }.isEmpty()) {
                    safeFallbackDecrypted = ""
                }
            } else {
                safeFallbackDecrypted = ""
            }
            plainText = if (safeFallbackDecrypted == encryptedPayload) "" else encryptedPayload
        }

        // Null or whitespace-only results collapse to an empty string.
        return if (plainText == null || plainText.trim { it <= ' ' }.isEmpty()) "" else plainText
    }
}
