/*
 * Builds order items by scanning barcodes: each scan is looked up by EAN, added to a local list
 * with quantity 1 and shown in the list view, where a tapped row can have its quantity changed or
 * be removed. The selected index posicao links selection, quantity entry and deletion.
 * hiddenFields, kept up to date on scroll, turns that index into an on-screen child index for
 * highlighting. On back, the scanned items are merged by product id into the items of the static
 * PedidoCapaView.adapterPedidoItem, which is replaced and flagged as changed before PedidoItemView
 * opens, unless a stock warning intervenes.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.AdapterViewPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ScannerPedidoView extends MasterView {

	ListView lsvProdutos;
	EditText edtQuantidade;
	Button btnScannearCB, btnExcluir, btnIncluir;
	PerPedidoItem perPedidoItem;

    /**
     * Index of the first visible row; getChildAt counts only rows on screen, so highlighting
     * subtracts this from the list position.
     */
    int hiddenFields = 0;
    /**
     * posicao is the selected index in lista, with -1 meaning none; tentativas counts failed EAN
     * lookups and is reset only by the scan button.
     */
    private int posicao = -1, tentativas = 0;
	
	/**
	 * Scanned items in scan order; the adapter is rebuilt from this list after each change, so
	 * list positions match its indexes.
	 */
	private List<NegPedidoItem> lista = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layscannerpedido);
		
		lsvProdutos = (ListView) findViewById(R.id.lsvProdutos);
		edtQuantidade = (EditText) findViewById(R.id.edtQuantidade);
		btnScannearCB = (Button) findViewById(R.id.btnScannearCB);
		btnIncluir = (Button) findViewById(R.id.btnIncluir);
		btnExcluir = (Button) findViewById(R.id.btnExcluir);
		
		lsvProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position,long arg3) {
				doSelecionarItem(adapter, position);
			}
		});
		
		lsvProdutos.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                hiddenFields = firstVisibleItem;
            }
        });
		
		btnScannearCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tentativas = 0;
				openScannerQR();
			}
		});
		
		btnIncluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doInserirQuantidade();
			}
		});
		
		btnExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExcluirItem();
			}
		});
		
		lista = new ArrayList<NegPedidoItem>();
	}
	
    /**
     * Stores the tapped position so include and delete act on that item, fills the field with its
     * current quantity, then whitens all rows before shading the tapped one.
     */
    protected void doSelecionarItem(AdapterView<?> adapter, int position) 
    {
        posicao = position; 
        edtQuantidade.setText(lista.get(posicao).getQuantidade() + "");
        doLimparSelecao(adapter, position);
        doColorirLinhaSelecionada(adapter, position);
    }

	/**
	 * Starts the ZXing scan activity for any barcode format on camera 0; the result returns
	 * through onActivityResult.
	 */
	public void openScannerQR()
	{
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
		integrator.setPrompt("Scan");
		integrator.setCameraId(0);  // Use a specific camera of the device
		integrator.setOrientationLocked(true);
		integrator.setBeepEnabled(true);
		integrator.setBarcodeImageEnabled(true);
		integrator.initiateScan();
	}

	/**
	 * Builds a query item from the current order, price table and client, with quantity and
	 * discount at -1, and asks PerPedidoItem to find it by EAN; a hit is added with quantity 1, a
	 * miss counts as a failed try.
	 */
	private void getProduto(String codigoEan)
	{
		boolean fixaFlexivel, trocaFatorCaixa;

        NegPedidoItem negPedidoItem = new NegPedidoItem();
        negPedidoItem.setIdPedido(getNegPedidoCapa().getIdPedido());
        negPedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
        negPedidoItem.setNegCliente(getNegCliente());
        negPedidoItem.setQuantidade (-1.0);
        negPedidoItem.setDesconto(-1.0);

        // A positive flexible percentage on the client turns on the flexible-price rule passed to
        // the lookup.
        fixaFlexivel = (getNegCliente().getPercentualFlexivelEmp() > 0);

        // Box-factor exchange pricing applies only when the system parameter allows it and the
        // operation type is 3.
        trocaFatorCaixa = (getNegParametroSistema().isPrecoTrocaFatorCaixa() && getNegOperacao().getTipoOperacao() == 3);

        negPedidoItem = getPerPedidoItem().getBuscaNegPedidoItemByEan(this, negPedidoItem, codigoEan, getNegCliente().getNegRota().getRegraLimiteDeDesconto(), fixaFlexivel, getNegCliente().getPercentualFlexivelEmp(), getNegOperacao().getPercentualAcrescimo(), trocaFatorCaixa);

		if (negPedidoItem != null) 
		{
            negPedidoItem.setQuantidade(1.0);
			lista.add(negPedidoItem);
			
			setAdapterItens();
		}
		else
			doValidaTentativas();
	}
	
	/**
	 * After the button resets tentativas to 0, misses take it to 1 and 2, each rescanning, and the
	 * third miss reaches 3 and shows the not-found message, so one press allows at most three
	 * scans.
	 */
	private void doValidaTentativas()
	{
		tentativas = tentativas + 1;
		
		if (tentativas < 3) 
			openScannerQR();
		else 
			srvFuncoes.mensagem(this, "Produto não localizado!!");
	}

	/**
	 * A new adapter is created from lista on every change instead of updating the old one; an
	 * empty list clears the adapter.
	 */
	private void setAdapterItens()
	{
		if (lista != null && lista.size() > 0) 
		{
			AdapterViewPedidoItem adapter = new AdapterViewPedidoItem(this, lista, getNegParametroSistema().isAplicaDescontoImposto());
			lsvProdutos.setAdapter(adapter);
		}
		else
			lsvProdutos.setAdapter(null);
	}
	
	/**
	 * Created on first use and then reused for every lookup.
	 */
	private PerPedidoItem getPerPedidoItem()
	{
		if (perPedidoItem == null)
		perPedidoItem = new PerPedidoItem(this);
		return perPedidoItem;
	}

	public boolean isCameraAvailable()
	{
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA); 
	}
	
	/**
	 * requestCode is not checked. Line breaks are stripped, and text with a pipe uses its second
	 * field as the EAN: "A|7891234|X" looks up "7891234". Split with limit -1 keeps empty fields,
	 * so "A|" gives an empty EAN.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(resultCode == Activity.RESULT_OK)
		{
			String info = data.getStringExtra("SCAN_RESULT");
			info = info.replace("\n", "").replace("\r", "");
			Toast.makeText(this, "Scan Result = " + info, Toast.LENGTH_LONG).show();
			if(info.contains("|"))
			{
				String [] code = info.split(Pattern.quote("|"), -1);
				getProduto(code[1]);
			}
            else {
			    getProduto(info);
            }
		}
		else if(resultCode == Activity.RESULT_CANCELED)
		{
			// A cancelled scan may return no intent, so data is checked before reading the error
			// extra.
			if(data != null)
			{
				String error = data.getStringExtra("ERROR_INFO");
				if(!TextUtils.isEmpty(error))
					Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Needs a selected row, and the typed value must be above zero; an empty field reads as -1 and
	 * is rejected. The text is parsed once to validate and again to store.
	 */
	protected void doInserirQuantidade() 
	{
		if (posicao != -1)
		{
			if (isQuantidadeValida(getQuantidadeDigitada())) 
			{
				lista.get(posicao).setQuantidade(getQuantidadeDigitada());
				edtQuantidade.setText("");
				setAdapterItens();
			}
			else
				srvFuncoes.mensagem(this, "Aviso", "A quantidade deve ser maior do que zero!", "OK");
		}
		else
	        srvFuncoes.mensagem(this, "Selecione o produto antes de digitar a quantidade!!");
	}
	
	/**
	 * Removing shifts later items down, so the selection is reset to -1 and the adapter rebuilt to
	 * keep positions aligned with lista.
	 */
	protected void doExcluirItem()
	{
		if (posicao != -1)
		{
			lista.remove(posicao); 
			posicao = -1;
			edtQuantidade.setText("");
			setAdapterItens();
		}
		else
			srvFuncoes.mensagem(this, "Selecione o produto antes de digitar a quantidade!!");
	}

	/**
	 * Blank or empty text yields -1, which isQuantidadeValida rejects; otherwise the text goes
	 * through srvFuncoes.converterStringToDouble.
	 */
	private double getQuantidadeDigitada()
	{
		double quantidade = -1;
		
		if (edtQuantidade.getText() != null && edtQuantidade.getText().toString().trim().length() > 0) 
		{
			quantidade = srvFuncoes.converterStringToDouble(edtQuantidade.getText().toString());
		}
		
		return quantidade;
	}

	private boolean isQuantidadeValida(double quantidade) 
	{
		boolean isQuantidadeValida = false;
		
		if (quantidade > 0) 
			isQuantidadeValida = true;
		
		return isQuantidadeValida;
	}

	/**
	 * getCount counts every item while getChildAt reaches only laid-out rows, so once i passes
	 * them the call yields null and the catch ends the loop.
	 */
	public void doLimparSelecao(AdapterView<?> adapter, int position) {
        try 
        {
            if (adapter != null && adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }
        } catch (Exception e) {}
    }
	
	/**
	 * Converts the list position to a visible child index: tapping position 12 while row 10 is
	 * first visible shades child 2.
	 */
	private void doColorirLinhaSelecionada(AdapterView<?> adapter, int position) {
        try 
        {
            int posicao = position - hiddenFields;
            adapter.getChildAt(posicao).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        } catch (Exception e) {}
    }

	/**
	 * Copies the items of the shared order adapter, then adds each scanned item's quantity to
	 * every copied item with the same product id, or appends the item when none matches. For
	 * example, an existing product 5 with 2 units plus a scanned 5 with 3 gives one row of 5
	 * units.
	 */
	@Override
	public void onBackPressed() {
	    try 
        {
            if (lista != null && lista.size() > 0) 
            {
                List<NegPedidoItem> novaLista = new ArrayList<NegPedidoItem>();
                
    	        if (PedidoCapaView.adapterPedidoItem != null && PedidoCapaView.adapterPedidoItem.getItemCount() > 0) 
                {
                    PedidoItemAdapter adapter = PedidoCapaView.adapterPedidoItem;
                    for (int i = 0; i < adapter.getItemCount(); i++) 
                    {
    	                NegPedidoItem negPedidoItemLista = adapter.getItem(i);
    	                novaLista.add(negPedidoItemLista);
                    }
    	        }
    	        
                for (int i = 0; i < lista.size(); i++) {
                    boolean existe = false;
                    for (int j = 0; j <  novaLista.size(); j++) 
                    {
	                    if ( novaLista.get(j).getNegProduto().getId().equals(lista.get(i).getNegProduto().getId())) 
	                    {
	                        existe = true;
	                        novaLista.get(j).setQuantidade( novaLista.get(j).getQuantidade() + lista.get(i).getQuantidade());
	                    }
                    }
                    if (!existe)  
                         novaLista.add(lista.get(i));
                }
                
                if (novaLista.size() > 0) 
                {
                    // The shared adapter is replaced and the order flagged as changed before the
                    // stock check, so the merge is kept even when a warning stops navigation.
                    PedidoCapaView.adapterPedidoItem = new PedidoItemAdapter(this, novaLista, this.getNegParametroSistema().isAplicaDescontoImposto());
                    PedidoCapaView.isPedidoFoiAlterado = true;
                    
                    for(int i = 0; i < novaLista.size(); i++)
                    {
                        // The first item whose quantity exceeds its product stock shows the
                        // warning and returns; the dialog's OK button then opens PedidoItemView.
                        if(novaLista.get(i).getNegProduto().getEstoque() < novaLista.get(i).getQuantidade())
                        {
                            doAvisarEstoque("A quantidate digitada do produto: " + novaLista.get(i).getNegProduto().getId() + " é superior ao estoque do caminhão");
                            return;
                        }
                    }
                }
            }
        } 
        catch (Exception e) {}
		
		// Reached when nothing was scanned, no item exceeds stock, or the merge threw an
		// exception.
		startActivity(new Intent(this, PedidoItemView.class));
		finish();
		
	}
	
	/**
	 * The dialog cannot be dismissed without its button, so leaving always goes through the OK
	 * handler.
	 */
	private AlertDialog.Builder getInstanciaAlert(String mensagem){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, 3);
        alerta.setTitle("Aviso");
        alerta.setCancelable(false);
        alerta.setMessage(mensagem);
        alerta.setIcon(R.drawable.iconlogo);
        return alerta;
    }
    
    /**
     * OK opens PedidoItemView and closes this screen, finishing the back navigation that the stock
     * check interrupted.
     */
    private void doAvisarEstoque(String aviso){
        AlertDialog.Builder alerta = getInstanciaAlert(aviso);
        alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int id) 
            {
            	startActivity(new Intent(ScannerPedidoView.this, PedidoItemView.class));
        		finish();
            }
        });
        alerta.show();
    }
}
