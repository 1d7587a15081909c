/*
 * Mirrors a nested image-search response as plain public fields with no logic. mods holds an item
 * list and a banner, each with its own status and data. Item-list data groups product entries
 * (auctions) into collections. Banner data lists category entries, one of which can be marked
 * selected.
 */
package com.cyvenex.hoho.model;

import java.util.List;

public class TBSearchImgResult {


    public String pageName;
    public ModsBean mods;

    public static class ModsBean {

        public ItemlistBean itemlist;
        public BannerBean banner;

        public static class ItemlistBean {
            public String status;
            public DataBean data;
            public boolean export;

            public static class DataBean {
                /**
                 * This list and the auctions list inside each collection start null and nothing
                 * here defaults them, so check for null before iterating.
                 */
                public List<CollectionsBean> collections;

                public static class CollectionsBean {
                    public String spmModId;
                    public String trace;
                    public String title;
                    public boolean isRecommend;
                    public List<AuctionsBean> auctions;

                    public static class AuctionsBean {

                        /**
                         * Price, sales and id values are all kept as strings, so they must be
                         * parsed before any numeric comparison or sorting.
                         */
                        public String detail_url;
                        public String view_price;
                        public String category;
                        public String pic_url;
                        public String view_sales;//商品销量
                        public String title;//商品名
                        public String nid;//商品ID
                        public String reserve_price;//商品原价
                    }
                }
            }
        }

        public static class BannerBean {
            public String status;
            public DataBean data;

            public static class DataBean {
                public List<CatsBean> cats;

                public static class CatsBean {
                    /**
                     * key : 50008467_1_rec
                     * name : 相关分类
                     * selected : true
                     * value : io
                     */
                    public boolean selected;
                    /**
                     * One category entry of the banner. The selected flag marks the active one
                     * among the cats list.
                     */
                    public String key;
                    public String name;
                    public String value;
                    public String imgcat;
                }
            }
        }
    }
}
