package sk.tortefen.settings;

import java.util.AbstractList;

/**
 * A list over a fixed ring buffer: once it holds capacity elements, adding drops the oldest.
 */
public class CircularArrayList<E> extends AbstractList<E> {
	/**
	 * The capacity is fixed at construction. With capacity 0, every add throws, because it tries
	 * to remove from an empty list.
	 */
	private final Object[] buffer;
	private int head = 0;
	private int size = 0;

	public CircularArrayList(int capacity) {
		buffer = new Object[capacity];
	}

	@Override
	public int size() {
		return size;
	}

	@SuppressWarnings("unchecked")
	@Override
	public E get(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
		// For example, with capacity 3, head 2 and index 1, the element is in slot 0.
		return (E) buffer[(head + index) % buffer.length];
	}

	@Override
	public boolean add(E element) {
		// Dropping the oldest moves the head. This frees exactly the slot that the write below
		// uses.
		if (size == buffer.length)
			remove(0);
		buffer[(head + size) % buffer.length] = element;
		size++;
		// Lets AbstractList's iterators fail fast when the list changes during iteration.
		modCount++;
		return true;
	}

	@Override
	public E remove(int index) {
		E removed = get(index);
		// Removing the oldest only moves the head; elsewhere the later elements shift down by one.
		if (index == 0) {
			// The slot is cleared so the buffer no longer holds the dropped element.
			buffer[head] = null;
			head = (head + 1) % buffer.length;
		} else {
			for (int i = index; i < size - 1; i++)
				buffer[(head + i) % buffer.length] = buffer[(head + i + 1) % buffer.length];
			buffer[(head + size - 1) % buffer.length] = null;
		}
		size--;
		modCount++;
		return removed;
	}
}
