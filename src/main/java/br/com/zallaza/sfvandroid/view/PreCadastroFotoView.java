/*
 * Lets the user take, view and delete up to six photos for a pre-registration (pre-cadastro), each
 * stored as a JPEG in an external-storage folder. onResume runs doValidarAcesso, which clears the
 * six slots and, when getNegPreCadastro() returns a record, reloads them from disk through
 * getImagens. The New button checks the flipper's current page with doVerificarSeEstaVago, builds
 * the target file in getNovaImagem and starts the camera in doTakePhoto. onActivityResult shrinks,
 * rotates and re-saves that file and shows it in the slot. The newFile, path, layout and imv0
 * fields carry state between these steps.
 */
package br.com.zallaza.sfvandroid.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.componente.cmpImageView;
import br.com.zallaza.sfvandroid.componente.cmpViewFlipper;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.File;
import java.io.FileOutputStream;

public class PreCadastroFotoView extends CommonView {

    /**
     * Its nomeArquivoCpfCnpj, with special characters removed, supplies the CPF/CNPJ part of every
     * photo file name this screen builds or matches.
     */
    private PreCadastroGeralView preCadastroGeralView;

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult to
     * recognise the camera's reply.
     */
    final int RESULT_CAPTURE_IMAGE = 1;

    /**
     * imv0 is not bound in onCreate; doExcluir, doVerificarSeEstaVago and onActivityResult point
     * it at the image of the page currently shown.
     */
    cmpImageView imv0, imv1, imv2, imv3, imv4, imv5, imv6;
    Button btnNovo, btnExcluir, btnProxima, btnAnterior;
    /**
     * layout holds the flipper's current page and is overwritten each time a method reads that
     * page.
     */
    LinearLayout layout, layoutFoto1, layoutFoto2;
    cmpViewFlipper flip;
    TextView txtFoto1, txtFoto2, txtFoto3, txtFoto4, txtFoto5, txtFoto6;

    /**
     * These tags are set on both the labels and the image views and are also written into file
     * names, so one substring test links a file, an image view and its label to a slot.
     */
    final String IMAGEM1 = "F1";
    final String IMAGEM2 = "F2";
    final String IMAGEM3 = "F3";
    final String IMAGEM4 = "F4";
    final String IMAGEM5 = "F5";
    final String IMAGEM6 = "F6";

    /**
     * newFile is set by getNovaImagem and must survive until onActivityResult. path is set only by
     * getImagens, so it stays null until a pre-cadastro has been loaded in onResume.
     */
    File newFile = null;
    File path = null;

    private static final int PERMISSION_ALL = 1;
    /**
     * Checked together by doVerificarPermissoes; all three must be granted for the check to pass.
     */
    String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Replaced in doIniciarView by srvFuncoes.detectarResolucao; doRedimensionarImagem reads its
     * "Largura" entry as a width cap.
     */
    ContentValues ctv = new ContentValues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other methods read each flipper page as a LinearLayout whose child 0 is the slot's
        // TextView and child 1 its cmpImageView, so the layout must keep that child order.
        setContentView(R.layout.laytabpcfoto);

        imv1 = (cmpImageView) findViewById(R.id.imageView1);
        imv2 = (cmpImageView) findViewById(R.id.imageView2);
        imv3 = (cmpImageView) findViewById(R.id.imageView3);
        imv4 = (cmpImageView) findViewById(R.id.imageView4);
        imv5 = (cmpImageView) findViewById(R.id.imageView5);
        imv6 = (cmpImageView) findViewById(R.id.imageView6);

        flip = (cmpViewFlipper) findViewById(R.id.flip);

        txtFoto1 = (TextView) findViewById(R.id.txtFoto1);
        txtFoto2 = (TextView) findViewById(R.id.txtFoto2);
        txtFoto3 = (TextView) findViewById(R.id.txtFoto3);
        txtFoto4 = (TextView) findViewById(R.id.txtFoto4);
        txtFoto5 = (TextView) findViewById(R.id.txtFoto5);
        txtFoto6 = (TextView) findViewById(R.id.txtFoto6);

        btnNovo = (Button) findViewById(R.id.btnNovo);
        btnExcluir = (Button) findViewById(R.id.btnExcluir);
        btnProxima = (Button) findViewById(R.id.btnProxima);
        btnAnterior = (Button) findViewById(R.id.btnAnterior);

        // Created here only so its nomeArquivoCpfCnpj can be read when file names are built or
        // matched.
        preCadastroGeralView = new PreCadastroGeralView();

        btnNovo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doNovaFoto();
            }
        });

        btnProxima.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doNavegarProxima();
            }
        });

        btnAnterior.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doNavegarAnterior();
            }
        });

        btnExcluir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doExcluir();
            }
        });

        // Runs after every view is bound, because it sets tags on the txtFoto labels.
        doIniciarView();
    }

    private void doIniciarView() {

        // The values returned here later cap the width that photos are resized to.
        ctv = srvFuncoes.detectarResolucao(this);

        // doVerificarSeEstaVago reads these label tags to learn which slot the current page shows.
        txtFoto1.setTag(IMAGEM1);
        txtFoto2.setTag(IMAGEM2);
        txtFoto3.setTag(IMAGEM3);
        txtFoto4.setTag(IMAGEM4);
        txtFoto5.setTag(IMAGEM5);
        txtFoto6.setTag(IMAGEM6);

        // Asks for the permissions at startup if any is missing; the return value is not used
        // here.
        doVerificarPermissoes();
    }

    private void doNovaFoto() {

        // A false result means the current page already holds an unsent photo, or its state could
        // not be read. A "sent" page returns true with newFile null, so doTakePhoto starts no
        // camera.
        if (getNovaImagem()) {
            doTakePhoto();
        } else {
            srvFuncoes.mensagem(this, "É necessário excluir a imagem antes de gerar uma nova!!");
        }

    }

    private void doNavegarProxima() {

        // Each page change loads a new 800 ms fade-in that plays as the next page appears.
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        in.setDuration(800);
        flip.setAnimation(in);

        flip.showNext();
    }

    private void doNavegarAnterior() {

        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        in.setDuration(800);
        flip.setAnimation(in);

        flip.showPrevious();

    }

    private void doExcluir() {

        // A slot whose label says it was sent cannot be deleted. Any other result, including an
        // empty string, moves on to the image check.
        if (!doVerificarSeEstaVago().equals("enviada")) {
            layout = (LinearLayout) flip.getCurrentView();
            // Child 1 of the page is the slot's image; a slot marked empty has nothing to delete.
            imv0 = (cmpImageView) layout.getChildAt(1);

            if (!imv0.getIsEmpty()) {
                doAvisoExclusao(imv0);
            } else {
                srvFuncoes.mensagem(this, "Não existe imagem para exclusão!!");
            }
        } else {
            srvFuncoes.mensagem(this, "Esta foto já foi enviada e não pode ser excluida!!");
        }
    }

    private void doTakePhoto() {

        try {

            // Both a saved pre-cadastro and a non-empty CPF/CNPJ are required, because the file
            // name getNovaImagem built already depends on them.
            if (getNegPreCadastro() != null
                    && !srvFuncoes.doRemoverCaracteresEspeciais(preCadastroGeralView.nomeArquivoCpfCnpj, true).isEmpty()) {
                if (newFile != null) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes the full-size photo straight to newFile, so
                    // onActivityResult reads it from disk rather than from the returned Intent.
                    Uri uriFile = createUriFromSdk();
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
                    // The camera's answer arrives in onActivityResult, matched by
                    // RESULT_CAPTURE_IMAGE.
                    startActivityForResult(camera, RESULT_CAPTURE_IMAGE);
                }

            } else {
                srvFuncoes.mensagem(this, "É necessário informar primeiro o CNPJ/CPF!!");
            }

        } catch (Exception ex) {
            // If permissions are missing, this call requests them and no error text is shown. The
            // error text appears only when all permissions are already granted.
            if (doVerificarPermissoes()) {
                srvFuncoes.mensagem(this, "Erro: " + ex.getMessage());
            }

        }
    }

    private Uri createUriFromSdk() {
        Uri result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            result = FileProvider.getUriForFile(this, "br.com.zallaza.sfvandroid.provider", newFile);
        } else {
            result = Uri.fromFile(newFile);
        }
        return result;
    }

    private boolean doVerificarPermissoes() {

        // The request runs asynchronously, so false means only that the permissions were missing
        // when checked, not that the user refused them.
        if (!srvFuncoes.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the page's tag, such as "F3", when its image is empty. It returns "enviada" when the
     * matching label text contains "Enviada", which overrides the tag. Otherwise, or on any
     * exception, it returns an empty string, so an unsent photo already in the slot yields "".
     */
    private String doVerificarSeEstaVago() {
        String vaga = "";

        try {

            layout = (LinearLayout) flip.getCurrentView();
            imv0 = (cmpImageView) layout.getChildAt(1);

            if (null != imv0) {

                TextView tv = (TextView) layout.getChildAt(0);

                // The tag is taken from the label TextView, not the image view, and both use the
                // same F1–F6 values.
                if (imv0.getIsEmpty())
                    vaga = tv.getTag().toString();

                // Only the label whose tag matches the page is read, so a page tagged "F2" is
                // judged by txtFoto2's text alone.
                if (tv.getTag().toString().contains(IMAGEM1)) {
                    if (txtFoto1.getText().toString().contains("Enviada"))
                        vaga = "enviada";
                }

                if (tv.getTag().toString().contains(IMAGEM2)) {
                    if (txtFoto2.getText().toString().contains("Enviada"))
                        vaga = "enviada";
                }

                if (tv.getTag().toString().contains(IMAGEM3)) {
                    if (txtFoto3.getText().toString().contains("Enviada"))
                        vaga = "enviada";
                }

                if (tv.getTag().toString().contains(IMAGEM4)) {
                    if (txtFoto4.getText().toString().contains("Enviada"))
                        vaga = "enviada";
                }

                if (tv.getTag().toString().contains(IMAGEM5)) {
                    if (txtFoto5.getText().toString().contains("Enviada"))
                        vaga = "enviada";
                }

                if (tv.getTag().toString().contains(IMAGEM6)) {
                    if (txtFoto6.getText().toString().contains("Enviada"))
                        vaga = "enviada";
                }

            }

        } catch (Exception e) {
            // A page without the expected children, or a label with no tag, ends here and is
            // treated the same as a full, unsent slot.
            vaga = "";
        }

        return vaga;
    }

    /**
     * Turns the result of doVerificarSeEstaVago into the photo's target file. An empty result
     * means the slot is taken, so the method returns false and doNovaFoto shows the delete-first
     * message.
     */
    private boolean getNovaImagem() {
        boolean resultado = true;
        try {
            String tag = doVerificarSeEstaVago();

            if (tag.length() > 0) {
                if (!tag.equals("enviada")) {
                    newFile = null;
                    // Produces names shaped like sfvF3_<company CNPJ>_<cleaned CPF/CNPJ>.jpg;
                    // getImagens later finds the file again by those same three substrings.
                    newFile = new File(path, "sfv" + tag + "_" + getNegRota().getNegEmpresa().getCnpj() + "_" + srvFuncoes.doRemoverCaracteresEspeciais(preCadastroGeralView.nomeArquivoCpfCnpj, true) + ".jpg");
                } else {
                    // newFile is cleared so neither doTakePhoto nor onActivityResult acts on a
                    // previous slot's file.
                    newFile = null;
                    srvFuncoes.mensagem(this, "Esta foto já foi enviada e não pode ser alterada!!");
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            resultado = false;
        }
        return resultado;
    }

    /**
     * Shows a confirmation dialog and returns at once; deletion happens only if the user taps the
     * positive button. The returned value is always 0.
     */
    private int doAvisoExclusao(final cmpImageView view_t) {
        int retorno = 0;
        try {
            AlertDialog.Builder alerta = new AlertDialog.Builder(this, 3);
            alerta.setMessage("Deseja realmente excluir esta imagem?");
            alerta.setIcon(R.drawable.iconlogo);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            alerta.setCancelable(false);
            alerta.setTitle("Aviso");

            alerta.setPositiveButton("Sim",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            doExcluirImagem(view_t);
                        }
                    });

            alerta.setNegativeButton("Não",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alerta.show();
        } catch (Exception e) {

        }

        return retorno;
    }

    private void doExcluirImagem(final cmpImageView view_t) {

        // This local variable hides the path field; the storage-folder field is left as it was.
        File path = new File(view_t.getPath());
        if (path.exists())
            path.delete();

        // The image view's tag picks the label to reset, so a deleted slot reads as pending rather
        // than sent.
        if (view_t.getTag().toString().contains(IMAGEM1))
            txtFoto1.setText("Foto1 - Envio pendente!!");
        if (view_t.getTag().toString().contains(IMAGEM2))
            txtFoto2.setText("Foto2 - Envio pendente!!");
        if (view_t.getTag().toString().contains(IMAGEM3))
            txtFoto3.setText("Foto3 - Envio pendente!!");
        if (view_t.getTag().toString().contains(IMAGEM4))
            txtFoto4.setText("Foto4 - Envio pendente!!");
        if (view_t.getTag().toString().contains(IMAGEM5))
            txtFoto5.setText("Foto5 - Envio pendente!!");
        if (view_t.getTag().toString().contains(IMAGEM6))
            txtFoto6.setText("Foto6 - Envio pendente!!");


        // Marking the view empty lets doVerificarSeEstaVago return its tag again, which allows a
        // new photo in that slot.
        view_t.setIsEmpty(true);
        view_t.setPath("");
        view_t.setImageBitmap(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getNegPreCadastro() != null) {
            if (requestCode == RESULT_CAPTURE_IMAGE) {
                try {
                    if (null != newFile) {
                        // Overwrites the captured file with a resized, rotated JPEG about 600 px
                        // wide before it is displayed.
                        boolean sucesso = doRedimensionarImagem(newFile.getAbsolutePath(), 600);
                        if (sucesso) {
                            layout = (LinearLayout) flip.getCurrentView();
                            imv0 = (cmpImageView) layout.getChildAt(1);

                            File file = new File(newFile.getAbsolutePath());
                            // The bitmap is loaded from the rewritten file, so the screen shows
                            // the resized version.
                            Bitmap thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));

                            imv0.setImageBitmap(thumbnail);

                            // The slot is found from the F-tag in the file name, which
                            // getNovaImagem built from the page's tag.
                            if (file.getAbsolutePath().contains(IMAGEM1))
                                txtFoto1.setText("Foto1 - Envio pendente!!");

                            if (file.getAbsolutePath().contains(IMAGEM2))
                                txtFoto2.setText("Foto2 - Envio pendente!!");

                            if (file.getAbsolutePath().contains(IMAGEM3))
                                txtFoto3.setText("Foto3 - Envio pendente!!");

                            if (file.getAbsolutePath().contains(IMAGEM4))
                                txtFoto4.setText("Foto4 - Envio pendente!!");

                            if (file.getAbsolutePath().contains(IMAGEM5))
                                txtFoto5.setText("Foto5 - Envio pendente!!");

                            if (file.getAbsolutePath().contains(IMAGEM6))
                                txtFoto6.setText("Foto6 - Envio pendente!!");
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Rebuilds all six slots from files on disk. It first resets every view to empty with its tag,
     * then fills a slot for each file whose name contains both the cleaned CPF/CNPJ and the
     * company CNPJ. Any exception stops the scan silently, leaving the remaining slots empty.
     */
    private void getImagens() {

        try {

            if (imv1 != null && imv2 != null) {
                // This assignment is the only place the path field is set, so getNovaImagem builds
                // names in this folder only after this method has run.
                path = new File(Environment.getExternalStorageDirectory(), "/SFV Mobile/Download/");
                if (!path.exists()) {
                    path.mkdir();
                }

                String verificaCampoCpfCnpj = srvFuncoes.doRemoverCaracteresEspeciais(preCadastroGeralView.nomeArquivoCpfCnpj, true);
                String[] listaArqExistentes = path.list();

                // Resetting first means a slot whose file was deleted elsewhere shows as empty
                // after the next resume.
                imv1.setIsEmpty(true);
                imv2.setIsEmpty(true);
                imv3.setIsEmpty(true);
                imv4.setIsEmpty(true);
                imv5.setIsEmpty(true);
                imv6.setIsEmpty(true);

                imv1.setTag(IMAGEM1);
                imv2.setTag(IMAGEM2);
                imv3.setTag(IMAGEM3);
                imv4.setTag(IMAGEM4);
                imv5.setTag(IMAGEM5);
                imv6.setTag(IMAGEM6);

                // With no cleaned CPF/CNPJ, no files are matched and all six slots stay empty.
                if (listaArqExistentes != null && !verificaCampoCpfCnpj.isEmpty()) {
                    for (int i = 0; i < listaArqExistentes.length; i++) {

                        // A name must contain both identifiers, so photos from another company or
                        // another pre-cadastro in the same folder are ignored.
                        if ((listaArqExistentes[i].contains(srvFuncoes.doRemoverCaracteresEspeciais(preCadastroGeralView.nomeArquivoCpfCnpj, true)) && (listaArqExistentes[i].contains(getNegRota().getNegEmpresa().getCnpj())))) {

                            String nomeArquivo = listaArqExistentes[i].toString();

                            File file = new File(path + "/" + nomeArquivo);

                            // Each matching file is decoded at full size before its slot is
                            // chosen.
                            Bitmap thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));

                            // Files already uploaded carry "snd" in their name
                            if (nomeArquivo.contains(IMAGEM1) && (thumbnail != null)) {
                                imv1.setScaleType(ImageView.ScaleType.FIT_XY);

                                imv1.setImageBitmap(thumbnail);
                                imv1.setTag(IMAGEM1);
                                imv1.setIsEmpty(false);
                                imv1.setIsSelected(false);
                                imv1.setPath(path + "/" + nomeArquivo);

                                if (nomeArquivo.contains("snd"))
                                    txtFoto1.setText("Foto1 - Enviada com sucesso!!");
                                else
                                    txtFoto1.setText("Foto1 - Envio pendente!!");
                            } else if (nomeArquivo.contains(IMAGEM2) && (thumbnail != null)) {
                                imv2.setScaleType(ImageView.ScaleType.FIT_XY);

                                imv2.setImageBitmap(thumbnail);
                                imv2.setTag(IMAGEM2);
                                imv2.setIsEmpty(false);
                                imv2.setIsSelected(false);
                                imv2.setPath(path + "/" + nomeArquivo);

                                if (nomeArquivo.contains("snd"))
                                    txtFoto2.setText("Foto2 - Enviada com sucesso!!");
                                else
                                    txtFoto2.setText("Foto2 - Envio pendente!!");
                            } else if (nomeArquivo.contains(IMAGEM3) && (thumbnail != null)) {
                                imv3.setScaleType(ImageView.ScaleType.FIT_XY);

                                imv3.setImageBitmap(thumbnail);
                                imv3.setTag(IMAGEM3);
                                imv3.setIsEmpty(false);
                                imv3.setIsSelected(false);
                                imv3.setPath(path + "/" + nomeArquivo);

                                if (nomeArquivo.contains("snd"))
                                    txtFoto3.setText("Foto3 - Enviada com sucesso!!");
                                else
                                    txtFoto3.setText("Foto3 - Envio pendente!!");
                            } else if (nomeArquivo.contains(IMAGEM4) && (thumbnail != null)) {
                                imv4.setScaleType(ImageView.ScaleType.FIT_XY);

                                imv4.setImageBitmap(thumbnail);
                                imv4.setTag(IMAGEM4);
                                imv4.setIsEmpty(false);
                                imv4.setIsSelected(false);
                                imv4.setPath(path + "/" + nomeArquivo);

                                if (nomeArquivo.contains("snd"))
                                    txtFoto4.setText("Foto4 - Enviada com sucesso!!");
                                else
                                    txtFoto4.setText("Foto4 - Envio pendente!!");
                            } else if (nomeArquivo.contains(IMAGEM5) && (thumbnail != null)) {
                                imv5.setScaleType(ImageView.ScaleType.FIT_XY);

                                imv5.setImageBitmap(thumbnail);
                                imv5.setTag(IMAGEM5);
                                imv5.setIsEmpty(false);
                                imv5.setIsSelected(false);
                                imv5.setPath(path + "/" + nomeArquivo);

                                if (nomeArquivo.contains("snd"))
                                    txtFoto5.setText("Foto5 - Enviada com sucesso!!");
                                else
                                    txtFoto5.setText("Foto5 - Envio pendente!!");
                            } else if (nomeArquivo.contains(IMAGEM6) && (thumbnail != null)) {
                                imv6.setScaleType(ImageView.ScaleType.FIT_XY);

                                imv6.setImageBitmap(thumbnail);
                                imv6.setTag(IMAGEM6);
                                imv6.setIsEmpty(false);
                                imv6.setIsSelected(false);
                                imv6.setPath(path + "/" + nomeArquivo);

                                if (nomeArquivo.contains("snd"))
                                    txtFoto6.setText("Foto6 - Enviada com sucesso!!");
                                else
                                    txtFoto6.setText("Foto6 - Envio pendente!!");
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true only if the file was decoded, transformed and rewritten without an exception. A
     * missing "Largura" entry makes the Integer unboxing throw, and the method then returns false.
     */
    private boolean doRedimensionarImagem(String imagePath, int desiredWidth) {
        boolean sucesso = true;

        try {
            int qualidade;

            // The requested width is capped at the stored "Largura" value; for example, 600 with a
            // value of 480 becomes 480.
            Integer intAux = (Integer) ctv.get("Largura");
            if (intAux < desiredWidth)
                desiredWidth = intAux;

            int largura = desiredWidth;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the image's dimensions into options, without loading
            // any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            int inSampleSize = 1;
            if (desiredWidth > srcWidth) {
                desiredWidth = srcWidth;
            }

            if (desiredWidth == 0) {
                desiredWidth = largura;
            }

            if (srcWidth == 0) {
                srcWidth = largura;
            }

            // The decoder subsamples by powers of two. For a 4000 px wide photo and a target of
            // 600, the loop goes 4000→2000 (size 2) and 2000→1000 (size 4), then stops because 500
            // is not above 600.
            while (srcWidth / 2 > desiredWidth) {
                srcWidth /= 2;
                srcHeight /= 2;
                inSampleSize *= 2;
            }

            // The remaining reduction is done by the matrix; in that example 600 / 1000 gives a
            // scale of 0.6.
            float desiredScale = (float) desiredWidth / srcWidth;

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap sampledSrcBitmap = BitmapFactory.decodeFile(imagePath, options);

            Matrix matrix = new Matrix();
            matrix.postScale(desiredScale, desiredScale);
            // Every photo is also turned 90 degrees, so a landscape 1000×750 sample comes out as a
            // 450×600 portrait.
            matrix.postRotate(90);

            Bitmap scaledBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
                    sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
                    matrix, true);

            // The resized image is written as a JPEG at quality 50.
            qualidade = 50;

            File f = new File(imagePath);

            // The original capture is deleted first, so if writing then fails the slot's file is
            // gone and the method returns false.
            if (f.exists()) {
                f.delete();
            }

            FileOutputStream out = new FileOutputStream(imagePath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, qualidade, out);
            out.close();
        } catch (Exception ex) {
            sucesso = false;
        }
        return sucesso;

    }

    /**
     * Clears the images and resets the labels to bare "FotoN" before deciding whether the slots
     * can be reloaded.
     */
    private void doValidarAcesso() {
        imv1.setImageBitmap(null);
        imv2.setImageBitmap(null);
        imv3.setImageBitmap(null);
        imv4.setImageBitmap(null);
        imv5.setImageBitmap(null);
        imv6.setImageBitmap(null);

        txtFoto1.setText("Foto1");
        txtFoto2.setText("Foto2");
        txtFoto3.setText("Foto3");
        txtFoto4.setText("Foto4");
        txtFoto5.setText("Foto5");
        txtFoto6.setText("Foto6");

        // With no saved pre-cadastro the buttons are disabled and the slots stay blank.
        if (getNegPreCadastro() != null) {
            doLiberarAcesso();
        } else {
            doBlooquearAcesso();
        }
    }

    /**
     * Re-enables the buttons a previous blocked state disabled, then loads the photos from disk.
     */
    private void doLiberarAcesso() {
        btnNovo.setEnabled(true);
        btnExcluir.setEnabled(true);
        btnAnterior.setEnabled(true);
        btnProxima.setEnabled(true);

        getImagens();
    }

    /**
     * Disables every photo action and tells the user to save the registration first.
     */
    private void doBlooquearAcesso() {
        btnNovo.setEnabled(false);
        btnExcluir.setEnabled(false);
        btnAnterior.setEnabled(false);
        btnProxima.setEnabled(false);

        srvFuncoes.mensagem(this, "É necessário salvar o cadastro antes de realizar esta ação!!");
    }

    @Override
    protected void onResume() {
        // Called on every resume, including the return from the camera, so the slots always
        // reflect the files on disk.
        doValidarAcesso();

        super.onResume();
    }

    /**
     * The body is empty and super is not called, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
