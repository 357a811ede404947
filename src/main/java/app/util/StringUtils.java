package app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The parts joined in order; null parts are left out.
     */
    public static String contact(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * A running time as a clock: "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String getDurationText2(long ms) {
        // Whole seconds, rounded down, and a negative ms counts as 0. For example, 3725000 ms is
        // 3725 s, which is 1 h, 2 min and 5 s, giving "01:02:05".
        long seconds = Math.max(0, ms / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        if (hours > 0) {
            // Locale.ROOT keeps the digits ASCII whatever the device language.
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, rest);
    }

    /**
     * A length in words: "5秒", "2分5秒", "1小时2分5秒".
     */
    public static String getDurationText3(long ms) {
        long seconds = Math.max(0, ms / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        // Minutes show whenever hours do, even when 0, so 3605 s gives "1小时0分5秒".
        if (hours > 0 || minutes > 0) {
            builder.append(minutes).append("分");
        }
        return builder.append(rest).append("秒").toString();
    }

    /**
     * A count as shown in lists: below 10000 as it is, from there in 万 ("1.2万"); text that is no
     * number stays as it is.
     */
    public static String toWan(String count) {
        long value;
        try {
            // Signs are taken, so "-5" gives "-5". Text with spaces, and null, fails here and
            // comes back unchanged.
            value = Long.parseLong(count);
        } catch (NumberFormatException e) {
            return count;
        }
        // For example, "12345" gives 1.2345, shown as "1.2万", and "20000" gives "2万" because "0.#"
        // drops a zero decimal.
        return value < 10000 ? String.valueOf(value) : new DecimalFormat("0.#").format(value / 10000d) + "万";
    }
}
