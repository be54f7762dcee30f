/*
 * Builds new lists from an input list, leaving the input unchanged.
 */
package _Library.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class UtilList {

	/**
	 * Keeps input order; the result is a new ArrayList even when every element passes.
	 */
	public static <T> List<T> filterList(List<T> list, Predicate<T> testFunction) {
		List<T> filteredList = new ArrayList<T>();
		for(T t : list) {
			if(testFunction.test(t)) {
				filteredList.add(t);
			}
		}
		return filteredList;
	}

	/**
	 * Applies converter to each element in order, so the result has the input's size.
	 */
	public static <T> List<T> convertList(List<T> list, Function<T, T> converter) {
		List<T> convertedList = new ArrayList<T>();
		for(T t : list) {
			convertedList.add(converter.apply(t));
		}
		return convertedList;
	}

}
