/*
 * Runs a ping cycle every 15 seconds through a Handler: start() runs the first cycle on the
 * calling thread, and each cycle reposts itself after DELAY. A new TaskPing, given the cycle
 * counter, starts only when no earlier task is running, destroy is false and pinging isn't paused.
 * Because destroy starts true, setUnDestroy must be called before any ping runs.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegRota;

public class ThreadMaster extends Thread {

	private AsyncTask<Void, Void, Void> task = null;
	Context context = null;
	NegRota negRota = null;
	NegParametroSistema negParametrosDoSistema = null;
	Activity activity = null;
	int timePingCount = 0;
	
	private final int DELAY = 15000; 	
	boolean pausarPing = false;
	boolean destroy = true;
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			doExecutar();
		}
	};

	/**
	 * Built with no Looper argument, so it posts to the looper of the thread that constructs
	 * ThreadMaster.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			doDelay();
		};
	};
	
	public ThreadMaster() {}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setNegRota(NegRota negRota, NegParametroSistema negParametrosDoSistema) {
		this.negRota = negRota;
		this.negParametrosDoSistema = negParametrosDoSistema;
	}
	

	@Override
	public synchronized void start() {
		doExecutar();
		super.start();
	}

	private boolean isTaskReady() {
		// PENDING counts as ready, so a task that was created but never executed gets replaced.
		return ((task == null || task.getStatus() == AsyncTask.Status.FINISHED || task.getStatus() == AsyncTask.Status.PENDING) && !destroy);
	}
	

	private void doExecutar() {
		try {
			if (isTaskReady()) {
				// The counter advances even while pinging is paused.
				doControlarAcaoPing();
				if (!isPausarPing()) {
					task = new TaskPing(context, activity, negRota, negParametrosDoSistema, timePingCount);
					task.execute(new Void[0]);
				}
			}
			// Reposted on every call, even when no task was launched or destroy is set; an
			// exception thrown earlier skips this line and ends the loop.
			doDelay();
		} catch (Exception e) {}
	}
	
	// Cycles the counter through 1..7
	private void doControlarAcaoPing() {
		if (timePingCount == 7) {
			timePingCount = 0;
		}
		
		timePingCount++;
	}
	
	public boolean isPausarPing() {
		return pausarPing;
	}


	public void setPausarPing(boolean isPausarPing) {
		this.pausarPing = isPausarPing;
	}


	public boolean getDestroy() {
		return destroy;
	}
	
	public void setDestroy() {
		this.destroy = true;
	}
	
	public void setUnDestroy() {
		this.destroy = false;
	}
	
	
	private void doDelay() {
		handler.postDelayed(runnable, DELAY);
	}
	
	
}
