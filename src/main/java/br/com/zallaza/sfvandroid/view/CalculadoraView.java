/*
 * A two-operand calculator screen. Digit, dot and operator buttons build an expression in
 * txtCalculo, and = or a second operator evaluates it into txtResultado. Division is shown as "÷";
 * doCalcular turns it back into "/" before getOperadores splits the text into first operand,
 * second operand and operator, trying x, /, +, - and then % in that order, and doResolverEquacao
 * computes the value. The handlers share boolean flags for the dot, a trailing %, a pending
 * operator, a shown result and blocked digits, and each handler resets the flags its key affects.
 * After a result, the next operator press copies that result back in as the first operand.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;

public class CalculadoraView extends CommonView {

    /**
     * txtCalculo holds the expression being typed, with "÷" for division; txtResultado holds the
     * last result, which addSimbolo copies back into txtCalculo when the next operator is pressed.
     */
    TextView
            txtCalculo,
            txtResultado;

    Button
            btnNumber1,
            btnNumber2,
            btnNumber3,
            btnNumber4,
            btnNumber5,
            btnNumber6,
            btnNumber7,
            btnNumber8,
            btnNumber9,
            btnNumber0,
            btnSomar,
            btnSubtrair,
            btnIgual,
            btnMultiplicar,
            btnDividir,
            btnPorcento,
            btnPonto,
            btnBack,
            btnClear;

    int
            currentTotal = 0,
            maxlength = 10;

    /**
     * Operator tokens matched against the expression text. Multiplication is "x", not "*", and
     * addSimbolo always writes DIVISAO to the screen as "÷".
     */
    String
            ADICAO = "+",
            SUBTRACAO = "-",
            DIVISAO = "/",
            MULTIPLICACAO = "x",
            PORCENTO = "%";

    /**
     * temPonto: the current operand already has a dot. ultimoCaracterIsPorcento: the last key was
     * %, which blocks digits, dot and another %. contemSimbolo: the expression already holds an
     * operator. aplicouResultado: txtResultado holds a result to reuse. bloquearNumero: set by =,
     * so digits are ignored until an operator or clear.
     */
    boolean
            temPonto = false,
            ultimoCaracterIsPorcento = false,
            contemSimbolo = false,
            aplicouResultado = false,
            bloquearNumero = false;

    /**
     * Gives at least nine and at most eleven decimals. It is used only on results with more than
     * nine decimals, e.g. "0.3333333333333333" becomes "0.33333333333". It uses the default
     * locale's separator, so doRealizarCalculo turns a comma back into a dot.
     */
    DecimalFormat df = new DecimalFormat("#0.000000000##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laycalculadora);

        this.txtCalculo = findViewById(R.id.txtCalculo);
        this.txtResultado = findViewById(R.id.txtResultado);

        this.btnNumber1 = findViewById(R.id.btnNumber1);
        this.btnNumber2 = findViewById(R.id.btnNumber2);
        this.btnNumber3 = findViewById(R.id.btnNumber3);
        this.btnNumber4 = findViewById(R.id.btnNumber4);
        this.btnNumber5 = findViewById(R.id.btnNumber5);
        this.btnNumber6 = findViewById(R.id.btnNumber6);
        this.btnNumber7 = findViewById(R.id.btnNumber7);
        this.btnNumber8 = findViewById(R.id.btnNumber8);
        this.btnNumber9 = findViewById(R.id.btnNumber9);
        this.btnNumber0 = findViewById(R.id.btnNumber0);

        this.btnSomar = findViewById(R.id.btnSomar);
        this.btnSubtrair = findViewById(R.id.btnSubtrair);
        this.btnIgual = findViewById(R.id.btnIgual);
        this.btnMultiplicar = findViewById(R.id.btnMultiplicar);
        this.btnDividir = findViewById(R.id.btnDividir);
        this.btnPorcento = findViewById(R.id.btnPorcento);

        this.btnBack = findViewById(R.id.btnBack);
        this.btnClear = findViewById(R.id.btnAllClear);
        this.btnPonto = findViewById(R.id.btnPonto);

        // Each digit button passes its own value to addNumero.
        this.btnNumber1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(1);
            }
        });
        this.btnNumber2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(2);
            }
        });
        this.btnNumber3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(3);
            }
        });
        this.btnNumber4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(4);
            }
        });
        this.btnNumber5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(5);
            }
        });
        this.btnNumber6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(6);
            }
        });
        this.btnNumber7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(7);
            }
        });
        this.btnNumber8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(8);
            }
        });
        this.btnNumber9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(9);
            }
        });
        this.btnNumber0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumero(0);
            }
        });

        // Operator buttons go through addSimbolo, which either appends the operator or evaluates
        // the pending expression.
        this.btnSomar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSimbolo(ADICAO);
            }
        });
        this.btnMultiplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSimbolo(MULTIPLICACAO);
            }
        });
        this.btnDividir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSimbolo(DIVISAO);
            }
        });
        this.btnSubtrair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSimbolo(SUBTRACAO);
            }
        });
        this.btnPorcento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set after addSimbolo because addSimbolo clears it on exit. Leaving
                // it true keeps digits, dot and a repeated % out until an operator, back or clear.
                if (!ultimoCaracterIsPorcento) {
                    addSimbolo(PORCENTO);
                    ultimoCaracterIsPorcento = true;
                }
            }
        });

        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags depend on the character being deleted, so they are read from texto,
                // the text before deletion.
                String texto = txtCalculo.getText().toString();
                String novo = setBackSpace(texto);
                // Deleting the dot lets the same operand take one again.
                if (texto.endsWith(".")) {
                    temPonto = false;
                } else if (texto.endsWith(ADICAO) || texto.endsWith(SUBTRACAO) || texto.endsWith(MULTIPLICACAO)
                        || texto.endsWith(DIVISAO) || texto.endsWith("÷") || texto.endsWith(PORCENTO)) {
                    // Removing the operator returns to the first operand.
                    contemSimbolo = false;
                    ultimoCaracterIsPorcento = false;
                    // For example, "1.5+" backed to "1.5" sets temPonto true again, so a second
                    // dot is refused.
                    temPonto = novo.contains(".");
                }
                txtCalculo.setText(novo);
            }
        });
        this.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLimpar();
            }
        });
        this.btnPonto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows at most one dot per operand, since temPonto is cleared by each operator.
                if (!(temPonto) && !(ultimoCaracterIsPorcento)) {
                    txtCalculo.setText(txtCalculo.getText() + ".");
                    temPonto = true;
                }
            }
        });

        this.btnIgual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A trailing +, -, x or / stops evaluation. bloquearNumero then keeps digits out
                // of the now empty expression, so the next step is an operator that continues from
                // the result, or clear.
                if (doVerificarUltimoDigito()) {
                    doRealizarCalculo();
                    bloquearNumero = true;
                }
            }
        });
    }


    /**
     * Returns false when the last character is +, -, x or /. On empty text, substring(-1, 0)
     * throws and the catch leaves the value true, so = on an empty expression still evaluates.
     */
    private boolean doVerificarUltimoDigito() {
        boolean valido = true;
        try {
            String txt = txtCalculo.getText().toString();
            String res = txt.substring(txt.length() - 1, txt.length());

            if (res.equals(ADICAO) || res.equals(SUBTRACAO)
                    || res.equals(MULTIPLICACAO) || res.equals(DIVISAO)) {
                valido = false;
            }
        } catch (Exception e) {

        }
        return valido;
    }

    private void doRealizarCalculo() {
        try {
            String texto = doCalcular(txtCalculo.getText().toString());
            // Only results with a decimal part are reshaped: more than nine decimals go through
            // df, and a locale comma becomes a dot.
            if (texto.contains(".")) {
                String decimais = texto.substring(texto.indexOf(".")+1, texto.length());
                if (decimais.length() > 9) {
                    texto = df.format(Double.parseDouble(texto));
                }
                texto = texto.replace(",", ".");
            }
            // The expression line is emptied and aplicouResultado lets the next operator start
            // from this result. The % flag is cleared so typing is not blocked.
            aplicouResultado = true;
            ultimoCaracterIsPorcento = false;
            txtCalculo.setText("");
            // Every +, x and / is stripped from the shown result; a leading minus is kept.
            txtResultado.setText(texto.replace(ADICAO, "").replace(MULTIPLICACAO, "").replace(DIVISAO, ""));
        } catch (Exception e) {

        }
    }

    /**
     * Converts display "÷" to "/" before parsing. A failure returns the text as it stood at that
     * point.
     */
    private String doCalcular(String texto) {
        try {
            texto = doTrocarSimbolo(texto, "÷", DIVISAO);
            texto = doResolverEquacao(texto);
        } catch (Exception e) {

        }
        return texto;
    }

    private String doResolverEquacao(String texto) {
        try {
            double total, valor1, valor2, valor = 0;
            // getOperadores returns "first;second;operator". For a plain number it returns ";;",
            // which split turns into zero pieces because trailing empty strings are dropped, so
            // "12" is returned unchanged.
            String[] operador = getOperadores(texto).split(";");
            String valorTexto = "";

            if (operador.length > 0) {
                if (operador[0].contains(PORCENTO)) {
                    // A % on the first operand divides it by 100. With getOperadores' %-only case
                    // ("50%;0;+") the result is 0.5.
                    valor1 = (srvFuncoes.converterStringToDouble(operador[0].replace("%", "")) / 100);
                } else {
                    valor1 = srvFuncoes.converterStringToDouble(operador[0]);
                }
                // a percentage in the second operand is taken relative to the first operand
                if (operador[1].contains(PORCENTO)) {
                    total = srvFuncoes.converterStringToDouble(operador[1].replace("%", "")) / 100;
                    // For "200+10%": total is 0.1, valor2 is 20, and the sum is 220.
                    valor2 = total * valor1;
                } else {
                    valor2 = srvFuncoes.converterStringToDouble(operador[1]);
                }

                if (operador[2].equals(ADICAO)) {
                    valor = valor1 + valor2;
                } else if (operador[2].equals(SUBTRACAO)) {
                    valor = valor1 - valor2;
                } else if (operador[2].equals(MULTIPLICACAO)) {
                    valor = valor1 * valor2;
                } else if (operador[2].equals(DIVISAO)) {
                    valor = valor1 / valor2;
                }

                // drop a trailing ".0" from whole results
                valorTexto = Double.toString(valor);
                String abater = valorTexto.substring(valorTexto.length() - 2, valorTexto.length());
                if (abater.equals(".")) {
                    valorTexto = valorTexto.replace(".", "");
                } else if (abater.equals(".0")) {
                    // Double.toString(220.0) gives "220.0", which becomes "220".
                    valorTexto = valorTexto.replace(".0", "");
                }

                texto = valorTexto;
            }
        } catch (Exception e) {

        }
        return texto;
    }

    /**
     * The first operator found wins, checked in the order x, /, +, -, %. The initial {"", ""} and
     * empty simbolo mean text with none of them yields ";;".
     */
    private String getOperadores(String texto) {

        String[] operador = {"", ""};
        String simbolo = "";

        try {
            if (texto.contains(MULTIPLICACAO)) {
                operador = texto.replace(MULTIPLICACAO, ";").split(";");
                simbolo = MULTIPLICACAO;
            } else if (texto.contains(DIVISAO)) {
                operador = texto.replace(DIVISAO, ";").split(";");
                simbolo = DIVISAO;
            } else if (texto.contains(ADICAO)) {
                operador = texto.replace(ADICAO, ";").split(";");
                simbolo = ADICAO;
            } else if (texto.contains(SUBTRACAO)) {
                // A leading minus belongs to the first operand.
                int pos = texto.indexOf(SUBTRACAO, 1);
                // For "-5-3" the search from index 1 finds pos 2, giving "-5" and "3".
                operador = (pos > 0)
                        ? new String[]{texto.substring(0, pos), texto.substring(pos + 1)}
                        : texto.replace(SUBTRACAO, ";").split(";");
                simbolo = SUBTRACAO;
            } else if (texto.contains(PORCENTO)) {
                // A lone percentage such as "50%" becomes "50%;0;+", so it resolves to 0.5.
                operador[0] = texto;
                operador[1] = "0";
                simbolo = ADICAO;
            }
        } catch (Exception e) {

        }
        return operador[0] + ";" + operador[1] + ";" + simbolo;
    }

    private void addNumero(int numero) {
        try {
            String txtNumero = "";

            // Clearing aplicouResultado matters after an operator has evaluated: a typed digit
            // starts a fresh expression, and the next operator no longer copies the old result.
            if (!(ultimoCaracterIsPorcento) && !(bloquearNumero)) {
                txtNumero = txtCalculo.getText() + Integer.toString(numero);
                txtCalculo.setText(txtNumero);
                ultimoCaracterIsPorcento = false;
                aplicouResultado = false;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Handles the operators. After a result, the result becomes the first operand. If an
     * operator is already present, the press evaluates the pending expression instead of being
     * appended. Only "%" is appended first, so it applies to the second operand.
     */
    private void addSimbolo(String simbolo) {
        try {
            if (aplicouResultado) {
                txtCalculo.setText(txtResultado.getText());
                aplicouResultado = false;
                contemSimbolo = false;
            }
            if (contemSimbolo) {
                // For "200+10" followed by %, the text becomes "200+10%" before evaluation, giving
                // 220.
                if (simbolo.equals(PORCENTO)) {
                    txtCalculo.setText(doTrocarSimbolo(txtCalculo.getText().toString() + simbolo, DIVISAO, "÷"));
                }
                doRealizarCalculo();
                aplicouResultado = true;
                contemSimbolo = false;
            } else {
                txtCalculo.setText(doTrocarSimbolo(txtCalculo.getText().toString() + simbolo, DIVISAO, "÷"));
                contemSimbolo = true;
            }
            // Any operator starts a new operand, so a dot is allowed again, the % flag is cleared
            // and digits are unblocked.
            temPonto = false;
            ultimoCaracterIsPorcento = false;
            bloquearNumero = false;
        } catch (Exception e) {

        }
    }

    private String setBackSpace(String texto) {
        // Empty text comes back unchanged.
        return (texto.length() > 0) ? texto.substring(0, texto.length() - 1) : texto;
    }

    private String doTrocarSimbolo(String texto, String old, String novo) {
        try {
            // String.replace already swaps every occurrence, so the loop body runs once when old
            // appears after the first character. Text where old occurs only at index 0, or not at
            // all, is returned as is.
            while (texto.indexOf(old) > 0) {
                texto = texto.replace(old, novo);
            }
        } catch (Exception e) {

        }
        return texto;
    }

    /**
     * Restores the initial state: both displays empty and every flag false.
     */
    public void setLimpar() {
        this.currentTotal = 0;
        txtCalculo.setText("");
        txtResultado.setText("");
        temPonto = false;
        ultimoCaracterIsPorcento = false;
        contemSimbolo = false;
        aplicouResultado = false;
        bloquearNumero = false;
    }

    @Override
    public void onBackPressed() {
        // Sets PedidoCapaView.calcIsOlderForm before reopening PedidoItemView and finishes this
        // screen.
        PedidoCapaView.calcIsOlderForm = true;
        startActivity(new Intent(this, PedidoItemView.class));
        finish();
    }
}
