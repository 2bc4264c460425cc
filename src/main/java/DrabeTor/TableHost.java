package DrabeTor;

import java.awt.event.MouseEvent;

/**
 * The table a TableCellEditorAdapter edits: the spec of each row, and the mouse events on its cells.
 */
interface TableHost {
	Object getColumnSpec(int row);

	void handleMouse(MouseEvent e);
}
