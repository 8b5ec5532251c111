/*
 * Shifts each char of a string by a fixed key: code adds the key, decode subtracts it, and a null
 * input gives null.
 */
package ir.velvotia.karinautils.security;

public class Coder {

    public static String code(String text, int keyCode) {
        if (text != null) {
            String result = "";
            char[] list = text.toCharArray();
            for (char c : list) {
                // The compound assignment wraps modulo 65536, so decode with the same key restores
                // the text; 'a' (97) with key 3 becomes 'd' (100).
                c += keyCode;
                result += Character.toString(c);
            }
            return result;
        } else {
            return null;
        }
    }

    public static String decode(String text, int keyCode) {
        if (text != null) {
            String result = "";
            char[] list = text.toCharArray();
            for (char c : list) {
                c -= keyCode;
                result += Character.toString(c);
            }
            return result;
        } else {
            return null;
        }
    }
}
