/*
 * Shows a feed item's web page in a WebView and offers a strip of the other items from the same
 * feed. onCreate reads the start address, the item title and the parallel arrays namea and weba
 * from the intent. It wires the WebView, the toolbar icons and the strip only when hayInternet
 * reports a connection. The menu moves through history, reloads, stops, translates the page or
 * saves a JPEG snapshot into the folder TwoReadersOffline reads, named id_title_time so that
 * screen can split it again. The strip's adapter is built in an instance initializer and draws
 * each item with a small WebView that loads a snapshot script.
 */
package com.valdenor.android.thereader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class WBReader extends Activity {

	public final String tag = "WBReader";

	/**
	 * Created by the instance initializer further down, which runs before onCreate, so it already
	 * exists when the strip is given its adapter.
	 */
	private BaseAdapter mAdapter;
	/**
	 * Because this field is static, every instance shares it and each onCreate replaces it.
	 */
	private static String[] dataObjects = null;
	private static String[] weba = null;

	// Create an ad.
	AdView adView;

	WebView webview;

	HorizontalListView listview;
	LinearLayout horizontallinear;
	ImageView imagehome;
	ImageView imageshare;
	ImageView imagelist;

	TextView arrow;
	String id_feed;
	String web;
	String name;

	Window w;

	CargadorImagen cargadorImagen;

	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		w= getWindow(); 
		// The progress bar feature must be requested before setContentView.
		w.requestFeature(Window.FEATURE_PROGRESS);
		w.setFeatureInt(Window.FEATURE_PROGRESS,Window.PROGRESS_VISIBILITY_ON);
		
		setContentView(R.layout.webviewreader);

		// Create an ad.
	    adView = (AdView)findViewById(R.id.ad);
	    adView.loadAd(new AdRequest());

		Bundle argumentos = this.getIntent().getExtras(); 
		id_feed = argumentos.getString("id_feed"); 
		web = argumentos.getString("web"); 
		name = argumentos.getString("name"); 

		// namea and weba are parallel arrays: the title at an index belongs to the address at the
		// same index.
		dataObjects = argumentos.getStringArray("namea"); 
		weba = argumentos.getStringArray("weba"); 

		webview = (WebView)findViewById(R.id.wbreader);

		imagehome = (ImageView)findViewById(R.id.frameicon2);
		imageshare = (ImageView)findViewById(R.id.frameicon1);
		imagelist = (ImageView)findViewById(R.id.frameicon3);

		horizontallinear = (LinearLayout)findViewById(R.id.horizontallinear);

		listview = (HorizontalListView)findViewById(R.id.horizontallistview);

		arrow = (TextView)findViewById(R.id.space1);


		cargadorImagen = new CargadorImagen(this);
		cargadorImagen.clearCache();

		listview.setAdapter(mAdapter);

		// Without a connection the WebView stays empty and neither the icons nor the strip items
		// respond.
		if (hayInternet(this))
		{

			final Activity reader = this;

			final AplicacionBD appBD = new AplicacionBD(this); // instanciamos el objeto AplicacionBD

			webview.getSettings().setJavaScriptEnabled(true);
			// Zoom support follows the enablezoom setting read by AplicacionBD. Built-in zoom
			// controls are switched on either way.
			if (appBD.enablezoom)
				webview.getSettings().setSupportZoom(true);
			else
				webview.getSettings().setSupportZoom(false);

			webview.getSettings().setBuiltInZoomControls(true);

			webview.loadUrl(web);

			webview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					// The title is set again on each progress step, so it follows name after a
					// strip item changes it.
					reader.setTitle(getString(R.string.app_name)+" / "+name);
					// WebView reports 0 to 100 and the window bar spans 0 to 10000, so 50 percent
					// becomes 5000.
					reader.setProgress(progress * 100);
				}
			});

			webview.setWebViewClient(new WebViewClient() {
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Toast.makeText(reader, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
			});


			imagehome.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					// The home icon always returns to the address from the intent, not to the last
					// strip item chosen.
					webview.loadUrl(web);

				}
			});


			imageshare.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					String title=webview.getTitle();
					String text=webview.getUrl();
					// Shares the current page title and address as plain text.
					share(title, text);

				}
			});


			imagelist.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// The toggle uses INVISIBLE, so the strip keeps its space in the layout while
					// hidden.
					if (horizontallinear.getVisibility()==View.VISIBLE)
					{ 
						horizontallinear.setVisibility(View.INVISIBLE);
						arrow.setVisibility(View.INVISIBLE);
						imagelist.setBackgroundResource(R.color.transparent);
					}
					else
					{

						horizontallinear.setVisibility(View.VISIBLE);
						arrow.setVisibility(View.VISIBLE);
						imagelist.setBackgroundResource(R.drawable.fondomenuwbleft);
					}
				}
			});


			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
					horizontallinear.setVisibility(View.INVISIBLE);
					arrow.setVisibility(View.INVISIBLE);
					imagelist.setBackgroundResource(R.color.transparent);

					// The strip position indexes both arrays, so they must have the same length.
					name = dataObjects[position];
					webview.loadUrl(weba[position]);
				}
			});
		}	
	}

	public void loadWB()
	{}

	@Override

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_wb, menu);

		Log.i(tag, "onCreateOptionsMenuWB");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.back:
			Log.i(tag, "Back");
			webview.goBack();
			break;
		case R.id.forward:
			Log.i(tag, "Forward");
			webview.goForward();
			break;
		case R.id.refresh:
			Log.i(tag, "Refresh");
			webview.reload();
			// Only refresh reports the item as handled; every other case breaks out and returns
			// false.
			return true;
		case R.id.stop:
			Log.i(tag, "Stop");
			webview.stopLoading();
			break;
		case R.id.translate:
			Log.i(tag, "Translate");
			String web_translate = webview.getUrl();
			String web_google_translate="http://translate.google.com/translate?js=n&prev=_t&hl=";
			// The device language is used as both the interface and target language, with the
			// source detected automatically. On a Spanish locale, hl and tl are both es.
			String language = getResources().getConfiguration().locale.getLanguage();
			// The whole address is encoded, so its own query stays inside the u parameter.
			web_translate = Uri.encode(web_translate);
			web_google_translate = web_google_translate+language+"&ie=UTF-8&layout=2&eotf=1&sl=auto&tl="+language+"&u="+web_translate;
			webview.loadUrl(web_google_translate);
			break;
		case R.id.save:
			Log.i(tag, "Save");

			// This local variable hides the field of the same name. A title longer than 30
			// characters keeps its first 30, and a missing or empty title becomes _.
			String name=webview.getTitle();
			if (name!=null && name.length()>0) {
				if (name.length()>30)
					name= name.substring(0, 30);
			} else name="_";
			// The title names a file in the folder, so it takes no path separator.
			name = name.replace("/", "-");

			FileOutputStream fos;
			try {
				// A page not yet drawn has no size; createBitmap then throws and the error is shown.
				Picture picture = webview.capturePicture();
				Bitmap b = Bitmap.createBitmap( picture.getWidth(),
						picture.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);

				picture.draw(c);
				// TwoReadersOffline splits this name at its first and last underscore. With id 12
				// and an empty title the name reads 12___ followed by the millisecond count, and
				// the list shows it as _.
				name=id_feed+"_"+name+"_"+System.currentTimeMillis();
				File cacheDir;

				// Same folder choice as the offline list: 2ROffline on mounted external storage,
				// otherwise the cache directory.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
					cacheDir=new File(Environment.getExternalStorageDirectory(),"2ROffline");
				else
					cacheDir=getCacheDir();

				if(!cacheDir.exists())
					cacheDir.mkdirs();

				fos = new FileOutputStream(cacheDir.getPath()+"/"+name+".jpg");

				// Writes at the highest JPEG quality. Any failure from capture to close ends in
				// the Error toast.
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				fos.close();
				Toast.makeText(this, "Saved: "+name, Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
				}
			break;


		default:
			break;
		}

		return false;
	}	

	//-----------------------------------------------------------------------------------------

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
		// Clears the WebView's history and cache before releasing the ad and calling super.
		webview.clearHistory();
		webview.clearCache(true);
	    destruyeObjetos();
	    super.onDestroy();
	}

	public void destruyeObjetos() {
		try {
	        if (adView != null) {
	            adView.destroy();
	        }
		} catch (Exception e) {}
	}

	// ----------------------------------------------------------------------------------------

	// Este metodo indica si hay conexion a internet y en caso que no lo
	// haya realiza el correspondiente Toast
	public final boolean hayInternet(Context contexto) {
		// Starts true, so an exception while querying either network, such as a null NetworkInfo,
		// returns true. Mobile or Wi-Fi that is connected or connecting gives true. Otherwise the
		// toast appears only if one of the two is DISCONNECTED, and any other state returns false
		// without a toast.
		boolean resultado = true;
		ConnectivityManager connec;

		try {
			connec = (ConnectivityManager) contexto
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				resultado = true;

			} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {

				Toast t = Toast.makeText(contexto, R.string.noconnection,
						Toast.LENGTH_LONG);
				t.show();
				resultado = false;
			} else {
				resultado = false;
			}
		} catch (Exception e) {
			return resultado;
		}
		return resultado;

	}

	private String sizeThumbnails1="100";
	private String sizeThumbnails2="120";
	private String sizeThumbnails3="200";

	private String urlThumbnails="http://www.bitpixels.com/getthumbnail?code=YOUR_BITPIXELS_CODE&size="+sizeThumbnails2+"&url="; 

	{
		// Rows are never recycled: each call inflates a new view with its own WebView. getCount
		// reads dataObjects when the strip asks, after onCreate has set it. getItem and getItemId
		// return fixed values, so the strip's click handler relies only on the position.
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return dataObjects.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				View retval = inflater.inflate(R.layout.viewitem, null);


				final TextView title = (TextView) retval.findViewById(R.id.listtitlewb);
				title.setText(dataObjects[position]);

				WebView wbitem = (WebView) retval.findViewById(R.id.wbreaderitem);
				wbitem.getSettings().setJavaScriptEnabled(true);
				wbitem.setVerticalScrollBarEnabled(false);
				wbitem.setHorizontalScrollBarEnabled(false);

				String url_thumb = "<html><head><script type='text/javascript' src='http://www.websnapr.com/js/websnapr.js'></script></head>";
				url_thumb +="<body><script type='text/javascript'>wsr_snapshot('";
				// The address is escaped because it sits inside a single-quoted JavaScript string
				// within a script element.
				url_thumb +=jsStringContent(weba[position]);
				url_thumb +="', 'YOUR_WEBSNAPR_KEY', 's');</script></body></html>";				

				wbitem.loadData(url_thumb, "text/html", "utf-8");

				return retval;
			}                
		};
	}

	private static String jsStringContent(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default:
				if (ch < 0x20 || ch == '<' || ch == '>' || ch == '&' || ch == (char) 0x2028 || ch == (char) 0x2029)
					sb.append(String.format("\\u%04x", (int) ch));
				else
					sb.append(ch);
			}
		}
		return sb.toString();
	}

	public void share(String title, String shareBody) {

		// Goes through the system chooser titled with tit_share; the subject carries the title and
		// the text carries the address.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.tit_share)));
	}
}
