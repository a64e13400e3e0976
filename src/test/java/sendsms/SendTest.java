/*
 * Before each test a local HTTP server starts at the ADDRESS from sgip.properties, stores the JSON
 * that Main or Send posts to it and replies with a chosen text. Tests check the printed or
 * returned answer and the posted fields, where privateKey must equal the MD5 hex of mobile plus
 * KEY.
 */
package sendsms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.talbetra.sms.Main;
import cn.talbetra.sms.config.ConfigReader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A gateway started at ADDRESS of sgip.properties receives what Main and Send post.
 */
class SendTest {
    private final ConfigReader config = new ConfigReader();
    private HttpServer gateway;
    /**
     * Reply body of the fake gateway; tests set it before sending to check how the answer is read.
     */
    private String answer = "1";
    private JSONObject received;

    @BeforeEach
    void startGateway() throws Exception {
        URI address = URI.create(config.getString("ADDRESS"));
        // Binds to the host and port of ADDRESS, so that address must be local and its port free.
        gateway = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        gateway.createContext(address.getPath(), exchange -> {
            received = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gateway.start();
    }

    @AfterEach
    void stopGateway() {
        gateway.stop(0);
    }

    /**
     * serial is the expected addSerial; an empty string means none was set.
     */
    private void assertSigned(String server, String serial) {
        String mobile = received.getString("mobile");
        assertEquals(DigestUtils.md5Hex(mobile + config.getString("KEY")), received.getString("privateKey"));
        assertEquals(server, received.getString("serviceIdUser"));
        assertEquals(serial, received.getString("addSerial"));
    }

    @Test
    void mainSendsTestMessageAndPrintsAnswer() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output to compare what Main prints; the finally restores the real
        // stream even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("1", printed.toString().trim());
        assertEquals("13800000000", received.getString("mobile"));
        assertEquals("测试程序", received.getString("smsContent"));
        assertSigned(config.getString("SERVER"), "");
    }

    @Test
    void sendDropsRepeatedNumbersAndReturnsAnswer() {
        answer = "2";
        // 13800000001 is given twice but must be posted once; the 2 returned is the gateway's
        // answer.
        assertEquals(2, new Send().send("13800000001,13800000002,13800000001", "hello"));
        List<String> numbers = Arrays.asList(received.getString("mobile").split(","));
        // The posted order is not fixed, so the numbers are sorted first.
        numbers.sort(null);
        assertEquals(List.of("13800000001", "13800000002"), numbers);
        assertEquals("hello", received.getString("smsContent"));
        assertSigned(config.getString("SERVER"), "");
    }

    @Test
    void sendWithServerUsesCallersServiceCode() {
        assertEquals(1, new Send().send("13800000001", "hello", "10699999"));
        assertSigned("10699999", "");
    }

    @Test
    void sendWithLongNumberSetsSerial() {
        assertEquals(1, new Send().send("13800000001", "hello", "8888", "unused"));
        assertSigned(config.getString("SERVER"), "8888");
    }

    @Test
    void unreachableGatewayGivesMinusOne() {
        // With the server stopped the post fails, and send reports this as -1.
        gateway.stop(0);
        assertEquals(-1, new Send().send("13800000001", "hello"));
    }

    @Test
    void answerThatIsNotAnIntegerGivesMinusOne() {
        // A reply that is not an integer also yields -1.
        answer = "OK";
        assertEquals(-1, new Send().send("13800000001", "hello"));
    }
}
