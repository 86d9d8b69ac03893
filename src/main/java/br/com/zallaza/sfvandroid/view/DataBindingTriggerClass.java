/*
 * Declares an empty public class with no fields or methods.
 */
package br.com.zallaza.sfvandroid.view;

public class DataBindingTriggerClass {
}
