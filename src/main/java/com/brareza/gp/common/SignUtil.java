/*
 * Builds request signatures by joining parameter values in sorted key order, appending the secret
 * key, and returning the MD5 hex digest of the result. UgameSdk signs each request map this way
 * before it adds the signature field to that map.
 */
package com.brareza.gp.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {

    public static String sign(Map<String, String> params, String key) {

        String paramStr = buildSignString(params);
        String signStr = paramStr + key;
        SdkLog.logDebug("signstr===" + paramStr);
        return md5(signStr);
    }

    /**
     * Keys are sorted in natural String order and only the values are joined, with no keys or
     * separators. A key named exactly "Sign" is skipped, and so are null values and values that
     * are empty after trimming. For example, {b=" 2 ", a="1", Sign="x"} gives "12".
     */
    public static String buildSignString(Map<String, String> params) {

        StringBuffer signString = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            if (key.equals("Sign")) {
                continue;
            }
            String value = (String) params.get(key);
            if (value != null) {
                value = value.trim();
            }
            if ((value != null) && (value.length() > 0)) {
                signString = signString.append(value);
            }
        }
        return signString.toString();
    }

    /**
     * Returns 32 lowercase hex characters, with a leading zero added to each byte below 16.
     * Returns an empty string if MD5 is unavailable.
     */
    public static String md5(String str) {

        String md5str = new String();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] digestBytes = digest.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < digestBytes.length; i++) {
                int val = 0xFF & digestBytes[i];
                if (val < 0) val += 256;
                if (val < 16) hexString.append("0");
                hexString.append(Integer.toHexString(val));
            }
            md5str = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5str;
    }
}
