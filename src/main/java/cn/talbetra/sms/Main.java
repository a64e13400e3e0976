/*
 * Sends one test message to a single number through Send and prints the code it returns, where -1
 * means the send failed.
 */
package cn.talbetra.sms;

import java.io.UnsupportedEncodingException;

import sendsms.Send;

public class Main {

    public static void main(String[] args) throws UnsupportedEncodingException {
        Send send = new Send();
        String msg = "\u5a34\u5b2d\u762f\u7ecb\u5b2a\u7c2d";
        msg = new String(msg.getBytes("gbk"), "utf-8");
        Integer i = send.send("13800000000", msg);
        System.out.println(i);
    }
}
