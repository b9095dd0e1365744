/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS7 padding through the Bouncy
 * Castle provider, which is registered on first use. Both methods are static and build a new
 * Cipher on every call. Any failure, such as a bad key length, corrupt padding or a missing
 * provider, is reported by returning null rather than throwing.
 */
package com.dorritec.utils;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESUtils {
    /**
     * Set once the provider has been added, so later calls skip registration.
     */
    private static boolean initialized = false;

    public static void initialize() {
        if(initialized) {
            return;
        }
        // 注册 BC 安全提供程序
        Security.addProvider(new BouncyCastleProvider());
        initialized = true;
    }
    // AES 加密函数，使用 AES/ECB/PKCS7Padding 模式
    public static byte[] Encrypt(byte[] plainTextBytes, byte[] keyBytes) {
        try {
            initialize();
            // 创建 SecretKeySpec 用于加密
            SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");

            // 创建 Cipher 对象
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

            // 初始化 Cipher 对象为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // 执行加密操作
            byte[] encryptedBytes = cipher.doFinal(plainTextBytes);

            // 返回加密后的数据
            return encryptedBytes;
        } catch (Exception e) {
            // Callers must check for null: a key that is not 16, 24 or 32 bytes long ends up here,
            // as does any cipher error.
            return null; // 在出现异常时返回 null
        }
    }

    // AES 解密函数，使用 AES/ECB/PKCS7Padding 模式
    public static byte[] Decrypt(byte[] cipherTextBytes, byte[] keyBytes) {
        try {
            initialize();
            // 创建 SecretKeySpec 用于解密
            SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");

            // 创建 Cipher 对象
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

            // 初始化 Cipher 对象为解密模式
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // 执行解密操作
            byte[] decryptedBytes = cipher.doFinal(cipherTextBytes);

            // 返回解密后的数据
            return decryptedBytes;
        } catch (Exception e) {
            // A wrong key usually shows up here as a padding failure, so a null result cannot tell
            // a wrong key from corrupt data.
            return null; // 在出现异常时返回 null
        }
    }
}
