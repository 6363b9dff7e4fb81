/*
 * Static string helpers: substrings by start and length, removal of trailing spaces, and padding
 * to a width.
 */
package obvara.util;

public class StringTools
{
    public StringTools()
    {
    }

    public static String substring(StringBuffer sb, int begin, int amount_of_chars)
    {
        // The third argument is a count, not an end index: substring of "abcdef" at 1 with 3 chars
        // gives "bcd".
        return sb.substring(begin, begin + amount_of_chars);
    }

    public static String substring(String s, int begin, int amount_of_chars)
    {
        return s.substring(begin, begin + amount_of_chars);
    }

    public static String trimTrailingWhitespace(String s)
    {
        int i = s.length() - 1;
        // Only the space character is stripped, not tabs; an all-space string ends with i at -1
        // and yields "".
        while (i >= 0)
            if (s.charAt(i) == ' ')
                i--;
            else
                return s.substring(0, i + 1);
        return s.substring(0, i + 1);
    }

    public static String padRight(String str, int length, char paddingChar)
    {
        StringBuffer s = new StringBuffer();
        int strLength = str.trim().length();
        s.append(str.trim());
        // The input is trimmed first and never truncated; padRight("ab", 4, '.') gives "ab..".
        for(int i = (strLength); i < length; i++)
            s.append(paddingChar);

        return s.toString();
    }

    public static String padLeft(String str, int length, char paddingChar)
    {
        StringBuffer s = new StringBuffer();
        int strLength = str.trim().length();
        // Padding is computed from the trimmed length: padLeft(" 42", 5, '0') gives "00042".
        for(int i = 0; i < (length - strLength); i++)
            s.append(paddingChar);

        s.append(str.trim());
        return s.toString();
    }

}
