/*
 * Holds process-wide mutable state and settings as public static fields shared across the app,
 * including the open-activity list, ad server URLs, a default ad code and the store developer
 * name.
 */
package com.sybedex.w;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Var {
	

		 /**
		  * PubActivity adds to this on resume and removes on destroy; PubActivity.exits finishes
		  * each entry.
		  */
		 public static List<Activity> appContent=new ArrayList<Activity>();
		 
		 public static int ibtnVisitable=100;
		 
		 public static int ps=0;
		 
		 public static int max=0;
		 
		 public static String AD_Code=null;
		 
		 public static String[] adinfo;
		 

		  public static String Url_AD="http://ads.example/ad/app.php";
		  public static String bak_url_ad="http://ads-backup.example/ad/app.php";
		  
		   public static String AdArray[]=null;
		   public static String ad_codeair=null;
		   public static boolean iflimeiInit=false;
		   public static boolean ifAppmediaInit=false;
		   public static String Default_AD_Code="7:AD_ID_PLACEHOLDER_1:0,6:AD_ID_PLACEHOLDER_2#AD_ID_PLACEHOLDER_3:down:3,1:AD_ID_PLACEHOLDER_4:down:0";
		   public static String AdArraySplit=",";
		   public static String tag="apptag";
		   public static String Title="ExampleDevPic";
		   public static String sdcardDir="images";
		   public static String marketdeveloper="ExampleDev";
		   /**
		    * PubActivity.getParam strips this prefix from a package name to form the id it sends.
		    */
		   public static String replacePkg="com.zenlato.f";
		 
		   
		 
		 
	
}
