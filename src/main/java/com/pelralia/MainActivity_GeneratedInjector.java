/*
 * Declares the injection method that ActivityC implements to fill MainActivity's fields.
 */
package com.pelralia;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
