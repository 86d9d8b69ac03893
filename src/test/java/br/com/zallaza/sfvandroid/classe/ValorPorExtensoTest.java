/*
 * Checks that getExtenso accepts amounts written with a comma or a dot as the decimal separator.
 * It also checks that zero, and text that is not a number, give an empty string. The expected
 * strings keep the trailing space that getExtenso leaves.
 */
package br.com.zallaza.sfvandroid.classe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount in words that the promissory notes print. */
@RunWith(RobolectricTestRunner.class)
public class ValorPorExtensoTest {

    private final ValorPorExtenso valorPorExtenso = new ValorPorExtenso();

    @Test
    public void escreveReaisECentavos() {
        assertEquals("Hum mil duzentos e cinquenta reais e cinquenta centavos ", valorPorExtenso.getExtenso("1250,50"));
        assertEquals("Doze reais e cinquenta centavos ", valorPorExtenso.getExtenso("12.5"));
    }

    @Test
    public void valorZeroOuInvalidoFicaVazio() {
        assertEquals("", valorPorExtenso.getExtenso("0,00"));
        assertEquals("", valorPorExtenso.getExtenso("abc"));
    }
}
