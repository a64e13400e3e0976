/*
 * Pins EncryptionUtil.md5 of text plus key to a fixed lowercase hex digest, and checks that verify
 * accepts that digest in upper case but rejects it under another key.
 */
package cn.talbetra.sms.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EncryptionUtilTest {

    @Test
    void md5SignsTextWithKeyAndVerifyIgnoresCase() {
        assertEquals("e80b5017098950fc58aad83c8c14978e", EncryptionUtil.md5("abc", "def"));
        assertTrue(EncryptionUtil.verify("abc", "def", "E80B5017098950FC58AAD83C8C14978E"));
        assertFalse(EncryptionUtil.verify("abc", "xyz", "e80b5017098950fc58aad83c8c14978e"));
    }
}
