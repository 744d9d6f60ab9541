/*
 * Stand-in for the HMS GRS app facts (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /**
     * The country of the SIM, else of the device locale, as an upper-case ISO code; "UNKNOWN" when
     * neither is known.
     */
    public String getIssueCountryCode(Context context) {
        String country = null;
        Object service = context == null ? null : context.getSystemService(Context.TELEPHONY_SERVICE);
        if (service instanceof TelephonyManager) {
            country = ((TelephonyManager) service).getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) ? "UNKNOWN" : country.toUpperCase(Locale.ROOT);
    }
}
