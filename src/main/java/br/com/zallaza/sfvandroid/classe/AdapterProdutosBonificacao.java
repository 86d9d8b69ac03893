/*
 * Lists NegRegraBonificacaoProduto entries using the XML row layout layitemprodutobonifescalonada,
 * showing produto id with description and the quantity. getView recycles the row the ListView
 * hands back and only refreshes its two text views.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegRegraBonificacaoProduto;

import java.util.List;

public class AdapterProdutosBonificacao extends BaseAdapter {

    boolean liberaAcesso = false;

    Context context;
    List<NegRegraBonificacaoProduto> lista;//lista

    //Metodo construtor

    public AdapterProdutosBonificacao(Context _context, List<NegRegraBonificacaoProduto> _lista){
        context = _context;
        lista = _lista;
    }

    //Métodos obrigatórios

    @Override
    public int getCount()
    {
        return lista.size();
    }

    @Override
    public Object getItem(int id) // retornar a instancia da lista
    {
        return lista.get(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //Reaproveita a linha inflada e preenche descricao e quantidade do produto
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        // Inflate only when no recycled row is offered. Inflating against parent without attaching
        // keeps the row's layout params while leaving attachment to the ListView.
        if( rowView == null){
            LayoutInflater vi = LayoutInflater.from(context);
            rowView = vi.inflate(R.layout.layitemprodutobonifescalonada, parent, false);
        }

        // getItem returns Object, so the cast relies on the list holding only
        // NegRegraBonificacaoProduto, as its declared type requires.
        final NegRegraBonificacaoProduto obj = (NegRegraBonificacaoProduto) getItem(position);

        TextView txDescricao = (TextView) rowView.findViewById(R.id.txv_descricao_produto);
        TextView txQtd = (TextView) rowView.findViewById(R.id.txv_qtd_produto);
        // The description reads, for example, "105-Arroz". The empty-string concatenation on the
        // next line passes the quantity to setText as text.
        txDescricao.setText(obj.getProdutoId() +"-"+obj.getProdutoDescricao());
        txQtd.setText(""+obj.getQuantidade());

        return rowView;
    }

    //Metodo devolve altura da tela do aparelho
    private int getAlturaDaTela()
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = 0;
        if(metrics.widthPixels <= 240) {
            height = -1;
        }
        else if(metrics.widthPixels > 240 && metrics.widthPixels < 800) {
            height = 45;
        }
        else if (metrics.widthPixels >= 800) {
            height = 55;
        }
        return height;
    }
}
