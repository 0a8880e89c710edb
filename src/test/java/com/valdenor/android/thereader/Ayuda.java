/*
 * Helpers the Robolectric tests call to start activities with extras, drain the main looper, read
 * rows and texts, and open the app's database. They also cut the network off and serve feeds over
 * HTTP from the local machine. inicia and siguiente both drain the looper first, so work posted
 * during startup or a click has run before the test looks. espera is the bridge for work done on
 * another thread: it alternates draining and sleeping until a condition holds.
 */
package com.valdenor.android.thereader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: starting screens, the network, a feed server on 127.0.0.1. */
final class Ayuda {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Extras come as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	static Intent intent(Class<? extends Activity> clase, String... extras) {
		Intent intent = new Intent(app(), clase);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	static <T extends Activity> T inicia(Class<T> clase, String... extras) {
		return inicia(clase, intent(clase, extras));
	}

	static <T extends Activity> T inicia(Class<T> clase, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// already on screen.
		T actividad = Robolectric.buildActivity(clase, intent).setup().get();
		idle();
		return actividad;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent siguiente(Activity actividad) {
		idle();
		// Takes the next intent the activity started, or null if there is none. Each call consumes
		// one intent.
		return shadowOf(actividad).getNextStartedActivity();
	}

	static View fila(ListView lista, int posicion) {
		// Builds a fresh row view from the adapter instead of taking a ListView child, so it works
		// even when the list was never laid out.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	static AplicacionBD bd() {
		return new AplicacionBD(app());
	}

	static void sinRed() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network and marking mobile and wifi as disconnected covers code that
		// asks for the active network as well as code that asks for each type.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int tipo : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					tipo, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the main looper until the work of a background thread has come back. */
	static void espera(BooleanSupplier hecho) throws InterruptedException {
		// Up to 400 rounds with a 25 ms sleep each, about ten seconds, before giving up.
		for (int i = 0; i < 400; i++) {
			idle();
			if (hecho.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("nothing came back from the background thread");
	}

	/** Serves each path with its RSS text on 127.0.0.1; other paths answer 404. */
	static HttpServer servidor(String... rutasYTextos) throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < rutasYTextos.length; i += 2) {
			byte[] cuerpo = rutasYTextos[i + 1].getBytes(UTF_8);
			servidor.createContext(rutasYTextos[i], intercambio -> {
				intercambio.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
				// Passing the exact body length sends a Content-Length header instead of chunked
				// encoding.
				intercambio.sendResponseHeaders(200, cuerpo.length);
				intercambio.getResponseBody().write(cuerpo);
				intercambio.close();
			});
		}
		servidor.start();
		return servidor;
	}

	static String url(HttpServer servidor, String ruta) {
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + ruta;
	}

	/** An RSS 2.0 document: the channel's title, then title, description pairs of its items. */
	static String rss(String canal, String... items) {
		String texto = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>" + canal
				+ "</title><link>http://127.0.0.1/</link>";
		for (int i = 0; i < items.length; i += 2)
			texto += "<item><title>" + items[i] + "</title><link>http://127.0.0.1/" + i + "</link><description><![CDATA["
					+ items[i + 1] + "]]></description><pubDate>Mon, 14 Dec 2026 10:0" + i / 2
					+ ":00 GMT</pubDate><category>News</category></item>";
		return texto + "</channel></rss>";
	}
}
