/*
 * Ways a friend relationship was made, such as nearby people, name card, QR code, phone contacts,
 * search, channel or WeChat invite. Each constant carries a code, which for every value equals its
 * own name, and a Chinese message for display. getEnumByName turns a stored name back into the
 * constant.
 */
package hoho.appserv.common.service.facade.model.enums;

/**
 * 建立关系的途径
 */
public enum RelationEstablishType {

    ADJECENT("ADJECENT", "来自附近的人"),// 附近的人加好友
    NAME_CARD("NAME_CARD", "来自名片"), // 名片滑动交换
    QRCODE("QRCODE", "身份二维码"), // 二维码加好友
    PHONE_CONCACTS("PHONE_CONCACTS", "通过手机通信录"), // 通过上传通信录加好友
    SEARCH("SEARCH", "来自HOHO号/手机号搜索"), // 通过手机号搜索
    GROUP("GROUP", "来自频道"), // 通过频道加好友
    GROUP_SEARCH("GROUP_SEARCH", "来自频道号搜索"), // 通过频道搜索加好友
    GROUP_RECOMMEND("GROUP_RECOMMEND", "来自频道推荐"), // 通过好友推荐
    GROUP_AT("GROUP_AT", "频道内互相@过"), // 频道内聊天
    FRIEND_GROUP("FRIEND_GROUP", "来自关联频道"), // 通过关联频道
    HOHO_INVITE("HOHO_INVITE", "通过HOHO"), // 通过HOHO邀请
    WECHAT_INVITE("WECHAT_INVITE", "通过微信邀请"), // 通过微信邀请
    WECHAT_SHARE("WECHAT_SHARE", "通过微信分享"), // 通过微信分享
    TOPIC_SIGNATURE("TOPIC_SIGNATURE", "来自主题签名"), // 通过主题签名加好友
    UNKNOWN("UNKNOWN", "来源未知"), // 不明来源
    K12INIT("K12INIT", "K12初始化"), //K12初始化
    FACE_TO_FACE("FACE_TO_FACE", "群面对面邀请"); //群面对面邀请

    // 消息编码
    private String code;

    // 提示消息
    private String message;

    // 构造函数
    RelationEstablishType(String code,String message){
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Exact, case-sensitive match on name() in declaration order; for example "QRCODE" returns
     * QRCODE, while "qrcode", null or an unlisted name returns null.
     */
    public static RelationEstablishType getEnumByName(String name){
        for(RelationEstablishType ret : RelationEstablishType.values()){
            if(ret.name().equals(name)){
                return ret;
            }
        }
        return null;
    }
}
