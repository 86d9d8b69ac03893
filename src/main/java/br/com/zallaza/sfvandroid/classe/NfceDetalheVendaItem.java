/*
 * Holds a drawing Rect, an integer quantity total and a floating-point value total, each stored
 * and returned unchanged by plain getters and setters; the Rect stays null until setRect is
 * called.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Rect;

public class NfceDetalheVendaItem
{
    Rect rect = null;

    int TotalGeralQuantidade = 0;

    double TotalGeralValor = 0;

    public NfceDetalheVendaItem()
    {
    }

    public Rect getRect()
    {
        return rect;
    }

    public int getTotalGeralQuantidade()
    {
        return TotalGeralQuantidade;
    }

    public double getTotalGeralValor()
    {
        return TotalGeralValor;
    }

    public void setRect(Rect rect)
    {
        this.rect = rect;
    }

    public void setTotalGeralQuantidade(int totalGeralQuantidade)
    {
        TotalGeralQuantidade = totalGeralQuantidade;
    }

    public void setTotalGeralValor(double totalGeralValor)
    {
        TotalGeralValor = totalGeralValor;
    }
}
