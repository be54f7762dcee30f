/*
 * Callback that ColorBarGraphics calls on each registered observer from fireParameterChanged.
 */
package _Library.GUI.ColorBar;

public interface ColorBarGraphicsChangeObserver 
{
	void colorBarGraphicsChanged();
}
