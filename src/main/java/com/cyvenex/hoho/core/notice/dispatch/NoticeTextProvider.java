/*
 * Holds a fixed table of Chinese display texts for 16 notice types and returns the text for a
 * given key. The table is filled once, in the constructor, during the first getInstance call,
 * using each type's toString() as the key. Types that have a handler but no text here, such as
 * TRANSFER or MESSAGE_WITHDRAW, yield null from getText, so callers must handle a missing text.
 */
package com.cyvenex.hoho.core.notice.dispatch;

import hoho.message.Protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通知文案提供者
 */
public class NoticeTextProvider {

    private static volatile NoticeTextProvider instance;
    /**
     * Static and shared by all callers; 16 is an initial sizing hint that matches the number of
     * texts put below.
     */
    private static Map<String, String> texts = new ConcurrentHashMap<>(16);

    private NoticeTextProvider() {
        initTexts();
    }

    public static NoticeTextProvider getInstance() {
        if (instance == null) {
            synchronized (NoticeTextProvider.class) {
                if (instance == null) {
                    instance = new NoticeTextProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化通知文案
     */
    void initTexts() {
        // Package-private, so code in this package can call it again; doing so just overwrites
        // each entry with the same text.
        texts.put(Protocol.NoticeType.APPLY_CONTECTS.toString(),"收到建立联系人关系申请");
        texts.put(Protocol.NoticeType.APPLY_GROUP.toString(),"收到加入频道申请");
        texts.put(Protocol.NoticeType.INVITE_GROUP.toString(), "收到加入频道邀请");
        texts.put(Protocol.NoticeType.CONTACTED.toString(), "联系人关系已建立");
        texts.put(Protocol.NoticeType.GROUP_CREATE.toString(), "频道创建");
        texts.put(Protocol.NoticeType.GROUP_IN.toString(), "频道成员增加");
        texts.put(Protocol.NoticeType.GROUP_OUT.toString(),"频道成员减少");
        texts.put(Protocol.NoticeType.GROUP_UPDATE.toString(), "频道信息更新");
        texts.put(Protocol.NoticeType.GROUP_DISMISS.toString(), "频道解散");
        texts.put(Protocol.NoticeType.GROUP_STAGE_ON.toString(), "主讲模式开启，请多多关注主讲区");
        texts.put(Protocol.NoticeType.GROUP_STAGE_OFF.toString(),"频道关闭主讲模式");
        texts.put(Protocol.NoticeType.GROUP_ROLE_CHANGE.toString(), "频道成员角色变更");
        texts.put(Protocol.NoticeType.MESSAGE_TOP.toString(), "消息置顶");
        texts.put(Protocol.NoticeType.MESSAGE_UNTOP.toString(), "消息取消置顶");
        texts.put(Protocol.NoticeType.FIGURE_SWITCH.toString(), "用户身份角色切换");
        texts.put(Protocol.NoticeType.TODO_CANCEL.toString(),"待办废除");
    }

    /**
     * 获取通知文案
     */
    public String getText(String key) {
        // Returns null when the key was never put, for example for a handler-only type or an
        // unknown string.
        return texts.get(key);
    }

}
