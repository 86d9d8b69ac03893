/*
 * "Sobre" screen whose two menus are limited to certain devices, compared by the identifier
 * srvFuncoes.retornarImeiDispositivo returns. The options menu shows a "sistema" item on three
 * listed identifiers, and choosing it copies the database through srvFuncoes.copiarDatabase.
 * Tapping txtMenuInicial inflates R.menu.menu_iniciar as a popup whose actions run only on five
 * listed identifiers. getLayout builds a horizontal row of five fixed-text TextViews sized by
 * screen width. Back returns to InicialView.
 */
package br.com.zallaza.sfvandroid.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.LegendaCliente;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

@SuppressWarnings("deprecation")
public class SobreView extends Activity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Menu id shared by onCreateOptionsMenu and onMenuItemSelected, so both must keep the same
     * value.
     */
    final int SISTEMA = 1;
    private TextView txtMenuInicial = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.laysobre);
        txtMenuInicial = (TextView) findViewById(R.id.txtMenuInicial);
        setTitle("Sobre");

        txtMenuInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SobreView.this.showPopUp(v);
            }
        });
    }

    public void onBackPressed(){
        startActivity(new Intent(this, InicialView.class));
        finish();
    }

    //*******************************************************************************************//
	//* Evento onCreateOptionsMenu
	//********************************************************************************************//
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Returning false keeps the options menu from showing on any other device; the identifier
    	// is read again for each comparison.
    	if(srvFuncoes.retornarImeiDispositivo(this).equals("2335e33321280a53") || srvFuncoes.retornarImeiDispositivo(this).equals("354119070886197") || srvFuncoes.retornarImeiDispositivo(this).equals("9f6100a82c2cd494")) {
    		menu.add(ContextMenu.NONE, SISTEMA, 1, "sistema").setIcon(R.drawable.mnudetalhar);
    		return true;
    	}
    	return false;
    }

    //*******************************************************************************************//
	//* Evento onOptionsItemSelected
	//********************************************************************************************//
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

    	switch (item.getItemId()) {
		// Only SISTEMA triggers work; any other id does nothing and still returns true.
		case SISTEMA:
			srvFuncoes.copiarDatabase(this);
			break;
		}
    	return true;

    }

    //********************************************************************************************//
    //* Metodo para carregar menus do layout                                                     *//
    //********************************************************************************************//
    public void showPopUp(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_iniciar, popup.getMenu());

        popup.show();
    }

    //********************************************************************************************//
    //* Menus para carregar dados                                                                *//
    //********************************************************************************************//
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // On a listed device the chosen action runs and false is returned; on any other device
        // nothing runs and true marks the tap as handled.
        if(srvFuncoes.retornarImeiDispositivo(this).equals("a86419888c2e76f7") || srvFuncoes.retornarImeiDispositivo(this).equals("889c5735e5cc6707") ||
                srvFuncoes.retornarImeiDispositivo(this).equals("2335e33321280a53") || srvFuncoes.retornarImeiDispositivo(this).equals("354119070886197") ||
                srvFuncoes.retornarImeiDispositivo(this).equals("9f6100a82c2cd494")) {
            switch (item.getItemId()) {
                case R.id.action_carga_dados:
                    srvFuncoes.copiarDatabase(this);
                    break;

                case R.id.action_sobre:
                    doCarregajson();
                    break;
            }
            return false;
        }else{
            return true;
        }
    }

    private void doCarregajson(){
    }

    //********************************************************************************************//
    //* Representa a lista de clientes posicionados pela sequencia                               *//
    //********************************************************************************************//
    private View getLayout(){
        // The panel is returned even when building it throws, possibly with only some of its
        // children added.
        LinearLayout PanelV = new LinearLayout(this);
        try{
            DisplayMetrics display = getResources().getDisplayMetrics();

            LinearLayout.LayoutParams Params1 = null;
            // Params2 gives the description a weight of 1.0, while Params3 gives the other four
            // columns a weight of 3.0.
            LinearLayout.LayoutParams Params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams Params3 = null;

            // Width picks the row height: 240 pixels or less fills the parent, 241 to 799 uses 45
            // pixels, and 800 or more uses 55; a 720-pixel screen gets 45.
            if (display.widthPixels <= 240) {
                Params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Params3  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
            } else if(display.widthPixels > 240 && display.widthPixels < 800) {
                Params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 45);
                Params3  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 45, 3.0f);
            } else if(display.widthPixels >= 800) {
                Params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 55);
                Params3  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 55, 3.0f);
            }

            Params1.setMargins(6,0,6,0);

            PanelV.setOrientation(LinearLayout.HORIZONTAL);
            PanelV.setGravity(Gravity.CENTER_HORIZONTAL);
            PanelV.setOrientation(LinearLayout.HORIZONTAL);
            PanelV.setPadding(0, 6, 0, 6);

            TextView txtSequencia = new TextView(this);
            TextView txtSituacao = new TextView(this);
            TextView txtBloqueado = new TextView(this);
            TextView txtDescricao = new TextView(this);
            TextView txtPositivado = new TextView(this);

            //Setar as funçoes do texview
            txtDescricao.setText("Mariana Costa Ribeiro");
            txtSequencia.setGravity(Gravity.CENTER);
            txtSituacao.setGravity(Gravity.CENTER);
            txtBloqueado.setGravity(Gravity.CENTER);
            txtPositivado.setGravity(Gravity.CENTER);
            txtDescricao.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            txtSequencia.setTextSize(11);
            txtSituacao.setTextSize(11);
            txtBloqueado.setTextSize(11);
            txtPositivado.setTextSize(11);
            txtDescricao.setTextSize(12);

            //setar os valores
            txtSequencia.setText("321");
            txtBloqueado.setText("negCliente.getBloqueado()");
            txtPositivado.setText("negCliente.getPositivado()");
            // Index 0 selects the first color pair from LegendaCliente for the situation column.
            txtSituacao.setBackgroundColor(LegendaCliente.getBackgroundColor(0));
            txtSituacao.setTextColor(LegendaCliente.getTextColor(0));
            txtSituacao.setText("negCliente.getSituacao()");

            // Columns appear left to right as situation, positivado, description, sequence and
            // bloqueado.
            PanelV.addView(txtSituacao, Params3);
            PanelV.addView(txtPositivado, Params3);
            PanelV.addView(txtDescricao, Params2);
            PanelV.addView(txtSequencia, Params3);
            PanelV.addView(txtBloqueado, Params3);
        }catch (Exception e){
            // The exception message is read and discarded.
            e.getMessage();
        }

        return PanelV;
    }

}
