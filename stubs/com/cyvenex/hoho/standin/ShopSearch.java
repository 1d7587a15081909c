// Stand-in for the shop's search site: the goods search the app's search link (AnsjFacade.getTaobaoSearchLink) points at.
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The catalogue is what a run publishes through {@link StandinServers#publishGoods} (title, price, sold count,
 * picture, item link), kept in publishing order in the backend's "Goods" store under a numeric item id.
 * A search link (served by the RPC gateway's web side under /shop/search) asks q (words separated by spaces),
 * s (the first item's offset), n (page size) and sort (the shopping screen's codes: 5 most sold first, 3 cheapest
 * first, 2 dearest first; any other keeps the catalogue's order); it is answered as the site's search JSON the
 * shopping screen reads: {result, totalPage, listItem: [{title, sold, pic_path, priceWap, url, item_id, img2}]},
 * listing the items whose title holds every word (case ignored). Pictures are given as the site gives them,
 * without their scheme ("//host/path").
 */
final class ShopSearch {

    private ShopSearch() {
    }

    /** A catalogue entry, as the operator publishes it. */
    static void publish(Backend b, String title, String price, int sold, String picture, String link) {
        String id = b.newId("");
        b.kind("Goods").put(id, new JSONObject(true).fluentPut("item_id", id).fluentPut("title", title)
                .fluentPut("price", price).fluentPut("sold", sold).fluentPut("picture", picture).fluentPut("url", link));
    }

    /** The answer to one search link's query string. */
    static String answer(Backend b, String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        List<String> words = new ArrayList<>();
        for (String w : String.valueOf(q.getOrDefault("q", "")).toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!w.isEmpty()) words.add(w);
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject item : b.kind("Goods").values()) {
            String title = item.getString("title").toLowerCase(Locale.ROOT);
            boolean all = !words.isEmpty();
            for (String w : words) all &= title.contains(w);
            if (all) hits.add(item);
        }
        Comparator<JSONObject> byPrice = Comparator.comparing(i -> new BigDecimal(i.getString("price")));
        switch (q.getOrDefault("sort", "")) {
            case "5": hits.sort(Comparator.comparingInt((JSONObject i) -> i.getIntValue("sold")).reversed()); break;
            case "3": hits.sort(byPrice); break;
            case "2": hits.sort(byPrice.reversed()); break;
            default: break;
        }
        int size = q.containsKey("n") ? Math.max(1, Integer.parseInt(q.get("n"))) : 20;
        int from = Math.min(hits.size(), q.containsKey("s") ? Math.max(0, Integer.parseInt(q.get("s"))) : 0);
        JSONArray list = new JSONArray();
        for (JSONObject item : hits.subList(from, Math.min(hits.size(), from + size))) {
            String picture = item.getString("picture").replaceFirst("^[a-zA-Z]+:(?=//)", "");
            list.add(new JSONObject(true).fluentPut("title", item.getString("title"))
                    .fluentPut("sold", String.valueOf(item.getIntValue("sold"))).fluentPut("pic_path", picture)
                    .fluentPut("priceWap", item.getString("price")).fluentPut("url", item.getString("url"))
                    .fluentPut("item_id", item.getString("item_id")).fluentPut("img2", picture));
        }
        return new JSONObject(true).fluentPut("result", "true")
                .fluentPut("totalPage", String.valueOf((hits.size() + size - 1) / size))
                .fluentPut("listItem", list).toJSONString();
    }
}
