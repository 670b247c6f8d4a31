/*
 * Builds a JavaFX settings group whose grid contents are created and removed at run time.
 * initialize gives the w instance factory, removal, text and action callbacks for labels, VBox
 * panes, text fields and buttons, all acting on mainPane. updateView disables every grid child,
 * then re-enables them and calls receiveSubscription only after the configuration service fills w
 * for a non-null device. The static addWindow and delWindows insert or remove a LevelController
 * form and its TitledPane at the same index in the shared controllers list and accordion, keeping
 * the two in step.
 */
package info.jalralor.mega.ui.Controller;

import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.PopupHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.controller.UpdateOperations;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import main.W;
import main.service.ServiceConfiguration;

import w.WButton;
import w.WPane;
import w.WText;
import w.WTextFiled;

public class LevelController extends SettingsGroup implements Initializable {

    /**
     * One w per controller instance; initialize fills its callbacks and updateView sets its
     * device.
     */
    private W w = new W();
    /**
     * Static so load can hand the window number to the new instance: load writes it just before
     * loading the FXML, and initialize copies it into w.numWindow, so the value belongs to the
     * most recent load call.
     */
    private static int numWindow;

    @FXML
    private GridPane mainPane;

    public static Form<LevelController> load(int windowNum) {
        numWindow = windowNum;
        return FxmlLoadingHelper.load(LevelController.class, "fxml/Level.fxml");
    }

    @Override
    public String getGroupName() {
        return "Настройка функций табло";
    }

    @Override
    public Window getWindow() {
        // Returns null until mainPane is attached to a scene in a window; the error popup set up
        // in initialize passes this result on.
        if (mainPane != null) {
            Scene s = mainPane.getScene();
            if (s != null) {
                return s.getWindow();
            }
        }
        return null;
    }

    @Override
    protected void updateView(DeviceId deviceId) {
        // Children start disabled and stay so when deviceId is null or the configuration lookup
        // returns false.
        for (Node n : mainPane.getChildren()) {
            n.setDisable(true);
        }
        w.deviceId = deviceId;
        if (deviceId != null) {
            if (new ServiceConfiguration().get(deviceId, w)) {
                for (Node n : mainPane.getChildren()) {
                    n.setDisable(false);
                }
                w.broadcastingSubscription.receiveSubscription();
            }
        }
    }

    @Override
    protected UpdateOperations getOperationType() {
        return null;
    }

    @Override
    public String getIconFilename() {
        return "cpu.png";
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Assigns a static hook, so the last LevelController initialized replaces any earlier one;
        // both methods forward to the static addWindow and delWindows.
        W.onWindows = new W.OnWindows() {
            @Override
            public void createWindows(int numWindow) {
                addWindow(numWindow);
            }

            @Override
            public void deleteWindows(int numWindow) {
                delWindows(numWindow);
            }
        };
        w.onErrorMessage = message -> {
            PopupHelper.showPopup(message, getWindow());
        };
        w.numWindow = numWindow;
        // The label factory ignores x and y and only returns the label without adding it to
        // mainPane.
        w.wText = new WText((id, x, y) -> {
            Label label = new Label();
            label.setId(id);
            return label;
        }, (id) -> {
            // Removes the first direct child of mainPane with a matching id; the break is needed
            // because continuing the for-each loop after removing from the list would throw
            // ConcurrentModificationException. Nodes nested inside a VBox are not searched.
            for (Node n : mainPane.getChildren()) {
                if (n.getId() != null) {
                    if (n.getId().equals(id)) {
                        mainPane.getChildren().remove(n);
                        break;
                    }
                }
            }
        }, (object, text) -> {
            ((Label) object).setText(text);
        }, (object) -> {
            return ((Label) object).getText();
        }, w);
        w.wPane = new WPane((id, x, y) -> {
            VBox vBox = new VBox();
            vBox.setId(id);
            // Unlike the other factories, a pane is placed in the grid at column x, row y.
            mainPane.add(vBox, x, y);
            return vBox;
        }, (id) -> {
            for (Node n : mainPane.getChildren()) {
                if (n.getId() != null) {
                    if (n.getId().equals(id)) {
                        mainPane.getChildren().remove(n);
                        break;
                    }
                }
            }
        }, (pane, add) -> {
            ((VBox) pane).getChildren().add((Node) add);
            // Insets are top 5, right 20, bottom 7, left 20 around each added node.
            VBox.setMargin(((Node) add), new Insets(5, 20, 7, 20));
        }, (pane, del) -> {
            // A null del clears the pane; the loop removes from the last index down, so with three
            // children it removes index 2, then 1, then 0 and each index is still valid when used.
            if (del != null) {
                ((VBox) pane).getChildren().remove(del);
            }
            else {
                for (int i = ((VBox) pane).getChildren().size()-1; i >= 0; i--) {
                    ((VBox) pane).getChildren().remove(((VBox) pane).getChildren().get(i));
                }
            }
        }, (pane) -> {
            // Returns the child ids in display order; a child without an id gives a null entry and
            // an empty pane gives an empty array.
            String[] list = new String[((VBox) pane).getChildren().size()];
            for (int i=0; i < list.length; i++) {
                list[i] = ((VBox) pane).getChildren().get(i).getId();
            }
            return list;
        }
        );
        w.wTextFiled = new WTextFiled((id, x, y) -> {
            TextField textField = new TextField();
            textField.setId(id);
            return textField;
        }, (id) -> {
            for (Node n : mainPane.getChildren()) {
                if (n.getId() != null) {
                    if (n.getId().equals(id)) {
                        mainPane.getChildren().remove(n);
                        break;
                    }
                }
            }
        }, (object, text) -> {
            ((TextField) object).setText(text);
        }, (object) -> {
            return ((TextField) object).getText();
        }, w);
        w.wButton = new WButton((id, x, y) -> {
            Button button = new Button();
            button.setId(id);
            return button;
        }, (id) -> {
            for (Node n : mainPane.getChildren()) {
                if (n.getId() != null) {
                    if (n.getId().equals(id)) {
                        mainPane.getChildren().remove(n);
                        break;
                    }
                }
            }
        }, (object, text) -> {
            ((Button) object).setText(text);
        }, (object) -> {
            return ((Button) object).getText();
        }, (object, tag) -> {
            ((Button) object).setOnAction((event) -> {
                // The tag is matched by substring, so a tag containing both SEND and RECEIVE sends
                // first and then receives, and a tag with neither makes the button do nothing.
                if (tag.contains("SEND")) {
                    w.broadcastingSubscription.sendSubscription();
                }
                if (tag.contains("RECEIVE")) {
                    w.broadcastingSubscription.receiveSubscription();
                }
            });
        }, w);
    }

    static void addWindow(int numWindow) {
        W.numWindow_create.add(numWindow);
        // load sets the static numWindow that the new controller's initialize reads.
        Form<? extends SettingsGroup> form = LevelController.load(numWindow);
        SettingsGroup c = form.getController();
        // Every added window follows the device chosen in the shared deviceCombo.
        c.deviceIdProperty().bind(deviceCombo.getSelectionModel().selectedItemProperty());
        c.setUseConfig(true);
        c.setAskPassword(false);
        // Inserts at index numWindow: it must be from 0 to the list size or add throws
        // IndexOutOfBoundsException, and later entries shift up by one.
        controllers.add(numWindow, form.getController());
        c.setAvalableDeviceIds(deviceCombo.itemsProperty());
        c.onPostLoad();
        Pane root = form.getRootNode();
        root.getStyleClass().add("accordion-pane");
        BorderPane bp = new BorderPane();
        bp.setCenter(root);
        TitledPane tp = new TitledPane(c.getGroupName(), root);
        tp.setGraphicTextGap(10);
        // The icon is resolved relative to DeviceSelectorController's package as img/cpu.png and
        // scaled to 16 pixels high.
        ImageView iv = new ImageView(DeviceSelectorController.class.getResource("img/" + c.getIconFilename()).toString());
        iv.setFitHeight(16);
        tp.setGraphic(iv);
        // Inserted at the same index as the controller so pane and controller positions stay
        // matched.
        SettingsGroup.accordion.getPanes().add(numWindow, tp);
    }
    static void delWindows(int numWindow) {
        // Removes by index from both lists, shifting later windows down by one.
        SettingsGroup.controllers.remove(numWindow);
        SettingsGroup.accordion.getPanes().remove(numWindow);
    }
}
