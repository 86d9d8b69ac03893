/*
 * Shows a menu screen with three buttons: maintenance and setup each open their own screen and
 * close this one, while the movement button passes the current route to IniciaMovimento and lets
 * it start the movement. While the screen is being created, it requests storage read and write
 * permissions if srvFuncoes.hasPermissions reports that they are not granted. Pressing back opens
 * MenuPrincipalView and closes this screen, instead of returning to whichever screen opened it.
 */
package br.com.zallaza.sfvandroid.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import br.com.zallaza.sfvandroid.classe.IniciaMovimento;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class MenuExtrasView extends MasterView {
    /**
     * Request code sent with the storage permission request, so the result of that request can be
     * matched to it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    Button btnIniciarMovimento = null;
    Button btnManutencao = null;
    Button btnSetup = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.laymenuextras);

        btnSetup = (Button) findViewById(R.id.btnSetupV2);
        btnIniciarMovimento = (Button) findViewById(R.id.btnIniciarMovimentoV2);
        btnManutencao = (Button) findViewById(R.id.btnManutencaoV2);

        btnSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInicializarModuloSetup();
            }
        });

        btnIniciarMovimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doIniciarMovimento();
            }
        });

        btnManutencao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doManutencao();
            }
        });

        // The buttons are wired before this check, so they already work while the system
        // permission prompt is on screen.
        if (!srvFuncoes.hasPermissions(this, PERMISSIONS_STORAGE)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private void doManutencao() {
        startActivity(new Intent(this, ManutencaoView.class));
        finish();
    }

    private void doInicializarModuloSetup() {
        startActivity(new Intent(this, SetupView.class));
        finish();
    }

    /**
     * This handler does not call finish(), unlike the other two, so this menu stays on the back
     * stack and IniciaMovimento.doIniciar decides what happens next.
     */
    private void doIniciarMovimento() {
        IniciaMovimento iniciaMovimento = new IniciaMovimento(this, getNegRota());
        iniciaMovimento.doIniciar();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MenuPrincipalView.class));
        finish();
    }
}
