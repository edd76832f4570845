/*
 * Holds the single application component and injects PttApplication into it. The
 * ApplicationComponentManager is handed a supplier that builds
 * DaggerPttApplication_HiltComponents_SingletonC around an ApplicationContextModule for this
 * application. generatedComponent() returns whatever that manager holds.
 */
package com.pelralia;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that Hilt's build step writes for PttApplication: it owns the application component
 * (built from DaggerPttApplication_HiltComponents_SingletonC) and injects the application before
 * its onCreate runs.
 */
public abstract class Hilt_PttApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerPttApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_PttApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(), so code the subclass places after its own
    // super.onCreate() call sees filled fields.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag limits injection to the first call, even if onCreate or this method runs again.
    if (!injected) {
      injected = true;
      ((PttApplication_GeneratedInjector) generatedComponent()).injectPttApplication(UnsafeCasts.<PttApplication>unsafeCast(this));
    }
  }
}
