/*
 * Gives a section's starting row in the adapter's flat list by summing the total row counts,
 * headers included, of the sections that come before it in the iteration order of
 * adapter.sections.
 */
package app.adapter.section;

import java.util.Map;
import java.util.Objects;

public class SectionPositionCalculator {

  public final SectionAdapter adapter;

  public final Section section;

  public SectionPositionCalculator(SectionAdapter adapter, Section section) {
    this.adapter = adapter;
    this.section = section;
  }

  public int getSectionOffset() {
    int positionCount = 0;

    for (Map.Entry<String, Section> entry : adapter.sections.entrySet()) {
      Section currentSection = entry.getValue();
      Objects.requireNonNull(currentSection);

      // Matches by identity, not equals. For example, sections of 3 rows (2 items plus header) and
      // 2 rows before it give an offset of 5.
      if (currentSection == section) {
        return positionCount;
      }
      positionCount += currentSection.getTotalItemCount();
    }
    throw new IllegalArgumentException("Section is not in the adapter.");
  }
}
