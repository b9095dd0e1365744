/*
 * Keeps string values in a key-value store held in native code, behind a singleton that is created
 * on first use. The typed getters and removal go straight to the native functions, while set and
 * get add handling for null and empty strings. putBean serializes a Serializable object with Java
 * serialization, Base64-encodes it and stores it through set. getBean reads that string back
 * through get, decodes it and deserializes it, so the two methods must be used as a pair on the
 * same key.
 */
package com.base.jninative;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// 用jni实现的memory_cache
public class MemoryCache {

  private static MemoryCache instance = null;

  /**
   * Creates the instance on the first call and returns the same object on every later call.
   */
  public static MemoryCache getInstance() {
    if (instance == null) {
      instance = new MemoryCache();
    }
    return instance;
  }

  // 设置内存cache
  public void set(String name, String object) {
    // A null key or value is dropped without notice, and any exception from the native store is
    // swallowed, so the caller gets no signal that a write failed.
    if ( (name != null) && (object != null)) {
      try {
        native_set(name, object);
      } catch (Exception e) {
      }
    }
  }

  // 清空内存cache
  public void clearMemoryCache() {
    native_clear();
  }

  // 获取所有的key
  public String[] getKeyset() {
    return native_get_keys();
  }

  public void removeKey(String key){
    native_erase(key);
  }

  // 获取内存cache
  public String get(String name) {
    // For a null name, a missing value or an empty string, the result is "" and never null.
    if (name != null) {
      String val = native_get(name);
      if (val != null && val.compareTo("") != 0) {
        return val;
      }
    }
    return "";
  }

  public boolean get_boolean(String name) {
    return native_get_boolean(name);
  }

  public int get_int(String name) {
    return native_get_int(name);
  }

  public double get_double(String name) {
    return native_get_double(name);
  }

  // 添加JavaBean
  public void putBean(String key, Object bean) {

    // Non-serializable beans are rejected here, before ObjectOutputStream would fail with an
    // IOException that this method would only log.
    if (!(bean instanceof Serializable)) {
      throw new IllegalArgumentException("the obj must implement Serializble");
    }

    try {
      // bean 序列化
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(bean);

      //使用Base64进行编码
      String string_bytes = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

      // 将bean写内存
      set(key, string_bytes);

    } catch (IOException e) {
      // On a serialization failure nothing is stored and the caller is not told.
      e.printStackTrace();
    }
  }

  // 获取JavaBean
  public Object getBean(String key) {
    Object obj = null;
    try {
      // 读内存
      String str_bytes = get(key);

      // get returns "" for a missing key, so an absent entry yields null without any attempt to
      // decode.
      if (str_bytes.equals("")) {
        return null;
      }

      // 使用Base64进行解码
      byte[] bytes_str = Base64.decode(str_bytes.getBytes(), Base64.NO_PADDING);

      // bean反序列化
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes_str);
      ObjectInputStream ois = new ObjectInputStream(bais);
      obj = ois.readObject();

    } catch (Exception e) {
      // Any decoding or deserialization failure, including ClassNotFoundException, is printed, and
      // null is returned.
      e.printStackTrace();
    }
    return obj;
  }

  /**
   * These native functions need their library already loaded in the process before any method
   * above touches them.
   */
  private native static void native_set(String name, String object);
  private native static String native_get(String name);
  private native static void native_erase(String key);
  private native static String[] native_get_keys();
  private native static void native_clear();
  private native static boolean native_get_boolean(String name);
  private native static int native_get_int(String name);
  private native static double native_get_double(String name);
}
