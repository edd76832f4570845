/*
 * Declares the method that SingletonC implements to inject PttApplication's fields.
 */
package com.pelralia;

public interface PttApplication_GeneratedInjector {
  void injectPttApplication(PttApplication pttApplication);
}
