/*
 * Declares two no-argument remote reads that return the latest Android and iOS version strings,
 * both marked needLogin = false.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

/**
 * Both results are plain Strings, not wrapped in Response.
 */
@ServiceInterface
public interface VersionFacade {
    /**
     * 取得安卓最新版本号
     * @return
     */
    @ServiceMethod(description = "取得安卓最新版本号", needLogin = false)
    String getAndroidVersion();

    /**
     * 取得IOS最新版本号
     * @return
     */
    @ServiceMethod(description = "取得IOS最新版本号", needLogin = false)
    String getIOSVersion();
}
