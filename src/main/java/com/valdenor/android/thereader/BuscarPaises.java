/*
 * Lists the categories returned by devuelveCategorias(0, 1) above a text search box. onCreate
 * copies the cursor's ids and names into parallel arrays, closes the cursor and the connection,
 * and binds the names through ItemsAdapter. Tapping a row opens RSSMain with that row's id and
 * name, while pressing the image button opens RSSMain with the id this activity received in its
 * own extras and the typed text as name. Both paths send porpais "N". The ad banner is loaded on
 * create and on restart and destroyed with the activity.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;
import java.util.Vector;

public class BuscarPaises extends ListActivity implements AdapterView.OnItemClickListener
{
	public final String tag = "RSSMain"; 
	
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
     * Parallel arrays indexed by list position, sized to the cursor's row count, or to 1 for the
     * placeholder row.
     */
    String[] id_categorias=null;
    String[] nom_categorias=null;
    
    AdView adView;

    @Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);

		Window w = getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(R.layout.buscar);

		adView = (AdView)findViewById(R.id.ad);
	    
		adView.loadAd(new AdRequest());
		
		//Recuperar argumentos
	    Bundle argumentos = getIntent().getExtras();
	    // id_categoria is kept so the search button can forward it; inside the click handler a
	    // local nom_categoria holding the typed text shadows the field.
	    id_categoria = argumentos.getString("id_categorias");;
	    nom_categoria = argumentos.getString("nom_categorias");
	    
	    
	    setTitle(getString(R.string.app_name));
	    w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader);
	    
	    String conexionbdtexto="";
        Toast toast1 = Toast.makeText(getApplicationContext(), conexionbdtexto, Toast.LENGTH_SHORT);
        
        Cursor mcursor=null;
        
        // Any exception from opening or querying leaves mcursor null; the next block then shows
        // appBD's last error in a Toast, and the list falls back to the placeholder row.
        try
        {
        	appBD = new AplicacionBD(this);
    		mcursor = appBD.devuelveCategorias(0, 1);
    		
    		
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
    		// With no rows, one placeholder entry is built with id "0" and the sin_categorias
    		// text, so position 0 stays valid for a tap.
    		nregistros=1;
    		sinregistros=true;
        }
        this.id_categorias=new String[nregistros];
        this.nom_categorias=new String[nregistros];
        this.rsslistitem = new Vector<RSSListItem>(0);
        
        if (!sinregistros) {
        	int i = 0;
        	// Rows are copied in cursor order, so index i of both arrays is list position i;
        	// column 0 gives the id as text and column 1 the name.
        	while(mcursor.moveToNext()) 
            {
            	id_categorias[i]=String.valueOf(mcursor.getInt(0));
            	nom_categorias[i]=mcursor.getString(1);
            	i++;
            }	
        } else {
        	id_categorias[0]="0";
        	nom_categorias[0]=getString(R.string.sin_categorias);
        }
        
        
        sinregistros=false;
        try
        {
        	// The cursor and the connection are closed once the arrays are filled; the adapter
        	// reads only the arrays.
        	if (mcursor!=null) mcursor.close();
        	appBD.desconectarBD();
        }
        catch(Exception e)
        {
        }
        // The layout argument is ignored by the constructor; getView always inflates categorias.
        ItemsAdapter ItemsAdapter = new ItemsAdapter(this,R.layout.categorias,this.nom_categorias);
		setListAdapter(ItemsAdapter);
		
		ImageButton addbutton = (ImageButton) findViewById(R.id.imagemain);
		// The EditText is looked up on each click, so its current text is read, and the id sent is
		// the one this activity received, not one from a tapped row.
		addbutton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				EditText textobusqueda = (EditText) findViewById(R.id.textobusqueda);
				
				// The typed text is sent as the name even when empty.
				String nom_categoria = textobusqueda.getText().toString();
				
				//Pasar los datos a RSSMain
		        Bundle argumentos=new Bundle();
		        
		        
		        argumentos.putString("id_categorias",id_categoria);
		        argumentos.putString("nom_categorias",nom_categoria);
		        argumentos.putString("porpais","N");
		        
		        //Arrancar un activity
		        Intent myIntent=new Intent(BuscarPaises.this, RSSMain.class);
		        myIntent.putExtras(argumentos);
		        startActivity(myIntent);				
			}
		});
	}

	/**
	 * A tap sends the id and name at the same index in the arrays.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id)
    {
	    String id_categoria=id_categorias[position];
	    String nom_categoria=nom_categorias[position];
		
	    //Pasar los datos a RSSMain
	    Bundle argumentos=new Bundle();
	    argumentos.putString("id_categorias",id_categoria);
	    argumentos.putString("nom_categorias",nom_categoria);
	    argumentos.putString("porpais","N");
	    
	    //Arrancar un activity
	    Intent myIntent=new Intent(this, RSSMain.class);
	    myIntent.putExtras(argumentos);
	    startActivity(myIntent);
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
    {
    	
    }
	
	/**
	 * getItem and getItemId return the position itself; rows map back to ids and names through the
	 * activity's arrays.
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
	
	     // Inflation and view lookups run only for a new row; a recycled row gets its ViewHolder
	     // back from its tag.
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
	     // Backgrounds alternate by index: row 4 is even and takes itemcategorias, row 5 takes
	     // itemcategoriasimpar.
	     if (position % 2 == 0) {
	    	 convertView.setBackgroundResource(R.color.itemcategorias);
		 } else {
		     convertView.setBackgroundResource(R.color.itemcategoriasimpar);;
		 }
	     
	     holder.text.setText(items[position]);
	 
	     return convertView;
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
	   }

    }
	
	/**
	 * The ad is requested again before the superclass call whenever the activity returns after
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
	 * The AdView is released after the superclass teardown, and any exception is swallowed so
	 * destruction still completes.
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
