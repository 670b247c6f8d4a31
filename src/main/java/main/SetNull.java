/*
 * Builds JavaFX choice boxes with Russian labels: one lists the fonts named by the codes in
 * GigaSTRsend.getFont_add(), the other lists nine line placement and scrolling modes. Each box can
 * put a "По умолчанию" entry first, which moves every other entry's index up by one, and each
 * selects index 0 before it is returned.
 */
package main;

import javafx.scene.control.ChoiceBox;

class SetNull {
    // установка шрифтов
    public ChoiceBox setFont(boolean po_umolch) {
        // Items follow the order of getFont_add(), so item i, or i + 1 with the default entry,
        // stands for getFont_add()[i].
        ChoiceBox<String> choiceBox_font = new ChoiceBox();

        if (po_umolch) {
            choiceBox_font.getItems().add("По умолчанию");
        }
        for (int i = 0; i < GigaSTRsend.getFont_add().length; i++) {
            // Codes 0 to 9 each add one label; any other code adds no item, which moves the
            // indices of the entries after it down by one.
            switch (GigaSTRsend.getFont_add()[i]) {
                case 0:
                    choiceBox_font.getItems().add("моноширинный шрифт 8");
                    break;

                case 1:
                    choiceBox_font.getItems().add("узкий пропорциональный шрифт 8");
                    break;

                case 2:
                    choiceBox_font.getItems().add("широкий пропорциональный шрифт 8");
                    break;

                case 3:
                    choiceBox_font.getItems().add("пропорциональный шрифт 6");
                    break;

                case 4:
                    choiceBox_font.getItems().add("пропорциональный шрифт 12");
                    break;

                case 5:
                    choiceBox_font.getItems().add("жирный пропорциональный шрифт 12");
                    break;

                case 6:
                    choiceBox_font.getItems().add("узкий пропорциональный шрифт 12");
                    break;

                case 7:
                    choiceBox_font.getItems().add("пропорциональный шрифт 16");
                    break;

                case 8:
                    choiceBox_font.getItems().add("узкий пропорциональный шрифт 24");
                    break;

                case 9:
                    choiceBox_font.getItems().add("банковский пропорциональный шрифт 12");
                    break;
            }
        }
        choiceBox_font.getSelectionModel().select(0);
        return choiceBox_font;
    }

    public ChoiceBox setBeg(boolean po_umolch) {
        ChoiceBox<String> choiceBox = new ChoiceBox();
        if (po_umolch) {
            choiceBox.getItems().add("По умолчанию");
        }
        // These nine labels sit at indices 0 to 8, or at 1 to 9 when the default entry comes
        // first.
        choiceBox.getItems().addAll("Строка по лев. краю",
                "Строка по центру",
                "Строка по прав. краю",
                "Строка по лев. краю с прокр.",
                "Строка по центру с прокр.",
                "Строка по прав. краю с прокр.",
                "Бегущая строка с низ. скор.",
                "Бегущая строка со сред. скор.",
                "Бегущая строка с выс. скор.");
        choiceBox.getSelectionModel().select(0);
        return choiceBox;
    }
}
