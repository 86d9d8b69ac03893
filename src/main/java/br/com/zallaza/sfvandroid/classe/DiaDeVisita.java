/*
 * Holds a visit day as an id and a name, and maps day names to visit-book letters and numeric ids
 * to day names. The two mappings use different orders: letters run from Segunda to Domingo, while
 * ids run from Domingo to Sabado. An unknown name or id gives an empty string.
 */
package br.com.zallaza.sfvandroid.classe;

public class DiaDeVisita {
	
	public static final String SEGUNDA = "Segunda";
	public static final String TERCA = "Terça";
	public static final String QUARTA = "Quarta";
	public static final String QUINTA = "Quinta";
	public static final String SEXTA = "Sexta";
	public static final String SABADO = "Sabado";
	public static final String DOMINGO = "Domingo";
	int Id = 0;
	String Nome = "";

	
	public int getId() {
		return Id;
	}
	public String getNome() {
		return this.Nome;
	}

	public void setId(int valor) {
		this.Id = valor;
	}
	
	public void setNome(String valor) {
		this.Nome = valor;
	}
	/**
	 * Retorna a letra correspondente ao livro de visita do dia
	 */
	public String getLivroDeVisita() {
		// Segunda gives "A", and so on to Domingo, which gives "G". Any name that matches none of
		// the constants exactly leaves the empty string.
		String letra = "";
		if (this.getNome().equals(DiaDeVisita.SEGUNDA)) {
			letra = "A";
		} else if (this.getNome().equals(DiaDeVisita.TERCA)) {
			letra = "B";
		} else if (this.getNome().equals(DiaDeVisita.QUARTA)) {
			letra = "C";
		} else if (this.getNome().equals(DiaDeVisita.QUINTA)) {
			letra = "D";
		} else if (this.getNome().equals(DiaDeVisita.SEXTA)) {
			letra = "E";
		} else if (this.getNome().equals(DiaDeVisita.SABADO)) {
			letra = "F";
		} else if (this.getNome().equals(DiaDeVisita.DOMINGO)) {
			letra = "G";
		}
		return letra;
	}
	public String getNomeById(int id) {
		// Ids start at Sunday: 1 gives "Domingo", 2 gives "Segunda", and 7 gives "Sabado". Values
		// such as 0 or 8 return "". The Id field is neither read nor set here.
		String dia = "";
		if (id == 1) {
			dia = "Domingo";
		} else if (id == 2) {
			dia = "Segunda";
		} else if (id == 3) {
			dia = "Terça";
		} else if (id == 4) {
			dia = "Quarta";
		}else if (id == 5) {
			dia = "Quinta";
		}else if (id == 6) {
			dia = "Sexta";
		}else if (id == 7) {
			dia = "Sabado";
		} 
		return dia;
	}

}
