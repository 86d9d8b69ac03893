package br.com.zallaza.sfvandroid.classe;

public class SincroniaTipo {

	/** Envio do pedido realizado no dispositivo móvel.*/
	public final static int PEDIDO_I = 1;

	/** Envio do pedido realizado no servidor móvel.*/
	public final static int PEDIDO_E = 2;

	/** Georeferenciamento do cliente realizado no dispositivo móvel.*/
	public final static int COLETA_POSICAO_I = 3;

	/** Envio de motivo de não compra realizado no dispositivo móvel.*/
	public final static int MOTIVO_NAO_COMPRA_I = 4;

	/** Envio de motivo de não compra realizado no servidor móvel.*/
	public final static int MOTIVO_NAO_COMPRA_E = 5;

	/** Envio de pré cadastro realizado no dispositivo móvel.*/
	public final static int PRECADASTRO_I = 6;

	/** Envio de perfil do pré cadastro realizado no dispositivo móvel.*/
	public final static int PRECADASTRO_PERFIL_I = 7;

	/** Envio de perfil do pré cadastro realizado no servidor móvel.*/
	public final static int PRECADASTRO_PERFIL_E = 8;

	/** Envio de alterações realizadas no cliente através do dispositivo móvel.*/
	public final static int MANUTENCAO_CLIENTE_I = 9;

	/** Envio da pesquisa realizada no dispositivo móvel.*/
	public final static int PESQUISA_CLIENTE_I = 10;

	/** Envio da pesquisa de pré cadastro do cliente realizada no dispositivo móvel.*/
	public final static int PESQUISA_PRECADASTRO_I = 11;
	
	/** Envio do acerto realizado no dispositivo móvel.*/
	public final static int ACERTO_I = 12;
	
	/** Envio do acerto realizado no servidor móvel.*/
	public final static int ACERTO_E = 13;
	
	/** Envio da visita realizado presencial no dispositivo móvel.*/
	public final static int VISITA_PRESENCIAL = 14;
	
	/** Envio do comentário financeiro realizado no dispositivo móvel.*/
	public final static int COMENTARIO_FINANCEIRO = 15;
	
	/** Envio da justificativa de não atendiemnto realizado no disposito móvel. */
	public final static int JUSTIFICATIVA_NAO_ATD = 16;
		
	/**
	 * Returns a short label for a type code. For a code not listed it returns an empty string,
	 * never null. Several labels are abbreviated and differ from the constant name, such as
	 * COLETAP_I and JUSTIFICATIVA_N_ATD, so a label cannot be built from the name.
	 */
	public static String getDescricao(int idSincroniaTipo) {
		String descricao = "";

		switch (idSincroniaTipo) {
		case SincroniaTipo.PEDIDO_I:
			descricao = "PEDIDO_I";
			break;
		case SincroniaTipo.PEDIDO_E:
			descricao = "PEDIDO_E";
			break;
		case SincroniaTipo.COLETA_POSICAO_I:
			descricao = "COLETAP_I";
			break;
		case SincroniaTipo.MOTIVO_NAO_COMPRA_I:
			descricao = "MOTIVONC_I";
			break;
		case SincroniaTipo.MOTIVO_NAO_COMPRA_E:
			descricao = "MOTIVONC_E";
			break;
		case SincroniaTipo.PRECADASTRO_I:
			descricao = "PRECADASTRO_I";
			break;
		case SincroniaTipo.PRECADASTRO_PERFIL_I:
			descricao = "PERFIL_I";
			break;
		case SincroniaTipo.PRECADASTRO_PERFIL_E:
			descricao = "PERFIL_E";
			break;
		case SincroniaTipo.MANUTENCAO_CLIENTE_I:
			descricao = "MANUTENCAO_I";
			break;
		case SincroniaTipo.PESQUISA_CLIENTE_I:
			descricao = "PESQUISA_I";
			break;
		case SincroniaTipo.PESQUISA_PRECADASTRO_I:
			descricao = "PESQUISA_I";
			break;
		case SincroniaTipo.ACERTO_I:
			descricao = "ACERTO_I";
			break;
		case SincroniaTipo.ACERTO_E:
			descricao = "ACERTO_E";
			break;
		case SincroniaTipo.VISITA_PRESENCIAL:
			descricao = "VISITA_PRESENCIAL";
			break;
		case SincroniaTipo.COMENTARIO_FINANCEIRO:
			descricao = "COMENTARIO_FINANCEIRO";
			break;
		case SincroniaTipo.JUSTIFICATIVA_NAO_ATD:
			descricao = "JUSTIFICATIVA_N_ATD";
			break;
		default:
			break;
		}
		
		return descricao;
	}
}
