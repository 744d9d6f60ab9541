package com.huawei.his.mcloud.core.internal.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.greendao.core.TraceInfoDao;
import com.huawei.his.mcloud.core.internal.entity.TraceInfo;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceDBHelperTest {

    private static TraceInfo trace(String method, String recordAt) {
        return new TraceInfo(null, "lark-base", "1.16.6", "Network", method, 12L, recordAt, null);
    }

    @Test
    public void tracesAreStoredAndOldOnesRemovedByRecordTime() {
        TraceDBHelper.init(RuntimeEnvironment.getApplication());
        TraceDBHelper.deleteAll();
        TraceInfo old = trace("get", "2024-01-01 10:00:00.000");
        TraceDBHelper.saveTraceInfo(old);
        TraceDBHelper.saveTraceInfo(trace("post", "2024-01-02 10:00:00.000"));

        assertNotNull(old.getId());
        assertEquals((long) old.getId(), TraceDBHelper.getKeyOfTraceInfo(old));
        assertEquals(2, TraceDBHelper.countTraceInfo());
        assertTrue(TraceDBHelper.existData("2024-01-02 00:00:00.000"));
        assertFalse(TraceDBHelper.existData("2024-01-01 00:00:00.000"));

        TraceDBHelper.deleteLtByRecordTime("2024-01-02 00:00:00.000");
        List<TraceInfo> rest = TraceDBHelper.getAll();
        assertEquals(1, rest.size());
        assertEquals("post", rest.get(0).getMethodName());
    }

    @Test
    public void upgradeKeepsTheStoredTraces() {
        Context context = RuntimeEnvironment.getApplication();
        TraceOpenHelper helper = new TraceOpenHelper(context, "upgrade_test.db", TraceInfoDao.class);
        Database db = helper.getWritableDb();
        db.execSQL("INSERT INTO TRACE_INFO (SDK_NAME, SDK_VERSION, CLASS_NAME, METHOD_NAME, COST_TIME, RECORD_AT)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"lark-edm", "1.0", "EDM", "download", 5, "2024-01-01"});

        helper.onUpgrade(db, 1, 2);

        android.database.Cursor cursor = db.rawQuery("SELECT METHOD_NAME FROM TRACE_INFO", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("download", cursor.getString(0));
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
