package DrabeTor;

import javax.swing.JTextField;

/**
 * Text editor of one table row.
 */
class TextCellField extends JTextField {
	final int row;

	public TextCellField(int row) {
		this.row = row;
	}
}
