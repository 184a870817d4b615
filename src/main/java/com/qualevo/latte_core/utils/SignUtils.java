/*
 * Builds a signed token from a token, user ID and tick count using HMAC-SHA256 and Base64.
 * GenerateToken derives a key by HMAC-ing the token with the fixed secret through
 * GetHashedPassword. It then signs "token:userid:ticks" with that key and Base64-encodes
 * "signature:userid:ticks". getTime supplies a tick value from the system clock.
 */
package com.qualevo.latte_core.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {


    /*
        生成签名令牌: Base64(签名:用户ID:时间戳)
        */
    public static String GenerateToken(String token, String userid, String ticks) {
        StringBuffer sb = new StringBuffer();
        sb.append(token).append(":").append(userid).append(":").append(ticks);
        String message = sb.toString();
        byte[] bs = new byte[0];
        String sign = "";
        String userToken = "";
        try {
            // The key is itself Base64 text, so its characters, not the raw digest bytes, become
            // the HMAC key.
            sign = getHmac(message, GetHashedPassword(token));
            LatteLogger.i("step3:", new String(bs));
            StringBuffer userTokenBuilder = new StringBuffer();
            userTokenBuilder.append(userid).append(":").append(ticks);
            userToken = userTokenBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer tokenBuilder = new StringBuffer();
        tokenBuilder.append(sign).append(":").append(userToken);
        String ret = tokenBuilder.toString();
        String result = Base64.encodeToString(ret.getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT wraps its output with newlines; removing them keeps the token on a single
        // line.
        return result.replace("\n", "");
    }

    public static String GetHashedPassword(String password) {
        StringBuffer sb = new StringBuffer();
        sb.append(password).append(":").append("YOUR_SIGN_SECRET");
        String saltedPassword = sb.toString();
        String text = getHmac(saltedPassword, "YOUR_SIGN_SECRET");
        return text.replace("\n", "");
    }


    /**
     * Any exception yields an empty string, so callers get an empty signature instead of an
     * exception.
     */
    private static String getHmac(String message, String secret) {
        try {
            //1.获取Mac 实例对象
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            //2.创建密匙
            SecretKey secretkey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            //3.初始化Mac对象
            sha256_HMAC.init(secretkey);
            //4.将一个字符串加密为byte[]
            byte[] hmac = sha256_HMAC.doFinal(message.getBytes());
            return Base64.encodeToString(hmac, Base64.DEFAULT).replace("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getTime() {
        long current = System.currentTimeMillis() / 1000;
        // The clock is cut to whole seconds, scaled by 10,000,000 and offset by the constant:
        // 1,500 ms gives 1 s, which becomes 10,000,000 + 621355968000000000.
        return current * 1000 * 10000 + 621355968000000000L;
    }
}
