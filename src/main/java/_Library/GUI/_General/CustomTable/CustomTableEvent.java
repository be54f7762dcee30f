/*
 * Immutable record of one table change: an event type code, the affected row indices, and the
 * matching items.
 */
package _Library.GUI._General.CustomTable;

import java.util.List;

public class CustomTableEvent<T> {
	/**
	 * Type codes returned by getType.
	 */
	public static final int ADD = 0;
	public static final int REMOVE = 1;
	public static final int SELECT = 2;
	
	private final int type;
	/**
	 * The indices and items lists run in parallel.
	 */
	private final List<Integer> indices;
	private final List<T> items;
	
	public CustomTableEvent(int type, List<Integer> indices, List<T> items) {
		this.type = type;
		this.indices = indices;
		this.items = items;
	}
	
	public int getType() {
		return type;
	}
	
	public List<Integer> getIndices() {
		return indices;
	}
	
	public List<T> getItems() {
		return items;
	}
	
	@Override
	public String toString() {
		// Omits items, printing only the type code and indices.
		return String.format("[type=%s,indices=%s]", 
				type,
				indices);
	}
}
