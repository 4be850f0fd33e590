/*
 * Serves read-only cursors over the app's SQLite database by choosing a fixed SQL statement from
 * the URI path and running it through a DataBaseSqliteHelper created in onCreate. The static
 * UriMatcher maps each path to an integer code. query compares the match against each code in
 * turn, builds one raw statement and runs it without bind arguments. Season and division filters
 * come from getTemporadaActual and getDivisionActual, which return subquery text that is evaluated
 * inside each statement. insert, delete and update write nothing. Data arrives instead through
 * actualizaBD, which either replaces a row in one of the numbered tables or runs a given SQL
 * statement.
 */
package com.velmevia.android.xdfc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class DataBaseProvider extends ContentProvider {
    /**
     * Base URI for the authority registered in the static block. Callers append a registered path
     * to it, such as noticias or noticias/5.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.velmevia.android.xdfc.contentproviders");
    private static final String uri = "content://com.velmevia.android.xdfc.contentproviders";
    /**
     * Built once in the static block. Unregistered URIs give UriMatcher.NO_MATCH, which equals
     * none of the codes below.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Each code is what uriMatcher returns for one registered path. The codes must stay distinct,
     * because query and getType branch on them.
     */
    private static final int NOTICIAS = 1;
    private static final int NOTICIAS_ID = 2;
    private static final int IMAGENES_ID = 3;
    private static final int CLUB_ID = 4;
    private static final int EQUIPO_ID = 5;
        private static final int CLASIFICACION_ID = 6;
    private static final int NOTICIASCATEGORIA_ID = 7;
    private static final int NOTICIAS_PORTADA = 8;
    private static final int AUDIOSNOTICIA_ID = 9;
    private static final int IMAGENESNOTICIA_ID=10;
    private static final int FILESNOTICIA_ID=11;
    private static final int VIDEOSNOTICIA_ID=12;
    private static final int ENCUENTROULTIMO_ID=13;
    private static final int ENCUENTROPROXIMO_ID=14;
    private static final int CLASIFICACION_COEF_ID=15;

    //Base de datos
    private static final String BD_NOMBRE="xdfc_bd";
    private static final int BD_VERSION = 6;
    /**
     * Table name spliced into the news statements. The category branch reuses it as an alias for
     * the table noticias.
     */
    private static final String TABLA_NOTICIAS="mb_noticias";
    /**
     * Holds column name constants. Implementing BaseColumns also brings in the standard _ID and
     * _COUNT names.
     */
    public static final class BDContent implements BaseColumns {
        // Para evitar que nos creen objetos de esta clase
        private BDContent() {
        }
        public static final String COL_NOMBRE = "nombre";
    }

    static {
        // The # wildcard matches only a segment of digits, so noticias/abc gives no match. Every
        // authority here must equal the one in CONTENT_URI.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "noticias", NOTICIAS);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "noticias/#", NOTICIAS_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "noticiasCategoria/#", NOTICIASCATEGORIA_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "noticiasPortada", NOTICIAS_PORTADA);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "imgNoticias/#", IMAGENES_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "club", CLUB_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "equipo/#", EQUIPO_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "clasificacion", CLASIFICACION_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "clasificacion_coef", CLASIFICACION_COEF_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "audiosNoticia/#", AUDIOSNOTICIA_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "imagenesNoticia/#", IMAGENESNOTICIA_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "filesNoticia/#", FILESNOTICIA_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "videosNoticia/#", VIDEOSNOTICIA_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "encuentroUltimo", ENCUENTROULTIMO_ID);
        uriMatcher.addURI("com.velmevia.android.xdfc.contentproviders", "encuentroProximo", ENCUENTROPROXIMO_ID);
    }

    /**
     * Set in onCreate, which the platform calls before query, so the other methods rely on it
     * being non-null.
     */
    private DataBaseSqliteHelper xdfcdbh;

    @Override
    public boolean onCreate() {
        // Only constructs the helper. The database handle itself is obtained later by the
        // getWritableDatabase calls in query and actualizaBD. Returning true reports the provider
        // as loaded.
        xdfcdbh = new DataBaseSqliteHelper(getContext(), BD_NOMBRE, null, BD_VERSION);

        return true;
    }

    /**
     * Every branch only assigns rawQuery, and the statement runs once at the end. The projection,
     * selection, selectionArgs and sortOrder arguments are not read. Columns, filters and order
     * are therefore fixed per URI, and callers must read the cursor columns by the aliases given
     * after AS.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        String rawQuery = null;

        SQLiteDatabase xdfcDb = xdfcdbh.getWritableDatabase();

        if (uriMatcher.match(uri) == NOTICIAS) {
            // Front-page list: rows with portada=1, activo=1 and a title, newest fechaN first, at
            // most 50. strftime renders fechaN as day/month/year, and imgMarker comes back under
            // the alias enlace.
            rawQuery = "SELECT " +
                    TABLA_NOTICIAS + "." + "_id" + " AS _id" +
                    ", " + TABLA_NOTICIAS + "." + "titulo" + " AS titulo" +
                    ", " + TABLA_NOTICIAS + "." + "previa" + " AS subtitulo" +
                    ", " + "strftime('%d/%m/%Y', " + TABLA_NOTICIAS + "." + "fechaN" + ") AS " + "fechaBuena" +
                    ", " + TABLA_NOTICIAS + "." + "img1" + " AS ruta" +
                    ", " + TABLA_NOTICIAS + "." + "tipo" + " AS tipo" +
                    ", " + TABLA_NOTICIAS + "." + "imgMarker" +
                    " AS enlace FROM " + TABLA_NOTICIAS +
                    " WHERE mb_noticias.portada=1 AND mb_noticias.activo=1 AND mb_noticias.titulo IS NOT NULL" +
                    " ORDER BY " + TABLA_NOTICIAS + "." + "fechaN" + " DESC LIMIT 50";
        } else if (uriMatcher.match(uri) == NOTICIASCATEGORIA_ID) {
            // Reads the table noticias under the alias mb_noticias, so the mb_noticias qualifiers
            // here refer to noticias rather than the mb_noticias table. ruta comes from a
            // correlated subquery that takes crop2 of the news row's most recently modified
            // principal image, or NULL when it has none. The category is the numeric last segment:
            // noticiasCategoria/4 filters on categoria=4.
            rawQuery = "SELECT " +
                    TABLA_NOTICIAS + "." + "id_noticia" + " AS _id" +
                    ", " + TABLA_NOTICIAS + "." + "titulo" + " AS titulo" +
                    ", " + TABLA_NOTICIAS + "." + "subtitulo" + " AS subtitulo" +
                    ", " + "strftime('%d/%m/%Y', " + TABLA_NOTICIAS + "." + "fecha_insercion" + ") AS " + "fechaBuena" +
                    "," + "(SELECT " + "imagenes" + "." + "crop2" + " FROM " + "imagenes" + " WHERE " + "imagenes.id_noticia" + "=" + TABLA_NOTICIAS + "." + "id_noticia" + " AND " + "imagenes.principal" + "=1 ORDER BY ultimamodificacion DESC LIMIT 1) AS " + " ruta" +
                    " FROM noticias AS " + TABLA_NOTICIAS +
                    " WHERE " + TABLA_NOTICIAS + "." + "categoria=" + uri.getLastPathSegment() +
                    "  AND mb_noticias.activa=1" + " ORDER BY " + "fecha_insercion" + " DESC" + " LIMIT 50";
        } else if (uriMatcher.match(uri) == NOTICIAS_PORTADA) {
            // Same statement as the noticias branch except for LIMIT 6, so the two stay consistent
            // only if they are edited together.
            rawQuery = "SELECT " +
                    TABLA_NOTICIAS + "." + "_id" + " AS _id" +
                    ", " + TABLA_NOTICIAS + "." + "titulo" + " AS titulo" +
                    ", " + TABLA_NOTICIAS + "." + "previa" + " AS subtitulo" +
                    ", " + "strftime('%d/%m/%Y', " + TABLA_NOTICIAS + "." + "fechaN" + ") AS " + "fechaBuena" +
                    ", " + TABLA_NOTICIAS + "." + "img1" + " AS ruta" +
                    ", " + TABLA_NOTICIAS + "." + "tipo" + " AS tipo" +
                    ", " + TABLA_NOTICIAS + "." + "imgMarker" +
                    " AS enlace FROM " + TABLA_NOTICIAS +
                    " WHERE mb_noticias.portada=1 AND mb_noticias.activo=1 AND mb_noticias.titulo IS NOT NULL" +
                    " ORDER BY " + TABLA_NOTICIAS + "." + "fechaN" + " DESC LIMIT 6";
        } else if (uriMatcher.match(uri) == NOTICIAS_ID) {
            // Single item selected by the numeric last segment. Unlike the lists, it adds cuerpo
            // as desarrollo and applies no portada or activo filter, so inactive rows are still
            // returned.
            rawQuery = "SELECT " +
                    TABLA_NOTICIAS + "." + "_id" + " AS _id" +
                    ", " + TABLA_NOTICIAS + "." + "titulo" + " AS titulo" +
                    ", " + TABLA_NOTICIAS + "." + "previa" + " AS subtitulo" +
                    ", " + TABLA_NOTICIAS + "." + "cuerpo" + " AS desarrollo" +
                    ", " + "strftime('%d/%m/%Y', " + "fechaN" + ") AS " + "fechaBuena" +
                    ", " + TABLA_NOTICIAS + "." + "img1" +
                    " AS ruta FROM " + TABLA_NOTICIAS +
                    " WHERE _id=" + uri.getLastPathSegment();
        } else if (uriMatcher.match(uri) == IMAGENES_ID) {
            // Only non-principal images (principal=0) of the given news id. Principal images are
            // read only by the crop2 subquery of the category branch.
            rawQuery = "SELECT " +
                    "imagenes" + "." + "id_imagen" +
                    " AS _id" + ", " + "imagenes" + "." + "ruta" +
                    " AS ruta" + " FROM " + "imagenes" +
                    " WHERE " + "imagenes.principal" + "=0" +
                    " AND " + "imagenes.id_noticia" + "=" + uri.getLastPathSegment();
        } else if (uriMatcher.match(uri) == EQUIPO_ID) {
            // The comma join with posiciones acts as an inner join, so a player whose posicion has
            // no matching posiciones.id is left out. Only active players of the equipo id in the
            // last segment are returned.
            rawQuery = "SELECT " +
                    "jugadores" + "." + "id_jugador" +
                    " AS _id" + ", " +
                    "jugadores" + "." + "nombre" +
                    " AS nombre" + ", " +
                    "jugadores" + "." + "alias" +
                    " AS alias" + ", " +
                    "jugadores" + "." + "posicion" +
                    " AS posicion" + ", " +
                    "jugadores" + "." + "imagen_crop" +
                    " AS imagen" + ", " +
                    "posiciones" + "." + "posicion" +
                    " AS posicionJugador" + ", " +
                    "jugadores" + "." + "dorsal" +
                    " AS dorsal" + " FROM " + "jugadores" + ", " +
                    "posiciones" +
                    " WHERE " + "jugadores" + "." + "posicion" + "=" +
                    "posiciones" + "." + "id" + " AND " +
                    "jugadores" + "." + "id_equipo" +
                    "=" + uri.getLastPathSegment() +
                    " AND " + "jugadores.activo" +
                    "=1" + " ORDER BY " + "orden" +
                    " DESC, " + "posicion" + ", " + "dorsal" + ", " +
                    "nombre";

        } else if (uriMatcher.match(uri) == CLUB_ID) {
            // Whole row of mb_clubs with _id '1', with every column under its table name.
            rawQuery = "SELECT * FROM mb_clubs WHERE _id='1'";
        } else if (uriMatcher.match(uri) == CLASIFICACION_ID) {
            // Sorted by points, then goal difference, goals for, fewest goals against and short
            // name. For example, two teams on 30 points with goals 20-10 and 25-18 rank +10 before
            // +7. Season and division are compared with the subqueries from getTemporadaActual and
            // getDivisionActual.
            rawQuery = "SELECT " + "clasificacion" + "." + "id_key" + " AS _id" + ", " +
                    "clasificacion" + "." + "partidos_jugados" + " AS pj" + ", " +
                    "clasificacion" + "." + "partidos_ganados" + " AS pg" + ", " +
                    "clasificacion" + "." + "partidos_empatados" + " AS pe" + ", " +
                    "clasificacion" + "." + "partidos_perdidos" + " AS pp" + ", " +
                    "clasificacion" + "." + "goles_favor" + " AS gf" + ", " +
                    "clasificacion" + "." + "goles_contra" + " AS gc" + ", " +
                    "clasificacion" + "." + "puntos" + " AS puntos" + ", " +
                    "equipos" + "." + "escudo" + " AS escudo" + ", " +
                    "equipos" + "." + "nombre_corto" + " AS nombre_corto" + ", " +
                     "clasificacion" + "." + "orden_auxiliar" + " AS auxiliar" + ", " +
                    "equipos" + "." + "historia" + " AS historia" +
                    " FROM " + "clasificacion" + ", " + "equipos" +
                    " WHERE " + "clasificacion" + "." + "equipo" +
                    "=" + "equipos" + "." + "id_equipo" + " AND " +
                    "clasificacion" + "." + "temporada" +
                    "=" + getTemporadaActual() + " AND " +
                    "clasificacion" + "." + "division" + "=" + getDivisionActual() +
                    " ORDER BY " + "puntos DESC" + ", " + "(goles_favor-goles_contra)" + " DESC" + ", " + "goles_favor" + " DESC" + ", " + "goles_contra" + " ASC" + ", " +
                   "nombre_corto";

        }
        // Clasificacion ordenada por coeficiente de puntos por partido
        else if (uriMatcher.match(uri) == CLASIFICACION_COEF_ID) {
            // puntos*1.0 forces real division: 20 points in 9 games gives about 2.22 instead of
            // the integer 2. A team with 0 games played gets NULL. Because SQLite sorts NULL
            // lowest, that team falls after every team with a coefficient in this DESC order. Ties
            // then break as in the plain clasificacion branch.
            rawQuery = "SELECT " + "clasificacion" + "." + "id_key" + " AS _id" + ", " +
                    "clasificacion" + "." + "partidos_jugados" + " AS pj" + ", " +
                    "clasificacion" + "." + "partidos_ganados" + " AS pg" + ", " +
                    "clasificacion" + "." + "partidos_empatados" + " AS pe" + ", " +
                    "clasificacion" + "." + "partidos_perdidos" + " AS pp" + ", " +
                    "clasificacion" + "." + "goles_favor" + " AS gf" + ", " +
                    "clasificacion" + "." + "goles_contra" + " AS gc" + ", " +
                    "clasificacion" + "." + "puntos" + " AS puntos" + "," +
                    "(" + "clasificacion" + "." + "puntos" + "*1.0)/" + "clasificacion" + "." + "partidos_jugados" + " AS coef" + ", " +
                    "equipos" + "." + "escudo" + " AS escudo" + ", " +
                    "equipos" + "." + "nombre_corto" + " AS nombre_corto" + ", " +
                    "clasificacion" + "." + "orden_auxiliar" + " AS auxiliar" + ", " +
                    "equipos" + "." + "historia" + " AS historia" +
                    " FROM " + "clasificacion" + ", " + "equipos" +
                    " WHERE " + "clasificacion" + "." + "equipo" +
                    "=" + "equipos" + "." + "id_equipo" + " AND " +
                    "clasificacion" + "." + "temporada" +
                    "=" + getTemporadaActual() + " AND " +
                    "clasificacion" + "." + "division" + "=" + getDivisionActual() +
                    " ORDER BY " + "(" + "clasificacion" + "." + "puntos" + "*1.0)/" + "clasificacion" + "." + "partidos_jugados"  + " DESC" + ", " + "puntos DESC" + ", " + "(goles_favor-goles_contra)" + " DESC" + ", " + "goles_favor" + " DESC" + ", " + "goles_contra" + " ASC" + ", " +
                    "nombre_corto";

        }
        else if (uriMatcher.match(uri) == AUDIOSNOTICIA_ID) {
            // Every audio row of the news id in the last segment, with no ORDER BY, so the row
            // order is not fixed.
            rawQuery = "SELECT " +
                    "audios" + "." + "id_audio" +
                    " AS _id" + ", " + "audios" + "." + "ruta" +
                    " AS ruta" + " FROM " + "audios" +
                     " WHERE " +  "audios" + "." +
                    "id_noticia" + "=" + uri.getLastPathSegment();

        }
        else if (uriMatcher.match(uri) == IMAGENESNOTICIA_ID) {
            // Builds the same statement as the imgNoticias branch, so both paths return the same
            // rows.
            rawQuery = "SELECT " +
                    "imagenes" + "." + "id_imagen" +
                    " AS _id" + ", " + "imagenes" + "." + "ruta" +
                    " AS ruta" + " FROM " + "imagenes" +
                    " WHERE " + "imagenes.principal" + "=0" +
                    " AND " + "imagenes.id_noticia" + "=" + uri.getLastPathSegment();

        }
        else if (uriMatcher.match(uri) == FILESNOTICIA_ID) {
            // Files of the news id in the last segment, with the file title returned next to its
            // path.
            rawQuery = "SELECT " +
                    "files" + "." + "id_file" +
                    " AS _id" + ", " + "files" + "." + "ruta" +
                    " AS ruta" +", " +  "files" + "." + "titulo" +
                    " AS titulo" + " FROM " + "files" +
                    " WHERE " + "files" + "." +
                    "id_noticia" + "=" + uri.getLastPathSegment();

        }
        else if (uriMatcher.match(uri) == VIDEOSNOTICIA_ID) {
            // Videos of the news id in the last segment. The code column is returned under its own
            // name instead of ruta.
            rawQuery = "SELECT " +
                    "videos" + "." + "id_video" +
                    " AS _id" + ", " + "videos" + "." + "code" +
                    " AS code" + " FROM " + "videos" +
                    " WHERE " + "videos" + "." +
                    "id_noticia" + "=" + uri.getLastPathSegment();

        }
        else if (uriMatcher.match(uri) == ENCUENTROULTIMO_ID) {
            // Most recent match with estado 5 and a fecha not after date('now'), which SQLite
            // evaluates in UTC, where local or visitante is equipo id 111. Names, crests and
            // historia for each side come from separate correlated subqueries on equipos, so a
            // missing team row gives NULL in those columns and does not drop the match.
            rawQuery = "SELECT " +
                    "encuentros" + "." + "id_encuentro" +
                    " AS _id" + ", " +
                    "strftime('%d/%m/%Y'," + " " + "encuentros" + "." + "fecha" + ") AS " + "fechaBuena" + ", " +
                    "encuentros" + "." + "goles_local" +
                    " AS golesLocal" + ", " + "encuentros" + "." + "goles_visitante" +
                    " AS golesVisitante" + "," +
                    "(SELECT " + "equipos.nombre_corto" + " FROM " + "equipos" + " WHERE " + "equipos.id_equipo" + "=" + "encuentros.local" + ") AS nombreLocal" + "," +
                    "(SELECT " + "equipos.nombre_corto" + " FROM " + "equipos" + " WHERE " + "equipos.id_equipo" + "=" + "encuentros.visitante" + ") AS nombreVisitante" + "," +
                    "(SELECT " + "equipos.escudo" + " FROM " + "equipos" + " WHERE " + "equipos.id_equipo" + "=" + "encuentros.local" + ") AS escudoLocal" + "," +
                    "(SELECT " + "equipos.escudo" + " FROM " + "equipos" + " WHERE " + "equipos.id_equipo" + "=" + "encuentros.visitante" + ") AS escudoVisitante" + ", " +
                     "(SELECT " + "equipos" + "." + "historia" + " FROM " + "equipos" + " WHERE " + "equipos" + "." + "id_equipo=" + "encuentros" + "." + "local" + ") AS " + "historiaLocal" + "," +
                    "(SELECT " + "equipos" + "." + "historia" + " FROM " + "equipos" + " WHERE " + "equipos" + "." + "id_equipo=" + "encuentros" + "." + "visitante" + ") AS " + "historiaVisitante" + ", " +
                    "encuentros" + "." + "estado" +
                    " AS estado"  + ", " + "encuentros" + "." + "jornada" +
                    " AS jornada" +
                    " FROM " + "encuentros" +
                    " WHERE " + "encuentros" + "." + "temporada" +
                    "=" + getTemporadaActual() + " AND " +
                    "encuentros" + "." + "division" + "=" + getDivisionActual() +
                    " AND " + "encuentros" + "." + "fecha" + "<=date('now') AND " + "encuentros" + "." + "estado"+"=5 " +
                    "AND ("+"encuentros" + "." + "local" + "=" + "111 OR " + "encuentros" + "." + "visitante" + "=" + "111) " +
                    "ORDER BY " + "fecha" + " DESC LIMIT 1";
        }
        else if (uriMatcher.match(uri) == ENCUENTROPROXIMO_ID) {
            // Earliest match from today on with estado 0 and equipo id 111 on either side, ordered
            // by ascending fecha. golesLocal, golesVisitante and estado1 are filled from the
            // mb_publicidad row with id=50 and posicion=0, not from the match. This cursor
            // therefore keeps the column names of the last-match cursor while carrying different
            // data, and it also adds the local side's estadio and hora.
            rawQuery = "SELECT " +
                    "encuentros" + "." + "id_encuentro" +
                    " AS _id" + ", " +
                    "strftime('%d/%m/%Y'," + " " + "encuentros" + "." + "fecha" + ") AS " + "fechaBuena" + ", " +
                    "(SELECT " + "tarjetaVertical2" + " FROM " + "mb_publicidad" + " WHERE " + "id=50 AND posicion=0) AS golesLocal" + ", " +
                    "(SELECT " + "tarjetaHorizontal2" + " FROM " + "mb_publicidad" + " WHERE " + "id=50 AND posicion=0) AS golesVisitante" + "," +
                    "(SELECT " + "equipos.nombre_corto" + " FROM " + "equipos" + " WHERE " + "equipos.id_equipo" + "=" + "encuentros.local" + ") AS nombreLocal" + "," +
                    "(SELECT " + "equipos.nombre_corto" + " FROM " + "equipos" + " WHERE " + "equipos.id_equipo" + "=" + "encuentros.visitante" + ") AS nombreVisitante" + "," +
                    "(SELECT " + "equipos.escudo" + " FROM " + "equipos" + " WHERE " + "equipos.id_equipo" + "=" + "encuentros.local" + ") AS escudoLocal" + "," +
                    "(SELECT " + "equipos.escudo" + " FROM " + "equipos" + " WHERE " + "equipos.id_equipo" + "=" + "encuentros.visitante" + ") AS escudoVisitante" + ", " +
                    "(SELECT " + "equipos" + "." + "historia" + " FROM " + "equipos" + " WHERE " + "equipos" + "." + "id_equipo=" + "encuentros" + "." + "local" + ") AS " + "historiaLocal" + "," +
                    "(SELECT " + "equipos" + "." + "historia" + " FROM " + "equipos" + " WHERE " + "equipos" + "." + "id_equipo=" + "encuentros" + "." + "visitante" + ") AS " + "historiaVisitante" + ", " +
                    "(SELECT " + "equipos" + "." + "estadio" + " FROM " + "equipos" + " WHERE " + "equipos" + "." + "id_equipo=" + "encuentros" + "." + "local" + ") AS " + "estadio" + ", " +
                    "(SELECT " + "orden" + " FROM " + "mb_publicidad" + " WHERE " + "id=50 AND posicion=0) AS estado1" + "," +
                    "encuentros" + "." + "estado" +
                    " AS estado" +  ", " + "encuentros" + "." + "hora" +
                    " AS hora" + ", " + "encuentros" + "." + "jornada" +
                    " AS jornada" +
                    " FROM " + "encuentros" +
                    " WHERE " + "encuentros" + "." + "temporada" +
                    "=" + getTemporadaActual() + " AND " +
                    "encuentros" + "." + "division" + "=" + getDivisionActual() +
                    " AND " + "encuentros" + "." + "fecha" + ">=date('now') AND " + "encuentros" + "." + "estado"+"=0 " +
                    "AND ("+"encuentros" + "." + "local" + "=" + "111 OR " + "encuentros" + "." + "visitante" + "=" + "111) "+
                    "ORDER BY fecha LIMIT 1";
        }

        // No bind arguments are passed, because every value is already part of the statement text.
        c = xdfcDb.rawQuery(rawQuery, null);
        return c;
    }

    /**
     * Only the noticias list path and the single-item path have MIME types. Every other URI,
     * matched or not, gets null.
     */
    @Override
    public String getType(Uri uri) {
        String cadena = null;
        switch (uriMatcher.match(uri)) {
            case NOTICIAS:
                cadena = "vnd.android.cursor.dir/vnd.velmevia.cliente";

                break;

            case NOTICIAS_ID:
                cadena = "vnd.android.cursor.item/vnd.velmevia.cliente";
                break;
        }
        return cadena;
    }

    /**
     * Writes through the resolver are not supported: insert returns null, and delete and update
     * report -1. actualizaBD is the write path.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String si, String[] sia) {
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues cv, String selection,
                      String[] selectionArgs) {
        return -1;
    }

    /**
     * Actualizo la tabla correspondiente de acuerdo al nombre y datos facilitados.
     * El nombre (del 1 al 23) corresponde al numero de la tabla en la que se insertan
     * o reemplazan los valores de datos.
     * Si el nombre es 24 se utiliza el valor de datos como comando SQL.
     */
    public void actualizaBD(String nombre, String datos) {

        // Maps nombre to its table, for example "7" to imagenes and "23" to mb_secciones. Any
        // other text, "24" included, leaves tabla null. nombre must not be null, because equals is
        // called on it.
        String tabla = ((nombre.equals("1")) ? ("mb_noticias") :
                ((nombre.equals("2")) ? ("jugadores") :
                        ((nombre.equals("3")) ? ("estadisticas_jugadores") :
                                ((nombre.equals("4")) ? ("clasificacion") :
                                        ((nombre.equals("5")) ? ("encuentros") :
                                                ((nombre.equals("6")) ? ("agenda2") :
                                                        ((nombre.equals("7")) ? ("imagenes") :
                                                                ((nombre.equals("8")) ? ("equipos") :
                                                                        ((nombre.equals("9")) ? ("categoria") :
                                                                                ((nombre.equals("10")) ? ("competiciones") :
                                                                                        ((nombre.equals("11")) ? ("divisiones") :
                                                                                                ((nombre.equals("12")) ? ("paises") :
                                                                                                        ((nombre.equals("13")) ? ("posicion") :
                                                                                                                ((nombre.equals("14")) ? ("posiciones") :
                                                                                                                        ((nombre.equals("15")) ? ("temporada") :
                                                                                                                                ((nombre.equals("16")) ? ("audios") :
                                                                                                                                        ((nombre.equals("17")) ? ("files") :
                                                                                                                                                ((nombre.equals("18")) ? ("videos") :
                                                                                                                                                        ((nombre.equals("19")) ? ("taquilla") :
                                                                                                                                                                ((nombre.equals("20")) ? ("mb_clubs") :
                                                                                                                                                                        ((nombre.equals("21")) ? ("mb_publicidad") : ((nombre.equals("22")) ? ("mb_app") :
                                                                                                                                                                                ((nombre.equals("23")) ? ("mb_secciones") : null
                                                                                                                                                                                        )))
                                                                                                                                                                ))
                                                                                                                                                ))
                                                                                                                                ))
                                                                                                                ))
                                                                                        ))
                                                                        ))
                                                                )
                                                        ))
                                                ))
                                        ))
                                );
        // Obtained before branching so that both paths use the same handle.
        final SQLiteDatabase xdfcdb = xdfcdbh.getWritableDatabase();
        // datos runs exactly as given, with no binding. Any exception is only logged, so the
        // caller is not told that the statement failed.
        if (nombre.equals("24")) {
            try {
                xdfcdb.execSQL(datos);
            } catch (Exception e) {
                Log.e("Actualizando: " + e.getMessage());
            }
        } else {
            try {
                // Los valores se enlazan como parametros, nunca como SQL
                Object[] valores = DataBaseHelper.valores(datos);
                // INSERT OR REPLACE inserts a new row. When the row collides with an existing one
                // on a primary key or unique column, SQLite deletes that row and inserts this one.
                // The number of values must equal the table's column count and follow its column
                // order, otherwise SQLite throws and the error is only logged. With a nombre
                // outside 1 to 23, tabla is null and the statement fails in the same way.
                xdfcdb.execSQL("INSERT OR REPLACE INTO " + tabla + " VALUES (" + DataBaseHelper.marcas(valores.length) + ");", valores);
            } catch (Exception e) {
                Log.e("Actualizando: " + e.getMessage());
            }
        }
    }

    /**
     * Returns SQL text, not a value. The parenthesised subquery is spliced into statements, as in
     * clasificacion.division=(SELECT division FROM temporada WHERE actual=1), so the current row
     * is read at query time. With no actual=1 row the comparison is NULL and nothing matches; with
     * several, SQLite uses the first row returned.
     */
    public String getDivisionActual() {
        String rawQuery=  "(" + "SELECT " + "division" + " FROM " + "temporada" + " WHERE " + "actual=1)";
        return rawQuery;
    }
    /**
     * Same pattern for the season id. Both methods read temporada rows with actual=1, so season
     * and division agree when exactly one row has that flag.
     */
    public String getTemporadaActual() {
        String rawQuery=  "(" + "SELECT " + "id_temporada" + " FROM " + "temporada" + " WHERE " + "actual=1)";
        return rawQuery;
    }

}
