/*
 * Base screen that, on creation, pauses the ping of InicialView.threadMaster whenever that thread
 * exists.
 */
package br.com.zallaza.sfvandroid.view;

import android.os.Bundle;

public class CommonView extends SupremeView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (InicialView.threadMaster != null) {
            InicialView.threadMaster.setPausarPing(true);
        }
    }
}
