/*
 * Comparator that sorts cars so the highest score comes first.
 */
package sk.tortefen.settings;

import java.util.Comparator;

import sk.tortefen.objects.cars.Car;

public class CarComparator implements Comparator<Car>{
	
	/** Orders cars by descending score. */
	@Override
	public int compare(Car a1, Car a2)
	{
		return a2.getScore() - a1.getScore();
	}


}
