package com.quasafen.dongha.services;

import com.quasafen.dongha.util.WeatherFetcher;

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
        new WeatherFetcher(receiver.service, receiver.service.handler)
                .fetch(messages[1]);
    }

    private final CommandReceiver receiver;
    private final String message;
}
