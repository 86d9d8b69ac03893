/*
 * Registers an in-person visit to a client after a chain of checks in setVisitaPresencial. It
 * first asks GerenciaAcessoGeo for the device status, then requires the route's geo mode or
 * position-collection mode. Next it needs nonzero coordinates in LocationRequestService's static
 * latitude and longitude, and finally ValidaAtender checks that the device is within the client's
 * service radius. Only when every check passes does doVisitaPresencial queue a sync record through
 * PerSincronia; each failed check shows a message and stops.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.LocationRequestService;

public class VisitaPresencial {

    Context context = null;
    NegRota negRota = null;
    NegCliente negCliente = null;
    PerPadrao perPadrao = null;
    DiaDeVisita diaDeVisita = null;
    Activity activity = null;
    NegParametroSistema negParametroSistema = null;

    public VisitaPresencial(Context context, Activity activity, NegRota negRota, NegCliente negCliente, NegParametroSistema negParametroSistema, DiaDeVisita diaDeVisita) {
        this.context = context;
        this.negRota = negRota;
        this.negCliente = negCliente;
        this.activity = activity;
        this.negParametroSistema = negParametroSistema;

        this.diaDeVisita = diaDeVisita;
        perPadrao = new PerPadrao(context);
    }

    /**
     * Método usado para gerar uma visita presencial
     **/
    public void setVisitaPresencial() {
        // A blocked status has already shown its own message inside isAcessoLiberado, so nothing
        // more is shown here.
        if (isAcessoLiberado()) {
            if (negRota.isGeoAtivado() || negRota.isGeoApenasColetaPosicao()) {

                if (isCoordenadasValidas()) {

                    // negParametroSistema.isVisitaDiaria() and diaDeVisita are passed with the
                    // client so ValidaAtender can judge the radius; getMensagemDistanciaRaio
                    // supplies the distance text appended to the warning below.
                    ValidaAtender validaAtender = new ValidaAtender(context, activity, negCliente, negParametroSistema, diaDeVisita, negParametroSistema.isVisitaDiaria());
                    boolean isForaIntervaloRaio = validaAtender.validarRaioAtendimento();

                    if (isForaIntervaloRaio == true) { //esta fora do intervalo de distância do cliente
                        srvFuncoes.mensagem(context, "Aviso", "É necessário estar no cliente para registrar a visita!" + validaAtender.getMensagemDistanciaRaio(), "OK");
                    } else {    //esta dentro do intervalo de distância
                        // Inside the radius, the sync record is queued first and only then is the
                        // confirmation shown.
                        doVisitaPresencial();
                        srvFuncoes.mensagem(context, "Aviso", "Visita informada com sucesso!", "OK");
                    }
                } else {    //coordenadas não são válidas
                    srvFuncoes.mensagem(context, "Aviso", "Sinal de GPS fraco ou nulo!", "OK");
                }
            } else {    //nao ativou o modo saibgeo
                srvFuncoes.mensagem(context, "Aviso", "Ative o modo SaibGeo!!", "OK");
            }
        }
    }

    private static final String MENSAGEM_ESTADO_SEM_CHIP = "Não é possível prosseguir pois este dispositivo não possui CHIP!!";
    private static final String MENSAGEM_ESTADO_MODO_AVIAO = "Não é possível prosseguir pois este dispositivo está com o modo aviso ativado!!";
    private static final String MENSAGEM_ESTADO_PACOTE_DADOS = "Não é possível prosseguir pois este dispositivo está com o pacote de dados desativado!!";
    private static final String MENSAGEM_ESTADO_GPS_DESLIGADO = "É necessário ativar o GPS para prosseguir!!";

    /**
     * Método verifica se existe uma das restrições de acesso
     */
    private boolean isAcessoLiberado() {
        // Only statuses 1, 2, 3 and 7 block access, each with its own message. Status 4, any other
        // value and an exception from GerenciaAcessoGeo all return true without a message.
        boolean acessoLiberado = false;
        try {
            GerenciaAcessoGeo gerenciaAcessoGeo = new GerenciaAcessoGeo(context);

            switch (gerenciaAcessoGeo.getStatusSistema()) {
                case 1: //sem chip
                    srvFuncoes.mensagem(context, MENSAGEM_ESTADO_SEM_CHIP);
                    break;
                case 2: //esta em modo avião
                    srvFuncoes.mensagem(context, MENSAGEM_ESTADO_MODO_AVIAO);
                    break;

                case 3: //dados desativados
                    srvFuncoes.mensagem(context, MENSAGEM_ESTADO_PACOTE_DADOS);
                    break;

                case 7: //gps desativado
                    srvFuncoes.mensagem(context, MENSAGEM_ESTADO_GPS_DESLIGADO);
                    break;

                case 4: //nenhuma restrição
                    acessoLiberado = true;
                    break;
                default:
                    acessoLiberado = true;
            }
        } catch (Exception e) {
            acessoLiberado = true;
        }
        return acessoLiberado;
    }

    /**
     * Método verifica se a latitude e longitude foram preenchidas corretamente
     */
    private boolean isCoordenadasValidas() {

        // True only when both coordinates are nonzero; for example latitude -23.5 with longitude 0
        // is rejected.
        boolean isCoordenadasNulas = LocationRequestService.latitude != 0 && LocationRequestService.longitude != 0;

        if (isCoordenadasNulas == true) {
            return true;
        }
        return false;
    }

    /**
     * Método que executa a visita presencial no cliente
     */
    private void doVisitaPresencial() {

        PerSincronia perSincronia = new PerSincronia(context);
        try {
            // The stored string has four fields joined by semicolons: company CNPJ, route id,
            // client id, and the current date and time from srvFuncoes.retornarDataHoraAtual.
            String linha = "";
            linha += negCliente.getNegRota().getNegEmpresa().getCnpj();
            linha += ";" + negCliente.getNegRota().getId();
            linha += ";" + negCliente.getId();
            linha += ";" + srvFuncoes.retornarDataHoraAtual();

            // The record carries object id 1, object type 14, the client's trading name as label
            // and this instance's negRota; after insertion the client object is also pointed at
            // that route.
            NegSincronia negSincronia = new NegSincronia();

            negSincronia.setIdObjeto(1);
            negSincronia.setWsString(linha);
            negSincronia.setNegRota(negRota);
            negSincronia.setLabel(negCliente.getNomeFantasia());
            negSincronia.setIdCliente(negCliente.getId());
            negSincronia.setIdTipoObjeto(14); //vpr

            perSincronia.doInserir(negSincronia);
            negCliente.setNegRota(negRota);
        } catch (Exception e) { }
    }
}
