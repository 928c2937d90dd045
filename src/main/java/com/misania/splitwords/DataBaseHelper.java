package com.misania.splitwords;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.misania.splitwords.models.Categorie;
import com.misania.splitwords.models.Level;
import com.misania.splitwords.models.Pays;
import com.misania.splitwords.models.Words;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Serves read-only queries from a prebuilt SQLite file that is shipped in the assets and copied
 * into the app's databases folder by createDataBase.
 */
public class DataBaseHelper extends SQLiteOpenHelper{

	//The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.misania.splitwords/databases/";
	//Name of the database file, both in the assets and in DB_PATH
	private static String DB_NAME = "SplitWordsData.sqlite";
	//database version
	private int DB_VERSION;

	private SQLiteDatabase myDataBase; 

	private final Context myContext;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context, int dbVersion) {
		// The helper is always registered with version 1; DB_VERSION is kept apart and only
		// compared with the copied file's own version in createDataBase.
		super(context, DB_NAME, null, 1);
		this.DB_VERSION = dbVersion;
		this.myContext = context;
		// The folder SQLiteOpenHelper opens the file from, so the copy and the queries use one file.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}	

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase() throws IOException{


		boolean dbExist = checkDataBase();

		if(dbExist){
			// Opened read-only, so checking the version never changes the file.
			this.myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			int oldVersion = this.myDataBase.getVersion();
			// The asset is recopied only when the installed file's stored version is lower than
			// DB_VERSION; an equal or higher version keeps the existing file.
			if (oldVersion < DB_VERSION) {
				this.myDataBase.close();
				try {
					//Copy the database from assests
					copyDataBase();
				} 
				catch (IOException e) {
					// The IOException is rethrown as an unchecked Error, so a failed copy does not
					// reach callers through the declared IOException.
					throw new Error("Error copying database");
				}
			}
			else{
				this.myDataBase.close();
			}
		}else{ 
			//By calling this method and empty database will be created into the default system path of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();
			// The call to getReadableDatabase above creates the databases folder and an empty file
			// so the FileOutputStream has somewhere to write. Closing here releases that handle
			// before the file is overwritten.
			this.close();
			try {
				//Copy the database from assets
				copyDataBase();
			} 
			catch (IOException e) {
				throw new Error("Error copying database");
			}

		}		
	} 


	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}catch(SQLiteException e){}

		if(checkDB != null) checkDB.close();
		// A file that exists but cannot be opened counts as missing, so it gets copied over.
		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transferring stream of bytes.
	 * */
	private void copyDataBase() throws IOException{

		InputStream myInput = myContext.getAssets().open(DB_NAME);
		OutputStream myOutput = null;
		try {
			// Path to the just created empty db
			String outFileName = DB_PATH + DB_NAME;

			//Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			//Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; only the bytes actually read are
			// written.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			//Close the streams, also when reading or writing fails
			if (myOutput != null) myOutput.close();
			myInput.close();
		}

	}

	public void openDataBase() throws SQLException{
		this.myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

	}

	/**
	 * Closes the opened database, then the helper itself.
	 */


	@Override
	public synchronized void close(){
		// Also closes the handle opened by openDataBase, which the superclass does not track.
		if(myDataBase != null) myDataBase.close();	
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	/**************************************
	 * to get a level by its ID
	 *************************************/

	public Level getLevelbyId(int idLevel) {
		SQLiteDatabase bdd = getReadableDatabase();
		Level level = null;
		// début de la transaction
		bdd.beginTransaction();

		try {
			String SQL =  "SELECT * FROM levels WHERE levelnumber = " + idLevel + " ";
			Cursor c = bdd.rawQuery(SQL, null);

			//Succes de la transaction
			bdd.setTransactionSuccessful();

			// If several rows share the level number, the last one wins. If there is no row, null
			// is returned.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				level = cursorToLevel(c);
			}
			c.close();
		} catch(Exception e){
			// A failed query is not a missing level: the error goes on to the caller.
			throw e;
		} finally
		{
			bdd.endTransaction();
		}
		// The handle from getReadableDatabase is closed after each query, so every call opens the
		// database again.
		bdd.close();

		return level;
	}

	private Level cursorToLevel(Cursor c) {
		Level level = new Level();
		level.setIdLevel(c.getInt(c.getColumnIndex("levelnumber")));
		level.setNbSyll(c.getInt(c.getColumnIndex("nbsyllabes")));
		level.setNbMot(c.getInt(c.getColumnIndex("nbwords")));
		level.setNbcells(c.getInt(c.getColumnIndex("nbcells")));
		level.setGridwidth(c.getInt(c.getColumnIndex("gridwidth")));
		level.setGridheight(c.getInt(c.getColumnIndex("gridheight")));
		level.setAllowedtime(c.getInt(c.getColumnIndex("allowedtime")));
		return level;
	}

	/**************************************
	 * to get a random category of the language
	 * matching the syllables flag (or flag 4)
	 *************************************/

	public Categorie getCatbyLanguageAndSyllFlag(int idLang, int nbsyll) {
		SQLiteDatabase bdd = getReadableDatabase();
		Categorie categorie = null;

		String cat = new String();

		// Language ids 1 to 5 pick a per-language table. Any other id leaves the table name empty,
		// the query fails inside the try, and null is returned.
		if (idLang == 1){
			cat = "categories_1";
		}
		else if (idLang == 2){
			cat = "categories_2"; 
		}
		else if (idLang == 3) {
			cat = "categories_3";
		}
		else if (idLang == 4){
			cat = "categories_4";
		}
		else if (idLang == 5) {
			cat = "categories_5"; 
		}

		// début de la transaction
		bdd.beginTransaction();

		try {
			// Rows with syllablesFlag 4 match any syllable count. One random matching row is
			// returned.
			String SQL =  "SELECT * FROM " + cat + " WHERE syllablesFlag=" + nbsyll + " OR syllablesFlag=4 ORDER BY RANDOM() LIMIT 1";

			Cursor c = bdd.rawQuery(SQL, null);

			//Succes de la transaction
			bdd.setTransactionSuccessful();

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				categorie = cursorToCat(c);
			}
			c.close();
		} catch(Exception e){

		} finally
		{
			bdd.endTransaction();
		}
		bdd.close();
		return categorie;
	}

	private Categorie cursorToCat(Cursor c) {
		Categorie categorie = new Categorie();
		categorie.setCodeCat(c.getInt(c.getColumnIndex("codecat")));
		categorie.setNomCat(c.getString(c.getColumnIndex("category")));
		return categorie;
	}

	/**************************************
	 * to get at most limit random words of the given category
	 * and language having nbsyll syllables
	 *************************************/

	public ArrayList<Words> getWordsbyCat(int codeCat, int language, int limit, int nbsyll) {
		SQLiteDatabase bdd = getReadableDatabase();
		ArrayList<Words> words = new ArrayList<Words> ();

		// début de la transaction
		bdd.beginTransaction();

		try {
			// Returns up to limit words in random order. The list is empty when nothing matches or
			// the query fails.
			String SQL =  "SELECT * FROM words WHERE language = " + language + " AND codecat = " + codeCat + " AND nbsyllables = " + nbsyll + " ORDER BY RANDOM() LIMIT " + limit;
			Cursor c = bdd.rawQuery(SQL, null);

			//Succes de la transaction
			bdd.setTransactionSuccessful();

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Words word = cursorToWords(c);
				words.add(word);
			}
			c.close();
		} catch(Exception e){

		} finally
		{
			bdd.endTransaction();
		}
		bdd.close();

		return words;
	}

	private Words cursorToWords(Cursor c) {
		Words word = new Words();
		word.setWord(c.getString(c.getColumnIndex("word")));
		return word;
	}

	/**************************************
	 * get pays from country table,
	 * named in the language column lang
	 *************************************/

	public ArrayList<Pays> getPaysbyLang(String lang) {
		SQLiteDatabase bdd = getReadableDatabase();
		ArrayList<Pays> pays = new ArrayList<Pays> ();

		// début de la transaction
		bdd.beginTransaction();

		try {
			// lang is used as a column name, both for the selected value and for the sort order.
			String SQL =  "SELECT IDPAYS," + lang + " FROM pays ORDER BY " + lang + " ASC";
			Cursor c = bdd.rawQuery(SQL, null);

			//Succes de la transaction
			bdd.setTransactionSuccessful();

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Pays pay = cursorToPays(c, lang);
				pays.add(pay);
			}
			c.close();
		} catch(Exception e){

		} finally
		{
			bdd.endTransaction();
		}
		bdd.close();

		return pays;
	}

	private Pays cursorToPays(Cursor c, String lang) {
		Pays pay = new Pays();
		pay.setPays(c.getString(c.getColumnIndex(lang)));
		pay.setIdpays(c.getInt(c.getColumnIndex("IDPAYS")));
		return pay;
	}

	/**************************************
	 *  get pays from country table id value
	 * *************************************/

	public String getPaysbyId(int id, String lang) {
		SQLiteDatabase bdd = getReadableDatabase();
		String pays = "";

		// début de la transaction
		bdd.beginTransaction();

		try {
			// RTRIM lets IDPAYS values stored with trailing spaces match the id compared as text.
			// An empty string is returned when no row matches.
			String SQL =  "SELECT " + lang + " FROM pays WHERE RTRIM(IDPAYS) = '" + id + "'";
			Cursor c = bdd.rawQuery(SQL, null);

			//Succes de la transaction
			bdd.setTransactionSuccessful();

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				pays = c.getString(c.getColumnIndex(lang));
			}
			c.close();
		} catch(Exception e){

		} finally
		{
			bdd.endTransaction();
		}
		bdd.close();

		return pays;
	}
}
