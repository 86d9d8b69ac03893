/*
 * Renders a consumer fiscal receipt (DANFE NFC-e) into one white ARGB bitmap that is 576 pixels
 * wide and 2100 tall. doDraw prepares paints and fonts, creates the canvas, then lays out the
 * sections from top to bottom. Each section is built in an NfceRectContainer, and the bottom of
 * the rectangle it returns becomes the top of the next section. The item section fills two running
 * totals in fields, which the totals section reads next, so that call order must hold. Every step
 * catches its own exceptions and returns null or a partial value, so one failed section usually
 * makes the sections after it fail as well.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class DanfeNfceDraw {

    /**
     * Bitmap width in pixels. It also sets rightBody and, through canvasMaster.getWidth(), the
     * column widths in the totals and tax sections.
     */
    int larguraPadrao = 576;

    int margemLeft = 18;
    int margemRight = 20;
    /**
     * Right edge of every section: 576 - 20 = 556. Sections therefore span x 18 to 556.
     */
    int rightBody = larguraPadrao - margemRight;

    /**
     * Running sums that getRectDetalheDeVenda fills and getRectDetalheDeVendaTotalGeral prints.
     * They are reset at the start of each detail pass, so the detail section must be computed
     * before the totals section.
     */
    double quantidadeTotalDosItens = 0;
    double valorTotalDosItens = 0;

    Typeface fontRobotoBold = null;
    Typeface fontRobotoLight = null;

    Canvas canvasMaster = null;
    NegDocumentoFiscal negDocumentoFiscal = null;

    TextView tv = null;

    Bitmap bitmapMaster = null;
    Paint paintBody = null;
    Paint paintMaster = null;

    Context context = null;

    boolean suprimeConsumidor = false;
    boolean suprimeDetalheDeVendas = false;
    boolean isContingencia = false;

    int fontSize_14 = 14;
    int fontSize_18 = 18;
    int fontSize_16 = 16;
    int fontSize_20 = 20;
    int fontSize_22 = 22;

    /**
     * Only stores its arguments. Views, paints, fonts and the canvas are created later, inside
     * doDraw.
     */
    public DanfeNfceDraw(Context context, NegDocumentoFiscal negDocumentoFiscal, boolean suprimeDetalheDeVendas, boolean suprimeConsumidor, boolean isContingencia) {
        this.context = context;
        this.negDocumentoFiscal = negDocumentoFiscal;
        this.suprimeDetalheDeVendas = suprimeDetalheDeVendas;
        this.suprimeConsumidor = suprimeConsumidor;
        this.isContingencia = isContingencia;
    }

    /**
     * The order is required: the paints and fonts must exist before containers are built, and
     * canvasMaster must exist before doCreateRects, because getNewContainer passes the canvas and
     * some widths are read from it. bitmapMaster is returned even when a step fails, so the caller
     * may get null or a partly drawn receipt.
     */
    public Bitmap doDraw() {
        try {
            doIniciarView();
            doCreateCanvasMaster();
            doCreateRects();
        } catch (Exception e) {
            String msg = e.getMessage();
        }
        return bitmapMaster;
    }

    /**
     * Computes every section rectangle first, each top taken from the previous bottom, and only
     * then strokes their outlines with paintBody. A section that fails returns null, its .bottom
     * throws, and the catch below drops the rest of the outlines.
     */
    private void doCreateRects() {

        Rect rectConsumidor = null;

        try {

            Rect rectCabecalho = getRectCabecalho(negDocumentoFiscal.getDanfe().getEmitente());
            Rect rectInformacoesFixas = getRectInformacoesFixas(rectCabecalho.bottom);
            // The detail section is built even when it is suppressed, because building it is what
            // fills the item totals used by the next section.
            Rect rectDetalheDeVendas = getRectDetalheDeVenda(rectInformacoesFixas.bottom, negDocumentoFiscal.getDanfe().getListaDetalhamento());

            Rect rectDetalheDeVendaTotalGeral;
            if (!suprimeDetalheDeVendas) {
                rectDetalheDeVendaTotalGeral = getRectDetalheDeVendaTotalGeral(rectDetalheDeVendas.bottom, negDocumentoFiscal.getDanfe().getPagamento());
            } else {
                // With details suppressed, the totals start right under the fixed-text block, so
                // the detail rectangle takes no vertical space and its outline is skipped below.
                rectDetalheDeVendaTotalGeral = getRectDetalheDeVendaTotalGeral(rectInformacoesFixas.bottom, negDocumentoFiscal.getDanfe().getPagamento());
            }

            Rect rectTributos = getRectTributos(rectDetalheDeVendaTotalGeral.bottom, negDocumentoFiscal.getDanfe().getTotal().getIcmsTotal());
            Rect rectFiscal = getRectFiscal(rectTributos.bottom, negDocumentoFiscal.getDanfe().getIdentificacao(), negDocumentoFiscal.getDanfe().getId());

            Rect rectRectQRCode;
            // Without a consumer block, the QR section starts directly under the fiscal block.
            if (!suprimeConsumidor) {
                rectConsumidor = getRectConsumidor(rectFiscal.bottom, negDocumentoFiscal.getDanfe().getDestinatario());
                rectRectQRCode = getRectQRCode(rectConsumidor.bottom, rectFiscal);
            } else {
                rectRectQRCode = getRectQRCode(rectFiscal.bottom, rectFiscal);
            }

            // CABECALHO
            canvasMaster.drawRect(rectCabecalho, paintBody);

            // INFORMACOES FIXAS
            canvasMaster.drawRect(rectInformacoesFixas, paintBody);

            // DETALHE DE VENDAS
            if (!suprimeDetalheDeVendas) {
                canvasMaster.drawRect(rectDetalheDeVendas, paintBody);
            }

            // DETALHE DE VENDAS TOTALIZADOR GERAL
            canvasMaster.drawRect(rectDetalheDeVendaTotalGeral, paintBody);

            // TRIBUTOS
            canvasMaster.drawRect(rectTributos, paintBody);

            // INFORMACOES FISCAIS
            canvasMaster.drawRect(rectFiscal, paintBody);

            // CONSUMIDOR
            if (rectConsumidor != null) {
                canvasMaster.drawRect(rectConsumidor, paintBody);
            }

            // QRCODE
            canvasMaster.drawRect(rectRectQRCode, paintBody);

        } catch (Exception er) {
        }
    }

    /**
     * Header block at a fixed top of 20: the company name in the large bold style, then CNPJ/IE,
     * street address, and a line combining city, UF, CEP and phone. A null emitente or address
     * throws, and the catch returns null.
     */
    private Rect getRectCabecalho(DanfeMasterEmitente data) {

        Rect rectCabecalho = null;

        try {

            String linhaCNPJ = "CNPJ: " + data.getCnpj() + " IE: " + data.getIE();
            String linhaEndereco = data.getEndereco().getLogradouro() + ", " + data.getEndereco().getNumero() + ", " + data.getEndereco().getBairro();
            String linhaCep = "CEP: " + data.getEndereco().getCEP();
            String linhaFone = "FONE: " + data.getEndereco().getFone();
            String linhaCidade = data.getEndereco().getNomeMunicipio() + " - " + data.getEndereco().getUF() + "   " + linhaCep + "    " + linhaFone;

            NfceRectContainer rect = getNewContainer(20, false);

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_BOLD_MEGA,
                    Layout.Alignment.ALIGN_NORMAL,
                    NfceRectLine.FONT_SIZE_18,
                    true,
                    data.getRazaoSocial()
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_NORMAL,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    linhaCNPJ
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_NORMAL,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    linhaEndereco
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_NORMAL,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    linhaCidade
            ));

            rect.buildLines();
            rectCabecalho = rect.getRect();

        } catch (Exception er) {
        }

        return rectCabecalho;
    }

    /**
     * Fixed legal text block, four centered lines. Its content never changes, so it fails only if
     * the container does.
     */
    private Rect getRectInformacoesFixas(int top) {

        Rect rectInfoNFCe = null;

        try {

            NfceRectContainer rect = getNewContainer(top, false);

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_BOLD_MEGA,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_20,
                    true,
                    "DANFE NFC-e"
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    "Documento Auxiliar da Nota Fiscal Eletronica"
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    "para consumidor final."
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    "Não permite aproveitamento de credito de ICMS"
            ));

            rect.buildLines();
            rectInfoNFCe = rect.getRect();

        } catch (Exception er) {
        }

        return rectInfoNFCe;
    }

    /**
     * Builds the item table. The first row is a bold header, followed by one row per item; column
     * widths total 70+170+80+40+80+80 = 520 pixels. While adding rows it sums each item's quantity
     * and gross total into the shared fields. The suppress flag goes to the container, so the sums
     * are still produced when the table is hidden.
     */
    private Rect getRectDetalheDeVenda(int top, List<DanfeMasterDetalhamento> data) {

        Rect rectDetalheDaVenda = null;

        try {

            List<List<NfceRectColumn>> listaDeListaDeColunas = new ArrayList<>();
            List<NfceRectColumn> listaDeColunas = new ArrayList<>();

            int widthReduzido = 40;
            int widthPadrao = 70;
            int widthSimples = 80;
            int widthExtendido = 170;

            quantidadeTotalDosItens = 0;
            valorTotalDosItens = 0;

            // A new container reads suprimeDetalheDeVendas, so the container itself is told
            // whether its text is hidden.
            NfceRectContainer rect = getNewContainer(top, suprimeDetalheDeVendas);

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_BOLD_MEGA,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_20,
                    true,
                    "DETALHE DA VENDA"
            ));

            listaDeColunas.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_16, false, "Cod"));
            listaDeColunas.add(new NfceRectColumn(widthExtendido, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_16, false, "Descricao"));
            listaDeColunas.add(new NfceRectColumn(widthSimples, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_16, false, "Qtde"));
            listaDeColunas.add(new NfceRectColumn(widthReduzido, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_16, false, "Un"));
            listaDeColunas.add(new NfceRectColumn(widthSimples, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_16, false, "$Unit"));
            // The last column of each row is the only one passed true. Every row follows this
            // pattern, which suggests the flag marks the end of a row.
            listaDeColunas.add(new NfceRectColumn(widthSimples, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_16, true, "$Total"));

            listaDeListaDeColunas.add(listaDeColunas);

            for (int i = 0; i < data.size(); i++) {

                DanfeMasterDetalhamentoProduto objProdutoNFCe = data.get(i).getProduto();
                listaDeColunas = new ArrayList<>();

                listaDeColunas.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_14, false, objProdutoNFCe.getIdProduto()));
                listaDeColunas.add(new NfceRectColumn(widthExtendido, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_NORMAL, NfceRectLine.FONT_SIZE_14, false, objProdutoNFCe.getNomeProduto()));
                // Decimal points become commas for display only. The totals below are summed from
                // the unconverted strings.
                listaDeColunas.add(new NfceRectColumn(widthSimples, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_14, false, objProdutoNFCe.getQuantidadeComercial().replace(".",",")));
                listaDeColunas.add(new NfceRectColumn(widthReduzido, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_14, false, objProdutoNFCe.getUnidadeComercial()));
                listaDeColunas.add(new NfceRectColumn(widthSimples, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_14, false, objProdutoNFCe.getValorUnitarioComercial().replace(".",",")));
                listaDeColunas.add(new NfceRectColumn(widthSimples, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_14, true, objProdutoNFCe.getValorTotalBruto().replace(".",",")));

                quantidadeTotalDosItens = quantidadeTotalDosItens + srvFuncoes.converterStringToDouble(objProdutoNFCe.getQuantidadeComercial());
                valorTotalDosItens = valorTotalDosItens + srvFuncoes.converterStringToDouble(objProdutoNFCe.getValorTotalBruto());

                listaDeListaDeColunas.add(listaDeColunas);
            }

            // The title line is laid out first. The item rows are then attached and laid out from
            // the same top.
            rect.buildLines();
            rect.setListaDeListaDeColunas(listaDeListaDeColunas);
            rect.buildColumns(top, true, margemRight);

            rectDetalheDaVenda = rect.getRect();

        } catch (Exception er) {
        }

        return rectDetalheDaVenda;
    }

    /**
     * Totals block: a blank spacer line, three bold label/value rows (item count, total value,
     * payment header), then one row per payment with its description and paid amount. Each column
     * is 576/2 - 20 = 268 pixels wide. A null or empty payment list simply adds no payment rows.
     */
    private Rect getRectDetalheDeVendaTotalGeral(int top, List<DanfeMasterPagamento> listaPagamento) {

        Rect rectTotalGeralVenda = null;

        try {

            List<List<NfceRectColumn>> listaDeListaDeColunas = new ArrayList<>();
            int widthPadrao = (canvasMaster.getWidth() / 2) - 20;

            NfceRectContainer rect = getNewContainer(top, false);

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_14,
                    false,
                    ""
            ));

            List<NfceRectColumn> listaDeColunas1 = new ArrayList<>();
            List<NfceRectColumn> listaDeColunas2 = new ArrayList<>();
            List<NfceRectColumn> listaDeColunas3 = new ArrayList<>();

            listaDeColunas1.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_NORMAL, NfceRectLine.FONT_SIZE_16, false, "QTDE TOTAL DE ITENS"));
            listaDeColunas1.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_OPPOSITE, NfceRectLine.FONT_SIZE_16, true, "" + srvFuncoes.converterDoubleToInt(quantidadeTotalDosItens)));

            listaDeColunas2.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_NORMAL, NfceRectLine.FONT_SIZE_16, false, "VALOR TOTAL R$"));
            // The sum is concatenated as a Java double string, so 12.5 prints as "12.5" with a
            // point, unlike the item values above, which were converted to commas.
            listaDeColunas2.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_OPPOSITE, NfceRectLine.FONT_SIZE_16, true, "" + valorTotalDosItens));

            listaDeColunas3.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_NORMAL, NfceRectLine.FONT_SIZE_16, false, "FORMA DE PAGAMENTO"));
            listaDeColunas3.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_BOLD, Layout.Alignment.ALIGN_OPPOSITE, NfceRectLine.FONT_SIZE_14, true, "Valor Pago"));

            listaDeListaDeColunas.add(listaDeColunas1);
            listaDeListaDeColunas.add(listaDeColunas2);
            listaDeListaDeColunas.add(listaDeColunas3);

            DanfeMasterPagamento objPagamento;

            if (listaPagamento != null) {
                if (listaPagamento.size() > 0) {
                    for (int i = 0; i < listaPagamento.size(); i++) {
                        objPagamento = listaPagamento.get(i);

                        List<NfceRectColumn> listaDeColunas = new ArrayList<>();
                        // The payment code is turned into a readable name. A null code throws
                        // inside getDescricaoFormaDePagamento, and the catch here then returns
                        // null for the whole block.
                        listaDeColunas.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_NORMAL, NfceRectLine.FONT_SIZE_14, false, " - " + getDescricaoFormaDePagamento(objPagamento.getDescricaoFormaDePagamento())));
                        listaDeColunas.add(new NfceRectColumn(widthPadrao, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_OPPOSITE, NfceRectLine.FONT_SIZE_14, true, objPagamento.getValorPorFormaDePagamento()));
                        listaDeListaDeColunas.add(listaDeColunas);
                    }
                }
            }

            rect.setListaDeListaDeColunas(listaDeListaDeColunas);
            // Only columns are built here, no buildLines call. The spacer line added above is
            // therefore handled by buildColumns, if at all.
            rect.buildColumns(top, false, 10);

            rectTotalGeralVenda = rect.getRect();

        } catch (Exception er) {
        }

        return rectTotalGeralVenda;
    }

    /**
     * A single row: a 406-pixel label column (576 - 170) and a 170-pixel column holding the total
     * tax value, with its decimal point turned into a comma.
     */
    private Rect getRectTributos(int top, DanfeMasterTotalIcms data) {
        Rect rectTrubutos = null;

        try {

            int widthTexto = canvasMaster.getWidth() - 170;
            int widthValor = canvasMaster.getWidth() - widthTexto;

            List<List<NfceRectColumn>> listaDeListaDeColunas = new ArrayList<>();
            NfceRectContainer rect = getNewContainer(top, false);

            List<NfceRectColumn> listaDeColunas = new ArrayList<>();

            listaDeColunas.add(new NfceRectColumn(widthTexto, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_NORMAL, NfceRectLine.FONT_SIZE_18, false, "Informações Totais dos Tributos Incidentes     (Lei Federal 12.741/2012)"));
            listaDeColunas.add(new NfceRectColumn(widthValor, NfceRectLine.TIPO_TEXTO_NORMAL, Layout.Alignment.ALIGN_CENTER, NfceRectLine.FONT_SIZE_18, true, data.getValorTotalTributos().replace(".",",")));

            listaDeListaDeColunas.add(listaDeColunas);

            rect.setListaDeListaDeColunas(listaDeListaDeColunas);
            rect.buildColumns(top, false, margemRight);

            rectTrubutos = rect.getRect();

        } catch (Exception er) {
        }

        return rectTrubutos;
    }

    /**
     * Fiscal message block. It has a title, optional contingency and homologation warnings, number
     * and series, emission time with the copy label, the lookup address for the UF and
     * environment, and the access key in groups of four digits.
     */
    private Rect getRectFiscal(int top, DanfeMasterIdentificacao data, String chave) {

        String numero = "";
        String serie = "";
        String emissao = "";
        String viaConsumidor = "";
        String consultePelaChave = "";
        String chaveAcesso = "";

        Rect rectFiscal = null;

        try {

            NfceRectContainer rect = getNewContainer(top, false);

            // Ambiente "2" marks homologation. This call runs before the null check below, so a
            // null data throws here and the block becomes null.
            boolean isHomologacao = data.getAmbiente().equals("2") ? true : false;

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_BOLD_MEGA,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_20,
                    true,
                    "AREA DE MENSAGEM FISCAL"
            ));

            if (isContingencia) {
                rect.addLine(new NfceRectLine(
                        NfceRectLine.TIPO_TEXTO_BOLD,
                        Layout.Alignment.ALIGN_CENTER,
                        NfceRectLine.FONT_SIZE_18,
                        false,
                        "EMITIDA EM CONTINGENCIA"
                ));
            }

            if (isHomologacao) {
                rect.addLine(new NfceRectLine(
                        NfceRectLine.TIPO_TEXTO_BOLD,
                        Layout.Alignment.ALIGN_CENTER,
                        NfceRectLine.FONT_SIZE_18,
                        false,
                        "EMITIDA EM AMBIENTE DE HOMOLOGACAO é SEM VALOR"
                ));

                rect.addLine(new NfceRectLine(
                        NfceRectLine.TIPO_TEXTO_BOLD,
                        Layout.Alignment.ALIGN_CENTER,
                        NfceRectLine.FONT_SIZE_18,
                        false,
                        "FISCAL"
                ));
            }

            if (data != null) {
                numero = "Numero " + data.getNumeroNF();
                serie = "Serie " + data.getSerie();
                emissao = "Emissao " + getDataHoraConvertidos(data.getDataEmissao());
                // IndicaConsumidorFinal "0" prints "Via Normal". Any other value prints "Via
                // Consumidor".
                viaConsumidor = data.getIndicaConsumidorFinal().equals("0") ? "Via Normal" : "Via Consumidor";
                consultePelaChave = getSiteConsulta(data.getUF(), data.getAmbiente());
                chaveAcesso = getChaveDeAcessoFormatada(chave);
            }

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    numero + " " + serie
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    emissao + " - " + viaConsumidor
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    "Consulte pela Chave de Acesso em "
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    consultePelaChave
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_20,
                    false,
                    "CHAVE DE ACESSO"
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    chaveAcesso
            ));

            rect.buildLines();
            rectFiscal = rect.getRect();

        } catch (Exception er) {
        }

        return rectFiscal;
    }

    /**
     * Consumer block. It is only called when suprimeConsumidor is false, so the container always
     * receives false here. getDocumentoConsumidor returns an empty string when no document
     * qualifies.
     */
    private Rect getRectConsumidor(int top, DanfeMasterDestinatario data) {

        Rect rectConsumidor = null;

        try {
            NfceRectContainer rect = getNewContainer(top, suprimeConsumidor);

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_BOLD_MEGA,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_20,
                    true,
                    "CONSUMIDOR"
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    "CNPJ/CPF/ID Estrangeiro: 000.000.000 - 00" + getDocumentoConsumidor(data)
            ));

            rect.buildLines();
            rectConsumidor = rect.getRect();

        } catch (Exception er) {
        }

        return rectConsumidor;
    }

    /**
     * Lays out the QR section. A 320-pixel-tall rectangle is set up first, only to place the QR
     * image. For example, with x from 18 to 556 the image box spans x 168 to 436 and y from top+45
     * to top+170. The rectangle actually returned is the container's own. If an exception occurs
     * before that assignment, the 320-pixel rectangle is returned instead.
     */
    private Rect getRectQrCode(int top, DanfeMasterProtocolo dataProtocolo, String urlConsulta, String cDest, String dtHoraEmissao, String vNF, String vICMS, String cnpjEmitente) {

        String numero = "";
        String dtHora = "";
        Rect rectQrCodeValue = null;

        try {
            NfceRectContainer rect = getNewContainer(top, false);

            int bottomQrCode = top + 320;
            int leftQrCode = margemLeft;
            int rightQrCode = rightBody;
            rectQrCodeValue = new Rect(leftQrCode, top, rightQrCode, bottomQrCode);

            // The protocol number and receipt time stay empty strings when there is no protocol or
            // protocol info, so blank lines are laid out in their place.
            if (dataProtocolo != null) {
                if (dataProtocolo.getProtocoloInformacao() != null) {
                    numero = "Protocolo de Autorizacao: " + dataProtocolo.getProtocoloInformacao().getNumeroProtocolo();
                    dtHora = getDataHoraConvertidos(dataProtocolo.getProtocoloInformacao().getDataHoraRecebimento());
                }
            }

            Rect rectQrCode = new Rect(rectQrCodeValue.left + 150, rectQrCodeValue.top + 45, rectQrCodeValue.right - 120, rectQrCodeValue.top + 170);

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_BOLD_MEGA,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_20,
                    true,
                    "CONSULTA VIA LEITOR DE QR CODE"
            ));

            NfceRectLine qrCode;

            // The bitmap may be null when the QR payload could not be built, for example when
            // there is no protocol.
            rect.addLine(qrCode = new NfceRectLine(
                    NfceRectLine.TIPO_QRCODE,
                    rectQrCode,
                    getQrCodeBitmap(dataProtocolo, urlConsulta, cDest, dtHoraEmissao, vNF, vICMS, cnpjEmitente)
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    numero
            ));

            rect.addLine(new NfceRectLine(
                    NfceRectLine.TIPO_TEXTO_NORMAL,
                    Layout.Alignment.ALIGN_CENTER,
                    NfceRectLine.FONT_SIZE_18,
                    false,
                    dtHora
            ));

            rect.buildLines();

            rectQrCodeValue = rect.getRect();

        } catch (Exception er) {
        }

        return rectQrCodeValue;
    }

    /**
     * Builds the QR query string: key, nVersao=100, tpAmb, cDest only when the consumer is shown,
     * dhEmi and digVal hex-encoded, vNF, vICMS, and cIdToken made of the CNPJ prefix followed by
     * the document token. It then appends cHashQRCode, the SHA-1 hex of that same parameter text
     * without the lookup address. Any exception, such as a null protocol, leaves the bitmap null.
     */
    private Bitmap getQrCodeBitmap(DanfeMasterProtocolo dataProtocolo, String urlConsulta, String cDest, String dtHoraEmissao, String vNF, String vICMS, String cnpjEmitente) {

        String nChNFE;
        String nVersao;
        String nTpAmbiente;
        String nCodDestinatario = "";
        String nDataHoraEmissao;
        String nValorNotaFiscal;
        String nValorIcms;
        String nDigital;
        String nToken;
        String nHashQRCode;

        String chNFe = "";
        String tpAmbiente = "";
        String digVal = "";
        Bitmap qrCodeBitmap = null;

        try {

            chNFe = dataProtocolo.getProtocoloInformacao().getChaveNfe();
            tpAmbiente = dataProtocolo.getProtocoloInformacao().getTipoDeAmbiente();
            digVal = dataProtocolo.getProtocoloInformacao().getDigitalValor();

            // the "?" separator, when the URL lacks it, is part of the hashed text as well
            nChNFE = urlConsulta.contains("?") ? chNFe : "?" + chNFe;
            nVersao = "&nVersao=100";
            nTpAmbiente = "&tpAmb=" + tpAmbiente;
            // The cDest parameter is left out of both the URL and the hashed text when the
            // consumer block is suppressed.
            if (!suprimeConsumidor) {
                nCodDestinatario = "&cDest=" + cDest;
            }
            nDataHoraEmissao = "&dhEmi=" + getHexaDecimal(dtHoraEmissao);
            nValorNotaFiscal = "&vNF=" + vNF;
            nValorIcms = "&vICMS=" + vICMS;
            nDigital = "&digVal=" + getHexaDecimal(digVal);
            // getCnpjBase throws when the CNPJ has fewer than seven characters, and no QR bitmap
            // is produced.
            nToken = "&cIdToken=" + getCnpjBase(cnpjEmitente) + negDocumentoFiscal.getToken();
            nHashQRCode = "&cHashQRCode=" + getSha1(nChNFE + nVersao + nTpAmbiente + nCodDestinatario + nDataHoraEmissao + nValorNotaFiscal + nValorIcms + nDigital + nToken);

            String tmpdata = urlConsulta + nChNFE + nVersao + nTpAmbiente + nCodDestinatario + nDataHoraEmissao + nValorNotaFiscal + nValorIcms + nDigital + nToken + nHashQRCode;

            qrCodeBitmap = doGerarImagemQRCode(tmpdata);

        } catch (Exception er) {
        }

        return qrCodeBitmap;
    }

    /**
     * Collects the inputs for the QR payload from the document: the lookup address, destination
     * document, emission time, note total, ICMS total and emitter CNPJ. It then passes them with
     * the protocol to getRectQrCode. The rectFiscal parameter is not read.
     */
    private Rect getRectQRCode(int top, Rect rectFiscal)  {

        Rect rectRectQRCode = null;

        try{
            String urlConsulta = getSiteConsulta(negDocumentoFiscal.getDanfe().getIdentificacao().getUF(), negDocumentoFiscal.getDanfe().getIdentificacao().getAmbiente());
            String cDest = getDocumentoDestinatario(negDocumentoFiscal.getDanfe().getDestinatario());
            String dtHoraEmissao = negDocumentoFiscal.getDanfe().getIdentificacao().getDataEmissao();
            String vNF = negDocumentoFiscal.getDanfe().getTotal().getIcmsTotal().getValorTotalDaNFe();
            String vICMS = negDocumentoFiscal.getDanfe().getTotal().getIcmsTotal().getValorTotalIcms();
            String cnpjEmitente = negDocumentoFiscal.getDanfe().getEmitente().getCnpj();

            rectRectQRCode = getRectQrCode(top, negDocumentoFiscal.getDanfe().getProtocolo(), urlConsulta, cDest, dtHoraEmissao, vNF, vICMS, cnpjEmitente);

        } catch (Exception er) {
        }

        return rectRectQRCode;
    }

    /**
     * Every section shares the same left and right edges, fonts, canvas and paint. Only the top
     * and the suppress flag vary.
     */
    private NfceRectContainer getNewContainer(int top, boolean suprimirTexto) {
        return new NfceRectContainer(context, margemLeft, top, rightBody, fontRobotoLight, fontRobotoBold, canvasMaster, paintBody, suprimirTexto);
    }

    /**
     * Splits the key into space-separated groups of four: "12345678" becomes "1234 5678", and a
     * 44-digit key gives 11 groups. If the length is not a multiple of four, the last substring
     * call throws and only the groups built so far are returned. A null key yields an empty
     * string.
     */
    private String getChaveDeAcessoFormatada(String chaveSemFormatacao) {
        String chaveComFormatacao = "";
        int tamanhoI = 0;
        int tamanhoF = 0;

        try {
            while (tamanhoF < chaveSemFormatacao.length()) {
                tamanhoF = tamanhoI + 4;
                if (chaveComFormatacao.length() == 0) {
                    chaveComFormatacao = chaveSemFormatacao.substring(tamanhoI, tamanhoF);
                } else {
                    chaveComFormatacao += " " + chaveSemFormatacao.substring(tamanhoI, tamanhoF);
                }
                tamanhoI = tamanhoF;
            }
        } catch (Exception er) {
        }

        return chaveComFormatacao;
    }

    /**
     * Picks the lookup address by UF, with ambiente "2" selecting homologation. Any unlisted UF
     * falls back to the same address used for SE production. For RS both branches give the same
     * address. Some entries end with a question mark, which getQrCodeBitmap checks before
     * appending the key.
     */
    private String getSiteConsulta(String uf, String ambiente) {
        String sitio = "http://www.nfe.se.gov.br/portal/consultarNFCe.jsp?";
        if (uf.equals("AC")) {
            if (ambiente.equals("2")) {
                sitio = "http://hml.sefaznet.ac.gov.br";
            } else {
                sitio = "http://www.sefaznet.ac.gov.br/nfe/NFe.jsp?opc=3";
            }
        } else if (uf.equals("AM")) {
            if (ambiente.equals("2")) {
                sitio = "http://homnfe.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp?";
            } else {
                sitio = "http://sistemas.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp?";
            }
        } else if (uf.equals("MA")) {
            if (ambiente.equals("2")) {
                sitio = "http://www.hom.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp";
            } else {
                sitio = "http://www.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp";
            }
        } else if (uf.equals("MT")) {
            if (ambiente.equals("2")) {
                sitio = "http://www.hom.nfe.sefaz.mt.gov.br/portal/consultarNFCe.jsp";
            } else {
                sitio = "http://www.sefaz.mt.gov.br/nfe/portal/consultanfce";
            }
        } else if (uf.equals("RN")) {
            if (ambiente.equals("2")) {
                sitio = "http://www.hom.nfe.rn.gov.br/portal/consultarNFCe.jsp?";
            } else {
                sitio = "http://www.nfe.rn.gov.br/portal/consultarNFCe.jsp?";
            }
        } else if (uf.equals("RS")) {
            if (ambiente.equals("2")) {
                sitio = "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx";
            } else {
                sitio = "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx";
            }
        } else if (uf.equals("SE")) {
            if (ambiente.equals("2")) {
                sitio = "http://www.hom.nfe.se.gov.br/portal/consultarNFCe.jsp?";
            } else {
                sitio = "http://www.nfe.se.gov.br/portal/consultarNFCe.jsp?";
            }
        }
        return sitio;
    }

    /**
     * Maps two-digit payment codes 01 to 05 and 10 to 13 to names. Any other non-null code,
     * including an empty string, returns "Outros".
     */
    private String getDescricaoFormaDePagamento(String idTipo) {
        String descricao = "Outros";
        if (idTipo.equals("01")) {
            descricao = "Dinheiro";
        } else if (idTipo.equals("02")) {
            descricao = "Cheque";
        } else if (idTipo.equals("03")) {
            descricao = "Cartao de Credito";
        } else if (idTipo.equals("04")) {
            descricao = "Cartao de Debito";
        } else if (idTipo.equals("05")) {
            descricao = "Credito Loja";
        } else if (idTipo.equals("10")) {
            descricao = "Vale Alimentacao";
        } else if (idTipo.equals("11")) {
            descricao = "Vale Refeicao";
        } else if (idTipo.equals("12")) {
            descricao = "Vale Presente";
        } else if (idTipo.equals("13")) {
            descricao = "Vale Combustivel";
        }
        return descricao;
    }

    /**
     * The height is fixed at 2100 pixels, and drawing below that is clipped by the canvas. The
     * white fill gives the receipt its background before any section is drawn.
     */
    private void doCreateCanvasMaster() {
        try {
            bitmapMaster = Bitmap.createBitmap(larguraPadrao, 2100, Bitmap.Config.ARGB_8888);
            canvasMaster = new Canvas(bitmapMaster);
            canvasMaster.drawColor(Color.WHITE);
        } catch (Exception er) {
        }
    }

    /**
     * setFonts runs last, so a missing font asset leaves both typefaces null but the paints
     * already created. The containers then receive null fonts.
     */
    private void doIniciarView() {
        try {
            setTextView();
            doCreatePaintMaster();
            doCreatePaintBody();
            setFonts();
        } catch (Exception er) {
            String msgErro = er.getMessage();
        }
    }

    private void setTextView() {
        tv = new TextView(context);
        tv.setDrawingCacheEnabled(true);
    }

    private void setFonts() {
        fontRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold.ttf");
        fontRobotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
    }

    /**
     * A one-pixel stroke-only paint, used to outline each section rectangle in doCreateRects and
     * passed to every container.
     */
    private void doCreatePaintBody() {
        paintBody = new Paint(Color.WHITE);
        paintBody.setStyle(Paint.Style.STROKE);
        paintBody.setStrokeWidth(1);
    }

    private void doCreatePaintMaster() {
        paintMaster = new Paint(Color.WHITE);
        paintMaster.setStyle(Paint.Style.STROKE);
        paintMaster.setStrokeWidth(0);
    }

    /**
     * Returns the first seven characters of the CNPJ as the prefix of cIdToken. It throws on
     * shorter input.
     */
    private String getCnpjBase(String cnpj) {
        return cnpj.substring(0, 7);
    }

    /**
     * SHA-1 over the UTF-8 bytes, returned as 40 lowercase hex characters. It returns null if
     * hashing fails, and the null is then concatenated as the text "null".
     */
    String getSha1(String toHash){
        String hash = null;
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            hash = convertToHex(bytes);
        }catch (Exception e){
        }
        return hash;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. The loop runs twice per
     * byte because two_halfs goes 0 then 1. The unsigned shift and mask give the right digit for
     * negative bytes: byte 0xA3 (-93) yields 'a' then '3'.
     */
    private static String convertToHex(byte[] data) {
        final StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((char) (0 <= halfbyte && halfbyte <= 9 ? '0' + halfbyte : 'a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Appends each character's code as unpadded hex: "T" (0x54) gives "54", and "2019" gives
     * "32303139". A character below 0x10 gives a single digit. A null input throws inside the try,
     * leaving retorno null.
     */
    private String getHexaDecimal(String data) {
        StringBuffer retorno = null;

        try{
            char[] ch = data.toCharArray();
            retorno = new StringBuffer();
            for (int i = 0; i < ch.length; i++) {
                retorno.append(Integer.toHexString(ch[i]));
            }
        }catch (Exception er){
        }

        return retorno.toString();
    }

    /**
     * Converts an ISO-style value "yyyy-MM-ddTHH:mm:ss-03:00" into "dd/MM/yyyy HH:mm:ss", keeping
     * eight time characters when the time part has a hyphen offset. A time part without a hyphen,
     * such as one with a plus-sign offset, is kept whole. Malformed or null input returns an empty
     * string.
     */
    private String getDataHoraConvertidos(String dtHora) {
        String dados = "";
        try {
            String[] data = dtHora.split("T");
            String[] dt = data[0].split("-");
            String tempofinal = "";
            if (data[1].contains("-")) {
                tempofinal = data[1].substring(0, 8);
            } else {
                tempofinal = data[1];
            }
            dados = dt[2] + "/" + dt[1] + "/" + dt[0] + " " + tempofinal;
        } catch (Exception er){
        }
        return dados;
    }

    /**
     * Encodes the payload with ZXing at a requested 250x250. The pixel size is then taken from the
     * matrix, which QRCodeWriter makes at least the requested size. Each module is copied pixel by
     * pixel into a RGB_565 bitmap, black for set and white otherwise. It returns null if encoding
     * fails.
     */
    private Bitmap doGerarImagemQRCode(String valor) {

        Bitmap bmp = null;

        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(valor, BarcodeFormat.QR_CODE,250,250);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x,y) ? Color.BLACK : Color.WHITE);
                }
            }

        } catch (Exception er) {
            er.printStackTrace();
        }

        return bmp;
    }

    /**
     * The first match wins: CNPJ if it is longer than five characters, else CPF if longer than
     * five, else foreign ID if longer than three. The match is followed by the name. A null
     * destinatario yields an empty string, while a null field inside it throws to the caller.
     */
    private String getDocumentoConsumidor(DanfeMasterDestinatario data) {
        String documento = "";
        if (data != null) {
            if (data.getCnpj().length() > 5) {
                documento = "CNPJ: " + data.getCnpj() + " " + data.getNome();
            } else if (data.getCpf().length() > 5) {
                documento = "CPF: " + data.getCpf() + " " + data.getNome();
            } else if (data.getIDEstrangeiro().length() > 3) {
                documento = "ID Estrang.: " + data.getIDEstrangeiro() + " " + data.getNome();
            }
        }
        return documento;
    }

    /**
     * Same precedence as getDocumentoConsumidor, but it returns only the bare number. That number
     * is used as cDest in the QR payload.
     */
    private String getDocumentoDestinatario(DanfeMasterDestinatario data) {
        String documento = "";
        if (data != null) {
            if (data.getCnpj().length() > 5) {
                documento = data.getCnpj();
            } else if (data.getCpf().length() > 5) {
                documento = data.getCpf();
            } else if (data.getIDEstrangeiro().length() > 3) {
                documento = data.getIDEstrangeiro();
            }
        }
        return documento;
    }

}
