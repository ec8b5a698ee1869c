/*
 * Mutable pair of a text value and an enabled flag, which default to null and false.
 */
package unnamed;

public class ValueHolder {
    private String text;
    private boolean enabled;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
