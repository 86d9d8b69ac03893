/*
 * Android service that owns the single WorkThread: it starts the thread on create, publishes it
 * statically, and stops it on destroy. Screens register Handlers that receive doNotificar
 * messages.
 */
package br.com.zallaza.sfvandroid.myprinter;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serviço que mantém a linha de impressão (workThread) enquanto o app roda. As telas registram
 * handlers para receber os resultados de conexão e de impressão.
 */
public class WorkService extends Service {

	public static WorkThread workThread = null;
	/**
	 * The copy-on-write list lets doNotificar iterate on the worker thread while screens add or
	 * remove handlers.
	 */
	private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static void addHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void delHandler(Handler handler) {
		handlers.remove(handler);
	}

	static void doNotificar(int what, int resultado) {
		for (Handler handler : handlers) {
			// Each message is delivered on its handler's own looper, with the result in arg1.
			handler.obtainMessage(what, resultado, 0).sendToTarget();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		workThread = new WorkThread();
		workThread.start();
		PrinterThread.workThread = workThread;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (workThread != null) {
			workThread.disconnectBt();
			// disconnectBt only posts the close; quitSafely still runs tasks already queued,
			// including that close, before the looper stops.
			workThread.quitSafely();
			workThread = null;
			PrinterThread.workThread = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
