package DrabeTor;

import javax.swing.JPasswordField;

/**
 * Password editor of one table row.
 */
class PasswordCellField extends JPasswordField {
	final int row;

	public PasswordCellField(int row) {
		this.row = row;
	}
}
