/*
 * Shows the current client's orders as a selectable list and prints, for the selected order, a
 * promissory note or a returns summary on a paired Bluetooth receipt printer. Tapping a row stores
 * the order in negPedidoAcerto, rebuilds the 48-column header in headerA7 and creates the progress
 * dialog; the popup menu or the options menu then sets tipoPromissoria to 0, 1 or 2 and asks for
 * confirmation. On confirmation, type 0 records the emission and runs TaskImprimirPromissoria,
 * type 2 runs TaskImprimirPedido when the order value is above zero, and type 1 hands the
 * NegAcerto to ImpressaoPromissoriaA7 or ImpressaoPromissoriaA10 by printer model. The two tasks
 * connect through WorkService.workThread, format text with the padding and wrapping helpers, and
 * report failures through the static retorno string, which their onPostExecute shows in an alert.
 * A row must be selected before printing, because the selection creates the dialog the tasks
 * display.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.classe.ImpressaoPromissoriaA10;
import br.com.zallaza.sfvandroid.classe.ImpressaoPromissoriaA7;
import br.com.zallaza.sfvandroid.classe.PedidosAcerto;
import br.com.zallaza.sfvandroid.classe.TaskAcertoImpressao;
import br.com.zallaza.sfvandroid.classe.ValorPorExtenso;
import br.com.zallaza.sfvandroid.myprinter.WorkService;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegPedidoAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AcertoPedidoView extends CommonView implements PopupMenu.OnMenuItemClickListener {
    private BluetoothAdapter mBtAdapter;
    /**
     * Error message written by the print tasks in doInBackground and read in their onPostExecute;
     * empty means there is no alert to show. Being static, a message set by one run stays until a
     * later run overwrites it.
     */
    public static String retorno = "";
    ListView lsvPedAcerto;
    TextView txtMenu = null;
    NegPedidoAcerto negPedidoAcerto = null;
    TaskAcertoImpressao taskAcertoImpressao = null;
    /**
     * Created anew on each row tap in doSelecionarPedido; both print tasks show and cancel it, so
     * printing relies on a selection having happened first.
     */
    private ProgressDialog dialog;
    /**
     * Adapter position of the first visible row, kept current by the scroll listener so
     * doMarcarSelecao can turn an adapter position into a child index.
     */
    private int hiddenFields = 0;
    private static Handler mHandler = null;
    /**
     * Menu choice: 0 and 1 for the two promissory note layouts, 2 for the suggested-value returns
     * printout; it is set just before doConfirmarImpressaoPromissoria and read again when Sim is
     * pressed.
     */
    int tipoPromissoria = 0;
    PerPedidoCapa perPedidoCapa = null;
    /**
     * Return date computed by setDataDeRetorno; it is printed in the A7 header and is the due date
     * in the promissory note text unless the current date is requested.
     */
    String dataRetorno = "";
    ValorPorExtenso valorExtenso = null;
    /**
     * Concatenated 48-column header lines for the selected order, built by setA7CabecalhoPadrao
     * and placed in slot 1 of the returns printout; it stays empty until an order is selected and
     * seller data exists.
     */
    String headerA7 = "";

    /**
     * Listeners are wired before doIniciarView fills the list, so the first rows already respond
     * to taps and scrolling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layacertopedidos);

        lsvPedAcerto = this.findViewById(R.id.lsvPedAcerto);

        txtMenu = this.findViewById(R.id.txtMenu);
        txtMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopUp(v);
            }
        });

        lsvPedAcerto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                // Each tap replaces the selected order, rebuilds the header for it and
                // re-highlights the rows.
                doSelecionarPedido(adapter, position, true);
            }
        });

        lsvPedAcerto.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is the adapter index of the top visible row; getChildAt counts
                // only visible rows, so this offset is needed to map positions to row views.
                hiddenFields = firstVisibleItem;
            }

        });

        doIniciarView();
    }

    /**
     * Runs once from onCreate: title from the client name, the order list, then the word converter
     * used by getTextoPromissoria and a first header build. No order is selected yet, so
     * setA7CabecalhoPadrao only refreshes dataRetorno and leaves headerA7 empty.
     */
    private void doIniciarView() {
        this.setTitle(getNegCliente().getNome());
        getListaDePedidosRealizados();
        valorExtenso = new ValorPorExtenso();
        setA7CabecalhoPadrao();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A negative position clears the selection; otherwise the order object is taken from the list
     * adapter, the NegAcerto is ensured, the header is rebuilt for the new order and the tapped
     * row is highlighted.
     */
    private void doSelecionarPedido(AdapterView<?> adapter, int position, boolean isLongSelection) {
        if (position > -1) {

            this.negPedidoAcerto = (NegPedidoAcerto) lsvPedAcerto.getItemAtPosition(position);

            // getNewAcerto must run before setA7CabecalhoPadrao, which reads the client through
            // getNegAcerto().
            getNewAcerto();
            setA7CabecalhoPadrao();
            doLimparSelecao(adapter);
            doMarcarSelecao(adapter, position);
            doShowMensagemSelecao();
        } else {
            this.negPedidoAcerto = null;
        }

        // Replaced on every call, including the negative path, so the print tasks find a dialog
        // after any selection attempt.
        dialog = new ProgressDialog(this);
    }

    /**
     * Only asks for confirmation; nothing is printed unless the user presses Sim. Without a
     * selected order it shows a message instead, and an exception while building the dialog is
     * shown as a print error.
     */
    private void doConfirmarImpressaoPromissoria() {
        try {
            if (this.negPedidoAcerto != null) {

                AlertDialog.Builder alerta;
                alerta = new AlertDialog.Builder(this);
                alerta.setCancelable(true);
                alerta.setTitle("Atenção!!");
                alerta.setIcon(R.drawable.iconlogo);
                // Types 0 and 1 are promissory notes and type 2 is the order printout, so the
                // warning names the document about to be printed.
                if (this.tipoPromissoria == 0 || tipoPromissoria == 1) {
                    alerta.setMessage("A impressão da promissória irá bloquear qualquer alteração ou exclusão futura do pedido, deseja continuar?");
                } else {
                    alerta.setMessage("A impressão do pedido irá bloquear qualquer alteração ou exclusão futura do pedido, deseja continuar?");
                }

                alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Sim button is the only caller of doImprimirPromissoria.
                        doImprimirPromissoria();
                    }
                });

                // Não has an empty handler; the dialog closes and nothing else happens.
                alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alerta.show();
            } else {
                srvFuncoes.mensagem(this, "Selecione o pedido!!!");
            }
        } catch (Exception e) {
            srvFuncoes.mensagem(this, "Erro ao imprimir: " + e.getMessage());
        }
    }

    /**
     * Shared entry for all three types. It publishes the order value in
     * AcertoGeralView.totalPromissoria, which TaskImprimirPromissoria reads as the note amount,
     * and stores the order number as the NegAcerto's idPedido, which TaskImprimirPedido uses to
     * load the returned items. Exceptions are swallowed, so a failure here shows nothing to the
     * user.
     */
    private void doImprimirPromissoria() {

        try {
            AcertoGeralView.totalPromissoria = this.negPedidoAcerto.getValor();
            getNewAcerto();
            getNegAcerto().setIdPedido("" + this.negPedidoAcerto.getPedido());
            // Type 0 calls PerAcerto.setEmissaoPromissoria for the client and order before the
            // print starts, and computes dataRetorno right before the task so the note carries a
            // current due date.
            if (this.tipoPromissoria == 0) {

                PerAcerto perAcerto = new PerAcerto(this);
                perAcerto.setEmissaoPromissoria(getNegCliente(), this.negPedidoAcerto.getPedido());
                setDataDeRetorno();
                TaskImprimirPromissoria imprimirDuploCommand = new TaskImprimirPromissoria();
                imprimirDuploCommand.execute();
            } else {
                if (this.tipoPromissoria == 2) {
                    // Type 2 prints only when the order value is strictly positive; 0.0 or less
                    // gets a message instead.
                    if (AcertoGeralView.totalPromissoria > 0.0) {
                        setDataDeRetorno();
                        TaskImprimirPedido imprimirPedidoCommand = new TaskImprimirPedido();
                        imprimirPedidoCommand.execute();
                    } else {
                        srvFuncoes.mensagem(this, "Valor da promissória zerado!");
                    }
                } else {
                    // Type 1 goes to the printer-model check, which prints through the A7 or A10
                    // classes instead of the tasks below.
                    doVerificaModeloImpressora();
                }
            }


        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Created on first use and reused for the lifetime of the activity; getDevolucaoInfo and
     * TaskImprimirPedido both go through this accessor.
     */
    public PerPedidoCapa getPerPedidoCapa() {
        if (perPedidoCapa == null) {
            perPedidoCapa = new PerPedidoCapa(this);
        }
        return perPedidoCapa;
    }

    /**
     * Walks every bonded device and prints once for each one srvFuncoes.existeImpressora accepts:
     * a device whose model check returns MPT-III gets the A7 layout, any other accepted device
     * gets the A10 layout bound to that device. With no bonded devices it shows an alert; with
     * bonded devices but none accepted it prints and shows nothing.
     */
    private void doVerificaModeloImpressora() {

        mBtAdapter = srvFuncoes.getBluetoothAdapter(this, Build.VERSION.SDK_INT);

        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (srvFuncoes.existeImpressora(device.getName())) {
                    if (srvFuncoes.doConferiModeloImpressora(device).equals("MPT-III")) {
                        ImpressaoPromissoriaA7 impressaoPromissoriaA7 = new ImpressaoPromissoriaA7(this, getNegAcerto());
                        impressaoPromissoriaA7.ImprimirPromissoria(this);
                    } else {
                        ImpressaoPromissoriaA10 impressaoPromissoriaA10 = new ImpressaoPromissoriaA10(this, getNegAcerto(), device);
                        impressaoPromissoriaA10.execute();
                    }
                }
            }
        } else {
            srvFuncoes.alerta(this, "Erro", "Não encontrado nenhum dispositivo compatível", "OK");
        }
    }

    /**
     * Builds the 13 printable slots of the promissory note. Slots 1 and 6 are multi-line blocks:
     * long text is cut into 47-character pieces by getTextoGrande and each piece is padded to 48
     * columns, so a 100-character text becomes three 48-character lines joined without separators.
     * The other slots are fixed labels and signature lines padded to 48, and the due date comes
     * from getTextoPromissoria.
     */
    private String[] getPromissoriaInfo(String data, double valor, boolean utilizarDataAtual) {
        String[] promissoria = new String[13];

        StringBuilder sbComplementar = new StringBuilder();
        StringBuilder sbDeferimento = new StringBuilder();

        List<String> complementar = getTextoGrande(getTextoPromissoria(valor, utilizarDataAtual));
        for (int i = 0; i < complementar.size(); i++) {
            sbComplementar.append(getLengthPadrao(complementar.get(i), 48, true));
        }

        // The place clause joins the client's street, district and city with " - ".
        List<String> deferimento = getTextoGrande(getTextoDeferimento(
                getNegAcerto().getNegCliente().getEndereco() + " - " + getNegAcerto().getNegCliente().getBairro() + " - " + getNegAcerto().getNegCliente().getMunicipio()));
        for (int i = 0; i < deferimento.size(); i++) {
            sbDeferimento.append(getLengthPadrao(deferimento.get(i), 48, true));
        }

        promissoria[0] = doCompletar("NOTA PROMISSORIA", 48, true);
        promissoria[1] = sbComplementar.toString();
        promissoria[2] = doCompletar("             " + getNegAcerto().getNegCliente().getNome(), 48, true);
        promissoria[3] = doCompletar("                    EMITENTE", 48, true);
        promissoria[4] = doCompletar("           ____________________________", 48, true);
        promissoria[5] = doCompletar("                    CNPJ/CPF", 48, true);
        promissoria[6] = sbDeferimento.toString();
        promissoria[7] = doCompletar("           ____________________________", 48, true);
        promissoria[8] = doCompletar("                   Avalista(s):", 48, true);
        promissoria[9] = doCompletar("           Nome:________________________", 48, true);
        promissoria[10] = doCompletar("           CNPJ/CPF:____________________", 48, true);
        promissoria[11] = doCompletar("           Nome:________________________", 48, true);
        promissoria[12] = doCompletar("           CNPJ/CPF:____________________", 48, true);


        return promissoria;
    }

    /**
     * Returns exactly lengthPadrao characters: shorter text is space-padded by doCompletar, longer
     * text is truncated. A 47-character chunk with a width of 48 becomes the chunk plus one
     * trailing space.
     */
    private String getLengthPadrao(String valor, int lengthPadrao, boolean alignLeft) {
        String novaString;

        if (valor.length() <= lengthPadrao) {
            novaString = doCompletar(valor, lengthPadrao, alignLeft);
        } else {
            novaString = valor.substring(0, lengthPadrao);
        }


        return novaString;
    }

    /**
     * Assembles the note sentence: due date in words, payee company name and CNPJ from the
     * client's route company, amount in currency format and in words, and place of payment as
     * city-UF. With utilizarDataAtual true today's date replaces dataRetorno; the print task
     * passes false.
     */
    private String getTextoPromissoria(double valor, boolean utilizarDataAtual) {

        String data = dataRetorno;

        if (utilizarDataAtual) {
            data = srvFuncoes.retornarDataCurtaAtual();
        }

        String texto;

        texto = "Ao(s) " + srvFuncoes.getDataPorExtenso(data) + ",";
        texto += " pagarei(emos) por esta unica via de NOTA PROMISSORIA a: " + getNegAcerto().getNegCliente().getNegRota().getNegEmpresa().getNome() + ".";
        texto += " CNPJ/CPF: " + getNegAcerto().getNegCliente().getNegRota().getNegEmpresa().getCnpj() + " , ou a sua ordem a quantia de " + srvFuncoes.formatarMoeda2(valor);
        // The words come from ValorPorExtenso given the amount formatted by formatarDecimal3, so
        // valorExtenso must already exist, which doIniciarView ensures.
        texto += " ( " + valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(valor)) + " ). ";
        texto += "Em moeda corrente deste pais. Pagavel em " + getNegAcerto().getNegCliente().getNegRota().getNegEmpresa().getCidade() + "-" + getNegAcerto().getNegCliente().getNegRota().getNegEmpresa().getUf() + ".";

        return texto;
    }

    /**
     * Stamped with the current date and time at the moment the note is built, not with
     * dataRetorno.
     */
    private String getTextoDeferimento(String endereco) {

        String texto;

        texto = "Na " + endereco + ". ";
        texto += "Aos " + srvFuncoes.retornarDataHoraAtual() + ". Assino e defiro:";

        return texto;
    }

    /**
     * Splits text into pieces of 47 characters, at most ten. Text shorter than 47 comes back as
     * one piece. Longer text is cut window by window until substring throws for a window past the
     * end, and the catch adds the remaining tail: 100 characters give 0-47, 47-94 and 94-100. When
     * the length is an exact multiple of 47 the tail is empty, and above 470 characters all ten
     * windows succeed and the rest is not returned.
     */
    private List<String> getTextoGrande(String texto) {
        List<String> lista = new ArrayList<String>();

        int[] lengthInicio = new int[]{47 * 0, 47 * 1, 47 * 2, 47 * 3, 47 * 4, 47 * 5, 47 * 6, 47 * 7, 47 * 8, 47 * 9};
        int[] lengthFim = new int[]{47 * 1, 47 * 2, 47 * 3, 47 * 4, 47 * 5, 47 * 6, 47 * 7, 47 * 8, 47 * 9, 47 * 10};

        int ln = 0;

        if (texto.length() < lengthInicio[1]) {
            lista.add(texto);
        } else {
            try {

                for (int i = 0; i < lengthInicio.length; i++) {
                    // ln records the window being cut so the catch knows where the tail starts.
                    ln = i;
                    lista.add(texto.substring(lengthInicio[i], lengthFim[i]));
                }
            } catch (Exception e) {
                // the last, shorter chunk runs to the end of the text
                lista.add(texto.substring(lengthInicio[ln], texto.length()));
            }
        }

        return lista;
    }

    /**
     * Due date is today plus the client's term in days; a term of zero or less, including when the
     * lookup fails and yields 0.0, falls back to 63 days. A 30-day term gives today+30 and 0 gives
     * today+63.
     */
    private void setDataDeRetorno() {
        int dias = srvFuncoes.converterDoubleToInt(getDiasPedidoAPrazo());
        if (dias > 0) {
            dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), dias);
        } else {
            dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), 63);
        }
    }

    /**
     * Reads the client's credit-sale term from PerResumoPedido; any exception becomes 0.0, which
     * setDataDeRetorno treats as the fallback case.
     */
    private double getDiasPedidoAPrazo() {
        double dias = 0.0;
        try {

            PerResumoPedido perResumoPedido = new PerResumoPedido(this);
            dias = perResumoPedido.getDiasOperacaoVendaAPrazo(getNegAcerto().getNegCliente());

        } catch (Exception e) {
            dias = 0.0;
        }

        return dias;
    }

    /**
     * Refreshes dataRetorno, then builds headerA7 from the seller data list, the client's id,
     * name, route and phone, the order note and the optional return date, each as one 48-column
     * line. It rebuilds only when the seller list is non-empty and an order is selected; otherwise
     * headerA7 keeps its previous value. Index 0 of the list is printed as the seller and index 1
     * as the cell phone.
     */
    private void setA7CabecalhoPadrao() {

        PerAcerto perAcerto = new PerAcerto(this);

        setDataDeRetorno();
        ArrayList<String> listaDeCarros = perAcerto.getDadosCarroVendedor(getNegAcerto());

        if (listaDeCarros != null && listaDeCarros.size() > 0 && this.negPedidoAcerto != null) {
            String codCliente = getNegAcerto().getNegCliente().getId();
            String nomeCliente = getNegAcerto().getNegCliente().getNome();
            String telefoneCliente = getNegAcerto().getNegCliente().getFone();
            // This local retorno hides the static error field, so building the header never
            // touches the tasks' error message; it stays empty, giving a blank 48-space line, when
            // the system parameter hides the return date.
            String retorno = "";

            if (getNegParametroSistema().isExibeDataRetorno()) {

                retorno = "Data Retorno: " + dataRetorno;

            }

            String hrA7Vendedor = doCompletar("Vendedor: " + listaDeCarros.get(0), 48, true);
            String hrA7Rota = doCompletar("Rota: " + getNegAcerto().getNegCliente().getNegRota().getNome(), 48, true);
            String hrA7Celular = doCompletar("Celular: " + listaDeCarros.get(1), 48, true);
            String hrA7CodCliente = doCompletar("Cod. Cliente: " + codCliente, 48, true);
            String hrA7NomeCliente = doCompletar("Cliente: " + nomeCliente, 48, true);
            String hrA7TelefoneCliente = doCompletar("Telefone :" + telefoneCliente, 48, true);
            String hrA7ObsPedido = doCompletar("Obs: " + this.negPedidoAcerto.getObs(), 48, true);
            String hrA7DataRetorno = doCompletar(retorno, 48, true);

            // The observation line comes before the phone line in the printed header.
            headerA7 = hrA7Vendedor
                    + hrA7Rota
                    + hrA7Celular
                    + hrA7CodCliente
                    + hrA7NomeCliente
                    + hrA7ObsPedido
                    + hrA7TelefoneCliente
                    + hrA7DataRetorno;
        }

    }

    /**
     * Pads with spaces to lengthPadrao, appending when alignLeft and prepending otherwise;
     * doCompletar("QTD", 9, true) gives QTD followed by six spaces. Text already at or above the
     * target length comes back unchanged, never truncated, so oversized values widen their line.
     */
    private String doCompletar(String valor, int lengthPadrao, boolean alignLeft) {
        String retorno = "";
        int completar = lengthPadrao - valor.length();

        for (int i = 0; i < completar; i++) {
            if (alignLeft) {
                valor += " ";
            } else {
                valor = " " + valor;
            }
        }

        retorno = valor;

        return retorno;
    }

    /**
     * Builds the 13 slots of the returns printout for one order, or returns null when
     * PerPedidoCapa lists no items. Each item gives a 48-column code-and-description part, then
     * two spaces and 44 columns of quantity, unit, unit price, discount and net value, ending in a
     * newline. The total is the sum of the items' net values.
     */
    private String[] getDevolucaoInfo(String idPedido) {
        String[] devolucao = null;

        ArrayList<NegGrade> list = getPerPedidoCapa().listarPedidoDevolucaoImpressao(this, getNegAcerto().getNegCliente(), idPedido);

        if (list != null && list.size() > 0) {

            devolucao = new String[13];
            String detalhes = "";
            String header1;
            String header2;
            double valorTotal = 0;

            // Column titles take 9+9+9+9+12 = 48 characters, ordered to match the detail columns
            // quantity, unit, unit price, discount, net.
            String hrQuantidade = doCompletar("QTD", 9, true);
            String hrVlUnitario = doCompletar("UN", 9, true);
            String hrVlDesconto = doCompletar("D(%)", 9, true);
            String hrValor = doCompletar("UN(R$)", 9, true);
            String hrVlTotal = doCompletar("TT(R$)", 12, true);

            header1 = doCompletar("COD" + "     " + "DESCRICAO", 48, true);
            header2 = hrQuantidade
                    + hrVlUnitario
                    + hrValor
                    + hrVlDesconto
                    + hrVlTotal;

            devolucao[0] = doCompletar("VALOR SUGERIDO", 48, true);
            devolucao[1] = headerA7;
            devolucao[2] = doCompletar("Operacao: " + list.get(0).getNomeOperacao(), 48, true);
            devolucao[3] = "------------------------------------------------";
            devolucao[4] = header1;
            devolucao[5] = header2;
            devolucao[6] = "------------------------------------------------";

            for (int i = 0; i < list.size(); i++) {
                NegGrade item = list.get(i);
                // The discount arrives as text and is parsed so it can be formatted with two
                // decimals below.
                double valorDesconto = srvFuncoes.converterStringToDouble(item.getDesconto());
                // Code 7 plus description 41 fill exactly 48 columns; longer values are not cut
                // and push the rest of the line right.
                String codigo = doCompletar(item.getProdutoId(), 7, true);
                String descricao = doCompletar(item.getDescricao(), 41, true);
                String quantidade = doCompletar(item.getQtde(), 7, true);
                String vlUnitario = doCompletar(item.getUn(), 9, true);
                String vlDesconto = doCompletar(srvFuncoes.formatarDecimal2(valorDesconto), 9, true);
                String valor = doCompletar(srvFuncoes.formatarDecimal2(item.getValor()), 9, true);
                String vlLiquido = doCompletar(srvFuncoes.formatarDecimal2(item.getValorLiquido()), 10, true);

                detalhes += codigo + descricao + "  " + quantidade + vlUnitario + valor + vlDesconto + vlLiquido + "\n";

                valorTotal += item.getValorLiquido();
            }

            devolucao[7] = detalhes;
            devolucao[8] = "------------------------------------------------";
            // alignLeft false prepends spaces, so the total ends at column 48.
            devolucao[9] = doCompletar("TOTAL GERAL: " + srvFuncoes.formatarMoeda2(valorTotal), 48, false);
            devolucao[10] = "------------------------------------------------";
            devolucao[11] = doCompletar("Data Hora: " + srvFuncoes.retornarDataHoraAtual(), 48, true);
            devolucao[12] = doCompletar("Obrigado!", 48, true);


        }

        return devolucao;
    }

    /**
     * Creates the NegAcerto only once, bound to the current client; later selections reuse it and
     * only its idPedido changes at print time.
     */
    private void getNewAcerto() {
        if (getNegAcerto() == null) {
            setNegAcerto(new NegAcerto());
            getNegAcerto().setNegCliente(this.getNegCliente());
        }
    }


    private void doShowMensagemSelecao() {
        Toast toast = Toast.makeText(this, "Pedido: " + this.negPedidoAcerto.getPedido() + " selecionado!!", Toast.LENGTH_SHORT);
        toast.show();
    }

    private void getListaDePedidosRealizados() {
        PerAcerto perAcerto = new PerAcerto(this);

        List<NegPedidoAcerto> lista = perAcerto.getPedidoAcerto(getNegCliente());
        if (lista != null && lista.size() > 0) {
            PedidosAcerto adapter = new PedidosAcerto(this, android.R.layout.simple_list_item_1, lista);
            lsvPedAcerto.setAdapter(adapter);
        } else {
            // A null or empty result sets no adapter, leaving the list blank.
            lsvPedAcerto.setAdapter(null);
        }
    }

    /**
     * getChildAt counts visible rows only, so the adapter position is shifted by the first visible
     * position: tapping position 12 with row 10 at the top colours child 2.
     */
    private void doMarcarSelecao(AdapterView<?> adapter, int position) {
        int posicao = position - this.hiddenFields;
        adapter.getChildAt(posicao).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
    }

    /**
     * Iterates up to the adapter's item count, but getChildAt returns null past the visible rows;
     * the empty catch ends the loop there, after every visible row has turned white.
     */
    private void doLimparSelecao(AdapterView<?> adapter) {
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Item ids 0, 1 and 2 are the values onMenuItemClick copies into tipoPromissoria; the options
     * menu uses the same ids.
     */
    public void showPopUp(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenu().clear();

        popupMenu.getMenu().add(0, 0, 0, "Promissória Modelo 1").setIcon(R.drawable.mnudetalhar);
        popupMenu.getMenu().add(0, 1, 1, "Promissória Modelo 2").setIcon(R.drawable.mnudetalhar);
        popupMenu.getMenu().add(0, 2, 2, "Valor Sugerido").setIcon(R.drawable.mnudetalhar);

        popupMenu.show();
    }

    /**
     * Stores the chosen type before the confirmation because doImprimirPromissoria reads the field
     * later, when Sim is pressed. Returning false reports the click as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        try {
            switch (item.getItemId()) {

                case 0:

                    this.tipoPromissoria = 0;
                    doConfirmarImpressaoPromissoria();

                    break;
                case 1:

                    this.tipoPromissoria = 1;
                    doConfirmarImpressaoPromissoria();

                    break;
                case 2:

                    this.tipoPromissoria = 2;
                    doConfirmarImpressaoPromissoria();

                    break;
                default:
                    break;
            }

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Prints the suggested-value returns summary for the order in getNegAcerto().getIdPedido() on
     * the printer that workThread connects to.
     */
    private class TaskImprimirPedido extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.setMessage("Imprimindo....");
                dialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                // Bluetooth lookup and all printer work run off the main thread; a null adapter
                // stops the run with a message for onPostExecute.
                mBtAdapter = srvFuncoes.getBluetoothAdapter(AcertoPedidoView.this, Build.VERSION.SDK_INT);
                if (mBtAdapter == null) {
                    retorno = "Verifique o bluetooth e tente novamente!";
                    return "";
                }
                Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {

                        // Only paired devices whose name contains one of these model strings are
                        // tried. A connection is started only while workThread exists and is not
                        // yet connected, and the two-second sleep gives it time to come up, so
                        // once one device is connected later matches are skipped.
                        if (device.getName().contains("MPT-III")
                                || device.getName().contains("Leopardo A7 Light")
                                || device.getName().contains("Leopardo X")
                                || device.getName().contains("Leopardo A7 Pro+")
                                || device.getName().contains("Leopardo XR")
                                || device.getName().contains("Leopardo Pro Max-")
                                || device.getName().contains("MTP-3")) {
                            if (WorkService.workThread != null && !WorkService.workThread.isConnected()) {
                                WorkService.workThread.connectBt(device.getAddress(), device.getName());

                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // The connection is judged once after this wait; there is no retry, so a
                // connection that is not up by then ends in the error message below.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (WorkService.workThread != null && WorkService.workThread.isConnected()) {

                    try {

                        PerPedidoCapa perPedidoCapa = getPerPedidoCapa();
                        ArrayList<NegGrade> lista = perPedidoCapa.listarPedidoDevolucaoImpressao(
                                AcertoPedidoView.this,
                                getNegAcerto().getNegCliente(),
                                getNegAcerto().getIdPedido()
                        );

                        // The item list is loaded here only to decide whether there is anything to
                        // print; getDevolucaoInfo loads it again to build the text.
                        if (lista == null || lista.size() == 0) {
                            retorno = "Não existem pedidos de devolução para este cliente!!";
                            return "";
                        }

                        String[] devolucao = getDevolucaoInfo(getNegAcerto().getIdPedido());

                        if (devolucao != null && devolucao.length > 0) {
                            // Slots 0 to 11 are joined with newlines, three blank lines after the
                            // title and six at the end, then encoded as UTF-8.
                            byte[] byteDevolucao = (devolucao[0] + "\n\n\n"
                                    + devolucao[1] + "\n"
                                    + devolucao[2] + "\n"
                                    + devolucao[3] + "\n"
                                    + devolucao[4] + "\n"
                                    + devolucao[5] + "\n"
                                    + devolucao[6] + "\n"
                                    + devolucao[7] + "\n"
                                    + devolucao[8] + "\n"
                                    + devolucao[9] + "\n"
                                    + devolucao[10] + "\n"
                                    + devolucao[11]
                                    + "\n\n\n\n\n\n"
                            ).getBytes("UTF-8");

                            // printer init / character mode command sequence
                            byte[] header = {27, 64, 28, 38, 27, 57, 1};

                            // The command bytes go first and the text after, in one buffer handed
                            // to workThread with offset 0 and the full length in the Bundle.
                            byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][]{
                                    header,
                                    byteDevolucao});

                            Bundle data = new Bundle();
                            data.putByteArray("bytespara1", buffer);
                            data.putInt("intpara1", 0);
                            data.putInt("intpara2", buffer.length);
                            WorkService.workThread.handleCmd(100100, data);
                        }

                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    retorno = "";
                    return "";
                } else {
                    retorno = "Erro ao conectar com a impressora, tente novamente";
                    return "";
                }

            } catch (Exception e) {
                return "";
            }
        }

        /**
         * The parameter name hides the static field, which is why the field is read as
         * AcertoPedidoView.retorno; the string passed in is always empty.
         */
        @Override
        protected void onPostExecute(String retorno) {

            try {

                if (dialog != null) {
                    dialog.cancel();
                }

                if (!AcertoPedidoView.retorno.equals("")) {
                    srvFuncoes.alerta(AcertoPedidoView.this, "Erro", AcertoPedidoView.retorno, "OK");
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Logs the result code carried in arg1 for message kinds 100101 and 100111. The activity is
     * held through a WeakReference so a queued message does not keep it reachable.
     */
    static class MHandler extends Handler {
        WeakReference<AcertoPedidoView> mActivity;

        MHandler(AcertoPedidoView activity) {
            mActivity = new WeakReference<AcertoPedidoView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AcertoPedidoView theActivity = mActivity.get();
            switch (msg.what) {
                case 100101:
                case 100111:
                    int result = msg.arg1;
                    Log.v("SFV", "Result: " + result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Prints the promissory note for the amount in AcertoGeralView.totalPromissoria, following the
     * same connect, wait and check sequence as TaskImprimirPedido.
     */
    private class TaskImprimirPromissoria extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Aguarde");
            dialog.setIcon(R.drawable.iconlogo);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMessage("Imprimindo....");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                mBtAdapter = srvFuncoes.getBluetoothAdapter(AcertoPedidoView.this, Build.VERSION.SDK_INT);
                if (mBtAdapter == null) {
                    retorno = "Verifique o bluetooth e tente novamente!";
                    return "";
                }

                Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {

                    for (BluetoothDevice device : pairedDevices) {

                        if (device.getName().contains("MPT-III")
                                || device.getName().contains("Leopardo A7 Light")
                                || device.getName().contains("Leopardo X")
                                || device.getName().contains("Leopardo A7 Pro+")
                                || device.getName().contains("Leopardo XR")
                                || device.getName().contains("Leopardo Pro Max-")
                                || device.getName().contains("MTP-3")) {
                            if (WorkService.workThread != null && !WorkService.workThread.isConnected()) {
                                WorkService.workThread.connectBt(device.getAddress(), device.getName());

                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (WorkService.workThread != null && WorkService.workThread.isConnected()) {

                    try {

                        // false keeps dataRetorno, set just before the task was started, as the
                        // due date.
                        String[] promissoria = getPromissoriaInfo(dataRetorno, AcertoGeralView.totalPromissoria, false);

                        if (promissoria != null && promissoria.length > 0) {
                            // Slots are separated by one to four newlines; the triple newlines
                            // after the signature and guarantor lines leave blank space on the
                            // printed note.
                            byte[] bytePromissoria = (promissoria[0] + "\n\n\n"
                                    + promissoria[1] + "\n\n\n"
                                    + promissoria[2] + "\n"
                                    + promissoria[3] + "\n"
                                    + promissoria[4] + "\n"
                                    + promissoria[5] + "\n\n\n"
                                    + promissoria[6] + "\n\n\n"
                                    + promissoria[7] + "\n\n\n"
                                    + promissoria[8] + "\n\n\n"
                                    + promissoria[9] + "\n\n\n"
                                    + promissoria[10] + "\n\n\n\n"
                                    + promissoria[11] + "\n\n\n"
                                    + promissoria[12] + "\n\n\n\n\n\n"
                            ).getBytes("UTF-8");

                            // printer init / character mode command sequence
                            byte[] header = {27, 64, 28, 38, 27, 57, 1};

                            byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][]{
                                    header,
                                    bytePromissoria});

                            Bundle data = new Bundle();
                            data.putByteArray("bytespara1", buffer);
                            data.putInt("intpara1", 0);
                            data.putInt("intpara2", buffer.length);
                            WorkService.workThread.handleCmd(100100, data);
                        }

                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    retorno = "";
                    return "";
                } else {
                    retorno = "Erro ao conectar com a impressora, tente novamente";
                    return "";
                }

            } catch (Exception e) {
                dialog.cancel();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String retorno) {
            try {

                if (dialog != null) {
                    dialog.cancel();
                }

                if (!AcertoPedidoView.retorno.equals("")) {
                    srvFuncoes.alerta(AcertoPedidoView.this, "Erro", AcertoPedidoView.retorno, "OK");
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Empty override without calling super, so the back key does not leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Same three ids as the popup menu; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, 0, 0, "Promissória Modelo 1").setIcon(R.drawable.mnudetalhar);
        menu.add(0, 1, 1, "Promissória Modelo 2").setIcon(R.drawable.mnudetalhar);
        menu.add(0, 2, 2, "Valor Sugerido").setIcon(R.drawable.mnudetalhar);

        return true;
    }

    /**
     * Same mapping as onMenuItemClick, for items chosen from the options menu; exceptions are
     * swallowed and the event is always reported as handled.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        try {
            switch (item.getItemId()) {

                case 0:

                    this.tipoPromissoria = 0;
                    doConfirmarImpressaoPromissoria();

                    break;
                case 1:

                    this.tipoPromissoria = 1;
                    doConfirmarImpressaoPromissoria();

                    break;
                case 2:

                    this.tipoPromissoria = 2;
                    doConfirmarImpressaoPromissoria();

                    break;
                default:
                    break;
            }


        } catch (Exception e) {

        }


        return true;
    }

}
