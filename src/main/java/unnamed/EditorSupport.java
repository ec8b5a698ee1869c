package unnamed;

/**
 * The type of an EditorFragment field that nothing reads or sets; it has no members.
 */
public class EditorSupport {
}
