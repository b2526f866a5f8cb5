/*
 * Wraps one private SharedPreferences file named "TinyDB" for ints, booleans and lists. Each list
 * is saved as a single JSON string under its key, so reading a list and writing it back replaces
 * the whole list.
 */
package com.ixsafen.webtopdf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * SharedPreferences store. Lists are kept as one Gson JSON array per key.
 */
public class TinyDB {

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences("TinyDB", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() makes the value visible to later reads at once and writes it to disk in the
        // background.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key never written reads as false, so each switch starts off.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public <T> ArrayList<T> getListObject(String key, Class<T> mClass) {
        // A missing key reads as "[]", so callers get an empty list rather than null. The
        // parameterized type makes Gson build T objects instead of generic maps.
        return gson.fromJson(preferences.getString(key, "[]"), TypeToken.getParameterized(ArrayList.class, mClass).getType());
    }

    public void putListObject(String key, ArrayList<?> objArray) {
        // Gson writes each element by its runtime fields, which lets the tests store Bookmark and
        // History objects in an ArrayList<Object>.
        preferences.edit().putString(key, gson.toJson(objArray)).apply();
    }
}
