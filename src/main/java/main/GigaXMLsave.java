/*
 * Keeps the groups as DataList entries in one list and finds them by name with Objects.equals, so
 * a null name matches null. Callers load a file with load_up, read and change groups through the
 * lookup, record, rename and clear methods, and write with write_down; findRead together with
 * maxIndex and maxIndexGroup walks every group by position. Files go through JAXB with
 * DataListWrapper as root, and ':' in a file name becomes '_' both ways.
 */
package main;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.control.Alert;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Named groups of name/value pairs saved as XML. namefile_old records the file last loaded
 * successfully, and is emptied by a load that fails.
 */
public class GigaXMLsave {
    private String namefile_old;
    private List<DataList> datainfo;


    public GigaXMLsave(){
        datainfo = new ArrayList<>();

        namefile_old= "";
    }

    /**
     * Only the first group with the name is searched, and within it the first pair with the name.
     * A missing group or pair gives an empty string, while a stored null value comes back as null.
     */
    public String searchInAName(String group, String name){
        String otv = "";

        for(int index = 0; index < datainfo.size(); index++){
            if (Objects.equals(group, datainfo.get(index).getName())){
                for(int index1 = 0; index1 < datainfo.get(index).getData().size(); index1++){
                    if (Objects.equals(name, datainfo.get(index).getData().get(index1).getName())){
                        return datainfo.get(index).getData().get(index1).getData();
                    }
                }
                return otv;
            }
        }
        return otv;
    }

    /**
     * Pairs find and newname by position and renames the first group matching each find, in order,
     * so a later entry can match a name an earlier one just gave. Returns true only when both
     * arrays have the same length and every find matched; an unmatched entry does not stop the
     * rest.
     */
    public boolean renameGroup(String[] find, String[] newname){
        boolean noError = true;

        if(find.length == newname.length){
            for(int ind = 0; ind < find.length; ind++){
                boolean temp_noError = false;
                for(int index = 0; index < datainfo.size(); index++){
                    System.out.print("\n >>"+datainfo.get(index).getName() +"   f: "+find[ind]);

                    if (Objects.equals(find[ind], datainfo.get(index).getName())){
                        datainfo.get(index).setName(newname[ind]);
                        temp_noError = true;
                        break;
                    }
                }
                if(noError & !temp_noError){
                    noError = false;
                }
            }
        }else noError = false;

        return noError;
    }

    /**
     * Removes only the first group with the name and returns true when one was removed.
     */
    public boolean clearGroup(String nameGroup){
        boolean otv = false;
        for(int index = 0; index < datainfo.size(); index++){
            if (Objects.equals(datainfo.get(index).getName(), nameGroup)){
                datainfo.remove(index);
                otv = true;
                break;
            }
        }

        return otv;
    }

    /**
     * Unlike searchInAName, this updates every matching pair in every group with the name, and
     * adds the pair to each such group that lacks it. A new group holding just this pair is made
     * only when no group matched.
     */
    public void recordByName(String group, String name, String data){
        boolean no_ok = true;
        for(int index = 0; index < datainfo.size(); index++){
            if (Objects.equals(group, datainfo.get(index).getName())){
                no_ok = false;
                boolean no_ok1 = true;
                for(int index1 = 0; index1 < datainfo.get(index).getData().size(); index1++){
                    if (Objects.equals(name, datainfo.get(index).getData().get(index1).getName())){
                        no_ok1 = false;
                        datainfo.get(index).getData().get(index1).setData(data);
                    }
                }
                if (no_ok1){
                    datainfo.get(index).getData().add(new DataIN(name, data));
                }
            }
        }
        if (no_ok){
            datainfo.add(new DataList(group, name, data));
        }
    }

    /**
     * Loops over datastr, so namestr must be at least as long; a later duplicate name overwrites
     * an earlier one.
     */
    public void add(String name, String[] namestr, String[] datastr){
        for(int index = 0; index < datastr.length; index++){
            recordByName(name, namestr[index], datastr[index]);
        }
    }

    public void write_down(String namefile){
        // For example, "Save_a:b.xml" is written as "Save_a_b.xml".
        File file = new File(namefile.replace(':','_'));
        saveDataToFile(file);
    }


    public boolean load_up(String namefile){
        boolean otv = false;

        // The same name as the last successful load returns true without reading, so changes made
        // in memory since then are kept and the file is not reread. Names are compared before ':'
        // is replaced.
        if (Objects.equals(namefile_old, namefile)){
            otv = true;
        } else {
            File file = new File(namefile.replace(':','_'));
            // A missing or unreadable file returns false with no data, so nothing of the file
            // loaded before is kept for this name.
            if (file.exists()) {
                otv = loadDataFromFile(file);
            }
            if(otv){
                this.namefile_old = namefile;
            } else {
                // Emptying namefile_old makes the next call, with any name, try the file again.
                datainfo.clear();
                this.namefile_old = "";
            }
        }
        return otv;
    }

    public String getNamefile_old(){
        return namefile_old;
    }


    /**
     * A nameData of 0 gives the group's name, which String.valueOf turns into "null" when unset.
     * Otherwise nameData is a one-based index into the pairs, and name picks the pair's name or
     * its value; findRead(2, 1, false) gives the value of the first pair of the third group.
     */
    public String findRead(int index, int nameData, boolean name){
        String x = null;

        if(nameData == 0){
            x = String.valueOf(datainfo.get(index).getName());
        } else if (name) {
            x = datainfo.get(index).getData().get(nameData-1).getName();
        } else {
            x = datainfo.get(index).getData().get(nameData-1).getData();
        }

        return x;
    }

    public int maxIndex(){
        return datainfo.size();
    }

    /**
     * Number of pairs in the group at index, so findRead's nameData runs from 0 up to this count.
     */
    public int maxIndexGroup(int index){
        return datainfo.get(index).getData().size();
    }


    /**
     * Сохраняет текущие данные в указанный файл.
     */
    private void saveDataToFile(File file) {
        try {
            JAXBContext context = JAXBContext
                    .newInstance(DataListWrapper.class);
            Marshaller m = context.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            // Обертываем наши данные об объекте.
            DataListWrapper wrapper = new DataListWrapper();
            wrapper.setData(datainfo);

            // Маршаллируем и сохраняем XML в указанный файл.
            m.marshal(wrapper, file);

        } catch (Exception e) {
            // Any failure from JAXB or the file ends here. The modal alert blocks until closed,
            // and nothing is returned to the caller.
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Ошибка");
            alert.setHeaderText("Невозможно сохранить данные!");
            alert.setContentText("При закрытии программы, данные не сохранятся.");

            alert.showAndWait();
        }
    }

    /**
     * Загружает информацию об объекте из указанного файла.
     * Текущая информация об объекте будет заменена.
     */
    private boolean loadDataFromFile(File file) {
        boolean otv = true;

        try {
            JAXBContext context = JAXBContext
                    .newInstance(DataListWrapper.class);
            Unmarshaller um = context.createUnmarshaller();

            // Парсер без DTD и внешних сущностей.
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

            try (InputStream in = new FileInputStream(file)) {
                XMLStreamReader xsr = xif.createXMLStreamReader(in);

                // Читаем XML из файла и демаршаллируем.
                DataListWrapper wrapper = (DataListWrapper) um.unmarshal(xsr);
                xsr.close();

                //если файл загрузился
                datainfo.clear();
                datainfo.addAll(wrapper.getData());
            }
        } catch (Exception e) {

            otv = false;
        }
        return otv;
    }
}
