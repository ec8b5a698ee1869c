// Stand-in for the tooltip library's dismiss listener (ViHtarb-style Tooltip OnDismissListener).
package unnamed;

public interface TooltipListener {
    void onDismiss();
}
