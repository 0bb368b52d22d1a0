/*
 * Only the calls whose name equals ItsLabelName, here "time", may change the label. The "date"
 * calls and the null-named call must leave the text and bounds as the "time" calls set them.
 */
package clientclasses;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

/** Job 16: the label changes only for calls that name it. */
public class LabelTest {

	@Test
	public void changesOnlyWhenNamed() {
		SSA_Label label = new SSA_Label();
		label.ItsLabelName = "time";
		label.SetText("12:00", "time");
		label.SetBounds(1, 2, 30, 40, "time");
		label.SetText("13:00", "date");
		label.SetBounds(5, 6, 70, 80, "date");
		label.SetText("14:00", null);
		assertEquals("12:00", label.getText());
		assertEquals(new Rectangle(1, 2, 30, 40), label.getBounds());
	}
}
