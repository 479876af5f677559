/*
 * Runs the library's SQL against an SQLCipher database: plain and parameterized statements,
 * inserts, and queries that hand a cursor to a QueryTask, plus transaction control. Database
 * exceptions are wrapped in KaleidoStorageException, and init does nothing.
 */
package com.naver.kaleido;

import android.content.ContentValues;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

class SQLiteLoggerAndroid extends SQLiteLogger {

    private SQLiteDatabase db;

    public SQLiteLoggerAndroid(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void init() throws KaleidoStorageException {
    }

    @Override
    public void execute(String query) throws KaleidoStorageException {
        // As in the varargs overload, exceptions are wrapped in KaleidoStorageException.
        try {
            db.execSQL(query);
        } catch (Exception e) {
            throw new KaleidoStorageException(e);
        }
    }

    @Override
    public void execute(final String query, final Object... argses) throws KaleidoStorageException {
        try {
            // A null varargs array, as when a caller passes null explicitly, runs the statement
            // without bind arguments.
            if (argses == null) {
                db.execSQL(query);
            } else {
                db.execSQL(query, argses);
            }
        } catch (Exception e) {
            throw new KaleidoStorageException(e);
        }
    }

    @Override
    public long insert(String query, Object... argses) throws KaleidoStorageException {
        try {
            // The query text is parsed rather than executed: the table is the third
            // space-separated word, and the columns come from the first parenthesized list.
            // Example: "INSERT INTO item (id, name) VALUES (?, ?)" with args 7 and "a" gives table
            // "item" and puts 7 under id and "a" under name, matched by position.
            String[] array = query.split(" ");
            String tableName = array[2];
            ContentValues cv = new ContentValues();

            String[] columns = query.substring(query.indexOf("(") + 1, query.indexOf(")"))
                    .split(",");
            for (int n = 0; n < columns.length; n++) {
                String col = columns[n].trim();
                Object argObj = argses[n];
                // A null argument fails here and surfaces as KaleidoStorageException; an argument
                // of a class not listed below is left out of the row.
                Class<?> argClass = argObj.getClass();
                if (argClass == String.class) {
                    cv.put(col, (String) argObj);
                } else if (argClass == Byte.class) {
                    cv.put(col, (Byte) argObj);
                } else if (argClass == Short.class) {
                    cv.put(col, (Short) argObj);
                } else if (argClass == Integer.class) {
                    cv.put(col, (Integer) argObj);
                } else if (argClass == Long.class) {
                    cv.put(col, (Long) argObj);
                } else if (argClass == Float.class) {
                    cv.put(col, (Float) argObj);
                } else if (argClass == Double.class) {
                    cv.put(col, (Double) argObj);
                } else if (argClass == Boolean.class) {
                    cv.put(col, (Boolean) argObj);
                } else if (argClass == byte[].class) {
                    cv.put(col, (byte[]) argObj);
                }
            }

            return db.insert(tableName, null, cv);
        } catch (Exception e) {
            throw new KaleidoStorageException(e);
        }
    }

    @Override
    public void query(QueryTask qt, String query, Object... args) throws KaleidoStorageException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, convertArgs(args));
            SQLiteCursor csr = null;
            if (cursor != null) {
                csr = new SQLiteCursorAndroid(cursor);
            }
            // The task receives null when no cursor was returned. The cursor is closed in finally
            // once handle returns, so the task must finish reading inside handle.
            qt.handle(csr);
        } catch (Exception e) {
            if (e instanceof IllegalStateException) {
                log.error("Fail to execute the sql, the existing table might be incompatible: {}", query);
            }
            throw new KaleidoStorageException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private String[] convertArgs(Object[] args) {
        if (args == null) {
            return null;
        }

        String[] stringArgs = new String[args.length];
        for (int i=0; i < args.length; i++) {
            // Binding goes through strings: 5 becomes "5", true becomes "true" and null becomes
            // "null".
            stringArgs[i] = String.valueOf(args[i]);
        }
        return stringArgs;
    }

    @Override
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public void endTransaction(boolean isCommit) {
        // Calling this without an open transaction does nothing. The commit flag marks the
        // transaction successful before ending it; without the flag, endTransaction rolls the work
        // back.
        if (!db.inTransaction()) {
            return;
        }

        if (isCommit) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return db.inTransaction();
    }

    @Override
    public void close() {
        db.close();
    }
}
