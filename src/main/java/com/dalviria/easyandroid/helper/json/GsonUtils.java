/*
 * Wraps one shared Gson for converting to and from JSON, including generic ArrayLists, and gives
 * presence and type checks and defaulting getters on a JsonObject. Each getter tests
 * hasJsonPrimitive first, so a missing key, a JSON null, an object or an array gives back the
 * default. Several checks are aliases of hasKey, hasJsonObject and hasJsonArray.
 */
package com.dalviria.easyandroid.helper.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonUtils {
    /**
     * A Gson instance is thread-safe, so one instance serves every static call.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classT) {
        return gson.fromJson(json, classT);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classT) {
        return gson.fromJson(json, classT);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> classT) {
        // TypeToken.getParameterized builds the runtime type ArrayList<classT>, so elements become
        // classT instead of Gson's default types.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, classT).getType());
    }

    public static <T> ArrayList<T> fromJsonList(JsonElement json, Class<T> classT) {
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, classT).getType());
    }

    /** A key whose value is JSON null counts as missing. */
    public static boolean hasKey(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }

    public static boolean hasValue(JsonObject object, String key) {
        return hasKey(object, key);
    }

    public static boolean hasField(JsonObject object, String key) {
        return hasKey(object, key);
    }

    public static boolean hasJsonObject(JsonObject object, String key) {
        // A JSON null is not an object, so this gives false for it just as hasKey does.
        return object.has(key) && object.get(key).isJsonObject();
    }

    public static boolean isJsonObject(JsonObject object, String key) {
        return hasJsonObject(object, key);
    }

    public static boolean isJsonObjectField(JsonObject object, String key) {
        return hasJsonObject(object, key);
    }

    public static boolean hasJsonArray(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonArray();
    }

    public static boolean isJsonArray(JsonObject object, String key) {
        return hasJsonArray(object, key);
    }

    public static boolean isJsonArrayField(JsonObject object, String key) {
        return hasJsonArray(object, key);
    }

    public static boolean hasJsonPrimitive(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive();
    }

    public static boolean hasString(JsonObject object, String key) {
        // A number or boolean primitive gives false; only a JSON string passes.
        return hasJsonPrimitive(object, key) && object.get(key).getAsJsonPrimitive().isString();
    }

    /** The value as JSON text, for an object or array kept whole. */
    public static String getJsonString(JsonObject object, String key) {
        // Throws NullPointerException when the key is absent, because get returns null. A string
        // value comes back with its quotes.
        return object.get(key).toString();
    }

    public static String getString(JsonObject object, String key, String defaultValue) {
        // getAsString also converts numbers and booleans, so {"n": 5} gives "5".
        return hasJsonPrimitive(object, key) ? object.get(key).getAsString() : defaultValue;
    }

    public static int getInt(JsonObject object, String key, int defaultValue) {
        // A primitive that isn't numeric, such as "abc", makes getAsInt throw
        // NumberFormatException instead of returning the default.
        return hasJsonPrimitive(object, key) ? object.get(key).getAsInt() : defaultValue;
    }

    public static long getLong(JsonObject object, String key, long defaultValue) {
        return hasJsonPrimitive(object, key) ? object.get(key).getAsLong() : defaultValue;
    }

    public static double getDouble(JsonObject object, String key, double defaultValue) {
        return hasJsonPrimitive(object, key) ? object.get(key).getAsDouble() : defaultValue;
    }

    public static boolean getBoolean(JsonObject object, String key, boolean defaultValue) {
        // A primitive that isn't a boolean is parsed from its text, so "true" gives true and any
        // other text or number, such as 1, gives false.
        return hasJsonPrimitive(object, key) ? object.get(key).getAsBoolean() : defaultValue;
    }
}
