/*
 * Keeps fonts in a Vector and exposes it both as a Swing list model and as a java.util.List. Each
 * mutation made through the List methods also fires the matching interval event to registered list
 * listeners. Reads pass straight to the Vector, while writes change the Vector first and then
 * report the affected index range. The iterators, list iterators and subList return Vector views,
 * so changes made through them reach no listener.
 */
package gebe.fonteditor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * 
This class overtakes EXP_Library Font space arrays.
<p>
 * Generic values of the manager class are 
 *<br>M  	the font type of the list items
*     
**/
public class GebeFont_ListModel<M extends GebeFont> extends AbstractListModel<M> implements List<M> {
	private static final long serialVersionUID = 1L;

	private Vector<M> fonts = new Vector<M>();

	public GebeFont_ListModel() {
		super();
	}
	// ----------------------------------------------------------------------------
	// encapsulation of Vector

	public int getSize() {
		return fonts.size();
	}

	public M getElementAt(int index) {
		return fonts.get(index);
	}

	// ----------------------------------------------------------------------

	@Override
	public int size() {
		return fonts.size();
	}

	@Override
	public boolean isEmpty() {
		return fonts.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return fonts.contains(o);
	}

	@Override
	public Iterator<M> iterator() {
		return fonts.iterator();
	}

	@Override
	public Object[] toArray() {
		return fonts.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return fonts.toArray(a);
	}

	@Override
	public boolean add(M e) {
		boolean b = fonts.add(e);
		// The event fires after the append, so size()-1 is the new slot; adding to a 3-element
		// list reports interval 3..3.
		fireIntervalAdded(e, fonts.size() - 1, fonts.size() - 1);
		return b;
	}

	@Override
	public boolean remove(Object o) {
		// The index is looked up before removal because the element is gone afterwards; only its
		// first occurrence is removed and reported.
		int index = fonts.indexOf(o);
		boolean b = fonts.remove(o);
		if (b)
			fireIntervalRemoved(o, index, index);
		return b;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return fonts.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends M> c) {
		int index = fonts.size();
		boolean b = fonts.addAll(c);
		if (b)
			fireIntervalAdded(c, index, fonts.size() - 1);
		return b;
	}

	@Override
	public boolean addAll(int index, Collection<? extends M> c) {
		boolean b = fonts.addAll(index, c);
		// The range ends at index + c.size() - 1; inserting 2 fonts at index 1 reports 1..2.
		if (b)
			fireIntervalAdded(this, index, index + c.size() - 1);
		return b;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		// The snapshot keeps each removed element's original index. Walking from the end reports
		// higher rows first, so the lower indices still to be reported stay unshifted.
		Object[] old = fonts.toArray();
		boolean b = fonts.removeAll(c);
		for (int i = old.length - 1; i >= 0; i--)
			if (c.contains(old[i]))
				fireIntervalRemoved(this, i, i);
		return b;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		Object[] old = fonts.toArray();
		boolean b = fonts.retainAll(c);
		for (int i = old.length - 1; i >= 0; i--)
			if (!c.contains(old[i]))
				fireIntervalRemoved(this, i, i);
		return b;
	}

	@Override
	public void clear() {
		// The last index is taken before clearing; an empty list gives -1 and fires no event.
		int index = fonts.size() - 1;
		fonts.removeAllElements();
		if (index >= 0)
			fireIntervalRemoved(this, 0, index);
	}

	// ----------------------------------------------------------------------

	@Override
	public M get(int index) {
		return fonts.get(index);
	}

	@Override
	public M set(int index, M element) {
		// elementAt throws for an index out of range before anything changes, so no event is fired
		// then.
		M m = fonts.elementAt(index);
		fonts.setElementAt(element, index);
		fireContentsChanged(this, index, index);
		return m;
	}

	@Override
	public void add(int index, M element) {
		fonts.insertElementAt(element, index);
		fireIntervalAdded(this, index, index);
	}

	@Override
	public M remove(int index) {
		M m = fonts.elementAt(index);
		fonts.removeElementAt(index);
		fireIntervalRemoved(this, index, index);
		return m;
	}

	@Override
	public int indexOf(Object o) {
		return fonts.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return fonts.lastIndexOf(o);
	}

	@Override
	public ListIterator<M> listIterator() {
		return fonts.listIterator();
	}

	@Override
	public ListIterator<M> listIterator(int index) {
		return fonts.listIterator(index);
	}

	@Override
	public List<M> subList(int fromIndex, int toIndex) {
		return fonts.subList(fromIndex, toIndex);
	}
}
