/*
 * Saves and reads one string under the key given to the constructor, in the app's private
 * SFVA_PREFS preferences file. Reading returns the key name itself when nothing was stored yet.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GerenciarPreferencias {

    private Activity activity;
    private final String PREFS_PRIVATE = "SFVA_PREFS";
    private String nomePreferencia;

    public GerenciarPreferencias(Activity activity, String nomePreferencia) {
        this.activity = activity;
        this.nomePreferencia = nomePreferencia;
    }

    public String recuperarPreferencias() {
        // Recuperar as preferências exclusivas do aplicativo
        SharedPreferences prefsPrivate = this.activity.getSharedPreferences(
                PREFS_PRIVATE,
                Context.MODE_PRIVATE);
        // Estado anterior, ou o próprio nome da preferência caso ainda não exista
        String opcao = prefsPrivate.getString(this.nomePreferencia, this.nomePreferencia);
        return opcao;
    }

    public void gravarPreferencias(String estado) {
        // Gravar estado atual
        SharedPreferences prefsPrivate = this.activity.getSharedPreferences(
                PREFS_PRIVATE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        prefsPrivateEditor.putString(this.nomePreferencia, estado);
        // commit writes synchronously, so the value is stored before this method returns; its
        // boolean success result is not used.
        prefsPrivateEditor.commit();
    }
}
