/*
 * Decides whether a sales rep may open a client for service, using the route's geolocation
 * settings, the client's stored block status, the device's connectivity state, and whether the rep
 * is outside the visit day, the visit sequence or the service radius. atender is the entry point.
 * It passes control down through validarGeo, validarBloqueiosGeo, isAcessoLiberado and
 * isExistemOutrosBloqueios, and each step shows a toast or dialog instead of granting access when
 * it finds a block. The three estaFora flags and the coordinate strings are instance state filled
 * during validation and read later, when the user accepts the dialog and a
 * TaskRegistraNaoConformidade is started with this object as its delegate. taskProcessoFinalizado
 * receives that task's integer result code, marks the client as awaiting approval and stores a
 * local non-conformity record. Dialogs do not block, so atender has already returned false before
 * any button is pressed, and apenasConsulta may change after the caller has read it.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegNaoConformidadeAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.persistencia.PerAtender;
import br.com.zallaza.sfvandroid.persistencia.PerMotivoNC;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.InicialView;
import br.com.zallaza.sfvandroid.view.LocationRequestService;

import java.text.DecimalFormat;

/**
 * Implements ITaskDelegate so the registration task started from the dialog can report its result
 * code back through taskProcessoFinalizado.
 */
public class ValidaAtender implements ITaskDelegate {

    private Context context = null;
    private Activity activity = null;
    private NegCliente negCliente = null;
    private DiaDeVisita diaDeVisita = null;
    private PerAtender perAtender = null;
    private NegParametroSistema negParametrosDoSistema = null;
    /**
     * Keeps the most recent registration task; each new request replaces it.
     */
    private TaskRegistraNaoConformidade taskRegistraNaoConformidade  = null;

    // VARIAVEIS PARA LOCALIZACAO----------------------------------------------------
    private String latitudeCliente = "";
    /**
     * These coordinate, radius and distance strings stay empty unless validarRaioAtendimento finds
     * the rep outside the radius. They are then copied into the local non-conformity record, and
     * the current position and distance are also handed to the task.
     */
    private String longitudeCliente = "";
    private String latitudeAtual = "";
    private String longitudeAtual = "";
    private String raioAtendimento = "";
    private String distanciaCliente = "";
    // ------------------------------------------------------------------------------
    private boolean estaForaDoDiaDeVisita = false;
    /**
     * The flags start false. The day and sequence checks only ever set their flag to true, so once
     * set on this instance it stays set, while the radius check clears its flag at the start of
     * every run.
     */
    private boolean estaForaDaSeqDeVisita = false;
    private boolean estaForaDoRaioDeAtendimento = false;
    /**
     * True tells the caller to open the client read-only. It is written by the connectivity check,
     * by the dialog buttons and by the task result.
     */
    private boolean apenasConsulta = false;
    /**
     * Passed unchanged to the next-in-sequence query in validarSeqVisita.
     */
    private boolean isVisitaDiaria = false;

    /**
     * Distance details appended to the radius messages. It is filled only when the rep is outside
     * the radius, or set to a waiting text when there is no GPS fix, and it is not cleared
     * otherwise, so it can still hold text from an earlier check.
     */
    private String mensagemDistanciaRaio = "";

    /**
     * The eight blocking texts cover each combination of day, sequence and radius failures.
     * isExistemOutrosBloqueios appends the client name, the radius texts also get
     * mensagemDistanciaRaio, and all of them end with MENSAGEM_SOLICITAR_PERMISSAO.
     */
    private static final String MENSAGEM_BLOQUEIO_SEM_COORDENADA = "Este cliente não pode ser atendido porque não foi georeferenciado!!";

    private static final String MENSAGEM_BLOQUEIO_DIA_SEQUENCIA_RAIO = "Você está fora do raio de atendimento, do dia e da sequencia de visita do cliente: ";

    private static final String MENSAGEM_BLOQUEIO_SEQUENCIA_RAIO = "Você está fora do raio e da sequencia de visita do cliente: ";

    private static final String MENSAGEM_BLOQUEIO_RAIO = "Você está fora do raio de atendimento do cliente: ";

    private static final String MENSAGEM_BLOQUEIO_DIA_RAIO = "Você está fora do raio de atendimento e do dia de visita do cliente: ";

    private static final String MENSAGEM_BLOQUEIO_SEQUENCIA = "Você está fora da sequencia de visita do cliente: ";

    private static final String MENSAGEM_BLOQUEIO_DIA = "Você está fora do dia de visita do cliente: ";

    private static final String MENSAGEM_BLOQUEIO_DIA_SEQUENCIA = "Você está fora do dia e da sequencia de visita do cliente: ";

    /**
     * Starts with a newline so the permission question appears on its own line under the blocking
     * reason.
     */
    private static final String MENSAGEM_SOLICITAR_PERMISSAO = "\nDeseja solicitar permissão para atendê-lo?";

    private static final String MENSAGEM_BLOQUEIO_RESET = "Sincronizando o GPS por favor aguarde uns segundos e tente novamente!";

    private static final String MENSAGEM_ESTADO_SEM_CHIP = "Não é possível prosseguir pois este dispositivo não possui CHIP!!";

    private static final String MENSAGEM_ESTADO_MODO_AVIAO = "Não é possível prosseguir pois este dispositivo está com o modo avião ativado!!";

    private static final String MENSAGEM_ESTADO_PACOTE_DADOS = "Não é possível prosseguir pois este dispositivo está com o pacote de dados desativado!!";

    private static final String MENSAGEM_ESTADO_GPS_DESLIGADO = "É necessário ativar o GPS para prosseguir!!";

    private static final String MENSAGEM_SOLICITACAO_ENVIADA = "Solicitação enviada com sucesso!!";

    /**
     * Shown by validarGeo when the client status is "B", meaning a request was already sent;
     * accepting it sends the request again.
     */
    private static final String MENSAGEM_ACESSO_AINDA_BLOQUEADO = "O supervisor ainda não respondeu é sua solicitação!! Deseja fazer uma nova solicitação?";

    /**
     * Shown by validarGeo when the client status is "N"; the dialog then offers read-only
     * consultation instead of a new request.
     */
    private static final String MENSAGEM_ACESSO_BLOQUEADO = "O supervisor bloqueou o atendimento para este cliente!! Deseja abrir o cliente no modo consulta?";

    private static final String MENSAGEM_PORTAL = "Portal SaibGeo: ";

    /**
     * The three specific portal texts correspond to task result codes 1, 2 and 3, and the
     * unavailable text to codes 0, 10, 11 and 17.
     */
    private static final String MENSAGEM_PORTAL_CAMPOS_NULOS = "Portal SaibGeo: Existem campos nulos!";

    private static final String MENSAGEM_PORTAL_EMPRESA = "Portal SaibGeo: Empresa não cadastrada!";

    private static final String MENSAGEM_PORTAL_CAMPO_MAIOR = "Portal SaibGeo: Campo maior que o permitido!";

    private static final String MENSAGEM_PORTAL_SFV_INDISPONIVEL = "Portal SaibGeo: Portal SFV indisponível!";

    public ValidaAtender(Context context,
                         Activity activity,
                         NegCliente negCliente,
                         NegParametroSistema negParametrosDoSistema,
                         DiaDeVisita diaDeVisita,
                         boolean isVisitaDiaria) {
        this.context = context;
        this.activity = activity;
        this.negCliente = negCliente;
        this.diaDeVisita = diaDeVisita;
        this.negParametrosDoSistema = negParametrosDoSistema;
        this.isVisitaDiaria = isVisitaDiaria;
        // One persistence helper per instance, used for the sequence lookup, the status update and
        // the record insert.
        this.perAtender = new PerAtender(context);
    }

    public Boolean getEstaForaDoDiaDeVisita() {
        return estaForaDoDiaDeVisita;
    }

    public Boolean getEstaForaDaSeqDeVisita() {
        return estaForaDaSeqDeVisita;
    }

    public Boolean getEstaForaDoRaioDeAtendimento() {
        return estaForaDoRaioDeAtendimento;
    }

    public Boolean getApenasConsulta() {
        return apenasConsulta;
    }

    private void setApenasConsulta(Boolean apenasConsulta) {
        this.apenasConsulta = apenasConsulta;
    }

    /**
     * Returns true when the caller may open the client. On false, a toast or a dialog has already
     * been shown, and a dialog may still change apenasConsulta after this returns.
     */
    public boolean atender() {
        boolean liberaAcesso = false;
        try {
            // When geolocation is off for the route, or the client is reserved ("S"), every check
            // is skipped and full access is granted.
            if (!negCliente.getNegRota().isGeoAtivado() || negCliente.getReserva().equals("S")) {
                setApenasConsulta(false);
                this.estaForaDoRaioDeAtendimento = false;
                liberaAcesso = true;
            } else if (negParametrosDoSistema.isBloqueiaReset() &&
                    LocationRequestService.latitude == 0.0 &&
                    !InicialView.iniciado) {
                // Setting the shared flag makes the GPS reset warning appear only once. On the
                // next attempt this branch is skipped and validarGeo runs even if latitude is
                // still 0.0.
                InicialView.iniciado = true;
                srvFuncoes.mensagem(context, MENSAGEM_BLOQUEIO_RESET);
            } else {
                liberaAcesso = validarGeo();
            }
        } catch (Exception e) {
            // Any exception leaves liberaAcesso false, so the client is not opened.
            e.getMessage();
        }
        return (liberaAcesso);
    }

    private boolean validarGeo() {
        boolean liberaAcesso = false;
        try {
            PerMotivoNC perMotivoNC = new PerMotivoNC(context);
            ResumoPedido resumoPedido = perMotivoNC.getMotivoSalvo(negCliente);
            // A client that is already positivated, released by the supervisor ("L"), or that has
            // a saved non-conformity motive is opened without any geo check.
            if (negCliente.getPositivado().length() > 0 ||
                    negCliente.getBloqueado().equals("L") ||
                    resumoPedido != null) {
                setApenasConsulta(false);
                liberaAcesso = true;
            } else {
                // "N" and "B" each show a dialog and deny access, and "" runs the full geo
                // validation. Any other status returns false with no message.
                if (negCliente.getBloqueado().equals("N")) {
                    mensagemAlerta(MENSAGEM_ACESSO_BLOQUEADO);
                } else if (negCliente.getBloqueado().equals("B")) {
                    mensagemAlerta(MENSAGEM_ACESSO_AINDA_BLOQUEADO);
                } else if (negCliente.getBloqueado().equals("")) {
                    liberaAcesso = validarBloqueiosGeo();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return liberaAcesso;
    }

    /**
     * Maps the device status code to a toast and a decision. Only code 4 grants full access, while
     * unknown codes and exceptions grant read-only access.
     */
    private boolean isAcessoLiberado() {
        boolean acessoLiberado = false;
        try {
            GerenciaAcessoGeo gerenciaAcessoGeo = new GerenciaAcessoGeo(context);
            // 1: sem chip, 2: modo avião, 3: sem dados móveis, 4: liberado, 7: GPS desligado
            switch (gerenciaAcessoGeo.getStatusSistema()) {
                case 1:
                    srvFuncoes.mensagem(context, MENSAGEM_ESTADO_SEM_CHIP);
                    break;
                case 2:
                    srvFuncoes.mensagem(context, MENSAGEM_ESTADO_MODO_AVIAO);
                    break;
                case 3:
                    srvFuncoes.mensagem(context, MENSAGEM_ESTADO_PACOTE_DADOS);
                    break;
                case 4:
                    acessoLiberado = true;
                    setApenasConsulta(false);
                    break;
                case 7:
                    srvFuncoes.mensagem(context, MENSAGEM_ESTADO_GPS_DESLIGADO);
                    break;
                // An unrecognized status grants consultation only, but validarBloqueiosGeo
                // continues afterward and isExistemOutrosBloqueios sets apenasConsulta back to
                // false when no other block is found.
                default:
                    setApenasConsulta(true);
                    acessoLiberado = true;
                    break;
            }
        } catch (Exception e) {
            // If the status cannot be read, the client can still be opened, but read-only.
            acessoLiberado = true;
            setApenasConsulta(true);
        }
        return acessoLiberado;
    }

    /**
     * Runs the device check first, then the missing-coordinate rule, then the visit rules. Returns
     * true only when all three pass.
     */
    private boolean validarBloqueiosGeo() {
        boolean acessoLiberado = false;
        try {
            if (isAcessoLiberado()) {
                if (isBloquearAtendimentoClienteSemCoodenada()) { //Só estou bloquando aqui se estiver configurado para bloquear
                    srvFuncoes.mensagem(context, MENSAGEM_BLOQUEIO_SEM_COORDENADA);
                } else {
                    acessoLiberado = isExistemOutrosBloqueios();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return acessoLiberado;
    }

    /**
     * Blocks only when the route setting equals 1 and the client has no stored position according
     * to isClienteGeoreferenciado.
     */
    private boolean isBloquearAtendimentoClienteSemCoodenada() {
        return (negCliente.getNegRota().getBloqueiaAtendimentoSemCoordenada()==1) && isClienteGeoreferenciado();
    }

    /**
     * Returns true when both stored client coordinates are exactly 0.0, that is, when the client
     * has no position.
     */
    private boolean isClienteGeoreferenciado() {
        return (negCliente.getLatitude() == 0.0) && (negCliente.getLongitude() == 0.0);
    }

    /**
     * Returns true when no visit rule fails, which grants full access. Otherwise it shows the
     * dialog matching the exact combination of failed rules and returns false.
     */
    private boolean isExistemOutrosBloqueios() {
        boolean isExistemOutrosBloqueios = false;
        try {
            // All three checks run before any comparison so the message can name every failed rule
            // at once, not just the first one.
            setValidaDiaDeVisita();
            setValidaSequenciaDeVisita();
            setValidaRaioDeAtendimento();
            if (!estaForaDoDiaDeVisita && !estaForaDaSeqDeVisita && !estaForaDoRaioDeAtendimento) {
                setApenasConsulta(false);
                isExistemOutrosBloqueios = true;
            } else if (estaForaDoDiaDeVisita && !estaForaDaSeqDeVisita && !estaForaDoRaioDeAtendimento) {
                mensagemAlerta(MENSAGEM_BLOQUEIO_DIA + negCliente.getNome() + MENSAGEM_SOLICITAR_PERMISSAO);
            } else if (!estaForaDoDiaDeVisita && estaForaDaSeqDeVisita && !estaForaDoRaioDeAtendimento) {
                mensagemAlerta(MENSAGEM_BLOQUEIO_SEQUENCIA + negCliente.getNome() + MENSAGEM_SOLICITAR_PERMISSAO);
            } else if (!estaForaDoDiaDeVisita && !estaForaDaSeqDeVisita && estaForaDoRaioDeAtendimento) {
                mensagemAlerta(MENSAGEM_BLOQUEIO_RAIO + negCliente.getNome() + mensagemDistanciaRaio + MENSAGEM_SOLICITAR_PERMISSAO);
            } else if (estaForaDoDiaDeVisita && estaForaDaSeqDeVisita && !estaForaDoRaioDeAtendimento) {
                mensagemAlerta(MENSAGEM_BLOQUEIO_DIA_SEQUENCIA + negCliente.getNome() + MENSAGEM_SOLICITAR_PERMISSAO);
            } else if (!estaForaDoDiaDeVisita && estaForaDaSeqDeVisita && estaForaDoRaioDeAtendimento) {
                mensagemAlerta(MENSAGEM_BLOQUEIO_SEQUENCIA_RAIO + negCliente.getNome() + mensagemDistanciaRaio + MENSAGEM_SOLICITAR_PERMISSAO);
            } else if (estaForaDoDiaDeVisita && !estaForaDaSeqDeVisita && estaForaDoRaioDeAtendimento) {
                mensagemAlerta(MENSAGEM_BLOQUEIO_DIA_RAIO + negCliente.getNome() + mensagemDistanciaRaio + MENSAGEM_SOLICITAR_PERMISSAO);
            } else if (estaForaDoDiaDeVisita && estaForaDaSeqDeVisita && estaForaDoRaioDeAtendimento) {
                mensagemAlerta(MENSAGEM_BLOQUEIO_DIA_SEQUENCIA_RAIO + negCliente.getNome() + mensagemDistanciaRaio +
                        MENSAGEM_SOLICITAR_PERMISSAO);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return isExistemOutrosBloqueios;
    }

    /**
     * When the route does not enable this check, the flag keeps its current value instead of being
     * reset.
     */
    private void setValidaRaioDeAtendimento() {
        if (negCliente.getNegRota().isGeoValidaRaioDeAtendimento()) {
            this.estaForaDoRaioDeAtendimento = validarRaioAtendimento();
        }
    }

    private void setValidaSequenciaDeVisita() {
        if (negCliente.getNegRota().isGeoValidaSequenciaDeVisita()) {
            this.estaForaDaSeqDeVisita = validarSeqVisita();
        }
    }

    private void setValidaDiaDeVisita() {
        if (negCliente.getNegRota().isGeoValidaDiaDeVisita()) {
            this.estaForaDoDiaDeVisita = validarDiaVisita();
        }
    }

    /**
     * Public, so it can be run on its own. It clears the radius flag, then sets it only when both
     * positions are known, the route radius is positive and the measured distance exceeds that
     * radius.
     */
    public Boolean validarRaioAtendimento() {
        try {
            this.estaForaDoRaioDeAtendimento = false;
            if (isGpsAtivado()) {
                // The route's allowed radius. A value of 0 or less disables the comparison below,
                // so the rep counts as inside.
                double distanciaVenda = negCliente.getNegRota().getGeoDistanciaLiberaAcesso();
                String tmpGPSNaoSincronizado = (LocationRequestService.latitude == 0.0) ? "Não Sincronizado" : "Sincronizado";

                // A client or device coordinate of 0 counts as unknown, and the rep is then
                // treated as inside the radius.
                if (((negCliente.getLatitude() != 0 && negCliente.getLongitude() != 0 &&
                        LocationRequestService.latitude != 0 && LocationRequestService.longitude != 0)) &&
                        distanciaVenda > 0) {
                    double latinegCliente = negCliente.getLatitude();
                    double longnegCliente = negCliente.getLongitude();

                    double latitudeRota = LocationRequestService.latitude;
                    double longitudeRota = LocationRequestService.longitude;

                    // Cleared first so that a pass inside the radius leaves the record fields
                    // empty rather than holding values from an earlier check.
                    this.latitudeCliente = "";
                    this.longitudeCliente = "";
                    this.latitudeAtual = "";
                    this.longitudeAtual = "";
                    this.raioAtendimento = "";
                    this.distanciaCliente = "";

                    double distanciaVendedornegCliente = srvFuncoes.calculaDistancia(latinegCliente,
                            longnegCliente,
                            latitudeRota,
                            longitudeRota);
                    // Example: a distance of 152.34567 with a radius of 100 formats as "152.346".
                    // The comma replace keeps a dot in locales whose decimal separator is a comma.
                    DecimalFormat df = new DecimalFormat("#0.0##");

                    // The comparison is strict, so a distance exactly equal to the radius still
                    // counts as inside.
                    if (distanciaVendedornegCliente > distanciaVenda) {
                        this.latitudeCliente = "" + latinegCliente;
                        this.longitudeCliente = "" + longnegCliente;
                        this.latitudeAtual = "" + latitudeRota;
                        this.longitudeAtual = "" + longitudeRota;
                        // raioAtendimento receives the route radius and distanciaCliente the
                        // measured distance. These are the values passed on to the non-conformity
                        // record.
                        this.raioAtendimento = "" + distanciaVenda;
                        this.distanciaCliente = "" + distanciaVendedornegCliente;
                        mensagemDistanciaRaio = "\n-Status GPS: " + tmpGPSNaoSincronizado +
                                "\n-Distância: " + df.format(distanciaVendedornegCliente).replace(",", ".") + " metros" +
                                "\n-Lat: " + LocationRequestService.latitude +
                                "\n-Lon: " + LocationRequestService.longitude +
                                "\n-Raio: " + distanciaVenda + " metros";
                        estaForaDoRaioDeAtendimento = true;
                    }
                }
            } else {
                // With no GPS fix the flag stays false, so the radius rule never blocks; only this
                // waiting text is stored.
                mensagemDistanciaRaio = "GPS aguardando sincronia";
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return estaForaDoRaioDeAtendimento;
    }

    /**
     * Only clients with a positive sequence number are checked. A number of 0 or less never
     * blocks.
     */
    private Boolean validarSeqVisita() {
        try {
            if (negCliente.getSequenciaDeVisita() > 0) {
                String proximonegCliente = perAtender.getProximoClienteSeqVisita(negCliente.getNegRota(),
                        diaDeVisita.getLivroDeVisita(),
                        isVisitaDiaria);
                // Example: if the query returns "3" and this client's sequence is 5, the rep is
                // out of sequence. An empty result never blocks.
                if ((proximonegCliente.length() > 0 && srvFuncoes.converterStringToInt(proximonegCliente)
                        != negCliente.getSequenciaDeVisita())) {
                    estaForaDaSeqDeVisita = true;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return estaForaDaSeqDeVisita;
    }

    /**
     * Out of day when the client's visit-book code does not contain today's code.
     */
    private Boolean validarDiaVisita() {
        // Today's code comes from srvFuncoes.getDiaVisitaHoje(), not from the diaDeVisita field,
        // which is used only for the sequence lookup.
        if (!negCliente.getLivroDeVisita().contains(srvFuncoes.getDiaVisitaHoje().getLivroDeVisita())) {
            estaForaDoDiaDeVisita = true;
        }
        return estaForaDoDiaDeVisita;
    }


    /**
     * Builds a non-blocking dialog whose buttons depend on the client status. The button handlers
     * run later, after the validating call has already returned.
     */
    private void mensagemAlerta(String mensagem) {
        try {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT);
            dialog.setIcon(R.drawable.iconlogo);
            // Statuses "" and "B" offer to send a permission request, and "No" switches to
            // read-only. Status "N" offers read-only consultation, and "Cancelar" does nothing.
            if (negCliente.getBloqueado().equals("")
                    || negCliente.getBloqueado().equals("B")) {
                dialog.setMessage(mensagem);
                dialog.setPositiveButton("Sim", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface interfaceDialogo, int botao) {
                        abrirNaoConformidade();
                    }
                }).setNegativeButton("Não", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setApenasConsulta(true);
                    }
                });
            } else if (negCliente.getBloqueado().equals("N")) {
                dialog.setMessage(mensagem).setPositiveButton("Consultar", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface interfaceDialogo, int botao) {
                        setApenasConsulta(true);
                    }
                }).setNegativeButton("Cancelar", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Nao seleciona nehuma opçao
                    }
                });
            }
            // Shown even when the status matches neither branch, in which case the dialog has only
            // the icon.
            dialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Without a connection nothing happens and no message is shown.
     */
    private void abrirNaoConformidade() {
        if (isInternetAtivada()) {
            doRegistrarNaoConformidade();
        }
    }

    public boolean isInternetAtivada() {
        return (srvFuncoes.isConected(context) );
    }

    /**
     * A fix counts as available only when both shared coordinates are non-zero.
     */
    public boolean isGpsAtivado() {
        return (LocationRequestService.latitude != 0) && (LocationRequestService.longitude != 0);
    }

    /**
     * Builds the local non-conformity record from the three flag strings and the coordinate
     * strings captured by the radius check.
     */
    private void doInserirNaoConformidadeAtendimento(String foraDoRaioDeVisita,
                                                     String foraDoDiaDeVisita,
                                                     String foraDaSequenciaDeVisita) {
        try {
            NegNaoConformidadeAtendimento negNaoConformidadeAtendimento = new NegNaoConformidadeAtendimento();
            negNaoConformidadeAtendimento.setNegCliente(negCliente);
            negNaoConformidadeAtendimento.setForaDaSequenciaDeVisita(foraDaSequenciaDeVisita);
            negNaoConformidadeAtendimento.setForaDoDiaDeVisita(foraDoDiaDeVisita);
            negNaoConformidadeAtendimento.setForaDoRaioDeVisita(foraDoRaioDeVisita);
            // The internet and GPS states are read at insert time, when the task finishes, not at
            // validation time.
            negNaoConformidadeAtendimento.setInternetAtivada(isInternetAtivada() ? "S" : "N");
            negNaoConformidadeAtendimento.setGpsAtivado(!isGpsAtivado() ? "N" : "S");
            negNaoConformidadeAtendimento.setLatitudeCliente(this.latitudeCliente);
            negNaoConformidadeAtendimento.setLongitudeCliente(this.longitudeCliente);
            negNaoConformidadeAtendimento.setLatitudeAtual(this.latitudeAtual);
            negNaoConformidadeAtendimento.setLongitudeAtual(this.longitudeAtual);
            negNaoConformidadeAtendimento.setRaioAtendimento(this.raioAtendimento);
            negNaoConformidadeAtendimento.setDistanciaCliente(this.distanciaCliente);
            perAtender.doInserirNaoConformidadeAtendimento(negNaoConformidadeAtendimento);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The position and distance strings passed here are empty unless the last radius check found
     * the rep outside the radius.
     */
    private void doRegistrarNaoConformidade() {
        try {
            taskRegistraNaoConformidade = null;
            taskRegistraNaoConformidade = new TaskRegistraNaoConformidade(context,
                    negCliente,
                    srvFuncoes.doBooleanToStr(getEstaForaDoRaioDeAtendimento()),
                    srvFuncoes.doBooleanToStr(getEstaForaDoDiaDeVisita()),
                    srvFuncoes.doBooleanToStr(getEstaForaDaSeqDeVisita()),
                    latitudeAtual,
                    longitudeAtual,
                    distanciaCliente);
            // The delegate must be set before execute so the task's result reaches
            // taskProcessoFinalizado.
            taskRegistraNaoConformidade.delegate = this;
            taskRegistraNaoConformidade.execute();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Codes 4, 5 and 9 count as a successful request, codes 1 to 3 are portal errors, and 0, 10,
     * 11 and 17 mean the portal is unavailable. Any other code is ignored without a message.
     */
    @Override
    public void taskProcessoFinalizado(Integer resultado) {
        try {
            if (resultado == 4 || resultado == 5 || resultado == 9) {
                String foraRaio = "";
                // This fragment is passed to the status update so it also flags the client as out
                // of radius.
                if (estaForaDoRaioDeAtendimento) {
                    foraRaio = ", FORA_DO_RAIO = 'S'";
                }
                perAtender.doAtualizarStatusAtendimento(negCliente, "B", foraRaio);
                // Reads the in-memory status after the update call. When the client object already
                // reports "B", as on a repeated request, no new local record is inserted.
                if (!negCliente.getBloqueado().equals("B")) {
                    doInserirNaoConformidadeAtendimento(srvFuncoes.doBooleanToStr(getEstaForaDoRaioDeAtendimento()),
                            srvFuncoes.doBooleanToStr(getEstaForaDoDiaDeVisita()),
                            srvFuncoes.doBooleanToStr(getEstaForaDaSeqDeVisita()));
                }
                // Signals that the client list should be reloaded so it shows the new "B" status.
                negParametrosDoSistema.setAtualizarListaDeClientes(true);
                srvFuncoes.mensagem(context, MENSAGEM_SOLICITACAO_ENVIADA);
            } else if (resultado == 1) {
                srvFuncoes.mensagem(context, MENSAGEM_PORTAL_CAMPOS_NULOS);
            } else if (resultado == 2) {
                srvFuncoes.mensagem(context, MENSAGEM_PORTAL_EMPRESA);
            } else if (resultado == 3) {
                srvFuncoes.mensagem(context, MENSAGEM_PORTAL_CAMPO_MAIOR);
            } else if (resultado == 10 ||
                    resultado == 11 ||
                    resultado == 17 ||
                    resultado == 0) {
                // The portal could not be reached, so access stays denied and apenasConsulta is
                // reset to false.
                srvFuncoes.mensagem(context, MENSAGEM_PORTAL_SFV_INDISPONIVEL);
                setApenasConsulta(false);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Exposes the distance details built by the last radius check, or the GPS waiting text.
     */
    public String getMensagemDistanciaRaio() {
        return mensagemDistanciaRaio;
    }

    public void setMensagemDistanciaRaio(String mensagemDistanciaRaio) {
        this.mensagemDistanciaRaio = mensagemDistanciaRaio;
    }
}
