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
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.view.popup.TodoGotoPopup;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.message.Protocol;

import java.util.List;

/**
 * TodoListAdapter2
 * <p>
 * 群待办适配器
 */
public class TodoListAdapter2 extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private List<TodoDTO> todos;
    /**
     * Holder of the row that getView is handling or handled last; bindMenuListener reads it
     * instead of taking it as an argument.
     */
    private TodoViewHolder holder;
    /**
     * Recipient text for the row being built; getView resets it first because the field outlives a
     * single row.
     */
    private String atText;
    /**
     * Figure id of the current user, matched against the sender name and the recipient ids through
     * contacts.
     */
    private String currentFigureId;

    private TodoActionListener actionListener;

    public TodoListAdapter2(Activity activity) {
        this.activity = activity;
    }

    public void setActionListener(TodoActionListener listener) {
        this.actionListener = listener;
    }

    public void setTodos(List<TodoDTO> todos) {
        this.todos = todos;
    }

    @Override
    public int getCount() {
        return todos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final TodoDTO todo = todos.get(position);
        atText = null;
        // A new row inflates item_group_todo and caches its child views as the tag; a recycled row
        // reuses that tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_group_todo, null);
            holder = new TodoViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_todo_title);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_todo_message);
            holder.messageImage = (ImageView) convertView.findViewById(R.id.iv_todo_message);
            holder.audioLayout = (RelativeLayout) convertView.findViewById(R.id.rl_todo_message_audio);
            holder.audioLengthView = (TextView) convertView.findViewById(R.id.tv_todo_audio_length);
            holder.menuButton = (ImageView) convertView.findViewById(R.id.iv_todo_menu);

            holder.topicImage = (ImageView) convertView.findViewById(R.id.iv_todo_topic);
            holder.topicTitleView = (TextView) convertView.findViewById(R.id.tv_todo_topic_title);
            holder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.rl_todo_message_topic);

            convertView.setTag(holder);
        } else {
            holder = (TodoViewHolder) convertView.getTag();
        }

        holder = (TodoViewHolder) convertView.getTag();

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onTodoLongClicked(todo);
            }
        });
        // Must run after the holder assignment above, because bindMenuListener reads the holder
        // field.
        bindMenuListener(convertView, position);
        String fromNickname = todo.getCreatorNickname();
        TodoDTO todoDTO = todos.get(position);
        List<String> atList = todoDTO.getTodoAtFigures();
        if (atList == null) {
            holder.titleView.setText(String.format(activity.getString(R.string.one_send_to_another),
                    fromNickname, activity.getString(R.string.all_channel_members)));
        } else {
            StringBuilder atNameStringBuilder = new StringBuilder();
            // When the group is not cached, no names are built here and atText stays null, which
            // leads to the contact fallback below.
            LocalGroupDTO group = GroupCache.getInstance().getGroup(todoDTO.getGroupId());
            if (group != null) {
                List<LocalGroupMemberDTO> memberDTOs = group.getMemberList();
                String selfFigureId = ContactManager.getInstance().getSelfFigureId();
                for (int j = 0; j < atList.size(); j++) {
                    // The current user's id is turned into the str_i text before any member
                    // lookup.
                    if (atList.get(j).equals(selfFigureId)) {
                        atNameStringBuilder.append(activity.getString(R.string.str_i));
                    } else if (memberDTOs != null) {
                        // Scans the whole member list and appends the nickname of every entry
                        // whose figure id matches.
                        for (GroupMemberDTO memberDTO : memberDTOs) {
                            if (memberDTO.getFigureId().equals(atList.get(j))) {
                                if (memberDTO.getFigureId().equals(selfFigureId)) {
                                    atNameStringBuilder.append(activity.getString(R.string.str_i));
                                } else {
                                    atNameStringBuilder.append(memberDTO.getNickName());
                                }
                            }
                        }
                    } else {
                        // Used only when the cached group has no member list; each id is then read
                        // from the local member table.
                        LocalGroupMemberDao localGroupMemberDao = new LocalGroupMemberDao(activity);
                        GroupMemberDTO memberDTO = localGroupMemberDao.findMember(todo.getGroupId(),
                                atList.get(j));
                        if (memberDTO.getFigureId().equals(selfFigureId)) {
                            atNameStringBuilder.append(activity.getString(R.string.str_i));
                        } else {
                            atNameStringBuilder.append(memberDTO.getNickName());
                        }
                    }
                    // Puts "、" between names but not after the last one. Example: ids [self, u1],
                    // where u1's nickname is Ann, give the str_i text, then "、", then Ann.
                    if (j != atList.size() - 1) {
                        atNameStringBuilder.append("、");
                    }
                }
                atText = atNameStringBuilder.toString();
            }
            // Name of the current figure, or "" when it is unknown. A sender nickname equal to it
            // is shown as the str_i text.
            String meStr = ContactManager.getInstance().getFigure(currentFigureId) != null
                    ? ContactManager.getInstance().getFigure(currentFigureId).getFigureName() : "";
            if (fromNickname.equals(meStr)) {
                fromNickname = activity.getString(R.string.str_i);
            }
            String otherFigureId = todo.getOtherFigureId();
            if (TextUtils.isEmpty(atText) && ContactManager.getInstance().findContactByFigure(otherFigureId, currentFigureId) != null) {
                atText = ContactManager.getInstance().findContactByFigure(otherFigureId, currentFigureId).username;
                List<String> todoAtFigures = todo.getTodoAtFigures();
                if (todoAtFigures == null) {
                    // 没有@人
                    atNameStringBuilder.append(activity.getString(R.string.all_channel_members)).append("、");
                } else {
                    Contact contact;
                    // Each id becomes the str_i text if it is the current figure, or the contact's
                    // username if known, and adds nothing if unknown. Every added piece is
                    // followed by "、".
                    for (String figureId : todoAtFigures) {
                        if (figureId.equals(currentFigureId)) {
                            atNameStringBuilder.append(activity.getString(R.string.str_i)).append("、");
                        } else {
                            contact = ContactManager.getInstance().findContactByFigure(figureId, currentFigureId);
                            if (contact != null) {
                                atNameStringBuilder.append(contact.username).append("、");
                            }
                        }
                    }
                }
                atText = atNameStringBuilder.toString();
                // Cuts the trailing "、". Example: ids [current, x], with x known as Bo, build
                // str_i, "、", Bo, "、", and this step drops the last "、".
                if (atText.length() > 0) {
                    atText = atText.substring(0, atText.length() - 1);
                }
                holder.titleView.setText(String.format(activity.getString(R.string.one_send_to_another),
                        fromNickname, atText));
            } else {
                // Uses whatever the group lookup built, which is an empty string when no name was
                // resolved.
                holder.titleView.setText(String.format(activity.getString(R.string.one_send_to_another),
                        fromNickname, atNameStringBuilder.toString()));
            }
        }
        // Each handled type sets all four content areas (text, image, audio, topic layout), so a
        // recycled row shows no stale preview. Types other than "0", "2", "3", "5" and "10" change
        // none of them.
        switch (todo.getContentType()) {
            case "0":
                // 文本
                String decodedText = MessageContentHelper.getInstance().decodeText(todo.getMessageContent());
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageImage.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.messageView.setText(decodedText);
                holder.topicLayout.setVisibility(View.GONE);
                break;
            case "2":
                // 图片
                holder.messageView.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.messageImage.setVisibility(View.VISIBLE);
                holder.topicLayout.setVisibility(View.GONE);
                Protocol.Image image = MessageContentHelper.getInstance().decodeImage(todo.getMessageContent());
                ImageUtils.loadImage(activity, holder.messageImage, FileUtils2.messageDir, image.getUrl(), 0);
                break;
            case "3":
                // 语音
                Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(todo.getMessageContent());
                holder.messageView.setVisibility(View.GONE);
                holder.messageImage.setVisibility(View.GONE);
                holder.topicLayout.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.VISIBLE);

                // Shows the decoded duration followed by a double-quote mark.
                holder.audioLengthView.setText(audio.getDuration() + "\"");
                break;
            case "5":
                // 文件
                holder.messageView.setVisibility(View.GONE);
                holder.messageImage.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.topicLayout.setVisibility(View.VISIBLE);

                Protocol.File file = MessageContentHelper.getInstance().decodeFile(todo.getMessageContent());
                String fileName = file.getName();
                // The suffix is the text after the last dot, or the whole name when there is no
                // dot. Matching is case-sensitive, so "PDF" gets the default icon. Example:
                // "plan.v2.docx" gives "docx" and the Word icon.
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                switch (suffix) {
                    case "zip":
                        holder.topicImage.setBackgroundResource(R.drawable.msg_file_zip);
                        break;
                    case "docx":
                    case "doc":
                        holder.topicImage.setBackgroundResource(R.drawable.msg_file_word);
                        break;
                    case "xlsx":
                    case "xls":
                        holder.topicImage.setBackgroundResource(R.drawable.msg_file_xlsx);
                        break;
                    case "pptx":
                    case "ppt":
                        holder.topicImage.setBackgroundResource(R.drawable.msg_file_ppt);
                        break;
                    case "pdf":
                        holder.topicImage.setBackgroundResource(R.drawable.msg_file_pdf);
                        break;
                    default:
                        holder.topicImage.setBackgroundResource(R.drawable.msg_file_default);
                        break;
                }
                holder.topicImage.setVisibility(View.VISIBLE);
                holder.topicTitleView.setText(file.getName());
                break;
            case "10":
                // 话题
                holder.messageView.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.messageImage.setVisibility(View.GONE);
                holder.topicLayout.setVisibility(View.VISIBLE);

                Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(todo.getMessageContent());
                // A topic with no image URL hides its image and shows only the title.
                if (TextUtils.isEmpty(topic.getImgUrl())) {
                    holder.topicImage.setVisibility(View.GONE);
                } else {
                    holder.topicImage.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(activity, holder.topicImage, FileUtils2.messageDir, topic.getImgUrl(), 0);
                }
                holder.topicTitleView.setText(topic.getTitle());
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Needed before rows render, because getView compares it with the sender name and with each
     * recipient id.
     */
    public void setCurrentFigureId(String currentFigureId) {
        this.currentFigureId = currentFigureId;
    }

    /**
     * 绑定菜单栏事件 (跳转...)
     */
    private void bindMenuListener(View anchor, final int todoPosition) {
        // Attaches to the menu button of the holder field, which is the row getView has just
        // prepared.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TodoGotoPopup popup = new TodoGotoPopup(activity, anchor);
                popup.setListener(new TodoGotoPopup.GotoListener() {
                    @Override
                    public void onGotoClicked() {
                        actionListener.onTodoClicked(todos.get(todoPosition));
                    }
                });
                popup.show();
            }
        });
    }
 
    /**
     * The menu's goto item fires onTodoClicked; a tap on the row itself fires onTodoLongClicked.
     */
    public interface TodoActionListener {

        void onTodoClicked(TodoDTO todo);

        void onTodoLongClicked(TodoDTO todo);

    }

    /**
     * Child views of item_group_todo, looked up once per inflated row and stored as that row's
     * tag.
     */
    static class TodoViewHolder {

        TextView titleView;

        TextView messageView;

        ImageView messageImage;

        RelativeLayout audioLayout;

        TextView audioLengthView;

        ImageView menuButton;

        ImageView topicImage;

        TextView topicTitleView;

        RelativeLayout topicLayout;

    }

}
