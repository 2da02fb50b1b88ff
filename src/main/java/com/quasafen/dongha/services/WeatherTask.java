package com.quasafen.dongha.services;

import com.quasafen.dongha.util.CommandSender;

/**
 * 天气信息下发
 * 
 */
class WeatherTask implements Runnable {
    WeatherTask(CommandReceiver receiver, String message) {
        this.receiver = receiver;
        this.message = message;
    }

    @Override
    public void run() {
        String[] messages = message.split(",");
        new CommandSender(receiver.service, receiver.service.handler)
                .send(messages[1]);
    }

    private final CommandReceiver receiver;
    private final String message;
}
