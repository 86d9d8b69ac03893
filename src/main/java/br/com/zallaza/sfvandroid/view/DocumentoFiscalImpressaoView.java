/*
 * Lists fiscal documents and lets the user pick print options for one of them before opening its
 * print view. The list is filled by a ThreadMonitor started during view setup, which receives the
 * ListView itself. A long press on a row takes that row's NegDocumentoFiscal from the list adapter
 * and opens an options dialog. The dialog's checkboxes write suppression flags straight onto that
 * document object. Its Visualizar button stores the document through setNegDocumentoFiscal and
 * only then starts DanfeNfceView, so that order must be kept.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.classe.AdapterViewDocumentoFiscal;
import br.com.zallaza.sfvandroid.classe.TaskDocumentoFiscalImpressao;
import br.com.zallaza.sfvandroid.classe.ThreadMonitor;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class DocumentoFiscalImpressaoView extends CommonView {

	ListView lsvDocumentoFiscal = null;
	/**
	 * Started once in doStartThreadMonitor and set back to null in onResume once the thread has
	 * terminated; it stays null if construction fails.
	 */
	ThreadMonitor threadMonitor = null;
	TaskDocumentoFiscalImpressao taskImpressao = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Carrega conteudo para a view.
		setContentView(R.layout.laydocumentofiscal);

		//Instancia os objetos.
		lsvDocumentoFiscal = (ListView) findViewById(R.id.lsvDocumentoFiscal);

		lsvDocumentoFiscal.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position,  long id) {
				doVisualizar(position);
				// Returning false leaves the long click unconsumed by this listener.
				return false;
			}
		});

		//Monta a view.
		doIniciarView();
	}
	
	private void doVisualizar(int position) {
		
	    doVisualizarNfce(position);

	}
	
	private void doVisualizarNfce(int position) {
        
	    AdapterViewDocumentoFiscal adapter = (AdapterViewDocumentoFiscal) lsvDocumentoFiscal.getAdapter();
        // The row's position indexes the adapter the list currently holds, so the document always
        // matches the row that was pressed.
        NegDocumentoFiscal nfe = (NegDocumentoFiscal) adapter.getItem(position);
        
        if (nfe != null) { 
            showGerenciadorDeImpressao(nfe);
        } else {
            // The literal 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(this, "Falha ao visualizar a nfce...", 1).show();
        }
	    
	} 
	
	private void doVisualizarDanfe(int position) {
	    
	} 
	
	
	
	private void doIniciarView() {
		setTitle("DANFE - Impressão");
		// Clears any document stored earlier, so nothing is selected until Visualizar is pressed.
		setNegDocumentoFiscal(null);
		doStartThreadMonitor();
	}

	private void doStartThreadMonitor() {
		try {
			// Any failure while building or starting the monitor is swallowed, so the list can
			// stay empty with no message shown.
			threadMonitor = new ThreadMonitor(this, lsvDocumentoFiscal, 1, getNegParametroSistema().getNfeToken());
			threadMonitor.start();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		// A finished monitor is only dropped here and is not restarted, so the list is not
		// refreshed again after it ends.
		if(threadMonitor != null && threadMonitor.getState() == Thread.State.TERMINATED) {
			threadMonitor = null;
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
		// Going back always opens the main menu and closes this screen, instead of returning to
		// whatever screen came before.
		startActivity(new Intent(this, MenuPrincipalView.class));
		finish();
	}

	/**
	 * Gerencia as opções de impressão da Nfce
	 * @param negDocumentoFiscal 
	 */
	private void showGerenciadorDeImpressao(final NegDocumentoFiscal negDocumentoFiscal) {
        
	    final Dialog dialog = new Dialog(this);
        ContentValues content = srvFuncoes.detectarResolucao(this);
        final int altura = content.getAsInteger("Altura");
        final int largura = content.getAsInteger("Largura");
        dialog.setContentView(R.layout.laynfceopcoesdeimpressao);
        // The dialog size is the screen size minus fixed margins. For example, a 1080 x 1920
        // screen gives a width of 880 and a height of 1420.
        dialog.getWindow().getAttributes().width = largura - 200;
        dialog.getWindow().getAttributes().height = altura - 500;
        dialog.setTitle("Opções de Impressão");
        dialog.setCancelable(true);
        
        final Button btnVisualizar = (Button) dialog.findViewById(R.id.btnNfceVisualizar);
        final CheckBox ckbSuprimirDetalheDeVenda = (CheckBox) dialog.findViewById(R.id.ckbNfceSuprimirDetalheDeVendas);
        final CheckBox ckbSuprimirConsumidor = (CheckBox) dialog.findViewById(R.id.ckbNfceSuprimirConsumidor);
        
        btnVisualizar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The same document object the checkboxes change is stored, so any flags ticked
                // before pressing are carried along. The dialog is left open.
                setNegDocumentoFiscal(negDocumentoFiscal);
                doGerarNfce();
            }
        });
        
        ckbSuprimirDetalheDeVenda.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isMarked) {
                // Each toggle writes to the document immediately, so its flags always match the
                // boxes' current state.
                negDocumentoFiscal.setSuprimirDetalheDeVendas(isMarked);
            }
        });

        ckbSuprimirConsumidor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isMarked) {
                negDocumentoFiscal.setSuprimirConsumidor(isMarked);
            }
        });
	    
        dialog.show();
	    
	} 
	
	private void doGerarNfce() {
        startActivity(new Intent(this, DanfeNfceView.class));
	}
	
}
