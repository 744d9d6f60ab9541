package com.huawei.hwebgappstore.control.core.dealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * What the dealer, inquiry and order tests share: the home host as the splash screen leaves it
 * (enterprise SDKs and the map SDK started) in a chosen language, form fields filled and options
 * picked, and a device that knows where it is.
 */
public final class ModuleTestSupport {

    private ModuleTestSupport() {
    }

    /**
     * The device's geocoder: every position lies in Shenzhen, Guangdong (set with
     * {@code @Config(shadows = ModuleTestSupport.ShenzhenGeocoder.class)}).
     */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * The home host after the splash screen, showing the app in this language (0 Chinese, 1
     * English).
     */
    public static MainActivityHome openHome(int languageIndex) {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initBaiduMap();
        MainActivityHome home = ProductsTestSupport.openHome();
        SCTApplication.setLanguageIndex(languageIndex);
        return home;
    }

    /**
     * Types this text into the form field of this id.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the chooser row of this id and picks the option showing this text in the dialog it
     * opens (null: the first option).
     */
    public static void pick(Activity activity, int row, String option) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        boolean beforeShown = before != null && before.isShowing();
        // a chooser whose options are still on their way opens nothing yet: tapped again, as a
        // user would
        for (int tries = 0; tries < 50 && !opened(before, beforeShown); tries++) {
            activity.findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (!opened(before, beforeShown)) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        CircleTestSupport.waitFor(() -> opened(before, beforeShown));
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View view;
        if (option == null) {
            view = ((ViewGroup) decor.findViewById(R.id.buy_ask_product_screen_layout)).getChildAt(0);
        } else {
            CircleTestSupport.waitFor(() -> CircleTestSupport.findText(decor, option) != null);
            view = CircleTestSupport.findText(decor, option);
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether a chooser dialog shows now that was not showing before the tap.
     */
    private static boolean opened(Dialog before, boolean beforeShown) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && (latest != before || !beforeShown);
    }

    /**
     * A device allowed to locate itself, last fixed by GPS at this place.
     */
    public static void locateAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(here);
    }
}
