/*
 * Checks that createSmsId gives 13-character ids starting with the current time, and that 200
 * rapid calls give 200 distinct ids.
 */
package cn.talbetra.sms.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SmsHelperTest {

    @Test
    void idsAreTimestampPlusCounterAndDiffer() {
        long before = System.currentTimeMillis();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            String id = SmsHelper.createSmsId();
            assertEquals(13, id.length());
            // The first 11 characters are hex epoch millis, e.g. 1700000000000 is 18bcfe56800,
            // leaving 2 characters after it.
            long millis = Long.parseLong(id.substring(0, 11), 16);
            assertTrue(millis >= before && millis <= System.currentTimeMillis());
            ids.add(id);
        }
        assertEquals(200, ids.size());
    }
}
