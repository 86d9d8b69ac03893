/*
 * Builds PDF order reports with iText, writes them to the download directory and opens them in an
 * external PDF viewer. The constructor used decides which report can be produced. The
 * four-argument one supplies an order summary, operation and item list for savePdf, and the
 * five-argument one adds the seller name and phone list for savePdfConsig. The three-argument one
 * supplies a history record and grade lines for savePdfHistorico and savePdfHistoricoConsignado.
 * Each save method writes header paragraphs, hands a heading paragraph to createTable or
 * createTableHistorico to receive the item table, closes the document, waits, and passes the path
 * to readFromExternalStorage.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegHistorico;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewPrintAdapter {
    /**
     * Delay in milliseconds that each save method sleeps between closing the document and
     * launching the viewer; the calling thread is blocked for 1.5 seconds.
     */
    public static final int WAIT_TIME = 1500;
    private static final int CREATE_FILE = 2;
    /**
     * Shared iText fonts: catFont (18 pt bold) is used for each report title and the blank spacer
     * paragraphs, subFont (16 pt bold) for the table heading, and smallBold (12 pt bold) for every
     * header line.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);
    private NegCliente negCliente = null;
    private ResumoPedido resumoPedidoSelecionado = null;
    private NegOperacao negOperacao = null;
    /**
     * Order lines read by createTable; only the first two constructors set this, so savePdf and
     * savePdfConsig end in their error message when the history constructor was used.
     */
    private List<NegPedidoItem> listaItens = null;
    /**
     * Seller data for the consignment report: savePdfConsig prints element 0 as the seller and
     * element 1 as the seller phone, so it needs at least two entries.
     */
    ArrayList<String> listaDeCarros = null;
    private NegHistorico negHistorico = null;
    /**
     * Lines read by createTableHistorico; only the three-argument constructor sets this and
     * negHistorico, which both history reports need.
     */
    List<NegGrade> listaItensGrade = null;

    /**
     * Prepares for savePdf; listaDeCarros, negHistorico and listaItensGrade stay null.
     */
    public ViewPrintAdapter(NegCliente negCliente, ResumoPedido resumoPedidoSelecionado, NegOperacao negOperacao, List<NegPedidoItem> listaItens) {
        this.negCliente = negCliente;
        this.resumoPedidoSelecionado = resumoPedidoSelecionado;
        this.negOperacao = negOperacao;
        this.listaItens = listaItens;
    }

    /**
     * Método utilizado na impressao de relatório de consignado
     */
    public ViewPrintAdapter(NegCliente negCliente, ResumoPedido resumoPedidoSelecionado, NegOperacao negOperacao, List<NegPedidoItem> listaItens, ArrayList<String> listaDeCarros) {
        this.negCliente = negCliente;
        this.resumoPedidoSelecionado = resumoPedidoSelecionado;
        this.negOperacao = negOperacao;
        this.listaItens = listaItens;
        this.listaDeCarros = listaDeCarros;
    }

    /**
     * Prepares for the two history reports; resumoPedidoSelecionado, negOperacao and listaItens
     * stay null, so savePdf and savePdfConsig would end in the error message.
     */
    public ViewPrintAdapter(NegCliente negCliente, NegHistorico negHistorico, List<NegGrade> listaItensGrade) {
        this.negCliente = negCliente;
        this.negHistorico = negHistorico;
        this.listaItensGrade = listaItensGrade;
    }

    /**
     * Writes the order report and opens the result. The header holds the title, company, order
     * date, operation, client, company name, phone and seller lines, and the item table follows.
     * Requires negCliente with a route and company, resumoPedidoSelecionado, negOperacao and
     * listaItens.
     */
    public void savePdf(Context context) {
        Document mDoc = new Document();
        // The name is the current time to the second (pattern yyyyMMdd_HHmmss, 15 characters), so
        // two reports started in the same second get the same path and the second FileOutputStream
        // truncates the first file.
        String mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
        String mFilePath = srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf";

        // Any failure, including a null field or a short listaDeCarros, ends here. No PDF is
        // opened and the user is shown the error.
        try {
            // Binds the writer to the document before open(); the output file is created here, so
            // a missing or unwritable download directory fails at this step.
            PdfWriter.getInstance(mDoc, new FileOutputStream(mFilePath));

            mDoc.open();
            mDoc.addAuthor("SFVAndroid");

            mDoc.add(new Paragraph("Pedido Realizado", catFont));
            // An empty paragraph in the title font, used as spacing below the title.
            mDoc.add(new Paragraph("", catFont));

            String empresa = "Empresa: " + negCliente.getNegRota().getNegEmpresa().getId() + "-" + negCliente.getNegRota().getNegEmpresa().getNome();
            mDoc.add(new Paragraph(empresa, smallBold));
            String data = "Data: " + resumoPedidoSelecionado.getDataPedido();
            mDoc.add(new Paragraph(data, smallBold));
            String operacao = "Operação: " + negOperacao.getId() + "-" + negOperacao.getNome();
            mDoc.add(new Paragraph(operacao, smallBold));
            String cliente = "Cliente: " + negCliente.getId() + "-" + negCliente.getNomeFantasia();
            mDoc.add(new Paragraph(cliente, smallBold));
            mDoc.add(new Paragraph("Razão Social: " + negCliente.getNome(), smallBold));
            mDoc.add(new Paragraph("Fone: " + negCliente.getFone(), smallBold));
            mDoc.add(new Paragraph("Vendedor: " + negCliente.getNegRota().getId() + "-" + negCliente.getNegRota().getNome(), smallBold));

            Paragraph subPara = new Paragraph("Itens Pedido", subFont);
            // createTable puts the table into subPara, so it must run before subPara is added to
            // the document; once added, later changes to the paragraph are not rendered.
            createTable(subPara);
            mDoc.add(subPara);

            // Closing finishes and flushes the PDF; the viewer is launched only after this so it
            // reads a complete file.
            mDoc.close();

            // Blocks the calling thread for WAIT_TIME (1500 ms) before the viewer is started.
            SystemClock.sleep(WAIT_TIME);
            File pdfFile = new File(srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf");
            String stringPdf = srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf";

            // stringPdf is the same path as mFilePath. A failure while launching the viewer, such
            // as a context that is not an Activity or no app for PDFs, is also caught below.
            readFromExternalStorage(stringPdf, context);
        } catch (Exception e) {
            srvFuncoes.mensagem(context, "Erro ao gerar o PDF: " + e.getMessage());
        }
    }

    /**
     * Writes the consignment report and needs the five-argument constructor. The return date is
     * the order date plus the operation's day count, computed by
     * srvFuncoes.adicionarDiasDataRetorno. The client, the seller and seller phone from
     * listaDeCarros, and the route follow, then the same item table as savePdf.
     */
    public void savePdfConsig(Context context) {
        Document mDoc = new Document();
        String mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
        String mFilePath = srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf";

        try {
            PdfWriter.getInstance(mDoc, new FileOutputStream(mFilePath));

            mDoc.open();
            mDoc.addAuthor("SFVAndroid");

            mDoc.add(new Paragraph("Valor Sugerido", catFont));
            mDoc.add(new Paragraph("", catFont));

            String dataRetorno = srvFuncoes.adicionarDiasDataRetorno(resumoPedidoSelecionado.getDataPedido(), negOperacao.getDias());
            mDoc.add(new Paragraph("Data de Retorno: " + dataRetorno, smallBold));
            mDoc.add(new Paragraph("Cliente: " + negCliente.getId() + "-" + negCliente.getNomeFantasia(), smallBold));
            // With an empty or one-element listaDeCarros, get(0) or get(1) throws and the catch
            // shows the error instead of opening a PDF.
            mDoc.add(new Paragraph("Vendedor: " + listaDeCarros.get(0), smallBold));
            mDoc.add(new Paragraph("Rota: " + negCliente.getNegRota().getId() + "-" + negCliente.getNegRota().getNome(), smallBold));
            mDoc.add(new Paragraph("Fone Vendedor: " + listaDeCarros.get(1), smallBold));

            Paragraph subPara = new Paragraph("Itens", subFont);
            createTable(subPara);
            mDoc.add(subPara);

            mDoc.close();

            SystemClock.sleep(WAIT_TIME);
            File pdfFile = new File(srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf");
            String stringPdf = srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf";

            readFromExternalStorage(stringPdf, context);
        } catch (Exception e) {
            srvFuncoes.mensagem(context, "Erro ao gerar o PDF: " + e.getMessage());
        }
    }

    /**
     * Fills a seven-column table spanning the full page width: a centered header row, one row per
     * order line, and a closing row with the grand total in the last column. With an empty
     * listaItens only the header and a total of 0 are produced.
     */
    private void createTable(Paragraph subCatPart) throws BadElementException {
        PdfPTable table = new PdfPTable(7);
        table.setWidthPercentage(100);
        PdfPCell c1;

        c1 = new PdfPCell(new Phrase("Produto"));
        // Alignment value 1 is iText's center alignment.
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("Tb. Preço"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("UN"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("Qtde"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("%Desc"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("$Unit"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("$Total"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        // Marks the first row as a header so iText repeats it at the top of each page the table
        // spans.
        table.setHeaderRows(1);

        double totalGeral = 0;
        for (int i = 0; i < listaItens.size(); i++) {
            table.addCell(listaItens.get(i).getNegProduto().getId() + "-" + listaItens.get(i).getNegProduto().getDescricao());
            table.addCell(listaItens.get(i).getIdTabelaDePreco());
            table.addCell(listaItens.get(i).getNegProduto().getUnidade());
            table.addCell("" + listaItens.get(i).getQuantidade());
            table.addCell("" + listaItens.get(i).getDesconto());

            // For combo lines the printed unit price is the product's minimum unit value, not the
            // line's stored price, and the total is recomputed as quantity times that price minus
            // the discount percentage. Example: quantity 3, minimum value 10.00 and discount 5
            // give 30.00 - 1.50 = 28.50, which is printed and added to the grand total.
            if (listaItens.get(i).isCombo()) {
                double valorItemSemDesconto = listaItens.get(i).getNegProduto().getValorUnitarioMinimo();
                double valorTotalSemDesconto = listaItens.get(i).getQuantidade() * valorItemSemDesconto;
                double valorTotalItem = valorTotalSemDesconto - ((listaItens.get(i).getDesconto() * valorTotalSemDesconto) / 100);
                table.addCell(srvFuncoes.formatarMoeda(valorItemSemDesconto));
                table.addCell(srvFuncoes.formatarMoeda(valorTotalItem));
                totalGeral += valorTotalItem;
            } else {
                table.addCell(srvFuncoes.formatarMoeda(listaItens.get(i).getValorUnitario()));
                table.addCell(srvFuncoes.formatarMoeda(listaItens.get(i).getValorTotalItem()));
                totalGeral += listaItens.get(i).getValorTotalItem();
            }
        }

        // Five empty cells push the label and the sum into the sixth and seventh columns, so the
        // row fills all seven columns.
        table.addCell("");
        table.addCell("");
        table.addCell("");
        table.addCell("");
        table.addCell("");
        table.addCell("Total:");
        table.addCell(srvFuncoes.formatarMoeda(totalGeral));

        subCatPart.add(table);
    }


    /**
     * Método que gera a impressão de pdf do histótico
     */
    public void savePdfHistorico(Context context) {
        // Writes the history report. It matches savePdf, except that the date and operation come
        // from negHistorico, only the operation name is printed without an id, and the table comes
        // from the grade lines.
        Document mDoc = new Document();
        String mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
        // Prefixes the timestamp with the history record's client id, so files for different
        // clients in the same second get different names. This runs before the try, so a null
        // negHistorico throws out of the method rather than showing the error message.
        mFileName = negHistorico.getIdCliente() + mFileName;
        String mFilePath = srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf";

        try {
            PdfWriter.getInstance(mDoc, new FileOutputStream(mFilePath));

            mDoc.open();
            mDoc.addAuthor("SFVAndroid");

            mDoc.add(new Paragraph("Pedido Realizado", catFont));
            mDoc.add(new Paragraph("", catFont));

            String empresa = "Empresa: " + negCliente.getNegRota().getNegEmpresa().getId() + "-" + negCliente.getNegRota().getNegEmpresa().getNome();
            mDoc.add(new Paragraph(empresa, smallBold));
            String data = "Data: " + negHistorico.getData();
            mDoc.add(new Paragraph(data, smallBold));
            String operacao = "Operação: " + negHistorico.getNomeOperacao();
            mDoc.add(new Paragraph(operacao, smallBold));
            String cliente = "Cliente: " + negCliente.getId() + "-" + negCliente.getNomeFantasia();
            mDoc.add(new Paragraph(cliente, smallBold));
            mDoc.add(new Paragraph("Razão Social: " + negCliente.getNome(), smallBold));
            mDoc.add(new Paragraph("Fone: " + negCliente.getFone(), smallBold));
            mDoc.add(new Paragraph("Vendedor: " + negCliente.getNegRota().getId() + "-" + negCliente.getNegRota().getNome(), smallBold));
            mDoc.add(new Paragraph("", catFont));

            Paragraph subPara = new Paragraph("Itens Pedido", subFont);
            createTableHistorico(subPara);
            mDoc.add(subPara);

            mDoc.close();

            SystemClock.sleep(WAIT_TIME);
            File pdfFile = new File(srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf");
            String stringPdf = srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf";

            readFromExternalStorage(stringPdf, context);
        } catch (Exception e) {
            srvFuncoes.mensagem(context, "Erro ao gerar o PDF: " + e.getMessage());
        }
    }

    /**
     * Builds the same seven-column layout as createTable from listaItensGrade, with values printed
     * as stored. The quantity is used as given, the unit value comes from getValor, and
     * getValorLiquido is the line total, which is also the only value added to the grand total.
     */
    private void createTableHistorico(Paragraph subCatPart) throws BadElementException {
        PdfPTable table = new PdfPTable(7);
        table.setWidthPercentage(100);
        PdfPCell c1;

        c1 = new PdfPCell(new Phrase("Produto"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("Tb. Preço"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("UN"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("Qtde"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("%Desc"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("$Unit"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("$Total"));
        c1.setHorizontalAlignment(1);
        table.addCell(c1);

        table.setHeaderRows(1);

        double totalGeral = 0;
        for (NegGrade negGrade : listaItensGrade) {
            table.addCell(negGrade.getProdutoId() + " - " + negGrade.getDescricao());
            table.addCell(negGrade.getTabela());
            table.addCell(negGrade.getUn());
            table.addCell(negGrade.getQtde());
            // The discount text is parsed with srvFuncoes.converterStringToDouble, and the
            // resulting number goes through formatarMoeda, the same formatter used for the money
            // columns.
            table.addCell(srvFuncoes.formatarMoeda(srvFuncoes.converterStringToDouble(negGrade.getDesconto()).doubleValue()));
            table.addCell(srvFuncoes.formatarMoeda(negGrade.getValor()));
            table.addCell(srvFuncoes.formatarMoeda(negGrade.getValorLiquido()));
            totalGeral +=  negGrade.getValorLiquido();
        }

        table.addCell("");
        table.addCell("");
        table.addCell("");
        table.addCell("");
        table.addCell("");
        table.addCell("Total:");
        table.addCell(srvFuncoes.formatarMoeda(totalGeral));

        subCatPart.add(table);
    }

    /**
     * Método utilizado para impressao de pdf do histórico do consignado
     */
    public void savePdfHistoricoConsignado(Context context) {
        // Writes a shorter history report: title, date from the history record, client and seller,
        // then the same table as savePdfHistorico. It reads no order summary or operation, so only
        // negCliente, negHistorico and listaItensGrade must be set; the file name again starts
        // with the client id outside the try.
        Document mDoc = new Document();
        String mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
        mFileName = negHistorico.getIdCliente() + mFileName;
        String mFilePath = srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf";

        try {
            PdfWriter.getInstance(mDoc, new FileOutputStream(mFilePath));

            mDoc.open();
            mDoc.addAuthor("SFVAndroid");

            mDoc.add(new Paragraph("Valor Sugerido", catFont));
            mDoc.add(new Paragraph("", catFont));

            String data = "Data: " + negHistorico.getData();
            mDoc.add(new Paragraph(data, smallBold));
            String cliente = "Cliente: " + negCliente.getId() + "-" + negCliente.getNomeFantasia();
            mDoc.add(new Paragraph(cliente, smallBold));
            mDoc.add(new Paragraph("Vendedor: " + negCliente.getNegRota().getId() + "-" + negCliente.getNegRota().getNome(), smallBold));
            mDoc.add(new Paragraph("", catFont));

            Paragraph subPara = new Paragraph("Itens", subFont);
            createTableHistorico(subPara);
            mDoc.add(subPara);

            mDoc.close();

            SystemClock.sleep(WAIT_TIME);
            File pdfFile = new File(srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf");
            String stringPdf = srvFuncoes.retornarDiretorioDownload() + "/" + mFileName + ".pdf";

            readFromExternalStorage(stringPdf, context);
        } catch (Exception e) {
            srvFuncoes.mensagem(context, "Erro ao gerar o PDF: " + e.getMessage());
        }
    }

    /**
     * Opens the PDF at url in an external viewer through an ACTION_VIEW intent with MIME type
     * application/pdf. context must be an Activity, because it is cast to one for startActivity;
     * otherwise a ClassCastException is thrown. startActivity throws ActivityNotFoundException
     * when no installed app can show PDFs.
     */
    public static void readFromExternalStorage(String url, Context context) {
        File fl = new File(url);
        Uri uri = Uri.fromFile(fl);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", fl);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/pdf");
        // Starts the viewer in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) context).startActivity(intent);
    }
}
