/*
 * Checks that a new ConfigReader already holds the ADDRESS value, gives null for an unknown name,
 * and that loaded bytes are read as GBK.
 */
package cn.talbetra.sms.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class ConfigReaderTest {

    @Test
    void getStringReadsSgipProperties() {
        ConfigReader reader = new ConfigReader();
        assertTrue(reader.getString("ADDRESS").startsWith("http://"));
        assertNull(reader.getString("NO_SUCH_NAME"));
    }

    @Test
    void valuesAreDecodedAsGbkAndTrimmed() throws Exception {
        ConfigReader reader = new ConfigReader();
        // The bytes are GBK-encoded, so another decoding would fail the match, and the two
        // trailing spaces must be trimmed.
        reader.load(new ByteArrayInputStream("NAME=短信网关  \n".getBytes("GBK")));
        assertEquals("短信网关", reader.getString("NAME"));
    }
}
