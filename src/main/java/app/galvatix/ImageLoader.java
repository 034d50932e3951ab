/*
 * Puts images into ImageViews for the list and detail screens. DisplayImage answers at once from a
 * cache of decoded bitmaps; otherwise it shows the stub and queues the request for one background
 * worker, with m_queue's lock guarding both the queue and the worker field. loadPhotos drains the
 * queue and getBitmap reads a local path or the downloaded file; the result is cached and set on
 * the UI thread. stopThread empties the queue and retires the worker.
 */
package app.galvatix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratelor.common.CommonFunc;

import ece.tool.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Shows list and detail images: a local file, or a URL downloaded once into the attachment folder
 * as <url.hashCode()>. The stub shows until the image is decoded on a worker thread; it is then
 * set only if the view's tag still names the same image.
 */
public class ImageLoader {
	/**
	 * Passed unchanged to every decodeBitmapFile call.
	 */
	public int m_inImageSize = -1;
	public int stub_id = 0;
	/**
	 * Height bounds for a shown image's view, applied only when the maximum is above 0.
	 */
	public int m_view_height_min = 0;
	public int m_view_height_max = 0;
	
	private static final int TIMEOUT_MS = 30000;
	
	private Context m_context;
	/**
	 * The collector may clear these soft references; a cleared image is queued again, and
	 * getBitmap then finds its file instead of downloading.
	 */
	private Map<String, SoftReference<Bitmap>> m_cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private LinkedList<PhotoToLoad> m_queue = new LinkedList<PhotoToLoad>();
	/**
	 * The running worker, or null; read and written only while m_queue is locked.
	 */
	private Thread m_loader = null;
	
	public ImageLoader(Context context) {
		m_context = context;
	}
	
	private static class PhotoToLoad {
		String url;
		Activity activity;
		ImageView view;
		
		PhotoToLoad(String url, Activity activity, ImageView view) {
			this.url = url;
			this.activity = activity;
			this.view = view;
		}
	}
	
	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		SoftReference<Bitmap> ref = url == null ? null : m_cache.get(url);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap != null) {
			showBitmap(bitmap, imageView);
			return;
		}
		// The stub replaces whatever a recycled view showed before, until the new image arrives.
		imageView.setImageResource(stub_id);
		if (url == null || url.equals(""))
			return;
		
		synchronized (m_queue) {
			// A recycled view wants only its newest image; the newest request is served first.
			for (Iterator<PhotoToLoad> it = m_queue.iterator(); it.hasNext();) {
				if (it.next().view == imageView)
					it.remove();
			}
			m_queue.addFirst(new PhotoToLoad(url, activity, imageView));
			// Null means no worker runs, because the worker clears this field itself when it finds
			// the queue empty, so the next request starts a new one.
			if (m_loader == null) {
				m_loader = new Thread() {
					public void run() {
						loadPhotos(this);
					}
				};
				m_loader.setDaemon(true);
				m_loader.setPriority(Thread.NORM_PRIORITY - 1);
				m_loader.start();
			}
		}
	}
	
	public void stopThread() {
		synchronized (m_queue) {
			m_queue.clear();
			if (m_loader != null) {
				m_loader.interrupt();
				m_loader = null;
			}
		}
	}
	
	/** Drops the decoded bitmaps only; the files stay, as that folder also holds attachments. */
	public void clearCache() {
		m_cache.clear();
	}
	
	private void loadPhotos(Thread self) {
		for (;;) {
			final PhotoToLoad photo;
			synchronized (m_queue) {
				// stopThread or a newer worker has replaced this thread, so it ends without
				// touching the queue.
				if (m_loader != self)
					return;
				if (m_queue.isEmpty()) {
					m_loader = null;
					return;
				}
				photo = m_queue.removeFirst();
			}
			// Skips requests whose view was re-tagged for another image since they were queued.
			if (!wanted(photo))
				continue;
			final Bitmap bitmap = getBitmap(photo.url);
			if (bitmap == null)
				continue;
			m_cache.put(photo.url, new SoftReference<Bitmap>(bitmap));
			photo.activity.runOnUiThread(new Runnable() {
				public void run() {
					// Checked again on the UI thread, as the view may have been reassigned during
					// the download.
					if (wanted(photo))
						showBitmap(bitmap, photo.view);
				}
			});
		}
	}
	
	private static boolean wanted(PhotoToLoad photo) {
		Object tag = photo.view.getTag();
		// An untagged view takes any image.
		return tag == null || photo.url.equals(tag);
	}
	
	private void showBitmap(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
		if (m_view_height_max > 0) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null) {
				// With min 40 and max 200, a bitmap 300 high gives 200, one 20 high gives 40, and
				// one 120 high gives 120.
				params.height = Math.max(m_view_height_min, Math.min(bitmap.getHeight(), m_view_height_max));
				view.setLayoutParams(params);
			}
		}
	}
	
	private Bitmap getBitmap(String url) {
		String lower = url.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://"))
			return CommonFunc.decodeBitmapFile(url, m_inImageSize);
		
		String dir = CommonFunc.getCacheDir();
		if (dir.equals(""))
			dir = m_context.getCacheDir().getAbsolutePath() + "/";
		File file = new File(dir + String.valueOf(url.hashCode()));
		// A file that fails to decode falls through to a fresh download.
		Bitmap bitmap = file.exists() ? CommonFunc.decodeBitmapFile(file, m_inImageSize) : null;
		if (bitmap != null)
			return bitmap;
		
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			// Any other status leaves bitmap null, and the worker skips the request.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				file.getParentFile().mkdirs();
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(file);
				CommonFunc.CopyStream(is, os);
				os.close();
				is.close();
				bitmap = CommonFunc.decodeBitmapFile(file, m_inImageSize);
				// An undecodable download is removed, so the next request fetches it again.
				if (bitmap == null)
					file.delete();
			}
			conn.disconnect();
		} catch (Exception e) {
			Tools.log(e.toString());
		}
		return bitmap;
	}
}
