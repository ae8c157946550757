/*
 * Holds one process-wide SQLiteDatabase opened through TransportDatabaseHelper and answers queries
 * on three tables. directions holds a route number and name, stop_names holds stop names, and
 * stops links a stop name to a direction with its workday and weekend schedules and a favorite
 * flag. init must run before getInstance, which otherwise returns null. Every query method returns
 * an open Cursor that the caller owns and must close.
 */
package crypto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class TransportDatabase {

    private static TransportDatabase instance;
    private SQLiteDatabase database;
    private final Context context;
    private TransportDatabaseHelper helper;

    private TransportDatabase(Context context) {
        this.context = context;
    }

    /**
     * Creates the singleton once but reopens it on every call, which builds a new helper and so
     * reruns its file checks.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new TransportDatabase(context);
        }
        instance.open();
    }

    public static TransportDatabase getInstance() {
        return instance;
    }

    /**
     * Errors from building the helper and from opening are printed rather than thrown. When
     * opening fails, database keeps its previous value.
     */
    public void open() {
        try {
            helper = new TransportDatabaseHelper(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Cursor getAllDirections() {
        // Returns all columns of every direction, with no filter or order.
        return database.query("directions", null,
                null, null, null, null, null, null);
    }

    public Cursor getDirectionByNumber(int number) {
        String[] columns = new String[]{"_id", "number", "name", };
        String selection = "number = ?";
        String[] args = new String[]{String.valueOf(number)};
        // Returns distinct rows for one route number. A number stored under more than one
        // direction name yields one row per name.
        return database.query(true, "directions", columns, selection, args, null, null, null, null);
    }

    public Cursor getAllStopNames() {
        String[] columns = new String[]{"_id", "name"};
        return database.query("stop_names", columns,
                null, null, null, null, null);
    }

    public Cursor searchStopNames(String name) {
        String[] columns = new String[]{"_id", "name"};
        String selection = "upper_name LIKE ?";
        // Case-insensitive substring match against the stored upper_name, so "park" becomes
        // "%PARK%". A % or _ in the input acts as a LIKE wildcard.
        String[] args = new String[]{"%" + name.toUpperCase() + "%"};
        return database.query("stop_names", columns, selection, args, null, null, null);
    }

    public Cursor getFavoriteStops() {
        String[] columns = new String[]{
                "stops._id",
                "stops.stop_id",
                "stop_names.name"
        };
        String tables = "stop_names JOIN stops ON stops.stop_id = stop_names._id";
        String selection = "stops.favorite = ?";
        String[] args = new String[]{ " 1 "};
        // Used as both the group-by and the order-by, so a stop name that is a favorite on several
        // routes appears once, in alphabetical order.
        String orderBy = "stop_names.name";
        return database.query(true, tables, columns, selection, args, orderBy, null, orderBy, null);
    }

    /**
     * id is a stop_names id (stops.stop_id). Only directions whose stops row for that name is a
     * favorite are returned.
     */
    public Cursor getFavoriteDirectionsForStop(int id) {
        String[] columns = new String[]{
                "stops._id",
                "directions.number",
                "directions.name",
                "stops.work_day",
                "stops.weekend"
        };
        String tables = "directions JOIN stops ON directions._id = stops.route_id";
        String selection = "stops.stop_id = ? AND stops.favorite = 1";
        String[] args = new String[]{String.valueOf(id)};
        return database.query(tables, columns, selection, args, null, null, null);
    }

    public Cursor getStopsForDirection(BusRoute key) {
        String[] columns = new String[]{
                "stops._id",
                "stop_names.name",
                "directions.number",
                "stops.work_day",
                "stops.weekend"
        };
        String tables = "directions JOIN stops ON directions._id = stops.route_id " +
                "JOIN stop_names ON stop_names._id = stops.stop_id";
        String selection = "directions.name = ? AND directions.number = ?";
        String[] args = new String[]{key.getDisplayName(), String.valueOf(key.getNumber())};
        // No order is requested, so rows come in whatever order SQLite returns them.
        return database.query(tables, columns, selection, args, null, null, null);
    }

    public Cursor getStopsForDirectionReversed(BusRoute key) {
        String[] columns = new String[]{
                "stops._id",
                "stop_names.name",
                "directions.number",
                "stops.work_day",
                "stops.weekend"
        };
        String tables = "directions JOIN stops ON directions._id = stops.route_id " +
                "JOIN stop_names ON stop_names._id = stops.stop_id";
        String selection = "directions.name = ? AND directions.number = ?";
        // Matches the direction by the key's first name instead of its display name, and lists its
        // stops from the highest stops._id down.
        String[] args = new String[]{key.getFirstName(), String.valueOf(key.getNumber())};
        String orderBy = "stops._id DESC";
        return database.query(tables, columns, selection, args, null, null, orderBy);
    }

    public Cursor getStopDetails(int id) {
        // The direction name is aliased to dir_name so it does not clash with the stop's name
        // column in the cursor.
        String[] columns = new String[]{
                "stops._id",
                "stop_names.name",
                "stops.route_id",
                "stops.stop_id",
                "directions.number",
                "directions.name AS dir_name",
                "stops.work_day",
                "stops.weekend",
                "stops.favorite"
        };
        String tables = "directions JOIN stops ON directions._id = stops.route_id " +
                "JOIN stop_names ON stop_names._id = stops.stop_id";
        String selection = "stops._id = ?";
        String[] args = new String[]{String.valueOf(id)};
        return database.query(tables, columns, selection, args, null, null, null);
    }

    public Cursor getDirectionsForStop(int id) {
        String[] columns = new String[]{
                "stops._id",
                "directions.number",
                "directions.name",
                "stops.work_day",
                "stops.weekend"
        };
        String tables = "directions JOIN stops ON directions._id = stops.route_id";
        // Unlike getFavoriteDirectionsForStop, this query ignores the favorite flag.
        String selection = "stops.stop_id = ?";
        String[] args = new String[]{String.valueOf(id)};
        return database.query(tables, columns, selection, args, null, null, null);
    }

    /**
     * id is a stops._id, so the flag changes for one stop on one direction, not for every
     * direction at that stop name.
     */
    public void setStopFavorite(int id, boolean value) {
        ContentValues cv = new ContentValues(1);
        if (value) cv.put("favorite", "1");
        else cv.put("favorite", "0");
        String selection = "_id = ?";
        String[] args = new String[]{String.valueOf(id)};
        database.update("stops", cv, selection, args);
    }
}
