package br.com.zallaza.sfvandroid.classe;

/**
 * Callback that receives a task's result as a single string.
 */
public interface AsyncResponse {
    /**
     * Para retorno das tasks
     *
     * */
    void processFinish(String resultado);
}
