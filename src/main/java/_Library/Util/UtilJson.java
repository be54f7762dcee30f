/*
 * Parses JSON text with Gson, pretty-prints objects and walks nested objects by key.
 */
package _Library.Util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class UtilJson {
	
	public static JsonElement string2JsonElement(String text) {
		return new JsonParser().parse(text);
	}
	
	public static JsonObject string2JsonObject(String text) {
		return string2JsonElement(text).getAsJsonObject();
	}
	
	public static String json2String(JsonObject object) {
		return new GsonBuilder().setPrettyPrinting().create().toJson(object);
	}
	
	/**
	 * Each key goes one object level deeper. It returns null at the first missing key and returns
	 * root when no keys are given. For {"a":{"b":1}}, keys a and b give 1, and keys a and c give
	 * null.
	 */
	public static JsonElement extractJson(JsonElement root, String... keys) {
		JsonElement curr = root;
		for(String key : keys) {
			JsonObject object = curr.getAsJsonObject();
			if(object.has(key)) {
				curr = object.get(key);
			} else {
				return null;
			}
		}
		return curr;
	}
	
}
