/*
 * Reads and writes a text value of list elements through caller-supplied callbacks, and stores it
 * in an XML element as the attribute "Text". Any other XML work goes to a Binding. The public
 * clkElement index picks the list element that both XML methods act on. That element is copied
 * into binding.clkElement before delegating, so both work on the same target.
 */
package w.service.main;

import java.util.List;

import main.W;
import main.service.ElementXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import w.service.impose.Binding;

public class Text implements ElementXML {

    private final String nameClass = "Text";

    private OnSet onSet;
    private OnGet onGet;

    public List<Object> object;

    /**
     * Defaults to 0, so the XML methods use the first list element unless a caller changes this.
     */
    public int clkElement = 0;

    public Binding binding;

    public Text(List<Object> object, OnSet onSet, OnGet onGet, W w) {
        binding = new Binding(w, this);
        this.object = object;
        this.onSet = onSet;
        this.onGet = onGet;
    }

    public void setText(int ely, String text) {
        onSet.set(object.get(ely), text);
    }

    public String getText(int ely) {
        return onGet.get(object.get(ely));
    }

    @Override
    public void setElement(Document db, Element eb, W w) {
        eb.setAttribute(nameClass, getText(clkElement));
        binding.clkElement = object.get(clkElement);
        binding.setElement(db, eb, w);
    }

    @Override
    public void getElement(Node nb, W w) {
        Node nt = nb.getAttributes().getNamedItem(nameClass);
        // The attribute may be absent from the node
        if (nt != null && nt.getNodeValue() != null) {
            setText(clkElement, nt.getNodeValue());
        }
        // This runs even when the attribute is missing, so the binding is still restored.
        binding.clkElement = object.get(clkElement);
        binding.getElement(nb, w);
    }

    public interface OnSet {
        void set(Object obj, String text);
    }

    public interface OnGet {
        String get(Object obj);
    }
}
