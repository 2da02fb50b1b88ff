/*
 * A Binder that holds a reference to one UartService and returns it from getService, so a caller
 * holding this binder can call the service directly.
 */
package com.quasafen.dongha.services;

import android.os.Binder;

public class ServiceBinder extends Binder {
    public ServiceBinder(UartService service) {
        this.service = service;
    }

    /**
     * Returns the holding service.
     */
    public UartService getService() {
        return service;
    }

    private final UartService service;
}
