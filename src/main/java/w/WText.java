/*
 * Saves and restores plain text widgets. The element holds only what the shared Text helper writes
 * for the index in clkElement. Loading creates a widget, lets Text read its content from the node
 * and adds it to the pane chosen by the pane's clkElement.
 */
package w;

import main.W;
import main.service.ElementXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import w.service.Create;
import w.service.main.Text;

public class WText extends Create implements ElementXML {

    public Text text;


    public WText(Create.OnCreate onCreate, Create.OnRemove onRemove, Text.OnSet onSet, Text.OnGet onGet, W w){
        this.nameClass = "WText";
        this.onCreate = onCreate;
        this.onRemove = onRemove;

        text = new Text(this.object, onSet, onGet, w);
    }

    @Override
    public void setElement(Document doc, Element root, W w) {
        Element wText = doc.createElement(nameClass);


        text.clkElement = this.clkElement;
        text.setElement(doc, wText, w);

        root.appendChild(wText);
    }

    @Override
    public void getElement(Node node, W w) {
        int wText = w.wText.create();

        text.clkElement = wText;
        text.getElement(node, w);

        w.wPane.operationInPane.addToPane(this.getObject(wText), w.wPane.clkElement);
    }
}
