/*
 * Menu screen with two buttons. One opens customer maintenance and the other opens the
 * pre-registration tabs, and each finishes this menu so it is not left on the back stack. On
 * creation it sets the inherited pre-registration value to null and asks for storage and camera
 * permissions if any are missing. Back returns to the main menu.
 */
package br.com.zallaza.sfvandroid.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class MenuCadastrosView extends CommonView {

    private static final int PERMISSION_ALL = 1;
    /**
     * All three permissions are requested together under request code PERMISSION_ALL whenever
     * srvFuncoes.hasPermissions reports any of them missing.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    Button imvPreCadastro, imvManutencaoCadastral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laymenucadastros);
        imvManutencaoCadastral = (Button) findViewById(R.id.imvManutencaoCadastral);
        // The pre-registration button is found under the imvClientesNovos id.
        imvPreCadastro = (Button) findViewById(R.id.imvClientesNovos);

        imvManutencaoCadastral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuCadastrosView.this, ManutencaoClienteView.class));
                finish();
            }
        });

        imvPreCadastro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuCadastrosView.this, TabMasterPreCadastroView.class));
                finish();
            }
        });

        // This is set to null before either button can open a pre-registration screen.
        setNegPreCadastro(null);
        this.setTitle("Menu Cadastros");
        doVerificarPermissoes();
    }


    private boolean doVerificarPermissoes() {
        if (!srvFuncoes.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // The main menu is opened explicitly and this screen finished, instead of using the
        // default back navigation.
        startActivity(new Intent(MenuCadastrosView.this, MenuPrincipalView.class));
        finish();
    }
}
