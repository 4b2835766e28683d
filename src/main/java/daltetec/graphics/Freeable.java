/*
 * Pairs a value with an optional release action so that native or closable resources can be freed
 * explicitly, and collects such resources in a Guard that frees them all at once. Values reach a
 * Guard in one of three ways: as IFreeable objects, as AutoCloseable objects wrapped to call
 * close, or through a per-class converter that wraps them with a release action. One such
 * converter is the reflection-based toFreeable, which looks up a public no-argument method by
 * name. Reflected methods are cached per class in the static freeMethods map shared by all
 * wrappers.
 */
package daltetec.graphics;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scanclient.util.Holder;

public class Freeable<T> implements IFreeable {

    public T value;
    /**
     * Release action run by free; null means there is nothing left to release.
     */
    public IFreeable freeable;

    public Freeable() {}

    /**
     * When the value is itself IFreeable it doubles as its own release action, so freeing the
     * wrapper frees the value.
     */
    public Freeable(T value) {
        this.value = value;
        if (value instanceof IFreeable)
            this.freeable = (IFreeable) value;
    }

    public Freeable(T value, IFreeable freeable) {
        this.value = value;
        this.freeable = freeable;
    }

    /**
     * Returns a new wrapper over the same value whose release frees this wrapper first and then f;
     * this wrapper stays separately freeable, and a null f just returns this.
     */
    public Freeable<T> chain(IFreeable f) {
        if (f == null) return this;
        return new Freeable<>(getValue(), () -> {
            this.free();
            f.free();
        });
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public IFreeable getFreeable() {
        return freeable;
    }

    public void setFreeable(IFreeable freeable) {
        this.freeable = freeable;
    }

    @Override
    public synchronized void free() {
        if (freeable != null){
            freeable.free();
            freeable = null;
        }
    }

    /**
     * Null entries are skipped, but an exception from one element stops the loop, unlike
     * Guard.free.
     */
    public static void free(Collection<Freeable> freeables) {
        for (Freeable f: freeables) {
            if (f != null)
                f.free();
        }
    }

    public static void free(Holder<Freeable> freeable) {
        if (freeable.get() != null)
            freeable.get().free();
    }

    /**
     * Collects releasables in insertion order and frees them in reverse, so an item added later is
     * released before the items added ahead of it.
     */
    public static class Guard implements IFreeable  {

        List<IFreeable> toFree = new ArrayList<>();

        /**
         * Registers a converter for the OpenCV Mat class only when that class is on the classpath;
         * otherwise the map starts empty and plain values are rejected until registerConverter is
         * called.
         */
        public Guard() {
            try {
                Class mat = Class.forName("org.opencv.core.Mat");
                FreeableConverter<Object> o = new FreeableConverter<Object>() {
                    @Override
                    public Freeable apply(Object o) {
                        return toFreeable(o, "release");
                    }
                };
                toFreeables.put(mat, o);
            } catch (ClassNotFoundException ignored) { }
        }

        public static Guard get() {
            return new Guard();
        }

        /**
         * Adds an already wrapped resource and returns it unchanged so the call can be used
         * inline.
         */
        public <T, E extends Freeable<T>> E add(E freeable) {
            toFree.add(freeable);
            return freeable;
        }

        public <F extends IFreeable, C extends Collection<F>> C addAll(C toAdd) {
            toFree.addAll(toAdd);
            return toAdd;
        }

        /**
         * Converters keyed by exact class; lookups in add walk the superclass chain but not
         * interfaces.
         */
        final Map<Class, FreeableConverter> toFreeables = new HashMap<>();

        public void registerConverter(Class clz, FreeableConverter conv) {
            synchronized (toFreeables) {
                toFreeables.put(clz, conv);
            }
        }

        /**
         * Add the item to the "toFree" list. Items that are neither IFreeable nor
         * AutoCloseable are wrapped using the converter registered for their class
         * or one of its superclasses.
         */

        public <T> T add(T f) {
            if (f == null) {
                return null;
            }
            if (f instanceof IFreeable) {
                toFree.add((IFreeable) f);
                return f;
            }

            if (f instanceof AutoCloseable) {
                toFree.add(Freeable.toFreeable((AutoCloseable) f));
                return f;
            }

            if (toFreeables.isEmpty())
                throw new IllegalStateException(
                        "Attempted to guard a plain value without having provided a toFreeable converter.");

            FreeableConverter converter = null;
            // Walks from the runtime class up through its superclasses, so a converter registered
            // for a base class serves subclasses and the nearest match wins.
            for (Class clz = f.getClass(); clz != null; clz = clz.getSuperclass()) {
                converter = toFreeables.get(clz);
                if (converter != null)
                    break;
            }

            if (converter == null)
                throw new IllegalStateException(
                            String.format("Attempted to guard a plain value without having provided a toFreeable converter for class %s.",
                                    f.getClass().getName()));

            // The wrapper produced by the converter is queued for freeing, and its wrapped value
            // is what the caller gets back.
            return (T) add(converter.apply(f)).getValue();
        }

        @Override
        public void free() {
            // Each failure is swallowed so one broken release does not keep the remaining items
            // from being freed.
            for (int i = toFree.size() - 1; i >= 0; i --) {
                try {
                    toFree.get(i).free();
                } catch (Exception ignored) {}
            }
        }
    }

    public interface FreeableConverter<V> {
        Freeable<V> apply(V val);
    }

    /**
     * Looks up the named public no-argument method once per class at wrap time, so a wrong name
     * fails here rather than when freeing; with a null name the wrapper's free only runs the
     * inherited release action.
     */
    public static <V> Freeable<V> toFreeable(V freeable, String freeMethod) {
            Class clz = freeable.getClass();
            if (freeMethod != null && !freeMethods.containsKey(clz)) {
                synchronized (freeMethods) {
                    try {
                        freeMethods.put(clz, clz.getMethod(freeMethod));
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException("Could not locate the 'freeMethod': " + freeMethod, e);
                    }
                }
            }

            // Each call of free invokes the cached method on the value again, then runs the
            // inherited action, which is the value itself when it is IFreeable.
            return new Freeable<V>(freeable) {
                @Override
                public void free() {
                    try {
                        if (freeMethod != null) {
                            freeMethods.get(clz).invoke(this.getValue());
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    super.free();
                }

            };
        }
    /**
     * Wraps an AutoCloseable so free calls close, rethrowing any checked exception unchecked; the
     * inherited release action is not run.
     */
    public static <V extends AutoCloseable> Freeable<V> toFreeable(V ac) {
        return new Freeable<V>(ac) {
            @Override
            public void free() {
                try {
                    ac.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * Shared, synchronized cache from class to its release method, filled by toFreeable.
     */
    static final Map<Class, Method> freeMethods = Collections.synchronizedMap(new HashMap<>());
}
