package daltetec.concurrent;

import java.util.concurrent.ScheduledExecutorService;

/**
 * An immutable set of engine settings. Call checkEngineSetupForExtraction before use, since the
 * constructor accepts any values.
 */
public class ExtractionEngineConfig {
	/**
	 * Defines whether or not entity data should be included in the extraction.
	 */
	public final boolean includeEntityData;

	/**
	 * Defines whether or not OCR data should be included in the extraction.
	 */
	public final boolean includeOCRData;

	/**
	 * Defines whether or not the raw response should be included in the extraction.
	 */
	public final boolean includeResponse;

	/**
	 * The executor that will be used for performing ioBound operations.
	 */
	public final ScheduledExecutorService ioBoundExecutor;
	
	/**
	 * The executor that will be used for performing cpuBound operations.
	 */
	public final ScheduledExecutorService cpuBoundExecutor;
	
	/**
	 * The number of queue consumers to use.
	 */
	public final int queueConsumerCount;

	/**
	 * The maximum number of retries.
	 */
	public final int maxRetryCount;

	/**
	 * The time to wait between retries.
	 */
	public final int retryTimeWait;

	// ------------------------------------------------------------------------------------

	public ExtractionEngineConfig(boolean includeEntityData,
								  boolean includeOCRData,
								  boolean includeResponse,
								  ScheduledExecutorService ioBoundExecutor,
								  ScheduledExecutorService cpuBoundExecutor,
								  int queueConsumerCount,
								  int maxRetryCount,
								  int retryTimeWait) {
		this.includeEntityData = includeEntityData;
		this.includeOCRData = includeOCRData;
		this.includeResponse = includeResponse;
		this.ioBoundExecutor = ioBoundExecutor;
		this.cpuBoundExecutor = cpuBoundExecutor;
		this.queueConsumerCount = queueConsumerCount;
		this.maxRetryCount = maxRetryCount;
		this.retryTimeWait = retryTimeWait;
	}

	// ------------------------------------------------------------------------------------

	public boolean checkEngineSetupForExtraction() {
		// Only the consumer count and both executors are checked; maxRetryCount and retryTimeWait
		// are accepted as given. With a count of 0 no consumer would ever take queued work, so the
		// setup is rejected.
		if (queueConsumerCount <= 0) {
			return false;
		}
		
		if (ioBoundExecutor == null) {
			return false;
		}
		
		if (cpuBoundExecutor == null) {
			return false;
		}
		
		return true;
	}
}
