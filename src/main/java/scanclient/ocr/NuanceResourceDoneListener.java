/*
 * Passes each done callback for a resource file, with its status, to
 * NuanceEngineHandler.nuanceResourceReady, adding the archive manager, directories and counter
 * captured at construction.
 */
package scanclient.ocr;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import scanclient.util.ArchiveManager;
import scanclient.util.StaticResourcesManager;

class NuanceResourceDoneListener implements StaticResourcesManager.IDone {
	
	final ArchiveManager archManager;
	final File libStoreDir;
	/**
	 * Held by reference, so every holder of this same counter sees the handler's changes.
	 */
	final AtomicInteger remainingResources;
	final String nuanceBaseDir;
	
	NuanceResourceDoneListener(ArchiveManager arachManager, File libStoreDir, AtomicInteger remainingResources,
							   String nuanceBaseDir) {
		this.archManager = arachManager;
		this.libStoreDir = libStoreDir;
		this.remainingResources = remainingResources;
		this.nuanceBaseDir = nuanceBaseDir;
	}

	/**
	 * Ignores nothing itself; status handling happens in the handler.
	 */
	@Override public void done(File resourceFile, boolean status) {
		NuanceEngineHandler.nuanceResourceReady(resourceFile,status,archManager,
												 libStoreDir, remainingResources,nuanceBaseDir);
	}
	
}
