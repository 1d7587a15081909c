package hoho.appk12.common.service.facade.model.enums;

/**
 * How a screen-share client connects; reordering constants changes ordinal().
 */
public enum ConnectType {
    HOHOLINK,   // 智能设备
    WEBRTC, // 浏览器
    AIRPLAY, // airplay
    MIRACAST // miracast
}
