/*
 * Static reference to the worker thread, set and cleared by WorkService.
 */
package br.com.zallaza.sfvandroid.myprinter;

/**
 * Acesso (por InicialView.printerThread) à linha de impressão que o WorkService mantém.
 */
public class PrinterThread {

	public static WorkThread workThread = null;
}
