/*
 * Runs the app's launch under Robolectric as a console walkthrough. Sessao first prepares the
 * servers and the device, and the launcher InicialView is built and its view tree printed. The
 * menu data load is then driven and its closing message printed, and a new InicialView is built
 * and printed to show the loaded state. The two print overloads walk the decor view recursively
 * and write one line for each visible text or list.
 */
package br.com.zallaza.sfvandroid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.zallaza.sfvandroid.view.InicialView;

/**
 * The README's start command: starts the stand-in servers of stubs/server and the launcher activity under
 * Robolectric, prints what its screen shows, then does the data load from its menu as a user would and prints the
 * screen again. Not a test (its name keeps surefire from running it with the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Sessao.iniciar();
        InicialView inicial = Sessao.abrirInicial();
        print(inicial);
        System.out.println("== Menu > Carga de Dados: " + Sessao.carregarDados(inicial));
        print(Sessao.abrirInicial());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A view without an id (View.NO_ID is -1) prints with an empty name instead of failing the
        // resource lookup.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + list.getCount() + " items");
            // Rows are built fresh from the adapter with no convert view, so every item prints,
            // even one that is off screen, indented under its list.
            for (int i = 0; i < list.getCount(); i++) print(list.getAdapter().getView(i, null, list), indent + "  - ");
        }
        // An AdapterView's children are not walked, because its rows were already printed from the
        // adapter above.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
