/*
 * Supplies a command string on demand to ATButtonPanel.
 */
package RaldaTo.ATCommands;

public interface GetCommandInterface {
	public String getCommand();
}
