/*
 * Logs a user in by storing the ids in UserPrefs and running the database migration, then checks
 * what reaches that user's database. The checks cover the schema version and file name, messages
 * posted on DIALOG_EVENT landing in the dialog or group tables, an old group-message table
 * surviving an upgrade, and every card entity type reading back field for field. They also cover
 * contacts, topic drafts and per-group search history. Each test logs in a different user id, so
 * each works on its own database file while UserPrefs and the DatabaseHelper database stay shared
 * statics.
 */
package com.cyvenex.hoho.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.GoodsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VoteMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;
import com.cyvenex.hoho.model.LocalChoiceItem;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.startup.AppInitializer;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.database.DatabaseHelper;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import hoho.message.Protocol;

/** The user's database after login: received messages and groups stored and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class LocalStoreTest {

    static {
        // Runs once, when the class is first initialized, before any test method.
        StandIns.start();
    }

    /** A message as the long link posts it: from a peer figure to the logged-in user. */
    static MessageObj received(String id, String groupId, String text) {
        // The recipient ids come from UserPrefs, so login must run before this. The client id is
        // the message id with "c" in front.
        Protocol.QueuedMessage queued = Protocol.QueuedMessage.newBuilder().setMessageId(id).setClientMessageId("c" + id)
                .setFromId("peer-user").setFromFigureId("peer-figure").setToId(UserPrefs.getUserId())
                .setToFigureId(UserPrefs.getFigureId()).setGroupId(groupId).setTime(System.currentTimeMillis()).build();
        // Wraps the queued message as a TEXT dialog message whose content is the UTF-8 bytes of
        // the text.
        return MessageFactory.newInstance().generateDialogMessageObj(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(queued).setContentType(Protocol.ContentType.TEXT)
                .setMessageContent(ByteString.copyFromUtf8(text)).build());
    }

    /** What a login leaves behind (the sign-in screens store the user, then open its database). */
    static void login(String userId, String figureId) {
        UserPrefs.setUserId(userId);
        UserPrefs.setFigureId(figureId);
        // Runs after both ids are stored, because the database file is named after the user id, as
        // the path check in the first test asserts.
        AppInitializer.migrateDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void afterLoginTheDatabaseIsAtVersion25AndAReceivedMessageIsStoredAndReadBack() {
        login("u-dialog", "f-dialog");
        // 25 is the schema version the migration must reach.
        assertEquals(25, DatabaseHelper.getDatabase().getVersion());
        assertTrue(DatabaseHelper.getDatabase().getPath().endsWith("/" + UserPrefs.getUserId() + ".db"));

        EventCenter.getInstance().post(EventCenter.DIALOG_EVENT, received("m1", "", "hello"));
        MessageDBHandler messages = new MessageDBHandler();
        // The read is polled until the message appears or the wait ends, instead of being made
        // right after the post returns.
        assertTrue(StandIns.await(() -> messages.loadMessage("m1") != null, 5000));
        MessageObj read = messages.loadMessage("m1");
        assertEquals("hello", read.dialogMessageObj.textMessageEntity.contentValue);
        assertEquals("peer-figure", read.dialogMessageObj.messageEntity().getFigureId());
        // 1 is the direction a message from a peer to the logged-in user gets; card sets the same
        // value for its received messages.
        assertEquals(1, read.dialogMessageObj.messageEntity().getMsgDirect());
    }

    @Test
    public void aGroupAndAReceivedGroupMessageRoundTrip() {
        login("u-group", "f-group");
        LocalGroupDTO group = new LocalGroupDTO();
        group.setGroupId("g1");
        group.setGroupName("Class 1");
        group.setGroupType("PUBLIC");
        group.setStatus("ACTIVE");
        group.setCatalog(com.cyvenex.hoho.model.enums.GroupCatalog.NORMARL);
        group.setGroupCatalog("NORMARL");
        // The group is stored with the logged-in user's ids; the later message query filters by
        // this figure id.
        group.setUserID(UserPrefs.getUserId());
        group.setFigureId(UserPrefs.getFigureId());
        new LocalGroupDao().saveGroup(group);
        LocalGroupDTO stored = new LocalGroupDao().getGroup("g1");
        assertEquals("Class 1", stored.getGroupName());
        assertEquals(UserPrefs.getFigureId(), stored.getFigureId());

        // With group id "g1" the message is expected in the group message table, while the empty
        // group id in the first test sends it to the dialog table.
        EventCenter.getInstance().post(EventCenter.DIALOG_EVENT, received("gm1", "g1", "hi all"));
        GroupMsgDBHandler groupMessages = new GroupMsgDBHandler();
        assertTrue(StandIns.await(() -> groupMessages.getMessageByKey("gm1") != null, 5000));
        // The user's database is fresh, so this message is the only one in the group.
        MessageObj read = groupMessages.getGroupMessageList("g1", UserPrefs.getFigureId()).get(0);
        assertEquals("hi all", read.dialogMessageObj.textMessageEntity.contentValue);
        assertEquals("g1", read.getGroupId());
    }

    @Test
    public void upgradingAVersion10DatabaseKeepsItsGroupMessages() {
        // Builds, by hand, the file that the login for u-old opens, holding only three columns of
        // the group message table.
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("u-old.db");
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE GROUP_MSG_TABLE(_ID INTEGER PRIMARY KEY AUTOINCREMENT, MSG_KEY VARCHAR(100), GROUP_ID VARCHAR(50))");
        old.execSQL("INSERT INTO GROUP_MSG_TABLE (MSG_KEY, GROUP_ID) VALUES ('gm-old', 'g1')");
        // Version 10 makes the login migrate this file upward.
        old.setVersion(10);
        old.close();
        login("u-old", "f-old");
        android.database.Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT GROUP_ID FROM GROUP_MSG_TABLE WHERE MSG_KEY = 'gm-old'", null);
        // Exactly one row means the upgrade kept the old row instead of dropping or duplicating
        // it.
        assertEquals(1, rows.getCount());
        rows.close();
    }

    static MessageObj card(Protocol.ContentType type, MessageEntity entity, String id) {
        MessageObj message = MessageFactory.newInstance().generateDialogMessageObj();
        message.dialogMessageObj.contentType = type;
        entity.setMessageID(id);
        entity.setClientMessageID("c" + id);
        // A fixed time keeps stored rows independent of the clock.
        entity.setTime(1700000000000L);
        entity.setUserId("peer-user");
        entity.setFigureId("peer-figure");
        entity.setLocalUserId(UserPrefs.getUserId());
        entity.setLocalFigureId(UserPrefs.getFigureId());
        entity.setMsgDirect(1);
        entity.setContentType(type.getNumber());
        try {
            // Places the entity into every public field of dialogMessageObj whose declared type is
            // exactly the entity's class; a field typed as a supertype is not matched.
            for (java.lang.reflect.Field f : message.dialogMessageObj.getClass().getFields()) {
                if (f.getType() == entity.getClass()) {
                    f.set(message.dialogMessageObj, entity);
                }
            }
        } catch (IllegalAccessException e) {
            // The reflection failure is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return message;
    }

    /** Each named public field of the stored entity comes back equal from the reader. */
    static void assertRoundTrip(MessageObj message, String... fields) {
        // Saves the message, then loads it back by the entity's message id.
        new MessageDBHandler().saveMessage(message);
        MessageEntity sent = message.dialogMessageObj.messageEntity();
        MessageObj read = new MessageDBHandler().loadMessage(sent.getMessageID());
        assertNotNull(sent.getClass().getSimpleName(), read);
        MessageEntity back = read.dialogMessageObj.messageEntity();
        // The same class shows the reader picked the entity type from the stored content type.
        assertEquals(sent.getClass(), back.getClass());
        try {
            for (String name : fields) {
                // getField finds only public fields, so a name that is not a public field fails
                // the test through the rethrown exception.
                java.lang.reflect.Field f = sent.getClass().getField(name);
                // Fields are compared as JSON, so byte arrays such as titleContent and lists such
                // as items are compared by content; equals on a Java array compares identity only.
                assertEquals(sent.getClass().getSimpleName() + "." + name, GsonUtil.toJson(f.get(sent)), GsonUtil.toJson(f.get(back)));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void eachCardRowBuilderIsTheInverseOfItsReader() {
        // Each card gets its own id, from k1 to k8, so the loads never read another card's row.
        login("u-cards", "f-cards");

        assertRoundTrip(card(Protocol.ContentType.NAMECARD, new IDCardMessageEntity.Builder().title("Bob").summary("teacher")
                .imgUrl("g1/M00/a.png").userId("u9").cardFigureId("f9").build(), "k1"), "title", "summary", "imgUrl", "userId", "cardFigureId");
        // The second name card points at a group through cardGroupId, where the first points at a
        // person through userId and cardFigureId.
        assertRoundTrip(card(Protocol.ContentType.NAMECARD, new IDCardMessageEntity.Builder().title("Club").summary("ten people")
                .imgUrl("g1/M00/b.png").cardGroupId("g9").build(), "k2"), "title", "summary", "imgUrl", "cardGroupId");
        assertRoundTrip(card(Protocol.ContentType.WEB_PAGE, new NewsMessageEntity.Builder().title("News").summary("s")
                .url("http://127.0.0.1/n").imgUrl("i").uniqueId("n1").containsVideo(true).build(), "k3"), "title", "summary", "url", "imgUrl", "containsVideo");
        assertRoundTrip(card(Protocol.ContentType.GOODS, new GoodsMessageEntity.Builder().title("Pen").summary("blue")
                .url("http://127.0.0.1/g").imgUrl("i").originPrice("9.90").price("5.00").build(), "k4"), "title", "summary", "url", "imgUrl", "originPrice", "price");
        assertRoundTrip(card(Protocol.ContentType.TODO, new TodoMessageEntity.Builder().todoID("t1").text("read")
                .status("UNFINISHED").build(), "k5"), "todoID", "text", "status");
        assertRoundTrip(card(Protocol.ContentType.VOTE, new VoteMessageEntity.Builder().voteId("v1").title("Lunch?").summary("s")
                .imgUrl("i").gold(3).status("OPEN").build(), "k6"), "voteId", "title", "summary", "imgUrl", "gold", "status");
        // A single correct TEXT answer, built from its protocol form.
        LocalChoiceItem item = new LocalChoiceItem(Protocol.ChoiceItem.newBuilder().setContentType(Protocol.ContentType.TEXT)
                .setIsRight(true).setMessageContent(ByteString.copyFromUtf8("A")).build());
        assertRoundTrip(card(Protocol.ContentType.CHOICE, new ChoiceMessageEntity.Builder().choiceId("ch1").choiceCategory("SINGLE")
                .titleType(Protocol.ContentType.TEXT).titleDescription("d").titleContent("Which?".getBytes())
                .items(Collections.singletonList(item)).returnType("IMMEDIATE").build(), "k7"),
                "choiceId", "choiceCategory", "titleType", "titleDescription", "titleContent", "items", "returnType");
        assertRoundTrip(card(Protocol.ContentType.CONTINUITY, new ContinuityMessageEntity.Builder().title("Lecture").summary("s")
                .imgUrl("i").continuityId("l1").url("http://127.0.0.1/l").authorFigureId("f9").speakers("f9,f8")
                .participantCount("12").allowForward("false").expectTime(1700000360000L).duration(45).build(), "k8"),
                "title", "summary", "imgUrl", "continuityId", "url", "authorFigureId", "speakers", "participantCount", "allowForward", "expectTime", "duration");
    }

    @Test
    public void aSyncedContactReadsBackWithItsAvatarUrl() {
        login("u-contact", "f-contact");
        hoho.appserv.common.service.facade.model.ContactsDTO dto = new hoho.appserv.common.service.facade.model.ContactsDTO();
        dto.setFigureId("f-peer");
        dto.setMyFigureId(UserPrefs.getFigureId());
        dto.setUserId("u-peer");
        dto.setNickName("Peer");
        dto.setAvatarUrl("g1/M00/00/00/peer.png");
        dto.setSource("SEARCH");
        com.cyvenex.hoho.core.cache.ContactManager.getInstance().saveContacts(Collections.singletonList(dto));
        // The contact key joins the peer's figure id and the user's own: "f-peer" plus "f-contact"
        // gives "f-peerf-contact".
        String contactId = "f-peer" + UserPrefs.getFigureId();
        // Polled the same way as the messages above.
        assertTrue(StandIns.await(() -> new ContactDao().getContact(contactId) != null, 5000));
        // the contact list shows hhImagePath
        assertEquals("g1/M00/00/00/peer.png", new ContactDao().getContact(contactId).hhImagePath);
    }

    @Test
    public void aStoredTopicDraftReadsBackTheTimeItWasSaved() {
        login("u-draft", "f-draft");
        TopicDraftDbHandler drafts = new TopicDraftDbHandler(RuntimeEnvironment.getApplication());
        // The lower bound is taken before the insert and the upper bound after the query, so a
        // stored time of 0 or any time from outside the call fails the check.
        long before = System.currentTimeMillis();
        drafts.insertTopicDraft(new com.cyvenex.hoho.model.TopicItem.Builder().localGroupID("g1").textContent("Picnic").index(0).build());
        long saved = drafts.queryTopicDrafts("g1", null).get(0).updateTime;
        assertTrue(saved + " saved after " + before, saved >= before && saved <= System.currentTimeMillis());
    }

    @Test
    public void savingTheGlobalSearchHistoryKeepsAGroupsOwnHistory() {
        login("u-search", "f-search");
        SearchHistoryDao histories = new SearchHistoryDao();
        // Both entries use type 1, and the group entry is saved first.
        histories.saveSearchHistory(1, "g1", GsonUtil.toJson(Collections.singletonList(
                new com.cyvenex.hoho.model.SearchHistory(1, "g1", "moon", 0, 0, null, false))));
        // The global history uses the empty group id and is saved second, so the next check shows
        // it did not overwrite the group's entry.
        histories.saveSearchHistory(1, "", GsonUtil.toJson(Collections.singletonList(
                new com.cyvenex.hoho.model.SearchHistory(1, "", "sun", 0, 0, null, false))));
        assertEquals("moon", histories.getSearchHistory(1, "g1").get(0).keyword);
        assertEquals("sun", histories.getSearchHistory(1, "").get(0).keyword);
    }
}
