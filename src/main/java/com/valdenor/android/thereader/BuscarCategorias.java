/*
 * Shows a list whose content depends on the "position" extra: categories from
 * devuelveCategoriasRellenas(1) when it is 0, and countries from recuperaPaises otherwise, each
 * country row carrying a flag image. onCreate reads the cursor once into parallel arrays of ids,
 * names and image names, closes the cursor and the connection, and hands the names to
 * ItemsAdapter, which styles rows per mode. A tap looks up the same index in those arrays and
 * opens RSSMain with the id, the name and, for countries, the image name and porpais "S". An
 * AdView banner is loaded on create and on restart and destroyed with the activity.
 */
package com.valdenor.android.thereader;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;
import java.util.Vector;

public class BuscarCategorias extends ListActivity implements AdapterView.OnItemClickListener 
{
	AplicacionBD appBD;
	private ArchivoLog filelog;
	
	String id_categoria;
    String nom_categoria;
    RSSListItem listitem;
    boolean sinregistros=false;
    int nregistros=0;
    int inivel=0;
    List<RSSListItem> rsslistitem=null;
    /**
     * Mode selector taken from the "position" extra: it decides the query, the row layout, whether
     * cursor column 5 is read and which extras go to RSSMain.
     */
    long bposition=0;
    
    /**
     * Parallel arrays indexed by list position; images holds drawable names and is filled only
     * when bposition is 1.
     */
    String[] id_categorias=null;
    String[] nom_categorias=null;
    String[] images=null;
    
    AdView adView;

    @Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);

		Window w = getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(R.layout.buscarcategorias);

		adView = (AdView)findViewById(R.id.ad);
	    
		adView.loadAd(new AdRequest());
		
		//Recuperar argumentos
	    Bundle argumentos = getIntent().getExtras();
	    // BuscartheReader writes this extra as the index of the tapped menu row, so 0 means
	    // categories and 1 countries; a missing key reads as 0.
	    bposition = argumentos.getLong("position");
	    
	    
	    setTitle(getString(R.string.app_name));
	    w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader);
	    
	    String conexionbdtexto="";
        Toast toast1 = Toast.makeText(getApplicationContext(), conexionbdtexto, Toast.LENGTH_SHORT);
        
        Cursor mcursor=null;
        
        // Any exception while opening the database or querying is swallowed and leaves mcursor
        // null, which the next block reports by showing appBD's last error text in a Toast.
        try
        {
        	appBD = new AplicacionBD(this);
        	if (this.bposition==0){
        		mcursor = appBD.devuelveCategoriasRellenas(1);	
        	}
    		else {
    			mcursor = appBD.recuperaPaises();	
    		}
    		
    		
    	}
        catch(Exception e){
        }
        
        if (mcursor!=null){
    		//Contar los registros
    		nregistros = mcursor.getCount(); 
    	}
        else {
        	//Mostrar error por Toast
        	Toast toast2 = Toast.makeText(getApplicationContext(), appBD.geterrorBD(), Toast.LENGTH_SHORT);
    		toast2.show();
    		
        }
        
        //Pasar los datos a un array
        if (nregistros<=0) {
    		// An empty or failed query still yields one row: nregistros becomes 1, so the arrays
    		// hold a single placeholder with id "0" and the sin_categorias text, and the list and
    		// its click handler keep working on index 0.
    		nregistros=1;
    		sinregistros=true;
        }
        this.id_categorias=new String[nregistros];
        this.nom_categorias=new String[nregistros];
        this.images=new String[nregistros];
        this.rsslistitem = new Vector<RSSListItem>(0);
        
        if (!sinregistros) {
        	int i = 0;
        	// Cursor rows are copied in order, so array index i matches list position i; for
        	// example the third cursor row becomes position 2 and is what a tap on the third row
        	// sends.
        	while(mcursor.moveToNext()) 
            {
            	id_categorias[i]=String.valueOf(mcursor.getInt(0));
            	nom_categorias[i]=mcursor.getString(1);
            	// In category mode the images entries stay null; the adapter and the click handler
            	// read images only in country mode.
            	if (bposition==1) images[i]=mcursor.getString(5);
            	i++;
            }	
        } else {
        	id_categorias[0]="0";
        	nom_categorias[0]=getString(R.string.sin_categorias);
        	images[0]=""; // no drawable has this name, so the row shows no flag
        }
        
        
        sinregistros=false;
        try
        {
        	// The cursor and the connection are closed once the arrays are filled; the adapter
        	// reads only the arrays, never the cursor.
        	if (mcursor!=null) mcursor.close();
        	appBD.desconectarBD();
        }
        catch(Exception e)
        {
        }
        // Both branches build the same adapter; the layout id differs but the constructor ignores
        // it, and getView picks its layout from bposition instead.
        if (bposition==0) {
            ItemsAdapter ItemsAdapter = new ItemsAdapter(this,R.layout.categorias,this.nom_categorias);
    		setListAdapter(ItemsAdapter);
        } else {
            ItemsAdapter ItemsAdapter = new ItemsAdapter(this,R.layout.opcionesbuscar,this.nom_categorias);
    		setListAdapter(ItemsAdapter);
        }
        
	}

	/**
	 * Position indexes straight into the arrays filled in onCreate; on the placeholder row it
	 * sends id "0" and the sin_categorias text.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		    String id_categoria=id_categorias[position];
		    String nom_categoria=nom_categorias[position];
			
			//Pasar los datos a RSSMain
	        Bundle argumentos=new Bundle();
	        argumentos.putString("id_categorias",id_categoria);
	        argumentos.putString("nom_categorias",nom_categoria);
	        // Country taps add porpais "S" and the flag's drawable name; category taps send
	        // porpais "N" and no image.
	        if (bposition==1) {
	        	argumentos.putString("porpais","S");
	        	argumentos.putString("image", images[position]);
	        } else {
				argumentos.putString("porpais","N");
			}
	        
	        
	        //Arrancar un activity
	        Intent myIntent=new Intent(BuscarCategorias.this, RSSMain.class);
	        myIntent.putExtras(argumentos);
	        startActivity(myIntent);
	 }	
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
    {
    	
    }
	
	/**
	 * Adapter over the names array; getItem and getItemId both return the position itself, so rows
	 * map back to data through the activity's arrays.
	 */
	private class ItemsAdapter extends BaseAdapter 
    {
    	String[] items;
		private LayoutInflater vi;
	
	    public ItemsAdapter(Context context,int textViewResourceId, String[] items) 
	    {
	     this.items = items;
	     vi = LayoutInflater.from(context);
	    }
	
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	     ViewHolder holder;
	     // Category rows use the categorias layout with text and a right image; country rows use
	     // opcionesbuscar and also fill the left image with the flag.
	     if (bposition==0){
		     // Inflation and view lookups run only for a new row; a recycled row gets its
		     // ViewHolder back from its tag.
		     if (convertView == null) 
		     {
			      convertView = vi.inflate(R.layout.categorias, null);
			      holder = new ViewHolder();
			      holder.text = (TextView) convertView.findViewById(R.id.post);
			      holder.imagen = (ImageView) convertView.findViewById(R.id.imageright);
			      holder.text.setTag(Integer.valueOf(position));
			      convertView.setTag(holder);
		     } 
		     else 
		     {
		      holder = (ViewHolder) convertView.getTag();
		     }
		
		     holder.text.setTextColor(Color.BLACK);
		     // Backgrounds alternate by index: positions 0, 2, 4 take itemcategorias and 1, 3, 5
		     // take itemcategoriasimpar.
		     if (position % 2 == 0) {
		    	 convertView.setBackgroundResource(R.color.itemcategorias);
			 } else {
			     convertView.setBackgroundResource(R.color.itemcategoriasimpar);;
			 }
		     
		     holder.text.setText(items[position]);
		 
		     return convertView;
		} else {
			if (convertView == null) 
			     {
				      convertView = vi.inflate(R.layout.opcionesbuscar, null);
				      holder = new ViewHolder();
				      holder.text = (TextView) convertView.findViewById(R.id.postb);
				      holder.imagen = (ImageView) convertView.findViewById(R.id.imagerightb);
				      holder.imagen2 = (ImageView) convertView.findViewById(R.id.imageleftb);
				      holder.text.setTag(Integer.valueOf(position));
				      convertView.setTag(holder);
			     } 
			     else 
			     {
			      holder = (ViewHolder) convertView.getTag();
			     }
			
			     holder.text.setTextColor(Color.BLACK);
			     if (position % 2 == 0) {
			    	 convertView.setBackgroundResource(R.color.itemcategorias);
				 } else {
				     convertView.setBackgroundResource(R.color.itemcategoriasimpar);;
				 }
			     
			     // The stored name is turned into a drawable id by getresID on every bind.
			     holder.imagen2.setImageResource(this.getresID(images[position]));
			     holder.text.setText(items[position]);
			 
			     return convertView;
		}
	    }
	    
	    
	    /**
	     * Resolves a drawable by name in the app's package; getIdentifier returns 0 when no
	     * drawable has that name.
	     */
	    public int getresID(String name)
	    {
	    	int resID=BuscarCategorias.this.getResources().getIdentifier(name, "drawable", "com.valdenor.android.thereader");
	    	return resID;
	    }
	    
	
	    @Override
	    public int getCount() {
	     return items.length;
	    }
	    @Override
	    public Object getItem(int position) {
	     return position;
	    }
	    @Override
	    public long getItemId(int position) {
	     return position;
	    }
	    
	   class ViewHolder {
		   
		   TextView text;
		   ImageView imagen;
		   ImageView imagen2;
	   }

    }
	
	/**
	 * The ad is requested again before the superclass call each time the activity returns after
	 * being stopped.
	 */
	@Override
	public void onRestart()
	{
		//Recargar los AD de google cuando se vuelve a pasar a la actividad
		adView.loadAd(new AdRequest());
    	super.onRestart();
    	
    }

	public void onConfigurationChanged(Configuration nuevaconfig) 
	{
		super.onConfigurationChanged(nuevaconfig);
	}

	
	/**
	 * The AdView is released after the superclass teardown; destruyeObjetos swallows any
	 * exception, so destruction still completes.
	 */
	public void onDestroy()
    {
       super.onDestroy();
       
       //destruir adView
       destruyeObjetos();
    }

    public void destruyeObjetos()
    {
    	//Finalizar objetos
    	try {
        	if (adView!=null) adView.destroy();
        }
        catch(Exception e) {}
        
    }	
}
