/*
 * Gson deserializer that turns a JSON value into a Boolean: only a string form equal to "1" gives
 * true, and anything else, or a value that cannot be read, gives false.
 */
package com.galnevel.core.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CustomBooleanDeserializer implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString throws for objects, arrays and JSON null, and the catch turns those into
            // false; JSON 1 reads as "1" and gives true, while JSON true reads as "true" and gives
            // false.
            String value = json.getAsString();
            if (value.equalsIgnoreCase("1")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
