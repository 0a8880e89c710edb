/*
 * Presents a fixed two-row menu, categories then countries, above a search box, with no database
 * query. Tapping a row starts BuscarCategorias with the row index as the long extra "position",
 * which that activity reads as 0 for categories and 1 for countries. The image button starts
 * RSSMain with the id_categorias extra this activity received, the typed text as name and porpais
 * "N". An ad banner is loaded on create and on restart and destroyed with the activity.
 */
package com.valdenor.android.thereader;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

public class BuscartheReader extends ListActivity implements AdapterView.OnItemClickListener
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
	    // The incoming id is used only by the search button, which forwards it to RSSMain.
	    id_categoria = argumentos.getString("id_categorias");;
	    nom_categoria = argumentos.getString("nom_categorias");
	    
	    
	    setTitle(getString(R.string.app_name));
	    w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader);
	    
	    String conexionbdtexto="";
        Toast toast1 = Toast.makeText(getApplicationContext(), conexionbdtexto, Toast.LENGTH_SHORT);
       
        // Row order is fixed: index 0 is categories and 1 is countries, which must stay aligned
        // with the icons chosen in getView and with how BuscarCategorias reads the position it
        // receives.
        nom_categorias =new String[2];
        nom_categorias[0]=getString(R.string.categories);
        nom_categorias[1]=getString(R.string.countries);
        // The layout argument is ignored by the constructor; getView always inflates
        // opcionesbuscar.
        ItemsAdapter ItemsAdapter = new ItemsAdapter(this,R.layout.opcionesbuscar,this.nom_categorias);
		setListAdapter(ItemsAdapter);
		
		ImageButton addbutton = (ImageButton) findViewById(R.id.imagemain);
		addbutton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The EditText is looked up on each click, so the text present at that moment is
				// sent, even when empty.
				EditText textobusqueda = (EditText) findViewById(R.id.textobusqueda);
				
				String nom_categoria = textobusqueda.getText().toString();
				
				//Pasar los datos a RSSMain
		        Bundle argumentos=new Bundle();
		        
		        
		        argumentos.putString("id_categorias",id_categoria);
		        argumentos.putString("nom_categorias",nom_categoria);
		        argumentos.putString("porpais","N");
		        
		        //Arrancar un activity
		        Intent myIntent=new Intent(BuscartheReader.this, RSSMain.class);
		        myIntent.putExtras(argumentos);
		        startActivity(myIntent);				
			}
		});
	}

	protected void onListItemClick(ListView l, View v, int position, long id)	{
		    //Pasar la opción elegida a BuscarCategorias
	        Bundle argumentos=new Bundle();
	        // The index is put as a long because BuscarCategorias reads it with getLong; for
	        // example, tapping the second row sends 1 and opens the country list.
	        argumentos.putLong("position",position);
	        
	        //Arrancar un activity
	        Intent myIntent=new Intent(BuscartheReader.this, BuscarCategorias.class);
	        myIntent.putExtras(argumentos);
	        startActivity(myIntent);
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
    {
    	
    }
	
	/**
	 * getItem and getItemId return the position itself, and the click handler uses only that
	 * position.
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
	     // Icons follow index parity, not the text: even rows, such as the categories entry at 0,
	     // get ic_categories, and odd rows, such as countries at 1, get ic_world, alongside the
	     // alternating backgrounds.
	     if (position % 2 == 0) {
	    	 convertView.setBackgroundResource(R.color.itemcategorias);
	    	 holder.imagen2.setImageResource(R.drawable.ic_categories);
		 } else {
		     convertView.setBackgroundResource(R.color.itemcategoriasimpar);;
		     holder.imagen2.setImageResource(R.drawable.ic_world);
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
		   ImageView imagen2;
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
