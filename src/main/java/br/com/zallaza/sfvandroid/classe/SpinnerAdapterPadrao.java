/*
 * Adapts a list of assorted domain objects for an Android Spinner. Each row's text comes from
 * getInformacao, which picks an "id - name/description" style label by the object's exact runtime
 * class. Objects of an unlisted class and null show as empty text. The collapsed spinner uses the
 * simple item layout and the open list uses the dropdown item layout, and both look up rows in the
 * same list the ArrayAdapter was built on. An optional null entry at index 0 gives an empty first
 * choice.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegEmbalagem;
import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.negocio.NegEmpresaFatura;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegJustificativa;
import br.com.zallaza.sfvandroid.negocio.NegMarca;
import br.com.zallaza.sfvandroid.negocio.NegMotivoBonificacao;
import br.com.zallaza.sfvandroid.negocio.NegMotivoDeNaoCompra;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegOperacaoAcerto;
import br.com.zallaza.sfvandroid.negocio.NegPesquisa;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaConteudo;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaItem;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastroPerfilPergunta;
import br.com.zallaza.sfvandroid.negocio.NegRegraBonificacaoGrupo;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapterPadrao<T> extends ArrayAdapter<T> {
	Context context = null;
	/**
	 * The same List object handed to the ArrayAdapter constructor, so rows read through it match
	 * what the adapter counts.
	 */
	List<T> lista = null;
	/**
	 * When true, a null entry is inserted at the front of the caller's list.
	 */
	boolean firstIsNull = false;
	
	public SpinnerAdapterPadrao(Context context, List<T> lista, boolean firstIsNull) {
		super(context, android.R.layout.simple_spinner_item, lista);
		
		this.context = context;
		this.lista = lista;
		this.firstIsNull = firstIsNull;
		
		setFirstIsNull();
		
	}
	
	private void setFirstIsNull() {
		if(firstIsNull){
			// Changes the list passed in by the caller, so that list must accept add. The null row
			// renders as empty text because getInformacao returns "" for null.
			lista.add(0,null);		
		}
	}
	
	@Override
	public int getPosition(T item) {
		return super.getPosition(item);
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		// The collapsed spinner uses android.R.layout.simple_spinner_item.
		return inicializarViewSimples(posicao, convertView);
	}
	
	@Override
	public View getDropDownView(int posicao, View convertView, ViewGroup parent) {
		// Rows of the open dropdown use android.R.layout.simple_spinner_dropdown_item.
		return inicializarViewRadio(posicao, convertView);
	}

	private View inicializarViewRadio(int posicao, View convertView){
		TextView text1 = null;
		
		try {
			if (convertView == null) {
				// A recycled view is reused as is, and only its text is replaced below.
				convertView = View.inflate(this.context, android.R.layout.simple_spinner_dropdown_item, null);
			}
			
			text1 = (TextView) convertView.findViewById(android.R.id.text1);
			text1.setText(this.getInformacao(lista.get(posicao)));		
			
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	private View inicializarViewSimples(int posicao, View convertView){
		TextView text1 = null;
		
		try {
			if (convertView == null) {
				convertView = View.inflate(this.context, android.R.layout.simple_spinner_item, null);
			}
			
			// The label is written only when the inflated or recycled view contains
			// android.R.id.text1.
			text1 = (TextView) convertView.findViewById(android.R.id.text1);
			
			if (text1 != null) {
				text1.setText(this.getInformacao(lista.get(posicao)));
			}
		
		} catch (Exception e) {
		}
		
		return text1;
	}

	/**
	 * ArrayAdapter counts and returns the list it was built on, so the new rows replace the rows of
	 * that list. They are copied first, as newList may be that same list.
	 */
	public void updateList(List<T> newList) {
		// Clearing and re-adding do not call setFirstIsNull, so a null first row remains only if
		// newList contains it.
		List<T> novaLista = new ArrayList<T>(newList);
		clear();
		addAll(novaLista);
	}
	
	/**
	 * Matching is done on the exact class with getClass() ==, so a subclass of a listed type falls
	 * through and gets "". Most types use getId() plus a name, description or question field.
	 * NegRegraBonificacaoGrupo uses getGrupo(), while DiaDeVisita and NegMotivoBonificacao show
	 * their text alone.
	 */
	private String getInformacao(Object objeto){
		String string = "";
		
		if(objeto != null) {
			try {
				if (objeto.getClass() == NegOperacaoAcerto.class) {
					NegOperacaoAcerto vo = (NegOperacaoAcerto) objeto;
					string = vo.getId() + " - " + vo.getNome();
				} else if (objeto.getClass() == NegCliente.class) {
					NegCliente vo = (NegCliente) objeto;
					string = vo.getId() + " - " + vo.getNomeFantasia();
				} else if (objeto.getClass() == DiaDeVisita.class) {
					DiaDeVisita vo = (DiaDeVisita) objeto;
					string = vo.getNome();
				} else if(objeto.getClass() == NegEmpresa.class) {
					NegEmpresa vo = (NegEmpresa) objeto;
					string = vo.getId() + " - " + vo.getNome();
				} else if(objeto.getClass() == NegRota.class) {
					NegRota vo = (NegRota) objeto;
					string = vo.getId() + " - " + vo.getNome();
				} else if(objeto.getClass() == NegPesquisa.class) {
					NegPesquisa vo = (NegPesquisa) objeto;
					string = vo.getId() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegPesquisaItem.class) {
					NegPesquisaItem vo = (NegPesquisaItem) objeto;
					string = vo.getId() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegPesquisaConteudo.class) {
					NegPesquisaConteudo vo = (NegPesquisaConteudo) objeto;
					string = vo.getId() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegOperacao.class) {
					NegOperacao vo = (NegOperacao) objeto;
					string = vo.getId() + " - " + vo.getNome();
				} else if(objeto.getClass() == NegTabelaDePreco.class) {
					NegTabelaDePreco vo = (NegTabelaDePreco) objeto;
					string = vo.getId() + " - " + vo.getNome();
				} else if(objeto.getClass() == NegMarca.class) {
					NegMarca vo = (NegMarca) objeto;
					string = vo.getId() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegEmbalagem.class) {
					NegEmbalagem vo = (NegEmbalagem) objeto;
					string = vo.getId() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegMotivoDeNaoCompra.class) {
					NegMotivoDeNaoCompra vo = (NegMotivoDeNaoCompra) objeto;
					string = vo.getId() + " - " + vo.getNome();
				} else if(objeto.getClass() == LocalExpedicao.class) {
					LocalExpedicao vo = (LocalExpedicao) objeto;
					string = vo.getId() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegEmpresaFatura.class) {
					NegEmpresaFatura vo = (NegEmpresaFatura) objeto;
					string = vo.getId() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegGenerica.class) {
					NegGenerica vo = (NegGenerica) objeto;
					string = vo.getId() + " - " + vo.getNome();
				} else if(objeto.getClass() == NegPreCadastroPerfilPergunta.class) {
					NegPreCadastroPerfilPergunta vo = (NegPreCadastroPerfilPergunta) objeto;
					string = vo.getId() + " - " + vo.getPergunta();
				} else if(objeto.getClass() == NegRegraBonificacaoGrupo.class) {
					NegRegraBonificacaoGrupo vo = (NegRegraBonificacaoGrupo) objeto;
					string = vo.getGrupo() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegJustificativa.class) {
					NegJustificativa vo = (NegJustificativa) objeto;
					string = vo.getId() + " - " + vo.getNome();
				} else if(objeto.getClass() == NegRegraComboPerc.class) {
					NegRegraComboPerc vo = (NegRegraComboPerc) objeto;
					string = vo.getId() + " - " + vo.getDescricao();
				} else if(objeto.getClass() == NegMotivoBonificacao.class) {
					NegMotivoBonificacao vo = (NegMotivoBonificacao) objeto;
					string = vo.getDescricao();
				} else if (objeto.getClass() == String.class) {
					// A String item is shown as its own text.
					string = objeto.toString();
				}						
				
				// A label that trims to a single character is blanked. For example, a String item
				// "-" shows as empty.
				if (string.trim().length() == 1) {
					string = "";
				}
			} catch (Exception e) {
			}
		}
		
		return string;
	}
}
