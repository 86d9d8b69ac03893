/*
 * Shows the return log and the web-service call log of the document held in
 * DocumentoFiscalGeralView's static negPedidoDanfeSelecionado. The text is read again on every
 * onResume, so coming back to this screen shows the current selection. When nothing is selected,
 * both text areas are emptied.
 */
package br.com.zallaza.sfvandroid.view;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;

public class DocumentoFiscalLogView extends MasterView {

	EditText lblNfeProntaEntregaLog = null;
	TextView lblNfeProntaEntregaWsLog = null;
	TextView lblNfeProntaEntregaLogHeader = null;
	TextView lblNfeProntaEntregaWsLogHeader = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Carrega conteudo para a view.
		setContentView(R.layout.laydocumentofiscallog);
		
        //Instancia os objetos.
		lblNfeProntaEntregaLog = (EditText) findViewById(R.id.edtNfeProntaEntregaLog);
		lblNfeProntaEntregaWsLog = (TextView) findViewById(R.id.lblNfeProntaEntregaWsLog);
		lblNfeProntaEntregaLogHeader = (TextView) findViewById(R.id.lblNfeProntaEntregaLogHeader);
		lblNfeProntaEntregaWsLogHeader = (TextView) findViewById(R.id.lblNfeProntaEntregaWsLogHeader);
	}
	
	@Override
	protected void onResume() {
		// Loading here rather than in onCreate picks up a selection that changed while this screen
		// was paused.
		getLogPedidoDanfe();
		super.onResume();
	}
	
	private void getLogPedidoDanfe() { 
		
		NegDocumentoFiscal negPedidoDanfeSelecionado = DocumentoFiscalGeralView.negPedidoDanfeSelecionado;
		
		if(negPedidoDanfeSelecionado != null) { 
			lblNfeProntaEntregaLogHeader.setText("DADOS DO RETORNO");
			lblNfeProntaEntregaWsLogHeader.setText("DADOS DA CHAMADA");
			
			// A null log or web-service info is shown as an empty string.
			String log = DocumentoFiscalGeralView.negPedidoDanfeSelecionado.getLog();
			String wsLog = DocumentoFiscalGeralView.negPedidoDanfeSelecionado.getWebServiceInfo();
			lblNfeProntaEntregaWsLog.setText(wsLog != null ? wsLog : "");
			lblNfeProntaEntregaLog.setText(log != null ? log : "");
		} else { 
			// Only the two text bodies are cleared here; the header labels keep whatever text they
			// already had.
			lblNfeProntaEntregaLog.setText("");
			lblNfeProntaEntregaWsLog.setText("");
		}
	} 

	//Botao voltar desabilitado nesta tela.
	@Override
	public void onBackPressed() {
	}

}
