/*
 * Asks the user twice to confirm an update, then downloads an application package and opens the
 * system installer for it. onCreate binds the layout and calls doIniciarView, which relaxes the
 * thread policy, stores the activity in the static context and shows the first dialog. Each "Sim"
 * moves to the next step, and each "Não" or a back press returns to MenuExtrasView.
 * DownloadFileFromURL writes the file to diretorioDown + nomeArquivo and reports percentages to
 * the shared static pDialog that onCreateDialog builds. When it finishes, it hands the file to the
 * installer through a FileProvider content URI. doIniciarVerificacao must set diretorioDown and
 * url before the task starts.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

public class SetupV2View extends CommonView {

    private ProgressBar barBuscar;
    private ProgressBar barBaixar;
    private ProgressBar barInstalar;
    private TextView txtBuscar;
    private TextView txtBaixar;
    private TextView txtInstalar;

    /**
     * Created in onCreateDialog and kept static so the task callbacks can change its progress and
     * message without holding a reference to the dialog.
     */
    public static ProgressDialog pDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog; any other id
     * gives no dialog.
     */
    public static final int progress_bar_type = 0;
    public static String nomeArquivo = "SFVAndroid.apk";
    /**
     * Set in doIniciarVerificacao with a trailing "/", so a plain concatenation with nomeArquivo
     * gives the full file path used by cleanup, download and install.
     */
    public static String diretorioDown = "";
    public static String url = "";
    public static boolean sucessoInstalacao = false;
    /**
     * Assigned in doIniciarView and read by onPostExecute as the context for
     * FileProvider.getUriForFile.
     */
    public static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laysetup);


        barBuscar = (ProgressBar) findViewById(R.id.barBuscar);
        txtBuscar = (TextView) findViewById(R.id.txtBuscar);
        barBaixar = (ProgressBar) findViewById(R.id.barBaixar);
        txtBaixar = (TextView) findViewById(R.id.txtBaixar);
        barInstalar = (ProgressBar) findViewById(R.id.barInstalar);
        txtInstalar = (TextView) findViewById(R.id.txtInstalar);

        doIniciarView();
    }

    private void doIniciarView() {

        // Lifts all StrictMode thread checks on the UI thread, so disk or network work done there
        // later is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        context = this;
        doConfirmarAtualizacao();

    }

    private void doConfirmarAtualizacao() {

        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alerta.setTitle("Atenção");
        // The dialog cannot be cancelled with back, so it closes only through one of the two
        // buttons.
        alerta.setCancelable(false);
        alerta.setIcon(R.drawable.saibnotify);
        alerta.setMessage("Deseja verificar se existe uma nova versão disponivel para o SFV?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                doReConfirmarAcao();
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                doVoltar();
            }
        });
        alerta.show();

    }

    private void doReConfirmarAcao() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alerta.setTitle("Atenção");
        alerta.setCancelable(false);
        alerta.setIcon(R.drawable.saibnotify);
        alerta.setMessage("Caso exista uma nova versão disponivel, o SFV irá instalá-la automaticamente. É recomendado que esta nova versão seja validada antes de utilizá-la na rotina diária de vendas. Deseja continuar?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                doIniciarVerificacao();
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                doVoltar();
            }
        });
        alerta.show();

    }

    private void doIniciarVerificacao() {

        String imei = getNegParametroSistema().getImei();
        diretorioDown = srvFuncoes.retornarDiretorioDownload() + "/";
        // The query carries the device IMEI and a fixed version literal, not
        // NegParametroSistema.Versao as SetupView sends.
        url = "http://updates.example/NewVersion.aspx?imei=" + imei + "&versao=" + "8.0.0.1";
        // execute runs onPreExecute on the UI thread first, so the old file is deleted and the
        // dialog is shown before any bytes arrive.
        new DownloadFileFromURL().execute(url);
    }

    /**
     * Removes a package left by an earlier run so the new download starts from an empty file; any
     * exception is ignored and the flow carries on.
     */
    private void limparDiretorio() {
        try {
            File file = new File(diretorioDown + nomeArquivo);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
        }
    }

    public void UnInstallApplication() {
        Uri packageURI = Uri.parse("br.com.zallaza.sfvandroid");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivity(uninstallIntent);
    }

    public void InstallApplication() {

        Uri packageURI = Uri.parse("br.com.zallaza.sfvandroid");
        Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
        // setDataAndType replaces the package URI set in the constructor with a file URI pointing
        // at the downloaded package.
        intent.setDataAndType(Uri.fromFile(new File(diretorioDown + nomeArquivo)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Baixando versão. Por favor Aguarde...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(20);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Takes the URL as its parameter, sends integer percentages as strings for progress, and
     * always returns null.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            limparDiretorio();
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conexao = url.openConnection();
                conexao.connect();

                // The total size from the response header is the denominator for the percentage
                // below.
                int lenghtOfFile = conexao.getContentLength();

                // The stream is opened a second time from the URL; conexao only supplies the
                // length, and reads come in 1024-byte chunks through an 8192-byte buffer.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                OutputStream output = new FileOutputStream(diretorioDown + nomeArquivo);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // total is a long, so total * 100 does not overflow for large files; for
                    // example, 30720 bytes of 102400 gives 3072000 / 102400 = 30, published as
                    // "30".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A failure is only logged and null is returned, so onPostExecute still runs and
                // tries to install whatever file is on disk.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread and parses the percentage string produced in doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {

            try {
                // Allows file:// URIs to be exposed on API 24+
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The 100, short sleep, message change and reset to 20 all run on the UI thread,
                // which is blocked for 50 ms at each sleep.
                pDialog.setProgress(100);
                SystemClock.sleep(50);
                pDialog.setMessage("Instalando versão...");
                pDialog.setProgress(20);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                File arq = new File(diretorioDown + nomeArquivo);
                // getUriForFile throws if the file lies outside the provider's configured paths;
                // the outer catch then closes the dialog and shows the error text.
                Uri photoURI = FileProvider.getUriForFile(context, "br.com.zallaza.sfvandroid.provider", arq);

                intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
                // Without this flag the installer activity could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                pDialog.setProgress(100);
                SystemClock.sleep(50);
                dismissDialog(progress_bar_type);
                // The message appears as soon as the installer activity is started, without
                // waiting for the installer's outcome.
                srvFuncoes.mensagem(SetupV2View.this, "SFVAndroid instalado com sucesso!!!");

            } catch (Exception e) {
                dismissDialog(progress_bar_type);
                srvFuncoes.mensagem(SetupV2View.this, "Erro ao instalar app: " + e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        doVoltar();
    }

    private void doVoltar() {
        startActivity(new Intent(this, MenuExtrasView.class));
        // finish removes this screen from the back stack after the menu is started.
        finish();

    }
}
