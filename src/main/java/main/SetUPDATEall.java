/*
 * Loads the saved settings of each device listed in Save_list.xml into DataInOnline objects and
 * upgrades old-format files along the way. load_ones must run first, because it keeps the text
 * field list that addList links to each field and that reload reuses. Each device's texts become a
 * grid of entries, one per text and per display field, parsed from "poz=<field>=text=<text>"
 * values, plus one default entry. setAutoMessage marks devices by MAC and getDataInOnline returns
 * the first marked one.
 */
package main;

import info.jalralor.mega.net.DeviceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.control.TextField;

class SetUPDATEall {
    private List<DataInOnline> dataInOnlines = new ArrayList<>();
    private List<TextField> mnogo_TextField;

    void load_ones(List<TextField> mnogo_TextField) {
        this.mnogo_TextField = mnogo_TextField;

        GigaXMLsave load = new GigaXMLsave();
        if (load.load_up("Save_list.xml")) {

            // index_nameData is always index + 1 here, so names are read from position 1 upward in
            // group 0.
            int index_nameData = 1;
            for (int index = 0; index < load.maxIndexGroup(0); index++) {

                GigaXMLsave load2 = new GigaXMLsave();
                if (load2.load_up(load.findRead(0, index_nameData, true))) {
                    // старые версии (версия 1) переводим во вторую

                    if (Objects.equals(load2.searchInAName("apt_setting", "verGigaSTRsend"), "1") |
                            Objects.equals(load2.searchInAName("apt_setting", "verGigaSTRsend"), "")) {
                        // Files with version "1" or no version are rewritten in the version 2
                        // layout before parsing, so addList reads only the newer keys.
                        ver1to2(load2);
                    }
                    addList(load2);
                }
                index_nameData++;

            }
        }
    }

    private void addList(GigaXMLsave data) {
        DeviceId deviceId = new DeviceId(data.searchInAName("apt_setting", "deviceId_type"),
                data.searchInAName("apt_setting", "deviceId_ipAddress"),
                data.searchInAName("apt_setting", "deviceId_macAddress"),
                data.searchInAName("apt_setting", "deviceId_name"));

        // A file without a size value adds no device.
        if (!Objects.equals(data.searchInAName("GigaSTRsend", "size"), "")) {

            // string text
            String[] textx = new String[Integer.valueOf(data.searchInAName("GigaSTRsend", "size"))];
            // как хранятся данные для сервиса
            DataInOnline_data setData = new DataInOnline_data();
            DataInOnline_data standart = new DataInOnline_data();
            standart.getStr_to_text().add(new DataInOnline_data_str());
            standart.getStr_to_text().get(0).getPole().add(new DataInOnline_data_pole());

            // The default font code is taken as stored, while standart_to_list is raised by one,
            // the same +1 that ver1to2 applies to profiles.
            standart.getStr_to_text().get(0).getPole().get(0).font =
                    Integer.parseInt(data.searchInAName("GigaSTRsend", "standart_font"));
            standart.getStr_to_text().get(0).getPole().get(0).param =
                    Integer.parseInt(data.searchInAName("GigaSTRsend", "standart_to_list")) + 1;

            standart.getStr_to_text().get(0).getPole().get(0).time =
                    Integer.parseInt(data.searchInAName("GigaSTRsend", "standart_sec"));

            // Each text gets one row holding one entry per display field, so mnogo_TextField needs
            // at least getKol_vo_str() items.
            for (int ind = 0; ind < Integer.valueOf(data.searchInAName("GigaSTRsend", "size")); ind++) {
                setData.getStr_to_text().add(new DataInOnline_data_str());
                textx[ind] = data.searchInAName("GigaSTRsend", "str" + ind);

                for (int str = 0; str < GigaSTRsend.getKol_vo_str(); str++) {
                    setData.getStr_to_text().get(ind).getPole().add(new DataInOnline_data_pole());

                    // имеет значение
                    if (!Objects.equals(data.searchInAName("GigaSTRsend", "poz=" + str + "=text=" + ind), "")) {
                        // запускается автоматически: 1 - да
                        String[] temp = data.searchInAName("GigaSTRsend", "poz=" + str + "=text=" + ind).split("=");
                        setData.getStr_to_text().get(ind).getPole().get(str).akt = Objects.equals(temp[0], "1");
                        // таймера (в секундах)
                        setData.getStr_to_text().get(ind).getPole().get(str).time = Integer.parseInt(temp[1]);
                        // шрифт
                        setData.getStr_to_text().get(ind).getPole().get(str).font = Integer.parseInt(temp[2]);
                        // параметр вывода
                        setData.getStr_to_text().get(ind).getPole().get(str).param = Integer.parseInt(temp[3]);
                    }
                    // соединяем текст-поле
                    setData.getStr_to_text().get(ind).getPole().get(str).textField = this.mnogo_TextField.get(str);

                }

            }
            // адреса
            byte[] pole = new byte[GigaSTRsend.getKol_vo_str()];
            for (int i = 0; i < GigaSTRsend.getKol_vo_str(); i++) {
                // Each address goes through its string form into Byte.valueOf, so a value outside
                // -128 to 127 throws NumberFormatException.
                pole[i] = Byte.valueOf(String.valueOf(GigaSTRsend.getCase_mega()[i]));
            }
            dataInOnlines.add(
                    new DataInOnline(
                            deviceId,
                            textx,
                            setData,
                            standart,
                            false,
                            pole));
        }
    }

    /**
     * Returns the first device marked by setAutoMessage, or null when none is marked.
     */
    DataInOnline getDataInOnline() {
        for (DataInOnline dataInOnline : dataInOnlines) {
            if (dataInOnline.isAutomess()) {
                return dataInOnline;
            }
        }
        return null;
    }

    void reload() {
        // Devices are stopped and removed from the end, then the list is rebuilt from the files
        // with the same text fields.
        while (dataInOnlines.size() > 0) {
            dataInOnlines.get(dataInOnlines.size() - 1).stop();
            dataInOnlines.remove(dataInOnlines.size() - 1);
        }
        load_ones(mnogo_TextField);
    }

    /**
     * Saves the unchanged file as a MAC-named backup, then reads the keys "0", "1" and so on until
     * one is empty. Each key's text, font and profile become a str<x> value and a single entry for
     * display field 0. The result is saved as Save_<mac>.xml.
     */
    private void ver1to2(GigaXMLsave ver1) {
        // сохраним резервную копию
        ver1.write_down("Save_" + ver1.searchInAName("apt_setting", "deviceId_macAddress") + "_backup.xml");
        //загнали новую версию
        ver1.recordByName("apt_setting", "verGigaSTRsend", "2");

        //по умолчанию
        //шрифт
        ver1.recordByName("GigaSTRsend", "standart_font", "0");
        //начало строки
        ver1.recordByName("GigaSTRsend", "standart_to_list", "0");
        //время(сек)
        ver1.recordByName("GigaSTRsend", "standart_sec", "30");

        String[] temp;
        int x = 0;
        while (!Objects.equals(ver1.searchInAName("GigaSTRsend", String.valueOf(x)), "")) {
            temp = ver1.searchInAName("GigaSTRsend", String.valueOf(x)).split("<razdel>");

            // Without a "#" prefix the font stays getFont_add()[0] unchanged, without the position
            // mapping below.
            int font = GigaSTRsend.getFont_add()[0];
            String text;

            // A prefixed text such as "#3fHi" splits at the first "f" into "#3" and "Hi"; code 3
            // then becomes i + 1 for the position i where getFont_add() holds 3, and an unlisted
            // code is kept as is.
            if (temp[0].contains("#")) {
                String[] temp2 = temp[0].split("f", 2);
                // текст
                text = temp2[1];
                // шрифт
                font = Integer.parseInt(temp2[0].replace("#", ""));
                // обработаем шрифт старый_новый
                for (int i = 0; i < GigaSTRsend.getFont_add().length; i++) {
                    if (font == GigaSTRsend.getFont_add()[i]) {
                        font = i + 1;
                        break;
                    }
                }
            } else {
                text = temp[0];
            }
            ver1.recordByName("GigaSTRsend", "str" + x, text);

            // пустой профиль заполняем нулём
            int prof = Integer.parseInt(temp.length < 2 || Objects.equals(temp[1], "") ? "0" : temp[1]);
            ver1.recordByName("GigaSTRsend",
                    "poz=0=text=" + x,
                    // 1 -> включить | время(сек) | шрифт= новый | профиль
                    "1=" + 30 + "=" + font + "=" + (prof + 1));

            x++;
        }
        // x now counts the converted texts, which addList reads back as size.
        ver1.recordByName("GigaSTRsend", "size", "" + x);

        ver1.write_down("Save_" + ver1.searchInAName("apt_setting", "deviceId_macAddress") + ".xml");

    }

    /**
     * Clears the mark on every device and sets it on each one whose MAC equals mac; with no match,
     * no device stays marked.
     */
    void setAutoMessage(String mac) {

        for (DataInOnline dataInOnline : dataInOnlines) {
            dataInOnline.setAutomess(false);
            if (Objects.equals(mac, dataInOnline.getMac())) {
                dataInOnline.setAutomess(true);
            }
        }
    }
}
