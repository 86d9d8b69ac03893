/*
 * Runs a screen that finds a Bluetooth receipt printer and prints the current acerto or its
 * promissória on it. On first start it turns the Bluetooth adapter on, waits for it, then runs
 * device discovery, and a broadcast receiver sorts found devices by name into a P25 list and an A7
 * list. When discovery ends, an A7 is connected through DanfeMasterPrinterManager if any was
 * found; otherwise the first P25 is connected through a background service whose socket is shared
 * as static fields of BlueToothServicesP25. The print buttons then pass the work to a layout
 * object built lazily for the chosen printer.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import br.com.zallaza.sfvandroid.Devices.Printer.P25M.BDispositivo;
import br.com.zallaza.sfvandroid.Devices.Printer.P25M.Global;
import br.com.zallaza.sfvandroid.Devices.Printer.P25M.SystemUtil;
import br.com.zallaza.sfvandroid.classe.DanfeMasterPrinterManager;
import br.com.zallaza.sfvandroid.classe.LayoutImpressaoBlueBamboo;
import br.com.zallaza.sfvandroid.classe.LayoutImpressaoLeopardoA7;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class AcertoImpressaoView extends CommonView{
	
	/**
	 * Static so that the static setStatusComponentesConectado can change them; they point at the
	 * buttons of the most recently created instance of this screen.
	 */
	static Button btnImprimirAcerto;
	static Button btnImprimirPromissoria;
	/**
	 * Shared by the Bluetooth-enable dialog and the search dialog; each new dialog replaces the
	 * reference, so a dismiss closes the one shown last.
	 */
	static ProgressDialog pdAtivandoBlueTooth=null;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Filled by mReceiverLista during discovery with devices whose name contains "P25", and
	 * cleared by doBTDestroy; only the first entry is used to connect.
	 */
	private List<BDispositivo> listaP25=new ArrayList<BDispositivo>(); 
	/**
	 * Filled with devices whose name contains "MPT-III"; any entry at all makes the A7 path win
	 * over P25.
	 */
	private List<BDispositivo> listaA7=new ArrayList<BDispositivo>(); 
	private SystemUtil se=new SystemUtil(this);
    String logTexto="";
    /**
     * Print layouts built at most once each, by setA7 and setP25, when their printer is first
     * found or ready.
     */
    LayoutImpressaoLeopardoA7 leopardoA7=null;
    LayoutImpressaoBlueBamboo blueBambooP25=null;
    /**
     * Created in doIniciarView before doBTAtivar, which posts sendData on it.
     */
    Handler handler=null;
    /**
     * Created and connected by doConectarA7, set back to null by doDesconectar; isA7Pronta reads
     * its readiness on every call.
     */
    DanfeMasterPrinterManager a7printer=null;
	/**
	 * Values of msg.what for mHandler; only MESSAGE_STATE_CHANGE is acted on.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laygerenciadordeimpressao);
		
		btnImprimirAcerto=(Button)findViewById(R.id.btnImprimirAcerto);
		btnImprimirPromissoria=(Button)findViewById(R.id.btnImprimirPromissoria);
		
		btnImprimirAcerto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doImprimirAcerto();
			}
		});
		
		btnImprimirPromissoria.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doImprimirPromissoria();
			}
		});
		
		doIniciarView();
	}

	private void doImprimirAcerto() {
		// P25 is used only when no A7 was found, matching doConectar. isP25encontrada and
		// isA7Pronta also build the print layout the first time. If no printer is usable, the
		// click does nothing.
		if(isP25encontrada() && !isA7encontrada()){
			blueBambooP25.doP25ImprimirAcerto();
		}else if(isA7encontrada() && isA7Pronta()){
			
			leopardoA7.doA7ImprimirAcerto();
		
		}
	}
	
	private void doImprimirPromissoria() {
		if(isP25encontrada() && !isA7encontrada()){
			blueBambooP25.doP25ImprimirPromissoriaDocumento();
		}else if(isA7encontrada() && isA7Pronta()){
			
			leopardoA7.doA7ImprimirPromissoriaDocumento();
		
		}
	}

	/**
	 * Does nothing while the acerto is null, so a later call can still build the layout.
	 */
	private void setA7(){
		if(leopardoA7==null && getNegAcerto()!=null)
			leopardoA7=new LayoutImpressaoLeopardoA7(this,a7printer,getNegAcerto(),getNegParametroSistema().isExibeDataRetorno());
	}
	
	private void setP25(){
		if(blueBambooP25==null && getNegAcerto()!=null)
			blueBambooP25=new LayoutImpressaoBlueBamboo(this,getNegAcerto(),getNegParametroSistema().isExibeDataRetorno());
	}
	
	/**
	 * The layout is built only once the printer reports ready, since LayoutImpressaoLeopardoA7 is
	 * given a7printer.
	 */
	public boolean isA7Pronta(){
		boolean isA7pronta=(a7printer!=null && a7printer.isImpressoraPronta());
		if(isA7pronta)
			setA7();
		return isA7pronta;
	}
	
	public boolean isA7encontrada(){
		return(!(listaA7==null) && listaA7.size()>0);
	}
	
	/**
	 * On the first run the adapter is fetched, the handler made and the enable-and-search chain
	 * started; otherwise it reconnects from the lists already held. In both branches the buttons
	 * are then set from the AcertoGeralView flags.
	 */
	private void doIniciarView(){
		if(mBtAdapter==null){
			mBtAdapter=srvFuncoes.getBluetoothAdapter(this, Build.VERSION.SDK_INT);
			handler=new Handler();
			setStatusComponentesDesconectado();
			doBTAtivar();
		}else{
        	doConectar();
		}
		btnImprimirAcerto.setEnabled(AcertoGeralView.imprimeAcerto);
		btnImprimirPromissoria.setEnabled(AcertoGeralView.imprimePromissoria);
		
		
	}
	
    
    /**
     * While a7printer is set a second call does nothing, so doDesconectar must null it before a
     * new connection can be made.
     */
    private void doConectarA7(){
    	if(a7printer==null){
    		a7printer=new DanfeMasterPrinterManager(this);
    		a7printer.doConectar();
    	}
    }

	private boolean isP25encontrada(){
		boolean isP25encontrada= (!(listaP25==null) && listaP25.size()>0);
		
		if(isP25encontrada)
			setP25();
		
		return  isP25encontrada;
	}
	
    /**
     * Connects the first found P25 by its MAC, kept in Global.P25103. If the P25 service already
     * runs, its shared socket is reconnected in place; otherwise the service is started with the
     * MAC as the "macaddress" extra, and the buttons stay disabled from
     * setStatusComponentesWaiting until something enables them. Any exception here is swallowed.
     */
    private void doConectarP25(){
    	try {
                 boolean isServiceRodando=false;
                 BDispositivo dps=listaP25.get(0);
                 Global.P25103 =dps.getDispositivomac();
                 setStatusComponentesWaiting();
                
                 if(!Global.P25103.equals("")){
                	 isServiceRodando=se.isWorkedService("br.com.SFVAndroid.BlueToothServicesP25");
		             if(isServiceRodando){
						try{
						     if(BlueToothServicesP25.socket==null){
						    	 doDesconectar();
						     }
						     // Buttons are enabled and isreceive set before connect(); if connect
						     // throws, the catch disables the buttons again.
						     setStatusComponentesConectado();
						     BlueToothServicesP25.isreceive=true;
						     BlueToothServicesP25.socket.connect();
						}catch(Exception ex){
							setStatusComponentesDesconectado();
						}
		             }else{
		            	 startService(new Intent("br.com.SFVAndroid.BlueToothServicesP25").setPackage(getPackageName()).putExtra("macaddress",Global.P25103));
		             }
                 }else{
                	setStatusComponentesDesconectado();
                 }
            }catch(Exception ex){
            	
            }
    }
    
    /**
     * Closes the shared socket first with isreceive cleared, then stops the service and resets
     * Global.P25103 through setStatusComponentesDesconectado.
     */
    private void doDesconectarP25(){
		try{
				if(BlueToothServicesP25.socket!=null){
					BlueToothServicesP25.isreceive=false;
					BlueToothServicesP25.socket.close();
                }
				stopService(new Intent("br.com.SFVAndroid.BlueToothServicesP25").setPackage(getPackageName()));
				setStatusComponentesDesconectado();
				
		}catch(Exception ex){
			ex.getStackTrace();
		}
    }
    
    private void doConectar(){
    	// When both kinds are found, A7 is connected. P25 is connected only when no A7 was found,
    	// and printing follows the same choice. If neither is found, nothing happens.
    	if(isA7encontrada() && isP25encontrada()){
    		doConectarA7();
    	}else if(isA7encontrada() && !isP25encontrada()){
    		doConectarA7();
    	}else if(!isA7encontrada() && isP25encontrada()){
    		doConectarP25();
    	}
    }
    
    /**
     * Ends a search that found nothing: stops discovery without a message, then clears the lists
     * and unregisters the receiver.
     */
    private void fecharBusca(){
		doBTCancelarBusca(false);
		doBTDestroy();
    }

    /**
     * First step of the chain doBTAtivar, sendData, handlerBuscarDispositivo with what 0,
     * doBTuscarDispositivo, then mReceiverLista.
     */
    private void doBTAtivar(){
    	
    	try{
    		
	    	 pdAtivandoBlueTooth = new ProgressDialog(this);
	    	 pdAtivandoBlueTooth.setTitle("SFV Mobile");
	    	 pdAtivandoBlueTooth.setMessage("Ativando BlueTooth");
	    	 pdAtivandoBlueTooth.setCancelable(true);
	    	 pdAtivandoBlueTooth.setIndeterminate(false);
	    	 pdAtivandoBlueTooth.setIcon(R.drawable.iconlogo);
	    	 pdAtivandoBlueTooth.show();
	    		
	    	 // Asks the adapter to turn on if it is off. The calling thread does not wait for it.
	    	 if(!mBtAdapter.isEnabled()){
	    		 mBtAdapter.enable();
	    	 }
	    	 // After 2000 ms, sendData closes this dialog and starts the printer search once
	    	 // Bluetooth is on, waiting further while it is still turning on.
	    	 handler.postDelayed(sendData, 2000);
	 	
    	 }catch(Exception e){}
    }
    
    
    
	private final Runnable sendData = new Runnable(){
		 // Example: with the adapter still turning on at 2000 ms, it runs again at 2500 ms, 3000
		 // ms and so on until the state changes. If the adapter ends up off, the dialog closes and
		 // no search starts.
		 public void run(){
				try{
					// Still turning on: check again shortly instead of dropping the search.
					if(!mBtAdapter.isEnabled() && mBtAdapter.getState()==BluetoothAdapter.STATE_TURNING_ON){
						handler.postDelayed(this, 500);
						return;
					}
					pdAtivandoBlueTooth.dismiss();
					if(mBtAdapter.isEnabled()){
						mensagemBuscaDispositivo(0);
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
		 }
	};
	
	 /**
	  * Runs fecharBusca when discovery finished with no printer; only what 1 is handled.
	  */
	 private  Handler handlerCarregarLista=new Handler(){
	 		public void handleMessage(android.os.Message msg) {
					if (!Thread.currentThread().isInterrupted()) {
					    switch (msg.what) {
						    case 1:
						    	fecharBusca();
						      break;
					    }
				    }
			super.handleMessage(msg);
	 		}
	 };
	 
     /**
      * what 0 opens the search dialog and starts discovery; what 1 dismisses whatever dialog
      * pdAtivandoBlueTooth holds.
      */
     private Handler handlerBuscarDispositivo = new Handler() {
                 public void handleMessage(android.os.Message msg) {
						if (!Thread.currentThread().isInterrupted()) {
						    switch (msg.what) {
							    case 0:
									pdAtivandoBlueTooth = new ProgressDialog(AcertoImpressaoView.this);
									pdAtivandoBlueTooth.setTitle("SFV Mobile");
									pdAtivandoBlueTooth.setMessage("Procurando Impressora..");
									pdAtivandoBlueTooth.setCancelable(true);
									pdAtivandoBlueTooth.setIndeterminate(false);
									pdAtivandoBlueTooth.setIcon(R.drawable.iconlogo);
									pdAtivandoBlueTooth.show();
									doBTIniciarBusca();
						    	break;	
							    case 1:
							    	pdAtivandoBlueTooth.dismiss();
							      break;
						    }
					    }
				super.handleMessage(msg);
                 }
    };
    
    /**
     * Queues the flag to handlerCarregarLista, then queues what 1 to close the search dialog, so
     * both run later in that order.
     */
    private void mensagemCarregarLista( int flag){
    	try {
			Message msg=new Message();
			msg.what=flag;
	    	handlerCarregarLista.sendMessage(msg);
	    	mensagemBuscaDispositivo(1);
		} catch (Exception e) {
		}
    }
    
    private void mensagemBuscaDispositivo( int flag){
    	try {
			Message msg=new Message();
			msg.what=flag;
    		handlerBuscarDispositivo.sendMessage(msg);
		} catch (Exception e) {
		}
    }
    
	private void setStatusComponentesWaiting(){
		btnImprimirAcerto.setEnabled(false);
		btnImprimirPromissoria.setEnabled(false);
	}
	
    /**
     * Unlike the waiting state, this also clears the shared P25 MAC in Global.P25103.
     */
    private void setStatusComponentesDesconectado(){
    	btnImprimirAcerto.setEnabled(false);
		btnImprimirPromissoria.setEnabled(false);
		Global.P25103="";
    }
    
    /**
     * Static and wrapped in try so it can be called without an instance; errors such as buttons
     * not yet created are ignored.
     */
    public static void setStatusComponentesConectado(){
    	try{
    		btnImprimirAcerto.setEnabled(AcertoGeralView.imprimeAcerto);
    		btnImprimirPromissoria.setEnabled(AcertoGeralView.imprimePromissoria);
    	}catch(Exception e){}
    }
    
    public void setStatusComponentesBuscaIniciada(){
    	try{
    		btnImprimirAcerto.setEnabled(false);
    		btnImprimirPromissoria.setEnabled(false);
    	 }catch(Exception e){}
    }
    
    /**
     * Buttons follow the AcertoGeralView flags if any printer was found; else they are disabled
     * and, when fExibeMensagem is true, the not-found message is shown. Its isP25encontrada call
     * also builds the P25 layout.
     */
    public void setStatusComponentesBuscaEncerrada(boolean fExibeMensagem){
    	
    	if(isP25encontrada() || isA7encontrada()){
    		try{
	    		btnImprimirAcerto.setEnabled(AcertoGeralView.imprimeAcerto);
	    		btnImprimirPromissoria.setEnabled(AcertoGeralView.imprimePromissoria);
        	 }catch(Exception e){}
    	}else{
    		btnImprimirAcerto.setEnabled(false);
    		btnImprimirPromissoria.setEnabled(false);
        	if(fExibeMensagem){
        		mensagemDpsNaoEncontrado();
        	}
    	}
    }
    
    /**
     * Releases discovery state and drops pending search messages, so no search dialog is opened
     * after the screen is gone.
     */
    @Override
	protected void onDestroy() {
		doBTDestroy();
		handlerBuscarDispositivo.removeCallbacksAndMessages(null);
		super.onDestroy();
    }
    
    /**
     * Acts only once the adapter was fetched. unregisterReceiver throws if the receiver is not
     * registered, and that exception is caught and ignored.
     */
    private void doBTDestroy(){
    	try {
				if(mBtAdapter!=null){
					doLimparListaDeDispositivosEncontrados();
					handler.removeCallbacks(sendData);
					mReceiverLista.clearAbortBroadcast();
	                unregisterReceiver(mReceiverLista);
				}
		} catch (Exception e) {
				e.getMessage();
		} 
    }

    private void doBTDesativar(){
    	 if(mBtAdapter!=null){
    		 if(mBtAdapter.isEnabled()){
    			 mBtAdapter.disable();
    		 }
    	 }
    }
    
    private void doBTIniciarBusca(){
    	 doBTuscarDispositivo();
    }
    
    private void doLimparListaDeDispositivosEncontrados(){
    	if(listaA7!=null){
    		listaA7.clear();
    	}
    	if(listaP25!=null){
        	listaP25.clear();
    	}
    }
    
    /**
     * Registers mReceiverLista for both found-device and discovery-finished broadcasts before
     * discovery starts, so no result arrives unheard; buttons stay disabled until the search ends.
     */
    private void doBTuscarDispositivo(){
		try{
			IntentFilter filter=null;
			filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			registerReceiver(mReceiverLista, filter);
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			registerReceiver(mReceiverLista, filter);				
			setStatusComponentesBuscaIniciada();
			mBtAdapter.startDiscovery();
		}catch(Exception ex){}	
    }
    
    private void mensagemDpsNaoEncontrado(){
    	if(!isA7encontrada() && !isP25encontrada()){
    		srvFuncoes.mensagem(this,"Nenhuma impressora foi encontrada!!");
    	}
    }

    private void doDesconectar(){
    	if(isP25encontrada()){
    		doDesconectarP25();
    	}
    	if(a7printer!=null && a7printer.isImpressoraPronta()){
    		a7printer.doCancelar();
    		a7printer=null;
    	}
    }
    
    /**
     * With fExibeMensagem true, at the end of discovery, the search dialog is dismissed and the
     * not-found message may show; with false, from fecharBusca, neither happens.
     */
    private void doBTCancelarBusca(boolean fExibeMensagem){
		if(mBtAdapter!=null && mBtAdapter.isDiscovering())
			mBtAdapter.cancelDiscovery();
		if(fExibeMensagem)
			pdAtivandoBlueTooth.dismiss();
		setStatusComponentesBuscaEncerrada(fExibeMensagem);
    }
    /**
     * A name containing both "P25" and "MPT-III" goes to the P25 list, and other names are
     * dropped. Signal strength defaults to Short.MIN_VALUE when absent and is kept as text. Any
     * exception drops that broadcast.
     */
    private final BroadcastReceiver mReceiverLista = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	try {
        		   String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice dispositivo = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short forcaIntensidade = intent.getShortExtra( BluetoothDevice.EXTRA_RSSI,Short.MIN_VALUE);
                    BDispositivo bdispositivo=new BDispositivo();
                    if(dispositivo.getName()!=null){
                        bdispositivo.setDispositivonome(dispositivo.getName());		
                        }
                    if(dispositivo.getAddress()!=null){
                        bdispositivo.setDispositivomac(dispositivo.getAddress());
                        }
                    bdispositivo.setIntencaounica(forcaIntensidade+"");
                    if(bdispositivo.getDispositivonome().contains("P25")){
                    	listaP25.add(bdispositivo);
        			 }else if(bdispositivo.getDispositivonome().contains("MPT-III")){
        				 listaA7.add(bdispositivo);
        			 }
                }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                	// The buttons are updated first; then a found printer is connected, or with
                	// none found the cleanup runs through handlerCarregarLista.
                	doBTCancelarBusca(true);
                	if(listaP25.isEmpty() == false || listaA7.isEmpty() == false){
                		doConectar();
                	}else{
                		mensagemCarregarLista(1);	
                	}
        		}		
			} catch (Exception e) {
			}
        }
    };
    
    /**
     * Releases any printer connection before going back to TabMasterAcertoView and closing this
     * screen.
     */
    @Override
    public void onBackPressed() {
    	doDesconectar();
    	startActivity(new Intent(this,TabMasterAcertoView.class));
    	finish();
    	super.onBackPressed();
    }
    
    
    /**
     * Turns connection-state messages into a status text in logTexto chosen by msg.arg1; arg1 9
     * instead shows a dialog with Global.cardinfo. Other msg.what values and unlisted arg1 values
     * leave logTexto unchanged.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        //Conectado
                        case 3:
                            logTexto="Conectado\n";
                            break;
                            //conectando
                        case 2:
                            logTexto="Conectando\n";
                            break;
                        case 6:
                            logTexto="Buscando\n";
                            break;
                        case 7:
                            logTexto="Servidor!\n";
                            break;
                        case 4:
                            logTexto="Falha!\n";
                            break;
                        case 5:
                            logTexto="Erro!\n";
                            break;
                        case 8:
                            logTexto="Cancelado!\n";
                            break;
                        case 9:
                        	 new AlertDialog.Builder(AcertoImpressaoView.this,3).setTitle("Track Info")
                             .setMessage(Global.cardinfo)
                             .setPositiveButton("OK",
                                     new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog,
                                                             int id) {
                                             dialog.dismiss();
                                         }
                                     }).show();
                            break;
                        case 10:
                            logTexto="Pendente...";
                            break;
                        case 11:
                            logTexto="Atenção...";
                            break;
                    }
                    break;
            }
        }
    };
}
