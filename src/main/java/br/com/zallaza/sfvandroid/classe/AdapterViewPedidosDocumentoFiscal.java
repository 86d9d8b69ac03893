/*
 * Renders one list row per NegDocumentoFiscal: a left column with an icon chosen from the document
 * status code, and a right column with two text lines, the order summary and the status message.
 * getView builds a new nested LinearLayout tree on each call and hands each part to a private
 * builder. The message builder also writes into the model when the status is 0. No exception is
 * caught here, so a null getNegPedido() result raises out of getView.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class AdapterViewPedidosDocumentoFiscal extends BaseAdapter {

    Context context = null;
    List<NegDocumentoFiscal> lista = null;

    public AdapterViewPedidosDocumentoFiscal(Context context, List<NegDocumentoFiscal> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NegDocumentoFiscal pedidoDanfe = lista.get(i);

        LinearLayout linear = new LinearLayout(context);
        LinearLayout linearStatus = new LinearLayout(context);
        LinearLayout linearTextos = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linearStatus.setOrientation(LinearLayout.VERTICAL);
        linearTextos.setOrientation(LinearLayout.VERTICAL);

        // ParamsA gives each text line full width and weight 1 so the two lines share the text
        // column. ParamsB and ParamsC give the text column weight 1 and the status column weight
        // 15 inside the horizontal row.
        LinearLayout.LayoutParams ParamsA = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams ParamsB = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams ParamsC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 15);
        LinearLayout.LayoutParams ParamsD = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearStatus.setLayoutParams(ParamsC);
        linearTextos.setLayoutParams(ParamsB);

        linearStatus.setGravity(Gravity.CENTER);
        // The icon keeps its own size (WRAP_CONTENT) and is centered inside the status column.
        linearStatus.addView(getImageViewStatus(pedidoDanfe), ParamsD);

        linearTextos.addView(getTextViewPedido(pedidoDanfe), ParamsA);
        linearTextos.addView(getTextViewDanfe(pedidoDanfe), ParamsA);

        // The status column is added first, so the icon sits to the left of the texts.
        linear.addView(linearStatus);
        linear.addView(linearTextos);
        return linear;
    }

    /**
     * Maps status codes onto six drawables, and several codes share an image: 3, 5 and 10 all show
     * danfesucessosolicitado, and 4, 6 and 11 all show danfefalhasolicitado. Codes 7, 8 and any
     * value outside the listed cases fall to default and show the same danfefalhaconsultado image
     * as 2 and 9.
     */
    private View getImageViewStatus(NegDocumentoFiscal pedidoDanfe) {
        ImageView imagem = new ImageView(context);
        switch (pedidoDanfe.getStatus()) {
            case 0: {
                //não iniciado
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfenaoconsultado));
                break;
            }
            case 1: {
                //sucesso
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfesucessoconsultado));
                break;
            }
            case 2: {
                //falha
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfefalhaconsultado));
                break;
            }
            case 3: {
                //sucesso
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfesucessosolicitado));
                break;
            }
            case 4: {
                //erro
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfefalhasolicitado));
                break;
            }
            case 5: {
                //solicitacao sucesso
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfesucessosolicitado));
                break;
            }
            case 6: {
                //solicitacao erro
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfefalhasolicitado));
                break;
            }
            case 9: {
                //cancelado
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfefalhaconsultado));
                break;
            }
            case 10: {
                //cancelado sucesso
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfesucessosolicitado));
                break;
            }
            case 11: {
                //cancelado erro
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfefalhasolicitado));
                break;
            }
            case 12: {
                //contingencia
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfecontingencia));
                break;
            }
            default: {
                //nao implementado
                imagem.setImageDrawable(context.getResources().getDrawable(R.drawable.danfefalhaconsultado));
                break;
            }
        }
        return imagem;
    }

    /**
     * The bold summary line has padding above and on the left but none below, so it sits close to
     * the message line under it.
     */
    private View getTextViewPedido(NegDocumentoFiscal negPedidoDanfe) {
        TextView textPedido = new TextView(context);
        textPedido.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textPedido.setPadding(5, 5, 2, 0);

        textPedido.setText(getDadosPedido(negPedidoDanfe));
        return textPedido;
    }

    /**
     * For status 0 this calls setMensagem on the model itself, not only on the view, and then
     * reads getMensagem back for display. The text shown is therefore whatever the model returns
     * after that call.
     */
    private View getTextViewDanfe(NegDocumentoFiscal pedidoDanfe) {
        TextView textDanfe = new TextView(context);
        textDanfe.setTextSize(12);
        textDanfe.setPadding(5, 0, 0, 5);

        if (pedidoDanfe.getStatus() == 0) {
            pedidoDanfe.setMensagem("Aguardando consulta");
        }
        textDanfe.setText(pedidoDanfe.getMensagem());
        return textDanfe;
    }

    /**
     * Returns '<id from formataZerosaEsquerda, width 3> - Cli: <client id> - <operation name>';
     * for client 42 the middle part reads 'Cli: 42'. getNegPedido() is called three times and must
     * be non-null each time.
     */
    private String getDadosPedido(NegDocumentoFiscal pedidoDanfe) {
        String dados = srvFuncoes.formataZerosaEsquerda(pedidoDanfe.getNegPedido().getId(), 3);

        String valor = "R$ " + pedidoDanfe.getNegPedido().getValorTotal();
        String cliente = "Cli: " + pedidoDanfe.getIdCliente();
        return dados + " - " + cliente + " - " + pedidoDanfe.getNegPedido().getNomeOperacao();
    }
}
