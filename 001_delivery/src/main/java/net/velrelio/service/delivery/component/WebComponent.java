/*
 * Sends HTTP GET and POST requests through one Apache HttpClient and reads the whole response body
 * as bytes or as text. Text requests go through execute, and each response is closed once its body
 * has been read.
 */
package net.velrelio.service.delivery.component;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class WebComponent {
    /**
     * One default client per WebComponent, reused for every request it sends.
     */
    CloseableHttpClient httpClient = HttpClients.createDefault();

    /**
     * 获取字节内容
     */
    public byte[] getDown(String url) throws IOException {
        try (CloseableHttpResponse response = httpClient.execute(new HttpGet(url))) {
            // The body must be read inside the try block, because closing the response releases
            // its stream.
            return EntityUtils.toByteArray(response.getEntity());
        }
    }

    /**
     * 获取文本
     */
    public String get(String url) throws IOException {
        return execute(new HttpGet(url));
    }

    /**
     * 发送 POST 请求
     */
    public String post(String url, HttpEntity httpEntity) throws IOException {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(httpEntity);
        return execute(httpPost);
    }


    private String execute(HttpUriRequest request) throws IOException {
        try (CloseableHttpResponse response = httpClient.execute(request)) {
            // Without a charset in the Content-Type header, EntityUtils decodes the body as
            // ISO-8859-1.
            return EntityUtils.toString(response.getEntity());
        }
    }
}
