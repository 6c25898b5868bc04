/*
 * Keeps local lookup lists for vehicle types, product categories, article brands and models, and
 * vehicle brands and models in an SQLite database, plus a trigger table that holds one update
 * stamp per lookup list. The insert, delete and query methods all use the db field, which only
 * open() sets, so open() must run before them and close() after. aggiornaDataScadenzaTrigger and
 * recuperaDataAggiornamentoTrigger open and close the database themselves. When they finish, this
 * adapter's connection is closed, and a caller that had opened it must open it again.
 */
package FMS2.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import android.util.Log;

public class DBAdapter {
	/**
	 * Every table's key column is named _id, so several constants here hold the same text and
	 * differ only in the table they describe.
	 */
	public static final String KEY_TIPI_VEICOLI_ROWID = "_id";
	public static final String KEY_TIPI_VEICOLI_TIPOVEICOLO = "tipoVeicolo";

	public static final String KEY_CATEGORIE_MERCEOLOGICHE_ROWID = "_id";
	public static final String KEY_CATEGORIE_MERCEOLOGICHE_CATEGORIA_MERCEOLOGICA = "categoriaMerceologica";
	public static final String KEY_CATEGORIE_MERCEOLOGICHE_TIPO_VEICOLO = "tipoVeicolo";

	public static final String KEY_MARCHE_ARTICOLI_ROWID = "_id";
	public static final String KEY_MARCHE_ARTICOLI_MARCA = "marcaArticolo";

	public static final String KEY_MODELLI_ARTICOLI_ROWID = "_id";
	public static final String KEY_MODELLI_ARTICOLI_MARCA = "marcaArticolo";
	public static final String KEY_MODELLI_ARTICOLI_MODELLO = "modelloArticolo";

	public static final String KEY_MARCHE_VEICOLI_ROWID = "_id";
	public static final String KEY_MARCHE_VEICOLI_MARCA = "marcaVeicolo";

	public static final String KEY_MODELLI_VEICOLI_ROWID = "_id";
	public static final String KEY_MODELLI_VEICOLI_MARCA = "marcaVeicolo";
	public static final String KEY_MODELLI_VEICOLI_MODELLO = "modelloVeicolo";
	public static final String KEY_MODELLI_VEICOLI_TIPO_VEICOLO = "tipoVeicolo";

	public static final String KEY_TRIGGER_ROWID = "_id";
	public static final String KEY_TRIGGER_DATA_AGGIORNAMENTO = "dataAggiornamento";
	public static final String KEY_TRIGGER_NOME_TABELLA = "nomeTabella";

	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "fms2";

	private static final String DATABASE_TABLE_TIPI_VEICOLI = "tipi_veicoli";
	private static final String DATABASE_TABLE_CATEGORIE_MERCEOLOGICHE = "categorie_merceologiche";
	private static final String DATABASE_TABLE_MARCHE_ARTICOLI = "marche_articoli";
	private static final String DATABASE_TABLE_MODELLI_ARTICOLI = "modelli_articoli";
	private static final String DATABASE_TABLE_MARCHE_VEICOLI = "marche_veicoli";
	private static final String DATABASE_TABLE_MODELLI_VEICOLI = "modelli_veicoli";
	/**
	 * Rows here are matched by name text such as "tblTipoVeicolo", not by the physical table names
	 * above.
	 */
	private static final String DATABASE_TABLE_TRIGGER = "trigger";
	
	/**
	 * Raising this number makes the helper run onUpgrade on existing installs, which drops every
	 * table and its data.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Each table has an autoincrement id and not-null text columns; links between tables, such as
	 * a model's brand or a category's vehicle type, are stored as plain text values with no
	 * foreign keys.
	 */
	private static final String DATABASE_CREATE_TABLE_TIPI_VEICOLI = "create table tipi_veicoli(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "tipoVeicolo text not null);";
	private static final String DATABASE_CREATE_TABLE_CATEGORIE_MERCEOLOGICHE = "create table categorie_merceologiche(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "categoriaMerceologica text not null,"
			+ "tipoVeicolo text not null);";
	private static final String DATABASE_CREATE_TABLE_MARCHE_ARTICOLI = "create table marche_articoli(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "marcaArticolo text not null);";
	private static final String DATABASE_CREATE_TABLE_MODELLI_ARTICOLI = "create table modelli_articoli(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "marcaArticolo text not null,"
			+ "modelloArticolo text not null);";
	private static final String DATABASE_CREATE_TABLE_MARCHE_VEICOLI = "create table marche_veicoli(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "marcaVeicolo text not null);";
	private static final String DATABASE_CREATE_TABLE_MODELLI_VEICOLI = "create table modelli_veicoli(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "marcaVeicolo text not null, "
			+ "modelloVeicolo text not null, "
			+ "tipoVeicolo text not null);";
	private static final String DATABASE_CREATE_TABLE_TRIGGER = "create table trigger(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "dataAggiornamento text not null, "
			+ "nomeTabella text not null);";
	private final Context context;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	DateFormat formatter;

	/**
	 * Only builds the helper; the database file is created or opened later, on the first open().
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade
	 * when the stored version is lower than DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_TABLE_TIPI_VEICOLI);
			db.execSQL(DATABASE_CREATE_TABLE_CATEGORIE_MERCEOLOGICHE);
			db.execSQL(DATABASE_CREATE_TABLE_MARCHE_ARTICOLI);
			db.execSQL(DATABASE_CREATE_TABLE_MODELLI_ARTICOLI);
			db.execSQL(DATABASE_CREATE_TABLE_MARCHE_VEICOLI);
			db.execSQL(DATABASE_CREATE_TABLE_MODELLI_VEICOLI);
			db.execSQL(DATABASE_CREATE_TABLE_TRIGGER);

			// A fresh ContentValues is built for each row because insert writes every key the
			// object holds.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_TRIGGER_DATA_AGGIORNAMENTO, "1");
			initialValues.put(KEY_TRIGGER_NOME_TABELLA, "tblTipoVeicolo");
			db.insert(DATABASE_TABLE_TRIGGER, null, initialValues);
			
			initialValues = new ContentValues();
			initialValues.put(KEY_TRIGGER_DATA_AGGIORNAMENTO, "1");
			initialValues.put(KEY_TRIGGER_NOME_TABELLA, "tblCategorieMerceologiche");
			db.insert(DATABASE_TABLE_TRIGGER, null, initialValues);
			
			initialValues = new ContentValues();
			initialValues.put(KEY_TRIGGER_DATA_AGGIORNAMENTO, "1");
			initialValues.put(KEY_TRIGGER_NOME_TABELLA, "tblMarcheArticoli");
			db.insert(DATABASE_TABLE_TRIGGER, null, initialValues);
			
			initialValues = new ContentValues();
			initialValues.put(KEY_TRIGGER_DATA_AGGIORNAMENTO, "1");
			initialValues.put(KEY_TRIGGER_NOME_TABELLA, "tblModelliArticoli");
			db.insert(DATABASE_TABLE_TRIGGER, null, initialValues);
			
			initialValues = new ContentValues();
			initialValues.put(KEY_TRIGGER_DATA_AGGIORNAMENTO, "1");
			initialValues.put(KEY_TRIGGER_NOME_TABELLA, "tblMarcheVeicoli");
			db.insert(DATABASE_TABLE_TRIGGER, null, initialValues);
			
			initialValues = new ContentValues();
			initialValues.put(KEY_TRIGGER_DATA_AGGIORNAMENTO, "1");
			initialValues.put(KEY_TRIGGER_NOME_TABELLA, "tblModelliVeicoli");
			db.insert(DATABASE_TABLE_TRIGGER, null, initialValues);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Aggiornamento del database dalla versione " + oldVersion
					+ " to " + newVersion
					+ ", che distrugger\u00e0 tutti i vecchi dati");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TIPI_VEICOLI);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CATEGORIE_MERCEOLOGICHE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MARCHE_ARTICOLI);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MODELLI_ARTICOLI);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MARCHE_VEICOLI);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MODELLI_VEICOLI);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TRIGGER);
			onCreate(db);
		}

	}

	/**
	 * getWritableDatabase can throw if the file cannot be opened; returning this lets a caller
	 * chain open() with a query.
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Returns the new row's id, or -1 when SQLiteDatabase.insert fails, for example when a null
	 * value breaks the not null rule.
	 */
	public long insertDatiTipiVeicoli(String tipoVeicolo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TIPI_VEICOLI_TIPOVEICOLO, tipoVeicolo);
		return db.insert(DATABASE_TABLE_TIPI_VEICOLI, null, initialValues);
	}
		
	/**
	 * Stores the vehicle type as text beside the category;
	 * getAllCategoriaMerceologicaFromTipiVeicoli later filters on that exact text.
	 */
	public long insertDatiCategorieMerceologiche(String categoriaMerceologica,
			String tipoVeicolo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CATEGORIE_MERCEOLOGICHE_CATEGORIA_MERCEOLOGICA, categoriaMerceologica);
		initialValues.put(KEY_CATEGORIE_MERCEOLOGICHE_TIPO_VEICOLO, tipoVeicolo);
		return db.insert(DATABASE_TABLE_CATEGORIE_MERCEOLOGICHE, null, initialValues);
	}

	public long insertDatiMarcheArticoli(String marcaArticolo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MARCHE_ARTICOLI_MARCA, marcaArticolo);
		return db.insert(DATABASE_TABLE_MARCHE_ARTICOLI, null, initialValues);
	}
	
	/**
	 * The brand is stored as text, and getAllModelloArticoloFromMarcaArticolo filters on it, so
	 * its spelling must match the brand used in queries.
	 */
	public long insertDatiModelliArticoli(String marcaArticolo,
			String modelloArticolo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MODELLI_ARTICOLI_MARCA, marcaArticolo);
		initialValues.put(KEY_MODELLI_ARTICOLI_MODELLO, modelloArticolo);
		return db.insert(DATABASE_TABLE_MODELLI_ARTICOLI, null, initialValues);
	}
	
	public long insertDatiMarcheVeicoli(String marcaVeicolo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MARCHE_VEICOLI_MARCA, marcaVeicolo);
		return db.insert(DATABASE_TABLE_MARCHE_VEICOLI, null, initialValues);
	}
	
	/**
	 * Saves brand, model and vehicle type in one row; models are later looked up only by brand.
	 */
	public long insertDatiModelliVeicoli(String marcaVeicolo,
			String modelloVeicolo, String tipoVeicolo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MODELLI_VEICOLI_MARCA, marcaVeicolo);
		initialValues.put(KEY_MODELLI_VEICOLI_MODELLO, modelloVeicolo);
		initialValues.put(KEY_MODELLI_VEICOLI_TIPO_VEICOLO, tipoVeicolo);
		return db.insert(DATABASE_TABLE_MODELLI_VEICOLI, null, initialValues);
	}
	/**
	 * The numeric id is written into the where clause; the result is true only when a row with
	 * that id existed.
	 */
	public boolean deleteRecordTipiVeicoli(long rowId) {
		return db.delete(DATABASE_TABLE_TIPI_VEICOLI, KEY_TIPI_VEICOLI_ROWID + "="
				+ rowId, null) > 0;
	}

	/**
	 * delete with a null where clause removes every row and returns the count, so this returns
	 * false on a table that was already empty.
	 */
	public boolean deleteAllRecordTipiVeicoli() {
		return db.delete(DATABASE_TABLE_TIPI_VEICOLI, null, null) > 0;
	}
	
	public boolean deleteAllRecordCategorieMerceologiche() {
		return db.delete(DATABASE_TABLE_CATEGORIE_MERCEOLOGICHE, null, null) > 0;
	}
	
	public boolean deleteAllRecordMarcheArticoli() {
		return db.delete(DATABASE_TABLE_MARCHE_ARTICOLI, null, null) > 0;
	}
	
	public boolean deleteAllRecordModelliArticoli() {
		return db.delete(DATABASE_TABLE_MODELLI_ARTICOLI, null, null) > 0;
	}
	
	public boolean deleteAllRecordMarcheVeicoli() {
		return db.delete(DATABASE_TABLE_MARCHE_VEICOLI, null, null) > 0;
	}
	
	public boolean deleteAllRecordModelliVeicoli() {
		return db.delete(DATABASE_TABLE_MODELLI_VEICOLI, null, null) > 0;
	}

	/**
	 * The returned cursor must be closed by the caller. Once a name's row is gone,
	 * updateRecordTrigger changes nothing for that name and recuperaDataAggiornamentoTrigger
	 * returns "".
	 */
	public Cursor deleteRecordTrigger(String nomeTabella) {
		String sql = "DELETE FROM " + DATABASE_TABLE_TRIGGER
				+ " WHERE " + KEY_TRIGGER_NOME_TABELLA + " = ?";
		Cursor risultato = db.rawQuery(sql, new String[] { nomeTabella });
		// a raw query runs only once its cursor is read
		risultato.getCount();
		return risultato;
	}
	
	public Cursor getAllTipiVeicoli() {
		String sql = "SELECT " + KEY_TIPI_VEICOLI_ROWID + ", "
				+ KEY_TIPI_VEICOLI_TIPOVEICOLO 
				+ " FROM " + DATABASE_TABLE_TIPI_VEICOLI;
		return db.rawQuery(sql, null);
	}
	
	/**
	 * DISTINCT gives each category once even when it appears on several rows. A null argument goes
	 * through String.valueOf and becomes the text "null".
	 */
	public Cursor getAllCategoriaMerceologicaFromTipiVeicoli(String tipoVeicolo) {
		String sql = "SELECT DISTINCT " + KEY_CATEGORIE_MERCEOLOGICHE_CATEGORIA_MERCEOLOGICA
				+ " FROM " + DATABASE_TABLE_CATEGORIE_MERCEOLOGICHE
				+ " WHERE " + KEY_CATEGORIE_MERCEOLOGICHE_TIPO_VEICOLO 
				+ " = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(tipoVeicolo) });
	}
	
	public Cursor getAllMarcaArticolo() {
		String sql = "SELECT " + KEY_MARCHE_ARTICOLI_ROWID + ", "
				+ KEY_MARCHE_ARTICOLI_MARCA
				+ " FROM " + DATABASE_TABLE_MARCHE_ARTICOLI;
		return db.rawQuery(sql, null);
	}
	
	public Cursor getAllMarcaVeicolo() {
		String sql = "SELECT " + KEY_MARCHE_VEICOLI_ROWID + ", "
				+ KEY_MARCHE_VEICOLI_MARCA 
				+ " FROM " + DATABASE_TABLE_MARCHE_VEICOLI;
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Returns one row per distinct model stored under the given article brand.
	 */
	public Cursor getAllModelloArticoloFromMarcaArticolo(String marcaArticolo) {
		String sql = "SELECT DISTINCT " + KEY_MODELLI_ARTICOLI_MODELLO
				+ " FROM " + DATABASE_TABLE_MODELLI_ARTICOLI
				+ " WHERE " + KEY_MODELLI_ARTICOLI_MARCA + " = '" + variabili.InserisciApice(marcaArticolo) + "'";
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Same lookup as for articles, against the vehicle models table and its brand column.
	 */
	public Cursor getAllModelloVeicoloFromMarcaVeicolo(String marcaVeicolo) {
		String sql = "SELECT DISTINCT " + KEY_MODELLI_VEICOLI_MODELLO 
				+ " FROM " + DATABASE_TABLE_MODELLI_VEICOLI
				+ " WHERE " + KEY_MODELLI_VEICOLI_MARCA + " = '" + variabili.InserisciApice(marcaVeicolo) + "'";
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Yields one column; normally one row per name, since onCreate seeds each name once.
	 */
	public Cursor getRecordTrigger(String nomeTabella) {
		String sql = "SELECT " + KEY_TRIGGER_DATA_AGGIORNAMENTO
				+ " FROM " + DATABASE_TABLE_TRIGGER
				+ " WHERE " + KEY_TRIGGER_NOME_TABELLA + " = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(nomeTabella) });
	}
	
	/**
	 * Runs through execSQL, so nothing reports how many rows matched; an unknown name is silently
	 * left unchanged.
	 */
	public void updateRecordTrigger(String nomeTabella, String dataAggiornamento) {
		String sql = "UPDATE " + DATABASE_TABLE_TRIGGER
				+ " SET " + KEY_TRIGGER_DATA_AGGIORNAMENTO + " = ?"
				+ " WHERE " + KEY_TRIGGER_NOME_TABELLA + " = ?";
		db.execSQL(sql, new Object[] { String.valueOf(dataAggiornamento), String.valueOf(nomeTabella) });
	}
	
	//AGGIORNO IL TRIGGER SUL DATABASE
	void aggiornaDataScadenzaTrigger(String nomeTabella) {
		String nuovaDataAggiornamento = String.valueOf(System.currentTimeMillis());
		open();
		updateRecordTrigger(nomeTabella, nuovaDataAggiornamento);
		close();
	}
	
	//RECUPERO LA DATA DI AGGIORNAMENTO DEL TRIGGER
	String recuperaDataAggiornamentoTrigger(String nomeTabella) {
		String dataAggiornamento = "";
		open();
		Cursor results = getRecordTrigger(nomeTabella);
		if (results.getCount() == 0) {
			dataAggiornamento = "";
		} else {
			for (int i = 0; i < results.getCount(); i++) {
				// The cursor is moved to the first row on each pass, so the result is always the
				// first row's value, even when several rows match.
				results.moveToFirst();
				dataAggiornamento = results.getString(0);
			}
		}
		// The cursor is closed before the helper so it does not outlive its connection.
		results.close();
		close();
		return dataAggiornamento;
	}
}
