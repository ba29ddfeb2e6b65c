/*
 * Plain stand-in for the data part of the native map engine libmap (DataManager, CityPackage,
 * DataEngineVersionInfo). The engine's own package formats are not part of the project, so the
 * stand-in reads plain text files of key=value lines (blank lines and lines starting with # are
 * skipped):
 *
 * - a city or map package: keys named after the setters of CityPackageInfo, e.g.
 *       id=110000
 *       uniqueName=beijing
 *       name=Beijing
 *       version=3
 *       subversion=b
 *   each key fills the info object through set<Key>(String) or, failing that, set<Key>(int).
 *   A package is valid when it has a non-empty uniqueName.
 * - the data index given to DataManager.refresh: the package names, comma separated, e.g.
 *       supported=beijing,shanghai
 *       unsupported=tianjin
 *
 * The offline "thrift flow" is the number of bytes read from package files since the last reset.
 */
#include "standin.h"
#include <ctype.h>
#include <stdio.h>

static char *supported, *unsupported, *city_bound_file, *apn, *os_type, *device_type, *product_type;
static double flow;

/* Calls fn for each key=value line of the file; returns -1 when it cannot be read. */
static int read_pairs(const char *path, void (*fn)(const char *key, const char *value, void *ctx), void *ctx)
{
	char line[1024];
	FILE *f = fopen(path, "r");
	if (!f)
		return -1;
	while (fgets(line, sizeof line, f)) {
		flow += strlen(line);
		line[strcspn(line, "\r\n")] = 0;
		char *eq = strchr(line, '=');
		if (line[0] == '#' || !eq)
			continue;
		*eq = 0;
		fn(line, eq + 1, ctx);
	}
	fclose(f);
	return 0;
}

struct fill { JNIEnv *env; jobject info; };

static void fill(const char *key, const char *value, void *ctx)
{
	JNIEnv *env = ((struct fill *)ctx)->env;
	jobject o = ((struct fill *)ctx)->info;
	char name[128];
	snprintf(name, sizeof name, "set%c%s", toupper((unsigned char)key[0]), key + 1);
	jclass c = (*env)->GetObjectClass(env, o);
	jmethodID m = (*env)->GetMethodID(env, c, name, "(Ljava/lang/String;)V");
	if (m) {
		jstring s = (*env)->NewStringUTF(env, value);
		(*env)->CallVoidMethod(env, o, m, s);
		(*env)->DeleteLocalRef(env, s);
	} else {
		(*env)->ExceptionClear(env);
		m = (*env)->GetMethodID(env, c, name, "(I)V");
		if (m)
			(*env)->CallVoidMethod(env, o, m, (jint)atoi(value));
		else
			(*env)->ExceptionClear(env); /* a key the info object has no setter for */
	}
	(*env)->DeleteLocalRef(env, c);
}

/* 0 when filled, 1 when the file cannot be read, 2 for a null argument. */
static jint package_info(JNIEnv *env, jstring path, jobject info)
{
	if (!path || !info)
		return 2;
	struct fill ctx = { env, info };
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	int r = read_pairs(p, fill, &ctx);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return r < 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL CORE(DataManager, nativeGetMapPackageInfo)(JNIEnv *env, jclass c, jstring path, jobject info)
{
	return package_info(env, path, info);
}

JNIEXPORT jint JNICALL CITY(CityPackage, nativeGetMapPackageInfo)(JNIEnv *env, jclass c, jstring path, jobject info)
{
	return package_info(env, path, info);
}

static void unique_name(const char *key, const char *value, void *found)
{
	if (!strcmp(key, "uniqueName") && *value)
		*(int *)found = 1;
}

/* 1 for a valid package, 0 otherwise. */
JNIEXPORT jint JNICALL CITY(CityPackage, nativeCheckCityPkg)(JNIEnv *env, jclass c, jstring path)
{
	int found = 0;
	if (!path)
		return 0;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	read_pairs(p, unique_name, &found);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return found;
}

JNIEXPORT jdouble JNICALL CITY(CityPackage, nativeGetOfflineMapThriftFlow)(JNIEnv *env, jclass c) { return flow; }
JNIEXPORT void JNICALL CITY(CityPackage, nativeResetOfflineMapThriftFlow)(JNIEnv *env, jclass c) { flow = 0; }

static void index_line(const char *key, const char *value, void *ctx)
{
	char **dst = !strcmp(key, "supported") ? &supported : !strcmp(key, "unsupported") ? &unsupported : NULL;
	if (dst) {
		free(*dst);
		*dst = strdup(value);
	}
}

/* Reads the data index; false when it cannot be read. */
JNIEXPORT jboolean JNICALL CORE(DataManager, nativeRefresh)(JNIEnv *env, jclass c, jstring index, jstring bound)
{
	if (!index)
		return JNI_FALSE;
	free(supported), free(unsupported);
	supported = unsupported = NULL;
	keep(env, &city_bound_file, bound);
	const char *p = (*env)->GetStringUTFChars(env, index, NULL);
	int r = read_pairs(p, index_line, NULL);
	(*env)->ReleaseStringUTFChars(env, index, p);
	return r == 0;
}

/* The comma-separated names as a String[]. */
static jobjectArray names(JNIEnv *env, const char *list)
{
	char *copy = strdup(list ? list : ""), **tok = malloc((strlen(copy) + 1) * sizeof *tok), *save, *t;
	int n = 0;
	for (t = strtok_r(copy, ",", &save); t; t = strtok_r(NULL, ",", &save))
		tok[n++] = t;
	jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < n; i++) {
		jstring s = (*env)->NewStringUTF(env, tok[i]);
		(*env)->SetObjectArrayElement(env, a, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	free(tok);
	free(copy);
	return a;
}

JNIEXPORT jobjectArray JNICALL CORE(DataManager, nativeGetSupportedMapPackages)(JNIEnv *env, jclass c, jlong id)
{
	return names(env, supported);
}

JNIEXPORT jobjectArray JNICALL CORE(DataManager, nativeGetUpSupportedMapPackages)(JNIEnv *env, jclass c, jlong id)
{
	return names(env, unsupported);
}

JNIEXPORT void JNICALL CORE(DataManager, nativeSetApn)(JNIEnv *env, jclass c, jstring s) { keep(env, &apn, s); }
JNIEXPORT void JNICALL CORE(DataManager, nativeSetOsType)(JNIEnv *env, jclass c, jstring s) { keep(env, &os_type, s); }
JNIEXPORT void JNICALL CORE(DataManager, nativeSetDeviceType)(JNIEnv *env, jclass c, jstring s) { keep(env, &device_type, s); }
JNIEXPORT void JNICALL CORE(DataManager, nativeSetProductType)(JNIEnv *env, jclass c, jstring s) { keep(env, &product_type, s); }

JNIEXPORT jstring JNICALL DATA(DataEngineVersionInfo, nativeGetDataEngineVersionDesc)(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "stand-in data engine: key=value packages");
}
