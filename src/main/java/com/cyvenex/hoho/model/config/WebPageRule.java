/*
 * Plain data holder for one web-page rule, with public mutable fields and no logic or defaults.
 * Its booleans start false, and its strings and both nested lists start null; the video entries
 * hold four strings and the ajax entries hold two.
 */
package com.cyvenex.hoho.model.config;

import java.util.List;

public class WebPageRule {
    public boolean is_video;
    public String app_name;
    public String url;
    public String ua;
    public String des;
    public String article_id;
    public String img;
    public String idx;
    public String title;
    public boolean need_ajax;
    public List<VideoRegBean> video_reg;
    public List<AjaxRegBean> ajax_reg;

    public static class VideoRegBean {
        public String prev;
        public String value;
        public String type;
        public String end;
    }

    public static class AjaxRegBean {
        public String url_pre;
        public String url_suff;
    }
}
