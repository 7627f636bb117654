/*
 * Tests the delivery client against local HTTP servers on free ports. DeliveryEmbed.add posts
 * articles to a DeliveryServer that the test names in the delivery.url property, and
 * WebComponent's get, getDown and post run against a TamperServer and a DeliveryServer. Each test
 * stops its servers in finally, so a failed assertion still frees the port.
 */
package net.velrelio.service.delivery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.velrelio.service.delivery.api.model.PostArticle;
import net.velrelio.service.delivery.component.WebComponent;
import net.velrelio.service.stubs.DeliveryServer;
import net.velrelio.service.stubs.TamperServer;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.junit.Test;

public class DeliveryTest {
    /**
     * Leaves id null, so DeliveryServer numbers each article from its own counter.
     */
    static PostArticle article(String product, String title, String content) {
        PostArticle article = new PostArticle();
        article.setProduct(product);
        article.setTitle(title);
        article.setContent(content);
        return article;
    }

    @Test
    public void addDeliversArticlesToTheDeliveryService() throws IOException {
        DeliveryServer delivery = new DeliveryServer();
        // Port 0 lets the system choose a free port; the real port is read back through getAddress
        // to build the URL.
        HttpServer server = delivery.start(0);
        System.setProperty("delivery.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            assertTrue(DeliveryEmbed.add(article("course", "标题一", "内容一")));
            assertTrue(DeliveryEmbed.add(article("news", "title 2", "content 2")));
        } finally {
            server.stop(0);
        }
        // Checked after stopping: articles is a list held by the DeliveryServer object, in arrival
        // order, so it is still readable here.
        assertEquals(2, delivery.articles.size());
        PostArticle first = delivery.articles.get(0);
        assertEquals("course|标题一|内容一", first.getProduct() + "|" + first.getTitle() + "|" + first.getContent());
        PostArticle second = delivery.articles.get(1);
        assertEquals("news|title 2|content 2", second.getProduct() + "|" + second.getTitle() + "|" + second.getContent());

        // The server is stopped, so the post cannot connect, and add must report false rather than
        // throw.
        assertFalse(DeliveryEmbed.add(article("course", "标题三", "内容三")));
    }

    @Test
    public void webComponentGetsAndPosts() throws IOException {
        HttpServer tamper = TamperServer.start(0, "secret");
        HttpServer delivery = new DeliveryServer().start(0);
        try {
            WebComponent web = new WebComponent();
            String tamperUrl = "http://127.0.0.1:" + tamper.getAddress().getPort() + "/token/tamper?token=x";
            // TamperServer answers true because x does not verify as a token; get returns the body
            // as text, getDown the same body as bytes.
            assertEquals("true", web.get(tamperUrl));
            assertArrayEquals("true".getBytes(StandardCharsets.UTF_8), web.getDown(tamperUrl));
            StringEntity json = new StringEntity("{\"id\":7,\"title\":\"t\"}", ContentType.APPLICATION_JSON);
            // DeliveryServer keeps a given id such as 7 instead of numbering it and replies with
            // it, so post returns the body 7.
            assertEquals("7", web.post("http://127.0.0.1:" + delivery.getAddress().getPort() + "/", json));
        } finally {
            tamper.stop(0);
            delivery.stop(0);
        }
    }
}
