/*
 * Holds the web-service addresses and query fragments as public static strings. Requests are built
 * by concatenation, for example NewbaseURL + News + Timestamp + t, which ends in
 * post_type=news&timestamp=t. None of the fields is final, so any code can reassign them while the
 * app runs.
 */
package com.fendenix;

public class ConstantData {
	public static String BaseURL = "http://app-server.example/app/webservice/get_posts/?post_type=";
	public static String NewbaseURL = "http://app-server.example/app/webservice/getdatatimestamp/?post_type=";
	public static String AboutUs_ContactUs="http://app-server.example/app/webservice/contact_us/";
	public static String Registration="http://app-server.example/app/webservice/register/";
	public static String Donate="http://app-server.example/app/donate/";
	public static String Social="http://app-server.example/app/social/";
	/**
	 * Base of the userregister and paymentsuccess services, read by WLCUwebservice and
	 * WLCUwebserviceImage when they run.
	 */
	public static String WebserviceURL="http://192.168.1.250/project/wlcu/webservice/";
	public static String GetDeeletedNews="http://app-server.example/app/webservice/getdatadeletenewsdetail/?post_type=news";
	public static String GetAllNews="http://app-server.example/app/webservice/getdataofallnews/?post_type=news";
	public static String GetAllRegions="http://app-server.example/app/webservice/get_cat_subcat/?post_type=officers&parent=1&child=0";
	/**
	 * 30*60*1000 = 1,800,000, which is thirty minutes when read as milliseconds.
	 */
	public static long expire=30*60*1000;
	public static String News = "news";
	public static String Timestamp = "&timestamp=";
	/**
	 * Appended with a page number after a post type, like Timestamp.
	 */
	public static String Page = "&page=";
	public static int timeout = 20000;
	public static String AboutUs_History = "page&qv[p]=16";
	public static String AboutUs_Officer = "officers";
	public static String AboutUs_Business = "page&qv[p]=79";

	public static String Culture_FactsHistory = "page&qv[p]=6";
	public static String Culture_Traditional = "page&qv[p]=8";
	public static String Culture_Flag = "page&qv[p]=10";
	

	public static String Business_Directories = "business_directory";
	/**
	 * This and the other Business_* strings are built once when the class loads. Reassigning
	 * Business_Directories later does not change them.
	 */
	public static String Business_Directories_FromCategory = Business_Directories
			+ "&type=business_category&id=";
	public static String Business_Category = "business_directory&cattype=category";
	public static String Business_Directorie_Detail = Business_Directories
			+ "&qv[p]=";
	public static String Business_Directorie_Find = Business_Directories + "&s=";
	public static String Business_Directorie_NearMe = Business_Directories
			+ "&location=";
	/**
	 * Builds the child-level query for the given parent, so regionId 5 gives parent=5&child=1.
	 * GetAllRegions uses parent=1&child=0 instead.
	 */
	public static String getChildRegionStr(int regionId){
		return "http://app-server.example/app/webservice/get_cat_subcat/?post_type=officers&parent=" +regionId+"&child=1";
	}
}
