package com.sybedex.w;

import android.os.Environment;

public class BaseClass {
	protected String TAG="sexjj";
	protected int FREE_SD_SPACE_NEEDED_TO_CACHE = 30;
	protected String domainstr; 
	protected String sddir;
	/**
	 * Resolves against the domainstr field alone.
	 */
	protected String getDirectory(String fname){
		return domainstr+"/"+fname;
	} 
	/**
	 * The parameter hides the domainstr field and is taken as a subfolder of sddir.
	 */
	protected String getDirectory(String fname,String domainstr){
		return sddir+"/"+domainstr+"/"+fname;
	} 
	protected String getSdcardDirectory(){
    	   return Environment.getExternalStorageDirectory().toString(); 
       }
	// Drops everything up to the last "/" of an http URL, leaving the file name.
	protected String convertUrlToFileName(String url) {
		return url.replaceAll("http://.*/", "");	
	}
}
