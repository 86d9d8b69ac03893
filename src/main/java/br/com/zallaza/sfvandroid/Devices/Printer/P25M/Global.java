/*
 * Mutable static strings that any caller can read or overwrite; both start empty.
 */
package br.com.zallaza.sfvandroid.Devices.Printer.P25M;

/**
 * Estado compartilhado da impressora P25: MAC em uso e os dados do último cartão lido.
 */
public class Global {

	public static String P25103 = "";
	public static String cardinfo = "";
}
