/*
 * Start screen listing the feed categories. onCreate reads id and name pairs from AplicacionBD
 * into two parallel arrays and shows the names in a list styled by row position. On the first run
 * it stores a country from the device locale and offers a home-screen shortcut, and then it checks
 * connectivity. A tap on a row uses the id at the same index to choose the next screen: RSSMain,
 * BuscartheReader or TwoReadersOffline. The options menu opens settings or the about screen, or
 * closes the activity, and the ad banner is reloaded on restart and destroyed with the activity.
 */
package com.valdenor.android.thereader;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class RSSCategorias extends ListActivity {
	
	public final String tag="RSSCategorias";
		
	/**
	 * Opened and closed more than once in onCreate.
	 */
	private AplicacionBD appBD;
	
	AdView adView;
    
    boolean sinregistros=false;
    int nregistros=0;
    /**
     * Parallel arrays indexed by list position: id_categorias[i] is the id of the row showing
     * nom_categorias[i].
     */
    String[] id_categorias=null, nom_categorias=null;
    
    
	@Override
    public void onCreate(Bundle icicle) {
        
        // Must come before setContentView; here it runs even before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
		super.onCreate(icicle);
       
        setContentView(R.layout.maincategorias);
        
        adView = (AdView) findViewById(R.id.ad);
        AdRequest adread=new AdRequest();
        adView.loadAd(adread);
        
	    Toast t=Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
	    // A long toast with the pulsa_publicidad string is shown each time the screen is created.
	    t=Toast.makeText(getApplicationContext(),R.string.pulsa_publicidad,Toast.LENGTH_LONG);
	    t.show();
	    
    	Cursor mcursor = null;
    	
    	// Any failure creating the database helper or running the query leaves the cursor null,
    	// which is handled below as an error.
    	try {        
			appBD=new AplicacionBD(this);
			mcursor = appBD.devuelveCategorias(0,0);
			
		} catch (Exception e) {
			
		}

		if (mcursor!=null) {
			nregistros=mcursor.getCount();
		}
		else {
		   	// Fallback text in case geterrorBD itself fails.
		   	String error="2131099689 Error";
		    try {
		    	error=appBD.geterrorBD();
		    } catch (Exception e) {
				
			}
		    	
			t=Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT);
			t.show();
		}
		
		
		// With no rows, or a failed query, the arrays get one placeholder row: id "0" with the
		// sin_categorias text. That id matches no branch in onListItemClick, so tapping it does
		// nothing.
		if (nregistros<=0) {
			nregistros=1;
			sinregistros=true;
		}	
		
		
		id_categorias=new String[nregistros];
		nom_categorias=new String[nregistros];
		
		
		
		// i cannot run past the arrays, because they were sized from the same cursor's getCount.
		// Column 0 is read as an int id and column 1 as the name.
		if(!sinregistros) {
		   	int i=0;
    	   	
    	   	while (mcursor.moveToNext()) {  	   	   
    		   	id_categorias[i]=String.valueOf(mcursor.getInt(0));
    	  	   	nom_categorias[i]=mcursor.getString(1);    	  	   
    	  	   	i++;
    	   	}
    	  } else {
     	   	id_categorias[0]="0";
     	   	nom_categorias[0]=getString(R.string.sin_categorias);
    	   	        		   
    	   	       	   		   	   	
    	}
    	
    	// The flag is only needed to build the arrays, so it is cleared here.
    	sinregistros=false;    	
    		    	
    	
    	ItemsAdapter ItemsAdapter =new ItemsAdapter(this, R.layout.categorias, nom_categorias);
    	 
    	
        this.setListAdapter (ItemsAdapter);
        
        
        // Closes the cursor and then the connection, once the arrays hold the data.
        try {            
    		if (mcursor!=null) mcursor.close();
    		appBD.desconectarBD();
        } catch (Exception e) {
        	
        }                  
        
        
        try {            
    		// Reconnects to read and set the first-run flag.
    		appBD.conectarBD();
        } catch (Exception e) {
        	
        }                  
        
    	
        
        // First-start steps: the flag moves to "S", inicializaPais stores the locale's country and
        // the shortcut dialog is shown. show() does not wait for an answer, so onCreate goes on
        // and disconnects right away.
        if (appBD.getIniciado().equals("N")) {
        	
        	    	
        	appBD.setIniciado("S");
        	inicializaPais();
        	preguntarAcceso();
        }
        
        try {            
    		appBD.desconectarBD();
        } catch (Exception e) {
        	
        }                  
        
        // The result is not used here. The call matters for the no-connection dialog it may show.
        hayInternet(this);
       
	} 
  
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	
    	// Reads the parallel arrays at the tapped position. For example, position 2 gives the id
    	// and name from the cursor's third row.
    	String id_categoria=id_categorias[position];
    	String nom_categoria=nom_categorias[position];
    	
    	
    	// Ids "7" and "13" open RSSMain with porpais "N", "14" opens BuscartheReader, "6" opens
    	// RSSMain and "19" opens TwoReadersOffline. Any other id starts nothing.
    	if (id_categoria.equals("7") || id_categoria.equals("13")) {
    		Bundle argumentos = new Bundle();
    		
    		argumentos.putString("id_categorias", id_categoria);
    		argumentos.putString("nom_categorias", nom_categoria);
    		argumentos.putString("porpais", "N");
        	
    		Intent myIntent = new Intent(this, RSSMain.class);
    		myIntent.putExtras(argumentos);
    		startActivity(myIntent);
    	}
    	else {
	        if (id_categoria.equals("14")) {
	    		Bundle argumentos = new Bundle();
	    		
	    		argumentos.putString("id_categorias", id_categoria);
	    		argumentos.putString("nom_categorias", nom_categoria);
	    		
	        	
	    		Intent myIntent = new Intent(this, BuscartheReader.class);
	    		myIntent.putExtras(argumentos);
	    		startActivity(myIntent);	    	        	
	        }
	        else { 	            
	        	if (id_categoria.equals("6")) {
	        		Bundle argumentos = new Bundle();
		    		
		    		argumentos.putString("id_categorias", id_categoria);
		    		argumentos.putString("nom_categorias", nom_categoria);	        		
	    			argumentos.putString("porpais", "N");
	    			
	    			
	            	Intent myIntent = new Intent(this, RSSMain.class);
	        		myIntent.putExtras(argumentos);
	        		startActivity(myIntent);
	    		
	    			
	        	}  	   			
	        	if (id_categoria.equals("19")) {
	        		Bundle argumentos = new Bundle();
		    		
		    		argumentos.putString("id_categorias", id_categoria);
		    		argumentos.putString("nom_categorias", nom_categoria);        		
	    		
	    			
	    			
	            	Intent myIntent = new Intent(this, TwoReadersOffline.class);
	        		myIntent.putExtras(argumentos);
	        		startActivity(myIntent);
	    		
	    			
	        	}  
	    	}
    	}
    	
    	
    }
    
            
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_categorias, menu);
		Log.i(tag,"onCreateOptionsMenu");
		return true;
	}
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Intent myIntent = null;
        // Each case starts or ends an activity, and the method returns false for every item.
        switch (item.getItemId()) {
        case R.id.preferences:        	
         myIntent = new Intent(this, RSSConfig.class);
        startActivity(myIntent);
        
        	break;
        case R.id.about:
            myIntent = new Intent(this, About.class);
    		startActivity(myIntent);
        	break;
        case R.id.exit:
        	Log.i(tag,"Salir");
    		finish();
       	
           	break;

        default:
        break;            
       
        }
       		
    	
    	return false;
    }        
    
        
    @Override
	public void onRestart() 
	{  
		//Se vuelve a mostrar la activity
		AdRequest adread=new AdRequest();
		// Requests a new ad whenever the activity comes back from being stopped.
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
		// The ad view is released after the framework teardown, and destruyeObjetos ignores any
		// exception from destroy.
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
	
  
	
	/**
	 * Adapter over the category names alone. The ids stay in the activity's arrays, and rows are
	 * matched to them by position.
	 */
	private class ItemsAdapter extends BaseAdapter 
	    {
	        private LayoutInflater  vi;
	        private String[] items;	         
	       
	        public ItemsAdapter(Context context, int textViewResourceId,String[] items)          
	        {	            
	            this.items=items;
	            vi = LayoutInflater.from(context);
	        }
	 
	        /**
	         * Caches the two child views of a row so that a recycled row skips findViewById.
	         */
	        class ViewHolder {
	            TextView text;
	            ImageView imagen;
	        }
	 
	        public View getView(int position, View convertView, ViewGroup parent)
	        {
	            ViewHolder holder;
	            // When convertView is not null, we can reuse it directly, there is no need
	            // to reinflate it. We only inflate a new View when the convertView supplied
	            // by ListView is null.
	            if (convertView == null) {
	                convertView = vi.inflate(R.layout.categoriasprincipal, null);
	            	
	            	// Creates a ViewHolder and store references to the two children views
	                // we want to bind data to.
	                holder = new ViewHolder();
	                holder.text = (TextView) convertView.findViewById(R.id.post);
	                holder.imagen = (ImageView) convertView.findViewById(R.id.imageleft);
	                holder.text.setTag(position);
	                convertView.setTag(holder);
	            } else {
	            	//Recoge los items almacenados en el Tag para evitar inflar el layout
	            	holder = (ViewHolder) convertView.getTag();
	            	
	            	
	            }
	            
	            // Style follows position, not category id. Positions 0 to 4 each get their own
	            // background color, white text and icon, in the order the cursor returned the
	            // categories. Positions above 4 set only their text, so their look comes from the
	            // inflated layout or from the row the view was recycled from.
	            if (position == 0) {
	            	convertView.setBackgroundResource(R.color.itemcategoriasfavorito);
	            	holder.text.setTextColor(Color.WHITE);
	            	holder.imagen.setImageResource(R.drawable.ic_star_on);
	            	
	            } else {
	            	if (position == 1) {
	            		convertView.setBackgroundResource(R.color.itemcategoriasusuario);
		            	holder.text.setTextColor(Color.WHITE);
		            	holder.imagen.setImageResource(R.drawable.rss_green);
		            	
	            	} else {
		            	
		            	if (position == 2) {
		            		convertView.setBackgroundResource(R.color.itemcategoriasprensa);
			            	holder.text.setTextColor(Color.WHITE);
			            	holder.imagen.setImageResource(R.drawable.ic_prensa);
			            	
			            } else {
			            	if (position==3) {
			            		convertView.setBackgroundResource(R.color.itemcategoriasbuscar);
				            	holder.text.setTextColor(Color.WHITE);
				            	holder.imagen.setImageResource(R.drawable.ic_search);
				            	
				            }
			            	else {
			            		
			            			if (position==4) {
			            			convertView.setBackgroundResource(R.color.itemcategoriasoffline);
					            	holder.text.setTextColor(Color.WHITE);
					            	holder.imagen.setImageResource(R.drawable.ic_offline);
					            	
					            }
			            		
			            	}
			            }
	            		
	            	}

	            }
	            
	            	            
                holder.text.setText(items[position]);
	            return convertView;
	        }
	 
	        public int getCount() {
	            return items.length;
	        }
	 
	        /**
	         * Returns the position itself as an Integer, so callers get no category data from it.
	         */
	        public Object getItem(int position) {
	            return position;
	        }
	 
	        public long getItemId(int position) {
	            return position;
	        }
	    }
	
	
	
	/**
	 * Asks, in a dialog that back cannot dismiss, whether to add a home-screen shortcut. Yes calls
	 * crearAccesoDirecto, and No just closes the dialog.
	 */
	public void preguntarAcceso() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.desea_crear_acceso_directo)
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								crearAccesoDirecto();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
		
	public void crearAccesoDirecto() {
		
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// The shortcut opens this launcher screen by its full class name.
		ComponentName name = new ComponentName(this, RSSCategorias.class);
		shortcutIntent.setComponent(name);
		// NEW_TASK lets the launcher start the activity in its own task. CLEAR_TOP removes
		// activities above an existing instance, so the start screen comes to the front.
		shortcutIntent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent intent = new Intent();
		// Asks the launcher not to add a second shortcut if one already exists.
		intent.putExtra("duplicate", false);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				this.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, R.drawable.ic_thereader);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
						.fromContext(this, R.drawable.ic_thereader));
		// The shortcut is requested by broadcast to the launcher's install action. Whether it is
		// added is up to the launcher that receives it.
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		this.sendBroadcast(intent);

	}

	public void inicializaPais() {
		// Example: a locale of es_ES gives the three-letter code "ESP". devuelveId_pais_codigoISO
		// turns that into a country id, which setPais then stores.
		String locale=this.getResources().getConfiguration().locale.getISO3Country();
		int id_pais=appBD.devuelveId_pais_codigoISO(locale);
		appBD.setPais(id_pais);
	}
	
	/**
	 * Connected or connecting on the mobile network or on Wi-Fi counts as online.
	 * The result starts true, so an exception, such as a missing network type, leaves it true.
	 */
	public final boolean hayInternet(Context contexto) {
		
		boolean tieneAccesoInternet=true;
		
		try {
			 
			 ConnectivityManager connec = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
			 // Example: mobile DISCONNECTED with Wi-Fi CONNECTED still returns true, because this
			 // branch is tested first.
			 if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || 
					 connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING || 
					 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING || 
					 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
				 tieneAccesoInternet=true;
			 }
			 else if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
					 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED  ) {
				 //notify user you are not online
				 tieneAccesoInternet=false;
				 // Reached when neither network is connected or connecting and at least one
				 // reports DISCONNECTED. The dialog's OK only closes it.
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 builder.setMessage(R.string.noconnection)
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				 AlertDialog alert = builder.create();
				 alert.show();
				 
			 }
			 else {
				 // Other combined states, such as both networks suspended, return false without a
				 // dialog.
				 tieneAccesoInternet=false;
			 }
		}
		 catch (Exception ex) {
			 //Error al obtener estado internet
			 
		 }
		return tieneAccesoInternet;
	}
}
