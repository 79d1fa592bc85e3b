/*
 * Keeps an object as serialized bytes and rebuilds it on demand, with the byte work done by a
 * SerializeProxyInterface loaded lazily from the plugin jar. initializeProxy encodes an object
 * into contentBytes using one shared, reusable buffer. convertProxy takes a target object from the
 * subclass's get() and has the plugin fill it from those bytes.
 */
package com.teltano.loochadroid.model;

import com.teltano.loochadroid.outerspace.LinkedBuffer;
import com.teltano.loochadroid.outerspace.SerializeProxyInterface;
import com.teltano.loochadroid.utils.PluginLoader;

import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * 保存实际数据的字节数组，同时可以转换会实际的数据
 */
public abstract class SerializeProxy<E> implements Serializable {
    private static final long serialVersionUID = -3359780085809863498L;
    private byte[] contentBytes;//存储数据对象字节的数组

    private static SerializeProxyInterface proxyInterface;
    private static SerializeProxyInterface getProxyInterface(){
        synchronized (SerializeProxy.class){
            if (proxyInterface == null){
                try {
                    proxyInterface = (SerializeProxyInterface) PluginLoader.getInstance().loadInstance(
                            "loochaprotobuf.jar", "com.teltano.loochadroid.innerspace.SerializeProxyImpl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return proxyInterface;
        }
    }

    /**
     * Shared by all instances and guarded by the class lock. The soft reference lets the garbage
     * collector drop the buffer under memory pressure, and the next call then allocates a new one.
     */
    private static SoftReference<LinkedBuffer> bufferReference = null;
    /**
     * 初始化proxy
     */
    public void initializeProxy(E obj){
        synchronized (SerializeProxy.class){
            LinkedBuffer linkedBuffer;
            if (bufferReference == null || (linkedBuffer = bufferReference.get()) == null){
                linkedBuffer = LinkedBuffer.allocate(32000);
                bufferReference = new SoftReference<>(linkedBuffer);
            }else{
                // A reused buffer still holds the previous object's data, so it is cleared before
                // encoding.
                linkedBuffer.clear();
            }

            SerializeProxyInterface proxyInterface = getProxyInterface();
            // If the plugin could not be loaded, contentBytes keeps its earlier value.
            if (proxyInterface != null){
                contentBytes = proxyInterface.toByteArray(obj,linkedBuffer);
            }
        }
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }

    public E convertProxy(){
        E localObject = get();
        SerializeProxyInterface proxyInterface = getProxyInterface();
        // Without the plugin, the object from get() is returned unfilled.
        if (proxyInterface != null){
            localObject = (E) proxyInterface.convertProxy(localObject,contentBytes);
        }
        return localObject;
    }

    /**
     * 调用默认实现，实现简单的字节数组转换成对象。
     */
    protected abstract E get();
}
