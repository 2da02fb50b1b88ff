/*
 * Parses the owning WeatherFetcher's weather document and posts the first forecast found to its
 * handler. It walks channel elements, their item children and the yweather:forecast children of
 * those items. It returns after sending one message with what 10 carrying low, high and a code
 * mapped through weatherCodes. Any exception, such as a missing attribute or an unmapped code, is
 * printed and no message is sent.
 */
package com.quasafen.dongha.util;

import android.os.Bundle;
import android.os.Message;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class WeatherParseTask implements Runnable {
	WeatherParseTask(final WeatherFetcher fetcher) {
		owner = fetcher;
	}

	public void run() {
		try {
			final NodeList channels = owner.loadDocument(owner.weatherSource)
					.getElementsByTagName("channel");
			int j = 0;
			while (j < channels.getLength()) {
				final NodeList channelChildren = channels.item(j)
						.getChildNodes();
				int k = 0;
				while (k < channelChildren.getLength()) {
					final Node item = channelChildren.item(k);
					// Only item children of a channel are searched, and tag names match
					// case-insensitively.
					if (item.getNodeName().equalsIgnoreCase("item")) {
						final NodeList itemChildren = item.getChildNodes();
						int l = 0;
						while (l < itemChildren.getLength()) {
							final Node child = itemChildren.item(l);
							if (child.getNodeName().equalsIgnoreCase(
									"yweather:forecast")) {
								final NamedNodeMap attributes = child
										.getAttributes();
								final Node low = attributes
										.getNamedItem("low");
								final Node high = attributes
										.getNamedItem("high");
								final Node code = attributes
										.getNamedItem("code");
								final Message message = new Message();
								final Bundle data = new Bundle();
								data.putString("low", low.getNodeValue());
								data.putString("high", high.getNodeValue());
								// The numeric code indexes weatherCodes, so code 3 sends
								// weatherCodes[3]; a code outside the array throws and ends the
								// task without a message.
								data.putString("code", owner.weatherCodes[Integer
										.parseInt(code.getNodeValue())]);
								message.setData(data);
								message.what = 10;
								owner.handler.sendMessage(message);
								return;
							} else {
								++l;
							}
						}
						++k;
					} else {
						++k;
					}
				}
				++j;
			}
			return;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	final WeatherFetcher owner;
}
