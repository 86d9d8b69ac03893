/*
 * Asks the user to confirm an update twice, then runs a chain of AsyncTasks, each starting the
 * next from onPostExecute. progressIniciar checks connectivity, progressBuscarNovaVersao reads the
 * Content-Length to decide whether a version exists, progressBaixarVersao streams the package to
 * disk, and progressInstalarVersao opens it in the installer. Each task drives its own ProgressBar
 * and TextView pair. The static url, diretorioDown and nomeArquivo are set by doIniciarVerificacao
 * before the chain starts and are copied into the tasks through their constructors. Any failure
 * ends the chain by writing text or by not starting the next task.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SetupView extends CommonView {

    private ProgressBar barBuscar;
    private ProgressBar barBaixar;
    private ProgressBar barInstalar;
    private TextView txtBuscar;
    private TextView txtBaixar;
    private TextView txtInstalar;

    public static String nomeArquivo = "SFVAndroid.apk";
    public static String diretorioDown = "";
    public static String url = "";
    public static boolean sucessoInstalacao = false;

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

        // Replaces the whole VM policy with one that only detects file URI exposure; this runs
        // only on API 18 and up, and a failure just prints a stack trace.
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                builder.detectFileUriExposure();
                StrictMode.setVmPolicy(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        doIniciarView();
    }

    private void doConfirmarAtualizacao() {

        // Not cancellable, so only "Sim" (second confirmation) or "Não" (back to the menu) closes
        // it.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alerta.setTitle("Atenção");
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

    private void doIniciarView() {
        doConfirmarAtualizacao();
    }

    private void doIniciarVerificacao() {

        // 0 is View.VISIBLE; the search bar is shown before the chain starts.
        barBuscar.setVisibility(0);
        txtBuscar.setText("Verificando conectividade com Portal Exemplo...");
        String imei = getNegParametroSistema().getImei();
        // Unlike SetupV2View, the version sent is NegParametroSistema.Versao, next to the device
        // IMEI.
        url = "http://updates.example/NewVersion.aspx?imei=" + imei + "&versao=" + NegParametroSistema.Versao;
        diretorioDown = srvFuncoes.retornarDiretorioDownload() + "/";
        // diretorioDown must be set before this call, because the deletion path is built from it.
        limparDiretorio();
        setTitle("Setup SFV");
        // progressIniciar's doInBackground does nothing, so its onPostExecute runs the
        // connectivity check on the UI thread almost at once.
        new progressIniciar(this).execute();
    }

    /**
     * Removes a package from an earlier run; exceptions are ignored and the flow goes on.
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

    @Override
    public void onBackPressed() {
        doVoltar();
    }

    private void doVoltar() {
        startActivity(new Intent(this, MenuExtrasView.class));
        finish();

    }

    /**
     * Decides whether an update exists from the size alone and animates barBuscar up to that size
     * before handing off to the download task.
     */
    class progressBuscarNovaVersao extends AsyncTask<Void, Void, Void> {
        private int index = 0;
        private int tamanhoArq = 0;
        private String nomeArquivo = "";
        private String url = "";
        /**
         * Set on any failure in onPreExecute or on a small file; it stops the animation and leads
         * to the "no new versions" text.
         */
        private boolean pararAtualizacao = false;
        private ProgressBar progress = null;
        private TextView txtProgress = null;
        private Context ctx;

        private progressBuscarNovaVersao(ProgressBar _progress, TextView _txtProgress, String _url, String _nomeArquivo, Context ctx) {
            progress = _progress;
            txtProgress = _txtProgress;
            nomeArquivo = _nomeArquivo;
            url = _url;
            this.ctx = ctx;

        }

        /**
         * Runs on the UI thread before doInBackground; only the response headers are read, and the
         * body is never consumed before the connection manager shuts down.
         */
        public void onPreExecute() {
            progress.setProgress(0);
            progress.setIndeterminate(false);
            try {
                org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                org.apache.http.Header[] clHeaders = httpclient.execute(httpget).getHeaders("Content-Length");
                // If no Content-Length header is present, indexing the empty array throws, which
                // lands in the catch and stops the chain.
                org.apache.http.Header header = clHeaders[0];
                tamanhoArq = Integer.parseInt(header.getValue());
                httpclient.getConnectionManager().shutdown();
                progress.setMax(tamanhoArq);

            } catch (Exception ex) {
                ex.getMessage();
                pararAtualizacao = true;
            }
        }

        public Void doInBackground(Void... params) {
            try {
                if (!pararAtualizacao) {
                    index = 0;

                    // Files of 1200 bytes or less mean no new version is available
                    if (tamanhoArq > 1200) {
                        // The step grows fast; for tamanhoArq = 50000, index goes 0, then 0 +
                        // 10*100 = 1000, then 1000 + 1010*100 = 102000, which ends the loop after
                        // two publishes. The loop always exits with index above tamanhoArq.
                        while (index <= tamanhoArq) {
                            publishProgress();
                            index = index + ((index + 10) * 100);
                        }
                    } else {
                        // Stops the update so onPostExecute writes the "no new versions" text
                        // instead of starting the download.
                        pararAtualizacao = true;
                    }
                }

            } catch (Exception ex) {
                ex.getStackTrace();

            }
            return null;
        }

        public void onPostExecute(Void result) {

            if (!pararAtualizacao) {
                // Because the loop leaves index past tamanhoArq, this branch starts the download
                // with the outer barBaixar and txtBaixar and the known size.
                if (index >= tamanhoArq) {
                    progress.setProgress(tamanhoArq);
                    new progressBaixarVersao(barBaixar, txtBaixar, url, nomeArquivo, tamanhoArq, ctx).execute();
                } else {
                    txtProgress.setText("Não existem novas versões disponíveis!!");
                }
            } else {
                txtBuscar.setText("Não existem novas versões disponíveis!!");
            }
        }

        public void onProgressUpdate(Void... values) {

            // Reads whatever index holds when the UI thread processes the update, which may
            // already be further than when publishProgress was called.
            progress.setProgress(index);
            progress.invalidate();

        }
    }

    /**
     * Streams the package to disk and drives barBaixar with the byte count; its maximum is the
     * Content-Length found by the search task.
     */
    class progressBaixarVersao extends AsyncTask<Void, Void, Void> {
        private int index = 0;
        private int tamanhoArq = 0;
        private String url = "";
        private String nomeArquivo = "";
        private ProgressBar progress = null;
        private TextView txtProgress = null;
        /**
         * Read buffer and chunk length are kept as fields and reused on every read.
         */
        int len1 = 0;
        byte[] buffer = new byte[1024];
        private Context context;

        private progressBaixarVersao(ProgressBar _progress, TextView _txtProgress, String _url, String _nomeArquivo, int _tamanhoArq, Context context) {
            progress = _progress;
            txtProgress = _txtProgress;
            tamanhoArq = _tamanhoArq;
            url = _url;
            nomeArquivo = _nomeArquivo;
            this.context = context;

        }

        public void onPreExecute() {

            progress.setProgress(0);
            progress.setIndeterminate(false);
            progress.setMax(tamanhoArq);
            // 0 is View.VISIBLE, showing the download bar, which may have been hidden before.
            progress.setVisibility(0);

        }

        public Void doInBackground(Void... params) {
            try {
                URL Url = new URL(url);
                HttpURLConnection c = (HttpURLConnection) Url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(true);
                c.connect();

                // Creates the target directory with any missing parents before opening the output
                // file.
                File file = new File(SetupView.diretorioDown);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File outputFile = new File(file, nomeArquivo);
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    // index counts bytes actually written, and progress is published once per
                    // chunk of up to 1024 bytes.
                    index += len1;
                    publishProgress();
                }

                fos.close();
                is.close();
            } catch (Exception ex) {
                // Failures are swallowed, so index stays below tamanhoArq and onPostExecute does
                // not start the installer.
                ex.getStackTrace();

            }
            return null;
        }

        public void onPostExecute(Void result) {
            // The install task starts only when at least the advertised number of bytes arrived;
            // otherwise the chain stops with the last download text.
            if (index >= tamanhoArq) {
                new progressInstalarVersao(barInstalar, txtInstalar, nomeArquivo, context).execute();
            }
        }

        public void onProgressUpdate(Void... values) {

            // Sizes use integer division by 1000; for example, index 51200 of 204800 shows "51KB
            // de 204KB".
            txtProgress.setText("Baixando nova versão... " + (index / 1000) + "KB de " + (tamanhoArq / 1000) + "KB");
            progress.setProgress(index);
            progress.invalidate();

        }
    }

    /**
     * Opens the downloaded package in the installer, picking a content URI or a file URI by API
     * level.
     */
    class progressInstalarVersao extends AsyncTask<Void, Void, Void> {
        private int index = 0;
        private int tamanhoArq = 0;
        PerInicial perInicial = null;
        private ProgressBar progress = null;
        private TextView txtProgress = null;
        private String nomeArquivo = "";
        private Context context;

        private progressInstalarVersao(ProgressBar _progress, TextView _txtProgress, String _nomeArquivo, Context context) {
            progress = _progress;
            txtProgress = _txtProgress;
            nomeArquivo = _nomeArquivo;
            this.context = context;

        }

        public void onPreExecute() {
            // Lifts StrictMode thread checks on the UI thread, where onPreExecute runs.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            progress.setProgress(0);
            progress.setIndeterminate(false);
            progress.setVisibility(0);
            perInicial = new PerInicial(context);

        }

        public Void doInBackground(Void... params) {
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

                File newFile = new File(diretorioDown + nomeArquivo);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // For "SFVAndroid.apk" the text after the last dot is "apk", and the MIME type is
                // looked up from that; a name with no dot would use the whole name.
                String ext = newFile.getName().substring(newFile.getName().lastIndexOf(".") + 1);
                String type = mime.getMimeTypeFromExtension(ext);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    // From Android N a content URI from the FileProvider authority is used, with
                    // read permission granted; setFlags replaces any earlier flags. Older versions
                    // get a file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(context, "br.com.zallaza.sfvandroid.provider", newFile);
                        intent.setDataAndType(contentUri, type);
                    } else {
                        intent.setDataAndType(Uri.fromFile(newFile), type);
                    }
                    // Starts the installer with request code 1; if no app handles the type,
                    // ActivityNotFoundException leads to a toast.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                ex.getStackTrace();

            }
            return null;
        }

        public void onPostExecute(Void result) {
        }

        public void onProgressUpdate(Void... values) {

            txtProgress.setText("Instalando SFV Android...Aguarde.");
            progress.setProgress(index);
            if (index >= tamanhoArq) {
                progress.setProgress(tamanhoArq);
                txtProgress.setText("Nova versão instalada com sucesso!!");
                sucessoInstalacao = true;
            }
            progress.invalidate();
        }
    }

    /**
     * Sends no work to a background thread and is only a step that defers the connectivity check
     * to onPostExecute.
     */
    class progressIniciar extends AsyncTask<Void, Void, Void> {
        private Context ctx;

        public progressIniciar(Context ctx) {
            this.ctx = ctx;
        }

        public void onPreExecute() {

        }

        public Void doInBackground(Void... params) {
            return null;
        }

        public void onPostExecute(Void result) {
            // When connected, starts the search with the shared static url and nomeArquivo.
            // Otherwise it shows a message and makes the bar invisible (4) while it keeps its
            // layout space.
            if (srvFuncoes.isConected(SetupView.this)) {
                txtBuscar.setText("Buscando novas versões disponíveis...");
                new progressBuscarNovaVersao(barBuscar, txtBuscar, url, nomeArquivo, ctx).execute();
            } else {
                txtBuscar.setText("Não foi possível realizar o download porque o sinal de 3G está fraco ou indisponível no momento.");
                barBuscar.setVisibility(4);
            }
        }
    }
}
