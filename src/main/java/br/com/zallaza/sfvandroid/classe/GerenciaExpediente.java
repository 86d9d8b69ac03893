package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegExpediente;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Classe que controla as faixas de horário do expediente do operador com base na negExpediente.
 *
 */
public class GerenciaExpediente
{
    /**
     * Enum para descrever os horários possíveis do expediente.
     *
     */
    public enum descricaoHorarios
    {
        INICIODIA("INICIODIA"),
        INICIOALMOCO("INICIOALMOCO"),
        SAIDAALMOCO("SAIDAALMOCO"),
        SAIDADIA("SAIDADIA"),
        EMEXPEDIENTE("EMEXPEDIENTE");

        private String descHorario;
        //Método que constrói o elemento do enum e o atrubui com o objeto String recebido.
        descricaoHorarios(String descricao)
        {
            descHorario = descricao;
        }

        //Método que retorna a descrição do tipo de horários.
        public String getDescricaoHorario()
        {
            return descHorario;
        }
    }

    //Variavel que guarda o objeto context da aplicação
    private Context context;

    //Imagem que será mostrada na tela conforme a faixa de horário atual.
    private Drawable drawable;

    //Recurso drawable que será mostrado na tela para mostrar se estamos dentro da faixa de horário do expediente ou não.
    private int resourceId;

    //Status da faixa de horário atual do usuário, que será apresentado em caso tanto de presença na faixa de horário de expediente, quanto fora dela.
    private String statusFaixaDeHorario;

    //Define se o usuário pode usar o botão de solicitação de entrada em almoço
    private boolean habilitarBotaoInicioAlmoco = true;

    //Define se o usuário está dentro da faixa de horário.
    private Boolean bloqueio;

    //Variáveis de configuração de horário em formato Long.
    long LongHorarioInicioDia = 0;
    /**
     * 0 means "not yet set" for all four fields; see setHorariosLong.
     */
    long LongHorarioInicioAlmoco = 0;
    long LongHorarioFimDia = 0;
    long LongHorarioFimAlmoco = 0;

    //Objeto preferencias declarado para instânciar preferencias (persistência dos dados)
    SharedPreferences preferencias = null;
    public static String prefId = "SFVAndroidPrefs";
    public static String prefEmpresa = "prefEmpresa";
    public static String prefRota = "prefRota";
    public static String prefHorarioInicio = "prefHorarioInicio";
    public static String prefHorarioFim = "prefHorarioFim";
    public static String prefDataBloqueio = "prefDataBloqueio";
    public static String prefSolicitouInicioAlmoco = "prefSolicitouInicioAlmoco";
    public static String prefSolicitouTempoExtra = "prefSolicitouTempoExtra";

    //Obejto NegExpediente que contém todo o conteúdo sobre expediente do operador.
    NegExpediente negExpediente = null;

    /**
     * Construtor que recebe o objeto initContext que está controlando esta classe.
     *
     * @param pInitContext
     */
    public GerenciaExpediente(Context pInitContext)
    {
        context = pInitContext;
    }

    public NegExpediente getNegExpediente()
    {
        return negExpediente;
    }

    /**
     * Método que irá receber a negExpediente a ser controlada.
     *
     * @param ptaNegExpediente
     */
    public void setNegExpediente(NegExpediente ptaNegExpediente)
    {
        this.negExpediente = ptaNegExpediente;

        //Atualiza os horários no formato Long.
        setHorariosLong();
    }

    /**
     * Método que configura, a partir da negExpediente, as variáveis locais de controle de horário de inicio / almoço e saída ainda não definidas.
     */
    private void setHorariosLong()
    {
        // Only fields still at 0 are loaded, so a later setNegExpediente with another schedule
        // does not replace times already set or adjusted. A parse failure also leaves 0, so that
        // field is tried again on the next call.
        if (LongHorarioFimAlmoco == 0)
            LongHorarioFimAlmoco = setLongFormat(negExpediente.getHorarioFimAlmoco());

        if (LongHorarioFimDia == 0)
            LongHorarioFimDia = setLongFormat(negExpediente.getHorarioFimDia());

        if (LongHorarioInicioAlmoco == 0)
            LongHorarioInicioAlmoco = setLongFormat(negExpediente.getHorarioInicioAlmoco());

        if (LongHorarioInicioDia == 0)
            LongHorarioInicioDia = setLongFormat(negExpediente.getHorarioInicioDia());
    }

    /**
     * Método que irá formatar o horário para long.
     *
     * @param horario
     * @return
     */
    private long setLongFormat(String horario)
    {
        long longHorario = 0L;

        try
        {
            // Input is expected as "HH:mm" and ":00" supplies the seconds. "12:30" parses as
            // 12:30:00 on the epoch day in the default time zone. It is comparable only with times
            // built the same way. Null or unparsable input yields 0.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

            //Converter from hora para long.
            longHorario = dateFormat.parse(horario + ":00").getTime();
        }
        catch(Exception err)
        {

        }

        return longHorario;
    }

    public long getLongHorarioInicioDia()
    {
        return LongHorarioInicioDia;
    }

    public long getLongHorarioInicioAlmoco()
    {
        return LongHorarioInicioAlmoco;
    }

    public long getLongHorarioFimDia()
    {
        return LongHorarioFimDia;
    }

    public long getLongHorarioFimAlmoco()
    {
        return LongHorarioFimAlmoco;
    }

    public void setLongHorarioInicioDia(long longHorarioInicioDia)
    {
        LongHorarioInicioDia = longHorarioInicioDia;
    }

    public void setLongHorarioInicioAlmoco(long longHorarioInicioAlmoco)
    {
        LongHorarioInicioAlmoco = longHorarioInicioAlmoco;
    }

    public void setLongHorarioFimDia(long longHorarioFimDia)
    {
        LongHorarioFimDia = longHorarioFimDia;
    }

    public void setLongHorarioFimAlmoco(long longHorarioFimAlmoco)
    {
        LongHorarioFimAlmoco = longHorarioFimAlmoco;
    }

    public boolean isHabilitarBotaoInicioAlmoco() throws ParseException
    {
        boolean habilitaBotao = false;

        //Horário atual
        long hrAT = srvFuncoes.retornarHoraMinSegundo().getTime();
        // One hour in milliseconds (60 * 60 * 1000).
        long margemPermitidaParaSolicitar = 3600000L;

        //Verificar se já está na hora de almoçar.
        long tempoRestanteEntradaAlmoco = hrAT - getLongHorarioInicioAlmoco();
        // Worked example: lunch at 12:00 and now 11:15 gives a difference of -45 min, so 45 - 60 =
        // -15 min, which is inside the margin. At 10:30 it gives 90 - 60 = +30 min and the button
        // stays off. Once the lunch start is reached or passed, the value is forced to 1, which
        // also keeps it off.
        long tempoRestanteParaEntrarNaMargem = tempoRestanteEntradaAlmoco <= 0 ? (-1 * tempoRestanteEntradaAlmoco) - margemPermitidaParaSolicitar : 1L;

        //Somente dentro da margem permitida antes do inicio do almoço o botão pode ser habilitado.
        //Neste caso deixaremos a escolha de habilitarBotaoInicioAlmoco conforme a decisão anterior gravada em preferencias.
        if (tempoRestanteParaEntrarNaMargem <= 0)
        {
            // preferencias is only loaded by the write methods of this class. Until one of them
            // runs, no stored choice is read and the button is enabled.
            if (preferencias != null)
            {
                //Altero conforme o que está definido em preferencias de prefSolicitouInicioAlmoco.
                habilitaBotao = preferencias.getBoolean(prefSolicitouInicioAlmoco, true);
            }
            else {
                //preferencias está null, nunca foi gravada a decisão.
                //Liberando o botão de entrada de almoço.
                habilitaBotao = true;
            }
        }

        return habilitaBotao;
    }

    /**
     * The value is stored unchanged; true means the lunch button may be enabled.
     */
    public void setHabilitarBotaoInicioAlmoco(boolean bloquearBotaoInicioAlmoco)
    {
        habilitarBotaoInicioAlmoco = bloquearBotaoInicioAlmoco;

        //Gravar decisão.
        gravarPreferenciasEspecificas(prefSolicitouInicioAlmoco, bloquearBotaoInicioAlmoco);
    }

    public int getResourceId()
    {
        return resourceId;
    }

    public void setResourceId(int resourceId)
    {
        this.resourceId = resourceId;
    }

    public String getStatusFaixaDeHorario() {
        return statusFaixaDeHorario;
    }

    public void setStatusFaixaDeHorario(String statusFaixaDeHorario) {
        this.statusFaixaDeHorario = statusFaixaDeHorario;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Context getcontext() {
        return context;
    }

    public void setcontext(Context context) {
        this.context = context;
    }

    public Boolean getBloqueio() {
        return bloqueio;
    }

    public void setBloqueio(Boolean bloqueio) {
        this.bloqueio = bloqueio;
    }

    /**
     * Método que verifica se o horário atual é um horário liberado ao consumo de margem para almoço.
     *
     */
    public boolean isTempoParaUsoMargem()
    {
        long tempo = 0;

        try
        {
            //Horário atual
            long hrAT = srvFuncoes.retornarHoraMinSegundo().getTime();
            // getMargemAlmoco is in minutes; 15 becomes 900000 ms. The result is true until lunch
            // start plus margin is reached. On an exception tempo stays 0 and true is returned.
            tempo = hrAT - getLongHorarioInicioAlmoco() - (( negExpediente.getMargemAlmoco()*60)*1000);
        }
        catch(Exception err)
        {

        }
        return (tempo <= 0 ? true : false);
    }

    /**
     * Método que definirá a margem de almoço solicitada pelo usuário.
     *
     */
    public void setCalcularMargemAlmoco(NegRota negRota) throws ParseException
    {
        //Guarda a hora atual
        long hrAT = srvFuncoes.retornarHoraMinSegundo().getTime();

        //Somente habilita se estiver entre inicio do almoço e fim do almoço.
        if (hrAT >= getLongHorarioInicioAlmoco() && hrAT < getLongHorarioFimAlmoco())
        {
            //Acrescenta o tempo em formato Long definido em NegExpediente de margem para almoço.
            //O valor é definido em minutos, passa transformando em mili segundos.
            setLongHorarioInicioAlmoco(getLongHorarioInicioAlmoco() +  ((negExpediente.getMargemAlmoco() * 60) * 1000));
            // The margin was added to the lunch start above while the lunch end was kept. Example:
            // start 12:00, margin 15, now 12:05 gives a new start of 12:15 and a shorter lunch.
            // Until 12:15 the interval test fails, so a repeat call adds nothing.
            negExpediente.setUtilizouMargemAlmoco(true);
            bloqueio = false;

            //Persistir no banco de dados a utilização da margem de almoço.
            PerPedidoCapa perPedidoCapa = new PerPedidoCapa(context);
            // The database record is written before the preferences. gravarPreferencias then
            // empties the preferences file and rewrites the route, the adjusted lunch times and
            // today's date with the button flag false.
            perPedidoCapa.doInserirUtilizaMargemAlmoco(context, negRota);

            //Atualiza parâmetros.
            gravarPreferencias(negRota, false, negExpediente.isUtilizouMargemAlmoco());
        }
    }

    /**
     * Método que irá fazer o tratamento do botão de entrar em almoço.
     * Reinicia o horário de almoço a partir do momento atual e grava a decisão em preferencias.
     *
     */
    public void setSolicitarEntradaAlmoco() throws ParseException
    {
        //Verifica se já obtive preferencias será null se não foi solicitado.
        if(preferencias == null)
            preferencias = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);

        //Lê o status gravado da aplicação.
        preferencias.getBoolean(prefSolicitouInicioAlmoco, true);
        preferencias.getBoolean(prefSolicitouTempoExtra, false);

        //Guarda o tempo de almoço definindo em configuração.
        long tempoAlmoco = getLongHorarioFimAlmoco() - getLongHorarioInicioAlmoco();

        //Setando o inicio do almoço no momento em que o operador solicitou a entrada.
        setLongHorarioInicioAlmoco(srvFuncoes.retornarHoraMinSegundo().getTime());

        //O fim do almoço passa a ser o novo inicio acrescido do tempo de almoço.
        setLongHorarioFimAlmoco(getLongHorarioInicioAlmoco() + tempoAlmoco);

        //Altera o status do botão de entrada de almoço para não mais ser habilitado.
        habilitarBotaoInicioAlmoco = false;
        // Above, the configured duration was kept. A 12:00–13:00 lunch requested at 11:40 becomes
        // 11:40–12:40.
        negExpediente.setUtilizouMargemAlmoco(true);
        // Stores false for the button and true for extra time. Inside the margin,
        // isHabilitarBotaoInicioAlmoco then returns false.
        gravarPreferenciasEspecificas(prefSolicitouInicioAlmoco, habilitarBotaoInicioAlmoco);
        gravarPreferenciasEspecificas(prefSolicitouTempoExtra, negExpediente.isUtilizouMargemAlmoco());
    }

    /**
     * Método que grava um valor boolean no parâmetro de preferencia recebido.
     *
     * @param prefSolicitouInicioAlmoco
     * @param statusProcessoAlmoco
     */
    public void gravarPreferenciasEspecificas(String prefSolicitouInicioAlmoco, boolean statusProcessoAlmoco)
    {
        //Verifica se já obtive preferencias será null se não foi solicitado.
        if(preferencias == null)
            preferencias = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);

        //abre o arquivo de preferencias para edição
        SharedPreferences.Editor prefEdit = preferencias.edit();

        //Grava dentro do arquivo de preferencias
        prefEdit.putBoolean(prefSolicitouInicioAlmoco, statusProcessoAlmoco);
        // commit() writes synchronously on the calling thread.
        prefEdit.commit();
    }

    /**
     * Método que grava um valor long no parâmetro de preferencia recebido.
     *
     * @param parametroPreference
     * @param valor
     */
    public void gravarPreferenciasEspecificas(String parametroPreference, long valor)
    {
        //Verifica se já obtive preferencias será null se não foi solicitado.
        if(preferencias == null)
            preferencias = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);

        //abre o arquivo de preferencias para edição
        SharedPreferences.Editor prefEdit = preferencias.edit();

        //Grava dentro do arquivo de preferencias
        prefEdit.putLong(parametroPreference, valor);
        prefEdit.commit();
    }

    /**
     * Método que grava um valor String no parâmetro de preferencia recebido.
     *
     * @param parametroPreference
     * @param valor
     */
    public void gravarPreferenciasEspecificas(String parametroPreference, String valor)
    {
        //Verifica se já obtive preferencias será null se não foi solicitado.
        if(preferencias == null)
            preferencias = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);

        //abre o arquivo de preferencias para edição
        SharedPreferences.Editor prefEdit = preferencias.edit();

        //Grava dentro do arquivo de preferencias
        prefEdit.putString(parametroPreference, valor);
        prefEdit.commit();
    }

    /**
     * Método que limpa as preferencias e grava os dados das configurações que estão sendo utilizadas,
     * permitindo ao usuário voltar ao estado anterior.
     * @param prefNegRota
     * @param habilitarBotaoInicioAlmoco
     * @param solicitouTempoExtra
     */
    public void gravarPreferencias(NegRota prefNegRota, boolean habilitarBotaoInicioAlmoco, boolean solicitouTempoExtra)
    {
        //Limpa as preferencias e abre o arquivo de preferencias para edição
        limparPreferencias();

        // limparPreferencias always assigns preferencias, so it is not null here.
        SharedPreferences.Editor prefEdit = preferencias.edit();

        //Grava dentro do arquivo de preferencias
        prefEdit.putString(prefEmpresa, prefNegRota.getNegEmpresa().getId());
        prefEdit.putString(prefRota, prefNegRota.getId());
        prefEdit.putLong(prefHorarioInicio, getLongHorarioInicioAlmoco());
        prefEdit.putLong(prefHorarioFim, getLongHorarioFimAlmoco());
        prefEdit.putString(prefDataBloqueio, srvFuncoes.retornarDataCurtaAtual());
        prefEdit.putBoolean(prefSolicitouInicioAlmoco, habilitarBotaoInicioAlmoco);
        prefEdit.putBoolean(prefSolicitouTempoExtra, solicitouTempoExtra);

        //Confirma as altereções
        prefEdit.commit();
    }

    /**
     * Método para limpar toddos os itens de preferencias do usuário.
     *
     */
    private void limparPreferencias()
    {
        //abre o arquivo de preferencias para edição
        preferencias = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = preferencias.edit();

        //Remove os itens do arquivo de preferencias
        prefEdit.remove(prefEmpresa);
        prefEdit.remove(prefRota);
        prefEdit.remove(prefHorarioInicio);
        prefEdit.remove(prefHorarioFim);
        prefEdit.remove(prefDataBloqueio);
        prefEdit.remove(prefSolicitouInicioAlmoco);
        prefEdit.remove(prefSolicitouTempoExtra);

        // clear() in the same editor empties the whole file, not only the keys above, because the
        // clear is applied first on commit. gravarPreferencias writes through a new editor after
        // this commit, so its values are kept.
        prefEdit.clear();

        //Confirma as altereções
        prefEdit.commit();
    }

    /**
     *Essa região do método irá localizar em qual das faixas de horários estamos.
     * 1 = Antes do inicio do dia;
     * 2 = Entre o inicio do dia e o inicio do almoço;
     * 3 = Entre o inicio e o fim do almoço;
     * 4 = Entre o fim do almoço e o fim do dia;
     * 5 = Após o fim do dia.
     *
     * @return o próximo horário limite da faixa atual, ou 0 após o fim do dia.
     */
    private long getFaixaDeEncaixeDoHorarioAtual() throws ParseException
    {
        long hrAT = srvFuncoes.retornarHoraMinSegundo().getTime();
        long prHr = 0;

        // The bands are tested in order and assume inicioDia <= inicioAlmoco <= fimAlmoco <=
        // fimDia. If no band matches, prHr stays 0 and the status fields keep their previous
        // values.
        if (hrAT < getLongHorarioInicioDia())
        {
            //Horário Antes do dia iniciar.
            prHr = getLongHorarioInicioDia();
            statusFaixaDeHorario = "Aguardando inicio do expediente";
            drawable = context.getResources().getDrawable(R.drawable.stop);
            resourceId = R.drawable.stop;
            bloqueio = true;
            habilitarBotaoInicioAlmoco = false;
        }
        else if (hrAT >= getLongHorarioInicioDia() && hrAT < getLongHorarioInicioAlmoco())
        {
            //Horário dentro do expediente.
            prHr = getLongHorarioInicioAlmoco();

            if (!negExpediente.isUtilizouMargemAlmoco())
                statusFaixaDeHorario = "Em horário de expediente";
            else
                statusFaixaDeHorario = "Tempo adicional de " + negExpediente.getMargemAlmoco() + " minuto(s) para entrada de almoço solicitado!!";

            drawable = null;
            resourceId = 0;

            //Desbloqueio a intergra da aplicação, permitindo o uso normal.
            bloqueio = false;
            habilitarBotaoInicioAlmoco = false;
        }
        else if (hrAT >= getLongHorarioInicioAlmoco() && hrAT < getLongHorarioFimAlmoco())
        {
            //Horário dentro do almoço.
            prHr = getLongHorarioFimAlmoco();
            statusFaixaDeHorario = "Em horário de almoço";
            drawable = context.getResources().getDrawable(R.drawable.blqalmoco);
            resourceId = R.drawable.blqalmoco;

            //Bloqueio a intergra da aplicação durante o almoço.
            bloqueio = true;
            habilitarBotaoInicioAlmoco = false;
            // Every call in this band and the later ones writes false under
            // prefSolicitouInicioAlmoco. Since formatarTempoRestante calls this method, each
            // refresh of the remaining time writes preferences.
            setHabilitarBotaoInicioAlmoco(false);
        }
        else if (hrAT >= getLongHorarioFimAlmoco() && hrAT < getLongHorarioFimDia())
        {
            //Horário dentro do expediente após o almoço.
            prHr = getLongHorarioFimDia();
            statusFaixaDeHorario = "Em horário de expediente";
            drawable = null;
            resourceId = 0;

            //Desbloqueio a intergra da aplicação, permitindo o uso normal.
            bloqueio = false;
            habilitarBotaoInicioAlmoco = false;
            setHabilitarBotaoInicioAlmoco(false);
        }
        else if (hrAT >= getLongHorarioFimDia())
        {
            //Fim de expediente.
            prHr = 0;
            statusFaixaDeHorario = "Fim de expediente";
            drawable = context.getResources().getDrawable(R.drawable.stop);
            resourceId = R.drawable.stop;
            //Bloqueio a intergra da aplicação até o próximo dia
            bloqueio = true;
            habilitarBotaoInicioAlmoco = false;
            setHabilitarBotaoInicioAlmoco(false);
        }

        return prHr;
    }

    /**
     * Método que formatará o tempo restante para o próximo limite da faixa de horário atual (HH:mm:ss).
     *
     * @return
     */
    public String formatarTempoRestante()
    {
        String tempo = "";

        try
        {

            //Horário atual
            long hrAT = srvFuncoes.retornarHoraMinSegundo().getTime();

            // This call also refreshes the status text, drawable, resourceId, bloqueio and the
            // lunch button flag, and it is the only caller of that method.
            long prHr = getFaixaDeEncaixeDoHorarioAtual();

            //Se prHr > 0 significa que existe um tempo ainda para ser atingido, quando igual 0 o tempo será zerado.
            if (prHr > 0)
            {
                //Faz a conta do tempo restante em segundos.
                long segundos = (prHr - hrAT) / 1000L;

                // Example: 5025000 ms left gives 5025 s, 83 min and 1 h, then 45 s and 23 min
                // after the remainders, so "01:23:45". Hours are not wrapped at 24.
                long minutos = segundos / 60L;

                long horas = minutos / 60L;

                segundos %= 60L;

                long minutos1 = minutos % 60L;

                //Construção da String.
                tempo = String.format("%02d:%02d:%02d", horas, minutos1, segundos) ;
            }
            else
                tempo = "00:00:00";
        }
        catch (Exception err)
        {
            err.getStackTrace();
        }

        // On any exception tempo is still "", so callers get an empty string instead of a time.
        return tempo;
    }
}
