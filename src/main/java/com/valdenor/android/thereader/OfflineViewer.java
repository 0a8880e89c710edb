/*
 * Shows a stored image file with a title. The screen takes a file name and a title from the
 * launching intent, puts the title in a text view and loads the file into a WebView through a
 * one-line HTML page. The page's base URL is a "2ROffline" folder, so the file name is resolved
 * inside that folder. An ad banner is loaded on create and again on restart, and it is destroyed
 * with the activity.
 */
package com.valdenor.android.thereader;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class OfflineViewer extends Activity implements AdapterView.OnItemClickListener {
	
	public final String tag="OfflineViewer";
	public final String foldersdcard="/sdcard/TwoReaders/";
	
    ListView itemlist;
    
    AplicacionBD appBD;
    
    AdView adView;
        
	String id_,name,filename;
    
    boolean sinregistros=false;
    int nregistros=0, inivel=0;
    
    public int getresID(String image) {
	    int resID = getResources().getIdentifier(image, "drawable", "com.valdenor.android.thereader");
	    return resID;
	}
    
    /**
     * The file name goes into the img src as given, so it is read relative to the base URL below.
     * For example, "page.jpg" loads from <external storage>/2ROffline/page.jpg when external
     * storage is mounted, and from the app's cache directory otherwise.
     */
    public void loadHTML(String filename)
	{
    	  	
		String html = "<html><center><img src=\"" + filename + "\"></html>";
		
		java.io.File cacheDir;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			cacheDir = new java.io.File(
					android.os.Environment
							.getExternalStorageDirectory(),
					"2ROffline");
	
		} else {
			cacheDir = getCacheDir();
		}
		// Creates the folder, with any missing parents, before the WebView reads from it.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		WebView wv = (WebView) findViewById(R.id.offline_wb);
				
		
		wv.loadDataWithBaseURL("file://" + cacheDir.getPath() + "/",
				html, "text/html", "utf-8", "");
		
	}
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
     
        Window w = getWindow(); 
        // Window features must be requested before setContentView, or Android throws. The icon
        // itself is set only after the layout exists.
        w.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.offlinemode);
        
        adView = (AdView) findViewById(R.id.ad);
        AdRequest adread=new AdRequest();
        adView.loadAd(adread);
                    
        // Reads the "filename" and "name" extras that the launching intent is expected to carry.
        Bundle argumentos = getIntent().getExtras();
        filename = argumentos.getString("filename");
        name = argumentos.getString("name");
                
        this.setTitle(getString(R.string.app_name));
        w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader);
         	           
	    Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
	    			    
	    TextView feedtitle = (TextView) findViewById(R.id.offline_text);
	    feedtitle.setText(name);
		    	
	    loadHTML(filename);
	       
        
    }
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		Log.i(tag,"onCreateOptionsMenu");
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
    	return false;
    }
    


	public void  onItemClick(AdapterView<?> padre, View view, int position,long id) {
		
		
	}
	
	
	@Override
	public void onRestart() 
	{  
		//Se vuelve a mostrar la activity
		AdRequest adread=new AdRequest();
		// A fresh ad request is made each time the activity comes back from being stopped.
		adView.loadAd(adread);
		   super.onRestart();  
	}
	

	public void onConfigurationChanged(Configuration nuevaconfig) 
	{
		super.onConfigurationChanged(nuevaconfig);
		

	}
	
	@Override 
	public void onDestroy() { 
	  super.onDestroy();
		// Releases the ad view after the framework teardown. destruyeObjetos ignores any exception
		// from it.
		destruyeObjetos();
	  
	} 
	
	public void destruyeObjetos()
	{
		try {
			if (adView!=null)
			{
				adView.destroy();
			}
		}
		catch (Exception ex) {
		}
		
		
	}
	
	
}
