/*
 * Keeps byte arrays under string names, oldest first, with the total size capped by limit.
 * setCache adds entries and evicts the oldest ones until the new buffer fits. getCache and
 * getCookiesObject look entries up by a linear search, and removeCache drops one entry.
 */
package com.bratelor.common;

import java.util.Vector;

public class Cache {
	/**
	 * total is the sum of the stored buffer lengths; setCache keeps it strictly below limit.
	 */
	int limit, total;
	Vector cachevector = new Vector();

	public Cache(int limit)
	{
		this.limit = limit;
		reset();
	}

	public void reset() {
		cachevector.removeAllElements();
		total = 0;
	}

	/**
	 * Removes only the first entry with that name. Returns true for any non-null name, even when
	 * nothing matched.
	 */
	public boolean removeCache(String name) {
		if (name != null) {
			int k = 0, size;
			CacheObject cacheobj;
			size = cachevector.size();
			for (k = 0; k < size; k++) {
				cacheobj = (CacheObject) cachevector.elementAt(k);
				if (name.equals(cacheobj.name)) {
					total -= cacheobj.buffer.length;
					cachevector.removeElementAt(k);
					break;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public void setCache(String name, String contenttype, byte abyte0[])
	{
		// A buffer of limit bytes or more is never stored.
		if (abyte0.length >= limit)
		{
			return;
		} else {
			// An existing name keeps its old content; the new buffer is ignored.
			if (getCache(name) != null)
			{
				return;
			}
			// Evicts from the front, oldest first. With limit 100 and total 70, a 30-byte buffer
			// still forces eviction, because 100 >= 100.
			while (total + abyte0.length >= limit)
			{
				CacheObject cacheobj = (CacheObject) cachevector.elementAt(0);
				total -= cacheobj.buffer.length;
				cachevector.removeElementAt(0);
				if (cachevector.size() == 0)
				{
					total = 0;
				}
			}

			total += abyte0.length;
			if (contenttype == null)
			{
				contenttype = "";
			}
			cachevector.addElement(new CacheObject(name, contenttype, abyte0));
			return;
		}
	}

	public byte[] getCache(String name) {
		int k = 0, size;
		CacheObject cacheobj;
		size = cachevector.size();
		for (k = 0; k < size; k++) {
			cacheobj = (CacheObject) cachevector.elementAt(k);
			// A null name throws NullPointerException here.
			if (name.equals(cacheobj.name)) {
				return cacheobj.buffer;
			}
		}
		return null;
	}

   /**
   * 返回指定URL地址的完整对象
   * @param name String
   * @return CacheObject
   */
  public CacheObject getCookiesObject(String name) {
    int k = 0, size;
    size = cachevector.size();
    for (k = 0; k < size; k++) {
    CacheObject cacheobj = (CacheObject) cachevector.elementAt(k);
      if (name.equals(cacheobj.name)){
        return cacheobj;
      }
    }
    return null;
  }
}
