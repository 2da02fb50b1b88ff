/*
 * Writes "$SD" followed by the stored integer when run. A value of 1 gives "$SD1", the same
 * command PhoneEventReceiver writes for an SMS.
 */
package com.quasafen.dongha.services;

class SendCommandTask implements Runnable {
    SendCommandTask(UartService service, int value) {
        this.service = service;
        this.value = value;
    }
    
    @Override
    public void run() {
        service.writeCommand("$SD" + value);
    }
    
    private final int value;
    private final UartService service;
}
