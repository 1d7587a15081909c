/*
 * Connects a WebView's JavaScript to one topic item. postMessage either stores edited text into
 * the item or, for the new-web key, builds a token request from the item's figure and group ids
 * and its position. post sends that JSON to the token endpoint on a background pool. On a
 * successful response it opens the topic item edit screen with the returned token, the page url
 * and the item, using request code 10.
 */
package com.cyvenex.hoho.model;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.ui.activity.topic.TopicItemEditActivity_;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.mobile.common.log.Logger2;

import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供WebView调用的话题条目JS接口
 */
public class JSTopicItemTemplate {

    private static final String OPERATION_SAVE = "save";

    private static final String OPERATION_NEW_WEB = "newweb";

    /**
     * Content type for the JSON bodies that post sends.
     */
    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    private TopicItem topicItem;

    private Context context;

    /**
     * 当前条目的位置
     */
    private int position = 0;

    public JSTopicItemTemplate(Context context, TopicItem topicItem, int position) {
        this.context = context;
        this.topicItem = topicItem;
        this.position = position;
    }

    /**
     * Exposed to page scripts, and any other key is ignored. key must not be null, because the
     * save check calls equals on it.
     */
    @JavascriptInterface
    public void postMessage(String key, String message) {
        if (key.equals(OPERATION_SAVE)) {   //保存修改
            // Writes straight into the TopicItem passed to the constructor, so any other holder of
            // that same reference sees the new text.
            topicItem.textContent = message;
        } else if (OPERATION_NEW_WEB.equals(key)) {   //跳转到web编辑页面
            //  {"url":"xxx.html","params":{}}
            try {
                JSONObject jsonObject = new JSONObject(message);
                String url = jsonObject.getString("url");
                JSONObject jsTopicParams = new JSONObject();
                jsTopicParams.put("figure_id", topicItem.localFigureID);
                jsTopicParams.put("group_id", topicItem.localGroupID);
                jsTopicParams.put("item_index", position);
                // getString and getJSONObject throw JSONException when url or params is missing.
                // That skips the request, and the trace is only printed.
                jsTopicParams.put("params", jsonObject.getJSONObject("params"));
                post(AppConfig.topicTokenUrl, url, jsTopicParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void post(final String interfaceUrl, final String url, final String json) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = HHApplication.getHttpClient();
                RequestBody body = RequestBody.create(jsonType, json);
                Request request = new Request.Builder().url(interfaceUrl).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String content = response.body().string();
                        JSONObject object = new JSONObject(content);
                        String token = object.getString("token");
                        // Runs on the pool thread and is reached only for a successful status. A
                        // body without a token field throws here, and the catch below just prints
                        // it.
                        TopicItemEditActivity_.intentBuilder(context)
                                .url(url)
                                .token(token)
                                .topicItem(topicItem).startForResult(10);
                    } else {
                        Logger2.error("TopicItemEditActivity", "post getToken fail, " + response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
