/*
 * Stand-in for the phone's Contacts provider (authority ContactsContract.AUTHORITY), which the
 * host lacks: it holds the contacts that the device's contact command puts in (a name and a
 * phone number each) and answers queries of their phone numbers (Phone.CONTENT_URI) with the
 * columns asked for, sorted by the order asked for. Registered by Device when the phone starts.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {

    private final List<ContentValues> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        List<ContentValues> rows = new ArrayList<>(contacts);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            final String key = sortOrder.trim().split("\\s+")[0];
            rows.sort((a, b) -> String.valueOf(a.getAsString(key)).compareToIgnoreCase(String.valueOf(b.getAsString(key))));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(Phone._ID, contacts.size() + 1);
        contacts.add(row);
        return Uri.withAppendedPath(Phone.CONTENT_URI, String.valueOf(contacts.size()));
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
