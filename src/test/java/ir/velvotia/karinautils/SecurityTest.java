/*
 * Plain JUnit checks of Security.md5, Security.inputStreamToString, and Coder's character shift
 * and its inverse.
 */
package ir.velvotia.karinautils;

import ir.velvotia.karinautils.security.Coder;
import ir.velvotia.karinautils.security.Security;

import org.junit.Test;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SecurityTest {

    @Test
    public void md5IsThePaddedHexDigestAndStreamsJoinTheirLines() {
        // The digest is lowercase hexadecimal.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Security.md5("hello"));
        // A digest with leading zeros keeps all 32 digits.
        assertEquals("0000000018e6137ac2caab16074784a6", Security.md5("jk8ssl"));
        assertEquals("ab", Security.inputStreamToString(new ByteArrayInputStream("a\nb\n".getBytes())).toString());
    }

    @Test
    public void coderShiftsEachCharacterAndDecodeUndoesIt() {
        // Each character moves up by the key, so with key 1 "abc" becomes "bcd".
        assertEquals("bcd", Coder.code("abc", 1));
        // Decoding with the same key restores non-Latin text too.
        assertEquals("سلام", Coder.decode(Coder.code("سلام", 7), 7));
        // Both directions return null for null input.
        assertNull(Coder.code(null, 1));
        assertNull(Coder.decode(null, 1));
    }
}
