package DrabeTor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Choice editor of one table row; each selection is reported to the listener.
 */
class ChoiceBox extends JComboBox implements ActionListener {
	final int row;
	private ChoiceListener listener;

	public ChoiceBox(int row, String[] choices) {
		super(choices);
		this.row = row;
		addActionListener(this);
	}

	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}

	public String getSelected() {
		Object item = getSelectedItem();
		return item == null ? null : item.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.listener != null) {
			this.listener.applyChoice(this);
		}
	}
}
