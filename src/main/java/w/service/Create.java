/*
 * Keeps a list of objects made by the OnCreate callback and hands out their list indices as
 * handles. Each object is named by nameClass, a colon and its index, and clear uses the same names
 * to remove them.
 */
package w.service;

import java.util.ArrayList;
import java.util.List;

public class Create{

    public String nameClass;
    protected OnCreate onCreate;
    protected OnRemove onRemove;

    protected List<Object> object = new ArrayList<>();

    /**
     * The index of the element that setElement works on; callers set it before each call.
     */
    public int clkElement = 0;






    public int create(int x, int y){
        object.add(onCreate.create(nameClass + ":" + object.size(), x, y));

        return object.size()-1;
    }
    public int create(){
        object.add(onCreate.create(nameClass + ":" + object.size(), 0, 0));

        return object.size()-1;
    }


    public int size(){ return object.size(); }
    public void clear(){
        for(int i =0; i< (object.size()); i+=1)  onRemove.remove(nameClass + ":" + i);
        object.clear();
    }
    public Object getObject(int i){ return object.get(i); }





    public interface OnCreate{
        Object create(String name, int x, int y);
    }
    public interface OnRemove{
        void remove(String name);
    }
}
