package info.jalralor.mega.ui;

import javafx.scene.layout.Pane;

/**
 * One loaded form: its controller and the root node of its view.
 */
public class Form<T> {
    private final T controller;
    private final Pane rootNode;

    public Form(T controller, Pane rootNode) {
        this.controller = controller;
        this.rootNode = rootNode;
    }

    public T getController() {
        return controller;
    }

    public Pane getRootNode() {
        return rootNode;
    }
}
