package com.dalmeria.inevent.content;

/**
 * The base class for the models to be sorted by date.
 */
public abstract class SortableModel extends AbstractModel
        implements Comparable<SortableModel> {

    public abstract long getDate();

    @Override
    public int compareTo(SortableModel object) {
        // Orders ascending by date, so an earlier date sorts first.
        return this.getDate() < object.getDate() ? -1 : (this.getDate() == object.getDate() ? 0 : 1);
    }
}
