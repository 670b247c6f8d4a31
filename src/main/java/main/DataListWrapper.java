/*
 * JAXB root for save files: the element savedata holds one case element per DataList, mapped
 * through the annotated setter.
 */
package main;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "savedata")
public class DataListWrapper {

    private List<DataList> data;

    @XmlElement(name = "case")
    public void setData(List<DataList> data) {this.data = data;}

    public List<DataList> getData() {
        return data;
    }
}
