/*
 * Static helpers with no instance state, shared by the rest of the app. They cover text-to-number
 * conversions that swallow errors and return 0, number and currency formatting with HALF_UP
 * rounding, dd/MM/yyyy date text, dialogs forced onto the main thread, and paths under the
 * external storage folder. The coordinate, mask and distance helpers all read numbers through
 * converterStringToDouble, so a comma decimal reads the same as a dotted one. The only mutable
 * static state is spinnerEmSelecao, used by setSpinnerSelection. Directory helpers build on
 * getCaminhoExterno, and the file helpers list those folders again on every call instead of
 * caching them.
 */
package br.com.zallaza.sfvandroid.servico;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import br.com.zallaza.sfvandroid.classe.DiaDeVisita;
import br.com.zallaza.sfvandroid.classe.GerenciarPreferencias;
import br.com.zallaza.sfvandroid.comunicacao.cmnChecker;
import br.com.zallaza.sfvandroid.comunicacao.cmnFtp;

/**
 * Funções gerais do SFV: conversões, formatos, datas, diálogos, diretórios e dispositivos.
 * Datas curtas em dd/MM/yyyy e números lidos com ponto ou vírgula decimal.
 */
public class srvFuncoes {

    /**
     * Used for every comma-decimal format and every SimpleDateFormat here, so the output does not
     * depend on the device's default locale.
     */
    private static final Locale LOCALE_BR = new Locale("pt", "BR");
    /**
     * Root folder under external storage; every directory helper below appends its own subfolder
     * to it.
     */
    private static final String DIRETORIO_RAIZ = "/SFV Mobile";
    /** Relativo ao armazenamento externo (a exportação da manutenção o junta a ele). */
    public static final String DiretorioManutencao = DIRETORIO_RAIZ + "/Manutencao";
    /**
     * Indexed by Calendar.MONTH, which is zero-based, so index 0 is January.
     */
    private static final String[] MESES = {"janeiro", "fevereiro", "março", "abril", "maio", "junho",
            "julho", "agosto", "setembro", "outubro", "novembro", "dezembro"};
    /**
     * Matched by existeImpressora as case-sensitive substrings of a Bluetooth device name.
     */
    private static final String[] IMPRESSORAS = {"MPT-III", "Leopardo A7 Light", "Leopardo X",
            "Leopardo A7 Pro+", "Leopardo XR", "Leopardo Pro Max-", "MTP-3"};

    // ************************************ CONVERSÕES ************************************ //

    public static Double converterStringToDouble(String valor) {
        // Any failure returns 0.0, including a null valor (trim throws) and non-numeric text, so
        // callers cannot tell a real zero from bad input.
        try {
            String texto = valor.trim();
            // "1.234,56" e "12,5" no formato brasileiro; "12.5" segue como está.
            if (texto.contains(",")) texto = texto.replace(".", "").replace(",", ".");
            // Without a comma the dot stays decimal, so "1.234" becomes 1.234, not 1234; "1,2,3"
            // turns into "1.2.3" and lands in the catch.
            return Double.valueOf(texto);
        } catch (Exception e) {
            return 0.0;
        }
    }

    public static int converterStringToInt(String valor) {
        // Tries a plain integer first. On failure (decimals, commas, null) it falls back to the
        // double parser and truncates toward zero, so "12,7" gives 12 and "abc" gives 0.
        try {
            return Integer.parseInt(valor.trim());
        } catch (Exception e) {
            return converterStringToDouble(valor).intValue();
        }
    }

    public static long converterStringToLong(String valor) {
        // Same fallback as converterStringToInt, through longValue: "9,99" gives 9.
        try {
            return Long.parseLong(valor.trim());
        } catch (Exception e) {
            return converterStringToDouble(valor).longValue();
        }
    }

    public static int converterDoubleToInt(double valor) {
        // The Java cast truncates toward zero: 2.9 gives 2, -2.7 gives -2 and NaN gives 0.
        return (int) valor;
    }

    public static double converterCoordenadasParaDouble(String coordenada) {
        // Unreadable text becomes 0.0, which is also a valid coordinate, so bad input is not
        // distinguishable here.
        return converterStringToDouble(coordenada);
    }

    public static boolean doStrToBoolean(String valor) {
        if (valor == null) return false;
        String texto = valor.trim();
        // Trimmed first; "S" and "true" match in any case, and "N", "0", "" and every other text
        // are false.
        return texto.equalsIgnoreCase("S") || texto.equals("1") || texto.equalsIgnoreCase("true");
    }

    public static String doBooleanToStr(boolean valor) {
        return valor ? "S" : "N";
    }

    public static byte[] byteArraysToBytes(byte[][] partes) {
        // First pass sizes the result and the second copies each part in order, so {1,2} and {3}
        // give {1,2,3}; an empty outer array gives an empty result.
        int tamanho = 0;
        for (byte[] parte : partes) tamanho += parte.length;
        byte[] resultado = new byte[tamanho];
        int posicao = 0;
        for (byte[] parte : partes) {
            System.arraycopy(parte, 0, resultado, posicao, parte.length);
            posicao += parte.length;
        }
        return resultado;
    }

    // ************************************ FORMATOS ************************************ //

    private static String formatar(double valor, String padrao, Locale locale) {
        // A new DecimalFormat on every call keeps callers on different threads independent, as
        // DecimalFormat instances are not thread-safe.
        DecimalFormat formato = new DecimalFormat(padrao, DecimalFormatSymbols.getInstance(locale));
        // HALF_UP replaces DecimalFormat's default HALF_EVEN: 0.125 with two places gives "0,13"
        // rather than "0,12".
        formato.setRoundingMode(RoundingMode.HALF_UP);
        return formato.format(valor);
    }

    /** Vírgula decimal, sem separador de milhar: 1234.5 vira "1234,50". */
    public static String formatarDecimal(double valor) {
        return formatar(valor, "0.00", LOCALE_BR);
    }

    /** Ponto decimal, pronto para Double.parseDouble: 1234.5 vira "1234.50". */
    public static String formatarDecimal2(double valor) {
        return formatar(valor, "0.00", Locale.US);
    }

    public static String formatarDecimal3(double valor) {
        // Three places, dot decimal and HALF_UP: 0.0625 gives "0.063".
        return formatar(valor, "0.000", Locale.US);
    }

    /** Ponto decimal, também usado como literal numérico em SQL. */
    public static String formatarDecimal5(double valor) {
        return formatar(valor, "0.00000", Locale.US);
    }

    public static double formatDouble(double valor, int casasDecimais) {
        // Rounds through a BigDecimal built from the double's decimal text: formatDouble(2.345, 2)
        // gives 2.35, and a negative count rounds to tens or hundreds, so formatDouble(1234.5, -2)
        // gives 1200.0.
        return BigDecimal.valueOf(valor).setScale(casasDecimais, RoundingMode.HALF_UP).doubleValue();
    }

    /** 1234.5 vira "R$ 1.234,50". */
    public static String formatarMoeda(double valor) {
        // A dot groups every three digits, and negatives keep the minus after the prefix: -5 gives
        // "R$ -5,00".
        return "R$ " + formatar(valor, "#,##0.00", LOCALE_BR);
    }

    public static String formatarMoeda2(double valor) {
        // Same output as formatarMoeda.
        return formatarMoeda(valor);
    }

    public static String formatarMoeda3(double valor) {
        // Same output as formatarMoeda.
        return formatarMoeda(valor);
    }

    /** O prefixo seguido do valor textual no formato brasileiro: ("R$ ", "1234.5") vira "R$ 1.234,50". */
    public static String immediateMask(String prefixo, String valor) {
        // Unreadable valor becomes 0.0, so ("R$ ", "x") gives "R$ 0,00", and the Brazilian
        // "1.234,5" is read as 1234.5 as well.
        return prefixo + formatar(converterStringToDouble(valor), "#,##0.00", LOCALE_BR);
    }

    /** "5.0" vira "5"; qualquer outro texto segue igual. */
    public static String doRemoverPontoZero(String valor) {
        // Only an integer followed by a dot and zeros matches: "-3.00" gives "-3", while "5.10",
        // "5,0" and "5." stay unchanged.
        if (valor != null && valor.matches("-?\\d+\\.0+")) return valor.substring(0, valor.indexOf('.'));
        return valor;
    }

    public static String formataZerosaEsquerda(int valor, int tamanho) {
        return formataZerosaEsquerdaString(String.valueOf(valor), tamanho);
    }

    public static String formataZerosaEsquerdaString(String valor, int tamanho) {
        StringBuilder sb = new StringBuilder(valor == null ? "" : valor);
        while (sb.length() < tamanho) sb.insert(0, '0');
        return sb.toString();
    }

    /** Completa o texto com espaços à direita até o tamanho; texto maior segue inteiro. */
    public static String completaStringComEspaco(int tamanho, String texto) {
        // null is treated as empty, so it yields tamanho spaces.
        StringBuilder sb = new StringBuilder(texto == null ? "" : texto);
        while (sb.length() < tamanho) sb.append(' ');
        return sb.toString();
    }

    /** Tira acentos e tudo que não for letra ou dígito; com removerEspacos tira também os espaços. */
    public static String doRemoverCaracteresEspeciais(String texto, boolean removerEspacos) {
        if (texto == null) return "";
        // NFD splits each accented letter into its base letter plus a combining mark, and \p{M}
        // drops the marks, so "ção" becomes "cao".
        String semAcento = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Then only ASCII letters, digits and optionally spaces remain: "São João-1" gives "Sao
        // Joao1", or "SaoJoao1" with removerEspacos.
        return semAcento.replaceAll(removerEspacos ? "[^A-Za-z0-9]" : "[^A-Za-z0-9 ]", "");
    }

    public static boolean isListaPreenchida(List<?> lista) {
        return lista != null && !lista.isEmpty();
    }

    public static boolean isQuantidadePar(double quantidade) {
        // Uses % on doubles: 4.0 and -2.0 are even, while 3.0 and 2.5 are not.
        return quantidade % 2 == 0;
    }

    // ************************************ DATAS ************************************ //

    private static String retornarDataAtual(String padrao) {
        // A new SimpleDateFormat per call, for the same thread-safety reason as formatar, in pt-BR
        // and the device's time zone.
        return new SimpleDateFormat(padrao, LOCALE_BR).format(new Date());
    }

    public static String retornarDataCurtaAtual() {
        return retornarDataAtual("dd/MM/yyyy");
    }

    /** Mesmo formato de retornarDataCurtaAtual; "" se a data não puder ser lida. */
    public static String retornarDataCurtaAtualValidacao() {
        try {
            return retornarDataAtual("dd/MM/yyyy");
        } catch (Exception e) {
            return "";
        }
    }

    public static String retornarDataHoraAtual() {
        return retornarDataAtual("dd/MM/yyyy HH:mm:ss");
    }

    public static String retornarHoraMinSecAtual() {
        return retornarDataAtual("HH:mm:ss");
    }

    public static String retornarDataAnoAtual() {
        return retornarDataAtual("yyyy");
    }

    public static String retornarDataMesAtual() {
        return retornarDataAtual("MM");
    }

    public static String retornarDataDiaAtual() {
        return retornarDataAtual("dd");
    }

    public static String retornarHoraAtual() {
        return retornarDataAtual("HH");
    }

    public static String retornarMinutoAtual() {
        return retornarDataAtual("mm");
    }

    /** Hora atual no dia da época, comparável com horários "HH:mm:ss" lidos da mesma forma. */
    public static Date retornarHoraMinSegundo() throws ParseException {
        SimpleDateFormat formato = new SimpleDateFormat("HH:mm:ss", LOCALE_BR);
        return formato.parse(formato.format(new Date()));
    }

    /** Dia da semana do Calendar: 1 = domingo ... 7 = sábado. */
    public static int retornarDiaSemana() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static Calendar retornaDataAlterada(int dias) {
        Calendar calendario = Calendar.getInstance();
        // Calendar.add rolls over months and years, so -1 on the first day of a month gives the
        // last day of the previous month.
        calendario.add(Calendar.DAY_OF_MONTH, dias);
        return calendario;
    }

    public static String retornaDataCurtaAlterada(int dias) {
        // A negative dias gives past dates; -1 is yesterday in dd/MM/yyyy.
        return new SimpleDateFormat("dd/MM/yyyy", LOCALE_BR).format(retornaDataAlterada(dias).getTime());
    }

    private static Calendar lerDataCurta(String data) throws ParseException {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", LOCALE_BR);
        // Non-lenient parsing rejects out-of-range fields, such as day 31 in month 02, instead of
        // rolling them into the next month; a null data throws on trim.
        formato.setLenient(false);
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(formato.parse(data.trim()));
        return calendario;
    }

    /** Data dd/MM/yyyy somada aos dias; a data recebida volta igual se não puder ser lida. */
    public static String adicionarDiasDataRetorno(String data, int dias) {
        try {
            // Parsing, adding and formatting share one try, so any failure, including a null data,
            // returns data unchanged.
            Calendar calendario = lerDataCurta(data);
            calendario.add(Calendar.DAY_OF_MONTH, dias);
            return new SimpleDateFormat("dd/MM/yyyy", LOCALE_BR).format(calendario.getTime());
        } catch (Exception e) {
            return data;
        }
    }

    /** "15/03/2024" vira "15 dia(s) do mês de março de 2024". */
    public static String getDataPorExtenso(String data) {
        try {
            Calendar c = lerDataCurta(data);
            // MESES is zero-based like Calendar.MONTH, so month 03 maps to index 2 ("março"); the
            // day is printed without zero padding, so 05 prints as 5.
            return c.get(Calendar.DAY_OF_MONTH) + " dia(s) do mês de " + MESES[c.get(Calendar.MONTH)] + " de " + c.get(Calendar.YEAR);
        } catch (Exception e) {
            return data;
        }
    }

    /** "15/03/2024" vira "15 de março de 2024". */
    public static String getDataPorExtensoV2(String data) {
        try {
            Calendar c = lerDataCurta(data);
            // Same parsing, indexing and unchanged-text fallback as getDataPorExtenso.
            return c.get(Calendar.DAY_OF_MONTH) + " de " + MESES[c.get(Calendar.MONTH)] + " de " + c.get(Calendar.YEAR);
        } catch (Exception e) {
            return data;
        }
    }

    public static DiaDeVisita getDiaVisitaHoje() {
        // The id comes from retornarDiaSemana, so DiaDeVisita ids must follow the same Calendar
        // numbering for getNomeById to return today's name.
        DiaDeVisita dia = new DiaDeVisita();
        dia.setId(retornarDiaSemana());
        dia.setNome(dia.getNomeById(dia.getId()));
        return dia;
    }

    /** Domingo (1) a sábado (7), na posição id - 1; com reserva, acrescenta "Reserva" (8). */
    public static List<DiaDeVisita> getListaDeDiasDeVisita(boolean reserva) {
        List<DiaDeVisita> lista = new ArrayList<DiaDeVisita>();
        for (int id = 1; id <= (reserva ? 8 : 7); id++) {
            DiaDeVisita dia = new DiaDeVisita();
            dia.setId(id);
            // Id 8 is named here rather than by getNomeById, so the reserve entry does not depend
            // on DiaDeVisita knowing an eighth day.
            dia.setNome(id == 8 ? "Reserva" : dia.getNomeById(id));
            lista.add(dia);
        }
        return lista;
    }

    // ************************************ DIÁLOGOS ************************************ //

    private static void doExibirDialogo(final Context context, final String titulo, final String texto,
                                        final String botao, final boolean cancelavel) {
        // All dialog work sits in one Runnable so that it can either run inline or be posted to
        // the main thread.
        Runnable exibir = new Runnable() {
            public void run() {
                try {
                    // Nothing is shown over an Activity that is finishing, not even the Toast
                    // fallback.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                    new AlertDialog.Builder(context).setTitle(titulo).setMessage(texto)
                            .setCancelable(cancelavel).setPositiveButton(botao, null).show();
                } catch (Exception e) {
                    // If building or showing the dialog throws, for example with a context that
                    // cannot host a window, the text falls back to a long Toast without the title.
                    Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
                }
            }
        };
        // On the main thread the dialog is shown before the caller continues; from any other
        // thread it is posted to the main looper and appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) exibir.run();
        else new Handler(Looper.getMainLooper()).post(exibir);
    }

    public static void mensagem(Context context, String texto) {
        // Fixed "Atenção" title and "OK" button, and the dialog can be dismissed with the back
        // key.
        doExibirDialogo(context, "Atenção", texto, "OK", true);
    }

    public static void mensagem(Context context, String titulo, String texto, String botao) {
        doExibirDialogo(context, titulo, texto, botao, true);
    }

    /** Como mensagem, mas só fecha pelo botão. */
    public static void alerta(Context context, String titulo, String texto, String botao) {
        doExibirDialogo(context, titulo, texto, botao, false);
    }

    // ************************************ TELA ************************************ //

    /** The spinner whose setSelection is running: its own listener setting it again to the same position does nothing. */
    private static Spinner spinnerEmSelecao = null;

    public static void setSpinnerSelection(Spinner spinner, int posicao) {
        // A null spinner, a missing adapter or an out-of-range position is ignored without error.
        if (spinner != null && spinner.getAdapter() != null && posicao >= 0 && posicao < spinner.getAdapter().getCount()
                && !(spinner == spinnerEmSelecao && posicao == spinner.getSelectedItemPosition())) {
            // Saving and restoring the previous guard in finally lets a nested call on another
            // spinner leave this guard intact, and it clears the guard even if setSelection
            // throws.
            Spinner anterior = spinnerEmSelecao;
            spinnerEmSelecao = spinner;
            try {
                spinner.setSelection(posicao);
            } finally {
                spinnerEmSelecao = anterior;
            }
        }
    }

    public static void doLimparSelecao(Context context, AdapterView<?> adapter) {
        // Only the current child views are reset, and an AdapterView keeps children just for its
        // on-screen rows; a null adapter does nothing.
        for (int i = 0; adapter != null && i < adapter.getChildCount(); i++) {
            adapter.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public static void doSelecionarLinha(Context context, AdapterView<?> adapter, int posicao) {
        // Child indexes count from the first visible row: posicao 12 with first visible 10
        // highlights child 2, and an off-screen row gives null and changes nothing.
        View linha = adapter == null ? null : adapter.getChildAt(posicao - adapter.getFirstVisiblePosition());
        if (linha != null) linha.setBackgroundColor(Color.LTGRAY);
    }

    /** Tamanho da tela em pixels, nas chaves "Largura" e "Altura" (Integer). */
    public static ContentValues detectarResolucao(Context context) {
        DisplayMetrics metricas = context.getResources().getDisplayMetrics();
        ContentValues valores = new ContentValues();
        valores.put("Largura", metricas.widthPixels);
        valores.put("Altura", metricas.heightPixels);
        return valores;
    }

    /** Metade da largura da tela. */
    public static int setWidthBotaoPelaResolucao(Context context) {
        // Integer division, so a width of 1081 pixels gives 540.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    // ************************************ VALIDAÇÕES ************************************ //

    public static boolean validarCpf(String cpf) {
        String n = cpf == null ? "" : cpf.replaceAll("[^0-9]", "");
        // Anything other than 11 digits after removing punctuation is rejected, as are numbers of
        // one repeated digit, which would otherwise pass the check-digit arithmetic.
        if (n.length() != 11 || n.matches("(\\d)\\1{10}")) return false;
        // Example: the digits 111444777 yield check digits 3 and 5, so "111.444.777-35" is valid.
        return digitoVerificador(n, 9, 10) == n.charAt(9) - '0' && digitoVerificador(n, 10, 11) == n.charAt(10) - '0';
    }

    private static int digitoVerificador(String n, int quantidade, int pesoInicial) {
        int soma = 0;
        // Weights fall by one per digit from pesoInicial: 10 down to 2 over nine digits for the
        // first check digit, and 11 down to 2 over ten digits for the second.
        for (int i = 0; i < quantidade; i++) soma += (n.charAt(i) - '0') * (pesoInicial - i);
        // (soma*10) % 11 equals 11 minus soma % 11, with 10 mapped to 0, which matches the usual
        // rule of 0 for remainders below 2; for 111444777, soma is 162 and 1620 % 11 is 3.
        int resto = (soma * 10) % 11;
        return resto == 10 ? 0 : resto;
    }

    public static boolean validarCnpj(String cnpj) {
        String n = cnpj == null ? "" : cnpj.replaceAll("[^0-9]", "");
        if (n.length() != 14 || n.matches("(\\d)\\1{13}")) return false;
        // The first check digit (digito 12) uses the weights from index 1, 5 to 2 and then 9 to 2,
        // and the second uses all 13; the offset 13 - digito selects the start.
        int[] pesos = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        for (int digito = 12; digito <= 13; digito++) {
            int soma = 0;
            for (int i = 0; i < digito; i++) soma += (n.charAt(i) - '0') * pesos[i + 13 - digito];
            int resto = soma % 11;
            // A remainder of 0 or 1 gives digit 0, otherwise 11 minus the remainder; the first
            // mismatch rejects the number.
            if ((resto < 2 ? 0 : 11 - resto) != n.charAt(digito) - '0') return false;
        }
        return true;
    }

    // ************************************ DISPOSITIVO ************************************ //

    public static boolean hasPermissions(Context context, String... permissoes) {
        // A null context, a null array or an empty list counts as granted, and one denied
        // permission is enough to return false.
        if (context == null || permissoes == null) return true;
        for (String permissao : permissoes) {
            if (ContextCompat.checkSelfPermission(context, permissao) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** IMEI até o Android 9 (com READ_PHONE_STATE); depois, ou na falta dele, o ANDROID_ID. */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String retornarImeiDispositivo(Context context) {
        String id = null;
        try {
            // An exception here, such as a SecurityException, counts as a missing IMEI and leads
            // to the ANDROID_ID fallback below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null: the result is "" when neither source gave a value.
        return id == null ? "" : id;
    }

    @SuppressWarnings("deprecation")
    public static BluetoothAdapter getBluetoothAdapter(Context context, int versaoSdk) {
        // Checks the caller's versaoSdk rather than Build.VERSION.SDK_INT. Below API 18, or
        // without a BluetoothManager, it uses the static default adapter, which is null on devices
        // without Bluetooth.
        if (versaoSdk >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) return manager.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean existeImpressora(String nomeDispositivo) {
        if (nomeDispositivo == null) return false;
        for (String modelo : IMPRESSORAS) {
            // Substring and case-sensitive: a name with extra text around a listed model matches,
            // while a lower-case variant does not.
            if (nomeDispositivo.contains(modelo)) return true;
        }
        return false;
    }

    /** O nome do dispositivo pareado ("MPT-III" escolhe o layout A7); "" se não puder ser lido. */
    @SuppressWarnings("MissingPermission")
    public static String doConferiModeloImpressora(BluetoothDevice device) {
        try {
            // A null device or any exception from getName yields "" through the catch.
            String nome = device.getName();
            return nome == null ? "" : nome;
        } catch (Exception e) {
            return "";
        }
    }

    /** Nível da bateria em percentual; 100 quando não há leitura. */
    public static float getStatusDaBateria(Context context) {
        // With a null receiver, registerReceiver returns the current sticky battery intent without
        // registering anything, so there is nothing to unregister.
        Intent bateria = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (bateria == null) return 100f;
        int nivel = bateria.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int escala = bateria.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled to a percentage: level 45 on scale 100 gives 45.0, and level 3 on
        // scale 5 gives 60.0; missing extras report 100.
        return (nivel < 0 || escala <= 0) ? 100f : nivel * 100f / escala;
    }

    public static boolean isConected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network, or any exception including a null ConnectivityManager, returns
            // false.
            NetworkInfo rede = cm.getActiveNetworkInfo();
            return rede != null && rede.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean verificaConexao(Context context) {
        return isConected(context);
    }

    /** Com o GPS desligado, oferece abrir as configurações de localização (cmnChecker). */
    public static void ativarGPS(final Activity activity, Context context) {
        if (activity == null) return;
        // cmnChecker is created and run on the activity's UI thread whatever thread calls this; a
        // null activity does nothing.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new cmnChecker(activity).check();
            }
        });
    }

    /** Distância em metros entre dois pontos (haversine). */
    public static double calculaDistancia(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLon = Math.toRadians(longitude2 - longitude1);
        // a is the haversine of the central angle between the points, built from the latitude and
        // longitude differences in radians.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // 2·atan2 turns a into the central angle, scaled by an Earth radius of 6371000 m; one
        // degree of latitude comes out at about 111195 m.
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double getDistanciaCliente(String latitudeAtual, String longitudeAtual, String latitudeCliente, String longitudeCliente) {
        // Unreadable coordinates become 0.0, so a blank client position measures the distance to
        // latitude 0, longitude 0 instead of failing.
        return calculaDistancia(converterCoordenadasParaDouble(latitudeAtual), converterCoordenadasParaDouble(longitudeAtual),
                converterCoordenadasParaDouble(latitudeCliente), converterCoordenadasParaDouble(longitudeCliente));
    }

    /** Autorizador da NF-e da UF: a própria UF, SVAN ou SVRS. */
    public static String getNfeSV(String uf) {
        // Trimmed and upper-cased, so " sp " returns "SP"; null and every unlisted code fall to
        // the default.
        String sigla = uf == null ? "" : uf.trim().toUpperCase(Locale.ROOT);
        switch (sigla) {
            case "AM": case "BA": case "CE": case "GO": case "MG": case "MS":
            case "MT": case "PE": case "PR": case "RS": case "SP":
                return sigla;
            case "MA":
                return "SVAN";
            default:
                return "SVRS";
        }
    }

    // ************************************ PREFERÊNCIAS ************************************ //

    public static String recuperarPreferencias(Activity activity, String nomePreferencia) {
        // A new GerenciarPreferencias is built on each call, keyed by nomePreferencia; nothing is
        // cached here.
        return new GerenciarPreferencias(activity, nomePreferencia).recuperarPreferencias();
    }

    public static void gravarPreferencias(Activity activity, String nomePreferencia, String valor) {
        new GerenciarPreferencias(activity, nomePreferencia).gravarPreferencias(valor);
    }

    // ************************************ DIRETÓRIOS E ARQUIVOS ************************************ //

    private static String getCaminhoExterno(String relativo) {
        // Every relative path passed in starts with a slash, so it joins the external storage root
        // without an extra separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + relativo;
    }

    public static String retornarDiretorioCarga() {
        return getCaminhoExterno(DIRETORIO_RAIZ + "/Carga");
    }

    public static String retornarDiretorioDescarga() {
        return getCaminhoExterno(DIRETORIO_RAIZ + "/Descarga");
    }

    public static String retornarDiretorioDownload() {
        return getCaminhoExterno(DIRETORIO_RAIZ + "/Download");
    }

    public static String retornarDiretorioManutencao() {
        return getCaminhoExterno(DiretorioManutencao);
    }

    public static void criarEstruturaDiretorios(Context context) {
        // mkdirs also creates missing parents, including the root folder, and leaves existing
        // folders alone; failures are not reported.
        for (String diretorio : new String[]{retornarDiretorioCarga(), retornarDiretorioDescarga(),
                retornarDiretorioDownload(), retornarDiretorioManutencao()}) {
            new File(diretorio).mkdirs();
        }
    }

    /** Nome do primeiro arquivo (em ordem de nome) do diretório de carga, ou "" se não houver. */
    public static String localizarArquivoCarga() {
        File[] arquivos = new File(retornarDiretorioCarga()).listFiles();
        if (arquivos != null) {
            // Sorting File objects compares their paths, so the alphabetically first regular file
            // wins; subfolders are skipped, and a missing folder gives "".
            Arrays.sort(arquivos);
            for (File arquivo : arquivos) {
                if (arquivo.isFile()) return arquivo.getName();
            }
        }
        return "";
    }

    public static boolean verificarArquivoCarga() {
        // True when localizarArquivoCarga found any regular file in the load folder.
        return localizarArquivoCarga().length() > 0;
    }

    /** Grava diretorio/nome.extensao em UTF-8, criando o diretório se preciso. */
    public static boolean doGerarArquivo(Context context, String diretorio, String nome, String conteudo, String extensao) {
        try {
            File pasta = new File(diretorio);
            pasta.mkdirs();
            // FileOutputStream without append replaces an existing file of the same name, which is
            // nome, a dot and extensao.
            OutputStreamWriter escritor = new OutputStreamWriter(new FileOutputStream(new File(pasta, nome + "." + extensao)), "UTF-8");
            escritor.write(conteudo);
            escritor.close();
            return true;
        } catch (Exception e) {
            // Any failure, including a null conteudo, returns false without a reason.
            return false;
        }
    }

    public static void doExcluirArquivosPorExtensao(String diretorio, String extensao) {
        File[] arquivos = new File(diretorio).listFiles();
        if (arquivos == null) return;
        for (File arquivo : arquivos) {
            // extensao is given without the dot and compared case-insensitively, so "TXT" removes
            // a.txt and b.TxT; folders are left alone.
            if (arquivo.isFile() && arquivo.getName().toLowerCase(Locale.ROOT).endsWith("." + extensao.toLowerCase(Locale.ROOT))) {
                arquivo.delete();
            }
        }
    }

    public static void doExcluirOutrosArquivosNoDiretorioManutencao(String arquivoQueNaoSeraExcluido) {
        File[] arquivos = new File(retornarDiretorioManutencao()).listFiles();
        if (arquivos == null) return;
        for (File arquivo : arquivos) {
            // Exact, case-sensitive name comparison; a null name to keep deletes every file.
            if (arquivo.isFile() && !arquivo.getName().equals(arquivoQueNaoSeraExcluido)) arquivo.delete();
        }
    }

    /** Caminho do último arquivo exportado hoje (SFVManutencao_ddMMyy_HHmmss_ENC), ou "". */
    public static String doLocalizarArquivoManutencao() {
        // The prefix is today's day, month and two-digit year in that order, matching the ddMMyy
        // part of exported names.
        String prefixo = "SFVManutencao_" + retornarDataDiaAtual() + retornarDataMesAtual() + retornarDataAnoAtual().substring(2);
        String caminho = "";
        File[] arquivos = new File(retornarDiretorioManutencao()).listFiles();
        if (arquivos != null) {
            for (File arquivo : arquivos) {
                String nome = arquivo.getName();
                // Among today's matches the greatest absolute path wins; they share the folder and
                // prefix, so the latest HHmmss stamp sorts highest, and starting from "" makes any
                // match greater.
                if (nome.startsWith(prefixo) && nome.endsWith("_ENC") && arquivo.getAbsolutePath().compareTo(caminho) > 0) {
                    caminho = arquivo.getAbsolutePath();
                }
            }
        }
        return caminho;
    }

    /** Copia o banco do SFV para a pasta SFV Mobile, para o suporte. */
    public static void copiarDatabase(Context context) {
        try {
            // Copies into the root folder under a fixed name, overwriting an earlier copy.
            File destino = new File(getCaminhoExterno(DIRETORIO_RAIZ), "sfvm.db3");
            destino.getParentFile().mkdirs();
            FileChannel origem = new FileInputStream(context.getDatabasePath("sfvm.db3")).getChannel();
            FileChannel copia = new FileOutputStream(destino).getChannel();
            // transferFrom copies from position 0 up to the source size; either way, the outcome
            // is reported to the user with mensagem.
            copia.transferFrom(origem, 0, origem.size());
            origem.close();
            copia.close();
            mensagem(context, "Banco de dados copiado para: " + destino.getAbsolutePath());
        } catch (Exception e) {
            mensagem(context, "Não foi possível copiar o banco de dados!!");
        }
    }

    /** Envia por FTP as fotos .jpg pendentes da pasta Download; as enviadas ganham "_snd" no nome. */
    public static void enviarArquivoViaFTP(Context context) {
        File pasta = new File(retornarDiretorioDownload());
        File[] arquivos = pasta.listFiles();
        if (arquivos == null) return;
        for (File arquivo : arquivos) {
            String nome = arquivo.getName();
            // Skips folders, non-.jpg files (case-insensitive) and any name containing "snd",
            // which covers files already renamed after a successful upload.
            if (!arquivo.isFile() || nome.contains("snd") || !nome.toLowerCase(Locale.ROOT).endsWith(".jpg")) continue;
            // Uploads one file at a time on the calling thread, and treats only this exact result
            // text as success.
            String resultado = new cmnFtp(pasta.getAbsolutePath(), nome).enviarArquivoViaFTP();
            if ("Arquivo enviado com sucesso!!".equals(resultado)) {
                // Drops the last four characters (the extension) and appends "_snd.jpg", so
                // foto1.JPG becomes foto1_snd.jpg; a failed rename is ignored.
                arquivo.renameTo(new File(pasta, nome.substring(0, nome.length() - 4) + "_snd.jpg"));
            }
        }
    }
}
