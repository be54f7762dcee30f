package _Library.GUI._General.CustomTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.naming.OperationNotSupportedException;
import javax.swing.table.DefaultTableModel;

/**
 * Rows live in the items list, not in DefaultTableModel's data. Subclasses map an item to its
 * columns through selectField and modifyField. Every change fires fireTableDataChanged and then
 * notifies observers.
 */
public abstract class CustomTableModel<T> extends DefaultTableModel {
  /** Serial Version UID */
  private static final long serialVersionUID = 1L;

  /* Items */
  private List<T> items;

  /* Observers */
  private List<CustomTableModelObserver<T>> observers;

  /* Constructor */
	public CustomTableModel() {
		/* Instantiate Items */
		items = new ArrayList<>();

		/* Instantiate Observers */
		observers = new ArrayList<>();
	}

	/* Add Observer */
  public void addCustomTableModelObserver(CustomTableModelObserver<T> observer) {
  	/* Add Observer to List */
  	observers.add(observer);
  }

  /* Notify Observers */
  private void notifyObserver(CustomTableEvent<T> event) {
  	/* Notify all Observers (one at a time) */
  	for (CustomTableModelObserver<T> observer : observers) {
  		/* Notify Observers */
  		observer.tableModelChanged(event);
  	}
  }

  /* Get Buffer */
  public List<T> getBuffer() {
  	/* Return the list of all items */
  	return items;
  }

  /* Get Row Count */
	@Override
	public int getRowCount() {
		/* Return row count */
		return (items == null) ? 0 : items.size();
	}

	/* Set Row Count */
	@Override
	public void setRowCount(int count) {
		/* Remove Excess */
		{
			/* Get Pre Count */
			int preCount = items.size();

			/* Store Removed */
			List<T> removedItems = new ArrayList<>();

			/* Remove Extras List */
			for (int i = count; i < preCount; i++) {
				// count must lie between 0 and the current size, or subList below throws. With 5
				// rows and count 3, rows 3 and 4 are collected.
				removedItems.add(items.get(i));
			}
			
			/* Remove reference to rows */
			items = items.subList(0, count);
		
			/* Update table */
			fireTableDataChanged();

			/* Update observer */
			if (!observers.isEmpty()) {
				/* Store Indices */
				List<Integer> indices = new ArrayList<>();

				/* Remove Extra Indices List */
				for (int i = count; i < preCount; i++) {
					// Ascending indices that match removedItems one for one. For 5 rows cut to 3,
					// this gives [3, 4].
					indices.add(i);
				}

				/* Notify removed */
				notifyObserver(new CustomTableEvent<>(CustomTableEvent.REMOVE,
						indices, removedItems));
			}

		}
	}

	/** Set Column Count */
	@Override
	public void setColumnCount(int count) {
		try {
			// Columns are fixed by the subclass's getColumnCount. This call only logs and never
			// throws to the caller.
			throw new OperationNotSupportedException();
		} catch (OperationNotSupportedException e) {
			/* Print Error Message */
			System.err.println(e);
		}
	}

	/** Update Selection */
	public void updateSelection(int[] selectedIndices) {
		/* Get List of selected indices */
		List<Integer> indices = new ArrayList<>();
		List<T> selectedItems = new ArrayList<>();
		for (int selectedIndex : selectedIndices) {
			indices.add(selectedIndex);
			// Each index must be in range, or an IndexOutOfBoundsException is thrown before any
			// observer hears of it.
			selectedItems.add(items.get(selectedIndex));
		}
		/* Notify Selected Items */
		notifyObserver(new CustomTableEvent<>(CustomTableEvent.SELECT,
				indices, selectedItems));
	}

	/** Clear */
	public void clear() {
		/* Get Pre Count */
		int preCount = items.size();

		/* Store Removed */
		List<T> removedItems = new ArrayList<>();
		// Copied before clearing so the event still carries the removed rows.
		removedItems.addAll(items);

		/* Remove all items */
		items.clear();

		/* Update table */
		fireTableDataChanged();

		/* If observers exist, notify of clear event */
		if (!observers.isEmpty()) {
			/* Get list of indices */
			List<Integer> indices = new ArrayList<>();

			/* Remove Extra Indices List */
			for (int i = 0; i < preCount; i++) {
				// Every former row, 0 to preCount-1.
				indices.add(i);
			}

			/* Notify removed */
			notifyObserver(new CustomTableEvent<>(CustomTableEvent.REMOVE,
					indices, removedItems));
		}
	}

	/** Is Cell Editable */
	@Override
	public abstract boolean isCellEditable(int rowIndex, int columnIndex);

	/** Get Column Name */
	@Override
	public abstract String getColumnName(int columnIndex);

	/** Get Column Count */
	@Override
	public abstract int getColumnCount();

	/** Get Element At */
	public T getElementAt(int index) {
		/* Get element directly from list */
		return items.get(index);
	}

	/** Get Value At */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {		
		/* Select field of item and return */
		return selectField(getElementAt(rowIndex), columnIndex);
	}

  /* Set Value At */
  @Override
  public void setValueAt(Object aValue, int row, int column) {
  	/* Notify Row of a change */
  	modifyField(aValue, row, column);
  }

  /* Select Field */
	public abstract Object selectField(T element, int columnIndex);
	
	/* Modify Field */
	public abstract void modifyField(Object value, int row, int column);

	/** Add Item */
	public void addItem(T element) {
		/* Call Items variant */
		addItems(element);
	}

  /** Add Item */
  public void addItems(T... elements) {
  	/* Get add count */
  	int addCount = elements.length;

  	/* Shift by current number of entries */
  	int shift = items.size();

  	/* Add all items */
  	for (T element : elements) {
  		// New rows go after existing ones. With 4 rows, adding 2 gives indices [4, 5].
  		items.add(element);
  	}

  	/* Update table */
  	fireTableDataChanged();

  	/* Retrieve elements into list */
  	List<T> addedItems = new ArrayList<>();
  	// The event gets its own list, separate from the varargs array.
  	for (T element : elements) {
  		addedItems.add(element);
  	}
  	
  	/* If observers exist, notify */
  	if (!observers.isEmpty()) {
  		/* Get list of indices */
  		List<Integer> indices = new ArrayList<>();

  		/* Add shifted indices */
  		for (int i = 0; i < addCount; i++) {
  			indices.add(shift + i);
  		}
  		
  		/* Notify Observers */
  		notifyObserver(new CustomTableEvent<>(CustomTableEvent.ADD,
  				indices, addedItems));
  	}
  }

  /**
   * The collection is iterated twice, so it must yield the same elements both times.
   */
  public void addItems(Collection<T> elements) {
  	/* Get add count */
  	int addCount = elements.size();

  	/* Shift by current number of entries */
  	int shift = items.size();

  	/* Add all items */
  	for (T element : elements) {
  		items.add(element);
  	}

  	/* Update table */
  	fireTableDataChanged();

  	/* Retrieve elements into list */
  	List<T> addedItems = new ArrayList<>();
  	for (T element : elements) {
  		addedItems.add(element);
  	}
  	
  	/* If observers exist, notify */
  	if (!observers.isEmpty()) {
  		/* Get list of indices */
  		List<Integer> indices = new ArrayList<>();

  		/* Add shifted indices */
  		for (int i = 0; i < addCount; i++) {
  			indices.add(shift + i);
  		}

  		/* Notify Observers */
  		notifyObserver(new CustomTableEvent<>(CustomTableEvent.ADD,
  				indices, addedItems));
  	}
  }
  
  /** Remove Items */
  public void removeItems(int... removeIndices) {
  	/* Turn indices array into list */
  	List<Integer> indices = new ArrayList<>();
  	// Duplicate indices are kept. [2, 2] removes the rows first at 2 and 3.
  	for (int index : removeIndices) {
  		indices.add(index);
  	}
  	
  	/* Sort Indices List */
  	Collections.sort(indices);

  	/* Remove Indices */
  	int removeCount = indices.size();

  	/* Store Removed Items */
  	List<T> removedItems = new ArrayList<>();
  	// Removing from the highest index down keeps the lower indices valid. [1, 3] removes 3, then
  	// 1.
  	for (int i = removeCount-1; i >= 0; --i) {
  		/* Get index */
  		int removeIndex = indices.get(i);

  		/* Remove from table */
  		T removedItem = items.remove(removeIndex);
  		// Each item goes to the front, so items stay ascending like the indices. [1, 3] gives
  		// items [row1, row3].
  		removedItems.add(0, removedItem);
  	}

  	/* Update table */
  	fireTableDataChanged();

		/* Notify Observers */
  	if (!observers.isEmpty()) {
  		// Observers receive the indices sorted, not in the caller's order.
  		notifyObserver(new CustomTableEvent<>(CustomTableEvent.REMOVE,
  				indices, removedItems));
  	}
  }
  
  /* Remove Item */
  public void removeItem(int index) {
  	removeItems(index);
  }

  /* As CSV */
  public String asCSV() {
  	/* Create String Buffer */
  	StringBuffer buf = new StringBuffer();

  	/* Get Row and Column Counts */
  	int rowCount = this.getRowCount();
  	int colCount = this.getColumnCount();

  	/* Add Elements */
  	for (int i = 0; i < rowCount; i++) {
  		for (int j = 0; j < colCount; j++) {
  			// Values are not quoted or escaped, so a comma inside a value splits the field. A null
  			// value becomes "null".
  			buf.append(getValueAt(i, j));

  			/* Add comma in between elements */
  			if (j < colCount-1) {
  				buf.append(",");
  			}
  		}

  		/* Add newline in between lines */
  		if (i < rowCount-1) {
  			// No trailing newline. Two rows of three give "a,b,c\nd,e,f", and an empty model gives
  			// "".
  			buf.append("\n");
  		}
  	}

  	/* Return as String */
  	return buf.toString();
  }
}
