// Stand-in for the NF-e service (nfe.empresa.example/ws/wsnfe.asmx) and the portal's bank-slip issuer:
// access keys, authorized nfeProc documents, cancel events, bar codes and typeable lines.
package standin;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

/**
 * Builds the NF-e access keys, authorized nfeProc documents, cancel-event replies and bank-slip
 * fields that the program would otherwise get from the tax service and the slip issuer, all
 * computed locally with no network call.
 */
final class Fiscal {

    private static final DateTimeFormatter DH = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    private Fiscal() {
    }

    /** Mod-11 check digit with weights 2..9 from the right (NF-e key, bank bar code). */
    static int modulo11(String numero, boolean barras) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int dv = 11 - soma % 11;
        if (barras) {
            return dv == 0 || dv >= 10 ? 1 : dv;
        }
        return dv >= 10 ? 0 : dv;
    }

    static int modulo10(String numero) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int parcial = (numero.charAt(i) - '0') * peso;
            soma += parcial / 10 + parcial % 10;
            peso = peso == 2 ? 1 : 2;
        }
        return (10 - soma % 10) % 10;
    }

    static String cnpjValido(String base12) {
        String cnpj = base12;
        for (int n = 0; n < 2; n++) {
            int soma = 0;
            for (int i = 0; i < cnpj.length(); i++) {
                soma += (cnpj.charAt(cnpj.length() - 1 - i) - '0') * (i % 8 + 2);
            }
            int dv = 11 - soma % 11;
            cnpj += dv >= 10 ? 0 : dv;
        }
        return cnpj;
    }

    static boolean cnpjConfere(String cnpj) {
        return cnpj.matches("\\d{14}") && !cnpj.matches("(\\d)\\1{13}") && cnpjValido(cnpj.substring(0, 12)).equals(cnpj);
    }

    static String ean(String base12) {
        int soma = 0;
        for (int i = 0; i < 12; i++) {
            soma += (base12.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return base12 + (10 - soma % 10) % 10;
    }

    private static String tag(String nome, Object valor) {
        return "<" + nome + ">" + Soap.xml(String.valueOf(valor)) + "</" + nome + ">";
    }

    private static String endereco(String nome, String logradouro, String numero, String bairro, String cidade, String uf, String cep, String fone) {
        return "<" + nome + ">" + tag("xLgr", logradouro) + tag("nro", numero) + tag("xBairro", bairro) + tag("cMun", "3550308") + tag("xMun", cidade)
                + tag("UF", uf) + tag("CEP", cep) + tag("cPais", "1058") + tag("xPais", "BRASIL") + tag("fone", fone) + "</" + nome + ">";
    }

    /** Authorizes the order: numbers it, builds the access key and the nfeProc, and keeps them in the order row. */
    static String emitir(Map<String, String> empresa, Map<String, String> cliente, Map<String, String> pedido, List<Map<String, String>> itens,
                         boolean nfce, String ambiente, Map<String, String> operacao) {
        long numero = Dados.proximo("nf");
        String modelo = nfce ? "65" : "55";
        OffsetDateTime agora = OffsetDateTime.now(ZoneOffset.ofHours(-3)).truncatedTo(ChronoUnit.SECONDS);
        String codigo = String.format("%08d", (numero * 7919L) % 100000000L);
        String semDv = "35" + agora.format(DateTimeFormatter.ofPattern("yyMM")) + Dados.digitos(empresa.get("EMP_CNPJ")) + modelo + "001"
                + String.format("%09d", numero) + "1" + codigo;
        int dv = modulo11(semDv, false);
        String chave = semDv + dv;
        String protocolo = "" + Dados.proximo("protocolo");
        boolean mesmaUf = empresa.get("EMP_UF").equals(cliente.get("UF"));
        StringBuilder det = new StringBuilder();
        double vProd = 0, vDesc = 0, vIcms = 0, vPis = 0, vCofins = 0;
        int n = 0;
        for (Map<String, String> item : itens) {
            Map<String, String> produto = Dados.produto(pedido.get("EMP_ID"), pedido.get("ROTA"), item.get("PRODUTO"));
            double qtde = Dados.dbl(item.get("QTDE"));
            double unit = Dados.dbl(item.get("UNIT"));
            double bruto = qtde * unit;
            double desconto = Dados.dbl(item.get("DESC_VALOR"));
            double base = bruto - desconto;
            vProd += bruto;
            vDesc += desconto;
            vIcms += base * 0.18;
            vPis += base * 0.0165;
            vCofins += base * 0.076;
            String ean = produto == null ? "SEM GTIN" : produto.get("CODIGO_EAN");
            det.append("<det nItem=\"").append(++n).append("\"><prod>").append(tag("cProd", item.get("PRODUTO"))).append(tag("cEAN", ean))
                    .append(tag("xProd", produto == null ? item.get("PRODUTO") : produto.get("DESCRICAO"))).append(tag("NCM", "22021000"))
                    .append(tag("CFOP", mesmaUf ? "5102" : "6102")).append(tag("uCom", "CX")).append(tag("qCom", String.format(java.util.Locale.US, "%.4f", qtde)))
                    .append(tag("vUnCom", Dados.num(unit))).append(tag("vProd", Dados.num(bruto))).append(tag("cEANTrib", ean)).append(tag("uTrib", "CX"))
                    .append(tag("qTrib", String.format(java.util.Locale.US, "%.4f", qtde))).append(tag("vUnTrib", Dados.num(unit)))
                    .append(desconto > 0 ? tag("vDesc", Dados.num(desconto)) : "").append(tag("indTot", "1")).append("</prod><imposto><ICMS><ICMS00>")
                    .append(tag("orig", "0")).append(tag("CST", "00")).append(tag("modBC", "3")).append(tag("vBC", Dados.num(base)))
                    .append(tag("pICMS", "18.00")).append(tag("vICMS", Dados.num(base * 0.18))).append("</ICMS00></ICMS><PIS><PISAliq>")
                    .append(tag("CST", "01")).append(tag("vBC", Dados.num(base))).append(tag("pPIS", "1.65")).append(tag("vPIS", Dados.num(base * 0.0165)))
                    .append("</PISAliq></PIS><COFINS><COFINSAliq>").append(tag("CST", "01")).append(tag("vBC", Dados.num(base)))
                    .append(tag("pCOFINS", "7.60")).append(tag("vCOFINS", Dados.num(base * 0.076))).append("</COFINSAliq></COFINS></imposto></det>");
        }
        double vNf = vProd - vDesc;
        boolean aVista = operacao == null || Dados.dbl(operacao.get("DIAS")) == 0;
        // Every call returns the document as authorized with cStat 100, unlike the tax authority's
        // service, which checks schema, signature and data first and can reject. The nfeProc also
        // carries no XML Signature element, which a real authorized NF-e always has, and digVal is
        // just the Base64 of the key's last 24 digits rather than the digest of the signed
        // document.
        String xml = "<processamentoNfe><nfeProc versao=\"4.00\" xmlns=\"http://www.portalfiscal.inf.br/nfe\"><NFe><infNFe Id=\"NFe" + chave + "\" versao=\"4.00\"><ide>"
                + tag("cUF", "35") + tag("cNF", codigo) + tag("natOp", operacao == null ? "VENDA" : operacao.get("NOME")) + tag("mod", modelo) + tag("serie", "1")
                + tag("nNF", numero) + tag("dhEmi", agora.format(DH)) + tag("dhSaiEnt", agora.format(DH)) + tag("tpNF", "1") + tag("idDest", mesmaUf ? "1" : "2")
                + tag("cMunFG", "3550308") + tag("tpImp", nfce ? "4" : "1") + tag("tpEmis", "1") + tag("cDV", dv) + tag("tpAmb", ambiente)
                + tag("finNFe", "1") + tag("indFinal", nfce ? "1" : "0") + tag("indPres", "1") + tag("procEmi", "0") + tag("verProc", "STANDIN 1.0")
                + "</ide><emit>" + tag("CNPJ", Dados.digitos(empresa.get("EMP_CNPJ"))) + tag("xNome", empresa.get("EMP_RAZAO_SOCIAL"))
                + tag("xFant", empresa.get("EMP_NOME")) + endereco("enderEmit", empresa.get("EMP_ENDERECO"), empresa.get("EMP_NUMERO"), empresa.get("EMP_BAIRRO"),
                empresa.get("EMP_CIDADE"), empresa.get("EMP_UF"), empresa.get("EMP_CEP"), empresa.get("EMP_FONE")) + tag("IE", empresa.get("EMP_IE"))
                + tag("CRT", "3") + "</emit><dest>" + tag("CNPJ", Dados.digitos(cliente.get("CNPJ"))) + tag("xNome", cliente.get("DESCRICAO"))
                + endereco("enderDest", cliente.get("ENDERECO"), cliente.getOrDefault("$NUMERO", "S/N"), cliente.get("BAIRRO"), cliente.get("MUNICIPIO"),
                cliente.get("UF"), cliente.get("CEP"), cliente.get("FONE")) + tag("indIEDest", "1") + tag("IE", cliente.get("INSC_EST"))
                + tag("email", cliente.get("EMAIL_NFE")) + "</dest>" + det + "<total><ICMSTot>" + tag("vBC", Dados.num(vNf)) + tag("vICMS", Dados.num(vIcms))
                + tag("vICMSDeson", "0.00") + tag("vFCP", "0.00") + tag("vBCST", "0.00") + tag("vST", "0.00") + tag("vFCPST", "0.00") + tag("vFCPSTRet", "0.00")
                + tag("vProd", Dados.num(vProd)) + tag("vFrete", "0.00") + tag("vSeg", "0.00") + tag("vDesc", Dados.num(vDesc)) + tag("vII", "0.00")
                + tag("vIPI", "0.00") + tag("vIPIDevol", "0.00") + tag("vPIS", Dados.num(vPis)) + tag("vCOFINS", Dados.num(vCofins)) + tag("vOutro", "0.00")
                + tag("vNF", Dados.num(vNf)) + tag("vTotTrib", Dados.num(vIcms + vPis + vCofins)) + "</ICMSTot></total><transp>" + tag("modFrete", nfce ? "9" : "0")
                + "</transp><pag><detPag>" + tag("tPag", aVista ? "01" : "15") + tag("vPag", Dados.num(vNf)) + "</detPag></pag><infAdic>"
                + tag("infCpl", "PEDIDO " + pedido.get("ID") + " - ROTA " + pedido.get("ROTA")) + "</infAdic></infNFe></NFe><protNFe versao=\"4.00\"><infProt>"
                + tag("tpAmb", ambiente) + tag("verAplic", "SP_NFE_STANDIN") + tag("chNFe", chave) + tag("dhRecbto", agora.format(DH)) + tag("nProt", protocolo)
                + tag("digVal", java.util.Base64.getEncoder().encodeToString(chave.substring(20).getBytes())) + tag("cStat", "100")
                + tag("xMotivo", "Autorizado o uso da NF-e") + "</infProt></protNFe></nfeProc>" + tag("pedidoPvda", pedido.get("SRV")) + "</processamentoNfe>";
        pedido.put("NFE_CHAVE", chave);
        pedido.put("NFE_NUMERO", "" + numero);
        pedido.put("NFE_PROTOCOLO", protocolo);
        pedido.put("NFE_XML", xml);
        pedido.put("NFE_CANCELADA", "N");
        pedido.put("FATURADO", "S");
        return xml;
    }

    static String evento(String cStat, String motivo, String chave, String protocolo, String ambiente) {
        // The lot status is always 128, and the event's cStat and motivo are whatever the caller
        // passes. The real service decides the outcome itself, for example refusing to cancel a
        // key it does not know.
        return "<retEnvEvento versao=\"1.00\">" + tag("tpAmb", ambiente) + tag("cStat", "128") + tag("xMotivo", "Lote de Evento Processado")
                + "<retEvento versao=\"1.00\"><infEvento>" + tag("tpAmb", ambiente) + tag("cStat", cStat) + tag("xMotivo", motivo) + tag("chNFe", chave)
                + tag("tpEvento", "110111") + tag("nSeqEvento", "1") + tag("dhRegEvento", OffsetDateTime.now(ZoneOffset.ofHours(-3)).truncatedTo(ChronoUnit.SECONDS).format(DH))
                + (protocolo.isEmpty() ? "" : tag("nProt", protocolo)) + "</infEvento></retEvento></retEnvEvento>";
    }

    /** Bank slip fields, "|"-separated in the order PerAcerto.getInfoBoleto reads them (no ":" "|" ";" inside). */
    static String boleto(Map<String, String> empresa, Map<String, String> cliente, String documento, double valor, LocalDate vencimento, String parcela) {
        long dias = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), vencimento);
        long fator = dias > 9999 ? (dias - 10000) % 9000 + 1000 : dias;
        String nossoNumero = "1234567" + String.format("%010d", Math.abs(documento.hashCode() % 1000000000L) * 10 + parcela.charAt(0) - '0');
        String campoLivre = "000000" + nossoNumero + "17";
        String semDv = "0019" + String.format("%04d%010d", fator, Math.round(valor * 100)) + campoLivre;
        String barras = semDv.substring(0, 4) + modulo11(semDv, true) + semDv.substring(4);
        String c1 = barras.substring(0, 4) + barras.substring(19, 24);
        String c2 = barras.substring(24, 34);
        String c3 = barras.substring(34, 44);
        c1 += modulo10(c1);
        c2 += modulo10(c2);
        c3 += modulo10(c3);
        String linha = c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " " + c3.substring(0, 5) + "."
                + c3.substring(5) + " " + barras.charAt(4) + " " + barras.substring(5, 19);
        String enderecoEmpresa = empresa.get("EMP_ENDERECO") + ", " + empresa.get("EMP_NUMERO") + " - " + empresa.get("EMP_BAIRRO") + " - " + empresa.get("EMP_CIDADE")
                + "/" + empresa.get("EMP_UF");
        return String.join("|", "1234-5 / 67890-1", nossoNumero, linha, barras, "001-9", "17", "PAGAVEL EM QUALQUER BANCO ATE O VENCIMENTO",
                "APOS O VENCIMENTO COBRAR MULTA DE 2% E JUROS DE 1% AO MES", Dados.num(valor), "BANCO DO BRASIL S.A.", vencimento.format(Dados.DATA),
                empresa.get("EMP_RAZAO_SOCIAL"), Dados.data(0), documento + "-" + parcela.charAt(0), cliente.get("DESCRICAO"), cliente.get("CNPJ"),
                cliente.get("ENDERECO") + " - " + cliente.get("BAIRRO") + " - " + cliente.get("MUNICIPIO") + "/" + cliente.get("UF"), "",
                parcela, empresa.get("EMP_CNPJ"), enderecoEmpresa);
    }
}
