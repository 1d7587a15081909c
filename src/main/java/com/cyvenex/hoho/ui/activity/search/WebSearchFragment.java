/*
 * Runs a web search for the host screen in one of two modes: a text search that scrapes result
 * pages from Bing, or an image search that uploads a copy of a chat image to Baidu and scrapes its
 * similar-image list. searchFromArguments picks the mode from the fragment arguments. The network
 * methods append parsed entries to the shared results list, then pass a count to onSearchFinished
 * or onSimilarFinished, which update the views. Text results are paged: after the first batch a
 * scroll listener calls loadNextPage, which moves pageOffset by 20 and searches again. The
 * searching and firstPage flags gate paging and decide how the list is refreshed.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.WebSearchResult;
import com.cyvenex.hoho.ui.adapter.WebSearchImageAdapter;
import com.cyvenex.hoho.ui.adapter.WebSearchTextAdapter;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebSearchFragment extends BaseFragment {

    RecyclerView recyclerView;
    LinearLayout emptyResultLayout;
    TextView searchingView;
    /**
     * Holds the entries of both modes and is passed to whichever adapter is built. Later text
     * batches are appended here and announced with notifyItemRangeInserted.
     */
    List<WebSearchResult> results = new ArrayList<>();

    /**
     * Bing result offset of the first page in the latest text batch. It starts at 1 and grows by
     * 20 per extra batch.
     */
    int pageOffset;
    /**
     * True while a search is running, and loadNextPage does nothing while it is set. It is a boxed
     * Boolean, so it must be assigned before loadNextPage reads it.
     */
    Boolean searching;
    /**
     * When true, onSearchFinished builds the adapter and the scroll listener. When false, it only
     * reports the inserted rows.
     */
    Boolean firstPage;
    WebSearchTextAdapter textAdapter;
    WebSearchImageAdapter imageAdapter;
    LinearLayoutManager layoutManager;
    String query;
    /**
     * Source path of the chat image that is copied for upload.
     */
    String imagePath;
    private MessageObj message;

    /**
     * Stores the chat message under "param2". searchFromArguments reads it only when no query
     * string is present.
     */
    public static WebSearchFragment_ newInstanceFromMessage(final MessageObj message) {
        WebSearchFragment_ fragment = new WebSearchFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param2", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores a typed query under "param3", which searchFromArguments checks first.
     */
    public static WebSearchFragment_ newInstanceFromQuery(final String queryString) {
        WebSearchFragment_ fragment = new WebSearchFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param3", queryString);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs once the views are bound and decides the search mode. A non-empty "param3" query wins.
     * Otherwise the message in "param2" is used by its content type: TEXT searches its text and
     * IMAGE starts an upload. Any other content type starts no search.
     */
    void searchFromArguments() {
        setupRecyclerView();
        prepareViews();

        if (getArguments() != null) {
            query = "";
            String queryString = (String) getArguments().getSerializable("param3");
            if (!TextUtils.isEmpty(queryString)) {
                query = queryString;
                results.clear();
                // Offset 1 is Bing's first result; searchBing shows how offsets map to pages.
                pageOffset = 1;
                firstPage = true;
                searchBing(query, pageOffset);
            } else {
                message = (MessageObj) getArguments().getSerializable("param2");
                if (message.dialogMessageObj.contentType.toString().equals("TEXT")) {
                    query = message.dialogMessageObj.textMessageEntity.contentValue;
                    results.clear();
                    pageOffset = 1;
                    firstPage = true;
                    searchBing(query, pageOffset);
                } else if (message.dialogMessageObj.contentType.toString().equals("IMAGE")) {
                    ImageMessageEntity messageEntity = message.dialogMessageObj.imageMessageEntity;
                    results.clear();
                    firstPage = true;
                    // One fixed file name is reused for every image search, so the previous copy
                    // is removed first.
                    String savePath = FileUtils2.basePath + "searchImage.png";
                    File searchImage = new File(savePath);
                    if (searchImage.exists()) {
                        searchImage.delete();
                    }
                    // Source preference is the local file, then the thumbnail, then a path built
                    // from basePath and FileUtils2.getFileName of the URL.
                    if (!TextUtils.isEmpty(messageEntity.localFilePath)) {
                        this.imagePath = messageEntity.localFilePath;
                    } else if (!TextUtils.isEmpty(messageEntity.thumbnail)) {
                        this.imagePath = messageEntity.thumbnail;
                    } else {
                        this.imagePath = FileUtils2.basePath + FileUtils2.getFileName(messageEntity.url);
                    }
                    // The upload starts only when copyTo reports success. If it returns false, no
                    // search runs.
                    if (BitmapSaver.getInstance(this.context).copyTo(this.imagePath, savePath)) {
                        uploadImageForSearch(new File(savePath));
                    }
                }
            }
        }
    }

    /**
     * Sets up a vertical list. The layoutManager field is also read by the scroll listener added
     * in onSearchFinished.
     */
    void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    void prepareViews() {
    }

    /**
     * Each call fetches two consecutive result pages, at first=offset and first=offset+10. For
     * offset 1, i=0 gives first=1 and pageNum 0, with no suffix; i=1 gives first=11 and pageNum 1,
     * still with no suffix. For offset 21, first=21 gives pageNum 2 and suffix "1"; first=31 gives
     * pageNum 3 and suffix "2".
     */
    void searchBing(String query, int offset) {
        // Set before any request, so loadNextPage cannot start a second batch while this one runs.
        searching = true;
        int searchCount = 0;
        Elements items;
        for (int i = 0; i < 2; i++) {
            try {
                int pageNum = (10 * i + offset) / 10;
                // from the second result page on, the page number is appended to the FORM value
                String learnQueryString = "";
                if (pageNum >= 2) {
                    pageNum = pageNum - 1;
                    learnQueryString = "" + pageNum;
                }
                Document doc = Jsoup
                        .connect("http://cn.bing.com/search?q=" + URLEncoder.encode(query, "utf-8") + "&first=" + (10 * i + offset) + "&FORM=PERE" + learnQueryString)
                        .userAgent("Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36")
                        .ignoreContentType(true)
                        .get();
                // Each li.b_algo element is one result. The title is the first h2, the link is the
                // href of the first anchor inside an h2, and the summary is the first paragraph;
                // each is left empty when missing.
                items = doc.select("li.b_algo");
                try {
                    for (int j = 0; j < items.size(); j++) {
                        String itemTitle = "";
                        String itemUrl = "";
                        if (items.get(j).select("h2").size() > 0) {
                            itemTitle = items.get(j).select("h2").get(0).text();
                        }
                        if (items.get(j).select("h2 a").size() > 0) {
                            itemUrl = items.get(j).select("h2 a").get(0).attr("href");
                        }
                        String summary = "";
                        if (items.get(j).select("p").size() > 0) {
                            summary = items.get(j).select("p").get(0).text();
                        }
                        results.add(new WebSearchResult.Builder().title(itemTitle).summary(summary).url(itemUrl).build());
                    }
                    // This is summed over the loop passes, so it holds the item count of all
                    // pages that parsed.
                    searchCount += items.size();
                } catch (Exception e) {
                    // A parse failure is only logged, and the loop moves on to the next page.
                    Logger2.error(tag, "网页图片搜索 返回解析异常");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The search site cannot be reached: the app's own network message is shown.
                if (i == 0) {
                    showToast(getString(R.string.net_failure));
                }
            }
        }
        // Reached after both passes, so the finish handler runs even when both requests failed, in
        // which case the count is 0.
        onSearchFinished(searchCount);
    }

    /**
     * lastCount is the number of new entries at the tail of results.
     */
    void onSearchFinished(int lastCount) {
        // The first batch either shows the empty-result layout or creates the text adapter. In
        // both cases it installs the paging scroll listener.
        if (firstPage) {
            // recyclerView is null once the view is destroyed. In that case nothing is updated and
            // both flags keep their values.
            if (recyclerView != null) {
                searchingView.setVisibility(View.GONE);
                if (lastCount == 0) {
                    emptyResultLayout.setVisibility(View.VISIBLE);
                } else {
                    textAdapter = new WebSearchTextAdapter(results, query, context);
                    recyclerView.setAdapter(textAdapter);
                }
                searching = false;
                firstPage = false;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // This holds the count of attached child views, not a position. Added to
                        // the index of the first fully visible row, it estimates the end of the
                        // list. Example: 6 children, first fully visible row 14 and 20 items give
                        // 6 + 14 = 20 >= 20, so the next page loads.
                        int lastVisibleItemPosition = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        if (lastVisibleItemPosition + layoutManager.findFirstCompletelyVisibleItemPosition() >= totalItemCount) {
                            loadNextPage();
                        }
                    }
                });
            }
        } else {
            // With no new rows, a toast says there are no more results.
            if (lastCount == 0) {
                Toast.makeText(context, R.string.tip_no_more_search_result, Toast.LENGTH_SHORT).show();
            } else {
                // New rows sit at the end. With 20 old entries and 18 new ones, results holds 38
                // items, so rows 20 to 37 are announced.
                int oldResultLen = results.size() - lastCount;
                int newResultLen = lastCount;
                textAdapter.notifyItemRangeInserted(oldResultLen, newResultLen);
            }
            searching = false;
        }
    }

    /**
     * Guarded by searching, so repeated scroll events during a running search add no batch. Each
     * batch covers two pages of ten, hence the step of 20.
     */
    void loadNextPage() {
        if (!searching) {
            pageOffset = pageOffset + 20;
            searchBing(query, pageOffset);
        }
    }

    /**
     * Sends the image as multipart/form-data to the upload endpoint together with a form field
     * tn=wise. It then reads the whole response body as text and hands it to fetchSimilarImages.
     */
    void uploadImageForSearch(File file) {
        String newLine = "\r\n";
        String prefix = "--";
        String boundary = "----WebKitFormBoundarySsnPGFP45CyePqcm";
        String contentBody = "";
        String requestUrl = "https://graph.baidu.com/upload";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            // The connection must open within 5 s and each read must finish within 30 s. A timeout
            // ends up in the catch block.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            String original_filename = file.getName();
            String file_data_type = null;
            // The content type comes from the extension. The file passed from searchFromArguments
            // always ends in .png, so image/png is sent there. Other extensions fall back to
            // application/octet-stream.
            if (original_filename.endsWith(".png")) {
                file_data_type = "image/png";
            } else if (original_filename.endsWith(".jpg")) {
                file_data_type = "image/jpg";
            }
            if (file_data_type == null || file_data_type.equals("")) {
                file_data_type = "application/octet-stream";
            }
            // multipart body: the image part followed by the "tn" form field
            StringBuffer sb = new StringBuffer();
            // The body opens with a CRLF before the first boundary line. Each boundary line is
            // "--" plus the boundary token.
            sb.append(newLine).append(prefix).append(boundary).append(newLine);
            sb.append("Content-Disposition: form-data; name=\"image\"; filename=\"" + original_filename + "\"" + newLine);
            sb.append("Content-Type: " + file_data_type + newLine + newLine);
            dos.write(sb.toString().getBytes());
            // Image bytes are streamed in 1 KB chunks right after the part headers.
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            while ((bytes = in.read(bufferOut)) != -1) {
                dos.write(bufferOut, 0, bytes);
            }
            dos.write((newLine + prefix + boundary + newLine).getBytes());
            String param = "wise";
            sb.setLength(0);
            sb.append("Content-Disposition: form-data; name=\"tn\"");
            sb.append(newLine);
            sb.append(newLine);
            sb.append(param);
            sb.append(newLine);
            // The closing boundary carries the extra trailing "--" that ends the body.
            sb.append(prefix).append(boundary).append(prefix).append(newLine);
            dos.write(sb.toString().getBytes());
            dos.flush();
            dos.close();
            // The response is read only after the request stream is closed. Lines are rejoined
            // with "\n" whatever line breaks the server sent.
            InputStream is = conn.getInputStream();
            StringBuffer strBuf = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            contentBody = strBuf.toString();
            reader.close();
        } catch (Exception e) {
            Logger2.error(tag, "发送POST请求出错。" + requestUrl);
            // On any failure the empty-result view is shown through onSimilarFinished(0).
            showToast(getString(R.string.net_failure));
            onSimilarFinished(0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Runs whether or not the upload succeeded. After a failure contentBody is still empty, so
        // no sign token is found and nothing more happens.
        fetchSimilarImages(contentBody);
    }

    void fetchSimilarImages(String data) {
        // keep the last sign=... token of the upload response
        String sign = "";
        // Matches only lowercase letters and digits after "sign=". Example: a body containing
        // sign=ab12 and later sign=cd34 yields sign=cd34, which becomes the query string of the
        // next request.
        String regex = "sign=[0-9a-z]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(data);
        while (m.find()) {
            sign = m.group();
        }
        // With no token the method returns without calling onSimilarFinished, so the views are
        // left as they were.
        if (!sign.equals("")) {
            searching = true;
            String sameUrl = "https://graph.baidu.com/view/same?" + sign;
            try {
                Document doc = Jsoup
                        .connect(sameUrl)
                        .userAgent("Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36")
                        .ignoreContentType(true)
                        .get();

                // Each anchor in the similar list is one result. The image URL comes from the
                // data-src of its fourth div, the title from its first h3, and the summary and
                // size from its first and second paragraphs. The link is the anchor's own href.
                Elements items = doc.select("div#graph-samelist a");
                for (int i = 0; i < items.size(); i++) {
                    String imgUrl = "";
                    String title = "";
                    String summary = "";
                    String size = "";
                    // Index 3 needs at least four divs, hence the > 3 check.
                    if (items.get(i).select("div").size() > 3) {
                        imgUrl = items.get(i).select("div").get(3).attr("data-src");
                    }
                    if (items.get(i).select("h3").size() > 0) {
                        title = items.get(i).select("h3").get(0).text();
                    }
                    if (items.get(i).select("p").size() > 0) {
                        summary = items.get(i).select("p").get(0).text();
                    }
                    if (items.get(i).select("p").size() > 1) {
                        size = items.get(i).select("p").get(1).text();
                    }
                    String url = items.get(i).attr("href");
                    results.add(new WebSearchResult.Builder().title(title).summary(summary).size(size).imgUrl(imgUrl).url(url).build());
                }
                // Passes the number of anchors found; each anchor added exactly one entry.
                onSimilarFinished(items.size());
            } catch (IOException e) {
                e.printStackTrace();
                showToast(getString(R.string.net_failure));
                onSimilarFinished(0);
            }
        }
    }

    /**
     * Ends image mode: a count of 0 shows the empty layout, otherwise the image adapter is set
     * over results. No scroll listener is added here, so image results are not paged.
     */
    void onSimilarFinished(int lastCount) {
        searchingView.setVisibility(View.GONE);
        if (lastCount == 0) {
            emptyResultLayout.setVisibility(View.VISIBLE);
        } else {
            imageAdapter = new WebSearchImageAdapter(results, context);
            recyclerView.setAdapter(imageAdapter);
        }
        searching = false;
        firstPage = false;
    }
}
