/*
 * Holds one send request. Lombok @Data generates its accessors, Send fills it, and fastjson turns
 * its fields into the JSON body.
 */
package cn.talbetra.sms.dto;

import lombok.Data;

@Data
public class MsgInfoDto {
    /**
     * 手机号码
     */
    private String mobile;

    /**
     * 短信内容
     */
    private String smsContent;

    /**
     * 服务代码
     */
    private String serviceIdUser;

    /**
     * 自定义序列号
     */
    private String addSerial;

    /**
     * MD5加密后的私钥 phone
     */
    private String privateKey;
}
