/*
 * Makes sure transport.db exists and is current before SQLiteOpenHelper opens it. The constructor
 * either keeps the file or replaces it with a downloaded new_transport.db or a copy of the bundled
 * asset. Versions live in the default SharedPreferences: db_ver for the file in place, db_ver_upd
 * for a downloaded one, and dp_upd to mark that a download is waiting. Before a file is replaced,
 * its favorite stops are read into a static list, then written to the new file by route_id and
 * stop_id. onCreate and onUpgrade do nothing because the schema comes with the file.
 */
package crypto;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TransportDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper and compared with the stored db_ver. Raising it makes the next
     * start replace the file.
     */
    private static final int DB_VER = 71;
    /**
     * Static so the favorites read from the old file survive until saveFavorites has written them
     * to the new one.
     */
    private static volatile ArrayList<RouteStopPair> favoriteStops;

    private final Context context;

    public TransportDatabaseHelper(Context context) throws IOException {
        super(context, "transport.db", null, DB_VER);
        this.context = context;
        setupDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void setupDatabase() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if (databaseExists()) {
            // A missing db_ver counts as 1, so a file without it is replaced. A missing db_ver_upd
            // counts as -1, which never triggers a replacement.
            int KEY_DB_VER = sp.getInt("db_ver", 1);
            int KEY_DB_UPD_VER = sp.getInt("db_ver_upd", -1);

            Log.e("LOG_TAG", String.format("DB_VER = %d : SP_KEY_DB_VER = %d : SP_KEY_DB_UPD_VER = %d", DB_VER, KEY_DB_VER, KEY_DB_UPD_VER));

            // remember the favorites, then drop the file so it is created again below
            if ((DB_VER > KEY_DB_VER) || (KEY_DB_VER < KEY_DB_UPD_VER)) {
                // Both db_ver 70 with DB_VER 71 and db_ver 71 with db_ver_upd 72 lead here.
                loadFavorites();
                if (!context.getDatabasePath("transport.db").delete()) {
                    Log.e("LOG_TAG", "Don't update dataBase");
                }
            }
        }

        if (!databaseExists()) {
            // A waiting download is tried first. On a successful rename, db_ver takes the value of
            // db_ver_upd.
            if (sp.getBoolean("dp_upd", false)) {
                Log.e("LOG_TAG", "updateDatabase()");
                renameUpdatedDatabase();
                // With the download missing or not renamed, the asset stands in for it.
                if (!databaseExists()) copyDatabaseFromAssets();
            } else {
                Log.e("LOG_TAG", "createDatabase()");
                copyDatabaseFromAssets();
            }

            // Runs once a new file is in place and writes back the favorites collected by
            // loadFavorites.
            saveFavorites();
        }
    }

    /**
     * If the downloaded file is missing or the rename fails, dp_upd stays true, so the next start
     * tries again.
     */
    private void renameUpdatedDatabase() {
        File dbNewFile = context.getDatabasePath("new_transport.db");
        if (dbNewFile.exists()) {
            if (dbNewFile.renameTo(new File(dbNewFile.getParent(), "transport.db"))) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                // Falls back to DB_VER when no downloaded version was recorded.
                editor.putInt("db_ver", sp.getInt("db_ver_upd", DB_VER));
                editor.putBoolean("dp_upd", false);
                editor.apply();
            } else {
                Log.e("LOG_TAG", "Don't rename dataBase");
            }
        } else {
            Log.e("LOG_TAG", "Don't update dataBase");
        }
    }

    private void loadFavorites() {
        // The database is closed at the end, before setupDatabase deletes the file.
        SQLiteDatabase db = this.getReadableDatabase();

        favoriteStops = new ArrayList<>();

        try {
            String allColumn[] = new String[]{"route_id", "stop_id"};
            String selection = "favorite = ?";
            // Matches favorite stored as the text "1", which is the value setStopFavorite writes.
            String args[] = new String[]{"1"};
            Cursor cursor = db.query("stops", allColumn, selection, args, null, null, null);
            while(cursor.moveToNext()) {
                favoriteStops.add(new RouteStopPair(
                        cursor.getInt(cursor.getColumnIndex("route_id")),
                        cursor.getInt(cursor.getColumnIndex("stop_id"))));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (db != null) {
            db.close();
        }
    }

    private void saveFavorites() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // All updates run in one transaction, and a pair with no matching row in the new file
            // updates nothing. The list is cleared only after every update succeeds; an exception
            // rolls them all back.
            db.beginTransaction();
            ContentValues cv = new ContentValues(1);
            cv.put("favorite", "1");
            String selection = String.format("%s = ? AND %s = ?", "route_id", "stop_id");
            String args[];
            for (RouteStopPair pair : favoriteStops) {
                args = new String[]{String.valueOf(pair.getRouteId()), String.valueOf(pair.getStopId())};
                db.update("stops", cv, selection, args);
            }
            db.setTransactionSuccessful();
            favoriteStops.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private void copyDatabaseFromAssets() {
        InputStream dbInputStream = null;
        OutputStream dbOutputStream = null;
        String dbDirPath = context.getDatabasePath("transport.db").getParent();
        String dbFilePath = context.getDatabasePath("transport.db").getPath();

        File dbDir = new File(dbDirPath);
        // mkdir creates only the last directory level. If it fails, the copy is skipped.
        if (!dbDir.exists()) {
            if (!dbDir.mkdir()) {
                Log.e("LOG_TAG", "Don't create DB dir");
                return;
            }
        }

        try {
            dbInputStream = context.getAssets().open("transport.db");
            dbOutputStream = new FileOutputStream(dbFilePath);

            byte[] buffer = new byte[1024];
            int readBytes;
            // read returns -1 at the end of the stream, which ends the loop. Each chunk is at most
            // 1024 bytes.
            while ((readBytes = dbInputStream.read(buffer)) > 0) {
                dbOutputStream.write(buffer, 0, readBytes);
            }
            dbOutputStream.flush();

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            // db_ver is stored only after the whole asset has been copied, so a copy that fails
            // partway records no version.
            editor.putInt("db_ver", DB_VER);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (dbInputStream != null) {
                try {
                    dbInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dbOutputStream != null) {
                try {
                    dbOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean databaseExists() {
        return context.getDatabasePath("transport.db").exists();
    }
}
