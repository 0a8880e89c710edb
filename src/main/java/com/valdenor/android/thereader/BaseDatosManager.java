package com.valdenor.android.thereader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper whose database file is copied from the asset of the same name; onCreate and onUpgrade do
 * nothing, so the schema comes only from that asset.
 */
public class BaseDatosManager extends SQLiteOpenHelper
{
	// The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.valdenor.android.thereader/databases/";
	
	private static String DB_NAME = "thereader.sqlite";
	private SQLiteDatabase myDataBase; 
	private final Context myContext;
	
	private String errorBD="";
	/**
	 * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public BaseDatosManager(Context context) 
	{
		// Version is fixed at 1 and onUpgrade is empty, so raising it would not change the copied
		// file.
		super(context, DB_NAME, null, 1);
		this.myContext = context;	
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}	
	
	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase(boolean sobreescribir) throws IOException
	{		
		// When sobreescribir is true the existence check is skipped and the asset is always copied
		// over any existing file.
		boolean dbExist = false;
		//evitamos la comprobación si queremos sobreescribir
		if (!sobreescribir)
			dbExist = checkDataBase();

		if(!dbExist)
		{	
			// Opening through the helper creates the databases directory and an empty file at
			// DB_PATH + DB_NAME, which copyDataBase then overwrites.
			this.getReadableDatabase();

			try 
			{
				// copyDataBase catches its own IOException, so this method returns normally even
				// if nothing was copied.
				copyDataBase();
			} 
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Check if the database exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't.
	 */
	private boolean checkDataBase()
	{
		SQLiteDatabase checkDB = null;
		try
		{
			String myPath = DB_PATH + DB_NAME;
			// Any SQLiteException, such as a missing or unreadable file, is treated as "no
			// database".
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);			
		}
		catch(SQLiteException e) {}
		if(checkDB != null)
		{
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty  database in the system folder, from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException
	{
		try
		{
			//Open your local db as the input stream
			InputStream myInput = myContext.getAssets().open(DB_NAME);
	
			// Path to the just created empty db
			String outFileName = DB_PATH + DB_NAME;
	
			//Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);
	
			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream; the file is copied in chunks of up to 1024 bytes.
			while ((length = myInput.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
	
			//Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch(IOException e){}
	}

	public void openDataBase() throws SQLException
	{
		String myPath = DB_PATH + DB_NAME;
		try
		{
			// The insert, update, delete and query methods all use this handle, so this must be
			// called before them. If opening fails, the field keeps its previous value, which is
			// null before the first open.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch (SQLException e) {}
	}

	@Override
	public synchronized void close()
	{
		// myDataBase is opened apart from the helper's own connection, so both are closed here.
		if(myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
	
	/**
	 * Inserta un nuevo registro en una tabla. Los campos son arrays de string
	 * @param tabla
	 * @param columnas
	 * @param valores
	 */
	public long insertaRegistro(String tabla, String[] columnas, String[] valores) throws SQLException
	{
		ContentValues valoresiniciales = new ContentValues();
		
		// valores must be at least as long as columnas; extra values are ignored.
		for (int i=0; i< columnas.length; i++)
		{
			valoresiniciales.put(columnas[i], valores[i]);
		}
		
		// Stays -1 when an SQLException is caught; its message is then available from geterrorBD.
		long idregistro = -1;
		
		try
		{
			idregistro = myDataBase.insert(tabla, null, valoresiniciales);
		} 
        catch (SQLException e) 
        {
        	seterrorBD(e.toString());
        }
		
        return idregistro;
	}
	
	public void execSQL(String sql)
	{
		myDataBase.execSQL(sql);
	}
	/**
	 * Inserta un nuevo registro en una tabla. Los campos se pasan en un ContentValues
	 * @param tabla
	 * @param valoresiniciales
	 */
	public long insertaRegistro(String tabla, ContentValues valoresiniciales) throws SQLException
	{
		
		long idregistro = -1;
		
		try
		{
			idregistro = myDataBase.insert(tabla, null, valoresiniciales);
		} 
        catch (SQLException e) 
        {
        	seterrorBD(e.toString());
        }
		
        return idregistro;
	}
	/**
	 * Borra un registro segun una condicion 
	 * @param tabla
	 * @param condicion
	 */
	public int borraRegistro(String tabla,String condicion) throws SQLException
	{
		// -1 marks a caught exception, as distinct from 0 rows deleted. A null condicion deletes
		// every row.
		int numreg = -1;
		
		try
		{
			numreg = myDataBase.delete(tabla, condicion,null);
		} 
        catch (SQLException e) 
        {
        	seterrorBD(e.toString());
        }
		
        return numreg;
	}
	
	/**
	 * Modifica los valores de los registros de una tabla. Los datos se pasan como String[]. solo se modifican los registros con los campos que cumplen el where
	 * @param tabla
	 * @param columnas
	 * @param valores
	 * @param where
	 */
	public int actualizaRegistro(String tabla, String[] columnas, String[] valores, String where) throws SQLException
	{
		ContentValues valoresactualizar = new ContentValues();
		
		for (int i=0; i< columnas.length; i++)
		{
			valoresactualizar.put(columnas[i], valores[i]);
		}
		
		int numreg = -1;
		
		try
		{
			// A null where updates every row of the table.
			numreg = myDataBase.update(tabla, valoresactualizar, where, null);
		} 
	    catch (SQLException e) 
	    {
	    	seterrorBD(e.toString());
	    }
		
	    return numreg;
		
	}
	
	/**
	 * Modifica los valores de los registros de una tabla. Los datos se pasan como ContentValues. solo se modifican los registros con los campos que cumplen el where
	 * @param tabla
	 * @param valoresactualizar
	 * @param where
	 */
	public int actualizaRegistro(String tabla, ContentValues valoresactualizar, String where) throws SQLException
	{
		int numreg = -1;
		
		try
		{
			numreg = myDataBase.update(tabla, valoresactualizar, where, null);
		} 
	    catch (SQLException e) 
	    {
	    	seterrorBD(e.toString());
	    }
		
	    return numreg;
		
	}

	/**
	 * Recupera los registros de una tabla. Se indican las columnas del resultado y el where.
	 * @param tabla
	 * @param columnas
	 * @param where
	 */

	public Cursor recuperaRegistros(String tabla, String[] columnas, String where) throws SQLException
	{
		Cursor cnulo=null; 	
		try
		{
			// Returns null when the query throws; callers check for null and read geterrorBD.
			cnulo = myDataBase.query(tabla, columnas, where, null, null, null, null, null);
		}
		catch (SQLException e) 
        {
        	seterrorBD(e.toString());
        	return cnulo;
        }
        return cnulo;        
	}

	/**
	 * Recupera los registros mediante una SQL libre.
	 * @param select
	 */
	public Cursor recuperaRegistrosLibre(String select) throws SQLException
	{
		Cursor cnulo=null;
		try
		{
			cnulo = myDataBase.rawQuery(select, null);
		}
		catch (SQLException e) 
        {
        	seterrorBD(e.toString());
        	return cnulo;
        }
        return cnulo;
	}
	
	/**
	 * Devuelve el error del ultimo error de Base de datos.
	 * @return String Devuelve el error del ultimo error de Base de datos.
	 */
	public String geterrorBD()
	{
		return errorBD;
	}

	/**
	 * Almacena el error del ultimo error de Base de datos.
	 * @param error
	 */
	private void seterrorBD(String error)
	{
		// Only set on error and never cleared, so it may describe an earlier failure.
		errorBD=error;
	}
}
