/*
 * Shows the articles of one feed. onCreate reads the extras id_feed, url_feed and name, shows a
 * progress dialog that cannot be cancelled, and fetches and parses the feed with XMLFeed on a
 * worker thread. The worker then posts an empty message, and the handler runs UpdateListDisplay on
 * the main thread. That method replaces the feed's stored articles with the fetched ones, or loads
 * the stored ones when nothing was fetched. The feed field, written by the worker and read by the
 * adapter and by clicks, is the shared state. Tapping a row sends that article's fields to
 * ShowDescription.
 */
package com.valdenor.android.thereader;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class RSSReader extends ListActivity {
    public final String tag = "RSSReader";
    private RSSFeed feed = null;
    XMLFeed xmlfeed = null;
    int id_feed;
    AdView adView;

    /**
     * Any exception, a bad URL included, makes this return null, so the declared exceptions are
     * never thrown. ImageOperations casts the result to InputStream.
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
  	  
    	// aurl has to be non-null, because length() runs outside the try. Any failure while
    	// loading leaves the image view unchanged.
    	if ( aurl.length() > 0) {
    		try {
  	        Drawable image = ImageOperations(this,
  	    		          aurl,"image.jpg");
  	        imgView.setImageDrawable(image);
    		} catch(Exception a) {
    			// No hacemos nada
    		}
    	} 
     }
      
    
    private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
       Drawable d = null;
      
       try {
          d = Drawable.createFromStream((InputStream)
        		  fetch(url),"src");
        
       } catch (MalformedURLException e) {
        } catch (IOException e) {
       }
       return d;
  	}
     
    // Creamos nuestro propio Handler para cambiar los items
    private Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            UpdateListDisplay();
                    }
    };

    /**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            final Window w = getWindow();
            w.requestFeature(Window.FEATURE_LEFT_ICON);

            setContentView(R.layout.mainfeeds);
            adView = (AdView)findViewById(R.id.ad);
            adView.loadAd(new AdRequest());	
            
            // Consigo los parametros necesarios pasados a la clase
            Bundle argumentos = getIntent().getExtras();
            // RSSArrayAdapter sends id_feed as a String.
            id_feed = Integer.parseInt(argumentos.getString("id_feed"));
            final String url_feed = argumentos.getString("url_feed");
            final String name = argumentos.getString("name");
            setTitle(getString(R.string.app_name) + " / " + name);
            w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader );
            
            // Indeterminate and not cancelable, so the screen stays blocked until the worker
            // dismisses it.
            final ProgressDialog pd = ProgressDialog.show(
                    this, 
                        getString(R.string.espere), getString(R.string.recuperando),
                        true, false);
            // If getFeed throws, only a log line is written: no message reaches the handler and
            // the dialog stays on screen.
            new Thread(new Runnable() {
                            public void run() {
                                    try {
                                            xmlfeed = new XMLFeed();
                                            feed = xmlfeed.getFeed(url_feed,RSSReader.this);
                                            handler.sendEmptyMessage(0);
                                            pd.dismiss();
                                    } catch (Exception e) {
                                            Log.i("Exception", "Exception e = " + e);
                                    }
                            }
                    }).start();                     
    }       

    /**
     * Update the ListActivity display.
     * Called by the Handler once the feed has been fetched; falls back to the
     * stored articles when the feed could not be retrieved.
     */
    private void UpdateListDisplay() {
        // Opened on each update and closed at the end. Closing errors are ignored.
        AplicacionBD appBD = new AplicacionBD(RSSReader.this);
        // A fetched feed first replaces the rows stored for id_feed, so the next offline load sees
        // these articles.
        if ( feed != null) {
    	       // sustituyo los articulos guardados de este feed por los nuevos
    	       appBD.borraArticulos(id_feed);
               appBD.insertaArticulosFeed(feed.getAllItems(), id_feed);
               setListAdapter(new MyCustomAdapter(this, R.layout.main, feed.getAllItems()));
        } else {
        	// A null feed falls back to the stored articles. If that also gives null, no adapter
        	// is set and no message is shown.
        	feed = appBD.cargaArticulosFeed(appBD.recuperaArticulos(id_feed));
        	if( feed != null) {
        		setListAdapter(new MyCustomAdapter(this, R.layout.main, feed.getAllItems()));
        		Toast.makeText(getApplicationContext(),R.string.offlinemode,Toast.LENGTH_SHORT).show();
        	}
        }
       try { appBD.desconectarBD();
       } catch(Exception e) {};
    }



    /**
     * Launches ShowDescription with information from the selected item.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
            // Items are read from feed by position, which relies on the adapter holding
            // feed.getAllItems() in the same order.
            Log.i(tag, "item clicked! [" + feed.getItem(position).getTitle() + "]");

            Intent itemintent = new Intent(RSSReader.this, ShowDescription.class);

            Bundle b = new Bundle();
            b.putString("title",feed.getItem(position).getTitle() );
            b.putString("description", feed.getItem(position).getDescription());
            b.putString("link", feed.getItem(position).getLink());
            b.putString("pubdate", feed.getItem(position).getPubDate());
            b.putString("image", feed.getItem(position).getImage());

            // ShowDescription reads this bundle back with getBundleExtra under the same key.
            itemintent.putExtra("android.intent.extra.INTENT", b);
            // Request code 0. This class does not handle a result.
            startActivityForResult(itemintent, 0);
    }       
	
    public void onRestart() {
        adView.loadAd(new AdRequest());
        super.onRestart();
    }
    
	

    /**
     * MyCustomAdapter
     * turns an array of RSSItems into a view.
     */
    public class MyCustomAdapter extends ArrayAdapter<RSSItem> {

            public MyCustomAdapter(Context context, int textViewResourceId, List<RSSItem> objects) {
                    super(context, textViewResourceId, objects);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
            	// A fresh row is inflated on each call without reusing convertView, and its text
            	// comes from the outer feed field, not from the adapter's list. A description
            	// longer than 85 characters is cut to its first 85 characters plus "...", so a
            	// 100-character text becomes 88 characters.
            	View row;
            	try {
            		row = getLayoutInflater().inflate(R.layout.main, parent, false);
                    TextView label = (TextView)row.findViewById(R.id.feedtext);
                    TextView title = (TextView)row.findViewById(R.id.feedtitle);
                    String s = feed.getItem(position).getDescription();
                    if ( s.length() > 85 ) {
                            s = s.substring(0,85) + "...";
                    }
                    
                    String htmlfeed = "<html><body>";
                    htmlfeed += "<h3>" + feed.getItem(position).getTitle() + "</h3>";
                    htmlfeed += "<p>" + s + "</p>";
                    htmlfeed += "</body></html>";

                    label.setText(s);
                    title.setText(feed.getItem(position).getTitle());
            	} catch(Exception e ) {
            		// Any failure while building the row gives an empty row for that position.
            		row = getLayoutInflater().inflate(R.layout.main, parent, false);
            	}
                return row;
            }
    }
    
    
    public void onConfigurationChanged(Configuration nuevaconfig) {
    	super.onConfigurationChanged(nuevaconfig);
    }
    
    @Override
    public void onDestroy() {
              super.onDestroy();
              destruyeObjetos();
    }
    
    /**
     * adView is null only if onCreate stopped before it was assigned. Errors from destroy are
     * ignored.
     */
    public void destruyeObjetos() {
    	try {
    		if( adView != null ) {
    			adView.destroy();
    		}
    	} catch(Exception c) {}
    }
}
