/*
 * Receives video URLs reported by script in a WebView page and forwards them to the app's Handler.
 * Each callback runs on its own new thread and sleeps a random delay. It then wraps the http URL,
 * the title and the page address in a one-item list and posts that list as message 1.
 */
package web;

import Utils.allinone;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.dordenor.twitterDownloader.downloadinfo;

import java.util.ArrayList;
import java.util.Random;

public class JavaScriptInterface {
    private Activity activity;
 	private Handler mHandler;
 	public static String title = "";
 	 
    /** Instantiate the interface and set the activity and handler */
    public JavaScriptInterface(Activity activityp ,Handler mHandler2) {
         this.activity = activityp;
         mHandler = mHandler2;
    }

    /**
     * Called for media with source children, where url arrives as a JSON array string and the http
     * pattern picks a URL out of it.
     */
    @JavascriptInterface
    public void onVideoSourcesItercept(final String url,final String c_title, final String original_url) {
        new Thread() {
            @Override
            public void run() {
            	try {
					// nextDouble lies in [0,1), so the delay spans 500 ms to just under 3000 ms; a
					// draw of 0.4 gives 1500 ms.
					double millis = (new Random().nextDouble()*2500) +500;
				
					sleep((long)(millis));
					ArrayList<downloadinfo> list = new ArrayList<downloadinfo>();
		            list.add(new downloadinfo(allinone.getRegexBack(url, "(http[^\"]+)"), c_title,original_url));
		            // An interrupted sleep skips this post, so nothing reaches the Handler.
		            mHandler.obtainMessage(1 , list).sendToTarget();
		            
				} catch (InterruptedException e) { e.printStackTrace();}
            }
    
        }.start();
    }

    @JavascriptInterface
    public void onVideoSrcItercept(final String url,final String c_title, final String original_url){
    	new Thread(
	    		new  Runnable(){
	    		public void run(){
	    			try {
			    		double millis = (new Random().nextDouble()*2500) +500;
			    		Thread.sleep((long)(millis));
			    		ArrayList<downloadinfo> list = new ArrayList<downloadinfo>();
			            list.add(new downloadinfo(allinone.getRegexBack(url, "(http[^\"]+)"), c_title,original_url));
			            mHandler.obtainMessage(1 , list).sendToTarget();
			    	} catch (InterruptedException e) { e.printStackTrace();}
	    		}
	    	}).start();
    }
}
