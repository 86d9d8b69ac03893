/*
 * Turns a loaded DanfeMaster into printed output through a DanfeMasterPrinterManager. doImprimir
 * reads the invoice model and runs one of two fixed sequences of sections. Each section is built
 * as a StringBuilder by a builder method (getRecebedor, getEmitente, getProdutos and others) that
 * comes from IDanfeMasterImpressao or a concrete subclass, and a null result stops printing and
 * shows a numbered error through srvFuncoes. The class also supplies shared text helpers:
 * fixed-width padding, row splitting, payment-code labels and barcode content built from a
 * 100-entry character table that the constructor fills.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.MenuProntaEntregaView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public abstract class DanfeMasterImpressao implements IDanfeMasterImpressao {

    /**
     * Context is used only to show error messages, and danfeMaster is the invoice data read by
     * doImprimir and passed to the section builders.
     */
    Context context = null;
    DanfeMaster danfeMaster = null;
    /**
     * Lookup table indexed by a two-digit number; getCodeById depends on it being filled before
     * use.
     */
    char[] code = null;
    char[] code128C = null;

    public DanfeMasterImpressao(Context context, DanfeMaster danfeMaster) {
        super();
        this.context = context;
        this.danfeMaster = danfeMaster;

        // Must run in the constructor, because getCodeById indexes code and would throw on a null
        // table.
        setCodeCaracteres();
    }

    /* ============================== BEGIN - INTERFACE FUNCOES =============================== */

        @Override
        public void doImprimir(DanfeMasterPrinterManager danfeMasterPrinterManager) {

            // Any exception is swallowed by the empty catch, including a NumberFormatException
            // from an empty or non-numeric Modelo or a failure inside a print sequence, so the
            // user sees no message in those cases and sections already sent stay printed.
            try {
                // modelo 55: DANFE simplificado
                if (Integer.parseInt(danfeMaster.getIdentificacao().getModelo()) == 55) {
                    doImprimirDanfeSimplificado(danfeMasterPrinterManager);
                } else {
                    doImprimirDanfeContingencia(danfeMasterPrinterManager);
                }
            } catch (Exception e) {}

        }

        /**
         * Prints seven sections and the closing rows in order, each sent as soon as it is built. A
         * null section reports codes #001 to #008 by position and stops, so a failure at #005
         * leaves the recipient, operation, issuer and addressee already printed.
         */
        private void doImprimirDanfeContingencia (DanfeMasterPrinterManager danfeMasterPrinterManager) {

            StringBuilder sb = getRecebedor();
            if (sb == null) {
                doShowMensagemFalha("#001");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());

            sb = getNaturezaDaOperacao();
            if (sb == null) {
                doShowMensagemFalha("#002");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());

            sb = getEmitente();
            if (sb == null) {
                doShowMensagemFalha("#003");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());

            sb = getDestinatario();
            if (sb == null) {
                doShowMensagemFalha("#004");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());

            sb = getProdutos();
            if (sb == null) {
                doShowMensagemFalha("#005");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());

            sb = getInformacaoAdicional();
            if (sb == null) {
                doShowMensagemFalha("#006");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());

            // The banner depends on the static document type chosen in MenuProntaEntregaView:
            // TIPO_DANFE gets the simplified-contingency banner and anything else gets the NFC-e
            // off-line banner.
            if (MenuProntaEntregaView.tipoDocumentoFiscal == NegDocumentoFiscal.TIPO_DANFE) {
                sb = doMensagemSimplContingencia();
            } else {
                sb = doMensagemNfceContingencia();
            }
            if (sb == null) {
                doShowMensagemFalha("#007");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());

            sb = doTerminarImpressao();
            if (sb == null) {
                doShowMensagemFalha("#008");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());

        }

        /**
         * Each appended piece is exactly 48 characters and no line breaks are added, so the box
         * rows are separated only by that width; any new row must keep the same length to stay
         * aligned.
         */
        public StringBuilder doMensagemSimplContingencia() {
            StringBuilder sb = null;

            try {

                sb = new StringBuilder();
                sb.append(" ______________________________________________ ");
                sb.append("|                                              |");
                sb.append("|      DANFE SIMPLIFICADO EM CONTINGENCIA      |");
                sb.append("|______________________________________________|");
                sb.append("                                                ");

            } catch (Exception e) {
                sb = null;
            }

            return sb;

        }

        public StringBuilder doMensagemNfceContingencia() {
            StringBuilder sb = null;

            try {

                sb = new StringBuilder();
                sb.append(" ______________________________________________ ");
                sb.append("|                                              |");
                sb.append("|       IMPRESSO EM CONTINGENCIA OFF-LINE      |");
                sb.append("|______________________________________________|");
                sb.append("                                                ");

            } catch (Exception e) {
                sb = null;
            }

            return sb;

        }

        /**
         * Appends two rows of spaces after the last section.
         */
        public StringBuilder doTerminarImpressao() {
            StringBuilder sb = null;

            try {

                sb = new StringBuilder();
                sb.append("                                                ");
                sb.append("                                                ");

            } catch (Exception e) {
                sb = null;
            }

            return sb;

        }

        /**
         * Prints the ten sections of the model-55 layout and calls doReset after each one,
         * including after the closing rows. The access-key barcode goes through
         * doImprimirCodigoDeBarras instead of doImprimirTexto, and its builder output is passed as
         * the barcode data. Null results report #001 to #010 by position, and the last two steps
         * both report #010.
         */
        private void doImprimirDanfeSimplificado (DanfeMasterPrinterManager danfeMasterPrinterManager) {

            StringBuilder sb = getRecebedor();
            if (sb == null) {
                doShowMensagemFalha("#001");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getInformacaoNF();
            if (sb == null) {
                doShowMensagemFalha("#002");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getChaveDeAcesso();
            if (sb == null) {
                doShowMensagemFalha("#003");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getCodigoDeBarras();
            if (sb == null) {
                doShowMensagemFalha("#004");
                return;
            }

            // The barcode content comes from getCodigoDeBarras, which can use getCodeById to pack
            // the key's digits.
            danfeMasterPrinterManager.doImprimirCodigoDeBarras(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getNaturezaDaOperacao();
            if (sb == null) {
                doShowMensagemFalha("#005");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getEmitente();
            if (sb == null) {
                doShowMensagemFalha("#006");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getDestinatario();
            if (sb == null) {
                doShowMensagemFalha("#007");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getProdutos();
            if (sb == null) {
                doShowMensagemFalha("#008");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getDetalhesPedido();
            if (sb == null) {
                doShowMensagemFalha("#009");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = getInformacaoAdicional();
            if (sb == null) {
                doShowMensagemFalha("#010");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

            sb = doTerminarImpressao();
            if (sb == null) {
                doShowMensagemFalha("#010");
                return;
            }

            danfeMasterPrinterManager.doImprimirTexto(sb.toString());
            danfeMasterPrinterManager.doReset();

        }

    /* =============================== END - INTERFACE FUNCOES ================================ */

    /* ==================================== UTILS QUALQUER IMPRESSORA ============================================= */

        public void doShowMensagemFalha(String mensagem) {
            // For example, doShowMensagemFalha("#003") shows "ERRO CODIGO : #003.".
            srvFuncoes.mensagem(context, "ERRO CODIGO : "+mensagem+".");
        }

        /**
         * Matches only the three spellings "VENDA", "venda" and "Venda" anywhere in the text, so
         * "Venda de mercadoria" returns true and "vEnDa" returns false; a null argument throws
         * NullPointerException.
         */
        public boolean isNaturezaOperacaoVenda(String naturezaOperacao) {

            if (naturezaOperacao.contains("VENDA") || naturezaOperacao.contains("venda") || naturezaOperacao.contains("Venda")) {
                return true;
            }

            return false;

        }

        public String getCodeById(String address) {

            // The result always starts with "{C", even when no digit pair can be read.
            String cod = "{C";

            // converte cada par de digitos no caractere correspondente (code set C)
            for (int i = 0; i < 22; i++) {

                try {

                    int inicio = i * 2;
                    int fim = inicio + 2;

                    // Each pair such as "35" is parsed to 35 and used as an index into code. With
                    // 22 pairs the loop covers the first 44 digits, and any surplus is ignored. A
                    // shorter string, a non-digit pair, a negative pair like "-1" or a null
                    // address throws, which ends the loop and keeps the characters built so far,
                    // so null returns just "{C".
                    cod += code[Integer.parseInt(address.substring(inicio, fim))];

                } catch (Exception ex) {
                    ex.getMessage();
                    break;
                }
            }

            return cod;

        }

        /**
         * Splits text into printable rows: the first row holds characters 0 to 48 (49 characters)
         * and each later row holds 48 more, up to ten rows covering 481 characters, and anything
         * beyond that is dropped.
         */
        public List<String> getTextoGrande(String address) {

            List<String> pos = new ArrayList<>();

            int[] inicio = {0, 49, 97, 145, 193, 241, 289, 337, 385, 433};
            int[] fim = {49, 97, 145, 193, 241, 289, 337, 385, 433, 481};

            // Text shorter than 49 characters becomes a single row unchanged.
            if (address.length() < inicio[1]) {
                pos.add(address);
            } else {

                int ln = 0;

                try {

                    // The loop advances until a substring runs past the end and throws, and the
                    // catch then adds the tail from the current start. For length 100: rows 0–49
                    // and 49–97, then substring(97,145) throws and the catch adds the 3 characters
                    // 97–100. At exactly 49 or 97 characters the tail is empty, so an empty row is
                    // added.
                    for (ln = 0; ln < inicio.length; ln++) {
                        pos.add(address.substring(inicio[ln], fim[ln]));
                    }

                } catch (Exception ex) {
                    pos.add(address.substring(inicio[ln], address.length()));
                }
            }

            return pos;

        }

        /**
         * Pads with spaces up to lengthPadrao. left=true appends them, leaving the text
         * left-aligned ("ab",5,true gives "ab   "), and left=false prepends them ("   ab"). Text
         * already at or over the width is returned unchanged, because the count is zero or
         * negative.
         */
        public String doCompletar(String dado, int lengthPadrao, boolean left) {

            int get = lengthPadrao - dado.length();

            for (int i = 0; i < get; i++) {

                if (left)
                    dado += " ";
                else
                    dado = " "+dado;

            }

            return dado;

        }

        /**
         * Maps the payment code of the first payment entry to a label, for example "03" to "Cartao
         * de Credito"; codes without a case, such as "99", get "Outros". An empty payment list
         * throws IndexOutOfBoundsException, and a null code throws NullPointerException in the
         * switch.
         */
        public String getDescricaoFormaPgto(DanfeMaster danfeMaster) {

            List<DanfeMasterPagamento> pagamentos = danfeMaster.getPagamento();

            String formaPgto;

            switch (pagamentos.get(0).getDescricaoFormaDePagamento()) {

                case "01":

                    formaPgto = "Dinheiro";

                    break;

                case "02":

                    formaPgto = "Cheque";

                    break;

                case "03":

                    formaPgto = "Cartao de Credito";

                    break;

                case "04":

                    formaPgto = "Cartao de Debito";

                    break;

                case "05":

                    formaPgto = "Credito Loja";

                    break;

                case "10":

                    formaPgto = "Vale Alimentacao";

                    break;

                case "11":

                    formaPgto = "Vale Refeicao";

                    break;

                case "12":

                    formaPgto = "Vale Presente";

                    break;

                case "13":

                    formaPgto = "Vale Combustivel";

                    break;

                case "15":

                    formaPgto = "Boleto Bancario";

                    break;

                case "16":

                    formaPgto = "Depósito Bancario";

                    break;

                case "17":

                    formaPgto = "Pagamento Instantaneo (PIX)";

                    break;

                case "18":

                    formaPgto = "Transferencia bancaria, Carteira Digital";

                    break;

                case "19":

                    formaPgto = "Programa de fidelidade, Cashback, Credito Virtual";

                    break;

                case "90":

                    formaPgto = "Sem Pagamento";

                    break;

                default:

                    formaPgto = "Outros";

                    break;

            }

            return formaPgto;

        }

        /**
         * Forces text to an exact width: shorter text is padded through doCompletar and longer
         * text is cut, so ("PRODUTO X",5,true) gives "PRODU" and ("AB",5,false) gives "   AB". A
         * null name throws.
         */
        public String getLengthPadrao(String nome, int size, boolean left) {

            if (nome.length() <= size) {
                nome = doCompletar(nome, size, left);
            } else {
                nome = nome.substring(0, size);
            }

            return nome;

        }

        /**
         * Allocates a fresh 100-entry array on each call, replacing any earlier table, and fills
         * indexes 0 through 99, which are exactly the values a two-digit pair in getCodeById can
         * produce.
         */
        public void setCodeCaracteres(){

            code = new char[100];

            code[0] = '\0';
            code[1] = '\001';
            code[2] = '\002';
            code[3] = '\003';
            code[4] = '\004';
            code[5] = '\005';
            code[6] = '\006';
            code[7] = '\007';
            code[8] = '\010';
            code[9] = '\011';
            code[10] = '\012';
            code[11] = '\013';
            code[12] = '\014';
            code[13] = '\015';
            code[14] = '\016';
            code[15] = '\017';
            code[16] = '\020';
            code[17] = '\021';
            code[18] = '\022';
            code[19] = '\023';
            code[20] = '\024';
            code[21] = '\025';
            code[22] = '\026';
            code[23] = '\027';
            code[24] = '\030';
            code[25] = '\031';
            code[26] = '\032';
            code[27] = '\033';
            code[28] = '\034';
            code[29] = '\035';
            code[30] = '\036';
            code[31] = '\037';
            code[32] = '\040';
            code[33] = '\041';
            code[34] = '\042';
            code[35] = '\043';
            code[36] = '\044';
            code[37] = '\045';
            code[38] = '\046';
            code[39] = '\047';
            code[40] = '\050';
            code[41] = '\051';
            code[42] = '\052';
            code[43] = '\053';
            code[44] = '\054';
            code[45] = '\055';
            code[46] = '\056';
            code[47] = '\057';
            code[48] = '\060';
            code[49] = '\061';
            code[50] = '\062';
            code[51] = '\063';
            code[52] = '\064';
            code[53] = '\065';
            code[54] = '\066';
            code[55] = '\067';
            code[56] = '\070';
            code[57] = '\071';
            code[58] = '\072';
            code[59] = '\073';
            code[60] = '\074';
            code[61] = '\075';
            code[62] = '\076';
            code[63] = '\077';
            code[64] = '\100';
            code[65] = '\101';
            code[66] = '\102';
            code[67] = '\103';
            code[68] = '\104';
            code[69] = '\105';
            code[70] = '\106';
            code[71] = '\107';
            code[72] = '\110';
            code[73] = '\111';
            code[74] = '\112';
            code[75] = '\113';
            code[76] = '\114';
            code[77] = '\115';
            code[78] = '\116';
            code[79] = '\117';
            code[80] = '\120';
            code[81] = '\121';
            code[82] = '\122';
            code[83] = '\123';
            code[84] = '\124';
            code[85] = '\125';
            code[86] = '\126';
            code[87] = '\127';
            code[88] = '\130';
            code[89] = '\131';
            code[90] = '\132';
            code[91] = '\133';
            code[92] = '\134';
            code[93] = '\135';
            code[94] = '\136';
            code[95] = '\137';
            code[96] = '\140';
            code[97] = '\141';
            code[98] = '\142';
            code[99] = '\143';

        }

    /* ================================ FIM - UTILS QUALQUER IMPRESSORA =============================================== */

}
