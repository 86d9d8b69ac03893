/*
 * Keeps a Context so it can ask ActivityManager which services are running.
 */
package br.com.zallaza.sfvandroid.Devices.Printer.P25M;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Consultas ao sistema feitas pelas telas da impressora P25.
 */
public class SystemUtil {

	private final Context context;

	public SystemUtil(Context context) {
		this.context = context;
	}

	/**
	 * Se um serviço deste app com o nome dado (classe completa, ou só o último segmento) está rodando.
	 */
	public boolean isWorkedService(String nomeServico) {
		// A name without a dot makes lastIndexOf return -1, so the whole name is used. Matching by
		// simple name also means "a.b.Envio" matches a running "x.y.Envio".
		String nomeSimples = nomeServico.substring(nomeServico.lastIndexOf('.') + 1);
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry the system is willing to report.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			String classe = info.service.getClassName();
			if (classe.equals(nomeServico) || classe.endsWith("." + nomeSimples)) {
				return true;
			}
		}
		return false;
	}
}
