/*
 * Opens and locates the encrypted SQLite database behind the storage layer. create opens it
 * writable through SQLiteHelper with the password given to the constructor, wraps it for
 * StorageQueriesSQLiteImpl and creates the workspace tables. getDatabaseFiles lists the main file
 * plus its -wal and -shm companions.
 */
package com.naver.kaleido;

import android.content.Context;

import java.io.File;

class SQLiteStorageManagerAndroid extends StorageManager {

    private Context context;
    private String databasePassword;
    private SQLiteHelper helper;

    public SQLiteStorageManagerAndroid(Context context, String databasePassword) {
        this.context = context;
        this.databasePassword = databasePassword;
    }

    @Override
    protected File[] getDatabaseFiles(String accessKey) {
        File files[] = new File[3];
        files[0] = context.getDatabasePath(accessKey);
        files[1] = new File(files[0].getPath() + "-wal");
        files[2] = new File(files[0].getPath() + "-shm");
        return files;
    }

    @Override
    protected StorageQueries create(String accessKey) throws KaleidoStorageException {
        SQLiteLogger sqliteLogger;
        try {
            // Each call replaces the stored helper; any failure to open is wrapped in
            // KaleidoStorageException before the tables are touched.
            helper = new SQLiteHelper(context, accessKey, databasePassword, 1);
            sqliteLogger = new SQLiteLoggerAndroid(helper.getWritableDatabase(databasePassword));
        } catch (Exception e) {
            throw new KaleidoStorageException(e);
        }

        StorageQueries queries = new StorageQueriesSQLiteImpl(sqliteLogger);
        queries.initWorkspaceTables();

        return queries;
    }
}
