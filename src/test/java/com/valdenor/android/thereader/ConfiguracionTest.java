/*
 * Tests that drive the settings screen, the About buttons, the database upgrade, the log file and
 * the fixed data the database ships with, each on a fresh Robolectric application. Several tests
 * change state through one screen or one AplicacionBD and then check it through a new screen or a
 * new AplicacionBD. So what they test is what persists across instances, not what a single object
 * holds.
 */
package com.valdenor.android.thereader;

import static com.valdenor.android.thereader.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, About, the upgrade, ArchivoLog, the language lists, and the rules of AplicacionBD. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

	@Test
	public void elPaisYElZoomSeGuardanYSeSiguen() {
		RSSConfig actividad = inicia(RSSConfig.class);
		Spinner paises = (Spinner) actividad.findViewById(R.id.CmbCountry);
		assertEquals(3, paises.getCount());
		// This is the country selected on a first start, before the user picks one.
		assertEquals("United States", paises.getSelectedItem());
		paises.setSelection(0);
		idle();
		// Picking the first entry stores its country id at once. The Press list started next shows
		// the three feeds the bundled data holds for that country.
		assertEquals(20, bd().getPais());
		RSSMain prensa = inicia(RSSMain.class, "id_categorias", "13", "nom_categorias", "Press", "porpais", "N");
		assertEquals(3, ((android.widget.ListView) prensa.findViewById(R.id.itemmainlist)).getAdapter().getCount());

		CheckBox zoom = (CheckBox) actividad.findViewById(R.id.cbx_config);
		assertTrue(zoom.isChecked());
		// A click toggles the box and stores the flag immediately, as the new bd() shows. WBReader
		// started afterwards turns zoom off in its WebView.
		zoom.performClick();
		assertFalse(bd().enablezoom);
		Intent web = intent(WBReader.class, "id_feed", "4", "web", "https://elpais.com", "name", "El País");
		// WBReader is given the page both as single extras and as one-element arrays.
		web.putExtra("weba", new String[] { "https://elpais.com" }).putExtra("namea", new String[] { "El País" });
		assertFalse(inicia(WBReader.class, web).webview.getSettings().supportZoom());
	}

	@Test
	public void acercaDeEscribeAlSoporteYBuscaOtrasApps() {
		About actividad = inicia(About.class);
		actividad.findViewById(R.id.ButtonEmail).performClick();
		// The email button goes through a chooser, so the send intent sits inside EXTRA_INTENT.
		Intent correo = siguiente(actividad).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertArrayEquals(new String[] { "support@mail.example" }, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Suggestions - theReader", correo.getStringExtra(Intent.EXTRA_SUBJECT));
		actividad.findViewById(R.id.ButtonDescargar).performClick();
		// The second button opens a store page through a VIEW intent whose scheme is checked
		// below.
		Intent tienda = siguiente(actividad);
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market", tienda.getData().getScheme());
	}

	@Test
	public void unaVersionNuevaCopiaLaBaseYConservaLoDelUsuario() {
		AplicacionBD bd = bd();
		bd.setFavorito("1", "S");
		bd.setFavorito("9", "S");
		bd.insertaFeeds2("Mine", "http://127.0.0.1/mine");
		bd.setPais(25);
		bd.setEnablezoom(false);
		bd.setIniciado("S");
		bd.insertaArticulo("Old", "", "", "", "", 1);
		// Recording an older version makes the next AplicacionBD run its upgrade path.
		bd.setVersion("0.9");
		bd.desconectarBD();

		bd = bd();
		// After the upgrade the version is current and stored articles are gone. Favourites, the
		// user's feed, the country, the zoom flag and the first-start flag all carry over.
		assertEquals("1.0", bd.getVersion());
		assertEquals(0, bd.recuperaArticulos(1).getCount());
		assertEquals(2, bd.devuelveFavoritos().getCount());
		Cursor feeds2 = bd.devuelveFeeds2ID();
		assertTrue(feeds2.moveToFirst());
		assertEquals("Mine", feeds2.getString(0));
		// Exactly one user feed remains, so the copy must not duplicate rows.
		assertEquals(1, feeds2.getCount());
		assertEquals(25, bd.getPais());
		assertFalse(bd.enablezoom);
		assertEquals("S", bd.getIniciado());
	}

	@Test
	public void unaVersionNuevaSinFeedsDelUsuarioNoAnadeFilasVacias() {
		AplicacionBD bd = bd();
		bd.setVersion("0.9");
		bd.desconectarBD();
		bd = bd();
		assertEquals("1.0", bd.getVersion());
		// With nothing to carry over, the upgrade leaves the user tables empty instead of
		// inserting blank rows.
		assertEquals(0, bd.devuelveFeeds2ID().getCount());
		assertEquals(0, bd.devuelveFavoritos().getCount());
	}

	@Test
	public void reglasDeLaBaseDeDatos() {
		AplicacionBD bd = bd();
		// An ISO code missing from the table still maps to an id instead of failing.
		assertEquals(62, bd.devuelveId_pais_codigoISO("ZZZ"));
		assertEquals(25, bd.devuelveId_pais_codigoISO("GBR"));
		// A name with an apostrophe must not break the search query; it simply finds nothing.
		assertEquals(0, bd.buscaPrensa("O'Brien").getCount());
		assertEquals(1, bd.buscaPrensa("Marca").getCount());
		// Even an unknown language id leaves country 1, first start done, level 1 and zoom on.
		bd.setIdiomaConfig(99);
		assertEquals(1, bd.getPais());
		assertEquals("S", bd.getIniciado());
		assertEquals(1, bd.getIdNivel());
		assertTrue(bd.enablezoom);
	}

	@Test
	public void listasDeIdiomasYDeCategorias() {
		AplicacionBD bd = bd();
		Cursor idiomas = bd.devuelveIdiomas();
		assertEquals(2, idiomas.getCount());
		assertTrue(idiomas.moveToFirst());
		assertEquals("Español", idiomas.getString(1));
		Cursor categorias = bd.devuelveCategorias();
		assertEquals(9, categorias.getCount());
		// Each category row has seven columns. The test checks the id, the names in two languages,
		// and the last column.
		assertEquals(7, categorias.getColumnCount());
		assertTrue(categorias.moveToFirst());
		assertEquals(14, categorias.getInt(0));
		assertEquals("Buscar", categorias.getString(1));
		assertEquals("Search", categorias.getString(2));
		assertEquals("Search the press", categorias.getString(6));
	}

	@Test
	public void cadaImagenQueNombraLaBaseEsUnDibujo() {
		// Every image name stored for countries or feeds must resolve to a drawable. getIdentifier
		// returns 0 for a name that has none.
		Cursor imagenes = bd().recuperaRegistrosLibre("select image from paises union select image from feeds");
		assertEquals(12, imagenes.getCount());
		while (imagenes.moveToNext())
			assertNotEquals(imagenes.getString(0), 0,
					app().getResources().getIdentifier(imagenes.getString(0), "drawable", app().getPackageName()));
	}

	@Test
	public void elRegistroSeEscribeSeBorraYMuestraTextos() throws Exception {
		ArchivoLog log = new ArchivoLog();
		ArchivoLog.escribirFichero("first");
		ArchivoLog.escribirFichero("second");
		File archivo = new File(Environment.getExternalStorageDirectory(), "polyglodroid.log");
		// Each write replaces the file, so only the last line remains.
		assertEquals("second\n", new String(Files.readAllBytes(archivo.toPath()), "UTF-8"));
		assertTrue(ArchivoLog.borrarFichero());
		assertFalse(archivo.exists());
		log.muestraTextos(app(), new ArrayList<String>(Arrays.asList("uno", "dos")));
		// muestraTextos puts a heading, then each string on its own line, into one toast.
		assertEquals("Resultado de la búsqueda:\nuno\ndos\n", ShadowToast.getTextOfLatestToast());
	}
}
