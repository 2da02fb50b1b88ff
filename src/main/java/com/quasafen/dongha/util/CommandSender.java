package com.quasafen.dongha.util;

import android.content.Context;
import android.os.Handler;

import com.quasafen.dongha.services.UartService;

import org.w3c.dom.Document;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 天气预报获取，结果交给 handler（消息 10）下发到手环
 */
public class CommandSender {
    public CommandSender(UartService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    public void send(String cityCode) {
        weatherSource = service.getSharedPreferences("quasafen", Context.MODE_PRIVATE)
                .getString("weather_server", "http://weather.yahooapis.com/forecastrss?u=c&w=") + cityCode;
        new Thread(new WeatherParseTask(this)).start();
    }

    Document loadDocument(String url) throws Exception {
        InputStream stream = HttpHelper.getStream(HttpHelper.request(url, null, 2));
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
    }

    final UartService service;
    final Handler handler;
    String weatherSource;
    final String[] weatherCodes = {};
}
