/*
 * Loads bitmaps by id on background threads, from a URL or from a local file, and delivers them
 * through ImageCallback. A URL load can first save the bytes to the avatar directory. imageCache
 * holds soft references so a repeat request returns at once. callbackCache groups every callback
 * waiting on the same id, so one pending load serves them all. Each loader thread posts its result
 * to a Handler created on the calling thread, which notifies and then drops the waiting callbacks.
 */
package app.galvatix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bratelor.common.CommonFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncImageLoader { 
	private static final String TAG = "AsyncImageLoader";
	private static final int FILESIZE = 4 * 1024;//定义每次写入或读出的字节数 
	/**
	 * Loader threads write it while callers read it, hence the synchronized wrapper. A soft
	 * reference may be cleared under memory pressure, leaving the key with a null bitmap.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String,SoftReference<Bitmap>>()); 
	/**
	 * Not synchronized. It is only touched by the load methods and their Handlers, which all run
	 * on the caller's thread, never by loader threads.
	 */
	private Map<String,ArrayList<ImageCallback> >callbackCache = new HashMap<String,ArrayList<ImageCallback> >();
	public AsyncImageLoader(){ 
	} 
	
	/**
	 * On a cache hit this returns the drawable at once and never calls the callback. Otherwise it
	 * returns null and the callback fires later. Example: two calls for id "a" before the download
	 * ends start one thread, and both callbacks in the list get the same drawable.
	 */
	public Drawable loadDrawable(final String fileid, final String imageUrl,final boolean bSave, final ImageCallback callback) 
	{ 
		if (imageCache.containsKey(fileid)) 
		{ 
			SoftReference<Bitmap> softReference = imageCache.get(fileid); 
			if(softReference.get() != null)
			{
				BitmapDrawable bitdraw = new BitmapDrawable(softReference.get());
				return bitdraw;
			}
		} 

		// A list already present means a load for this id is running, so the callback just joins
		// it.
		if(callbackCache.containsKey(fileid))
		{
			ArrayList<ImageCallback> callbackList = callbackCache.get(fileid);
			if(callbackList != null){
				callbackList.add(callback);
				return null;
			}
		}
		else
		{
			ArrayList<ImageCallback> callbackList = new ArrayList<ImageCallback>() ;
			callbackList.add(callback);
			callbackCache.put(fileid, callbackList);
		}

		// Handler() binds to the current thread's looper, so this must be called on a looper
		// thread such as the UI thread, and callbacks run there.
		final Handler m_handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				ArrayList<ImageCallback> callbackList = callbackCache.get(fileid);
				if(callbackList != null)
				{
					Iterator<AsyncImageLoader.ImageCallback> it = callbackList.iterator();
					BitmapDrawable bitdraw = new BitmapDrawable((Bitmap)(msg.obj));
					while(it.hasNext()){
						it.next().imageLoaded(bitdraw,fileid, msg.what);
					}
					callbackList.clear();
				}
				callbackCache.remove(fileid);
			}
		};

		new Thread() { 
			@Override 
			public void run() { 
				// msg.what is 1 on success and 0 on failure. On failure msg.obj is null, so
				// callbacks get a drawable without a bitmap.
				int nCode = 0;
				Bitmap bitmap = loadImageFromUrl(fileid, imageUrl, bSave); 
				if(bitmap != null)
				{
					nCode = 1;
					addImageToCache(fileid, bitmap);
				}
				m_handler.sendMessage(m_handler.obtainMessage(nCode,bitmap));
			} 
		}.start(); 
		
		return null; 
	}

	/**
	 * Same callback protocol as loadDrawable, but it decodes strFileName. A setup exception is
	 * logged and yields null.
	 */
	public Drawable loadDrawableFromLocal(final String fileid, final String strFileName, final ImageCallback callback)
	{
		BitmapDrawable bitdraw = null;
		try 
		{
			if (imageCache.containsKey(fileid)) 
			{ 
				SoftReference<Bitmap> softReference = imageCache.get(fileid); 
				if(softReference.get() != null)
				{
					bitdraw = new BitmapDrawable(softReference.get());
					return bitdraw;
				}
			} 

			if(callbackCache.containsKey(fileid))
			{
				ArrayList<ImageCallback> callbackList = callbackCache.get(fileid);
				if(callbackList != null)
				{
					callbackList.add(callback);
					return null;
				}
			}
			else
			{
				ArrayList<ImageCallback> callbackList = new ArrayList<ImageCallback>() ;
				callbackList.add(callback);
				callbackCache.put(fileid, callbackList);
			}

			final Handler m_handlerLocal = new Handler()
			{
				public void handleMessage(Message msg)
				{
					ArrayList<ImageCallback> callbackList = callbackCache.get(fileid);
					if(callbackList != null)
					{
						Iterator<AsyncImageLoader.ImageCallback> it = callbackList.iterator();
						BitmapDrawable bitdraw = new BitmapDrawable((Bitmap)(msg.obj));
						while(it.hasNext()){
							it.next().imageLoaded(bitdraw,fileid, msg.what);
						}
						callbackList.clear();
					}
					callbackCache.remove(fileid);
				}
			};

			new Thread() { 
				@Override 
				public void run() { 
					int nCode = 0;
					Bitmap bitmap = loadImageFromFile(strFileName); 
					if(bitmap != null)
					{
						nCode = 1;
						addImageToCache(fileid, bitmap);
					}
					m_handlerLocal.sendMessage(m_handlerLocal.obtainMessage(nCode,bitmap));
				} 
			}.start(); 
			
		}	
		catch(Exception e) 
		{ 
			Log.e(TAG,"error="+e.toString());
		}

		// Every path reaching here returns null; the image arrives only through the callback.
		bitdraw = null;
		return bitdraw; 
	}

	/**
	 * Runs on a loader thread. When bSave is set and the avatar directory is non-empty, the stream
	 * is stored as file fileid there and decoded from that file; otherwise it is decoded straight
	 * from the stream. Errors are logged and give null.
	 */
	protected Bitmap loadImageFromUrl(String fileid, String imageUrl, boolean bSave) 
	{ 
		Bitmap image = null;
		try 
		{ 
			URL url = new URL(imageUrl); 
			InputStream is = url.openStream(); 

			if(bSave && HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir != null 
					&& !(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir.equals("")))
			{
				write2SDFromInput(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir, fileid, is);
				image = CommonFunc.decodeBitmapFile(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir + fileid, 2500);  
			}
			else
			{
				image = BitmapFactory.decodeStream(is);
			}
		} 
		catch(Exception e) 
		{ 
			Log.e(TAG,"error="+e.toString());
		}
		return image; 
	}

	protected Bitmap loadImageFromFile(String imageFile) 
	{ 
		Bitmap bitmap = null;
		try 
		{ 
			bitmap = CommonFunc.decodeBitmapFile(imageFile, 2500);  
		} 
		catch(Exception e) 
		{ 
			Log.e(TAG,"error="+e.toString());
		}
		return bitmap; 
	}


	/**
	 * Returns false only for a null key or image and true otherwise. An existing key is left
	 * untouched, so a later bitmap for the same id does not replace it.
	 */
	protected boolean addImageToCache(final String key, final Bitmap image)
	{
		if(key == null || image == null)
			return false;
		
		boolean bRet = false;
		try 
		{
			if (imageCache.containsKey(key)) 
			{
				bRet = true;
			}
			else
			{
				imageCache.put(key, new SoftReference<Bitmap>(image));

			}
		}
		catch(Exception e)
		{
			// a failed insert is still reported as success
		}
		bRet = true;
		
		return bRet;
	}

	
	/**
	 * Copies input in reads of at most FILESIZE bytes; a 10,000-byte stream read fully each time
	 * is written as 4096, 4096 and 1808 bytes. It returns false if any step throws and leaves
	 * input open for the caller.
	 */
	public static boolean write2SDFromInput(String path , String fileName , InputStream input)
	{
		boolean bRet = true;
		OutputStream output = null;
		try
		{
			File file = new File(path, fileName);

			// createNewFile does nothing for an existing file, and FileOutputStream then truncates
			// it, so an older copy is overwritten.
			file.createNewFile();
			output = new FileOutputStream(file);
			byte buffer[] = new byte[FILESIZE];
			int nRead;
			while((nRead = input.read(buffer))!=-1)
			{
				output.write(buffer, 0, nRead);
			}
			output.flush();
		}
		catch(Exception e)
		{
			bRet = false;
		}
		finally
		{
			try
			{
				// When the stream never opened, output is null and this throws; the empty catch
				// swallows that and any close error.
				output.close();
			}
			catch(Exception e2)
			{
			}
		}

		return bRet;
	}


	/**
	 * nCode is 1 when a bitmap was loaded and 0 otherwise.
	 */
	public interface ImageCallback 
	{ 
		public void imageLoaded(Drawable imageDrawable, String fileid, int nCode); 
	}


	public void clearCache() 
	{ 
		if(imageCache != null)
		{
			// Iterating a synchronizedMap needs its own lock held, or puts from loader threads
			// could break the iteration.
			synchronized(imageCache)
			{
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageCache.entrySet().iterator();
            SoftReference<Bitmap> softRef;
            Bitmap bitmap;
            while (iter.hasNext()) 
            {
            	Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
            	softRef = entry.getValue();
            	bitmap = softRef.get();
            	if(bitmap != null && bitmap.isRecycled() != true)
            	{
            		// Drawables handed out earlier wrap these bitmaps and must not be drawn once
            		// they are recycled.
            		bitmap.recycle();
            	}
            }  
			imageCache.clear(); 
			}
		}
	} 
}
