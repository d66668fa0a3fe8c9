/*
 * Encodes and decodes link strings and resolves where a link redirects. A link key is made by
 * swapping letter case and mirroring digits, then replacing Base64 '=' padding with a trailing
 * count digit. decodeLinkStream undoes those steps in reverse order and Base64-decodes the result.
 * Because the shift is applied before the padding marker is added, and undone after it is removed,
 * the marker digit is never mirrored. AES helpers wrap Cipher with a key and IV built from string
 * bytes, and getLink probes one HTTP hop without following it.
 */
package com.calveria.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.norlevo.constants.GlobalInstance;
import com.norlevo.utils.MessageEvent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Ares {
    static final String encryptionKey = "";
    static String IV = "AAAAAAAAAAAAAAAA";
    static String plaintext = "";

    /**
     * Shifts first, then adds the padding marker; any exception yields "".
     */
    public static String createKey(String linkEnd) {
        String temp = "";
        try {
            String shiftString = shiftCharacter(linkEnd);
            temp = replacePadding(shiftString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static String decodeLinkStream(String linklib) {
        String temp = "";
        try {
            // The first 16 characters are dropped before decoding; an input shorter than that
            // throws and returns "".
            String splitString = linklib.substring(16);
            String restored = restorePadding(splitString);
            // shiftCharacter is its own inverse, so the same call undoes the shift made in
            // createKey.
            String shiftKey = shiftCharacter(restored);
            if (!TextUtils.isEmpty(shiftKey)) {
                byte[] tempByte = Base64.decode(shiftKey, Base64.DEFAULT);
                temp = new String(tempByte);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Builds the string from a 36-character alphabet of digits and uppercase letters; a length of
     * 0 gives "".
     */
    public static String createRandomString(int length) {
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return sb.toString();
    }

    /**
     * Example: "QQ==" becomes "QQ2" and "QUJD" becomes "QUJD0". Newlines are removed first so the
     * padding test sees the true end of the string.
     */
    public static String replacePadding(String input) {

        String temp = input.replace("\n", "");
        if (temp.endsWith("===")) {
            temp = temp.replace("===", "3");
        } else if (temp.endsWith("==")) {
            temp = temp.replace("==", "2");
        } else if (temp.endsWith("=")) {
            temp = temp.replace("=", "1");
        } else {
            temp = temp + "0";
        }
        return temp;
    }

    /**
     * Example: "QQ2" becomes "QQ==" and "QUJD0" becomes "QUJD". Without a trailing 0 to 3 the
     * original input is returned, newlines included.
     */
    public static String restorePadding(String input) {
        String temp = input.replace("\n", "");
        if (temp.endsWith("3")) {
            temp = temp.substring(0, temp.length() - 1) + "===";
        } else if (temp.endsWith("2")) {
            temp = temp.substring(0, temp.length() - 1) + "==";
        } else if (temp.endsWith("1")) {
            temp = temp.substring(0, temp.length() - 1) + "=";
        } else if (temp.endsWith("0")) {
            temp = temp.substring(0, temp.length() - 1);
        } else {
            return input;
        }
        return temp;
    }

    /**
     * Example: "aB3" becomes "Ab6". Characters that are neither letters nor digits, such as '+',
     * '/' and '=', are kept.
     */
    public static String shiftCharacter(String key) {
        StringBuilder s = new StringBuilder(key);

        for (int index = 0; index < s.length(); index++) {

            char c = s.charAt(index);

            if (Character.isLowerCase(c)) {
                s.setCharAt(index, Character.toUpperCase(c));
            } else if (Character.isUpperCase(c)) {
                s.setCharAt(index, Character.toLowerCase(c));
            } else if (Character.isDigit(c)) {
                // mirror the digit: '0' <-> '9', '1' <-> '8', ...
                s.setCharAt(index, (char) ('9' - c + '0'));
            }

        }
        return s.toString();

    }

    /**
     * Returns "" for empty input or a start at or past the end; otherwise it Base64-decodes the
     * tail from start.
     */
    public static String decodeString(String input, int start) {

        if (TextUtils.isEmpty(input) || start >= input.length()) {
            return "";
        } else {
            String result = null;
            if (!TextUtils.isEmpty(input)) {
                String tempStr = input.substring(start);
                if (!TextUtils.isEmpty(tempStr)) {
                    byte[] temp = Base64.decode(tempStr, Base64.DEFAULT);
                    result = new String(temp);
                }
            }
            return result;
        }
    }

    /**
     * Returns the suffix from start, not a length; "" for empty input or a start at or past the
     * end.
     */
    public static String getStringLength(String input, int start) {
        if (TextUtils.isEmpty(input) || start >= input.length()) {
            return "";
        } else {
            String result = "";
            if (!TextUtils.isEmpty(input)) {
                result = input.substring(start);
            }
            return result;
        }
    }

    /**
     * The ciphertext bytes are turned into a String as UTF-8 and then case- and digit-shifted.
     */
    public static String encryptAres(String input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec secretKey = new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        byte[] encryptedData = cipher.doFinal(input.getBytes("UTF-8"));
        String encode = new String(encryptedData, "UTF-8");
        return shiftCharacter(encode);
    }

    /**
     * The key comes from the parameter, which hides the static field. With NoPadding the input
     * length must be a multiple of 16, and no padding bytes are stripped from the result.
     */
    public static String decryptAres(byte[] input, String encryptionKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding", "");
        SecretKeySpec key = new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decrypted = cipher.doFinal(input);
        return new String(decrypted, "UTF-8");
    }

    /**
     * Base64-decodes the input and decrypts it with the given IV and key; any failure returns "".
     */
    public static String aresDecode(String encrypted, String ivString, String key) {
        String decrypted = "";
        try {
            byte[] ivBytes = ivString.getBytes("UTF-8");
            byte[] keyBytes = key.getBytes();
            Cipher cipher =  Cipher.getInstance("");
            IvParameterSpec ivspec = new IvParameterSpec(ivBytes);
            Key secretKey = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);
            byte[] encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] original = cipher.doFinal(encryptedBytes);
            decrypted = new String(original);
        } catch (Exception ignored) {
        }
        return decrypted;
    }

    /**
     * Returns the link itself with code 0 when it contains the configured pattern, without
     * touching the network.
     */
    public static MessageEvent getLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            try {
                if (GlobalInstance.getInstance().configObjApp != null) {
                    String pattern = GlobalInstance.getInstance().configObjApp.getServerDuongtangPattern();
                    if (!TextUtils.isEmpty(pattern)) {
                        if (link.contains(pattern)) {
                            return new MessageEvent(link, 0);
                        }
                    }
                }
                HttpURLConnection con = (HttpURLConnection) (new URL(link).openConnection());
                // Redirects are not followed, so the Location header and the 3xx code of this
                // single hop can be read.
                con.setInstanceFollowRedirects(false);
                con.connect();
                // Null when the response has no Location header.
                String redirectUrl = con.getHeaderField("Location");
                int statusCode = con.getResponseCode();
                con.disconnect();
                return new MessageEvent(redirectUrl, statusCode);
            } catch (Exception ignored) {
            }
        }
        // Reached for an empty link or for any failure while connecting.
        return new MessageEvent("", 0);
    }
}
