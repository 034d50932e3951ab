package com.bratelor.network;

import app.galvatix.UserConfigPreferences;

import ece.tool.Tools;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Queues request jobs and runs them, one after another, on a worker thread; every job ends with a
 * call to its processor. Common requests and the downloads/location poll have a queue each, so a
 * slow download does not hold up a login. There is one manager per preferences object, whose
 * headers and cookies its requests use.
 */
public class RequestManager {
	
	/** Tag of a download job: the database row id in imgName, the target file in referXml. */
	public static class LoadImageParam {
		public String imgName;
		public String referXml;
		
		LoadImageParam(String imgName, String referXml) {
			this.imgName = imgName;
			this.referXml = referXml;
		}
	}
	
	/**
	 * One manager per preferences object used as the key. Entries are never removed, so a manager
	 * and its queues last as long as the class.
	 */
	private static HashMap<UserConfigPreferences, RequestManager> m_instances = new HashMap<UserConfigPreferences, RequestManager>();
	
	private UserConfigPreferences m_prefs;
	private JobQueue m_commonQueue = new JobQueue();
	private JobQueue m_loadQueue = new JobQueue();
	
	private RequestManager(UserConfigPreferences prefs) {
		m_prefs = prefs;
	}
	
	/**
	 * Synchronized so that two threads asking for the same preferences cannot each create a
	 * manager.
	 */
	public static synchronized RequestManager getInstance(UserConfigPreferences prefs) {
		RequestManager manager = m_instances.get(prefs);
		if (manager == null) {
			manager = new RequestManager(prefs);
			m_instances.put(prefs, manager);
		}
		return manager;
	}
	
	public void addCommonRequest(RequestJob job) {
		m_commonQueue.add(new HttpConnector(job, m_prefs));
	}
	
	/** Queued and running common requests end at once, answered with no data. */
	public void cancelCommonRequests() {
		m_commonQueue.cancel();
	}
	
	public void loadLocationAware(String url, ResponseProcessor processor, Object tag) {
		load(url, processor, tag, 3);
	}
	
	public void loadXmlImage(String url, int rowId, String fileName, ResponseProcessor processor) {
		// The row id goes into the tag as a string, in imgName. The processor reads it back from
		// there.
		load(url, processor, new LoadImageParam(String.valueOf(rowId), fileName), 2);
	}
	
	public void loadXmlTribeImage(String url, int rowId, String fileName, ResponseProcessor processor) {
		load(url, processor, new LoadImageParam(String.valueOf(rowId), fileName), 7);
	}
	
	private void load(String url, ResponseProcessor processor, Object tag, int type) {
		RequestJob job = new RequestJob(new HttpRequest(url, "GET", null, null), processor, tag, type);
		// Downloads and location polls share this one queue, so they run strictly one after
		// another.
		m_loadQueue.add(new HttpConnector(job, m_prefs));
	}
	
	/** A FIFO of jobs; its thread starts with the first job and ends when the queue is empty. */
	private static class JobQueue implements Runnable {
		private LinkedList<HttpConnector> m_jobs = new LinkedList<HttpConnector>();
		private HttpConnector m_current = null;
		/**
		 * True from the moment add starts a thread until next finds the queue empty. So at most
		 * one worker runs per queue.
		 */
		private boolean m_running = false;
		
		synchronized void add(HttpConnector conn) {
			m_jobs.addLast(conn);
			if (!m_running) {
				m_running = true;
				Thread thread = new Thread(this, "RequestManager");
				// Daemon, so a queue that is still busy does not keep the process alive.
				thread.setDaemon(true);
				thread.start();
			}
		}
		
		/**
		 * Cancelled connectors stay queued. The worker still takes each one, and it ends at once
		 * with no data.
		 */
		synchronized void cancel() {
			for (HttpConnector conn : m_jobs)
				conn.cancel();
			if (m_current != null)
				m_current.cancel();
		}
		
		/**
		 * The empty check and clearing m_running share add's lock. A job added just after this
		 * always starts a new thread instead of waiting unserved.
		 */
		private synchronized HttpConnector next() {
			m_current = m_jobs.isEmpty() ? null : m_jobs.removeFirst();
			if (m_current == null)
				m_running = false;
			return m_current;
		}
		
		public void run() {
			HttpConnector conn;
			while ((conn = next()) != null) {
				try {
					conn.execute();
				} catch (Exception e) {
					Tools.log(e.toString());
				}
			}
		}
	}
}
