/*
 * Loads plugin.properties beside this class once, in a static block, and serves values by key,
 * including the AES key that encrypt uses. If the file is absent the load throws, the trace is
 * printed and every lookup returns null. encrypt then fails with IllegalStateException.
 */
package com.brinetec.android.plugin.location;

import android.util.Base64;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 插件配置，读自同目录的 plugin.properties
 */
public final class PluginConfig
{
  private static final Properties settings = new Properties();

  static
  {
    try (InputStream in = PluginConfig.class.getResourceAsStream("plugin.properties"))
    {
      settings.load(in);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static String getValue(String key)
  {
    return settings.getProperty(key);
  }

  public static String getCookieUrl()
  {
    return getValue("CookieUrl");
  }

  public static String getPrefsName()
  {
    return getValue("PrefsName");
  }

  // AES/CBC，密钥取自配置 AesKey；结果为 Base64(16字节随机IV + 密文)，不换行
  public static String encrypt(String text)
  {
    try
    {
      byte[] iv = new byte[16];
      // A new random IV on each call makes equal texts encrypt differently. It is prepended so a
      // reader can take the first 16 bytes back as the IV.
      new SecureRandom().nextBytes(iv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getValue("AesKey").getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
      // PKCS5 pads to whole 16-byte blocks: 5 bytes of text become 16, giving 32 bytes in all and
      // 44 Base64 characters.
      byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
      byte[] result = new byte[iv.length + body.length];
      System.arraycopy(iv, 0, result, 0, iv.length);
      System.arraycopy(body, 0, result, iv.length, body.length);
      return Base64.encodeToString(result, Base64.NO_WRAP);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}
