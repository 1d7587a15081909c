/*
 * Maps operation names to the generic return types of annotated service methods, found at
 * construction by scanning packages for ServiceInterface classes. The map is static, so every
 * instance adds to and reads from the same entries.
 */
package hoho.gateway.common.service.client.proxy;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.util.ClassScanUtil;
import hoho.gateway.common.service.client.util.ServiceMetadataUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RpcReturnTypeCache {
    private static Map<String, Type> returnTypeCache = new HashMap<String, Type>();

    public RpcReturnTypeCache(Set<String> basePackages) {
        for (String basePackage : basePackages) {
            for (Class<?> clazz : ClassScanUtil.getAnnotatedClassesFromPackage(basePackage, ServiceInterface.class,
                true)) {
                // Only declared methods count, so methods inherited from super-interfaces are not
                // registered.
                registerReturnType(clazz.getDeclaredMethods());
            }
        }
    }

    public Type getReturnType(String operation) {
        return returnTypeCache.get(operation);
    }

    private void registerReturnType(Method[] methods) {
        for (Method method : methods) {
            ServiceMethod annotation = method.getAnnotation(ServiceMethod.class);
            if (annotation == null) {
                continue;
            }
            String operation = ServiceMetadataUtils.getOperation(method);
            // A later method that yields the same operation name overwrites the type stored
            // earlier.
            returnTypeCache.put(operation, method.getGenericReturnType());
        }
    }
}
