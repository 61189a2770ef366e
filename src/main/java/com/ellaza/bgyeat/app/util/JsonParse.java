/*
 * Gson helpers that turn JSON text into a single object or a typed list.
 */
package com.ellaza.bgyeat.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonParse {
	  	/**
	     * parseJson 解析json数据成实体类
	     * 
	     * @param clazz
	     *            生成的实体类
	     * @param json
	     *            需要解析的json
	     * @return 返回解析后的实体类
	     */
	    public static <T> T parseJsonToObj(Class<T> clazz, String json) {
	    	Gson gson = new Gson();
	        return gson.fromJson(json, clazz);
	    }
	    /**
	     * parseJson 解析json数据成列表
	     * 
	     * @param clazz
	     *            列表元素的实体类
	     * @param json
	     *            需要解析的json
	     * @return 返回解析后的列表
	     */
	    public static <T> List<T> parseJsonToList(Class<T> clazz, String json) {
	    	// Builds the List<clazz> type at runtime, because erasure would otherwise lose the
	    	// element type and Gson would fill the list with generic maps. Null JSON gives null,
	    	// not an empty list.
	    	Type type = TypeToken.getParameterized(List.class, clazz).getType();
	        return new Gson().fromJson(json, type);
	    } 
}
