/*
 * Contract for one die: selection, availability and active flags, rolling once or a given number
 * of times, reset, reading its face value and suit, and getting or setting a suits array.
 */
package mk.grami.pokerdice.api;

public interface Dice {
    public void setSelected(boolean selected);

    public boolean isSelected();

    public void setAvailable(boolean available);

    public boolean isAvailable();

    public void roll();

    public void roll(int times);

    public void setActive(boolean active);

    public boolean isActive();

    public void reset();

    public int getDiceValue();

    public int getDiceSuite();

    int[] getSuites();

    void setSuites(int[] suites);
}
