/*
 * Maps JSON text onto a new instance of a class by reflection, matching each non-static declared
 * field to the key of the same name. createStrongObjectFromJSON parses the text and hands the
 * object to fromJSONObject, which recurses for fields whose value is a nested JSON object. Only
 * fields declared on the class itself are filled, because getDeclaredFields leaves out inherited
 * ones.
 */
package com.teldetro.gamesdk.utils.jsonparser.json;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtility {

    /**
     * json 转对象：按字段名取值，支持基本类型、String 和嵌套对象
     */
    public static <T> T createStrongObjectFromJSON(Class<T> clazz, String json) throws Exception {
        return fromJSONObject(clazz, new JSONObject(json));
    }

    private static <T> T fromJSONObject(Class<T> clazz, JSONObject jsonObject) throws Exception {
        // The class needs a no-argument constructor, which may be private; without one
        // NoSuchMethodException propagates to the caller.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T object = constructor.newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            // A missing key or a JSON null leaves the field at whatever the constructor set.
            if (Modifier.isStatic(field.getModifiers()) || !jsonObject.has(field.getName())
                    || jsonObject.isNull(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            String name = field.getName();
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(object, jsonObject.getInt(name));
            } else if (type == long.class || type == Long.class) {
                field.set(object, jsonObject.getLong(name));
            } else if (type == double.class || type == Double.class) {
                field.set(object, jsonObject.getDouble(name));
            } else if (type == float.class || type == Float.class) {
                // Floats are read as double and then narrowed, so precision beyond float is lost.
                field.set(object, (float) jsonObject.getDouble(name));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(object, jsonObject.getBoolean(name));
            } else if (type == String.class) {
                // optString also accepts non-string values and yields their text, so a number 5
                // becomes "5".
                field.set(object, jsonObject.optString(name));
            } else if (jsonObject.get(name) instanceof JSONObject) {
                field.set(object, fromJSONObject(type, jsonObject.getJSONObject(name)));
            }
        }
        return object;
    }
}
