/*
 * Code, description and quantity of a product in the sales summary, all strings with no default,
 * so the getters return null until the setters run.
 */
package br.com.zallaza.sfvandroid.negocio.resumoVendas;

public class ResumoProdutos {

	private String codigo;
	private String descricao;
	private String quantidade;

	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}
}
