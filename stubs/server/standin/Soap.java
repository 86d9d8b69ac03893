// Stand-in for the company's SOAP web services: interfacesalfa.asmx (geo.empresa.example, ws.empresa.example, geo.example)
// and wsnfe.asmx (nfe.empresa.example). Reads the SOAP 1.1 request, computes the answer from Dados, writes the response.
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {

    private final Map<String, String> p;

    private Soap(Map<String, String> parametros) {
        p = parametros;
    }

    static String xml(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Handles one SOAP request body; returns the response envelope (a SOAP Fault for an unknown operation). */
    static String atender(byte[] corpo) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        Element envelope = fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(corpo)).getDocumentElement();
        Element metodo = null;
        for (Element filho = elemento(envelope.getFirstChild()); filho != null; filho = elemento(filho.getNextSibling())) {
            if ("Body".equals(filho.getLocalName())) {
                metodo = elemento(filho.getFirstChild());
            }
        }
        if (metodo == null) {
            return falha("Envelope sem Body");
        }
        Map<String, String> parametros = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Element filho = elemento(metodo.getFirstChild()); filho != null; filho = elemento(filho.getNextSibling())) {
            parametros.put(filho.getLocalName(), filho.getTextContent());
        }
        String nome = metodo.getLocalName();
        String resultado;
        synchronized (Dados.db()) {
            Map<String, String> registro = new LinkedHashMap<>(parametros);
            registro.computeIfPresent("foto", (chave, valor) -> valor.length() + " caracteres base64");
            Dados.registrar(nome, registro);
            resultado = new Soap(parametros).operacao(nome);
        }
        if (resultado == null) {
            return falha("Operação desconhecida: " + nome);
        }
        String ns = metodo.getNamespaceURI() == null ? "" : metodo.getNamespaceURI();
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><" + nome
                + "Response xmlns=\"" + xml(ns) + "\"><" + nome + "Result>" + xml(resultado) + "</" + nome + "Result></" + nome + "Response></soap:Body></soap:Envelope>";
    }

    static String falha(String mensagem) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + xml(mensagem) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    private static Element elemento(Node no) {
        while (no != null && no.getNodeType() != Node.ELEMENT_NODE) {
            no = no.getNextSibling();
        }
        return (Element) no;
    }

    private String p(String nome) {
        String valor = p.get(nome);
        return valor == null ? "" : valor.trim();
    }

    private static String sql(String texto) {
        return "'" + texto.replace("'", "''") + "'";
    }

    private String operacao(String nome) throws Exception {
        Map<String, String> empresa = Dados.empresaPorCnpj(p("cnpjEmpresa"));
        String emp = empresa == null ? "" : empresa.get("_id");
        String rotaId = !p("codRota").isEmpty() ? p("codRota") : !p("CodigoRota").isEmpty() ? p("CodigoRota") : p("Rota");
        Map<String, String> rota = Dados.rota(emp, rotaId);
        String clienteId = !p("codCliente").isEmpty() ? p("codCliente") : !p("CodigoCliente").isEmpty() ? p("CodigoCliente") : p("Cliente");
        Map<String, String> cliente = Dados.cliente(emp, rotaId, clienteId);
        String validacao = empresa == null ? "2" : rota == null ? "10" : cliente == null ? "11" : null;
        switch (nome) {
            case "getInfoDataAtual":
                return Dados.data(0);
            case "GeraArquivoCargaFile": {
                String imeis = Dados.tabela("$SISTEMA").get(0).get("IMEI");
                boolean cadastrado = imeis.equals("*") || ("," + imeis + ",").contains("," + p("IMEIMobile") + ",");
                return cadastrado ? String.join(";", Dados.carga()) : "";
            }
            case "getInfoAdicional": {
                Map<String, String> info = Dados.um("INFO_ADICIONAL", "EMP_ID", emp, "ROTA", rotaId);
                return info == null ? "" : "DELETE FROM INFO_ADICIONAL WHERE EMP_ID = " + sql(emp) + " AND ROTA = " + sql(rotaId) + ";"
                        + Dados.insert("INFO_ADICIONAL", Dados.infoAdicional(info));
            }
            case "getEstoque":
            case "EstoqueProduto": {
                List<String> comandos = new ArrayList<>();
                for (Map<String, String> estoque : Dados.todos("$ESTOQUE", "EMP_ID", emp)) {
                    comandos.add("UPDATE PRODUTOS SET ESTOQUE = " + estoque.get("QTDE") + " WHERE EMP_ID = " + sql(emp) + " AND _id = " + sql(estoque.get("PRODUTO")));
                }
                return String.join(";", comandos);
            }
            case "StatusProduto": {
                List<String> comandos = new ArrayList<>();
                for (Map<String, String> produto : Dados.todos("PRODUTOS", "EMP_ID", emp, "ROTA", rotaId)) {
                    boolean bloqueado = Dados.estoque(emp, produto.get("_id")) <= 0 || "S".equals(produto.get("$BLOQUEADO"));
                    comandos.add("UPDATE PRODUTOS SET BLOQUEADO = " + sql(bloqueado ? "S" : "N") + " WHERE EMP_ID = " + sql(emp) + " AND ROTA = "
                            + sql(rotaId) + " AND _id = " + sql(produto.get("_id")));
                }
                return String.join(";", comandos);
            }
            case "VerificaAtualizaTabPreco": {
                List<String> comandos = new ArrayList<>();
                long carga = rota == null ? Long.MAX_VALUE : Long.parseLong(rota.getOrDefault("$CARGA_MS", "0"));
                for (Map<String, String> preco : Dados.todos("TABPRECO", "EMP_ID", emp, "ROTA", rotaId)) {
                    if (Long.parseLong(preco.getOrDefault("$ALTERADO", "0")) > carga) {
                        comandos.add("UPDATE TABPRECO SET PRECO = " + preco.get("PRECO") + ", VALOR_FRETE1 = " + preco.get("VALOR_FRETE1") + ", DESCONTO = " + preco.get("DESCONTO")
                                + " WHERE EMP_ID = " + sql(emp) + " AND ROTA = " + sql(rotaId) + " AND _id = " + sql(preco.get("_id")) + " AND PRODUTO = " + sql(preco.get("PRODUTO")));
                    }
                }
                return String.join(";", comandos);
            }
            case "ConsultaMensagens": {
                List<String> comandos = new ArrayList<>();
                for (Map<String, String> mensagem : Dados.todos("MENSAGEM_INSTANTANEA", "ID_EMPRESA", emp, "ID_ROTA", rotaId, "$ENTREGUE", "N")) {
                    comandos.add(Dados.insert("MENSAGEM_INSTANTANEA", mensagem));
                    mensagem.put("$ENTREGUE", "S");
                }
                return String.join(";", comandos);
            }
            case "getSaldoDesconto":
            case "getSaldoDescontoCanal":
                return rota == null ? "Erro empresa ou rota não localizado"
                        : Dados.num(Dados.saldo(emp, rotaId, null, nome.endsWith("Canal") ? p("codCanal") : null));
            case "setSaldoDesconto":
            case "inserirFlexivelCliente": {
                if (validacao != null) {
                    return validacao;
                }
                boolean doCliente = nome.equals("inserirFlexivelCliente");
                String operacao = doCliente ? p("operacao") : p("tipoOperacao");
                if (!operacao.equals("+") && !operacao.equals("-")) {
                    return "1";
                }
                Dados.tabela(doCliente ? "$SALDO_CLIENTE" : "$SALDO").add(Dados.linha("EMP_ID=" + emp + "|ROTA=" + rotaId + "|CLIENTE=" + clienteId
                        + "|CANAL=" + cliente.get("CANAL") + "|DATA=" + Dados.dataDe(doCliente ? p("dataOcorrencia") : p("dataSelecionada")) + "|OPERACAO=" + operacao
                        + "|VALOR=" + Dados.num(Dados.dbl(doCliente ? p("valor") : p("valorOperacao"))) + "|PEDIDO=" + p("pedido")
                        + "|CODIGO=" + Dados.proximo("saldo")));
                return "4";
            }
            case "getHistoricoFlexivel":
            case "getHistoricoFlexivelCanal": {
                List<Object> linhas = new ArrayList<>();
                double atual = 0;
                for (Map<String, String> mov : Dados.todos("$SALDO", "EMP_ID", emp, "ROTA", rotaId)) {
                    if (nome.endsWith("Canal") && !p("codCanal").equals(mov.get("CANAL"))) {
                        continue;
                    }
                    double valor = Dados.dbl(mov.get("VALOR"));
                    atual += mov.get("OPERACAO").equals("-") ? -valor : valor;
                    linhas.add(mapa("CODIGO", mov.get("CODIGO"), "EMPRESA", emp, "ROTA", rotaId, "DATA_PDA", mov.get("DATA"), "VALOR", mov.get("VALOR"),
                            "OPERACAO", mov.get("OPERACAO"), "VALOR_ATUAL", Dados.num(atual), "CLIENTE_USUARIO", mov.get("CLIENTE")));
                }
                return json(mapa("Table1", linhas));
            }
            case "inserirPedidos":
                return inserirPedido(p("LinhaItem"));
            case "excluirAtendimento":
            case "ConsultarStatusPedido": {
                Map<String, String> pedido = pedidoDoApp(emp, p("CodCliente"), p("CodAtendimento"), p("Data"));
                if (empresa == null) {
                    return "2";
                }
                if (pedido == null) {
                    return nome.equals("excluirAtendimento") ? "10" : "14";
                }
                if (pedido.get("FATURADO").equals("S")) {
                    return "26";
                }
                if (nome.equals("excluirAtendimento")) {
                    removerPedido(pedido);
                    return "9";
                }
                return "4";
            }
            case "statusEnvioPedido": {
                List<String> quantidades = new ArrayList<>();
                for (String dia : p("DataPesquisa").split("\\|")) {
                    int quantidade = 0;
                    for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "EMP_ID", emp, "ROTA", rotaId, "ORIGEM", "APP", "MOTIVO", "0")) {
                        quantidade += pedido.get("DATA").equals(dia.trim()) ? 1 : 0;
                    }
                    quantidades.add("" + quantidade);
                }
                return String.join("|", quantidades);
            }
            case "verificarPedidos": {
                List<String> faltantes = new ArrayList<>();
                for (String registro : p("Atendimentos").split("\\|")) {
                    String[] campos = registro.split(";");
                    if (campos.length >= 3 && pedidoDoApp(emp, campos[2], campos[1], null) == null) {
                        faltantes.add(registro);
                    }
                }
                return String.join("|", faltantes);
            }
            case "inserirAcerto":
                return inserirAcerto(p("linhaAcerto"));
            case "excluirAcerto": {
                boolean removido = Dados.tabela("$ACERTOS").removeIf(a -> a.get("EMP_ID").equals(emp) && a.get("CLIENTE").equals(clienteId) && a.get("ID").equals(p("codigo")));
                Dados.tabela("HISTORICO_ACERTO").removeIf(h -> h.get("EMP_ID").equals(emp) && h.get("CLIENTE").equals(clienteId) && h.get("PEDIDO").equals(p("codigo")));
                return empresa == null ? "2" : removido ? "9" : "10";
            }
            case "doGerarBoleto":
            case "doEnviaBoleto":
                return boleto(nome, empresa, p("idPedido"));
            case "getHistoricoPedidosClienteV2": {
                if (validacao != null) {
                    return "";
                }
                List<String> comandos = new ArrayList<>();
                for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "EMP_ID", emp, "ROTA", rotaId, "CLIENTE", clienteId)) {
                    for (String tabela : new String[]{"HISTPEDCAD", "HISTPEDITEM"}) {
                        for (Map<String, String> linha : Dados.historico(tabela, pedido)) {
                            comandos.add(Dados.insert(tabela, linha));
                        }
                    }
                }
                if (comandos.isEmpty()) {
                    return "";
                }
                String filtro = " WHERE EMP_ID = " + sql(emp) + " AND ROTA = " + sql(rotaId) + " AND CLIENTE = " + sql(clienteId);
                comandos.add(0, "DELETE FROM HISTPEDITEM" + filtro);
                comandos.add(0, "DELETE FROM HISTPEDCAD" + filtro);
                return String.join(";", comandos);
            }
            case "getClientesAtdDirect":
            case "getHistoricoPedidos": {
                List<String> comandos = new ArrayList<>();
                for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "EMP_ID", emp, "ORIGEM", "DIRECT")) {
                    boolean daRota = nome.equals("getClientesAtdDirect") ? pedido.get("ROTA").equals(rotaId) : pedido.get("CLIENTE").equals(clienteId);
                    if (daRota) {
                        for (String tabela : new String[]{"HIS_PED_CAPA", "HIS_PED_ITEM"}) {
                            for (Map<String, String> linha : Dados.historico(tabela, pedido)) {
                                comandos.add(Dados.insert(tabela, linha));
                            }
                        }
                        if (nome.equals("getClientesAtdDirect") && pedido.get("DATA").equals(Dados.data(0))) {
                            comandos.add("UPDATE CLIENTES SET POSITIVADO = '+' WHERE EMP_ID = " + sql(emp) + " AND ROTA = " + sql(rotaId) + " AND _id = "
                                    + sql(pedido.get("CLIENTE")));
                        }
                    }
                }
                if (comandos.isEmpty()) {
                    return "";
                }
                String filtro = nome.equals("getHistoricoPedidos") ? " WHERE cliente = " + sql(clienteId) : "";
                comandos.add(0, "DELETE FROM HIS_PED_ITEM" + filtro);
                comandos.add(0, "DELETE FROM HIS_PED_CAPA" + filtro);
                return String.join(";", comandos);
            }
            case "getStatusCliente": {
                Map<String, String> doCliente = empresa == null ? null : Dados.um("CLIENTES", "EMP_ID", emp, "_id", p("codCliente"));
                if (doCliente == null) {
                    return "";
                }
                boolean vencido = false;
                for (Map<String, String> titulo : Dados.todos("FINANC", "EMP_ID", emp, "CLIENTE", p("codCliente"))) {
                    vencido |= Dados.localDate(titulo.get("DT_VCTO")).isBefore(LocalDate.now());
                }
                return doCliente.get("SITUACAO") + "|" + (vencido ? 1 : 0) + "|" + (doCliente.get("EMAIL_NFE").isEmpty() ? 1 : 0);
            }
            case "AlterarContato": {
                if (validacao != null) {
                    return validacao;
                }
                String[][] campos = {{"Contato", "CONTATO"}, {"Telefone", "FONE"}, {"PontoRef", "PONTO_REF"}, {"emailContato", "EMAIL_CONTATO"},
                        {"emailNfe", "EMAIL_NFE"}, {"Telefone2", "FONE2"}, {"RamoAtividade", "RAMO_ATV"}, {"insc_est", "INSC_EST"}, {"nomeFantasia", "FANTASIA"},
                        {"cep", "CEP"}, {"telContato", "TEL_CONTATO"}, {"nascimentoContato", "DATA_NASCIMENTO"}};
                for (String[] campo : campos) {
                    if (!p(campo[0]).isEmpty()) {
                        cliente.put(campo[1], campo[1].equals("CEP") ? Dados.digitos(p(campo[0])) : p(campo[0]));
                    }
                }
                cliente.put("ALTERACAO_REALIZADA", "1");
                return "4";
            }
            case "inserirCoordenadasCliente": {
                if (validacao != null) {
                    return validacao;
                }
                if (Dados.dbl(p("Latitude")) == 0 || Dados.dbl(p("Longitude")) == 0) {
                    return "1";
                }
                cliente.put("LATITUDE", p("Latitude"));
                cliente.put("LONGITUDE", p("Longitude"));
                return "4";
            }
            case "inserirNovoCliente":
                return inserirNovoCliente(empresa, p("rota"));
            case "getClientesNovos": {
                List<Object> linhas = new ArrayList<>();
                for (Map<String, String> novo : Dados.todos("CLIENTES", "EMP_ID", emp, "ROTA", rotaId, "CAD_NOVO", "S")) {
                    Map<String, Object> linha = new LinkedHashMap<>();
                    for (String coluna : Dados.COLUNAS.get("CLIENTES")) {
                        String c = coluna.replace("#", "");
                        linha.put(c, coluna.endsWith("#") ? (Object) Dados.dbl(novo.getOrDefault(c, "0")) : novo.getOrDefault(c, ""));
                    }
                    linha.put("OCUPACAO", "");
                    linha.put("DT_ANIV", novo.get("DATA_NASCIMENTO"));
                    for (String c : new String[]{"PERFIL_CLIENTE", "GRUPO_PRECO", "CLI_ALTER_CONTATO", "NFE_FORMA_PGTO"}) {
                        linha.put(c, 0.0);
                    }
                    linhas.add(linha);
                }
                return json(mapa("Table1", linhas));
            }
            case "inserirNaoConformidades":
            case "inserirAumentoCredito": {
                if (validacao != null) {
                    return validacao;
                }
                boolean credito = nome.equals("inserirAumentoCredito");
                if (credito && Dados.dbl(p("valor")) <= 0) {
                    return "1";
                }
                Dados.tabela("$SOLICITACOES").add(Dados.linha("TIPO=" + (credito ? "CREDITO" : "NC") + "|EMP_ID=" + emp + "|ROTA=" + rotaId + "|CLIENTE=" + clienteId
                        + "|VALOR=" + p("valor") + "|PEDIDO=" + p("codigoPedido") + "|CODIGO=" + Dados.proximo("solicitacao") + "|STATUS=P"));
                return "4";
            }
            case "verificarNC": {
                List<String> respostas = new ArrayList<>();
                for (Map<String, String> nc : Dados.todos("$SOLICITACOES", "TIPO", "NC", "EMP_ID", emp, "ROTA", rotaId, "STATUS", "P")) {
                    Map<String, String> doCliente = Dados.cliente(emp, rotaId, nc.get("CLIENTE"));
                    nc.put("STATUS", "R");
                    respostas.add(nc.get("CLIENTE") + ";" + (doCliente != null && !"I".equals(doCliente.get("SITUACAO")) ? "S" : "N"));
                }
                return respostas.isEmpty() ? "0" : "4|" + String.join("|", respostas);
            }
            case "doVerificarAumentoCreditoV2": {
                List<String> respostas = new ArrayList<>();
                for (Map<String, String> pedido : Dados.todos("$SOLICITACOES", "TIPO", "CREDITO", "EMP_ID", emp, "ROTA", rotaId, "STATUS", "P")) {
                    Map<String, String> doCliente = Dados.cliente(emp, rotaId, pedido.get("CLIENTE"));
                    boolean liberado = doCliente != null && Dados.dbl(pedido.get("VALOR")) <= 10000 && !"I".equals(doCliente.get("SITUACAO"));
                    if (liberado) {
                        doCliente.put("LIMITE_TOTAL", Dados.num(Dados.dbl(doCliente.get("LIMITE_TOTAL")) + Dados.dbl(pedido.get("VALOR"))));
                    }
                    pedido.put("STATUS", "R");
                    respostas.add(pedido.get("CLIENTE") + ":" + pedido.get("VALOR") + ":" + (liberado ? 1 : 0) + ":" + pedido.get("CODIGO") + ":900:" + pedido.get("PEDIDO"));
                }
                return String.join(";", respostas);
            }
            case "setLimiteCreditoUtilizado": {
                Map<String, String> pedido = Dados.um("$SOLICITACOES", "TIPO", "CREDITO", "CODIGO", p("codigoLimite"));
                if (pedido == null) {
                    return "10";
                }
                pedido.put("STATUS", "U");
                return "4";
            }
            case "inserirListaPosicao": {
                if (empresa == null) {
                    return "2";
                }
                int n = 0;
                for (String posicao : p("listaPosicoes").split("\\|")) {
                    String[] campos = posicao.split(";");
                    if (campos.length >= 3) {
                        Dados.tabela("$POSICOES").add(Dados.linha("EMP_ID=" + emp + "|ROTA=" + rotaId + "|DATA_HORA=" + campos[0] + "|LATITUDE=" + campos[1]
                                + "|LONGITUDE=" + campos[2]));
                        n++;
                    }
                }
                return n == 0 ? "1" : "4";
            }
            case "inserirPosicao": {
                if (empresa == null) {
                    return "2";
                }
                Dados.tabela("$POSICOES").add(Dados.linha("EMP_ID=" + emp + "|ROTA=" + rotaId + "|DATA_HORA=" + p("DataHora") + "|LATITUDE=" + p("Latitude")
                        + "|LONGITUDE=" + p("Longitude") + "|CLIENTE=" + p("CodCliente") + "|TIPO=" + p("Tipo")));
                return "4";
            }
            case "inserirPerfilCliente":
            case "excluirPerfilCliente": {
                if (empresa == null) {
                    return "2";
                }
                boolean removido = Dados.tabela("PERFIL_CLIENTE_R").removeIf(r -> r.get("EMP_ID").equals(emp) && r.get("ROTA").equals(rotaId)
                        && r.get("CLIENTE").equals(clienteId) && r.get("CODPERGUNTA").equals(p("codPerfil")));
                if (nome.startsWith("excluir")) {
                    return removido ? "4" : "10";
                }
                if (Dados.um("PERFIL_CLIENTE_P", "EMP_ID", emp, "ROTA", rotaId, "CODIGO", p("codPerfil")) == null) {
                    return "10";
                }
                Dados.tabela("PERFIL_CLIENTE_R").add(Dados.linha("EMP_ID=" + emp + "|ROTA=" + rotaId + "|CLIENTE=" + clienteId + "|CODPERGUNTA=" + p("codPerfil")
                        + "|RESPOSTA=" + p("resposta").replace("|", "/")));
                return "4";
            }
            case "inserirResultadoPesquisa": {
                if (empresa == null) {
                    return "2";
                }
                if (Dados.um("PESQ", "EMP_ID", emp, "ROTA", rotaId, "CODIGO", p("codPesquisa")) == null) {
                    return "10";
                }
                String quem = clienteId.isEmpty() ? Dados.digitos(p("cgcCliente")) : clienteId;
                if (Dados.um("PESQ_RET", "EMP_ID", emp, "ROTA", rotaId, "PESQUISA", p("codPesquisa"), "CLIENTE", quem) == null) {
                    Dados.tabela("PESQ_RET").add(Dados.linha("EMP_ID=" + emp + "|ROTA=" + rotaId + "|PESQUISA=" + p("codPesquisa") + "|CLIENTE=" + quem));
                }
                return "4";
            }
            case "setJustifNaoVisita":
                if (validacao != null) {
                    return validacao;
                }
                return Dados.um("GENERICA", "EMP_ID", emp, "ROTA", rotaId, "TABELA", "29", "_id", p("justificativa")) == null ? "12" : "4";
            case "setComentarioFinanceiro":
                if (validacao != null) {
                    return validacao;
                }
                Dados.tabela("COMENTARIO_CLIENTE").add(Dados.linha("EMP_ID=" + emp + "|ROTA=" + rotaId + "|CLIENTE=" + clienteId + "|DOCUMENTO=" + p("codDocumento")
                        + "|COMENTARIO=" + p("comentario").replace("|", "/") + "|DATA=" + p("data") + "|TIPO=" + p("tipo") + "|VIGENTE=1"));
                return "4";
            case "setVisitaPresencial":
            case "inserirAtendimento":
                return validacao != null ? validacao : "4";
            case "setLotEncerrarSistema":
                return empresa == null ? "2" : rota == null ? "10" : "4";
            case "enviaFotoClienteByte": {
                if (empresa == null) {
                    return "2";
                }
                byte[] foto;
                try {
                    foto = Base64.getMimeDecoder().decode(p("foto"));
                } catch (IllegalArgumentException e) {
                    return "1";
                }
                if (foto.length == 0) {
                    return "1";
                }
                Path pasta = Paths.get(System.getProperty("user.dir"), "target", "standin", "fotos");
                Files.createDirectories(pasta);
                Files.write(pasta.resolve(Dados.digitos(p("cnpjCliente")) + "_" + p("refFoto").replaceAll("[^\\w.-]", "_") + ".jpg"), foto);
                return "4";
            }
            case "doGerenciaEstoque": {
                if (validacao != null) {
                    return "-1";
                }
                Map<String, String> estoque = Dados.um("$ESTOQUE", "EMP_ID", emp, "PRODUTO", p("codProduto"));
                if (estoque == null) {
                    return "-1";
                }
                double disponivel = Dados.dbl(estoque.get("QTDE")) + Dados.dbl(p("estDevotucao"));
                double pedido = Dados.dbl(p("estRequisicao"));
                if (pedido > disponivel) {
                    return "0";
                }
                estoque.put("QTDE", Dados.num(disponivel - pedido));
                return "1";
            }
            case "getResumoMetas":
                return resumoMetas(emp, rotaId);
            case "getResumoVendasPeriodo":
                return resumoVendas(emp, rotaId);
            case "doEnviarNFe": {
                Map<String, String> pedido = Dados.um("$PEDIDOS", "EMP_ID", emp, "SRV", p("codPedido"));
                if (pedido == null || !pedido.containsKey("NFE_CHAVE") || pedido.get("NFE_CANCELADA").equals("S")) {
                    return "";
                }
                Map<String, String> doCliente = Dados.cliente(emp, pedido.get("ROTA"), pedido.get("CLIENTE"));
                String email = doCliente == null ? "" : doCliente.get("EMAIL_NFE");
                return email.isEmpty() ? "" : "XML e DANFE da NF-e " + pedido.get("NFE_CHAVE") + " enviados para " + email;
            }
            case "BuscaPedidos2":
            case "EmitirNfe":
            case "ConsultaLote":
            case "CancelarNfe":
            case "InformacoesCertificado":
                return nfe(nome);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- orders

    /** An order (or no-purchase visit) the app sent, by client and app id; with a date, the visit of that day. */
    private static Map<String, String> pedidoDoApp(String emp, String cliente, String id, String data) {
        for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "EMP_ID", emp, "CLIENTE", cliente, "ID", id, "ORIGEM", "APP")) {
            if (data == null || pedido.get("MOTIVO").equals("0") || pedido.get("DATA").equals(Dados.dataDe(data))) {
                return pedido;
            }
        }
        return null;
    }

    private static void removerPedido(Map<String, String> pedido) {
        for (Iterator<Map<String, String>> i = Dados.tabela("$ITENS").iterator(); i.hasNext(); ) {
            Map<String, String> item = i.next();
            if (item.get("SRV").equals(pedido.get("SRV"))) {
                movimentarEstoque(pedido, item, 1);
                i.remove();
            }
        }
        Dados.tabela("$PEDIDOS").remove(pedido);
    }

    private static void movimentarEstoque(Map<String, String> pedido, Map<String, String> item, int sinal) {
        Map<String, String> operacao = Dados.um("OPERACAO", "EMP_ID", pedido.get("EMP_ID"), "ROTA", pedido.get("ROTA"), "_id", item.get("OPERACAO"));
        Map<String, String> estoque = Dados.um("$ESTOQUE", "EMP_ID", pedido.get("EMP_ID"), "PRODUTO", item.get("PRODUTO"));
        if (estoque != null && (operacao == null || !operacao.get("TIPO_OPER").equals("3"))) {
            estoque.put("QTDE", Dados.num(Dados.dbl(estoque.get("QTDE")) + sinal * Dados.dbl(item.get("QTDE"))));
        }
    }

    /** Header "cnpj;id;cliente;id;dataHora;motivo;rota;horaIni;horaFim;lat;lon;total;volume;peso;...;obs;entrega;..." then "|item" lines. */
    private static String inserirPedido(String linha) {
        int barra = linha.indexOf('|');
        String[] c = (barra < 0 ? linha : linha.substring(0, barra)).split(";", -1);
        if (c.length < 14 || c[0].isEmpty() || c[1].isEmpty() || c[2].isEmpty() || c[6].isEmpty()) {
            return "1";
        }
        Map<String, String> empresa = Dados.empresaPorCnpj(c[0]);
        if (empresa == null) {
            return "2";
        }
        String emp = empresa.get("_id");
        if (Dados.rota(emp, c[6]) == null) {
            return "10";
        }
        if (Dados.cliente(emp, c[6], c[2]) == null) {
            return "11";
        }
        String motivo = c[5].trim().isEmpty() ? "0" : c[5].trim();
        if (!motivo.equals("0") && Dados.um("GENERICA", "EMP_ID", emp, "ROTA", c[6], "TABELA", "9", "_id", motivo) == null) {
            return "12";
        }
        if (c.length > 16 && c[16].length() > 300) {
            return "3";
        }
        List<Map<String, String>> itens = new ArrayList<>();
        if (barra >= 0) {
            for (String segmento : linha.substring(barra + 1).split("\\|")) {
                String[] f = segmento.split(";", -1);
                if (f.length < 8) {
                    return "1";
                }
                if (Dados.produto(emp, c[6], f[1]) == null) {
                    return "13";
                }
                if (Dados.um("TABPRECO", "EMP_ID", emp, "ROTA", c[6], "_id", f[4], "PRODUTO", f[1]) == null) {
                    return "18";
                }
                itens.add(Dados.linha("SEQ=" + (itens.size() + 1) + "|OPERACAO=" + f[0] + "|PRODUTO=" + f[1] + "|QTDE=" + f[2] + "|TOTAL=" + f[3] + "|TABELA=" + f[4]
                        + "|UNIT=" + f[5] + "|DESC_VALOR=" + f[6] + "|DESC_PERC=" + f[7]));
            }
        }
        Map<String, String> anterior = null;
        for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "EMP_ID", emp, "CLIENTE", c[2], "ID", c[1], "ORIGEM", "APP")) {
            if (motivo.equals("0") == pedido.get("MOTIVO").equals("0") && (motivo.equals("0") || pedido.get("DATA").equals(Dados.dataDe(c[4])))) {
                anterior = pedido;
            }
        }
        if (anterior != null && anterior.get("FATURADO").equals("S")) {
            return "26";
        }
        if (anterior != null) {
            removerPedido(anterior);
        }
        String srv = "" + Dados.proximo("pedido");
        Map<String, String> pedido = Dados.linha("EMP_ID=" + emp + "|ROTA=" + c[6] + "|CLIENTE=" + c[2] + "|ID=" + c[1] + "|SRV=" + srv + "|DATAHORA=" + c[4]
                + "|DATA=" + Dados.dataDe(c[4]) + "|MOTIVO=" + motivo + "|OPERACAO=" + (itens.isEmpty() ? "" : itens.get(0).get("OPERACAO"))
                + "|TABELA=" + (itens.isEmpty() ? "" : itens.get(0).get("TABELA")) + "|TOTAL=" + Dados.num(Dados.dbl(c[11])) + "|VOLUME=" + c[12]
                + "|PESO=" + c[13] + "|HORA_INI=" + c[7] + "|HORA_FIM=" + c[8] + "|FATURADO=N|ORIGEM=APP");
        pedido.put("OBS", c.length > 16 ? c[16] : "");
        pedido.put("ENTREGA", c.length > 17 ? c[17] : "");
        pedido.put("LINHA", linha);
        Dados.tabela("$PEDIDOS").add(pedido);
        for (Map<String, String> item : itens) {
            item.put("SRV", srv);
            Dados.tabela("$ITENS").add(item);
            movimentarEstoque(pedido, item, -1);
        }
        return "4";
    }

    /** "cnpj;rota;cliente;id;data|operacao;documento;valor|..." */
    private static String inserirAcerto(String linha) {
        String[] partes = linha.split("\\|");
        String[] c = partes[0].split(";", -1);
        if (c.length < 5 || partes.length < 2) {
            return "1";
        }
        Map<String, String> empresa = Dados.empresaPorCnpj(c[0]);
        if (empresa == null) {
            return "2";
        }
        String emp = empresa.get("_id");
        if (Dados.rota(emp, c[1]) == null) {
            return "10";
        }
        if (Dados.cliente(emp, c[1], c[2]) == null) {
            return "11";
        }
        Dados.tabela("$ACERTOS").removeIf(a -> a.get("EMP_ID").equals(emp) && a.get("CLIENTE").equals(c[2]) && a.get("ID").equals(c[3]));
        Dados.tabela("HISTORICO_ACERTO").removeIf(h -> h.get("EMP_ID").equals(emp) && h.get("CLIENTE").equals(c[2]) && h.get("PEDIDO").equals(c[3]));
        for (int i = 1; i < partes.length; i++) {
            String[] f = partes[i].split(";", -1);
            if (f.length < 3) {
                return "1";
            }
            Map<String, String> operacao = Dados.um("OPERACAO_ACERTO", "EMP_ID", emp, "ROTA", c[1], "_id", f[0]);
            Dados.tabela("$ACERTOS").add(Dados.linha("EMP_ID=" + emp + "|ROTA=" + c[1] + "|CLIENTE=" + c[2] + "|ID=" + c[3] + "|DATA=" + c[4] + "|OPERACAO=" + f[0]
                    + "|DOCUMENTO=" + f[1] + "|VALOR=" + f[2]));
            Dados.tabela("HISTORICO_ACERTO").add(Dados.linha("EMP_ID=" + emp + "|ROTA=" + c[1] + "|CLIENTE=" + c[2] + "|OPERACAO="
                    + (operacao == null ? f[0] : operacao.get("NOME")) + "|DATA=" + Dados.dataDe(c[4]) + "|PEDIDO=" + c[3] + "|NR_DOCUMENTO=" + f[1] + "|VALOR=" + f[2]));
        }
        return "4";
    }

    private String boleto(String nome, Map<String, String> empresa, String documento) {
        if (empresa == null) {
            return nome.equals("doGerarBoleto") ? "" : "0";
        }
        String emp = empresa.get("_id");
        Map<String, String> pedido = Dados.um("$PEDIDOS", "EMP_ID", emp, "ID", documento, "ORIGEM", "APP");
        if (pedido == null) {
            pedido = Dados.um("$PEDIDOS", "EMP_ID", emp, "SRV", documento);
        }
        Map<String, String> titulo = Dados.um("FINANC", "EMP_ID", emp, "NR_DOC", documento);
        if (pedido == null && titulo == null) {
            return nome.equals("doGerarBoleto") ? "" : "0";
        }
        Map<String, String> origem = pedido != null ? pedido : titulo;
        Map<String, String> cliente = Dados.cliente(emp, origem.get("ROTA"), origem.get("CLIENTE"));
        if (nome.equals("doEnviaBoleto")) {
            return cliente.get("EMAIL_CONTATO").isEmpty() && cliente.get("EMAIL_NFE").isEmpty() ? "2" : "1";
        }
        double total = Dados.dbl(pedido != null ? pedido.get("TOTAL") : titulo.get("VALOR"));
        Map<String, String> operacao = pedido == null ? null : Dados.um("OPERACAO", "EMP_ID", emp, "ROTA", pedido.get("ROTA"), "_id", pedido.get("OPERACAO"));
        int dias = operacao == null ? 0 : (int) Dados.dbl(operacao.get("DIAS"));
        LocalDate primeiro = titulo != null && pedido == null ? Dados.localDate(titulo.get("DT_VCTO")) : LocalDate.now().plusDays(dias == 0 ? 7 : dias);
        int parcelas = total > 1000 ? 2 : 1;
        List<String> boletos = new ArrayList<>();
        for (int i = 0; i < parcelas; i++) {
            double valor = i == parcelas - 1 ? total - Math.floor(total / parcelas * 100) / 100 * (parcelas - 1) : Math.floor(total / parcelas * 100) / 100;
            boletos.add(Fiscal.boleto(empresa, cliente, documento, valor, primeiro.plusDays(30L * i), (i + 1) + "/" + parcelas));
        }
        return String.join(";", boletos);
    }

    private String inserirNovoCliente(Map<String, String> empresa, String rotaId) {
        if (empresa == null) {
            return "2";
        }
        String emp = empresa.get("_id");
        if (Dados.rota(emp, rotaId) == null) {
            return "10";
        }
        if (p("razaoSocial").isEmpty() || Dados.digitos(p("cnpj") + p("cpf")).isEmpty()) {
            return "1";
        }
        String documento = Dados.digitos(p("cnpj")).isEmpty() ? Dados.digitos(p("cpf")) : Dados.digitos(p("cnpj"));
        for (Map<String, String> existente : Dados.todos("CLIENTES", "EMP_ID", emp)) {
            if (Dados.digitos(existente.get("CNPJ")).equals(documento)) {
                return "12";
            }
        }
        StringBuilder dias = new StringBuilder();
        String[] nomes = {"SEG", "TER", "QUA", "QUI", "SEX", "SAB", "DOM"};
        String visita = p("diaVisita").toUpperCase().replace("Ç", "C").replace("Á", "A");
        for (int i = 0; i < 7; i++) {
            if (visita.contains(nomes[i]) || visita.matches("[A-G]+") && visita.indexOf('A' + i) >= 0) {
                dias.append((char) ('A' + i));
            }
        }
        String codigo = "" + Dados.proximo("cliente");
        Map<String, String> novo = Dados.linha("EMP_ID=" + emp + "|ROTA=" + rotaId + "|_id=" + codigo + "|TIPO=" + (p("tipoPessoa").startsWith("F") ? "F" : "J")
                + "|SITUACAO=A|TABPRECO=1|CHEQUEFAT=N|DIAS_CRED=0|LIMITE=0|CANAL=1|PESQUISA=S|POSITIVADO=|ESTOQUE=N|ALTERACAO=N|CAD_NOVO=S|BLOQUEADO="
                + "|TIPO_FRETE=C|SINALIZAR=8|RESERVA=N|NAO_CONTRIBUINTE=" + ("N".equals(p("contribuinte")) ? "S" : "N") + "|COMENTARIO=0|NFE_FORMA_PGTO=0");
        novo.put("LIVRO_VIS", dias.length() == 0 ? "ABCDEFG" : dias.toString());
        String[][] campos = {{"razaoSocial", "DESCRICAO"}, {"Fantasia", "FANTASIA"}, {"endereco", "ENDERECO"}, {"contato", "CONTATO"}, {"fone1", "FONE"},
                {"inscricaoEstadual", "INSC_EST"}, {"cidade", "MUNICIPIO"}, {"uf", "UF"}, {"bairro", "BAIRRO"}, {"complemento", "COMPLEMENTO"}, {"cep", "CEP"},
                {"latitude", "LATITUDE"}, {"longitude", "LONGITUDE"}, {"emailComercial", "EMAIL_CONTATO"}, {"emailNFE", "EMAIL_NFE"}, {"fone2", "FONE2"},
                {"pontoReferencia", "PONTO_REF"}, {"ramoAtividade", "RAMO_ATV"}, {"telefoneContato", "TEL_CONTATO"}, {"dataNascimento", "DATA_NASCIMENTO"},
                {"numero", "$NUMERO"}};
        for (String[] campo : campos) {
            novo.put(campo[1], campo[1].equals("CEP") ? Dados.digitos(p(campo[0])) : p(campo[0]));
        }
        novo.put("CNPJ", documento);
        for (char dia = 'A'; dia <= 'G'; dia++) {
            novo.put("SEQ_VIS_" + dia, novo.get("LIVRO_VIS").indexOf(dia) >= 0 ? "99" : "0");
        }
        novo.put("$DATA_CADASTRO", Dados.data(0));
        Dados.tabela("CLIENTES").add(novo);
        return "4";
    }

    // ---------------------------------------------------------------- summaries

    private static boolean noPeriodo(String data, LocalDate inicio, LocalDate fim) {
        LocalDate dia = Dados.localDate(data);
        return !dia.isBefore(inicio) && !dia.isAfter(fim);
    }

    private String resumoMetas(String emp, String rotaId) {
        String mesAno = p("dataSelecionada").matches("\\d{2}/\\d{4}") ? p("dataSelecionada") : Dados.data(0).substring(3);
        Map<String, String> calendario = Dados.um("CMETAS", "EMP_ID", emp, "ROTA", rotaId, "MES_ANO", mesAno);
        Map<String, double[]> grupos = new TreeMap<>();
        Map<String, String> descricoes = new LinkedHashMap<>();
        for (Map<String, String> produto : Dados.todos("PRODUTOS", "EMP_ID", emp, "ROTA", rotaId)) {
            if (!p("marcaSelecionada").isEmpty() && !p("marcaSelecionada").equals(produto.get("MARCA"))) {
                continue;
            }
            String tipo = p("tipoAgrupamento");
            String chave = tipo.equals("1") ? produto.get("MARCA") : tipo.equals("2") ? produto.get("EMBALAGEM") : produto.get("_id");
            Map<String, String> generica = tipo.equals("3") ? null
                    : Dados.um("GENERICA", "EMP_ID", emp, "ROTA", rotaId, "TABELA", tipo.equals("1") ? "7" : "8", "_id", chave);
            descricoes.put(chave, generica == null ? produto.get("DESCRICAO") : generica.get("NOME"));
            double[] g = grupos.computeIfAbsent(chave, k -> new double[4]);
            Map<String, String> meta = Dados.um("$META", "EMP_ID", emp, "ROTA", rotaId, "PRODUTO", produto.get("_id"));
            if (meta != null) {
                g[2] += Dados.dbl(meta.get("QTDE"));
                g[3] += Dados.dbl(meta.get("VALOR"));
            }
            for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "EMP_ID", emp, "ROTA", rotaId, "MOTIVO", "0")) {
                if (pedido.get("DATA").endsWith(mesAno) && !pedido.get("ORIGEM").equals("DIRECT")) {
                    for (Map<String, String> item : Dados.todos("$ITENS", "SRV", pedido.get("SRV"), "PRODUTO", produto.get("_id"))) {
                        g[0] += Dados.dbl(item.get("QTDE"));
                        g[1] += Dados.dbl(item.get("TOTAL"));
                    }
                }
            }
        }
        int uteis = calendario == null ? 22 : Integer.parseInt(calendario.get("DIAS_UTEIS"));
        LocalDate hoje = LocalDate.now();
        int decorridos = 0;
        if (mesAno.equals(Dados.data(0).substring(3))) {
            for (LocalDate d = hoje.withDayOfMonth(1); !d.isAfter(hoje); d = d.plusDays(1)) {
                decorridos += d.getDayOfWeek().getValue() < 6 ? 1 : 0;
            }
        } else {
            decorridos = uteis;
        }
        double fator = decorridos == 0 ? 1 : (double) uteis / decorridos;
        List<Object> linhas = new ArrayList<>();
        for (Map.Entry<String, double[]> e : grupos.entrySet()) {
            double[] g = e.getValue();
            double vendaPm = g[0] == 0 ? 0 : g[1] / g[0];
            double metaPm = g[2] == 0 ? 0 : g[3] / g[2];
            linhas.add(mapa("CODIGO", e.getKey(), "DESCRICAO", descricoes.get(e.getKey()), "VENDA_QTDE", Dados.num(g[0]), "VENDA_VALOR", Dados.num(g[1]),
                    "META_QTDE", Dados.num(g[2]), "META_VALOR", Dados.num(g[3]), "DIAS_UTEIS", "" + uteis, "DIAS_CORRIDOS", "" + decorridos,
                    "DIFERENCA_QTDE", Dados.num(g[0] - g[2]), "DIFERENCA_VALOR", Dados.num(g[1] - g[3]), "VENDA_PM", Dados.num(vendaPm), "META_PM", Dados.num(metaPm),
                    "DIFERENCA_PM", Dados.num(vendaPm - metaPm), "TENDENCIA_QTDE", Dados.num(g[0] * fator),
                    "PERC_TENDENCIA_QTDE", Dados.num(g[2] == 0 ? 0 : g[0] * fator * 100 / g[2]), "TENDENCIA_VALOR", Dados.num(g[1] * fator),
                    "PERC_TENDENCIA_VALOR", Dados.num(g[3] == 0 ? 0 : g[1] * fator * 100 / g[3]), "TENDENCIA_PM", Dados.num(vendaPm),
                    "PERC_TENDENCIA_PM", Dados.num(metaPm == 0 ? 0 : vendaPm * 100 / metaPm)));
        }
        return json(mapa("Table1", linhas));
    }

    private String resumoVendas(String emp, String rotaId) {
        if (Dados.rota(emp, rotaId) == null) {
            return json(mapa("COD_REQUEST", 404));
        }
        LocalDate inicio = Dados.localDate(p("dataInicial"));
        LocalDate fim = Dados.localDate(p("dataFinal"));
        double valor = 0, venda = 0, aVista = 0, aPrazo = 0, bonificacao = 0, troca = 0, faturado = 0, peso = 0, volume = 0;
        double qVenda = 0, qBonificacao = 0, qTroca = 0;
        java.util.Set<String> positivados = new java.util.TreeSet<>();
        java.util.Set<String> motivados = new java.util.TreeSet<>();
        Map<String, double[]> produtos = new TreeMap<>();
        List<Object> pedidos = new ArrayList<>();
        for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "EMP_ID", emp, "ROTA", rotaId)) {
            boolean fat = pedido.get("FATURADO").equals("S");
            if (pedido.get("ORIGEM").equals("DIRECT") || !noPeriodo(pedido.get("DATA"), inicio, fim) || p("faturado").equals("1") && !fat
                    || p("faturado").equals("2") && fat) {
                continue;
            }
            if (!pedido.get("MOTIVO").equals("0")) {
                motivados.add(pedido.get("CLIENTE"));
                continue;
            }
            positivados.add(pedido.get("CLIENTE"));
            Map<String, String> operacao = Dados.um("OPERACAO", "EMP_ID", emp, "ROTA", rotaId, "_id", pedido.get("OPERACAO"));
            String tipo = operacao == null ? "1" : operacao.get("TIPO_OPER");
            double total = Dados.dbl(pedido.get("TOTAL"));
            valor += total;
            peso += Dados.dbl(pedido.get("PESO"));
            volume += Dados.dbl(pedido.get("VOLUME"));
            faturado += fat ? total : 0;
            List<Object> itens = new ArrayList<>();
            for (Map<String, String> item : Dados.todos("$ITENS", "SRV", pedido.get("SRV"))) {
                double qtde = Dados.dbl(item.get("QTDE"));
                Map<String, String> produto = Dados.produto(emp, rotaId, item.get("PRODUTO"));
                String descricao = produto == null ? item.get("PRODUTO") : produto.get("DESCRICAO");
                double[] acumulado = produtos.computeIfAbsent(item.get("PRODUTO") + "\t" + descricao, k -> new double[2]);
                acumulado[0] += qtde;
                acumulado[1] += Dados.dbl(item.get("TOTAL"));
                itens.add(mapa("codigoProduto", item.get("PRODUTO"), "descricaoProduto", descricao, "qtdeSolicitada", item.get("QTDE"), "qtdeCorte", "0",
                        "valorUnitario", item.get("UNIT"), "desconto", item.get("DESC_PERC"), "valorTotal", item.get("TOTAL")));
                if (tipo.equals("2")) {
                    qBonificacao += qtde;
                } else if (tipo.equals("3")) {
                    qTroca += qtde;
                } else {
                    qVenda += qtde;
                }
            }
            if (tipo.equals("2")) {
                bonificacao += total;
            } else if (tipo.equals("3")) {
                troca += total;
            } else {
                venda += total;
                if (operacao != null && Dados.dbl(operacao.get("DIAS")) == 0) {
                    aVista += total;
                } else {
                    aPrazo += total;
                }
            }
            Map<String, String> cliente = Dados.cliente(emp, rotaId, pedido.get("CLIENTE"));
            String codigo = pedido.get("ORIGEM").equals("APP") ? pedido.get("ID") : pedido.get("SRV");
            pedidos.add(mapa("codigo", codigo, "codigoCliente", pedido.get("CLIENTE"), "nomeFantasia", cliente == null ? "" : cliente.get("FANTASIA"),
                    "codigoOperacao", pedido.get("OPERACAO"), "descricaoOperacao", operacao == null ? "" : operacao.get("NOME"), "valor", Dados.num(total),
                    "status", fat ? "FATURADO" : "EM ABERTO", "dataPedido", pedido.get("DATA"), "dataEntrega", pedido.getOrDefault("ENTREGA", ""),
                    "valorTotal", Dados.num(total), "itens", itens));
        }
        List<Object> listaProdutos = new ArrayList<>();
        for (Map.Entry<String, double[]> e : produtos.entrySet()) {
            listaProdutos.add(mapa("codigo", e.getKey().split("\t")[0], "descricao", e.getKey().split("\t")[1], "quantidade", Dados.num(e.getValue()[0]),
                    "valor", Dados.num(e.getValue()[1]), "valorTotal", Dados.num(e.getValue()[1])));
        }
        int clientes = Dados.todos("CLIENTES", "EMP_ID", emp, "ROTA", rotaId).size();
        return json(mapa("COD_REQUEST", 200, "totalClientes", "" + clientes, "foraRota", "0",
                "percentPositivados", Dados.num(clientes == 0 ? 0 : positivados.size() * 100.0 / clientes),
                "percentMotivados", Dados.num(clientes == 0 ? 0 : motivados.size() * 100.0 / clientes), "clientesPositivados", "" + positivados.size(),
                "clientesMotivados", "" + motivados.size(), "totalVolume", Dados.num(volume), "totalPeso", Dados.num(peso), "totalValor", Dados.num(valor),
                "totalVenda", Dados.num(venda), "totalAvista", Dados.num(aVista), "totalAprazo", Dados.num(aPrazo), "totalBonificacao", Dados.num(bonificacao),
                "totalTroca", Dados.num(troca), "totalFaturado", Dados.num(faturado), "totalDevolvido", "0.00", "totalCancelado", "0.00",
                "totalComodato", "0.00", "qtdeVenda", Dados.num(qVenda), "qtdeBonificacao", Dados.num(qBonificacao), "qtdeTroca", Dados.num(qTroca),
                "qtdeComodato", "0.00", "produtos", listaProdutos, "pedidos", pedidos));
    }

    // ---------------------------------------------------------------- NF-e

    private String nfe(String nome) {
        String ambiente = !p("tpAmp").isEmpty() ? p("tpAmp") : p("tpAmb").isEmpty() ? "2" : p("tpAmb");
        Map<String, String> empresa = Dados.empresaPorId(p("emp_id"));
        if (nome.equals("InformacoesCertificado")) {
            return empresa == null ? "<certificado><erro>Nenhum certificado digital para a empresa " + p("emp_id") + "</erro></certificado>"
                    : "<certificado><cnpj>" + empresa.get("EMP_CNPJ") + "</cnpj><validade>" + Dados.data(365) + "</validade></certificado>";
        }
        if (empresa == null) {
            return "<processamentoNfe><erro>Empresa " + xml(p("emp_id")) + " nao localizada</erro><pedidoPvda>0</pedidoPvda></processamentoNfe>";
        }
        String emp = empresa.get("_id");
        if (nome.equals("BuscaPedidos2")) {
            Map<String, String> pedido = Dados.um("$PEDIDOS", "EMP_ID", emp, "ROTA", p("rota_id"), "CLIENTE", p("cli_id"), "ID", p("atd_cod_atendimento"),
                    "ORIGEM", "APP", "MOTIVO", "0");
            if (pedido == null) {
                return "<buscapedidos><erro>Pedido " + xml(p("atd_cod_atendimento")) + " do cliente " + xml(p("cli_id")) + " nao localizado no portal</erro></buscapedidos>";
            }
            return "<buscapedidos><emp_pvda>" + empresa.get("$PVDA") + "</emp_pvda><empgeo>" + emp + "</empgeo><rota_id>" + pedido.get("ROTA")
                    + "</rota_id><atd_id>" + pedido.get("SRV") + "</atd_id><atd_cli_id>" + pedido.get("CLIENTE") + "</atd_cli_id><operacao>" + pedido.get("OPERACAO")
                    + "</operacao><atd_valor_total>" + pedido.get("TOTAL") + "</atd_valor_total></buscapedidos>";
        }
        if (nome.equals("CancelarNfe")) {
            String chave = p("chave").replace("NFe", "");
            Map<String, String> pedido = Dados.um("$PEDIDOS", "EMP_ID", emp, "NFE_CHAVE", chave);
            if (pedido == null) {
                return Fiscal.evento("217", "Rejeicao: NF-e nao consta na base de dados da SEFAZ", chave, "", ambiente);
            }
            if (pedido.get("NFE_CANCELADA").equals("S")) {
                return Fiscal.evento("573", "Rejeicao: Duplicidade de evento", chave, "", ambiente);
            }
            if (p("justificativa").length() < 15) {
                return Fiscal.evento("225", "Rejeicao: Falha no Schema XML (justificativa com menos de 15 caracteres)", chave, "", ambiente);
            }
            if (!p("protAut").isEmpty() && !p("protAut").equals(pedido.get("NFE_PROTOCOLO"))) {
                return Fiscal.evento("222", "Rejeicao: Protocolo de Autorizacao de Uso difere do cadastrado", chave, "", ambiente);
            }
            pedido.put("NFE_CANCELADA", "S");
            pedido.put("FATURADO", "N");
            return Fiscal.evento("135", "Evento registrado e vinculado a NF-e", chave, "" + Dados.proximo("protocolo"), ambiente);
        }
        Map<String, String> pedido = Dados.um("$PEDIDOS", "EMP_ID", emp, "SRV", p("pedf_id"));
        if (pedido == null || !pedido.get("MOTIVO").equals("0")) {
            return "<processamentoNfe><erro>Pedido " + xml(p("pedf_id")) + " nao localizado no portal</erro><pedidoPvda>0</pedidoPvda></processamentoNfe>";
        }
        String pvda = "<pedidoPvda>" + pedido.get("SRV") + "</pedidoPvda></processamentoNfe>";
        if ("S".equals(pedido.get("NFE_CANCELADA"))) {
            return "<processamentoNfe><retConsSitNFe><cStat>101</cStat><xMotivo>Cancelamento de NF-e homologado</xMotivo><chNFe>" + pedido.get("NFE_CHAVE")
                    + "</chNFe></retConsSitNFe>" + pvda;
        }
        if (pedido.containsKey("NFE_XML")) {
            return pedido.get("NFE_XML");
        }
        if (nome.equals("ConsultaLote")) {
            return "<processamentoNfe><erro>Nenhuma NF-e transmitida para o pedido " + pedido.get("SRV") + "</erro>" + pvda;
        }
        Map<String, String> cliente = Dados.cliente(emp, pedido.get("ROTA"), pedido.get("CLIENTE"));
        Map<String, String> operacao = Dados.um("OPERACAO", "EMP_ID", emp, "ROTA", pedido.get("ROTA"), "_id", pedido.get("OPERACAO"));
        boolean nfce = p("Nfce").equalsIgnoreCase("S");
        Fiscal.emitir(empresa, cliente, pedido, Dados.todos("$ITENS", "SRV", pedido.get("SRV")), nfce, ambiente, operacao);
        return "<processamentoNfe><retEnviNFe><tpAmb>" + ambiente + "</tpAmb><cStat>103</cStat><xMotivo>Lote recebido com sucesso</xMotivo></retEnviNFe>" + pvda;
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> mapa(Object... pares) {
        Map<String, Object> mapa = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pares.length; i += 2) {
            mapa.put((String) pares[i], pares[i + 1]);
        }
        return mapa;
    }

    static String json(Object valor) {
        if (valor instanceof Map) {
            List<String> partes = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
                partes.add(json(e.getKey()) + ":" + json(e.getValue()));
            }
            return "{" + String.join(",", partes) + "}";
        }
        if (valor instanceof List) {
            List<String> partes = new ArrayList<>();
            for (Object item : (List<?>) valor) {
                partes.add(json(item));
            }
            return "[" + String.join(",", partes) + "]";
        }
        if (valor instanceof Number || valor instanceof Boolean) {
            return String.valueOf(valor);
        }
        if (valor == null) {
            return "null";
        }
        StringBuilder texto = new StringBuilder("\"");
        for (char ch : valor.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') {
                texto.append('\\').append(ch);
            } else if (ch < 0x20) {
                texto.append(String.format("\\u%04x", (int) ch));
            } else {
                texto.append(ch);
            }
        }
        return texto.append('"').toString();
    }

    static byte[] utf8(String texto) {
        return texto.getBytes(StandardCharsets.UTF_8);
    }
}
