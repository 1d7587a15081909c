/*
 * Holds the SQLite schema for a local messaging store as string constants: one CREATE TABLE IF NOT
 * EXISTS statement per name in TABLE_NAMES, plus ALTER TABLE, rename, copy, drop and index
 * statements that bring older databases forward. getCreateTableSqls returns the full fresh-install
 * schema, and getUpgradeTableSqls returns only the statements an older database still needs, each
 * as an ordered map from a label to one SQL statement; neither method executes anything. Every
 * statement finds its table by position in TABLE_NAMES, so all the constants depend on that
 * array's order. The upgrade map is cumulative: every version block above the old version
 * contributes, oldest first.
 */
package com.cyvenex.mobile.common.database;

import com.cyvenex.mobile.common.log.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Has no instance state at all: every field is a static constant, and both package-private methods
 * build a new map on each call, so separate calls never share or change anything.
 */
public class DbSqlUtil {
    /**
     * Positional table registry: each create, alter and upgrade statement below picks its table by
     * index here (0 is USER_TABLE, 26 is SEARCH_HISTORY_TABLE), so inserting or reordering an
     * entry would point existing statements at a different table; appending at the end leaves
     * every existing index unchanged. The static SQL strings read this array once, when the class
     * is initialised.
     */
    public static final String[] TABLE_NAMES = new String[]{
            "USER_TABLE",
            "USER_FIGURE_TABLE",
            "CONTACT_TABLE",
            "GROUP_TABLE",
            "CHAT_MSG_TABLE",
            "GROUP_MSG_TABLE",
            "MSG_TABLE",
            "MOMENT_CHAT_TABLE",
            "FIGURE_TABLE",
            "GROUP_MEMBER_TABLE",
            "GOODS_DETAIL_TABLE",
            "NAME_CARD_TABLE",
            "NEWS_CARD_TABLE",
            "FILE_TABLE",
            "FACE_TITLE_TABLE",
            "CLASSIC_SENTENCE_TABLE",
            "MESSAGE_EXTEND",
            "FRIEND_GROUP_TABLE",
            "TOPIC_DRAFT_TABLE",
            "TOPIC_TABLE",
            "WORLD_TABLE",
            "TODO_TABLE",
            "CHOICE_TABLE",
            "VOTE_CARD_TABLE",
            "SPEAK_TABLE",
            "LECTURE_TABLE ",
            "SEARCH_HISTORY_TABLE "
    };
    //创建表的语句
    private static final String CREATE_USER_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[0]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "USER_ID VARCHAR(200) NOT NULL,"
            + "FIGURE_ID VARCHAR(200) ,"
            + "DEVICE_ID VARCHAR(200),"
            + "USER_NAME VARCHAR(200) NOT NULL ,"
            + "REMARKS VARCHAR(200),"
            + "IMAGE_PATH VARCHAR(250) NOT NULL ,"
            + "UNION_ID VARCHAR(200) ,"
            + "MOBILE_NO VARCHAR(200),"
            + "CREATEDATE VARCHAR(200),"
            + "UPDATEDATE VARCHAR(200)," + "HH_DATA VARCHAR(500), MY_SCRIPT BOOLEAN default false )";

    /**
     * FIGURE_ID is NOT NULL UNIQUE, so a second row for the same figure conflicts unless the
     * insert names a conflict strategy, while USER_ID may repeat across any number of figures;
     * SEARCHABLE becomes 1 when an insert leaves it out.
     */
    private static final String CREATE_USER_FIGURE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[1]
            + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "USER_ID VARCHAR(200) NOT NULL,"
            + "FIGURE_ID VARCHAR(200) NOT NULL UNIQUE,"
            + "FIGURE_STATUS VARCHAR(200)  ,"
            + "FIGURE_NAME VARCHAR(200)  ,"
            + "FIGURE_REMARKS VARCHAR(200) ,"
            + "FIGURE_SIGNATURE VARCHAR(200) ,"
            + "FIGURE_INFO VARCHAR(200) ,"
            + "FIGURE_GROUP VARCHAR(200) ,"
            + "FIGURE_AVATAR VARCHAR(200) ,"
            + "FIGURE_GENDER VARCHAR(200) ,"
            + "IMAGE_PATH VARCHAR(200) ,"
            + "SEARCHABLE VARCHAR(200) NOT NULL default 1,"
            + "PUSH_ALLOWED VARCHAR(200) ,"
            + "CREATEDATE VARCHAR(200),"
            + "UPDATEDATE VARCHAR(200),"
            + "HH_DATA VARCHAR(200),"
            + "HH_DATA1 VARCHAR(200))";

    /**
     * CONTACT_ID is UNIQUE but nullable, and SQLite lets several rows hold NULL in a UNIQUE
     * column, so only non-null ids are kept distinct; SELF_USER_ID is the only required column.
     * PREVIOUS_FIGURE_ID comes last, the same position ALTER TABLE ADD COLUMN gives it on an
     * upgraded database.
     */
    private static final String CREATE_CONTACT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[2]
            + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CONTACT_ID VARCHAR(200) UNIQUE,"
            + "SELF_USER_ID VARCHAR(200) NOT NULL,"
            + "SELF_FIGURE_ID VARCHAR(200),"
            + "ALPHABET VARCHAR(20), USER_ID VARCHAR(200),"
            + "FIGURE_ID VARCHAR(200)," 
            + "NICK_NAME VARCHAR(200)," 
            + "REMARK_NAME VARCHAR(200),"
            + "DESCRIPTION VARCHAR(200),"
            + "AVATAR_URL VARCHAR(250)," 
            + "LOCAL_AVATAR_PATH VARCHAR(200)," 
            + "GENDER VARCHAR(200)," 
            + "SEXUAL_ORIENTATION VARCHAR(500)," 
            + "RELATION_STATUS VARCHAR(200)," 
            + "CONTACTS_TYPE VARCHAR(200),"
            + "SCORE VARCHAR(500),"
            + "RELATION_BUILD_TYPE VARCHAR(200) ,"
            + "RELATION_BUILD_TIME VARCHAR(500)," 
            + "CREATE_DATE VARCHAR(200)," 
            + "UPDATE_DATE VARCHAR(200),"
            + "IS_PRIVATE_SESSION INTEGER," 
            + "PRIVATE_SESSION_DATE VARCHAR(20),"
            + "HH_DATA VARCHAR(500), "
            + "PREVIOUS_FIGURE_ID VARCHAR(200)"
            + ")";

    /**
     * GROUP_ID has no UNIQUE constraint, so the schema itself does not stop two rows for one
     * group. Several columns here (CUSTOMIZE, TAB_LISTS, NETWORK_ID, LAST_MSG_CONTENT and others)
     * are also added by the ALTER statements below, which append them at the end of the table, so
     * column positions differ between fresh and upgraded databases and rows have to be read by
     * column name.
     */
    private static final String CREATE_GROUP_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[3]
            + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "GROUP_ID VARCHAR(50),"   
            + "GROUP_NAME VARCHAR(50)," 
            + "CUSTOMIZE VARCHAR(50),"
            + "AVATAR_URL VARCHAR(200)," 
            + "DESCRIPTION VARCHAR(200), "
            + "GROUP_STATUS VARCHAR(20),"
            + "GROUP_TYPE VARCHAR(20), "  
            + "ENTRY_TYPE VARCHAR(20),"
            + "INVITE_TYPE VARCHAR(20)," + "OWNER_USER_ID  VARCHAR(50),"
            + "OWNER_FIGURE_ID VARCHAR(50)," 
            + "USER_ID VARCHAR(50), "
            + "FIGURE_ID VARCHAR(50), " 
            + "CATALOG VARCHAR(50), " 
            + "STAGE_MODEL INTEGER,"
            + "STAGE_TIME VARCHAR(200),"
            + "MEMBER_COUNT INTEGER ,"  
            + "FRIEND_GROUPS VARCHAR(500)," 
            + "CREATE_TIME VARCHAR(50)," 
            + "UPDATE_TIME VARCHAR(50)," 
            + "HOME_PAGE VARCHAR(50)," 
            + "MEMBER_VISIBLE VARCHAR(50)," 
            + "MESSAGE_LEVEL VARCHAR(50)," 
            + "OUT_TYPE VARCHAR(50)," 
            + "JOIN_STATUS VARCHAR(50)," 
            + "TODO_VISIBLE VARCHAR(50)," 
            + "TAB_LISTS VARCHAR(500)," 
            + "ESSENCE_SORT_TYPE VARCHAR(50)," 
            + "PARENT_GROUP_ID VARCHAR(50)," 
            + "NETWORK_ID VARCHAR(50)," 
            + "NETWORK_NAME VARCHAR(50)," 
            + "NETWORK_ENTRY VARCHAR(50),"
            + "GROUP_BIZ_TYPE VARCHAR(50)," + "CONTINUITY_ID VARCHAR(50)," + "LAST_MSG_CONTENT VARCHAR(200))";
    /**
     * Allows one row per MSG_KEY (NOT NULL UNIQUE); CURRENT_FIGURE_ID is also required, while all
     * contact columns may stay null.
     */
    private static final String CREATE_CHAT_MSG_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[4]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "MSG_KEY VARCHAR(200) NOT NULL UNIQUE,"
            + "MSG_LOCAL_KEY VARCHAR(200)  ,"
            + "CURRENT_USER_ID VARCHAR(200) ,"
            + "CURRENT_FIGURE_ID VARCHAR(200) NOT NULL,"
            + "CONTACT_ID  VARCHAR(200) ,"
            + "CONTACT_USER_ID  VARCHAR(200) ,"
            + "CONTACT_FIGURE_ID VARCHAR(200)," 
            + "CREATE_TIME VARCHAR(200),"
            + "UPDATE_TIME VARCHAR(200)," 
            + "HH_DATA VARCHAR(200))";
    /**
     * The version-11 upgrade rebuilds the group message table from this same constant, so any
     * column added here also appears in a rebuilt table. MSG_KEY is NOT NULL UNIQUE, and IS_TOP
     * defaults to false when an insert omits it.
     */
    private static final String CREATE_GROUP_MSG_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAMES[5] + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "MSG_KEY VARCHAR(100) NOT NULL UNIQUE,"
            + "MSG_LOCAL_KEY VARCHAR(100), "
            + "GROUP_ID VARCHAR(50)," 
            + "CURRENT_FIGURE_ID VARCHAR(50) ,"
            + "MEMBER_FIGURE_ID VARCHAR(50) ,"
            + "IS_HOT_MSG INTEGER , " 
            + "CREATE_TIME VARCHAR(50)," 
            + "UPDATE_TIME VARCHAR(50) ," + "IS_TOP BOOLEAN default false," + "TOP_DATE VARCHAR(200),"
            + "AT_FIGURE_OR_ALL VARCHAR(200)," + "SPEAK_ITEM_ID VARCHAR(200))";
    /**
     * Allows one row per MSG_KEY. When an insert leaves them out, MSG_CURRENT, NOTICE_TYPE,
     * MSG_DIRECT (also NOT NULL), EDITED and IS_DELETE start at 0 and IS_QUOTE and IS_LIKE at
     * false. MSG_DATE gets its own index, IDX_MSG_DATE, created by a separate statement in both
     * maps.
     */
    private static final String CREATE_MSG_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[6]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "MSG_KEY VARCHAR(200) NOT NULL UNIQUE," 
            + "MSG_LOCAL_KEY VARCHAR(200) , "
            + "MSG_TYPE VARCHAR(200),"
            + "MSG_CONTENT VARCHAR(300)," 
            + "THUMBNAIL VARCHAR(300)," 
            + "FILE_ID VARCHAR(250),"
            + "RECORD_LEN VARCHAR(50)," 
            + "IMAGE_SIZE VARCHAR(50)," 
            + "MSG_STATUS VARCHAR(20)," 
            + "IS_PLAYED VARCHAR(10),"
            + "MSG_DATE VARCHAR(200),"
            + "CREATE_DATE VARCHAR(50),"
            + "MSG_CURRENT VARCHAR(50) DEFAULT 0,"
            + "NOTICE_TYPE VARCHAR(20) default 0 ,"
            + "OPEN_LAST_TIME VARCHAR(200) , "   
            + "MSG_DIRECT VARCHAR(10) NOT NULL DEFAULT 0,"
            + "DESTROY_TIME VARCHAR(20)," 
            + "PRIVATE_DATE VARCHAR(20),"
            + "IS_FAVORITE INTEGER ,"      
            + "FAVORITE_DATE VARCHAR(200),"
            + "IS_QUOTE BOOLEAN default false," + "IS_LIKE  BOOLEAN default false, " + "AT_FIGURE_IDS VARCHAR(200),"
            + "REFER_MSG_ID VARCHAR(200)," + "ORIGIN_REFER_MSG_ID VARCHAR(200)," 
            + "FORWARD_MSG_ID VARCHAR(200),"
            + "ORIGIN_FORWARD_MSG_ID VARCHAR(200)," + "EDITED INTEGER default 0 ," + "IS_DELETE INTEGER default 0 ,"
            + "HH_DATA VARCHAR(200) )";

    /**
     * The literal ends with no space after EXISTS, so the separate " " is needed; without it the
     * keyword and the table name would merge into one token and the statement would not parse.
     * CONTACT_ID is UNIQUE here as well.
     */
    private static final String CREATE_MOMENT_CHAT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " " + TABLE_NAMES[7] + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CURRENT_USER_ID VARCHAR(50) , "
            + "CURRENT_FIGURE_ID VARCHAR(50), "
            + "CONTACTS_USER_ID VARCHAR(50), "
            + "CONTACTS_FIGURE_ID VARCHAR(50), "
            + "CONTACT_ID VARCHAR(200) UNIQUE , "
            + "LOCAL_GROUP_ID VARCHAR (50), "
            + "LAST_MSG_DATE VARCHAR(200), "
            + "LAST_MSG_ID VARCHAR(200), "
            + "LAST_MSG_CONTENT VARCHAR(200), "
            + "CREATE_DATE VARCHAR(200), "
            + "HH_DATA VARCHAR(200))";

    /**
     * FIGURE_ID is NOT NULL UNIQUE and USER_ID is required; the extra spaces around some column
     * names inside the list do not affect parsing.
     */
    private static final String CREATE_FIGURE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[8]
            + " "
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "USER_ID VARCHAR(200)  NOT NULL,"
            + "FIGURE_ID VARCHAR(100) NOT NULL UNIQUE," 
            + "ALPHABET VARCHAR(20),"
            + " NICKNAME  VARCHAR(200)  ," 
            + "REMARK_NAME VARCHAR(200) ,"
            + "INDIVIDUAL_SIGNATURE VARCHAR(200)," 
            + " FIGURE_INFO VARCHAR(200) ,"
            + "AVATAR_URL VARCHAR(200) ,"
            + "GENDER VARCHAR(10) ,"
            + "IMAGE_PATH VARCHAR(200) ,"
            + "CREATE_TIME VARCHAR(100),"
            + "UPDATE_TIME VARCHAR(100)," 
            + "HH_DATA VARCHAR(200))";

    /**
     * LOCAL_MEMBER_ID (NOT NULL UNIQUE) identifies each membership row, while GROUP_ID and
     * MEMBER_FIGURE_ID may each repeat across rows. SQLite ignores declared lengths, so
     * UPDATE_TIME VARCHAR(10) still stores longer timestamp strings whole.
     */
    private static final String CREATE_GROUP_MEMBER_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[9] + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "LOCAL_MEMBER_ID VARCHAR(50) NOT NULL UNIQUE,"
            + "GROUP_ID VARCHAR(100), "
            + "MEMBER_FIGURE_ID VARCHAR(20)," 
            + "FIGURE_ROLE VARCHAR(50),"
            + "GROUP_TYPE VARCHAR(20),"
            + "MEMBER_STATUS VARCHAR(20) ,"
            + " IS_CONTACTS VARCHAR(20)," 
            + "GROUP_NICK_NAME VARCHAR(100),"
            + "FIRST_LOGIN VARCHAR(200),"
            + " INTRODUCE_FIGURE_ID VARCHAR(200),"

            + " JOIN_TIME VARCHAR(50)," + " CREATE_TIME VARCHAR(50),"
            + "UPDATE_TIME VARCHAR(10),"
            + " AUTO_QUIT VARCHAR(20) )";

    /**
     * Allows one goods card per G_MSG_KEY; G_GOODSID and G_HHID are required but may repeat across
     * messages, and G_ISOPEN starts at 0 and may not be null.
     */
    private static final String CREATE_GOODS_DETAIL_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[10]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "G_GOODSID  VARCHAR(200) NOT NULL ,"
            + "G_HHID  VARCHAR(200) NOT NULL ,"
            + "G_NAME VARCHAR(200) ,"
            + "G_NAME_2 VARCHAR(200) ,"
            + "G_PRICE VARCHAR(200) ,"
            + "G_PRICE_UNIT VARCHAR(200),"
            + "G_ABSTRACTION VARCHAR(200),"
            + "G_OFFLINE_PRICE VARCHAR(200) ,"
            + "G_TITLE_IMAGE_PATH VARCHAR(200) ,"
            + "G_CATEGORY_ID VARCHAR(200) ,"
            + "G_SYS_TAGS VARCHAR(200) ,"
            + "G_SALES_VOL  VARCHAR(200) ,"
            + "G_STOCK_STATUS VARCHAR(200) ,"
            + "G_URL VARCHAR(200),"
            + "G_MSG_KEY VARCHAR(200) NOT NULL UNIQUE,"
            + "G_IMGURL VARCHAR(200) ,"
            + "G_GOODSCOUNT VARCHAR(200) ,"
            + "G_ISOPEN VARCHAR(10) NOT NULL DEFAULT 0 ,"
            + "G_LAST_VIEW_TIME VARCHAR(200)," + "G_HH_DATA VARCHAR(200))";

    /**
     * Follows the goods card pattern: one row per N_MSG_KEY, with N_HHID, N_NAME_CARD_ID and
     * N_TYPE required and N_ISOPEN defaulting to 0.
     */
    private static final String CREATE_NAME_CARD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[11]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "N_MSG_KEY VARCHAR(200) NOT NULL UNIQUE,"
            + "N_HHID VARCHAR(200) NOT NULL ,"
            + "N_NAME_CARD_ID VARCHAR(200) NOT NULL ,"
            + "N_TYPE VARCHAR(200) NOT NULL ,"
            + "N_ISOPEN VARCHAR(200) NOT NULL DEFAULT 0,"   
            + "N_NAME VARCHAR(200) ," + "N_USERID VARCHAR(200) ," + "N_IMGID VARCHAR(200) ,"
            + "N_HEAD_IMAGE_PATH VARCHAR(200) ,"
            + "N_REMARKS VARCHAR(200) ,"
            + "N_LAST_VIEW_TIME VARCHAR(200)," + "N_HH_DATA VARCHAR(200))";

    /**
     * Allows one news card per NS_MSG_KEY; NS_TITLE is NOT NULL, so an insert with no title fails,
     * and NS_CONTAIN_VIDEO has no declared length and defaults to 0.
     */
    private static final String CREATE_NEWS_CARD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[12]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "NS_MSG_KEY VARCHAR(200) NOT NULL UNIQUE ,"
            + "NS_HHID VARCHAR(200) NOT NULL ,"
            + "NS_NEWSID VARCHAR(200) NOT NULL ,"
            + "NS_TITLE VARCHAR(200) NOT NULL ,"
            + "NS_SUMMARY VARCHAR(200) ,"
            + "NS_IMGURL VARCHAR(200) ,"
            + "NS_URL VARCHAR(200) ,"
            + "NS_ISOPEN VARCHAR(10) NOT NULL DEFAULT 0,"
            + "NS_LAST_VIEW_TIME VARCHAR(200)," + "N_HH_DATA VARCHAR(200),"
            + "NS_CONTAIN_VIDEO VARCHAR default 0" + ")";

    /**
     * MSG_ID is UNIQUE but nullable, so rows with no message id never conflict. Declared lengths
     * are not enforced by SQLite, so a URL much longer than 32 characters is still stored whole in
     * IMG_URL VARCHAR(32).
     */
    private static final String CREATE_FILE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[13]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "MSG_ID VARCHAR(200) UNIQUE ,"
            + "USER_ID VARCHAR(200) ,"
            + "FILE_ID VARCHAR(250),LOCAL_FILE_PATH VARCHAR(200) ,"
            + "FILE_NAME VARCHAR(300),"
            + "FILE_SIZE VARCHAR(200),"
            + "FILE_STATUS VARCHAR(100),"
            + "FILE_POSITION VARCHAR(100),"
            + "DESCRIPTION VARCHAR(300)," 
            + "DIMENSIONS VARCHAR(200) ,"
            + "DURATION VARCHAR(32) ,"
            + "IMG_URL VARCHAR(32) ,"
            + "IMG_SIZE VARCHAR(200),"
            + "MD5 VARCHAR(200) ,"
            + "CREATE_DATE VARCHAR(100)," + "UPDATE_DATE VARCHAR(100)," + "HH_DATA VARCHAR(200))";
    /**
     * FACE_ID is NOT NULL UNIQUE, so each face appears at most once; the table has no timestamp
     * columns.
     */
    private static final String CREATE_FACE_TITLE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[14]
            + " "
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "FACE_ID VARCHAR(200) NOT NULL UNIQUE,"
            + "FACE_NAME VARCHAR(200),"
            + "FACE_TYPE VARCHAR(200),"
            + "FACE_INDEX_STRING VARCHAR(200),"
            + "URL VARCHAR(200)" + ")";

    /**
     * Has no uniqueness beyond _id, so the same sentence text can be stored any number of times;
     * HEAT is the only integer column.
     */
    private static final String CREATE_CLASSIC_SENTENCE_TABLE_SQL ="CREATE TABLE IF NOT EXISTS "
            +TABLE_NAMES[15]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CLASSIC_SENTENCE VARCHAR(200),"
            + "HEAT INTEGER,"
            + "CREATE_TIME VARCHAR(100)," + "UPDATE_TIME VARCHAR(100)," + "HH_DATA VARCHAR(200),HH_DATA1 VARCHAR(200))";


    /**
     * The table-level unique(MESSAGE_ID, INTERACTION_CONTENT) allows many rows per message but one
     * per content value: ("m1","like") and ("m1","share") can coexist, while a second
     * ("m1","like") conflicts. A row with NULL in either column never conflicts.
     */
    private static final String CREATE_MESSAGE_EXTEND_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[16]
            + "( _ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "MESSAGE_ID VARCHAR(200)," + "INTERACTION_TYPE VARCHAR(50),"
            + "INTERACTION_CONTENT VARCHAR(50)," + "INTERACTION_COUNT VARCHAR(50),"
            + "IS_CLICK INTEGER," + "HH_DATA VARCHAR(200)," + "HH_DATA1 VARCHAR(200),"
            + "unique(MESSAGE_ID,INTERACTION_CONTENT)" + " )";

    /**
     * The pair (LOCAL_GROUP_ID, GROUP_ID) must be unique. FRIEND_GROUP_INDEX has TEXT affinity, so
     * ordering by it compares strings, and "10" sorts before "9".
     */
    private static final String CREATE_FRIEND_GROUP_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[17]
            + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "LOCAL_GROUP_ID VARCHAR(100),"
            + "GROUP_ID VARCHAR(100),"
            + "GROUP_NAME VARCHAR(200),"
            + "AVATAR_URL VARCHAR(200),"
            + "GROUP_DESCRIPTION VARCHAR(200),"
            + "GROUP_TYPE VARCHAR(200),"
            + "FRIEND_GROUP_STATUS VARCHAR(200),"
            + "OWNER_FIGURE_ID VARCHAR(100),"
            + "OWNER_NICK_NAME VARCHAR(200)," + "OWNER_AVATAR_URL VARCHAR(200)," + "MEMBER_COUNT INTEGER,"
            + "CREATE_TIME VARCHAR(200)," + "FRIEND_GROUP_INDEX VARCHAR(50),"
            + "unique(LOCAL_GROUP_ID,GROUP_ID) )";

    /**
     * Has no uniqueness beyond _ID, so one CONTACT_ID can hold several drafts. AMOUNTSIZE is REAL,
     * the only floating-point column in the schema. The columns from CHARGETYPE on are the same
     * ones the topic-draft ALTER statements add to older databases.
     */
    private static final String CREATE_TOPIC_DRAFT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[18]
            + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CONTACT_ID VARCHAR(100),"
            + "LOCAL_GROUP_ID VARCHAR(100)," + "LOCAL_FIGURE_ID VARCHAR(100)," + "LOCAL_FIGURE_NAME VARCHAR(100),"
            + "CONTENT_TYPE INTEGER,"+"TEXT_CONTENT VARCHAR(200), " + "IMAGE_URL VARCHAR(200),"
            + "IMAGE_SIZE VARCHAR(100),"
            + "CARD_TYPE VARCHAR(100) ," + "CARD_ID VARCHAR(100) ," + "CARD_TITLE VARCHAR(200) ," + "CARD_SUMMARY VARCHAR(200) ,"
            + "CARD_URL VARCHAR(200) ," + "CARD_IMAGE VARCHAR(200) ," + "CURRENT_INDEX VARCHAR(100),"
            + "UPDATE_TIME VARCHAR(200)," + "VISIBILITY INTEGER ,"
            + "CHARGETYPE INTEGER ," + "AMOUNTSIZE REAL ," + "TOPICID VARCHAR(200) ,"// 当前话题ID
            + "RED_ENVELOP_ID VARCHAR(200) ,"  + "RED_ENVELOP_COUNT INTEGER ,"
            + "IMAGE_ORIGINAL_URL VARCHAR(200)," //原始图片url
            + "IMAGE_ORIGINAL_SIZE VARCHAR(200)," //原始图片size
            + "FILE_SIZE VARCHAR(200),"
            + "IMAGE_FILE_SIZE VARCHAR(200)"
            + ")";

    /**
     * AUTHOR_FIGURE_ID and AUTHOR_FIGURE_NAME have no declared type, which in SQLite gives them no
     * type affinity: each value keeps the type it was bound with, so a number stays numeric rather
     * than becoming text.
     */
    private static final String CREATE_TOPIC_TABLE_SQL = "CREATE TABLE IF NOT EXISTS" + " " + TABLE_NAMES[19] + "(" + "_ID INTEGER PRIMARY KEY AUTOINCREMENT," + "USER_ID VARCHAR(200),"
            + "MSG_ID VARCHAR(100)," + "TOPIC_ID VARCHAR(100) ," + "URL VARCHAR(200),"
            + "TITLE VARCHAR(100), " + "SUMMARY VARCHAR(100)," + "IMAGE_URL VARCHAR(100)," + "AUTHOR_FIGURE_ID,"
            + "AUTHOR_FIGURE_NAME," + "CREATE_TIME VARCHAR(200)," + "UPDATE_TIME VARCHAR(200)," + "VISIBILITY VARCHAR(10),"
            + "UNIQUE_ID VARCHAR(100)," + "SOURCE VARCHAR(100),"
            + "CONTAINS_RED_ENVELOP VARCHAR(100)"// 红包
             +")";

    /**
     * UNIQUE_ID and TOPIC_ID are declared VARCHAR(10), but SQLite stores longer values whole.
     * CONTAINS_RED defaults to false and CONTAINS_VIDEO to 0.
     */
    private static final String CREATE_WORLD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[20]
            + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "LOCAL_FIGURE_ID VARCHAR(100)," + "MESSAGE_ID VARCHAR(100)," + "LOCAL_GROUP_ID VARCHAR(100),"
            + "FEEDS_ID VARCHAR(100)," + "TITLE VARCHAR(100)," + "SUMMARY VARCHAR(200),"
            + "IMAGE_URL VARCHAR(200)," + " URL VARCHAR(200) ," + "SOURCE VARCHAR(50)," + "SIGN VARCHAR(50),"
            + "UNIQUE_ID VARCHAR(10)," + "TOPIC_ID VARCHAR(10) ," + "CREATE_TIME VARCHAR(100) ," + "PUBLISH_TIME VARCHAR(100) ," + "CONTAINS_RED BOOLEAN default false ,"
            + "CONTAINS_VIDEO VARCHAR default 0" + ")";

    private static final String CREATE_TODO_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[21]
            + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "MSG_ID VARCHAR(100)," + "FIGURE_ID VARCHAR(100)," + "LOCAL_GROUP_ID VARCHAR(100)," + "TODO_ID VARCHAR(100),"
            + "TEXT VARCHAR(100)," + "TODO_STATUS VARCHAR(100)," + "CREATE_TIME VARCHAR(200)" + ")";

    /**
     * CHOICE_ID is NOT NULL UNIQUE; TITLE_CONTENT is the only BLOB column in the schema, and
     * ITEM_LIST is a VARCHAR with no length.
     */
    private static final String CREATE_CHOICE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[22]
            + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "MSG_ID VARCHAR(100),"
            + "CHOICE_CATEGORY VARCHAR(200)," + "CHOICE_ID VARCHAR(500) NOT NULL UNIQUE," + "TITLE_CONTENT BLOB ,"
            + "TITLE_DESCRIPTION VARCHAR(200)," + "TITLE_TYPE VARCHAR(100)," + "RETURN_TYPE VARCHAR(100),"
            + "ITEM_LIST VARCHAR ,HH_DATA VARCHAR(200)" + ")";
    /**
     * Allows one vote card per V_MSG_KEY, with V_VOTE_ID required; V_IS_VOTED is stored as text.
     */
    private static final String CREATE_VOTE_CARD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[23] + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "V_MSG_KEY VARCHAR(200) NOT NULL UNIQUE,"
            + "V_VOTE_ID VARCHAR(200) NOT NULL ,"
            + "V_TITLE VARCHAR(200) ,"
            + "V_SUMMARY VARCHAR(200) ,"
            + "V_IMG_URL VARCHAR(200) ,"
            + "V_GOLD VARCHAR(200) ,"
            + "V_STATUS VARCHAR(200) ,"
            + "V_IS_VOTED VARCHAR(10) ,"
            + "V_DATA VARCHAR(200)"
            + ")";



    /**
     * Pairs SPEAK_ID with SPEAK_ITEM_ID; both are required and neither is unique. The version-18
     * upgrade drops this table and creates it again from this same statement, which discards all
     * of its rows.
     */
    private static final String CREATE_SPEAK_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAMES[24]
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "SPEAK_ID VARCHAR(200) NOT NULL ,"
            + "SPEAK_ITEM_ID VARCHAR(200) NOT NULL,"
            + "V_IMG_URL VARCHAR(200)"
            + ")";

    /**
     * DURATION defaults to 0 when an insert omits it; L_ALLOW_FORWARD has no default here, so a
     * row inserted without it holds NULL.
     */
    private static final String CREATE_LECTURE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[25]
            + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "L_MSG_ID VARCHAR(100)," + "LECTURE_ID VARCHAR(100) ," + "L_URL VARCHAR(200),"
            + "L_TITLE VARCHAR(100), " + "L_SUMMARY VARCHAR(100)," + "L_IMAGE_URL VARCHAR(100)," + "L_AUTHOR_FIGURE_ID VARCHAR(100),"
            + "SPEAKERS VARCHAR(200)," + "PARTICIPANT_COUNT VARCHAR(10)," + "EXPECT_TIME VARCHAR(200)," + "DURATION INTEGER default 0,"
            + "CREATE_TIME VARCHAR(200)," + "L_ALLOW_FORWARD INTEGER" + ")";

    /**
     * Has no uniqueness on SCOPE or GROUP_ID, so the schema allows several history rows for the
     * same scope and group.
     */
    private static final String CREATE_SEARCH_HISTORY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS"
            + " "
            + TABLE_NAMES[26]
            + "("
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "SCOPE VARCHAR(10),"
            + "GROUP_ID VARCHAR(100),"
            + " HISTORY_LIST VARCHAR(100),"
            + "CREATE_TIME VARCHAR(50)" + ")";

    // Upgrade: columns added to existing tables
    private static final String ADD_CONTACT_PREVIOUS_FIGURE_ID_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[2] + " ADD COLUMN PREVIOUS_FIGURE_ID " + "VARCHAR";
    /**
     * In SQLite, ADD COLUMN appends the new column at the end of the table, and it fails with a
     * duplicate-column error if the column already exists. That is why each of these statements
     * belongs to one version block. Columns added without a default read NULL in existing rows.
     */
    private static final String ADD_GROUP_CUSTOMIZE_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN CUSTOMIZE " + "VARCHAR";
    private static final String ADD_GROUP_TAB_LISTS_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN TAB_LISTS " + "VARCHAR";
    private static final String ADD_GROUP_ESSENCE_SORT_TYPE_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN ESSENCE_SORT_TYPE " + "VARCHAR";
    /**
     * Declared VARCHAR(50), unlike the plain VARCHAR of the three columns above; in SQLite both
     * get TEXT affinity and behave the same.
     */
    private static final String ADD_GROUP_PARENT_GROUP_ID_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN PARENT_GROUP_ID " + "VARCHAR(50)";
    private static final String ADD_GROUP_BIZ_TYPE_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN GROUP_BIZ_TYPE " + "VARCHAR(50)";
    private static final String ADD_GROUP_NETWORK_ID_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN NETWORK_ID " + "VARCHAR(50)";
    private static final String ADD_GROUP_NETWORK_NAME_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN NETWORK_NAME " + "VARCHAR(50)";
    private static final String ADD_GROUP_NETWORK_ENTRY_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN NETWORK_ENTRY " + "VARCHAR(50)";
    private static final String ADD_GROUP_STAGE_TIME_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN STAGE_TIME " + "VARCHAR(200)";
    private static final String ADD_GROUP_CONTINUITY_ID_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[3] + " ADD COLUMN CONTINUITY_ID " + "VARCHAR(50)";

    /**
     * Targets GROUP_MSG_TABLE (index 5), not the group table at index 3 like the statements above.
     */
    private static final String ADD_GROUP_MSG_SPEAK_ITEM_ID_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[5] + " ADD COLUMN SPEAK_ITEM_ID " + "VARCHAR(50)";
    /**
     * Because it has a default, SQLite gives every existing message EDITED = 0 rather than NULL as
     * soon as the column is added.
     */
    private static final String ADD_MSG_EDITED_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[6] + " ADD COLUMN EDITED " + "INTEGER default 0";
    /**
     * The default 0 applies to existing rows too, so old messages read IS_DELETE = 0 right after
     * the upgrade.
     */
    private static final String ADD_MSG_IS_DELETE_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[6] + " ADD COLUMN IS_DELETE " + "INTEGER default 0";
    /**
     * Declares VARCHAR(50) where the fresh GROUP_MEMBER_TABLE says VARCHAR(20); SQLite enforces
     * neither length, so the two behave alike.
     */
    private static final String ADD_MEMBER_AUTO_QUIT_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[9] + " ADD COLUMN AUTO_QUIT " + "VARCHAR(50)";
    /**
     * The default 0 means news cards stored before this column existed read NS_CONTAIN_VIDEO as 0,
     * not NULL.
     */
    private static final String ADD_NEWS_CONTAIN_VIDEO_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[12] + " ADD COLUMN NS_CONTAIN_VIDEO " + "VARCHAR default 0";
    /**
     * Like the other FILE_TABLE additions here, this gives existing file rows NULL in the new
     * column, since it has no default.
     */
    private static final String ADD_FILE_LOCAL_FILE_PATH_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN LOCAL_FILE_PATH " + "VARCHAR";
    private static final String ADD_FILE_DIMENSIONS_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN DIMENSIONS " + "VARCHAR";
    private static final String ADD_FILE_DURATION_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN DURATION " + "VARCHAR";
    private static final String ADD_FILE_IMG_URL_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN IMG_URL " + "VARCHAR";
    private static final String ADD_FILE_CREATE_DATE_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN CREATE_DATE " + "VARCHAR";
    private static final String ADD_FILE_UPDATE_DATE_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN UPDATE_DATE " + "VARCHAR";
    private static final String ADD_FILE_MSG_ID_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN MSG_ID " + "VARCHAR(200)";
    private static final String ADD_FILE_DESCRIPTION_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN DESCRIPTION " + "VARCHAR(200)";
    private static final String ADD_FILE_MD5_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[13] + " ADD COLUMN MD5 " + "VARCHAR(200)";
    /**
     * Added as text, so ordering by this column on an upgraded database compares strings, just as
     * on a fresh one.
     */
    private static final String ADD_FRIEND_GROUP_INDEX_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[17] + " ADD COLUMN FRIEND_GROUP_INDEX " + "VARCHAR(50)";
    private static final String ADD_TOPIC_DRAFT_CHARGE_TYPE_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[18] + " ADD COLUMN CHARGETYPE " + "INTEGER";
    /**
     * REAL matches the AMOUNTSIZE column of a fresh TOPIC_DRAFT_TABLE.
     */
    private static final String ADD_TOPIC_DRAFT_AMOUNT_SIZE_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[18] + " ADD COLUMN AMOUNTSIZE " + "REAL";
    private static final String ADD_TOPIC_DRAFT_TOPIC_ID_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[18] + " ADD COLUMN TOPICID " + "VARCHAR(200)";
    private static final String ADD_TOPIC_DRAFT_RED_ENVELOP_ID_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[18] + " ADD COLUMN RED_ENVELOP_ID " + "VARCHAR(200)";
    private static final String ADD_TOPIC_DRAFT_RED_ENVELOP_COUNT_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[18] + " ADD COLUMN RED_ENVELOP_COUNT " + "INTEGER";
    private static final String ADD_TOPIC_CONTAINS_RED_ENVELOP_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[19] + " ADD COLUMN CONTAINS_RED_ENVELOP " + "VARCHAR(100)";
    /**
     * The default 0 covers world rows stored before the column existed.
     */
    private static final String ADD_WORLD_CONTAINS_VIDEO_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[20] + " ADD COLUMN CONTAINS_VIDEO " + "VARCHAR default 0";
    /**
     * Existing world rows read CONTAINS_RED as false rather than NULL once this runs.
     */
    private static final String ADD_WORLD_CONTAINS_RED_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[20] + " ADD COLUMN CONTAINS_RED " + "BOOLEAN default false";
    private static final String ADD_LECTURE_ALLOW_FORWARD_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[25] + " ADD COLUMN L_ALLOW_FORWARD " + "INTEGER default 1";
    private static final String ADD_LECTURE_EXPECT_TIME_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[25] + " ADD COLUMN EXPECT_TIME " + "VARCHAR(200)";
    private static final String ADD_LECTURE_DURATION_COLUMN_SQL = "ALTER TABLE "
            + TABLE_NAMES[25] + " ADD COLUMN DURATION " + "INTEGER default 0";
    
    
    /**
     * Adds LAST_MSG_CONTENT to GROUP_TABLE (index 3); the next two statements target USER_TABLE
     * (index 0) and MOMENT_CHAT_TABLE (index 7).
     */
    private static final String ADD_GROUP_LAST_MSG_CONTENT_COLUMN_SQL = "ALTER TABLE "+TABLE_NAMES[3] + " ADD COLUMN LAST_MSG_CONTENT " + "VARCHAR(200)";
    
    private static final String ADD_USER_MY_SCRIPT_COLUMN_SQL = "ALTER TABLE "+TABLE_NAMES[0] + " ADD COLUMN MY_SCRIPT " + "BOOLEAN default false";

    private static final String ADD_MOMENT_CHAT_LAST_MSG_CONTENT_COLUMN_SQL = "ALTER TABLE " + TABLE_NAMES[7] + " ADD COLUMN LAST_MSG_CONTENT " + "VARCHAR(200)";

    /**
     * IMG_SIZE is appended to FILE_TABLE, so it ends up after HH_DATA on an upgraded database,
     * while a fresh table places it before MD5.
     */
    private static final String ADD_FILE_IMG_SIZE_COLUMN_SQL = "ALTER TABLE "+TABLE_NAMES[13] + " ADD COLUMN IMG_SIZE " + "VARCHAR(200)";

    /**
     * The next four statements add four text columns to TOPIC_DRAFT_TABLE; they all belong to the
     * version-24 block and run in the order they are put there.
     */
    private static final String ADD_TOPIC_DRAFT_FILE_SIZE_COLUMN_SQL = "ALTER TABLE "+TABLE_NAMES[18] + " ADD COLUMN FILE_SIZE " + "VARCHAR(200)";
    private static final String ADD_TOPIC_DRAFT_IMAGE_FILE_SIZE_COLUMN_SQL = "ALTER TABLE "+TABLE_NAMES[18] + " ADD COLUMN IMAGE_FILE_SIZE " + "VARCHAR(200)";
     
    private static final String ADD_TOPIC_DRAFT_IMAGE_ORIGINAL_URL_COLUMN_SQL ="ALTER TABLE "+TABLE_NAMES[18] + " ADD COLUMN IMAGE_ORIGINAL_URL " + "VARCHAR(200)";
    private static final String ADD_TOPIC_DRAFT_IMAGE_ORIGINAL_SIZE_COLUMN_SQL ="ALTER TABLE "+TABLE_NAMES[18] + " ADD COLUMN IMAGE_ORIGINAL_SIZE " + "VARCHAR(200)";
    /**
     * Renaming frees the GROUP_MSG_TABLE name, so the CREATE TABLE IF NOT EXISTS that follows
     * builds a new table instead of finding the old one and doing nothing; the old rows wait in
     * tmp_group_msg until they are copied.
     */
    private static final String RENAME_GROUP_MSG_TO_TMP_SQL = "ALTER TABLE " + TABLE_NAMES[5] + " RENAME TO tmp_group_msg ";
    /**
     * %1$s is a positional argument used twice, so one String.format call with one column list
     * fills both the insert list and the select list in the same order. For example,
     * "MSG_KEY,GROUP_ID" gives "insert into GROUP_MSG_TABLE (MSG_KEY,GROUP_ID) select
     * MSG_KEY,GROUP_ID from tmp_group_msg".
     */
    private static final String COPY_TMP_GROUP_MSG_SQL = "insert into " + TABLE_NAMES[5] + " (%1$s) select %1$s from tmp_group_msg ";
    /**
     * Holds the very same string as CREATE_SPEAK_TABLE_SQL, so a rebuilt speak table always
     * matches the fresh-install schema, and editing that constant changes both.
     */
    private static final String CREATE_SPEAK_TABLE_REBUILD_SQL = CREATE_SPEAK_TABLE_SQL ;
    /**
     * Creates a unique index over (MSG_LOCAL_KEY, MEMBER_FIGURE_ID) on GROUP_MSG_TABLE. With no IF
     * NOT EXISTS it fails if INDEX_MSG already exists, and it also fails if existing rows already
     * share a pair in which neither value is NULL.
     */
    private static final String CREATE_MSG_LOCAL_KEY_INDEX_SQL = " CREATE UNIQUE INDEX INDEX_MSG ON " + TABLE_NAMES[5] + " (MSG_LOCAL_KEY,MEMBER_FIGURE_ID)";

    /**
     * 创建表
     */
    Map<String, String> getCreateTableSqls() {
        // LinkedHashMap keeps insertion order, so iterating the result yields the tables in
        // TABLE_NAMES order and the MSG_DATE index last, after MSG_TABLE is defined. Every
        // statement uses IF NOT EXISTS, so running the whole map against an existing database
        // creates only what is missing and never alters existing tables. Keys are table names, and
        // putting a repeated key would replace the earlier statement.
        Map<String, String> createTableSqls = new LinkedHashMap<>();
        createTableSqls.put(TABLE_NAMES[0], CREATE_USER_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[1], CREATE_USER_FIGURE_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[2], CREATE_CONTACT_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[3], CREATE_GROUP_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[4], CREATE_CHAT_MSG_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[5], CREATE_GROUP_MSG_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[6], CREATE_MSG_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[7], CREATE_MOMENT_CHAT_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[8], CREATE_FIGURE_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[9], CREATE_GROUP_MEMBER_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[10], CREATE_GOODS_DETAIL_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[11], CREATE_NAME_CARD_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[12], CREATE_NEWS_CARD_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[13], CREATE_FILE_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[14], CREATE_FACE_TITLE_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[15], CREATE_CLASSIC_SENTENCE_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[16], CREATE_MESSAGE_EXTEND_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[17], CREATE_FRIEND_GROUP_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[18], CREATE_TOPIC_DRAFT_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[19], CREATE_TOPIC_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[20], CREATE_WORLD_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[21], CREATE_TODO_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[22], CREATE_CHOICE_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[23], CREATE_VOTE_CARD_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[24], CREATE_SPEAK_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[25], CREATE_LECTURE_TABLE_SQL);
        createTableSqls.put(TABLE_NAMES[26], CREATE_SEARCH_HISTORY_TABLE_SQL);
        // Names MSG_TABLE as a literal rather than through TABLE_NAMES[6], so renaming that entry
        // would not carry over to this index. The same statement appears in the upgrade map under
        // MODIFY_COLUMN_5, and IF NOT EXISTS turns a second run into a no-op.
        createTableSqls.put("add_index_1" , "CREATE INDEX  IF NOT EXISTS IDX_MSG_DATE ON MSG_TABLE (MSG_DATE)");

        return createTableSqls;
    }

    /**
     * Collects, in order, every statement a database at oldVersion still needs. The blocks test
     * oldVersion < N for N from 11 to 25 and are not chained with else, so each block above the
     * old version applies, oldest first. For example, oldVersion 20 gets the blocks for 21 through
     * 25, eleven entries from ADD_COLUMN_37 to MODIFY_COLUMN_8; oldVersion 24 gets only
     * MODIFY_COLUMN_8; 25 or more gets an empty map. Keys are labels and must stay distinct, or a
     * later put would replace an earlier statement.
     */
    Map<String, String> getUpgradeTableSqls(int oldVersion) {
        // Logs the incoming version on every call, before any block is chosen, even when the map
        // turns out empty.
        Logger2.error("DbSqlUtil","initUpgradeDBTables oldVersion = " + oldVersion);
        // Iteration follows put order, and the dependent steps rely on it: rename before create,
        // copy before drop, and the version-17 speak table creation before the version-18 drop.
        Map<String, String> upgradeTableSqls = new LinkedHashMap<>();
        // The oldest block: seventeen column additions across several tables, then the four-step
        // rebuild of the group message table.
        if (oldVersion < 11) {
            upgradeTableSqls.put("ADD_COLUMN_1", ADD_CONTACT_PREVIOUS_FIGURE_ID_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_2", ADD_FILE_LOCAL_FILE_PATH_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_3", ADD_FILE_DIMENSIONS_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_4", ADD_FILE_DURATION_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_5", ADD_FILE_IMG_URL_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_6", ADD_FILE_CREATE_DATE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_7", ADD_FILE_UPDATE_DATE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_8", ADD_GROUP_CUSTOMIZE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_9", ADD_GROUP_TAB_LISTS_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_10", ADD_NEWS_CONTAIN_VIDEO_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_11", ADD_GROUP_ESSENCE_SORT_TYPE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_12", ADD_WORLD_CONTAINS_VIDEO_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_13", ADD_FILE_MSG_ID_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_14", ADD_GROUP_PARENT_GROUP_ID_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_15", ADD_FRIEND_GROUP_INDEX_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_16", ADD_TOPIC_DRAFT_CHARGE_TYPE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_17", ADD_TOPIC_DRAFT_AMOUNT_SIZE_COLUMN_SQL);

            // rebuild the group message table: rename, recreate, copy rows back, drop the copy
            upgradeTableSqls.put("MODIFY_COLUMN_1", RENAME_GROUP_MSG_TO_TMP_SQL);
            // Works only after the rename has freed the name; since it uses IF NOT EXISTS,
            // swapping the two steps would leave the old table in place, and the rename would then
            // move it away.
            upgradeTableSqls.put("MODIFY_COLUMN_2", CREATE_GROUP_MSG_TABLE_SQL);
            // Moves the old rows into the rebuilt table, in the columns both tables have (DatabaseHelper
            // fills them in for %1$s). Any MSG_KEY that repeats in the old rows
            // hits the NOT NULL UNIQUE constraint on the new table.
            upgradeTableSqls.put("MODIFY_COLUMN_3", COPY_TMP_GROUP_MSG_SQL);
            // Comes after MODIFY_COLUMN_3, so the old rows are read before their table is removed;
            // dropping the renamed table also drops any indexes that moved with it.
            upgradeTableSqls.put("MODIFY_COLUMN_4", "drop table tmp_group_msg ");

        }

        // Twelve column additions spread over the group, topic draft, topic, message, world and
        // group message tables.
        if (oldVersion < 16) {
            upgradeTableSqls.put("ADD_COLUMN_18", ADD_GROUP_BIZ_TYPE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_19", ADD_TOPIC_DRAFT_TOPIC_ID_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_20", ADD_TOPIC_DRAFT_RED_ENVELOP_ID_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_21", ADD_TOPIC_DRAFT_RED_ENVELOP_COUNT_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_22", ADD_TOPIC_CONTAINS_RED_ENVELOP_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_23", ADD_MSG_EDITED_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_24", ADD_WORLD_CONTAINS_RED_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_25", ADD_MSG_IS_DELETE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_26", ADD_GROUP_NETWORK_ID_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_27", ADD_GROUP_NETWORK_NAME_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_28", ADD_GROUP_NETWORK_ENTRY_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_29", ADD_GROUP_MSG_SPEAK_ITEM_ID_COLUMN_SQL);
        }

        // Version 17 brings three tables, keyed by their table names just as in
        // getCreateTableSqls; IF NOT EXISTS makes each one a no-op where the table already exists.
        // The index statement is identical to add_index_1.
        if (oldVersion < 17) {
            upgradeTableSqls.put(TABLE_NAMES[22], CREATE_CHOICE_TABLE_SQL);
            upgradeTableSqls.put(TABLE_NAMES[23], CREATE_VOTE_CARD_TABLE_SQL);
            upgradeTableSqls.put(TABLE_NAMES[24], CREATE_SPEAK_TABLE_SQL);
            upgradeTableSqls.put("MODIFY_COLUMN_5" , "CREATE INDEX  IF NOT EXISTS IDX_MSG_DATE ON MSG_TABLE (MSG_DATE)");
        }
        if(oldVersion< 18){
            upgradeTableSqls.put(TABLE_NAMES[25], CREATE_LECTURE_TABLE_SQL);
            upgradeTableSqls.put("ADD_COLUMN_30", ADD_GROUP_STAGE_TIME_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_31", ADD_GROUP_CONTINUITY_ID_COLUMN_SQL);
            // Drops SPEAK_TABLE by a literal name with no IF EXISTS. For a database below 17, the
            // version-17 block has already put the speak table's creation earlier in this map, so
            // the table exists by the time this runs.
            upgradeTableSqls.put("MODIFY_COLUMN_6","drop table SPEAK_TABLE");
            // Recreates the speak table empty with the current schema; no rows from the dropped
            // table are copied over.
            upgradeTableSqls.put("MODIFY_COLUMN_7",CREATE_SPEAK_TABLE_REBUILD_SQL);
            upgradeTableSqls.put("ADD_COLUMN_32", ADD_LECTURE_ALLOW_FORWARD_COLUMN_SQL);
             
        }
        // Two lecture columns, plus DESCRIPTION for FILE_TABLE.
        if(oldVersion< 19){
            upgradeTableSqls.put("ADD_COLUMN_33", ADD_LECTURE_EXPECT_TIME_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_34", ADD_LECTURE_DURATION_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_35", ADD_FILE_DESCRIPTION_COLUMN_SQL);
        }
        // A single column, MD5 on FILE_TABLE, for databases below version 20.
        if(oldVersion< 20){
            upgradeTableSqls.put("ADD_COLUMN_36", ADD_FILE_MD5_COLUMN_SQL);
        }   
        // Three additions, each on a different table: group member, group and user.
        if(oldVersion<21){
           upgradeTableSqls.put("ADD_COLUMN_37", ADD_MEMBER_AUTO_QUIT_COLUMN_SQL);
           upgradeTableSqls.put("ADD_COLUMN_38", ADD_GROUP_LAST_MSG_CONTENT_COLUMN_SQL);
           upgradeTableSqls.put("ADD_COLUMN_39", ADD_USER_MY_SCRIPT_COLUMN_SQL);
        }
        if(oldVersion<22){
            // Creates the search history table under its table name as the key, and IF NOT EXISTS
            // leaves an existing table untouched; the moment chat column is added right after it.
            upgradeTableSqls.put(TABLE_NAMES[26], CREATE_SEARCH_HISTORY_TABLE_SQL);
            upgradeTableSqls.put("ADD_COLUMN_40", ADD_MOMENT_CHAT_LAST_MSG_CONTENT_COLUMN_SQL);
        }
        // Adds IMG_SIZE to FILE_TABLE for databases below version 23.
        if (oldVersion < 23) {
            upgradeTableSqls.put("ADD_COLUMN_41", ADD_FILE_IMG_SIZE_COLUMN_SQL);
        }
        // Four topic-draft columns, added in the order they are put here.
        if (oldVersion < 24) {
            upgradeTableSqls.put("ADD_COLUMN_42", ADD_TOPIC_DRAFT_FILE_SIZE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_43", ADD_TOPIC_DRAFT_IMAGE_FILE_SIZE_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_44", ADD_TOPIC_DRAFT_IMAGE_ORIGINAL_URL_COLUMN_SQL);
            upgradeTableSqls.put("ADD_COLUMN_45", ADD_TOPIC_DRAFT_IMAGE_ORIGINAL_SIZE_COLUMN_SQL);
        }
        // For a database below 25, this fails if the group messages already hold two rows sharing
        // both MSG_LOCAL_KEY and MEMBER_FIGURE_ID with neither value NULL.
        if(oldVersion<25){
            upgradeTableSqls.put("MODIFY_COLUMN_8",CREATE_MSG_LOCAL_KEY_INDEX_SQL);
        }
        // Never returns null; the map is empty when oldVersion is 25 or more.
        return upgradeTableSqls;
    }
}
