/*
 * Tests that run feeds end to end against Ayuda's local HTTP server. They add a feed through
 * AddFeed, read one through RSSReader after opening it from the My feeds list, and show an
 * article. They also fall back to saved articles without a network and parse with XMLFeed.
 * Fetching runs off the main thread, so every wait goes through espera, which polls a toast or a
 * view state. The server is stopped after each test so its port and thread are released before the
 * next test.
 */
package com.valdenor.android.thereader;

import static com.valdenor.android.thereader.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feeds read over HTTP: AddFeed, RSSReader and ShowDescription, RSSHandler's rules. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	/**
	 * Longer than 85 characters, so the row must cut it and add dots.
	 */
	private static final String LARGA = "A description that is longer than eighty-five characters, so the list shows only its start...";

	private HttpServer servidor;

	@After
	public void para() {
		if (servidor != null)
			servidor.stop(0);
	}

	private AddFeed pideFeed(String direccion) throws InterruptedException {
		AddFeed actividad = inicia(AddFeed.class);
		((EditText) actividad.findViewById(R.id.editfeed)).setText(direccion);
		actividad.findViewById(R.id.addFeed).performClick();
		// Either outcome ends the wait: a toast on failure, or the save button shown on success.
		espera(() -> ShadowToast.getTextOfLatestToast() != null
				|| actividad.findViewById(R.id.guardar).getVisibility() == View.VISIBLE);
		return actividad;
	}

	/** The row of My feeds taps into RSSReader, as the user does. */
	private Intent abreDesdeMisFeeds(int posicion) {
		// Opening through the My feeds row gives RSSReader the same intent a user's tap does.
		RSSMain misfeeds = inicia(RSSMain.class, "id_categorias", "6", "nom_categorias", "My feeds", "porpais", "N");
		ListView lista = (ListView) misfeeds.findViewById(R.id.itemmainlist);
		fila(lista, posicion).performClick();
		return siguiente(misfeeds);
	}

	private RSSReader lee(Intent intent) throws InterruptedException {
		RSSReader lector = inicia(RSSReader.class, intent);
		// The wait ends once the reader has an adapter.
		espera(() -> lector.getListAdapter() != null);
		return lector;
	}

	@Test
	public void anadeUnFeedConElTituloDelCanal() throws Exception {
		servidor = servidor("/feed", rss("Local news", "First", "One"));
		AddFeed actividad = pideFeed(url(servidor, "/feed"));
		EditText titulo = (EditText) actividad.findViewById(R.id.feedtitleadd);
		assertEquals(View.VISIBLE, titulo.getVisibility());
		assertEquals("Local news", titulo.getText().toString());
		// While the channel title is offered for editing, the fetch button stays disabled.
		assertFalse(actividad.findViewById(R.id.addFeed).isEnabled());
		titulo.setText("My local news");
		actividad.findViewById(R.id.guardar).performClick();
		assertTrue(actividad.isFinishing());
		Cursor feeds2 = bd().devuelveTodosFeeds2();
		assertTrue(feeds2.moveToFirst());
		assertEquals("My local news", feeds2.getString(1));
		// The saved row keeps the edited title and the exact URL typed.
		assertEquals(url(servidor, "/feed"), feeds2.getString(2));
	}

	@Test
	public void anadirRechazaLaUrlVaciaYElEnlaceMalo() throws Exception {
		AddFeed actividad = inicia(AddFeed.class);
		actividad.findViewById(R.id.addFeed).performClick();
		assertEquals("Debe rellenar la url", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		servidor = servidor("/feed", rss("Local news"));
		actividad = pideFeed(url(servidor, "/missing"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Wrong link"));
		assertEquals(View.GONE, actividad.findViewById(R.id.guardar).getVisibility());
	}

	@Test
	public void leeElFeedLoGuardaYAbreCadaArticulo() throws Exception {
		servidor = servidor("/feed", rss("Local news", "First", LARGA, "Second",
				"<p><img src='http://127.0.0.1/foto.jpg'> With a photo"));
		bd().insertaFeeds2("Local news", url(servidor, "/feed"));
		RSSReader lector = lee(abreDesdeMisFeeds(0));
		ListView lista = lector.getListView();
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("First", texto(fila(lista, 0), R.id.feedtitle));
		// A long description is cut to its first 85 characters, followed by three dots.
		assertEquals(LARGA.substring(0, 85) + "...", texto(fila(lista, 0), R.id.feedtext));
		// Reading the feed also stored both items under the first user feed.
		assertEquals(2, bd().recuperaArticulos(1).getCount());

		// Each click starts ShowDescription. Both intents are taken in order so each article can
		// be opened afterwards.
		lista.performItemClick(null, 0, 0);
		Intent primero = siguiente(lector);
		lista.performItemClick(null, 1, 1);
		Intent segundo = siguiente(lector);
		assertEquals("Second", segundo.getBundleExtra("android.intent.extra.INTENT").getString("title"));
		ShowDescription articulo = inicia(ShowDescription.class, segundo);
		assertEquals("Second", texto(articulo.getWindow().getDecorView(), R.id.titlebox));
		assertEquals("Mon, 14 Dec 2026 10:01:00 GMT", texto(articulo.getWindow().getDecorView(), R.id.datebox));
		// The story ends with the item's link. The second item's link path is /2 because rss()
		// numbers links by pair offset.
		assertTrue(texto(articulo.getWindow().getDecorView(), R.id.storybox).endsWith("More info:\nhttp://127.0.0.1/2"));
		// Only the item whose description carries an img tag shows the image box.
		assertEquals(View.VISIBLE, articulo.findViewById(R.id.imagebox).getVisibility());
		articulo = inicia(ShowDescription.class, primero);
		assertEquals(View.GONE, articulo.findViewById(R.id.imagebox).getVisibility());
	}

	@Test
	public void sinRedCadaFeedMuestraSusArticulosGuardados() throws Exception {
		servidor = servidor("/a", rss("A", "Article of A", "a"), "/b", rss("B", "Article of B", "b"));
		bd().insertaFeeds2("A", url(servidor, "/a"));
		bd().insertaFeeds2("B", url(servidor, "/b"));
		Intent a = abreDesdeMisFeeds(0);
		// Reading each feed once while online saves its articles. The intent for A is kept so it
		// can be reopened offline.
		lee(a);
		lee(abreDesdeMisFeeds(1));
		servidor.stop(0);
		sinRed();
		ShadowToast.reset();
		// Offline, the reader lists only A's saved article, not B's. Both the offline toast and
		// the no-connection toast appear.
		RSSReader lector = lee(a);
		assertEquals(1, lector.getListAdapter().getCount());
		assertEquals("Article of A", texto(fila(lector.getListView(), 0), R.id.feedtitle));
		assertEquals(app().getString(R.string.offlinemode), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast(app().getString(R.string.noconnection)));
	}

	@Test
	public void sinRedXMLFeedNoDevuelveNada() throws Exception {
		servidor = servidor("/feed", rss("Local news", "First", "One"));
		sinRed();
		// With no network, XMLFeed returns null even though the server is up.
		assertNull(new XMLFeed().getFeed(url(servidor, "/feed"), app()));
	}

	@Test
	public void elManejadorSeparaElTituloDelCanalYSacaLaImagen() throws Exception {
		servidor = servidor("/feed", rss("Channel", "Item &amp; one", "<p><img src='pic.jpg'> text", "Item two",
				"<p><img src=''> empty"));
		RSSFeed feed = new XMLFeed().getFeed(url(servidor, "/feed"), app());
		assertEquals("Channel", feed.getMaintitle());
		assertEquals(2, feed.getAllItems().size());
		RSSItem item = feed.getItem(0);
		// The &amp; entity in the title comes back decoded.
		assertEquals("Item & one", item.getTitle());
		assertEquals("pic.jpg", item.getImage());
		assertEquals("http://127.0.0.1/0", item.getLink());
		assertEquals("Mon, 14 Dec 2026 10:00:00 GMT", item.getPubDate());
		assertEquals("News", item.category);
		assertEquals("Item two", feed.getItem(1).getTitle());
		assertEquals("", feed.getItem(1).getImage());
	}
}
