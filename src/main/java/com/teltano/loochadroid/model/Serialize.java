/*
 * Static facade that hands serialization to a SerializeInterface implementation, loaded once from
 * the plugin jar through PluginLoader. Each public method gets that instance first. When it is
 * unavailable, toByteArray returns an empty array and the other methods throw
 * NullPointerException.
 */
package com.teltano.loochadroid.model;

import com.teltano.loochadroid.outerspace.SerializeInterface;
import com.teltano.loochadroid.utils.PluginLoader;
import com.teltano.loochadroid.utils.FileOutput;

import java.io.File;

public class Serialize {

	private static SerializeInterface serializeInterface ;

	/**
	 * Lookup and creation run under the class lock, so concurrent first calls load a single
	 * instance. A failed load prints the exception and leaves the field null, so the next call
	 * tries again.
	 */
	private static SerializeInterface getSerializeInterface(){
		synchronized (Serialize.class){
			if (serializeInterface == null){
				try {
					serializeInterface = (SerializeInterface) PluginLoader.getInstance().loadInstance(
							"loochaprotobuf.jar", "com.teltano.loochadroid.innerspace.SerializeImpl");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return serializeInterface;
		}
	}

	public static byte[] toByteArray(Object object) {
		SerializeInterface instance = getSerializeInterface();
		if (instance != null){
			return instance.toByteArray(object);
		}
		return new byte[0];
	}

	public static Object toObject(File file,Class<?> cls)throws Exception {
		SerializeInterface instance = getSerializeInterface();
		if (instance != null){
			return instance.toObject(file,cls);
		}
		throw new NullPointerException("SerializeInterface not initialized");
	}

	public static Object toObject(byte[] bytes, Class<?> cls) throws Exception {
		SerializeInterface instance = getSerializeInterface();
		if (instance != null){
			return instance.toObject(bytes,cls);
		}
		throw new NullPointerException("SerializeInterface not initialized");
	}

	public static int writeTo(File file, Object object) throws Exception {
		SerializeInterface instance = getSerializeInterface();
		if (instance != null){
			// The existing file is deleted before a FileOutput is opened on it, so writing starts
			// from no file rather than from old content.
			if(file.exists()){
				file.delete();
			}
			FileOutput output = new FileOutput(file);
			return instance.writeTo(output,object);
		}
		throw new NullPointerException("SerializeInterface not initialized");
	}
}
