/*
 * Persists one byte payload, with a string identifier and an optional save date, as three files
 * under the app's external files directory, each named by the cache file name plus a suffix. save
 * writes them in a background AsyncTask and read loads them back the same way; both are refused
 * when external storage was not mounted at construction. After a read, the values land in the
 * instance fields on the main thread and listeners get updated or readError; a failed write gives
 * writeError. idsMatch then compares the stored identifier with the current one, so a caller can
 * decide whether the cached contents still apply.
 */
package au.com.fenlelix.components.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import au.com.fenlelix.components.events.FileCacheUpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class FileCache {
	
	/**
	 * Carries the three values from the background read to onPostExecute; date stays null if its
	 * file could not be read.
	 */
	private class ReadCacheResult {
		public byte[] content;
		public String identifier;
		public String date;
	}

	private class ReadCacheTask extends AsyncTask<Void, Integer, ReadCacheResult> {

		protected ReadCacheResult doInBackground(Void... s) {

			ReadCacheResult res = new ReadCacheResult();
			try {

				// The identifier file is required: any failure reading it makes the whole read
				// return null and report a read error.
				File cachedFile = new File(mContext.getExternalFilesDir(null), mCacheFileName + IDENTIFIER_SUFFIX);
				InputStream inFile;
				inFile = new FileInputStream(cachedFile);

				long fileLength = cachedFile.length();
				// The buffer is sized from the file length, so the loop stops when it is full or
				// when read returns -1; reaching end of stream early leaves offset short and
				// raises an IOException.
				byte[] bytes = new byte[(int) fileLength];

				// Read in the bytes
				int offset = 0;
				int numRead = 0;
				while (offset < bytes.length && (numRead = inFile.read(bytes, offset, (int) (fileLength - offset))) >= 0) {
					offset += numRead;
				}

				// Ensure all the bytes have been read in
				if (offset < bytes.length) {
					throw new IOException("Can't read file " + cachedFile.getName());
				}

				// Close the input stream
				inFile.close();

				// Decoded with the platform default charset, the same one getBytes() uses when
				// writing.
				res.identifier = new String(bytes);

			} catch (IOException e) {
				System.out.println("ERROR READING CACHED VIDS FILE");
				return null;
			}

			try {
				// The content file is required as well and is kept as raw bytes.
				File cachedFile = new File(mContext.getExternalFilesDir(null), mCacheFileName + CONTENT_SUFFIX);
				InputStream inFile;
				inFile = new FileInputStream(cachedFile);

				long fileLength = cachedFile.length();
				byte[] bytes = new byte[(int) fileLength];

				// Read in the bytes
				int offset = 0;
				int numRead = 0;
				while (offset < bytes.length && (numRead = inFile.read(bytes, offset, (int) (fileLength - offset))) >= 0) {
					offset += numRead;
				}

				// Ensure all the bytes have been read in
				if (offset < bytes.length) {
					throw new IOException("Can't read file " + cachedFile.getName());
				}

				// Close the input stream
				inFile.close();

				res.content = bytes;

			} catch (IOException e) {
				return null;
			}

			// The date file is optional: an error here is swallowed and the result is still
			// returned with date null.
			try {
				File cachedFile = new File(mContext.getExternalFilesDir(null), mCacheFileName + DATE_SUFFIX);
				InputStream inFile;
				inFile = new FileInputStream(cachedFile);

				long fileLength = cachedFile.length();
				byte[] bytes = new byte[(int) fileLength];

				// Read in the bytes
				int offset = 0;
				int numRead = 0;
				while (offset < bytes.length && (numRead = inFile.read(bytes, offset, (int) (fileLength - offset))) >= 0) {
					offset += numRead;
				}

				// Ensure all the bytes have been read in
				if (offset < bytes.length) {
					throw new IOException("Can't read file " + cachedFile.getName());
				}

				// Close the input stream
				inFile.close();

				res.date = new String(bytes);
			} catch (IOException e) {
			}

			return res;
		}

		/**
		 * Identifier and contents are replaced even when the date was missing, in which case
		 * mCachedDate keeps its previous value.
		 */
		protected void onPostExecute(ReadCacheResult result) {
			mReadingCache = false;
			if(result != null)
			{
				FileCache.this.mCachedIdentifier = result.identifier;
				FileCache.this.mCacheContents  = result.content;
				if(result.date != null) {
					// The pattern matches the form Date.toString() produces, which WriteCacheTask
					// writes; a string that does not parse sets mCachedDate to null.
					SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
					try {
						FileCache.this.mCachedDate = sdf.parse(result.date);
					} catch (ParseException e) {
						FileCache.this.mCachedDate = null;
					}
				}
				FileCache.this.dispatchUpdateEvent();
			} else {
				FileCache.this.dispatchReadErrorEvent();
			}
		}

	}

	private class WriteCacheTask extends AsyncTask<byte[], Integer, Boolean> {
		
		protected Boolean doInBackground(byte[]... content) {
			
			// Further save calls are ignored from this point until onPostExecute clears the flag.
			mWritingCache = true;
			
			// Create the identifier file
			try
			{
				// Files are written as identifier, then content, then date; a failure on either of
				// the first two stops the write and reports writeError, while a date failure is
				// only logged and the task still returns true.
				File cachedFile = new File(mContext.getExternalFilesDir(null), mCacheFileName + IDENTIFIER_SUFFIX);

		      	FileOutputStream fos = new FileOutputStream(cachedFile);		      	
		      	fos.write(mIdentifier.getBytes());
		      	fos.close();
			}
			catch (IOException e)
			{
				System.out.println("Identifier Cache Failed");
				return false;
			}
			                            
			try{		      
			      	File cachedFile = new File(mContext.getExternalFilesDir(null), mCacheFileName + CONTENT_SUFFIX);
			      	FileOutputStream fos = new FileOutputStream(cachedFile);		      	
			      	fos.write(content[0]);
			      	fos.close();
			    }
			    catch (IOException e)
			    {
			    	System.out.println("Content Cache Failed");
			    	return false;
			    }   
			    
			    // mSaveDate is kept between calls, so a later save(content) without a date writes
			    // the last date given again.
			    if(mSaveDate != null)
			    {
			    	try{
				      	File cachedFile = new File(mContext.getExternalFilesDir(null), mCacheFileName + DATE_SUFFIX);
				      	FileOutputStream fos = new FileOutputStream(cachedFile);		      	
				      	fos.write(mSaveDate.toString().getBytes());
				      	fos.close();
				      }
				      catch (IOException e)
				      {
				      	System.out.println("Content Cache Failed");
				      }   
			    }

			return true;
		}
		protected void onPostExecute(Boolean result) {
			
			mWritingCache = false;
			if(result == false) dispatchWriteErrorEvent();
			
		}
	}

	protected ArrayList<FileCacheUpdateListener> _cacheListeners = new ArrayList<FileCacheUpdateListener>();
	protected static final String IDENTIFIER_SUFFIX = "_identifier";
	protected static final String CONTENT_SUFFIX = "_content";
	protected static final String DATE_SUFFIX = "_date";
	protected byte[] mCacheContents;
	protected Date mCachedDate;
	protected Date mSaveDate;
	protected ReadCacheTask mReadTask;
	protected WriteCacheTask mWriteTask;
	protected boolean mReadingCache;
	protected boolean mWritingCache;
	protected String mCachedIdentifier;
	protected String mIdentifier;
	protected String mCacheFileName;
	protected String mRemotePath;
	protected Context mContext;
	private boolean mExternalStorageAvailable;

	/**
	 * External storage state is checked only here; if it was not mounted, save does nothing and
	 * read reports a read error for the life of the object.
	 */
	protected FileCache(Context context, String identifier, String cacheFileName) {
		super();
		mReadingCache = false;
		mWritingCache = false;
		mExternalStorageAvailable = false;
		mContext = context;
		mCacheFileName = cacheFileName;
		mIdentifier = identifier;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		   mExternalStorageAvailable = true;
		}
	}
	
	public byte[] getContents() {
		return mCacheContents;
	}
	
	public Date getCachedDate() {
		return mCachedDate;
	}
	
	public void setIdentifier(String identifier) {
		mIdentifier = identifier;
	}
	
	/**
	 * The date is stored before delegating so the write task picks it up.
	 */
	public void save(byte[] content, Date date) {
		mSaveDate = date;
		save(content);
	}
	
	public void save(byte[] content) {
		
		// A save made while a write is flagged in progress is dropped, not queued.
		if(!mWritingCache && mExternalStorageAvailable) {
			mWriteTask = new WriteCacheTask();
			mWriteTask.execute(content);
		}		
	}
	
	public void read() {
		if(!mReadingCache && mExternalStorageAvailable) {
			// Set before the task starts, so read() called again meanwhile starts no second task.
			mReadingCache = true;
			mReadTask = new ReadCacheTask();
			mReadTask.execute();
		} else if( !mExternalStorageAvailable ) {
			dispatchReadErrorEvent();
		}
		
	}
	
	public boolean reading() {
		return mReadingCache;
	}
	
	/**
	 * True only when both identifiers are set and equal, so it is false before any successful
	 * read.
	 */
	public boolean idsMatch() {
		if( mCachedIdentifier != null && mIdentifier != null && mCachedIdentifier.equals(mIdentifier) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public void addCacheListener(FileCacheUpdateListener listener) {
		_cacheListeners.add(listener);
	}
	
	/**
	 * Stops at the first identity match, right after changing the list.
	 */
	public void removeCacheListener(FileCacheUpdateListener listener) {
		Iterator<FileCacheUpdateListener> iterator = _cacheListeners.iterator();
		while(iterator.hasNext()) {
			FileCacheUpdateListener aListener = iterator.next();
			if(aListener == listener) {
				_cacheListeners.remove(listener);
				break;
			}
		}
	}
	
	/**
	 * Listeners are called in registration order on the calling thread.
	 */
	protected void dispatchUpdateEvent() {
		Iterator<FileCacheUpdateListener> iterator = _cacheListeners.iterator();
		while(iterator.hasNext()) {
			FileCacheUpdateListener aListener = iterator.next();
			aListener.updated();
		}
	}
	
	protected void dispatchReadErrorEvent() {
		Iterator<FileCacheUpdateListener> iterator = _cacheListeners.iterator();
		while(iterator.hasNext()) {
			FileCacheUpdateListener aListener = iterator.next();
			aListener.readError();
		}
	}
	
	protected void dispatchWriteErrorEvent() {
		Iterator<FileCacheUpdateListener> iterator = _cacheListeners.iterator();
		while(iterator.hasNext()) {
			FileCacheUpdateListener aListener = iterator.next();
			aListener.writeError();
		}
	}

}
