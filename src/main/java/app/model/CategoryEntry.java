/*
 * Plain two-field record pairing an item name with a category. The empty constructor and setters
 * allow it to be built field by field. The tests store it under items_history and read it back
 * ordered by name.
 */
package app.model;

/**
 * An item name and the category it was last stored with, kept in the items history.
 */
public class CategoryEntry {
    private String name;
    private String category;

    public CategoryEntry() {
    }

    public CategoryEntry(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
