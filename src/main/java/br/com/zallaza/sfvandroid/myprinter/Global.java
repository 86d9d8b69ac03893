/*
 * Shared constants for the printer worker, its service and the screens: command codes, the
 * connection-result message id and toast texts.
 */
package br.com.zallaza.sfvandroid.myprinter;

/**
 * Números dos comandos de WorkThread.handleCmd, das mensagens enviadas aos handlers de
 * WorkService e textos dos toasts. O resultado de cada comando chega com what = comando + 1 e
 * arg1 = 1 (sucesso) ou 0 (falha).
 */
public class Global {

	public static final int MSG_RESULTADO_CONEXAO = 100005;
	/**
	 * Results arrive as what 100101 for this command, 100121 for CMD_CODIGO_BARRAS and 100307 for
	 * CMD_IMAGEM.
	 */
	public static final int CMD_ESCREVER = 100100;
	public static final int CMD_CODIGO_BARRAS = 100120;
	public static final int CMD_IMAGEM = 100306;

	public static final String toast_success = "Impressão enviada com sucesso";
	public static final String toast_fail = "Falha na impressão";
	public static final String toast_success_func = "Impressora conectada";
	public static final String toast_fail_func = "Falha ao conectar a impressora";
	public static final String toast_connecting = "Conectando a";
}
