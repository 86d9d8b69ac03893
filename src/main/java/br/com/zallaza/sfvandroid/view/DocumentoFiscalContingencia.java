/*
 * Lists the route's fiscal documents that are awaiting contingency handling and drives each one
 * through order lookup, emission, consultation, reissue or printing. A tap selects and highlights
 * a row, and a long press also starts a certificate check task. That task reports back through
 * taskProcessoFinalizado, and when the certificate is valid the document's status code picks a
 * confirmation dialog. Confirmed actions validate the document and start a ThreadMonitor with an
 * action code and the contingency flag set. Printing instead parses a locally stored XML into a
 * DanfeMaster and runs a print task.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewPedidosDocumentoFiscal;
import br.com.zallaza.sfvandroid.classe.DanfeMaster;
import br.com.zallaza.sfvandroid.classe.DanfeMasterXmlParser;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.TaskDocumentoFiscalConsultaCertificado;
import br.com.zallaza.sfvandroid.classe.TaskDocumentoFiscalImpressao;
import br.com.zallaza.sfvandroid.classe.ThreadMonitor;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.FileInputStream;
import java.util.List;

/**
 * Implements ITaskDelegate so that the certificate task can hand its integer result back to this
 * activity.
 */
public class DocumentoFiscalContingencia extends MasterView implements ITaskDelegate {

    ListView lsvPedidos = null;

    /**
     * Static, so the last selection lives on the class rather than on this instance; it is cleared
     * on initialisation and when a negative position is selected.
     */
    public static NegDocumentoFiscal negPedidoDanfeSelecionado = null;
    ThreadMonitor threadMonitor = null;
    PerPedidoDocumentoFiscal perPedidoDanfe = null;
    TaskDocumentoFiscalImpressao taskDanfeImpressao = null;
    TaskDocumentoFiscalConsultaCertificado taskConsultaCertificado = null;

    /**
     * Label used in every dialog and message: it starts as DANFE and becomes NFCe once
     * setTextoDocumentoFiscal sees TIPO_NFCE, which doIniciarView always sets.
     */
    String textoDocumentoFiscal = "DANFE";
    int tipoDocumentoFiscalEscolhido = NegDocumentoFiscal.TIPO_NFCE;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laydocumentofiscalgeral);

        lsvPedidos = (ListView) findViewById(R.id.lsvPedidosDocumentoFiscal);
        lsvPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                doSelecionarPedido(adapter, position, false);
            }
        });

        lsvPedidos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long arg3) {
                doSelecionarPedido(adapter, position, true);

                return false;
            }
        });

        doIniciarView();
    }

    private void doIniciarView(){
        // The type is fixed here before the label is derived, so setTextoDocumentoFiscal has to
        // run after this assignment for the NFCe label to appear.
        tipoDocumentoFiscalEscolhido = NegDocumentoFiscal.TIPO_NFCE;
        doInicializarObjetos();
        // The route comes from MasterView; the list is loaded before any row can be selected.
        getListaDePedidosDanfe();
        setTextoDocumentoFiscal();
    }

    private void doInicializarObjetos() {
        perPedidoDanfe = new PerPedidoDocumentoFiscal(DocumentoFiscalContingencia.this);
        negPedidoDanfeSelecionado = null;
    }

    private void setTextoDocumentoFiscal(){
        if(tipoDocumentoFiscalEscolhido == NegDocumentoFiscal.TIPO_NFCE){
            textoDocumentoFiscal = "NFCe";
        }
    }

    private void getListaDePedidosDanfe() {
        List<NegDocumentoFiscal> lista = perPedidoDanfe.getListaDePedidosContingencia(getNegRota());
        // A null or empty result clears the adapter, so rows from an earlier load do not stay on
        // screen.
        if (lista != null && lista.size() > 0) {
            AdapterViewPedidosDocumentoFiscal adapter = new AdapterViewPedidosDocumentoFiscal(DocumentoFiscalContingencia.this, lista);
            lsvPedidos.setAdapter(adapter);
        } else {
            lsvPedidos.setAdapter(null);
        }
    }

    @Override
    public void taskProcessoFinalizado(Integer resultado) {
        setResponse(resultado);
    }

    private void doSelecionarPedido(AdapterView<?> adapter, int position, boolean isLongSelection) {
        // AdapterView reports INVALID_POSITION as -1, so any negative position drops the selection
        // instead of reading an item.
        if (position > -1) {
            setObjeto(adapter, position, isLongSelection);
        } else {
            negPedidoDanfeSelecionado = null;
        }
    }

    private void setObjeto(AdapterView<?> adapter, int position, boolean isLongSelection) {
        try {
            // The cast expects NegDocumentoFiscal items; if it or the highlighting throws, the
            // catch ends the selection there and nothing further happens for this press.
            negPedidoDanfeSelecionado = (NegDocumentoFiscal) adapter.getItemAtPosition(position);
            if (negPedidoDanfeSelecionado != null) {
                doLimparSelecao(adapter);
                doMarcarLinhaSelecionada(adapter, position);
                // The chosen type is written onto the document before the certificate check, so
                // every later action sees the NFCe type.
                negPedidoDanfeSelecionado.setTipoDocumentoFiscal(tipoDocumentoFiscalEscolhido);
                // Only a long press goes on to the certificate check and, through its result, to
                // an action; a short tap only selects and highlights.
                if (isLongSelection) {
                    doConsultarCertificado(negPedidoDanfeSelecionado);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Every row is repainted white before the new one is marked, so at most one row is grey at a
     * time.
     */
    public void doLimparSelecao(AdapterView<?> adapter) {
        try {
            if (adapter != null && adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Example: with position 12 and the first visible row at 10, child 2 is painted grey.
     */
    public void doMarcarLinhaSelecionada(AdapterView<?> adapter, int position) {
        // getChildAt usa o indice entre as linhas visiveis, nao a posicao no adapter
        adapter.getChildAt(position - adapter.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
    }

    private void doConsultarCertificado(NegDocumentoFiscal negPedidoDanfe) {
        try {
            // Each long press replaces the task reference; setResponse later reads the document
            // from this field, so it must still hold the task whose result is being handled.
            taskConsultaCertificado = null;
            taskConsultaCertificado = new TaskDocumentoFiscalConsultaCertificado(DocumentoFiscalContingencia.this, negPedidoDanfe);
            // The delegate is assigned before execute so that the result is delivered to
            // taskProcessoFinalizado.
            taskConsultaCertificado.delegate = this;
            taskConsultaCertificado.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Codes other than 0, 1 and 2 show nothing; every code ends by dropping the task reference.
     */
    private void setResponse(int idResponse) {
        if (idResponse == 0) {
            srvFuncoes.mensagem(DocumentoFiscalContingencia.this, "Esta ação não pôde ser executada porque o sinal de internet está fraco ou nulo! Tente novamente!!");
        } else if (idResponse == 1) {
            // The status is stored only when it differs from the current parameter, which avoids a
            // write on every check; the same holds for N below.
            if (!this.getNegParametroSistema().getCertificadoValido().equals("S")) {
                doAtualizarStatusInformacaoCertificado("S");
            }
            // The document is taken from the task, not from the static selection, so a tap made
            // while the task ran does not change which document is acted on.
            doGerenciarAcaoEmitirDocumentoFiscal(taskConsultaCertificado.negPedidoDanfe);

        } else if (idResponse == 2) {
            if (!this.getNegParametroSistema().getCertificadoValido().equals("N")) {
                doAtualizarStatusInformacaoCertificado("N");
            }
            srvFuncoes.mensagem(DocumentoFiscalContingencia.this, "Não será possivel realizar a emissão do " + textoDocumentoFiscal + " porque o certificado desta empresa é inválido!!");
        }
        taskConsultaCertificado = null;
    }

    /**
     * Updates the in-memory parameter and the company's stored record together, so both hold the
     * same certificate status.
     */
    private void doAtualizarStatusInformacaoCertificado(String status) {
        this.getNegParametroSistema().setCertificadoValido(status);
        perPedidoDanfe.doAtualizarStatusConsultaCertificado(this.getNegRota().getNegEmpresa(), status);
    }

    /**
     * Abre uma tela de confirmação para o usuário confirmar qual AÇÃO será executada para o pedido selecionado
     *
     */
    private void doGerenciarAcaoEmitirDocumentoFiscal(NegDocumentoFiscal negPedidoDanfe) {
        // Statuses 0, 2 and 12 lead to order lookup, 3 and 5 to printing, and 6 and 9 to
        // consultation; a status with no case, such as 7, opens no dialog and shows no message.
        switch (negPedidoDanfe.getStatus()) {
            case 0:
                doConfirmarBuscaPedido(negPedidoDanfe);
                break;
            case 1:
                doConfirmarEmitirNfe(negPedidoDanfe);
                break;
            case 2:
                doConfirmarBuscaPedido(negPedidoDanfe);
                break;
            case 3:
                doConfirmarImpressaoDanfe(negPedidoDanfe);
                break;
            case 4:
                doVerificarSePermiteReemissao(negPedidoDanfe);
                break;
            case 5:
                doConfirmarImpressaoDanfe(negPedidoDanfe);
                break;
            case 6:
                doConfirmarConsultaNfe(negPedidoDanfe);
                break;
            case 9:
                doConfirmarConsultaNfe(negPedidoDanfe);
                break;
            case 12:
                doConfirmarBuscaPedido(negPedidoDanfe);
                break;
        }
    }

    /**
     * Para emitir NFCe
     * @param negPedidoDanfe
     */
    private void doConfirmarEmitirNfe(final NegDocumentoFiscal negPedidoDanfe) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(DocumentoFiscalContingencia.this);
        alerta.setCancelable(true);
        alerta.setTitle("Atenção!!");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setMessage("Deseja realizar a emissão do "+ textoDocumentoFiscal +"?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The document confirmed here is the final parameter captured by the listener, not
                // the static selection at the time of the click.
                doEmitirNfe(negPedidoDanfe);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.show();
    }

    /**
     * Para consultar NFCe
     * @param negPedidoDanfe
     */
    private void doConfirmarConsultaNfe(final NegDocumentoFiscal negPedidoDanfe) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(DocumentoFiscalContingencia.this);
        alerta.setCancelable(true);
        alerta.setTitle("Atenção!!");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setMessage("Deseja realizar a consulta do " + textoDocumentoFiscal + "?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doConsultarNfe(negPedidoDanfe);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.show();
    }

    private void doEmitirNfe(NegDocumentoFiscal negPedidoDanfe) {
        // Emission requires the document, its order and its geo record to be consistent; otherwise
        // the check shows its own message and nothing starts.
        if (isDadosValidosParaSolicitarDanfe(negPedidoDanfe)) {
            threadMonitor = null;
            // Emission passes action code 3; consultation passes 7, order lookup 2 and reissue 9,
            // each together with the system's emission mode.
            threadMonitor = new ThreadMonitor(DocumentoFiscalContingencia.this, negPedidoDanfe, lsvPedidos, 3, getNegParametroSistema().getModoEmissaoDocumentoFiscal());
            // The static contingency flag is set on the class after construction and before start,
            // so it is already in place when the thread begins.
            ThreadMonitor.isContingencia = true;
            threadMonitor.start();
        }
    }

    private void doConsultarNfe(NegDocumentoFiscal negPedidoDanfe) {
        if (isDadosValidosParaSolicitarDanfe(negPedidoDanfe)) {
            threadMonitor = null;
            threadMonitor = new ThreadMonitor(DocumentoFiscalContingencia.this, negPedidoDanfe, lsvPedidos, 7, getNegParametroSistema().getModoEmissaoDocumentoFiscal());
            ThreadMonitor.isContingencia = true;
            threadMonitor.start();
        }
    }

    private boolean isDadosValidosParaSolicitarDanfe(NegDocumentoFiscal negPedidoDanfe) {
        boolean isDadosValidos = false;
        // The && operator evaluates left to right and stops at the first false check, so a null
        // document fails isPedidoDanfeValido before the other two checks dereference it.
        if (isPedidoDanfeValido(negPedidoDanfe) && isPedidoValido(negPedidoDanfe) && isPedidoDanfeGeoValido(negPedidoDanfe)) {
            isDadosValidos = true;
        }
        if (!isDadosValidos) {
            srvFuncoes.mensagem(DocumentoFiscalContingencia.this, "Dados inconsistentes para solicitar o " + textoDocumentoFiscal + "!!");
        }
        return isDadosValidos;
    }

    private boolean isPedidoDanfeValido(NegDocumentoFiscal negPedidoDanfe) {
        return (negPedidoDanfe != null && negPedidoDanfe.getId() > 0);
    }

    private boolean isPedidoValido(NegDocumentoFiscal negPedidoDanfe) {
        // Expects a non-null document; in isDadosValidosParaSolicitarDanfe the null check runs
        // first, and the order lookup path passes a document that was non-null when it was
        // selected.
        return (negPedidoDanfe.getNegPedido() != null && negPedidoDanfe.getNegPedido().getId() > 0);
    }

    /**
     * The geo record must point back to this same document: for document 42, a geo record with
     * idPedidoDanfe 41 fails the check.
     */
    private boolean isPedidoDanfeGeoValido(NegDocumentoFiscal negPedidoDanfe) {
        return (negPedidoDanfe.getNegPedidoDanfeGeo() != null &&
                negPedidoDanfe.getNegPedidoDanfeGeo().getIdPedidoDanfe() == negPedidoDanfe.getId());
    }

    /**
     * Abre tela de alerta avisando que se esta ação for concluida o pedido não poderá mais ser alterado ou excluido
     * Caso usuário clique em sim então chamamos o método de solicitação de pedido
     *
     * @param negPedidoDanfe
     */
    private void doConfirmarBuscaPedido(final NegDocumentoFiscal negPedidoDanfe) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(DocumentoFiscalContingencia.this);
        alerta.setCancelable(true);
        alerta.setTitle("Atenção!!");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setMessage("Caso esta consulta seja realizada com sucesso, o pedido não poderá mais ser alterado ou excluido.\nDeseja continuar?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doBuscarPedidoNoPortal(negPedidoDanfe);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.show();
    }

    private void doBuscarPedidoNoPortal(NegDocumentoFiscal negPedidoDanfe) {
        // Order lookup checks only the order, unlike emission, consultation and reissue, which
        // also check the document id and the geo record.
        if (isDadosValidosParaConsultarPedido(negPedidoDanfe)) {
            threadMonitor = null;
            threadMonitor = new ThreadMonitor(DocumentoFiscalContingencia.this, negPedidoDanfe, lsvPedidos,
                    2, getNegParametroSistema().getModoEmissaoDocumentoFiscal());
            ThreadMonitor.isContingencia = true;
            threadMonitor.start();
        }
    }

    private boolean isDadosValidosParaConsultarPedido(NegDocumentoFiscal negPedidoDanfe) {
        boolean isDadosValidos = isPedidoValido(negPedidoDanfe);
        if (!isDadosValidos) {
            srvFuncoes.mensagem(DocumentoFiscalContingencia.this, "Dados inconsistentes para consultar pedido!!");
        }
        return isDadosValidos;
    }

    /**
     * Verifica se o documento permite reemissão, para exibir a mensagem de confirmação
     * de reemissão ao usuário ou a mensagem de erro.
     *
     * @param pedidoDanfe
     */
    private void doVerificarSePermiteReemissao(NegDocumentoFiscal pedidoDanfe) {
        // Whether reissue is allowed comes from the document itself; when it is not, the user is
        // pointed to the log.
        if (pedidoDanfe.isReemiteNfe()) {
            doConfirmarReemissaoDanfe(pedidoDanfe);
        } else {
            srvFuncoes.mensagem(DocumentoFiscalContingencia.this,
                    "Não é possivel realizar esta ação pois ocorreu um erro ao gerar o " + textoDocumentoFiscal + ". Por favor, verifique o LOG!!");
        }
    }

    private void doConfirmarReemissaoDanfe(final NegDocumentoFiscal negPedidoDanfe) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(DocumentoFiscalContingencia.this);
        alerta.setCancelable(true);
        alerta.setTitle("Atenção!!");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setMessage("Deseja realizar a reemissão do " + textoDocumentoFiscal + "?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doReemitirNfe(negPedidoDanfe);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.show();
    }

    private void doReemitirNfe(NegDocumentoFiscal negPedidoDanfe) {
        // Reissue applies the same three checks as emission before starting action 9.
        if (isDadosValidosParaSolicitarDanfe(negPedidoDanfe)) {
            threadMonitor = null;
            threadMonitor = new ThreadMonitor(DocumentoFiscalContingencia.this, negPedidoDanfe, lsvPedidos, 9, getNegParametroSistema().getModoEmissaoDocumentoFiscal());
            ThreadMonitor.isContingencia = true;
            threadMonitor.start();
        }
    }

    private void doConfirmarImpressaoDanfe(final NegDocumentoFiscal negPedidoDanfe) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(DocumentoFiscalContingencia.this);
        alerta.setCancelable(true);
        alerta.setTitle("Atenção!!");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setMessage("Deseja imprimir o " + textoDocumentoFiscal + " selecionado?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doImprimirDanfe(negPedidoDanfe);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.show();
    }

    private void doImprimirDanfe(NegDocumentoFiscal negPedidoDanfe) {
        NegDocumentoFiscal negNfe = null;
        // Only statuses 3 and 5 load the XML, matching the statuses the dispatcher sends to
        // printing; any other status reaches the unavailable message.
        if (negPedidoDanfe.getStatus() == 5 ||
                negPedidoDanfe.getStatus() == 3) {
            negNfe = getObjetoParaImpressao(negPedidoDanfe);
        }
        // A missing or unparsable XML leaves the danfe null, so the message is shown and no print
        // task starts.
        if (negNfe != null && negNfe.getDanfe() != null) {
            taskDanfeImpressao = null;
            taskDanfeImpressao = new TaskDocumentoFiscalImpressao(DocumentoFiscalContingencia.this, negNfe);
            taskDanfeImpressao.execute();
        } else {
            srvFuncoes.mensagem(DocumentoFiscalContingencia.this, "Arquivo não disponivel para impressão!!");
        }
    }

    /**
     * Para conseguir imprimir o DANFE no dispositivo é necessario apenas o XML (armazenado no diretório do dispositivo) e o TOKEN
     *
     * @return negDocumentoFiscal
     */
    private NegDocumentoFiscal getObjetoParaImpressao(NegDocumentoFiscal negPedidoDanfe) {
        NegDocumentoFiscal negDocumentoFiscal = new NegDocumentoFiscal();
        // The ids are joined with no separator: company 1, route 23, client 456 and document 7
        // give 1234567, which is read from 1234567.xml.
        String nomeArquivo = negPedidoDanfe.getIdEmpresa() + "" + negPedidoDanfe.getIdRota() + "" + negPedidoDanfe.getIdCliente() + "" + negPedidoDanfe.getId();
        negDocumentoFiscal.setDanfe(getDanfe(nomeArquivo));
        // The token comes from the system parameters, not from the selected document.
        negDocumentoFiscal.setToken(this.getNegParametroSistema().getNfeToken());
        return negDocumentoFiscal;
    }

    /**
     * Recebe o nome do arquivo que será utilizado para consulta e tentar converte-lo em um objeto JAVA
     *
     * @param arquivo
     * @return objeto do tipo DanfeMaster
     */
    private DanfeMaster getDanfe(String arquivo) {
        DanfeMaster danfe = null;
        try {
            DanfeMasterXmlParser parser = new DanfeMasterXmlParser();
            // The path is the download directory, a slash, the name and .xml; a missing file or a
            // parse error is caught and null is returned.
            FileInputStream inputStream = new FileInputStream(srvFuncoes.retornarDiretorioDownload() + "/" + arquivo + ".xml");
            danfe = parser.parse(inputStream);
        } catch (Exception ex) {
            ex.getMessage();
        }
        return danfe;
    }

    @Override
    public void onBackPressed() {
        // Back opens the main menu and finishes this activity, instead of returning to whatever
        // screen started it.
        Intent mIntent = new Intent(this, MenuPrincipalView.class);
        startActivity(mIntent);
        finish();
    }
}
