/*
 * Builds and fills the app's local SQLite store of club data: news, players, matches, standings,
 * teams, media, ads and app settings. When the database file is first made, onCreate runs
 * createTables. That creates every table, seeds three temporada rows, then calls obtainData, which
 * reads the data.sql asset as JSON and hands each entry to actualizaBDInterna to run as one SQL
 * statement. On a version change, onUpgrade drops all those tables, calls
 * Utils.deleteSharedPreferences and runs the same create-and-load path again. The stored Context
 * is what lets the helper reach the assets and the preferences.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseSqliteHelper extends SQLiteOpenHelper {

/**
 * Set once in the constructor; obtainData uses it to open assets and onUpgrade passes it to
 * Utils.deleteSharedPreferences, so both need a non-null Context.
 */
Context context = null;
	
	/**
	 * The name and version given here decide when SQLiteOpenHelper calls onCreate (no file yet) or
	 * onUpgrade (stored version differs), so raising the version wipes and reloads the store.
	 */
	public DataBaseSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Runs only when the database file does not exist yet, so the seed rows and asset load happen
	 * once per fresh database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * CREATE TABLE IF NOT EXISTS makes the table step repeatable, but the plain seed INSERTs
	 * further down need temporada to have no rows with ids 1, 2 or 9. That holds on first creation
	 * and after deleteTables; a repeated id would throw a constraint error out of this method.
	 */
	private void createTables(SQLiteDatabase db){
		// Column order in every table filled by actualizaBDInterna matters, because its INSERT
		// names no columns and matches each value of the asset's "s" string to a column by
		// position; reordering or adding a column here breaks every row for that table.
		db.execSQL("CREATE TABLE IF NOT EXISTS aficion (" +
				"id_aficion integer NOT NULL PRIMARY KEY," +
				" encuentro text NOT NULL," +
				" txt text NOT NULL," +
				" ultimamodificacion text NOT NULL)");

		// SQLite has no real date type: a column declared date gets NUMERIC affinity, so text such
		// as a formatted day that is not a number is kept as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS agenda (" +
				"id_agenda integer NOT NULL PRIMARY KEY," +
				" titulo text NOT NULL," +
				" fecha date NOT NULL)");

        // agenda2 is the table filled by tipo "6"; its rows must carry eight values in this column
        // order, with ultimamodificacion allowed to be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS agenda2 (" +
                "id_agenda integer NOT NULL PRIMARY KEY," +
                " dia text NOT NULL," +
                " lugar text NOT NULL," +
                " hora text NOT NULL," +
                " medios text NOT NULL," +
                " acceso text NOT NULL," +
                " fecha date NOT NULL," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS audios (" +
				"id_audio integer NOT NULL PRIMARY KEY," +
				" ruta text NOT NULL," +
				" id_noticia integer NOT NULL," +
                " ultimamodificacion text)");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS boletines (" +
				"id_boletin integer NOT NULL PRIMARY KEY," +
				" noticia integer NOT NULL," +
				" numero integer NOT NULL," +
				" fecha_envio date NOT NULL)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS categoria (" +
				"id_categoria integer NOT NULL PRIMARY KEY," +
				" categoria text NOT NULL," +
                " ultimamodificacion text)");
		
		// On integer columns a DEFAULT written as the text '0' is converted by integer affinity
		// and stored as the number 0. The defaults only apply when an insert leaves a column out,
		// which the positional full-row inserts never do.
		db.execSQL("CREATE TABLE IF NOT EXISTS clasificacion (" +
				"id_key integer NOT NULL PRIMARY KEY," +
				" equipo integer NOT NULL," +
				" temporada integer NOT NULL," +
				" division integer NOT NULL," +
				" competicion integer NOT NULL," +
				" partidos_jugados integer NOT NULL," +
				" partidos_ganados integer NOT NULL," +
				" partidos_empatados integer NOT NULL," +
				" partidos_perdidos integer NOT NULL," +
				" goles_favor integer NOT NULL," +
				" goles_contra integer NOT NULL," +
				" puntos integer NOT NULL," +
				" orden_auxiliar integer NOT NULL DEFAULT '0'," +
                " ultimamodificacion text)");

		db.execSQL("CREATE TABLE IF NOT EXISTS competiciones (" +
				"id_competicion integer NOT NULL PRIMARY KEY," +
				" competicion text NOT NULL," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS cronicas (" +
				"id_cronica integer NOT NULL PRIMARY KEY," +
				" id_noticia integer NOT NULL," +
				" id_encuentro integer NOT NULL," +
				" plantilla_local text NOT NULL," +
				" plantilla_visitante text NOT NULL," +
				" goles text NOT NULL," +
				" arbitro text NOT NULL," +
				" incidencias text NOT NULL)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS divisiones (" +
				"id integer NOT NULL PRIMARY KEY," +
				" division text NOT NULL," +
				" pais integer NOT NULL," +
                " ultimamodificacion text)");

		// hora is plain text, so the '0:00' default is stored as written and is not checked as a
		// time.
		db.execSQL("CREATE TABLE IF NOT EXISTS encuentros (" +
				"id_encuentro integer NOT NULL PRIMARY KEY," +
				" local integer NOT NULL," +
				" visitante integer NOT NULL," +
				" competicion integer NOT NULL," +
				" goles_local integer NOT NULL," +
				" goles_visitante integer NOT NULL," +
				" hora text  NOT NULL DEFAULT '0:00'," +
				" fecha date NOT NULL," +
				" estadio text  NOT NULL," +
				" previa text  NOT NULL," +
				" cronica text  NOT NULL," +
				" temporada integer NOT NULL," +
				" jornada integer NOT NULL," +
				" division integer NOT NULL," +
				" valido integer NOT NULL DEFAULT '0'," +
				" estado integer NOT NULL DEFAULT '0'," +
				" convocatoria text NOT NULL," +
                " ultimamodificacion text)");

		db.execSQL("CREATE TABLE IF NOT EXISTS encuesta (" +
				"idenc integer NOT NULL PRIMARY KEY," +
				" pregunta text NOT NULL DEFAULT ''," +
				" nrovotos integer DEFAULT '0'," +
				" opciones text NOT NULL," +
				" respuestas text NOT NULL," +
				" activa integer NOT NULL DEFAULT '1'," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS encuesta_ip (" +
				"id_key integer NOT NULL PRIMARY KEY," +
				" id_encuesta integer NOT NULL," +
				" ip text NOT NULL)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS equipos (" +
				"id_equipo integer NOT NULL PRIMARY KEY," +
				" nombre text NOT NULL," +
				" nombre_corto text NOT NULL," +
				" escudo text NOT NULL," +
				" pais integer NOT NULL," +
				" division integer NOT NULL," +
				" estadio text NOT NULL," +
				" entrenador text NOT NULL," +
				" fundacion integer NOT NULL," +
				" historia text NOT NULL," +
				" presidente text NOT NULL," +
				" socios integer NOT NULL," +
				" web text NOT NULL," +
				" palmares text NOT NULL," +
				" activo integer NOT NULL DEFAULT '0'," +
				" cuerpo_tecnico text NOT NULL," +
				" anfitrion integer NOT NULL DEFAULT '0'," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS estadisticas_jugadores (" +
				"id_key integer NOT NULL PRIMARY KEY," +
				" jugador integer NOT NULL DEFAULT '0'," +
				" goles integer NOT NULL DEFAULT '0'," +
				" tarjetas_amarillas integer NOT NULL DEFAULT '0'," +
				" tarjetas_rojas integer NOT NULL DEFAULT '0'," +
				" minutos_jugados integer NOT NULL DEFAULT '0'," +
				" partidos_jugados integer NOT NULL DEFAULT '0'," +
				" internacional integer NOT NULL DEFAULT '0'," +
				" temporada integer NOT NULL," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS files (" +
				"id_file integer NOT NULL PRIMARY KEY," +
				" ruta text NOT NULL," +
				" titulo text NOT NULL," +
				" id_noticia integer NOT NULL," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS galeria (" +
				"id_key integer NOT NULL PRIMARY KEY," +
				" id_noticia integer NOT NULL," +
				" ruta text NOT NULL," +
				" activa integer NOT NULL)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS imagenes (" +
				"id_imagen integer NOT NULL PRIMARY KEY," +
				" ruta text NOT NULL," +
				" id_noticia integer NOT NULL," +
				" principal integer NOT NULL," +
				" crop1 text NOT NULL," +
				" crop2 text NOT NULL," +
				" pie text NOT NULL," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS jornadas (" +
				"id_jornada integer NOT NULL PRIMARY KEY," +
				" jornada integer NOT NULL," +
				" temporada integer NOT NULL," +
				" division integer NOT NULL," +
				" fecha date NOT NULL," +
                " ultimamodificacion text)");
		
		// peso and altura are declared float, which gives REAL affinity, so numeric text values in
		// the insert are stored as floating point numbers.
		db.execSQL("CREATE TABLE IF NOT EXISTS jugadores (" +
				"id_jugador integer NOT NULL PRIMARY KEY," +
				" id_equipo integer NOT NULL," +
				" nombre text NOT NULL," +
				" alias text NOT NULL," +
				" dorsal integer NOT NULL," +
				" posicion integer NOT NULL," +
				" fecha_nacimiento date NOT NULL," +
				" foto text NOT NULL," +
				" lugar_nacimiento text NOT NULL," +
				" trayectoria text NOT NULL," +
				" ano_debut integer NOT NULL," +
				" comentarios text NOT NULL," +
				" activo integer NOT NULL DEFAULT '0'," +
				" imagen text NOT NULL," +
				" imagen_crop text NOT NULL," +
				" peso float NOT NULL," +
				" altura float NOT NULL," +
				" enfermeria integer NOT NULL DEFAULT '0'," +
				" fecha_recuperacion date NOT NULL," +
				" diagnostico text NOT NULL," +
				" ultimamodificacion text)");
		
		// CURRENT_TIMESTAMP only fills fecha_insercion when an insert omits it. The full-row
		// insert used for tipo "1" supplies every column, so the value always comes from the asset
		// data.
		db.execSQL("CREATE TABLE IF NOT EXISTS noticias (" +
				"id_noticia integer NOT NULL PRIMARY KEY," +
				" titulo text  NOT NULL," +
				" subtitulo text  NOT NULL," +
				" desarrollo text NOT NULL," +
				" categoria integer NOT NULL," +
				" posicion integer NOT NULL," +
				" portada integer NOT NULL," +
				" fecha_insercion timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP," +
				" fecha_caducidad date NOT NULL," +
				" imagenes integer NOT NULL," +
				" videos integer NOT NULL," +
				" audios integer NOT NULL," +
				" activa integer NOT NULL DEFAULT '0'," +
				" old integer NOT NULL DEFAULT '0'," +
				" firma text NOT NULL," +
				" keywords text NOT NULL," +
				" description text NOT NULL," +
				" title text NOT NULL," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS paises (" +
				"id integer NOT NULL PRIMARY KEY," +
				" pais text NOT NULL)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS posicion (" +
				"id_posicion integer NOT NULL PRIMARY KEY," +
				" posicion text NOT NULL," +
				" descripcion text NOT NULL)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS posiciones (" +
				"id integer NOT NULL PRIMARY KEY," +
				" posicion text NOT NULL," +
				" orden integer NOT NULL)");

		
		db.execSQL("CREATE TABLE IF NOT EXISTS taquilla (" +
				"id_taquilla integer NOT NULL PRIMARY KEY," +
				" local integer NOT NULL," +
				" visitante integer NOT NULL," +
				" informacion text NOT NULL," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS temporada (" +
				"id_temporada integer NOT NULL PRIMARY KEY," +
				" temporada text NOT NULL," +
				" division integer NOT NULL," +
				" num_equipos integer NOT NULL," +
				" actual integer NOT NULL DEFAULT '0'," +
                " ultimamodificacion text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS videos (" +
				"id_video integer NOT NULL PRIMARY KEY," +
				" ruta text NOT NULL," +
				" id_noticia integer NOT NULL," +
				" code text NOT NULL," +
                " ultimamodificacion text)");

        db.execSQL("CREATE TABLE IF NOT EXISTS mb_app (" +
                "id integer NOT NULL PRIMARY KEY," +
                " version text NOT NULL," +
                " rutaImagenes text NOT NULL," +
                " ultimamodificacion text NOT NULL)");

        // Unlike most tables, mb_clubs has no NOT NULL constraints; its _id is an INTEGER PRIMARY
        // KEY, so inserting NULL there makes SQLite assign the next rowid.
        db.execSQL("CREATE TABLE IF NOT EXISTS mb_clubs (" +
                "_id integer PRIMARY KEY," +
                " nombre text," +
                " nombre_corto text," +
                " fundacion text," +
                " estadio text," +
                " info_estadio text," +
                " aforo integer," +
                " direccion text," +
                " web text," +
                " facebook text," +
                " twitter text," +
                " youtube text," +
                " instagram text," +
                " pinterest text," +
                " google text," +
                " historia text," +
                "presidente text," +
                " info_presidente text," +
                " entrenador text," +
                " info_entrenador text," +
                " estatutos text," +
                " pdfEstatutos text," +
                " tiendaInfo text," +
                " tiendaUrl text," +
                " ultimamodificacion text," +
                " activo integer)");

        db.execSQL("CREATE TABLE IF NOT EXISTS mb_publicidad (" +
                "id integer NOT NULL PRIMARY KEY," +
                " nombre text NOT NULL," +
                " url text NOT NULL," +
                " bannerVertical text NOT NULL," +
                " bannerHorizontal text NOT NULL," +
                " tarjetaVertical text NOT NULL," +
                " tarjetaHorizontal text NOT NULL," +
                " bannerVertical2 text NOT NULL," +
                " bannerHorizontal2 text NOT NULL," +
                " tarjetaVertical2 text NOT NULL," +
                " tarjetaHorizontal2 text NOT NULL," +
                " posicion integer NOT NULL," +
                " fechaAlta text NOT NULL," +
                " comentarios text NOT NULL," +
                " orden integer," +
                " ultimamodificacion text NOT NULL," +
                " activo integer NOT NULL)");

        db.execSQL("CREATE TABLE IF NOT EXISTS mb_secciones (" +
                "id integer NOT NULL PRIMARY KEY," +
                " nombre text NOT NULL," +
                " urlClasificacion text NOT NULL," +
                " urlCalendario text NOT NULL," +
                " idPlantilla integer NOT NULL," +
                " activo integer NOT NULL," +
                " ultimamodificacion text NOT NULL)");

        // temp_app has the same columns as temporada, but no tipo code in actualizaBDInterna
        // targets it and no seed rows are added for it here.
        db.execSQL("CREATE TABLE IF NOT EXISTS temp_app (" +
                "id_temporada integer NOT NULL PRIMARY KEY," +
                " temporada text NOT NULL," +
                " division integer NOT NULL," +
                " num_equipos integer NOT NULL," +
                " actual integer NOT NULL DEFAULT '0'," +
                " ultimamodificacion text)");

		//ponemos temporada (valores en local )
		db.execSQL("INSERT INTO temporada (id_temporada, temporada, division, num_equipos, actual, ultimamodificacion) VALUES(1, '2013/2014', 35, 16, 0, '2015-01-01 12:00:00')");
		// The seeds (ids 1, 2 and 9, all with actual = 0) run before obtainData, so a tipo "15"
		// row in the asset with one of those ids replaces the seeded row through INSERT OR REPLACE
		// instead of failing.
		db.execSQL("INSERT INTO temporada (id_temporada, temporada, division, num_equipos, actual, ultimamodificacion) VALUES(2, '2014/2015', 35, 16, 0, '2015-01-01 12:00:00')");
		db.execSQL("INSERT INTO temporada (id_temporada, temporada, division, num_equipos, actual, ultimamodificacion) VALUES(9, '2015/2016', 35, 16, 0, '2015-01-01 12:00:00')");


        // Despite the .sql name, obtainData reads this asset as JSON, not as a script of
        // statements.
        String nombreFichero ="data.sql";
        // Any failure while loading is caught inside obtainData, so onCreate still finishes with
        // the schema and seed rows even if the asset is missing or bad.
        obtainData(nombreFichero, db);
	}

    //getfichero v coger JSON para meterlo a la BD
    private void obtainData(String archivo, SQLiteDatabase db){
        try {
            AssetManager am = context.getAssets();
            InputStream inputStream = am.open(archivo);
            //si llego aqui, hay datos a insertar
            if (inputStream != null) {
                // When the parser returns null, no entries are loaded and no error is reported.
                JSONParser jParser = new JSONParser();
                //leemos todos los datos del Fichero
                JSONObject jsonobject = jParser.getJSONFromStringBuilder(inputStream);
                if (jsonobject !=null) {
                    try {
                        // Parsear el JSON
                        JSONArray jsonarray = jsonobject.getJSONArray("posts");

                        // Example: {"n":"9","s":"3,'Juvenil',NULL"} gives tabla categoria and runs
                        // INSERT OR REPLACE INTO categoria VALUES (3,'Juvenil',NULL);. The "s"
                        // text is joined into the SQL as it stands, so it must already be valid
                        // SQL literals with quotes escaped.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonObject = jsonarray.getJSONObject(i);
                            String tipo = jsonObject.getString("n");
                            String values = jsonObject.getString("s");
                            actualizaBDInterna(tipo, values, db);
                        }
                    } catch (JSONException e) {
                        // A missing key or a wrong type in any entry ends the loop here. Rows from
                        // earlier entries stay in the tables and later entries are skipped.
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e) {
            //para primer caso de que aun no exista el fichero
        }
    }

    //metodo para insertar inicialiarmente los datos a la BD
    public void actualizaBDInterna (String tipo, String values, SQLiteDatabase db  ){
        // Stays null for any code outside "1" to "23", so the built statement targets a table
        // literally named null and fails inside the try below.
        String tabla = null;

        if (tipo.equals("1")){
            tabla = "noticias";
        }else if (tipo.equals("2")){
            tabla = "jugadores";
        }else if (tipo.equals("3")){
            tabla = "estadisticas_jugadores";
        }else if (tipo.equals("4")){
            tabla = "clasificacion";
        }else if (tipo.equals("5")){
            tabla = "encuentros";
        }else if (tipo.equals("6")){
            tabla = "agenda2";
        }else if (tipo.equals("7")) {
            tabla = "imagenes";
        }else if (tipo.equals("8")) {
            tabla = "equipos";
        }else if (tipo.equals("9")) {
            tabla = "categoria";
        }else if (tipo.equals("10")) {
            tabla = "competiciones";
        }else if (tipo.equals("11")) {
            tabla = "divisiones";
        }else if (tipo.equals("12")) {
            tabla = "paises";
        }else if (tipo.equals("13")) {
            tabla = "posicion";
        }else if (tipo.equals("14")) {
            tabla = "posiciones";
        }else if (tipo.equals("15")) {
            tabla = "temporada";
        }else if (tipo.equals("16")) {
            tabla = "audios";
        }else if (tipo.equals("17")) {
            tabla = "files";
        }else if (tipo.equals("18")) {
            tabla = "videos";
        }else if (tipo.equals("19")) {
            tabla = "taquilla";
        }else if (tipo.equals("20")) {
            tabla = "mb_clubs";
        }else if (tipo.equals("21")) {
            tabla = "mb_publicidad";
        }else if (tipo.equals("22")) {
            tabla = "mb_app";
        }else if (tipo.equals("23")) {
            tabla = "mb_secciones";
        }


        // For tipo "24" the text goes straight to execSQL, which runs one statement with no bound
        // arguments, so each such entry should hold a single statement.
        boolean nuevoSQL = tipo.equals("24");
        String sql = nuevoSQL ? values :"INSERT OR REPLACE INTO "+tabla+" VALUES ("+values+");";

        //lanzar consulta contra BD interna
        try {
            db.execSQL(sql);
        }catch (Exception e){
            // Errors are only logged, never rethrown, so one bad row does not stop obtainData from
            // processing the next entry.
            Log.e("Datos iniciales: " + e.getMessage());
        }
    }

	/**
	 * Any version change, up or down the scale SQLiteOpenHelper calls this for, throws away all
	 * local rows and rebuilds from the bundled asset. Dropping must come before createTables: with
	 * IF NOT EXISTS the old tables would otherwise keep their old columns, and the seed INSERTs
	 * would hit the existing temporada ids. SQLiteOpenHelper's default onDowngrade, not overridden
	 * here, throws when the stored version is higher.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		deleteTables(db);
		Utils.deleteSharedPreferences(context);
		createTables(db);
	}
	
	/**
	 * IF EXISTS lets this run even when some tables were never created. The list has to stay in
	 * step with createTables, because a table created there but not dropped here would keep its
	 * old schema and rows across an upgrade.
	 */
	private void deleteTables(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS aficion");
		db.execSQL("DROP TABLE IF EXISTS agenda");
		db.execSQL("DROP TABLE IF EXISTS agenda2");
		db.execSQL("DROP TABLE IF EXISTS audios");
		db.execSQL("DROP TABLE IF EXISTS boletines");
		db.execSQL("DROP TABLE IF EXISTS categoria");
		db.execSQL("DROP TABLE IF EXISTS clasificacion");
		db.execSQL("DROP TABLE IF EXISTS competiciones");
		db.execSQL("DROP TABLE IF EXISTS cronicas");
		db.execSQL("DROP TABLE IF EXISTS divisiones");
		db.execSQL("DROP TABLE IF EXISTS encuentros");
		db.execSQL("DROP TABLE IF EXISTS encuesta");
		db.execSQL("DROP TABLE IF EXISTS encuesta_ip");
		db.execSQL("DROP TABLE IF EXISTS equipos");
		db.execSQL("DROP TABLE IF EXISTS estadisticas_jugadores");
		db.execSQL("DROP TABLE IF EXISTS files");
		db.execSQL("DROP TABLE IF EXISTS galeria");
		db.execSQL("DROP TABLE IF EXISTS imagenes");
		db.execSQL("DROP TABLE IF EXISTS jornadas");
		db.execSQL("DROP TABLE IF EXISTS jugadores");
		db.execSQL("DROP TABLE IF EXISTS noticias");
		db.execSQL("DROP TABLE IF EXISTS paises");
		db.execSQL("DROP TABLE IF EXISTS posicion");
		db.execSQL("DROP TABLE IF EXISTS posiciones");
		db.execSQL("DROP TABLE IF EXISTS taquilla");
		db.execSQL("DROP TABLE IF EXISTS temporada");
		db.execSQL("DROP TABLE IF EXISTS videos");
        db.execSQL("DROP TABLE IF EXISTS mb_app");
        db.execSQL("DROP TABLE IF EXISTS mb_clubs");
        db.execSQL("DROP TABLE IF EXISTS mb_publicidad");
        db.execSQL("DROP TABLE IF EXISTS mb_secciones");
        db.execSQL("DROP TABLE IF EXISTS temp_app");
		
	}

}
