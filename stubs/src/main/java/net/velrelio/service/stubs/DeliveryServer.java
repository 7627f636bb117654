/*
 * Stand-in for the delivery service that DeliveryEmbed.add posts to (setting delivery.url).
 * A POST with a PostArticle as JSON is given the next id when it has none, kept in memory,
 * printed in one line and answered with its id.
 */
package net.velrelio.service.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.velrelio.service.delivery.api.model.PostArticle;

public class DeliveryServer {
    final Gson gson = new Gson();
    final AtomicInteger lastId = new AtomicInteger();
    /**
     * The articles received, in order.
     */
    public final List<PostArticle> articles = new CopyOnWriteArrayList<>();

    public HttpServer start(int port) throws IOException {
        return StubHttp.start(port, "/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubHttp.reply(exchange, 405, "POST only");
                return;
            }
            PostArticle article = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), PostArticle.class);
            if (article == null) {
                StubHttp.reply(exchange, 400, "no article");
                return;
            }
            if (article.getId() == null) {
                article.setId(lastId.incrementAndGet());
            }
            articles.add(article);
            System.out.println("delivery: " + gson.toJson(article));
            StubHttp.reply(exchange, 200, String.valueOf(article.getId()));
        });
    }

    /**
     * Arguments: port
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = new DeliveryServer().start(Integer.parseInt(args[0]));
        System.out.println("delivery stub on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
