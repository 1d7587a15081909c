/*
 * Calls a method by name through reflection, including private ones, which are made accessible
 * first, so callers need not know the object's type at compile time. The two-argument invoke
 * passes a null argument, which selects a method with no parameters. invokeQuietly wraps invoke
 * and turns its checked exceptions into status codes.
 */
package com.telnenor.tunion.core.web;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    // Looks the method up on the object's class and its superclasses, stopping before Object.
    public static <S, T> Object invoke(S obj, String methodName, T arg)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object returnValue = null;
        // A null object or an empty name skips the lookup and returns null.
        if (obj != null && !TextUtils.isEmpty(methodName)) {
            Class<?> superclass = obj.getClass();
            while (superclass != null) {
                if (superclass == Object.class) {
                    throw new NoSuchMethodException();
                }
                if (arg != null) {
                    try {
                        // The parameter type must equal the argument's runtime class exactly: a
                        // String argument finds m(String) but not m(Object) or m(CharSequence).
                        Method declaredMethod = superclass.getDeclaredMethod(methodName, new Class[]{arg.getClass()});
                        declaredMethod.setAccessible(true);
                        return declaredMethod.invoke(obj, new Object[]{arg});
                    } catch (NoSuchMethodException e) {
                        // try the superclass next
                    }
                } else {
                    try {
                        Method declaredMethod = superclass.getDeclaredMethod(methodName, new Class[0]);
                        declaredMethod.setAccessible(true);
                        return declaredMethod.invoke(obj, new Object[0]);
                    } catch (NoSuchMethodException e) {
                        // try the superclass next
                    }
                }
                superclass = superclass.getSuperclass();
            }
            returnValue = 0;
        }
        return returnValue;
    }

    public static <T> Object invoke(T obj, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to Object picks the three-argument overload, so the null means a method with no
        // parameters.
        return invoke(obj, methodName, (Object) null);
    }

    /**
     * The method's own return value is dropped: 0 means it ran, -1 means its body threw, -2 means
     * access was refused and -3 means no matching method was found below Object.
     */
    public static <S, T> int invokeQuietly(S obj, String methodName, T arg) {
        try {
            invoke(obj, methodName, arg);
            return 0;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return -1;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return -2;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return -3;
        }
    }
}
