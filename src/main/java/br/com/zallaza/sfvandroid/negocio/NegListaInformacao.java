/*
 * Generic holder of two text slots, two int slots and one boolean, with plain getters and setters.
 * The texts start as null and the others as 0 or false. The class gives no meaning to any slot, so
 * each caller decides what it holds.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegListaInformacao {
	
	private String informacao1;
	private String informacao2;
	private int informacaoN1;
	private int informacaoN2;
	private boolean informacaoB;
	
	public String getInformacao1() {
		return informacao1;
	}
	public void setInformacao1(String informacao1) {
		this.informacao1 = informacao1;
	}
	public String getInformacao2() {
		return informacao2;
	}
	public void setInformacao2(String informacao2) {
		this.informacao2 = informacao2;
	}
	public int getInformacaoN1() {
		return informacaoN1;
	}
	public void setInformacaoN1(int informacaoN1) {
		this.informacaoN1 = informacaoN1;
	}
	public int getInformacaoN2() {
		return informacaoN2;
	}
	public void setInformacaoN2(int informacaoN2) {
		this.informacaoN2 = informacaoN2;
	}
	public boolean isInformacaoB() {
		return informacaoB;
	}
	public void setInformacaoB(boolean informacaoB) {
		this.informacaoB = informacaoB;
	}
	
	
}
