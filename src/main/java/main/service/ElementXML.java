/*
 * Contract for parts that write themselves into an XML document and read themselves back from a
 * node, using W.
 */
package main.service;

import main.W;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface ElementXML {

        // Записать данные
        void setElement(Document doc, Element conf, W w);

        // Считать данные
        void getElement(Node nConf, W w);

}
