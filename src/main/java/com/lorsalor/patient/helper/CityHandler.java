/*
 * Reads the bundled state-to-city JSON and turns it into one of three lists: state names, the
 * cities of one state, or the cities of every state. Each public method calls loadStates again, so
 * the asset is read and parsed on every call and nothing is cached. addCities appends one state's
 * array into the caller's list. An asset that is missing or cannot be parsed yields an empty
 * JSONObject, so each method then returns an empty list instead of throwing.
 */
package com.lorsalor.patient.helper;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the asset states_cities.json, shaped {"State": ["City", ...], ...}.
 */
public class CityHandler {

    private static JSONObject loadStates(Context context) {
        try (InputStream is = context.getAssets().open("states_cities.json")) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new JSONObject(new String(buffer, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * A null array adds nothing, which covers a state absent from the file or a value that is not
     * an array. Non-string elements are added in their text form.
     */
    private static void addCities(JSONArray cities, List<String> list) {
        for (int i = 0; cities != null && i < cities.length(); i++) {
            list.add(cities.optString(i));
        }
    }

    public static List<String> loadJSONFromAssetForState(Context context) {
        List<String> states = new ArrayList<>();
        Iterator<String> keys = loadStates(context).keys();
        while (keys.hasNext()) {
            states.add(keys.next());
        }
        return states;
    }

    public static List<String> loadJSONFromAsset(Context context, String state) {
        List<String> cities = new ArrayList<>();
        addCities(loadStates(context).optJSONArray(state), cities);
        return cities;
    }

    /**
     * The cities of all states go into one flat list, so a city listed under two states appears
     * twice.
     */
    public static List<String> loadJSONFromAssetAllCity(Context context) {
        List<String> cities = new ArrayList<>();
        JSONObject states = loadStates(context);
        Iterator<String> keys = states.keys();
        while (keys.hasNext()) {
            addCities(states.optJSONArray(keys.next()), cities);
        }
        return cities;
    }
}
