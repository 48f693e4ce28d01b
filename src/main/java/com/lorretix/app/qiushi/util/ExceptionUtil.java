/*
 * Reports exceptions to MobclickAgent. The Exception overload also prints the trace locally and
 * sends it as one string, while the String overload sends only the given text.
 */
package com.lorretix.app.qiushi.util;

import android.content.Context;

import com.mobclick.android.MobclickAgent;

public class ExceptionUtil {

    public static void catchException(Exception ex, Context context) {
        ex.printStackTrace();
        MobclickAgent.reportError(context, printException(ex));
    }

    public static void catchException(String exceptionName, Context context) {
            MobclickAgent.reportError(context,exceptionName);
            return;
    }
    public static String printException(Exception ex){
    	StringBuffer ret = new StringBuffer();
    	
    	ret.append(ex.toString());
    	StackTraceElement[] l = ex.getStackTrace();
    	for(StackTraceElement e : l){
    		// Frames get a tab but no newline, so the whole trace stays on one line.
    		ret.append("\tat " + e);
    	}
    	return ret.toString();
    }
}
