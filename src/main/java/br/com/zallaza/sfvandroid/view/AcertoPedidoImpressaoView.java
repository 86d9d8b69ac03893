/*
 * Shows a screen titled with the current customer's name, with two buttons that each start a
 * TaskAcertoImpressao for the current acerto. The two buttons differ only in the integer passed to
 * the task, 1 for the orders button and 2 for the promissória button, along with the system
 * setting for showing the return date.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import br.com.zallaza.sfvandroid.classe.TaskAcertoImpressao;

public class AcertoPedidoImpressaoView  extends CommonView {
	static Button btnImprimirPromissoria;
	static Button btnImprimirPedidos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laypedidoimpressao); 
		btnImprimirPromissoria=(Button)findViewById(R.id.btnImprimirPromissorias);
		btnImprimirPedidos =(Button)findViewById(R.id.btnImprimirPedidos);
		 btnImprimirPromissoria.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doImprimir();
			}
		});
		
		 btnImprimirPedidos.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doImprimirDevolucao();
			}
		});

		doIniciarView();
	}

	private void doIniciarView() {
		  setTitle(getNegCliente().getNome());
	}
	
	/**
	 * Bound to btnImprimirPedidos and passes 1; the task runs asynchronously through execute.
	 */
	private void doImprimirDevolucao() {
		TaskAcertoImpressao taskAcertoImpressao = new TaskAcertoImpressao(this,getNegAcerto(),1,getNegParametroSistema().isExibeDataRetorno());
		taskAcertoImpressao.execute();
	}

	private void doImprimir() {
		TaskAcertoImpressao taskAcertoImpressao = new TaskAcertoImpressao(this,getNegAcerto(),2,getNegParametroSistema().isExibeDataRetorno());
		taskAcertoImpressao.execute();
	}	
	
	/**
	 * Starts TabMasterAcertoView explicitly before finishing, instead of relying on the back
	 * stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this,TabMasterAcertoView.class));
		finish();
		super.onBackPressed();
	}
    
}
