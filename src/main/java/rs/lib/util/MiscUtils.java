/*
 * Static helpers for null-safe comparison, lenient number parsing, stack-trace formatting,
 * debug-gated assertions, array and map copying, power-of-two rounding, stream reading and GPS
 * distance. Apart from reading DebugFlags and SharedState, the methods keep no state, and none
 * depends on another being called first. Most assertions do nothing unless a debug flag is set,
 * and then they throw RuntimeException.
 */
package rs.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import core.base.IndexedMap;
import core.base.SharedState;
import rs.core.system.DebugFlags;

public class MiscUtils {
	/**
	 * Two nulls count as equal, a null and a non-null do not, and otherwise obj1.equals decides.
	 */
	public static boolean equalsNullSafe(Object obj1, Object obj2) {
		if (obj1 == null) {
			return obj1 == obj2;
		}
		if (obj2 == null) {
			return false;
		}
		return obj1.equals(obj2);
	}
	/**
	 * Null, empty or unparsable input gives 0, so "12a" returns 0, the same as "0".
	 */
	public static int parseIntOrZero (String string) {
		int result = 0;
		if (string != null && !"".equals(string))
			try {
				result = Integer.parseInt(string);
			} catch (NumberFormatException e) {}
		
		return result;
	}
	/**
	 * Вернет текущий stack trace.
	 */
	public static String stackTraceString () {
		return stackTraceToString(new Exception());
	}
	/**
	 * Возвращает текущее время в hex представлении.
	 */
	public static String currentTimeHex () {
		return Long.toHexString(System.currentTimeMillis());
	}
	public static void rethrowIfDebug (Exception e) {
		if (DebugFlags.isStrict)
			throw new RuntimeException(e);
	}
	/**
	 * Null or unparsable input gives NaN; callers must test with Float.isNaN, because NaN never
	 * equals itself.
	 */
	public static float parseFloatOrNaN (String string) {
		if (string == null) return Float.NaN;
		
		float result;
		try {
			result = Float.parseFloat(string);
		} catch (NumberFormatException e) {
			result = Float.NaN;
		}
		return result;
	}
	/**
	 * Конвертирует exception stack trace в string.
	 */
	public static String stackTraceToString (Throwable tr) {
		return stackTraceToString(tr, false);
	}
	/**
	 * With withCause set, each cause's trace is appended recursively after ", cause...", following
	 * getCause until it returns null.
	 */
	public static String stackTraceToString (Throwable tr, boolean withCause) {
		StringWriter writer = new StringWriter();
		tr.printStackTrace(new PrintWriter(writer));
		String result = writer.toString();
		if (withCause && tr.getCause() != null)
			result += ", cause...\n" + stackTraceToString(tr.getCause(), withCause);
		return  result;
	}
	
	public static void assertTrue (boolean a, String message) {
		if (!a) {
			if (DebugFlags.isStrict)
				throw new RuntimeException(message);
		}
	}
	public static void assertFalse (boolean a, String message) {
		if (a) {
			if (DebugFlags.isDebug)
				throw new RuntimeException(message);
		}
	}
	public static void assertNotNull (Object obj, String message) {
		if (obj == null) {
			if (DebugFlags.isStrict)
				throw new RuntimeException(message);
		}
	}
	public static void assertNull (Object obj, String message) {
		if (obj != null) {
			if (DebugFlags.isStrict)
				throw new RuntimeException(message);
		}
	}
	public static void assertNotWorkerThread () {
		// Throws whenever SharedState reports the calling thread as a worker thread; unlike the
		// assertions above, no debug flag gates it.
		if (SharedState.instance().state.isWorkerThread()) throw new RuntimeException("Not worker thread");
	}
	public static void assertEquals (int expected, int actual) {
		if (expected != actual) {
			if (DebugFlags.isStrict)
				throw new RuntimeException(String.format("Excepted %d but was %d", expected, actual));
		}
	}
	public static void resetSharedState () {
		SharedState.instance().state.reset();
	}
	/**
	 * Calls equals on each element, so a null element throws, while a null key just returns false.
	 */
	public static boolean containsString (String[] a, String key) {
		if (a.length == 0) return false;
		
		for (String val : a) {
			if (val.equals(key))
				return true;
		}
		return false;
	}
	public static String stackTraceToString (StackTraceElement[] arr) {
		if (arr == null) return "";
		
		StringBuilder log = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			log.append(arr[i]);
			log.append("\n");
		}
		return log.toString();
	}
	public static IndexedMap copyMap (IndexedMap src) {
		IndexedMap map = new IndexedMap();
		// Walks src by position through keys() and puts each key with src.get(key) into a new map.
		for (int i = 0; i < src.size(); i++) {
			Object key = src.keys().get(i);
			map.put(key, src.get(key));
		}
		return map;
	}
	/**
	 * Non-positive x returns 1. For x = 100: log2(100) ≈ 6.64, which floors to 6, so the result is
	 * 2^6 = 64.
	 */
	public static int floorPowerOfTwo (int x) {
		if (x <= 0)
			return 1;
		return (int)Math.pow(2, Math.floor(Math.log(x)/Math.log(2)));
	}
	public static int compareFloats(float a, float b) {
		if (a < b) return -1;
		if (a > b) return 1;
		return 0;
	}
	public static String streamToString(InputStream is) {
		try {
			 // Reads to the end of the stream. Returns null on IOException.
			 ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			 byte[] buffer = new byte[8192];
			 // Decodes all bytes as UTF-8 only after the last chunk, so a multibyte character
			 // split across two 8192-byte reads stays intact; the stream is left open for the
			 // caller.
			 for (int n; (n = is.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
		    return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Вычислит расстояние между 2 точками по GPS координатам, используя Haversine formula
	 * @return double в метрах
	 */
	public static double haversineDistance(double lat1, double lng1, double lat2, double lng2) {
    int r = 6371; // average radius of the earth in km
    double dlat = Math.toRadians(lat2 - lat1);
    double dlng = Math.toRadians(lng2 - lng1);
    // a is the haversine term and c the central angle in radians; r * c gives kilometres, and the
    // return value converts them to metres. One degree of latitude gives c ≈ 0.01745, so about
    // 111,195 m.
    double a = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.cos(Math.toRadians(lat1))
            * Math.cos(Math.toRadians(lat2)) * Math.sin(dlng / 2) * Math.sin(dlng / 2);
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    double d = r * c;
    return d * 1000;
	}
}
