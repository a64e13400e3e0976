/*
 * Sends SMS messages over HTTP. Each send overload reads the endpoint ADDRESS, KEY and usually
 * SERVER from the config, removes duplicate numbers, and builds a MsgInfoDto signed with an MD5 of
 * the numbers and key. It then posts the DTO as JSON and parses the reply as an integer, with -1
 * standing for any failure.
 */
package sendsms;

import cn.talbetra.sms.config.ConfigReader;
import cn.talbetra.sms.dto.MsgInfoDto;
import cn.talbetra.sms.utils.EncryptionUtil;
import cn.talbetra.sms.utils.OkHttpClientUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Send {

    private static final Logger log = LoggerFactory.getLogger(Send.class);

    public Integer send(String mobiles, String msg) {
        ConfigReader cr = new ConfigReader();
        String url = cr.getString("ADDRESS");
        String server = cr.getString("SERVER");
        String key = cr.getString("KEY");

        // 电话号码字符数组去重
        String phone = arrayUnique(mobiles.split(","));
        MsgInfoDto msgInfoDto = getMsgInfoDto(phone, msg, server, "", key);
        return sendMsg(url, msgInfoDto);
    }

    /**
     * Same as the two-argument form, but the service code comes from the caller rather than from
     * the SERVER setting.
     */
    public Integer send(String mobiles, String msg, String server) {
        ConfigReader cr = new ConfigReader();
        String url = cr.getString("ADDRESS");
        String key = cr.getString("KEY");

        // 电话号码字符数组去重
        String phone = arrayUnique(mobiles.split(","));
        MsgInfoDto msgInfoDto = getMsgInfoDto(phone, msg, server, "", key);
        return sendMsg(url, msgInfoDto);
    }

    /**
     * @param mobiles    电话号码，多个以","分割.
     * @param msg        发送内容.
     * @param longNumber 自定义序列号.
     * @param id         未使用.
     * @return Integer result. 失败-1, 否则为接口返回值
     */
    public Integer send(String mobiles, String msg, String longNumber, String id) {
        ConfigReader cr = new ConfigReader();
        String url = cr.getString("ADDRESS");
        String server = cr.getString("SERVER");
        String key = cr.getString("KEY");

        // 电话号码字符数组去重
        String phone = arrayUnique(mobiles.split(","));
        // Only this overload sets addSerial from the caller. The id argument is ignored, and the
        // other overloads send an empty string.
        MsgInfoDto msgInfoDto = getMsgInfoDto(phone, msg, server, longNumber, key);
        return sendMsg(url, msgInfoDto);
    }

    private MsgInfoDto getMsgInfoDto(String phone, String msg, String server, String longNumber, String key) {
        MsgInfoDto msgInfoDto = new MsgInfoDto();
        msgInfoDto.setSmsContent(msg);
        msgInfoDto.setMobile(phone);
        msgInfoDto.setServiceIdUser(server);
        msgInfoDto.setAddSerial(longNumber);
        // The signature covers the deduplicated, comma-joined number list, so it must be computed
        // after arrayUnique and matches the mobile field exactly.
        String priKey = EncryptionUtil.md5(phone, key);
        msgInfoDto.setPrivateKey(priKey);
        return msgInfoDto;
    }

    /**
     * 发送短信
     *
     * @return Integer result. 失败-1, 否则为接口返回值
     */
    private Integer sendMsg(String url, MsgInfoDto msgInfoDto) {
        String json = JSONObject.toJSON(msgInfoDto).toString();
        String result;
        try {
            result = OkHttpClientUtil.doPost(url, null, json);
            log.info(result);
            // A reply that is not a plain integer, a network error and a null result all land in
            // the catch and give -1.
            return Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // 数组去重
    private static String arrayUnique(String[] ss) {
        // A HashSet drops repeats but loses order, so "b,a,b" becomes two numbers joined in hash
        // order, not necessarily "b,a".
        Set<String> set = new HashSet<>(Arrays.asList(ss));
        String[] arr = set.toArray(new String[set.size()]);
        return StringUtils.join(arr, ",");
    }
}
