package com.quasafen.dongha.util;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the update file: every element under the root gives its name and its trimmed text
 * (versionCode, fileName, loadUrl).
 */
class VersionInfoParser {
	HashMap parse(InputStream stream) throws Exception {
		HashMap info = new HashMap();
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(stream).getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				info.put(node.getNodeName(), node.getTextContent().trim());
			}
		}
		return info;
	}
}
