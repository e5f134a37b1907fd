/*
 * Holds a list response made of a result string and a list of items, and converts those items into
 * NewsItem objects for code that works with that type.
 */
package com.jalvara.cloud.bean;

import java.util.ArrayList;
import java.util.List;

public class BanYueTanBean {

    public String result;

    public List<Item> content;

    public class Item{

        public String id;

        public String title;

        public String titlepic;

        public String creattime;

        public String url;

    }

    public List<NewsItem> switchNewsItem(){
        List<NewsItem> newsItems = new ArrayList<>();
        // content must be set before the call. Each item becomes one NewsItem in the same order,
        // and titlepic is copied into pictitle.
        for (Item item : content) {
            NewsItem newsItem = new NewsItem();
            newsItem.setId(item.id);
            newsItem.setTitle(item.title);
            newsItem.setPictitle(item.titlepic);
            newsItem.setCreatetime(item.creattime);
            newsItem.setUrl(item.url);
            newsItems.add(newsItem);
        }
        return newsItems;
    }

}
