// Stand-in for the device's calendar provider (authority com.android.calendar): events inserted into CalendarContract.Events are kept in an in-memory database and read back as CalendarContract.Instances within a time range; reading needs READ_CALENDAR.
package com.android.providers.calendar;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered by the tests and the start command with
 * {@code Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY)}.
 * Events go in through {@code insert(Events.CONTENT_URI, values)} with TITLE, EVENT_LOCATION,
 * DTSTART, DTEND and ALL_DAY; {@code Instances.CONTENT_URI/<begin>/<end>} lists the events that
 * overlap that range, one instance each (no recurrence).
 */
public class CalendarProvider extends ContentProvider {

    private static final String TABLE = "Events";

    private static final Map<String, String> INSTANCE_COLUMNS = new HashMap<>();

    static {
        INSTANCE_COLUMNS.put(Instances.TITLE, Events.TITLE);
        INSTANCE_COLUMNS.put(Instances.EVENT_LOCATION, Events.EVENT_LOCATION);
        INSTANCE_COLUMNS.put(Instances.BEGIN, Events.DTSTART + " AS \"" + Instances.BEGIN + "\"");
        INSTANCE_COLUMNS.put(Instances.END, Events.DTEND + " AS \"" + Instances.END + "\"");
        INSTANCE_COLUMNS.put(Instances.ALL_DAY, Events.ALL_DAY);
    }

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, " + Events.TITLE + " TEXT, "
                + Events.EVENT_LOCATION + " TEXT, " + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, "
                + Events.ALL_DAY + " INTEGER NOT NULL DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading the calendar requires " + Manifest.permission.READ_CALENDAR);
        }
        List<String> segments = uri.getPathSegments();
        // instances/when/<begin>/<end>
        if (!uri.toString().startsWith(Instances.CONTENT_URI.toString()) || segments.size() != 4) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        String begin = segments.get(2);
        String end = segments.get(3);

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        builder.setProjectionMap(INSTANCE_COLUMNS);
        String where = Events.DTSTART + " < ? AND " + Events.DTEND + " > ?";
        String[] args = new String[] {end, begin};
        if (selection != null) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                String[] all = new String[args.length + selectionArgs.length];
                System.arraycopy(args, 0, all, 0, args.length);
                System.arraycopy(selectionArgs, 0, all, args.length, selectionArgs.length);
                args = all;
            }
        }
        Cursor cursor = builder.query(database, projection, where, args, null, null,
                sortOrder != null ? sortOrder : Events.DTSTART);
        cursor.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!uri.equals(Events.CONTENT_URI)) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Insert checks no permission and requires no calendar id. Android's calendar provider
        // needs WRITE_CALENDAR for inserts and rejects events that have no calendar id.
        long id = database.insertOrThrow(TABLE, null, values);
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
        return Uri.withAppendedPath(Events.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas Android's calendar provider returns a MIME type for
        // its event and instance URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting here, and updating below, always throw, whereas Android's calendar provider
        // supports both for events.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
