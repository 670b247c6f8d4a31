/*
 * Stores data bindings for UI elements, grouped so that each element key has an array of
 * BindingObject entries and an int binding number picks one entry from it. Reads, writes, sends
 * and receives all go through autoFind; when no entry matches, they do nothing or return 0 or an
 * empty string. setBindingObject updates a matching entry or appends a new one to the element's
 * array. The XML methods save or rebuild the arrays for the element in clkElement.
 */
package w.service.impose;

import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.MacAddress;

import java.util.ArrayList;
import java.util.List;

import main.W;
import main.service.ElementXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import w.service.impose.iron.BindingObject;
import w.service.main.Text;

public class Binding implements ElementXML {
    /**
     * Each array holds the bindings of one element key, and an entry's position in its array
     * matches its clkElement_num.
     */
    private List<BindingObject[]> bindingObjects = new ArrayList<>();
    public Text text;
    public Object clkElement;
    /**
     * Static, so this device list is shared by every Binding instance and used by each send and
     * receive.
     */
    public static List<DeviceId> slave = new ArrayList<>();
    private  W w;


    public Binding(W w, Text text){
        this.text = text;

        this.w = w;
    }





    public interface OnReceive{
        void receive(MacAddress macAddress, short[] dataShort, int[] dataInt, byte[] dataByte, String[] dataString, byte[] byteArrayData, eSourceType sourceType);
    }
    public enum eSourceType {
        NONE,
        CNUM, RNUM, NVNUM, EECONST,
        CSTR, RSTR, RSTRS, NVSTR, NVSTRS;

        /**
         * Because this is an instance method, it is called on any constant: NONE.find("RSTR")
         * gives RSTR, and unknown names fall back to NONE.
         */
        public eSourceType find(String name){
            switch (name){
                case "NONE"     : return NONE;
                case "CNUM"     : return CNUM;
                case "RNUM"     : return RNUM;
                case "NVNUM"    : return NVNUM;
                case "EECONST"  : return EECONST;
                case "CSTR"     : return CSTR;
                case "RSTR"     : return RSTR;
                case "RSTRS"     : return RSTRS;
                case "NVSTR"    : return NVSTR;
                case "NVSTRS"    : return NVSTRS;
                default         : return NONE;
            }
        }
    }



    public int getDataInt(Object index, int binding){
        BindingObject bo = autoFind(index, binding);
        if(bo!=null) return bo.getDataNum();
        else return 0;
    }
    public String getDataStr(Object index, int binding){
        BindingObject bo = autoFind(index, binding);
        if(bo!=null) return bo.getDataString();
        else return "";
    }

    public void setData(Object index, int data, int binding){
        BindingObject bo = autoFind(index, binding);
        if(bo!=null) bo.setDataNum(data);
    }
    public void setData(Object index, String data, int binding){
        BindingObject bo = autoFind(index, binding);
        if(bo!=null) bo.setDataString(data);
    }

    public void sendData(Object index, int binding){
        BindingObject bo = autoFind(index, binding);
        if(bo!=null) bo.sendData(w.deviceId, slave,null, null, null, null, null);
    }

    public void receiveData(Object index, OnReceive onReceive, int binding){
        BindingObject bo = autoFind(index, binding);
        if(bo!=null) bo.receiveData(w.deviceId, slave, onReceive,null, null);
    }




    public void setBindingObject(Object index, MacAddress macAddress, eSourceType sourceType, int dataIndex, int formatStr, int dataNum, String dataString, int binding, String subscription){

        boolean notFind = true;

        for(BindingObject[] bo : bindingObjects) {
            // The bounds check stops a binding number past the end of an array from throwing; such
            // a call falls through to creating a new entry.
            if (binding < bo.length && bo[binding].clkElement.equals(index)) {
                bo[binding].setBindingObject(macAddress, sourceType, dataIndex, formatStr, dataNum, dataString, subscription);
                notFind = false;
                break;
            }
        }


        if(notFind){
            BindingObject boe = new BindingObject(this.text);
            boe.clkElement = index;
            boe.clkElement_num = 0;
            boe.setBindingObject(macAddress, sourceType, dataIndex, formatStr, dataNum, dataString, subscription);

            // Append the new binding to the existing array of the same element, if there is one
            for (int m = 0; m < bindingObjects.size(); m += 1) {
                if (bindingObjects.get(m)[0].clkElement.equals(index)) {
                    // The new entry takes the next free position, not the binding argument: with
                    // an existing array of length 2, it becomes number 2 and the array grows to
                    // length 3.
                    boe.clkElement_num = bindingObjects.get(m).length;
                    BindingObject temp[] = new BindingObject[bindingObjects.get(m).length + 1];
                    System.arraycopy(bindingObjects.get(m), 0, temp, 0, bindingObjects.get(m).length);

                    temp[bindingObjects.get(m).length] = boe;

                    bindingObjects.remove(m);
                    bindingObjects.add(m, temp);
                    notFind = false;
                }
            }
            // No array exists for this key yet, so it starts a new one-element array.
            if(notFind) bindingObjects.add(new BindingObject[]{boe});


        }

    }





    private BindingObject autoFind(Object index, int binding){
        // Returns the first array whose entry at that position matches by equals, so when a key
        // appears in several arrays, the earliest one wins.
        for(BindingObject[] bo : bindingObjects) {
            if(binding < bo.length && bo[binding].clkElement.equals(index))
                return bo[binding];
        }
        return null;
    }





    @Override
    public void setElement(Document doc, Element root, W w) {
        this.w = w;

        for(BindingObject[] bo : bindingObjects){
            for(int i = 0; i < bo.length; i+=1) {
                // This compares by reference, not equals, and scans every array, so matching
                // entries anywhere in the list are written.
                if (bo[i].clkElement == this.clkElement) {

                    // Holds the array length, which getElement reads back as the number of entries
                    // to rebuild.
                    root.setAttribute("Binding",String.valueOf(bo.length));

                    // Renumbers each entry to its array position before it writes itself.
                    bo[i].clkElement_num = i;
                    bo[i].setElement(doc, root, this.w);
                }
            }
        }



    }

    @Override
    public void getElement(Node node, W w) {
        this.w = w;

        Node attrBinding = node.getAttributes().getNamedItem("Binding");
        if(attrBinding!=null) {

            int binding = Integer.parseInt(attrBinding.getNodeValue());
            // A count of zero or less builds nothing; a non-numeric value makes parseInt throw
            // NumberFormatException.
            if (binding <= 0) return;

            BindingObject[] bo = new BindingObject[binding];
            for(int i = 0; i < binding; i+=1) {
                bo[i] = new BindingObject(this.text);
                bo[i].clkElement = this.clkElement;
                bo[i].clkElement_num = i;

                bo[i].getElement(node, w);
            }
            // Added as a new array even when this key already has one.
            bindingObjects.add(bo);

        }
    }
}
