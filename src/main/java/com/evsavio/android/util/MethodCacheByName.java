/*
 * Indexes a class's public methods, inherited ones included, by name once in the constructor.
 * getMethod then only scans the overloads under one name and compares their parameter arrays.
 */
package com.evsavio.android.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Public methods of one class, looked up by name and exact parameter types.
 */
public class MethodCacheByName
{
    private final Map<String, List<Method>> methods = new HashMap<String, List<Method>>();

    public MethodCacheByName(Class<?> type)
    {
        // getMethods can list several methods with one name, such as overloads, so each name maps
        // to a list kept in getMethods order.
        for (Method method : type.getMethods())
        {
            List<Method> overloads = methods.get(method.getName());

            if (overloads == null)
            {
                overloads = new ArrayList<Method>();
                methods.put(method.getName(), overloads);
            }

            overloads.add(method);
        }
    }

    /**
     * Null parameter types mean none. Returns null when no method matches.
     */
    public Method getMethod(String name, Class<?>[] parameterTypes)
    {
        List<Method> overloads = methods.get(name);

        if (overloads != null)
        {
            for (Method method : overloads)
            {
                // Arrays.equals needs the same types in the same order, so a subtype never matches
                // its supertype, and the first equal entry wins.
                if (Arrays.equals(method.getParameterTypes(), parameterTypes == null ? new Class<?>[0] : parameterTypes))
                {
                    return method;
                }
            }
        }

        return null;
    }
}
