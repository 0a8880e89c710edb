package com.valdenor.android.thereader;

import android.content.Context;

import java.io.File;

/**
 * Image cache of its own, a private folder of the app outside the cache folder, whose root holds
 * the pages that WBReader saves for reading offline when no external storage is mounted.
 */
public class CargadorImagen {

	private File cacheDir;

	public CargadorImagen(Context context) {
		cacheDir = context.getDir("imagenes", Context.MODE_PRIVATE);
	}

	public void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
