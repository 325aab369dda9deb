/*
 * Fills a CircularArrayList of capacity 3 past its limit and checks that it keeps the newest three
 * in order and drops the oldest. It also checks that removing by index shortens the list and that
 * get past the end throws.
 */
package sk.tortefen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class CircularArrayListTest {

	@Test
	void keepsTheNewestInOrderAndDropsTheOldestWhenFull() {
		CircularArrayList<Integer> list = new CircularArrayList<Integer>(3);
		list.add(1);
		list.add(2);
		list.add(3);
		list.add(4);
		assertEquals(List.of(2, 3, 4), list);

		assertEquals(2, list.remove(0));
		list.add(5);
		assertEquals(List.of(3, 4, 5), list);
		assertEquals(4, list.remove(1));
		assertEquals(List.of(3, 5), list);
		assertThrows(IndexOutOfBoundsException.class, () -> list.get(2));
	}
}
