package unnamed;

/**
 * One thumb window over a track: the thumbs sit at startPercent and endPercent of the span from
 * floor to ceiling (milliseconds), and getStart/getEnd give those positions in milliseconds.
 */
public class ThumbRange {
    private final String name;
    private final int startPercent;
    private final int endPercent;
    private final int floor;
    private final double ceiling;

    public ThumbRange(String name, int startPercent, int endPercent, int floor, double ceiling) {
        this.name = name;
        this.startPercent = startPercent;
        this.endPercent = endPercent;
        this.floor = floor;
        this.ceiling = ceiling;
    }

    public double getStart() {
        return floor + (ceiling - floor) * startPercent / 100;
    }

    public double getEnd() {
        return floor + (ceiling - floor) * endPercent / 100;
    }

    @Override
    public String toString() {
        return name + getStart() + "-" + getEnd();
    }
}
