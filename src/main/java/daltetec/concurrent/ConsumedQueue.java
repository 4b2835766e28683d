package daltetec.concurrent;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

import org.apache.logging.log4j.Logger;

/**
 * Runs consumerCount daemon threads that each take items from one unbounded queue and pass them to
 * the consumer. Items are handed out in FIFO order, but with several consumers they may finish out
 * of order.
 */
public class ConsumedQueue<T> {
	private final ScheduledExecutorService queueConsumer;
	private final BlockingQueue<T> queue;
	private final int consumerCount;

	// ------------------------------------------------------------------------------------

	/**
	 * @param consumerCount The number of consumers to start.
	 * @param consumer A function that consumes and does a resulting action with
	 *                 data passed to it. Errors it throws are only logged.
	 * @param threadNameFormat The format of the name for any created threads.
	 * @param logger The logger to use to report errors.
	 */
	public ConsumedQueue(int consumerCount, Consumer<T> consumer, String threadNameFormat, Logger logger) {
		queue = new LinkedBlockingQueue<>();
		this.consumerCount = consumerCount;
		queueConsumer = Executors.newScheduledThreadPool(consumerCount, new ThreadFactoryBuilder()
			.setDaemon(true)
			.setNameFormat(threadNameFormat)
			.setUncaughtExceptionHandler((Thread t, Throwable e) -> {
				logger.error("Uncaught exception on thread {}", t.getName());
				logger.error(e);
			})
			.build()
		);
		
		for (int i=0; i<consumerCount; i++) {
			queueConsumer.submit(() -> {
				// The loop ends only once the pool is shut down. shutdown() does not interrupt a
				// thread blocked in take(), so an idle consumer keeps waiting until another item
				// arrives. shutdownNow() interrupts it, and the loop then sees isShutdown and
				// exits.
				while (!queueConsumer.isShutdown()) {
					try {
						consumer.accept(queue.take());
					} catch (InterruptedException e) {
						logger.debug("Interrupted");
					} catch (Throwable e) {
						// Catching Throwable keeps this consumer looping, so one failing item does
						// not reduce the number of live consumers.
						logger.error("Unhandled error inside request queue consumer logic! This error should probably be handled from the enqueued consumer!", e);
					}
				}
			});
		}
	}

	// ------------------------------------------------------------------------------------

	public void enqueue(T t) {
		// The queue is unbounded, so this never blocks. With zero consumers, items only
		// accumulate.
		queue.add(t);
	}

	// ------------------------------------------------------------------------------------

	public int getConsumerCount() {
		return consumerCount;
	}

	// ------------------------------------------------------------------------------------

	public void shutdown() {
		queueConsumer.shutdown();
	}

	// ------------------------------------------------------------------------------------

	public void shutdownNow() {
		queueConsumer.shutdownNow();
	}

	// ------------------------------------------------------------------------------------

	public List<T> getItemsWithoutRemoving() {
		// This is a snapshot copy. Items taken by consumers meanwhile may still appear in it.
		return new ArrayList<>(queue);
	}
}
