// Stand-in backend: the Java side of the native codec "hbtutils" (src/main/jni/hbtutils.c), the same
// algorithms, so that what the app encodes natively the stand-in backend decodes, and back.
package com.norlevo.stub;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class StubCodec {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final byte[] LINK_KEY = "hbtutils".getBytes(UTF8);

    private StubCodec() {
    }

    /** UTF-8 bytes XOR-ed with the repeating key "hbtutils", then standard Base64. */
    public static String encodelink(String s) {
        if (s == null) {
            return "";
        }
        byte[] b = s.getBytes(UTF8);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= LINK_KEY[i % 8];
        }
        return Base64.getEncoder().encodeToString(b);
    }

    /** Inverse of encodelink; "" when the input is not Base64 or the result is not text. */
    public static String decodelink(String s) {
        if (s == null) {
            return "";
        }
        byte[] b;
        try {
            b = Base64.getDecoder().decode(s.replaceAll("[ \\t\\r\\n]", ""));
        } catch (IllegalArgumentException e) {
            return "";
        }
        for (int i = 0; i < b.length; i++) {
            b[i] ^= LINK_KEY[i % 8];
        }
        return text(b);
    }

    /** Byte b at index i becomes (b + 13 + i % 7) & 0xFF, written as lowercase hex. */
    public static String encodevalue(String s) {
        if (s == null) {
            return "";
        }
        byte[] b = s.getBytes(UTF8);
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(String.format("%02x", (b[i] + 13 + i % 7) & 0xFF));
        }
        return sb.toString();
    }

    /** Inverse of encodevalue; "" for input that is not hex of even length. */
    public static String decodevalue(String s) {
        if (s == null || s.length() % 2 != 0) {
            return "";
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(s.charAt(i * 2), 16);
            int lo = Character.digit(s.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return "";
            }
            b[i] = (byte) ((hi << 4 | lo) - 13 - i % 7);
        }
        return text(b);
    }

    /** Encryption.getToken: t + "." + hex8(fnv1a32(pkg + "|L|" + t)). */
    public static String getToken(String pkg, String t) {
        return t + "." + String.format("%08x", fnv1a(pkg + "|L|" + t));
    }

    /** Encryption.getTokenValue: t + "." + hex8(fnv1a32(pkg + "|V|" + t)). */
    public static String getTokenValue(String pkg, String t) {
        return t + "." + String.format("%08x", fnv1a(pkg + "|V|" + t));
    }

    private static int fnv1a(String s) {
        int h = 0x811c9dc5;
        for (byte b : s.getBytes(UTF8)) {
            h ^= b & 0xFF;
            h *= 0x01000193;
        }
        return h;
    }

    // Like the native side: only well-formed UTF-8 without NUL and within the BMP counts as text.
    private static String text(byte[] b) {
        try {
            String s = UTF8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == 0 || Character.isSurrogate(s.charAt(i))) {
                    return "";
                }
            }
            return s;
        } catch (CharacterCodingException e) {
            return "";
        }
    }
}
