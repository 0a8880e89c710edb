/*
 * Resolves the launcher activity that the package declares and starts it through its full
 * lifecycle with the intent a launcher would send. It then drains the main looper so that posted
 * work has run. Finally it prints the title, the flattened text of each row of the
 * android.R.id.list ListView, and, if the latest dialog is a showing AlertDialog, its message and
 * two buttons. Nothing is asserted, so the test fails only if a step throws.
 */
package com.valdenor.android.thereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (mvn test -Dtest=Arranque): Robolectric is the host. Like a launcher, it finds the
 * MAIN/LAUNCHER activity through the PackageManager, starts it and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arranca() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(contexto.getPackageName());
		// get(0) takes the first match. With no launcher activity in the package this throws and
		// the test fails.
		ResolveInfo info = contexto.getPackageManager().queryIntentActivities(lanzador, 0).get(0);
		lanzador.setClassName(contexto, info.activityInfo.name);
		// asSubclass fails at once if the resolved name is not an Activity.
		Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity actividad = Robolectric.buildActivity(clase, lanzador).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + actividad.getTitle() + " (" + info.activityInfo.name + ")");
		// Expects the launcher screen to hold a ListView with this id. Without one, the adapter
		// lookup below throws.
		ListView lista = (ListView) actividad.findViewById(android.R.id.list);
		ListAdapter adaptador = lista.getAdapter();
		for (int i = 0; i < adaptador.getCount(); i++)
			System.out.println("  " + textos(adaptador.getView(i, null, lista)));
		Dialog dialogo = ShadowDialog.getLatestDialog();
		if (dialogo instanceof AlertDialog && dialogo.isShowing()) {
			AlertDialog alerta = (AlertDialog) dialogo;
			System.out.println("[dialog] " + shadowOf(alerta).getMessage() + "  ["
					+ alerta.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ alerta.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
	}

	/**
	 * Concatenates the text of every TextView under the view, depth first and with no separator. A
	 * view that is neither a TextView nor a ViewGroup adds nothing.
	 */
	private static String textos(View vista) {
		if (vista instanceof TextView)
			return ((TextView) vista).getText().toString();
		String texto = "";
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				texto += textos(((ViewGroup) vista).getChildAt(i));
		return texto;
	}
}
