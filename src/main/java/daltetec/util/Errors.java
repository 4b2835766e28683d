/*
 * Turns lambdas whose bodies throw checked exceptions into standard functional interfaces by
 * catching every Throwable and passing it to one handler. Handling feeds the throwable to a
 * consumer and, for value-returning wraps, returns a caller-supplied default; Rethrowing converts
 * it to an unchecked exception and throws it. Shared instances come from static accessors, two of
 * them built lazily on first call and cleared by resetForTesting.
 */
package daltetec.util;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

import scanserver.model.ScanServerException;

/**
 * Class used to fix odious language feature of lambdas not accepting checked exceptions by providing an perhaps
 * debatably ugly workaround. Instead of plain lambdas you wrap them like this:
 * <code>
 *     Errors.Rethrowing x = Errors.rethrow();
 *     MyProcedure p = x.wrap(omnislash -> {
 *         thisThrows();
 *         ifPredicate().thenThis();
 *     });
 *     Stream.of(1,2,3).map(x.wrap(atomicInteger::getAndAdd)).reduce(math::add);
 * </code>
 */
public abstract class Errors {
    private static final Logger logger = Logger.getLogger(Errors.class);
    /**
     * Clears the lazy instances so the next log() or dialog() call builds a fresh one.
     */
    static void resetForTesting(){ log=null; dialog=null; }
    public static Rethrowing createRethrowing(Function<Throwable, RuntimeException> toRethrow) { return new Rethrowing(toRethrow); }
    public static Handling createHandling(Consumer<Throwable> handler) { return new Handling(handler); }
    /**
     * Receives every Throwable caught by the wrappers; in Rethrowing this consumer throws instead
     * of returning.
     */
    protected final Consumer<Throwable> handler;

    protected Errors(Consumer<Throwable> handler) { this.handler=handler; }


    // Don't just use log() or dialog() as a shorthand for stuff like suppress(dialog()). Feel free to create
    // static const Handlers for cases that you use a lot. See suppress(), rethrow() for examples.
    public static Handling suppress() { return suppress; }
    /**
     * Logs only at debug level with the simple class name and message, so the stack trace is
     * dropped.
     */
    private static final Handling suppress = createHandling(e->
            logger.debug(String.format("Suppressed %s exception %s ", e.getClass().getSimpleName(),e.getMessage())));
    public static Rethrowing rethrow() { return rethrow;}
    /**
     * Uses asRuntime, so an unchecked exception is rethrown as is and any other throwable is
     * wrapped.
     */
    private static final Rethrowing rethrow = createRethrowing(Errors::asRuntime);

    private static Handling log;
    public static Handling log() {
        if(log==null){
            log = createHandling(Plugins::defaultLog);
        }
        return log;
    }

    private static Handling dialog;
    public static Handling dialog() {
        if(dialog==null) {
            dialog = createHandling(Plugins::defaultLog);
        }
        return dialog;
    }

    public void handle(Throwable t){ handler.accept(t); }

    public void run(Throwing.Runnable r){ wrap(r).run(); }

    /**
     * Catches Throwable, so Errors such as AssertionError also reach the handler; the returned
     * Runnable completes normally unless the handler itself throws.
     */
    public Runnable wrap(Throwing.Runnable r){ return ()->{ try { r.run(); } catch (Throwable t) { handler.accept(t); } }; }

    public <T> Consumer<T> wrap(Throwing.Consumer<T> c) { return t->{ try { c.accept(t); } catch (Throwable e) { handler.accept(e); } }; }

    public static class Handling extends Errors {
        protected Handling(Consumer<Throwable> handler) { super(handler); }

        public <T> T getWithDefault(Throwing.Supplier<T> sup, T defaultIfThrows) { return wrapWithDefault(sup,defaultIfThrows).get(); }

        /**
         * The default is returned only after the handler returns; a handler that throws, such as
         * OnErrorThrowAssertion, propagates instead.
         */
        public <T> Supplier<T> wrapWithDefault(Throwing.Supplier<T> sup, T defaultIfThrows) {
            return () -> { try { return sup.get(); } catch (Throwable e) { handler.accept(e); return defaultIfThrows; } };
        }

        public <T, R> Function<T, R> wrapWithDefault(Throwing.Function<T, R> fun, R defaultIfThrows){
            return t -> { try { return fun.apply(t); } catch (Throwable e) { handler.accept(e); return defaultIfThrows; } };
        }

        public <T> Predicate<T> wrapWithDefault(Throwing.Predicate<T> pred, boolean defaultIfThrows){
            return t -> { try { return pred.test(t); } catch (Throwable e) { handler.accept(e); return defaultIfThrows; } };
        }

    }

    public static class Rethrowing extends Errors {
        private final Function<Throwable, RuntimeException> toRethrow;
        /**
         * The consumer passed up throws the converted exception, so the inherited run and
         * wrap(Runnable) also rethrow rather than swallow.
         */
        protected Rethrowing(Function<Throwable, RuntimeException> toRethrow) { super(t->{ throw toRethrow.apply(t); }); this.toRethrow=toRethrow; }

        public <T> T get(Throwing.Supplier<T> sup){ return wrap(sup).get(); }

        /**
         * With rethrow(), an IOException from sup surfaces as a RuntimeException whose cause is
         * that IOException.
         */
        public <T> Supplier<T> wrap(Throwing.Supplier<T> sup) { return () -> { try { return sup.get(); } catch (Throwable e) { throw toRethrow.apply(e); } }; }

        public <T, R> Function<T, R> wrap(Throwing.Function<T, R> fun){
            return t -> { try { return fun.apply(t); } catch (Throwable e) { throw toRethrow.apply(e); } };
        }

        public <T> Predicate<T> wrap(Throwing.Predicate<T> pred){
            return t -> { try { return pred.test(t); } catch (Throwable e) { throw toRethrow.apply(e); } };
        }

        /**
         * Throws directly instead of going through handler; the exception thrown is the same.
         */
        @Override
        public <T> Consumer<T> wrap(Throwing.Consumer<T> c) { return t->{ try { c.accept(t); } catch (Throwable e) { throw toRethrow.apply(e); } }; }

    }

    /** The innermost cause of the throwable (the throwable itself when it has none). */
    public static Throwable getInnerException(Throwable t){
        while (t.getCause() != null && t.getCause() != t) t = t.getCause();
        return t;
    }

    /**
     * Error subclasses are not RuntimeException, so they are wrapped too; an IllegalStateException
     * returns itself, an IOException returns a new RuntimeException around it.
     */
    public static RuntimeException asRuntime(Throwable t){ return t instanceof RuntimeException? (RuntimeException) t:new RuntimeException(t); }

    public static void rethrowAsScanServerException(Throwing.Specific.Runnable<Throwable> r) throws ScanServerException {
        try { r.run(); return; }
        catch (Throwable t){
            // A ScanServerException is rethrown unchanged, so it is never wrapped twice; anything
            // else becomes the cause of a new one.
            if(t instanceof ScanServerException) throw (ScanServerException) t; else throw new ScanServerException(t);
        }
    }

    public interface Plugins {

        interface Log extends Consumer<Throwable> {}
        static void defaultLog(Throwable t){ logger.error(t); }

        interface Dialog extends Consumer<Throwable> {}
        static void defaultDialog(Throwable t){}

        /**
         * A handler using this fails with an AssertionError wrapping the throwable instead of
         * logging it.
         */
        class OnErrorThrowAssertion implements Log, Dialog {
            @Override
            public void accept(Throwable throwable) { throw new AssertionError(throwable); }
        }

    }

}
