/*
 * One Robolectric test of DrawDao, the store of bill codes with a type: adding, lookup by code and
 * type, paging, update and delete.
 */
package com.belvotor.shanpei.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvotor.shanpei.bean.DbBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawDaoTest {

    /** Bills added are found by code and type, paged newest first from an offset, retyped and deleted by code; an absent code has type -1. */
    @Test
    public void addQueryUpdateDelete() {
        // The application context gives the DAO a database of its own for this run.
        DrawDao dao = new DrawDao(RuntimeEnvironment.getApplication());
        for (String code : Arrays.asList("SP1", "SP2", "SP3", "SP4")) {
            dao.add(new DbBean(code, code.equals("SP2") ? 2 : 1));
        }
        assertEquals(Arrays.asList("SP1", "SP2", "SP3", "SP4"), codes(dao.queryAll()));
        assertTrue(dao.isExistsInDB("SP3"));
        assertFalse(dao.isExistsInDB("SP9"));
        assertEquals(2, dao.getTypeFromDB("SP2"));
        // A code that is absent gives -1, not an exception.
        assertEquals(-1, dao.getTypeFromDB("SP9"));
        assertEquals(Arrays.asList("SP1", "SP3", "SP4"), dao.getBillCodeFromDB(1));
        // queryByPage takes an offset and a count and goes newest first: offset 0 gives SP4 and
        // SP3, offset 2 gives SP2 and SP1.
        assertEquals(Arrays.asList("SP4", "SP3"), codes(dao.queryByPage(0, 2)));
        assertEquals(Arrays.asList("SP2", "SP1"), codes(dao.queryByPage(2, 2)));

        dao.update(new DbBean("SP3", 2));
        dao.update(new DbBean("SP9", 2));
        assertEquals(Arrays.asList("SP2", "SP3"), dao.getBillCodeFromDB(2));
        // Updating SP9, which was never added, adds no row; there are still four.
        assertEquals(4, dao.queryAll().size());

        dao.add(new DbBean("SP1", 3));
        // SP1 was added twice, and after one delete none is left, so delete removes every row with
        // the code.
        dao.delete("SP1");
        assertFalse(dao.isExistsInDB("SP1"));
        assertEquals(Arrays.asList("SP2", "SP3", "SP4"), codes(dao.queryAll()));
    }

    private static List<String> codes(List<DbBean> beans) {
        List<String> codes = new ArrayList<>();
        for (DbBean bean : beans) {
            codes.add(bean.getBillcode());
        }
        return codes;
    }
}
