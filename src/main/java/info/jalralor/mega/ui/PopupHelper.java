/*
 * Shows a short message as a styled popup near the bottom center of a window; the popup fades out
 * after three seconds and then hides itself.
 */
package info.jalralor.mega.ui;

import javafx.animation.FadeTransition;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Popup;
import javafx.stage.Window;
import javafx.util.Duration;

/**
 * A helper class for popups. All functions are static.
 */
public class PopupHelper {
    private static final int POPUP_BOTTOM_OFFSET = 75;

    /**
     * The label stays fully visible for VISIBILITY_DURATION and then fades over FADE_DURATION, so
     * a popup lasts about 3.5 seconds unless auto-hide closes it first.
     */
    private static final Duration VISIBILITY_DURATION = new Duration(3000);
    private static final Duration FADE_DURATION = new Duration(500);

    /**
     * Show the 'popup' with string 'message' in the low bottom center of specified 'Window'
     *
     * @param message popup content
     * @param window visibility scope
     * @return reference to the newly created popup
     */
    public static Popup showPopup(String message, Window window) {
        // A null window shows nothing and returns null, so callers must allow for a null result.
        if(window == null) {
            return null;
        }

        final Label label = new Label(message);
        // The stylesheet path is resolved relative to this class's package; if the resource is
        // missing, getResource returns null and toString throws.
        label.getStylesheets().add(PopupHelper.class.getResource("Controller/css/popup.css").toString());
        label.getStyleClass().add("popup");
        final Popup result = new Popup();
        result.setAutoFix(true);
        // Auto-hide closes the popup on a click outside it, and with consumeAutoHidingEvents off,
        // that click still reaches the window underneath.
        result.setAutoHide(true);
        result.setHideOnEscape(true);
        result.getContent().add(label);

        result.setConsumeAutoHidingEvents(false);
        // The popup is shown before it is placed, because its width and height are known only
        // after showing; for a window at y 0 that is 600 high and a popup 40 high, y is 600 - 40 -
        // 75 = 485.
        result.show(window);

        final double x = window.getX() + window.getWidth() / 2 - result.getWidth() / 2;
        final double y = window.getY() + window.getHeight() - result.getHeight() - POPUP_BOTTOM_OFFSET;

        result.setX(x);
        result.setY(y);

        // The clip matches the popup's size with 10-pixel rounded corners, and the transparent
        // scene fill lets the window behind show at the corners.
        final Rectangle clip = new Rectangle(result.getWidth(), result.getHeight());
        clip.setArcHeight(10);
        clip.setArcWidth(10);

        result.getScene().getRoot().setClip(clip);
        result.getScene().setFill(Color.TRANSPARENT);

        final FadeTransition fade = new FadeTransition(FADE_DURATION, label);
        fade.setDelay(VISIBILITY_DURATION);
        fade.setFromValue(1.0);
        fade.setToValue(0.0);
        fade.setOnFinished(event -> result.hide());

        fade.play();

        return result;
    }
}
