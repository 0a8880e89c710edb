/*
 * Shows one article. onCreate reads the bundle that RSSReader stores under
 * "android.intent.extra.INTENT" and fills the title, date and story views, with the link appended
 * to the story. When an image URL is present, it makes the image view visible and loads the
 * picture through asignaImagen, ImageOperations and fetch, all on the thread running onCreate. The
 * ad view is loaded on create and on restart, and destroyed on destroy.
 */
package com.valdenor.android.thereader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowDescription extends Activity {
           
    AdView adView;
           
    /**
     * Any exception, a bad URL included, gives null, so the declared exceptions never escape.
     */
    public Object fetch(String address) throws MalformedURLException,IOException {
    	Object content=null;
        try {
        	URL url = new URL(address);
        	content = url.getContent();
        } catch(Exception e) {
      	  	// No hacemos nada
        }
        return content;
    }

    private void asignaImagen(ImageView imgView,String aurl) {
    	if ( aurl.length() > 0) {
    		try {
		            Drawable image = ImageOperations(this,
    			              aurl,"image.jpg");
		            imgView.setImageDrawable(image);
    		} catch(Exception e) {
    			// No hacemos nada
    		}
    	}
    }

      
    private Drawable ImageOperations(Context ctx, 
    		String url, String saveFilename) {
  	   Drawable d = null;
  	  
  	   try {
  	      // The stream is closed after decoding. A null result from fetch skips the close.
  	      InputStream is = (InputStream) fetch(url);
  	      d = Drawable.createFromStream(is,"src");
  	      if (is != null) is.close();
  	    
  	   } catch (MalformedURLException e) {
  	    } catch (IOException e) {
  	   }
  	   return d;
    }
      
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.showdescription);
        adView = (AdView)findViewById(R.id.ad);
        adView.loadAd(new AdRequest());	
        String theStory = null;
        String theTitle = null;
        String theDate = null;
        String theLink = null;
        // Starting from "" lets the length check near the end run when no bundle was found.
        String theImage = "";

        Intent startingIntent = getIntent();
        if (startingIntent != null ) {
        	Bundle b = startingIntent.getBundleExtra("android.intent.extra.INTENT");
	        // Without the bundle, title and date stay null and the story shows placeholder text.
	        if (b == null) {
	            theStory = "bad bundle?";
	        } else {
	            theTitle = b.getString("title");
	            theDate = b.getString("pubdate");
	            theImage = b.getString("image");
	            if ( theImage == null )
	            	theImage = "";
	            theStory = b.getString("description");
	        
	            // The description has to be present, since a null here throws. Newlines are
	            // replaced by spaces.
	            theStory = theStory.replace('\n',' ');
	            theLink = b.getString("link");
	            // For a story "Text" and link L the result is "Text", a blank line, the masinfo
	            // string with ":", then L on its own line. A null link is appended as "null".
	            theStory = theStory + "\n\n" + getString(R.string.masinfo) + ":\n" + theLink;
	        }
        } else {
            theStory = "Information Not Found.";
        }
        TextView tb = (TextView)findViewById(R.id.titlebox);
        tb.setText(theTitle);
        TextView dtb = (TextView)findViewById(R.id.datebox);
        dtb.setText(theDate);
        TextView db = (TextView) findViewById(R.id.storybox);
        db.setText(theStory);
        ImageView ib = (ImageView) findViewById(R.id.imagebox);
        // The image view is made visible only when an image URL was passed, and the download runs
        // synchronously inside onCreate.
        if( theImage.length() > 0) {
        	ib.setVisibility(View.VISIBLE);
        	asignaImagen(ib,theImage);
        }
    }
    
    public void onRestart() {
        adView.loadAd(new AdRequest());
        super.onRestart();
    }
    
    public void onConfigurationChanged(Configuration nuevaconfig) {
    	super.onConfigurationChanged(nuevaconfig);
    }
    
    @Override
    public void onDestroy() {
              super.onDestroy();
              destruyeObjetos();
    }
    
    public void destruyeObjetos() {
    	try {
    		if( adView != null ) {
    			adView.destroy();
    		}
    	} catch(Exception c) {}
    }
}
