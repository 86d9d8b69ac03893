package br.com.zallaza.sfvandroid.classe;

/**
 * Plain int codes 1 to 8, each distinct. Being ints rather than an enum, they are compared by
 * value.
 */
public class SincroniaStatus {

	/** Pendente de envio para servidor.*/
	public final static int ENVIO_PENDENTE = 1;
	
	/** Enviado para servidor automaticamente.*/
	public final static int ENVIO_AUTOMATICO = 2;
	
	/** Enviado para servidor manualmente.*/
	public final static int ENVIO_MANUAL = 3;
	
	/** Ocorreu alguma falha no envio para servidor.*/
	public final static int ENVIO_FALHA = 4;

	/** Envio bloqueado.*/
	public final static int ENVIO_BLOQUEADO = 5;
	
	/** Envio paralisado.*/
	public final static int ENVIO_PARALIZADO = 6;
	
	/** Envio negado.*/
	public final static int ENVIO_NEGADO = 7;
	
	/** Limite solicitado. */
	public final static int LIMITE_SOLICITADO = 8;
	
}
