/*
 * Builds an operation name "namespace.methodName" from the ServiceInterface annotation on the
 * method's declaring class. For method get on class a.b.Svc, alias "svc" gives "svc.get", while an
 * empty alias gives "a.b.Svc.get".
 */
package hoho.gateway.common.service.client.util;

import hoho.gateway.common.service.client.annotation.ServiceInterface;

import java.lang.reflect.Method;

public class ServiceMetadataUtils {
    public static String getOperation(Method method) {
        ServiceInterface serviceInterface = method.getDeclaringClass().getAnnotation(ServiceInterface.class);
        // Only the declaring class is checked, so an unannotated declaring type fails here.
        if(serviceInterface == null){
            throw new RuntimeException("can not find 'ServiceInterface' annotation from method's DeclaringClass!");
        }
        String namespace = serviceInterface.alias();
        if(namespace == null || namespace.length()==0){
           // without an alias the service interface's own class name is the namespace
           namespace = method.getDeclaringClass().getName();
        }
        return namespace + "." + method.getName();
    }
}
