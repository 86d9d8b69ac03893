/*
 * Mutable record of an int id, a name, a day count, a type code and a commission percentage.
 * PercentualComissao is an int, so a fractional value such as 2.5 has to be made whole by the
 * caller before it is stored.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegOperacaoAcerto {

	int Id = 0;
	String Nome = "";
	int Dias = 0;
	int Tipo = 0;
	int PercentualComissao = 0;

	public int getId() {
		return Id;
	}
	public String getNome() {
		return Nome;
	}
	public int getDias() {
		return Dias;
	}
	public int getTipo() {
		return Tipo;
	}
	public int getPercentualComissao() {
		return PercentualComissao;
	}
	public void setId(int id) {
		Id = id;
	}
	public void setNome(String nome) {
		Nome = nome;
	}
	public void setDias(int dias) {
		Dias = dias;
	}
	public void setTipo(int tipo) {
		Tipo = tipo;
	}
	public void setPercentualComissao(int percentualComissao) {
		PercentualComissao = percentualComissao;
	}
}
