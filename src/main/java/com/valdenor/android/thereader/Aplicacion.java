package com.valdenor.android.thereader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class Aplicacion {

	/**
	 * The versionName of the installed package that holds the class; "" when it can't be read.
	 */
	public static String getVersionName(Context context, Class<?> cls) {
		try {
			ComponentName comp = new ComponentName(context, cls);
			return context.getPackageManager().getPackageInfo(comp.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
