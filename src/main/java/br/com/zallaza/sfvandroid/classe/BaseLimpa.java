/*
 * Starts a new work period through PerIniciarMovimento. Only if that reports success does it
 * delete every file whose name contains "snd" from the "SFV Mobile/Download" folder in external
 * storage. doIniciar is the single public entry. Every failure is absorbed, so the caller gets no
 * sign of an error.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.os.Environment;

import br.com.zallaza.sfvandroid.persistencia.PerIniciarMovimento;

import java.io.File;

public class BaseLimpa{

    Context context=null;

    public BaseLimpa(Context context) {
       this.context  = context;
    }

    public void doIniciar(){
        doIniciarMovimento();
    }

    private void doLimparPastaDownload(){
        try {
            // The folder is created if missing, so a new install lists an empty directory.
            File path = new File(Environment.getExternalStorageDirectory(), "/SFV Mobile/Download/");       //Pasta Download

            //Cria a pasta se não existir
            if (!path.exists())
                path.mkdir();

            // list returns null if the folder cannot be read. The resulting exception goes to the
            // catch, so nothing is deleted.
            String[] listaArqExistentes = path.list();
            for (int i = 0; i < listaArqExistentes.length; i++) {
                // The match is a substring test, so any name containing "snd" anywhere is removed.
                if (listaArqExistentes[i].contains("snd")) {
                    File path2 = new File(Environment.getExternalStorageDirectory(), "/SFV Mobile/Download/" + listaArqExistentes[i]);    //Pasta Download
                    path2.delete();                                                     //deleta
                }
            }
        }
        catch (Exception er){}

    }

    private void doIniciarMovimento(){
        try {
            PerIniciarMovimento perIniciarMovimento = new PerIniciarMovimento(context);

            boolean isSucesso = perIniciarMovimento.doIniciarMovimento();

            // Cleanup happens only after the period started; a false result or an exception keeps
            // the downloaded files.
            if (isSucesso)
                doLimparPastaDownload();
        }
        catch (Exception er){}
    }

}
