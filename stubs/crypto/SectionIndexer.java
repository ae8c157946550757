// Stand-in for the scroll bar library's section interface
// (see stubs/com/turingtechnologies/materialscrollbar/DragScrollBar.java).
package crypto;

public interface SectionIndexer {
    Character getSectionForPosition(int position);
}
