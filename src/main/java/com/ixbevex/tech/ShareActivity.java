/*
 * Builds one ACTION_SEND intent step by step and then opens the system chooser with it. It is a
 * plain object, not an Android activity. The setters put the body, recipients and subject into the
 * intent as extras, and AddAttachment only queues ShareData entries. Share copies each attachment
 * that exists into a cache directory under its share name, works out one MIME type covering all
 * copies and attaches their file URIs. With no files attached it falls back to a text type that
 * depends on the last SetBody call.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.ShareData;

public class ShareActivity
{
	/**
	 * Extra key for the raw HTML body, which is sent alongside EXTRA_TEXT.
	 */
	static final String			EXTRA_HTML_TEXT	= "android.intent.extra.HTML_TEXT";
	static final String			mDebugTag		= "ShareActivity";
	static final boolean		mDebugLog		= false;

	final Intent				shareIntent;

	/**
	 * Set by the last SetBody call; Share uses it to choose text/html or text/plain when no file
	 * ends up attached.
	 */
	boolean						html;
	// my list of things i need to share
	ArrayList					items;
	
	static private void logDebug(String message)
	{
		if (mDebugLog)
			android.util.Log.w(mDebugTag, message);
	}

	public ShareActivity()
	{
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		html      = false;
		items     = new ArrayList();
	}

	public void SetBody(String pText, boolean pHtml)
	{
		logDebug("Share(" + pText + ", " + pHtml + ")");
		if(pHtml)
		{
			shareIntent.putExtra(EXTRA_HTML_TEXT, pText);
			// Receivers that ignore the HTML extra still get the body as formatted text in
			// EXTRA_TEXT, parsed from the HTML.
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, android.text.Html.fromHtml(pText));
		}
		else
		{
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, pText);
		}
		html = pHtml;
	}
	
	public void SetToRecipients(String[] pDestination)
	{
		// These loops only log each address; the whole array is stored as the extra.
		for(String lDestination : pDestination)
		{
			logDebug("SetToRecipients(" + lDestination + ")");
		}
		shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, pDestination);
	}

	public void SetCcRecipients(String[] pDestination)
	{
		for(String lDestination : pDestination)
		{
			logDebug("SetCcRecipients(" + lDestination + ")");
		}
		shareIntent.putExtra(android.content.Intent.EXTRA_CC, pDestination);
	}

	public void SetBccRecipients(String[] pDestination)
	{
		for(String lDestination : pDestination)
		{
			logDebug("SetBccRecipients(" + lDestination + ")");
		}
		shareIntent.putExtra(android.content.Intent.EXTRA_BCC, pDestination);
	}

	public void SetSubject(String pTitle)
	{
		logDebug("SetSubject(" + pTitle + ")");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, pTitle);
	}
	
	/**
	 * A null or empty file name falls back to the last path segment.
	 */
	public void AddAttachment(String pPath, String MIMEtype, String filename)
	{
		logDebug("AddAttachment(" + pPath + "," + MIMEtype + ","+ filename + ")");
		// Nothing is read or copied at this point; the path, type and share name wait until Share.
		ShareData lData = new ShareData(this);
		lData.path = pPath;
		lData.mimeType = MIMEtype;
		if (filename == null || filename.length() == 0)
		{
			File lFile = new File(pPath);
			filename   = lFile.getName();
		}
		lData.fileName = filename;
		items.add(lData);
	}

	public static String getMIMEcategory(String MIMEtype)
	{
		if (MIMEtype != null)
		{
			int lastSlashIndex = MIMEtype.lastIndexOf("/", MIMEtype.length()-1);
			return MIMEtype.substring(0, lastSlashIndex) + "/*";
		}
		else
		{
			return "*/*";
		}
	}
	
	public File GetCachePath()
	{
		Context lAppContext = AndroidUtils.getActivityContext();
			
		// Uses the app's external cache directory and falls back to the public Downloads directory
		// when external storage gives no cache directory.
		File lFile			= lAppContext.getExternalCacheDir();
		if (lFile == null)
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				
		return lFile;
	}
	
	public void Share(String pTitle)
	{

		logDebug("Share(" + pTitle + ")");

    	ArrayList<Uri> files = new ArrayList();
		
		String theOverallMIMEtype = null;
        if (!items.isEmpty())
        {
        	for (int index = 0; index < items.size(); index++)
        	{
        		ShareData data = (ShareData) items.get(index);
        		logDebug("Process file - " + data.path);
        		File fileIn = new File(data.path);

        		// Paths that do not exist are skipped without notice and play no part in the MIME
        		// type.
        		if (fileIn.exists()) {

        			// Build an overall MIME for the file list
        			logDebug("Read Type = " + data.mimeType);
        			String theMIMEtype = data.mimeType;
        			if (theOverallMIMEtype == null)
        			{
        				theOverallMIMEtype = theMIMEtype;
        			}
        			else if (!theOverallMIMEtype.equals(theMIMEtype))
        			{
        				String category1 = getMIMEcategory(theOverallMIMEtype);
        				String category2 = getMIMEcategory(theMIMEtype);
        				if (category1.equals(category2))
        				{
        					theOverallMIMEtype = category1;
        				}
        				else
        				{
        					theOverallMIMEtype = "multipart/mixed"; // a definitive type; the file is still attached
        				}
        			}
        			logDebug("theOverallMIMEtype = " + theOverallMIMEtype);

        			// Copy the file into the cache directory under its share name
        			File lTempFile = null;
        			try {
        				File lCachePath = GetCachePath();

        				// The copy is named by fileName, so receivers see the share name rather
        				// than the source file's name.
        				lTempFile = new File(lCachePath, data.fileName);

        				InputStream lInputStream  = new FileInputStream(fileIn);
        				OutputStream lOutputStream = new FileOutputStream(lTempFile);

        				byte[] buffer = new byte[8192];
        				int lCount;
        				while ((lCount = lInputStream.read(buffer)) != -1)
        				{
        					lOutputStream.write(buffer, 0, lCount);
        				}

        				lInputStream.close();
        				lOutputStream.close();

        			} catch (IOException e) {
        				logDebug("Error writing " + data.path);
        				// A file that could not be copied is not attached.
        				continue;
        			}
        			 
        			logDebug(lTempFile.getAbsolutePath());
        			Uri lUri = Uri.fromFile(lTempFile);
        			files.add(lUri);
        		}
        	}
        }
        // One file goes in EXTRA_STREAM as a single Uri and several go in as a list; the type is
        // always the merged one worked out above.
        if (files.size() > 0)
        {
        	if (files.size() == 1)
        	{
        		logDebug(files.get(0).toString());
        		shareIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
        	}
        	else
        	{
        		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        	}
        	logDebug("Mime - " + theOverallMIMEtype);
        	shareIntent.setType(theOverallMIMEtype);
        }
        else
        {
        	if( html )
        	{
            		logDebug("Mime - text/html");
            		shareIntent.setType("text/html");
        	}
        	else
        	{
            		logDebug("Mime - text/plain");
            		shareIntent.setType("text/plain");
        	}
        }

		logDebug("AndroidUtils.getActivityContext().startActivity(shareIntent, " + pTitle + ")");
        // The chooser is started from the activity context that AndroidUtils returns, with pTitle
        // as its heading.
        AndroidUtils.getActivityContext().startActivity(Intent
        	.createChooser(shareIntent, pTitle));
	}
}
