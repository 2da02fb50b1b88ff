/*
 * Disconnects GATT when run. CommandReceiver posts it 500 ms after writing "$U" and clearing
 * syncEnabled.
 */
package com.quasafen.dongha.services;

/**
 * 下发DFU后断开连接
 * 
 */
class DfuRestartTask implements Runnable {
    DfuRestartTask(CommandReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.service.disconnectGatt();
    }

    private final CommandReceiver receiver;
}
