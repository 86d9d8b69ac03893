/*
 * Activity with only the default onCreate; the lint annotation suppresses the warning about
 * manifest registration.
 */
package br.com.zallaza.sfvandroid.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

@SuppressLint("Registered")
public class StartView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
