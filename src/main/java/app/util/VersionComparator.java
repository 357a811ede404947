package app.util;

/**
 * Compares version names such as "1.2.10" part by part, as numbers.
 */
public final class VersionComparator {

    private VersionComparator() {
    }

    /**
     * Below zero when current is older than newest, zero when equal, above zero when newer. A
     * missing part counts as 0 and a part that is not a number counts by its leading digits.
     */
    public static int compareVersion(String current, String newest) {
        // split drops trailing empty parts, so "1.2." compares as "1.2". For example, "1.2.10"
        // against "1.2.9" is 10 against 9, so it is newer.
        String[] currentParts = current.split("\\.");
        String[] newestParts = newest.split("\\.");
        int length = Math.max(currentParts.length, newestParts.length);
        for (int i = 0; i < length; i++) {
            long a = i < currentParts.length ? leadingNumber(currentParts[i]) : 0;
            long b = i < newestParts.length ? leadingNumber(newestParts[i]) : 0;
            if (a != b) {
                return Long.compare(a, b);
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        long value = 0;
        // At most 18 digits are read, so a long cannot overflow. A part that starts with a
        // non-digit, such as "rc1", counts as 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)) && i < 18; i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }
}
