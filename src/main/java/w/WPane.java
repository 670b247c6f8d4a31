/*
 * Saves and restores a tree of panes and the widgets inside them as nested XML elements. Saving
 * starts from the pane chosen by clkElement and writes its stored position and window number. It
 * then asks operationInPane for the pane's contents as "Type:index" strings and hands each one to
 * the matching widget's setElement, recursing for child panes. Loading reverses this: it reads the
 * attributes, builds only panes that belong to the current window, and walks the child nodes with
 * the pane's clkElement pointing at the new pane, so that each widget adds itself there.
 */
package w;

import java.util.ArrayList;

import main.W;
import main.service.ElementXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import w.service.Create;
import w.service.main.OperationInPane;

public class WPane extends Create implements ElementXML {
    public OperationInPane operationInPane;
    /**
     * Per pane index: x, y and the window number; entries may be null where no position was
     * recorded.
     */
    public ArrayList<int[]> positionXYW = new ArrayList<>();


    public WPane(Create.OnCreate onCreate, Create.OnRemove onRemove, OperationInPane.OnAdd onAdd, OperationInPane.OnDel onDel, OperationInPane.OnListObject onListObject){
        this.nameClass = "WPane";
        this.onCreate = onCreate;
        this.onRemove = onRemove;

        operationInPane = new OperationInPane(this.object, onAdd, onDel, onListObject);
    }

    @Override
    public void setElement(Document doc, Element parent, W w) {
        Element root = doc.createElement(nameClass);


        // The attributes are written only when a non-null position exists for this pane, so a pane
        // without a recorded position is saved without them.
        if(this.positionXYW.size() > this.clkElement && this.positionXYW.get(this.clkElement)!=null) {
            root.setAttribute(nameClass + "_x", String.valueOf(this.positionXYW.get(this.clkElement)[0]));
            root.setAttribute(nameClass + "_y", String.valueOf(this.positionXYW.get(this.clkElement)[1]));
            root.setAttribute(nameClass + "_w", String.valueOf(this.positionXYW.get(this.clkElement)[2]));
        }

        String[] list = this.operationInPane.getPaneForXML(this.clkElement);

        for(String slist : list) {
            // The text before the first colon picks the widget type, and unknown types are
            // skipped. The number after the colon is that widget's index, which becomes its
            // clkElement before it writes itself under root.
            switch (slist.split(":")[0]){
                case "WPane" :
                    w.wPane.clkElement = Integer.parseInt(slist.split(":")[1]);
                    w.wPane.setElement(doc, root, w);
                break;
                case "WText" :
                    w.wText.clkElement = Integer.parseInt(slist.split(":")[1]);
                    w.wText.setElement(doc, root, w);
                break;
                case "WTextFiled" :
                    w.wTextFiled.clkElement = Integer.parseInt(slist.split(":")[1]);
                    w.wTextFiled.setElement(doc, root, w);
                break;
                case "WButton" :
                    w.wButton.clkElement = Integer.parseInt(slist.split(":")[1]);
                    w.wButton.setElement(doc, root, w);
                break;
                default :
            }
        }

        parent.appendChild(root);
    }

    @Override
    public void getElement(Node node, W w) {
        // Whitespace between elements arrives as "#text" nodes, which carry no attributes to read.
        if(node.getNodeName().equals("#text")) return;

        // Any missing attribute keeps its default of 0, so a pane with no _w attribute counts as
        // window 0.
        int x = 0;
        int y = 0;
        int win = 0;

        Node attr = node.getAttributes().getNamedItem(this.nameClass +"_x");
        if(attr!=null && attr.getNodeValue()!=null) { x = Integer.parseInt(attr.getNodeValue());}
        attr = node.getAttributes().getNamedItem(this.nameClass +"_y");
        if(attr!=null && attr.getNodeValue()!=null) { y = Integer.parseInt(attr.getNodeValue());}
        attr = node.getAttributes().getNamedItem(this.nameClass +"_w");
        if(attr!=null && attr.getNodeValue()!=null) { win = Integer.parseInt(attr.getNodeValue());}

        // A pane belonging to another window is not built here; that window is opened instead if it does not exist yet
        if(w.numWindow != win){
            if(win!=0) {
                boolean no_find = true;
                for (Integer window : W.numWindow_create) {
                    if (window == win) {
                        no_find = false;
                        break;
                    }
                }
                if (no_find) {
                    W.onWindows.createWindows(win);
                }
            }
            return;
        }

        int pane = w.wPane.create(x,y);

        // The loop pads with null, then add inserts the triple at index pane instead of replacing
        // it. With an empty list and pane 0, one null is added and the triple is inserted at index
        // 0 ahead of it, so get(pane) returns the triple.
        while(!(this.positionXYW.size() - 1 >= pane)) {w.wPane.positionXYW.add(null);}
        w.wPane.positionXYW.add(pane, new int[]{x,y,win});



        NodeList ws = node.getChildNodes();
        for(int i = 0; i < ws.getLength(); i++){
            // This is reset before every child because a nested pane's getElement moves clkElement
            // to its own index. Without the reset, later siblings would be added to that inner
            // pane.
            w.wPane.clkElement = pane;
            switch (ws.item(i).getNodeName()){
                case "WPane" :
                    w.wPane.getElement(ws.item(i), w);
                    break;
                case "WText" :
                    w.wText.getElement(ws.item(i), w);
                    break;
                case "WTextFiled" :
                    w.wTextFiled.getElement(ws.item(i), w);
                    break;
                case "WButton" :
                    w.wButton.getElement(ws.item(i), w);
                    break;
                default :
            }
        }
    }
}
