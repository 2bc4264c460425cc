package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.Test;

public class InteractiveShellTest {

  private static int row(JTable table, String name) {
    for (int i = 0; i < table.getRowCount(); i++) {
      if (name.equals(table.getValueAt(i, 0))) {
        return i;
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void editsMakeTheConnectionUrl() {
    System.setProperty("java.awt.headless", "true");
    InteractiveShell shell = new InteractiveShell("en");
    JTable table = shell.table;
    assertEquals("jdbc:harperdb:", shell.url.getText());

    table.editCellAt(row(table, "Server"), 1);
    TextCellField server = (TextCellField) table.getEditorComponent();
    server.setText("localhost");
    server.postActionEvent();

    int passwordRow = row(table, "Password");
    table.editCellAt(passwordRow, 1);
    PasswordCellField password = (PasswordCellField) table.getEditorComponent();
    password.setText("pa;ss");
    password.postActionEvent();
    table.getCellEditor().stopCellEditing();
    assertEquals("*****", table.getValueAt(passwordRow, 1));

    table.editCellAt(row(table, "UseSSL"), 1);
    ((ChoiceBox) table.getEditorComponent()).setSelectedItem("true");

    assertEquals("jdbc:harperdb:Password=\"pa;ss\";Server=localhost;UseSSL=true;", shell.url.getText());
    assertTrue(table.getRowCount() > 40);
  }
}
