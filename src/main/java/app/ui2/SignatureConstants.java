package app.ui2;

/**
 * The encoded date window that StoreCheckClickListener decodes (StringDecoder offset 3). The
 * hidden data is missing: like StringDecoder's keys it is a zero table, so it decodes to nothing
 * and the check keeps failing.
 */
public final class SignatureConstants {
    public static final int[] encodedWindowData = new int[16];

    private SignatureConstants() {
    }
}
