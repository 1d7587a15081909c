/*
 * Shows text web-search results with the search keyword colored red in the title and the summary,
 * and the result URL below. As in the image variant, the adapter is the shared row click listener.
 * The bound position is kept in the item view's tag, and a tap opens that result's URL in the
 * feeds detail screen. highlightKeyword is static and can be used on any text.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.WebSearchResult;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebSearchTextAdapter extends RecyclerView.Adapter<WebSearchTextAdapter.TextViewHolder>
implements View.OnClickListener {

    List<WebSearchResult> results;
    /**
     * Fixed at construction and applied to every bound row.
     */
    String keyword;
    Context context;

    public WebSearchTextAdapter(List<WebSearchResult> results, String keyword, Context context) {
        this.results = results;
        this.keyword = keyword;
        this.context = context;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_web_search_text, parent, false);
        view.setOnClickListener(this);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextViewHolder viewHolder, int position) {
        WebSearchResult result = this.results.get(position);
        // Set on each bind so that the shared onClick finds the row's current result.
        viewHolder.itemView.setTag(position);
        // Titles and summaries get freshly built spans on each bind.
        viewHolder.title.setText(highlightKeyword(Color.RED, result.getTitle(), this.keyword));
        viewHolder.summary.setText(highlightKeyword(Color.RED, result.getSummary(), this.keyword));
        viewHolder.url.setText(result.getUrl());
    }

    @Override
    public int getItemCount() {
        return results == null? 0 : results.size();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView summary;
        TextView url;

        public TextViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_text_search_title);
            summary = (TextView) itemView.findViewById(R.id.tv_text_search_summary);
            url = (TextView) itemView.findViewById(R.id.tv_text_search_url);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        WebSearchResult result = this.results.get(index);
        LocalFeedsDTO feedsDTO = new LocalFeedsDTO();
        feedsDTO.setContentUrl(result.getUrl());
        FeedsDetailActivity_.intentBuilder(context).
                setFeedsDTO(feedsDTO).start();
    }

    // Colors every case-insensitive occurrence of keyword in text.
    public static SpannableString highlightKeyword(int color, String text, String keyword) {
        // Both strings are lower-cased so that matching ignores case, while the spans are set on
        // the original text so that its casing is kept.
        String textLower = text.toLowerCase();
        String keywordLower = keyword.toLowerCase();
        // Quoting makes regex characters in the keyword match literally, e.g. the keyword "c++"
        // finds the text c++.
        Pattern pattern = Pattern.compile(Pattern.quote(keywordLower));
        Matcher matcher = pattern.matcher(textLower);

        SpannableString wordToSpan = new SpannableString(text);
        // find() resumes after each match, so matches never overlap: "aa" in "aaa" colors only
        // [0,2), and "java" in "Java and JAVA" colors [0,4) and [9,13).
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // A new span object is needed for each match, because setting the same span object
            // again would move it instead of adding a second span.
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            wordToSpan.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return wordToSpan;
    }
}
