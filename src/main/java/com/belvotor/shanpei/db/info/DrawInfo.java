package com.belvotor.shanpei.db.info;

/**
 *  将数据表的基本信息定义在接口中
 */
public interface DrawInfo {
    //数据库名称和版本号
    int START_VERSION = 1;
    String DB_NAME = "belvotor.db";
    //表名
    String TABLE_NAME = "draw";
    //字段名
    String COLUMN_ID = "_id";
    /**
     * Holds "billcode". DrawDao writes the same name as literals, so both must change together.
     */
    String COLUMN_BIOLLCODE = "billcode";
    String COLUMN_TYPE = "type";
    //sql语句
    String SQL_DB_CREATE = "create table " + TABLE_NAME+" ("
            + COLUMN_ID+ " integer primary key autoincrement,"
            + COLUMN_BIOLLCODE + " varchar,"
            + COLUMN_TYPE + " integer)";
}
