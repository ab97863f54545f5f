/*
 * Reduces a reflective Type to its raw class: a Class returns itself, a parameterized type such as
 * List<String> returns List, and wildcards, type variables or generic arrays throw
 * IllegalArgumentException.
 */
package com.teldetro.gamesdk.utils.jsonparser.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

    /**
     * Type 对应的原始类
     */
    public static Class<?> discoverType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        throw new IllegalArgumentException("unsupported type: " + type);
    }
}
