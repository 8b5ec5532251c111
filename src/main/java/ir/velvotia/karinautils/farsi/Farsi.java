package ir.velvotia.karinautils.farsi;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Turns Persian letters into their joined presentation forms, so that text shows joined in fonts
 * and on systems that do not shape it themselves.
 */
public class Farsi {
    /**
     * ICU shapes only the Arabic letters, so each Persian letter goes through ICU as the Arabic
     * letter that joins as it does, and comes back in its own form of the same position.
     */
    private static final String PERSIAN = "\u067E\u0686\u0698\u06A9\u06AF\u06CC";
    /**
     * The four strings are parallel: index k names the same letter in each, so they must keep the
     * same length and order.
     */
    private static final String ARABIC = "\u0628\u062C\u0632\u0643\u0643\u064A";
    private static final String ARABIC_ISOLATED = "\uFE8F\uFE9D\uFEAF\uFED9\uFED9\uFEF1";
    private static final String PERSIAN_ISOLATED = "\uFB56\uFB7A\uFB8A\uFB8E\uFB92\uFBFC";

    public static String Convert(String str) {
        // Only the copy is changed, so str keeps the Persian letters that the second pass looks
        // up.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = PERSIAN.indexOf(chars[i]);
            if (k >= 0) {
                chars[i] = ARABIC.charAt(k);
            }
        }
        try {
            StringBuilder shaped = new StringBuilder(new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(new String(chars)));
            // i walks str and j walks the shaped text; they drift apart only where one char stands
            // for two letters.
            for (int i = 0, j = 0; j < shaped.length(); i++, j++) {
                int k = PERSIAN.indexOf(str.charAt(i));
                if (k >= 0) {
                    // The shaped char's offset from the Arabic isolated form gives its position
                    // form; the same offset from the Persian isolated form gives the matching
                    // Persian form.
                    shaped.setCharAt(j, (char) (PERSIAN_ISOLATED.charAt(k) + shaped.charAt(j) - ARABIC_ISOLATED.charAt(k)));
                }
                // A lam-alef ligature stands for two letters.
                if (shaped.charAt(j) >= '\uFEF5' && shaped.charAt(j) <= '\uFEFC') {
                    i++;
                }
            }
            return shaped.toString();
        } catch (ArabicShapingException e) {
            e.printStackTrace();
            return str;
        }
    }
}
