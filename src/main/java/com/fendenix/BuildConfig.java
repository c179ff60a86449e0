package com.fendenix;

/** 
  		  DEBUG MODE AND PRODUCTION MODE TRUN ON AND OFF
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;//Change trun ON AND OFF
}
