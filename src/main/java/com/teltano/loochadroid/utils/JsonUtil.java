/*
 * Converts between objects and their JSON text by handing every parse and write to a
 * JsonUtilInterface implementation that is loaded once from a plugin jar and cached in a static
 * field. Input arrives as bytes, a string, a file or a stream. Strings become bytes and files
 * become streams, and both reach the two toObject overloads that call the implementation, while
 * toString and writeTo cover the outbound direction. The getX wrappers catch failures and return
 * null or an empty array. The toX, mergeFrom and toString methods let failures through and throw
 * NullPointerException when no implementation could be loaded.
 */
package com.teltano.loochadroid.utils;

import android.text.TextUtils;

import com.teltano.loochadroid.outerspace.JsonUtilInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

@SuppressWarnings("unchecked")
public class JsonUtil {
	/**
	 * Cached implementation; it stays null until a load succeeds.
	 */
	private static JsonUtilInterface instance = null;

	/**
	 * Loads under the class lock so concurrent first callers share one instance; a failed load
	 * leaves the field null, so each later call tries loading again.
	 */
	private static JsonUtilInterface getInstance() {
		synchronized (JsonUtil.class) {
			if(instance==null){
				try {
					instance = (JsonUtilInterface) PluginLoader.getInstance().loadInstance("loochaprotobuf.jar", "com.teltano.loochadroid.innerspace.JsonUtilImpl");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return instance;
		}
	}

	/**
	 * 将指定编码的字节数组转换成JSON对象
	 *
	 * @param data 存储JSON对象字符串的字节数组
	 * @param clazz JSON对象的类
	 * @param charset 字节数组的编码
	 * @return obj 转换后生成的JSON对象，数据为空时返回null
	 */
	public static <E> E getByteObject(byte[] data, Class<E> clazz,String charset) {
		// Null or empty input returns null without touching the plugin.
		if(data == null || data.length == 0)
			return null;
		String value = null;
		try {
			value = new String(data,charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default charset instead of
			// failing.
			value = new String(data);
		}
		// A decoded empty string yields null; parse errors are printed and also yield null through
		// getObject(String).
		if(!TextUtils.isEmpty(value))
			return getObject(value,clazz);
		else
			return null;
	}

	/**
	 * 将指定的具有JSON对象特性的对象转换成JSON字符串
	 *
	 * @param obj JSON对象
	 * @return String 返回JSON对象的字符串
	 */
	public static String getJsonString(Object obj) {
		// Any failure, including a missing implementation, is printed and turned into a null
		// result.
		try {
			return JsonUtil.getJsonStringInner(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getJsonStringInner(Object obj) throws Exception {
		return JsonUtil.toString(obj);
	}

	/**
	 * 将指定的具有JSON对象特性的对象转换成JSON对象字节数组
	 *
	 * @param obj JSON对象
	 * @return byte 返回JSON对象的字节数组
	 */
	public static byte[] getJsonByte(Object obj,String charset) {
		// Starts as an empty array, so callers get a zero-length result, never null, when
		// conversion fails or produces empty text.
		byte[] bytes = new byte[0];
		String objectString = getJsonString(obj);
		if(!TextUtils.isEmpty(objectString)){
			try {
				bytes = objectString.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				bytes = objectString.getBytes();
			}
		}
		return bytes;
	}

	/**
	 * 将指定的字节数组转换成JSON对象
	 *
	 * @param data 存储JSON对象字符串的字节数组
	 * @param clazz JSON对象的类
	 * @param <E> 根据需要转换成JSON对象的类
	 * @return obj 根据字节数组转换后生成的JSON对象
	 */
	public static <E> E getObject(byte[] data, Class<E> clazz) throws Exception {
		return JsonUtil.toObject(data, clazz);
	}

	/**
	 * 将指定的字符串转换成JSON对象
	 *
	 * @param str JSON对象的字符串
	 * @param clazz JSON对象的类
	 * @param <E> 根据需要转换成JSON对象的类
	 * @return obj 根据字符串转换后生成的JSON对象
	 */
	public static <E> E getObject(String str, Class<E> clazz) {
		try {
			return JsonUtil.getObjectInner(str, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static <E> E getObjectInner(String str, Class<E> clazz) throws Exception {
		return JsonUtil.toObject(str, clazz);
	}

	/**
	 * 将指定的文件转换成JSON对象
	 *
	 * @param file 读取数据转换成JSON对象的文件
	 * @param clazz JSON对象的类
	 * @param <E> 根据需要转换成JSON对象的类
	 * @return obj 根据文件转换后生成的JSON对象
	 */
	public static <E> E getObject(File file, Class<E> clazz) throws Exception {
		return JsonUtil.toObject(file, clazz);
	}

	/**
	 * The implementation's result is cast unchecked to T, so no type check happens here.
	 */
	public static <T> T mergeFrom(InputStream in,Class<T> clazz) throws Exception {
		JsonUtilInterface instance = getInstance();
		if(instance!=null){
			return (T)instance.mergeFrom(in, clazz);
		}else{
			throw new NullPointerException("JsonUtilInterface not initialized");
		}
	}

	/**
	 * Fills the given instance from the stream and returns whatever the implementation hands back.
	 */
	public static Object toObject(InputStream in, Object instance) throws Exception {
		JsonUtilInterface instance2 = getInstance();
		if(instance2!=null){
			return instance2.toObject(in, instance);
		}else{
			throw new NullPointerException("JsonUtilInterface not initialized");
		}
	}

	public static <T> T toObject(InputStream in,Class<T> clazz)throws Exception {
		// clazz.newInstance needs an accessible no-argument constructor; the fresh instance is
		// filled by the implementation, and clazz.cast throws ClassCastException if an object of
		// another type comes back.
		return clazz.cast(toObject(in, clazz.newInstance()));
	}

	public static <T> T toObject(File file,Class<T> clazz)throws Exception {
		// The stream opened here is closed by this method.
		FileInputStream in = new FileInputStream(file);
		try {
			return clazz.cast(toObject(in, clazz));
		} finally {
			in.close();
		}
	}

	public static <T> T toObject(String in,Class<T> clazz)throws Exception {
		// getBytes() encodes with the platform default charset, so the string is parsed from those
		// bytes; a null string throws NullPointerException.
		return toObject(in.getBytes(), clazz);
	}

	public static <T> T toObject(byte[] in,Class<T> clazz)throws Exception {
		// Parses the whole array, from index 0 for in.length bytes.
		return toObject(in,0,in.length, clazz);
	}

	public static Object toObject(byte[] in, int offset, int length, Object instance) throws Exception {
		JsonUtilInterface instance2 = getInstance();
		if(instance2!=null){
			try {
				return instance2.toObject(in, offset, length, instance);
			} catch (Exception e) {
				throw e;
			}
		}else{
			throw new NullPointerException("JsonUtilInterface not initialized");
		}
	}

	public static <T> T toObject(byte[] in, int offset, int length, Class<T> clazz)throws Exception {
		return clazz.cast(toObject(in,offset,length,clazz.newInstance()));
	}

	public static String toString(Object object) throws Exception {
		JsonUtilInterface instance2 = getInstance();
		if(instance2!=null){
			return instance2.toString(object);
		}else{
			throw new NullPointerException("JsonUtilInterface not initialized");
		}
	}

	/**
	 * 将具有JSON对象特性的对象以JSON的字符形式写入文件
	 *
	 * @param file  写入的文件
	 * @param messageLite JSON对象
	 */
	public static void writeJsonFile(File file, Object messageLite) throws Exception {
		JsonUtil.writeTo(file, messageLite);
	}

	/**
	 * An existing file is deleted before a new stream recreates it; the stream is closed even when
	 * writing throws, which can leave the file empty or partly written.
	 */
	public static void writeTo(File file,Object object) throws Exception{
		if(file.exists()){
			file.delete();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			JsonUtil.writeTo(out,object);
		} finally {
			out.close();
		}
	}

	/**
	 * Unlike the other entry points, a missing implementation makes this a silent no-op instead of
	 * an exception.
	 */
	public static void writeTo(OutputStream out,Object object) throws IOException{
		JsonUtilInterface instance2 = getInstance();
		if(instance2!=null){
			instance2.writeTo(out, object);
		}
	}


}
