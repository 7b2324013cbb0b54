/*
 * Orders dice by ascending face value through subtraction, so equal values compare as 0.
 */
package mk.grami.pokerdice.api;

import java.util.Comparator;

public class DiceComparator implements Comparator<Dice> {

    @Override
    public int compare(Dice lhs, Dice rhs) {
        return lhs.getDiceValue() - rhs.getDiceValue();
    }
}
