/*
 * Routes add, delete and list requests for one element of a shared list to callbacks supplied at
 * construction. Each method takes the element at index ely and hands it to the matching callback,
 * so an out-of-range ely throws from List.get.
 */
package w.service.main;

import java.util.List;

public class OperationInPane {

    private List<Object> object;
    private OnAdd onAdd;
    private OnDel onDel;
    private OnListObject onListObject;

    public OperationInPane(List<Object> object, OnAdd onAdd, OnDel onDel, OnListObject onListObject) {
        this.object = object;
        this.onAdd = onAdd;
        this.onDel = onDel;
        this.onListObject = onListObject;
    }

    public void addToPane(Object v, int ely) {
        onAdd.add(object.get(ely), v);
    }

    public void delInPane(Object v, int ely) {
        onDel.del(object.get(ely), v);
    }

    /**
     * The returned array is whatever the list callback builds for that element.
     */
    public String[] getPaneForXML(int ely) { return onListObject.getListObject(object.get(ely));}

    public interface OnAdd {
        void add(Object obj, Object v);
    }

    public interface OnDel {
        void del(Object obj, Object v);
    }

    public interface OnListObject {
        String[] getListObject(Object obj);
    }
}
