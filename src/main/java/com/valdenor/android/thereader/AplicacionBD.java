/*
 * Wraps a SQLite database reached through BaseDatosManager. It mirrors the configuracion row in
 * fields and offers queries over feeds, user feeds (feeds2), articles, countries, languages and
 * categories. The constructor opens the database and compares the stored version with the app's
 * version name; when they differ it copies favourites, user feeds and settings out, reopens with
 * overwrite and writes them back. Most configuration setters update the table and then call
 * getConfiguracion, so the getters return what was just read back. Query methods return cursors
 * left open, keep the last statement in sql and record failures in errorbd.
 */
package com.valdenor.android.thereader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AplicacionBD {

	/**
	 * Fallback country id, used as the initial id_pais and by devuelveId_pais_codigoISO when a
	 * code matches nothing.
	 */
	private int USA = 62;

	/**
	 * Text of the last database error; connection and query failures are stored here instead of
	 * being thrown.
	 */
	String errorbd = "";
	/**
	 * Last SQL statement built; each query method overwrites it, so it only describes the most
	 * recent call.
	 */
	String sql = "";
	/**
	 * Compared with idiomasistema and idiomadestino to choose between the untranslated base tables
	 * and the *_trad translation tables.
	 */
	String idiomaespanol = "";
	String idiomasistema = "";
	String idiomadestino = "";
	String version = "";
	String versionapp = "";
	String nombreidiomasistema = "";
	String nombreidiomadestino = "";
	String iniciado = "";
	int ididiomadestino = 0;
	int id_pais = USA;
	int nivel = 1;
	boolean lecturaauto = false;
	boolean verresultados = false;
	boolean enablezoom = true;

	private ArchivoLog filelog = new ArchivoLog();
	private Aplicacion app = new Aplicacion();

	BaseDatosManager miDBManager;
	/**
	 * Locales built at the end of the constructor from the system and target language codes.
	 */
	Locale localeo;
	Locale localed;

	public AplicacionBD(Context context) {

		miDBManager = new BaseDatosManager(context);

		// Si la versión de la base de datos no coincide con la de la app,
		// se recrea la base de datos conservando favoritos, feeds2 y configuración
        conectarBD();
		// Loads version and the other fields from the existing database before they are compared
		// with the app version name.
		getConfiguracion();
		versionapp = Aplicacion.getVersionName(context, this.getClass());
		if (!versionapp.equals(version)){
			// CAPTURO LOS FAVORITOS
			int nregistros = 0;
			String[] id_feed;
			Cursor mcursor = null;
			boolean sinregistros = false;

			try {
				mcursor = devuelveFavoritos();
			} catch (Exception e) {
			}
			if (mcursor != null)
				nregistros = mcursor.getCount();
			// An empty or failed query still yields a one-element array whose only slot stays
			// null. Such an array is passed on to setFavoritos, where it marks nothing; setRSS
			// gets its arrays only when there are feeds to write back.
			if (nregistros <= 0) {
				nregistros = 1;
				sinregistros = true;
			}
			// Leemos todos los ids
			id_feed = new String[nregistros];
			if (!sinregistros) {
				int i = 0;
				// Walks every favourite row; the array was sized from getCount, so i never passes
				// its end.
				while (mcursor.moveToNext()) {
					id_feed[i] = String.valueOf(mcursor.getInt(0));
					i++;
				}
			}
			if (mcursor != null)
				mcursor.close();

			// CAPTURO EL RSS		
			nregistros = 0;
			String[] nombre_feed;
			String[] url_feed;
			mcursor = null;
			sinregistros = false;

			try {
				mcursor = devuelveFeeds2ID();
			} catch (Exception e) {
			}
			if (mcursor != null)
				nregistros = mcursor.getCount();
			if (nregistros <= 0) {
				nregistros = 1;
				sinregistros = true;
			}
			// Leemos todos los nombres y urls
			nombre_feed = new String[nregistros];
			url_feed = new String[nregistros];
			if (!sinregistros) {
				int i = 0;
				while (mcursor.moveToNext()) {
					// Column 0 is nombre_feed and column 1 is url_feed, as selected by
					// devuelveFeeds2ID.
					nombre_feed[i] = String.valueOf(mcursor.getString(0));
					url_feed[i] = String.valueOf(mcursor.getString(1));
					i++;
				}
			}
			if (mcursor != null)
				mcursor.close();

			// Both cursors have been read and closed before the connection is closed and reopened.
			desconectarBD();
			// Guardo variables
			int lididiomadestino = ididiomadestino;
			int lid_pais = id_pais;
			String lidiomadestino = idiomadestino;
			String lversion = version;
			String liniciado = iniciado;
			boolean lenablezoom = enablezoom;

			// Passes true to createDataBase, the only call in this class that does so.
			conectarBD(true);
			// Recupero variables
			ididiomadestino = lididiomadestino;
			idiomadestino = lidiomadestino;
			version = lversion;
			// Writes the old target language and zoom into row _id = 1, while setPais and
			// setEnablezoom below write with an empty condition.
			setConfiguracion(ididiomadestino, lenablezoom); // Update
			// configuracion
			setPais(lid_pais);
			setEnablezoom(lenablezoom);
			// Update favoritos
			setFavoritos(id_feed);
			// Update iniciado
			setIniciado(liniciado);
			// sinregistros now reflects the feeds2 query, not the favourites one.
			if (!sinregistros)
				setRSS(nombre_feed, url_feed);
		}
		// Runs on both paths, so the fields match the stored row before the locales are built.
		getConfiguracion();
		
		localeo = new Locale(idiomasistema, "", "");
		localed = new Locale(idiomadestino, "", "");

	}
	
	/**
	 * A createDataBase failure does not stop the open attempt; both steps record their error text
	 * in errorbd, so callers must check it rather than catch anything.
	 */
	public void conectarBD(boolean sobreescribir) {
		// Conectamos con la Base de Datos
	        try {
	                miDBManager.createDataBase(sobreescribir);
	        } catch (IOException ioe) {
	        	errorbd = ioe.toString();
	        }
	  
	        // Abrimos la base de datos para su uso
	        try {
	                miDBManager.openDataBase();
	        } catch(SQLException sqle){
	            errorbd = sqle.toString();
	        }

	}
	public void conectarBD()
	{
		conectarBD(false);
	}
	public void desconectarBD()
	{
		miDBManager.close();		
	}
	
	public void onDestroy()
	{
		desconectarBD();
	}
	
	/**
	 * Reads the configuracion row joined to idiomas to get the language code, so a row whose
	 * idiomaid has no idiomas entry yields no rows. If several rows come back, the last one wins.
	 * With no row or a failed query, the fields fall back to nivel 1, the system language,
	 * language id 0, country 1 and iniciado "S". Flags are stored as "S"/"N" and anything but "S"
	 * counts as false. With no row, zoom defaults to true while auto reading and results default
	 * to false.
	 */
	private void getConfiguracion(){
		int nregistros = 0;
		String lectura = "N", verresul = "N", senablezoom = "S";
		sql = "select configuracion.idiomaid,configuracion.nivelid,idiomas.codigo,configuracion.version,configuracion.lectura_automatica,configuracion.ver_resultados,configuracion.enablezoom,configuracion.id_pais,configuracion.iniciado from configuracion,idiomas where configuracion.idiomaid = idiomas._id";
		Cursor cursor = recuperaRegistrosLibre(sql);
		if (cursor != null)
			nregistros = cursor.getCount();
		if (nregistros > 0) {
			while (cursor.moveToNext()) {
				ididiomadestino = cursor.getInt(0);
				nivel = cursor.getInt(1);
				idiomadestino = cursor.getString(2);
				version = cursor.getString(3);
				lectura = cursor.getString(4);
				verresul = cursor.getString(5);
				senablezoom = cursor.getString(6);
				id_pais = cursor.getInt(7);
				iniciado = cursor.getString(8);
			}
		} else {
			nivel = 1;
			idiomadestino = idiomasistema;
			ididiomadestino = 0; 
			id_pais = 1;
			iniciado = "S";
		}
		if (cursor != null)
			cursor.close();
		if (lectura.equals("S"))
			lecturaauto = true;
		else
			lecturaauto = false;

		if (verresul.equals("S"))
			verresultados = true;
		else
			verresultados = false;
		
		if (senablezoom.equals("S"))
			enablezoom = true;
		else
			enablezoom = false;
	}
	
	/**
	 * Updates only row _id = 1, converting the boolean to "S"/"N". It then rereads, so
	 * ididiomadestino and idiomadestino pick up the new language's id and code.
	 */
	public void setConfiguracion(int aidiomadestino, boolean aenablezoom) {
		String lenablezoom = "N";
		if (aenablezoom)
			lenablezoom = "S";
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("idiomaid", aidiomadestino);
		valoresactualizar.put("enablezoom", lenablezoom);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar,
				"_id = 1");
		getConfiguracion();   
	}
	
	/**
	 * Marks each id as favourite with one update per id, and each update rereads the
	 * configuration; an empty array returns at once.
	 */
	public void setFavoritos(String[] aid_feed) {
		// marco como favoritos los feeds recibidos
		if (aid_feed.length > 0)
			for (int j = 0; j < aid_feed.length; j++) {
				setFavorito(aid_feed[j], "S");
			}
		else
			return;
		getConfiguracion();
	}
	
	/**
	 * Inserts one feeds2 row per name, paired with the URL at the same index, so aurl_feed must be
	 * at least as long as anombre_feed.
	 */
	public void setRSS(String[] anombre_feed, String[] aurl_feed) {
		if (anombre_feed.length > 0)
			for (int j = 0; j < anombre_feed.length; j++) {
				// Insertar los feeds del usuario
				insertaFeeds2(anombre_feed[j], aurl_feed[j]);
			}
		else
			return;
	}

	/**
	 * Unlike the other setters, it writes with an empty condition and sets the field directly
	 * instead of rereading the configuration.
	 */
	public void setEnablezoom(boolean aenablezoom) {
		String senablezoom = "N";
		if (aenablezoom)
			senablezoom = "S";
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("enablezoom", senablezoom);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar, "");
		enablezoom = aenablezoom;
	}
	
	/**
	 * Same pattern as most setters that follow: update one column of row _id = 1, then reread the
	 * whole row so every field stays in step with the table.
	 */
	public void setNivelConfig(int anivel) {
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("nivelid", anivel);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar,
				"_id = 1");
		getConfiguracion();
	}
	
	public void setIdiomaConfig(int aidiomadestino) {
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("idiomaid", aidiomadestino);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar,
				"_id = 1");
		getConfiguracion();   
	}
	
	public void setLecturaAutoConfig(boolean alectura) {
		// This local shadows the field of the same name; the field changes only through the
		// getConfiguracion call at the end.
		String lecturaauto = "N";
		if (alectura)
			lecturaauto = "S";
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("lectura_automatica", lecturaauto);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar,
				"_id = 1");
		getConfiguracion();
	}
	
	public void setVerResultadosConfig(boolean aver) {
		String ver = "N";
		if (aver)
			ver = "S";
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("ver_resultados", ver);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar,
				"_id = 1");
		getConfiguracion();
	}
	
	public void setVersion(String aversion) {
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("version", aversion);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar,
				"_id = 1");
		getConfiguracion();
	}

	public void setIniciado(String ainiciado) {
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("iniciado", ainiciado);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar,
				"_id = 1");
		getConfiguracion();
	}

	/**
	 * The getters return values cached by the last getConfiguracion call and do not query the
	 * database.
	 */
	public String getIniciado() {
		return iniciado;
	}

	public boolean getVerResultadosConfig() {
		return verresultados;
	}

	public boolean getLecturaAutoConfig() {
		return lecturaauto;
	}

	public int getIdNivel() {
		return nivel;
	}
	
	public int getPais() {
		return id_pais;
	}
	
	public String getVersion() {
		return version;
	}
	
	public int getIdIdiomaDestino() {
		return ididiomadestino;
	}
	
	public String getIdiomaDestino() {
		return idiomadestino;
	}
	
	/**
	 * Returns the manager's own error text, which can differ from errorbd because errorbd is only
	 * set by this class's failure paths.
	 */
	public String geterrorBD()
	{
		return miDBManager.geterrorBD();
	}
    
    /**
     * Passes the statement through unchanged and, when the manager returns null, copies its error
     * text into errorbd; the parameter shadows the sql field, which this method does not update.
     */
    public Cursor recuperaRegistrosLibre(String sql)
    {
    	Cursor cursor = miDBManager.recuperaRegistrosLibre(sql);
    	if (cursor==null)
    	{
    		errorbd = geterrorBD();
    	}
    	return cursor;
    }  
    
    /**
     * Returns whatever BaseDatosManager.insertaRegistro returns for the feeds2 insert.
     */
    public long insertaFeeds2(String title,String url ) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("nombre_feed", title);
        initialValues.put("url_feed", url);
        return insertaRegistro("feeds2", initialValues);
  }
    
    public long borraArticulos(int id_feed) {
    	return miDBManager.borraRegistro("articulos", "id_feed = " + id_feed);
    }
    
    public Cursor recuperaArticulos(int id_feed) {
    	// Column order title, description, link, pubdate, image is the order cargaArticulosFeed
    	// reads by index.
    	sql = "select title,description,link,pubdate,image from articulos where articulos.id_feed = "+id_feed;
    	Cursor cursor = miDBManager.recuperaRegistrosLibre(sql);
    	if (cursor==null)
    	{
    		errorbd = geterrorBD();
    	}
    	return cursor;
    }
    
    public Cursor recuperaPaises() {
    	// Lists only countries that have at least one active feed, sorted by name.
    	sql = "select _id,nombre,defecto,referencia,codigo,image from paises where _id in (select id_pais from feeds where activa = 'S') order by nombre";
    	Cursor cursor = miDBManager.recuperaRegistrosLibre(sql);
    	if (cursor==null)
    	{
    		errorbd = geterrorBD();
    	}
    	return cursor;
    }
    
    public Cursor devuelveFavoritos() {
    	// Active feeds marked as favourites; the constructor reads column 0 as the feed id.
    	sql = "select id_feed from feeds where feeds.activa = 'S' and feeds.favorito = 'S'";
    	Cursor cursor = miDBManager.recuperaRegistrosLibre(sql);
    	if (cursor==null)
    	{
    		errorbd = geterrorBD();
    	}
    	return cursor;
    }
    
    public Cursor devuelveFeedsID() {
  	  // Feeds in category 6, the category devuelveTodosFeeds leaves out.
  	  sql="SELECT nombre_feed,url_feed FROM feeds where id_categoria = 6";
  	  Cursor cursor = recuperaRegistrosLibre(sql);
  	  return cursor;
    }
    
    public Cursor devuelveFeeds2ID() {
    	  sql="SELECT nombre_feed,url_feed FROM feeds2";
    	  Cursor cursor = recuperaRegistrosLibre(sql);
    	  return cursor;
    }


    /**
     * Builds one RSSItem per row from column indexes 0 to 4, so the cursor must follow
     * recuperaArticulos' column order. Returns null for a null or empty cursor, and leaves the
     * cursor open and positioned past its last row.
     */
    public RSSFeed cargaArticulosFeed(Cursor cursor) {
    	RSSItem _item;
    	RSSFeed _feed = null;

		if (cursor != null && cursor.getCount()>0) {
			_feed = new RSSFeed();

			while (cursor.moveToNext()) {
				_item = new RSSItem();
				_item.setTitle(cursor.getString(0));
				_item.setDescription(cursor.getString(1));
				_item.setLink(cursor.getString(2));
				_item.setPubDate(cursor.getString(3));
				_item.setImage(cursor.getString(4));
				_feed.addItem(_item);
			}
			return _feed;
		}	
		return _feed;
    } 
    
    /**
     * Every item is stored under id_feed, so recuperaArticulos(id_feed) and borraArticulos(id_feed)
     * are the calls that reach them.
     */
    public void insertaArticulosFeed(List<RSSItem> _itemlist, int id_feed) {
    	int nregistros = _itemlist.size();   	
    	if (nregistros>0){
    		String title;
    		String description;
    		String link;
    		String pubdate;
    		String image;
    		// One insert per item, in list order; nothing here removes the feed's earlier
    		// articles.
    		for (int i=0;i<_itemlist.size();i++) {
    		title = _itemlist.get(i).getTitle();
    		description = _itemlist.get(i).getDescription();
    		link = _itemlist.get(i).getLink();
    		pubdate = _itemlist.get(i).getPubDate();
    		image = _itemlist.get(i).getImage();
    		insertaArticulo(title,description,link,pubdate,image,id_feed);
    		}
    	}
    }
    
    public long insertaArticulo(String title,String description,String link,String pubdate,String image,int id_feed ) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title);
        initialValues.put("description", description);
        initialValues.put("link", link);
        initialValues.put("pubdate", pubdate);
        initialValues.put("image", image);
        initialValues.put("id_feed",id_feed);
        return insertaRegistro("articulos", initialValues);
  }
    
	/**
	 * Updates the favorito flag of one feeds row, then rereads the configuration even though the
	 * configuracion row is unchanged.
	 */
	public void setFavorito(String id_feed, String afavorito) {
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("favorito", afavorito);
		miDBManager.actualizaRegistro("feeds", valoresactualizar, "id_feed = "
				+ id_feed);
		getConfiguracion();
	}
	
	/**
	 * Like setEnablezoom, it writes with an empty condition; the new country is then reread into
	 * id_pais.
	 */
	public void setPais(Integer aid_pais) {
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("id_pais", aid_pais);
		miDBManager.actualizaRegistro("configuracion", valoresactualizar, "");
		getConfiguracion();
	}

	public long insertaRegistro(String tabla, ContentValues valoresiniciales)
	{
		return miDBManager.insertaRegistro(tabla, valoresiniciales);
	}
	
    /**
     * Chooses the language list by system language. When it equals idiomaespanol, names come
     * straight from idiomas; otherwise they come from idiomas_trad entries translated into the
     * system language, limited to active languages. If that query fails or returns no rows, the
     * cursor is closed and the list is rebuilt with English ('en') names. Example: system code
     * "fr" with no French translations gives zero rows, so the English query runs.
     */
    public Cursor devuelveIdiomas() {
  	  Cursor cursor = null;
  	  boolean ingles = false;
  	  
  	  // Sin traducciones
  	  if (idiomasistema.equals(idiomaespanol))
  	  {
  		sql = "select _id,nombre,voz,descripcion from idiomas where activo = 'S' order by nombre";
  	  } 
  	  else
  	  {
  		  sql = "select idiomas_trad.idiomaid,idiomas_trad.nombre,idiomas_trad.voz,idiomas_trad.descripcion from idiomas,idiomas_trad,idiomas b where idiomas._id = idiomas_trad.idiomatrad and idiomas.codigo = '"+ idiomasistema + "' and b._id = idiomas_trad.idiomaid and b.activo = 'S' order by idiomas_trad.nombre";
  		  
  	  }
  	  
  	  //Hay traduccion
  	  cursor = recuperaRegistrosLibre(sql);
  	  if (cursor!=null)
  	  {
  		  if (cursor.getCount() <= 0)
  			  ingles = true;
  		  
  	  }
  	  else
  		  ingles = true;
  		  
  	  if (ingles)
  	  {
  		// Sin traduccion: se usa el inglés
  		  if (cursor != null)
  			  cursor.close();
  		  sql = "select idiomas_trad.idiomaid,idiomas_trad.nombre,idiomas_trad.voz,idiomas_trad.descripcion from idiomas,idiomas_trad,idiomas b where idiomas._id = idiomas_trad.idiomatrad and idiomas.codigo = 'en' and b._id = idiomas_trad.idiomaid and b.activo = 'S' order by idiomas_trad.nombre";
  		  cursor = recuperaRegistrosLibre(sql);
  	  }
  	  
  	  return cursor;   
    }

    /**
     * Returns seven columns: the id, then name, voice and description pairs. The first of each
     * pair is in the system language and the second in the target language. The base categorias
     * columns stand for whichever side equals idiomaespanol, and categorias_trad rows fill the
     * other side; when both sides equal it, the base columns are repeated. Rows are ordered by the
     * system-language name.
     */
    public Cursor devuelveCategorias() {
  	  // Sin traducciones previas
    	if (((idiomasistema.equals(idiomaespanol))&(idiomadestino.equals(idiomaespanol))))
    	{
  		  sql="select _id,nombre,nombre,voz,voz,descripcion,descripcion from categorias order by nombre";
    	} 
    	else
    	{
    		if (idiomasistema.equals(idiomaespanol))
    		{
    			sql="select categorias._id,categorias.nombre,categorias_trad.nombre,categorias.voz,categorias_trad.voz,categorias.descripcion,categorias_trad.descripcion from categorias,categorias_trad,idiomas where categorias._id = categorias_trad.categoriaid and categorias_trad.idiomaid = idiomas._id and idiomas.codigo = '"+idiomadestino+"' order by categorias.nombre";
    		}
    		else
    		{
    			if (idiomadestino.equals(idiomaespanol))
    			{
    				sql="select categorias._id,categorias_trad.nombre,categorias.nombre,categorias_trad.voz,categorias.voz,categorias_trad.descripcion,categorias.descripcion from categorias,categorias_trad,idiomas where categorias._id = categorias_trad.categoriaid and categorias_trad.idiomaid = idiomas._id and idiomas.codigo = '"+idiomasistema+"' order by categorias_trad.nombre";      				
    			}
    			else
    			{
    				// Alias a holds the target-language translation and b the system-language one;
    				// a category lacking either translation is left out.
    				sql="select categorias._id,b.nombre,a.nombre,b.voz,a.voz,b.descripcion,a.descripcion from categorias,categorias_trad a, categorias_trad b,idiomas  c, idiomas d where categorias._id = a.categoriaid and categorias._id = b.categoriaid and a.idiomaid = c._id and c.codigo = '"+idiomadestino+"' and b.idiomaid = d._id and d.codigo = '"+idiomasistema+"' order by b.nombre";
    			}	
    		}
    	}

  	  Cursor cursor = recuperaRegistrosLibre(sql);
  	  return cursor;
    }
    
    /**
     * Category 7 selects every active favourite across all countries and ignores aid_pais; any
     * other value filters by both category and country. Both branches return the same nine
     * columns.
     */
    public Cursor devuelveFeeds(int acategoria, int aid_pais) {
 	   if (acategoria == 7)
 		  sql="select id_feed,nombre_feed,url_feed,empresa,favorito,feeds.image,web,categorias.nom_categoria,paises.image from feeds,categorias,paises where feeds.favorito = 'S' and feeds.activa = 'S' and feeds.id_categoria = categorias.id_categoria and feeds.id_pais = paises._id order by empresa";
 	   else	  
 		  sql="select id_feed,nombre_feed,url_feed,empresa,favorito,feeds.image,web,categorias.nom_categoria,paises.image from feeds,categorias,paises where feeds.id_categoria = "+acategoria+" and feeds.activa = 'S' and id_pais = "+aid_pais+" and feeds.id_categoria = categorias.id_categoria and feeds.id_pais = paises._id order by empresa";
 	   
 	  Cursor cursor = recuperaRegistrosLibre(sql);
 	  return cursor;
   }
    
    public Cursor buscaPrensa(String busqueda) {
    	  // Escapamos las comillas simples del texto buscado
    	  String busquedaescapada = String.valueOf(busqueda).replace("'", "''");
    	  // The % on each side matches the text anywhere in empresa.
    	  sql="select id_feed,nombre_feed,url_feed,empresa,favorito,feeds.image,web,categorias.nom_categoria,paises.image from feeds,categorias,paises where feeds.empresa like '%"+busquedaescapada+"%' and feeds.activa = 'S' and feeds.id_categoria = categorias.id_categoria and feeds.id_pais = paises._id order by empresa";
    	  
    	  Cursor cursor = recuperaRegistrosLibre(sql);
    	  return cursor;
      }
    
    public Cursor devuelveTodosFeeds(int aid_pais) {
    	  sql="select id_feed,nombre_feed,url_feed,empresa,favorito,feeds.image,web,categorias.nom_categoria,paises.image from feeds,categorias,paises where feeds.activa = 'S' and feeds.id_categoria <> 6 and feeds.id_pais = "+aid_pais+" and feeds.id_categoria = categorias.id_categoria and feeds.id_pais = paises._id order by empresa";
    	  
    	  Cursor cursor = recuperaRegistrosLibre(sql);
    	  return cursor;
      }
    
    public Cursor devuelveTodosFeeds2() {
    	  // _id here is the key borraFeedUsuario deletes by.
    	  sql="select _id,nombre_feed,url_feed from feeds2 order by nombre_feed";
    	  
    	  Cursor cursor = recuperaRegistrosLibre(sql);
    	  return cursor;
      }
    
    public Cursor devuelveImageFeed(int id_feed) {
    	sql = "select feeds.image from feeds where feeds.id_feed = "+id_feed;
    	Cursor cursor = recuperaRegistrosLibre(sql);
    	return cursor;
    }
    
    public int borraFeedUsuario(String id_feed) {
    	return miDBManager.borraRegistro("feeds2", "_id = " + id_feed);
    }
    
    public Cursor devuelveCategorias(int codidioma, int nivel) {
   	  // Active categories of one level, sorted by the orden column and then by name.
   	  sql = "select id_categoria, nom_categoria from categorias where categorias.activa = 'S' and nivel = "+nivel+" order by orden, nom_categoria";
   	  Cursor cursor = recuperaRegistrosLibre(sql);
   	  return cursor;
    }

    public Cursor devuelveCategoriasRellenas(int nivel) {
   	  // Takes the country from the id_pais field rather than a parameter, and keeps only
   	  // categories with at least one active feed in that country.
   	  sql = "select id_categoria, nom_categoria from categorias where categorias.activa = 'S' and nivel = "+nivel+"  and id_categoria in(select id_categoria from feeds where activa = 'S' and id_pais = "+id_pais+" ) order by orden, nom_categoria";
   	  Cursor cursor = recuperaRegistrosLibre(sql);
   	  return cursor;
    }

    /**
     * Keeps the last matching country id. No match, a failed query or a stored id of 0 all return
     * USA.
     */
    public int devuelveId_pais_codigoISO(String codigoISO){
    	int lid_pais = USA, nregistros = 0;
    	sql = "select _id from paises where paises.codigo = '"+codigoISO+"'";
    	Cursor cursor = recuperaRegistrosLibre(sql);
    	if (cursor != null)
    		nregistros = cursor.getCount();
    	if (nregistros > 0) {
    		while (cursor.moveToNext()) {
    			lid_pais=cursor.getInt(0);
    		}
    	}
    	if (cursor != null)
    		cursor.close();
    	if (lid_pais == 0) 
    		lid_pais = USA;
    	return lid_pais;
    }
}
