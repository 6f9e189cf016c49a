package app.text;

public class TextUtils {

    /**
     * Remove diacritics characters
     *
     * @param str String input string
     * @return string without diacritics characters
     */
    public static String removeDiacritics(String str) {
        StringBuffer n = new StringBuffer(str);
        // The mapping is by position: each character maps to the one at the same index in
        // dstChars, e.g. "čaj" becomes "caj". Both strings must stay aligned.
        String srcChars = "üéâäůćëěŐőîŹÄĆÉĹĺôöĽľŁłŚśÖÜŤťčáíóúŽžźŻżČÁÂĚĎËďŇÍÎěŮÓÔŃńňŠšŔÚŕŰýÝűŘř";
        String dstChars = "ueaauceeOoiZACELlooLlLlSsOUTtcaiouZzzZzCAAEDEdNIIeUOONnnSsRUrUyYuRr";
        for (int i = 0; i < n.length(); i++) {
            int pos = srcChars.indexOf(n.charAt(i));
            if (pos >= 0) {
                n.setCharAt(i, dstChars.charAt(pos));
            }
        }
        return n.toString();
    }

    /**
     * Truncate given text into max lenght, when cutted, put ... at the end
     *
     * @param inputText String
     * @param length    int
     * @return String
     */
    public static String truncate(String inputText, int length) {
        String text = inputText;
        // A null input is returned as is. The result is length + 3 characters, e.g. ("abcdef", 3)
        // gives "abc...".
        if (inputText != null && inputText.length() > length) {
            text = inputText.substring(0, length) + "...";
        }
        return text;
    }
}
