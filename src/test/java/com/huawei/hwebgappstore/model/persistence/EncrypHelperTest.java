package com.huawei.hwebgappstore.model.persistence;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The move of an old plain database into the encrypted one's place.
 */
@RunWith(RobolectricTestRunner.class)
public class EncrypHelperTest {

    @Test
    public void aMigrationWhoseCopyCannotBeMovedKeepsThePlainDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        File plain = app.getDatabasePath("app_sct_db");
        plain.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(plain, null);
        db.execSQL("create table SP_DATA_INFO_T (DOC_ID NUMBER)");
        db.close();
        // a folder where the encrypted file goes: it cannot be opened, nor the copy moved there
        assertTrue(new File(app.getDatabasePath("app_sct_encryp_db"), "keep").mkdirs());

        EncrypHelper.MySQLiteOpenHelper helper = EncrypHelper.getInstance(app).new MySQLiteOpenHelper(app);
        assertThrows(RuntimeException.class, () -> helper.getWritableDatabase(new char[0]));
        assertTrue(plain.exists());
    }
}
