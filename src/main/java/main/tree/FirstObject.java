/*
 * Abstract SettingsGroup subclass that exposes sixteen public text fields and a DeviceId, for
 * subclasses and other code to read or fill.
 */
package main.tree;

import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.SettingsGroup;

import javafx.scene.control.TextField;

public abstract class FirstObject extends SettingsGroup {
	
	/**
	 * Each field starts with the text "###MAIN###", the exact marker that TempData swaps for a
	 * route, konAvton or time value instead of copying it as column text.
	 */
	public TextField tf_0 =      new TextField("###MAIN###");
	public TextField tf_1 =      new TextField("###MAIN###");
	public TextField tf_2 =      new TextField("###MAIN###");
	public TextField tf_3 =      new TextField("###MAIN###");
	public TextField tf_4 =      new TextField("###MAIN###");
	public TextField tf_5 =      new TextField("###MAIN###");
	public TextField tf_6 =      new TextField("###MAIN###");
	public TextField tf_7 =      new TextField("###MAIN###");
	public TextField tf_8 =      new TextField("###MAIN###");
	public TextField tf_9 =      new TextField("###MAIN###");
	public TextField tf_10 =     new TextField("###MAIN###");
	public TextField tf_11 =     new TextField("###MAIN###");
	public TextField tf_12 =     new TextField("###MAIN###");
	public TextField tf_13 =     new TextField("###MAIN###");
	public TextField tf_14 =     new TextField("###MAIN###");
	public TextField tf_15 =     new TextField("###MAIN###");
	/**
	 * Not initialised here, so it stays null until something assigns it.
	 */
	public DeviceId deviceId;
	
}
