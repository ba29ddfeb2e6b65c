/*
 * Plain stand-in for the framework part of the native map engine libmap (Log, FrameworkService,
 * GoogleBreakPad, the native stream adaptors). Log lines go to standard error as "L/tag: msg".
 * The service loop has nothing to run, so its thread returns at once. Traffic statistics add up
 * the reports made between begin and end, and read back as "requests=N bytes=B ms=T". The
 * stand-in installs no crash handler and opens no native streams, so every stream address is
 * unknown to it: reads end at once and writes take nothing.
 */
#include "standin.h"
#include <stdio.h>

static int log_level = 4; /* as the Java side: i=0, d=1, w=2, e=3, 4 silences all */
static char *sys_info[16], *app_path, *minidump_dir;
static int entry_started, counting, requests;
static long long bytes, ms;

static void write_log(JNIEnv *env, int level, char tag_letter, jstring tag, jstring msg)
{
	if (level < log_level)
		return;
	const char *t = tag ? (*env)->GetStringUTFChars(env, tag, NULL) : NULL;
	const char *m = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
	fprintf(stderr, "%c/%s: %s\n", tag_letter, t ? t : "", m ? m : "");
	if (t)
		(*env)->ReleaseStringUTFChars(env, tag, t);
	if (m)
		(*env)->ReleaseStringUTFChars(env, msg, m);
}

JNIEXPORT void JNICALL FW(Log, nativeLocalLogWriteI)(JNIEnv *env, jclass c, jstring t, jstring m) { write_log(env, 0, 'I', t, m); }
JNIEXPORT void JNICALL FW(Log, nativeLocalLogWriteD)(JNIEnv *env, jclass c, jstring t, jstring m) { write_log(env, 1, 'D', t, m); }
JNIEXPORT void JNICALL FW(Log, nativeLocalLogWriteW)(JNIEnv *env, jclass c, jstring t, jstring m) { write_log(env, 2, 'W', t, m); }
JNIEXPORT void JNICALL FW(Log, nativeLocalLogWriteE)(JNIEnv *env, jclass c, jstring t, jstring m) { write_log(env, 3, 'E', t, m); }
JNIEXPORT void JNICALL FW(Log, nativeSetLogLevel)(JNIEnv *env, jclass c, jint level) { log_level = level; }

JNIEXPORT void JNICALL FW(FrameworkService, nativeSetSysInfo)(JNIEnv *env, jclass c, jint id, jstring info)
{
	if (id >= 0 && id < 16)
		keep(env, &sys_info[id], info);
}

JNIEXPORT void JNICALL FW(FrameworkService, nativeThreadRun)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL FW(FrameworkService, nativeFSEntryStart)(JNIEnv *env, jclass c) { entry_started = 1; }
JNIEXPORT void JNICALL FW(FrameworkService, nativeSetAppPath)(JNIEnv *env, jclass c, jstring path) { keep(env, &app_path, path); }
JNIEXPORT void JNICALL FW(GoogleBreakPad, setUpBreakpad)(JNIEnv *env, jclass c, jstring dir) { keep(env, &minidump_dir, dir); }

JNIEXPORT void JNICALL FW(FrameworkService, nativeBeginTrafficStatistics)(JNIEnv *env, jclass c)
{
	counting = 1;
	requests = 0;
	bytes = ms = 0;
}

JNIEXPORT void JNICALL FW(FrameworkService, nativeEndTrafficStatistics)(JNIEnv *env, jclass c) { counting = 0; }

JNIEXPORT void JNICALL FW(FrameworkService, nativeTrafficStatisticsReport)(JNIEnv *env, jclass c, jobject unit)
{
	if (!counting || !unit)
		return;
	jclass u = (*env)->GetObjectClass(env, unit);
	bytes += (*env)->GetIntField(env, unit, (*env)->GetFieldID(env, u, "m_nDataSize", "I"));
	ms += (*env)->GetLongField(env, unit, (*env)->GetFieldID(env, u, "m_lUsedMs", "J"));
	requests++;
	(*env)->DeleteLocalRef(env, u);
}

JNIEXPORT jstring JNICALL FW(FrameworkService, nativeGetTrafficStatistics)(JNIEnv *env, jclass c)
{
	char s[96];
	snprintf(s, sizeof s, "requests=%d bytes=%lld ms=%lld", requests, bytes, ms);
	return (*env)->NewStringUTF(env, s);
}

JNIEXPORT void JNICALL FW(NativeInputStreamAdaptor, nativeInputStreamClose)(JNIEnv *env, jclass c, jlong s) {}
JNIEXPORT jint JNICALL FW(NativeInputStreamAdaptor, nativeInputStreamRead)(JNIEnv *env, jclass c, jlong s, jbyteArray b, jint off, jint n) { return -1; }
JNIEXPORT jint JNICALL FW(NativeInputStreamAdaptor, nativeInputStreamAvailable)(JNIEnv *env, jclass c, jlong s) { return 0; }
JNIEXPORT void JNICALL FW(NativeOutputStreamAdaptor, nativeOutputStreamClose)(JNIEnv *env, jclass c, jlong s) {}
JNIEXPORT void JNICALL FW(NativeOutputStreamAdaptor, nativeOutputStreamFlush)(JNIEnv *env, jclass c, jlong s) {}
JNIEXPORT jint JNICALL FW(NativeOutputStreamAdaptor, nativeOutputStreamWrite)(JNIEnv *env, jclass c, jlong s, jbyteArray b, jint off, jint n) { return 0; }
