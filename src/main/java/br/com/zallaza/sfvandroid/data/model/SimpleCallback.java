/*
 * Generic callback that returns either a typed result or an error message.
 */
package br.com.zallaza.sfvandroid.data.model;

public interface SimpleCallback<T> {
    void onResponse(T response);

    void onError(String error);
}
