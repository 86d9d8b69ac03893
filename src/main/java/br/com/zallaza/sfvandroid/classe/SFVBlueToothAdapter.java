/*
 * Searches for Bluetooth printers whose names contain "P25" or "MPT-III" and offers them in a
 * dialog. doStart takes the default adapter, asks to enable it if it is off, registers
 * mReceiverLista for the discovery events, and starts discovery. If the adapter was off, those
 * last two steps find it disabled and do nothing, and mReceiverEstado repeats them once the state
 * reaches on. Found devices collect in lista. When discovery finishes, a toast or the list dialog
 * is shown, and tapping an entry stores it in deviceEscolhido and dispatches on its model.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.R;

import java.util.ArrayList;
import java.util.List;

public class SFVBlueToothAdapter {
	BluetoothAdapter blueAdapter   = null;
	Context context                = null;
	List<BluetoothDevice> lista    = null;
	
	/**
	 * Matched with a case-sensitive contains on the device name, so any name holding the substring
	 * qualifies; model A is always tested first.
	 */
	private final String MODELO_A  = "P25";
	private final String MODELO_B  = "MPT-III";

	private BluetoothDevice deviceEscolhido  = null;

	public SFVBlueToothAdapter(Context context) {
		
		this.context = context;
		
	}
	
	public void doStart() {
		// Every failure is swallowed here. For example, getDefaultAdapter returns null on a device
		// without Bluetooth, and the isEnabled call in doAtivarBT then throws and is caught here.
		try {
			//Pega o blutoothAdapter default
			blueAdapter = BluetoothAdapter.getDefaultAdapter();
			
			//Ver se precisa ativar, se sim ativa...
			doAtivarBT();
			
			//Registra o receiver que encontra os devices possiveis (nome = P25 ou MPT-III)
			doEncontrarDispositivo();
			
			//Inicia a busca de dispositivos
			doStartDicovering();
		
		} catch ( Exception e ) {
			
		}
	}
	
	// Adiciona um device em uma lista
	private void addDevice(BluetoothDevice blueDevice){
		// lista is created on first use and never cleared, so it stays null until the first
		// ACTION_FOUND, and a device reported again in a later search is added again.
		if ( lista == null) {
			lista = new ArrayList<BluetoothDevice>();
		}
		if ( this.isDeviceValido(blueDevice) ){ 
			lista.add(blueDevice);		
		}
	}
	
	private boolean isDeviceValido(BluetoothDevice blueDevice){
		// getName can return null, in which case contains throws; mReceiverLista catches the
		// exception and that device is skipped.
		return ( blueDevice  != null && (
				( blueDevice.getName().contains(MODELO_A) ) ||
				( blueDevice.getName().contains(MODELO_B) )
				));
	}
	
	private void doStartDicovering(){
		if (blueAdapter != null && blueAdapter.isEnabled() ) {
			blueAdapter.startDiscovery();
		}
	}
	
	public void doFinish() {
		// Needs doStart to have run first, because blueAdapter is null until then.
		if ( blueAdapter.isDiscovering() || blueAdapter.isEnabled() )
			blueAdapter.disable();
	}
	
	/**
	 * Calls enable() once without blocking; when the adapter reports on, the search steps run from
	 * mReceiverEstado.
	 */
	private void doAtivarBT(){
		// mReceiverEstado is registered before enable() so the ON broadcast cannot be missed. If
		// enable() returns false, no broadcast will follow, so the receiver is unregistered at
		// once.
		if(!blueAdapter.isEnabled()){
			context.registerReceiver(mReceiverEstado, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			if (!blueAdapter.enable())
				context.unregisterReceiver(mReceiverEstado);
		}
	}

	private final BroadcastReceiver mReceiverEstado = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			int estado = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			// Intermediate states such as turning on are ignored. The receiver unregisters itself
			// on the first final state, and only ON continues the search.
			if (estado == BluetoothAdapter.STATE_ON || estado == BluetoothAdapter.STATE_OFF) {
				context.unregisterReceiver(this);
				if (estado == BluetoothAdapter.STATE_ON) {
					doEncontrarDispositivo();
					doStartDicovering();
				}
			}
		}
	};
	
	private void doEncontrarDispositivo() {

		//BlueTooth ativo ???
		if (blueAdapter != null && blueAdapter.isEnabled() ) {

			// The same receiver is registered once per action, and onReceive tells the actions
			// apart by the intent action.
			IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			context.registerReceiver(mReceiverLista, filter);		

			filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(mReceiverLista, filter);
			
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(mReceiverLista, filter);

		}
	}
	
	
	
	//Métodos auxiliares dos métodos acima
	private void doShowMensagem(String messagem){
		Toast toast = Toast.makeText(context, messagem, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private void doShowResultadoDaBusca() {
		// lista is null only when no ACTION_FOUND arrived at all. If devices were found but none
		// matched, lista is an empty list and the dialog opens with no entries.
		if ( lista == null ) {
			doShowMensagem("Nenhum dispositivo encontrado!");	
		}else {
			doShowAlert();
		}
	}
	
	private void doShowAlert(){
		final AlertDialog.Builder alerta   = new AlertDialog.Builder(context, 3);
		alerta.setTitle("Impressoras encontradas:");
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.icon);
		alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		LinearLayout linear= new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setLayoutParams(new LinearLayout.LayoutParams(	LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT));
		
		ListView listView = new ListView(context);
		// The list adapter holds the same list object as lista, so the dialog shows exactly what
		// addDevice gathered.
		ListViewAdapter listAdapter = new ListViewAdapter(context, lista);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				getDispositivoSelecionado(adapter, position); 
			}

			
		
		});
		
		linear.addView(listView);
		
		alerta.setView(linear);
		
		alerta.show();
		
	}
	
	private void getDispositivoSelecionado(AdapterView<?> adapter, int position){
		// getItemAtPosition goes through ListViewAdapter.getItem, which returns the
		// BluetoothDevice itself, hence the cast.
		deviceEscolhido = (BluetoothDevice)adapter.getItemAtPosition(position);
		doConectarNaImpressoraEncontrada();
	}
	
	private void doConectarNaImpressoraEncontrada() {
		// A name containing both model strings goes to model A; a name matching neither does
		// nothing.
		if (this.isModeloA(deviceEscolhido.getName())) 
			doConectarModeloA();
		else 
			if (this.isModeloB(deviceEscolhido.getName()))
				doConectarModeloB();
	}
	
	private void doConectarModeloA() {
		
	}

	private void doConectarModeloB() {
		
	}
	
	private boolean isModeloA(String name){
		return name.contains(MODELO_A);
	}
	private boolean isModeloB(String name){
		return name.contains(MODELO_B);
	}
	
	
	private final BroadcastReceiver mReceiverLista = new BroadcastReceiver() {
		   @Override
		   public void onReceive(Context context, Intent intent) {
			   try{
				      String action = intent.getAction();
				
				      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				           //Pega o objeto Bluetooth retornado em Intent
				           BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				           //Adiciona na lista de itens...
				           addDevice(device);
				
				      } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				           //Mensagem
				           doShowMensagem("Procurando...");
				  	
				      } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				          //Mostra os dispositivos encontrados...
				          doShowResultadoDaBusca();
				      }
			   }catch(Exception e){
				   
			   }
		   }
	};
	
	
	class ListViewAdapter extends BaseAdapter {
	
		Context context;
		List<BluetoothDevice> lista = null;
		
	
		public ListViewAdapter(Context context, List<BluetoothDevice> lista){
			this.context = context;
			this.lista = lista;
			
		}
	
		@Override
		public int getCount() {
			return lista.size();
		}
	
		@Override
		public Object getItem(int position) {
			return lista.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new TextView is built on every call and convertView is not reused. Each row shows
			// only the device name, which may be null.
			BluetoothDevice blueDevice = lista.get(position);
			
			TextView text = new  TextView(context);
			text.setTextSize(20);
			text.setTextColor(Color.WHITE);
			text.setText(blueDevice.getName());
			
			return text;
		}
		
	}
	
	
}
