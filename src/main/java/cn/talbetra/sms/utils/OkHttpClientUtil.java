/*
 * Posts a JSON string over HTTP with optional extra headers and returns the response body as text,
 * using one shared OkHttp client for every call; any non-success status becomes an IOException
 * carrying the status code.
 */
package cn.talbetra.sms.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientUtil {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client serves all calls, so its connection pool is reused across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private OkHttpClientUtil() {
    }

    /***
     * 以JSON方式发送POST请求.
     *
     * @param url     请求地址
     * @param headers 请求头, 可为null
     * @param json    请求体
     * @return 响应内容
     * @throws IOException 请求失败
     */
    public static String doPost(String url, Map<String, String> headers, String json) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(json, JSON));
        if (headers != null) {
            headers.forEach(builder::addHeader);
        }
        // try-with-resources closes the response, freeing the connection even when the status
        // check throws.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("请求失败: " + response.code());
            }
            return response.body().string();
        }
    }
}
