/*
 * A one-field text entry screen that reports to a Menu: OK passes the field's text to
 * parent.onInput, and the optional cancel command calls parent.onCancel.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InputForm extends Form implements CommandListener {
    private Command okCommand;
    private Command cancelCommand;
    private TextField inputField;
    private Menu parent;

    public InputForm(final Menu menu, final String title, final String label, final String text, final int maxSize, final int constraints, final String okLabel, final String cancelLabel, final boolean hasCancel) {
        super(title);
        parent = menu;
        inputField = new TextField(label, text, maxSize, constraints);
        append(inputField);
        okCommand = new Command(okLabel, Command.OK, 0);
        addCommand(okCommand);
        if (hasCancel) {
            // Cancel also has type Command.OK, so commandAction tells the two commands apart by
            // reference rather than by type.
            cancelCommand = new Command(cancelLabel, Command.OK, 0);
            addCommand(cancelCommand);
        }
        setCommandListener(this);
    }

    public final String getText() {
        return inputField.getString();
    }

    /**
     * Called by LCDUI when a command is chosen; any other command is ignored. Without hasCancel,
     * cancelCommand stays null and only OK acts.
     */
    public final void commandAction(final Command cmd, final Displayable displayable) {
        if (cmd == okCommand) {
            parent.onInput(getText());
        } else if (cmd == cancelCommand) {
            parent.onCancel();
        }
    }
}
