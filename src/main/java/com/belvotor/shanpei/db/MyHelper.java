package com.belvotor.shanpei.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotor.shanpei.db.info.DrawInfo;

/**
 * belvotor.db的帮助类
 */
public class MyHelper extends SQLiteOpenHelper{

  /**
   * Opens belvotor.db at version 1. onCreate runs only when the database file does not exist yet.
   */
  public MyHelper (Context context){
    super(context, DrawInfo.DB_NAME, null, DrawInfo.START_VERSION);
}

  @Override
public void onCreate(SQLiteDatabase db) {
    db.execSQL(DrawInfo.SQL_DB_CREATE);
  }

  /**
   * Does nothing, so raising START_VERSION leaves the existing draw table and its rows as they
   * are.
   */
  @Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
  }
