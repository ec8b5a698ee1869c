/*
 * Callback pair for a primary and a secondary user action.
 */
package unnamed;

public interface ActionListener {
    public abstract void onPrimaryAction();
    public abstract void onSecondaryAction();
}
