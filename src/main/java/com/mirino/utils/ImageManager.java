/*
 * Loads bitmaps for ImageViews from URLs, checking three places in turn: an in-memory map of soft
 * references, PNG files under the app's external files directory, and then the network. Every
 * ImageManager shares one static helper whose constructor starts worker threads that block on a
 * shared queue. displayImage either sets a bitmap from memory or queues a request; a worker then
 * loads it, records it in the map and posts a BitmapDisplayer to the activity's UI thread. A
 * request is only loaded while the view's tag equals its URL, so callers must tag the view with
 * the URL first. getURL fetches on the caller's thread and returns a cached file path.
 */
package com.mirino.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class ImageManager {
  /**
   * Static and created once, so the first constructor's cache directory and worker threads serve
   * every later instance, whatever cDir those instances pass.
   */
  static ImageManagerHelper m_imh;
  public ImageManager(Context c, String cDir) {
    File sdDir = c.getExternalFilesDir(null);
    File cacheDir=new File(sdDir, cDir);
    if(cacheDir.exists() == false) {
      cacheDir.mkdirs();
    }
    if (m_imh == null) {
      m_imh = new ImageManagerHelper(cacheDir, 3);
    }
  }
  public void displayImage(String url, Activity activity, ImageView imageView) {
    m_imh.displayImage(url,  activity,  imageView);
  }
  public String getURL(String fqdn) {
    return m_imh.getURL(fqdn);
  }
  /**
   * Cache names come from String.hashCode, so a URL with hash -42 maps to "i-42.png", and URLs
   * with equal hashes share one file.
   */
  public static String url2f(String url) {
    return "i" + String.valueOf(url.hashCode()) + ".png";
  }
  public class ImageManagerHelper {
    // Workers write it while the UI thread reads it, so it is synchronized.
    private Map<String, SoftReference<Bitmap>> imageMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    private File cacheDir;
    private ImageQueue imageQueue = new ImageQueue();
    private Thread imageLoaderThread;
    private int maxThreads;
    private Thread[] workers;
    String TAG = "AAA/" + this.getClass().getSimpleName();

    public ImageManagerHelper(File f, int max){
      cacheDir = f;
      // A value below 1 is raised to 1; ImageManager passes 3, giving three workers.
      maxThreads = max < 1 ? 1 : max;
      workers = new Thread[maxThreads];
      for(int i=0; i < maxThreads; i++) {
        workers[i] = new Thread(new ImageQueueManager());
        workers[i].setPriority(Thread.NORM_PRIORITY-1);
        workers[i].start();
      }
      imageLoaderThread = workers[0];
    }

    public void displayImage(String url, Activity activity, ImageView imageView){
      // A key can stay in the map after the garbage collector clears its soft reference, so both
      // the key and a non-null referent are required; otherwise the image is queued again.
      if(imageMap.containsKey(url) && imageMap.get(url).get() != null){
        imageView.setImageBitmap(imageMap.get(url).get());
      } else {
        queueImage(url, activity, imageView);
        // Blanks the view so that, while the load runs, it does not keep showing a bitmap from an
        // earlier URL.
        imageView.setImageDrawable(null);
      }
    }

    private void queueImage(String url, Activity activity, ImageView imageView){
      ImageRef p = new ImageRef(url, activity, imageView);
      synchronized(imageQueue.imageRefs){
        imageQueue.imageRefs.add(p);
        // notifyAll wakes every waiting worker; those that lose the race for the single entry find
        // the queue empty and go back to waiting.
        imageQueue.imageRefs.notifyAll();
      }
      if(imageLoaderThread.getState() == Thread.State.NEW) {
        imageLoaderThread.start();
      }
    }

    private Bitmap getBitmap(String url){
      String filename = ImageManager.url2f(url);
      File f=new File(cacheDir, filename);
      // decodeFile yields null both when the file is missing and when it cannot be decoded, and
      // either case falls through to a download.
      Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
      if (bitmap == null) {
        try {
          URLConnection connection = new URL(url).openConnection();
          InputStream is = connection.getInputStream();
          bitmap = BitmapFactory.decodeStream(is);
          is.close();
          // When the stream does not decode, bitmap is null here; the exception this raises inside
          // writeFile is caught there, and null is returned.
          writeFile(bitmap, f);
        } catch (Exception ex) {
          Log.d(TAG, ex.toString());
          bitmap = null;
        }
      }
      return bitmap;
    }

    private void writeFile(Bitmap bmp, File f) {
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(f);
        // PNG is lossless, so the quality argument of 80 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (out != null) {
          try { 
            out.close();
          } catch (Exception e) { }
        }
      }
    }

    /**
     * Gives the absolute path of the cached file, or null when neither the cache nor the download
     * yields an image; it never reads or fills the in-memory map.
     */
    public String getURL(String fqdn) {
      String filename = ImageManager.url2f(fqdn);
      File f = new File(cacheDir, filename);
      String returned = null;
      Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());

      if (bitmap != null) {
        returned = f.getAbsolutePath();
      } else {
        try {
          URLConnection connection = new URL(fqdn).openConnection();
          InputStream is = connection.getInputStream();
          bitmap = BitmapFactory.decodeStream(is);
          is.close();
          // Content that is no image leaves nothing to cache, and null is returned.
          if (bitmap != null) {
            writeFile(bitmap, f);
            returned = f.getAbsolutePath();
          }
        } catch (Exception ex) {
          Log.d(TAG, ex.toString());
        }
      }

      return returned;
    }

    private class ImageRef {
      public String url;
      public ImageView imageView;
      public Activity activity;

      public ImageRef(String u, Activity a, ImageView i) {
        url=u;
        activity=a;
        imageView=i;
      }
    }

    //stores list of images to download
    private class ImageQueue {
      private Vector<ImageRef> imageRefs = new Vector<ImageRef>();
      public void Clean(ImageView view) {
        for (int i = 0; i < imageRefs.size();) {
          if (imageRefs.get(i).imageView == view) imageRefs.remove(i);
          else ++i;
        }
      }
    }


    private class BitmapDisplayer implements Runnable {
      Bitmap bitmap;
      ImageView imageView;
      String url;
      public BitmapDisplayer(Bitmap b, ImageView i, String u) {
        bitmap = b;
        imageView = i;
        url = u;
      }

      /**
       * Applies the bitmap only while the view's tag still equals this URL, so a view rebound to
       * another URL keeps its newer request. A failed load with a tag still set leaves the view
       * blank.
       */
      public void run() {
        Object tag = imageView.getTag();
        if (tag != null && bitmap !=null) {
          if (((String)tag).equals(url)) {
            imageView.setImageBitmap(bitmap);
            imageView.setTag(null); // We are done with the image.
          }
        } else if (tag != null) {
          imageView.setImageDrawable(null);
        }
      }
    }

    private class ImageQueue2 {
      private LinkedList<ImageRef> imageRefs = new LinkedList<ImageRef>();
      public void Clean(ImageView view) {
        for (int i = 0; i < imageRefs.size();) {
          if (imageRefs.get(i).imageView == view) imageRefs.remove(i);
          else ++i;
        }
      }
    }

    private class ImageQueueManager implements Runnable {
      public ImageQueueManager() {
      }

      public void run() {
        try {
          while(true) {
            //thread waits until there are images in the 
            //queue to be retrieved
            // Checked under the lock, so an image queued meanwhile cannot miss its notify.
            synchronized(imageQueue.imageRefs) {
              // A plain if is enough because the size is checked again below, and again under the
              // lock before removing an entry.
              if (imageQueue.imageRefs.size() == 0) {
                imageQueue.imageRefs.wait();
              }
            }

            if (imageQueue.imageRefs.size() != 0) {
              //Now we know there are ImageRef in the queue, grab
              ImageRef imageToLoad = null;
              synchronized(imageQueue.imageRefs) {
                if (imageQueue.imageRefs.size() != 0) {
                  imageToLoad = imageQueue.imageRefs.remove(0);
                }
              }
              if (imageToLoad == null) {
                //Another worker may have emptied the queue meanwhile
                continue;
              }

              // Requests whose view now has a null tag or another URL are dropped without loading
              // anything.
              Object tag = imageToLoad.imageView.getTag();
              if(tag != null && ((String)tag).equals(imageToLoad.url)) {
                Bitmap bmp = getBitmap(imageToLoad.url);
                // A failed load stores a reference to null, which displayImage treats as a miss,
                // so that URL is queued again on the next display.
                imageMap.put(imageToLoad.url, new SoftReference<Bitmap>(bmp));
                BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imageToLoad.imageView, imageToLoad.url);
                imageToLoad.activity.runOnUiThread(bmpDisplayer);
              }
            }
            // Thread.interrupted also clears the flag; an interrupt that arrives during wait()
            // instead exits through the InterruptedException catch below.
            if (Thread.interrupted()) {
              break;
            }
          }
        } catch (InterruptedException e) {}
      }
    }
  }
}
