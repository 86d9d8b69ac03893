package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Classe que retorna o status de acesso do aparelho ao avaliar os seguintes itens:
 * -AirPlane Modo
 * -Chip no celular
 * -Pacote de dados
 * -Disponibilidade de internet (3G/Wifi)
 * -GPS
 */
public class GerenciaAcessoGeo
{
    /**
     * Values 1–5 come from the internet check and 6–7 from the GPS check; getStatusSistema returns
     * a single one of them.
     */
    public static final int SEM_CHIP                        = 1;
    public static final int MODO_AVIAO_ATIVADO              = 2;
    public static final int PACOTE_DE_DADOS_DESATIVADO      = 3;
    public static final int CONECTIVIDADE_OK                = 4;
    public static final int CONECTIVIDADE_NULA              = 5;
    public static final int GPS_ATIVO                       = 6;
    public static final int GPS_DESLIGADO                   = 7;

    /**
     * The flags start at these values and are overwritten only by their own check methods, so each
     * one holds the result of the last call.
     */
    private boolean isHasChip = true;
    private boolean isHasDataPacketActivated = true;
    private boolean isHasAirplaneModeActivated = false;
    private boolean isHasInternetConnectivity = true;
    private boolean isWifiConnected = true;
    private boolean is3gConnected = true;
    private boolean isGpsConnected = true;

    private Context context;

    /***
     * Construtor da classe.
     * Guarda o context usado para acessar os serviços do Android.
     */
    public GerenciaAcessoGeo(Context context)
    {
        this.context = context;

    }

    /**
     * Método que retorna uma das constantes int públicas definidas nessa classe
     * conforme status do sistema.
     *
     */
    public int getStatusSistema()
    {
        //Pega o statusInternet da rede
        int statusInternet = getStatusInternet();

        //Pega o status do GPS.
        int statusGps = getStatusGPS();

        //Define o status atual do sistema com prioridade para status de internet
        int statusSistema = statusInternet;

        //Se internet estiver OK, mas GPS estiver bloqueado o status ficara como GPS_DESLIGADO
        if (statusInternet == CONECTIVIDADE_OK && statusGps == GPS_DESLIGADO)
            statusSistema = GPS_DESLIGADO;

        //Retorna a variavel no formato int do statusSistema
        return statusSistema;
    }

    /**
     * Método que retorna uma String contendo o log de conectividade para ser armazenado em caso de erro
     *
     * @param latitude
     */
    public String getLogConectividade(double latitude)
    {
        //Declaro e inicializo o objeto que armazenará o logConnectividade que será retornado pelo método.
        String logConnectividade = "";

        //Validaremos e caso tenha chip ou não o adiconaremos ao logConnectividade.
        logConnectividade = "Possui Chip: " + (isCellPhoneHasChip() ? "Sim" : "Não") + "\n";

        //Validaremos e caso o modo avião esteja ativo ou não o adiconaremos ao logConnectividade.
        logConnectividade += "Modo Aviço Ativo: "+ (isAirPlaneModeActivated() ? "Sim" : "Não") + "\n";

        //Validaremos e caso o pacote de dados esteja ativo ou não o adiconaremos ao logConnectividade.
        logConnectividade += "Dados Móveis Ativo: "+ (isDataPacketActivated() ? "Sim" : "Não") + "\n";

        //Validaremos e caso o GPS está ligado
        String resultadoGPS = getStatusGPS() == GPS_ATIVO ? "Sim" : "Não";
        // "GPS Ativo" reflects the provider setting. "GPS Conectado" below is inferred from the
        // latitude, where exactly 0 counts as no fix.
        logConnectividade += "GPS Ativo: "+ resultadoGPS + "\n";

        //Testar conexão.
        isHasInternetConnectivity();

        //Validaremos e caso o wifi esteja conectado ou não o adiconaremos ao logConnectividade.
        logConnectividade += "Wifi Conectado: "+ (isWifiConnected ? "Sim" : "Não") + "\n";

        //Validaremos e caso o pacote de dados esteja conectado ou não o adiconaremos ao logConnectividade.
        logConnectividade += "3G Conectado: "+ (is3gConnected ? "Sim" : "Não") + "\n";

        //Validaremos e caso o GP esteja conectado ou não o adiconaremos ao logConnectividade.
        logConnectividade += "GPS Conectado: "+ (latitude == 0 ? "Não" : "Sim") + "\n";

        //retornamos o logConnectividade.
        return logConnectividade;
    }

    /**
     * Método que retorna uma String contendo o log simplificado de conectividade (Wifi e 3G).
     *
     */
    public String getLogConectividadeSimp()
    {
        //Declaro e inicializo o objeto que armazenará o logConnectividade que será retornado pelo método.
        String logConnectividade = "";

        //Testar conexão.
        isHasInternetConnectivity();

        //Validaremos e caso o wifi esteja conectado ou não o adiconaremos ao logConnectividade.
        logConnectividade += "Wifi Conectado: "+ (isWifiConnected ? "Sim" : "Não") + "\n";

        //Validaremos e caso o pacote de dados esteja conectado ou não o adiconaremos ao logConnectividade.
        logConnectividade += "3G Conectado: "+ (!is3gConnected ? "Não" : "Sim") + "\n";

        //retornamos o logConnectividade.
        return logConnectividade;
    }

    /**
     * Método que retorna uma das possíveis constantes definidas nessa classe
     * conforme status da internet.
     *
     */
    private int getStatusInternet()
    {
        //Retorno 0 significa que nenhuma das condições abaixo foi atendida.
        int statusInternetAtual = 0;

        // The checks run first because the chain below reads the fields they set, not their return
        // values. Branch order matters: no chip with no connectivity wins over airplane mode, and
        // airplane mode wins over any connectivity result.
        try
        {
            //Avaliamos se o aparelho possui cartão de telefonia instalado.
            isCellPhoneHasChip();

            //Avaliamos se o cartão de telefonia possui pacote de dados habilitado.
            isDataPacketActivated();

            //Avaliamos se o celular do operador está com o modo avião habilitado.
            isAirPlaneModeActivated();

            //Avaliamos se existe uma conexão com internet através do wifi ou 3g.
            isHasInternetConnectivity();

            //Se não possui cartão de telefonia e não há conexão com a internet retorna SEM_CHIP.
            if (!isHasChip && !isHasInternetConnectivity)
                statusInternetAtual = SEM_CHIP;
            //Se o AIRPLANE_MODE estiver ligado retorna MODO_AVIAO_ATIVADO.
            else if (isHasAirplaneModeActivated)
                statusInternetAtual = MODO_AVIAO_ATIVADO;
            //Se o cartão de telefonia está instalado, porém seu pacote de dados está desabilitado retornará PACOTE_DE_DADOS_DESATIVADO.
            else if (isHasChip && !isHasDataPacketActivated && !isHasAirplaneModeActivated && !isHasInternetConnectivity)
                statusInternetAtual = PACOTE_DE_DADOS_DESATIVADO;
            // Estando tudo avaliado conforme acima e houver conexão com a internet retornará CONECTIVIDADE_OK.
            else if (isHasInternetConnectivity)
                statusInternetAtual = CONECTIVIDADE_OK;
            //Se o chip e o pacote de dados estiverem OK, mas não houver conectividade com a internet retornará CONECTIVIDADE_NULA.
            else if (isHasChip && (isHasDataPacketActivated && !isHasAirplaneModeActivated && !isHasInternetConnectivity))
                statusInternetAtual = CONECTIVIDADE_NULA;
        }
        catch(Exception err)
        {

        }
        // 0 is also returned when a check throws. getStatusSistema passes 0 through because only
        // CONECTIVIDADE_OK is combined with the GPS status.
        return statusInternetAtual;
    }

    /**
     * Método que retorna GPS_ATIVO ou GPS_DESLIGADO
     * conforme status do GPS.
     *
     */
    private int getStatusGPS()
    {
        //Em caso de falha na verificação o GPS é considerado ativo.
        int statusGPSAtual = GPS_ATIVO;

        // If the location service lookup or the provider check throws, GPS_ATIVO is kept, so a
        // failed check never reports GPS off.
        try
        {
            LocationManager mlocManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

            if ( !mlocManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
                statusGPSAtual = GPS_DESLIGADO;
            else
                statusGPSAtual = GPS_ATIVO;
        }
        catch(Exception err)
        {

        }
        return statusGPSAtual;
    }

    /**
     * Método que valida se o aparelho em questão possui um cartão instalado e pronto para ser utilizado.
     *
     */
    public boolean isCellPhoneHasChip()
    {
        try
        {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Only SIM_STATE_ABSENT or an exception gives false; every other state, including
            // locked or unknown, counts as having a chip.
            switch (telManager.getSimState())
            {
                case TelephonyManager.SIM_STATE_ABSENT:
                    //Não possui chip
                    isHasChip = false;
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    //Chip está operante.
                    isHasChip = true;
                    break;
                default:
                    isHasChip = true;
                    break;
            }
        }
        catch(Exception err)
        {
            isHasChip = false;
        }
        return isHasChip;
    }

    /**
     * Método que verifica o pacote de dados do aparelho, se o mesmo está habilitado ou não
     *
     */
    public boolean isDataPacketActivated()
    {
        // This lookup is outside the try, so only failures of the reflective call become false; an
        // exception here reaches the caller.
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try
        {
            Class<?> connectivityManagerClass = con.getClass();
            // The method is looked up by name on the runtime class. If it is absent or the call
            // fails, mobile data is reported as disabled.
            Method method = connectivityManagerClass.getMethod("getMobileDataEnabled");
            isHasDataPacketActivated = (Boolean) method.invoke(con);
        }
        catch (Exception e)
        {
            isHasDataPacketActivated = false;
        }
        return isHasDataPacketActivated;
    }

    /**
     * Método que retorna se o modoAVião está ativo no dispositivo do operador ou não
     *
     */
    public boolean isAirPlaneModeActivated()
    {
        try
        {
            // Only a stored value of 1 counts as on, and a missing setting reads as 0. On an
            // exception the field keeps its previous value.
            isHasAirplaneModeActivated = Settings.System.getInt(context.getContentResolver() ,Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        }
        catch(Exception err)
        {
            err.getMessage();
        }
        return isHasAirplaneModeActivated;
    }

    /**
     * Método que retorna se o aparelho está conectado em Wifi ou em 3G.
     *
     */
    public boolean isHasInternetConnectivity()
    {
        try
        {
            ConnectivityManager connectivityManager;

            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Check for network connections
            NetworkInfo info3G = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State result3G = info3G != null ? info3G.getState() : null;
            NetworkInfo.State resultWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

            // If either lookup above throws, these assignments are skipped. The log methods then
            // print Wifi and 3G from the last successful call while isHasInternetConnectivity
            // becomes false.
            is3gConnected = result3G == NetworkInfo.State.CONNECTED;
            isWifiConnected = resultWifi == NetworkInfo.State.CONNECTED;

            // Either transport in state CONNECTED is enough; reachability of the internet itself
            // is not tested.
            isHasInternetConnectivity = isWifiConnected || is3gConnected ? true : false;
        }
        catch(Exception err)
        {
            isHasInternetConnectivity = false;
        }

        return isHasInternetConnectivity;
    }

}
