/*
 * Keeps a local SQLite copy of club data (seasons, fixtures, teams, players, news, ads, sections
 * and app settings) and exposes it as single values or cursors. A caller builds it with a Context,
 * calls open() to create the inner SQLiteOpenHelper and fetch a writable database into mDb, then
 * writes rows through the actualizaBD overloads and reads through the getters, and finally calls
 * close(). When the inner helper first creates the database it builds every table, inserts three
 * seasons and loads rows from the data.sql asset. On a version change it drops those tables,
 * clears shared preferences and rebuilds them. Type codes "1" to "25" name the target table in two
 * matching chains: one for runtime updates, which binds the values as parameters, and one for seed
 * data, which splices the values into the SQL.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method except the constructor and open() uses mDb, so open() must run first; until then
 * mDb is null.
 */
public class DataBaseHelper {

	// variables de la base de datos
	private static final String DATABASE_NAME = "xdfc_bd";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file, and any
	 * difference on an existing install triggers onUpgrade, which wipes and reseeds everything.
	 */
	private static final int DATABASE_VERSION = 6;

	/**
	 * Static so that the static nested helper can reach it in onUpgrade; each new DataBaseHelper
	 * overwrites it for all instances.
	 */
	private static Context mCtx = null;

	/**
	 * Both are set only by open(); each call to open() replaces them with a new helper and
	 * database handle.
	 */
	private DataBaseHelperInternal mDbHelper = null;
	private SQLiteDatabase mDb = null;

	/***
	 * ** Metodos para la clase, no tienen que ver con los de BD ***
	 *****************************/
	public DataBaseHelper(Context context) {
		// Only stores the context; no database is opened or created until open().
		this.mCtx = context;
	}

	// Borra BD
	public void borrarBD() {
		// Empties 23 tables row by row but keeps their schema; categoria, competiciones,
		// divisiones, estadisticas_jugadores, paises, posicion, posiciones, temporada, temp_app
		// and mb_noticias keep their rows. There is no transaction or catch, so a failure part way
		// leaves the earlier tables already empty and the exception reaches the caller.
		mDb.execSQL("DELETE FROM aficion");
		mDb.execSQL("DELETE FROM agenda");
		mDb.execSQL("DELETE FROM agenda2");
		mDb.execSQL("DELETE FROM audios");
		mDb.execSQL("DELETE FROM boletines");
		mDb.execSQL("DELETE FROM clasificacion");
		mDb.execSQL("DELETE FROM cronicas");
		mDb.execSQL("DELETE FROM encuentros");
		mDb.execSQL("DELETE FROM encuesta");
		mDb.execSQL("DELETE FROM encuesta_ip");
		mDb.execSQL("DELETE FROM equipos");
		mDb.execSQL("DELETE FROM files");
		mDb.execSQL("DELETE FROM galeria");
		mDb.execSQL("DELETE FROM imagenes");
		mDb.execSQL("DELETE FROM jornadas");
		mDb.execSQL("DELETE FROM jugadores");
		mDb.execSQL("DELETE FROM noticias");
		mDb.execSQL("DELETE FROM taquilla");
		mDb.execSQL("DELETE FROM videos");
		mDb.execSQL("DELETE FROM mb_app");
		mDb.execSQL("DELETE FROM mb_clubs");
		mDb.execSQL("DELETE FROM mb_publicidad");
		mDb.execSQL("DELETE FROM mb_secciones");
	}

	public DataBaseHelper open() throws SQLException {
		// The first getWritableDatabase call on a new install runs onCreate, which seeds data from
		// the asset, so open() can take noticeably longer then.
		mDbHelper = new DataBaseHelperInternal(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the database through the helper; mDb still points at the closed handle, so open()
		// is needed again before further queries.
		mDbHelper.close();
	}

	/************************
	 * METODOS BASE DE DATOS *
	 *****************************/

	/**
	 * Metodo para actualizar la BD interna a partir de valores
	 */
	public void actualizaBD(String consulta) {
		try {
			// The argument is everything after INSERT OR REPLACE INTO, for example "equipos VALUES
			// (...)"; a row with the same primary key is deleted and replaced. Errors are logged
			// and not rethrown.
			mDb.execSQL("INSERT OR REPLACE INTO " + consulta);
		} catch (Exception e) {
			Log.e("Actualizando: " + e.getMessage());
		}
	}

	/**
	 * Metodo para actualizar la BD interna tipo id = 1 noticias tipo id = 2
	 * jugadores
	 */
	public void actualizaBD(String tipo, String consulta) {
		// Annadimos valores recibidos
		String query = null;
		// Maps the numeric type code to its table. "24" names no table because its payload is a
		// whole statement; any other unlisted code leaves query null, so the insert names a table
		// called null and its error is caught and only logged. A null tipo throws
		// NullPointerException here, outside any catch.
		if (tipo.equals("1")) {
			query = "noticias";
		} else if (tipo.equals("2")) {
			query = "jugadores";
		} else if (tipo.equals("3")) {
			query = "estadisticas_jugadores";
		} else if (tipo.equals("4")) {
			query = "clasificacion";
		} else if (tipo.equals("5")) {
			query = "encuentros";
		} else if (tipo.equals("6")) {
			query = "agenda2";
		} else if (tipo.equals("7")) {
			query = "imagenes";
		} else if (tipo.equals("8")) {
			query = "equipos";
		} else if (tipo.equals("9")) {
			query = "categoria";
		} else if (tipo.equals("10")) {
			query = "competiciones";
		} else if (tipo.equals("11")) {
			query = "divisiones";
		} else if (tipo.equals("12")) {
			query = "paises";
		} else if (tipo.equals("13")) {
			query = "posicion";
		} else if (tipo.equals("14")) {
			query = "posiciones";
		} else if (tipo.equals("15")) {
			query = "temporada";
		} else if (tipo.equals("16")) {
			query = "audios";
		} else if (tipo.equals("17")) {
			query = "files";
		} else if (tipo.equals("18")) {
			query = "videos";
		} else if (tipo.equals("19")) {
			query = "taquilla";
		} else if (tipo.equals("20")) {
			query = "mb_clubs";
		} else if (tipo.equals("21")) {
			query = "mb_publicidad";
		} else if (tipo.equals("22")) {
			query = "mb_app";
		} else if (tipo.equals("23")) {
			query = "mb_secciones";
		} else if (tipo.equals("25")) {
			query = "mb_noticias";
		}

		// Code "24" runs consulta exactly as given, as one complete SQL statement with no binding.
		if (tipo.equals("24")) {
			try {
				mDb.execSQL(consulta);
			} catch (Exception e) {
				Log.e("Actualizando: " + e.getMessage(), null);
			}
		} else {
			try {
				// Los valores recibidos se enlazan como parametros, nunca como SQL
				Object[] valores = valores(consulta);
				// Non-null values are bound as strings; SQLite's column affinity still stores "1"
				// as an integer in an integer column.
				mDb.execSQL("INSERT OR REPLACE INTO " + query + " VALUES (" + marcas(valores.length) + ");", valores);
			} catch (Exception e) {
				// Logs a fixed text only; the exception message is not passed on.
				Log.d("Actualizando");
			}
		}
	}

	// Un valor de la lista: texto entre comillas simples ('' es una comilla) o cualquier otro literal.
	// Los cuantificadores posesivos leen textos largos sin desbordar la pila.
	private static final Pattern VALOR = Pattern.compile("\\G\\s*(?:'((?:[^']++|'')*+)'|([^,']*?))\\s*(,|\\z)");

	/**
	 * Separa la lista de valores de una fila ("1, 'O''Neill', NULL") en los valores que se enlazan
	 * como parametros. Una lista mal formada lanza SQLException.
	 */
	static Object[] valores(String consulta) {
		// Each VALOR match must start where the previous one ended (\G), so the values are
		// consumed back to back with no gaps. Group 1 holds quoted text and group 2 holds an
		// unquoted literal with surrounding spaces trimmed.
		List<Object> valores = new ArrayList<Object>();
		Matcher m = VALOR.matcher(consulta);
		int fin = 0;
		// Stopping once fin reaches the end keeps find() from matching once more at \z and adding
		// a trailing empty value. An empty input never enters the loop and returns an empty array.
		while (fin < consulta.length() && m.find()) {
			// Records how far the input has been consumed; only this position tells a full parse
			// from a stalled one.
			fin = m.end();
			// A quoted value stays text even when it reads NULL; doubled quotes collapse, so
			// 'O''Neill' becomes O'Neill.
			if (m.group(1) != null)
				valores.add(m.group(1).replace("''", "'"));
			else
				valores.add(m.group(2).equalsIgnoreCase("NULL") ? null : m.group(2));
		}
		// When a match fails before the end, fin is left short, as with x'y or 'a'b. A trailing
		// comma is accepted: "1," yields just ["1"].
		if (fin < consulta.length())
			throw new SQLException("Valores no validos: " + consulta);
		return valores.toArray();
	}

	// "?,?,?" para n valores
	static String marcas(int n) {
		// For n = 3 the result is "?,?,?"; for n = 0 it is the empty string.
		StringBuilder marcas = new StringBuilder();
		for (int i = 0; i < n; i++)
			marcas.append(i == 0 ? "?" : ",?");
		return marcas.toString();
	}

	/**
	 * Metodo para añadir externos a la BD (MEDIABOLT)
	 */
	public void actualizaBD(String origen, String _id, String fechaPublicacion, String titulo, String cuentoCorto,
	                        String imagen, String termslist) {
		// Annadimos valores recibidos
		// actualizaciones de WordPress
		try {

			// Si la lista de terminos contiene 32, significa que es portada
			int portada = 0;
			// The word-boundary match finds 32 as a whole number, so "5,32,7" sets portada to 1
			// while "132" or "320" does not; a null list leaves it 0.
			if (termslist != null && termslist.matches(".*\\b32\\b.*"))
				portada = 1;

			// Only the WORDPRESS origin writes anything; other origins do nothing, and a null
			// origen throws inside the try and is only logged.
			if (origen.equals("WORDPRESS")) {
				// Columns missing from the list are NULL after the insert, and because REPLACE
				// deletes any existing row first, values such as subtitulo stored earlier for that
				// _id are lost. activo is always written as 1.
				String query = "INSERT OR REPLACE INTO " + "mb_noticias(_id,fechaN,titulo,cuerpo,img1,portada,activo) VALUES (?,?,?,?,?,?,1" + ")";
				mDb.execSQL(query, new Object[] { _id, fechaPublicacion, titulo, cuentoCorto, imagen, portada });
			}
		} catch (Exception e) {
			Log.e("Actualizando");
		}
	}

	/**
	 * Metodo para borrar las noticias del origen indicado
	 */
	public void borrarNoticias(String origen) {
		try {
			// Removes every mb_noticias row for WORDPRESS and nothing for other origins; a null
			// origen is caught and logged.
			if (origen.equals("WORDPRESS"))
				mDb.execSQL("DELETE FROM mb_noticias");

		} catch (Exception e) {
			Log.e("Eliminando registros");
		}
	}

	/**
	 * Lista todos los videos
	 */
	public Cursor getVideos() {
		// Titulo, descripcion, fecha e imagen son los de la noticia del video; el enlace es su codigo
		Cursor cur = mDb.rawQuery(
				"SELECT videos.id_video AS _id, mb_noticias.titulo AS titulo, mb_noticias.subtitulo AS descripcionCorta, strftime('%d/%m/%Y', mb_noticias.fechaN) AS fechaBuena, mb_noticias.img1 AS img1, videos.code AS enlace"
				+ " FROM videos LEFT JOIN mb_noticias ON mb_noticias._id = videos.id_noticia ORDER BY mb_noticias.fechaN DESC",
				null);
		// The LEFT JOIN keeps videos with no matching news row; their title, description, date and
		// image come back null, and such rows sort last under DESC. fechaN must be in a form
		// strftime accepts or fechaBuena is null. The caller owns and must close the cursor.
		return cur;
	}

	/**
	 * Devuelve el numero de jornadas de una temporada y categoria concreta
	 */
	public int getJornadasTemporada(int temporada, int division) {
		// Only the first matching row is read. Returns -1 when no season matches.
		String query = "SELECT num_equipos FROM temporada WHERE id_temporada=" + temporada + " AND division=" + division;
		Cursor cur = mDb.rawQuery(query, null);
		int jornadas = -1;
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			// Rounds of a double round robin: an even team count n gives 2n-2 (16 teams gives 30),
			// while an odd count gives 2n because each round one team rests (15 teams gives 30).
			if (cur.getInt(0) % 2 == 0) {
				jornadas = cur.getInt(0) * 2 - 2;
			} else {
				jornadas = cur.getInt(0) * 2;
			}
		}
		cur.close();
		return jornadas;
	}

	/**
	 * Devuelve las jornadas y sus fechas de una temporada y categoria concreta
	 */
	public Cursor getJornadasTemporadaEquipo(int temporada, int division) {
		// DISTINCT applies to the (round, date) pair, so a round played on two dates yields two
		// rows. With no ORDER BY, the row order is whatever SQLite returns. The caller closes the
		// cursor.
		String query = "SELECT DISTINCT" + " encuentros.jornada AS jornada,"
				// Recogemos la fecha
				+ " strftime('%d/%m/%Y', encuentros.fecha) AS fechaBuena" + " FROM encuentros"
				// Donde la temporada es la indicada
				+ " WHERE encuentros.temporada=" + temporada
				// y la division sea la indicada
				+ " AND encuentros.division=" + division;
		Cursor cur = mDb.rawQuery(query, null);
		return cur;
	}

	/**
	 * Devuelve la fecha de una jornada de una temporada y categoria concreta
	 */
	public String getFechaJornadaTemporadaEquipo(int temporada, int division, int jornada) {
		// Consulta
		String query = "SELECT strftime('%d/%m/%Y', encuentros.fecha) AS fechaBuena"
				// Desde encuentros
				+ " FROM encuentros"
				// con la temporada adecuada
				+ " WHERE encuentros.temporada=" + temporada
				// y la division correspondiente
				+ " AND encuentros.division=" + division
				// Del jornada marcado
				+ " AND encuentros.jornada=" + jornada
				// Recupera los encuentros validos con fecha valida
				+ " AND encuentros.fecha IS NOT NULL"
				+ " AND encuentros.fecha <> '0000-00-00'";
		// Returns the date of the first matching fixture as dd/mm/yyyy, or "" when none has a real
		// date. getString can return null if strftime cannot parse the stored value.
		Cursor cur = mDb.rawQuery(query, null);
		String fecha = "";
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			fecha = cur.getString(0);
		}
		cur.close();
		return fecha;
	}

	/**
	 * Devuelve la fecha de una jornada de una temporada y categoria concreta en
	 * formato normal
	 */
	public String getFechaNormalJornadaTemporadaEquipo(int temporada, int division, int jornada) {
		// Consulta
		String query = "SELECT encuentros.fecha"
				+
				// Desde encuentros
				" FROM encuentros"
				+
				// con la temporada adecuada
				" WHERE encuentros.temporada=" + temporada
				+
				// y la division correspondiente
				" AND encuentros.division=" + division
				+
				// Del jornada marcado
				" AND encuentros.jornada=" + jornada
				+
				// Recupera los encuentros validos con fecha valida
				" AND encuentros.fecha IS NOT NULL"
				+ " AND encuentros.fecha <> '0000-00-00'";
		// Same lookup as getFechaJornadaTemporadaEquipo, but it returns the stored date text
		// unformatted.
		Cursor cur = mDb.rawQuery(query, null);
		String fecha = "";
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			fecha = cur.getString(0);
		}
		cur.close();
		return fecha;
	}

	/**
	 * Metodo para listar los encuentros de una jornada
	 */
	public Cursor getEncuentrosJornada(int temp, int grupo, int dia) {

		// Consulta
		String query = "SELECT encuentros.id_encuentro AS _id,"
				// Recogemos la fecha
				+ " strftime('%d/%m/%Y', encuentros.fecha) AS fechaBuena,"
				// Goles local y visitante
				+ " encuentros.goles_local AS golesLocal,"
				+ " encuentros.goles_visitante AS golesVisitante,"
				// Nombre, escudo e historia de los equipos local y visitante
				+ " (SELECT equipos.nombre_corto FROM equipos WHERE equipos.id_equipo=encuentros.local) AS nombreLocal,"
				+ " (SELECT equipos.nombre_corto FROM equipos WHERE equipos.id_equipo=encuentros.visitante) AS nombreVisitante,"
				+ " (SELECT equipos.escudo FROM equipos WHERE equipos.id_equipo=encuentros.local) AS escudoLocal,"
				+ " (SELECT equipos.escudo FROM equipos WHERE equipos.id_equipo=encuentros.visitante) AS escudoVisitante,"
				+ " (SELECT equipos.historia FROM equipos WHERE equipos.id_equipo=encuentros.local) AS historiaLocal,"
				+ " (SELECT equipos.historia FROM equipos WHERE equipos.id_equipo=encuentros.visitante) AS historiaVisitante,"
				+ " encuentros.estado AS estado" + " FROM encuentros"
				// Donde la temporada y el grupo son los indicados
				+ " WHERE encuentros.temporada=" + temp
				// y el dia sea el indicado
				+ " AND encuentros.division=" + grupo + " AND jornada=" + dia;

		// Fixtures are listed newest date first. Each team column comes from its own subquery, so
		// a team id with no equipos row gives null name, crest and history. The _id alias lets the
		// cursor back a CursorAdapter, which needs that column.
		query += " ORDER BY encuentros.fecha DESC";
		Cursor cur = mDb.rawQuery(query, null);
		return cur;
	}

	/***
	 * *** MEDIABOLT ***
	 ***********************************************************************/

	/**
	 * Recupera version appp de la BD
	 */
	public String getVersionAppBD() {
		String version = "";
		// Only the row with id 1 holds the app settings; returns "" when it is absent.
		String query = "SELECT version FROM mb_app WHERE id=1";
		Cursor cur = mDb.rawQuery(query, null);

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			version = cur.getString(0);
		}

		cur.close();
		return version;
	}

	/**
	 * Devuelve la url de la publicidad indicada
	 */
	public String getUrlPublicidadLugar(int posicion, int orden) {
		// orden is quoted as text, but the integer-affinity column makes SQLite compare it as a
		// number, so orden 3 still matches 3. Returns the first active ad's url, or "".
		String query = "SELECT url" + " FROM mb_publicidad WHERE activo=1" + " AND posicion=" + posicion
				+ " AND orden='" + orden + "'";
		Cursor cur = mDb.rawQuery(query, null);
		String urlPublicidad = "";
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			urlPublicidad = cur.getString(0);
		}
		cur.close();
		return urlPublicidad;
	}

	/**
	 * Devuelve el texto de la taquilla
	 */
	public Cursor getTaquilla() {
		// Consulta
		String query = "SELECT" + " taquilla.id_taquilla AS _id,"
				+ " taquilla.informacion AS informacion"
				+ " FROM taquilla" + " ORDER BY id_taquilla DESC LIMIT 1";

		// Returns at most one row: the entry with the highest id_taquilla.
		Cursor cur = mDb.rawQuery(query, null);
		return cur;
	}

	/**
	 * Looks the name up in divisiones, not categoria; column index 1 is the division name. Returns
	 * "" when the id is unknown.
	 */
	public String getCategoriaClasificacion(int idCategoria) {
		// Consulta
		String query = "SELECT" + " divisiones.id AS _id,"
				+ " divisiones.division AS division"
				+ " FROM divisiones" + " WHERE id='" + idCategoria + "'";
		Cursor cur = mDb.rawQuery(query, null);

		String division = "";
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			division = cur.getString(1);
		}

		cur.close();
		return division;
	}

	/**
	 * Club data lives in the mb_clubs row with _id 1; returns "" when that row is absent.
	 */
	public String getInfoTienda() {
		// Consulta
		String query = "SELECT mb_clubs._id AS _id,"
				+ " mb_clubs.tiendaInfo AS tiendaInfo"
				+ " FROM mb_clubs" + " WHERE _id=1";

		Cursor cur = mDb.rawQuery(query, null);

		String info_tienda = "";
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			info_tienda = cur.getString(1);
		}

		cur.close();
		return info_tienda;

	}

	/**
	 * The column is aliased tiendaInfo, but the value is read by index 1, so it is the shop URL
	 * that comes back.
	 */
	public String getUrlTienda() {
		// Consulta
		String query = "SELECT mb_clubs._id AS _id,"
				+ " mb_clubs.tiendaUrl AS tiendaInfo"
				+ " FROM mb_clubs" + " WHERE _id=1";

		Cursor cur = mDb.rawQuery(query, null);

		String url_tienda = "";
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			url_tienda = cur.getString(1);
		}

		cur.close();
		return url_tienda;

	}

	/**
	 * Types 0 to 3 pick which image column of the ad to return; the first active ad at that
	 * position and order wins.
	 */
	public String getPublicidadLugar(int posicion, int type, int orden) {
		String image = "";
		String columna = "";

		if (type == 0) {
			columna = "bannerVertical";
		} else if (type == 1) {
			columna = "bannerHorizontal";
		} else if (type == 2) {
			columna = "tarjetaVertical";
		} else if (type == 3) {
			columna = "tarjetaHorizontal";
		}

		// Sin columna conocida la consulta queda vacia
		String query = columna.isEmpty() ? "" : "SELECT " + columna + " FROM mb_publicidad WHERE activo=1"
				+ " AND posicion='" + posicion + "' AND orden=" + orden;

		Cursor cur = mDb.rawQuery(query, null);

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			image = cur.getString(0);
		}

		cur.close();
		return image;
	}

	/**
	 * Only the number of active ads at the position matters; the selected column is never read.
	 */
	public int getPublicidadTotal(int posicion) {
		String query = "SELECT bannerVertical FROM mb_publicidad WHERE activo=1"
				+ " AND posicion=" + posicion;
		Cursor cur = mDb.rawQuery(query, null);
		int total = cur.getCount();
		cur.close();
		return total;
	}

	/**
	 * Doubling single quotes lets names with an apostrophe match literally. String.valueOf turns a
	 * null name into the text "null". Returns -1 when no section matches.
	 */
	public int getIdPlantilla(String nombre) {

		int idPlantilla = -1;
		String query = "SELECT idPlantilla FROM mb_secciones WHERE nombre='"
				+ String.valueOf(nombre).replace("'", "''") + "'";

		Cursor cur = mDb.rawQuery(query, null);

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			idPlantilla = cur.getInt(0);
		}

		cur.close();
		return idPlantilla;
	}

	/**
	 * Type 1 reads the calendar URL and type 2 the standings URL of the named section; any other
	 * type leaves query empty.
	 */
	public String getUrlSeccion(int type, String plantilla) {
		String url = "";

		String query = "";

		if (type == 1) {
			// Calendario
			query = "SELECT urlCalendario" + " FROM mb_secciones WHERE nombre='"
					+ String.valueOf(plantilla).replace("'", "''") + "'";

		} else if (type == 2) {
			// Clasificacion
			query = "SELECT urlClasificacion" + " FROM mb_secciones WHERE nombre='"
					+ String.valueOf(plantilla).replace("'", "''") + "'";

		}

		Cursor cur = mDb.rawQuery(query, null);

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			url = cur.getString(0);
		}

		cur.close();
		return url;
	}

	/**
	 * Returns the image path from the settings row with id 1, or "".
	 */
	public String getRutaImagenes() {
		String query = "SELECT rutaImagenes FROM mb_app WHERE id=1";

		Cursor cur = mDb.rawQuery(query, null);

		String url = "";

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			url = cur.getString(0);
		}

		cur.close();
		return url;
	}

	/**
	 * The three seasons seeded in createTables all have actual=0, so a current season must come
	 * from the asset data or later updates; until then this returns -1.
	 */
	public int getTemporadaActual() {
		String query = "SELECT id_temporada FROM temporada WHERE actual=1";
		Cursor cur = mDb.rawQuery(query, null);
		int id_temporada = -1;
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			id_temporada = cur.getInt(0);
		}
		cur.close();
		return id_temporada;
	}

	/**
	 * Reads the same actual=1 row as getTemporadaActual but returns its division, or -1.
	 */
	public int getDivisionActual() {
		String query = "SELECT division FROM temporada WHERE actual=1";
		Cursor cur = mDb.rawQuery(query, null);
		int division = -1;
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			division = cur.getInt(0);
		}
		cur.close();
		return division;
	}

	/**
	 * Types 0 to 3 and 5 to 9 pick a column of the ad with id 50 at position 0; 7 gives its name,
	 * 8 its url and 9 its comments.
	 */
	public String getInfoMedia(int length, int type, int position) {
		String valor = "";

		String columna = "";

		if (type == 0) {
			columna = "bannerVertical";
		} else if (type == 1) {
			columna = "bannerHorizontal";
		} else if (type == 2) {
			columna = "tarjetaVertical";
		} else if (type == 3) {
			columna = "tarjetaHorizontal";
		} else if (type == 5) {
			columna = "bannerVertical2";
		} else if (type == 6) {
			columna = "bannerHorizontal2";
		} else if (type == 7) {
			columna = "nombre";
		} else if (type == 8) {
			columna = "url";
		} else if (type == 9) {
			columna = "comentarios";
		}

		// Sin columna conocida la consulta queda vacia
		String query = columna.isEmpty() ? "" : "SELECT " + columna + " FROM mb_publicidad WHERE id=50"
				+ " AND posicion=0";

		Cursor cur = mDb.rawQuery(query, null);

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			valor = cur.getString(0);
		}

		cur.close();
		return valor;
	}

	/**
	 * LIKE is case-insensitive for ASCII letters in SQLite, and the descending order makes the
	 * first row the highest matching id. Returns -1 when no title matches.
	 */
	public int getAnalizandoUltimo() {

		String query = "SELECT id_noticia FROM noticias WHERE titulo LIKE '%Analizando a%' ORDER BY id_noticia DESC";

		Cursor cur = mDb.rawQuery(query, null);

		int id_noticia = -1;

		if (cur.getCount() > 0) {

			cur.moveToFirst();
			id_noticia = cur.getInt(0);
		}

		cur.close();
		return id_noticia;
	}

	/***
	 * ************************************************************************************************
	 * HELPER PARA LA BASE DE DATOS * *
	 ***********************************************************************/
	private static class DataBaseHelperInternal extends SQLiteOpenHelper {
		/**
		 * Needed by obtainData to open the seed asset.
		 */
		Context context = null;

		public DataBaseHelperInternal(Context context) {
			// The stored version is checked against DATABASE_VERSION when getWritableDatabase
			// runs, which decides whether onCreate or onUpgrade runs.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		/**
		 * Crea las tablas de la base de datos
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			// Runs only when the database file is new; it builds the schema and loads the seed
			// data in one pass.
			createTables(db);

		}

		/**
		 * Upgrede la version de las tablas de la base de datos
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Dropping must come before createTables because CREATE TABLE IF NOT EXISTS would
			// otherwise keep the old schema. The old and new version numbers are ignored, so every
			// upgrade discards all local data.
			deleteTables(db);
			// Uses the static mCtx, since this static nested class has no outer instance.
			Utils.deleteSharedPreferences(mCtx);
			// Recreating also reseeds the three seasons and the asset data.
			createTables(db);

		}

		/**
		 * Crea las tablas de la base de datos
		 */
		private void createTables(SQLiteDatabase db) {
			// IF NOT EXISTS keeps this safe to run on a database that already has some of the
			// tables.
			db.execSQL("CREATE TABLE IF NOT EXISTS aficion (id_aficion integer NOT NULL PRIMARY KEY, encuentro text NOT NULL, txt text NOT NULL, ultimamodificacion text NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS agenda (id_agenda integer NOT NULL PRIMARY KEY, titulo text NOT NULL, fecha date NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS agenda2 (id_agenda integer NOT NULL PRIMARY KEY, dia text NOT NULL, lugar text NOT NULL, hora text NOT NULL, medios text NOT NULL, acceso text NOT NULL, fecha date NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS audios (id_audio integer NOT NULL PRIMARY KEY, ruta text NOT NULL, id_noticia integer NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS boletines (id_boletin integer NOT NULL PRIMARY KEY, noticia integer NOT NULL, numero integer NOT NULL, fecha_envio date NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS categoria (id_categoria integer NOT NULL PRIMARY KEY, categoria text NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS clasificacion (id_key integer NOT NULL PRIMARY KEY, equipo integer NOT NULL, temporada integer NOT NULL, division integer NOT NULL, competicion integer NOT NULL, partidos_jugados integer NOT NULL, partidos_ganados integer NOT NULL, partidos_empatados integer NOT NULL, partidos_perdidos integer NOT NULL, goles_favor integer NOT NULL, goles_contra integer NOT NULL, puntos integer NOT NULL, orden_auxiliar integer NOT NULL DEFAULT '0', ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS competiciones (id_competicion integer NOT NULL PRIMARY KEY, competicion text NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS cronicas (id_cronica integer NOT NULL PRIMARY KEY, id_noticia integer NOT NULL, id_encuentro integer NOT NULL, plantilla_local text NOT NULL, plantilla_visitante text NOT NULL, goles text NOT NULL, arbitro text NOT NULL, incidencias text NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS divisiones (id integer NOT NULL PRIMARY KEY, division text NOT NULL, pais integer NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS encuentros (id_encuentro integer NOT NULL PRIMARY KEY, local integer NOT NULL, visitante integer NOT NULL, competicion integer NOT NULL, goles_local integer NOT NULL, goles_visitante integer NOT NULL, hora text  NOT NULL DEFAULT '0:00', fecha date NOT NULL, estadio text  NOT NULL, previa text  NOT NULL, cronica text  NOT NULL, temporada integer NOT NULL, jornada integer NOT NULL, division integer NOT NULL, valido integer NOT NULL DEFAULT '0', estado integer NOT NULL DEFAULT '0', convocatoria text NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS encuesta (idenc integer NOT NULL PRIMARY KEY, pregunta text NOT NULL DEFAULT '', nrovotos integer DEFAULT '0', opciones text NOT NULL, respuestas text NOT NULL, activa integer NOT NULL DEFAULT '1', ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS encuesta_ip (id_key integer NOT NULL PRIMARY KEY, id_encuesta integer NOT NULL, ip text NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS equipos (id_equipo integer NOT NULL PRIMARY KEY, nombre text NOT NULL, nombre_corto text NOT NULL, escudo text NOT NULL, pais integer NOT NULL, division integer NOT NULL, estadio text NOT NULL, entrenador text NOT NULL, fundacion integer NOT NULL, historia text NOT NULL, presidente text NOT NULL, socios integer NOT NULL, web text NOT NULL, palmares text NOT NULL, activo integer NOT NULL DEFAULT '0', cuerpo_tecnico text NOT NULL, anfitrion integer NOT NULL DEFAULT '0', ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS estadisticas_jugadores (id_key integer NOT NULL PRIMARY KEY, jugador integer NOT NULL DEFAULT '0', goles integer NOT NULL DEFAULT '0', tarjetas_amarillas integer NOT NULL DEFAULT '0', tarjetas_rojas integer NOT NULL DEFAULT '0', minutos_jugados integer NOT NULL DEFAULT '0', partidos_jugados integer NOT NULL DEFAULT '0', internacional integer NOT NULL DEFAULT '0', temporada integer NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS files (id_file integer NOT NULL PRIMARY KEY, ruta text NOT NULL, titulo text NOT NULL, id_noticia integer NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS galeria (id_key integer NOT NULL PRIMARY KEY, id_noticia integer NOT NULL, ruta text NOT NULL, activa integer NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS imagenes (id_imagen integer NOT NULL PRIMARY KEY, ruta text NOT NULL, id_noticia integer NOT NULL, principal integer NOT NULL, crop1 text NOT NULL, crop2 text NOT NULL, pie text NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS jornadas (id_jornada integer NOT NULL PRIMARY KEY, jornada integer NOT NULL, temporada integer NOT NULL, division integer NOT NULL, fecha date NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS jugadores (id_jugador integer NOT NULL PRIMARY KEY, id_equipo integer NOT NULL, nombre text NOT NULL, alias text NOT NULL, dorsal integer NOT NULL, posicion integer NOT NULL, fecha_nacimiento date NOT NULL, foto text NOT NULL, lugar_nacimiento text NOT NULL, trayectoria text NOT NULL, ano_debut integer NOT NULL, comentarios text NOT NULL, activo integer NOT NULL DEFAULT '0', imagen text NOT NULL, imagen_crop text NOT NULL, peso float NOT NULL, altura float NOT NULL, enfermeria integer NOT NULL DEFAULT '0', fecha_recuperacion date NOT NULL, diagnostico text NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS noticias (id_noticia integer NOT NULL PRIMARY KEY, titulo text  NOT NULL, subtitulo text  NOT NULL, desarrollo text NOT NULL, categoria integer NOT NULL, posicion integer NOT NULL, portada integer NOT NULL, fecha_insercion timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, fecha_caducidad date NOT NULL, imagenes integer NOT NULL, videos integer NOT NULL, audios integer NOT NULL, activa integer NOT NULL DEFAULT '0', old integer NOT NULL DEFAULT '0', firma text NOT NULL, keywords text NOT NULL, description text NOT NULL, title text NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS paises (id integer NOT NULL PRIMARY KEY, pais text NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS posicion (id_posicion integer NOT NULL PRIMARY KEY, posicion text NOT NULL, descripcion text NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS posiciones (id integer NOT NULL PRIMARY KEY, posicion text NOT NULL, orden integer NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS taquilla (id_taquilla integer NOT NULL PRIMARY KEY, local integer NOT NULL, visitante integer NOT NULL, informacion text NOT NULL, ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS temporada (id_temporada integer NOT NULL PRIMARY KEY, temporada text NOT NULL, division integer NOT NULL, num_equipos integer NOT NULL, actual integer NOT NULL DEFAULT '0', ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS videos (id_video integer NOT NULL PRIMARY KEY, ruta text NOT NULL, id_noticia integer NOT NULL, code text NOT NULL, ultimamodificacion text)");
			// Tablas de mediabolt
			db.execSQL("CREATE TABLE IF NOT EXISTS mb_app (id integer NOT NULL PRIMARY KEY, version text NOT NULL, rutaImagenes text NOT NULL, ultimamodificacion text NOT NULL)");
			// Unlike most tables, mb_clubs and mb_noticias key on _id and allow nulls in every
			// column.
			db.execSQL("CREATE TABLE IF NOT EXISTS mb_clubs (_id integer PRIMARY KEY, nombre text, nombre_corto text, fundacion text, estadio text, info_estadio text, aforo integer, direccion text, web text, facebook text, twitter text, youtube text, instagram text, pinterest text, google text, historia text,presidente text, info_presidente text, entrenador text, info_entrenador text, estatutos text, pdfEstatutos text, tiendaInfo text, tiendaUrl text, ultimamodificacion text, activo integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS mb_publicidad (id integer NOT NULL PRIMARY KEY, nombre text NOT NULL, url text NOT NULL, bannerVertical text NOT NULL, bannerHorizontal text NOT NULL, tarjetaVertical text NOT NULL, tarjetaHorizontal text NOT NULL, bannerVertical2 text NOT NULL, bannerHorizontal2 text NOT NULL, tarjetaVertical2 text NOT NULL, tarjetaHorizontal2 text NOT NULL, posicion integer NOT NULL, fechaAlta text NOT NULL, comentarios text NOT NULL, orden integer, ultimamodificacion text NOT NULL, activo integer NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS mb_secciones (id integer NOT NULL PRIMARY KEY, nombre text NOT NULL, urlClasificacion text NOT NULL, urlCalendario text NOT NULL, idPlantilla integer NOT NULL, activo integer NOT NULL, ultimamodificacion text NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS temp_app (id_temporada integer NOT NULL PRIMARY KEY, temporada text NOT NULL, division integer NOT NULL, num_equipos integer NOT NULL, actual integer NOT NULL DEFAULT '0', ultimamodificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS mb_noticias (_id integer PRIMARY KEY,titulo text,subtitulo text,previa text,cuerpo text,fechaN text,img1 text,img2 text,imgMarker text,categoria integer,tipo integer,portada integer,titulo_en text,titulo_de text,subtitulo_en text,subtitulo_de text,previa_en text,previa_de text,cuerpo_en text,cuerpo_de text,activo integer,fechaModificacion text)");
			// Creamos las temporadas

			db.execSQL("INSERT INTO temporada (id_temporada, temporada, division, num_equipos, actual, ultimamodificacion) VALUES(1, '2013/2014', 35, 16, 0, '2015-01-01 12:00:00')");
			db.execSQL("INSERT INTO temporada (id_temporada, temporada, division, num_equipos, actual, ultimamodificacion) VALUES(2, '2014/2015', 35, 16, 0, '2015-01-01 12:00:00')");
			db.execSQL("INSERT INTO temporada (id_temporada, temporada, division, num_equipos, actual, ultimamodificacion) VALUES(9, '2015/2016', 35, 16, 0, '2015-01-01 12:00:00')");

			// Loaded after the seasons above, so asset rows of type 15 with ids 1, 2 or 9 replace
			// those seed rows through INSERT OR REPLACE.
			obtainData("data.sql", db);

		}

		/**
		 * The asset holds a JSON object whose "posts" array lists entries with "n" (type code) and
		 * "s" (value list or statement). Each entry goes to actualizaBDInterna in order.
		 */
		private void obtainData(String name, SQLiteDatabase db) {
			try {
				InputStream is;

				is = context.getAssets().open(name);

				// A missing asset throws from open and is caught by the empty outer catch, so
				// creation finishes with only the schema and seed seasons.
				if (is != null) {
					JSONParser jParser = new JSONParser();
					JSONObject json = jParser.getJSONFromStringBuilder(is);
					JSONArray jsonArray = null;
					// A null parse result loads nothing and raises no error.
					if (json != null) {

						try {
							// A missing "posts" key throws JSONException, which stops the loading
							// before any entry.
							jsonArray = json.getJSONArray("posts");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject post = jsonArray.getJSONObject(i);

								// A post without "n" or "s" throws and ends the loop, so the posts
								// after it are not loaded; posts before it stay inserted.
								actualizaBDInterna(post.getString("n"), post.getString("s"), db);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Metodo para actualizar la BD interna tipo id = 1 noticias tipo id = 2
		 * jugadores
		 */
		public void actualizaBDInterna(String tipo, String consulta, SQLiteDatabase db) {
			// Annadimos valores recibidos
			String query = null;
			// Same code-to-table mapping as the public actualizaBD(tipo, consulta).
			if (tipo.equals("1")) {
				query = "noticias";
			} else if (tipo.equals("2")) {
				query = "jugadores";
			} else if (tipo.equals("3")) {
				query = "estadisticas_jugadores";
			} else if (tipo.equals("4")) {
				query = "clasificacion";
			} else if (tipo.equals("5")) {
				query = "encuentros";
			} else if (tipo.equals("6")) {
				query = "agenda2";
			} else if (tipo.equals("7")) {
				query = "imagenes";
			} else if (tipo.equals("8")) {
				query = "equipos";
			} else if (tipo.equals("9")) {
				query = "categoria";
			} else if (tipo.equals("10")) {
				query = "competiciones";
			} else if (tipo.equals("11")) {
				query = "divisiones";
			} else if (tipo.equals("12")) {
				query = "paises";
			} else if (tipo.equals("13")) {
				query = "posicion";
			} else if (tipo.equals("14")) {
				query = "posiciones";
			} else if (tipo.equals("15")) {
				query = "temporada";
			} else if (tipo.equals("16")) {
				query = "audios";
			} else if (tipo.equals("17")) {
				query = "files";
			} else if (tipo.equals("18")) {
				query = "videos";
			} else if (tipo.equals("19")) {
				query = "taquilla";
			} else if (tipo.equals("20")) {
				query = "mb_clubs";
			} else if (tipo.equals("21")) {
				query = "mb_publicidad";
			} else if (tipo.equals("22")) {
				query = "mb_app";
			} else if (tipo.equals("23")) {
				query = "mb_secciones";
			} else if (tipo.equals("25")) {
				query = "mb_noticias";
			}

			if (tipo.equals("24")) {
				try {
					// Code "24" runs the payload as a full statement against the database being
					// created.
					db.execSQL(consulta);
				} catch (Exception e) {
					Log.e("Datos iniciales: " + e.getMessage());
				}
			} else {
				try {
					// Here the value list is spliced into the SQL, so it must already be a valid
					// SQL list with its own quoting, such as "1, 'a', NULL". A failing row is
					// logged, and the rows after it still load.
					db.execSQL("INSERT OR REPLACE INTO " + query + " VALUES (" + consulta + ");");
				} catch (Exception e) {
					Log.e("Datos iniciales: " + e.getMessage());
				}
			}
		}

		/**
		 * Destruye la version anterior de las tablas
		 */
		private void deleteTables(SQLiteDatabase db) {
			// IF EXISTS lets this run even when a table was never created, and the list covers
			// every table that createTables makes, temp_app included.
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
			db.execSQL("DROP TABLE IF EXISTS mb_noticias");
			db.execSQL("DROP TABLE IF EXISTS temp_app");
		}
	} // Fin HELPER

}
