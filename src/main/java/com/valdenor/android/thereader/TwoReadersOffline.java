/*
 * Lists the page snapshots saved as JPEG files in the offline folder and lets the user open or
 * delete them. onCreate builds the list once by calling ReadSDCard, which turns each file name
 * into a FileHolder and looks up the feed's icon name through AplicacionBD. OfflineArrayAdapter
 * then draws one row per holder. Row checkboxes write an S or N flag into their holder, and the
 * delete menu item reads those flags back through the adapter. After any deletion the activity
 * finishes and starts again with the same intent, so the list is rebuilt from the folder.
 */
package com.valdenor.android.thereader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TwoReadersOffline extends Activity implements
AdapterView.OnItemClickListener {

	public final String tag = "TwoReadersOffline";
	AdView adView;
	AplicacionBD appBD;
	ListView itemlist;
	String id_categorias;
	String nom_categorias;
	String porpais;

	String image;

	/**
	 * Filled by ReadSDCard and handed to the adapter, which keeps this same list rather than a
	 * copy of its contents.
	 */
	List<FileHolder> tFileList;
	boolean sinregistros = false;
	int nregistros = 0;
	int inivel = 0;

	/**
	 * Looks up a drawable by name in this package; Resources.getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	public int getresID(String image) { 
		int resID = getResources().getIdentifier(image , "drawable", "com.valdenor.android.thereader");
		return resID;
	}
	
	/**
	 * Builds one FileHolder per saved page. The folder is 2ROffline on mounted external storage,
	 * else the app cache directory, which is the same rule WBReader uses when saving. A file named
	 * 12_News_99.jpg becomes id_feed 12 and name News, with its modification time shown as
	 * yyyy-MM-dd HH:mm.
	 */
	private List<FileHolder> ReadSDCard() { 

		File cacheDir;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			cacheDir=new File(Environment.getExternalStorageDirectory(),"2ROffline");
		else
			cacheDir=getCacheDir();

		if(!cacheDir.exists())
			cacheDir.mkdirs();

		tFileList = new ArrayList<FileHolder>();
		File f = new File(cacheDir.getPath());
		File[] files = f.listFiles();

		// Opened once for all files and released after the loop.
		appBD = new AplicacionBD(this); // instanciamos el objeto AplicacionBD
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			FileHolder holder = new FileHolder();

			Date lastModDate = new Date(file.lastModified());

			SimpleDateFormat formato = 
				new SimpleDateFormat ("yyyy-MM-dd HH:mm");

			String lasmod = formato.format(lastModDate);

			holder.filename=file.getPath();

			// Strips the folder prefix and the extension, leaving id_title_time.
			holder.name = holder.filename.replace(cacheDir.getPath()+"/", "");
			holder.name= holder.name.replace(".jpg", "");

			// A saved page is named id_title_time; other files in the folder are left out.
			if (holder.name.indexOf("_") == holder.name.lastIndexOf("_"))
				continue;

			// The id ends at the first underscore: in 12_News_99, pos is 2 and id_feed is 12.
			int pos = holder.name.indexOf("_");
			holder.id_feed=holder.name.substring(0, pos);

			holder.name = holder.name.replace(holder.id_feed+"_", "");

			// The time follows the last underscore, so underscores inside the title survive:
			// News_99 gives pos 4 and numbers _99, leaving News.
			pos = holder.name.lastIndexOf("_");
			
			String numbers= holder.name.substring(pos, holder.name.length());

			holder.name=holder.name.replace(numbers, "");

			Cursor mcursor = null;
			
			// A non-numeric id or a database error is swallowed, which leaves the cursor null and
			// the row without an icon.
			try	{
			mcursor = appBD.devuelveImageFeed(Integer.parseInt(holder.id_feed));	
			} catch (Exception e) {}

			if (mcursor != null)
			{
				nregistros=mcursor.getCount();

				// If several rows come back, the first column of the last row is kept.
				while (mcursor.moveToNext()) {
					holder.image= mcursor.getString(0); // Toma la primera columna del cursor
				}
				mcursor.close();
			}

			holder.ModDate=lasmod;
			tFileList.add(holder);
		}
		// Errors while disconnecting are ignored, so the list is still returned.
		try {
			appBD.desconectarBD(); // no olvidar desconectar la base de datos.
		} catch (Exception e) {}
		return tFileList;
	}
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Window w = getWindow(); 
		// requestFeature has to run before setContentView, and the left icon can only be set after
		// it.
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.mainrss);

		// Create an ad.
	    adView = (AdView)findViewById(R.id.ad);
	    adView.loadAd(new AdRequest());
		
		Bundle argumentos = this.getIntent().getExtras(); 
		// The starting intent must carry the id_categorias and nom_categorias extras.
		id_categorias = argumentos.getString("id_categorias");
		nom_categorias = argumentos.getString("nom_categorias");
		setTitle(getString(R.string.app_name));
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader);

		Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

		ImageView imagen = (ImageView) findViewById(R.id.icontitle);
		imagen.setImageResource(R.drawable.ic_offline);
		TextView feedtitle = (TextView) findViewById(R.id.feedtitle);
		feedtitle.setText(nom_categorias); 

		itemlist = (ListView) findViewById(R.id.itemmainlist);

		// The folder is read here on the UI thread, once per activity start.
		OfflineArrayAdapter adapter = new OfflineArrayAdapter(this, R.layout.listitemoffline, ReadSDCard());
		itemlist.setAdapter(adapter);	
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_offline, menu);

		Log.i(tag,  "onCreateOptionsMenu");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.del_offline:
			Log.i(tag, "Delete Offline");
			int borrados=0;
			OfflineArrayAdapter adapter = (OfflineArrayAdapter)itemlist.getAdapter();
			// Deletes every checked file in list order. The first failure shows that path and
			// stops the loop, so later checked files stay in place.
			for(int i=0;i<adapter.getCount();i++){   
				FileHolder fileholder = (FileHolder)adapter.getItem(i);
				if (fileholder.check.equals("S"))
				{
					File file = new File (fileholder.filename);

					boolean deleted = file.delete();

					if (deleted==false)
					{
						Toast toast1 =
								Toast.makeText(getApplicationContext(),
										"Deleted Error: " + fileholder.filename, Toast.LENGTH_SHORT);

						toast1.show();
						break;
					}else borrados=borrados+1; 
				}
			} 
			// Refresca ventana (simple)
			if (borrados>0)
			{
			    // The adapter's list is never edited here, so finishing and restarting with the
			    // same intent is what rereads the folder. Nothing restarts when no file was
			    // deleted.
			    Intent intent = getIntent();
			    finish();
			    startActivity(intent);				
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * One saved page: full path, icon drawable name, display title, modification time, the delete
	 * flag S or N, and the feed id, which stays 0 until a name is parsed.
	 */
	class FileHolder { 
		String filename; 

		String image; 

		String name; 

		String ModDate;

		String check="N";
		
		String id_feed="0";

	}

	/**
	 * Shows the holders it is given and writes checkbox state straight into them, so the delete
	 * menu can read that state back through getItem.
	 */
	public class OfflineArrayAdapter extends BaseAdapter {

		List<FileHolder> tFileList;

		private LayoutInflater vi;

		private Context mContext;

		public OfflineArrayAdapter(Context context, int textViewResourceId, List<FileHolder> list ) {

			tFileList = list;

			vi = LayoutInflater.from(context);
			// DONDE GUARDAMOS EL CONTEXT RECIBIDO	
			mContext = context;
		}

		// ESTE METODO ES DE LA CLASE BASEADAPTER (getCount())
		public int getCount() {
			// RETORNA EL TAMANO DEL ARRAYLIST
			return tFileList.size();
		}

		public Object getItem(int position) {
			// RETORNA EL FILEHOLDER DE LA POSICION QUE RECIBE COMO PARAMETRO
			return tFileList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// EL METODO MAS IMPORTANTE DE UNA CLASE ADAPTER
		public View getView(int position, View convertView, ViewGroup parent) {

			// Captured for the row click, which reads the holder at this position again when
			// clicked.
			final int pos = position;

			final FileHolder holder = tFileList.get(position);

			// EL CONVERT VIEW MUESTRA LO CONTENIDO EN NUESTRO ARCHIVO LISTITEMOFFLINE.XML (TODOS SUS CONTROLES)

			if (convertView == null) {
				// Rows are recycled, so every field below is set again for each position.
				convertView = vi.inflate(R.layout.listitemoffline, null);
			}

			TextView OfflineName = (TextView) convertView.findViewById(R.id.offline_name); 
			OfflineName.setText(holder.name);
			OfflineName.setTag(holder.filename);

			TextView OfflineDate = (TextView) convertView.findViewById(R.id.offline_date);
			OfflineDate.setText(holder.ModDate);

			ImageView image = (ImageView) convertView.findViewById(R.id.offline_image);
			// A row whose feed had no icon clears the image; otherwise a recycled row would keep
			// the previous row's picture.
			if (holder.image != null && holder.image.length()>0)
				image.setImageResource(getresID(holder.image));
			else
				image.setImageDrawable(null);

			// Opening a row passes its file path and title to OfflineViewer.
			convertView.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View arg0) { 
					Bundle argumentos = new Bundle(); 
					FileHolder holder = tFileList.get(pos);

					argumentos.putString("filename", holder.filename); 
					argumentos.putString("name", holder.name); 

					Intent myIntent = new Intent(TwoReadersOffline.this, OfflineViewer.class); 
					myIntent.putExtras(argumentos); 
					startActivity(myIntent); 
				} 
			}); 

			CheckBox cbx = (CheckBox) convertView.findViewById(R.id.cbx_del_offline);
			// The checkbox state comes from the holder, not from the recycled view. The listener
			// is replaced on every call, so it always writes to this position's holder.
			cbx.setChecked(holder.check.equals("S"));

			cbx.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 
					if (((CheckBox) v).isChecked())
						holder.check="S";
					else
						holder.check="N";
				} 
			}); 

			return convertView;
		}

	}

	// METODOS
	@Override
	    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

	    }
	
	  /**
	   * A new ad is requested each time the activity comes back from being stopped.
	   */
	  @Override
	    public void onRestart() {
		  adView.loadAd(new AdRequest());
	        super.onRestart();
	
	    }	  

	@Override
	public void onConfigurationChanged(Configuration nuevaconfig) {
		super.onConfigurationChanged(nuevaconfig);

		// metodo llamado cuando hay algun cambio 
		// en la pantalla como por ejemplo un giro
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destruyeObjetos();
	}

	/**
	 * Releases the ad view; any error is ignored so that onDestroy still completes.
	 */
	public void destruyeObjetos() {
		try {
	        if (adView != null) {
	            adView.destroy();
	        }
		} catch (Exception e) {}
	}
	
}
