/*
 * Abstract base whose method acao does nothing unless a subclass overrides it.
 */
package br.com.zallaza.sfvandroid.classe;

public abstract class ClasseGenerica 
{
	public void acao ()
	{}
}
