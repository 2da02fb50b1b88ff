/*
 * Builds a forecast URL from a server prefix stored in preferences plus a city code, then starts a
 * WeatherParseTask on a new thread and gives it this object. The task can reach the service, the
 * handler, the URL, loadDocument and weatherCodes. weatherCodes is indexed by the forecast code,
 * so code 26 gives "1" and code 32 gives "0".
 */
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
public class WeatherFetcher {
    public WeatherFetcher(UartService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    public void fetch(String cityCode) {
        // weatherSource is set before the thread starts, so the task sees this call's URL.
        weatherSource = service.getSharedPreferences("quasafen", Context.MODE_PRIVATE)
                .getString("weather_server", "http://weather.example/forecastrss?u=c&w=") + cityCode;
        new Thread(new WeatherParseTask(this)).start();
    }

    Document loadDocument(String url) throws Exception {
        // Failures in the request or in XML parsing are thrown to the caller.
        InputStream stream = HttpHelper.getStream(HttpHelper.request(url, null, 2));
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
    }

    final UartService service;
    final Handler handler;
    /**
     * Overwritten by each fetch call.
     */
    String weatherSource;
    /**
     * 预报的天气代码（0-47）对应手环的天气图标：0 晴，1 云，2 雨，3 雪，4 雷暴，5 雾/霾/风
     */
    final String[] weatherCodes = {"4", "4", "4", "4", "4", "3", "2", "3", "2", "2", "2", "2", "2", "3",
            "3", "3", "3", "2", "2", "5", "5", "5", "5", "5", "5", "1", "1", "1", "1", "1", "1", "0", "0",
            "0", "0", "2", "0", "4", "4", "4", "2", "3", "3", "3", "1", "4", "3", "4"};
}
