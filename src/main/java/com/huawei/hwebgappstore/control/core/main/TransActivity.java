package com.huawei.hwebgappstore.control.core.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Passage screen of a language switch: the home screen finishes after starting it, and it opens
 * a new home screen marked with "changeLanguage", which then inflates in the language just applied.
 */
public class TransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivityHome.class);
        intent.putExtra("changeLanguage", true);
        startActivity(intent);
        finish();
    }
}
