/*
 * Stores contact invitations in the new_friends_msgs table of the shared DbOpenHelper database and
 * reads them back as InviteMessage objects. saveMessage writes the sender, reason, time and the
 * status enum's name. getMessagesList maps each row back and turns the status text into the enum
 * with valueOf. deleteMessage removes rows by sender. The column constants are package-visible
 * because DbOpenHelper builds the table from them.
 */
package com.zenlevio.dtidoctor.chat.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlevio.dtidoctor.chat.chatui.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored contact invitations.
 */
public class InviteMessgeDao {
    static final String TABLE_NAME = "new_friends_msgs";
    static final String COLUMN_NAME_ID = "id";
    static final String COLUMN_NAME_FROM = "username";
    static final String COLUMN_NAME_REASON = "reason";
    static final String COLUMN_NAME_TIME = "time";
    static final String COLUMN_NAME_STATUS = "status";

    private final DbOpenHelper dbHelper;

    public InviteMessgeDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    public void saveMessage(InviteMessage message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_FROM, message.getFrom());
        values.put(COLUMN_NAME_REASON, message.getReason());
        values.put(COLUMN_NAME_TIME, message.getTime());
        // The status is written as its constant name, for example AGREED, which getMessagesList
        // passes back to valueOf. A message with a null status throws NullPointerException here
        // before anything is inserted.
        values.put(COLUMN_NAME_STATUS, message.getStatus().name());
        db.insert(TABLE_NAME, null, values);
    }

    /** All stored invitations, newest first; an empty list when there is none. */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> msgs = new ArrayList<InviteMessage>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows are sorted by the autoincrement id, so the row inserted last comes first whatever
        // its time column holds.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                InviteMessage msg = new InviteMessage();
                msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
                msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
                msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
                msg.setStatus(InviteMessage.InviteMesageStatus.valueOf(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STATUS))));
                msgs.add(msg);
            }
        } finally {
            // Closing in finally releases the cursor even when valueOf throws
            // IllegalArgumentException on a stored name that matches no enum constant.
            cursor.close();
        }
        return msgs;
    }

    /** Deletes the invitations from the given user. */
    public void deleteMessage(String from) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The sender is bound as a parameter and matched literally; when no row matches, nothing
        // is deleted and no error is raised.
        db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
    }
}
