/*
 * Runs callbacks and reflective method calls so that a failure of the call itself is swallowed or
 * passed to an optional handler instead of reaching the caller. Reflective lookups go through
 * findMethod, which caches each Method in a two-level map keyed first by name and parameter types,
 * then by concrete class, with each level guarded by its own monitor so concurrent callers share
 * one cache. Throwables raised outside the guarded call, such as one thrown by a handler, are
 * rethrown unchanged through sneakyThrow, even when checked.
 */
package daltetec.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class SafeMethods {
    /**
     * The outer key is name plus parameter types and the inner key is the runtime class; entries
     * are added and never removed, so the cache grows with each distinct class and signature
     * looked up.
     */
    private static final Map<MethodId, Map<Class<?>, Method>> methodMap = new HashMap<>();

    private SafeMethods() {

    }

    /**
     * Checked exceptions are allowed so that any block can be passed to invoke.
     */
    public interface CallableNoArgs {
        void call() throws Throwable;
    }

    public interface Callable1Arg<T> {
        void call(T t) throws Throwable;
    }

    public interface ErrorHandler {
        void handleError(Throwable throwable);
    }

    /**
     * With no handler, any failure of the callable is silently dropped.
     */
    public static void invoke(CallableNoArgs callable) {
        invoke(callable, (ErrorHandler)null);
    }

    /**
     * Any Throwable from the callable, Errors included, is caught and given to the handler, or
     * dropped when the handler is null; only a throw from the handler itself reaches the outer
     * catch and propagates to the caller unwrapped.
     */
    public static void invoke(CallableNoArgs callable, ErrorHandler handler) {
        try {
            try {
                callable.call();
            } catch (Throwable throwable2) {
                if (handler != null) {
                    handler.handleError(throwable2);
                }
            }
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    public static <T> void invoke(Callable1Arg<T> callable, T arg) {
        invoke(callable, arg, (ErrorHandler)null);
    }

    /**
     * Same contract as the no-argument form, with arg passed to the callable as given.
     */
    public static <T> void invoke(Callable1Arg<T> callable, T arg, ErrorHandler handler) {
        try {
            try {
                callable.call(arg);
            } catch (Throwable throwable3) {
                if (handler != null) {
                    handler.handleError(throwable3);
                }
            }
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    /**
     * Calls a public no-argument method by name and discards its return value; a null target, a
     * missing method or any exception the method throws is ignored.
     */
    public static void invoke(Object o, String methodName) {
        try {
            if (o == null) {
                return;
            }

            try {
                // A null type array makes getMethod look for a no-parameter method, and MethodId
                // keys it separately from an empty array, because Arrays.equals treats null and
                // empty as unequal.
                Method method = findMethod(o.getClass(), methodName, (Class[])null);
                method.invoke(o, (Object[])null);
            } catch (Throwable ignored) {
                ;
            }
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    /**
     * Returns the named method's result, or null when obj is null, when the method cannot be
     * called or when it returns null or void. Public methods, inherited ones included, are tried
     * first.
     */
    public static Object invoke(Object obj, String methodName, Object[] args, Class[] types) {
        try {
            if (obj == null) {
                return null;
            } else {
                Object result = null;
                Method method = null;

                try {
                    method = findMethod(obj.getClass(), methodName, types);
                    result = method.invoke(obj, args);
                } catch (Throwable failure) {
                    // Fall back to non-public methods when no public one exists
                    if (failure.getCause() instanceof NoSuchMethodException) {
                        // findMethod reports a miss as a RuntimeException whose cause is the
                        // NoSuchMethodException, which the check above detects. getDeclaredMethod
                        // searches only obj's own class, so if the method is not declared there
                        // either, that RuntimeException escapes through the outer catch.
                        Method method2 = findMethod(obj.getClass(), methodName, true, types);

                        // The cached Method is shared by every caller, so locking it serialises
                        // this set-invoke-clear sequence among callers that take this path.
                        synchronized(method2) {
                            try {
                                method2.setAccessible(true);
                                result = method2.invoke(obj, args);
                                method2.setAccessible(false);
                            } catch (Throwable ignored) {
                                ;
                            }
                        }
                    } else if (failure instanceof IllegalAccessException) {
                        // Reached when invoke itself rejects access; the accessible flag is set
                        // again around a second attempt.
                        synchronized(method) {
                            try {
                                method.setAccessible(true);
                                result = method.invoke(obj, args);
                                method.setAccessible(false);
                            } catch (Throwable ignored) {
                                ;
                            }
                        }
                    }
                }

                return result;
            }
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    /**
     * Closes any object that exposes a public no-argument close() without needing a compile-time
     * type; every failure is swallowed.
     */
    public static void close(Object o) {
        try {
            if (o == null) {
                return;
            }

            try {
                Method method = findMethod(o.getClass(), "close", (Class[])null);
                method.invoke(o, (Object[])null);
            } catch (Throwable ignored) {
                ;
            }
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    /**
     * Same pattern as close, for a public no-argument rollback().
     */
    public static void rollback(Object o) {
        try {
            if (o == null) {
                return;
            }

            try {
                Method method = findMethod(o.getClass(), "rollback", (Class[])null);
                method.invoke(o, (Object[])null);
            } catch (Throwable ignored) {
                ;
            }
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    private static Method findMethod(Class clazz, String name, Class... args) {
        return findMethod(clazz, name, false, args);
    }

    /**
     * declared selects getDeclaredMethod (any visibility, this class only) over getMethod (public,
     * inherited included). A miss throws a RuntimeException wrapping the NoSuchMethodException and
     * caches nothing. Because declared is not part of the key, whichever lookup caches a method
     * first serves both modes.
     */
    private static Method findMethod(Class clazz, String name, boolean declared, Class... args) {
        Map<Class<?>, Method> map;
        // The outer lock is held only while the per-signature map is fetched or created; the
        // slower reflective lookup holds just that inner map's lock, so different signatures
        // resolve in parallel.
        synchronized(methodMap) {
            MethodId id = new MethodId(name, args);
            map = (Map)methodMap.get(id);
            if (map == null) {
                map = new HashMap();
                methodMap.put(id, map);
            }
        }

        Method method;
        synchronized(map) {
            method = map.get(clazz);
            if (method == null) {
                try {
                    if (declared) {
                        method = clazz.getDeclaredMethod(name, args);
                    } else {
                        method = clazz.getMethod(name, args);
                    }

                    // Accessibility is set once on the cached instance, so later invocations skip
                    // access checks.
                    method.setAccessible(true);
                    map.put(clazz, method);
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException("Could not find method " + name + " in class " + clazz.getName(), e);
                }
            }

            return method;
        }
    }

    /**
     * Cache key for a method signature: two keys are equal when their names match and their
     * parameter-type arrays match element by element, so two null arrays are equal.
     */
    private static class MethodId {
        private final String name;
        private final Class[] args;

        private MethodId(String name, Class[] args) {
            this.name = name;
            this.args = args;
        }

        public boolean equals(Object o) {
            if (o != null && o instanceof MethodId) {
                MethodId id = (MethodId)o;
                if (!this.name.equals(id.name)) {
                    return false;
                } else {
                    return Arrays.equals(this.args, id.args);
                }
            } else {
                return false;
            }
        }

        public int hashCode() {
            // Example: with a name hash of h and types {String.class, int.class}, the result is
            // 7*h + 17*hash(String) + 17*hash(int). The sum ignores order, so swapped types share
            // a hash but still compare unequal.
            int i = 7 * this.name.hashCode();
            if (this.args != null) {
                Class[] types;
                int count = (types = this.args).length;

                for(int index = 0; index < count; ++index) {
                    Class cls = types[index];
                    i += 17 * cls.hashCode();
                }
            }

            return i;
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as is, checked or not, without
     * being declared; the RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
