package DrabeTor;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The connection string builder: the driver's connection properties in a table whose value cells
 * a TableCellEditorAdapter edits, and the connection URL the values make.
 */
public class InteractiveShell implements TableHost, ValueCallback {
	private final String language;
	final PropertySpecs specs = new PropertySpecs("jdbc:harperdb:", Config.getPropertyRows("jdbc"));
	final JTable table;
	final JTextField url = new JTextField();
	final JTextArea description = new JTextArea(3, 60);

	public InteractiveShell(String language) {
		this.language = language;
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				// Password cells show one star per character; the spec keeps the text.
				if (specs.get(row).password && value != null) {
					value = value.toString().replaceAll(".", "*");
				}
				super.setValueAt(value, row, column);
			}
		};
		for (int i = 0; i < specs.size(); i++) {
			model.addRow(new Object[] { specs.get(i).name, specs.get(i).value });
		}
		this.table = new JTable(model);
		TableCellEditorAdapter editor = new TableCellEditorAdapter(this);
		editor.setCallback(this);
		this.table.getColumnModel().getColumn(1).setCellEditor(editor);
		this.url.setEditable(false);
		this.url.setText(specs.getUrl());
		this.description.setEditable(false);
		this.description.setLineWrap(true);
		this.description.setWrapStyleWord(true);
	}

	/**
	 * Opens the builder window.
	 */
	public void start() {
		JFrame frame = new JFrame("Acme JDBC Driver for HarperDB 2019 - Connection String Builder");
		frame.setLocale(new Locale(this.language));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(new JScrollPane(this.description), BorderLayout.CENTER);
		bottom.add(this.url, BorderLayout.SOUTH);
		frame.getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
		frame.getContentPane().add(bottom, BorderLayout.SOUTH);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	@Override
	public Object getColumnSpec(int row) {
		return row >= 0 && row < specs.size() ? specs.get(row) : null;
	}

	/**
	 * A click on a value cell shows the property's description.
	 */
	@Override
	public void handleMouse(MouseEvent e) {
		int row = this.table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			this.description.setText(specs.get(row).name + ": " + specs.get(row).description);
		}
	}

	@Override
	public void onValueChanged(String name, String value) {
		specs.setValue(name, value);
		this.url.setText(specs.getUrl());
	}
}
