/*
 * Turns an XmlProvider's XML into stored data in two places: a private SharedPreferences file
 * named after the task, under the key "config", and a file. WriterTask holds the id, file name,
 * storage choice and provider. run() wraps saveTask() so that any exception is printed rather than
 * thrown to the executing thread. saveTask needs the application context from MyApplication; when
 * that context is null it logs the id and stores nothing.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

public class AsyncWriterThreadPoll {

	public static final class WriterTask implements Serializable, Runnable {
		private static final long serialVersionUID = 1L;
        public final int mID ;
        public final boolean mIsExternDisk ;
        public final String mFileName ;
        public final XmlProvider mXmlWriter ;
        public WriterTask(int id, boolean isExternDisk,
				String fileName, XmlProvider xmlWriter) {
			super();
			this.mID = id;
			this.mIsExternDisk = isExternDisk;
			this.mFileName = fileName;
			this.mXmlWriter = xmlWriter;
		}
		
		@Override
        public final void run() {
            try {
                saveTask() ;
            } catch (Exception e) {
                e.printStackTrace() ;
            }
		}
		public final void saveTask() throws FileNotFoundException{
			String xmlInfo = mXmlWriter.toXML() ;
			Context cxt = MyApplication.getInstance() ;
			if(cxt==null){
				DebugLog.error("IOAsyncThread", "保存失败, ID="+mID) ;
				return ;
			}
			// The preference is written and committed before the null check below, so a null XML
			// string is still stored there.
			SharedPreferences.Editor editor = cxt.getSharedPreferences(mFileName, Context.MODE_PRIVATE).edit() ;
			editor.putString("config", xmlInfo) ;
			editor.commit() ;
			// A null XML string skips only the file write.
			if(xmlInfo==null) return ;
			FileOutputStream out ;
			// When the flag is set, the name is opened as a filesystem path; otherwise it is a
			// private file in app storage.
			if(mIsExternDisk){
				out = new FileOutputStream(mFileName) ;
			}else{
				out = cxt.openFileOutput(mFileName, Context.MODE_PRIVATE) ;
			}
			StreamUtils.write(out, xmlInfo.getBytes()) ;
			StreamUtils.close(out);
		}
	}
	public static interface XmlProvider{
		public String toXML() ;
	}
}
