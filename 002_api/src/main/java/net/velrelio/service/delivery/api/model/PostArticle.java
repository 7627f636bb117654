/*
 * Bean for one article's product, title and content plus an Integer id; DeliveryServer reads it
 * from JSON with Gson and fills in the id when it is null.
 */
package net.velrelio.service.delivery.api.model;

public class PostArticle {
    private Integer id;
    private String product;
    private String title;
    private String content;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
