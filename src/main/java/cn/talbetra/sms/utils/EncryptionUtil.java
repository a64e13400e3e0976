package cn.talbetra.sms.utils;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionUtil {
    private static final Logger log = LoggerFactory.getLogger(EncryptionUtil.class);

    /***
     * 生成MD5加密后的字符串.
     *
     * @param text  字段内容
     * @param key   密钥
     */
    public static String md5(String text, String key) {
        //加密后的字符串
        String encodeStr = DigestUtils.md5Hex(text + key);
        log.info("MD5加密后的字符串为:encodeStr=" + encodeStr);
        return encodeStr;
    }

    /** 验证
     * @param text 明文
     * @param key 密钥
     * @param md5 密文
     */
    public static boolean verify(String text, String key, String md5) {
        //根据传入的密钥进行验证
        String md5Text = md5(text, key);
        // The comparison ignores case, so an upper-case hex digest also passes.
        if (md5Text.equalsIgnoreCase(md5)) {
            log.info("MD5验证通过");
            return true;
        }
        return false;
    }
}
