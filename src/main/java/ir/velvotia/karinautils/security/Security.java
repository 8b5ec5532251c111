/*
 * Helpers that produce an MD5 hex digest of a string and read an input stream into text.
 */
package ir.velvotia.karinautils.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Security {
    public static String md5(String s) {
        String result;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text can vary
            // by device.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String

            BigInteger bigInt = new BigInteger(1, messageDigest);
            // Signum 1 makes the bytes a positive number; toString(16) drops leading zeros.
            result = bigInt.toString(16);
            // Zero pad to the full 32 chars
            while (result.length() < 32) {
                result = "0" + result;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An empty string signals that MD5 is unavailable.
            return "";
        }
    }

    /**
     * readLine strips line terminators and lines are joined with no separator, so "a\nb" becomes
     * "ab". The stream is not closed here, and an IOException returns the text read so far.
     */
    public static StringBuilder inputStreamToString(InputStream inputStream) {
        StringBuilder total = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return total;
    }

}
