/*
 * Mirrors the java.util.function shapes with throws clauses, so lambdas that throw checked
 * exceptions fit these types. The plain variants fix the exception type to Throwable, so their
 * callers must catch or declare Throwable. The Specific variants name a narrower type;
 * Specific.Supplier<T, IOException>, for example, only forces IOException handling.
 */
package daltetec.util;

/**
 * Functional interfaces whose methods may throw: the plain ones throw any Throwable, those in
 * {@link Specific} a given exception type.
 */
public interface Throwing {

	interface Runnable extends Specific.Runnable<Throwable> {
	}

	interface Supplier<T> extends Specific.Supplier<T, Throwable> {
	}

	interface Consumer<T> extends Specific.Consumer<T, Throwable> {
	}

	interface Function<T, R> extends Specific.Function<T, R, Throwable> {
	}

	interface Predicate<T> extends Specific.Predicate<T, Throwable> {
	}

	interface Specific {

		interface Runnable<E extends Throwable> {
			void run() throws E;
		}

		interface Supplier<T, E extends Throwable> {
			T get() throws E;
		}

		interface Consumer<T, E extends Throwable> {
			void accept(T t) throws E;
		}

		interface Function<T, R, E extends Throwable> {
			R apply(T t) throws E;
		}

		interface Predicate<T, E extends Throwable> {
			boolean test(T t) throws E;
		}
	}
}
