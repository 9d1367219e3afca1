package com.galnevel.customize;

/**
 * A menu whose selected item can be set from outside, by position in its list of tabs.
 */
public interface ISelectableList {
    void setItemPosition(int position);
}
