/*
 * Runs TwoReadersOffline and OfflineViewer under Robolectric against files the test itself creates
 * in the app's cache directory, since the saved pages are listed from there. Each test first
 * writes empty page files, then starts the list activity with the "Offline" category extras. The
 * first test follows one page through its row, the viewer opened from it, and its deletion. The
 * second test checks which files count as pages and that a recycled row does not keep its delete
 * mark.
 */
package com.valdenor.android.thereader;

import static com.valdenor.android.thereader.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The pages saved for reading offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	@Test
	public void listaAbreYBorraLasPaginasGuardadas() throws Exception {
		File pagina = new File(app().getCacheDir(), "1_Front page_1797444795428.jpg");
		// createNewFile returns false if the file already exists, so the test fails rather than
		// run on a leftover file. An empty file is enough because only the name and the
		// modification time are read.
		assertTrue(pagina.createNewFile());
		TwoReadersOffline actividad = inicia(TwoReadersOffline.class, "id_categorias", "19", "nom_categorias", "Offline");
		ListView lista = (ListView) actividad.findViewById(R.id.itemmainlist);
		assertEquals(1, lista.getAdapter().getCount());
		View fila = fila(lista, 0);
		assertEquals("Front page", texto(fila, R.id.offline_name));
		// The row date comes from the file's modification time, formatted with this pattern in the
		// default time zone, not from the digits in the name.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(pagina.lastModified())),
				texto(fila, R.id.offline_date));
		ImageView icono = (ImageView) fila.findViewById(R.id.offline_image);
		assertEquals(R.drawable.ic_feed_nytimes, shadowOf(icono.getDrawable()).getCreatedFromResId());

		fila.performClick();
		// Robolectric records the started intent instead of launching it, so the viewer is started
		// by hand from that intent.
		Intent abierta = siguiente(actividad);
		OfflineViewer visor = inicia(OfflineViewer.class, abierta);
		assertEquals("Front page", texto(visor.getWindow().getDecorView(), R.id.offline_text));
		ShadowWebView.LoadDataWithBaseURL html = shadowOf((android.webkit.WebView) visor.findViewById(R.id.offline_wb))
				.getLastLoadDataWithBaseURL();
		assertTrue(html.data.contains("<center><img src=\"" + pagina.getPath() + "\">"));
		// The base URL is the cache directory with a trailing slash, so the page's image path
		// resolves inside that directory.
		assertEquals("file://" + app().getCacheDir().getPath() + "/", html.baseUrl);

		((CheckBox) fila.findViewById(R.id.cbx_del_offline)).performClick();
		// Only the row marked by its checkbox is deleted. After the deletion the list activity
		// finishes.
		shadowOf(actividad).clickMenuItem(R.id.del_offline);
		assertFalse(pagina.exists());
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void otrosArchivosNoSonPaginasYLaFilaRecicladaNoGuardaLaMarca() throws Exception {
		// "notes" does not fit the page naming, so only the two .jpg files give rows.
		for (String nombre : new String[] { "notes", "1_Front page_1797444795428.jpg", "4_Portada_1797444795429.jpg" })
			assertTrue(new File(app().getCacheDir(), nombre).createNewFile());
		TwoReadersOffline actividad = inicia(TwoReadersOffline.class, "id_categorias", "19", "nom_categorias", "Offline");
		ListView lista = (ListView) actividad.findViewById(R.id.itemmainlist);
		assertEquals(2, lista.getAdapter().getCount());
		View fila = fila(lista, 0);
		((CheckBox) fila.findViewById(R.id.cbx_del_offline)).performClick();
		// The marked first row is passed back as the convertView for position 1. The checkbox must
		// come back unchecked, so the mark follows the position and not the reused view.
		View reciclada = lista.getAdapter().getView(1, fila, lista);
		assertFalse(((CheckBox) reciclada.findViewById(R.id.cbx_del_offline)).isChecked());
	}
}
