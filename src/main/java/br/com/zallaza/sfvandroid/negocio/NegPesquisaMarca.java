/*
 * Plain mutable holder linking one NegPesquisaConteudo to an Id, a Descricao, a FaixaIgual text
 * and a numeric interval from FaixaInicial to FaixaFinal. The fields are package-private, so
 * same-package code can read and write them without going through the accessors.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPesquisaMarca {
	NegPesquisaConteudo  negPesquisaConteudo = null;
	String 				 Descricao        = "";
	String 				 FaixaIgual       = "";
	int 				 Id               = 0;
	/**
	 * No setter enforces FaixaInicial <= FaixaFinal. Both start at 0, so an untouched instance
	 * holds the single-point interval [0, 0].
	 */
	double 				 FaixaInicial     = 0;
	double 				 FaixaFinal 	  = 0;
	
	public NegPesquisaConteudo getNegPesquisaConteudo() {
		return negPesquisaConteudo;
	}
	
	public String getDescricao() {
		return Descricao;
	}
	public String getFaixaIgual() {
		return FaixaIgual;
	}
	public int getId() {
		return Id;
	}
	public double getFaixaInicial() {
		return FaixaInicial;
	}
	public double getFaixaFinal() {
		return FaixaFinal;
	}
	public void setNegPesquisaConteudo(NegPesquisaConteudo negPesquisaConteudo) {
		this.negPesquisaConteudo = negPesquisaConteudo;
	}
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}
	public void setFaixaIgual(String faixaIgual) {
		FaixaIgual = faixaIgual;
	}
	public void setId(int id) {
		Id = id;
	}
	public void setFaixaInicial(double faixaInicial) {
		FaixaInicial = faixaInicial;
	}
	public void setFaixaFinal(double faixaFinal) {
		FaixaFinal = faixaFinal;
	}
}
