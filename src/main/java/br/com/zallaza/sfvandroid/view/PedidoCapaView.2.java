package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Order header screen: it filters the operations the client may use, picks the default one, and
 * drives the price table spinners and the item list selection.
 */
public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener{

    /**
     * Order total used to pick the value range when validating the operation.
     */
    double nPedTotPedido = 0;
    /**
     * Kept in step with the padding rows shown above the items. A wrong count makes long clicks
     * open the wrong item.
     */
    int hiddenFields = 0;       // Variável para contar quantos campos hidden, padding estão ativos para escondê-los da listagem
    NegOperacao operacaoPadrao = null;
    NegPedidoItem negPedidoItemSelecionado = null;
    TextView lblPedCapaAdf = null;
    TextView lblPedCapaNrPed = null;
    TextView lblPedCapaPrazo = null;
    Spinner spnTabelaDePreco = null;
    Spinner spnOperacao = null;
    DecimalFormat df;

    /**
     * Função que lista as operações válidas para o cliente, conforme a regra de condição de fornecimento da rota.
     */
    private List<NegOperacao> getListaDeOperacoesValidadas(List<NegOperacao> lista) {
        List<NegOperacao> listaDeOperacoesValidadas = new ArrayList<>();

        try {
            boolean isOperacaoPadraoJaSelecionada = false;
            List<String> listaOper = null;

            for (int i = 0; i < lista.size(); i++) {

                NegOperacao negOperacao = lista.get(i);

                /**
                 * Operações com valor máximo de pedido ativam a validação de faixa por operação.
                 */
                if (negOperacao.getValorMaximoPedido() > 0 && !getNegPedidoCapa().isValidaFaixaPorOperacao()) {
                    // This flag is only ever set, never cleared here. One operation with a maximum
                    // order value above 0 turns on range validation for the whole order.
                    getNegPedidoCapa().setValidaFaixaPorOperacao(true);
                }

                /***
                 * Lista das operações liberadas para o cliente.
                 */
                if (getNegRota().getRegraCondicaoDeFornecimento() == 13) {

                    // The client's operation list is fetched again on every iteration while the
                    // rule is 13. It is read only by the regular-client rule 13 and otherwise
                    // stays null.
                    listaOper = getPerPedidoCapa().getListaOperacoesCliente(getNegCliente());

                }
                /***
                 * Verificaremos se operação NÃO está para o cliente tipo não-contribuinte.
                 */
                if (!getNegCliente().getNaoContribuinte().equals(negOperacao.getNaoContribuinte())) {
                    /**
                     * Coleta inadimplentes.
                     */
                    if ((getNegCliente().getNegRota().getColetaInadimplente().equals("A") && getNegCliente().getSituacao().equals("I"))
                            || (getNegParamRisco() != null && getNegCliente().getNegRota().getColetaInadimplente().equals("R") && getNegParamRisco().getColetaInad().equals("A") && getNegCliente().getSituacao().equals("I"))) {

                        // Collection-of-delinquents branch: route code "A" with client situation
                        // "I", or route "R" plus risk parameter "A" with situation "I". Operations
                        // whose naoContribuinte equals the client's never get here and are never
                        // listed. In this branch most rules accept only 0-day operations.
                        switch (getNegRota().getRegraCondicaoDeFornecimento()) {
                            case 1:

                                // Operation types 2 and 3 pass regardless of cheque code or days.
                                if ((negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) || negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 2:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (negOperacao.getDias() == 0 || negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 3:

                                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 4:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 5:

                                // <= widens the match. A client with cheque code 3 accepts 0-day
                                // operations with codes 1, 2 and 3.
                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 6:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 7:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 8:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 9://No caso do cliente inadimplentes, disponibiliza as operações de 00 dias.
                                if (negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 10:

                                if ((negOperacao.getChequeFaturamento() == 1 || negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()) && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            // Unlike rule 10, cheque code 1 passes here regardless of days. Only
                            // the client's own cheque code is restricted to 0 days.
                            case 11:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if ((negOperacao.getChequeFaturamento() == 1) || (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0)) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 12:

                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (isOperacaoSap(negOperacao)) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            // Accepts cheque code 15, or any name containing the uppercase text
                            // "VISTA". The match is case-sensitive.
                            case 13:
                                if (negOperacao.getChequeFaturamento() == 15) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                } else if (negOperacao.getNome().contains("VISTA")) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            // Any rule number not listed, including 0, accepts every operation.
                            default:
                                listaDeOperacoesValidadas.add(negOperacao);
                                break;
                        }

                    } else {

                        /**
                         * Demais clientes: as regras consideram o prazo de crédito do cliente.
                         */

                        switch (getNegRota().getRegraCondicaoDeFornecimento()) {
                            // Regular clients: the days are compared against the client's credit
                            // term. For example, with 28 credit days, rule 9 accepts 0, 7, 14 and
                            // 28-day operations but not 30.
                            case 1:

                                if ((negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == getNegCliente().getDiasDeCredito()) || negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 2:

                                // Rule 2 accepts every operation for regular clients.
                                listaDeOperacoesValidadas.add(negOperacao);
                                break;
                            case 3:

                                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 4:

                                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 5:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 6:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 7:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 8:

                                if (negOperacao.getDias() == getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 9:
                                if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 10:

                                if ((negOperacao.getChequeFaturamento() == 1 || negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()) && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 11:

                                if ((negOperacao.getChequeFaturamento() == 1) || (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == getNegCliente().getDiasDeCredito())) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 12:
                                if (isOperacaoSap(negOperacao)) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            // Each entry of listaOper is converted to int and compared with the
                            // operation's cheque code. There is no break, so a repeated entry adds
                            // the same operation again. When listaOper is null or empty, only
                            // cheque code 15 passes.
                            case 13:
                                if (negOperacao.getChequeFaturamento() == 15) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                } else if (listaOper != null && listaOper.size() > 0) {
                                    for (int j = 0; j < listaOper.size(); j++) {

                                        if (negOperacao.getChequeFaturamento() == srvFuncoes.converterStringToInt(listaOper.get(j)) && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                            listaDeOperacoesValidadas.add(negOperacao);
                                        }
                                    }
                                }
                                break;
                            default:
                                listaDeOperacoesValidadas.add(negOperacao);
                                break;
                        }

                    }

                }

                /**
                 * Seleção da operação padrão.
                 */

                if (isOperacaoCandidataAPadrao(negOperacao) && !isOperacaoPadraoJaSelecionada) {
                    // Only the first candidate in list order becomes the default. The check sits
                    // outside the filter, so an operation the rules above rejected can still
                    // become the default.
                    setNegOperacaoPadrao(negOperacao);
                    isOperacaoPadraoJaSelecionada = true;

                }
            }

        } catch (Exception except) {

        }


        // An exception anywhere in the loop returns the operations accepted so far, and the
        // default may be left unset.
        return listaDeOperacoesValidadas;
    }

    private void setNegOperacaoPadrao(NegOperacao negOperacao) {
        this.operacaoPadrao = negOperacao;
    }

    /**
     * Prefix rules are tried in order: D, then A0 anywhere in the id, then H. Once a prefix
     * matches, the credit term alone decides. For example, a client default "D1" and an operation
     * "D1" over the credit term is rejected, even though its id equals the default. An empty id
     * makes substring throw, and the caller's catch then ends the whole filtering.
     */
    private boolean isOperacaoSap(NegOperacao negOperacao) {

        boolean retorno = false;

        /**
         * Caso a padrão do cliente comece com D, aceita operações com D dentro do prazo
         */

        if (getNegCliente().getIdOperacaoPadraoSap().substring(0, 1).equals("D") && negOperacao.getId().substring(0, 1).equals("D")) {

            if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                retorno = true;
            }
            /**
             * Caso a padrão contenha A0, aceita operações com A0 dentro do prazo
             */

        } else if (getNegCliente().getIdOperacaoPadraoSap().contains("A0") && negOperacao.getId().contains("A0")) {

            if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                retorno = true;
            }

            /**
             * Caso a padrão comece com H, aceita operações com H dentro do prazo
             */

        } else if (getNegCliente().getIdOperacaoPadraoSap().substring(0, 1).equals("H") && negOperacao.getId().substring(0, 1).equals("H")) {

            if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                retorno = true;
            }
        } else if (negOperacao.getChequeFaturamento() == 1 && negOperacao.getDias() == 1 || negOperacao.getId().equals(getNegCliente().getIdOperacaoPadraoSap())) {
            // permitimos a operação com cheque 1 e 1 dia, e a própria operação padrão SAP do cliente.
            retorno = true;
        }

        return retorno;
    }

    /**
     * Seta o adapter de operação através de uma lista.
     */
    private void setSpinnerAdapterOperacao(List<NegOperacao> lista) {

        try {

            // A null or empty list clears the adapter, so the spinner shows nothing and no
            // selection event supplies a value.
            if (lista != null && lista.size() > 0) {
                SpinnerAdapterPadrao<NegOperacao> adapter = new SpinnerAdapterPadrao<>(this, lista, false);
                spnOperacao.setAdapter(adapter);
            } else {
                spnOperacao.setAdapter(null);
            }
        } catch (Exception except) {

        }
    }

    /**
     * Seta o adapter de Tabela de preço
     */
    public void setSpinnerAdapterTabelaDePreco(List<NegTabelaDePreco> lista) {


        try {
            // A null or empty list clears the adapter instead of showing an empty spinner.
            if (lista != null && lista.size() > 0) {
                SpinnerAdapterPadrao<NegTabelaDePreco> adapter = new SpinnerAdapterPadrao<>(this, lista, false);
                spnTabelaDePreco.setAdapter(adapter);
            } else {
                spnTabelaDePreco.setAdapter(null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Indica se a faixa por operação deve ser aplicada.
     */
    private boolean isAplicarFaixaPorOperacao() {

        // Both conditions are required: the flag set while listing operations, and the order being
        // rewound.
        return getNegPedidoCapa().isValidaFaixaPorOperacao() && isPedidoRewinding();
    }


    /**
     * Valida a operação pelas faixas de valor do total do pedido.
     */
    private void doValidarFaixaPorOperacao() {
        // The operation is checked against the range picked for the current order total.
        isOperacaoEstaParaOCliente(doValidarFaixasValorOperacao(nPedTotPedido));
    }

    /**
     * Método que executará o tipo de ação que o sistema fará com o pedido.
     */
    private void doConfigurarModoSistema() {

        // Any action other than "Inserir" or "Alterar" leaves the screen unconfigured.
        if (ResumoPedidoView.acao.equals("Inserir")) {

            /**
             * Caso uma inserção ocorra, estaremos configurando o sistema para inserção.
             */
            doAbrirPedidoModoInsercao();

        } else if (ResumoPedidoView.acao.equals("Alterar")) {

            doAbrirPedidoModoAlteracao();

        }

    }

    /**
     * Verifica o campo do adicional financeiro.
     */
    private double getAdicionalFinanceiro() {

        double adicionalFinanceiro = 0D;

        // The client's financial additional is shown only when the route has a price table. Zero
        // or negative values show 0.
        if (!getNegCliente().getNegRota().getTabelaDePreco().equals("")) {
            if (getNegCliente().getAdicionalFinanceiro() > 0D) {
                adicionalFinanceiro = getNegCliente().getAdicionalFinanceiro();
            }

        }

        return adicionalFinanceiro;
    }

    /**
     * Preenche número do pedido, prazo e adicional financeiro
     */
    private void doConfigurarExtras() {
        lblPedCapaNrPed.setText(getIdPedido().toString());

        /**
         * Pegar o prazo do cliente
         */
        lblPedCapaPrazo.setText("" + getNegCliente().getDiasDeCredito());

        /**
         * Verifica o adicional financeiro.
         */
        lblPedCapaAdf.setText("" + getAdicionalFinanceiro());
    }

    /**
     * Pegar a lista de tabela de preço
     */
    private void getTabelasDePrecos() {

        /**
         *   Ao voltar ao pedido, mantém a tabela selecionada, exceto quando a regra de tabela de preço da rota é 2.
         */
        if (isPedidoRewinding() && getNegCliente().getNegRota().getRegraTabelaDePreco() != 2) {

            // When returning to the order, the chosen table is kept. Route table rule 2 always
            // reloads the list instead.
            doManterTabelaSelecionada();
        } else {

            getListaDeTabelasDePrecos();
        }
    }

    /**
     * Seleciona somente uma operação
     */
    private void doSelecionarOperacao(AdapterView<?> adapter, int position) {
        if (position > -1) {
            NegOperacao operacao = (NegOperacao) adapter.getItemAtPosition(position);
            setNegOperacao(operacao);
            // Atualiza a operação temporária da capa com o tipo da operação selecionada.
            if (getNegPedidoCapa().getNegOperacaoTmp()!=null){
                // Every operation selection reloads the price tables. A position of -1 clears the
                // operation instead.
                getNegPedidoCapa().getNegOperacaoTmp().setTipoOperacao(operacao.getTipoOperacao());
            }
            /**
             * Do carregamento das tabela de preço!
             */
            doCarregarTabelasDePreco();

        } else {
            setNegOperacao(null);
        }
    }

    /**
     * Seleciona uma tabela de preço
     */
    private void doSelecionarTabelaDePreco(AdapterView<?> adapter, int position) {



        // In change mode with the single-table parameter, the user's pick is overridden by
        // reselecting the current table. getNegTabelaDePreco must already hold a table here.
        if (position > -1) {

            /***
             * Condicional para verificar se estamos alterando o pedido e se a opção de tabela única foi escolhida em parâmetros.
             */
            if (ResumoPedidoView.acao.equals("Alterar") && getNegParametroSistema().isTabPrecoUnicaPedido()) {

                /**
                 * Mantém a tabela de preço já selecionada.
                 */
                doSelecionarTabelaDePreco(getNegTabelaDePreco().getId(), null, false);

            } else {
                setNegTabelaDePreco((NegTabelaDePreco) adapter.getItemAtPosition(position));
                doDesabilitarSpinnerModoAlteracao();

                // Runs only after the new table is stored and the spinner state is updated.
                getCustomizacaoSantaClaudia();
                /**
                 * Configura os percentuais flexíveis da tabela selecionada.
                 */
                setPercentuaisFlexivel();
            }

        } else {
            setNegTabelaDePreco(null);
        }

    }

    /**
     * Função que marca a linha da grade de acordo com a posição selecionada no adapter da lista
     */
    private void setItemSelecionado(RecyclerView.Adapter<?> adapter, int posicao) {
        if (posicao > -1) {
            try {
                ((PedidoItemAdapter) adapter).setRow_index(posicao);
                // The row index is set before notifying, so the redraw shows the new highlight.
                // The item is read after the redraw.
                adapter.notifyDataSetChanged();
                negPedidoItemSelecionado = ((PedidoItemAdapter) adapter).getItem(posicao);
            } catch (Exception e) {

            }

        } else {
            negPedidoItemSelecionado = null;
        }
    }

    /**
     * Seta o item que eu usei um click longo
     */
    private void setLongItemSelecionado(AdapterView<?> adapter, View view, int posicao) {

        if (posicao > -1) {
            // List positions include the hiddenFields padding rows, so they are subtracted to
            // reach the data index. For example, 2 hidden rows and a long click at 3 give item 1.
            int position = posicao - hiddenFields;
            negPedidoItemSelecionado = (NegPedidoItem) adapter.getItemAtPosition(position);
            doShowInformacaoItem();
        } else {
            negPedidoItemSelecionado = null;
        }
    }

    /**
     * Este método tem a intenção de restaurar as cores da lista, e pintar!
     */
    public void doColorirLinhaSelecionada(AdapterView<?> adapter, int position) {

        /**
         * Restaura!
         */
        try {
            if (adapter != null && adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Adapter positions are used as child indexes. Any exception, such as a
                    // missing child, skips the rest of the restoring and the painting.
                    adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }

            /**
             * Pinta!
             */
            adapter.getChildAt(position).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        } catch (Exception except) {
        }
    }

    /**
     * Exibe os dados do item selecionado.
     */
    private void doShowInformacaoItem() {
        try {

            if (negPedidoItemSelecionado != null) {
                // df must be initialised before this runs. Any exception, such as a null product
                // or table, suppresses the dialog.
                srvFuncoes.mensagem(this,
                        "Item Selecionado:", negPedidoItemSelecionado.getNegProduto().getDescricao() +
                                "\nUNIDADE: " + negPedidoItemSelecionado.getNegProduto().getUnidade() +
                                "\nMARCA  : " + negPedidoItemSelecionado.getNegProduto().getIdMarca() + "-" + negPedidoItemSelecionado.getNegProduto().getNomeMarca() +
                                "\nEMBAL  : " + negPedidoItemSelecionado.getNegProduto().getIdEmbalagem() + "-" + negPedidoItemSelecionado.getNegProduto().getNomeEmbalagem() +
                                "\nTABELA : " + getNegTabelaDePreco().getId() +
                                "\nVALOR  : " + df.format((negPedidoItemSelecionado.getValorUnitario())) +
                                "\nREFERENCIA : " + negPedidoItemSelecionado.getNegProduto().getReferencia() +
                                "\nFATOR CAIXA: " + negPedidoItemSelecionado.getNegProduto().getFatorCaixa() +
                                "\n\nEAN: " + negPedidoItemSelecionado.getNegProduto().getCodigoEan() + "\n", "OK");
            }
        } catch (Exception except) {

        }
    }

    /**
     * Método para perguntar se o usuário quer aplicar a mesma tabela para todos os produtos
     */
    private void doPerguntarAntesDeReplicar() {

        // Replication, discount clearing and recalculation happen only on "Sim". "Não" leaves the
        // order unchanged.
        AlertDialog.Builder alerta = getInstanciaAlert("Este procedimento irá replicar a tabela de preços selecionada " +
                "para todos os itens, limpar os descontos e recalcular os totais. Deseja continuar?");

        // Clicou para sim
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                doFixarTabelaDePreco(true);
            }
        });


        // Clicou para não
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });

        alerta.show();

    }

    /**
     * Abrir pedido com modo Inserção
     */
    private void doAbrirPedidoModoInsercao() {


        // In insert mode the operation counts as already chosen only when rewinding.
        if (isPedidoRewinding()) {
            setOperacaoEscolhida(true);
        }
    }

    /**
     * Abrir pedido com modo alteração
     */
    private void doAbrirPedidoModoAlteracao() {
	    
	    /* Pegar capa */
        getCapa();

        /* Método para controlar se usaremos grade ou lista */
        doControlarGrade();

		/* Após restaurar capa, vamos setar os dados da capa nos componentes */
        setComponentes();
    }

    /**
     * Da preparação para pegar a lista de tabelas de preços!
     */
    private void doCarregarTabelasDePreco() {
        getTabelasDePrecos();

        if (isSpinnerTabelaDePrecoPreenchido()) {

            /**
             * Neste método, possibilitaremos que o usuário escolha a tabela de preço pelo parâmetro, desde que
             * já tenha uma seleção em sua capa.
             */
            getTabelaDePrecoPeloParametro();

            // In change mode getTabelaDePrecoPeloParametro runs twice. In insert mode it runs
            // once.
            if (ResumoPedidoView.acao.equals("Alterar")) {

                /**
                 * No modo alteração, aplica novamente a tabela de preço pelo parâmetro.
                 */
                getTabelaDePrecoPeloParametro();
            }
        }

    }

    /**
     * Ao avançar em modo alteração, fixa a tabela de preços automaticamente para a empresa com este CNPJ.
     */
    private void getCustomizacaoSantaClaudia() {

        // Applies only in change mode while moving forward, for the company with this CNPJ. The
        // comparison is on the raw digit string, so a formatted CNPJ with dots and slash would not
        // match.
        if (ResumoPedidoView.acao.equals("Alterar") && isPedidoFowarding() && getNegCliente().getNegRota().getNegEmpresa().getCnpj().equals("06990011000142")) {
            doFixarTabelaDePrecosAutomaticamenteSeHouverAgrupamentoDeProduto();
        }
    }

}
