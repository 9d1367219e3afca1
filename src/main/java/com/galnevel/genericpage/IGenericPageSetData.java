package com.galnevel.genericpage;

/**
 * A field view of a generic page: it takes the field it shows and sets itself up from it.
 */
public interface IGenericPageSetData {

    void setData(GenericPageField data);
}
