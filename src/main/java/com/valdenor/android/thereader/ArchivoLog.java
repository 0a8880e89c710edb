/*
 * Writes text to polyglodroid.log at the root of external storage and shows short toast messages.
 * The file handle lives in static fields that only the constructor sets, so an ArchivoLog must be
 * created before the static methods are used. Write failures are printed, not thrown.
 */
package com.valdenor.android.thereader;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArchivoLog {
	
	private static final String nombrearchivo = "polyglodroid.log";
	private static File root;
	private static File archivo;
	
	public ArchivoLog()
	{
		root = Environment.getExternalStorageDirectory();
		archivo = new File (root, nombrearchivo);
	}
	
    public static boolean borrarFichero() {
    	boolean bien = false;
    	bien = archivo.delete();  
    	return bien;
    }
    private static boolean crearFichero() {
    	boolean bien = true;
        if (!archivo.exists())
        {
        	try 
        	{
        		bien = archivo.createNewFile();
        	}
        	catch (IOException e)
        	{
        		e.printStackTrace();
        	}
        }
        return bien;

    }
    /**
     * FileWriter is opened without append mode, so each call replaces the file's contents with
     * this one line.
     */
    public static void escribirFichero(String datos)
    {
        try 
        { 
        	FileWriter escribir = new FileWriter(archivo);
        	escribir.append(datos);
        	escribir.append('\n');
        	escribir.flush();
        	escribir.close();
            
        } catch (IOException e) { 
        	e.printStackTrace(); 
        }
    }
    
    public void mensajeCorto (Context contexto, String mensaje) {
		Toast toast = Toast.makeText(contexto , mensaje, Toast.LENGTH_SHORT);
		toast.show();		
	}
    
	/**
	 * Joins every match, one per line, into a single short toast; an empty list shows nothing.
	 */
	public void muestraTextos(Context contexto, ArrayList<String> matches) {
		
		String mString = "";
		int i = 0;

		if (matches.size() > 0) {

			List<String> lista2 = new ArrayList<String>(matches);
			Iterator<String> ite = lista2.iterator();
			while (ite.hasNext())
			{
				i++;
				mString+= ite.next().toString() +"\n";
				
			}
			mensajeCorto(contexto, "Resultado de la búsqueda:\n" + mString);	
		}
	}	

	
	
}
