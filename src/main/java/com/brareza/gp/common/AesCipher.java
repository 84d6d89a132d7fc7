/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, and carries
 * ciphertext as Base64 text. The constructor derives a key from a SHA-256 digest of a fixed
 * passphrase and builds a fixed 16-byte IV. Both the key and the IV are reused for every call.
 * Each encrypt or decrypt re-initializes the one shared Cipher, so calls on one instance must not
 * overlap.
 */
package com.brareza.gp.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private AlgorithmParameterSpec ivSpec;
    private Cipher cipher;
    private SecretKeySpec keySpec;

    public AesCipher() throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update("AES_KEY_PLACEHOLDER".getBytes("UTF-8")); //由口令派生密钥
        byte[] keyBytes = new byte[32]; //创建一个32字节的数组（默认值为0）
        // SHA-256 produces exactly 32 bytes, so the copy fills the whole array and the key is 256
        // bits.
        System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length); //取前32字节（256/8=32）
        this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");//设置为AES算法
        this.keySpec = new SecretKeySpec(keyBytes, "AES");
        this.ivSpec = createIv();
    }

    public String decrypt(String string) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        String result = "";
        // Null or empty input returns an empty string without touching the cipher. Ciphertext that
        // fails to unpad throws BadPaddingException to the caller.
        if (string != null && !"".equals(string)) {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] betys = Base64.decode(string, Base64.DEFAULT);
            byte[] bt = cipher.doFinal(betys);
            result = new String(bt, "UTF-8");
        }
        return result;
    }

    public String encrypt(String string) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        String result = "";
        if (string != null && !"".equals(string)) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] bt = cipher.doFinal(string.getBytes("UTF-8"));
            // Base64.DEFAULT wraps long output with line breaks. decrypt decodes with the same
            // flag, so it reads that form back.
            result = new String(Base64.encode(bt, Base64.DEFAULT), "UTF-8");
        }
        return result;
    }

    /**
     * Every call returns an equal 16-byte IV, which matches the AES block size that CBC requires.
     */
    public AlgorithmParameterSpec createIv() {
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = 0;
        }
        return new IvParameterSpec(iv);
    }
}
