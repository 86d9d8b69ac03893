/*
 * Shows the per-product rows of a period sales summary in a list, read from the static
 * resumoVendasPeriodo field of ResumoVendaGeralPeriodoView instead of querying storage. onCreate
 * binds the list view, and onResume rebuilds its adapter from that shared summary each time the
 * screen returns. Back clears the shared summary before opening the main menu.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewResumoVendaProdutoPeriodo;

public class ResumoVendaProdutoPeriodoView extends CommonView {

    ListView lsvProdutos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabresumovendasproduto);
		doIniciarView();
	}
	
	private void doIniciarView()
	{
	    lsvProdutos = (ListView) findViewById(R.id.lsvResumoProduto);
	}
	

	private void getListaDeProdutos()
	{
	    try
        {
            // A null summary, a null product list or an empty list each leave the list view with
            // no adapter.
            if (ResumoVendaGeralPeriodoView.resumoVendasPeriodo != null && ResumoVendaGeralPeriodoView.resumoVendasPeriodo.getResumoProdutos() != null && ResumoVendaGeralPeriodoView.resumoVendasPeriodo.getResumoProdutos().size() > 0)
            {
                AdapterViewResumoVendaProdutoPeriodo adapter = new AdapterViewResumoVendaProdutoPeriodo(this, ResumoVendaGeralPeriodoView.resumoVendasPeriodo.getResumoProdutos());
                lsvProdutos.setAdapter (adapter);
            }
            else
                lsvProdutos.setAdapter(null);
        }
        catch (Exception e)
        {}
	}

    @Override
    protected void onResume() {
        getListaDeProdutos();

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With the shared summary cleared, a later visit shows an empty list until something sets
        // it again.
        ResumoVendaGeralPeriodoView.resumoVendasPeriodo = null;
        startActivity(new Intent(this, MenuPrincipalView.class));
        finish();
    }
}
