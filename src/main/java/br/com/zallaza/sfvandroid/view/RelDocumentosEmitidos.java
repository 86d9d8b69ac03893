/*
 * Lists the fiscal documents of the route from getNegRota for the emission date chosen in a
 * spinner, and prints them as DANFE reports. iniciarView creates the persistence object, fills the
 * date spinner and loads the list; each date selection stores dataSelecionada and reloads. The
 * options menu and a popup on txtMenuPrincipal offer the same two items. Item 1 prints emitted
 * documents by parsing one XML file per document from the download directory, and item 2 prints
 * contingency documents built by DanfeContingencia; both hand the list to
 * TaskImpressaoRelatorioA10. Back returns to MenuPrincipalView.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterGeralPadrao;
import br.com.zallaza.sfvandroid.classe.DanfeContingencia;
import br.com.zallaza.sfvandroid.classe.DanfeMaster;
import br.com.zallaza.sfvandroid.classe.DanfeMasterXmlParser;
import br.com.zallaza.sfvandroid.classe.TaskImpressaoRelatorioA10;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.FileInputStream;
import java.util.List;

@SuppressWarnings("deprecation")
public class RelDocumentosEmitidos extends CommonView implements PopupMenu.OnMenuItemClickListener{

	Spinner cbDataEmissao;
	ListView lsvDocEmitidos;
	
	/**
	 * Used by the document list and by both print paths; doInicializarObjetos must run before
	 * doCarregaDocumentos reads it.
	 */
	PerPedidoDocumentoFiscal perPedidoDanfe = null;
	
	/**
	 * Stays empty until a date is selected, so the first load in iniciarView queries with an empty
	 * date.
	 */
	String dataSelecionada = "";
	
	TextView txtMenuPrincipal = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.layreldocumentosemitidos);
		
    	cbDataEmissao = (Spinner) findViewById(R.id.cbDataEmissao);
    	lsvDocEmitidos = (ListView) findViewById(R.id.lsvDocEmitidos);
    	txtMenuPrincipal = (TextView) findViewById(R.id.txtMenuPrincipal);
    	    	
    	cbDataEmissao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected) {
				doSelecionarData(adapter, position);				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
    	
    	txtMenuPrincipal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	 
				showPopUp(v);
			}
		});
    	  
		iniciarView();
	}
	
	private void iniciarView(){
		doInicializarObjetos();
		doCarregaDatas();	
		doCarregaDocumentos();
	}
	
	private void doInicializarObjetos(){
		perPedidoDanfe = new PerPedidoDocumentoFiscal(RelDocumentosEmitidos.this);
	}

	private void doSelecionarData(AdapterView<?> adapter, int position){
		// A negative position resets the date but leaves the current list on screen.
		if(position>-1){			
			dataSelecionada = (String) adapter.getItemAtPosition(position);	
			doCarregaDocumentos();
		}else{
			dataSelecionada = "";
		}
	}

	private void doCarregaDatas(){
		
		try {			
			// Uses its own instance rather than perPedidoDanfe. Any exception is ignored and
			// leaves the spinner as it was.
			PerPedidoDocumentoFiscal perPedido = new PerPedidoDocumentoFiscal(this);
			List<String> lista = perPedido.getDatasDocEmitidos(getNegRota());
			
			if (lista!=null && lista.size()>0){			
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(RelDocumentosEmitidos.this, android.R.layout.simple_spinner_item, lista);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				cbDataEmissao.setAdapter(adapter);			
			}else{
				cbDataEmissao.setAdapter(null);
			}
			
		} catch (Exception e) {
		}
	}

	private void doCarregaDocumentos(){ 
	
		try {
			
			// Asks for type codes 3, 5, 10 and 12; printing later splits them into 3, 5, 10 for
			// emitted and 12 for contingency. An empty result clears the list, while an exception
			// is ignored and keeps the previous adapter.
			List<NegDocumentoFiscal> lista = perPedidoDanfe.getListaDePedidosTipoRota(getNegRota(), "3,5,10,12",dataSelecionada);  
			
			if (lista!=null&&lista.size()>0){
				
				AdapterGeralPadrao adapter = new AdapterGeralPadrao(RelDocumentosEmitidos.this, lista);				
				lsvDocEmitidos.setAdapter(adapter);
				
			}else{
				lsvDocEmitidos.setAdapter(null);
			}
						
		} catch (Exception e) {
		}
	}
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 and 2 must match the cases in onMenuItemSelected and onMenuItemClick; showPopUp
		// repeats the same two items.
		menu.add(Menu.NONE,1, 0, "Imprimir Emitidos").setIcon(R.drawable.mnudetalhar);
        menu.add(Menu.NONE,2, 1, "Imprimir Contingência").setIcon(R.drawable.mnudetalhar);      
        return true;
	 }
	    
	 @Override
	 public boolean onMenuItemSelected(int id, MenuItem item) {
	 		    	
		 	switch (item.getItemId()){
	 		
	 		case 1:

	 			ImprimirDanfe(true);	 		
	 			
	 			break;
	 		
	 		case 2:
	 			
	 			ImprimirDanfe(false);

	 			break;
	 		}
	 		return true;
	 }
	 
	 public void doConectarImpressora() {
			startActivity(new Intent(this,ConnectBTPairedActivityNoBack.class));
	 }
	 
	 public void showPopUp(View v){
		 PopupMenu menu =  new PopupMenu(this, v);    
		 menu.setOnMenuItemClickListener(this);
		 menu.getMenu().clear();
		 menu.getMenu().add(Menu.NONE,1, 0, "Imprimir Emitidos").setIcon(R.drawable.mnudetalhar);
		 menu.getMenu().add(Menu.NONE,2, 1, "Imprimir Contingência").setIcon(R.drawable.mnudetalhar);      
		 menu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
	
		switch (item.getItemId()){
	 		
 		case 1:

 			ImprimirDanfe(true);	 		
 			
 			break;
 		
 		case 2:
 			
 			ImprimirDanfe(false);

 			break;
 		}
 		return false;
	}	 
	
	private DanfeMaster getDanfeContingencia(NegDocumentoFiscal negPedidoDanfe){
	
		DanfeMaster danfe = null;    
		
		try {
			DanfeContingencia danfeContingencia = new DanfeContingencia(this, negPedidoDanfe);  				
		 	danfe =  danfeContingencia.getDanfe();  
	 	
		}catch (Exception e) {
		
			// Any failure building the contingency DANFE makes this return null, and the caller
			// still stores that null on the document.
			e.getMessage();
		
		}   
		
		return danfe;
	}
	
	private DanfeMaster getDanfe(String arquivo){
		
		DanfeMaster danfe = null;
		
		try {									 							 			
				DanfeMasterXmlParser parser = new DanfeMasterXmlParser();  				
				 // Ler o xml para formar o danfeMaster
				FileInputStream inputStream = new FileInputStream(srvFuncoes.retornarDiretorioDownload()+"/"+arquivo+".xml");
			 	danfe =  parser.parse(inputStream);  
				
			} catch (Exception e) {
				
				e.getMessage();
				
			} 
		
		return danfe;
	
	}
		
	private void ImprimirDanfe(boolean emitido){
		String nomes = "";
		String nomes2 = ""; 
		try { 
		if(emitido){		
			
			List<NegDocumentoFiscal> lista = perPedidoDanfe.getListaDePedidosTipoRota(getNegRota(), "3,5,10",dataSelecionada);
			 
			if(lista!=null && lista.size()>0){
					
					for(int i=0;i<lista.size();i++){
						
						// The name joins getIdEmpresa, getIdRota, getIdCliente and getId with +.
						// It must equal the XML file's name in the download directory for getDanfe
						// to find it.
						String nomeArquivo = lista.get(i).getIdEmpresa()
								+lista.get(i).getIdRota()+lista.get(i).getIdCliente()+lista.get(i).getId();
						
						DanfeMaster danfe = getDanfe(nomeArquivo);
						
						// A parsed document gets its DANFE attached. A failed name is appended to
						// nomes after a "|", and that document is removed from the list.
						if(danfe != null){
							lista.get(i).setDanfe(danfe);
							nomes2+= "|"+nomeArquivo;
						}else{
							nomes+= "|"+nomeArquivo;
							lista.remove(i);
						}	
					}
					
					String todos=nomes;
					
					// Printing starts only while nomes is still empty, that is when every file
					// examined was parsed; otherwise nothing is printed and no message is shown.
					if(lista!=null && lista.size()>0 && todos.equals("")){						 
						TaskImpressaoRelatorioA10 tk = new TaskImpressaoRelatorioA10(this, lista);	
						tk.execute(new Void[0]);
					}
					
			}else{
				
				srvFuncoes.mensagem(RelDocumentosEmitidos.this, "Nenhum danfe emitido foi localizado!");
			}
		}else{
			
			List<NegDocumentoFiscal> lista = perPedidoDanfe.getListaDePedidosTipoRota(getNegRota(), "12",dataSelecionada);
			 
			if(lista!=null && lista.size()>0){
									
					// Every contingency document is sent to printing, including any whose DANFE
					// came back null.
					for(int i=0;i<lista.size();i++){					
						lista.get(i).setDanfe(getDanfeContingencia(lista.get(i)));
					}
					
					TaskImpressaoRelatorioA10 tk = new TaskImpressaoRelatorioA10(this, lista);	
					tk.execute(new Void[0]);
				
			}else{
				
				srvFuncoes.mensagem(RelDocumentosEmitidos.this, "Nenhum danfe em contingência foi localizado!");
			}
		}
		} catch (Exception e) {
			
		}
	} 
	
	
	@Override
	public void onBackPressed(){
		// Opens MenuPrincipalView explicitly and finishes this screen instead of using the default
		// back behavior.
		startActivity(new Intent(RelDocumentosEmitidos.this, MenuPrincipalView.class));
		finish();
	}
		
}
