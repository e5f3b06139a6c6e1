/*
 * Immutable width and height pair; scale and divide return new instances.
 */
package app.image;

public class Dimensions {
    private final int height;
    private final int width;


    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Swaps width and height unless degrees is a multiple of 180: 90 or 270 swap, 0 or 180 keep,
     * and 45 also swaps.
     */
    public Dimensions(int width, int height, int degrees) {
        if (degrees % 180 == 0) {
            this.width = width;
            this.height = height;
        } else {
            // Swap the dimensions
            this.width = height;
            this.height = width;
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public Dimensions scale(float scaleFactor) {
        // The int casts truncate toward zero, so a width of 101 scaled by 0.5 becomes 50.
        return new Dimensions((int) (width * scaleFactor), (int) (height * scaleFactor));
    }

    public Dimensions divide(int sampleSize) {
        // Integer division truncates, so 7 / 2 gives 3; a sample size of 0 throws
        // ArithmeticException.
        return new Dimensions(width / sampleSize, height / sampleSize);
    }

    @Override
    public String toString() {
        return new StringBuilder(9)
                .append(width)
                .append("")
                .append(height).toString();
    }
}
