/*
 * Fills the session field of a PttForegroundService that already exists. injectMembers resolves
 * the PttSessionManager provider and hands the result to injectSession, which assigns the field.
 */
package com.pelralia.service;

import com.pelralia.audio.PttSessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PttForegroundService_MembersInjector implements MembersInjector<PttForegroundService> {
  private final Provider<PttSessionManager> sessionProvider;

  public PttForegroundService_MembersInjector(Provider<PttSessionManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<PttForegroundService> create(
      Provider<PttSessionManager> sessionProvider) {
    return new PttForegroundService_MembersInjector(sessionProvider);
  }

  @Override
  public void injectMembers(PttForegroundService instance) {
    injectSession(instance, sessionProvider.get());
  }

  public static void injectSession(PttForegroundService instance, PttSessionManager session) {
    // This class assigns the field directly from the same package, so session must not become
    // private. The field keeps its earlier value until injection runs.
    instance.session = session;
  }
}
