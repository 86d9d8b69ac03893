/*
 * Spells a monetary amount in Portuguese words, ending with real/reais and centavo/centavos.
 * getExtenso splits the text into an integer part and a cents part. getExtensoValorInteiro then
 * dispatches each part on its digit count to a renderer for that magnitude. The thousands and
 * millions renderers split off the leading group and send the remainder back through
 * getExtensoValorInteiro without currency words, so rendering is recursive. The connectives (mil,
 * milhão, e) and the currency suffix are chosen by helper methods from the group values.
 * Exceptions are caught throughout, so a failing part yields empty text rather than an exception.
 */
package br.com.zallaza.sfvandroid.classe;

/**
 * Converte os valores numéricos monetários em formato por extenso <br>
 * <<Aceita valores de até 999.999.999,99>>
 *
 */

public class ValorPorExtenso {

    /**
     * Digit counts, matched against the length of the number's decimal string in
     * getExtensoValorInteiro. One to nine digits covers values up to 999,999,999.
     */
    private final int CLASSE_UNIDADE = 1;
    private final int CLASSE_DEZENA = 2;
    private final int CLASSE_CENTENA = 3;
    private final int CLASSE_UNIDADE_MILHAR = 4;
    private final int CLASSE_DEZENA_MILHAR = 5;
    private final int CLASSE_CENTENA_MILHAR = 6;
    private final int CLASSE_UNIDADE_MILHAO = 7;
    private final int CLASSE_DEZENA_MILHAO = 8;
    private final int CLASSE_CENTENA_MILHAO = 9;

    public ValorPorExtenso(){
        
    }

    /**
     * Converte o valor fornecido para a grafia por extenso
     *
     * @param valorTotal - valor numérico real
     * @return String - o valor transcrito por extenso
     */

    public String getExtenso(String valorTotal) {
        String extenso = "";
        int moeda = 0;

        try {
            // Both "." and "," act as separators. The integer part is what comes before the first
            // one, and cents are read only when there are exactly two parts. A non-numeric integer
            // part throws on the next line, and the method returns "".
            String[] valor = valorTotal.replace(".", ",").split(",");
            int dinheiro = Integer.parseInt(valor[0]);

            if (valor.length == 2) {
                if (valor[1].length() < 3) {
                    // One or two fractional digits are right-padded with zeros, so "12.5" gives
                    // moeda 50 and "12.05" gives 5.
                    moeda =  Integer.parseInt(String.format("%-2s",valor[1]).replace(' ', '0'));
                }
                else if (valor[1].length() >= 3) {
                    // Longer fractions keep their first two digits without rounding, so "123"
                    // gives 12.
                    moeda =  Integer.parseInt(valor[1].substring(0, 2));
                }
            }

            String extensoDinheiro = getExtensoValorInteiro(dinheiro,true);
            String extensoMoeda = getExtensoValorMoeda(moeda);

            // The integer text already ends with a space, so joining with "e " reads, for example,
            // "um real e cinquenta centavos ". When both parts are empty, as for 0.00, extenso
            // stays "", the substring below throws, and "" is returned.
            if (extensoDinheiro.length() > 0 && extensoMoeda.length() == 0)
                extenso = extensoDinheiro;

            else if (extensoDinheiro.length() == 0 && extensoMoeda.length() > 0)
                extenso = extensoMoeda;

            else if (extensoDinheiro.length() > 0 && extensoMoeda.length() > 0)
                extenso = extensoDinheiro + "e " + extensoMoeda;

            // Only the first letter is raised. A leading "um" becomes "Hum", as in "Hum real ".
            String primeiraLetra = extenso.substring(0, 1).toUpperCase();
            if (primeiraLetra.equals("U"))
                primeiraLetra = "Hu";

            extenso = primeiraLetra + extenso.substring(1, extenso.length());
        }
        catch (Exception ex){}

        return extenso;
    }

    /**
     * Zero cents give "", which getExtenso reads as having no cents part. For example, 1 gives "um
     * centavo " and 50 gives "cinquenta centavos ".
     */
    private String getExtensoValorMoeda(Integer moeda){
        String extenso = "";

        if (moeda > 0)
            extenso = getExtensoValorInteiro(moeda,false);

        if (moeda == 1)
            extenso += " centavo ";
        else if (moeda > 1)
            extenso += " centavos ";

        return extenso;
    }

    /**
     * Leading zeros are lost when a remainder is parsed, so "000050" arrives as 50 and takes the
     * two-digit path. An input of 0 takes the unit path and yields "", and a ten-digit value
     * matches no case and yields "". mostraDescricaoMonetaria is true only in the outermost call
     * from getExtenso.
     */
    private String getExtensoValorInteiro(Integer dinheiro, boolean mostraDescricaoMonetaria){
        String extenso = "";
        try {
            switch (dinheiro.toString().length()) {
                case CLASSE_UNIDADE:
                    extenso = getUnidadePorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
                case CLASSE_DEZENA:
                    extenso = getDezenaPorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
                case CLASSE_CENTENA:
                    extenso = getCentenaPorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
                case CLASSE_UNIDADE_MILHAR:
                    extenso = getValorMilharPorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
                case CLASSE_DEZENA_MILHAR:
                    extenso = getDezenaMilharPorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
                case CLASSE_CENTENA_MILHAR:
                    extenso = getCentenaMilharPorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
                case CLASSE_UNIDADE_MILHAO:
                    extenso = getUnidadeMilhaoPorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
                case CLASSE_DEZENA_MILHAO:
                    extenso = getDezenaMilhaoPorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
                case CLASSE_CENTENA_MILHAO:
                    extenso = getCentenaMilhaoPorExtenso(dinheiro,mostraDescricaoMonetaria);
                    break;
            }

        } catch (Exception ex){}

        return extenso;
    }

    /**
     * Nine digits. The first three form the millions group (100–999), so getDescricaoMilhao always
     * picks " milhões ". The six-digit remainder is rendered recursively. getDescricaoMonetario
     * receives the full value, so a zero remainder, as in 200,000,000, ends in " de reais ".
     */
    private String getCentenaMilhaoPorExtenso(Integer valor, boolean mostraDescricaoMonetaria) {
        String extenso = "";

        try{

            Integer valorCentenaMilhao = Integer.parseInt(valor.toString().substring(0,3));
            Integer valorCentenaMilhar = Integer.parseInt(valor.toString().substring(3,valor.toString().length()));

            String centenaMilhao = getCentenaPorExtenso(valorCentenaMilhao,false);
            String centenaMilhar = this.getExtensoValorInteiro(valorCentenaMilhar,false);

            String unidade =  getDescricaoMilhao(valorCentenaMilhao, valorCentenaMilhar);

            extenso = centenaMilhao + unidade + centenaMilhar;

            if (mostraDescricaoMonetaria)
                extenso += getDescricaoMonetario(valor, valorCentenaMilhar);
        } catch(Exception ex){}

        return extenso;
    }

    /**
     * Eight digits. The first two form the millions group (10–99), so " milhões " is always used,
     * and the remainder follows the same recursive path.
     */
    private String getDezenaMilhaoPorExtenso(Integer valor,boolean mostraDescricaoMonetaria){
        String extenso = "";

        try{

            Integer valorDezenaMilhao = Integer.parseInt(valor.toString().substring(0,2));
            Integer valorCentenaMilhar = Integer.parseInt(valor.toString().substring(2,valor.toString().length()));

            String dezenaMilhao = getDezenaPorExtenso(valorDezenaMilhao,false);
            String centenaMilhar = this.getExtensoValorInteiro(valorCentenaMilhar,false);

            String unidade =  getDescricaoMilhao(valorDezenaMilhao, valorCentenaMilhar);

            extenso = dezenaMilhao + unidade + centenaMilhar;

            if (mostraDescricaoMonetaria)
                extenso += getDescricaoMonetario(valor, valorCentenaMilhar);
        } catch(Exception ex){}

        return extenso;
   }

    /**
     * Seven digits; the first digit is the millions group. Example 1,000,050: the group is 1, and
     * the remainder "000050" parses to 50, giving "cinquenta". getDescricaoMilhao gives " milhão e
     * ", and getDescricaoMonetario(1000050, 50) gives " reais ", so the result is "um milhão e
     * cinquenta reais ".
     */
    private String getUnidadeMilhaoPorExtenso(Integer valor,boolean mostraDescricaoMonetaria){
        String extenso = "";

        try{

            Integer valorUnidadeMilhao = Integer.parseInt(valor.toString().substring(0,1));
            Integer valorCentenaMilhar = Integer.parseInt(valor.toString().substring(1,valor.toString().length()));

            String unidadeMilhao = getUnidadePorExtenso(valorUnidadeMilhao,false);
            String centenaMilhar = this.getExtensoValorInteiro(valorCentenaMilhar,false);

            String unidade =  getDescricaoMilhao(valorUnidadeMilhao, valorCentenaMilhar);

            extenso = unidadeMilhao + unidade + centenaMilhar;

            if (mostraDescricaoMonetaria)
                extenso += getDescricaoMonetario(valor, valorCentenaMilhar);
        } catch(Exception ex){}

        return extenso;
    }

    /**
     * Six digits: the first three give the thousands, the last three the remainder. Example
     * 100,050: the thousands give "cem" and the remainder 50 gives "cinquenta".
     * isNumeroRedondo(100050) is true, so getDescricaoMilhar returns " mil e " and the words read
     * "cem mil e cinquenta". The suffix is taken from the thousands group alone, which is 100–999,
     * so it is always " reais ".
     */
    private String getCentenaMilharPorExtenso(Integer valor, boolean mostraDescricaoMonetaria){
        String extenso ="";

        try{

            Integer valorCentenaMilhar= Integer.parseInt(valor.toString().substring(0,3));
            Integer valorCentena= Integer.parseInt(valor.toString().substring(3,valor.toString().length()));

            String centenaMilhar = getCentenaPorExtenso(valorCentenaMilhar,false);
            String centena = this.getExtensoValorInteiro(valorCentena,false);

            String unidade =  getDescricaoMilhar(valorCentena,isNumeroRedondo(valor));

            extenso = centenaMilhar + unidade + centena;

            if (mostraDescricaoMonetaria)
                extenso += getDescricaoMonetario(valorCentenaMilhar, valorCentena);

        } catch(Exception ex){}

        return extenso;
    }

    /**
     * Five digits; the first two are the thousands (10–99). When getDescricaoMilhar gives a plain
     * " mil ", "e " is put before a nonempty remainder instead. Example 21005: the thousands give
     * "vinte e um" and the remainder 5 gives "cinco", so the words read "vinte e um mil e cinco".
     * The suffix from getDescricaoMonetario(21, 5) is " reais ".
     */
    private String getDezenaMilharPorExtenso(Integer valor, boolean mostraDescricaoMonetaria){
        String extenso = "";

        try {
            Integer valorDezenaMilhar = Integer.parseInt(valor.toString().substring(0, 2));
            Integer valorCentena = Integer.parseInt(valor.toString().substring(2, valor.toString().length()));

            String dezenaMilhar = this.getDezenaPorExtenso(valorDezenaMilhar, false);
            String centena = this.getExtensoValorInteiro(valorCentena, false);

            String descricaoMilhar = this.getDescricaoMilhar(valorCentena, isNumeroRedondo(valor));

            if (centena.length() > 0 && descricaoMilhar.contains(" e ") == false)
                centena = "e " + centena;

            extenso = dezenaMilhar + descricaoMilhar + centena;

            if (mostraDescricaoMonetaria)
                extenso += getDescricaoMonetario(valorDezenaMilhar, valorCentena);

        } catch(Exception ex){}

        return extenso;
    }

    /**
     * Four digits. Only the first nonzero digit among hundreds, tens and units picks the renderer,
     * and that renderer gets the whole three-digit tail. Example: 1050 gives "Hum mil e cinquenta
     * reais ". Without mostraDescricaoMonetaria, as inside a millions value, the thousands word is
     * lower-cased and " reais " is left out.
     */
    private String getValorMilharPorExtenso(Integer valor, boolean mostraDescricaoMonetaria){
        String centena = "";
        String dezena = "";
        String unidade = "";
        String milhar = getUnidadeMilharPorExtenso(Integer.parseInt(getRange(valor, 0,1)));
        Integer valorCentena = Integer.parseInt(getRange(valor, 1,2));
        Integer valorDezena = Integer.parseInt(getRange(valor, 2,3));
        Integer valorUnidade = Integer.parseInt(getRange(valor, 3,4));

        // Example 2305: the hundreds digit is 3, so getCentenaPorExtenso(305) gives "trezentos e
        // cinco" and no extra "e " is added. For 3000, all three parts stay empty, leaving the
        // thousands word and the suffix. With the flag set, " reais " is appended directly, even
        // for 1000.
        if (valorCentena > 0)
            centena = getCentenaPorExtenso(Integer.parseInt(getRange(valor, 1, getLength(valor))),false);
        else if (valorDezena > 0)
            dezena = getDezenaPorExtenso(Integer.parseInt(getRange(valor, 1, getLength(valor))),false);
        else if (valorUnidade > 0)
            unidade = getUnidadePorExtenso(Integer.parseInt(getRange(valor, 1, getLength(valor))),false);

        if (valorCentena == 0 && (valorDezena > 0 || valorUnidade > 0))
            centena = "e ";

        return (mostraDescricaoMonetaria ? milhar : milhar.toLowerCase()) + centena + dezena + unidade + (mostraDescricaoMonetaria ? " reais " : "");
    }

    /**
     * Maps 1–9 to a capitalized thousands word with a trailing "mil ", with 1 giving "Hum mil ".
     * Any other digit gives "". The caller lowercases the result when it is not the outermost
     * call.
     */
    private String getUnidadeMilharPorExtenso(Integer valor) {
        String extenso = "";
        try {
            switch (valor) {
                case 1:
                    extenso = "Hum mil ";
                    break;
                case 2:
                    extenso = "Dois mil ";
                    break;
                case 3:
                    extenso = "Tres mil ";
                    break;
                case 4:
                    extenso = "Quatro mil ";
                    break;
                case 5:
                    extenso = "Cinco mil ";
                    break;
                case 6:
                    extenso = "Seis mil ";
                    break;
                case 7:
                    extenso = "Sete mil ";
                    break;
                case 8:
                    extenso = "Oito mil ";
                    break;
                case 9:
                    extenso = "Nove mil ";
                    break;
            }
        }
        catch (Exception ex){
            ex.getMessage().toString();
        }

        return extenso;
    }

    /**
     * Substring of valor's decimal digits with an exclusive end, so getRange(1050, 1, 2) is "0".
     */
    private String getRange(Integer valor, int inicio, int fim ){
        return valor.toString().substring(inicio, fim);
    }

    private int getLength(Integer valor){
        return valor.toString().length();
    }

    /**
     * Covers 100–999 only; any other value yields empty words. A nonzero part beyond the round
     * hundred is rendered through getExtensoValorInteiro without currency, so 305 gives "trezentos
     * e cinco". When requested, the suffix for these values is " reais ".
     */
    private String getCentenaPorExtenso(int valor, boolean mostraDescricaoMonetaria) {
        String extenso = "";
        try {
            if (valor == 100)
                extenso = "cem";
            else if (valor > 100 && valor < 200)
                extenso = "cento e " + getExtensoValorInteiro((valor - 100),false);
            else if (valor == 200)
                extenso = "duzentos" ;
            else if (valor > 200 && valor < 300)
                extenso = "duzentos e " + getExtensoValorInteiro((valor - 200),false);
            else if (valor == 300)
                extenso = "trezentos" ;
            else if (valor > 300 && valor < 400)
                extenso = "trezentos e " + getExtensoValorInteiro((valor - 300),false);
            else if (valor == 400)
                extenso = "quatrocentos" ;
            else if (valor > 400 && valor < 500)
                extenso = "quatrocentos e " + getExtensoValorInteiro((valor - 400),false);
            else if (valor == 500)
                extenso = "quinhentos" ;
            else if (valor > 500 && valor < 600)
                extenso = "quinhentos e " + getExtensoValorInteiro((valor - 500),false);
            else if (valor == 600)
                extenso = "seiscentos" ;
            else if (valor > 600 && valor < 700)
                extenso = "seiscentos e " + getExtensoValorInteiro((valor - 600),false);
            else if (valor == 700)
                extenso = "setecentos" ;
            else if (valor > 700 && valor < 800)
                extenso = "setecentos e " + getExtensoValorInteiro((valor - 700),false);
            else if (valor == 800)
                extenso = "oitocentos" ;
            else if (valor > 800 && valor < 900)
                extenso = "oitocentos e " + getExtensoValorInteiro((valor - 800),false);
            else if (valor == 900)
                extenso = "novecentos" ;
            else if (valor > 900 && valor < 1000)
                extenso = "novecentos e " + getExtensoValorInteiro((valor - 900),false);

            if (mostraDescricaoMonetaria)
                extenso += getDescricaoMonetario(valor,0);

        }
        catch (Exception ex){}
        return extenso;
    }

    /**
     * Covers 10–99. The teens are spelled one by one, and 21–99 append the unit after "e ". Values
     * outside this range yield empty words.
     */
    private String getDezenaPorExtenso(int valor,boolean mostraDescricaoMonetaria){
        String extenso = "";
        try {
            if (valor == 10)
                extenso = "dez" ;
            else if (valor == 11)
                extenso = "onze" ;
            else if (valor == 12)
                extenso = "doze" ;
            else if (valor == 13)
                extenso = "treze" ;
            else if (valor == 14)
                extenso = "quatorze" ;
            else if (valor == 15)
                extenso = "quinze" ;
            else if (valor == 16)
                extenso = "dezesseis" ;
            else if (valor == 17)
                extenso = "dezessete" ;
            else if (valor == 18)
                extenso = "dezoito" ;
            else if (valor == 19)
                extenso = "dezenove" ;
            else if (valor == 20)
                extenso = "vinte" ;
            else if (valor > 20 && valor < 30 )
                extenso = "vinte e " + getUnidadePorExtenso((valor - 20),false);
            else if (valor == 30)
                extenso = "trinta" ;
            else if (valor > 30 && valor < 40 )
                extenso = "trinta e " + getUnidadePorExtenso((valor - 30),false);
            else if (valor == 40)
                extenso = "quarenta" ;
            else if (valor > 40 && valor < 50 )
                extenso = "quarenta e " + getUnidadePorExtenso((valor - 40),false);
            else if (valor == 50)
                extenso = "cinquenta" ;
            else if (valor > 50 && valor < 60 )
                extenso = "cinquenta e " + getUnidadePorExtenso((valor - 50),false);
            else if (valor == 60)
                extenso = "sessenta" ;
            else if (valor > 60 && valor < 70 )
                extenso = "sessenta e " + getUnidadePorExtenso((valor - 60),false);
            else if (valor == 70)
                extenso = "setenta" ;
            else if (valor > 70 && valor < 80 )
                extenso = "setenta e " + getUnidadePorExtenso((valor - 70),false);
            else if (valor == 80)
                extenso = "oitenta" ;
            else if (valor > 80 && valor < 90 )
                extenso = "oitenta e " + getUnidadePorExtenso((valor - 80),false);
            else if (valor == 90)
                extenso = "noventa" ;
            else if (valor > 90 && valor < 100)
                extenso = "noventa e " + getUnidadePorExtenso((valor - 90),false);

            if (mostraDescricaoMonetaria)
                extenso += getDescricaoMonetario(valor,0);

        }
        catch (Exception ex){}
        return extenso;
    }

    /**
     * Covers 1–9. The valor > 0 check keeps 0 from getting a currency suffix, so an integer part
     * of 0 stays "" and getExtenso shows only the cents. For example, "0,50" gives "Cinquenta
     * centavos ".
     */
    private String getUnidadePorExtenso(int valor, boolean mostraDescricaoMonetaria){
        String extenso = "";
        try {
            switch (valor) {
                case 1:
                    extenso = "um";
                    break;
                case 2:
                    extenso = "dois";
                    break;
                case 3:
                    extenso = "tres";
                    break;
                case 4:
                    extenso = "quatro";
                    break;
                case 5:
                    extenso = "cinco";
                    break;
                case 6:
                    extenso = "seis";
                    break;
                case 7:
                    extenso = "sete";
                    break;
                case 8:
                    extenso = "oito";
                    break;
                case 9:
                    extenso = "nove";
                    break;
            }

            if (mostraDescricaoMonetaria && valor > 0)
                extenso += getDescricaoMonetario(valor,0);

        }
        catch (Exception ex){}

        return extenso;
    }

    /**
     * Returns " real " for exactly 1 with nothing after it. Returns " de reais " when the first
     * value has seven or more digits and the second is 0, and " reais " otherwise. Only the
     * millions renderers pass a full value of seven or more digits, so " de reais " appears only
     * for round millions such as 5,000,000.
     */
    private String getDescricaoMonetario(Integer valorClasse1, Integer valorClasse2){
        String monetario = " ";
        try {
            if (valorClasse1 == 1 && valorClasse2 == 0)
                monetario = " real ";
            else if (valorClasse1.toString().length() >= 7 && valorClasse2 == 0)
                monetario = " de reais ";
            else
                monetario = " reais ";

        } catch (Exception ex){}

        return monetario;
    }

    /**
     * The plural is the default. The singular " milhão " is used when the millions group is 1, and
     * it is followed by "e" when the remainder is 1 to 99.
     */
    private String getDescricaoMilhao(Integer valorMilhao, Integer valorMilhar){
        // A remainder of three or more digits after parsing, such as 200000 in 1,200,000, keeps
        // the plain " milhão ".
        String milhao = " milhões ";
        try {
            if (valorMilhao == 1 && (valorMilhar == 0 || valorMilhar.toString().length() >= 3))
                milhao = " milhão ";
            else if (valorMilhao == 1)
                milhao = " milhão e ";

        } catch (Exception ex){}

        return milhao;
    }

    /**
     * The " mil e " case needs a remainder of 1–99 and a true isNumeroRedondo. By the traces
     * there, that holds for a two-digit remainder ending in 0, such as 50 in 100,050, while a
     * remainder of 5 gets a plain " mil ".
     */
    private String getDescricaoMilhar( Integer valorMilhar, boolean isNumeroRedondo){
        String milhar = " mil ";
        if (valorMilhar.toString().length() < 3 && valorMilhar > 0 && isNumeroRedondo )
            milhar = " mil e ";

        return milhar;
    }

    /**
     * Takes the digits after the leading group (one, two or three digits, by length) and, when
     * that tail is nonzero, passes it to getRestoSubtracaoCentena. The result is true only when
     * this ends at 0. Examples: 21000 has tail 0, so true; 21050 has tail 50, reduced to 0, so
     * true; 21123 has tail 123, reduced to 23, so false. For 21005, the tail 5 makes
     * getRestoSubtracaoCentena parse an empty string; the NumberFormatException is caught here and
     * the result is false. Lengths outside 4–9 keep sobra at 1 and give false.
     */
    private boolean isNumeroRedondo(Integer valor){
        boolean numeroRedondo =false;

        int sobra = 1;
        try {
            int classeNumerica = valor.toString().length();

            if (classeNumerica == 4 || classeNumerica == 7)
                sobra = Integer.parseInt(valor.toString().subSequence(1, valor.toString().length()).toString());

            else if (classeNumerica == 5 || classeNumerica == 8)
                sobra = Integer.parseInt(valor.toString().subSequence(2, valor.toString().length()).toString());

            else if (classeNumerica == 6 || classeNumerica == 9)
                sobra = Integer.parseInt(valor.toString().subSequence(3, valor.toString().length()).toString());

            if (sobra > 0)
                sobra = getRestoSubtracaoCentena(sobra);


            if (sobra ==0 )
                numeroRedondo = true;

        }
        catch (Exception ex){}

        return  numeroRedondo ;
    }

    /**
     * Parses the digits after the first one. When that number is 1–4 or 6–9, it returns valor
     * minus that many hundreds; otherwise it returns the parsed number itself. Examples: 350 gives
     * 50, 302 gives 302 − 200 = 102, and 40 gives 0. A one-digit valor leaves an empty string, and
     * the resulting parse error is not caught inside this method.
     */
    private int getRestoSubtracaoCentena(Integer valor){
        int sobra = Integer.parseInt(valor.toString().subSequence(1, valor.toString().length()).toString());

        switch (sobra) {
        case 1:
                try {
                    sobra =  valor-100;
                }
                catch (Exception ex){}
                break;
        case 2:
                try {
                    sobra = valor-200;
                }
                catch (Exception ex){}
                break;
        case 3:
                try {
                    sobra = valor-300;

                }
                catch (Exception ex){}
                break;
        case 4:
                try {
                    sobra = valor-400;
                }
                catch (Exception ex){}
                break;
        case 6:
                try {
                    sobra = valor-600;
                }
                catch (Exception ex){}
                break;
        case 7:
                try {
                    sobra = valor-700;
                }
                catch (Exception ex){}
                break;
        case 8:
                try {
                    sobra = valor-800;
                }
                catch (Exception ex){}
                break;
        case 9:
                try {
                    sobra = valor-900;
                }

                catch (Exception ex){}
                break;
        }

        return sobra;
    }



}
