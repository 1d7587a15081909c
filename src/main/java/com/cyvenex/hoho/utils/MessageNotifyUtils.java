/*
 * Builds the text shown for chat messages in notifications and conversation previews, and turns
 * phone numbers and e-mail addresses inside message text into clickable spans. buildMessageSummary
 * maps a message's content type to a short label and is reused by showNotification and
 * buildNotificationText. lastMessagePreview merges sender names into a group's stored preview and,
 * when nothing can be shown, starts fetchGroupMemberName to load the sender asynchronously and
 * refresh the group cache. For links, setupLinkClicks gives applyLinks a listener; applyLinks
 * collects e-mail and digit-run matches, drops overlaps and attaches ClickableSpans that open a
 * bottom menu. The notification manager and the time of the last sound are kept in static fields
 * shared across calls.
 */
package com.cyvenex.hoho.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.adapter.GroupMessageAdapter;
import com.cyvenex.hoho.ui.adapter.MessageAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.popup.BasePopup;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.span.SpanTextView;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupMemberDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageNotifyUtils {

    private static final String TAG = MessageNotifyUtils.class.getName();

    /**
     * Created lazily on the first showNotification call and reused for every later notification.
     */
    private static NotificationManager notificationManager = null;
    /**
     * Time in milliseconds of the last notification allowed to play sound and vibration; read and
     * updated only by buildNotification.
     */
    private static long lastNotifyTime = 0l;

    /**
     * Returns the notice text for notice-only messages, an empty string when the message has
     * neither a dialog nor a notice part, and otherwise a label picked from the message_type_show
     * string array by content type. WEB_PAGE, TOPIC, FILE, CHOICE and CONTINUITY append the
     * entity's title or name to the label, so those entities must be non-null for that type.
     */
    public static String buildMessageSummary(MessageObj messageObj) {
        String messageText = "";
        if (messageObj.dialogMessageObj == null) {
            if (messageObj.noticeMessageObj != null) {
                messageText = messageObj.noticeMessageObj.noticeContent;
            }
            return messageText;
        }
        // Each case reads a fixed index of the same resource array, so reordering that array
        // changes the labels shown here.
        switch (messageObj.dialogMessageObj.contentType) {
            case TEXT:
                messageText = messageObj.dialogMessageObj.textMessageEntity.contentValue;
                break;
            case IMAGE:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[0];
                break;
            case EMOTICON:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[1];
                break;
            case AUDIO:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[2];
                break;
            case NAMECARD:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[3];
                break;
            case WEB_PAGE:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[4]
                        + messageObj.dialogMessageObj.newsMessageEntity.title;
                break;
            case GOODS:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[5];
                break;
            case VOTE:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[6];
                break;
            case TOPIC:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[7]
                        + messageObj.dialogMessageObj.topicMessageEntity.title;
                break;
            case TODO:
                messageText += AppContextUtils.getStringArray2(R.array.message_type_show)[8];
                break;
            case FILE:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[9]
                        + messageObj.dialogMessageObj.fileMessageEntity.name;
                break;
            case CHOICE:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[10]
                        + messageObj.dialogMessageObj.choiceMessageEntity.titleDescription;
                break;
            case VIDEO:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[11];
                break;
            case FORMULA:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[15];
                break;
            case CONTINUITY:
                messageText = AppContextUtils.getStringArray2(R.array.message_type_show)[14]
                        + messageObj.dialogMessageObj.continuityMessageEntity.title;
                break;
            // Types with no case of their own fall back to a generic unknown-type string rather
            // than an empty summary.
            default:
                messageText = HHApplication.appContext.getString(R.string.unknown_message_type);
        }
        return messageText;
    }

    /**
     * Joins up to three distinct, non-empty member nicknames with "、" in list order. Example:
     * nicknames Ann, Bob, Ann, Cid, Dan give "Ann、Bob、Cid"; the repeated Ann is skipped and the
     * loop stops once three names are counted. Returns an empty string for a null group, a group
     * without an id, or an empty member list.
     */
    public static String joinMemberNames(LocalGroupDTO localGroupDTO) {
        String memberNames = "";
        if (localGroupDTO == null || TextUtils.isEmpty(localGroupDTO.getGroupId())) {
            return memberNames;
        }

        List<LocalGroupMemberDTO> members = localGroupDTO.getMemberList();

        if (members == null || members.size() == 0) {
            return memberNames;
        }

        int i = 0;
        for (LocalGroupMemberDTO member : members) {
            if (null == member) {
                continue;
            }
            String nickName = member.getNickName();
            if(!TextUtils.isEmpty(nickName)){
                // The duplicate check is a substring test on the joined string, so a nickname
                // already contained in an earlier one is skipped as well.
                if(!memberNames.contains(nickName)) {
                    memberNames = memberNames + "、" + nickName;
                    i++;
                }
            }
            if (i == 3) {
                break;
            }
        }
        // Every name is added with a leading separator, so removing the first "、" leaves "Ann、Bob"
        // instead of "、Ann、Bob".
        return memberNames.replaceFirst("、", "");
    }

    /**
     * Returns the "me" string when the sender's figure id equals the group's own figure id,
     * otherwise the sender's nickname; an empty string when there is no group. The message
     * entity's figure id must be non-null.
     */
    private static String senderDisplayName(MessageEntity messageEntity, LocalGroupDTO localGroupDTO) {
        if (localGroupDTO == null) {
            return "";
        }
        if (messageEntity.getFigureId().equals(localGroupDTO.getFigureId())) {
            return HHApplication.appContext.getString(R.string.str_i);
        }
        return messageEntity.getNickName();
    }

    /**
     * Starts from the group's stored last-message content and puts the sender of the new dialog
     * message at its front via mergeNameList. The group must be non-null since it is read before
     * any check. If the result is still empty, the sender's name is fetched in the background and
     * the empty string is returned now; the fetch later refreshes the cache.
     */
    public static String lastMessagePreview(MessageObj updateMessageObj, LocalGroupDTO localGroupDTO) {

        String preview = "";
        if (localGroupDTO.getLastMsgContent() != null) {
            preview = localGroupDTO.getLastMsgContent();
        }

        if (updateMessageObj.dialogMessageObj != null) {
            if (TextUtils.isEmpty(preview)) {
                preview = senderDisplayName(updateMessageObj.dialogMessageObj.messageEntity(), localGroupDTO);
            } else {
                preview = mergeNameList(preview, senderDisplayName(updateMessageObj.dialogMessageObj.messageEntity(), localGroupDTO));
            }
            if (TextUtils.isEmpty(preview)) {
                fetchGroupMemberName(updateMessageObj, localGroupDTO.getGroupId(),
                        updateMessageObj.dialogMessageObj.messageEntity().getFigureId());
            }
        }

        return preview;
    }

    /**
     * Moves name to the front of the "、"-separated list nl. With nl "A、B、C": name "A" keeps nl
     * unchanged because it already starts with it; name "B" removes B and gives "B、A、C"; name "D"
     * gives "D、A、B", capped at three entries. An empty name returns nl as is.
     */
    private static String mergeNameList(String nl, String name) {
        if(!TextUtils.isEmpty(name)) {
            boolean handled = false;
            // startsWith and contains are plain substring tests, so a name matching only part of
            // an entry is treated as present.
            if(nl.startsWith(name)) {
                name = nl;
                handled = true;
            } else if(nl.contains(name)) {
                String[] cs = nl.split("、");
                List<String> nls = new ArrayList<>();
                Collections.addAll(nls, cs);
                // List.remove(Object) drops only the first equal entry; the rest are appended
                // after name in their original order, with no three-entry cap on this path.
                nls.remove(name);
                for(String n:nls) {
                    name += "、" + n;
                }
                handled = true;
            }
            if(!handled) {
                String[] cs = nl.split("、");
                List<String> nls = new ArrayList<>();
                Collections.addAll(nls, cs);
                nls.add(0, name);

                int i = 0;
                name = "";
                for(String n:nls) {
                    name += "、" + n;
                    i++;
                    if(i == 3) {
                        break;
                    }
                }
                // Each entry was added with a leading separator, so the first "、" is stripped
                // here.
                name = name.replaceFirst("、", "");
            }
        } else {
            name = nl;
        }
        return name;
    }

    /**
     * Linkifies the text already set in tv and, on a link click, opens a bottom menu for the phone
     * number or e-mail address. context is cast to BaseActivity both to show the popup and to
     * request the call permission, so it must be one. The two listeners are used only by the "show
     * all screen" item.
     */
    public static void setupLinkClicks(final SpanTextView tv, final Context context,
                                       final View view, final GroupMessageAdapter.ContentClickListener contentListener,
                                       final MessageAdapter.MessageClickListener messageListener, final boolean showFullScreen) {
        applyLinks(tv, context, new LinkClickListener() {
            @Override
            public void onClick(View v, String url) {
                // A long press sets this tag; the click that follows it is swallowed and the tag
                // cleared so the menu does not also open.
                if (null != v.getTag(R.id.long_click)) {
                    v.setTag(R.id.long_click, null);
                    return;
                }

                ArrayList<String> menuList = new ArrayList<>();
                ArrayList<String> highLightList = new ArrayList<>();

                // Links come only from applyLinks, which prefixes "tel:" or "mailto:", so any
                // other URL just shows a toast.
                if (url.contains("tel:")) {
                    String numStr = String.format(context.getString(R.string.call_phone_tip), url.replace("tel:", "").trim());

                    // The first entry is a descriptive line with the number; it is also placed in
                    // highLightList so the adapter shows it as a disabled item.
                    menuList.add(numStr);
                    menuList.add(context.getString(R.string.call_phone));
                    menuList.add(context.getString(R.string.copy_phone));
                    highLightList.add(numStr);
                } else if (url.contains("mailto:")) {
                    String emailStr = String.format(context.getString(R.string.send_mail_tip), url.replace("mailto:", "").trim());

                    menuList.add(emailStr);
                    menuList.add(context.getString(R.string.use_default_email));
                    highLightList.add(emailStr);
                } else {
                    ToastUtils.showShortToastOnUiThread(context, context.getString(R.string.unknown_type));
                    return;
                }

                // The full-screen option is offered only when the whole text of the view is
                // contained in the URL, i.e. the message is just the link, and the caller allowed
                // it.
                if (url.contains(tv.getText().toString()) && showFullScreen) {
                    menuList.add(context.getString(R.string.show_all_screen));
                }

                final BottomMenuPopup popUp = new BottomMenuPopup((BaseActivity) context, menuList);
                popUp.getAdapter().setDisabledItems(highLightList);
                ((BasePopup) popUp).show(view);
                popUp.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                    @Override
                    public void onItemSelected(View v, int position, String text) {
                        // Menu items are told apart by comparing their text with the same string
                        // resources used to build the list.
                        if (TextUtils.equals(text, context.getString(R.string.call_phone))) {
                            ((BaseActivity) context).requestCallPhone(new Callback() {
                                @Override
                                public void onComplete() {
                                    // The call uses the tel: URL unchanged and starts only after
                                    // requestCallPhone completes with the permission.
                                    Intent intent = new Intent(
                                            Intent.ACTION_CALL, Uri.parse(url));
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onStart() {
                                    // onStart is where this callback handles the denied case,
                                    // showing the activity's permission-denied message.
                                    super.onStart();
                                    ((BaseActivity) context).showPermissionDenied();
                                }
                            });
                        } else if (TextUtils.equals(text, context.getString(R.string.use_default_email))) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } else if (TextUtils.equals(text, context.getString(R.string.copy_phone))) {
                            // Copies only the digits part by stripping the "tel:" scheme added in
                            // addPhoneMatches.
                            String clipboard = url.replace("tel:", "").trim();
                            KeyboardUtils.copyToClipboard(context, clipboard);
                        } else if (TextUtils.equals(text, context.getString(R.string.show_all_screen))) {
                            if (contentListener != null) {
                                contentListener.onClick(v);
                            }
                            if (messageListener != null) {
                                messageListener.onClick(v);
                            }
                        }
                        // Every selection, including the descriptive first line, closes the menu.
                        popUp.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Turns e-mail addresses and runs of five or more digits in the text into
     * clickable links.
     *
     * @param text       TextView to set text for.
     */
    private static void applyLinks(SpanTextView text, Context context, final LinkClickListener itemClickListener) {
        // The view's text must already be a SpannableString; any other CharSequence makes this
        // cast throw. Existing URLSpans are removed last-to-first before new links are added.
        SpannableString wordtoSpan = ((SpannableString) text.getText());

        URLSpan[] links = wordtoSpan.getSpans(0, wordtoSpan.length(), URLSpan.class);
        for (int i = links.length - 1; i >= 0; i--) {
            URLSpan link = links[i];
            wordtoSpan.removeSpan(link);
        }

        ArrayList<LinkRange> linkRanges = new ArrayList<>();
        // Each e-mail match is stored with a "mailto:" prefix, normalised by applySchemePrefix.
        addPatternMatches(linkRanges, wordtoSpan, Patterns.EMAIL_ADDRESS, new String[]{
                "mailto:",
        }, null, null);

        addPhoneMatches(linkRanges, wordtoSpan);

        // Phone and e-mail matches can overlap, e.g. digits inside an address, so overlaps are
        // resolved before any span is set.
        removeOverlappingLinks(linkRanges);

        // With no links the text, movement method and highlight color are left untouched.
        if (linkRanges.size() == 0) {
            return;
        }

        for (LinkRange link : linkRanges) {
            setClickableSpan(context, link.url, link.start, link.end, wordtoSpan, itemClickListener);
        }
        text.setText(wordtoSpan);
        // Without a link-aware movement method the ClickableSpans would not receive clicks; the
        // transparent highlight avoids a colored flash on touch.
        text.setMovementMethod(SpanTextView.ClickableMovementMethod.getInstance());
        text.setHighlightColor(AppContextUtils.getColor2(android.R.color.transparent));
    }

    /**
     * Adds one LinkRange per regex match, keeping the match's start and end offsets and the
     * prefixed URL. A non-null matchFilter can reject a match; the only caller passes null for
     * both filters.
     */
    private static void addPatternMatches(ArrayList<LinkRange> links, Spannable spannale, Pattern pattern,
                                          String[] schemes,
                                          Linkify.MatchFilter matchFilter,
                                          Linkify.TransformFilter transformFilter) {
        Matcher m = pattern.matcher(spannale);
        while (m.find()) {

            int start = m.start();
            int end = m.end();
            boolean allowed = true;
            if (matchFilter != null) {
                allowed = matchFilter.acceptMatch(spannale, start, end);
            }
            if (allowed) {
                LinkRange spec = new LinkRange();
                String url = applySchemePrefix(m.group(0), schemes, m, transformFilter);
                spec.url = url;
                spec.start = start;
                spec.end = end;
                links.add(spec);
            }
        }
    }

    /**
     * Treats every run of five or more digits as a phone number. Example: in "call 1234567 now"
     * the match covers offsets 5 to 12 and yields "tel:1234567"; "1234" alone is not matched.
     */
    private static void addPhoneMatches(ArrayList<LinkRange> links, Spannable spannale) {
        String sLinyxPhoneRegex = "[0-9]{5,}";
        Pattern pattern = Pattern.compile(sLinyxPhoneRegex);
        Matcher m = pattern.matcher(spannale.toString());
        while (m.find()) {

            LinkRange spec = new LinkRange();
            String url = "tel:" + m.group();
            spec.url = url;
            spec.start = m.start();
            spec.end = m.end();
            links.add(spec);
        }
    }

    private static String applySchemePrefix(String urlString, String[] schemePrefixs, Matcher matcher, Linkify.TransformFilter transformFilter) {
        if (null != transformFilter) {
            urlString = transformFilter.transformUrl(matcher, urlString);
        }

        boolean hasPrefix = false;
        for (int i = 0; i < schemePrefixs.length; i++) {
            // The first comparison ignores case to detect an existing prefix; the second,
            // case-sensitive one decides whether it must be rewritten to the canonical spelling.
            if (urlString.regionMatches(true, 0, schemePrefixs[i], 0, schemePrefixs[i].length())) {
                hasPrefix = true;
                if (!urlString.regionMatches(false, 0, schemePrefixs[i], 0, schemePrefixs[i].length())) {
                    urlString = schemePrefixs[i] + urlString.substring(schemePrefixs[i].length());
                }
                break;
            }
        }

        if (!hasPrefix && schemePrefixs.length > 0) {
            urlString = schemePrefixs[0] + urlString;
        }

        return urlString;
    }

    /**
     * Sorts by start ascending and, for equal starts, longer range first, then walks adjacent
     * pairs removing the shorter of two overlapping ranges. Example: e-mail 0-12 and digits 1-6
     * overlap; the digits end inside the e-mail, so they are dropped.
     */
    private static void removeOverlappingLinks(ArrayList<LinkRange> links) {
        Collections.sort(links, new Comparator<LinkRange>() {
            @Override
            public int compare(LinkRange range1, LinkRange range2) {
                if (range1.start < range2.start) return -1;
                if (range1.start > range2.start) return 1;
                if (range1.end < range2.end) return 1;
                if (range1.end > range2.end) return -1;
                return 0;
            }
        });

        // count is decremented with each removal so the bound tracks the shrinking list, and i is
        // not advanced after a removal so the survivor is compared with its new neighbour.
        for (int i = 0, count = links.size(); i < count - 1; ) {

            LinkRange a = links.get(i), b = links.get(i + 1);

            int remove = -1;

            if (a.start <= b.start && a.end > b.start) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if (a.end - a.start > b.end - b.start) {
                    remove = i + 1;
                } else if (a.end - a.start < b.end - b.start) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    count--;
                    continue;
                }

            }
            i++;
        }
    }

    /**
     * Adds a ClickableSpan over start to end that reports the stored URL to the listener and draws
     * in the link color without underline or shadow. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
     * growing when text is inserted at its edges.
     */
    private static void setClickableSpan(final Context context, final String url, final int start, final int end, SpannableString spannale, final LinkClickListener listener) {
        spannale.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View tv) {
                listener.onClick(tv, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(AppContextUtils.getColor2(R.color.link_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Receives the clicked view and the URL built for the link, with its "tel:" or "mailto:"
     * scheme.
     */
    interface LinkClickListener {
        void onClick(View v, String url);
    }

    /**
     * A link found in the text: its URL and its start and end offsets in the spannable, end
     * exclusive as returned by Matcher.
     */
    private static class LinkRange {
        String url;
        int start;
        int end;
    }

    /**
     * Posts a notification for an incoming dialog message. One-to-one messages open the contact's
     * chat when the contact is cached, otherwise the main screen; group messages open the group
     * chat. Cached groups whose catalog is not CONCERN produce no notification at all. Every
     * notification uses id 0, so each new one replaces the previous one.
     */
    public static void showNotification(MessageObj messageObj) {
        if (messageObj == null || messageObj.dialogMessageObj == null ||
                messageObj.dialogMessageObj.messageEntity() == null) {
            return;
        }
        String content = "";
        String title = "hoho";
        Context context = HHApplication.appContext;
        Intent intent = new Intent(context, MainActivity_.class);

        // An empty group id marks a one-to-one message; a non-empty one is looked up in the group
        // cache.
        if (TextUtils.isEmpty(messageObj.dialogMessageObj.messageEntity().getGroupId())) {
            Contact contact = ContactManager.getInstance().getContact(
                    messageObj.dialogMessageObj.messageEntity().getFigureId(),
                    messageObj.dialogMessageObj.messageEntity().getLocalFigureId());
            if (contact != null) {
                intent = new Intent(context, ChatChatActivity_.class);
                intent.putExtra("contactFigureId", contact.contactFigureId);
                intent.putExtra("currentFigureId", contact.figureId);
                intent.putExtra("contactName", contact.username);
                intent.putExtra("contactUserId", contact.contactUserId);
                intent.putExtra("relationType", contact.getRelationShip());
                title = contact.username;
            }
            content = buildMessageSummary(messageObj);
        } else {
            LocalGroupDTO group = GroupCache.getInstance().getGroup(messageObj.dialogMessageObj.messageEntity().getGroupId());

            if (group != null) {
                intent = new Intent(context, GroupChatActivity_.class);
                intent.putExtra("groupDTO", group);
                title = group.getGroupName();
                if (group.getCatalog() != GroupCatalog.CONCERN) {
                    return;
                }
            }
            if (group != null && group.getMemberList() != null) {
                List<LocalGroupMemberDTO> localGroupMemberDTOs = group.getMemberList();
                String sender = "";
                for (LocalGroupMemberDTO member : localGroupMemberDTOs) {
                    // The member's remark name takes precedence over the nickname; if the sender
                    // is not in the member list the unknown string is used, giving e.g. "Unknown:"
                    // followed by the summary.
                    if (TextUtils.equals(messageObj.dialogMessageObj.messageEntity().getFigureId(), member.getFigureId())) {
                        sender = member.getRemarkName();
                        if (TextUtils.isEmpty(sender)) {
                            sender = member.getNickName();
                        }
                        break;
                    }
                }
                if (TextUtils.isEmpty(sender)) {
                    sender = context.getString(R.string.str_unknown);
                }

                String messageText = buildMessageSummary(messageObj);
                content = sender + ":" + messageText;
            } else {
                content = buildMessageSummary(messageObj);
            }
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Notification notification = buildNotification(content, title, intent, context);
        notificationManager.notify(0, notification);
    }

    /**
     * Returns the summary prefixed with the sender's nickname and ":" when getMsgDirect() returns
     * 1, otherwise with the str_me_append string; notice messages return their notice text, and
     * null returns an empty string. The dialog message's entity must be non-null.
     */
    public static String buildNotificationText(MessageObj messageObj) {
        String content = "";
        if (messageObj == null) {
            return content;
        }
        if (messageObj.dialogMessageObj != null) {
            content = AppContextUtils.getString2(R.string.str_me_append);
            if (messageObj.dialogMessageObj.messageEntity().getMsgDirect() == 1) {
                content = messageObj.dialogMessageObj.messageEntity().getNickName() + ":";
            }
            content += buildMessageSummary(messageObj);
        } else if (messageObj.noticeMessageObj != null) {
            content = messageObj.noticeMessageObj.noticeContent;
        }
        return content;
    }

    /**
     * Builds an auto-cancelling notification with the app icon as the large icon. The
     * PendingIntent request code comes from the current time, cut to an int, together with
     * FLAG_UPDATE_CURRENT, so the intent extras given here are carried into the pending intent.
     */
    private static Notification buildNotification(String content, String title, Intent intent, Context context) {
        long when = System.currentTimeMillis();
        Notification notification;
        Bitmap bmp = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                R.drawable.ic_launcher);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // build() is used from Jelly Bean on; getNotification() is used for older platform levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(context).setAutoCancel(true)
                    .setContentText(content).setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.mipush_small_notification)
                    .setLargeIcon(bmp).setWhen(when).build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            notification = new Notification.Builder(context).setAutoCancel(true)
                    .setContentText(content).setContentTitle(title)
                    .setContentIntent(pendingIntent).setSmallIcon(R.drawable.mipush_small_notification)
                    .setLargeIcon(bmp).setWhen(when).getNotification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        // A negative difference, as when the system clock is set back, also passes the check, so
        // the throttle cannot stay blocked. The timestamp is updated even when the sound setting
        // is off.
        long currentNotifyTime = System.currentTimeMillis();
        // Sound and vibration at most once per second
        if (currentNotifyTime - lastNotifyTime < 0 || (currentNotifyTime - lastNotifyTime) > 1000) {
            if (UserPrefs.isMsgAudioTipEnable()) {
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            lastNotifyTime = currentNotifyTime;
        }
        return notification;
    }


    /**
     * 内部检查群成员名称,空异步拉取
     */
    public static void fetchGroupMemberName(final MessageObj message, final String groupId, final String figureId) {
        // Runs the member lookup on a cached thread pool. On success the result is applied only if
        // the group is still cached and its update time equals the message's server time, so an
        // answer for a message that is no longer the group's latest is dropped. It then stores the
        // nickname on the message, updates the last-message cache, posts
        // GROUP_LAST_MESSAGE_CHANGED and appends the member to the group's member list. Failures
        // are only logged.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getGroupMember(groupId, figureId, AppContextUtils.getAppContext(),
                        new SyncApi.CallBack<GroupMemberDTO>() {
                            @Override
                            public void success(GroupMemberDTO member) {
                                if (null == member || TextUtils.isEmpty(member.getFigureId())) {

                                    return;
                                }
                                final LocalGroupDTO localGroup = GroupCache.getInstance().getGroup(groupId);
                                if (localGroup == null ||
                                        localGroup.getUpdateTime() != message.getServeTime()) {
                                    return;
                                }
                                message.setGroupMemberName(member.getNickName());
                                // Only for NORMARL groups is the stored preview cleared and the
                                // group saved again, before updateLastMessage writes the new
                                // message.
                                if (localGroup.getGroupCatalog().equals(GroupCatalog.NORMARL.name())) {
                                    localGroup.setLastMsgContent("");
                                    GroupCache.getInstance().putGroup(localGroup);
                                }
                                GroupCache.getInstance().updateLastMessage(message);
                                EventCenter.getInstance().post(EventCenter.GROUP_LAST_MESSAGE_CHANGED);

                                // The fetched member is appended to a copy of the existing
                                // members, which is then converted back into local member objects
                                // for the group.
                                List<GroupMemberDTO> allMembers = new ArrayList<>();
                                List<GroupMemberDTO> members = localGroup.getMembers();
                                if (members != null) {
                                    allMembers.addAll(members);
                                }
                                allMembers.add(member);
                                localGroup.setMemberList(GroupCache.getInstance().toLocalMembers(allMembers, groupId));
                                GroupCache.getInstance().removeFromCatalogs(localGroup);
                            }

                            @Override
                            public void failed(String errTip, int errCode) {
                                Logger2.error("GroupMessageAdapter,errTip", errTip + "errCode:" + errCode);
                            }
                        });
            }
        });
    }
}
