/*
 * Turns buttons into XML elements and back. Each button's element holds its broadbandMessage
 * string as an attribute, and the shared Text helper writes its text into the same element. On
 * load, a new button gets a click handler for its message and is placed in the pane currently
 * selected by the pane's clkElement.
 */
package w;

import java.util.ArrayList;

import main.W;
import main.service.ElementXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import w.service.Create;
import w.service.main.Text;

public class WButton extends Create implements ElementXML {
    private OnClick onClick;
    public Text text;
    /**
     * Indexed by button index, the same index that create returns; buttons loaded without the
     * attribute leave empty strings here.
     */
    public ArrayList<String> broadbandMessage = new ArrayList<>();



    public WButton(Create.OnCreate onCreate, Create.OnRemove onRemove, Text.OnSet onSet, Text.OnGet onGet, OnClick onClick, W w){
        this.nameClass = "WButton";
        this.onCreate = onCreate;
        this.onRemove = onRemove;
        this.onClick = onClick;

        text = new Text(this.object, onSet, onGet, w);
    }

    @Override
    public void setElement(Document doc, Element root, W w) {
        Element wButton = doc.createElement(nameClass);
        wButton.setAttribute(nameClass +"_BroadbandMessage", broadbandMessage.get(clkElement));


        text.clkElement = this.clkElement;
        text.setElement(doc, wButton, w);

        root.appendChild(wButton);
    }

    @Override
    public void getElement(Node node, W w) {
        int wButton = w.wButton.create();

        Node attrBroadbandMessage = node.getAttributes().getNamedItem(nameClass + "_BroadbandMessage");

        if(attrBroadbandMessage!=null && attrBroadbandMessage.getNodeValue()!=null) {

            // Pads with empty strings until the index exists so that set cannot fail: with an
            // empty list and index 2, three entries are added before set writes index 2.
            while(!(this.broadbandMessage.size() - 1 >= wButton)) {this.broadbandMessage.add("");}
            this.broadbandMessage.set(wButton, attrBroadbandMessage.getNodeValue());


            this.onClick.setOnClick(this.getObject(wButton), attrBroadbandMessage.getNodeValue());
        }


        text.clkElement = wButton;
        text.getElement(node, w);



        w.wPane.operationInPane.addToPane(this.getObject(wButton), w.wPane.clkElement);
    }


    public interface OnClick {
        void setOnClick(Object object, String broadbandMessage);
    }
}
