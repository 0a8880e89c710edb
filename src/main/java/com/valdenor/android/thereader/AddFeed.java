/*
 * Subscribes to a feed in two steps. A background thread fetches the entered URL through
 * XMLFeed.getFeed while a progress dialog blocks input. On a successful fetch the UI-thread
 * handler locks the URL field and reveals an editable title and a save button. Saving writes the
 * title and URL through AplicacionBD.insertaFeeds2, reports the outcome, disconnects and closes
 * the activity. The worker and the handler share state through the new_feed, feed and mainTitle
 * fields; an ad banner is loaded on create and restart and destroyed on destroy.
 */
package com.valdenor.android.thereader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AddFeed extends Activity {

 	//Banner
 	AdView adView;

 	/**
 	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread even though
 	 * the worker thread sends the message.
 	 */
 	Handler handler;
 	String new_feed = null;
 	
 	/**
 	 * Written by the worker thread. Null after a fetch means getFeed returned nothing usable.
 	 */
 	RSSFeed feed = null;
 	String mainTitle = null;;
 	EditText  et_feed;
	
	 @Override
		public void onCreate(Bundle icicle) {
			super.onCreate(icicle);

		    Window w = getWindow();
		    // Must come before setContentView, or the request throws.
		    w.requestFeature(Window.FEATURE_LEFT_ICON);

			this.setContentView(R.layout.add_feed);

	    	//Banner
			adView = (AdView) this.findViewById(R.id.ad);
			adView.loadAd(new AdRequest());
		    
		    this.setTitle(getString(R.string.app_name));
		    w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader);
		    
		    
		     final ImageButton addbutton = (ImageButton) findViewById(R.id.addFeed);

		     
		     addbutton.setOnClickListener(new View.OnClickListener() {
		    		
		    		
		            public void onClick(View v) {
		            	et_feed = (EditText) findViewById(R.id.editfeed);
		            	new_feed = et_feed.getText().toString();		            	
		            	
		            	// Only an empty field is rejected here; whitespace or malformed URLs go on
		            	// to the fetch and fail there.
		            	if(new_feed.equals("")){
							Toast toast1 = Toast.makeText
					        	(getApplicationContext(), "Debe rellenar la url", Toast.LENGTH_SHORT);			      
							toast1.show();
		            	}else{
		            		// Indeterminate and not cancelable, so only the worker thread's
		            		// dismiss calls close it.
		            		final ProgressDialog pd = ProgressDialog.show(AddFeed.this, getString(R.string.espere),
				    				getString(R.string.recuperando), true, false);
		            		
			    			Thread thread = new Thread(new Runnable() {
			    			  public void run() {
			    				// Recupera el contenido del feed
			    			    try {
			    				   	 XMLFeed xmlfeed = new XMLFeed();
			    				   	 // There are two failure paths. A null result reaches the
			    				   	 // handler, which shows the wrong-link toast. A thrown
			    				   	 // exception skips the handler and shows the not-found toast
			    				   	 // instead.
			    				   	 feed = xmlfeed.getFeed(new_feed, AddFeed.this);
			    				   	
			    	          	     handler.sendEmptyMessage(0);
			    	          	     
			    	          	  // Oculta el dialogo que indica que se esta descargando
			    			       pd.dismiss(); 
			    					
			    			    } catch (Exception e) {
			    			    	 Log.i("Exception", "Exception e = "+e);
			    			    	 pd.dismiss();
			    			    	 // A toast needs the UI thread's message loop.
			    			    	 runOnUiThread(new Runnable() {
			    			    	   public void run() {
										Toast toast1 = Toast.makeText
								        	(getApplicationContext(), "No se ha localizado la suscripción", Toast.LENGTH_SHORT);			      
										toast1.show();
			    			    	   }
			    			    	 });

			    			    }
			    			  }
			    			});
			    			thread.start();
		            		
		            	}
		            }
		        });
		     
		    // Assigned after the click listener is registered but still inside onCreate, so it
		    // exists before any click can be processed.
		    handler = new Handler() {
		    	public void handleMessage(Message msg) {
		    		super.handleMessage(msg);
		    		
		    		if(feed == null){// mirar si no es una url valida o no hay conexion
		    			
						Toast toast1 = Toast.makeText
				        	(getApplicationContext(), "Wrong link / "+getString(R.string.noconnection), Toast.LENGTH_SHORT);			      
						toast1.show();

		    			
		    		}else{
		    			
		    			mainTitle = feed.getMaintitle();
		    			
		    			// bloqueamos elementos de la activity
		    			et_feed.setEnabled(false);
		    			// Locking the URL field keeps the saved URL identical to the one that was
		    			// fetched, because the save handler re-reads this field.
		    			addbutton.setEnabled(false);
		    			addbutton.setImageResource(R.drawable.ic_plus_add_green_disabled);
		    			
		    			TextView feedtitlea = (TextView) findViewById(R.id.feedtitlea);
		    			feedtitlea.setVisibility(View.VISIBLE);
		    			
		    			EditText feedtitleadd = (EditText) findViewById(R.id.feedtitleadd);
		    			feedtitleadd.setText(mainTitle);
		    			feedtitleadd.setVisibility(View.VISIBLE);

		    			// This local shadows the outer ImageButton of the same name and refers to
		    			// the save button.
		    			Button addbutton = (Button) findViewById(R.id.guardar);
		    			addbutton.setVisibility(View.VISIBLE);
		    			
		    			
		    		}		    		
		    	}
		    };	
	    	    
		    // The handler makes this button visible only after a successful fetch.
		    Button addbutton2 = (Button) findViewById(R.id.guardar);
		    addbutton2.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   String txt_feed;
		        	   EditText et_feed = (EditText) findViewById(R.id.editfeed);
		        	   txt_feed = et_feed.getText().toString();
		        	   
		        	   
		        	   EditText feedtitleadd = (EditText) findViewById(R.id.feedtitleadd);
		        	   // Uses the title as the user left it, which may differ from the feed's own
		        	   // title.
		        	   String txt_title = feedtitleadd.getText().toString();
		        	   
		        	   // Crea el objeto para conectar con la BD
					   	AplicacionBD appBD = new AplicacionBD(AddFeed.this);
						
		        	   // Only -1 counts as failure; any other return value is reported as success.
		        	   if(appBD.insertaFeeds2(txt_title,txt_feed) == -1){
						  	Toast toast1 = Toast.makeText
								(getApplicationContext(), "Error al realizar las suscripción1", Toast.LENGTH_SHORT);			      
							toast1.show();
						  }else{
							  Toast toast1 = Toast.makeText
								(getApplicationContext(), "Suscripción agregada correctamente", Toast.LENGTH_SHORT);			      
							toast1.show();
						  }

						// Disconnect errors are ignored, and the activity finishes whether or not
						// the insert succeeded.
						try {
							// Desconecta de la BD
							appBD.desconectarBD();
						} catch (Exception e) {
						}

		    			
		    			// Cerrar activity
		    			finish();
		        	   
		           }
		       });
		    
			
		}
	 
	 
	 public void onConfigurationChanged(Configuration nuevaconfig) {
	 			super.onConfigurationChanged(nuevaconfig);

     } 	     
	 
	   @Override
	   public void onDestroy(){
		   super.onDestroy();
		   // Releases the ad view together with the activity.
		   destruyeObjetos();
	   }

	   public void destruyeObjetos(){
		   // AdView
		   try{
			   // Any exception from destroying the ad is swallowed so teardown continues.
			   if (adView!=null) adView.destroy(); 
		   }catch(Exception e){}
	   }
	     
		// Metodo on Restart
	      @Override
		public void onRestart(){
			// A fresh ad is requested each time the activity returns from the stopped state.
			adView.loadAd(new AdRequest());
			super.onRestart();
		}


    
}
