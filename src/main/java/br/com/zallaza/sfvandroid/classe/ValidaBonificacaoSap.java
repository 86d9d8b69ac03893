/*
 * Checks an order total against a limit built from per-product bonus percentages, and warns the
 * user through srvFuncoes.mensagem when the total is over that limit.
 * isValorPedidoBonificacaoPercentualValido first computes the limit. To do that, it loads the
 * order's items through PerPedidoCapa for negCliente and negPedido's id, keeps each positive
 * per-product percentage, averages them, and applies the mean to negPedido.getValorTotal(). The
 * limit is stored in valorLimite and reused on later calls.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ValidaBonificacaoSap {

    private Context context = null;
    private NegPedido negPedido = null;
    private NegCliente negCliente = null;
    private double valorLimite = 0;
    DecimalFormat df1 = new DecimalFormat("#0.##");

    public ValidaBonificacaoSap(Context context, NegCliente negCliente, NegPedido negPedido) {
        this.context = context;
        this.negCliente = negCliente;
        this.negPedido = negPedido;
    }

    public boolean isValorPedidoBonificacaoPercentualValido(double valorTotalPedido) {
        boolean isValorPedidoBonificacaoPercentualValido = true;
        try {
            setValorMaximoPedidoBonificacaoPercentualSap();
            // If no positive percentage was found, the limit stays 0, so every total above 0
            // fails. An exception thrown before this comparison is swallowed and leaves the result
            // true.
            if (valorTotalPedido > valorLimite) {
                isValorPedidoBonificacaoPercentualValido = false;
                // df1 prints at most two decimals, and the replace turns a comma decimal separator
                // into a dot, so a limit of 150.5 is shown as "150.5".
                srvFuncoes.mensagem(context, "O valor limite para este pedido de Bonificação Percentual é de: \n" +
                        "R$: " + df1.format(valorLimite).replace(",", "."));
            }
        } catch (Exception ex) {
        }
        return isValorPedidoBonificacaoPercentualValido;
    }

    private void setValorMaximoPedidoBonificacaoPercentualSap() {
        // Computed only while valorLimite is 0. Once it is nonzero, it is not recomputed, even if
        // the order total changes later.
        if (valorLimite == 0) {
            List<Double> lista = getListaDosPercentuaisDeBonificacaoSap();
            if (lista != null && lista.size() > 0) {
                double mediaDosPercentuais = getMediaDosPercentuaisDeBonificacaoSap(lista);
                double valorTotalPedidoDeVenda = negPedido.getValorTotal();
                if (mediaDosPercentuais > 0) {
                    // Example: percentages 10 and 20 average 15. With an order total of 1000, the
                    // limit is 0.15 × 1000 = 150.
                    valorLimite = (mediaDosPercentuais / 100) * valorTotalPedidoDeVenda;
                }
            }
        }
    }

    private double getMediaDosPercentuaisDeBonificacaoSap(List<Double> lista) {
        double mediaPercentual = 0;
        if (lista != null && lista.size() > 0) {
            for (int i = 0; i < lista.size(); i++) {
                mediaPercentual += lista.get(i);
            }
            mediaPercentual = mediaPercentual / lista.size();
        }
        return mediaPercentual;
    }

    private List<Double> getListaDosPercentuaisDeBonificacaoSap() {
        PerPedidoCapa perPedidoCapa = new PerPedidoCapa(context);
        List<Double> lista = new ArrayList<Double>();
        List<NegPedidoItem> listaNegPedidoItem = perPedidoCapa.getListaDeNegPedidoItemByIdPedidoSap(context, negCliente, negPedido.getId());

        if (listaNegPedidoItem != null && listaNegPedidoItem.size() > 0) {
            for (int i = 0; i < listaNegPedidoItem.size(); i++) {
                NegPedidoItem item = listaNegPedidoItem.get(i);
                double percentualDeBonificacao = perPedidoCapa.getPercentualDeBonificacaoPorProdutoSap(context, negCliente, item.getNegProduto().getId());
                // Products with a zero or negative percentage are left out, so they neither count
                // toward nor lower the mean.
                if (percentualDeBonificacao > 0) {
                    lista.add(percentualDeBonificacao);
                }
            }
        }
        return lista;
    }
}
