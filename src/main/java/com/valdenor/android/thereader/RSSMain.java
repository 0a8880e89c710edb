/*
 * Lists the feeds of one category. onCreate reads the extras id_categorias, nom_categorias and
 * porpais, runs one of several AplicacionBD queries, copies each cursor row into an RSSListItem,
 * closes the cursor and the database, picks a title-bar icon and binds the list through
 * RSSArrayAdapter. Only when id_categorias is "6" does the activity offer an options menu, for
 * adding a feed (AddFeed) or deleting the checked ones. After a deletion, and on every restart in
 * that category, the activity finishes and relaunches its own intent so that onCreate reads the
 * database again. onDestroy releases the ad view.
 */
package com.valdenor.android.thereader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;
import java.util.Vector;

public class RSSMain extends Activity implements AdapterView.OnItemClickListener {
    
    public final String tag = "RSSMain";
    RSSListItem listitem;
    String id_categorias;
    String nom_categorias;
    String porpais;
    String image;
    private AplicacionBD appBD;
    private ArchivoLog filelog;
    
    ListView itemlist;
    boolean sinregistros = false;
    int nregistros = 0;
    int inivel = 0;
    AdView adView;
    
    List<RSSListItem> rsslistitem = null;
    
    
     /**
      * getIdentifier returns 0 when no drawable has that name in this package.
      */
     public int getresID(String image) {
            int resID = getResources().getIdentifier(image, "drawable", "com.valdenor.android.thereader");
            return resID;
     }
    
    
    @Override
    public void onCreate(Bundle icicle) {           
        Cursor mcursor;
        super.onCreate(icicle);
        
        // Ponemos el icono a la aplicacion en la barra superior
        final Window w = getWindow();
        // Window features have to be requested before setContentView, or Android throws.
        w.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.mainrss);
        
        adView = (AdView)findViewById(R.id.ad);
        adView.loadAd(new AdRequest());	    
        
        // Consigo los parametros necesarios pasados a la clase
        Bundle argumentos = getIntent().getExtras();
        // The launching intent has to carry these extras: a missing bundle, or a null
        // id_categorias or porpais, makes the later equals calls throw.
        id_categorias = argumentos.getString("id_categorias");
        nom_categorias = argumentos.getString("nom_categorias");
        porpais = argumentos.getString("porpais");
        setTitle(getString(R.string.app_name));
        w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader );
    
        // Cargo los nombres de los feeds que correspondan
        Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
        // The query is chosen in this order: porpais "S" uses devuelveTodosFeeds with the numeric
        // id; otherwise "13" uses the country from preferences, "14" searches by nom_categorias,
        // "6" calls devuelveTodosFeeds2 without arguments, and any other id calls devuelveFeeds
        // with the id and the country. Any exception, such as a non-numeric id in parseInt, leaves
        // the cursor null.
        try {
               appBD = new AplicacionBD(this);
               if ( porpais.equals("S")) {
                    mcursor = appBD.devuelveTodosFeeds(Integer.parseInt(id_categorias));
                    image = argumentos.getString("image");
               } else {
                  if ( id_categorias.equals("13")) {
                      // Feeds del pais seleccionado en preferencias
                      mcursor = appBD.devuelveTodosFeeds(appBD.getPais());
                  } else {
                      if ( id_categorias.equals("14")) {
                          mcursor = appBD.buscaPrensa(nom_categorias);
                      } else {
                        if ( id_categorias.equals("6")) {
                            mcursor =  appBD.devuelveTodosFeeds2();   // No necesito parametros en el caso de los feeds propios de usuarios
                        } else {
                              mcursor =  appBD.devuelveFeeds(Integer.parseInt(id_categorias),appBD.getPais());
                           }
                      }
                  }       
               }
        } catch (Exception e) { 
            mcursor = null; 
        }
        if ( mcursor != null ) {
            nregistros = mcursor.getCount();
        } else if ( appBD != null ) { 
            Toast.makeText(getApplicationContext(),appBD.geterrorBD(),Toast.LENGTH_SHORT).show();
        }
        // Forcing the count to 1 keeps the arrays below at least one slot long. sinregistros marks
        // that slot as a placeholder and makes the loop below skip the cursor, which may be null.
        if ( nregistros <= 0) {
            nregistros = 1;
            sinregistros = true;
        }
        // The arrays are sized to the cursor's row count, so index i in the loop stays in range,
        // because moveToNext yields exactly that many rows.
        String[] feeds = new String[nregistros];        // Nombres rss
        String[] id_feeds = new String[nregistros];     // Para guardar los ids que se recuperan
        String[] url_feeds = new String[nregistros];
        String[] fav_icon = new String[nregistros];
        // Para la listview
        rsslistitem = new Vector<RSSListItem>(0);
                  
        // Cargo todos los feeds cuyo ID he pasado
        int i = 0;
        if ( !sinregistros) {
            // Columns are read by position: 0 id, 1 name, 2 url, 3 alternative title, 4 fav icon,
            // 5 image, 6 web, 7 category name, 8 country image. For category "6" only columns 0 to
            // 2 are read.
            while ( mcursor.moveToNext()) {
               listitem = new RSSListItem();
               listitem.setId_categoria(id_categorias);
               
               id_feeds[i] = String.valueOf(mcursor.getInt(0));
               listitem.setId_feed(id_feeds[i]);
               
               String titulo;
               if ( id_categorias.equals("6")) {
                   titulo = mcursor.getString(1);
               } else {
                   if ( mcursor.getString(3) == null) {
                       titulo = mcursor.getString(1);
                   } else {
                      titulo = mcursor.getString(3);
                   }
               }
               feeds[i] = titulo;
               listitem.setName(feeds[i]);
               
               url_feeds[i] = mcursor.getString(2);
               listitem.setUrl_feed(url_feeds[i]);
               
               // Category "6" takes the category name from the extra instead of column 7.
               if ( id_categorias.equals("6")) {
                    listitem.setNom_categoria(nom_categorias);
              } else {
                   fav_icon[i] = mcursor.getString(4);
                   listitem.setFav_icon(fav_icon[i]);
               
                   listitem.setImage(mcursor.getString(5));
                   listitem.setWeb(mcursor.getString(6));
                   listitem.setNom_categoria(mcursor.getString(7));
                   listitem.setPaises_image(mcursor.getString(8));
              }
               rsslistitem.add(listitem);
               i++;
            }
        } else {
            // With no rows, rsslistitem stays empty, so the list shows no entries.
            id_feeds[0] = "0";
            feeds[0] = getString(R.string.sin_feeds);
        }
        // y cierro el cursor y la base de datos
        try { if ( mcursor != null ) mcursor.close();
              // appBD is null when its constructor threw. That NullPointerException, like any
              // failure in close, is swallowed so that the layout setup continues.
              appBD.desconectarBD();
        } catch(Exception a) {};
        
        // Decidimos el icono de la barra de titulo        
        ImageView icontitle = (ImageView)findViewById(R.id.icontitle);
        // The icon follows porpais and then the id: "S" uses the drawable named by the image
        // extra, "7" the star, "13" the press icon, "6" the green feed icon, and every other id,
        // "14" included, the search icon.
        if ( porpais.equals("S")) {
               icontitle.setImageResource(getresID(image));
        } else {
            if ( id_categorias.equals("7")) {
               icontitle.setImageResource(R.drawable.ic_star_on); 
            } else {
                if ( id_categorias.equals("13")) {
                    icontitle.setImageResource(R.drawable.ic_prensa);
                } else {
                    if ( id_categorias.equals("6")) {
                        icontitle.setImageResource(R.drawable.rss_green);
                    } else {
                        icontitle.setImageResource(R.drawable.ic_search);
                    }
                }
            }
        }
        TextView feedtitle = (TextView)findViewById(R.id.feedtitle);
        itemlist = (ListView) this.findViewById(R.id.itemmainlist);
    
        feedtitle.setText(nom_categorias);
        // Usamos un adapter personalizado
        RSSArrayAdapter adapter;
        
        // Category "6" rows use listitemrss, and every other category uses listitemrssfijos.
        if ( id_categorias.equals("6")) {
            adapter = new RSSArrayAdapter(this,R.layout.listitemrss,rsslistitem);
        } else {
            adapter = new RSSArrayAdapter(this,R.layout.listitemrssfijos,rsslistitem);
        }
        itemlist.setAdapter(adapter);
        itemlist.setSelection(0);               
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean prepare = false;
        // Returning false for other categories means no options menu is shown.
        if ( id_categorias.equals("6")) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_rssusario, menu);
            Log.i(tag,"onCreateOptionsMenu");
            prepare = true;
        }
        return prepare;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.add_feed:
                Log.i(this.tag,"Add Feed");
                // A failure to start AddFeed is swallowed, and the item still counts as handled.
                try {
                        // Llamada a la actividad para anadir un feed
                        Intent myIntent = new Intent(RSSMain.this , AddFeed.class);
                        this.startActivity(myIntent);
                    }
                    catch (Exception ex) {
                    }
                    return true;
            case R.id.del_feed:
                Log.i(this.tag,"Delete Feed");
                               
                // Para sacar los items checked de la lista
                RSSArrayAdapter adapter = (RSSArrayAdapter)itemlist.getAdapter();
                AplicacionBD appBD = new AplicacionBD(this);
                int borrados = 0;
                
                for(int i=0 ; i < adapter.getCount() ; i++) {
                    RSSListItem irss = adapter.getItem(i);
                    if ( irss.getIschecked().equals("S") ) {
                        // Borro la suscripcion de la base de datos
                        if ( appBD.borraFeedUsuario(irss.getId_feed()) == -1) {
                            Toast.makeText(getApplicationContext(),"Error al borrar la suscripción",Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            borrados++;
                        }
                    }
                }
                appBD.desconectarBD();
                // Actualizo si hay borrados
                if ( borrados > 0 ) {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
                
                break;
        }
        // The delete item and any unknown item both end here and return false.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
    /**
     * For category "6" the activity is relaunched on every return to it, so feeds added through
     * AddFeed appear after the database is read again.
     */
    public void onRestart() {
    	adView.loadAd(new AdRequest());
    	super.onRestart();
    	// Si estamos en nuestros feeds lo volvemos a cargar
    	if ( id_categorias.equals("6")) {
    		Intent intent = getIntent();
            finish();
            startActivity(intent);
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
    
    public void destruyeObjetos() {
    	try {
    		// adView is null only if onCreate stopped before it was assigned. Any error from
    		// destroy is ignored.
    		if( adView != null ) {
    			adView.destroy();
    		}
    	} catch(Exception c) {}
    }
}
