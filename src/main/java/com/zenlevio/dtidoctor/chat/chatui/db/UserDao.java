/*
 * Keeps the chat contact list in the users table of the shared DbOpenHelper database, keyed by
 * user name with the nick beside it. saveContactList rewrites the whole table in one transaction,
 * and deleteContact removes a single contact by name.
 */
package com.zenlevio.dtidoctor.chat.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlevio.dtidoctor.chat.chatui.domain.User;

import java.util.List;

/**
 * The stored chat contacts (user name and nick).
 */
public class UserDao {
    static final String TABLE_NAME = "users";
    static final String COLUMN_NAME_ID = "username";
    static final String COLUMN_NAME_NICK = "nick";

    private final DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /** Replaces the stored contacts with the given list. */
    public void saveContactList(List<User> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // If any later step throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back this deletion too, so the previous contacts stay.
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                // replace is used instead of insert, so two list entries with the same user name
                // leave a single row, the later one.
                db.replace(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteContact(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{username});
    }
}
