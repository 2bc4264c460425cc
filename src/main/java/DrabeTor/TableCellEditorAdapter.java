/*
 * Table cell editor that picks an editing control for each row from the owner's column spec: a
 * password field, a choice box or a plain text field, each wrapped in a DefaultCellEditor. An edit
 * is committed when Enter fires an action, when focus is lost, or when a choice is selected. Each
 * of these looks up the row's spec name and passes the name and text to the ValueCallback.
 * stopCellEditing notifies the registered listeners. Only the most recently created inner editor
 * is kept, and getCellEditorValue reads from it.
 */
package DrabeTor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

class TableCellEditorAdapter implements ChoiceListener, ActionListener, FocusListener, TableCellEditor {
	private TableHost owner;
	private EventListenerList listeners;
	/**
	 * Replaced on every getTableCellEditorComponent call; null until the first one.
	 */
	private TableCellEditor editor;
	/**
	 * Optional. Without it, committed values go nowhere.
	 */
	private ValueCallback callback;

	public TableCellEditorAdapter(TableHost owner) {
		this.owner = owner;
		this.listeners = new EventListenerList();
	}

	public void setCallback(ValueCallback callback) {
		this.callback = callback;
	}

	@Override
	public Object getCellEditorValue() {
		return this.editor != null ? this.editor.getCellEditorValue() : null;
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		// Mouse events are passed to the owner first. Every event, mouse or not, makes the cell
		// editable.
		if (e instanceof MouseEvent) {
			this.owner.handleMouse((MouseEvent) e);
		}

		return true;
	}

	@Override
	public boolean shouldSelectCell(EventObject e) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		// EventListenerList stores class and listener pairs, so i steps by 2 and i + 1 holds the
		// listener. Each CellEditorListener gets editingStopped with this adapter as the source,
		// and the method always reports success.
		Object[] listenerList = this.listeners.getListenerList();
		for (int i = 0; i < listenerList.length; i += 2) {
			if (listenerList[i] == CellEditorListener.class) {
				((CellEditorListener) listenerList[i + 1]).editingStopped(new ChangeEvent(this));
			}
		}

		return true;
	}

	@Override
	public void cancelCellEditing() {
	}

	@Override
	public void addCellEditorListener(CellEditorListener x) {
		this.listeners.add(CellEditorListener.class, x);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener x) {
		this.listeners.remove(CellEditorListener.class, x);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The spec is looked up by row, not by column, so each row can have its own kind of
		// control.
		Object source = this.owner.getColumnSpec(row);
		if (source instanceof PropertySpecs.CellSpec) {
			PropertySpecs.CellSpec spec = (PropertySpecs.CellSpec) source;
			// Password takes precedence over combo. A password cell shows spec.value instead of
			// the value the table passed in.
			if (spec.password) {
				value = spec.value;
				JPasswordField control = new PasswordCellField(row);
				control.addActionListener(this);
				control.addFocusListener(this);
				this.editor = new DefaultCellEditor(control);
			} else if (spec.combo) {
				String[] choices = spec.choices;
				ChoiceBox box = new ChoiceBox(row, choices);
				box.setListener(this);
				this.editor = new DefaultCellEditor(box);
			} else {
				JTextField control = new TextCellField(row);
				control.addActionListener(this);
				control.addFocusListener(this);
				this.editor = new DefaultCellEditor(control);
			}

			return this.editor.getTableCellEditorComponent(table, value, isSelected, row, column);
		} else {
			// Rows without a CellSpec get no editor component.
			return null;
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Text and password fields commit on focus loss as well as on action. A single edit ending
		// with Enter and then a focus change can therefore reach the callback twice.
		if (e.getSource() instanceof TextCellField) {
			TextCellField control = (TextCellField) e.getSource();
			this.applyValue(control.row, control.getText());
		} else if (e.getSource() instanceof PasswordCellField) {
			PasswordCellField control = (PasswordCellField) e.getSource();
			this.applyValue(control.row, new String(control.getPassword()));
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof TextCellField) {
			TextCellField control = (TextCellField) e.getSource();
			this.applyValue(control.row, control.getText());
		} else if (e.getSource() instanceof PasswordCellField) {
			PasswordCellField control = (PasswordCellField) e.getSource();
			this.applyValue(control.row, new String(control.getPassword()));
		}

	}

	@Override
	public void applyChoice(Object o) {
		// Only ChoiceBox sources are handled; the row comes from the box itself.
		if (o instanceof ChoiceBox) {
			ChoiceBox box = (ChoiceBox) o;
			this.applyValue(box.row, box.getSelected());
		}

	}

	private void applyValue(int row, String text) {
		// The spec is looked up again at commit time. Nothing happens if the row has no CellSpec
		// or no callback is set.
		Object source = this.owner.getColumnSpec(row);
		if (source instanceof PropertySpecs.CellSpec) {
			String name = ((PropertySpecs.CellSpec) source).name;
			if (this.callback != null) {
				this.callback.onValueChanged(name, text);
			}
		}

	}
}
