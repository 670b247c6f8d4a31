/*
 * Saves and restores text field widgets. The XML element carries only the Text helper's data for
 * the widget index held in clkElement.
 */
package w;

import main.W;
import main.service.ElementXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import w.service.Create;
import w.service.main.Text;

public class WTextFiled extends Create implements ElementXML {

    public Text text;


    public WTextFiled(Create.OnCreate onCreate, Create.OnRemove onRemove, Text.OnSet onSet, Text.OnGet onGet, W w){
        this.nameClass = "WTextFiled";
        this.onCreate = onCreate;
        this.onRemove = onRemove;

        text = new Text(this.object, onSet, onGet, w);
    }

    @Override
    public void setElement(Document doc, Element root, W w) {
        Element wTextFiled = doc.createElement(nameClass);


        text.clkElement = this.clkElement;
        text.setElement(doc, wTextFiled, w);

        root.appendChild(wTextFiled);
    }

    @Override
    public void getElement(Node node, W w) {
        // The new index goes to Text before it reads the node, so the loaded content is stored for
        // this widget, which is then placed in the pane chosen by the pane's clkElement.
        int textW = w.wTextFiled.create();

        text.clkElement = textW;
        text.getElement(node, w);

        w.wPane.operationInPane.addToPane(this.getObject(textW), w.wPane.clkElement);
    }
}
