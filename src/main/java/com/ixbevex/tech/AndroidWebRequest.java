/*
 * Runs one blocking HTTP exchange over HttpURLConnection and streams both directions through
 * native callbacks. The request body is pulled in chunks from WriteToServer and the response body
 * is pushed in chunks to ReadFromServer, both through a single 32 KB direct buffer. Response code,
 * headers and content length are stored on the object for the getters and are also passed along to
 * the native side. Execute returns one of the RETCODE values; the native side can cancel by its
 * return values during either the upload or the download.
 */
package com.ixbevex.tech;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class AndroidWebRequest
{
	public static int STATUS_FAILED     = 0;
	public static int STATUS_ONGOING    = 1;
	public static int STATUS_FINISHED   = 2;
	
	public static int RETCODE_SUCCESS          = 0;
	public static int RETCODE_FAILED_SETUP     = 1;
	public static int RETCODE_FAILED_NETWORK   = 2;
	public static int RETCODE_FAILED_CANCELLED = 3;
	
	private static int chunkSize = 32*1024;
	private static String LOG_TAG = "WebRequest";
	
	// private message fields
	private String mURL;
	private String mMethod;
	/**
	 * Expected to hold BasicNameValuePair entries; Execute casts each element to that type, and a
	 * null list sends no extra headers.
	 */
	private LinkedList mRequestHeaders;
	private int mConnectTimeoutMilliseconds;
	private int mReadTimeoutMilliseconds;
	private boolean mSendChunkedData;
	private LinkedList mResponseHeaders;
	private int mResponseCode;
	/**
	 * Stays -1 until a response arrives, and getContentLength also yields -1 when the server sends
	 * no length.
	 */
	private int mResponseSize;
	
	public AndroidWebRequest(String url, String method, LinkedList requestHeaders)
	{
		mURL = url;
		mMethod = method;
		mRequestHeaders = requestHeaders;
		mConnectTimeoutMilliseconds = 5000;
		mReadTimeoutMilliseconds = 5000;
		mSendChunkedData = false;
		
		mResponseHeaders = new LinkedList();
		mResponseCode = 0;
		mResponseSize = -1;
	}
	
	// public message responses
	public String GetURL() { return mURL; }
	public String GetMethod() { return mMethod; }
	public void SetConnectTimeout(int timeoutInMilliseconds) { mConnectTimeoutMilliseconds = timeoutInMilliseconds; }
	public void SetReadTimeout(int timeoutInMilliseconds) { mReadTimeoutMilliseconds = timeoutInMilliseconds; }
	public void SetSendChunkedData(boolean sendChunked) { mSendChunkedData = sendChunked; }
	public int GetResponseCode() { return mResponseCode; }
	public LinkedList GetResponseHeaders() { return mResponseHeaders; }
	public int GetResponseSize() { return mResponseSize; }
	
	public int Execute(long instanceID)
	{
		HttpURLConnection connection = null;
		boolean cancelled = false;
		
		try
		{
			URL url = new URL(mURL);

			connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(mConnectTimeoutMilliseconds);
			connection.setReadTimeout(mReadTimeoutMilliseconds);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setRequestMethod(mMethod);
			
			for (int i = 0; mRequestHeaders != null && i < mRequestHeaders.size(); i++)
			{
				BasicNameValuePair header = (BasicNameValuePair)mRequestHeaders.get(i);
				connection.setRequestProperty(header.getName(), header.getValue());
			}
			
			// A direct buffer lets the native side read and write its memory without a copy, and
			// the same buffer serves both upload and download.
			ByteBuffer chunkBuffer = ByteBuffer.allocateDirect(chunkSize);
			
			// Only GET skips the body. Every other method enters the upload loop, even if
			// WriteToServer immediately returns 0.
			if (mMethod.equals("GET") == true)
			{
				connection.setDoOutput(false);
			}
			else
			{
				connection.setDoOutput(true);
				if (mSendChunkedData)
				{
					connection.setChunkedStreamingMode(0); // use default chunk size
				}
				
				OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
				WritableByteChannel outputChannel = Channels.newChannel(outputStream);
				int totalBytesWritten = 0;

				while(true)
				{
					// WriteToServer fills the buffer from index 0 and returns a length. A positive
					// value is sent, 0 ends the body, and -1 ends it and marks the request
					// cancelled. Setting the limit to the returned length makes write send exactly
					// those bytes, and clear resets the buffer for the next chunk.
					int chunkLen = WriteToServer(this, instanceID, chunkBuffer);
					if (chunkLen > 0)
					{
						chunkBuffer.limit(chunkLen);
						outputChannel.write(chunkBuffer);
						chunkBuffer.clear();
						totalBytesWritten += chunkLen;
					}
					
					if (chunkLen == -1)
					{
						cancelled = true;
					}
					
					if (chunkLen <= 0)
					{
						break;
					}
				}
				
				outputStream.close();
			}
			
			// if we were cancelled in during post (if applicable), cover up the loose ends and exit
			if (cancelled)
			{
				if (connection != null) { connection.disconnect(); }
				return((cancelled) ? RETCODE_FAILED_CANCELLED : RETCODE_SUCCESS);
			}
			
			InputStream inputStream;
			try
			{
				// getInputStream throws for error statuses, so the error stream is read instead.
				// If that stream is null, the first read throws and the general handler reports a
				// network failure.
				inputStream = new BufferedInputStream(connection.getInputStream());
			}
			catch(Exception e)
			{
				// including IOException and FileNotFoundException and IllegalStateException
				inputStream = new BufferedInputStream(connection.getErrorStream());
			}
			
			mResponseCode = connection.getResponseCode();
			Map hmap = connection.getHeaderFields();
			Iterator iter = hmap.entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry header = (Map.Entry)iter.next();
				List values = (List)header.getValue();
				String key = (String)header.getKey();
				// The status line appears in the header map under a null key and is skipped. A
				// header with several values becomes one pair per value.
				if (key != null && values != null)
				{
					Iterator valueIter = values.iterator();
					while(valueIter.hasNext())
					{
						String value = (String)valueIter.next();
						mResponseHeaders.add(new BasicNameValuePair(key, value));
					}
				}
			}
			
			mResponseSize = connection.getContentLength();
			
			byte[] byteBuffer = new byte[chunkSize];
			int totalBytesRead = 0;
			
			while(true)
			{
				int bytesRead = inputStream.read(byteBuffer);
				if (bytesRead > 0)
				{
					// put advances the buffer position to bytesRead, and the count is also passed
					// explicitly. ReadFromServer must return 1 to continue; any other value
					// cancels, and that chunk is not counted.
					chunkBuffer.put(byteBuffer, 0, bytesRead);
					int readChunkRet = ReadFromServer(this, instanceID, STATUS_ONGOING, bytesRead, chunkBuffer, mResponseSize);
					if (readChunkRet != 1)
					{
						cancelled = true;
					}
					else
					{
						totalBytesRead += bytesRead;
					}
					chunkBuffer.clear();
				}
				
				if (bytesRead == -1 || cancelled == true)
				{
					break;
				}
			}
			
			inputStream.close();
			
			if (connection != null) { connection.disconnect(); }
			return((cancelled) ? RETCODE_FAILED_CANCELLED : RETCODE_SUCCESS);
		}
		catch (SocketTimeoutException e)
		{
			return(RETCODE_FAILED_NETWORK);
		}
		catch (Exception e)
		{
			// Other failures keep the status code if the server sent one, then send ReadFromServer
			// a STATUS_FAILED call with a null buffer. The request reports cancelled only if
			// cancellation happened before the failure.
			if (connection != null)
			{
				try
				{
					mResponseCode = connection.getResponseCode();
				}
				catch (Exception e2)
				{
				}
			}
			ReadFromServer(this, instanceID, STATUS_FAILED, 0, null, mResponseSize);
			return((cancelled) ? RETCODE_FAILED_CANCELLED : RETCODE_FAILED_NETWORK);
		}
	}
		
	/**
	 * Implemented natively and invoked once per upload chunk with the caller's instanceID.
	 */
	private static native int WriteToServer(AndroidWebRequest request, long instanceID, ByteBuffer postData);
	private static native int ReadFromServer(AndroidWebRequest request, long instanceID, int status, int bytesRead, ByteBuffer readData, int contentLength);
}
