// Stand-in for the app's backend: the in-memory state shared by the stand-in gateway, long link and file server.
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Users, figures, sessions, groups, contacts, messages and a generic entity store. */
public class Backend {
    /** A link that wants to hear of new messages for its user. */
    public interface Listener {
        void onNewMessage(String userId, long time);
    }

    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    final Map<String, String> userByMobile = new ConcurrentHashMap<>();
    final Map<String, JSONObject> figures = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> deviceUser = new ConcurrentHashMap<>();
    final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** E-mail address -> token of the last confirmation link mailed to it. */
    final Map<String, String> mails = new ConcurrentHashMap<>();
    /** The version code of the newest Android build the operator published, or null (none). */
    volatile String androidVersion;
    /** That build's package (apk/update.apk), carrying its version code. */
    volatile byte[] androidPackage;
    final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    final Map<String, Map<String, JSONObject>> members = new ConcurrentHashMap<>();
    final List<JSONObject> applies = new CopyOnWriteArrayList<>();
    final Map<String, Map<String, JSONObject>> contacts = new ConcurrentHashMap<>();
    final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    final Map<String, JSONObject> messageById = new ConcurrentHashMap<>();
    final Map<String, JSONObject> messageByClientId = new ConcurrentHashMap<>();
    final Map<String, Map<String, JSONObject>> store = new ConcurrentHashMap<>();
    final List<Listener> listeners = new CopyOnWriteArrayList<>();
    final File fileRoot;
    private final AtomicLong seq = new AtomicLong(10000);
    private long lastTime;

    public Backend() {
        try {
            fileRoot = Files.createTempDirectory("hoho-standin-files").toFile();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String newId(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    /** Strictly increasing server time, so (time) orders the message stream. */
    synchronized long nextTime() {
        long now = System.currentTimeMillis();
        lastTime = Math.max(now, lastTime + 1);
        return lastTime;
    }

    // ---- users and figures ----

    synchronized JSONObject createUser(String mobile, String password) {
        String userId = newId("U");
        JSONObject user = new JSONObject(true);
        user.put("userId", userId);
        user.put("mobileNumber", mobile);
        user.put("password", password);
        user.put("figureIds", new JSONArray());
        users.put(userId, user);
        if (mobile != null) userByMobile.put(mobile, userId);
        createFigure(userId, mobile == null ? "" : "hoho" + mobile.substring(Math.max(0, mobile.length() - 4)));
        return user;
    }

    synchronized JSONObject createFigure(String userId, String nickName) {
        String figureId = newId("F");
        JSONObject f = new JSONObject(true);
        f.put("figureId", figureId);
        f.put("partyId", userId);
        f.put("userId", userId);
        f.put("nickName", nickName);
        f.put("avatarUrl", "");
        f.put("gender", "UNKNOWN");
        f.put("status", "ACTIVE");
        f.put("individualitySignature", "");
        f.put("signature", "");
        figures.put(figureId, f);
        users.get(userId).getJSONArray("figureIds").add(figureId);
        return f;
    }

    List<JSONObject> figuresOf(String userId) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject u = userId == null ? null : users.get(userId);
        if (u != null) for (Object id : u.getJSONArray("figureIds")) out.add(figures.get(id));
        return out;
    }

    String ownerOf(String figureId) {
        JSONObject f = figureId == null ? null : figures.get(figureId);
        return f == null ? null : f.getString("userId");
    }

    /** The figure a user acts as in a group (its member figure), else its first figure. */
    String figureIn(String userId, String groupId) {
        Map<String, JSONObject> m = groupId == null ? null : members.get(groupId);
        if (m != null) for (JSONObject mem : m.values()) if (userId.equals(mem.getString("userId"))) return mem.getString("figureId");
        List<JSONObject> fs = figuresOf(userId);
        return fs.isEmpty() ? null : fs.get(0).getString("figureId");
    }

    // ---- groups ----

    JSONObject addMember(String groupId, String figureId, String role, String introducer) {
        JSONObject f = figures.get(figureId);
        if (f == null) return null;
        JSONObject g = groups.get(groupId);
        JSONObject m = new JSONObject(true);
        m.put("groupId", groupId);
        m.put("figureId", figureId);
        m.put("userId", f.getString("userId"));
        m.put("nickName", f.getString("nickName"));
        m.put("avatarUrl", f.getString("avatarUrl"));
        m.put("gender", f.getString("gender"));
        m.put("individualitySignature", f.getString("individualitySignature"));
        m.put("figureRole", role);
        m.put("status", "ACTIVE");
        m.put("groupType", g == null ? null : g.getString("groupType"));
        m.put("joinTime", System.currentTimeMillis());
        m.put("introducerFigureId", introducer);
        m.put("remarkName", null); // no remark until the member sets one
        m.put("autoQuit", "F");
        m.put("groupCatalog", "NORMARL");
        m.put("firstLogin", "T");
        members.computeIfAbsent(groupId, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>())).put(figureId, m);
        if (g != null) g.put("memberCount", members.get(groupId).size());
        return m;
    }

    Collection<JSONObject> membersOf(String groupId) {
        Map<String, JSONObject> m = members.get(groupId);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }

    Set<String> memberUsers(String groupId) {
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject m : membersOf(groupId)) out.add(m.getString("userId"));
        return out;
    }

    /** The group as its member figureId sees it (GroupDTO). */
    JSONObject groupFor(String groupId, String figureId) {
        JSONObject g = groups.get(groupId);
        if (g == null) return null;
        JSONObject copy = new JSONObject(true);
        copy.putAll(g);
        copy.put("memberCount", membersOf(groupId).size());
        if (figureId != null) copy.put("figureId", figureId);
        Map<String, JSONObject> m = figureId == null ? null : members.get(groupId);
        if (m != null && m.get(figureId) != null) copy.put("groupCatalog", m.get(figureId).getString("groupCatalog"));
        return copy;
    }

    // ---- messages ----

    /** Stores a dialog message (MessageDTO fields) and tells the recipients' links. */
    JSONObject postDialog(JSONObject msg) {
        String clientId = msg.getString("clientMessageId");
        if (clientId != null && !clientId.isEmpty()) {
            JSONObject known = messageByClientId.get(msg.getString("fromId") + "/" + clientId);
            if (known != null) return known;
        }
        Set<String> to = new LinkedHashSet<>();
        String groupId = msg.getString("groupId");
        if (groupId != null && !groupId.isEmpty()) {
            to.addAll(memberUsers(groupId));
        } else {
            String toId = msg.getString("toId");
            if ((toId == null || toId.isEmpty()) && msg.getString("toFigureId") != null) {
                toId = ownerOf(msg.getString("toFigureId"));
                msg.put("toId", toId);
            }
            if (toId != null) to.add(toId);
        }
        // what the server itself sends in a user's name (_toSender) reaches that user's links too
        if (!msg.getBooleanValue("_toSender")) to.remove(msg.getString("fromId"));
        synchronized (this) {
            msg.put("messageId", newId("M"));
            msg.put("time", nextTime());
            msg.put("_to", new JSONArray(new ArrayList<>(to)));
            messages.add(msg);
            messageById.put(msg.getString("messageId"), msg);
            if (clientId != null && !clientId.isEmpty()) messageByClientId.put(msg.getString("fromId") + "/" + clientId, msg);
        }
        announce(to, msg.getLongValue("time"));
        return msg;
    }

    /**
     * Sends one notice to every member figure of userIds: toId/toFigureId are the recipient's.
     * extras values are strings; members is a JSON array text as the app's handlers read it.
     */
    void postNotice(String noticeType, String fromId, String fromFigureId, String groupId,
                    Collection<String[]> recipients, Map<String, String> extras) {
        Set<String> to = new LinkedHashSet<>();
        long first = 0;
        for (String[] r : recipients) {
            JSONObject n = new JSONObject(true);
            n.put("_notice", true);
            n.put("noticeType", noticeType);
            n.put("fromId", fromId);
            n.put("fromFigureId", fromFigureId);
            n.put("toId", r[0]);
            n.put("toFigureId", r[1]);
            n.put("groupId", groupId);
            n.put("extras", new JSONObject(new LinkedHashMap<String, Object>(extras)));
            synchronized (this) {
                n.put("messageId", newId("N"));
                n.put("time", nextTime());
                // the hint carries the earliest new time: a link that knows no last message fetches from just before it
                if (first == 0) first = n.getLongValue("time");
                n.put("_to", new JSONArray(java.util.Collections.singletonList(r[0])));
                messages.add(n);
                messageById.put(n.getString("messageId"), n);
            }
            to.add(r[0]);
        }
        announce(to, first);
    }

    /** Recipients of a group notice: every member (userId, figureId). */
    List<String[]> groupRecipients(String groupId) {
        List<String[]> out = new ArrayList<>();
        for (JSONObject m : membersOf(groupId)) out.add(new String[]{m.getString("userId"), m.getString("figureId")});
        return out;
    }

    static String membersExtra(JSONObject... ms) {
        JSONArray a = new JSONArray();
        for (JSONObject m : ms) {
            JSONObject o = new JSONObject(true);
            o.put("figureId", m.getString("figureId"));
            o.put("userId", m.getString("userId"));
            o.put("nickName", m.getString("nickName"));
            o.put("avatarUrl", m.getString("avatarUrl"));
            o.put("figureRole", m.getString("figureRole"));
            a.add(o);
        }
        return a.toJSONString();
    }

    private void announce(Collection<String> userIds, long time) {
        for (String u : userIds) for (Listener l : listeners) l.onNewMessage(u, time);
    }

    /** Messages for userId newer than the cursor, oldest first. */
    List<JSONObject> messagesAfter(String userId, long time, String messageId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.getLongValue("time") <= time || m.getString("messageId").equals(messageId)) continue;
            if (m.getJSONArray("_to").contains(userId)) out.add(m);
        }
        return out;
    }

    /** Whether userId may read the message (sender, recipient, or member of its group). */
    boolean canSee(String userId, JSONObject m) {
        return userId.equals(m.getString("fromId")) || m.getJSONArray("_to").contains(userId)
                || (m.getString("groupId") != null && memberUsers(m.getString("groupId")).contains(userId));
    }

    /** The public MessageDTO shape of a stored dialog message. */
    static JSONObject dto(JSONObject m) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : m.entrySet()) if (!e.getKey().startsWith("_")) o.put(e.getKey(), e.getValue());
        return o;
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    static byte[] unb64(String s) {
        return s == null ? new byte[0] : Base64.getDecoder().decode(s);
    }

    // ---- generic entity store ----

    Map<String, JSONObject> kind(String kind) {
        // Ids grow as prefix + counter, so ordering by length then text keeps creation order.
        return store.computeIfAbsent(kind, k -> new java.util.concurrent.ConcurrentSkipListMap<>(
                java.util.Comparator.comparingInt(String::length).thenComparing(java.util.Comparator.naturalOrder())));
    }

    static JSONObject parse(Object o) {
        return o instanceof JSONObject ? (JSONObject) o : o == null ? null : JSON.parseObject(JSON.toJSONString(o));
    }
}
