/*
 * Holds fixed caption texts for the fields of a payment slip, such as "Beneficiario",
 * "Vencimento", "Valor" and "Codigo De Barras", as public String constants; the class has no
 * methods or instance state, so callers read the constants directly by name.
 */
package br.com.zallaza.sfvandroid.classe;

/**
 * Each constant is the literal text that is shown or matched, so changing a value changes it for
 * every user of that constant, while renaming one breaks its callers at compile time.
 */
public class BoletoHeader {

	// Fields
	public static final String BENEFICIARIO = "Beneficiario";
	public static final String CARTEIRA = "Carteira";
	public static final String NOSSONUMERO = "Nosso Numero";
	public static final String VENCIMENTO = "Vencimento";
	public static final String VALOR = "Valor";
	public static final String PAGADOR = "Pagador";
	/**
	 * Labels such as this one, MORAMULTA and AUTENTICACAOMECANICA join two captions in one string
	 * with a slash.
	 */
	public static final String AGENCIACODIGOCEDENTE = "Agencia/Cod Cedente";
	public static final String LOCALDEPAGAMENTO = "Local de Pagamento";
	public static final String DATADOCUMENTO = "Data Documento";
	public static final String NUMERODOCUMENTO = "Numero Documento";
	public static final String ESPECIEDOCUMENTO = "Especie Documento";
	public static final String ESPECIE = "Especie";
	public static final String QUANTIDADE = "Quantidade";
	public static final String VALORDOCUMENTO = "Valor Documento";
	public static final String DESCONTOABATIMENTO = "Desconto Abatimento";
	/**
	 * The value has no space between its words, unlike the other multi-word labels, and it is kept
	 * exactly as written.
	 */
	public static final String VALORCOBRADO = "ValorCobrado";
	public static final String OUTRASDEDUCOES = "Outras Deducoes";
	public static final String MORAMULTA = "Mora/Multa";
	public static final String OUTROSACRESCIMOS = "Outros Acrescimos";
	public static final String SACADOAVALISTA = "Sacado Avalista";
	public static final String TEXTODERESPONSABILIDADECEDENTE = "Texto de Responsabilidade do Cedente";
	public static final String CODIGODEBARRAS = "Codigo De Barras";
	public static final String AUTENTICACAOMECANICA = "Autenticacao Mecanica / Ficha de Compensacao";
	public static final String ACEITE = "Aceite";
	public static final String USODOBANCO = "Uso do Banco";
	public static final String DATAPROCESSAMENTO = "Data Processamento";
}
