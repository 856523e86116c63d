/*
 * Saves bitmaps as JPEG files in a folder on external storage and reads them back. The constructor
 * points both sddir and domainstr at that folder, so the one-argument methods work in it directly,
 * while the overloads taking a domainstr parameter work in a subfolder of that name. URL-based
 * methods name files by the text after the URL's last slash, and saving creates missing folders
 * first.
 */
package com.sybedex.w;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageHelper extends BaseClass {
	public ImageHelper() {
		// Because domainstr equals sddir, the no-argument mkdirForSDcard checks the same folder
		// twice.
		this.sddir = getSdcardDirectory() + "/" + Var.sdcardDir;
		domainstr=sddir;
	}

	/**
	 * Returns "fail" for a null bitmap or a write error, otherwise "succeed:" plus the full path;
	 * fname is used as given, not as a URL.
	 */
	public String saveBmpToSd(Bitmap bm, String fname) {
		String ret = "fail";

		if (bm != null) {
			mkdirForSDcard();
			String direct = getDirectory(fname);
			File file = new File(direct);
			try {
				// An existing file is reused; FileOutputStream then truncates it.
				file.createNewFile();
				OutputStream outStream = new FileOutputStream(file);
				try {
					// A false result from compress becomes an IOException, so ret stays "fail".
					if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
						throw new IOException("compress failed");
					}
					outStream.flush();
				} finally {
					outStream.close();
				}
				Log.i(TAG, "Image saved tosd");
				ret = "succeed:" + direct;

			} catch (FileNotFoundException e) {
				Log.w(TAG, "FileNotFoundException");
			} catch (IOException e) {
				Log.w(TAG, "IOException");
			}
		}
		return ret;

	}

	/**
	 * The domainstr parameter hides the field, so the file goes to sddir/domainstr/filename;
	 * errors are only logged.
	 */
	protected void saveBmpToSd(Bitmap bm, String url,String domainstr) {
		if (bm != null) {
			mkdirForSDcard(domainstr);
			String filename = convertUrlToFileName(url);
			String direct = getDirectory(filename,domainstr);
			File file = new File(direct);
			try {
				file.createNewFile();
				OutputStream outStream = new FileOutputStream(file);
				try {
					if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
						throw new IOException("compress failed");
					}
					outStream.flush();
				} finally {
					outStream.close();
				}
				Log.i(TAG, "Image saved tosd");

			} catch (FileNotFoundException e) {
				Log.w(TAG, "FileNotFoundException");
			} catch (IOException e) {
				Log.w(TAG, "IOException");
			}
		}
	}
	
	/**
	 * decodeFile returns null for a missing or unreadable file, yet "Image get" is still logged.
	 */
	protected Bitmap getBtm(String url) {
		Bitmap bm = null;
		try{
			String filename = convertUrlToFileName(url);
			String direct = getDirectory(filename);
			BitmapFactory.Options options = new BitmapFactory.Options();
			bm = BitmapFactory.decodeFile(direct,options);
			Log.i(TAG, "Image get");
		} catch (Exception e) {
			Log.w(TAG, "IOException");
		}
		return bm;
	}
	
	protected Bitmap getBtm(String url,String domainstr) {
		Bitmap bm = null;
		try{
			String filename = convertUrlToFileName(url);
			String direct = getDirectory(filename,domainstr);
			BitmapFactory.Options options = new BitmapFactory.Options();
			bm = BitmapFactory.decodeFile(direct,options);
			Log.i(TAG, "Image get");
		} catch (Exception e) {
			Log.w(TAG, "IOException");
		}
		return bm;
	}
	

	private void mkdirForSDcard() {
		if(!isFileExist(sddir)){
			creatSDDir(sddir);
		}
		if(!isFileExist(domainstr)){
			creatSDDir(domainstr);
		}

	}
	
	/**
	 * The parent is created first because creatSDDir makes only one level.
	 */
	private void mkdirForSDcard(String domainstr) {
		if(!isFileExist(sddir)){
			creatSDDir(sddir);
		}
		if(!isFileExist(sddir+"/"+domainstr)){
			creatSDDir(sddir+"/"+domainstr);
		}

	}
	
	public void creatSDDir(String dirName) {     
		File dir = new File(dirName);          
		// The mkdir result is ignored, so a failure shows up later when the file is opened.
		dir.mkdir();
	} 
	public boolean isFileExist(String fileName){   
		File file = new File(fileName);  
		return file.exists();
	} 
}
