/*
 * Holds an inclusive range of doubles and tests whether a value falls within it.
 */
package premium;

public class Ranaged {
    private double low;
    private double high;

    public Ranaged(double low, double high){
        this.low = low;
        this.high = high;
    }

    public boolean contains(double value){
        // Both ends count, so for a range of 1 to 5, both 1 and 5 return true.
        if(value >= low && value <= high) {
            return true;
        }
        else {
            return false;
        }
    }
}
