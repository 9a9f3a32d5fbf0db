package unnamed;

/**
 * Makes a device string safe for an HTTP header value such as the user agent.
 */
public final class StringSanitizer
{
    /**
     * Each character outside printable ASCII becomes '_'; null becomes an empty string.
     */
    public static String sanitize(String s)
    {
        if (s == null)
            return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            sb.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return sb.toString();
    }
}
