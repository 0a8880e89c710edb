/*
 * Tests that open RSSMain, BuscartheReader, BuscarCategorias and BuscarPaises with the extras the
 * app passes, then compare the listed names, the icons and the intents each click starts. Names
 * are read from fresh adapter rows, so each list is checked in the order its query returns; the
 * tests pin that order as alphabetical by name. The bundled database decides the expected names
 * for each country and category. Changing that data, or the configured country, changes these
 * lists.
 */
package com.valdenor.android.thereader;

import static com.valdenor.android.thereader.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The lists of feeds: favourites, the country's press, the star, search, by category and by country, the user's feeds, and RSSMain's choice of query. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

	/**
	 * Reads the name label of every row, in adapter order.
	 */
	private static List<String> nombres(ListView lista) {
		List<String> nombres = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			nombres.add(texto(fila(lista, i), R.id.rss_name));
		return nombres;
	}

	private static ListView lista(RSSMain actividad) {
		return (ListView) actividad.findViewById(R.id.itemmainlist);
	}

	private static int icono(View vista, int id) {
		// Returns the drawable resource the image was built from, so icons compare as R ids.
		return shadowOf(((ImageView) vista.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favoritosDeTodosLosPaises() {
		AplicacionBD bd = bd();
		bd.setFavorito("1", "S");
		bd.setFavorito("4", "S");
		// Favourites from two different countries both appear, so this list does not filter by the
		// configured country.
		RSSMain actividad = inicia(RSSMain.class, "id_categorias", "7", "nom_categorias", "Favourites", "porpais", "N");
		assertEquals(Arrays.asList("El País", "The New York Times"), nombres(lista(actividad)));
		// Each row shows the flag of its own country, and the title bar shows the star.
		assertEquals(R.drawable.flag_esp, icono(fila(lista(actividad), 0), R.id.flag));
		assertEquals(R.drawable.ic_star_on, icono(actividad.getWindow().getDecorView(), R.id.icontitle));
	}

	@Test
	public void prensaDelPaisConfigurado() {
		RSSMain actividad = inicia(RSSMain.class, "id_categorias", "13", "nom_categorias", "Press", "porpais", "N");
		assertEquals(Arrays.asList("ESPN", "The New York Times", "The Wall Street Journal"), nombres(lista(actividad)));
		View fila = fila(lista(actividad), 1);
		assertEquals("General news", texto(fila, R.id.rss_category));
		assertEquals(R.drawable.ic_feed_nytimes, icono(fila, R.id.rssitemicon));
		assertEquals(R.drawable.flag_usa, icono(fila, R.id.flag));
		// Changing the stored country changes which press RSSMain lists on its next start.
		bd().setPais(25);
		actividad = inicia(RSSMain.class, "id_categorias", "13", "nom_categorias", "Press", "porpais", "N");
		assertEquals(Arrays.asList("BBC News", "Financial Times", "The Guardian"), nombres(lista(actividad)));
	}

	@Test
	public void laEstrellaMarcaYDesmarcaElFavorito() {
		RSSMain actividad = inicia(RSSMain.class, "id_categorias", "1", "nom_categorias", "General news", "porpais", "N");
		ListView lista = lista(actividad);
		// The star is a view inside the row. A click both swaps its icon and writes the favourite.
		ImageView estrella = (ImageView) fila(lista, 0).findViewById(R.id.fav_icon);
		assertEquals(R.drawable.ic_star_off, icono(estrella, R.id.fav_icon));
		estrella.performClick();
		assertEquals(R.drawable.ic_star_on, icono(estrella, R.id.fav_icon));
		// Starting Favourites again shows the starred feed, so the click reached the database.
		RSSMain favoritos = inicia(RSSMain.class, "id_categorias", "7", "nom_categorias", "Favourites", "porpais", "N");
		assertEquals(Arrays.asList("The New York Times"), nombres(lista(favoritos)));
		estrella.performClick();
		assertEquals(R.drawable.ic_star_off, icono(estrella, R.id.fav_icon));
		// The second click removes the favourite row instead of leaving it unmarked.
		assertEquals(0, bd().devuelveFavoritos().getCount());
	}

	@Test
	public void buscaPorElNombreDelPeriodico() {
		BuscartheReader actividad = inicia(BuscartheReader.class, "id_categorias", "14", "nom_categorias", "Search");
		ListView lista = actividad.getListView();
		// The first two rows of the search screen lead to the categories and to the countries.
		assertEquals("Categories", texto(fila(lista, 0), R.id.postb));
		assertEquals("Countries", texto(fila(lista, 1), R.id.postb));
		((EditText) actividad.findViewById(R.id.textobusqueda)).setText("times");
		actividad.findViewById(R.id.imagemain).performClick();
		Intent busqueda = siguiente(actividad);
		RSSMain resultado = inicia(RSSMain.class, busqueda);
		assertEquals(Arrays.asList("Financial Times", "The New York Times"), nombres(lista(resultado)));
		lista.performItemClick(null, 1, 1);
		// Tapping a row passes its position as a long extra to the next screen.
		assertEquals(1L, siguiente(actividad).getLongExtra("position", -1));
	}

	@Test
	public void porCategoriaLasQueTienenPrensaEnElPais() {
		// Position 0 picks the category list, and position 1 the country list.
		BuscarCategorias actividad = inicia(BuscarCategorias.class, intent(BuscarCategorias.class).putExtra("position", 0L));
		ListView lista = actividad.getListView();
		// Only categories that have press in the configured country are listed.
		assertEquals(3, lista.getAdapter().getCount());
		assertEquals("General news", texto(fila(lista, 0), R.id.post));
		assertEquals("Sports", texto(fila(lista, 2), R.id.post));
		lista.performItemClick(null, 1, 1);
		RSSMain resultado = inicia(RSSMain.class, siguiente(actividad));
		assertEquals(Arrays.asList("The Wall Street Journal"), nombres(lista(resultado)));
	}

	@Test
	public void porPaisConSuBandera() {
		BuscarCategorias actividad = inicia(BuscarCategorias.class, intent(BuscarCategorias.class).putExtra("position", 1L));
		ListView lista = actividad.getListView();
		assertEquals(3, lista.getAdapter().getCount());
		assertEquals("Spain", texto(fila(lista, 0), R.id.postb));
		assertEquals(R.drawable.flag_esp, icono(fila(lista, 0), R.id.imageleftb));
		lista.performItemClick(null, 0, 0);
		Intent pais = siguiente(actividad);
		// A country row opens RSSMain with porpais S, so the list is filtered by that country.
		assertEquals("S", pais.getStringExtra("porpais"));
		RSSMain resultado = inicia(RSSMain.class, pais);
		assertEquals(Arrays.asList("El País", "Expansión", "Marca"), nombres(lista(resultado)));
		assertEquals(R.drawable.flag_esp, icono(resultado.getWindow().getDecorView(), R.id.icontitle));
	}

	@Test
	public void buscarPaisesAbreLasListasDeRSSMain() {
		BuscarPaises actividad = inicia(BuscarPaises.class, "id_categorias", "14", "nom_categorias", "Search");
		ListView lista = actividad.getListView();
		assertEquals(4, lista.getAdapter().getCount());
		assertEquals("Technology", texto(fila(lista, 3), R.id.post));
		// Tapping the third of the four category rows opens a list with one feed.
		lista.performItemClick(null, 2, 2);
		RSSMain resultado = inicia(RSSMain.class, siguiente(actividad));
		assertEquals(Arrays.asList("ESPN"), nombres(lista(resultado)));
		((EditText) actividad.findViewById(R.id.textobusqueda)).setText("País");
		actividad.findViewById(R.id.imagemain).performClick();
		resultado = inicia(RSSMain.class, siguiente(actividad));
		assertEquals(Arrays.asList("El País"), nombres(lista(resultado)));
	}

	@Test
	public void misFeedsSeAnadenYSeBorran() {
		AplicacionBD bd = bd();
		bd.insertaFeeds2("Zeta news", "http://127.0.0.1/z");
		bd.insertaFeeds2("Alpha news", "http://127.0.0.1/a");
		RSSMain actividad = inicia(RSSMain.class, "id_categorias", "6", "nom_categorias", "My feeds", "porpais", "N");
		ListView lista = lista(actividad);
		// Feeds are listed by name, not in insertion order.
		assertEquals(Arrays.asList("Alpha news", "Zeta news"), nombres(lista));
		RoboMenu menu = new RoboMenu(actividad);
		assertTrue(actividad.onCreateOptionsMenu(menu));
		// The My feeds menu has two entries: add and delete.
		assertEquals(2, menu.size());
		shadowOf(actividad).clickMenuItem(R.id.add_feed);
		assertEquals(AddFeed.class.getName(), siguiente(actividad).getComponent().getClassName());

		((CheckBox) fila(lista, 0).findViewById(R.id.cbx_del)).performClick();
		shadowOf(actividad).clickMenuItem(R.id.del_feed);
		assertTrue(actividad.isFinishing());
		assertEquals(RSSMain.class.getName(), siguiente(actividad).getComponent().getClassName());
		// Restarting with the same intent lists only the remaining feed.
		assertEquals(Arrays.asList("Zeta news"), nombres(lista(inicia(RSSMain.class, actividad.getIntent()))));
	}

	@Test
	public void misFeedsSeRecarganAlVolver() {
		org.robolectric.android.controller.ActivityController<RSSMain> control = org.robolectric.Robolectric
				.buildActivity(RSSMain.class, intent(RSSMain.class, "id_categorias", "6", "nom_categorias", "My feeds",
						"porpais", "N")).setup();
		// Coming back to My feeds after a stop makes the activity finish and relaunch itself, so
		// its list is rebuilt.
		control.pause().stop().restart();
		assertTrue(control.get().isFinishing());
		assertEquals(RSSMain.class.getName(), siguiente(control.get()).getComponent().getClassName());
	}

	@Test
	public void listasVaciasMuestranElAvisoSinFilas() {
		// A search text that matches nothing gives an empty adapter, with no placeholder row.
		RSSMain vacia = inicia(RSSMain.class, "id_categorias", "14", "nom_categorias", "nothing like it", "porpais", "N");
		assertEquals(0, lista(vacia).getAdapter().getCount());
		// With country 1 set, the category list holds a single placeholder row, and tapping it
		// opens an empty list.
		bd().setPais(1);
		BuscarCategorias categorias = inicia(BuscarCategorias.class, intent(BuscarCategorias.class).putExtra("position", 0L));
		assertEquals(1, categorias.getListAdapter().getCount());
		assertEquals("No categories", texto(fila(categorias.getListView(), 0), R.id.post));
		categorias.getListView().performItemClick(null, 0, 0);
		assertEquals(0, lista(inicia(RSSMain.class, siguiente(categorias))).getAdapter().getCount());
		// With every feed marked inactive, the country list also shows only its placeholder row.
		bd().miDBManager.execSQL("update feeds set activa = 'N'");
		BuscarCategorias paises = inicia(BuscarCategorias.class, intent(BuscarCategorias.class).putExtra("position", 1L));
		assertEquals("No categories", texto(fila(paises.getListView(), 0), R.id.postb));
	}
}
