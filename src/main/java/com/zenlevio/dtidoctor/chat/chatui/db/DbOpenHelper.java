/*
 * Creates the SQLite database chat.db and hands it to the chat DAOs, which take the helper in
 * their constructors. The table names and columns come from the constants of UserDao and
 * InviteMessgeDao. getInstance caches one helper and replaces it only when a different application
 * Context arrives. SQLiteOpenHelper runs onCreate on the first open of the file, and onCreate
 * creates the contact table first, then the invitation table.
 */
package com.zenlevio.dtidoctor.chat.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat database: the contact table of UserDao and the invitation table of InviteMessgeDao.
 * One helper per application.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "chat.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
     * the file, so a schema change needs a larger value here.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String USER_TABLE_CREATE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_NICK + " TEXT)";

    private static final String INVITE_MESSAGE_TABLE_CREATE = "CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
            + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER, "
            + InviteMessgeDao.COLUMN_NAME_STATUS + " TEXT)";

    private static DbOpenHelper instance;

    private final Context appContext;

    private DbOpenHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The contexts are compared by reference, so calls passing any Activity of the same
        // application share one helper.
        if (instance == null || instance.appContext != appContext) {
            instance = new DbOpenHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USER_TABLE_CREATE);
        db.execSQL(INVITE_MESSAGE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
