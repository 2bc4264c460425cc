/*
 * Read-write contract for a template's name, kind, source column definition and list of item
 * names; it defines no behaviour.
 */
package DrabeTor;

import java.util.List;

public interface TemplateSettings {
    String getName();
    void setName(String name);

    TemplateInfo.Kind getType();
    void setType(TemplateInfo.Kind type);

    ColumnDef getSource();
    void setSource(ColumnDef source);

    List<String> getItems();
    void setItems(List<String> items);
}
