package com.belvotor.shanpei.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvotor.shanpei.bean.DbBean;
import com.belvotor.shanpei.db.MyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 *
 */
public class DrawDao {
  /**
   * Every method opens the writable database and closes it before returning, so no connection is
   * held between calls.
   */
  private MyHelper helper;

  public DrawDao(Context context) {
    helper = new MyHelper(context);
  }

  /**
   * The table has no uniqueness rule on billcode, so adding a billcode twice stores two rows.
   * isExistsInDB can check first.
   */
  public void add(DbBean bean) {
    SQLiteDatabase dataBase = helper.getWritableDatabase();
    if (dataBase.isOpen()) {
      ContentValues value = new ContentValues();
      value.put("billcode", bean.getBillcode());
      value.put("type", bean.getType());
      dataBase.insert("draw", null, value);
      dataBase.close();
    }
  }

  /**
   * Removes every row with this billcode.
   */
  public void delete(String billcode) {
    SQLiteDatabase dataBase = helper.getWritableDatabase();
    if (dataBase.isOpen()) {
      dataBase.delete("draw", "billcode=?", new String[] { billcode });
      dataBase.close();
    }
  }

  /**
   * Changes type on every row matching the billcode. No row is inserted when none match.
   */
  public void update(DbBean bean) {
    SQLiteDatabase dataBase = helper.getWritableDatabase();
    if (dataBase.isOpen()) {
      ContentValues values = new ContentValues();
      values.put("type", bean.getType());
      dataBase.update("draw", values, "billcode=?",
        new String[] { bean.getBillcode() });
      dataBase.close();
    }
  }

  /*查找所有记录*/
  public List<DbBean> queryAll() {
    // Returns null only when the database is not open. An empty table gives an empty list.
    SQLiteDatabase dataBase = helper.getWritableDatabase();
    if (dataBase.isOpen()) {
      List<DbBean> list = new ArrayList<>();
      Cursor cursor = dataBase.query("draw", new String[] { "billcode", "type" },
        null, null, null, null, null);
      while (cursor.moveToNext()) {
        String billCode = cursor.getString(0);
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        DbBean dbBean = new DbBean(billCode, type);
        list.add(dbBean);
      }
      cursor.close();
      dataBase.close();
      return list;
    }
    return null;
  }

  /**
   * 查询数据库，根据billCode判断是否在数据库中有存储
   *
   * @param billCode
   * @return 查询到记录，则返回true，否则返回false
   */
  public boolean isExistsInDB(String billCode) {
    SQLiteDatabase dataBase = helper.getWritableDatabase();
    if (dataBase.isOpen()) {
      Cursor cursor = dataBase.query("draw", new String[] { "_id" },
        "billcode=?", new String[] { billCode }, null, null, null);
      boolean moveToNext = cursor.moveToNext();
      cursor.close();
      dataBase.close();
      return moveToNext;
    }
    return false;
  }

  /**
   * Returns -1 when no row matches or the database is not open. With duplicate billcodes, the
   * first row the cursor returns wins.
   */
  public int getTypeFromDB(String billcode) {
    SQLiteDatabase db = helper.getWritableDatabase();
    if (db.isOpen()) {
      Cursor cursor = db.query("draw", new String[] { "type" }, "billcode=?", new String[] { billcode }, null, null, null);
      int type = -1;
      if (cursor.moveToNext()) {
        type = cursor.getInt(0);
      }
      cursor.close();
      db.close();
      return type;
    }
    return -1;
  }

  /**
   * 根据type来获取数据库中的billcode
   * @param type 记录的类型
   */
  public List<String> getBillCodeFromDB(int type) {
    // The list is created before opening, so callers always get a non-null list, even when the
    // database is not open.
    List<String> list = new ArrayList<>();
    SQLiteDatabase db = helper.getWritableDatabase();
    if (db.isOpen()) {
      Cursor cursor = db.query("draw", new String[]{"billcode"}, "type=?", new String[]{"" + type}, null, null, null);
      while (cursor.moveToNext()) {
        list.add(cursor.getString(0));
      }
      cursor.close();
      db.close();
    }
    return list;
  }

  /**
   * @param page 从第几条开始
   * @param number 查询的条数
   * @return 返回number条记录
   */
  public List<DbBean> queryByPage(int page, int number) {
    // page is a row offset, not a page index. page=20 and number=10 give LIMIT "20,10", which
    // means rows 21 to 30 counted from the newest _id.
    SQLiteDatabase dataBase = helper.getWritableDatabase();
    if (dataBase.isOpen()) {
      List<DbBean> list = new ArrayList<>();
      Cursor cursor = dataBase.query("draw", new String[]{"billcode", "type"},
        null, null, null, null, "_id desc", page + "," + number);
      while (cursor.moveToNext()) {
        String billCode = cursor.getString(0);
        int type = cursor.getInt(1);
        DbBean bean = new DbBean(billCode, type);
        list.add(bean);
      }
      cursor.close();
      dataBase.close();
      return list;
    }
    return null;
  }
}
