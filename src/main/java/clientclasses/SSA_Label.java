package clientclasses;

import java.awt.Label;
import java.util.Objects;

/**
 * Label that changes its text and bounds only
 * when the call names this label.
 *
 */
public class SSA_Label extends Label {
	private static final long serialVersionUID = 1L; 
	public String ItsLabelName = "";
	
	public void SetText( String LabelText,String LabelName) {
		if (Objects.equals(LabelName, ItsLabelName))
			setText(LabelText);
	}
	public void SetBounds(int x,int y, int w, int h, String LabelName) {
		if (Objects.equals(LabelName, ItsLabelName))
			setBounds(x, y, w, h);
	}
}
