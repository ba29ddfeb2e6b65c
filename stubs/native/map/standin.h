/*
 * Shared helpers of the plain C stand-in for the native map engine libmap (see map.c): JNI names
 * of the Java packages and a copy of a Java string kept in C.
 */
#ifndef STANDIN_H
#define STANDIN_H

#define _DEFAULT_SOURCE /* strdup, M_PI, clock_gettime also under a strict -std */

#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define CORE(cls, name) Java_com_evrovan_map_mobile_engine_core_##cls##_##name
#define FW(cls, name) Java_com_evrovan_map_mobile_engine_framework_##cls##_##name
#define CITY(cls, name) Java_com_evrovan_map_mobile_data_citypkg_##cls##_##name
#define DATA(cls, name) Java_com_evrovan_map_mobile_data_engine_##cls##_##name

/* Replaces *dst by a copy of s (NULL for a null string). */
static inline void keep(JNIEnv *env, char **dst, jstring s)
{
	free(*dst);
	*dst = NULL;
	if (s) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		*dst = strdup(c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
}

#endif
