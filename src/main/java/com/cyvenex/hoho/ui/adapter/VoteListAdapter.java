/*
 * Lists votes with the creator's nickname and avatar, start time, title, optional image and a
 * status label. The creator is looked up for each row in the local group-member store, using a key
 * built from the group id and the creator figure id. The status string is mapped to a
 * VoteListActivity.Status label. Tapping a row opens the vote detail screen for the current
 * figure, the vote's group and the vote id.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.vote.VoteDetailActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteListActivity;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.VoteDTO;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VoteListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount works before setVotes is called; setVotes may replace it with null,
     * which getCount and getVote both accept.
     */
    private List<VoteDTO> votes = new LinkedList<VoteDTO>();
    private LayoutInflater inflater;

    /**
     * With a null context, both the context and the inflater stay null.
     */
    public VoteListAdapter(Context context) {
        if (context != null) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }
    }

    public void setVotes(List<VoteDTO> votes) {
        this.votes = votes;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        if (votes == null || votes.isEmpty()) {
            return 0;
        }
        return votes.size();
    }

    @Override
    public Object getItem(int position) {
        return getVote(position);
    }

    public VoteDTO getVote(int position){
        // Only a null list yields null; an out-of-range position still throws from the list.
        return votes == null ? null : votes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        VoteDTO vote = getVote(position);
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_vote_list, viewGroup, false);
            holder.avatar = (SimpleDraweeView) view.findViewById(R.id.iv_creator_head);
            holder.creatorName = (TextView) view.findViewById(R.id.tv_creator_name);
            holder.voteTime = (TextView) view.findViewById(R.id.tv_vote_time);
            holder.title = (TextView) view.findViewById(R.id.vote_list_title);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.vote_list_img);
            holder.status = (TextView) view.findViewById(R.id.tv_vote_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The key is the two ids joined as strings, e.g. group "g1" and creator "f9" give "g1f9".
        String localFigureId = vote.getGroupId() + vote.getCreatorFigureId();
        // A new DAO is created and queried for every bound row, inside getView.
        LocalGroupMemberDao localGroupMemberDao = new LocalGroupMemberDao();
        LocalGroupMemberDTO localGroupMemberDTO = localGroupMemberDao.findMemberByLocalId(localFigureId);
        if (localGroupMemberDTO != null) {
            holder.creatorName.setText(localGroupMemberDTO.getNickName());
            ImageUtils.loadDraweeWithPlaceholder((BaseActivity) context, holder.avatar, localGroupMemberDTO.getAvatarUrl(), R.drawable.default_avatar);
        }
        holder.voteTime.setText(DateUtils.formatDateTime(vote.getStartTime()));
        holder.title.setText(vote.getTitle());

        // A null or an empty image URL hides the image; any other URL is loaded with
        // FileUtils2.messageDir and a failure drawable.
        if (vote.getImgURL() != null && !vote.getImgURL().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            ImageUtils.loadDraweeImage((BaseActivity) context,
                    holder.image,
                    FileUtils2.messageDir,
                    vote.getImgURL(),
                    R.drawable.image_load_fail);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // The status is upper-cased with Locale.ROOT so the result does not depend on the device
        // language, and it must then equal a Status constant name or valueOf throws
        // IllegalArgumentException; a null status fails earlier, in toUpperCase.
        holder.status.setText(VoteListActivity.Status.valueOf(vote.getStatus().toUpperCase(Locale.ROOT)).getLabel());

        // Listeners are replaced on every bind, so each one captures the position of the current
        // binding.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVoteDetail(position);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        return view;
    }

    private void openVoteDetail(int position) {
        // The list is read at tap time, so the vote used is whichever one now sits at the captured
        // position.
        VoteDTO vote = votes.get(position);
        if (vote != null) {
            VoteDetailActivity_.intentBuilder(context)
                    .setFigureId(ContactManager.getInstance().getCurrentFigureId())
                    .setGroupId(vote.getGroupId())
                    .setVoteId(vote.getVoteId())
                    .start();
        }
    }

    class ViewHolder {
        SimpleDraweeView avatar;
        TextView creatorName;
        TextView voteTime;
        TextView title;
        SimpleDraweeView image;
        TextView status;
    }
}
