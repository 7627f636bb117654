/*
 * Turns a PostArticle into JSON with Gson and posts it to the URL in the delivery.url system
 * property, using one WebComponent shared by all calls, and returns whether the post went through.
 */
package net.velrelio.service.delivery;

import com.google.gson.Gson;

import java.io.IOException;

import net.velrelio.service.delivery.api.model.PostArticle;
import net.velrelio.service.delivery.component.WebComponent;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class DeliveryEmbed {
    static WebComponent webComponent = new WebComponent();

    public static boolean add(PostArticle postArticle) {
        try {
            Gson gson = new Gson();
            StringEntity stringEntity = new StringEntity(gson.toJson(postArticle), ContentType.APPLICATION_JSON);
            // The response body is thrown away, so true only means no IOException occurred;
            // HttpClient does not throw for 4xx or 5xx status codes.
            webComponent.post(System.getProperty("delivery.url", ""), stringEntity);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
