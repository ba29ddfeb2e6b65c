/*
 * Image natives of the stand-in for the native map engine libmap (ImageDecoder, ImageEncoder),
 * handed on to stb_image and stb_image_write (Debian's libstb-dev) for the PNG and JPEG work.
 *
 * decode: a PNG or JPEG file in memory becomes pixels laid out as the host's Bitmap takes them in
 * copyPixelsFromBuffer for the type asked: 3 (RGB_565) one 16-bit value in the machine's byte
 * order; 1 (ARGB_8888) and 2 (ARGB_4444, which Android creates as ARGB_8888) premultiplied B, G,
 * R, A bytes, the order of Robolectric's native graphics (desktop Skia) on x86 and Arm alike.
 * width[0] and height[0] get the size.
 * encode: a PNG or JPEG file in memory is written again as PNG with the channels of the type asked
 * (RGBA for 1 and 2, RGB for 3); width[0] and height[0] get the size.
 * Type 0 (no known config) gives null.
 */
#include "standin.h"
#include <stdint.h>

#define STB_IMAGE_STATIC
#define STB_IMAGE_IMPLEMENTATION
#define STBI_ONLY_PNG
#define STBI_ONLY_JPEG
#include <stb_image.h>
#define STB_IMAGE_WRITE_STATIC
#define STB_IMAGE_WRITE_IMPLEMENTATION
#include <stb_image_write.h>

/* Reads the first size bytes of the file in memory into channels per pixel; NULL on failure. */
static unsigned char *load(JNIEnv *env, jbyteArray in, jint size, int channels, int *w, int *h)
{
	if (!in || size <= 0 || size > (*env)->GetArrayLength(env, in))
		return NULL;
	int n;
	jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
	unsigned char *px = stbi_load_from_memory((unsigned char *)b, size, w, h, &n, channels);
	(*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
	return px;
}

static jbyteArray bytes(JNIEnv *env, const void *data, int len, jintArray width, jintArray height, jint w, jint h)
{
	jbyteArray out = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, out, 0, len, data);
	(*env)->SetIntArrayRegion(env, width, 0, 1, &w);
	(*env)->SetIntArrayRegion(env, height, 0, 1, &h);
	return out;
}

JNIEXPORT jbyteArray JNICALL FW(ImageDecoder, decode)(JNIEnv *env, jclass c, jbyteArray in, jint size, jint type, jintArray width, jintArray height)
{
	int w, h;
	unsigned char *px = type >= 1 && type <= 3 ? load(env, in, size, 4, &w, &h) : NULL;
	if (!px)
		return NULL;
	int n = w * h, bpp = type == 3 ? 2 : 4;
	unsigned char *out = malloc((size_t)n * bpp);
	for (int i = 0; i < n; i++) {
		unsigned char *p = px + 4 * i, a = p[3];
		unsigned r = p[0] * a / 255, g = p[1] * a / 255, b = p[2] * a / 255;
		if (type == 3) {
			((uint16_t *)out)[i] = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
		} else {
			unsigned char q[4] = { b, g, r, a };
			memcpy(out + 4 * i, q, 4);
		}
	}
	stbi_image_free(px);
	jbyteArray r = bytes(env, out, n * bpp, width, height, w, h);
	free(out);
	return r;
}

struct buffer { unsigned char *data; int len; };

static void append(void *ctx, void *data, int len)
{
	struct buffer *b = ctx;
	b->data = realloc(b->data, b->len + len);
	memcpy(b->data + b->len, data, len);
	b->len += len;
}

JNIEXPORT jbyteArray JNICALL FW(ImageEncoder, encode)(JNIEnv *env, jclass c, jbyteArray in, jint size, jint type, jintArray width, jintArray height)
{
	int w, h, channels = type == 3 ? 3 : 4;
	unsigned char *px = type >= 1 && type <= 3 ? load(env, in, size, channels, &w, &h) : NULL;
	if (!px)
		return NULL;
	struct buffer png = { NULL, 0 };
	int ok = stbi_write_png_to_func(append, &png, w, h, channels, px, w * channels);
	stbi_image_free(px);
	jbyteArray r = ok ? bytes(env, png.data, png.len, width, height, w, h) : NULL;
	free(png.data);
	return r;
}
