/*
 * Keeps per-name start times and running totals: start then stop records one measurement, and
 * getAverage divides the sum by the count. Every method synchronizes on the instance, so threads
 * can share one instance.
 */
package daltetec.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named stop watches that keep the average of their measured times.
 */
public class StopwatchEx {

	private final Map<String, Long> started = new HashMap<String, Long>();
	private final Map<String, long[]> totals = new HashMap<String, long[]>();

	public synchronized void start(String name) {
		// A second start before stop replaces the earlier start time.
		started.put(name, System.nanoTime());
	}

	/** Stops the watch; returns the measured time in milliseconds (-1 when it was not started). */
	public synchronized long stop(String name) {
		Long s = started.remove(name);
		if (s == null)
			return -1;
		// Whole milliseconds, truncated: 1999999 ns counts as 1 ms, so the average is built from
		// truncated values.
		long ms = (System.nanoTime() - s) / 1000000L;
		long[] t = totals.get(name);
		if (t == null)
			totals.put(name, t = new long[2]);
		t[0] += ms;
		t[1]++;
		return ms;
	}

	/** Average of the measured times in milliseconds (0 when none). */
	public synchronized double getAverage(String name) {
		long[] t = totals.get(name);
		return t == null || t[1] == 0 ? 0 : (double) t[0] / t[1];
	}
}
