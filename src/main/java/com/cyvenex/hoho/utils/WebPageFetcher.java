/*
 * Loads site rules from a JSON config file in the app's files directory the first time the shared
 * instance is built, and sorts them by idx. Each lookup tests a URL against every rule's url regex
 * in that order. parseUrl turns a URL into a WebPageCard for the callback: rules with an app_name
 * go through buildCard, possibly via an ajax URL, while other matching rules only fetch the page
 * for a title. isVideoUrl and parseVideoUrl use the same rules to classify a URL and to pull a
 * playable video address out of fetched content. Every page fetch runs synchronously on the
 * calling thread, and the callback fires before parseUrl returns.
 */
package com.cyvenex.hoho.utils;

import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.model.WebPageCard;
import com.cyvenex.hoho.model.config.WebPageRule;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageFetcher {
    /**
     * Sorted ascending by idx; stays empty when the config cannot be read or parsed, so every URL
     * then falls through to the plain link card and to the non-video answers.
     */
    private List<WebPageRule> rules = new ArrayList<>();
    /**
     * Created lazily by getInstance; HHApplication.context must already be set before that first
     * call because the constructor reads the files directory from it.
     */
    public static WebPageFetcher instance = null;

    private WebPageFetcher() {
        String webRulePath = HHApplication.context.getFilesDir() + File.separator + "config" + File.separator + "ha.json";
        rules = loadRules(webRulePath);
    }

    public static WebPageFetcher getInstance() {
        // The check outside the lock skips locking once the instance exists. The second check
        // inside stops a thread that waited on the lock from building another instance.
        if (instance == null) {
            synchronized (WebPageFetcher.class) {
                if (instance == null) {
                    instance = new WebPageFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the whole file and parses it as a JSON array of rules. Any exception, such as a
     * missing file, bad JSON or a failed cast, is printed and leaves the list empty. If only
     * sorting throws, the parsed but unsorted list is returned.
     */
    private List<WebPageRule> loadRules(String path) {
        List<WebPageRule> list = new ArrayList<>();
        BufferedReader reader = null;
        try {
            File file = new File(path);
            reader = new BufferedReader(new FileReader(file));

            String tempString = null;
            StringBuilder info = new StringBuilder();

            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON since raw
                // newlines are only whitespace between tokens.
                info.append(tempString);
            }
            tempString = info.toString();
            reader.close();
            // The cast depends on GsonUtil returning an ArrayList; any other list type throws here
            // and is caught above, giving an empty list.
            list = (ArrayList<WebPageRule>) GsonUtil.fromJsonArray(tempString, WebPageRule.class);
            sortRules((ArrayList<WebPageRule>) list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return list;
    }

    private void sortRules(ArrayList<WebPageRule> res) {
        Collections.sort(res, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // Collections.sort calls this raw-typed compare, which casts and forwards to the
                // typed overload below; a null idx would throw there.
                return compare((WebPageRule) lhs, (WebPageRule) rhs);
            }

            public int compare(WebPageRule lhs, WebPageRule rhs) {
                return lhs.idx.compareTo(rhs.idx);
            }
        });
    }

    /**
     * Only the first matching rule is used, because the method returns right after handling it.
     * App rules report through onParsed; page-title rules and unmatched URLs report through
     * onFallback, even when the page was fetched successfully.
     */
    public void parseUrl(String queryUrl, final String titleContent, WebPageCallback callback) {
        for (int i = 0; i < rules.size(); i++) {
            WebPageRule rule = rules.get(i);
            // find() lets the pattern match anywhere in the URL, so an unanchored host pattern
            // matches any path on that host.
            if (!TextUtils.isEmpty(rule.url) && Pattern.compile(rule.url).matcher(queryUrl).find()) {
                String userAgent = rules.get(i).ua;

                if (!TextUtils.isEmpty(rule.app_name)) {
                    // Group 1 of the article_id pattern, or null when it does not match.
                    String groupContent = extractGroup(queryUrl, rule.article_id);
                    if (rule.need_ajax) {
                        // The card is built from the ajax URL, while queryUrl is passed as the
                        // origin so video cards still open the original page.
                        String urlAjax = buildAjaxUrl(groupContent, rule);
                        callback.onParsed(buildCard(rule, urlAjax, queryUrl));
                    } else {
                        callback.onParsed(buildCard(rule, queryUrl, queryUrl));
                    }
                } else {
                    WebPageCard card = new WebPageCard();
                    String pageContent = HtmlServiceUtil.fetchPageContent(queryUrl, userAgent);
                    boolean isSuccess = !TextUtils.isEmpty(pageContent);
                    if (isSuccess) {
                        // Unlike buildCard, the captured title is used without TextCleaner; a
                        // missing or non-matching title pattern falls back to the caller's title,
                        // then to the generic webpage string.
                        Matcher m = TextUtils.isEmpty(rule.title) ? null : Pattern.compile(rule.title).matcher(pageContent);
                        if (m != null && m.find()) {
                            card.setTitle(m.group(1));
                        } else {
                            card.setTitle(TextUtils.isEmpty(titleContent) ? HHApplication.context.getString(R.string.str_webpage) : titleContent);
                        }
                        card.setUniqueId(queryUrl);
                        card.setSourceId("");
                        card.setSummary(queryUrl);
                        card.setUrl(queryUrl);
                        card.setImgUrl("");
                        card.setContainsVideo(rule.is_video);
                        callback.onFallback(card);
                    } else {
                        // A null or empty page gives the same default card as an unmatched URL.
                        callback.onFallback(createDefaultCard(queryUrl, titleContent));
                    }
                }
                return;
            }
        }
        callback.onFallback(createDefaultCard(queryUrl, titleContent));
    }

    /**
     * Title comes from titleContent if non-empty, otherwise from the str_webpage resource. The URL
     * serves as id, summary and link, with no image and no video flag.
     */
    private WebPageCard createDefaultCard(String queryUrl, String titleContent) {
        WebPageCard card = new WebPageCard();
        card.setTitle(TextUtils.isEmpty(titleContent) ? HHApplication.context.getString(R.string.str_webpage) : titleContent);
        card.setUniqueId(queryUrl);
        card.setSourceId("");
        card.setSummary(queryUrl);
        card.setUrl(queryUrl);
        card.setImgUrl("");
        card.setContainsVideo(false);
        return card;
    }

    /**
     * onParsed gets a card built from the page, onFallback a plain link card. The callers'
     * other names for the two are forwarded: onSuccess/onWebPageLoaded for a parsed card,
     * onFailure/onWebPageUpdated/onWebPageRefreshed for a fallback card.
     */
    public interface WebPageCallback {
        /**
         * Implementers override only the names they listen to; onSuccess runs before
         * onWebPageLoaded.
         */
        default void onParsed(WebPageCard card) {
            onSuccess(card);
            onWebPageLoaded(card);
        }

        /**
         * The three fallback hooks run in this order for the same card.
         */
        default void onFallback(WebPageCard bakupCard) {
            onFailure(bakupCard);
            onWebPageUpdated(bakupCard);
            onWebPageRefreshed(bakupCard);
        }

        default void onSuccess(WebPageCard card) {
        }

        default void onFailure(WebPageCard card) {
        }

        default void onWebPageLoaded(WebPageCard card) {
        }

        default void onWebPageUpdated(WebPageCard card) {
        }

        default void onWebPageRefreshed(WebPageCard card) {
        }
    }

    public void fetch(String queryUrl, String titleContent, WebPageCallback callback) {
        parseUrl(queryUrl, titleContent, callback);
    }

    public boolean containsVideo(String url) {
        return isVideoUrl(url);
    }

    public String fetchVideoUrl(String url) {
        return parseVideoUrl(url);
    }

    /**
     * Unlike parseUrl, this keeps scanning past matching rules that are not video. For example, if
     * rule A matches but is not video and a later rule B matches and is video, the result is true.
     */
    public boolean isVideoUrl(String url) {
        boolean isVideo = false;
        for (int i = 0; i < rules.size(); i++) {
            if (!TextUtils.isEmpty(rules.get(i).url) && Pattern.compile(rules.get(i).url).matcher(url).find()) {
                if (rules.get(i).is_video) {
                    isVideo = true;
                    break;
                }
            }
        }
        return isVideo;
    }

    /**
     * Each matching video rule's video_reg entries are tried in order, and the first one that
     * yields a value wins. It returns an empty string when no rule matches or no entry succeeds.
     */
    public String parseVideoUrl(String url) {
        for (int i = 0; i < rules.size(); i++) {
            WebPageRule rule = rules.get(i);
            if (!TextUtils.isEmpty(rule.url) && Pattern.compile(rule.url).matcher(url).find()) {
                if (rule.is_video) {
                    List<WebPageRule.VideoRegBean> video_reg = rule.video_reg;
                    if (video_reg != null) {
                        for (WebPageRule.VideoRegBean regBean : video_reg) {
                            boolean noPrev = false;
                            boolean noEnd = false;
                            StringBuilder urlBuilder = new StringBuilder("");
                            //pre
                            if (TextUtils.isEmpty(regBean.prev) || regBean.prev.equals("null")) {
                                noPrev = true;
                            } else {
                                urlBuilder.append(regBean.prev);
                            }
                            // The article id is inserted between prefix and suffix. For example,
                            // prev "P", id "123" and end "E" give "P123E"; without an id match,
                            // only prev and end are joined.
                            String groupContent = extractGroup(url, rule.article_id);
                            if (!TextUtils.isEmpty(groupContent) && !groupContent.equals("null")) {
                                urlBuilder.append(groupContent);
                            }
                            //end
                            if (TextUtils.isEmpty(regBean.end) || regBean.end.equals("null")) {
                                noEnd = true;
                            } else {
                                urlBuilder.append(regBean.end);
                            }
                            String queryUrl = urlBuilder.toString();
                            // the original url is only used when neither prefix nor suffix is set
                            String content = HtmlServiceUtil.fetchPageContent(noPrev && noEnd ? url : queryUrl, rule.ua);

                            // Only null content skips the entry; an empty string still reaches the
                            // pattern, which then fails to match.
                            if (content == null) {
                                continue;
                            } else {
                                // PARSE and HTML behave identically, taking group 1 of the first
                                // match. An entry with any other type produces nothing, and the
                                // loop moves on to the next entry.
                                if (regBean.type.equals("PARSE") || regBean.type.equals("HTML")) {
                                    Pattern p = Pattern.compile(regBean.value);
                                    Matcher m = p.matcher(content);
                                    if (m.find()) {
                                        return m.group(1);
                                    } else {
                                        continue;
                                    }
                                } else if (regBean.type.equals("JSON")) {
                                    try {
                                        // Takes the value under the top-level key named by value.
                                        // Any exception while parsing or reading it is logged, and
                                        // the next entry is tried.
                                        String videoUrl = GsonUtil.parseMap(content).get(regBean.value).toString();
                                        return videoUrl;
                                    } catch (Exception e) {
                                        Logger2.errorWithStack("MatherWebPage", "zzz video is error : ", e);
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }


    /**
     * queryUrl is the address fetched and matched, either the ajax URL or the page itself, and
     * origin is the page the user gave.
     */
    private WebPageCard buildCard(WebPageRule rule, String queryUrl, String origin) {
        WebPageCard card = new WebPageCard();
        String userAgent = rule.ua;
        if (!queryUrl.contains("http")) {
            queryUrl = "http:" + queryUrl;
        }
        Logger2.error("WEB_PAGE", rule.app_name + "," + queryUrl);
        card.setSourceId(rule.app_name);
        if (rule.is_video) {
            card.setUrl(origin);
        } else {
            card.setUrl(queryUrl);
        }
        // The id is group 1 of article_id applied to the fetched URL, so for ajax rules the
        // pattern must also match the ajax form; otherwise the origin URL becomes the id.
        Matcher matcher = Pattern.compile(rule.article_id).matcher(queryUrl);
        if (matcher.find()) {
            card.setUniqueId(matcher.group(1));
            Logger2.error("WEB_PAGE", matcher.group(1));
        } else {
            card.setUniqueId(origin);
        }
        // A null fetch uses the defaults further down; non-null content, even empty, goes through
        // each regex with its own fallback.
        String fetchContent = HtmlServiceUtil.fetchPageContent(queryUrl, userAgent);
        if (fetchContent != null) {
            if (TextUtils.isEmpty(rule.title)) {
                card.setTitle(HHApplication.context.getString(R.string.str_webpage));
            } else {
                Pattern p = Pattern.compile(rule.title);
                Matcher m = p.matcher(fetchContent);
                if (m.find()) {
                    card.setTitle(TextCleaner.clean(m.group(1)));
                    Logger2.error("WEB_PAGE", m.group(1));
                } else {
                    card.setTitle(HHApplication.context.getString(R.string.str_webpage));
                }
            }
            if (TextUtils.isEmpty(rule.des)) {
                card.setSummary(queryUrl);
            } else {
                Pattern desPattern = Pattern.compile(rule.des);
                Matcher desMatcher = desPattern.matcher(fetchContent);
                if (desMatcher.find()) {
                    card.setSummary(TextCleaner.clean(desMatcher.group(1)));
                    Logger2.error("WEB_PAGE", desMatcher.group(1));
                } else {
                    card.setSummary(queryUrl);
                }
            }
            if (TextUtils.isEmpty(rule.img)) {
                card.setImgUrl("");
            } else {
                Pattern imgPattern = Pattern.compile(rule.img);
                Matcher imgMatcher = imgPattern.matcher(fetchContent);
                if (imgMatcher.find()) {
                    String imgUrl = imgMatcher.group(1);
                    // The same "http:" prefixing as for queryUrl applies to scheme-relative image
                    // addresses.
                    if (!imgUrl.contains("http")) {
                        imgUrl = "http:" + imgUrl;
                    }
                    card.setImgUrl(imgUrl);
                    Logger2.error("WEB_PAGE", imgUrl);
                } else {
                    card.setImgUrl("");
                }
            }
        } else {
            card.setTitle(HHApplication.context.getString(R.string.str_webpage));
            card.setSummary(queryUrl);
            card.setImgUrl("");
        }
        if (rule.is_video) {
            card.setContainsVideo(true);
        } else {
            card.setContainsVideo(false);
        }

        return card;
    }

    /**
     * The pattern must contain at least one capture group, or group(1) throws once it matches. It
     * returns null when nothing matches.
     */
    private String extractGroup(String content, String rule) {
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(content);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Only the first ajax_reg entry is used: url_pre, then the article id, then url_suff.
     */
    private String buildAjaxUrl(String originUrl, WebPageRule siteRule) {
        List<WebPageRule.AjaxRegBean> ajax_reg = siteRule.ajax_reg;

        StringBuilder sb = new StringBuilder();
        sb.append(ajax_reg.get(0).url_pre)
                .append(originUrl)
                .append(ajax_reg.get(0).url_suff);
        return sb.toString();
    }


}
