/*
 * Adapts an SQLCipher cursor to the library's SQLiteCursor, reading values by column name.
 */
package com.naver.kaleido;

import net.sqlcipher.Cursor;

class SQLiteCursorAndroid implements SQLiteCursor {

    Cursor cursor;

    SQLiteCursorAndroid(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Advances one row; it must be called once before the first getter, because the cursor starts
     * before the first row.
     */
    public boolean next() { return cursor.moveToNext(); }
    /**
     * Each getter resolves the column index by name on every call. getByte reads a short and
     * narrows it, keeping the low eight bits: a stored 300 comes back as 44.
     */
    public byte getByte(String columnName) { int index = cursor.getColumnIndex(columnName); return (byte) cursor.getShort(index); }
    public short getShort(String columnName) { int index = cursor.getColumnIndex(columnName); return cursor.getShort(index); }
    public int getInt(String columnName) { int index = cursor.getColumnIndex(columnName); return cursor.getInt(index); }
    public long getLong(String columnName) { int index = cursor.getColumnIndex(columnName); return cursor.getLong(index); }
    public float getFloat(String columnName) { int index = cursor.getColumnIndex(columnName); return cursor.getFloat(index); }
    public double getDouble(String columnName) { int index = cursor.getColumnIndex(columnName); return cursor.getDouble(index); }
    public byte[] getBlob(String columnName) { int index = cursor.getColumnIndex(columnName); return cursor.getBlob(index); }
    public String getString(String columnName) { int index = cursor.getColumnIndex(columnName); return cursor.getString(index); }
}
