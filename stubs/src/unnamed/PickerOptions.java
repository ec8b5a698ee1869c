// Stand-in for the in-house gallery library's picker options, which PhotoPickerCallback receives. The
// code reads none of its members.
package unnamed;

public class PickerOptions {
}
