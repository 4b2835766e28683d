/*
 * Keeps named wall-clock timers in milliseconds: start records a start time per name, stop records
 * an end time, and toString reports each timer's end minus start. Names are independent, and
 * restarting a name discards its earlier reading.
 */
package daltetec.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import scanclient.util.Pair;

public class StopWatch {
    private Map<String, Pair<Long, Long>> map;

    public StopWatch() {
        map = new HashMap<>();
    }

    public void start(String... names) {
        long time = (new Date()).getTime();
        for(String name : names) {
            // An end time of 0 marks a timer that has not been stopped yet.
            map.put(name, new Pair<>(time, 0L));
        }
    }

    /**
     * Returns the elapsed time of the last listed name that exists, skips unknown names, and
     * returns 0 when none match. Stopping a timer again keeps its start and moves its end.
     */
    public long stop(String... names) {
        long time = (new Date()).getTime();
        long diff = 0;
        for(String name : names) {
            if(map.containsKey(name)) {
                Pair<Long, Long> val = map.get(name);
                map.put(name, new Pair<>(val.getA(), time));
                diff = time - val.getA();
            }
        }
        return diff;
    }

    public void stopAll() {
        Set<String> keys = map.keySet();
        // The keys are copied first; stop only replaces values of existing keys, so the key set
        // stays the same during the call.
        stop(keys.toArray(new String[keys.size()]));
    }

    public void remove(String name) {
        map.remove(name);
    }

    public String toString() {
        StringBuilder bld = new StringBuilder("Timer: ");
        for(Map.Entry<String, Pair<Long, Long>> e : map.entrySet()) {
            bld.append(String.format("%s: %d msec\n", e.getKey(), e.getValue().getB() - e.getValue().getA()));
        }
        return bld.toString();
    }
}
