/*
 * Drives WBReader under Robolectric, which opens one newspaper site in a WebView and offers a
 * strip of other sites from the same intent. abre builds that intent. The tests cover sharing,
 * jumping between sites, the menu actions, saving a page for offline reading and starting with no
 * network. Saving needs a drawn page, so the saving test installs ShadowWebViewPintado. That
 * shadow supplies a blue 40×30 picture and a fixed title. The save-error test runs without it.
 */
package com.valdenor.android.thereader;

import static com.valdenor.android.thereader.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** A newspaper's site, saving it for offline, and WBReader without network. */
@RunWith(RobolectricTestRunner.class)
public class WBReaderTest {

	/** Robolectric's WebView renders nothing: this stands in for the rendered page alone. */
	@Implements(WebView.class)
	public static class ShadowWebViewPintado extends ShadowWebView {
		/**
		 * A non-empty recording gives the save path pixels to write, so the saved file has a
		 * length above zero.
		 */
		@Implementation
		protected Picture capturePicture() {
			Picture pagina = new Picture();
			Canvas lienzo = pagina.beginRecording(40, 30);
			lienzo.drawColor(Color.BLUE);
			pagina.endRecording();
			return pagina;
		}

		@Implementation
		protected String getTitle() {
			// This 35-character title yields "The front page of today's news", its first 30
			// characters, in the saved file's name.
			return "The front page of today's newspaper";
		}
	}

	private static WBReader abre() {
		Intent intent = intent(WBReader.class, "id_feed", "1", "web", "https://www.nytimes.com", "name",
				"The New York Times");
		// weba and namea are parallel: entry i of each gives one site's address and the title
		// shown for it in the strip.
		intent.putExtra("weba", new String[] { "https://www.nytimes.com", "https://www.wsj.com", "https://www.espn.com" });
		intent.putExtra("namea", new String[] { "The New York Times", "The Wall Street Journal", "ESPN" });
		return inicia(WBReader.class, intent);
	}

	/**
	 * Sends a down and an up at the same point, 50 ms apart, with no move between them, so the
	 * list takes it as a tap.
	 */
	private static void toca(View vista, float x) {
		long ahora = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, x, 10, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void muestraLaWebComparteYSaltaAOtroPeriodicoDeLaLista() {
		WBReader lector = abre();
		ShadowWebView web = shadowOf(lector.webview);
		assertEquals("https://www.nytimes.com", web.getLastLoadedUrl());
		assertTrue(lector.webview.getSettings().supportZoom());

		lector.findViewById(R.id.frameicon1).performClick();
		Intent compartir = siguiente(lector);
		// Sharing wraps an ACTION_SEND carrying the current URL in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
		Intent enviar = compartir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		assertEquals("https://www.nytimes.com", enviar.getStringExtra(Intent.EXTRA_TEXT));

		lector.findViewById(R.id.frameicon3).performClick();
		assertEquals(View.VISIBLE, lector.horizontallinear.getVisibility());
		// idle lets the strip that frameicon3 just showed lay out its three children.
		idle();
		HorizontalListView lista = lector.listview;
		assertEquals(3, lista.getChildCount());
		View segundo = lista.getChildAt(1);
		assertEquals("The Wall Street Journal", texto(segundo, R.id.listtitlewb));
		long ahora = SystemClock.uptimeMillis();
		// A drag from x=200 to x=100 scrolls the strip by 100 pixels, so the first child's left
		// edge becomes negative.
		lista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, 200, 10, 0));
		lista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
		lista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora + 100, MotionEvent.ACTION_UP, 100, 10, 0));
		idle();
		assertTrue(lista.getChildAt(0).getLeft() < 0);
		// The tap point is taken from the second child's left edge after the scroll, so it still
		// lands on that child. Tapping it loads its address and hides the strip.
		toca(lista, segundo.getLeft() + segundo.getWidth() / 2f);
		assertEquals("https://www.wsj.com", web.getLastLoadedUrl());
		assertEquals(View.INVISIBLE, lector.horizontallinear.getVisibility());

		lector.findViewById(R.id.frameicon2).performClick();
		// frameicon2 goes back to the address the reader opened with.
		assertEquals("https://www.nytimes.com", web.getLastLoadedUrl());
	}

	@Test
	public void elMenuNavegaYTraduce() {
		WBReader lector = abre();
		ShadowWebView web = shadowOf(lector.webview);
		shadowOf(lector).clickMenuItem(R.id.refresh);
		assertEquals(1, web.getReloadInvocations());
		shadowOf(lector).clickMenuItem(R.id.translate);
		// Translate loads a URL ending in target language "en" and the current address,
		// percent-encoded.
		assertTrue(web.getLastLoadedUrl().endsWith("&tl=en&u=https%3A%2F%2Fwww.nytimes.com"));
		// Back history is marked as available, so the back menu item is tested with a page to
		// return to.
		web.setCanGoBack(true);
		shadowOf(lector).clickMenuItem(R.id.back);
		assertEquals(1, web.getGoBackInvocations());
	}

	@Test
	@Config(shadows = ShadowWebViewPintado.class)
	public void guardaLaPaginaParaLeerSinRed() {
		WBReader lector = abre();
		shadowOf(lector).clickMenuItem(R.id.save);
		File[] guardadas = lector.getCacheDir().listFiles((carpeta, nombre) -> nombre.endsWith(".jpg"));
		assertEquals(1, guardadas.length);
		// The name is the feed id 1, the first 30 characters of the title, and digits, joined by
		// underscores.
		assertTrue(guardadas[0].getName(), guardadas[0].getName().matches("1_The front page of today's news_\\d+\\.jpg"));
		assertTrue(guardadas[0].length() > 0);
		// The toast reports the saved name without its .jpg extension.
		assertEquals("Saved: " + guardadas[0].getName().replace(".jpg", ""), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guardarAntesDeQueSePinteAvisaDelError() {
		WBReader lector = abre();
		shadowOf(lector).clickMenuItem(R.id.save);
		// Without ShadowWebViewPintado, saving reports "Error!".
		assertEquals("Error!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sinRedNoCargaNada() {
		// The network is cut before the reader opens, so no URL is ever loaded and the reader
		// shows the no-connection toast.
		sinRed();
		WBReader lector = abre();
		assertNull(shadowOf(lector.webview).getLastLoadedUrl());
		assertEquals(app().getString(R.string.noconnection), ShadowToast.getTextOfLatestToast());
	}
}
