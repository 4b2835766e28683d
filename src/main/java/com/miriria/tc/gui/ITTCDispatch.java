package com.miriria.tc.gui;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.model.Job;
import scanclient.tc.model.JaxbUtil;

/**
 * What the host program tells the embedded thin client, e.g. the jobs it may work with.
 */
public class ITTCDispatch {

	/** Which view the client shows after a host request. */
	public enum TCViewType {
		BATCH_OVERVIEW,
		ACTIVE_PAGE,
		NEW_PAGE,
		NO_CHANGE
	}

	private static final Logger log = Logger.getLogger(ITTCDispatch.class);

	private final DefaultListModel<String> jobNames;

	ITTCDispatch(DefaultListModel<String> jobNames) {
		this.jobNames = jobNames;
	}

	/**
	 * Hands over the jobs the client may work with.
	 * @param jobsXml the jobs as the client's public XML model
	 * @throws Exception when the XML cannot be read
	 */
	public void setJobs(String jobsXml) throws Exception {
		final List<Job> list = JaxbUtil.jobsFromXml(jobsXml);
		log.debug("jobs set: " + list.size());
		Runnable r = () -> {
			jobNames.clear();
			for (Job j : list) {
				jobNames.addElement(j.getName());
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeAndWait(r);
		}
	}
}
