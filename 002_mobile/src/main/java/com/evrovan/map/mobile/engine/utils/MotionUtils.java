/*
 * Reads multi-touch data from a MotionEvent through reflection, so callers work whether or not the
 * pointer-index methods exist. Each accessor looks up its Method once and caches it in a static
 * field. If the lookup or the call fails, it falls back to single-pointer values: one pointer, id
 * 0, or the first pointer's x and y. The int constants let callers split an action code
 * themselves.
 */
package com.evrovan.map.mobile.engine.utils;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class MotionUtils {
	/**
	 * Example: an action of 0x0105 masked with ACTION_MASK gives 5, ACTION_POINTER_DOWN, and
	 * (0x0105 & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT gives pointer index 1.
	 */
	public static final int ACTION_MASK = 0xff, ACTION_DOWN = 0,
			ACTION_MOVE = 2, ACTION_POINTER_DOWN = 5, ACTION_POINTER_UP = 6,
			/**
			 * This is non-zero on ACTION_POINTER_DOWN when there is more than
			 * one pointer, and it indicates the index of the pointer that is
			 * being pressed.
			 */
			ACTION_POINTER_INDEX_SHIFT = 8,
			ACTION_POINTER_INDEX_MASK = 0xff00;

	static {
		// Probes for getPointerCount only to set the flag; each accessor still looks up and caches
		// its own method on first use.
		try {
			Method m = MotionEvent.class.getMethod("getPointerCount");
			supportMutiTouch = (m != null);
		} catch (Throwable e) {
			supportMutiTouch = false;
		}
	}
	// declared after the check, so the initializer below wins
	public static boolean supportMutiTouch = true;

	private static Method getPointerCountMethod = null;

	/**
	 * Returns 1 when the flag is off, the method cannot be found, or the call fails; a failed call
	 * also prints its stack trace.
	 */
	public static int getPointerCount(MotionEvent motionEvent) {
		if (supportMutiTouch) {
			if (getPointerCountMethod == null) {
				try {
					getPointerCountMethod = MotionEvent.class
							.getMethod("getPointerCount");
				} catch (Throwable e) {
				}
			}
			if (getPointerCountMethod != null) {
				try {
					return (Integer) getPointerCountMethod.invoke(motionEvent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return 1;
	}

	private static Method getPointerIdMethod = null;

	public static int getPointerId(MotionEvent motionEvent, int index) {
		if (supportMutiTouch) {
			if (getPointerIdMethod == null) {
				try {
					getPointerIdMethod = MotionEvent.class.getMethod(
							"getPointerId", int.class);
				} catch (Throwable e) {
				}
			}
			if (getPointerIdMethod != null) {
				try {
					return (Integer) getPointerIdMethod.invoke(motionEvent,
							index);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	private static Method getPointXMethod = null;

	/**
	 * Unlike the count and id lookups, a failed call here is silent and falls back to the event's
	 * first-pointer coordinate.
	 */
	public static float getPointerX(MotionEvent motionEvent, int pointIndex) {
		if (supportMutiTouch) {
			if (getPointXMethod == null) {
				try {
					getPointXMethod = MotionEvent.class.getMethod("getX",
							int.class);
				} catch (Throwable e) {
				}
			}
			if (getPointXMethod != null) {
				try {
					return (Float) getPointXMethod.invoke(motionEvent,
							pointIndex);
				} catch (Throwable e) {
				}
			}
		}
		return motionEvent.getX();
	}

	private static Method getPointYMethod = null;

	public static float getPointerY(MotionEvent motionEvent, int pointIndex) {
		if (supportMutiTouch) {
			if (getPointYMethod == null) {
				try {
					getPointYMethod = MotionEvent.class.getMethod("getY",
							int.class);
				} catch (Throwable e) {
				}
			}
			if (getPointYMethod != null) {
				try {
					return (Float) getPointYMethod.invoke(motionEvent,
							pointIndex);
				} catch (Throwable e) {
				}
			}
		}
		return motionEvent.getY();
	}
}
