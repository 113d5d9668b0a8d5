/*
 * Shortens a count to at most one decimal plus K, M, B or T.
 */
package app.clips.core.utils;

import java.util.Locale;

/**
 * Writes a count short: 999, 1.2K, 3.4M, 5.6B.
 */
public final class CountFormatter {

    public static String format(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int exponent = (int) (Math.log10(count) / 3);
        double scaled = count / Math.pow(1000, exponent);
        // A value that would round to 1000.0 goes up a group: 999960 scales to 999.96, then
        // 0.99996, printed "1.0", trimmed to "1M".
        if (scaled >= 999.95) {
            scaled /= 1000;
            exponent++;
        }
        String value = String.format(Locale.US, "%.1f", scaled);
        return (value.endsWith(".0") ? value.substring(0, value.length() - 2) : value) + "KMBT".charAt(exponent - 1);
    }
}
