/*
 * Loads a list of tasks one at a time, using index as the shared cursor. For each task, a
 * non-empty file at its path is read synchronously. Otherwise the url is downloaded into an
 * in-memory buffer with this object as the download listener. Completion and failure are posted to
 * LoadHandler. On the handler's thread it decodes the bytes into a bitmap or hands them to the
 * data listener, writes them to the cache path, and then either starts the next task or reports
 * that all tasks are loaded.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.utility.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements the downloader callbacks itself and passes this to each download, so completion and
 * failure come back here for the current task.
 */
public class ImageLoader implements HttpDownloader.DownloadListener
{
    private Context context;
	private HttpDownloader downloader;
    private List<LoadTask> tasks;    
    private List<LoadListener> listeners;
    private LoadHandler handler;    
    /**
     * Position in tasks of the task being loaded. Every delivery, error and callback reads the
     * task at this index, so it moves only after that task's result has been handled.
     */
    private int index;
    /**
     * Receives the bytes of the current download. A new stream is created for each download, and
     * the handler reads and closes it when the task ends.
     */
    private ByteArrayOutputStream buffer;    
    /**
     * In Bitmap mode, results are decoded and sent to LoadListeners through onBitmap. In Data
     * mode, the download path sends raw bytes only to dataListener.
     */
    private ImageLoaderMode mode;
    private BitmapDecoder decoder;    
    private BitmapProcessor processor;    
    private DataListener dataListener;
    
    public enum ImageLoaderMode
    {
        Bitmap,
        Data
    }   
    
    /**
     * Starts the task at index and does nothing once index reaches tasks.size(). A cached file
     * counts only if it exists and has nonzero length, so an empty leftover file leads to a fresh
     * download.
     */
    private void loadCurrent() 
    {
    	if (index < tasks.size()) 
    	{ 
    		 
    		final String url = tasks.get(index).url;
    		final String path = tasks.get(index).path; 
    		File file = null;
    		boolean exists = false;
    		if (path != null) 
    		{
    			file = new File(path);
    			exists = file.exists() && file.length()>0;
    		}
    		
    		if (exists) 
    		{
    			decodeFile(file);
    		}
    		else
    		{
				// A fresh buffer for each download keeps bytes from the previous task out of this
				// one.
				buffer = new ByteArrayOutputStream();
				buffer.reset();
				// The handler is created lazily here, before the first download starts, so
				// onComplete and onFailure have a target. As an Android Handler, it runs messages
				// on the looper of the thread that created it.
				if (handler == null)
				{
					handler = new LoadHandler();
				}
				downloader = new HttpDownloader(context); 
		    	downloader.setMobileNetwork(isMobileNetwork());
				downloader.download(url, buffer, this);
			}

    	}
    } 
    
    /**
     * Any network type other than "Wifi" (trimmed, case-insensitive) counts as mobile. For
     * example, " WIFI " gives false and "4G" gives true. A null context gives true, while a null
     * type is read as Wifi and gives false.
     */
    private boolean isMobileNetwork()
    {
    	boolean isMobile = true;
    	if (context != null)
    	{
    		String net = NetworkTypeUtil.getNetworkType(context);
    		if (net == null)
    		{
    			net = "Wifi";
    		}
    		isMobile = !"Wifi".equalsIgnoreCase(net.trim());
    	}
    	
    	return isMobile;
    }
    
    /**
     * Moves to the next task and starts it. Callers check beforehand that another task remains.
     */
    private void advance()
    {
        index++;
        loadCurrent();
    }
    
    /**
     * Loads a cached task on the calling thread and then continues the queue directly, so a run of
     * cached files is handled by nested calls without the handler. In Bitmap mode, a custom
     * decoder receives only the absolute path with null data. In Data mode, the file is read into
     * an array only when a dataListener exists.
     */
    private void decodeFile(File file) 
    {
		FileInputStream is = null;
		Bitmap bitmap = null;
		try 
		{
			is = new FileInputStream(file);
			if (mode == ImageLoaderMode.Bitmap)
			{
			    if (decoder == null)
			    {
			        bitmap = BitmapFactory.decodeStream(is);
			    }
			    else
			    {
			        bitmap = decoder.decode(null, file.getAbsolutePath());
			    }
			    tasks.get(index).bitmap = bitmap;
			}
			else
			{
			    if (dataListener != null)
			    {
			    	byte[] data = new byte[(int) file.length()];
					is.read(data);
			        tasks.get(index).data = data;
			        dataListener.onData(this, tasks.get(index).key, data);
			    }
			}
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				is.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// Delivery and advancing come after the finally block, so listeners still hear about this
		// task when reading fails, with the bitmap left null.
		deliver(bitmap);
		// Unlike the handler path, this increments index itself and checks the bound, calling
		// finishAll after the last task.
		index++;
		if (index < tasks.size()) 
		{
			loadCurrent();
		} 
		else 
		{
			finishAll();
		}
		
	} 
    
    /**
     * Writes downloaded bytes to the task's path, replacing any earlier file. It does nothing when
     * data or path is null, and write errors are only printed.
     */
    private void saveToCache(LoadTask task, byte[] data)
    {
       	if (data != null && task.path != null)
       	{
       		File f = new File(task.path);
       		if (f.exists())
       		{
       			f.delete();
       		}
       		FileOutputStream fos = null;
       		try
       		{
       			fos = new FileOutputStream(f);
       			fos.write(data);
       			fos.flush();
       		}
       		catch (Exception e)
       		{
       			e.printStackTrace();
       		}
       		finally
       		{
       			StreamUtils.close(fos);
       		}
       	}
    }
    
    /**
     * When the processor returns a non-null bitmap, the original is recycled and the task keeps
     * the new one, so listeners never receive the recycled bitmap. A null result keeps the
     * original. Every listener then gets onBitmap with the current task's key.
     */
    private void deliver(Bitmap bitmap)
    {
        if (processor != null)
        {
            Bitmap temp = processor.process(bitmap);
            if (temp != null)
            {
                bitmap.recycle();
                bitmap = temp;
                tasks.get(index).bitmap = bitmap;
            }
        }
        for (int i=0;i<listeners.size();i++)
        {
            listeners.get(i).onBitmap(this, tasks.get(index).key, bitmap);
        }
    }
    
    private void finishAll()
    { 
        for (int i=0;i<listeners.size();i++)
        {
            listeners.get(i).onAllLoaded(this);
        }
    }

    @Override
    public void onProgress(String url, long total, String contentType) 
    {
        
    }

    /**
     * Posts message 1 so that decoding, caching and advancing run on the handler's thread rather
     * than inside this callback.
     */
    @Override
    public void onComplete() 
    {
        handler.sendEmptyMessage(1); 
    }

    /**
     * Posts message 2 with the error code in arg1, so the handler can report the failure and move
     * past the task.
     */
    @Override
    public void onFailure(int ret, String msg)
    { 
    	Message message = new Message();
    	message.what = 2;
    	message.arg1 = ret;
        handler.sendMessage(message); 
    }
    
    /**
     * Each listener's onError is wrapped in its own try, so an exception from one listener does
     * not stop the rest from being told.
     */
    private void notifyError(int ret)
    { 
        for (int i=0;i<listeners.size();i++)
        {
        	try
        	{
        		listeners.get(i).onError(this, tasks.get(index).key, ret);
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	} 
        }
    }
    
    /**
     * One queue entry. key identifies it to listeners, url is the download source, and path is the
     * optional cache file. bitmap or data holds the result once loaded.
     */
    public final class LoadTask
    {
        public String key;
        public String url;
        public String path;
        public Bitmap bitmap;
        public byte[] data;
    }
    
    public interface LoadListener
    {
        void onBitmap(ImageLoader loader, String key, Bitmap bitmap);
        void onAllLoaded (ImageLoader loader);
        void onError(ImageLoader loader, String key, int arg1);
    }
    
    /**
     * Called either with downloaded bytes and a null file, or with null bytes and a cached file's
     * absolute path.
     */
    public interface BitmapDecoder
    {
        Bitmap decode(byte[] data, String file);
    }
    
    public interface BitmapProcessor
    {
        Bitmap process(Bitmap src);
    }
    
    public interface DataListener
    {
        void onData(ImageLoader loader, String key, byte[] data);
    }
    
    /**
     * Finishes the current task on the handler's thread: what 1 means the download completed and 2
     * means it failed.
     */
    public final class LoadHandler extends Handler 
    {
    	ImageLoader loader = ImageLoader.this;
    	
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case 1: 
                	byte[] data = loader.buffer.toByteArray();
                	// A completion that arrives after index has passed the last task returns here
                	// without delivering, caching or advancing.
                	if (loader.index <= loader.tasks.size()-1)
                	{
                		final LoadTask task = loader.tasks.get(loader.index);
	                	if (loader.mode == ImageLoaderMode.Bitmap)
	                	{
	                	    // Catching Throwable as well covers errors such as OutOfMemoryError
	                	    // from decoding a large image, which leaves the task's bitmap null.
	                	    try
	                	    {
		                	    if(loader.decoder == null)
		                	    {
		                	    	loader.tasks.get(loader.index).bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		                	    }
		                	    else
		                	    {
		                	    	loader.tasks.get(loader.index).bitmap = loader.decoder.decode(data, null);
		                	    }
	                	    }
	                	    catch(Exception e)
	                	    {
	                	    	e.printStackTrace();
	                	    	task.bitmap = null;
	                	    }
	                	    catch (Throwable e)
	                	    {
	                	    	e.printStackTrace();
	                	    	task.bitmap = null;
	                	    }
	                	    
	                		loader.deliver(task.bitmap);
	                	}
	                	else
	                	{
	                	    if (loader.dataListener != null)
	                	    {
	                	        loader.tasks.get(loader.index).data = data;
	                	        loader.dataListener.onData(loader, task.key, data);
	                	    }
	                	}                	
	                	// Bytes are cached in both modes after delivery, so the next load of this
	                	// task's path reads the file instead of downloading.
	                	loader.saveToCache(task, data);	                	
	                	try
	                	{
	                		loader.buffer.flush();
	                		loader.buffer.close();
	                	}
	                	catch (IOException e)
	                	{
	                		e.printStackTrace();
	                	}
	                	// Advances only while another task remains. With three tasks, index 1
	                	// moves on to 2, and at index 2 finishAll is called instead.
	                	if (loader.index < loader.tasks.size() - 1)
	                    {
	                    	loader.advance();
	                    }
	                    else
	                    {
	                        loader.finishAll();
	                    }
                	}
                	else
                	{
                		// index out of range: nothing to deliver
                		return;
                	}
                    break;
                case 2 : 
                	// A failed task is reported, its buffer is closed, and the queue moves on, so
                	// one failure does not stop later tasks. After the last task, onAllLoaded is
                	// sent directly to each listener.
                	loader.notifyError(msg.arg1); 
                	try
                	{
                		loader.buffer.flush();
                		loader.buffer.close();
                	}
                	catch (IOException e)
                	{
                		e.printStackTrace();
                	}
                	if (loader.index < loader.tasks.size() - 1)
                    {
                    	loader.advance();
                    }
                	else
                	{
                		for (int i=0;i<loader.listeners.size();i++)
                        {
                            loader.listeners.get(i).onAllLoaded(loader);
                        }
                	}
                	
                // Case 2 falls through to here, where it only breaks.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
