/*
 * Callback that an implementer receives with the id of a task that has finished.
 */
package br.com.zallaza.sfvandroid.classe;

public interface ITaskDelegate {
  void taskProcessoFinalizado(Integer idTaskFinalizado);
}
