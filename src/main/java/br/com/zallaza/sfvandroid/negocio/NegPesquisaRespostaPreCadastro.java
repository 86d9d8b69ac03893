/*
 * Plain mutable holder tying a NegRota and a NegPreCadastro to one NegPesquisaMarca, together with
 * the numeric answer given for it.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPesquisaRespostaPreCadastro {
	

	    NegRota                   negRota               = null;
		NegPesquisaMarca          negPesquisaMarca      = null;
		NegPreCadastro            negPreCadastro        = null;
		/**
		 * A boxed Double starting at -1.0, which keeps it apart from a real zero answer. The
		 * setter accepts null, and a caller that unboxes a null result to double gets a
		 * NullPointerException.
		 */
		Double         			  RespostaNumerica      = (double) -1;

		public NegRota getNegRota() {
			return negRota;
		}

		public NegPesquisaMarca getNegPesquisaMarca() {
			return negPesquisaMarca;
		}

		public NegPreCadastro getNegPreCadastro() {
			return negPreCadastro;
		}

		public Double getRespostaNumerica() {
			return RespostaNumerica;
		}

		public void setNegRota(NegRota negRota) {
			this.negRota = negRota;
		}

		public void setNegPesquisaMarca(NegPesquisaMarca negPesquisaMarca) {
			this.negPesquisaMarca = negPesquisaMarca;
		}

		public void setNegPreCadastro(NegPreCadastro negPreCadastro) {
			this.negPreCadastro = negPreCadastro;
		}

		public void setRespostaNumerica(Double respostaNumerica) {
			RespostaNumerica = respostaNumerica;
		}
}
