// Stand-in for the company's portal database behind the SOAP web service (geo.empresa.example, nfe.empresa.example):
// the seed data set, what the app sends, and the data load built from them.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows (column -> text) per table, held in a JVM-wide system property with JDK types only, so every class loader
 * (each Robolectric sandbox) sees the same state. App tables use the app's column names; tables of the portal
 * itself start with "$". Every access runs under synchronized(db()).
 */
final class Dados {

    static final String CHAVE = "standin.dados";
    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** Load tables in load order, "#" marks a numeric column (schema of PerInicial.doRecriarEstruturaBanco). */
    static final String ESQUEMA = ""
            + "EMPRESA:_id,EMP_NOME,EMP_CNPJ,EMP_CIDADE,EMP_UF,EMP_IE,EMP_RAZAO_SOCIAL,EMP_FONE,EMP_ENDERECO,EMP_NUMERO,EMP_BAIRRO,EMP_CEP\n"
            + "ARQIDE01:EMP_ID,ROTA,NOME,EMPRESA,DTA_CARGA,DTA_COLETA,DTA_ENTREG,DESCONTO,INADIMPL,LIM_CRED,DIVERSOS,REGRADESC,REGRACOND,EMITENF,VERSAO#,SENHA,MENSAGEM,DIASEMANA,HORAINICIO,HORAFIM,POSITIVO#,NEGATIVO#,TAB_PRC#,ADC_FIN#,IMPRESSORA,CONEXAO,ESTOQUE,QTDE_DIA_U#,QTDE_DIA_D#,CTRL_VERBA,SLD_VERBA#,IND_SUGEST#,ALT_CAD,DIG_PRECO,DESC_ESP,MENS_USR,CART_PED,RG_CONDFOR,RG_TABELA,RG_ESCALON,RG_DESCONT,RG_LMTDESC,RG_SEGURO,RG_FRETE,RG_VASILHAME,RG_TABPRECO,UF_ORIGEM,PROTOCOLO,LIMITE_DIAS_ENTREGA#,VLR_MIN_NF#,PONTUACAO_MIN#,LATITUDE,LONGITUDE,RAIO_ATUACAO,USA_GEO,DIST_GEO_LIBERA_ACESSO,APENAS_COLETA_POSICAO,GEO_VALIDA_SEQ_VISITA,GEO_VALIDA_DIA_VISITA,GEO_VALIDA_RAIO_ATEND,FAIXA_PESO_PEDIDO#,CARGA_DE_DADOS_OBRIGATORIA,BLOQUEIA_LIMITE_CREDITO_EXCEDIDO#,BLOQUEIA_ATENDIMENTO_SEM_COORDENADA#,BLOQUEIA_MOTIVACAO_FORA_DO_RAIO#,ORDENA_PRODUTOS_POR_CODIGO#\n"
            + "INFO_ADICIONAL:EMP_ID,ROTA,CLIENTE,NOME_CARRO,CELULAR,PRONTA_ENTREGA,DISTRITO,ERP_ORIGEM#,NFE_TOKEN,MODO_EMISSAO#,SEGUE_REGRA_VENDA#,PERMITE_PEDIDO_OPERACAO#,BLOQ_TAB_PRECO#,REGRA_BONIF_TROCA#,VALIDACAO_PRE_CADASTRO#,DIGITA_PRECO#,PERCENT_ACRESCIMO#,UTILIZA_SERVICO#,VALOR_PREVISTO,VALOR_REALIZADO,OBG_ALTER_CONTATO#,VISITA_DIARIA#,ALERT_PEDIDOS#,BLOQ_PE,VALIDA_ESTOQUE#,SALDO_DESCONTO#,OBRIGA_MOT_PRESENC#,BONIFICACAO_TABPRECO#,SENHA,CONTRA_SENHA,RESERVA,BONIFICACAO_VENDA,JUSTIFICA_NAO_VISITA,SOLICITA_LIMITE,VALOR_MINIMO#,BLOQUEIA_RESET#,SAIB_DIRECT#,EXIBE_DATA_RETORNO#,LIMITE_FLEXIVEL#,FLEXIVEL_POR_CANAL#,OBRIGA_INFORMACOES_CONTATO#,CALCULO_PELO_PRECO_FABRICA#,SENHA_DESCARGA_MANUAL#,APLICA_DESCONTO_IMPOSTO#,APLICA_DESC_BONIFICACAO#,TEMPO_ESTOQUE#,REGRA_DESCONTO_SUBS#,PERMITE_OBS_ALFA#,PRECO_TROCA_FAT_CAIXA#,PEDIDO_COD_MULT#,BLOQ_ESCALONADA_FLEXIVEL#,REGRA_BONIFICACAO#,FLEXIVEL_CLIENTE#,OBRIGA_CIF_FOB#,VALIDA_DEVOLUCAO_PE#,VALIDA_ESTOQUE_PE#,VALIDA_STATUS_NF#,PERC_BONIF_ACERTO#,TAB_PRECO_UNICA_PED#,VALIDA_DV_PRONTAENTREGA#,OBRIGA_TROCA#,OBRIGA_BONIFICACAO#,NAO_VALIDA_TROCA_TAB_PRECO#\n"
            + "INFO_NFE:EMP_ID,ROTA,MANIFESTO\n"
            + "HORARIO_DE_TRABALHO:EMP_ID,ROTA,HR_INI_DIA,HR_INI_ALMOCO,HR_FIM_ALMOCO,HR_FIM_DIA,HR_MARGEM_ALMOCO#,HR_MARGEM_FIM_DIA#,HR_UTILIZOU_MARGEM_ALMOCO,HR_UTILIZOU_MARGEM_FIM_DIA,DIA_SEMANA#\n"
            + "GENERICA:EMP_ID,ROTA,TABELA,_id,NOME,SIGLA\n"
            + "CLIENTES:EMP_ID,ROTA,_id,DESCRICAO,FANTASIA,ENDERECO,CONTATO,FONE,LIVRO_VIS,SEQ_VIS_A#,SEQ_VIS_B#,SEQ_VIS_C#,SEQ_VIS_D#,SEQ_VIS_E#,SEQ_VIS_F#,SEQ_VIS_G#,TIPO,SITUACAO,TABPRECO,CHEQUEFAT,DIAS_CRED#,LIMITE#,CONCEITO1,CONCEITO2,AL_SEGURO#,FRETE_PESO#,CANAL,RAMO_ATV,PESQUISA,ADICIONAL#,POSITIVADO,PESQMERC,ESTOQUE,HORAINI,HORAFIM,ALTERACAO,CNPJ,INSC_EST,MUNICIPIO,UF,FLAG_INVES,PERFIL#,BAIRRO,CAD_NOVO,COMPLEMENTO,CEP,LATITUDE,LONGITUDE,BLOQUEADO,TIPO_FRETE,SINALIZAR,TABPRECO_OPCIONAL,EMAIL_CONTATO,EMAIL_NFE,ID_GRUPO_PRECO#,ID_OPERACAO_PADRAO_SAP,FORA_DO_RAIO,FONE2,PONTO_REF,ALTERACAO_REALIZADA#,COMENTARIO,NFE_FORMA_PGTO,RESERVA,LIMITE_TOTAL#,LIMITE_UTILIZADO#,BLOQUEIA_PEDIDO#,JUSTIFICATIVA,RISCO,TABPRECO_OPCIONAL2,TABPRECO_OPCIONAL3,BLOQUEIA_ATENDIMENTO#,OVER_PRICE#,BLOQUEIO,NAO_CONTRIBUINTE,PERC_FLEXIVEL_1#,PERC_FLEXIVEL_2#,PERC_FLEXIVEL_3#,PERC_FLEXIVEL_4#,PERC_FLEXIVEL_EMP#,TEL_CONTATO,DATA_NASCIMENTO,CODIGO_ORIGIAL\n"
            + "PRODUTOS:EMP_ID,ROTA,MARCA,EMBALAGEM,_id,DESCRICAO,PARIMP,UNIDADE,DESCONTO#,QTDE#,DESCR#,VALOR#,ESTOQUE#,META_QTDE#,META_VALOR#,ACUM_QTDE#,ACUM_VALOR#,TOT_QTDE#,TOT_VALOR#,TEND_QTDE#,TEND_VALOR#,PRC_MEDIO#,ICMS#,IPI#,PERFIL,PESO#,ICMR#,ORDEM_MARCA#,ORDEM_EMB#,IPI_PAUTA#,FL_VASILHAME,TB_TIPOCX#,PESO_VOL#,VL_GARRAFA#,VL_CAIXA#,FATOR_CX#,VL_SELO#,COMPLEM1,COMPLEM2,PONTUACAO#,BLOQUEADO,DIGITA_QTDE_DECIMAL,REFERENCIA,PERCENTUAL_BONIFICACAO#,QUANTIDADE_MINIMA#,QUANTIDADE_MULTIPLA#,CODIGO_EAN,UTILIZA_QTDE_AUX,FATOR_PESO_VOLUME#,MARGEM_FLEXIVEL#\n"
            + "TABPRECO:EMP_ID,ROTA,_id,PRODUTO,PRECO#,DESCONTO#,FRETE#,FLG_BLOQ_ESC#,VALOR_FRETE1#,VALOR_FRETE2#,AGRUPROD#,TIPO_PESSOA#,DESTINO#,BONIFI_ESC#,PRECO_FABR#\n"
            + "OPERACAO:EMP_ID,ROTA,_id,VALORIZA,NOME,TABPRECO,CHE_FAT,DIAS#,TIPO,TIPO_OPER#,VALOR_MAXIMO_PEDIDO#,VALOR_MINIMO_PEDIDO#,ADICIONAL_FINANCEIRO#,ORIGEM#,TABPRECO_OP,NAO_CONTRIBUINTE,PERC_ACRESCIMO#\n"
            + "FINANC:EMP_ID,ROTA,CLIENTE,TIPO,NR_DOC,DT_VCTO,VALOR#,VENCIDO#,VENDEDOR\n"
            + "COMENTARIO_CLIENTE:EMP_ID,ROTA,CLIENTE,DOCUMENTO,COMENTARIO,DATA,TIPO,VIGENTE#\n"
            + "COMODATO:EMP_ID,ROTA,CLIENTE,CODIGO,CONTRATO#,DT_EMISSAO,DT_VCTO,QTDE#,DESCRICAO\n"
            + "HISTPEDCAD:EMP_ID,ROTA,CLIENTE,_id,OPERACAO,TABELA,DESCONTO#,MOTIVONC,VALOR_PED#,VALOR_TOT#,HORA_INI,HORA_FIM,DATA,OBS,DATAPEDIDO,FL_ENVIO,LOG_ENVIO,STATUS,MOTIVO_NC\n"
            + "HISTPEDITEM:EMP_ID,ROTA,CLIENTE,PEDIDO,PRODUTO,TABELA,DESCONTO#,QTDE#,VALOR#,PESO#,_id,STATUS,QTDE_CORTE#,QTDE_ATEND#\n"
            + "HIS_PED_CAPA:cliente,codigo,data,valor,operacao,status\n"
            + "HIS_PED_ITEM:cliente,pedido,codigo,produto,quantidade,valorUnitario,percentualDesconto,valorDesconto,valorFrete,valorTotal\n"
            + "MENSAGEM:EMP_ID,ROTA,_id#,ORIGEM#,SEQUENC#,ASSUNTO,TEXTO,LIDA\n"
            + "MENSAGENS:EMPRESA,ROTA,CODIGO,MENSAGEM,DATA,COD_RESP,NIVEL_RESP,LIDO\n"
            + "CONTATOS_MENSAGEM:EMP_ID,ROTA,_id,NOME,NIVEL\n"
            + "OPERACAO_ACERTO:EMP_ID,ROTA,_id#,NOME,DIAS#,TIPO#,PERCENTUAL_COMISSAO#\n"
            + "HISTORICO_ACERTO:EMP_ID,ROTA,CLIENTE,OPERACAO,DATA,PEDIDO#,NR_DOCUMENTO,VALOR#\n"
            + "LOCAL_EXPEDICAO:EMP_ID,ROTA,ID,DESCRICAO\n"
            + "EMPRESA_FATURA:EMP_ID,ROTA,ID,DESCRICAO\n"
            + "ESTOQUE_CAMINHAO:EMP_ID,ROTA,PRODUTO,QUANTIDADE#,VALOR_UNITARIO#,VALOR_TOTAL#\n"
            + "MOTIVO_TROCA:EMP_ID,ROTA,ID,CODIGO,DESCRICAO\n"
            + "MOTIVO_BONIFICACAO:EMP_ID,ROTA,ID,CODIGO,DESCRICAO\n"
            + "ESTADO:EMP_ID,ROTA,CODIGO,UF,DESCRICAO\n"
            + "CIDADE:EMP_ID,ROTA,ESTADO,DESCRICAO\n"
            + "CMETAS:EMP_ID,ROTA,MES_ANO,DIAS_UTEIS,DIAS_CORRIDOS\n"
            + "IMAGEM_PRODUTO:EMP_ID,ROTA,PRODUTO,FILENAME\n"
            + "PESQ:EMP_ID,ROTA,CODIGO#,DESCRICAO,DT_INICIAL,DT_FINAL,ORDEM_DIG,OBRIGA,STATUS,RAMO,CANAL,TP_CLIENTE#,TP_PESQ,LOG,QTDE_P#\n"
            + "PESQ_I:EMP_ID,ROTA,PESQUISA#,CODIGO#,DESCRICAO,LOG\n"
            + "PESQ_C:EMP_ID,ROTA,PESQUISA#,ITEM#,CODIGO#,DESCRICAO,ABREV,TP_CONT,TP_CAMPO,TAMANHO#,LOG,ACEITA_ZERO,NUMEROS_INTEIROS\n"
            + "PESQ_M:EMP_ID,ROTA,PESQUISA#,ITEM#,CONTEUDO#,CODIGO#,DESCRICAO,LOG,FAIXA_INI#,FAIXA_FIM#,FAIXA_IGUA,VALOR#\n"
            + "PESQ_RET:EMP_ID,ROTA,PESQUISA#,CLIENTE\n"
            + "PERFIL_CLIENTE_P:EMP_ID,ROTA,CODIGO#,PERGUNTA\n"
            + "PERFIL_CLIENTE_R:EMP_ID,ROTA,CLIENTE,CODPERGUNTA#,RESPOSTA\n"
            + "REGRA_COMBO:EMPRESA,REGRA,DESCRICAO,ROTA,CANAL,RAMO,RROTA\n"
            + "REGRA_COMBO_BASE:EMPRESA,REGRA,PRODUTO,AGRUPAMENTO,QTDE#,DESCONTO#,ROTA\n"
            + "REGRA_COMBO_DEST:EMPRESA,REGRA,PRODUTO,QTDE#,ROTA\n"
            + "FLEXIVEL_CLIENTE:ID_EMPRESA,ID_ROTA,ID_CLIENTE,VALOR#\n"
            + "MENSAGEM_INSTANTANEA:CODIGO#,ID_EMPRESA,ID_ROTA,ASSUNTO,TEXTO,LIDA\n"
            + "REGRA_BONIF_GRUPO:EMPRESA,ROTA,AGRUP,PROD,NIVEL,IGNORA_DESC,AGRUPAMENTO,CODIGO\n"
            + "REGRA_BONIF_FAIXA:EMPRESA,ROTA,CODIGO,META_I#,META_F#,QUANTIDADE#,NIVEL\n"
            + "REGRA_BONIF_CLIENTE:EMPRESA,ROTA,AGRUP,COD_NIVEL,NIVEL\n"
            + "REGRA_BONIF_PRODUTO:EMPRESA,ROTA,CODIGO,PRODUTO,NIVEL\n"
            + "AGRUPA:EMP_ID,ROTA,_id#,META_I#,META_F#,DESCONTO#,NIVEL#,DESCONTO_MAXIMO#\n"
            + "AGRUPCLI:EMP_ID,ROTA,AGRUP#,COD_NIVEL,NIVEL#\n"
            + "AGRUPROD:EMP_ID,ROTA,AGRUP#,PROD,QTDE#,NIVEL#,IGNORA_DESC,GRUPO,TIPO_OPER\n";

    static final Map<String, String[]> COLUNAS = new LinkedHashMap<>();

    static {
        for (String linha : ESQUEMA.split("\n")) {
            COLUNAS.put(linha.substring(0, linha.indexOf(':')), linha.substring(linha.indexOf(':') + 1).split(","));
        }
    }

    private Dados() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, List<Map<String, String>>> db() {
        return (Map<String, List<Map<String, String>>>) System.getProperties().computeIfAbsent(CHAVE, chave -> semente());
    }

    static void redefinir() {
        System.getProperties().remove(CHAVE);
    }

    static List<Map<String, String>> tabela(String nome) {
        return db().computeIfAbsent(nome, chave -> new ArrayList<>());
    }

    /** Rows of a table whose columns equal the given column/value pairs. */
    static List<Map<String, String>> todos(String nome, String... filtro) {
        List<Map<String, String>> lista = new ArrayList<>();
        for (Map<String, String> linha : tabela(nome)) {
            boolean igual = true;
            for (int i = 0; i + 1 < filtro.length; i += 2) {
                igual &= filtro[i + 1].equals(linha.getOrDefault(filtro[i], ""));
            }
            if (igual) {
                lista.add(linha);
            }
        }
        return lista;
    }

    static Map<String, String> um(String nome, String... filtro) {
        List<Map<String, String>> lista = todos(nome, filtro);
        return lista.isEmpty() ? null : lista.get(0);
    }

    /** "COLUNA=valor|COLUNA=valor" to a row. */
    static Map<String, String> linha(String definicao) {
        Map<String, String> linha = new LinkedHashMap<>();
        for (String par : definicao.split("\\|")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                linha.put(par.substring(0, igual), par.substring(igual + 1));
            }
        }
        return linha;
    }

    static String data(int dias) {
        return LocalDate.now().plusDays(dias).format(DATA);
    }

    static String agora() {
        return LocalDateTime.now().format(DATA_HORA);
    }

    /** The first dd/MM/yyyy found in the text, or today. */
    static String dataDe(String texto) {
        Matcher m = Pattern.compile("(\\d{2})/(\\d{2})/(\\d{4})").matcher(texto == null ? "" : texto);
        return m.find() ? m.group() : data(0);
    }

    static LocalDate localDate(String texto) {
        return LocalDate.parse(dataDe(texto), DATA);
    }

    static String num(double valor) {
        return String.format(Locale.US, "%.2f", valor);
    }

    /** Reads "12.5", "12,50" and "1.234,56". */
    static double dbl(String texto) {
        try {
            String t = texto.trim();
            if (t.contains(",")) {
                t = t.replace(".", "").replace(",", ".");
            }
            return Double.parseDouble(t);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String digitos(String texto) {
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    static Map<String, String> empresaPorCnpj(String cnpj) {
        String procurado = digitos(cnpj);
        for (Map<String, String> empresa : tabela("EMPRESA")) {
            if (!procurado.isEmpty() && digitos(empresa.get("EMP_CNPJ")).equals(procurado)) {
                return empresa;
            }
        }
        return null;
    }

    /** Company by its app id or by its ERP (pvda) id. */
    static Map<String, String> empresaPorId(String id) {
        for (Map<String, String> empresa : tabela("EMPRESA")) {
            if (empresa.get("_id").equals(id) || empresa.get("$PVDA").equals(id)) {
                return empresa;
            }
        }
        return null;
    }

    static Map<String, String> rota(String empresa, String rota) {
        return um("ARQIDE01", "EMP_ID", empresa, "ROTA", rota);
    }

    static Map<String, String> cliente(String empresa, String rota, String cliente) {
        return um("CLIENTES", "EMP_ID", empresa, "ROTA", rota, "_id", cliente);
    }

    static Map<String, String> produto(String empresa, String rota, String produto) {
        return um("PRODUTOS", "EMP_ID", empresa, "ROTA", rota, "_id", produto);
    }

    static long proximo(String sequencia) {
        Map<String, String> seq = tabela("$SEQUENCIA").get(0);
        long valor = Long.parseLong(seq.get(sequencia)) + 1;
        seq.put(sequencia, "" + valor);
        return valor;
    }

    static void registrar(String operacao, Map<String, String> parametros) {
        Map<String, String> linha = new LinkedHashMap<>(parametros);
        linha.put("$OPERACAO", operacao);
        linha.put("$RECEBIDO", agora());
        tabela("$RECEBIDOS").add(linha);
    }

    static double estoque(String empresa, String produto) {
        Map<String, String> estoque = um("$ESTOQUE", "EMP_ID", empresa, "PRODUTO", produto);
        return estoque == null ? 0 : dbl(estoque.get("QTDE"));
    }

    // ---------------------------------------------------------------- data load

    /** The data load of every route of every company, as INSERT lines in the load-file format. */
    static List<String> carga() {
        for (Map<String, String> rota : tabela("ARQIDE01")) {
            rota.put("DTA_CARGA", agora().substring(0, 16));
            rota.put("$CARGA_MS", "" + System.currentTimeMillis());
        }
        List<String> linhas = new ArrayList<>();
        for (String nome : COLUNAS.keySet()) {
            for (Map<String, String> linha : linhasDaCarga(nome)) {
                linhas.add(insert(nome, linha));
            }
        }
        return linhas;
    }

    /** Rows that go to the load: stored ones, or ones computed from the portal tables. */
    private static List<Map<String, String>> linhasDaCarga(String nome) {
        List<Map<String, String>> lista = new ArrayList<>();
        switch (nome) {
            case "INFO_ADICIONAL":
                for (Map<String, String> info : tabela(nome)) {
                    lista.add(infoAdicional(info));
                }
                return lista;
            case "PRODUTOS":
                for (Map<String, String> produto : tabela(nome)) {
                    Map<String, String> copia = new LinkedHashMap<>(produto);
                    copia.put("ESTOQUE", num(estoque(produto.get("EMP_ID"), produto.get("_id"))));
                    lista.add(copia);
                }
                return lista;
            case "HISTPEDCAD":
            case "HISTPEDITEM":
            case "HIS_PED_CAPA":
            case "HIS_PED_ITEM":
                for (Map<String, String> pedido : tabela("$PEDIDOS")) {
                    lista.addAll(historico(nome, pedido));
                }
                return lista;
            case "FLEXIVEL_CLIENTE":
                for (Map<String, String> cliente : tabela("CLIENTES")) {
                    lista.add(linha("ID_EMPRESA=" + cliente.get("EMP_ID") + "|ID_ROTA=" + cliente.get("ROTA") + "|ID_CLIENTE="
                            + cliente.get("_id") + "|VALOR=" + num(saldo(cliente.get("EMP_ID"), cliente.get("ROTA"), cliente.get("_id"), null))));
                }
                return lista;
            case "MENSAGEM_INSTANTANEA":
                return lista;
            default:
                return tabela(nome);
        }
    }

    static String insert(String nome, Map<String, String> linha) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(nome).append(" VALUES (");
        String[] colunas = COLUNAS.get(nome);
        for (int i = 0; i < colunas.length; i++) {
            boolean numerica = colunas[i].endsWith("#");
            String valor = linha.getOrDefault(numerica ? colunas[i].substring(0, colunas[i].length() - 1) : colunas[i], "");
            valor = valor.replace(";", ",").replace("\n", " ");
            if (i > 0) {
                sql.append(", ");
            }
            if (numerica && valor.matches("-?\\d+(\\.\\d+)?")) {
                sql.append(valor);
            } else if (numerica && valor.isEmpty()) {
                sql.append('0');
            } else {
                sql.append('\'').append(valor.replace("'", "''")).append('\'');
            }
        }
        return sql.append(')').toString();
    }

    static Map<String, String> infoAdicional(Map<String, String> info) {
        Map<String, String> copia = new LinkedHashMap<>(info);
        double realizado = 0;
        String mes = data(0).substring(3);
        for (Map<String, String> pedido : todos("$PEDIDOS", "EMP_ID", info.get("EMP_ID"), "ROTA", info.get("ROTA"))) {
            if (pedido.get("DATA").endsWith(mes) && pedido.get("MOTIVO").equals("0") && !pedido.get("ORIGEM").equals("DIRECT")) {
                realizado += dbl(pedido.get("TOTAL"));
            }
        }
        copia.put("VALOR_REALIZADO", num(realizado));
        return copia;
    }

    /** History lines (app tables) of one portal order. */
    static List<Map<String, String>> historico(String nome, Map<String, String> pedido) {
        List<Map<String, String>> lista = new ArrayList<>();
        boolean direct = pedido.get("ORIGEM").equals("DIRECT");
        if (nome.startsWith("HIS_PED") != direct) {
            return lista;
        }
        Map<String, String> operacao = um("OPERACAO", "EMP_ID", pedido.get("EMP_ID"), "ROTA", pedido.get("ROTA"), "_id", pedido.get("OPERACAO"));
        String nomeOperacao = operacao == null ? "" : operacao.get("NOME");
        String status = pedido.get("FATURADO").equals("S") ? "FATURADO" : "EM ABERTO";
        String chave = pedido.get("ORIGEM").equals("APP") ? pedido.get("ID") : pedido.get("SRV");
        if (nome.equals("HISTPEDCAD") || nome.equals("HIS_PED_CAPA")) {
            Map<String, String> motivo = um("GENERICA", "EMP_ID", pedido.get("EMP_ID"), "ROTA", pedido.get("ROTA"), "TABELA", "9", "_id", pedido.get("MOTIVO"));
            lista.add(linha(nome.equals("HIS_PED_CAPA")
                    ? "cliente=" + pedido.get("CLIENTE") + "|codigo=" + chave + "|data=" + pedido.get("DATA") + "|valor=" + pedido.get("TOTAL")
                            + "|operacao=" + nomeOperacao + "|status=" + status
                    : "EMP_ID=" + pedido.get("EMP_ID") + "|ROTA=" + pedido.get("ROTA") + "|CLIENTE=" + pedido.get("CLIENTE") + "|_id=" + chave
                            + "|OPERACAO=" + pedido.get("OPERACAO") + "|TABELA=" + pedido.get("TABELA") + "|MOTIVONC=" + pedido.get("MOTIVO")
                            + "|VALOR_PED=" + pedido.get("TOTAL") + "|VALOR_TOT=" + pedido.get("TOTAL") + "|HORA_INI=" + pedido.get("HORA_INI")
                            + "|HORA_FIM=" + pedido.get("HORA_FIM") + "|DATA=" + pedido.get("DATA") + "|OBS=" + pedido.get("OBS")
                            + "|DATAPEDIDO=" + pedido.get("DATA") + "|FL_ENVIO=S|STATUS=" + status + "|MOTIVO_NC=" + (motivo == null ? "" : motivo.get("NOME"))));
            return lista;
        }
        for (Map<String, String> item : todos("$ITENS", "SRV", pedido.get("SRV"))) {
            Map<String, String> produto = produto(pedido.get("EMP_ID"), pedido.get("ROTA"), item.get("PRODUTO"));
            String descricao = produto == null ? item.get("PRODUTO") : produto.get("DESCRICAO");
            double peso = produto == null ? 0 : dbl(produto.get("PESO")) * dbl(item.get("QTDE"));
            lista.add(linha(nome.equals("HIS_PED_ITEM")
                    ? "cliente=" + pedido.get("CLIENTE") + "|pedido=" + chave + "|codigo=" + item.get("PRODUTO") + "|produto=" + descricao
                            + "|quantidade=" + item.get("QTDE") + "|valorUnitario=" + item.get("UNIT") + "|percentualDesconto=" + item.get("DESC_PERC")
                            + "|valorDesconto=" + item.get("DESC_VALOR") + "|valorFrete=0.00|valorTotal=" + item.get("TOTAL")
                    : "EMP_ID=" + pedido.get("EMP_ID") + "|ROTA=" + pedido.get("ROTA") + "|CLIENTE=" + pedido.get("CLIENTE") + "|PEDIDO=" + chave
                            + "|PRODUTO=" + item.get("PRODUTO") + "|TABELA=" + item.get("TABELA") + "|DESCONTO=" + item.get("DESC_PERC")
                            + "|QTDE=" + item.get("QTDE") + "|VALOR=" + item.get("UNIT") + "|PESO=" + num(peso) + "|_id=" + item.get("SEQ")
                            + "|STATUS=" + status + "|QTDE_CORTE=0|QTDE_ATEND=" + item.get("QTDE")));
        }
        return lista;
    }

    /** Flexible balance: of a client (cliente given), of a channel (canal given) or of the route (both null). */
    static double saldo(String empresa, String rota, String cliente, String canal) {
        double saldo = 0;
        for (Map<String, String> mov : todos(cliente == null ? "$SALDO" : "$SALDO_CLIENTE", "EMP_ID", empresa, "ROTA", rota)) {
            if ((cliente == null || cliente.equals(mov.get("CLIENTE"))) && (canal == null || canal.equals(mov.get("CANAL")))) {
                saldo += (mov.get("OPERACAO").equals("-") ? -1 : 1) * dbl(mov.get("VALOR"));
            }
        }
        return saldo;
    }

    // ---------------------------------------------------------------- seed

    /**
     * Seed: one company, a sales route (101: scaled discount rule 1 for client 1002, the one client open to discounts;
     * client 1004 holds its orders), a direct-sale (pronta entrega) route and a sales route with a scaled bonus rule
     * (103: its table 1 counts for sales and bonus, BONIFI_ESC 2), with their data.
     */
    static Map<String, List<Map<String, String>>> semente() {
        Map<String, List<Map<String, String>>> s = new ConcurrentHashMap<>();
        add(s, "$SEQUENCIA", "pedido=5000|nf=1200|protocolo=135260000000000|mensagem=10|cliente=3000|saldo=100|solicitacao=0");
        add(s, "$SISTEMA", "VERSAO=8.4.2.0|IMEI=*");
        add(s, "EMPRESA", "_id=1|EMP_NOME=DISTRIBUIDORA EXEMPLO|EMP_CNPJ=11222333000181|EMP_CIDADE=SAO PAULO|EMP_UF=SP|EMP_IE=110042490114"
                + "|EMP_RAZAO_SOCIAL=DISTRIBUIDORA EXEMPLO DE BEBIDAS LTDA|EMP_FONE=1133334444|EMP_ENDERECO=RUA DAS FLORES|EMP_NUMERO=100"
                + "|EMP_BAIRRO=CENTRO|EMP_CEP=01001000|$PVDA=1|$CMUN=3550308|$EMAIL=contato@distribuidora.example");
        String[][] rotas = {{"101", "ROTA CENTRO", "1357", "N"}, {"102", "PRONTA ENTREGA", "2468", "S"}, {"103", "ROTA SUL", "3579", "N"}};
        for (String[] r : rotas) {
            String er = "EMP_ID=1|ROTA=" + r[0] + "|";
            add(s, "ARQIDE01", er + "NOME=" + r[1] + "|EMPRESA=DIST EXEMPLO|DESCONTO=S|INADIMPL=S|LIM_CRED=S|EMITENF=" + r[3] + "|VERSAO=8.4|SENHA=" + r[2]
                    + "|HORAINICIO=00:00|HORAFIM=23:59|TAB_PRC=1|IMPRESSORA=N|CONEXAO=S|ESTOQUE=S|ALT_CAD=S|DIG_PRECO=N|DESC_ESP=N|UF_ORIGEM=SP"
                    + "|LATITUDE=-23.550520|LONGITUDE=-46.633308|RAIO_ATUACAO=500|USA_GEO=N|DIST_GEO_LIBERA_ACESSO=0|APENAS_COLETA_POSICAO=N"
                    + "|GEO_VALIDA_SEQ_VISITA=N|GEO_VALIDA_DIA_VISITA=N|GEO_VALIDA_RAIO_ATEND=N|CARGA_DE_DADOS_OBRIGATORIA=N"
                    + (r[0].equals("101") ? "|RG_ESCALON=1|RG_LMTDESC=1|RG_DESCONT=S" : ""));
            add(s, "INFO_ADICIONAL", er + "NOME_CARRO=FIORINO ABC1D23|CELULAR=11999990000|PRONTA_ENTREGA=" + r[3] + "|DISTRITO=CENTRO|ERP_ORIGEM=1"
                    + "|MODO_EMISSAO=2|PERMITE_PEDIDO_OPERACAO=1|VALOR_PREVISTO=50000.00|BLOQ_PE=N|VALIDA_ESTOQUE=1|SALDO_DESCONTO=1|SENHA=" + r[2]
                    + "|CONTRA_SENHA=9999|RESERVA=0|BONIFICACAO_VENDA=0|JUSTIFICA_NAO_VISITA=1|SOLICITA_LIMITE=1|SAIB_DIRECT=" + (r[3].equals("S") ? "0" : "1")
                    + "|LIMITE_FLEXIVEL=500|SENHA_DESCARGA_MANUAL=4321|TEMPO_ESTOQUE=5|OBRIGA_TROCA=1|OBRIGA_BONIFICACAO=1"
                    + "|VALIDA_DV_PRONTAENTREGA=" + (r[3].equals("S") ? "1" : "0") + "|BONIFICACAO_TABPRECO=" + (r[0].equals("103") ? "1" : "0"));
            add(s, "INFO_NFE", er + "MANIFESTO=" + (r[3].equals("S") ? "7001" : ""));
            for (int dia = 1; dia <= 7; dia++) {
                add(s, "HORARIO_DE_TRABALHO", er + "HR_INI_DIA=00:00|HR_INI_ALMOCO=12:00|HR_FIM_ALMOCO=12:00|HR_FIM_DIA=24:00|HR_MARGEM_ALMOCO=15|HR_MARGEM_FIM_DIA=15"
                        + "|HR_UTILIZOU_MARGEM_ALMOCO=N|HR_UTILIZOU_MARGEM_FIM_DIA=N|DIA_SEMANA=" + dia);
            }
            String[] genericas = {"6;1;VAREJO", "6;2;ATACADO", "7;1;MARCA SOL", "7;2;MARCA LUA", "8;1;LATA 350ML", "8;2;GARRAFA 1L", "8;3;PET 2L",
                    "9;1;SEM DINHEIRO", "9;2;ESTOQUE ALTO", "9;3;ESTABELECIMENTO FECHADO", "10;1;MERCEARIA", "10;2;BAR", "10;3;RESTAURANTE",
                    "15;1;TABELA PADRAO", "15;2;TABELA ESPECIAL", "27;1;AVARIA", "27;2;PRODUTO VENCIDO", "29;1;CLIENTE FECHADO", "29;2;CHUVA FORTE"};
            for (String g : genericas) {
                String[] c = g.split(";");
                add(s, "GENERICA", er + "TABELA=" + c[0] + "|_id=" + c[1] + "|NOME=" + c[2] + "|SIGLA=" + c[2].substring(0, 3));
            }
            String[][] operacoes = {{"1", "VENDA A PRAZO", "1", "28"}, {"2", "BONIFICACAO", "2", "0"}, {"3", "TROCA", "3", "0"}, {"4", "VENDA A VISTA", "1", "0"}};
            for (String[] o : operacoes) {
                add(s, "OPERACAO", er + "_id=" + o[0] + "|VALORIZA=1|NOME=" + o[1] + "|TABPRECO=1|CHE_FAT=" + (r[3].equals("S") && o[0].equals("1") ? "3" : "0") + "|DIAS=" + o[3] + "|TIPO=" + o[2] + "|TIPO_OPER=" + o[2]
                        + "|VALOR_MAXIMO_PEDIDO=99999|ORIGEM=0|TABPRECO_OP=2");
            }
            String[][] produtos = {{"101", "1", "1", "REFRIGERANTE SOL COLA LATA 350ML CX12", "38.40", "789123456001"},
                    {"102", "1", "2", "REFRIGERANTE SOL COLA GARRAFA 1L CX6", "41.70", "789123456002"},
                    {"103", "1", "3", "REFRIGERANTE SOL LARANJA PET 2L CX6", "47.94", "789123456003"},
                    {"201", "2", "1", "AGUA TONICA LUA LATA 350ML CX12", "33.60", "789123456004"},
                    {"202", "2", "2", "SUCO LUA UVA GARRAFA 1L CX6", "53.40", "789123456005"},
                    {"203", "2", "3", "CHA LUA LIMAO PET 2L CX6", "44.10", "789123456006"}};
            for (String[] p : produtos) {
                add(s, "PRODUTOS", er + "MARCA=" + p[1] + "|EMBALAGEM=" + p[2] + "|_id=" + p[0] + "|DESCRICAO=" + p[3] + "|UNIDADE=CX|DESCONTO=5|ICMS=18"
                        + "|PESO=" + ("1".equals(p[2]) ? "4.5" : "7.2") + "|ORDEM_MARCA=" + p[1] + "|ORDEM_EMB=" + p[2] + "|FATOR_CX=" + ("1".equals(p[2]) ? "12" : "6")
                        + "|BLOQUEADO=N|DIGITA_QTDE_DECIMAL=N|REFERENCIA=REF" + p[0] + "|QUANTIDADE_MINIMA=1|QUANTIDADE_MULTIPLA=1|CODIGO_EAN=" + Fiscal.ean(p[5])
                        + "|UTILIZA_QTDE_AUX=N|FATOR_PESO_VOLUME=1|$NCM=22021000");
                double preco = Double.parseDouble(p[4]);
                add(s, "TABPRECO", er + "_id=1|PRODUTO=" + p[0] + "|PRECO=" + p[4] + "|DESCONTO=5|FLG_BLOQ_ESC=1|PRECO_FABR=" + p[4] + "|VALOR_FRETE1=" + p[4]
                        + "|BONIFI_ESC=" + (r[0].equals("103") ? "2" : "0"));
                add(s, "TABPRECO", er + "_id=2|PRODUTO=" + p[0] + "|PRECO=" + num(preco * 0.95) + "|DESCONTO=8|FLG_BLOQ_ESC=1|PRECO_FABR=" + p[4] + "|VALOR_FRETE1=" + num(preco * 0.95));
                add(s, "IMAGEM_PRODUTO", er + "PRODUTO=" + p[0] + "|FILENAME=" + p[0] + "_1.png");
                add(s, "IMAGEM_PRODUTO", er + "PRODUTO=" + p[0] + "|FILENAME=" + p[0] + "_2.png");
                if (r[0].equals("101")) {
                    add(s, "$ESTOQUE", "EMP_ID=1|PRODUTO=" + p[0] + "|QTDE=" + (p[0].equals("203") ? "3" : "500"));
                    add(s, "$META", "EMP_ID=1|ROTA=101|PRODUTO=" + p[0] + "|QTDE=200|VALOR=" + num(preco * 200));
                    add(s, "$META", "EMP_ID=1|ROTA=102|PRODUTO=" + p[0] + "|QTDE=50|VALOR=" + num(preco * 50));
                } else if (r[3].equals("S")) {
                    add(s, "ESTOQUE_CAMINHAO", er + "PRODUTO=" + p[0] + "|QUANTIDADE=40|VALOR_UNITARIO=" + p[4] + "|VALOR_TOTAL=" + num(preco * 40));
                }
            }
            for (String[] m : new String[][]{{"1", "AVARIA NO TRANSPORTE"}, {"2", "PRODUTO VENCIDO"}}) {
                add(s, "MOTIVO_TROCA", er + "ID=" + m[0] + "|CODIGO=" + m[0] + "|DESCRICAO=" + m[1]);
            }
            for (String[] m : new String[][]{{"1", "INAUGURACAO"}, {"2", "ACAO PROMOCIONAL"}}) {
                add(s, "MOTIVO_BONIFICACAO", er + "ID=" + m[0] + "|CODIGO=" + m[0] + "|DESCRICAO=" + m[1]);
            }
            add(s, "OPERACAO_ACERTO", er + "_id=1|NOME=DINHEIRO|DIAS=0|TIPO=1|PERCENTUAL_COMISSAO=3");
            add(s, "OPERACAO_ACERTO", er + "_id=2|NOME=BOLETO|DIAS=28|TIPO=2|PERCENTUAL_COMISSAO=2");
            add(s, "OPERACAO_ACERTO", er + "_id=3|NOME=CHEQUE|DIAS=15|TIPO=3|PERCENTUAL_COMISSAO=2");
            add(s, "LOCAL_EXPEDICAO", er + "ID=1|DESCRICAO=DEPOSITO CENTRAL");
            add(s, "EMPRESA_FATURA", er + "ID=1|DESCRICAO=DISTRIBUIDORA EXEMPLO");
            add(s, "ESTADO", er + "CODIGO=35|UF=SP|DESCRICAO=SAO PAULO");
            add(s, "ESTADO", er + "CODIGO=31|UF=MG|DESCRICAO=MINAS GERAIS");
            for (String c : new String[]{"SP;SAO PAULO", "SP;GUARULHOS", "SP;OSASCO", "MG;BELO HORIZONTE"}) {
                add(s, "CIDADE", er + "ESTADO=" + c.split(";")[0] + "|DESCRICAO=" + c.split(";")[1]);
            }
            LocalDate hoje = LocalDate.now();
            for (int m = 0; m < 2; m++) {
                LocalDate mes = hoje.minusMonths(m).withDayOfMonth(1);
                int uteis = 0;
                int decorridos = 0;
                for (LocalDate d = mes; d.getMonth() == mes.getMonth(); d = d.plusDays(1)) {
                    uteis += d.getDayOfWeek().getValue() < 6 ? 1 : 0;
                    decorridos += d.getDayOfWeek().getValue() < 6 && !d.isAfter(hoje) ? 1 : 0;
                }
                add(s, "CMETAS", er + "MES_ANO=" + mes.format(DateTimeFormatter.ofPattern("MM/yyyy")) + "|DIAS_UTEIS=" + uteis + "|DIAS_CORRIDOS=" + decorridos);
            }
            add(s, "PESQ", er + "CODIGO=1|DESCRICAO=PESQUISA DE GONDOLA|DT_INICIAL=" + data(-30) + "|DT_FINAL=" + data(30) + "|ORDEM_DIG=N|OBRIGA=N|STATUS=A|TP_PESQ=M|QTDE_P=1");
            add(s, "PESQ_I", er + "PESQUISA=1|CODIGO=1|DESCRICAO=EXPOSICAO NA GONDOLA");
            add(s, "PESQ_C", er + "PESQUISA=1|ITEM=1|CODIGO=1|DESCRICAO=FRENTES|ABREV=FR|TP_CONT=N|TP_CAMPO=N|TAMANHO=3|ACEITA_ZERO=1|NUMEROS_INTEIROS=1");
            add(s, "PESQ_C", er + "PESQUISA=1|ITEM=1|CODIGO=2|DESCRICAO=PRECO NA GONDOLA|ABREV=PR|TP_CONT=N|TP_CAMPO=N|TAMANHO=6|ACEITA_ZERO=0|NUMEROS_INTEIROS=0");
            for (int conteudo = 1; conteudo <= 2; conteudo++) {
                add(s, "PESQ_M", er + "PESQUISA=1|ITEM=1|CONTEUDO=" + conteudo + "|CODIGO=1|DESCRICAO=MARCA SOL|FAIXA_INI=0|FAIXA_FIM=999");
                add(s, "PESQ_M", er + "PESQUISA=1|ITEM=1|CONTEUDO=" + conteudo + "|CODIGO=2|DESCRICAO=MARCA LUA|FAIXA_INI=0|FAIXA_FIM=999");
            }
            add(s, "PERFIL_CLIENTE_P", er + "CODIGO=1|PERGUNTA=POSSUI REFRIGERADOR PROPRIO?");
            add(s, "PERFIL_CLIENTE_P", er + "CODIGO=2|PERGUNTA=QUANTOS CHECK-OUTS?");
            add(s, "CONTATOS_MENSAGEM", er + "_id=900|NOME=SUPERVISOR CARLOS|NIVEL=SUPERVISOR");
            add(s, "MENSAGENS", "EMPRESA=1|ROTA=" + r[0] + "|CODIGO=1|MENSAGEM=BOA SEMANA DE VENDAS|DATA=" + data(-1) + " 08:00:00|COD_RESP=900|NIVEL_RESP=SUPERVISOR|LIDO=N");
            add(s, "MENSAGEM_INSTANTANEA", "CODIGO=" + (Integer.parseInt(r[0]) - 100) + "|ID_EMPRESA=1|ID_ROTA=" + r[0] + "|ASSUNTO=CAMPANHA DO MES"
                    + "|TEXTO=MARCA LUA COM 8% NA TABELA ESPECIAL ATE O FIM DO MES|LIDA=N|$ENTREGUE=N");
            add(s, "$SALDO", "EMP_ID=1|ROTA=" + r[0] + "|CLIENTE=|CANAL=1|DATA=" + data(-10) + "|OPERACAO=+|VALOR=300.00|PEDIDO=|CODIGO=1");
            add(s, "$SALDO", "EMP_ID=1|ROTA=" + r[0] + "|CLIENTE=|CANAL=2|DATA=" + data(-10) + "|OPERACAO=+|VALOR=200.00|PEDIDO=|CODIGO=2");
        }
        String[][] clientes = {
                {"101", "1001", "MERCEARIA BOA VISTA LTDA", "MERCEARIA BOA VISTA", "RUA AUGUSTA", "1500", "CONSOLACAO", "01304001", "ABCDEFG", "1", "1", "11222333000262"},
                {"101", "1002", "BAR DO PONTO LTDA", "BAR DO PONTO", "AVENIDA PAULISTA", "900", "BELA VISTA", "01310100", "ABCDEFG", "1", "2", "22333444000106"},
                {"101", "1003", "RESTAURANTE SABOR CASEIRO LTDA", "SABOR CASEIRO", "RUA DA CONSOLACAO", "300", "CONSOLACAO", "01302000", "ACE", "2", "3", "33444555000105"},
                {"101", "1004", "SUPERMERCADO PRECO BOM LTDA", "PRECO BOM", "RUA VERGUEIRO", "2000", "VILA MARIANA", "04101000", "BDF", "2", "1", "44555666000107"},
                {"101", "1005", "EMPORIO SAO JOAO LTDA", "EMPORIO SAO JOAO", "AVENIDA SAO JOAO", "450", "CENTRO", "01035000", "ABCDEFG", "1", "1", "55666777000100"},
                {"102", "2001", "LANCHONETE ESQUINA LTDA", "LANCHONETE ESQUINA", "RUA DO ORATORIO", "120", "MOOCA", "03116000", "ABCDEFG", "1", "2", "66777888000184"},
                {"102", "2002", "ADEGA DO BAIRRO LTDA", "ADEGA DO BAIRRO", "RUA DA MOOCA", "800", "MOOCA", "03104000", "ABCDEFG", "1", "2", "77888999000131"},
                {"103", "1101", "CONVENIENCIA SUL LTDA", "CONVENIENCIA SUL", "AVENIDA CUPECE", "1200", "JABAQUARA", "04365000", "ABCDEFG", "1", "1", "88999000000177"}};
        int sequencia = 0;
        for (String[] c : clientes) {
            sequencia++;
            StringBuilder seq = new StringBuilder();
            for (char dia = 'A'; dia <= 'G'; dia++) {
                seq.append("|SEQ_VIS_").append(dia).append('=').append(c[8].indexOf(dia) >= 0 ? sequencia : 0);
            }
            String cnpj = Fiscal.cnpjValido(c[11].substring(0, 12));
            add(s, "CLIENTES", "EMP_ID=1|ROTA=" + c[0] + "|_id=" + c[1] + "|DESCRICAO=" + c[2] + "|FANTASIA=" + c[3] + "|ENDERECO=" + c[4] + ", " + c[5]
                    + "|CONTATO=JOAO|FONE=113333" + c[1] + "|LIVRO_VIS=" + c[8] + seq + "|TIPO=J|SITUACAO=" + (c[1].equals("1005") ? "I" : "A")
                    + "|TABPRECO=1|TABPRECO_OPCIONAL=2|CHEQUEFAT=N|DIAS_CRED=28|LIMITE=5000|CANAL=" + c[9] + "|RAMO_ATV=" + c[10] + "|PESQUISA=" + (c[1].equals("1002") ? "N" : "S")
                    + "|POSITIVADO=|ESTOQUE=N|HORAINI=0800|HORAFIM=1800|ALTERACAO=N|CNPJ=" + cnpj + "|INSC_EST=1100" + c[1] + "0|MUNICIPIO=SAO PAULO|UF=SP"
                    + "|BAIRRO=" + c[6] + "|CAD_NOVO=N|COMPLEMENTO=|CEP=" + c[7] + "|LATITUDE=" + String.format(Locale.US, "%.6f", -23.55 - sequencia * 0.004)
                    + "|LONGITUDE=" + String.format(Locale.US, "%.6f", -46.63 - sequencia * 0.003) + "|BLOQUEADO=|TIPO_FRETE=C|SINALIZAR=0"
                    + "|EMAIL_CONTATO=contato" + c[1] + "@cliente.example|EMAIL_NFE=" + (c[1].equals("1004") ? "" : "nfe" + c[1] + "@cliente.example")
                    + "|FORA_DO_RAIO=N|PONTO_REF=PROXIMO AO METRO|COMENTARIO=0|NFE_FORMA_PGTO=0|RESERVA=N|LIMITE_TOTAL=5000|LIMITE_UTILIZADO="
                    + (c[1].equals("1003") ? "4800" : "0") + "|BLOQUEIA_PEDIDO=" + (c[1].equals("1004") ? "1" : "0") + "|RISCO=|NAO_CONTRIBUINTE=N|PERC_FLEXIVEL_1=2|PERC_FLEXIVEL_2=4|PERC_FLEXIVEL_3=6|PERC_FLEXIVEL_4=8"
                    + "|TEL_CONTATO=11988887777|DATA_NASCIMENTO=10/05/1980|CODIGO_ORIGIAL=" + c[1] + "|$NUMERO=" + c[5]);
            add(s, "$SALDO_CLIENTE", "EMP_ID=1|ROTA=" + c[0] + "|CLIENTE=" + c[1] + "|DATA=" + data(-10) + "|OPERACAO=+|VALOR=100.00");
            add(s, "$RECEITA", "CNPJ=" + cnpj + "|NOME=" + c[2] + "|FANTASIA=" + c[3] + "|LOGRADOURO=" + c[4] + "|NUMERO=" + c[5] + "|BAIRRO=" + c[6]
                    + "|MUNICIPIO=SAO PAULO|UF=SP|CEP=" + c[7] + "|TELEFONE=(11) 3333-" + c[1] + "|EMAIL=contato" + c[1] + "@cliente.example");
        }
        add(s, "$RECEITA", "CNPJ=" + Fiscal.cnpjValido("888999000001") + "|NOME=PADARIA NOVA AURORA LTDA|FANTASIA=PADARIA NOVA AURORA|LOGRADOURO=RUA TEODORO SAMPAIO"
                + "|NUMERO=750|BAIRRO=PINHEIROS|MUNICIPIO=SAO PAULO|UF=SP|CEP=05405000|TELEFONE=(11) 3081-0000|EMAIL=aurora@padaria.example");
        add(s, "$RECEITA", "CNPJ=11222333000181|NOME=DISTRIBUIDORA EXEMPLO DE BEBIDAS LTDA|FANTASIA=DISTRIBUIDORA EXEMPLO|LOGRADOURO=RUA DAS FLORES|NUMERO=100"
                + "|BAIRRO=CENTRO|MUNICIPIO=SAO PAULO|UF=SP|CEP=01001000|TELEFONE=(11) 3333-4444|EMAIL=contato@distribuidora.example");
        add(s, "REGRA_COMBO", "EMPRESA=1|REGRA=1|DESCRICAO=5 SOL LARANJA GANHA 1 TONICA LUA|ROTA=|CANAL=|RAMO=|RROTA=101");
        add(s, "REGRA_COMBO_BASE", "EMPRESA=1|REGRA=1|PRODUTO=103|AGRUPAMENTO=1|QTDE=5|DESCONTO=0|ROTA=101");
        add(s, "REGRA_COMBO_DEST", "EMPRESA=1|REGRA=1|PRODUTO=201|QTDE=1|ROTA=101");
        // Scaled discount of client 1002 (level 3, route 101's rule 1): LUA products 201 and 202 ordered together get 3% from 1 to 9 units, 6% from 10.
        add(s, "AGRUPCLI", "EMP_ID=1|ROTA=101|AGRUP=1|COD_NIVEL=1002|NIVEL=3");
        for (String produto : new String[]{"201", "202"}) {
            add(s, "AGRUPROD", "EMP_ID=1|ROTA=101|AGRUP=1|PROD=" + produto + "|QTDE=0|NIVEL=3|IGNORA_DESC=N|GRUPO=0|TIPO_OPER=0");
        }
        add(s, "AGRUPA", "EMP_ID=1|ROTA=101|_id=1|META_I=1|META_F=9|DESCONTO=3|NIVEL=3|DESCONTO_MAXIMO=3");
        add(s, "AGRUPA", "EMP_ID=1|ROTA=101|_id=1|META_I=10|META_F=99999|DESCONTO=6|NIVEL=3|DESCONTO_MAXIMO=6");
        // Scaled bonus of client 1101 (level 3): SOL products sold on the day give up to 1 (1-9 sold) or 3 (10 or more) units of LUA.
        add(s, "GENERICA", "EMP_ID=1|ROTA=103|TABELA=25|_id=1|NOME=SOL GANHA LUA|SIGLA=SOL");
        for (String produto : new String[]{"101", "102", "103"}) {
            add(s, "REGRA_BONIF_GRUPO", "EMPRESA=1|ROTA=103|AGRUP=1|PROD=" + produto + "|NIVEL=3|IGNORA_DESC=N|AGRUPAMENTO=1|CODIGO=1");
        }
        add(s, "REGRA_BONIF_CLIENTE", "EMPRESA=1|ROTA=103|AGRUP=1|COD_NIVEL=1101|NIVEL=3");
        add(s, "REGRA_BONIF_FAIXA", "EMPRESA=1|ROTA=103|CODIGO=1|META_I=1|META_F=9|QUANTIDADE=1|NIVEL=3");
        add(s, "REGRA_BONIF_FAIXA", "EMPRESA=1|ROTA=103|CODIGO=1|META_I=10|META_F=99999|QUANTIDADE=3|NIVEL=3");
        for (String produto : new String[]{"201", "202"}) {
            add(s, "REGRA_BONIF_PRODUTO", "EMPRESA=1|ROTA=103|CODIGO=1|PRODUTO=" + produto + "|NIVEL=3");
        }
        add(s, "FINANC", "EMP_ID=1|ROTA=101|CLIENTE=1001|TIPO=D|NR_DOC=NF4501|DT_VCTO=" + data(10) + "|VALOR=1250.40|VENCIDO=1|VENDEDOR=ROTA CENTRO");
        add(s, "FINANC", "EMP_ID=1|ROTA=101|CLIENTE=1003|TIPO=D|NR_DOC=NF4410|DT_VCTO=" + data(-5) + "|VALOR=830.00|VENCIDO=2|VENDEDOR=ROTA CENTRO");
        add(s, "FINANC", "EMP_ID=1|ROTA=101|CLIENTE=1005|TIPO=C|NR_DOC=CH0091|DT_VCTO=" + data(-20) + "|VALOR=415.00|VENCIDO=2|VENDEDOR=ROTA CENTRO");
        add(s, "FINANC", "EMP_ID=1|ROTA=102|CLIENTE=2001|TIPO=D|NR_DOC=NF7002|DT_VCTO=" + data(3) + "|VALOR=288.00|VENCIDO=1|VENDEDOR=PRONTA ENTREGA");
        add(s, "COMODATO", "EMP_ID=1|ROTA=101|CLIENTE=1002|CODIGO=101|CONTRATO=3301|DT_EMISSAO=" + data(-200) + "|DT_VCTO=" + data(165)
                + "|QTDE=1|DESCRICAO=REFRIGERADOR VERTICAL 400L");
        add(s, "HISTORICO_ACERTO", "EMP_ID=1|ROTA=102|CLIENTE=2001|OPERACAO=DINHEIRO|DATA=" + data(-7) + "|PEDIDO=4980|NR_DOCUMENTO=4980|VALOR=312.00");
        int srv = 4000;
        for (String[] h : new String[][]{{"101", "1001", "-7", "0", "101:10,201:5"}, {"101", "1001", "-35", "0", "102:8"}, {"101", "1002", "-7", "0", "103:6,202:4"},
                {"101", "1003", "-14", "1", ""}, {"101", "1004", "-3", "0", "101:20,102:10,203:2"}, {"102", "2001", "-7", "0", "101:4,201:4"},
                {"101", "1002", "0", "0", "201:3,202:2"}, {"101", "1002", "-3", "0", "101:5"}}) {
            srv++;
            boolean direct = srv >= 4007;
            double total = 0;
            int item = 0;
            for (String it : h[4].isEmpty() ? new String[0] : h[4].split(",")) {
                String produto = it.split(":")[0];
                double qtde = Double.parseDouble(it.split(":")[1]);
                double unit = 0;
                for (Map<String, String> tp : s.get("TABPRECO")) {
                    if (tp.get("ROTA").equals(h[0]) && tp.get("_id").equals("1") && tp.get("PRODUTO").equals(produto)) {
                        unit = Double.parseDouble(tp.get("PRECO"));
                    }
                }
                total += unit * qtde;
                add(s, "$ITENS", "SRV=" + srv + "|SEQ=" + (++item) + "|PRODUTO=" + produto + "|QTDE=" + (int) qtde + "|UNIT=" + num(unit) + "|TOTAL=" + num(unit * qtde)
                        + "|DESC_PERC=0|DESC_VALOR=0.00|OPERACAO=1|TABELA=1");
            }
            add(s, "$PEDIDOS", "EMP_ID=1|ROTA=" + h[0] + "|CLIENTE=" + h[1] + "|ID=" + (srv - 3000) + "|SRV=" + srv + "|DATAHORA=" + data(Integer.parseInt(h[2])) + " 10:30:00"
                    + "|DATA=" + data(Integer.parseInt(h[2])) + "|MOTIVO=" + h[3] + "|OPERACAO=1|TABELA=1|TOTAL=" + num(total) + "|VOLUME=0|PESO=0|OBS="
                    + "|HORA_INI=10:10|HORA_FIM=10:30|FATURADO=" + (h[2].equals("0") ? "N" : "S") + "|ORIGEM=" + (direct ? "DIRECT" : "HIST") + "|LINHA=");
        }
        return s;
    }

    private static void add(Map<String, List<Map<String, String>>> s, String nome, String definicao) {
        s.computeIfAbsent(nome, chave -> Collections.synchronizedList(new ArrayList<>())).add(linha(definicao));
    }
}
