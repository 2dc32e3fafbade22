/*
 * Plain holder of one category name, with an empty constructor and a setter so it can be filled
 * after construction.
 */
package app.model;

/**
 * A category name kept in the categories history.
 */
public class Category {
    private String name;

    public Category() {
    }

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
