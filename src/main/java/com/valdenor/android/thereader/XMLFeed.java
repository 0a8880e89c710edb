package com.valdenor.android.thereader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLFeed {

	// ----------------------------------------------------------------------------------------------------------
	// API key / Secret key
	private final static String OAUTH_KEY = "YOUR_KEY_GOES_HERE";
	private final static String OAUTH_SECRET ="YOUR_SECRET_GOES_HERE";
	// ----------------------------------------------------------------------------------------------------------

	public RSSFeed getFeed(String urlToRssFeed, Context contexto)
	{
		RSSFeed feed = null;

		try
		{
			// setup the url
			URL url = new URL(urlToRssFeed);

			HttpURLConnection request = (HttpURLConnection)url.openConnection();

			request.connect();

			// A response without a content type gives "null", which names no charset.
			String ct = String.valueOf(request.getContentType()).toLowerCase(Locale.ENGLISH);

			Log.d("CONTENT:", ct);

			// create the factory
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// RSSHandler matches local names, which only a namespace-aware parser reports
			factory.setNamespaceAware(true);
			// create a parser
			SAXParser parser = factory.newSAXParser();

			// create the reader (scanner)
			XMLReader xmlreader = parser.getXMLReader();

			// external entities are never resolved
			xmlreader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			// instantiate our handler
			RSSHandler theRssHandler = new RSSHandler();

			// assign our handler
			xmlreader.setContentHandler(theRssHandler);

			if (hayInternet(contexto)){
				// get our data via the url class
				InputStream s = url.openStream();
				InputSource is = new InputSource(s);

				if (ct.indexOf("iso-8859-1")>0){
					is.setEncoding("iso-8859-1");
				} else if (ct.indexOf("utf-8")>0)
				{	
					is.setEncoding("UTF-8");
				}

				// perform the synchronous parse           
				xmlreader.parse(is);
				s.close();

				// get the results - should be a fully populated RSSFeed instance, or null on error
				feed = theRssHandler.getFeed();
			}
			else {feed = null;}
			request.disconnect();

		}
		catch (SAXException e) { e.printStackTrace(); Log.i("", e.toString());}
		catch (Exception e) { e.printStackTrace();Log.i("", e.toString());} 

		// return the fully parsed data - or null if it failed          
		return feed;
	}

	// Este metodo indica si hay conexion a internet y en caso que no lo
	// haya realiza el correspondiente Toast
	public final boolean hayInternet(Context contexto) {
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

				// getFeed runs on the readers' background threads, so the toast goes to the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast t = Toast.makeText(contexto, R.string.noconnection,
								Toast.LENGTH_LONG);
						t.show();
					}
				});
				resultado = false;
			} else {
				resultado = false;
			}
		} catch (Exception e) {
			return resultado;
		}
		return resultado;
	}
}
