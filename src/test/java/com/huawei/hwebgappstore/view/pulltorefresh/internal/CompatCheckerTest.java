/*
 * Replaces the installed package's signatures with one unrelated signature through Robolectric's
 * package-manager shadow. It then checks that CompatChecker.verifyIntegrity refuses it against the
 * value the launcher checks.
 */
package com.huawei.hwebgappstore.view.pulltorefresh.internal;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application is configured, so the app's own application class is not run at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompatCheckerTest {

    /**
     * The maker's value the launcher checks (AgreementActivity).
     */
    private static final String MAKER_VALUE =
            "K0gFzTZvBokPy0/2V2xmwJQ5EPrA6Sptsb6FYcaH7MHGcSWdiv4Qaytlimtk8DZ+pU0uoMHjAObHFLfYmDxvQYDOOYA9BzECNJ+9PJIqfEc=";

    @Test
    public void installedPackageSignedWithAnotherCertificateIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Setting signatures on this PackageInfo replaces whatever was reported before, so the
        // check sees only this one.
        info.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        // Installing the edited PackageInfo makes later lookups of this package return the
        // replaced signatures.
        shadowOf(context.getPackageManager()).installPackage(info);

        // False is the refusal, so the test passes only if the mismatch is detected.
        assertFalse(CompatChecker.verifyIntegrity(context, MAKER_VALUE));
    }
}
