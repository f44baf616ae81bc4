/*
 * Supplies the Application, Context and Bus bindings to the injection factories, all derived from
 * the single BrowserApp passed to the constructor.
 */
package com.elrinex.ambrowser.injection;

import android.app.Application;
import android.content.Context;

import com.elrinex.ambrowser.BrowserApp;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private final BrowserApp app;
    private final Bus bus;

    public AppModule(BrowserApp app) {
        this.app = app;
        // Created once here, so every provideBus call returns this same Bus.
        bus = new Bus();
    }

    @Provides
    public Application provideApplication() {
        return app;
    }

    @Provides
    public Context provideContext() {
        return app.getApplicationContext();
    }

    @Provides
    public Bus provideBus() {
        return bus;
    }
}
