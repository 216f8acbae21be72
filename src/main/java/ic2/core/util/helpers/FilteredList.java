package ic2.core.util.helpers;

import java.util.LinkedHashSet;

/**
 * Keeps its elements in the order they were added and filters out any element it already holds.
 */
public class FilteredList<E> extends LinkedHashSet<E>
{
}
