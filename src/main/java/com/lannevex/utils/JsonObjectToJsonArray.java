/*
 * Collects every value of a JSON object, each parsed as its own JSON object, into a new array in
 * key-iteration order, so {"a":{"x":1},"b":{"y":2}} gives [{"x":1},{"y":2}].
 */
package com.lannevex.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectToJsonArray {

    private JSONArray value_json_array = new JSONArray();

    public JSONArray jsonObjectToJsonArray(JSONObject jsonObject) {

        // Resetting the field on each call keeps results of earlier calls out of the returned
        // array.
        value_json_array = new JSONArray();

        try {

            Iterator keyIter = jsonObject.keys();
            while (keyIter.hasNext()) {

                String key_title = keyIter.next().toString();
                String value_str = jsonObject.getString(key_title);

                JSONObject value_json_object = new JSONObject(value_str);
                value_json_array.put(value_json_object);
            }
        }
        catch (JSONException e) {
            // A value that is not a JSON object stops the loop here, so the returned array holds
            // only the values parsed before it.
            e.printStackTrace();
        }

        return value_json_array;
    }
}
