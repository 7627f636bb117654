/*
 * Declares operations to add, remove, update and fetch post articles, and to page through them by
 * start and size.
 */
package net.velrelio.service.delivery.api.service;

import java.util.List;

import net.velrelio.service.delivery.api.model.PostArticle;

public interface PostService {
    public String add(PostArticle postArticle);

    public String remove(Integer id);

    public Integer update(PostArticle postArticle);

    public PostArticle detail(Integer id);

    public List<PostArticle> getPostArticles(Integer start,Integer size);

    /**
     * Pages the same way, but only over articles matching the given product string.
     */
    public List<PostArticle> getPostArticlesByProduct(String product,Integer start,Integer size);
}
