/*
 * Builds message IDs from the current time in hex, padded to at least 11 digits, plus two
 * characters that tell apart IDs made in the same millisecond.
 */
package cn.talbetra.sms.utils;

public class SmsHelper {

    private SmsHelper() {
    }

    //0-9个数字以及26个大写字母
    private static final String strSmsIdBaseChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static long longSmsIdPrevMillis = 0;
    private static int indexSmsIdCharOne = 0;
    private static int indexSmsIdCharTwo = 0;

    public static String createSmsId() {
        // Locking the shared constant makes callers take turns, since every call reads and updates
        // the static counters.
        synchronized (strSmsIdBaseChars) {
            /**
             * 前11位为十六进制时间戳
             */
            long longSmsIdMillis = System.currentTimeMillis();
            String strSmsID = Long.toHexString(longSmsIdMillis);
            while (strSmsID.length() < 11)
                strSmsID = "0" + strSmsID.toUpperCase();

            /**
             * 末2位为同一毫秒内的自增序列
             */
            if (longSmsIdMillis != longSmsIdPrevMillis) {
                // A new millisecond gets 00 and resets the pair to (0,1), so the next ID in that
                // millisecond ends in 01.
                strSmsID += "00";
                indexSmsIdCharOne = 0;
                indexSmsIdCharTwo = 1;
            } else {
                if (indexSmsIdCharOne < strSmsIdBaseChars.length() && indexSmsIdCharTwo < strSmsIdBaseChars.length()) {
                    strSmsID = strSmsID + strSmsIdBaseChars.charAt(indexSmsIdCharOne) + strSmsIdBaseChars.charAt(indexSmsIdCharTwo);
                    indexSmsIdCharTwo++;

                    // After 0Z the second character wraps to 0 and the first advances, giving 10.
                    // Past ZZ the first index is 36, and the ff branch below is used.
                    if (indexSmsIdCharTwo == strSmsIdBaseChars.length()) {
                        indexSmsIdCharOne++;
                        indexSmsIdCharTwo = 0;
                    }
                } else
                    strSmsID += "ff";
            }

            longSmsIdPrevMillis = longSmsIdMillis;
            return strSmsID;
        }
    }
}
