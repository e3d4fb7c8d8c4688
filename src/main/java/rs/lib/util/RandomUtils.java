package rs.lib.util;

import java.util.List;

import rs.lib.FloatRange;
import core.base.IntInterval;
import rs.core.Logger;

/**
 * Randomizer. 
 */
public final class RandomUtils {
	public static final RandomUtils singleton = new RandomUtils (); 
	private RandomUtils () {}
	
	/**
	 * Returns a random value between min and max given a probability P (0, 1). 
	 */
	public static final float interpolate (float min, float max, float P) {
		// A NaN P means a fresh uniform draw in [0, 1) is used instead.
		P = Float.isNaN(P) ? (float)Math.random() : P;
		return min + P * (max - min);
	}
	
	/**
	 * Returns a random integer between min and max (both included) given a probability P (0, 1). 
	 */
	public int randomInt (long min, long max, float P) {
		// Using max + 1 as the upper end and then flooring makes max reachable. For min 2, max 4,
		// P 0.99: 2 + 0.99 * 3 = 4.97, which floors to 4.
		return (int)Math.floor(interpolate(min, (float)max + 1, P));
	}
	/**
	 * Returns a random integer between min and max (both included). 
	 */
	public static final int randomInt (int min, int max) {
		return randomInt(min, max, Float.NaN);
	}
	/**
	 * Returns a random integer between min and max (both included) given a probability P (0, 1). 
	 */
	public static final int randomInt (int min, int max, float P) {
		return (int)Math.floor(interpolate(min, (float)max + 1, P));
	}
	/**
	 * Returns a random float between min and max. 
	 */
	public static final float randomFloat (float min, float max) {
		return interpolate(min, max, Float.NaN);
	}
	/**
	 * Returns a random float between min and max. 
	 */
	public float randomFloatBetween (float min, float max) {
		return interpolate(min, max, Float.NaN);
	}
	/**
	 * Returns a random float within range.
	 */
	public static final float randomFloat (FloatRange range, float P) {
		P = Float.isNaN(P) ? (float)Math.random() : P;
		return range.getStart() + P * (range.getEnd() - range.getStart());
	}
	/**
	 * Returns a random float within range.
	 */
	public static final float randomFloat (FloatRange range) {
		return randomFloat(range, Float.NaN);
	}
	/**
	 * Returns a random int within range.
	 */
	public static final int randomInt (IntInterval range) {
		// Goes through the long overload on the singleton.
		return singleton.randomInt(range.start, range.end, Float.NaN);
	}
	/**
	 * Returns a random long within range.
	 */
	public static final long randomLong (FloatRange range) {
		return singleton.randomInt((long)range.getStart(), (long)range.getEnd(), Float.NaN);
	}
	/**
	 * Returns minute interval seed, i.e. seed between 0 and 1 proportional to minute index in a day.
	 * @param time
	 * @param intervalMins Interval in minutes. For example, if set to 60, the seed changes one time per hour.
	 */
	public static final float minuteIntervalSeed (long time, float intervalMins) {
		// Reduces time to milliseconds within a day, then to minutes. For time 3,600,000 and
		// interval 60: t = 60, floor(60 / 60) = 1 of 1440 / 60 = 24 intervals, so seed = 1/24.
		double t = ((double)time % 86400000L) / 60000L;
		float seed = (float)(Math.floor(t/intervalMins)/(1440.0f/intervalMins));
		if (seed < 0 || seed > 1) Logger.logWarning("getMinuteIntervalSeed(), unexpected seed value, seed = " + seed);
		return seed;
	}
	
	/**
	 * Returns one of the elements of the array a.
	 */
	public static final <T> T randomElement (T[] a) {
		return a[randomIndex(a)]; 
	}
	/**
	 * Returns one of the elements of the list a.
	 */
	public static final <T> T randomElement (List<? extends T> a) {
		return a.get(randomIndex(a)); 
	}
	/**
	 * Returns one of the elements of the array a.
	 */
	public static final String randomElement (String[] a) {
		return a[singleton.randomIndex(a)]; 
	}
	/**
	 * Returns one of the elements of the array a.
	 */
	public static final int randomElement (int[] a) {
		return a[singleton.randomIndex(a)]; 
	}
	/**
	 * Returns a random index of the array a.
	 */
	public static final <T> int randomIndex (T[] a) {
		// An empty array gives index 0, and then indexing it throws.
		return (int)Math.floor(Math.random() * a.length); 
	}
	public static final <T> int randomIndex (List<? extends T> a) {
		return (int)Math.floor(Math.random() * a.size()); 
	}
	/**
	 * Returns a random index of the array.
	 */
	public int randomIndex (String[] a) {
		return (int)Math.floor(Math.random() * a.length); 
	}
	/**
	 * Returns a random index of the array a.
	 */
	public int randomIndex (int[] a) {
		return (int)Math.floor(Math.random() * a.length); 
	}
	/**
	 * Returns Gaussian distributed value within the interval [0, 1)
	 */
	public static double randomGaussian () {
		double x1, x2, w, y1;
		// Draws points in the square until one lies inside the unit circle and is not the origin.
		// Rejecting w == 0 keeps log(w) finite.
		do {
	      x1 = 2.0 * Math.random() - 1.0;
	    	x2 = 2.0 * Math.random() - 1.0;
	    	w = x1 * x1 + x2 * x2;
		    } while (w == 0 || w > 1);
		w = Math.sqrt((-2.0 * Math.log(w ) ) / w );
	   // Scales a standard normal by 1/6 around 0.5, so ±3 sigma spans [0, 1]. Values outside that
	   // range are drawn again recursively.
	   y1 = 0.5 + x1 * w / 6.0; // 3 sigma rule
	   if (y1 < 0 || y1 >= 1) return randomGaussian();
	   return y1;
	}
	/**
	 * Returns index depended on magnitude of the particular element of the a compared to others.
	 * For example, for the array [1, 10, 100] the function returns 0 with P = 1/111, 1 with P = 10/111 and 2 with P = 100/111. 
	 */
	public static final int weightedIndex (float[] a, float sum) {
		// NaN means the sum is computed here. Passing a precomputed sum skips this loop.
		if (Float.isNaN(sum)) {
			sum = 0;
			for (float t : a) sum += t;
		}
		
		// r falls in [0, sum). Weights are subtracted until r is no longer positive. For [1, 10,
		// 100] with r = 50: 49, then 39, then -61, so index 2 is returned.
		float r = (float)(Math.random() * sum); 
	   for (int i=0; i < a.length; i++) {
	   	r -= a[i];
	      if (r <= 0) return i;
	   }
	   // Reached only when float rounding leaves r just above zero.
	   return a.length - 1;
	}
	public static final int weightedIndex (float[] a) {
		return weightedIndex(a, Float.NaN);
	}
	/**
	 * Picks an element with a chance proportional to its probability and returns the result of running its code.
	 */
	public static final Object weightedChoice (List<? extends ProbabilityCode> a, float sum) {
		if (Float.isNaN(sum)) {
			sum = 0;
			int l = a.size();
			for (int i = 0; i < l; i++) {
				sum += a.get(i).probability;
			}
		}
		
		// Uses the same subtraction walk as weightedIndex. Only the chosen element's code is run.
		float r = (float)(Math.random() * sum); 
		String log = "";
		for (int i = 0, l = a.size(); i < l; i++) {
			ProbabilityCode p = a.get(i);
			r -= p.probability;
			log += (i + ", probabilityCode=" + p + ", r=" + r + "\n");
	      if (r <= 0) return p.code.run();
	   }
		// Thrown when no element is reached, for example with an empty list. The log above is
		// built only for this message.
		throw new IllegalThreadStateException("sum=" + sum + ", r=" + r + ", a.size()=" + a.size() + ", log...\n" + log);
	}
	public static final Object weightedChoice (List<? extends ProbabilityCode> a) {
		return weightedChoice(a, Float.NaN);
	}
}
