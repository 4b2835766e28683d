/*
 * Resolves a sample page file name to a file under a base folder. An existing file is returned at
 * once as a completed future. Otherwise a download task pointed at this base folder is started
 * through the application's task executor, and the task itself serves as the future. A lazily
 * created shared instance uses the working folder.
 */
package scanclient.gui.utils;

import java.awt.Component;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import scanclient.AppConfig;
import scanclient.gui.designer.IFileProvider;
import scanclient.gui.tasks.DownloadSamplePageTask;

/**
 * Gives the local copy of a sample page image, downloading it from the server
 * into the base folder when it is not there yet.
 */
public class SamplePageDownloader implements IFileProvider {

	private static SamplePageDownloader instance;

	private final File baseDir;

	public SamplePageDownloader(File baseDir) {
		this.baseDir = baseDir;
	}

	/** The downloader into the working folder of the client. */
	public static synchronized SamplePageDownloader get() {
		// Created on first use under the class lock, so concurrent callers share one instance.
		if (instance == null) {
			instance = new SamplePageDownloader(new File(AppConfig.getWorkingDir()));
		}
		return instance;
	}

	/**
	 * @param requestor the component whose window is blocked while downloading
	 * @return the local file (null when it could not be had)
	 */
	public Future<File> downloadSamplePageImage(Component requestor, String fileName) {
		File local = new File(baseDir, fileName);
		// Only a regular file counts; a directory of that name leads to a download.
		if (local.isFile()) {
			return CompletableFuture.completedFuture(local);
		}
		DownloadSamplePageTask task = new DownloadSamplePageTask(fileName, requestor) {
			@Override
			protected File getBaseDir() {
				return baseDir;
			}
		};
		// The task itself is returned, so the caller waits on it through the Future interface and
		// gets the file from it.
		AppConfig.executeTask(task);
		return task;
	}

	@Override
	public Future<File> prepare(Component requestor, String fileName) {
		return downloadSamplePageImage(requestor, fileName);
	}
}
