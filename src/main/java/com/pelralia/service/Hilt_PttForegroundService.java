/*
 * Injects PttForegroundService from the service component. onCreate calls inject() before
 * super.onCreate(). inject() casts the component to PttForegroundService_GeneratedInjector and
 * fills the service's fields at most once, as set by the injected flag. The
 * ServiceComponentManager is built lazily by double-checked locking on componentManagerLock. Its
 * volatile field lets later reads skip the lock.
 */
package com.pelralia.service;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that Hilt's build step writes for PttForegroundService: it injects the service from
 * the service component before the service's own onCreate body runs.
 */
public abstract class Hilt_PttForegroundService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injecting before super.onCreate() means the subclass's onCreate body already sees its
    // fields.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The outer check avoids locking once the manager exists; the inner check stops a second
    // manager being built by a racing thread.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PttForegroundService_GeneratedInjector) this.generatedComponent()).injectPttForegroundService(UnsafeCasts.<PttForegroundService>unsafeCast(this));
    }
  }
}
