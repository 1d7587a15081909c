/*
 * Shows the result of one vote. Each option row has a progress bar, the option name, an optional
 * image, the vote count and a check mark on the winning option. The largest option count is found
 * once in the constructor and used as every bar's maximum, so bars are scaled against the leading
 * option rather than against the total. All data comes from the VoteDTO given at construction.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.OptionDTO;
import hoho.appserv.common.service.facade.model.VoteDTO;

import java.util.LinkedList;
import java.util.List;

public class VoteResultAdapter extends BaseAdapter {

    private Context context;
    private VoteDTO vote;
    private List<OptionDTO> options = new LinkedList<OptionDTO>();
    private LayoutInflater inflater;
    /**
     * The largest count among the options; it stays 0 when no option has votes.
     */
    private int maxCount = 0;

    public VoteResultAdapter(Context context, VoteDTO vote) {
        // With a null context nothing is read from the vote, so options stays the empty list and
        // maxCount stays 0.
        if (context != null) {
            this.context = context;
            this.vote = vote;
            this.options = vote.getOptionList();
            for (int i = 0; i < options.size(); i++) {
                // Keeps the larger value, e.g. counts 3, 6 and 2 leave maxCount at 6.
                maxCount = options.get(i).getCount() > maxCount ? options.get(i).getCount() : maxCount;
            }
            this.inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        if (options == null || options.isEmpty()) {
            return 0;
        }
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    public OptionDTO getOption(int position) {
        return options == null ? null : options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        OptionDTO option = getOption(position);
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_vote_result, viewGroup, false);
            holder.progress = (ProgressBar) view.findViewById(R.id.progress_bar);
            holder.title = (TextView) view.findViewById(R.id.tv_option_title);
            holder.check = (TextView) view.findViewById(R.id.iv_check);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.iv_option);
            holder.count = (TextView) view.findViewById(R.id.tv_vote_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // With counts 3, 6 and 2 the bars fill to 3/6, 6/6 and 2/6; with no votes every bar is set
        // to zero and its max is left unchanged.
        if (maxCount > 0) {
            holder.progress.setMax(maxCount);
            holder.progress.setProgress(option.getCount());
        } else {
            holder.progress.setProgress(0);
        }

        holder.title.setText(option.getOptionName());
        // A null or an empty image hides the view, so rows without a picture take no space.
        if (option.getImage() != null && !option.getImage().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            ImageUtils.loadDraweeImage((Activity) context,
                    holder.image,
                    FileUtils2.messageDir,
                    option.getImage(),
                    R.drawable.image_load_fail);
        } else {
            holder.image.setVisibility(View.GONE);
        }


        // Objects.equals also counts two null ids as a match, and in that case the check is shown.
        if (java.util.Objects.equals(vote.getResultOptionId(), option.getOptionId())) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setBackgroundResource(R.drawable.flag_vote_checked);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        // The number comes first with the ticket word appended, e.g. 6 followed by the localized
        // string.
        holder.count.setText(option.getCount() + context.getString(R.string.str_ticket));

        return view;
    }

    class ViewHolder {
        ProgressBar progress;
        TextView title;
        TextView check;
        SimpleDraweeView image;
        TextView count;
    }
}
