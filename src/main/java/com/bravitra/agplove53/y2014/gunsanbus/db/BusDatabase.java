/*
 * Keeps one SQLite database of stops and routes per process and looks up a single stop or route by
 * region, id and sub-id. The first read opens the database. If the file does not exist yet,
 * onCreate fills it by running the statements of bus.sql in order. Both lookups copy the first
 * matching row into a new BaseVo and leave its fields at their defaults when nothing matches.
 */
package com.bravitra.agplove53.y2014.gunsanbus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitra.agplove53.y2014.gunsanbus.vo.BaseVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The local stop and route database. onCreate builds it from bus.sql, the schema and the city's
 * stops and routes, which ships beside this class.
 */
public class BusDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gunsanbus.db";
    private static final int DATABASE_VERSION = 1;

    private static BusDatabase instance;

    /**
     * The method is synchronized, so two threads asking at once still share one helper. Only the
     * application Context is kept, so the singleton does not hold on to an Activity.
     */
    public static synchronized BusDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BusDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private BusDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The resource is looked up in this class's package. SQLiteOpenHelper calls onCreate only
        // when the database file is missing, so an installed database keeps the data it was first
        // built with.
        try (InputStream in = BusDatabase.class.getResourceAsStream("bus.sql")) {
            // Each semicolon, with the whitespace after it, ends one statement, so bus.sql must
            // have no semicolon inside a statement or a string literal.
            Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*");
            while (statements.hasNext()) {
                db.execSQL(statements.next());
            }
        } catch (IOException e) {
            // In this block an IOException can come only from closing the stream. It is rethrown
            // unchecked because onCreate cannot declare it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The local fields and coordinates of a stop. The first argument is 1 at every call. Where no
     * row matches, an empty BaseVo, whose coordinates are zero.
     */
    public BaseVo getStationIdPk(int searchType, String region, String stationId, String stationIdSub) {
        BaseVo bSta = new BaseVo();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT station_id_sub, station_area, station_type, station_temp, lat_x, long_y FROM station"
                        + " WHERE region = ? AND station_id = ? AND station_id_sub = ?",
                new String[]{region, stationId, stationIdSub})) {
            if (c.moveToFirst()) {
                // The column indexes follow the SELECT list order, so adding or moving a column
                // means renumbering these reads.
                bSta.setStationIdSub(c.getString(0));
                bSta.setStationArea(c.getString(1));
                bSta.setStationType(c.getString(2));
                bSta.setStationTemp(c.getString(3));
                bSta.setLatX(c.getDouble(4));
                bSta.setLongY(c.getDouble(5));
            }
        }
        return bSta;
    }

    /**
     * The local fields of a route. Where no row matches, an empty BaseVo.
     */
    public BaseVo getRouteIdPk(String region, String routeId, String routeIdSub) {
        BaseVo bRn = new BaseVo();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT week_interval, start_station, last_station, route_area, route_type FROM route"
                        + " WHERE region = ? AND route_id = ? AND route_id_sub = ?",
                new String[]{region, routeId, routeIdSub})) {
            // Only the first matching row is read; the region, id and sub-id together are expected
            // to pick one route.
            if (c.moveToFirst()) {
                bRn.setWeekInterval(c.getString(0));
                bRn.setStartStation(c.getString(1));
                bRn.setLastStation(c.getString(2));
                bRn.setRouteArea(c.getString(3));
                bRn.setRouteType(c.getString(4));
            }
        }
        return bRn;
    }
}
