/*
 * Lists the current client's orders that have a boleto and lets the user tap one, then either
 * print it on a paired Bluetooth printer or send it through the web service. A tap stores the
 * order in negPedidoAcerto, repaints the row backgrounds and opens a choice dialog. Both actions
 * first build a fresh NegAcerto for the client carrying the order's document number, so
 * negPedidoAcerto must be set before either runs. After a print attempt the list is reloaded from
 * local storage.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.classe.ImpressaoBoleto;
import br.com.zallaza.sfvandroid.classe.PedidosAcerto;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegPedidoAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.List;
import java.util.Set;

public class BoletoView extends CommonView {
	ListView lsvPedAcerto;
	NegPedidoAcerto negPedidoAcerto = null;
	PedidosAcerto adapter = null;
    private BluetoothAdapter mBtAdapter;
    /* primeira posição visível da lista */
	private int hiddenFields = 0;


    TextView txtMenu;
	int tipoPromissoria=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layacertopedidos);

		lsvPedAcerto    = (ListView) findViewById(R.id.lsvPedAcerto);
		txtMenu         = (TextView) findViewById(R.id.txtMenu);

		// Define CallBacks da ListView
		lsvPedAcerto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
									int position, long arg3) {
				// Always passes true, so every tap both marks the row and opens the print/send
				// dialog.
				doSelecionarPedido(adapter, position, true);
			}
		});

		lsvPedAcerto.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				hiddenFields = firstVisibleItem;
			}
		});


		doIniciarView();
	}

	private void doIniciarView() {
		setTitle(getNegCliente().getNome());
		getListaDePedidosNota(); 
	}
	
	private void getListaDePedidosNota() {
		PerAcerto perAcerto = new PerAcerto(this);
		// An empty or null result removes the adapter so rows from an earlier load do not stay
		// visible.
		List<NegPedidoAcerto> lista = perAcerto.getPedidoBoleto(getNegCliente(), getNegParametroSistema().isValidaStatusNf());
	
		if(lista != null && lista.size() > 0) {
			adapter = new PedidosAcerto(this, android.R.layout.simple_list_item_1, lista);
			lsvPedAcerto.setAdapter(adapter);
		} 
		else {
			lsvPedAcerto.setAdapter(null);
		}
	}
	
	private void doSelecionarPedido(AdapterView<?> adapter, int position, boolean isLongSelection) {
		if(position > -1) {
			negPedidoAcerto = (NegPedidoAcerto) lsvPedAcerto.getItemAtPosition(position);
			// Rows are reset to white before the tapped one turns gray, so only one highlight
			// shows at a time.
			doLimparSelecao(adapter);
			doMarcarSelecao(adapter, position);
			doShowMensagemSelecao();
			if(isLongSelection) {
				doConfirmarImpressaoBoleto();
			}
		} 
		else {
			negPedidoAcerto = null;
		}
	}
	
	private void doConfirmarImpressaoBoleto() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("O que deseja fazer com o boleto selecionado?");
		alerta.setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doEmitirBoleto();
			}
		});
		alerta.setNeutralButton("Enviar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doEnviarBoleto();
			}
		});
		alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alerta.show();
	}

	protected void doEnviarBoleto() {
		try {
			getNewAcerto();
			getNegAcerto().setIdPedido("" + negPedidoAcerto.getNrDocumento());
			String retBoleto =srvWebService.doEnviaBoleto(getNegAcerto());
			// A blank or "0" reply means failure, "2" points to the e-mail settings, and any other
			// reply counts as success; a null reply throws on equals and ends in the catch with
			// the failure message.
			if(retBoleto.equals("0") || retBoleto.equals("")){
				srvFuncoes.mensagem(this,"Erro ao enviar boleto tente novamente!!");
			}
			else if(retBoleto.equals("2")){
				srvFuncoes.mensagem(this,"Validar configuração de e-mail!!");
			}
			else {
				srvFuncoes.mensagem(this,"Boleto enviado com sucesso!!" );
			}
		}
		catch (Exception e){
			srvFuncoes.mensagem(this,"Erro ao enviar boleto tente novamente!!");
		}
	}

	protected void doEmitirBoleto() {
		getNewAcerto();
		getNegAcerto().setIdPedido("" + negPedidoAcerto.getNrDocumento());
		doVerificaModeloImpressora();
	}

	private void getNewAcerto() {
		// A new NegAcerto is built for every print or send, so nothing from a previous action
		// carries over.
		setNegAcerto(new NegAcerto());
		getNegAcerto().setNegCliente(getNegCliente());
	}

	private void doShowMensagemSelecao() {
		Toast toast = Toast.makeText(this, "Pedido: " + 
	                 negPedidoAcerto.getPedido() + " selecionado!!", Toast.LENGTH_SHORT);
		toast.show();
	}

	private void doMarcarSelecao(AdapterView<?> adapter, int position) {
		// getChildAt indexes only the rows currently laid out, so the first visible position is
		// subtracted; e.g. tapping position 12 while row 10 is on top colors child 2.
		int posicao = position - hiddenFields;
		adapter.getChildAt(posicao).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
	}
	
	private void doLimparSelecao(AdapterView<?> adapter) {
		try {
			// getChildAt returns null past the rows laid out on screen, so once i passes them the
			// call throws and the empty catch ends the loop.
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		}
		catch(Exception e) {
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens MenuProntaEntregaView and finishes this screen instead of returning to
		// the previous one.
		Intent intent = new Intent(this, MenuProntaEntregaView.class);
		startActivity(intent);
		finish();
	}

    private void doVerificaModeloImpressora() {
        ImpressaoBoleto ip  = new ImpressaoBoleto(this, getNegAcerto(), negPedidoAcerto) ;
        String t1 = "";

        mBtAdapter = srvFuncoes.getBluetoothAdapter(this, Build.VERSION.SDK_INT);
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        if(pairedDevices.size() > 0) {
            // Each bonded device whose name srvFuncoes.existeImpressora accepts gets its own
            // print, so two matching printers print the boleto twice; a device reported as
            // "MPT-III" uses imprimirBoleto, and any other model uses execute.
            for(BluetoothDevice device : pairedDevices)
            {
                if(srvFuncoes.existeImpressora(device.getName())){
                    t1 = srvFuncoes.doConferiModeloImpressora(device);
                    if(t1.equals("MPT-III")){
						ip.imprimirBoleto();
                    }
                    else{
						ip.execute();
                    }
                }
            }
        }
        else {
            // This alert appears only when nothing is paired; if devices are paired but all fail
            // the name check, nothing prints and no message is shown.
            srvFuncoes.alerta(this, "Erro", "Erro ao conectar com a impressora, tente novamente", "OK");
        }
		// The list is reloaded whether or not anything printed.
		getListaDePedidosNota();
    }

}
