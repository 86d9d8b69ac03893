/*
 * Declares only three private constants: a printer port, a log tag and a request code.
 */
package br.com.zallaza.sfvandroid.classe;

public class LayoutImpressaoDPP350 {
    private static final int DEFAULT_NETWORK_PORT = 9100;
    private static final String LOG_TAG = "PrinterSample";
    private static final int REQUEST_GET_DEVICE = 0;
}
