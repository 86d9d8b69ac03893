/*
 * Shows one day's per-product sales summary in a list, loading rows through PerTabRVProduto for
 * the current route and the date held in the static ResumoVendaGeralView.dataSelecionada. The list
 * is reloaded on every onResume, so returning to the screen uses whatever date is stored at that
 * moment. Back opens the main menu and closes this screen.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewResumoVendaProduto;
import br.com.zallaza.sfvandroid.classe.ResumoVendaProduto;
import br.com.zallaza.sfvandroid.persistencia.PerTabRVProduto;

import java.util.ArrayList;
import java.util.List;

public class ResumoVendaProdutoView extends CommonView {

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
		// A new persistence object is created on each reload rather than kept as a field.
		PerTabRVProduto perPerTabRVProduto = new PerTabRVProduto(this);
		
		try
		{
			List<ResumoVendaProduto> listaDeProdutos = perPerTabRVProduto.getListaDeResumoVendaProduto(getNegRota(), ResumoVendaGeralView.dataSelecionada);
			
			// The rows are copied into a fresh list so the adapter always gets a non-null list,
			// even when the query returns null.
			List<ResumoVendaProduto> lista = new ArrayList<ResumoVendaProduto>();
			
			if (listaDeProdutos != null && listaDeProdutos.size() > 0) 
				lista.addAll(listaDeProdutos);
			
			// Only emptiness can make this false, since lista is never null; an empty result
			// clears the adapter.
			if (lista != null && lista.size() > 0) 
			{
		        AdapterViewResumoVendaProduto adapter = new AdapterViewResumoVendaProduto(this, lista);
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
        startActivity(new Intent(this, MenuPrincipalView.class));
        finish();
    }

}
