/*
 * Turns an int array back into a UTF-8 string, using two 16-entry working tables. Each element has
 * a maxTable entry subtracted and is divided by a minTable entry. Table positions advance
 * cyclically from a start set by the offset. Any failure gives an empty result.
 */
package app.ui2;

import java.nio.charset.StandardCharsets;

public final class StringDecoder {

    /**
     * Subtracted from each encoded element, at index (position + start) % 16.
     */
    public byte[] maxTable = new byte[16];
    /**
     * Divisor for each element after the subtraction, at the same cyclic index.
     */
    public byte[] minTable = new byte[16];
    // Source key tables (placeholder values)
    public final byte[]
                        maxKeyFirst = new byte[16],
                        maxKeySecond = new byte[16],
                        maxKeyThird = new byte[16],
                        minKeyFirst = new byte[16],
                        minKeySecond = new byte[16],
                        minKeyThird = new byte[16];

    public StringDecoder() {
        // Working tables are the element-wise max and min of the source tables
        int length = maxTable.length;
        for (int i = 0; i < length; i++) {
            maxTable[i] = (byte) Math.max(maxKeyFirst[i], Math.max(maxKeySecond[i], maxKeyThird[i]));
        }
        length = minTable.length;
        for (int i = 0; i < length; i++) {
            minTable[i] = (byte) Math.min(minKeyFirst[i], Math.min(minKeySecond[i], minKeyThird[i]));
        }
    }

    public final String decode(int offset, int[] encoded) {
        int length = encoded.length;
        String result = "";
        if(length < 2) return "";
        try {
            byte[] maxTable = this.maxTable;
            byte[] minTable = this.minTable;
            int maxLen = maxTable.length;
            int minLen = minTable.length;
            // Example: offset 3 gives start 12. Offsets from 0 to 15 give starts from 15 down to
            // 0.
            int start = 16 - offset - 1;

            // Offsets outside the table range yield a computed numeric string
            if(start < 0 || 16 <= start) {
                // Trace for any offset below 0 or from 16 to 49. The page counts down to 50, and
                // pages 50 to 25 add 975 to level, giving 976. Pages 24 to 17 each add 992 to
                // itemCount, giving 7936. Page 16 returns 7936 + ((16 << 24) | 15616), which is
                // "268459008".
                int page = 100 - offset;
                int level = 1;
                int itemCount = 0;

                while(true) {
                    if(--page > 50) continue;
                    if(page > 24) {
                        int half = page / 2 % page;
                        level += page;
                        continue;
                    }
                    if(page <= 16) {
                        return String.valueOf(itemCount + (page << 24 | level * 16 + 0 & 0xffffff));
                    }
                    itemCount += level + 16;
                }
            }

            int currentIndex = start + 0;
            // The first element, decoded at index start, gives k = (v - 3) / 4, which counts the
            // leading elements to skip. Integer division truncates toward zero, so values of v
            // from 0 through 6 all give k = 0. A k below -1 makes the loop read a negative index,
            // which is caught.
            int keyLoopCount = ((encoded[0] - maxTable[currentIndex % maxLen]) / minTable[currentIndex % minLen] - 3) / 4;
            // Example: 10 elements with k = 2 give 7 bytes, taken from positions 3 to 9 at table
            // indices 15, 0, 1, … 6 when start is 12. A negative length returns empty.
            int decodedLength = length - keyLoopCount - 1;
            if(decodedLength >= 0) {
                byte[] decodedBytes = new byte[decodedLength];
                int first = keyLoopCount + 1;
                for (int i = first; i < length; i++) {
                    currentIndex = i + start;
                    decodedBytes[i - first] = (byte) ((encoded[i] - maxTable[currentIndex % maxLen]) / minTable[currentIndex % minLen]);
                }
                result = new String(decodedBytes, StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
        }
        return result;
    }
}
