package com.huawei.cbg.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.huawei.cbg.phoenix.environment.PhxEnvironment;
import com.huawei.cbg.phoenix.filetransfer.PhxFileTransferImpl;
import com.huawei.cbg.phoenix.log.PhxDefaultLog;
import com.huawei.cbg.phoenix.network.PhxNetwork;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhXTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        PhxTestSupport.resetPhX();
    }

    /**
     * The init of the app's Application: the modules named in the manifest's PHX_MODULE meta-data
     * come up beside the built-in ones, and a second init is refused.
     */
    @Test
    public void initLoadsTheManifestModulesBesideTheBuiltInOnes() {
        Application app = RuntimeEnvironment.getApplication();
        PhX.init(app, "YOUR_PHX_APP_ID");

        assertEquals("YOUR_PHX_APP_ID", PhX.getAppId());
        assertTrue(PhX.fileTransfer() instanceof PhxFileTransferImpl);
        assertTrue(PhX.module(IphxOauth.class) instanceof PhxOauthLiteManager);
        assertTrue(PhX.log() instanceof PhxDefaultLog);
        assertTrue(PhX.network() instanceof PhxNetwork);
        assertTrue(PhX.environment() instanceof PhxEnvironment);
        try {
            PhX.init(app, "YOUR_PHX_APP_ID");
            fail("second init accepted");
        } catch (IllegalStateException expected) {
            // init runs once per process
        }
    }
}
