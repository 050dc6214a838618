package app.ui2;

/**
 * The automatic-backup choices while the dialog is open: wifiOnly is 1 for Wi-Fi only, cycle the
 * chosen backup cycle; both start at 0.
 */
public final class IntPair {
    public int wifiOnly = 0;
    public int cycle = 0;
}
