/*
 * Plain stand-in for the native map engine libmap (MapView, Camera, MapController, MapGesture,
 * GpsView, overlays). It draws nothing: it keeps the state the Java side hands it per view and
 * gives it back from the matching getters.
 *
 * Camera: a simple planar one looking straight down. Engine coordinates are spherical Mercator
 * metres. At zoom level L one pixel spans 2*pi*R / 256 / 2^L metres (R = 6378137), divided by the
 * camera's scale; a 256-pixel tile spans 2*pi*R / 2^L metres, and that tile width is the camera
 * location's z, so setting z sets the level. The view centre shows the camera location; rotateZ
 * turns the view clockwise from north; rotateX (tilt) is kept but does not change the projection.
 * Animations and moves take effect at once and call the Java callbacks (MapController's begin,
 * changing, end and finish, Camera's changed callbacks). One finger pans the map and calls
 * MapGesture's drag callbacks. Overlays are kept with their coordinates per view and layer.
 * MapView.testCrash aborts the process: the stand-in installs no crash handler to catch it.
 */
#include "standin.h"
#include <math.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <time.h>
#include <unistd.h>

#define R_EARTH 6378137.0
#define WORLD (2 * M_PI * R_EARTH)
#define RAD(d) ((d) * M_PI / 180)

enum { MOVE = 1, ZOOM = 2, ROTATE_Z = 4, ROTATE_X = 8 };
enum { POINT, POINT_SHADOW, DIRECTION, DIRECTION_SHADOW, INTERNAL_SHADOW };

struct image { int w, h, ax, ay; };

struct view {
	struct view *next;
	jlong id;
	jobject jview, jgesture, jcamera, jcontroller;
	int width, height, res_width, res_height;
	double x, y, zoom, rot_z, rot_x, rot_x_max, scale_x, scale_y, zoom_min, zoom_max, fov, sky_ratio;
	int anim, occupy, paused, render_stopped, navigation, power_level, geo_map_type, preload_mode;
	unsigned layers;
	int annot_visible, tile_debug, draw_frame_info, debug_mode, overlay_mask_color, drawn;
	jlong traffic_board_color, created_ms;
	float saturation;
	double annot_density;
	double preload_x, preload_y, preload_z;
	char *ecity, *style;
	struct image sky;
	/* gestures */
	int touching, dragging, drag_taken, last_x, last_y;
	int enable_rotate_z, enable_rotate_x, enable_zoom, enable_zoom_center, zoom_cx, zoom_cy;
	/* GPS marker */
	struct image gps_img[5];
	int gps_point_visible, gps_direction_visible, gps_radius_pixel_min, gps_fill_color;
	int gps_edge_color, gps_edge_width, gps_arc_edge_color, gps_arc_edge_width;
	double gps_x, gps_y, gps_z, gps_direction, gps_radius, gps_arc_radius, gps_arc_start, gps_arc_sweep;
};

struct overlay {
	struct overlay *next;
	jlong view;
	int layer, order, n; /* n points in xy; 0 for a 2D overlay, which covers the world */
	double *xy, anchor_x, anchor_y, width, height, min_level, max_level;
	int img_w, img_h;
};

static struct view *views;
static struct overlay *overlays;
static jlong last_id;
static int dpi, density, debug, grid_line_visible, building_visible, launch_time;
static char *storage_dir, *style_dir;

static struct view *find(jlong id)
{
	struct view *v = views;
	while (v && v->id != id)
		v = v->next;
	return id ? v : NULL;
}

static struct overlay *find_overlay(jlong ptr)
{
	struct overlay *o = overlays;
	while (o && (jlong)(intptr_t)o != ptr)
		o = o->next;
	return ptr ? o : NULL;
}

static jlong now_ms(void)
{
	struct timespec t;
	clock_gettime(CLOCK_REALTIME, &t);
	return (jlong)t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

/* Calls a Java method by name; returns its boolean result (false for void). Stops while an
 * exception is pending. */
static jboolean call(JNIEnv *env, jobject o, const char *name, const char *sig, ...)
{
	jboolean r = JNI_FALSE;
	if (!o || (*env)->ExceptionCheck(env))
		return r;
	jclass c = (*env)->GetObjectClass(env, o);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	if (!m)
		return r;
	va_list a;
	va_start(a, sig);
	if (sig[strlen(sig) - 1] == 'Z')
		r = (*env)->CallBooleanMethodV(env, o, m, a);
	else
		(*env)->CallVoidMethodV(env, o, m, a);
	va_end(a);
	return r;
}

static jobject make(JNIEnv *env, const char *cls, const char *sig, ...)
{
	jclass c = (*env)->FindClass(env, cls);
	if (!c)
		return NULL;
	jmethodID m = (*env)->GetMethodID(env, c, "<init>", sig);
	va_list a;
	va_start(a, sig);
	jobject o = m ? (*env)->NewObjectV(env, c, m, a) : NULL;
	va_end(a);
	return o;
}

#define COORDINATE(x, y, z) make(env, "com/evrovan/map/mobile/engine/core/Coordinate", "(DDD)V", (double)(x), (double)(y), (double)(z))

/* camera */

static double pixel_len(double level) { return WORLD / 256 / pow(2, level); }
static double pixel_w(struct view *v) { return pixel_len(v->zoom) / (v->scale_x > 0 ? v->scale_x : 1); }
static double pixel_h(struct view *v) { return pixel_len(v->zoom) / (v->scale_y > 0 ? v->scale_y : 1); }

static double clamp_zoom(struct view *v, double z)
{
	return z < v->zoom_min ? v->zoom_min : z > v->zoom_max ? v->zoom_max : z;
}

static void ground(struct view *v, double px, double py, double *gx, double *gy)
{
	double dx = (px - v->width / 2.0) * pixel_w(v), dy = (v->height / 2.0 - py) * pixel_h(v);
	double a = RAD(v->rot_z);
	*gx = v->x + dx * cos(a) + dy * sin(a);
	*gy = v->y - dx * sin(a) + dy * cos(a);
}

static void screen(struct view *v, double gx, double gy, double *px, double *py)
{
	double ex = gx - v->x, ey = gy - v->y, a = RAD(v->rot_z);
	*px = v->width / 2.0 + (ex * cos(a) - ey * sin(a)) / pixel_w(v);
	*py = v->height / 2.0 - (ex * sin(a) + ey * cos(a)) / pixel_h(v);
}

struct cam { double x, y, zoom, rot_z, rot_x; };

static struct cam cam_of(struct view *v)
{
	return (struct cam){ v->x, v->y, v->zoom, v->rot_z, v->rot_x };
}

/* Tells the Java camera what changed since old, and asks for a new frame. */
static void changed(JNIEnv *env, struct view *v, struct cam old)
{
	jobject c = v->jcamera;
	int xy = old.x != v->x || old.y != v->y, z = old.zoom != v->zoom;
	int rz = old.rot_z != v->rot_z, rx = old.rot_x != v->rot_x;
	if (xy)
		call(env, c, "onNativeLocationXYChanged", "(DD)V", v->x, v->y);
	if (z)
		call(env, c, "onNativeLocationZChanged", "(D)V", WORLD / pow(2, v->zoom));
	if (rz)
		call(env, c, "onNativeRotateZChanged", "(D)V", v->rot_z);
	if (rx)
		call(env, c, "onNativeRotateXChanged", "(D)V", v->rot_x);
	if (xy || z || rz || rx)
		call(env, v->jview, "onNativeRequestRender", "()V");
}

/* Runs an animation at once: begin, the camera change, changing, end, then the finish callback. */
static jboolean animate(JNIEnv *env, struct view *v, int kind, struct cam to, const char *finish)
{
	jobject ctl = v->jcontroller;
	struct cam old = cam_of(v);
	v->anim |= kind;
	call(env, ctl, "onNativeAnimationBegin", "()V");
	v->x = to.x, v->y = to.y, v->zoom = clamp_zoom(v, to.zoom), v->rot_z = to.rot_z, v->rot_x = to.rot_x;
	changed(env, v, old);
	call(env, ctl, "onNativeCameraPostionChanging", "()V");
	v->anim &= ~kind;
	call(env, ctl, "onNativeAnimationEnd", "()V");
	if (finish)
		call(env, ctl, finish, "(Z)V", JNI_TRUE);
	return JNI_TRUE;
}

static double angle(double deg)
{
	deg = fmod(deg, 360);
	return deg < 0 ? deg + 360 : deg;
}

/* one-line setters and getters of per-view state */

#define SET(cls, name, T, field) \
	JNIEXPORT void JNICALL CORE(cls, name)(JNIEnv *env, jclass c, jlong id, T val) \
	{ struct view *v = find(id); if (v) v->field = val; }
#define GET(cls, name, T, expr) \
	JNIEXPORT T JNICALL CORE(cls, name)(JNIEnv *env, jclass c, jlong id) \
	{ struct view *v = find(id); return v ? (T)(expr) : 0; }
#define NOTHING(cls, name, ...) \
	JNIEXPORT void JNICALL CORE(cls, name)(JNIEnv *env, jclass c, __VA_ARGS__) {}

/* MapView */

JNIEXPORT jlong JNICALL CORE(MapView, nativeCreate)(JNIEnv *env, jclass c, jobject view, jobject gesture, jobject camera)
{
	struct view *v = calloc(1, sizeof *v);
	v->id = ++last_id;
	v->jview = (*env)->NewGlobalRef(env, view);
	v->jgesture = (*env)->NewGlobalRef(env, gesture);
	v->jcamera = (*env)->NewGlobalRef(env, camera);
	v->scale_x = v->scale_y = 1;
	v->zoom_max = 20;
	v->fov = 45;
	v->rot_x_max = 60;
	v->layers = 1u << 1; /* the geographic layer */
	v->annot_visible = v->enable_rotate_z = v->enable_rotate_x = v->enable_zoom = 1;
	v->created_ms = now_ms();
	v->next = views;
	views = v;
	return v->id;
}

JNIEXPORT void JNICALL CORE(MapView, nativeDestory)(JNIEnv *env, jclass c, jlong id)
{
	struct view **p = &views, *v;
	while (*p && (*p)->id != id)
		p = &(*p)->next;
	if (!(v = *p))
		return;
	*p = v->next;
	for (struct overlay **q = &overlays, *o; (o = *q);) {
		if (o->view == id) {
			*q = o->next;
			free(o->xy);
			free(o);
		} else {
			q = &o->next;
		}
	}
	jobject refs[] = { v->jview, v->jgesture, v->jcamera, v->jcontroller };
	for (int i = 0; i < 4; i++)
		if (refs[i])
			(*env)->DeleteGlobalRef(env, refs[i]);
	free(v->ecity);
	free(v->style);
	free(v);
}

JNIEXPORT void JNICALL CORE(MapView, nativeSetStorageDir)(JNIEnv *env, jclass c, jstring s) { keep(env, &storage_dir, s); }
JNIEXPORT void JNICALL CORE(MapView, nativeSetStyleDir)(JNIEnv *env, jclass c, jstring s) { keep(env, &style_dir, s); }

JNIEXPORT jint JNICALL DATA(StorageManager, nativeSwitchStorageDir)(JNIEnv *env, jclass c, jstring s)
{
	if (!s)
		return 0;
	const char *d = (*env)->GetStringUTFChars(env, s, NULL);
	FILE *f = fopen(d, "r"); /* opens a directory on Linux; fails if it is missing */
	(*env)->ReleaseStringUTFChars(env, s, d);
	if (!f)
		return 0;
	fclose(f);
	keep(env, &storage_dir, s);
	return 1;
}

JNIEXPORT void JNICALL CORE(MapView, nativeSetZoom)(JNIEnv *env, jclass c, jlong id, jint zoom)
{
	struct view *v = find(id);
	if (!v)
		return;
	struct cam old = cam_of(v);
	v->zoom = clamp_zoom(v, zoom);
	changed(env, v, old);
}

GET(MapView, nativeGetZoom, jint, lround(v->zoom))

JNIEXPORT void JNICALL CORE(MapView, nativeSetCenter)(JNIEnv *env, jclass c, jlong id, jdouble x, jdouble y)
{
	struct view *v = find(id);
	if (!v)
		return;
	struct cam old = cam_of(v);
	v->x = x, v->y = y;
	changed(env, v, old);
}

JNIEXPORT void JNICALL CORE(MapView, nativeSetSize)(JNIEnv *env, jclass c, jlong id, jint w, jint h)
{
	struct view *v = find(id);
	if (v)
		v->width = w, v->height = h;
}

JNIEXPORT void JNICALL CORE(MapView, nativeSetResolutionSize)(JNIEnv *env, jclass c, jlong id, jint w, jint h)
{
	struct view *v = find(id);
	if (v)
		v->res_width = w, v->res_height = h;
}

GET(MapView, nativeInit, jlong, v->id)

/* Nothing is left to draw after a frame, as animations end at once. The first frame ends the
 * launch. */
JNIEXPORT jboolean JNICALL CORE(MapView, nativeDraw)(JNIEnv *env, jclass c, jlong id)
{
	struct view *v = find(id);
	if (v && !v->drawn++) {
		jlong t = now_ms();
		jstring info = (*env)->NewStringUTF(env, "");
		call(env, v->jview, "onNativeLaunchFinished", "(Ljava/lang/String;JI)V", info, t, (jint)(t - v->created_ms));
	}
	return JNI_FALSE;
}

/* The stand-in needs no worker threads; a thread that runs anyway returns at once. */
GET(MapView, nativeNeedThreadCount, jlong, 0)
JNIEXPORT jlong JNICALL CORE(MapView, nativeThreadRun)(JNIEnv *env, jclass c, jlong id, jlong index) { return 0; }

/* The stand-in keeps no tile cache: dumping it needs only a writable folder. */
JNIEXPORT jboolean JNICALL CORE(MapView, nativeDumpTileCache)(JNIEnv *env, jclass c, jlong id, jstring dir)
{
	if (!find(id) || !dir)
		return JNI_FALSE;
	const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
	jboolean ok = access(d, W_OK) == 0;
	(*env)->ReleaseStringUTFChars(env, dir, d);
	return ok;
}

GET(MapView, nativeClearCache, jboolean, 1)
GET(MapView, nativeFreeMemory, jboolean, 1)

SET(MapView, nativeSetDrawFrameInfo, jboolean, draw_frame_info)
SET(MapView, nativeSetDebugMode, jboolean, debug_mode)
SET(MapView, nativeSetTileDebugInfoVisable, jboolean, tile_debug)
SET(MapView, nativeSetAnnotationVisable, jboolean, annot_visible)
GET(MapView, nativeIsTileDebugInfoVisable, jboolean, v->tile_debug)
GET(MapView, nativeIsAnnotationVisable, jboolean, v->annot_visible)
SET(MapView, nativeSetPreloadMode, jint, preload_mode)
SET(MapView, nativeSetSaturation, jfloat, saturation)
SET(MapView, nativeSetOverlayMaskColor, jint, overlay_mask_color)
SET(MapView, nativeSetTrafficBoardBackColor, jlong, traffic_board_color)
SET(MapView, nativeSetPowerLevel, jint, power_level)
SET(MapView, nativeSetGeoMapType, jint, geo_map_type)

JNIEXPORT void JNICALL CORE(MapView, nativeSetLayerVisable)(JNIEnv *env, jclass c, jlong id, jint layer, jboolean visible, jboolean exclusive)
{
	struct view *v = find(id);
	if (!v || layer < 0 || layer > 31)
		return;
	if (exclusive)
		v->layers = visible ? 0 : ~0u;
	v->layers = visible ? v->layers | 1u << layer : v->layers & ~(1u << layer);
}

JNIEXPORT jboolean JNICALL CORE(MapView, nativeIsLayerVisable)(JNIEnv *env, jclass c, jlong id, jint layer)
{
	struct view *v = find(id);
	return v && layer >= 0 && layer <= 31 && (v->layers >> layer & 1);
}

#define FLAG(cls, name, field, value) \
	JNIEXPORT void JNICALL CORE(cls, name)(JNIEnv *env, jclass c, jlong id) \
	{ struct view *v = find(id); if (v) v->field = value; }
FLAG(MapView, nativePause, paused, 1)
FLAG(MapView, nativeResume, paused, 0)
FLAG(MapView, nativeStopRender, render_stopped, 1)
FLAG(MapView, nativeStartRender, render_stopped, 0)
FLAG(MapView, nativeEnterNavigationMode, navigation, 1)
FLAG(MapView, nativeExitNavigationMode, navigation, 0)

JNIEXPORT void JNICALL CORE(MapView, nativeSetPreloadHint)(JNIEnv *env, jclass c, jlong id, jdouble x, jdouble y, jdouble z)
{
	struct view *v = find(id);
	if (v)
		v->preload_x = x, v->preload_y = y, v->preload_z = z;
}

/* The picture of the view: every pixel in the map's background colour (242, 239, 233) as RGB_565,
 * in the machine's byte order as Android's bitmaps keep it. */
JNIEXPORT jobject JNICALL CORE(MapView, nativeCapture)(JNIEnv *env, jclass c, jlong id)
{
	struct view *v = find(id);
	if (!v || v->width <= 0 || v->height <= 0)
		return NULL;
	int n = v->width * v->height;
	uint16_t *px = malloc(n * sizeof *px), bg = (242 >> 3) << 11 | (239 >> 2) << 5 | 233 >> 3;
	for (int i = 0; i < n; i++)
		px[i] = bg;
	jbyteArray data = (*env)->NewByteArray(env, n * 2);
	(*env)->SetByteArrayRegion(env, data, 0, n * 2, (jbyte *)px);
	free(px);
	return make(env, "com/evrovan/map/mobile/engine/core/BitmapData", "([BII)V", data, v->width, v->height);
}

JNIEXPORT void JNICALL CORE(MapView, nativeSetECityInfo)(JNIEnv *env, jclass c, jlong id, jstring s)
{
	struct view *v = find(id);
	if (v)
		keep(env, &v->ecity, s);
}

JNIEXPORT void JNICALL CORE(MapConfig, changeStyle)(JNIEnv *env, jobject self, jlong id, jstring s)
{
	struct view *v = find(id);
	if (v)
		keep(env, &v->style, s);
}

JNIEXPORT void JNICALL CORE(MapConfig, setAnnotDensity)(JNIEnv *env, jobject self, jdouble d)
{
	jclass c = (*env)->GetObjectClass(env, self);
	jobject mv = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, c, "mapView", "Lcom/evrovan/map/mobile/engine/core/MapView;"));
	if (!mv)
		return;
	c = (*env)->GetObjectClass(env, mv);
	struct view *v = find((*env)->GetLongField(env, mv, (*env)->GetFieldID(env, c, "mapViewId", "J")));
	if (v)
		v->annot_density = d;
}

JNIEXPORT void JNICALL CORE(MapView, nativeInvalidate)(JNIEnv *env, jclass c, jlong id)
{
	struct view *v = find(id);
	if (v)
		call(env, v->jview, "onNativeRequestRender", "()V");
}

JNIEXPORT void JNICALL CORE(MapView, nativeSetSkyBoxImage)(JNIEnv *env, jclass c, jlong id, jbyteArray b, jint w, jint h)
{
	struct view *v = find(id);
	if (v)
		v->sky = (struct image){ w, h, 0, 0 };
}

/* What only a renderer or a data loader would use: the stand-in keeps none of it. */
NOTHING(MapView, nativeReloadByLayerType, jlong id, jint layer)
NOTHING(MapView, nativeAddGeometryLayer, jlong id, jstring geometry, jstring style, jstring layer)
NOTHING(MapView, nativeRefreshSymbolizer, jlong id)
NOTHING(MapView, nativeNotifyTouched, jlong id)
NOTHING(MapView, nativeSetRouteLine, jlong id, jint layer, jlong overlay, jobjectArray path)
NOTHING(MapView, nativeSetAnnotFilter, jlong id, jobject filter)
NOTHING(MapView, nativeSetResourceBitmap, jlong id, jint res, jbyteArray b, jint w, jint h, jint dx, jint dy)
NOTHING(MapView, nativeSetDefaultGeometryLayer, jstring geometry, jstring style, jstring layer)
NOTHING(MapView, nativeSetGeoDataUrl, jint layer, jstring geometry, jstring style, jstring layer1)
JNIEXPORT void JNICALL CORE(MapView, nativeCrashReportInit)(JNIEnv *env, jclass c) {}
/* No crash handler is installed (see framework.c): the crash ends the process. */
JNIEXPORT void JNICALL CORE(MapView, testCrash)(JNIEnv *env, jclass c) { abort(); }
JNIEXPORT jlong JNICALL CORE(MapView, nativeCreateMoveToWeakFunc)(JNIEnv *env, jclass c) { return 0; }

JNIEXPORT jstring JNICALL CORE(MapView, nativeGetVersion)(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT jobject JNICALL CORE(MapView, nativeFromLongitudeLatitude)(JNIEnv *env, jclass c, jdouble lon, jdouble lat)
{
	return COORDINATE(R_EARTH * RAD(lon), R_EARTH * log(tan(M_PI / 4 + RAD(lat) / 2)), 0);
}

JNIEXPORT void JNICALL CORE(MapView, nativeSetDebug)(JNIEnv *env, jclass c, jboolean b) { debug = b; }
JNIEXPORT void JNICALL CORE(MapView, nativeSetGridLineVisible)(JNIEnv *env, jclass c, jboolean b) { grid_line_visible = b; }
JNIEXPORT jboolean JNICALL CORE(MapView, nativeGetGridLineVisible)(JNIEnv *env, jclass c) { return grid_line_visible; }
JNIEXPORT void JNICALL CORE(MapView, nativeSetBuildingVisible)(JNIEnv *env, jclass c, jboolean b) { building_visible = b; }
JNIEXPORT jboolean JNICALL CORE(MapView, nativeGetBuildingVisible)(JNIEnv *env, jclass c) { return building_visible; }
JNIEXPORT void JNICALL CORE(MapView, setDpi)(JNIEnv *env, jclass c, jint d) { dpi = d; }
JNIEXPORT void JNICALL CORE(MapView, nativeSetLaunchTime)(JNIEnv *env, jclass c, jint t) { launch_time = t; }

/* Camera */

SET(Camera, nativeSetScaleX, jdouble, scale_x)
SET(Camera, nativeSetScaleY, jdouble, scale_y)
GET(Camera, nativeGetScaleX, jdouble, v->scale_x)
GET(Camera, nativeGetScaleY, jdouble, v->scale_y)
GET(Camera, nativeGetRotateXMax, jdouble, v->rot_x_max)
GET(Camera, nativeGetRotateZ, jdouble, v->rot_z)
GET(Camera, nativeGetRotateX, jdouble, v->rot_x)
GET(Camera, nativeGetPixelGeoLength, jdouble, pixel_w(v))
GET(Camera, nativeGetCurrentLayer, jdouble, v->zoom)
GET(Camera, nativeGetZoom, jdouble, v->zoom)
SET(Camera, nativeSetZoomMax, jdouble, zoom_max)
GET(Camera, nativeGetZoomMax, jdouble, v->zoom_max)
SET(Camera, nativeSetZoomMin, jdouble, zoom_min)
GET(Camera, nativeGetZoomMin, jdouble, v->zoom_min)
GET(Camera, nativeGetWidthByPixel, jint, v->width)
GET(Camera, nativeGetHeightByPixel, jint, v->height)
SET(Camera, nativeSetFov, jdouble, fov)
GET(Camera, nativeGetFov, jdouble, v->fov)
SET(Camera, nativeSetSkyBoxHeightRatio, jdouble, sky_ratio)
GET(Camera, nativeGetSkyBoxHeightRatio, jdouble, v->sky_ratio)
GET(Camera, nativeGetSkyBoxHeight, jint, v->sky_ratio * v->height)
SET(Camera, nativeSetRotateXMax, jdouble, rot_x_max)
SET(MapGesture, nativeSetRotateXMax, jdouble, rot_x_max)

/* The stand-in has one tilt limit for every level. */
JNIEXPORT jdouble JNICALL CORE(Camera, nativeGetRotateXMaxByLevel)(JNIEnv *env, jclass c, jlong id, jlong level)
{
	struct view *v = find(id);
	return v ? v->rot_x_max : 0;
}

#define FOR_LEVEL(name, expr) \
	JNIEXPORT jdouble JNICALL CORE(Camera, name)(JNIEnv *env, jclass c, jlong id, jdouble level) \
	{ struct view *v = find(id); return v ? (expr) : 0; }
FOR_LEVEL(nativeGetPixelGeoWidthForLevel, pixel_len(level) / (v->scale_x > 0 ? v->scale_x : 1))
FOR_LEVEL(nativeGetPixelGeoHeightForLevel, pixel_len(level) / (v->scale_y > 0 ? v->scale_y : 1))
FOR_LEVEL(nativeGetTileGeoWidthForLevel, WORLD / pow(2, level))
FOR_LEVEL(nativeGetTileGeoHeightForLevel, WORLD / pow(2, level))

JNIEXPORT void JNICALL CORE(Camera, nativeSetLocation)(JNIEnv *env, jclass c, jlong id, jdouble x, jdouble y, jdouble z)
{
	struct view *v = find(id);
	if (!v)
		return;
	struct cam old = cam_of(v);
	v->x = x, v->y = y;
	if (z > 0)
		v->zoom = clamp_zoom(v, log2(WORLD / z));
	changed(env, v, old);
}

GET(Camera, nativeGetLocation, jobject, COORDINATE(v->x, v->y, WORLD / pow(2, v->zoom)))

JNIEXPORT void JNICALL CORE(Camera, nativeSetRotateZ)(JNIEnv *env, jclass c, jlong id, jdouble r)
{
	struct view *v = find(id);
	if (!v)
		return;
	struct cam old = cam_of(v);
	v->rot_z = angle(r);
	changed(env, v, old);
}

JNIEXPORT void JNICALL CORE(Camera, nativeSetRotateX)(JNIEnv *env, jclass c, jlong id, jdouble r)
{
	struct view *v = find(id);
	if (!v)
		return;
	struct cam old = cam_of(v);
	v->rot_x = r;
	changed(env, v, old);
}

/* Back to north up and no tilt. */
JNIEXPORT void JNICALL CORE(Camera, nativeReset)(JNIEnv *env, jclass c, jlong id, jboolean smooth, jlong time)
{
	struct view *v = find(id);
	if (v)
		animate(env, v, ROTATE_Z | ROTATE_X, (struct cam){ v->x, v->y, v->zoom, 0, 0 }, NULL);
}

JNIEXPORT jobject JNICALL CORE(Camera, nativeRayGround)(JNIEnv *env, jclass c, jlong id, jdouble px, jdouble py)
{
	struct view *v = find(id);
	double x, y;
	if (!v)
		return NULL;
	ground(v, px, py, &x, &y);
	return COORDINATE(x, y, 0);
}

JNIEXPORT jobject JNICALL CORE(Camera, nativeRayScreen)(JNIEnv *env, jclass c, jlong id, jdouble gx, jdouble gy, jdouble gz)
{
	struct view *v = find(id);
	double x, y;
	if (!v)
		return NULL;
	screen(v, gx, gy, &x, &y);
	return make(env, "com/evrovan/map/mobile/engine/core/Pixel", "(DD)V", x, y);
}

JNIEXPORT void JNICALL CORE(Camera, nativeSetDensity)(JNIEnv *env, jclass c, jint d) { density = d; }
JNIEXPORT jint JNICALL CORE(Camera, nativeGetDensity)(JNIEnv *env, jclass c) { return density; }

/* MapController: the controller is joined to the view its mapView field holds. */

JNIEXPORT void JNICALL CORE(MapController, nativeCreate)(JNIEnv *env, jclass c, jobject ctl)
{
	jclass cc = (*env)->GetObjectClass(env, ctl);
	jfieldID f = (*env)->GetFieldID(env, cc, "mapView", "Lcom/evrovan/map/mobile/engine/core/MapView;");
	jobject mv = f ? (*env)->GetObjectField(env, ctl, f) : NULL;
	struct view *v = NULL;
	if (mv) {
		jclass vc = (*env)->GetObjectClass(env, mv);
		v = find((*env)->GetLongField(env, mv, (*env)->GetFieldID(env, vc, "mapViewId", "J")));
	}
	if (!v)
		return;
	if (v->jcontroller)
		(*env)->DeleteGlobalRef(env, v->jcontroller);
	v->jcontroller = (*env)->NewGlobalRef(env, ctl);
}

/* The view keeps its controller until it is destroyed, so there is nothing to free here. */
JNIEXPORT void JNICALL CORE(MapController, nativeFree)(JNIEnv *env, jclass c) {}

JNIEXPORT jboolean JNICALL CORE(MapController, nativeZoomToAnimation)(JNIEnv *env, jclass c, jlong id, jdouble level, jint type, jlong time)
{
	struct view *v = find(id);
	return v && animate(env, v, ZOOM, (struct cam){ v->x, v->y, level, v->rot_z, v->rot_x }, "onNativeZoomToFinish");
}

/* Moves so that (x, y) shows at the anchor pixel. */
JNIEXPORT jboolean JNICALL CORE(MapController, nativeMoveToAnimation)(JNIEnv *env, jclass c, jlong id, jdouble x, jdouble y, jdouble z, jdouble ax, jdouble ay, jint type, jlong time)
{
	struct view *v = find(id);
	double gx, gy;
	if (!v)
		return JNI_FALSE;
	ground(v, ax, ay, &gx, &gy);
	return animate(env, v, MOVE, (struct cam){ x - (gx - v->x), y - (gy - v->y), v->zoom, v->rot_z, v->rot_x }, "onNativeMoveToFinish");
}

JNIEXPORT jboolean JNICALL CORE(MapController, nativeRotateZToAnimation)(JNIEnv *env, jclass c, jlong id, jdouble r, jboolean nearest, jint type, jlong time)
{
	struct view *v = find(id);
	return v && animate(env, v, ROTATE_Z, (struct cam){ v->x, v->y, v->zoom, angle(r), v->rot_x }, "onNativeRotateZToFinish");
}

JNIEXPORT jboolean JNICALL CORE(MapController, nativeRotateXToAnimation)(JNIEnv *env, jclass c, jlong id, jdouble r, jint type, jlong time)
{
	struct view *v = find(id);
	return v && animate(env, v, ROTATE_X, (struct cam){ v->x, v->y, v->zoom, v->rot_z, r }, "onNativeRotateXToFinish");
}

GET(MapController, nativeIsAnimating, jboolean, v->anim != 0)
GET(MapController, nativeIsMoving, jboolean, (v->anim & MOVE) != 0)
GET(MapController, nativeIsZooming, jboolean, (v->anim & ZOOM) != 0)
GET(MapController, nativeIsFlying, jboolean, 0) /* only the uncalled fly-to would fly */
GET(MapController, nativeIsRotatingX, jboolean, (v->anim & ROTATE_X) != 0)
GET(MapController, nativeIsRotatingZ, jboolean, (v->anim & ROTATE_Z) != 0)
GET(MapController, nativeIsOccupy, jboolean, v->occupy > 0)
FLAG(MapController, nativeOccupyBefore, occupy, v->occupy + 1)
FLAG(MapController, nativeOccupyAfter, occupy, v->occupy - 1)

/* MapGesture: MapView passes the number of fingers as the pointer id. One finger pans. */

JNIEXPORT void JNICALL CORE(MapGesture, nativeTouchDown)(JNIEnv *env, jclass c, jlong id, jint fingers, jint x, jint y)
{
	struct view *v = find(id);
	if (v)
		v->touching = 1, v->dragging = 0, v->last_x = x, v->last_y = y;
}

JNIEXPORT void JNICALL CORE(MapGesture, nativeTouchMove)(JNIEnv *env, jclass c, jlong id, jint fingers, jint x, jint y)
{
	struct view *v = find(id);
	if (!v || !v->touching || fingers != 1 || (x == v->last_x && y == v->last_y))
		return;
	if (!v->dragging) {
		v->dragging = 1;
		v->drag_taken = call(env, v->jgesture, "onNativeDragInit", "(III)Z", 1, v->last_x, v->last_y);
	}
	/* a listener that takes the drag keeps the map where it is */
	if (!call(env, v->jgesture, "onNativeDrag", "(IIIDD)Z", 1, x, y, 1.0, 0.0) && !v->drag_taken) {
		double fx, fy, tx, ty;
		struct cam old = cam_of(v);
		ground(v, v->last_x, v->last_y, &fx, &fy);
		ground(v, x, y, &tx, &ty);
		v->x += fx - tx, v->y += fy - ty;
		changed(env, v, old);
	}
	v->last_x = x, v->last_y = y;
}

JNIEXPORT void JNICALL CORE(MapGesture, nativeTouchUp)(JNIEnv *env, jclass c, jlong id, jint fingers, jint x, jint y)
{
	struct view *v = find(id);
	if (!v || fingers > 1)
		return;
	v->touching = 0;
	if (v->dragging)
		call(env, v->jgesture, "onNativeDragOver", "()Z");
	v->dragging = 0;
}

GET(MapGesture, nativeIsTouching, jboolean, v->touching)
SET(MapGesture, nativeSetEnableRotateZ, jboolean, enable_rotate_z)
SET(MapGesture, nativeSetEnableRotateX, jboolean, enable_rotate_x)
SET(MapGesture, nativeSetEnableZoomCenter, jboolean, enable_zoom_center)
SET(MapGesture, nativeSetEnableZoom, jboolean, enable_zoom)

JNIEXPORT void JNICALL CORE(MapGesture, nativeSetZoomCenter)(JNIEnv *env, jclass c, jlong id, jint x, jint y)
{
	struct view *v = find(id);
	if (v)
		v->zoom_cx = x, v->zoom_cy = y;
}

/* GpsView: the marker's settings; its images are kept by size and anchor. */

#define GPS_IMAGE(name, i) \
	JNIEXPORT void JNICALL CORE(GpsView, name)(JNIEnv *env, jclass c, jlong id, jbyteArray b, jint w, jint h, jint ax, jint ay) \
	{ struct view *v = find(id); if (v) v->gps_img[i] = (struct image){ w, h, ax, ay }; }
GPS_IMAGE(nativeSetPointView, POINT)
GPS_IMAGE(nativeSetPointViewShadow, POINT_SHADOW)
GPS_IMAGE(nativeSetDirectionView, DIRECTION)
GPS_IMAGE(nativeSetDirectionViewShadow, DIRECTION_SHADOW)
GPS_IMAGE(nativeSetInternalShadow, INTERNAL_SHADOW)
SET(GpsView, nativeSetPointViewVisable, jboolean, gps_point_visible)
GET(GpsView, nativeGetPointViewVisable, jboolean, v->gps_point_visible)
SET(GpsView, nativeSetDirectionViewVisable, jboolean, gps_direction_visible)
GET(GpsView, nativeGetDirectionViewVisable, jboolean, v->gps_direction_visible)
SET(GpsView, nativeSetDirection, jdouble, gps_direction)
SET(GpsView, nativeSetCircleRediosGeo, jdouble, gps_radius)
SET(GpsView, nativeSetCircleRediosPixelMin, jint, gps_radius_pixel_min)
SET(GpsView, nativeSetCircleFillColor, jint, gps_fill_color)
SET(GpsView, nativeSetCircleEdgeColor, jint, gps_edge_color)
SET(GpsView, nativeSetCircleEdgePixelWidth, jint, gps_edge_width)
SET(GpsView, nativeSetIndicatorArcRadius, jdouble, gps_arc_radius)
SET(GpsView, nativeSetIndicatorArcStartAngle, jdouble, gps_arc_start)
SET(GpsView, nativeSetIndicatorArcSweepAngle, jdouble, gps_arc_sweep)
SET(GpsView, nativeSetIndicatorArcEdgeColor, jint, gps_arc_edge_color)
SET(GpsView, nativeSetIndicatorArcEdgeWidth, jint, gps_arc_edge_width)

JNIEXPORT void JNICALL CORE(GpsView, nativeSetLocation)(JNIEnv *env, jclass c, jlong id, jdouble x, jdouble y, jdouble z)
{
	struct view *v = find(id);
	if (v)
		v->gps_x = x, v->gps_y = y, v->gps_z = z;
}

JNIEXPORT void JNICALL CORE(GpsView, nativeMoveTo)(JNIEnv *env, jclass c, jlong id, jdouble x, jdouble y, jdouble z, jboolean smooth, jlong time)
{
	CORE(GpsView, nativeSetLocation)(env, c, id, x, y, z);
}

JNIEXPORT void JNICALL CORE(GpsView, nativeRotateTo)(JNIEnv *env, jclass c, jlong id, jdouble dir, jboolean smooth, jboolean nearest, jlong time)
{
	struct view *v = find(id);
	if (v)
		v->gps_direction = angle(dir);
}

/* Overlays: the pointer handed to Java is the overlay's address, checked against the list. */

static jlong add_overlay(JNIEnv *env, jlong id, int layer, int order, jfloatArray coors, int step)
{
	struct view *v = find(id);
	if (!v)
		return 0;
	struct overlay *o = calloc(1, sizeof *o);
	o->view = id, o->layer = layer, o->order = order;
	if (coors) {
		jsize len = (*env)->GetArrayLength(env, coors);
		jfloat *f = (*env)->GetFloatArrayElements(env, coors, NULL);
		step = step < 2 ? 2 : step;
		o->n = len / step;
		o->xy = malloc((o->n + 1) * 2 * sizeof *o->xy);
		for (int i = 0; i < o->n; i++)
			o->xy[2 * i] = f[i * step], o->xy[2 * i + 1] = f[i * step + 1];
		(*env)->ReleaseFloatArrayElements(env, coors, f, JNI_ABORT);
	}
	o->next = overlays;
	overlays = o;
	call(env, v->jview, "onNativeRequestRender", "()V");
	return (jlong)(intptr_t)o;
}

JNIEXPORT jlong JNICALL CORE(OverlayLayer, nativeAddOverlay2D)(JNIEnv *env, jclass c, jlong id, jint layer, jint order, jobject overlay)
{
	return add_overlay(env, id, layer, order, NULL, 0);
}

JNIEXPORT jlong JNICALL CORE(OverlayLayer, nativeAddOverPoint)(JNIEnv *env, jclass c, jlong id, jint layer, jint order,
	jdouble x, jdouble y, jdouble z, jdouble ax, jdouble ay, jdouble w, jdouble h,
	jbyteArray pixels, jint iw, jint ih, jdouble max_level, jdouble min_level, jobject overlay)
{
	struct overlay *o = find_overlay(add_overlay(env, id, layer, order, NULL, 0));
	if (!o)
		return 0;
	o->n = 1;
	o->xy = malloc(2 * sizeof *o->xy);
	o->xy[0] = x, o->xy[1] = y;
	o->anchor_x = ax, o->anchor_y = ay, o->width = w, o->height = h;
	o->img_w = iw, o->img_h = ih, o->max_level = max_level, o->min_level = min_level;
	return (jlong)(intptr_t)o;
}

JNIEXPORT jlong JNICALL CORE(OverlayLayer, nativeAddOverLine)(JNIEnv *env, jclass c, jlong id, jint layer, jint order,
	jfloatArray coors, jint step, jintArray simplify, jint max_segment, jobject overlay, jobject style)
{
	return add_overlay(env, id, layer, order, coors, step);
}

JNIEXPORT jlong JNICALL CORE(OverlayLayer, nativeAddOverPolygon)(JNIEnv *env, jclass c, jlong id, jint layer, jint order,
	jfloatArray coors, jint step, jintArray simplify, jint max_layer, jint max_segment, jobject overlay, jobject style)
{
	return add_overlay(env, id, layer, order, coors, step);
}

JNIEXPORT void JNICALL CORE(OverlayLayer, nativeRemoveOverlay)(JNIEnv *env, jclass c, jlong id, jint layer, jlong ptr)
{
	for (struct overlay **p = &overlays; *p; p = &(*p)->next) {
		if ((jlong)(intptr_t)*p == ptr && (*p)->view == id) {
			struct overlay *o = *p;
			*p = o->next;
			free(o->xy);
			free(o);
			return;
		}
	}
}

static int count_overlays(jlong id, int layer, int any_layer)
{
	int n = 0;
	for (struct overlay *o = overlays; o; o = o->next)
		n += o->view == id && (any_layer || o->layer == layer);
	return n;
}

JNIEXPORT jint JNICALL CORE(OverlayLayer, nativeGetOverlaySize__J)(JNIEnv *env, jclass c, jlong id) { return count_overlays(id, 0, 1); }
JNIEXPORT jint JNICALL CORE(OverlayLayer, nativeGetOverlaySize__JI)(JNIEnv *env, jclass c, jlong id, jint layer) { return count_overlays(id, layer, 0); }

JNIEXPORT void JNICALL CORE(OverlayLayer, nativeSetDirty)(JNIEnv *env, jclass c, jlong id)
{
	CORE(MapView, nativeInvalidate)(env, c, id);
}

JNIEXPORT void JNICALL CORE(Overlay, nativeInvalidate)(JNIEnv *env, jclass c, jlong id, jint layer, jlong ptr)
{
	CORE(MapView, nativeInvalidate)(env, c, id);
}

JNIEXPORT void JNICALL CORE(Overlay, nativeSetOrder)(JNIEnv *env, jclass c, jlong id, jint layer, jlong ptr, jint order)
{
	struct overlay *o = find_overlay(ptr);
	if (o)
		o->order = order;
}

/* The box around the overlay's coordinates; a 2D overlay draws anywhere, so it covers the world. */
JNIEXPORT jobject JNICALL CORE(Overlay, nativeGetBound)(JNIEnv *env, jclass c, jlong id, jint layer, jlong ptr)
{
	struct overlay *o = find_overlay(ptr);
	if (!o)
		return NULL;
	double b[4] = { -WORLD / 2, -WORLD / 2, WORLD / 2, WORLD / 2 };
	for (int i = 0; i < o->n; i++) {
		double x = o->xy[2 * i], y = o->xy[2 * i + 1];
		if (i == 0 || x < b[0]) b[0] = x;
		if (i == 0 || y < b[1]) b[1] = y;
		if (i == 0 || x > b[2]) b[2] = x;
		if (i == 0 || y > b[3]) b[3] = y;
	}
	return make(env, "com/evrovan/map/mobile/engine/core/Bound", "(DDDD)V", b[0], b[1], b[2], b[3]);
}

#define POINT_SET(name, ...) \
	JNIEXPORT void JNICALL CORE(OverPoint, name)(JNIEnv *env, jclass c, jlong ptr, jdouble a) \
	{ struct overlay *o = find_overlay(ptr); if (o) { __VA_ARGS__; } }
POINT_SET(nativeSetWidth, o->width = a)
POINT_SET(nativeSetHeight, o->height = a)
POINT_SET(nativeSetMinDisplayLevel, o->min_level = a)
POINT_SET(nativeSetMaxDisplayLevel, o->max_level = a)

JNIEXPORT void JNICALL CORE(OverPoint, nativeSetCoordinate)(JNIEnv *env, jclass c, jlong ptr, jdouble x, jdouble y, jdouble z)
{
	struct overlay *o = find_overlay(ptr);
	if (o && o->n == 1)
		o->xy[0] = x, o->xy[1] = y;
}

JNIEXPORT void JNICALL CORE(OverPoint, nativeSetAnchor)(JNIEnv *env, jclass c, jlong ptr, jdouble x, jdouble y)
{
	struct overlay *o = find_overlay(ptr);
	if (o)
		o->anchor_x = x, o->anchor_y = y;
}

JNIEXPORT void JNICALL CORE(OverPoint, nativeSetPointBitmap)(JNIEnv *env, jclass c, jlong ptr, jbyteArray data, jint w, jint h)
{
	struct overlay *o = find_overlay(ptr);
	if (o)
		o->img_w = w, o->img_h = h;
}

/* Line and polygon styles only tell a renderer how to draw. */
JNIEXPORT void JNICALL CORE(OverLine, nativeSetStyle)(JNIEnv *env, jclass c, jlong ptr, jobject style) {}
JNIEXPORT void JNICALL CORE(OverPolygon, nativeSetStyle)(JNIEnv *env, jclass c, jlong ptr, jobject style) {}
