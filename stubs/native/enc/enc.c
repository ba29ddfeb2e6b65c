/*
 * Stand-in for the request encryptor's native library (EncodeUtil.encode).
 * Not the real cipher: a plain reversible scheme so the location server stand-in
 * (stubs/java/.../LocServer.java) can undo it. The content bytes are XORed with a key
 * stream: a 32-bit LCG (s = s * 1103515245 + 12345) seeded with the FNV-1a hash of the
 * header, each content byte taking the top 8 bits of the next state. The result has the
 * content's length; applying it again with the same header gives the content back.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

JNIEXPORT jbyteArray JNICALL
Java_com_evrovan_map_loc_EncodeUtil_encode(JNIEnv *env, jclass cls, jbyteArray content, jbyteArray header)
{
    uint32_t s = 2166136261u;
    jsize n, i;
    jbyte *buf;
    jbyteArray out;

    if (content == NULL)
        return NULL;
    if (header != NULL) {
        jsize hn = (*env)->GetArrayLength(env, header);
        jbyte *h = (*env)->GetByteArrayElements(env, header, NULL);
        for (i = 0; i < hn; i++)
            s = (s ^ (uint8_t) h[i]) * 16777619u;
        (*env)->ReleaseByteArrayElements(env, header, h, JNI_ABORT);
    }
    n = (*env)->GetArrayLength(env, content);
    buf = malloc(n > 0 ? n : 1);
    if (buf == NULL)
        return NULL;
    (*env)->GetByteArrayRegion(env, content, 0, n, buf);
    for (i = 0; i < n; i++) {
        s = s * 1103515245u + 12345u;
        buf[i] ^= (jbyte) (s >> 24);
    }
    out = (*env)->NewByteArray(env, n);
    if (out != NULL)
        (*env)->SetByteArrayRegion(env, out, 0, n, buf);
    free(buf);
    return out;
}
