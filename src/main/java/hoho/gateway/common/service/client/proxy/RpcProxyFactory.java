/*
 * Hands out dynamic proxies for service interfaces, all backed by one RpcRpoxyInvocationHandler
 * over the configured RpcSyncInvoker. setRpcSyncInvoker must be called before init, because init
 * captures the invoker at that moment.
 */
package hoho.gateway.common.service.client.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class RpcProxyFactory {

    /**
     * Static cache shared by all factories, so a proxy made by one factory is returned by every
     * other factory for the same type.
     */
    private static Map<Class<?>, Object> classToProxyMap = new HashMap<Class<?>, Object>();

    private InvocationHandler invocationHandler;

    private RpcSyncInvoker rpcSyncInvoker;


    public void init() {
        invocationHandler = new RpcRpoxyInvocationHandler(rpcSyncInvoker);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> type) {
        Object proxy = classToProxyMap.get(type);
        if (proxy != null) {
            return (T) proxy;
        }

        proxy = createProxy(type);

        classToProxyMap.put(type, proxy);

        return (T) proxy;
    }

    private <T> T createProxy(Class<T> type) {
        // Uses this factory's own class loader, and type must be an interface, as Proxy requires.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, invocationHandler);
    }


    public void setRpcSyncInvoker(RpcSyncInvoker rpcSyncInvoker) {
        this.rpcSyncInvoker = rpcSyncInvoker;
    }
}
