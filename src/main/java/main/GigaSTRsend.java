/*
 * Settings page with one labelled, disabled text field and a settings button per configured row,
 * for the device most recently shown. load() stores its arguments in static fields and then loads
 * the FXML, whose controller reads them in initialize() to build the rows, so the statics must be
 * set before that load and are shared by every page. updateView() records the device, hands the
 * fields to the updater on first use, and loads that device's save file into the shared
 * GigaXMLsave. Each button opens a SettingWindows for its row with the updater, the save and the
 * current device.
 */
package main;

import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.controller.UpdateOperations;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public class GigaSTRsend extends SettingsGroup implements Initializable{
    private static GigaXMLsave data_save;
    @FXML
    private VBox MainPane;

    private SetUPDATEall updater = new SetUPDATEall();
    private DeviceId deviceId;
    public enum eSourceType { NONE, RSTR, NVSTR, NVSTRS }
    public static eSourceType sourceType = eSourceType.NONE;
    private List<TextField> mnogo_TextField = new ArrayList();
    private boolean clk = true;

    //парамтры стоки
    private static int kol_vo_str;
    private static String[] names;
    private static String[] podskazki;
    private static int[] case_mega;
    private static int[] rejims;
    private static int[] font_add;
    private static String nameGroupName;
    // Each page keeps the name it was loaded with; the static field holds only the latest load's.
    private final String groupName = nameGroupName;

    //конец параметры сток макрос

    public static Form<GigaSTRsend> load(String groupName, GigaXMLsave data, int strCount, String[] strNames, String[] hints, int[] caseMega, int[] modes, int[] fontAdd, eSourceType type) {
        // Non-short-circuit & evaluates all four checks; the length of fontAdd is not compared. On
        // a mismatch only kol_vo_str is reset, so the page still loads with no rows while every
        // other static keeps the previous load's values.
        if ((strCount == strNames.length) & (strCount == hints.length) & (strCount == caseMega.length) & (strCount == modes.length)) {
            nameGroupName = groupName;
            data_save = data;
            kol_vo_str = strCount;
            names = strNames;
            podskazki = hints;
            case_mega = caseMega;
            rejims = modes;
            font_add = fontAdd;
            sourceType = type;
        }
        else {kol_vo_str = 0;
            System.out.print("\nGigaSTRsend: ERROR! The number of data isn't correctly entered! Dissimilarity!\n"); }

        return FxmlLoadingHelper.load(GigaSTRsend.class, "MainP.fxml");
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public Window getWindow() { return MainPane.getScene().getWindow(); }

    @Override
    protected void updateView(DeviceId deviceIdx) {
        // A null device leaves the page showing the previous device.
        if (deviceIdx != null) {
            deviceId = deviceIdx;
            // clk makes this run once per page, on the first non-null device.
            if (clk) { updater.load_ones(mnogo_TextField); clk = false; }
            // Until this board's next message the fields show none of another board's.
            mnogo_TextField.forEach(field -> field.setText(""));
            updater.setAutoMessage(deviceId.getMacAddress().toString());

            // The save is the one the stop and date-time forms also hold, so a save from any form
            // keeps what the others saved. A board without a save file gets an empty one.
            data_save.load_up("Save_" + deviceId.getMacAddress().toString() + ".xml");
        }
    }

    @Override
    protected UpdateOperations getOperationType() {
        return null;
    }

    @Override
    public String getIconFilename() {
        return "text.png";
    }


    @Override
    public void initialize(URL location, ResourceBundle resources) {
        ScrollPane scrollPane = new ScrollPane();
        MainPane.getChildren().add(scrollPane);
        VBox page = new VBox();
        scrollPane.setContent(page);
        for(int pw = 0; pw < kol_vo_str; pw++){
            HBox tpane = new HBox();
            page.getChildren().add(tpane);

            Label label_names = new Label(names[pw]);
            label_names.setWrapText(true);
            label_names.setPrefWidth(250);

            TextField textField = new TextField();
            textField.setPromptText(podskazki[pw]);
            textField.setDisable(true);
            textField.setPrefWidth(500);
            mnogo_TextField.add(textField);

            Button button = new Button("Настройки");
            // The id carries the row index for the handler below.
            button.setId(String.valueOf(pw));
            button.setOnAction(event -> {
                // Recovers the row from the button's string form, which starts with its id; for
                // example, Button[id=3, styleClass=button]'Настройки' splits down to 3.
                String[] temp = event.getSource().toString().split("=");
                String[] temp2 = temp[1].split(",");
                int x = Integer.parseInt(temp2[0]);
                SettingWindows newWindow = new SettingWindows();
                // deviceId is read at click time and stays null until updateView has seen a
                // device.
                newWindow.show(x, updater, data_save, deviceId);
            });

            tpane.getChildren().addAll(label_names, textField, button);
            HBox.setMargin(label_names, new Insets(10, 10, 30, 10));
            HBox.setMargin(textField, new Insets(10, 10, 30, 10));
            HBox.setMargin(button, new Insets(10, 10, 30, 10));
        }
    }

    /**
     * Read by DataInOnline.getText with a font index; it holds the array from the latest load
     * whose lengths matched.
     */
    public static int[] getFont_add() {
        return font_add;
    }

    /**
     * Zero after a mismatched load; DataInOnline sizes its message list by this value.
     */
    public static int getKol_vo_str() {
        return kol_vo_str;
    }

    public static int[] getCase_mega() {
        return case_mega;
    }
}
