/*
 * Callback receiving each change event that a table model broadcasts.
 */
package _Library.GUI._General.CustomTable;

public interface CustomTableModelObserver<T> {
  /* Table Model Changed */
	public void tableModelChanged(CustomTableEvent<T> event);
}
