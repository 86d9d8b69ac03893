/*
 * Runs the client-selection screen that leads into a client visit. The client list comes from the
 * persistence layer (PerAtender, PerBuscaCliente, PerControlaVisitaDia) and is shown through
 * AdapterViewCliente. A tap or long press stores the chosen client through setNegCliente, and
 * every later action reads it back through getNegCliente. Actions can start from the popup menu on
 * txtMenu or from the options menu; both dispatch to the same do* methods, and most of those open
 * another screen and finish this one. doIniciarViewPai must run before any list load because it
 * creates perAtender. setListViewListener needs lsvClientes and txtMenu assigned first.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegNaoConformidadeAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerAtender;
import br.com.zallaza.sfvandroid.persistencia.PerBuscaCliente;
import br.com.zallaza.sfvandroid.persistencia.PerControlaVisitaDia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.BuscaClienteView;
import br.com.zallaza.sfvandroid.view.DetalhesClienteView;
import br.com.zallaza.sfvandroid.view.LocationRequestService;
import br.com.zallaza.sfvandroid.view.ManutencaoClienteView;
import br.com.zallaza.sfvandroid.view.MapaColetaView;
import br.com.zallaza.sfvandroid.view.MasterView;
import br.com.zallaza.sfvandroid.view.MenuClienteView;
import br.com.zallaza.sfvandroid.view.PedidoCapaView;
import br.com.zallaza.sfvandroid.view.TabMasterPreCadastroView;

import java.util.List;

public class AtendimentoCliente extends MasterView implements PopupMenu.OnMenuItemClickListener, ITaskDelegate {

    /**
     * Static, so every instance shares it. In this class it is written only by doColetarPosicao,
     * just before MapaColetaView starts.
     */
    public static  NegCliente   negCliente           = null;
    public ValidaAtender        validaAtender        = null;
    public PerAtender           perAtender           = null;
    public ListView             lsvClientes          = null;
    public TextView             txtMenu              = null;
    /**
     * Passed as the list type by doListarCodOriginal, in place of the "Descricao" or "Fantasia"
     * values that getTipoLista normally holds.
     */
    private static final String COD_ORIGINAL         = "CODIGO_ORIGINAL";
    public static int           activityBack         = 0;

    ProgressDialog dialog = null;

    /**
     * These ids both add the options-menu items in onCreateOptionsMenu and select the branch in
     * onMenuItemSelected, so each value must stay distinct.
     */
    final int BUSCAR        = 0;
    final int ATENDER       = 1;
    final int COLETARPOSICAO= 2;
    final int LEGENDA       = 3;
    final int LISTAR        = 4;
    final int DETALHAR      = 5;
    final int MANUTENCAO    = 6;
    final int LIGAR         = 7;
    final int DIRECT        = 8;

    /**
     * Index of the first visible row, refreshed on every scroll. doColorirLinhaSelecionada
     * subtracts it because getChildAt only indexes the rows currently on screen.
     */
    private int hiddenFields          = 0;
    private boolean ocultarMenuBuscar   = false;
    private boolean ocultarMenuLegenda  = false;
    private boolean ocultarMenuListar   = false;
    private boolean ocultarMenuDetalhar = false;

    public void setListViewListener(){
        /* Click simples na lista */
        lsvClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                // A single tap only selects and highlights the row.
                doAcaoSelecionarCliente(adapter, view, position, false);
            }
        });

        /* Click longo na lista */
        lsvClientes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long arg3) {
                // A long press selects the client and then also opens the map or shows the
                // missing-location warning.
                doAcaoSelecionarCliente(adapter, view, position, true);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        /* Evento para monitorar o scroll da ListView */
        lsvClientes.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                hiddenFields = firstVisibleItem;
            }

        });

        txtMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });
    }

    public void doIniciarViewPai(){
        perAtender = new PerAtender(this);
        // Clears any visit left from an earlier client, so the next one starts from a fresh
        // NegAtendimento.
        setNegAtendimento(null);        //Garante que é um novo atendimento
    }

    public void setOcultarMenuBuscar(boolean ocultarMenuBuscar) {
        this.ocultarMenuBuscar = ocultarMenuBuscar;
    }

    public void setOcultarMenuLegenda(boolean ocultarMenuLegenda) {
        this.ocultarMenuLegenda = ocultarMenuLegenda;
    }

    public void setOcultarMenuListar(boolean ocultarMenuListar) {
        this.ocultarMenuListar = ocultarMenuListar;
    }

    public void setOcultarMenuDetalhar(boolean ocultarMenuDetalhar) {
        this.ocultarMenuDetalhar = ocultarMenuDetalhar;
    }

    /**
     * Steps run in a fixed order: store the client, paint every visible row white, then highlight
     * the chosen row. Because selection happens first, an exception while colouring still leaves
     * the client selected. A negative position clears the selection instead.
     */
    private void doAcaoSelecionarCliente(AdapterView<?> adapter, View view, int position, boolean isLongClick){
        try {
            if (position > -1 ){
                doSelecionarCliente(adapter,position);
                doLimparSelecao(adapter);
                doColorirLinhaSelecionada(adapter, position);

                if ( isLongClick)
                    doAvisarClienteGeoReferenciado();
            }
            else {
                setNegCliente(null);
            }

        }
        catch (Exception e){

        }
    }

    /**
     * ValidaAtender decides whether the visit may start. If it may, one of three branches runs. A
     * reservation client goes to pre-registration, a client whose contact must be updated goes to
     * the confirmation dialog, and any other client gets a new visit and the client menu. Any
     * exception is absorbed and the screen stays as it is.
     */
    public void doValidaAtender() {
        try {
            if (isClienteSelecionado() ) {
                if (validaAtender != null)
                    validaAtender = null;

                // The rebuilt validator is also read by setInstanciaAtendimento, so it must be
                // created before that method runs.
                validaAtender = new ValidaAtender(this, this, getNegCliente(), getNegParametroSistema(), getDiaDeVisita(), getNegParametroSistema().isVisitaDiaria());
                if (validaAtender.atender()) {
                    BuscaClienteView.valorBuscaAnt = ""; //Limpa o valor digitado anteriormente em uma busca

                    // This branch needs both the system reservation parameter and the client's
                    // reserva value "S". Otherwise the contact check comes next.
                    if (getNegParametroSistema().isReserva() && getNegCliente().getReserva().equals("S")) {
                        setNegPreCadastro(new NegPreCadastro(this));
                        getNegPreCadastro().setNegRota(getNegRota());
                        getNegPreCadastro().setIdReserva(getNegCliente().getId());
                        getNegPreCadastro().setReserva("S");

                        // Maps today's weekday id (1 to 7, starting at Sunday) to a three-letter
                        // label; for example, id 2 gives "Seg". Any other id leaves the
                        // pre-registration day unset.
                        switch (srvFuncoes.getDiaVisitaHoje().getId()) {
                            case 1:
                                getNegPreCadastro().setDiaDeVisita("Dom");
                                break;
                            case 2:
                                getNegPreCadastro().setDiaDeVisita("Seg");
                                break;
                            case 3:
                                getNegPreCadastro().setDiaDeVisita("Ter");
                                break;
                            case 4:
                                getNegPreCadastro().setDiaDeVisita("Qua");
                                break;
                            case 5:
                                getNegPreCadastro().setDiaDeVisita("Qui");
                                break;
                            case 6:
                                getNegPreCadastro().setDiaDeVisita("Sex");
                                break;
                            case 7:
                                getNegPreCadastro().setDiaDeVisita("Sab");
                                break;
                        }

                        // The visit is created before the pre-registration screen opens, and
                        // finish removes this screen from the back stack.
                        setInstanciaAtendimento();                                      //Instancia NegAtendimento (pai).
                        startActivity(new Intent(this, TabMasterPreCadastroView.class));
                        finish();
                    }
                    else if(getNegParametroSistema().isObrigaAtualizacaoContato() && !getNegCliente().isContatoAlterado()){
                        doAlteracaoContato();
                    }
                    else {
                        // doAtender only switches screens, so the visit must be built here first.
                        setInstanciaAtendimento();  //Instancia NegAtendimento (pai).
                        doAtender();
                    }
                }
            }
        }
        catch (Exception e){}
    }

    /**
     * "Sim" opens client maintenance and closes this screen. "Não" only dismisses the dialog, so
     * the visit does not start.
     */
    private void doAlteracaoContato() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setCancelable(true);
        alerta.setTitle("Atenção!!");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setMessage("É obrigatório a alteração do contato e dos dados cadastrais do cliente antes de iniciar o atendimento. Deseja continuar?");

        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(AtendimentoCliente.this, ManutencaoClienteView.class));
                AtendimentoCliente.this.finish();
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        alerta.show();
    }

    /**
     * Builds a new visit from the selected client and the current date and time. It then fills
     * four flags (outside radius, outside visit day, internet, GPS) from one of two sources. It
     * reads validaAtender, so it is only valid after doValidaAtender has built it.
     */
    private void setInstanciaAtendimento(){
        setNegAtendimento(null);    //Garante que é um novo atendimento
        setNegAtendimento(new NegAtendimento());
        getNegAtendimento().setNegCliente(getNegCliente());
        getNegAtendimento().setDataHora(srvFuncoes.retornarDataHoraAtual());
        getNegAtendimento().setDataCurta(srvFuncoes.retornarDataCurtaAtual());
        getNegAtendimento().setHoraInicio(srvFuncoes.retornarHoraMinSecAtual());
        getNegAtendimento().setApenasConsultaCliente(validaAtender.getApenasConsulta());

        // Busca NaoConformidadeAtendimento caso seja retorno de não conformidade
        NegNaoConformidadeAtendimento negNaoConformidadeAtendimento = getNaoConformidadeAtendimento();
        // A stored non-conformity record is used only when one exists and the client's bloqueado
        // value is "L". Each flag is then true only when its stored field equals "S". In every
        // other case the flags come from the live validation.
        if (negNaoConformidadeAtendimento != null && getNegCliente().getBloqueado().equals("L")) {
            getNegAtendimento().setEstaForaDoRaio(negNaoConformidadeAtendimento.getForaDoRaioDeVisita().equals("S"));
            getNegAtendimento().setEstaForaDoDiaDeVisita(negNaoConformidadeAtendimento.getForaDoDiaDeVisita().equals("S"));
            getNegAtendimento().setInternetAtivada(negNaoConformidadeAtendimento.getInternetAtivada().equals("S"));
            getNegAtendimento().setGpsAtivado(negNaoConformidadeAtendimento.getGpsAtivado().equals("S"));
        }
        else {
            getNegAtendimento().setEstaForaDoRaio(validaAtender.getEstaForaDoRaioDeAtendimento());
            getNegAtendimento().setEstaForaDoDiaDeVisita(validaAtender.getEstaForaDoDiaDeVisita());
            getNegAtendimento().setInternetAtivada(validaAtender.isInternetAtivada());
            getNegAtendimento().setGpsAtivado(validaAtender.isGpsAtivado());
        }


    }

    /**
     * Returns null when the lookup throws. setInstanciaAtendimento then falls back to the
     * validator's flags.
     */
    private NegNaoConformidadeAtendimento getNaoConformidadeAtendimento(){
        NegNaoConformidadeAtendimento negNaoConformidadeAtendimento = null;

        try{
            negNaoConformidadeAtendimento = perAtender.getNaoConformidadeAtendimento(getNegCliente());
        }
        catch (Exception e){}

        return negNaoConformidadeAtendimento;
    }

    public void doAvisarClienteGeoReferenciado(){
        // A zero latitude or longitude counts as having no location. For example, latitude -23.5
        // with longitude 0 shows the warning instead of opening the map.
        if(getNegCliente().getLatitude() != 0 && getNegCliente().getLongitude() != 0) {
            // Opens a maps search URL built as "latitude,longitude" through ACTION_VIEW, so the
            // system picks the app that handles it.
            Intent intent =  new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=" +
                    getNegCliente().getLatitude() + "," + getNegCliente().getLongitude()));
            startActivity(intent);
        }
        else{
            srvFuncoes.mensagem(this, "Aviso", "Cliente sem georeferenciamento!", "OK");
        }
    }

    public void doSelecionarCliente(AdapterView<?> adapter, int position){
        setNegCliente((NegCliente) adapter.getItemAtPosition(position));
        // Selecting a client also copies its flexible percentage into the static field on
        // PedidoCapaView, where the order screen can read it.
        PedidoCapaView.percentualFlexivel = getNegCliente().getPercentualFlexivelEmp();
    }

    public void doLimparSelecao(AdapterView<?> adapter){
        try {
            // Loops up to the adapter's item count, but getChildAt only returns visible rows. Once
            // the index passes the last visible row, the exception is absorbed by the catch, after
            // all visible rows are already white.
            if (adapter != null && adapter.getCount() > 0){
                for (int i=0; i < adapter.getCount(); i++){
                    adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }
        }
        catch (Exception e){}
    }

    public void doColorirLinhaSelecionada(AdapterView<?> adapter, int position){
        //Converte a posição na lista para o índice entre as linhas visíveis
        int posicao = position - hiddenFields;
        adapter.getChildAt(posicao).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
    }

    /**
     * Marks today's attended clients first so the list reflects their status. It then loads the
     * list by route, visit day, list type and the daily-visit parameter. The adapter receives
     * getTipoLista() rather than the tipoLista argument, so a code-ordered load still shows rows
     * in the current type. An empty result clears the adapter.
     */
    public void getListaDeClientes(Context context, NegRota negRota, DiaDeVisita diaDeVisita, String tipoLista){
        try {
            PerControlaVisitaDia perControlaVisitaDia = new PerControlaVisitaDia(this);
            PerBuscaCliente perBuscaCliente = new PerBuscaCliente(this);

            List<NegCliente> clientesAtendidos = perControlaVisitaDia.getListaClientesAtendidosDia(negRota);

            // The status update runs only when at least one client was attended today.
            if (clientesAtendidos !=null && clientesAtendidos.size() > 0){
                perBuscaCliente.setAtualizarAtendimento(clientesAtendidos);
            }

            List<NegCliente> lista = perAtender.getListaClientes(negRota, diaDeVisita, tipoLista, getNegParametroSistema().isVisitaDiaria());

            if (srvFuncoes.isListaPreenchida(lista)) {
                AdapterViewCliente adapter = new AdapterViewCliente(context, lista, getTipoLista());
                lsvClientes.setAdapter(adapter);
            } else {
                lsvClientes.setAdapter(null);
            }
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Search variant: filters by a value in the given column and skips the attended-status update.
     */
    public void getListaDeClientes(Context context, NegRota negRota, String valor, String coluna){
        try {
            List<NegCliente> lista = perAtender.getListaClientes(negRota, valor, coluna, getTipoLista());

            if (srvFuncoes.isListaPreenchida(lista)) {
                AdapterViewCliente adapter = new AdapterViewCliente(context, lista, getTipoLista());
                lsvClientes.setAdapter(adapter);
            } else {
                lsvClientes.setAdapter(null);
            }
        }
        catch (Exception e){}
    }

    /**
     * ColetaPosicao decides whether a position may be collected for this client. Only on success
     * is the client stored in the static field and the map opened with the last coordinates held
     * by LocationRequestService.
     */
    private void doColetarPosicao(){
        ColetaPosicao coletaPosicao = new ColetaPosicao(this, getNegRota(), getNegCliente());
        boolean coleta = coletaPosicao.doColetarPosicao();

        if (coleta) {
            negCliente = getNegCliente();
            startActivity(new Intent(this, MapaColetaView.class)
                    .putExtra("latitude", LocationRequestService.latitude)
                    .putExtra("longitude", LocationRequestService.longitude));
        }
    }

    public void doLegenda(){
        LegendaAtendimento legendaAtendimento = new LegendaAtendimento(this);
        legendaAtendimento.doShow();
    }

    public void doListar(){
        // Toggles the list type: any value other than "Descricao" becomes "Descricao", and
        // "Descricao" becomes "Fantasia". The list then reloads.
        if (!getTipoLista().equals("Descricao"))
            setTipoLista("Descricao");
        else
            setTipoLista("Fantasia");

        getListaDeClientes(this, getNegRota(), getDiaDeVisita(), getTipoLista());
    }

    public void doListarCodOriginal(){
        getListaDeClientes(this, getNegRota(), getDiaDeVisita(), COD_ORIGINAL);
    }

    public void doAtender(){
        if (isClienteSelecionado()) {
            startActivity(new Intent(this, MenuClienteView.class));
            finish();
        }
    }

    public void doDetalhar(){
        if (isClienteSelecionado()) {
            startActivity(new Intent(this, DetalhesClienteView.class));
            finish();
        }
    }

    public void doLigarCliente(){
        if (isClienteSelecionado()) {
            String numero = getNegCliente().getFone();

            // An empty phone only shows a warning. A non-null value is assumed, because equals is
            // called on it.
            if (numero.equals("")){
                srvFuncoes.mensagem(this, "Aviso", "O cliente não possui número de telefone!", "OK");
            }
            else{
                // Strips brackets, spaces, dashes and dots and opens the dialer without placing
                // the call; for example, "(12) 3456.7890" becomes "tel:1234567890".
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                                numero.replace("(", "").
                                        replace(")", "").
                                        replace(" ", "").
                                        replace("-", "").
                                        replace(".", ""))
                        )
                );
            }
        }
    }

    public void doBuscar(){
        startActivity(new Intent(this, BuscaClienteView.class));
        finish();
    }

    public void doManutencaoCliente() {
        if (isClienteSelecionado()) {
            startActivity(new Intent(this, ManutencaoClienteView.class));
            finish();
        }
    }

    /**
     * Besides returning the result, it shows the "Selecione um cliente!" warning whenever no
     * client is selected, so callers need no message of their own.
     */
    private boolean isClienteSelecionado(){
        boolean isClienteSelecionado = false;

        if (getNegCliente() != null)
            isClienteSelecionado = true;
        else
            srvFuncoes.mensagem(this, "Aviso", "Selecione um cliente!", "OK");

        return isClienteSelecionado;
    }

    /**
     * Same map behaviour as doAvisarClienteGeoReferenciado, but it first requires a selected
     * client.
     */
    public void getClienteMapa(){
        if (isClienteSelecionado()) {
            //Abrir o mapa caso tenha lat/long cadastrada
            if(getNegCliente().getLatitude() != 0 && getNegCliente().getLongitude() != 0) {
                Intent intent =  new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=" +
                        getNegCliente().getLatitude() + "," + getNegCliente().getLongitude()));
                startActivity(intent);
            }
            else{
                srvFuncoes.mensagem(this, "Aviso", "Cliente sem georeferenciamento!", "OK");
            }
        }
    }

    public void showPopUp(View v){
        PopupMenu menu = new PopupMenu(this, v);
        // This activity is the listener, so the popup's choices arrive at onMenuItemClick.
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.menu_atender);
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Popup ids route to the same actions as the options menu. Returning false leaves the
        // event unconsumed.
        switch (item.getItemId()){
            case R.id.actionAtender:
                doValidaAtender();
                break;

            case R.id.actionDetalhar:
                doDetalhar();
                break;

            case R.id.actionLegenda:
                doLegenda();
                break;

            case R.id.actionColetaPosicao:
                doColetarPosicao();
                break;

            case R.id.actionLigar:
                doLigarCliente();
                break;

            case R.id.actionBuscar:
                doBuscar();
                break;

            case R.id.actionFantasiaRazao:
                doListar();
                break;

            case R.id.actionCodigoOriginal:
                doListarCodOriginal();
                break;

            case R.id.actionManutencao:
                doManutencaoCliente();
                break;

            case R.id.actionDirect:
                getPedidosDirect();
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The third argument sets display order, so Detalhar (0) comes first even though it is
        // added later. Coletar Posição, Manutenção and Atender are always added.
        menu.add(0, COLETARPOSICAO, 3, "Coletar Posição").setIcon(R.drawable.mnucoletar);
        menu.add(0, MANUTENCAO, 4, "Manuteação").setIcon(android.R.drawable.ic_menu_edit);
        menu.add(0, ATENDER, 1, "Atender").setIcon(R.drawable.mnuatender);

        if (!this.ocultarMenuDetalhar)
            menu.add(0, DETALHAR, 0, "Detalhar").setIcon(R.drawable.mnudetalhar);

        if (!this.ocultarMenuListar)
            menu.add(0, LISTAR, 5, "Razão / Fantasia").setIcon(R.drawable.mnurzsocialfant);

        if (!this.ocultarMenuBuscar)
            menu.add(0, BUSCAR, 2, "Buscar").setIcon(R.drawable.mnubuscar);

        if (!this.ocultarMenuLegenda)
            menu.add(0, LEGENDA, 6, "Legenda").setIcon(R.drawable.mnuir);

        // Ligar is governed by the same flag as Legenda, so hiding the legend also hides the call
        // item.
        if (!this.ocultarMenuLegenda)
            menu.add(0, LIGAR, 7, "Ligar").setIcon(R.drawable.call);

        // The Direct item appears only when the system parameter enables it.
        if (getNegParametroSistema().isUtilizaSaibDirect())
            menu.add(0, DIRECT, 8, "Pedidos Direct").setIcon(R.drawable.saibdirect);

        return true;
    }


    @Override
    public boolean onMenuItemSelected(int id, MenuItem item) {
        // Dispatches on the ids defined above. Items hidden in onCreateOptionsMenu never reach
        // this switch.
        switch (item.getItemId())
        {
            case BUSCAR :
                doBuscar();
                break;
            case ATENDER :
                doValidaAtender();
                break;
            case COLETARPOSICAO :
                doColetarPosicao();
                break;
            case LEGENDA :
                doLegenda();
                break;
            case LISTAR :
                doListar();
                break;
            case DETALHAR :
                doDetalhar();
                break;
            case MANUTENCAO :
                doManutencaoCliente();
                break;
            case LIGAR :
                doLigarCliente();
                break;
            case DIRECT :
                getPedidosDirect();
                break;
        }
        return false;
    }

    @Override
    public void taskProcessoFinalizado(Integer resultado) {
        // Called when TaskBuscaAtendimento finishes. The result value is ignored and the list
        // reloads with the current route, day and list type.
        getListaDeClientes(this, getNegRota(), getDiaDeVisita(), getTipoLista());
    }

    protected void getPedidosDirect() {
        try {
            TaskBuscaAtendimento tb = new TaskBuscaAtendimento(this, getNegRota());
            // The delegate must be set before execute so that completion calls back into
            // taskProcessoFinalizado.
            tb.delegate = this;
            tb.execute();
        } catch (Exception e) {
            // Only failures while creating or starting the task are shown here.
            srvFuncoes.mensagem(this, "Erro ao buscar informações direct: " + e.getMessage());
        }
    }
}
