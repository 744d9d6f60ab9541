/*
 * Checks trace storage as TraceUtils and TraceDBHelper use it. With tracing on, a traced call
 * becomes one row whose fields and key can be read back, and with tracing off no row is added.
 * deleteLtByRecordTime then removes that row. It also checks that addTraceInfo inserts a row
 * directly, and that TraceOpenHelper.onUpgrade from 1 to 2 keeps a row written before it. Each
 * storage test first turns tracing on and deletes all rows, so counts start at zero.
 */
package com.huawei.his.mcloud.core.internal.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.greendao.core.TraceInfoDao;
import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.util.TraceUtils;
import com.huawei.his.mcloud.core.MCloudConfig;
import com.huawei.his.mcloud.core.internal.entity.TraceInfo;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceDBHelperTest {

    @Test
    public void tracedCallsAreStoredOnlyWhileTracingIsOnAndOldOnesRemoved() {
        Lark.init(RuntimeEnvironment.getApplication());
        MCloudConfig.Builder.create().enableTrace(true).apply();
        // Deleting everything after enabling tracing means the counts below include only rows
        // written by this test.
        TraceDBHelper.deleteAll();

        TraceUtils.trace("Network", "post", 12L);

        assertEquals(1, TraceDBHelper.countTraceInfo());
        TraceInfo info = TraceDBHelper.getAll().get(0);
        // The call passes only class, method and cost; the test expects the SDK name to be filled
        // in as lark-base.
        assertEquals("lark-base", info.getSdkName());
        assertEquals("Network", info.getClassName());
        assertEquals("post", info.getMethodName());
        assertEquals(12L, info.getCostTime());
        // getKeyOfTraceInfo is expected to return the same key as the stored row's id.
        assertEquals((long) info.getId(), TraceDBHelper.getKeyOfTraceInfo(info));
        // With the one fresh row, existData finds data for "9999" and none for "2000".
        assertTrue(TraceDBHelper.existData("9999"));
        assertFalse(TraceDBHelper.existData("2000"));

        MCloudConfig.Builder.create().enableTrace(false).apply();
        TraceUtils.trace("Network", "get", 5L);
        // With tracing turned off, the traced call is dropped and the count stays at 1.
        assertEquals(1, TraceDBHelper.countTraceInfo());

        TraceDBHelper.deleteLtByRecordTime("9999");
        assertEquals(0, TraceDBHelper.countTraceInfo());
    }

    @Test
    public void addedTraceIsStoredAsANewRow() {
        Lark.init(RuntimeEnvironment.getApplication());
        MCloudConfig.Builder.create().enableTrace(true).apply();
        TraceDBHelper.deleteAll();

        // The id is null so the database assigns a key and the entry is stored as a new row.
        TraceDBHelper.addTraceInfo(new TraceInfo(null, "lark-edm", "1.0", "EDM", "download", 5L,
                "2024-01-01 10:00:00.000", null));

        assertEquals(1, TraceDBHelper.countTraceInfo());
        assertEquals("download", TraceDBHelper.getAll().get(0).getMethodName());
    }

    @Test
    public void upgradeKeepsTheStoredTraces() {
        Context context = RuntimeEnvironment.getApplication();
        // A separate database file with its own helper, so the upgrade does not touch the file the
        // other tests use.
        TraceOpenHelper helper = new TraceOpenHelper(context, "upgrade_test.db", TraceInfoDao.class);
        Database db = helper.getWritableDb();
        db.execSQL("INSERT INTO TRACE_INFO (SDK_NAME, SDK_VERSION, CLASS_NAME, METHOD_NAME, COST_TIME, RECORD_AT)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"lark-edm", "1.0", "EDM", "download", 5, "2024-01-01"});

        // onUpgrade is called directly on the open database holding the inserted row.
        helper.onUpgrade(db, 1, 2);

        android.database.Cursor cursor = db.rawQuery("SELECT METHOD_NAME FROM TRACE_INFO", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("download", cursor.getString(0));
        // Exactly one row afterwards: the upgrade neither lost the row nor copied it.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
