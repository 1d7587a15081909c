/*
 * Holds one page of search results: total page count and result text as strings, plus a list of
 * item entries. The outer class and each item implement Serializable, so the whole tree can be
 * serialized together.
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;
import java.util.List;

public class TBSearchResult implements Serializable {
    /**
     * A string rather than a number, so it must be parsed before being used as a page count.
     */
    public String totalPage;
    public String result;
    public List<ListItemBean> listItem;

    @Override
    public String toString() {
        return "TBSearchResult{" +
                "totalPage='" + totalPage + '\'' +
                ", result='" + result + '\'' +
                ", listItem=" + listItem +
                '}';
    }

    public static class ListItemBean implements Serializable {
        public String title;
        public String sold;
        public String pic_path;
        public String priceWap;
        public String url;
        public String item_id;
        public String img2;

        @Override
        public String toString() {
            // Leaves img2 out of the printed text, although it is a field of the item.
            return "ListItemBean{" +
                    "title='" + title + '\'' +
                    ", sold='" + sold + '\'' +
                    ", pic_path='" + pic_path + '\'' +
                    ", priceWap='" + priceWap + '\'' +
                    ", url='" + url + '\'' +
                    ", item_id='" + item_id + '\'' +
                    '}';
        }
    }


}
