package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.view.popup.TodoManagePopup;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.ToastUtils;

import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the anonymous listeners set in getView, the adapter is itself a click listener whose
 * onClick dispatches on the clicked view's id.
 */
public class TodoListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used to inflate every row and read string resources, and passed as the context to the popup,
     * the member DAO and image loading.
     */
    private Activity activity;

    /**
     * Each count is the size of its list, or 0 when setData got null; together they choose
     * listType and fix where every row falls in the list.
     */
    private int sentCount;
    private int receivedCount;

    // Listen to the actions for the items.
    private TodoActionListener listener;

    /**
     * Holder of the item row being bound. getView sets it from the row's tag right before calling
     * bindContent, which reads it instead of taking it as a parameter, so the two calls must stay
     * in that order.
     */
    private ViewHolder holder;
    /**
     * References to the lists passed to setData.
     */
    private List<TodoDTO> sentTodos;
    private List<TodoDTO> receivedTodos;

    /**
     * List that item indexes point into: the received list alone, the sent list alone, or a new
     * list of received items followed by sent items when both are non-empty; null when both are
     * empty.
     */
    private List<TodoDTO> displayTodos;
    /**
     * Views of the footer row built most recently; each footer getView overwrites them.
     */
    private RelativeLayout finallyRoot;
    private TextView finallyText;

    // Whether has other messages.
    private int hasOthers, hasCompleted, hasCancelled, footerCount = 0;
    /**
     * Code of the footer rows present, built from digits 1 (others), 2 (completed) and 3
     * (cancelled); see computeFooterKind.
     */
    private int footerKind = 0;

    /**
     * Shown as the sender in a row title; replaced by the "I" string when it matches the current
     * figure's name.
     */
    private String creatorName;     // Init in getView method.
    private String recipientText;   // Init in getView method.
    private TodoDTO currentTodo;    // Init in getView method.

    /**
     * When non-empty, every item row shows a "from" line naming the to-do's group or dialogue;
     * when empty or null that line is hidden.
     */
    private String sourceName;

    /**
     * Item kind:
     * 0 - Title
     * 1 - Item
     * 2 - More
     * 3 - Finally
     **/

    static class ViewHolder {
        TextView titleView;
        TextView messageView;
        ImageView messageImageView;

        RelativeLayout audioLayout;
        TextView audioLengthView;

        ImageView menuButton;

        // Topic
        ImageView topicImageView;
        TextView topicTitleView;
        RelativeLayout messageTopicLayout;
        private TextView fromView;
    }

    /**
     * Read by onClick for the footer root: 1 calls onOthersClick, 2 onCompletedClick, 3
     * onCancelledClick, any other value does nothing.
     */
    private int actionType = -1;

    public TodoListAdapter(Activity activity) {
        this.activity = activity;
    }

    public TodoListAdapter(Activity activity, String sourceName) {
        this.activity = activity;
        this.sourceName = sourceName;

    }

    public void setActionListener(TodoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Layout code set by prepareDisplayList: 1 or 2 for only received (exactly 20 or not), 3 or 4
     * for only sent (exactly 20 or not), 5 to 8 when both are present, -1 when both are empty.
     */
    private int listType = -1;

    /**
     * Replaces all data the adapter shows; a null list counts as empty. Nonzero has_* values mean
     * that footer row is shown. Call notifyDataSetChanged afterwards so the list re-reads the
     * counts.
     */
    public void setData(List<TodoDTO> send, List<TodoDTO> receive, int has_others, int has_completed, int has_cancelled) {
        sentTodos = send;
        receivedTodos = receive;
        if (send != null) {
            sentCount = send.size();
        } else {
            sentCount = 0;
        }
        if (receive != null) {
            receivedCount = receive.size();
        } else {
            receivedCount = 0;
        }
        hasOthers = has_others;
        hasCompleted = has_completed;
        hasCancelled = has_cancelled;

        // Must run after both counts are set, since listType is chosen from them.
        prepareDisplayList();

        // footerCount feeds getCount and the footer check in getItemViewType, so it has to be
        // current before the list asks for rows.
        updateFooterCount();
        footerKind = computeFooterKind();
        footerKind = computeFooterKind();
    }

    /**
     * Adds one footer row for each nonzero flag, so footerCount ranges from 0 to 3 and equals the
     * number of digits in footerKind.
     */
    private void updateFooterCount() {
        footerCount = 0;
        if (hasOthers != 0) {
            footerCount++;
        }
        if (hasCompleted != 0) {
            footerCount++;
        }
        if (hasCancelled != 0) {
            footerCount++;
        }
    }

    /**
     * Each term is one block of rows in display order: title row, items, "more" row, second title
     * row, items, "more" row. Only lists of exactly 20 get a "more" row. With listType -1 the sum
     * is 0, leaving only footer rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (listType == 5) {
            // Both lists hold 20: title 0, received 1..20, more 21, title 22, sent 23..42, more
            // 43, so 44 rows before the footers.
            count = 1 + sentCount + 2 + receivedCount + 1;
        } else if (listType == 6) {
            // Received holds 20, sent fewer: title 0, received 1..20, more 21, title 22, sent from
            // 23. With 5 sent, 5 + 2 + 20 + 1 = 28 rows.
            count = sentCount + 2 + receivedCount + 1;
        } else if (listType == 7) {
            // Sent holds 20, received fewer: with 3 received the rows are title 0, received 1..3,
            // title 4, sent 5..24, more 25, so 1 + 20 + 1 + 3 + 1 = 26.
            count = 1 + sentCount + 1 + receivedCount + 1;
        } else if (listType == 8) {
            // Neither holds 20: title 0, received 1..r, title r+1, sent r+2..r+s+1, with no "more"
            // rows.
            count = 1 + sentCount + receivedCount + 1;
        } else if (listType == 3) {
            // Single list of 20: title 0, items 1..20, more 21, 22 rows.
            count = sentCount + 1 + 1;
        } else if (listType == 1) {
            count = receivedCount + 1 + 1;
        } else if (listType == 4) {
            count = sentCount + 1;
        } else if (listType == 2) {
            count = receivedCount + 1;
        }
        // Footer rows always come last, after every title, item and "more" row.
        return count + footerCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Returns 3 for footer rows, 0 for title rows, 1 for items and 2 for "more" rows. Footer rows
     * are checked first because they take the last footerCount positions whatever listType is.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;

        // The last one, two or three positions hold the footer rows, depending on how many are
        // shown.
        int lastIndex = getCount() - 1;
        int secondIndex = lastIndex - 1;
        int thirdIndex = secondIndex - 1;

        // Recomputed from the flags on every call, so it always matches the values setData stored.
        footerKind = computeFooterKind();
        if (footerCount != 0) {
            switch (footerKind) {
                // One footer row: only the last position. Example: listType 4 with 5 sent gives 6
                // rows plus 1 footer, so position 6 is the footer.
                case 1:
                    if (position >= lastIndex) {
                        viewType = 3;
                        return viewType;
                    }
                    break;
                case 2:
                    if (position >= lastIndex) {
                        viewType = 3;
                        return viewType;
                    }
                    break;
                case 3:
                    if (position >= lastIndex) {
                        viewType = 3;
                        return viewType;
                    }
                    break;
                // Two footer rows take the last two positions; with 8 rows in all, positions 6 and
                // 7.
                case 12:
                    if (position >= secondIndex) {
                        viewType = 3;
                        return viewType;
                    }
                    break;
                case 13:
                    if (position >= secondIndex) {
                        viewType = 3;
                        return viewType;
                    }
                    break;
                case 23:
                    if (position >= secondIndex) {
                        viewType = 3;
                        return viewType;
                    }
                    break;
                // Three footer rows take the last three positions.
                case 123:
                    if (position >= thirdIndex) {
                        viewType = 3;
                        return viewType;
                    }
                    break;
            }
        }
        // Fixed positions follow from both lists holding 20: titles at 0 and 22, "more" rows at 21
        // and 43.
        if (listType == 5) {
            if (position == 0 || position == 22) {
                viewType = 0;
            } else if (position == 21 || position == 43) {
                viewType = 2;
            } else {
                viewType = 1;
            }
        } else if (listType == 6) {
            if (position == 0 || position == 22) {
                viewType = 0;
            } else if (position == 21) {
                viewType = 2;
            } else {
                viewType = 1;
            }
        } else if (listType == 7) {
            // The second title follows the received items; the "more" row follows the 20 sent
            // items, at r + 22 for r received items.
            if (position == 0 || position == receivedCount + 1) {
                viewType = 0;
            } else if (position == sentCount + receivedCount + 2) {
                viewType = 2;
            } else {
                viewType = 1;
            }
        } else if (listType == 8) {
            // No "more" rows; the second title sits right after the r received items.
            if (position == 0 || position == receivedCount + 1) {
                viewType = 0;
            } else {
                viewType = 1;
            }
        } else if (listType == 3 || listType == 1) {
            if (position == 0) {
                viewType = 0;
            } else if (position == 21) {
                viewType = 2;
            } else {
                viewType = 1;
            }
        } else if (listType == 4 || listType == 2) {
            if (position == 0) {
                viewType = 0;
            } else {
                viewType = 1;
            }
        }
        // Stays -1 only for a listType with no rows of its own, where every valid position was
        // already caught as a footer.
        return viewType;
    }

    /**
     * ListView requires every type returned by getItemViewType to be below this count. ListView
     * reads this value only when the adapter is set, so it always allows for type 3, which appears
     * once footerCount is nonzero.
     */
    @Override
    public int getViewTypeCount() {
        if (footerCount != 0) {
            return 4;
        } else {
            return 4;
        }
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds one row. Title, "more" and footer rows are inflated fresh on every call; only item
     * rows reuse convertView, relying on the ListView to pass back a view of the same type. For
     * item rows it also sets currentTodo, creatorName, recipientText and holder, which the rest of
     * the bind reads.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cleared so a recipient text from the row bound before cannot leak into this one.
        recipientText = null;
        final int itemViewType = getItemViewType(position);
        View view = convertView;

        // Footer rows ignore convertView and get a new layout, so each call builds a new listener
        // and label.
        if (itemViewType == 3) {
            view = View.inflate(activity, R.layout.item_todolist_finally, null);
            finallyRoot = (RelativeLayout) view.findViewById(R.id.rl_todo_finally_root);
            finallyText = (TextView) view.findViewById(R.id.tv_todo_finally);
            int lastIndex = getCount() - 1;
            int secondIndex = lastIndex - 1;
            int thirdIndex = secondIndex - 1;
            // Footer rows appear in the fixed order others, completed, cancelled, so the first
            // present kind takes the lowest footer position. Example: footerKind 23 puts completed
            // at secondIndex and cancelled at lastIndex.
            switch (footerKind) {
                case 1:
                    if (position == lastIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onOthersClick();
                            }
                        });
                        finallyText.setText(R.string.todo_others);
                    }
                    break;
                case 2:
                    if (position == lastIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCompletedClick();
                            }
                        });
                        finallyText.setText(R.string.str_completed);
                    }
                    break;
                case 3:
                    if (position == lastIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCancelledClick();
                            }
                        });
                        finallyText.setText(R.string.str_cancel_todo);
                    }
                    break;
                // Others at secondIndex, completed at lastIndex.
                case 12:
                    if (position == secondIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onOthersClick();
                            }
                        });
                        finallyText.setText(R.string.todo_others);
                    } else if (position == lastIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCompletedClick();
                            }
                        });
                        finallyText.setText(R.string.str_completed);
                    }
                    break;
                // Others at secondIndex, cancelled at lastIndex.
                case 13:
                    if (position == secondIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onOthersClick();
                            }
                        });
                        finallyText.setText(R.string.todo_others);
                    } else if (position == lastIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCancelledClick();
                            }
                        });
                        finallyText.setText(R.string.str_cancel_todo);
                    }
                    break;
                case 23:
                    if (position == secondIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCompletedClick();
                            }
                        });
                        finallyText.setText(R.string.str_completed);
                    } else if (position == lastIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCancelledClick();
                            }
                        });
                        finallyText.setText(R.string.str_cancel_todo);
                    }
                    break;
                // All three present: others, completed and cancelled fill thirdIndex, secondIndex
                // and lastIndex.
                case 123:
                    if (position == thirdIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onOthersClick();
                            }
                        });
                        finallyText.setText(R.string.todo_others);
                    } else if (position == secondIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCompletedClick();
                            }
                        });
                        finallyText.setText(R.string.str_completed);
                    } else if (position == lastIndex) {
                        finallyRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCancelledClick();
                            }
                        });
                        finallyText.setText(R.string.str_cancel_todo);
                    }
                    break;
            }
        } else if (itemViewType == 2) {
            view = View.inflate(activity, R.layout.item_todo_more, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listType == 3) {
                        // Only send
                        if (position == 21) {
                            listener.onMoreSent();
                        }
                    } else if (listType == 1) {
                        // Only receive
                        if (position == 21) {
                            listener.onMoreReceived();
                        }
                    } else {
                        // With both lists present, position 21 is the received "more" row
                        // (listTypes 5 and 6); every other "more" row position, 43 in listType 5
                        // or r + 22 in listType 7, belongs to the sent part.
                        if (position == 21) {
                            listener.onMoreReceived();
                        } else {
                            listener.onMoreSent();
                        }
                    }
                }
            });
        } else {
            // Index into displayTodos for item rows; stays -1 for other rows and for positions
            // past the first 20 items in listTypes 3 and 1.
            int realPosition = -1;
            if (itemViewType == 1) {
                if(listType==5 || listType ==6){
                    // Positions from 23 on are sent items, past title, 20 received, "more" and
                    // second title, so 3 non-item rows are skipped. Example: position 23 gives 20,
                    // the first sent item in the merged list.
                    if(position >= 23){
                        realPosition = position - 3;
                    }else {
                        realPosition = position - 1;
                    }
                } else if(listType == 7 || listType ==8){
                    // Positions from r + 2 on are past the second title, so 2 rows are skipped.
                    // Example: r = 3, position 5 gives 3, the first sent item after the 3 received
                    // ones.
                    if(position >= receivedCount+2){
                        realPosition = position - 2;
                    }else {
                        realPosition = position - 1;
                    }
                }else if (listType == 3 || listType == 1) {
                    // Items sit at positions 1..20, so index = position - 1; the "more" row at 21
                    // keeps -1.
                    if (position <= 20) {
                        realPosition = position - 1;
                    }
                } else if (listType == 4 || listType == 2) {
                    realPosition = position - 1;
                }
            }
            // Reads currentTodo only for a valid index, so title and "more" rows leave the
            // previous value in place.
            if (displayTodos != null && realPosition != -1 && realPosition < displayTodos.size()) {
                currentTodo = displayTodos.get(realPosition);
                creatorName = currentTodo.getCreatorNickname();
                FigureMode figureMode = ContactManager.getInstance().getCurrentFigure();
                String figureName = (figureMode == null) ? "" : figureMode.getFigureName();
                // The creator is shown as "I" when the nickname matches the current figure's name,
                // and also whenever no current figure name is available.
                if (creatorName.equals(figureName) || TextUtils.isEmpty(figureName)) {
                    creatorName = activity.getString(R.string.str_i);
                }
            }
            // A new item layout is inflated only when no view is recycled; its holder is kept in
            // the view's tag for later reuse.
            if(convertView == null) {
                switch (itemViewType) {
                    case 0:
                        break;
                    case 1:
                        view = View.inflate(activity, R.layout.item_group_todo, null);
                        holder = new ViewHolder();

                        holder.titleView = (TextView) view.findViewById(R.id.tv_todo_title);

                        holder.messageView = (TextView) view.findViewById(R.id.tv_todo_message);
                        holder.messageImageView = (ImageView) view.findViewById(R.id.iv_todo_message);

                        holder.audioLayout = (RelativeLayout) view.findViewById(R.id.rl_todo_message_audio);
                        holder.audioLengthView = (TextView) view.findViewById(R.id.tv_todo_audio_length);
                        holder.menuButton = (ImageView) view.findViewById(R.id.iv_todo_menu);

                        // Topic
                        holder.topicImageView = (ImageView) view.findViewById(R.id.iv_todo_topic);
                        holder.topicTitleView = (TextView) view.findViewById(R.id.tv_todo_topic_title);
                        holder.messageTopicLayout = (RelativeLayout) view.findViewById(R.id.rl_todo_message_topic);

                        holder.fromView = (TextView) view.findViewById(R.id.tv_todo_from);
                        view.setTag(holder);
                        break;

                }
            }
            switch (itemViewType) {
                case 0:
                    // Title text: with only one list present, that list's title; with both,
                    // position 0 is the received title and the second title the sent one, matching
                    // the received-first order.
                    view = View.inflate(activity, R.layout.item_todo_kind, null);
                    TextView textView = (TextView) view.findViewById(R.id.front);
                    if (sentCount == 0) {
                        textView.setText(R.string.todo_i_received);
                    } else if (receivedCount == 0) {
                        textView.setText(R.string.todo_i_send);
                    } else {
                        if (position == 0) {
                            textView.setText(R.string.todo_i_received);
                        } else {
                            textView.setText(R.string.todo_i_send);
                        }
                    }
                    break;
                case 1:

                    TodoDTO todo;
                    // Works for new and recycled item views alike, since both carry the holder in
                    // their tag.
                    holder = (ViewHolder) view.getTag();
                    if(TextUtils.isEmpty(sourceName)){
                        holder.fromView.setVisibility(View.GONE);
                    } else {
                        String fromText = activity.getString(R.string.str_source);
                        holder.fromView.setVisibility(View.VISIBLE);
                        // With a group id, the "from" line shows the group name when the group is
                        // cached and keeps the plain "source" text otherwise; without a group id
                        // it names the dialogue by the creator's nickname.
                        if(!TextUtils.isEmpty(currentTodo.getGroupId())){
                            LocalGroupDTO group = GroupCache.getInstance().getCachedGroup(currentTodo.getGroupId());
                            if(group != null) {
                                fromText = activity.getString(R.string.str_group) + "-"+ group.getGroupName();
                            }
                        } else {
                            fromText = activity.getString(R.string.str_dialogue) + "-"+ currentTodo.getCreatorNickname();
                        }
                        holder.fromView.setText(fromText);
                    }
                    // Recomputes the same index as above from position and listType.
                    if (itemViewType == 1) {
                        if (listType == 5 || listType == 6) {
                            if (position >= 23) {
                                realPosition = position - 3;
                            } else {
                                realPosition = position - 1;
                            }
                        } else if (listType == 7 || listType == 8) {
                            if (position >= receivedCount + 2) {
                                realPosition = position - 2;
                            } else {
                                realPosition = position - 1;
                            }
                        } else if (listType == 3 || listType == 1) {
                            if (position <= 20) {
                                realPosition = position - 1;
                            }
                        } else if (listType == 4 || listType == 2) {
                            realPosition = position - 1;
                        }
                    }
                    todo = displayTodos.get(realPosition);
                    String currentFigureId = todo.getMyFigureId();

                    List<String> figureIds = todo.getTodoAtFigures();
                    StringBuilder stringBuilder = new StringBuilder();

                    // Recipients are resolved against the group's members; when no group is found
                    // recipientText stays null and the contact-based text below is used.
                    LocalGroupDTO group = GroupCache.getInstance().getGroup(todo.getGroupId());
                    if (group != null) {
                        List<LocalGroupMemberDTO> members = group.getMemberList();
                        if (figureIds != null) {
                            // For each mentioned figure id, matching members are appended, the
                            // viewer shown as "I" and others by nickname, with "、" between entries
                            // except after the last.
                            for (int i = 0; i < figureIds.size(); i++) {
                                if (members != null) {
                                    for (GroupMemberDTO dto : members) {
                                        if (dto.getFigureId().equals(figureIds.get(i))) {
                                            if (dto.getFigureId().equals(currentFigureId)) {
                                                stringBuilder.append(activity.getString(R.string.str_i));
                                            } else {
                                                stringBuilder.append(dto.getNickName());
                                            }
                                        }
                                    }
                                    if(i != (figureIds.size() - 1)) {
                                        stringBuilder.append("、");
                                    }
                                }else {
                                    // When the cached group has no member list, each mentioned
                                    // member is looked up in the local database instead; no
                                    // separator is added on this path.
                                    LocalGroupMemberDao memberDao = new LocalGroupMemberDao(activity);
                                    GroupMemberDTO memberDTO = memberDao.findMember(currentTodo.getGroupId(), figureIds.get(i));
                                    if(memberDTO.getFigureId().equals(currentFigureId)){
                                        stringBuilder.append(activity.getString(R.string.str_i));
                                    } else {
                                        stringBuilder.append(memberDTO.getNickName());
                                    }
                                }
                            }
                        }
                        // A to-do that mentions everyone shows the all-members text instead of the
                        // built names.
                        if(todo.isAtAll()){
                            recipientText = activity.getString(R.string.all_channel_members);
                        } else {
                            recipientText = stringBuilder.toString();
                        }

                    }

                    // Fallback when no group text exists: names come from the viewer's contacts,
                    // each followed by "、", and the trailing separator is cut off afterwards.
                    if(TextUtils.isEmpty(recipientText)) {
                        figureIds = currentTodo.getTodoAtFigures();
                        StringBuilder builder = stringBuilder;
                        // No mentioned figures is shown as the all-members text.
                        if (figureIds == null) {
                            builder.append(activity.getString(R.string.str_all_member))
                                    .append("、");
                        } else {
                            for (String figureId : figureIds) {
                                if (figureId.equals(currentFigureId)) {
                                    builder.append(activity.getString(R.string.str_i))
                                            .append("、");
                                } else {
                                    Contact contact = ContactManager.getInstance().getContact(figureId, currentFigureId);
                                    // A figure with no contact entry is left out, with no
                                    // separator for it.
                                    builder.append(contact != null? (contact.getUIName()+"、"): "");
                                }
                            }
                        }
                        recipientText = builder.toString();
                        // Removes the last character, the trailing "、"; an empty text is left as
                        // it is.
                        if(!TextUtils.isEmpty(recipientText)) {
                            recipientText = recipientText.substring(0, recipientText.length() - 1);
                        }
                        holder.titleView.setText(String.format(activity.getString(R.string.one_send_to_another), creatorName, recipientText));
                    } else {
                        // sendMode 1 titles the row with the creator, 2 with "I"; any other value
                        // decides from the position.
                        if (sendMode == 1) {
                            // Receive
                            holder.titleView.setText(String.format(activity.getString(R.string.one_send_to_another), creatorName, recipientText));
                        } else if (sendMode == 2) {
                            // Send
                            holder.titleView.setText(String.format(activity.getString(R.string.one_send_to_another), activity.getString(R.string.str_i), recipientText));
                        } else {
                            // Positions after the second title (receivedCount + 1) are sent items,
                            // titled from "I"; earlier ones are received items titled from the
                            // creator. Example: with 3 received, positions 1..3 use the creator
                            // and 5 on use "I".
                            if (position > (receivedCount + 1)) {
                                holder.titleView.setText(String.format(activity.getString(R.string.one_send_to_another), activity.getString(R.string.str_i), recipientText));
                            } else {
                                holder.titleView.setText(String.format(activity.getString(R.string.one_send_to_another), creatorName, recipientText));
                            }
                        }
                    }


                    // The listener recomputes the index from the captured position, since
                    // realPosition is not final and cannot be captured.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int realPosition = -1;
                            if (itemViewType == 1) {
                                if (listType == 5 || listType == 6) {
                                    if (position >= 23) {
                                        realPosition = position - 3;
                                    } else {
                                        realPosition = position - 1;
                                    }
                                } else if (listType == 7 || listType == 8) {
                                    if (position >= receivedCount + 2) {
                                        realPosition = position - 2;
                                    } else {
                                        realPosition = position - 1;
                                    }
                                } else if (listType == 3 || listType == 1) {
                                    if (position <= 20) {
                                        realPosition = position - 1;
                                    }
                                } else if (listType == 4 || listType == 2) {
                                    realPosition = position - 1;
                                }
                            }
                            listener.onTodoOpen(displayTodos.get(realPosition));
                        }
                    });

                    // realPosition is the index into displayTodos that the menu callbacks use.
                    bindContent(view, realPosition);
                    break;
            }
        }
        return view;
    }

    /**
     * Read only when titling rows; values 1 and 2 fix the sender, others let the position decide.
     */
    private int sendMode;

    /**
     * Fills the content part of an item row from currentTodo using the holder field; position is
     * the index into displayTodos used by the menu actions.
     */
    private void bindContent(final View contentView, final int position) {
        String fileType;
        // A new popup is created per click, anchored to the row; each callback resolves the to-do
        // from displayTodos at click time.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoManagePopup popup = new TodoManagePopup(activity, contentView);
                // Popup callbacks map to listener calls as follows: onCancel to onTodoEdit,
                // onDetail to onTodoDelete, onFinish to onTodoComplete.
                popup.setListener(new TodoManagePopup.ManageListener() {
                    @Override
                    public void onCancel() {
                        listener.onTodoEdit(displayTodos.get(position));
                    }

                    @Override
                    public void onDetail() {
                        listener.onTodoDelete(displayTodos.get(position));
                    }

                    @Override
                    public void onFinish() {
                        listener.onTodoComplete(displayTodos.get(position));
                    }
                });
                popup.show();
            }
        });
        String messageContent = currentTodo.getMessageContent();
        String type = currentTodo.getContentType();
        // Content type codes: "0" text, "2" image, "3" audio, "5" file, "10" topic. A switch on a
        // null String throws NullPointerException, so the type must be set. Other codes change no
        // views, keeping whatever a recycled row showed.
        switch (type) {
            // Text
            case "0":
                // Text is decoded from the stored message content before display.
                String content = MessageContentHelper.getInstance().decodeText(messageContent);
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageImageView.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.messageView.setText(content);

                holder.messageTopicLayout.setVisibility(View.GONE);
                break;
            // Image:
            case "2":
                holder.messageView.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.messageImageView.setVisibility(View.VISIBLE);

                holder.messageTopicLayout.setVisibility(View.GONE);
                // The image is loaded from its URL into the view, with FileUtils2.messageDir
                // passed as the storage directory.
                Protocol.Image image = MessageContentHelper.getInstance().decodeImage(messageContent);
                ImageUtils.loadImage(activity, holder.messageImageView, FileUtils2.messageDir, image.getUrl(), 0);
                break;
            // Audio:
            case "3":
                Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(messageContent);
                holder.messageView.setVisibility(View.GONE);
                holder.messageImageView.setVisibility(View.GONE);
                holder.messageTopicLayout.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.VISIBLE);
                // Duration followed by a double quote, e.g. 12 shows as 12".
                holder.audioLengthView.setText(audio.getDuration() + "\"");
                break;


            // File:

            case "5":
                holder.messageView.setVisibility(View.GONE);
                holder.messageImageView.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.messageTopicLayout.setVisibility(View.VISIBLE);
                Protocol.File file = MessageContentHelper.getInstance().decodeFile(messageContent);
                // Local codes used only to pick the file icon below.
                final int pdf = 0, docx = 1, doc = 2, pptx = 3, ppt = 4, xlsx = 5, xls = 6, zip = 7;
                // Extension is the text after the last dot, e.g. "report.pdf" gives "pdf"; a name
                // without a dot yields the whole name, which then gets the default icon.
                fileType = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                int resId = -1;
                // Matching is case-sensitive, so "PDF" gets the default icon; resId stays -1 for
                // unknown extensions.
                switch (fileType) {
                    case "pdf":
                        resId = pdf;
                        break;
                    case "ppt":
                        resId = ppt;
                        break;
                    case "doc":
                        resId = doc;
                        break;
                    case "docx":
                        resId = docx;
                        break;
                    case "xlsx":
                        resId = xlsx;
                        break;
                    case "xls":
                        resId = xls;
                        break;

                    case "zip":
                        resId = zip;
                        break;
                    case "pptx":
                        resId = pptx;
                        break;
                }
                // Word, PowerPoint and Excel formats share one icon per family; -1 falls to the
                // default icon.
                switch (resId) {
                    case doc:
                    case docx:
                        holder.topicImageView.setBackgroundResource(R.drawable.msg_file_word);
                        break;
                    case pdf:
                        holder.topicImageView.setBackgroundResource(R.drawable.msg_file_pdf);
                        break;

                    case ppt:
                    case pptx:
                        holder.topicImageView.setBackgroundResource(R.drawable.msg_file_ppt);
                        break;
                    case xls:
                    case xlsx:
                        holder.topicImageView.setBackgroundResource(R.drawable.msg_file_xlsx);
                        break;

                    case zip:
                        holder.topicImageView.setBackgroundResource(R.drawable.msg_file_zip);
                        break;
                    default:
                        holder.topicImageView.setBackgroundResource(R.drawable.msg_file_default);
                        break;
                }
                holder.topicImageView.setVisibility(View.VISIBLE);
                holder.topicTitleView.setText(file.getName());
                break;

            case "10":
                holder.messageView.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.messageImageView.setVisibility(View.GONE);
                holder.messageTopicLayout.setVisibility(View.VISIBLE);
                Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(messageContent);
                // The topic image is hidden when the topic has no image URL, otherwise loaded the
                // same way as message images.
                if(TextUtils.isEmpty(topic.getImgUrl())){
                    holder.topicImageView.setVisibility(View.GONE);
                } else {
                    holder.topicImageView.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(activity, holder.topicImageView, FileUtils2.messageDir, topic.getImgUrl(), 0);
                }
                holder.topicTitleView.setText(topic.getTitle());
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches on view id: the footer root uses actionType, the finish id shows a short toast.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_todo_finally_root:
                switch (actionType){
                    case 1:
                        listener.onOthersClick();
                        break;
                    case 2:
                        listener.onCompletedClick();
                        break;
                    case 3:
                        listener.onCancelledClick();
                        break;
                }
                break;
            case R.id.tv_todo_manager_finish:
                ToastUtils.showShortToastOnUiThread(activity, "tv_finish");
                break;
        }
    }

    /**
     * Implemented by the screen hosting the list; the adapter calls it from its click handlers
     * with the to-do resolved from displayTodos.
     */
    public interface TodoActionListener {
        void onMoreSent();

        void onMoreReceived();

        void onOthersClick();

        void onCompletedClick();

        void onCancelledClick();

        void onTodoEdit(TodoDTO todo);

        void onTodoComplete(TodoDTO todo);

        void onTodoDelete(TodoDTO todo);

        void onTodoOpen(TodoDTO todo);
    }

    /**
     * Builds a code from the digits of the footer kinds present, in the order others, completed,
     * cancelled. Example: completed and cancelled set gives 23; none set gives 0 and no footer.
     */
    private int computeFooterKind() {
        if (hasOthers != 0 && hasCompleted != 0 && hasCancelled != 0) {
            return 123;
        } else if (hasOthers != 0 && hasCompleted != 0) {
            return 12;
        } else if (hasOthers != 0 && hasCancelled != 0) {
            return 13;
        } else if (hasCompleted != 0 && hasCancelled != 0) {
            return 23;
        } else if (hasOthers != 0) {
            return 1;
        } else if (hasCompleted != 0) {
            return 2;
        } else if (hasCancelled != 0) {
            return 3;
        }
        return 0;
    }

    /**
     * Chooses listType from the two counts and points displayTodos at the items to show; an exact
     * size of 20 selects the variant with a "more" row.
     */
    private void prepareDisplayList() {
        // If both lists are empty, listType is reset to -1 and displayTodos is cleared, so only
        // the footer rows are shown.
        if (sentCount == 0 && receivedCount == 0) {
            listType = -1;
            displayTodos = null;
            return;
        } else if (sentCount == 0) {
            // Only received items: 1 when there are exactly 20, else 2.
            if (receivedCount == 20) {
                listType = 1;
            } else {
                listType = 2;
            }
            displayTodos = receivedTodos;
        } else if (receivedCount == 0) {
            if (sentCount == 20) {
                listType = 3;
            } else {
                listType = 4;
            }
            displayTodos = sentTodos;
        } else {
            // Both present: 5 when both are 20, 7 when only sent is 20, 6 when only received is
            // 20, 8 otherwise.
            if (sentCount == 20 && receivedCount == 20) {
                listType = 5;
            } else if (sentCount == 20) {
                listType = 7;
            } else if (receivedCount == 20) {
                listType = 6;
            } else {
                listType = 8;
            }
            // A new list, so the merge does not change the caller's lists; received items come
            // first, matching the order of the row positions.
            displayTodos = new ArrayList<>();
            for(TodoDTO todo: receivedTodos){
                displayTodos.add(todo);
            }
            displayTodos.addAll(sentTodos);
        }
    }

}
