/*
 * Base activity with shared helpers: each resumed instance joins the shared Var.appContent list
 * and leaves it on destroy, so exits can finish them all and then kill the process. The static
 * showDialog offers a quit menu whose choices open store pages, call exits or just close. The HTTP
 * helpers return a response body as a string, with "error" or an empty string on failure, and
 * storeImageToFile writes a bitmap as a JPEG file.
 */
package com.sybedex.w;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.ads.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PubActivity extends Activity {
	static String sApp="alld";
	private static int timeoutConnection = 3000; //连接超时
	 private static int timeoutSocket = 5000;   //读取超时
	String[] smcodeget;
	protected Integer[] mThumbIds = {
            R.layout.admob_320_50_test,
			com.zenlato.f18.R.drawable.a1, com.zenlato.f18.R.drawable.a2,
			com.zenlato.f18.R.drawable.a3, com.zenlato.f18.R.drawable.a4, com.zenlato.f18.R.drawable.a5,
			com.zenlato.f18.R.drawable.a6, com.zenlato.f18.R.drawable.a7, com.zenlato.f18.R.drawable.a8,
			com.zenlato.f18.R.drawable.a9, com.zenlato.f18.R.drawable.a10, com.zenlato.f18.R.drawable.a11,
			com.zenlato.f18.R.drawable.a12, com.zenlato.f18.R.drawable.a13, com.zenlato.f18.R.drawable.a14,
			com.zenlato.f18.R.drawable.a15, com.zenlato.f18.R.drawable.a16, com.zenlato.f18.R.drawable.a17,
			com.zenlato.f18.R.drawable.a18, com.zenlato.f18.R.drawable.a19, com.zenlato.f18.R.drawable.a20,
			com.zenlato.f18.R.drawable.a21, com.zenlato.f18.R.drawable.a22, com.zenlato.f18.R.drawable.a23,
			com.zenlato.f18.R.drawable.a24, com.zenlato.f18.R.drawable.a25, com.zenlato.f18.R.drawable.a26,
			com.zenlato.f18.R.drawable.a27, com.zenlato.f18.R.drawable.a28, com.zenlato.f18.R.drawable.a29,
			com.zenlato.f18.R.drawable.a30, com.zenlato.f18.R.drawable.a31, com.zenlato.f18.R.drawable.a32,
			com.zenlato.f18.R.drawable.a33, com.zenlato.f18.R.drawable.a34, com.zenlato.f18.R.drawable.a35,
			com.zenlato.f18.R.drawable.a36, com.zenlato.f18.R.drawable.a37, com.zenlato.f18.R.drawable.a38,
			com.zenlato.f18.R.drawable.a39, com.zenlato.f18.R.drawable.a40, com.zenlato.f18.R.drawable.a41,
			com.zenlato.f18.R.drawable.a42, com.zenlato.f18.R.drawable.a43, com.zenlato.f18.R.drawable.a44,
			com.zenlato.f18.R.drawable.a45, com.zenlato.f18.R.drawable.a46, com.zenlato.f18.R.drawable.a47,
			com.zenlato.f18.R.drawable.a48, com.zenlato.f18.R.drawable.a49, com.zenlato.f18.R.drawable.a50,
			com.zenlato.f18.R.drawable.a51,
			com.zenlato.f18.R.drawable.a52
	
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Listed once however often it resumes; onDestroy takes it off the list.
		if(!Var.appContent.contains(this)){
			Var.appContent.add(this);
		}
		
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the destroyed instance keeps exits from calling finish on it later.
		Var.appContent.remove(this);
	}
	
	
	

	
	public void Show(String content)
	{
		Toast.makeText(this, content,Toast.LENGTH_LONG).show();
	}
	
	public String getRs(int iStrName)
	{
		
		return this.getResources().getString(iStrName);
	}
	
	/**
	 * Finishes every activity in Var.appContent, then kills this process, so nothing after a call
	 * to exits runs; the context argument is not used.
	 */
	public static void exits(Context context)
	{
		for (Activity dContext : Var.appContent) {
			dContext.finish();
		}
		
		try {  
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);  
        } catch (Exception e) {  
        	
        } 
    } 
	/**
	 * The order of choices fixes the which values: 0 rates, opening this package's store page and
	 * then exiting; 1 exits; 2 only closes the dialog; 3 opens a store search for the developer in
	 * Var.marketdeveloper and keeps the app running.
	 */
	public static void showDialog(final Context context)
	 {
		 
		  DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
			  
			  
			   public void onClick(DialogInterface dialog, int which) {
				 
				 
				    switch (which) {
				     case 0:
				    	    
				    	    // The exit below runs whether or not the store page opened.
				    	    Uri uri = Uri.parse("market://details?id="+context.getPackageName());
							Intent ci = new Intent(Intent.ACTION_VIEW, uri);
							try {
								context.startActivity(ci);
							} catch (ActivityNotFoundException e) {
								// No store app on this device.
							}
							PubActivity.exits(context);
				    	
				      break;
				      case 1:
				    	 
				    	 PubActivity.exits(context);
				      break;
				      case 2:
				    	  
				    	 
				       break;
				     case 3:
				    	  
				    	  
								    	  
							Uri uri2 = Uri.parse("market://search?q=pub:"+Var.marketdeveloper);
							Intent ci2 = new Intent(Intent.ACTION_VIEW, uri2);
							try {
								context.startActivity(ci2);
							} catch (ActivityNotFoundException e) {
								// No store app on this device.
							}
				    	  
								      
				    	  
				    	  
				         break;
				    
				      
				    }
             
			
			   }
			  };
			  
			  String[] choices = { context.getResources().getString(com.zenlato.f18.R.string.Star_rating),context.getResources().getString(com.zenlato.f18.R.string.confirm),context.getResources().getString(com.zenlato.f18.R.string.cancel),context.getResources().getString(com.zenlato.f18.R.string.view_more)};
			  
			  AlertDialog dialog = new AlertDialog.Builder(context)
			   .setIcon(android.R.drawable.btn_star)
			   .setTitle(context.getResources().getString(com.zenlato.f18.R.string.quit))
			
			   .setItems(choices, onselect)
			   .create();
			
			  
		  dialog.show();
		
		 
		}
	 
	 
	 /**
	  * Posts params as a UTF-8 form body and returns the UTF-8 body text on HTTP 200. A non-200
	  * status or any exception during the request yields the literal "error", and the exception is
	  * logged rather than thrown.
	  */
	 public static String postUrl(String url, List<NameValuePair> params) throws Exception {  
	        StringBuilder sb = new StringBuilder();
	        try {  
	    	   
	                HttpPost httpRequest = new HttpPost(url);

	                    
	                    
	                    httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); 
	                   
	                    HttpResponse httpResponse = getHeepClient().execute(httpRequest); 
	                    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
	       
	                        String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
	                       
	                        sb .append(strResult);
	                        Log.v("main",strResult);
	                       
	                    }else{  
	                        Log.v("main","Error Response: "+httpResponse.getStatusLine().toString());
	                        sb.append("error"); 
	                       
	                    }  
	            
	        } catch (Exception e) {  
	        	Log.v("main",String.valueOf(e.getMessage()));
	        	sb.append("error");
	        	
	        }  
	       
	        return sb.toString();
	    }
	    
	    /**
	     * Builds a new client on every call, using the 3000 ms connect timeout and 5000 ms socket
	     * read timeout from the static fields.
	     */
	    public static HttpClient getHeepClient() {
	        HttpParams httpParams = new BasicHttpParams(); 
	        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection); 
	        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket); 
	        return new DefaultHttpClient(httpParams);
	    }
	    /**
	     * Writes the bitmap as a JPEG at quality 100 to /sdcard/ plus filename and returns
	     * "success:" plus that path, or "fail:" plus the exception text. A false result from
	     * compress is raised as an IOException so it takes the same fail path, and the stream is
	     * closed in finally either way.
	     */
	    protected String storeImageToFile(String filename,Bitmap myBitmap){
		    	   
		    String where="/sdcard/"+filename;
		    File file=new File(where);  
		    try {
		     FileOutputStream out=new FileOutputStream(file);
		     try {
		      //压缩保存图片
		      if(myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)){
		       out.flush();
		      }else{
		       throw new IOException("compress failed");
		      }
		     } finally {
		      out.close();
		     }
		    } catch (FileNotFoundException e) {
		     e.printStackTrace();
		     return "fail:"+e.toString();
		    } catch (IOException e) {
		     e.printStackTrace();
		     return "fail:"+e.toString();
		    }
		    return "success:"+where;
		   }
	   
	    
	    /**
	     * Like the form version but sends a POST with no body, and returns an empty string rather
	     * than "error" on a non-200 status or an exception.
	     */
	    public static String postUrl(String url) throws Exception {  
	        StringBuilder sb = new StringBuilder();
	        try {  
	    	   
	                HttpPost httpRequest = new HttpPost(url);

	           

	                    HttpResponse httpResponse = getHeepClient().execute(httpRequest); 
	                    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
	       
	                        String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
	                       
	                        sb .append(strResult);
	                       
	                    }else{  
	                        Log.v("main","Error Response: "+httpResponse.getStatusLine().toString());
	                       
	                    }  
	            
	        } catch (Exception e) {  
	        	Log.v("main",String.valueOf(e.getMessage()));
	        	
	        }  
	       
	        return sb.toString();
	    }
	    
	    /**
	     * Sends a GET with the derived id as the only query parameter and returns the body on HTTP
	     * 200, otherwise "error". This client is built without the timeouts set by getHeepClient.
	     */
	    public static String getParam(String url,String pgName )
	    {
	    	// The id is the package name with Var.replacePkg removed, e.g. "com.zenlato.f18"
	    	// becomes "18", giving url?id=18.
	    	String sid=pgName.replace(Var.replacePkg,"");
		    HttpClient httpclient = new DefaultHttpClient();   
		    HttpGet httpget = new HttpGet(url+"?id="+sid );   
		    HttpResponse response;   
		    String rev="error";
		    try {   
		       response = httpclient.execute(httpget);   
		      
		        if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)    
		        {
		            // With no charset given, EntityUtils uses the entity's declared charset or
		            // falls back to ISO-8859-1.
		            rev=EntityUtils.toString(response.getEntity());   
		            
		        }else{
		        	
		        	rev="error";
		        	
		        }
		          
		    } catch (Exception e) { }   
		    
		   return rev;
		  }
	    /**
	     * Shows a two-button dialog on the given context; both buttons only close it.
	     */
	    public void showDialog(String title,String message,String sOk,String sCancel,Context context){

	      
	        new AlertDialog.Builder(context)
	            .setTitle(title)
	            .setMessage(message)
	         
	            .setPositiveButton(sOk, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {  
	                 
	                   
	                }
	            })
	            .setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {  
	                   
	                  
	                }
	            })
	            .create().show();
	        
	        
	    }
	  
	  
	 
	
	
	

	
	
	
	
}
