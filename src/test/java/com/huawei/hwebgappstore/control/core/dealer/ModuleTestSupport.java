package com.huawei.hwebgappstore.control.core.dealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * What the dealer, inquiry and order tests share: the home host as the splash screen leaves it
 * (enterprise SDKs and the map SDK started), a module opened as a home tile opens it, and a device
 * that knows where it is.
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
        SCTApplication app = (SCTApplication) RuntimeEnvironment.getApplication();
        app.initEnterpriseSdks();
        app.initBaiduMap();
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SCTApplication.setLanguageIndex(languageIndex);
        return home;
    }

    /**
     * Opens the module of this home-tile id as the tile does (FragmentFactory, then the host).
     */
    public static BaseSwipeBackFragment openModule(MainActivityHome home, int typeId) {
        BaseSwipeBackFragment page = FragmentFactory.createFragment(typeId, home);
        home.showFragment(page, page.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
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
        activity.findViewById(row).performClick();
        CircleTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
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
