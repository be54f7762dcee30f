/*
 * A linked list that drops elements from the head when add or addAll would pass maxCapacity; a
 * capacity of zero or less leaves it unbounded.
 */
package _Library.Util;

import java.util.Collection;
import java.util.LinkedList;

public class FiniteLinkedList<T> extends LinkedList<T> {
	
	private static final long serialVersionUID = 1L;
	
	private int maxCapacity;
	
	public FiniteLinkedList(int maxCapacity) {
		this.maxCapacity = maxCapacity;
	}
	
	@Override
	public boolean add(T datum) {
		if(maxCapacity > 0) {
			// With capacity 3 holding a, b, c, adding d removes a first.
			while(size() >= maxCapacity) {
				remove(0);
			}
		}
		return super.add(datum);
	}
	
	@Override
	public boolean addAll(Collection<? extends T> data) {
		boolean value = true;
		for(T datum : data) {
			// Each element goes through add, so trimming applies to every element.
			value &= add(datum);
		}
		return value;
	}
	
}
