/*
 * Declares the hook through which a PttForegroundService instance receives its injected fields.
 */
package com.pelralia.service;

public interface PttForegroundService_GeneratedInjector {
  void injectPttForegroundService(PttForegroundService service);
}
