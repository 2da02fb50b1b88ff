/*
 * Fetches weather for the saved city through WeatherFetcher, using the service and its handler.
 * The stored value is comma-separated, and only its second field is passed, so "X,Y" fetches for
 * "Y".
 */
package com.quasafen.dongha.services;

import com.quasafen.dongha.util.WeatherFetcher;

/**
 * 天气信息下发
 * 
 */
class WeatherTask implements Runnable {
    WeatherTask(CommandReceiver receiver, String city) {
        this.receiver = receiver;
        this.city = city;
    }

    @Override
    public void run() {
        String[] cityFields = city.split(",");
        new WeatherFetcher(receiver.service, receiver.service.handler)
                .fetch(cityFields[1]);
    }

    private final CommandReceiver receiver;
    private final String city;
}
