/*
 * Android service that talks to a Bluetooth device over an RFCOMM socket using the SPP UUID.
 * onStart reads intent extras: "macaddress" connects on a background thread and then starts
 * ReceiveThread, and "stopservice" stops receiving and closes the socket. ReceiveThread rebuilds
 * frames marked by a 0xC0 first byte and a 0xC1 last byte into packdata and signals handler.
 * handler unpacks each frame with PocketPos.FrameUnpack and turns 'H' card-track or 'M' replies
 * into Global.cardinfo and messages for uiactivity. The socket and output stream are static, so
 * the static sendSocketMsg overloads use whichever connection succeeded last, and discovery fills
 * the static contentlist through mReceiver.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.Devices.Printer.P25M.BDispositivo;
import br.com.zallaza.sfvandroid.Devices.Printer.P25M.Global;
import br.com.zallaza.sfvandroid.Devices.Printer.P25M.NumberUtil;
import br.com.zallaza.sfvandroid.Devices.Printer.P25M.PocketPos;
import br.com.zallaza.sfvandroid.Devices.Printer.P25M.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class BlueToothServicesP25 extends Service {
	/**
	 * These STATE_ codes serve as msg.what for handler and as arg1 in messages to uiactivity. In
	 * handler, only STATE_CONNECTED leads to parsing.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_CONNECTED_FAILED = 4;
	public static final int STATE_CONNECTED_ANALDATA = 5;
	public static final int STATE_CONNECTED_DOSUCCESS = 6;
	public static  final  int STATE_CONNECTED_SERVER=7;
	public static  final  int STATE_CANCEL_POS=8;
	public static final int STATE_SHOW_CARDINFO=9;
	public static final int STATE_SHOW_PENDING=10;
	public static final int STATE_SHOW_PWD=11;
	// Well known SPP UUID
	public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	/**
	 * Static, so onStart's close and the static senders share it. connectToDevice sets it, and a
	 * failed connect closes and nulls it.
	 */
	public static BluetoothSocket socket = null;
	/**
	 * ReceiveThread checks this flag on each pass, so clearing it ends the loop once the current
	 * read returns.
	 */
	public static boolean isreceive=false;
	/**
	 * mReceiver appends each found device, and startScan empties the list first.
	 */
	static public List<BDispositivo> contentlist=new ArrayList<BDispositivo>();
	/**
	 * Reassembly buffer for one frame. The receive thread writes it, and handler reads it on the
	 * thread that handler belongs to.
	 */
	public Vector<Byte> packdata = new Vector<Byte>(2048);
	/**
	 * Holds the last chunk read, trimmed to the number of bytes actually received.
	 */
	public byte[] btBuf;
	private InputStream btInput = null;
	/**
	 * connectToDevice sets this together with socket after a successful connect.
	 */
	public static  OutputStream MsgWriter ;

	private BluetoothAdapter mBtAdapter = null;
	public ReceiveThread receivethread;
	private AcertoImpressaoView uiactivity;

	public void onCreate(Bundle savedInstanceState) {
	}
	/**
	 * Sorts each chunk by its first and last bytes. C0…C1 is a whole frame: it replaces packdata
	 * and signals. A chunk that only starts with C0 replaces packdata and waits. A chunk that only
	 * ends with C1 is appended and signaled, if a started frame is pending. Any other chunk is
	 * appended only to a pending frame. For example, [C0 48 31] then [32 C1] leaves five bytes in
	 * packdata and sends STATE_CONNECTED once.
	 */
	class ReceiveThread extends Thread{
		@Override
		public void run(){
			while(isreceive){
				// Until connectToDevice stores the input stream, the loop only re-checks the flag.
				if(btInput==null)
					continue;
				try{			
					byte[] temp= new byte[2048];
					// The read blocks until data arrives. A result of 0 or less skips the chunk.
					int len=btInput.read(temp);
					
					if(len>0){
						btBuf =new byte[len];
						System.arraycopy(temp, 0, btBuf, 0, btBuf.length);
						
						for (int i = 0; i < btBuf.length; i++) {
						}
						
						try {
							String tempdata=new String(btBuf,"utf-8");
							Log.i("receive data===",tempdata);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						//Start & End add up and put it to the queue
						if(btBuf[0]==(byte)0xc0&&btBuf[btBuf.length-1]==(byte)0xc1){
							Log.i("receive message", "put whole data");
							// Clearing first keeps a whole frame from mixing with an earlier
							// partial one.
							packdata.clear();
							for(int j=0;j<btBuf.length;j++){
								packdata.add(Byte.valueOf(btBuf[j]));
							}
							
					       
							sendMsg(STATE_CONNECTED);//send message with data to handler
						}else if(btBuf[0]==(byte)0xc0&&btBuf[btBuf.length-1]!=(byte)0xc1){//Start address
							if(packdata!=null&&packdata.size()>0)
								packdata.clear();
							for(int i=0;i<btBuf.length;i++){
								packdata.add(Byte.valueOf(btBuf[i]));
							} 
							continue;
						}else if(btBuf[0]!=(byte)0xc0&&btBuf[btBuf.length-1]==(byte)0xc1){//End address 
							if(packdata!=null&&packdata.size()>0&&packdata.get(0)==(byte)0xc0){
						            // The limit is checked on the buffered bytes before appending.
						            // Above 2048 the partial frame is dropped and no signal is
						            // sent.
						            if(packdata.size()<=2048){
						            	for(int i=0;i<btBuf.length;i++){
						            		packdata.add(Byte.valueOf(btBuf[i]));
						            	}
										sendMsg(STATE_CONNECTED);
						            }else
						            	packdata.clear();
							}
							continue;
						}else if(btBuf[0]!=(byte)0xc0&&btBuf[btBuf.length-1]!=(byte)0xc1){//Normal address
							// A middle chunk is kept only when packdata begins with 0xC0, that is,
							// when a start chunk was seen; otherwise it is dropped.
							if(packdata!=null&&packdata.size()>0&&packdata.get(0)==(byte)0xc0){
								for(int i=0;i<btBuf.length;i++){
									packdata.add(Byte.valueOf(btBuf[i]));
								} 
							}   
						} 
						
					}
				}catch(Exception e){
					// Any read error, such as the one raised when the socket is closed, ends this
					// thread until startReceiveThread runs again.
					e.printStackTrace();
					//Stop receiving
					isreceive=false;
					break;
				}
			}
		}
	}
	
	/**
	 * Creates a new thread on each call. Because isreceive is static, stopReceiveThread ends every
	 * running loop.
	 */
	public void startReceiveThread(){
		//Start thread for receive data
		isreceive = true;				
		receivethread = new ReceiveThread();
		receivethread.start();		
	}
	public void stopReceiveThread(){
		//Stop receiving
		isreceive = false;				
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The "macaddress" extra connects and starts receiving, off the main thread; the "stopservice"
		// extra stops receiving and closes the socket as it stands when the intent arrives.
		Log.i("Service Start===","Service Start");
		// The adapter is fetched again on each start. Without one, both extras are ignored.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter(); 
		if(mBtAdapter!=null){
			//Connect device
			String macaddress=intent.getStringExtra("macaddress"); 
			//Stop service
			String stopservice=intent.getStringExtra("stopservice");
			
			if(macaddress!=null&&macaddress.length()>0){
				BDispositivo bdevice=new BDispositivo();
				bdevice.setDispositivomac(macaddress);
				// The blocking connect runs on its own thread; what it shows is posted to handler.
				new Thread(() -> {
					if(connectToDevice(bdevice)){
						handler.post(() -> {
							Toast.makeText(BlueToothServicesP25.this, "Conectado com sucesso!!", Toast.LENGTH_SHORT).show();
							AcertoImpressaoView.setStatusComponentesConectado();
						});
						//Init data receive
						startReceiveThread();
					}
				}).start();
			}
			if(stopservice!=null&&stopservice.length()>0){
				Toast.makeText(BlueToothServicesP25.this, "Conexão encerrada!!", Toast.LENGTH_SHORT).show();
				stopReceiveThread();
				if(socket!=null){
					try{
						if(mBtAdapter!=null)
							mBtAdapter.cancelDiscovery(); 
						socket.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		super.onStart(intent, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	//Local Service
	 public class LocalBinder extends Binder {
		 /**
		  * Package-private, so a bound component in this package can reach the service instance
		  * through the returned binder.
		  */
		 BlueToothServicesP25 getService() {
	            return BlueToothServicesP25.this;
	        }
	 }
	 private final IBinder mBinder = new LocalBinder();
	 
	 public void openBluetoothDevice(){
		if(mBtAdapter!=null){
			if (!mBtAdapter.isEnabled()) {
				mBtAdapter.enable();
			}
		}
	 }

	 /**
	  * Writes the raw bytes and then logs them as space-separated hex. Nothing happens while
	  * socket is null.
	  */
	 public static void sendSocketMsg(byte[] msg) {
			if(socket!=null){
				try {
					MsgWriter.write(msg);
			        MsgWriter.flush();
			        
					String logbuffer = new String(); 
					
					for (int i = 0; i < msg.length; i++) {
						logbuffer += (StringUtil.toHexString(msg[i]) + " ");
					}
					Log.i("SendMessageLog===", logbuffer);
			        
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	 }

	 /**
	  * Logs msg as hex, one token per byte, while a socket exists.
	  */
	 public static void sendSocketMsg(byte[] msg, byte[] msgType) {	
				if(socket!=null){
					try {			
						String logbuffer = new String(); 
						
						for (int i = 0; i < msg.length; i++) {
							logbuffer += (StringUtil.toHexString(msg[i]) + " ");
						}
						Log.i("SendMessageLog===", logbuffer);
				        
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	}

	 /**
	  * Called from the receive thread. handler queues the message onto the thread that created the
	  * service.
	  */
	 private void sendMsg(int flag){
		  Message msg = new Message();
		  msg.what=flag;
		  handler.sendMessage(msg);
	 }	
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if(!Thread.currentThread().isInterrupted()){
					switch (msg.what) {
					case STATE_NONE:
						break;
					case STATE_LISTEN:
						break;
					case STATE_CONNECTING://Connecting
						break;
					case STATE_CONNECTED://Connect Success
						//Analyzing data
						byte[] data=null;
				 		byte[] content=null;
				 		byte[] usefuldata=null;
					 	int len=packdata.size();
					 	data=new byte[len];
					 	String dataLog = "";
					 	
					 	for(int i=0;i<len;i++){
					 		data[i]=packdata.get(i);
					 		dataLog += data[i] + ",";
					 	}
					 	
				 		content=PocketPos.FrameUnpack(data, 0, data.length);
				 		
						
				 		// content is the payload from PocketPos.FrameUnpack. A null or empty
				 		// payload is ignored.
				 		if(content!=null&&content.length>0){ 
				 			// The 'H' payload is parsed as repeated entries: a track-number byte,
				 			// four ASCII decimal length digits (NumberUtil.parseInt, radix 10),
				 			// then that many data bytes.
				 			if(content[0]=='H'){
				 				//Analyzing track data
				 				String trackone="";
				 				String tracktwo="";
				 				String trackthrid="";
				 				// Starts at 1 to skip the 'H' type byte.
				 				int offset=1;
				 				Log.i("content length = ", "" + content.length);
				 				do{
				 					// Leaves without publishing the card data when no track remains
				 					if(offset>=content.length-2)
				 						return;
				 					byte tracknumber=content[offset+0];		    				
				 					// An entry that is not track 1, 2 or 3 ends parsing
				 					if(StringUtil.toHexChar(tracknumber)!='1'&&StringUtil.toHexChar(tracknumber)!='2'&&StringUtil.toHexChar(tracknumber)!='3')
				 						return;
				 					if(StringUtil.toHexChar(tracknumber)=='1'){		    					
				 						// All four length bytes, offset+1 to offset+4, must lie
				 						// inside content. Otherwise parsing stops without
				 						// publishing.
				 						if(offset+4>=content.length)
				 							return;
				 						usefuldata=new byte[4];
				 						usefuldata[0]=content[offset+1];
				 						usefuldata[1]=content[offset+2];
				 						usefuldata[2]=content[offset+3];
				 						usefuldata[3]=content[offset+4];	
				 						// With offset 1 and length 5, track bytes are copied from
				 						// content[6..10] and the next track number is read at
				 						// offset 11.
				 						offset+=4;
				 						int tracklen=NumberUtil.parseInt(usefuldata, 0, usefuldata.length, 10);
				 						// Rejects lengths that are negative or longer than the
				 						// bytes left after the last length digit. With a 20-byte
				 						// content and offset 5, at most 14 bytes are accepted.
				 						if(tracklen<0||tracklen>content.length-offset-1)
				 							return;
				 						byte[] trackdata=new byte[tracklen];
				 						System.arraycopy(content, offset+1, trackdata, 0, trackdata.length);	
										try {
											trackone=new String(trackdata,"utf-8");
										} catch (UnsupportedEncodingException e1) {
											e1.printStackTrace();
										}	
						 				Log.i("track one content=",trackone);						
				 						offset+=tracklen;
				 						offset+=1;
				 					}	    				
				 					// Track 2 uses the same length-and-data layout as track 1.
				 					if(StringUtil.toHexChar(tracknumber)=='2'){		
				 						Log.i("tracknumber = ", StringUtil.toHexString(tracknumber));
				 						if(offset+4>=content.length)
				 							return;
				 						usefuldata=new byte[4];
				 						usefuldata[0]=content[offset+1];
				 						usefuldata[1]=content[offset+2];
				 						usefuldata[2]=content[offset+3];
				 						usefuldata[3]=content[offset+4];	
				 						offset+=4;
				 						int tracklen=NumberUtil.parseInt(usefuldata, 0, usefuldata.length, 10);
				 						if(tracklen<0||tracklen>content.length-offset-1)
				 							return;
				 						byte[] trackdata=new byte[tracklen];
				 						System.arraycopy(content, offset+1, trackdata, 0, trackdata.length);	

										try {
											tracktwo=new String(trackdata,"utf-8");
										} catch (UnsupportedEncodingException e1) {
											e1.printStackTrace();
										}
										
						 				Log.i("track two content=",tracktwo);	
				 						offset+=tracklen;
				 						offset+=1;
				 					}	    			
				 					// Same layout again, but here offset advances by tracklen
				 					// alone.
				 					if(StringUtil.toHexChar(tracknumber)=='3'){
				 						Log.i("tracknumber = ", StringUtil.toHexString(tracknumber));
				 						if(offset+4>=content.length)
				 							return;
				 						usefuldata=new byte[4];
				 						usefuldata[0]=content[offset+1];
				 						usefuldata[1]=content[offset+2];
				 						usefuldata[2]=content[offset+3];
				 						usefuldata[3]=content[offset+4];	
				 						offset+=4;
				 						int tracklen=NumberUtil.parseInt(usefuldata, 0, usefuldata.length, 10);
				 						if(tracklen<0||tracklen>content.length-offset-1)
				 							return;
				 						byte[] trackdata=new byte[tracklen];
				 						System.arraycopy(content, offset+1, trackdata, 0, trackdata.length);	
										try {
											trackthrid=new String(trackdata,"utf-8");
										} catch (UnsupportedEncodingException e1) {
											e1.printStackTrace();
										}	
										
						 				Log.i("track three content=",trackthrid);
				 						offset+=tracklen;				 					
				 					}
				 					Log.i("offset = ", "" + offset);
				 				}while(offset<=content.length-2);
				 				// Global is static, so the message to uiactivity carries only
				 				// STATE_SHOW_CARDINFO in arg1, and the receiver reads the text
				 				// from Global.cardinfo.
				 				Global.cardinfo="Track 1\n"+trackone+"\n\n\nTrack 2\n"+tracktwo+"\n\n\nTrack 3\n"+trackthrid;			
								if(uiactivity!=null)
									uiactivity.mHandler.obtainMessage(1, STATE_SHOW_CARDINFO, -1).sendToTarget();
				 			}	    		
				 			else if(content[0]=='M'){
				 				//Password return
				 				if(content.length>1){
									// A password reply needs at least one byte after 'M'. Only the
									// STATE_SHOW_PWD code is sent, not the bytes.
									if(uiactivity!=null)
										uiactivity.mHandler.obtainMessage(1, STATE_SHOW_PWD, -1).sendToTarget();
				 				}
				 			}
			 			}
						break;
					case STATE_CONNECTED_FAILED://Connect failed
						break;
					case STATE_CONNECTED_ANALDATA:
						break;
					case STATE_CONNECTED_DOSUCCESS:
						break;
					case STATE_CONNECTED_SERVER:
						break;
				    case STATE_CANCEL_POS:
				    	break;
					}
				}
				super.handleMessage(msg);
			}

	 };
	 
	 /**
	  * getBytes uses the platform default charset.
	  */
	 public static  void sendSocketMsg(String msg){
		if(socket!=null){
				try {
					MsgWriter.write(msg.getBytes());
			        MsgWriter.flush();
			        Log.i("Mensagem",msg);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
	 }
	 /**
	  * Blocking RFCOMM connect with the SPP UUID, run off the main thread, so its toasts are posted
	  * to handler; on success the streams are stored for the receive thread and the static senders.
	  */
	 public boolean connectToDevice(BDispositivo dispositivo){
		try{  
			String address=dispositivo.getDispositivomac().trim();        
			BluetoothDevice btDev = mBtAdapter.getRemoteDevice(address);
			//UUID must be the device's SPP UUID
	 		socket = btDev.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
			// Blocks until connected or throws IOException, which is why connectToDevice runs off
			// the main thread.
			socket.connect();
			if(socket!=null){					
				handler.post(() -> Toast.makeText(BlueToothServicesP25.this, "Conectado com sucesso!!", Toast.LENGTH_SHORT).show());
				// The streams are stored only after the connect succeeds; the receive thread
				// started afterwards reads btInput.
				btInput = socket.getInputStream();
				MsgWriter = socket.getOutputStream();
				return true;
			}else 
				return false;
		}
		catch (IOException e1) {
				// On failure the socket is closed and nulled, so the static senders skip writing.
				handler.post(() -> Toast.makeText(BlueToothServicesP25.this, "Falha na conexão!!", Toast.LENGTH_SHORT).show());
				try{
					if(mBtAdapter!=null)
						mBtAdapter.cancelDiscovery();  
					if(socket!=null){
						socket.close();
						socket=null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return false;
		}				
	}
	 
	/**
	 * Call only after doDiscovery has registered mReceiver; unregisterReceiver throws for a
	 * receiver that is not registered.
	 */
	public void closeDiscovery(){
		if(mBtAdapter != null){
			mBtAdapter.cancelDiscovery(); 
			unregisterReceiver(mReceiver);
		}
		Toast.makeText(BlueToothServicesP25.this, "Busca Finalizada!!", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Clears old results, fetches the adapter, asks for it to be enabled, then discovers. A device
	 * with a Bluetooth adapter is required, since doDiscovery uses mBtAdapter directly.
	 */
	public void startScan(){
		if(contentlist!=null)
			contentlist.clear();
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();		
		openBluetoothDevice();
		doDiscovery();
	}
	public void doDiscovery(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter); 
				
		// Stop discovery if scanning
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		// Begin scanning
		mBtAdapter.startDiscovery();
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The toast shows for every broadcast the filter admits, not only for found devices.
			Toast.makeText(BlueToothServicesP25.this, "Buscando...", Toast.LENGTH_SHORT).show(); 
			String action = intent.getAction();

			// Find the device dispositivo
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Name and MAC are copied when present. A device reported twice is added twice.
				BluetoothDevice dispositivo = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				BDispositivo bdevice=new BDispositivo();
				if(dispositivo.getName()!=null)
					bdevice.setDispositivonome(dispositivo.getName());
				if(dispositivo.getAddress()!=null)
					bdevice.setDispositivomac(dispositivo.getAddress());
				if(contentlist!=null){
					contentlist.add(bdevice);
				}
			} 
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Marks the end of the scan. handler takes no action for STATE_LISTEN.
				sendMsg(STATE_LISTEN);
			}
		}
	};


}
