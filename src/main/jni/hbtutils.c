/*
 * hbtutils: the native side of com.calveria.utils.Encryption.
 *
 * Two reversible text codecs (plain obfuscation, not cryptography):
 * - encodelink/decodelink: the UTF-8 bytes of the text XOR-ed with the repeating key "hbtutils"
 *   (byte i ^ key[i % 8]), then standard Base64 (A-Z a-z 0-9 + /, '=' padding, no line breaks).
 * - encodevalue/decodevalue: each byte b at index i becomes (b + 13 + i % 7) & 0xFF, written as
 *   two lowercase hex digits.
 * Decoders return "" for input they cannot decode or whose result is not well-formed text.
 * Tokens: getToken(t) = t + "." + hex8(fnv1a32(pkg + "|L|" + t)), getTokenValue(t) the same with
 * "|V|"; pkg is the package name init() stored ("" before init), fnv1a32 the 32-bit FNV-1a hash.
 * getLinkPlay(link) decodes link with decodelink and hands it to com.norlevo.utils.Utils.getLink.
 * Text crosses JNI as modified UTF-8, which equals UTF-8 for text without NUL in the Unicode BMP.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const char LINK_KEY[] = "hbtutils";
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
static const char HEX[] = "0123456789abcdef";

static char *package_name = NULL;

/* Returns a malloc'd copy of the string's modified UTF-8 bytes ("" for null), or NULL. */
static char *get_chars(JNIEnv *env, jstring s)
{
    const char *utf;
    char *copy;
    size_t len;

    if (s == NULL) {
        return calloc(1, 1);
    }
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    if (utf == NULL) {
        return NULL;
    }
    len = strlen(utf);
    copy = malloc(len + 1);
    if (copy != NULL) {
        memcpy(copy, utf, len + 1);
    }
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

/* Whether buf is well-formed UTF-8 in the BMP without NUL (what NewStringUTF takes as is). */
static int is_text(const unsigned char *buf, size_t len)
{
    size_t i = 0;
    size_t n;
    size_t k;

    while (i < len) {
        unsigned char c = buf[i];
        if (c == 0) {
            return 0;
        } else if (c < 0x80) {
            n = 0;
        } else if (c >= 0xC2 && c <= 0xDF) {
            n = 1;
        } else if ((c & 0xF0) == 0xE0) {
            n = 2;
        } else {
            return 0;
        }
        if (i + n >= len) {
            return 0;
        }
        /* no overlong 3-byte forms, no UTF-16 surrogates */
        if (n == 2 && ((c == 0xE0 && buf[i + 1] < 0xA0) || (c == 0xED && buf[i + 1] >= 0xA0))) {
            return 0;
        }
        for (k = 1; k <= n; k++) {
            if ((buf[i + k] & 0xC0) != 0x80) {
                return 0;
            }
        }
        i += n + 1;
    }
    return 1;
}

/* Makes a Java string from decoded bytes, or "" when they are not text. */
static jstring new_text(JNIEnv *env, unsigned char *buf, size_t len)
{
    if (buf == NULL || !is_text(buf, len)) {
        return (*env)->NewStringUTF(env, "");
    }
    buf[len] = '\0';
    return (*env)->NewStringUTF(env, (const char *) buf);
}

/* Returns a malloc'd, NUL-terminated Base64 text of the XOR-ed bytes, or NULL. */
static char *link_encode(const char *text)
{
    size_t len = strlen(text);
    size_t i;
    size_t o = 0;
    char *out = malloc((len + 2) / 3 * 4 + 1);

    if (out == NULL) {
        return NULL;
    }
    for (i = 0; i < len; i += 3) {
        uint32_t v = 0;
        size_t k;
        size_t n = len - i < 3 ? len - i : 3;
        for (k = 0; k < 3; k++) {
            unsigned char b = 0;
            if (k < n) {
                b = (unsigned char) text[i + k] ^ (unsigned char) LINK_KEY[(i + k) % 8];
            }
            v = (v << 8) | b;
        }
        out[o++] = B64[(v >> 18) & 0x3F];
        out[o++] = B64[(v >> 12) & 0x3F];
        out[o++] = n > 1 ? B64[(v >> 6) & 0x3F] : '=';
        out[o++] = n > 2 ? B64[v & 0x3F] : '=';
    }
    out[o] = '\0';
    return out;
}

static int b64_value(char c)
{
    if (c >= 'A' && c <= 'Z') {
        return c - 'A';
    }
    if (c >= 'a' && c <= 'z') {
        return c - 'a' + 26;
    }
    if (c >= '0' && c <= '9') {
        return c - '0' + 52;
    }
    if (c == '+') {
        return 62;
    }
    if (c == '/') {
        return 63;
    }
    return -1;
}

/*
 * Decodes Base64 (whitespace skipped, padding optional) and removes the XOR key. Returns a
 * malloc'd buffer with room for a terminator and its length in *out_len, or NULL when invalid.
 */
static unsigned char *link_decode(const char *text, size_t *out_len)
{
    size_t len = strlen(text);
    unsigned char *out = malloc(len / 4 * 3 + 4);
    size_t o = 0;
    size_t i;
    uint32_t v = 0;
    int bits = 0;
    int ended = 0;
    int count = 0;

    if (out == NULL) {
        return NULL;
    }
    for (i = 0; i < len; i++) {
        char c = text[i];
        int d;
        if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
            continue;
        }
        if (c == '=') {
            ended = 1;
            continue;
        }
        d = b64_value(c);
        if (d < 0 || ended) {
            free(out);
            return NULL;
        }
        count++;
        v = (v << 6) | (uint32_t) d;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o] = (unsigned char) ((v >> bits) & 0xFF) ^ (unsigned char) LINK_KEY[o % 8];
            o++;
        }
    }
    if (count % 4 == 1) {
        free(out);
        return NULL;
    }
    *out_len = o;
    return out;
}

/* Returns a malloc'd lowercase hex text of the shifted bytes, or NULL. */
static char *value_encode(const char *text)
{
    size_t len = strlen(text);
    size_t i;
    char *out = malloc(len * 2 + 1);

    if (out == NULL) {
        return NULL;
    }
    for (i = 0; i < len; i++) {
        unsigned char b = (unsigned char) (((unsigned char) text[i] + 13 + i % 7) & 0xFF);
        out[i * 2] = HEX[b >> 4];
        out[i * 2 + 1] = HEX[b & 0x0F];
    }
    out[len * 2] = '\0';
    return out;
}

static int hex_value(char c)
{
    if (c >= '0' && c <= '9') {
        return c - '0';
    }
    if (c >= 'a' && c <= 'f') {
        return c - 'a' + 10;
    }
    if (c >= 'A' && c <= 'F') {
        return c - 'A' + 10;
    }
    return -1;
}

/* Inverse of value_encode; NULL when the text is not hex of even length. */
static unsigned char *value_decode(const char *text, size_t *out_len)
{
    size_t len = strlen(text);
    size_t i;
    unsigned char *out;

    if (len % 2 != 0) {
        return NULL;
    }
    out = malloc(len / 2 + 1);
    if (out == NULL) {
        return NULL;
    }
    for (i = 0; i < len / 2; i++) {
        int hi = hex_value(text[i * 2]);
        int lo = hex_value(text[i * 2 + 1]);
        if (hi < 0 || lo < 0) {
            free(out);
            return NULL;
        }
        out[i] = (unsigned char) (((hi << 4 | lo) - 13 - (int) (i % 7)) & 0xFF);
    }
    *out_len = len / 2;
    return out;
}

static uint32_t fnv1a(uint32_t h, const char *s)
{
    for (; *s != '\0'; s++) {
        h ^= (unsigned char) *s;
        h *= 0x01000193u;
    }
    return h;
}

static jstring make_token(JNIEnv *env, jstring value, const char *mark)
{
    char *t = get_chars(env, value);
    char *out;
    uint32_t h;
    size_t len;
    int k;
    jstring result;

    if (t == NULL) {
        return NULL;
    }
    h = fnv1a(0x811c9dc5u, package_name != NULL ? package_name : "");
    h = fnv1a(h, mark);
    h = fnv1a(h, t);
    len = strlen(t);
    out = malloc(len + 10);
    if (out == NULL) {
        free(t);
        return NULL;
    }
    memcpy(out, t, len);
    out[len] = '.';
    for (k = 0; k < 8; k++) {
        out[len + 1 + k] = HEX[(h >> (28 - 4 * k)) & 0x0F];
    }
    out[len + 9] = '\0';
    result = (*env)->NewStringUTF(env, out);
    free(out);
    free(t);
    return result;
}

/* Runs an encoder over the Java string's text. */
static jstring encode_with(JNIEnv *env, jstring value, char *(*encode)(const char *))
{
    char *t = get_chars(env, value);
    char *out;
    jstring result;

    if (t == NULL) {
        return NULL;
    }
    out = encode(t);
    result = (*env)->NewStringUTF(env, out != NULL ? out : "");
    free(out);
    free(t);
    return result;
}

/* Runs a decoder over the Java string's text; "" when the result is not text. */
static jstring decode_with(JNIEnv *env, jstring value, unsigned char *(*decode)(const char *, size_t *))
{
    char *t = get_chars(env, value);
    unsigned char *out;
    size_t len = 0;
    jstring result;

    if (t == NULL) {
        return NULL;
    }
    out = decode(t, &len);
    result = new_text(env, out, len);
    free(out);
    free(t);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_calveria_utils_Encryption_encodelink(JNIEnv *env, jclass cls, jstring value)
{
    (void) cls;
    return encode_with(env, value, link_encode);
}

JNIEXPORT jstring JNICALL Java_com_calveria_utils_Encryption_decodelink(JNIEnv *env, jclass cls, jstring value)
{
    (void) cls;
    return decode_with(env, value, link_decode);
}

JNIEXPORT jstring JNICALL Java_com_calveria_utils_Encryption_encodevalue(JNIEnv *env, jclass cls, jstring value)
{
    (void) cls;
    return encode_with(env, value, value_encode);
}

JNIEXPORT jstring JNICALL Java_com_calveria_utils_Encryption_decodevalue(JNIEnv *env, jclass cls, jstring value)
{
    (void) cls;
    return decode_with(env, value, value_decode);
}

JNIEXPORT jstring JNICALL Java_com_calveria_utils_Encryption_getToken(JNIEnv *env, jclass cls, jstring value)
{
    (void) cls;
    return make_token(env, value, "|L|");
}

JNIEXPORT jstring JNICALL Java_com_calveria_utils_Encryption_getTokenValue(JNIEnv *env, jclass cls, jstring value)
{
    (void) cls;
    return make_token(env, value, "|V|");
}

JNIEXPORT void JNICALL Java_com_calveria_utils_Encryption_init(JNIEnv *env, jclass cls, jobject context)
{
    jclass contextClass;
    jmethodID getPackageName;
    jstring name;
    char *copy;

    (void) cls;
    if (context == NULL) {
        return;
    }
    contextClass = (*env)->GetObjectClass(env, context);
    getPackageName = (*env)->GetMethodID(env, contextClass, "getPackageName", "()Ljava/lang/String;");
    (*env)->DeleteLocalRef(env, contextClass);
    if (getPackageName == NULL) {
        return;
    }
    name = (jstring) (*env)->CallObjectMethod(env, context, getPackageName);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    copy = get_chars(env, name);
    if (name != NULL) {
        (*env)->DeleteLocalRef(env, name);
    }
    if (copy != NULL) {
        free(package_name);
        package_name = copy;
    }
}

JNIEXPORT jstring JNICALL Java_com_calveria_utils_Encryption_getLinkPlay(JNIEnv *env, jclass cls, jstring link)
{
    jclass utilsClass;
    jmethodID getLink;
    jstring decoded;
    jstring result;

    decoded = Java_com_calveria_utils_Encryption_decodelink(env, cls, link);
    if (decoded == NULL) {
        return NULL;
    }
    utilsClass = (*env)->FindClass(env, "com/norlevo/utils/Utils");
    if (utilsClass == NULL) {
        return NULL;
    }
    getLink = (*env)->GetStaticMethodID(env, utilsClass, "getLink", "(Ljava/lang/String;)Ljava/lang/String;");
    if (getLink == NULL) {
        return NULL;
    }
    result = (jstring) (*env)->CallStaticObjectMethod(env, utilsClass, getLink, decoded);
    (*env)->DeleteLocalRef(env, decoded);
    (*env)->DeleteLocalRef(env, utilsClass);
    return result;
}
