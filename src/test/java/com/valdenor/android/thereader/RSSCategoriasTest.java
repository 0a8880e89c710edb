/*
 * Exercises the RSSCategorias start screen under Robolectric: its five top-level rows, the
 * first-run prompt, the no-network warning and the options menu. State is shared through the
 * database helper bd(): the first-run flag and the country persist between starts within one test.
 * Later starts behave differently once that flag is set. Started activities are only recorded, so
 * each test reads the intent with siguiente right after the click that produced it.
 */
package com.valdenor.android.thereader;

import static com.valdenor.android.thereader.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start, the first run, no network and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class RSSCategoriasTest {

	@Test
	public void listaLasCategoriasDeNivelCeroYAbreCadaUna() {
		RSSCategorias actividad = inicia(RSSCategorias.class);
		ListView lista = actividad.getListView();
		// These arrays run in parallel: index i holds the expected name, background color, icon,
		// target screen and category id of row i.
		String[] nombres = { "Favourites", "My feeds", "My country's press", "Search", "Offline" };
		int[] colores = { R.color.itemcategoriasfavorito, R.color.itemcategoriasusuario,
				R.color.itemcategoriasprensa, R.color.itemcategoriasbuscar, R.color.itemcategoriasoffline };
		int[] iconos = { R.drawable.ic_star_on, R.drawable.rss_green, R.drawable.ic_prensa, R.drawable.ic_search,
				R.drawable.ic_offline };
		Class<?>[] pantallas = { RSSMain.class, RSSMain.class, RSSMain.class, BuscartheReader.class,
				TwoReadersOffline.class };
		// Each row passes its category id and name to the opened screen as the extras
		// id_categorias and nom_categorias.
		String[] ids = { "7", "6", "13", "14", "19" };
		assertEquals(5, lista.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			View fila = fila(lista, i);
			assertEquals(nombres[i], texto(fila, R.id.post));
			assertEquals(actividad.getResources().getColor(colores[i]), ((ColorDrawable) fila.getBackground()).getColor());
			ImageView icono = (ImageView) fila.findViewById(R.id.imageleft);
			assertEquals(iconos[i], shadowOf(icono.getDrawable()).getCreatedFromResId());
			// The position and the id are both i, so the list's click handler sees the same row
			// either way.
			lista.performItemClick(fila, i, i);
			// The intent is read inside the loop, before the next click, so each row is checked
			// against the screen it opened itself.
			Intent abierta = siguiente(actividad);
			assertEquals(pantallas[i].getName(), abierta.getComponent().getClassName());
			assertEquals(ids[i], abierta.getStringExtra("id_categorias"));
			assertEquals(nombres[i], abierta.getStringExtra("nom_categorias"));
		}
		// The layout's ad slot must inflate as an AdView.
		assertTrue(actividad.findViewById(R.id.ad) instanceof AdView);
	}

	@Test
	@Config(qualifiers = "es-rES")
	public void elPrimerArranqueGuardaElPaisYPreguntaPorElAccesoDirecto() {
		inicia(RSSCategorias.class);
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.desea_crear_acceso_directo), shadowOf(pregunta).getMessage());
		// "S" marks that the first run has happened.
		assertEquals("S", bd().getIniciado());
		assertEquals(20, bd().getPais());
		// Accepting the prompt sends the launcher's install-shortcut broadcast, named "theReader",
		// whose intent reopens RSSCategorias.
		pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle drains the main looper so the click's work finishes before the broadcasts are read.
		idle();
		Intent acceso = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", acceso.getAction());
		assertEquals("theReader", acceso.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent abre = acceso.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(RSSCategorias.class.getName(), abre.getComponent().getClassName());

		int mostrados = ShadowDialog.getShownDialogs().size();
		inicia(RSSCategorias.class);
		// With the flag already at "S", a second start shows no new dialog, so the count of shown
		// dialogs is unchanged.
		assertEquals(mostrados, ShadowDialog.getShownDialogs().size());

		// Setting the flag back to "N" brings the prompt back on the next start.
		bd().setIniciado("N");
		inicia(RSSCategorias.class);
		pregunta = ShadowAlertDialog.getLatestAlertDialog();
		pregunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(pregunta.isShowing());
		// Declining closes the prompt without another broadcast, so only the one from the earlier
		// acceptance remains.
		assertEquals(1, shadowOf(app()).getBroadcastIntents().size());
	}

	@Test
	public void sinRedAvisaDeQueNoHayConexion() {
		// The network is cut before the start, so the activity's connection check already sees it
		// missing.
		sinRed();
		inicia(RSSCategorias.class);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.noconnection), shadowOf(aviso).getMessage());
		assertTrue(aviso.isShowing());
	}

	@Test
	public void elMenuAbrePreferenciasYAcercaDeYSale() {
		RSSCategorias actividad = inicia(RSSCategorias.class);
		RoboMenu menu = new RoboMenu(actividad);
		assertTrue(actividad.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		shadowOf(actividad).clickMenuItem(R.id.preferences);
		assertEquals(RSSConfig.class.getName(), siguiente(actividad).getComponent().getClassName());
		shadowOf(actividad).clickMenuItem(R.id.about);
		assertEquals(About.class.getName(), siguiente(actividad).getComponent().getClassName());
		// Preferences and About only start other screens and leave this one running; only Exit
		// finishes it.
		assertFalse(actividad.isFinishing());
		shadowOf(actividad).clickMenuItem(R.id.exit);
		assertTrue(actividad.isFinishing());
	}
}
