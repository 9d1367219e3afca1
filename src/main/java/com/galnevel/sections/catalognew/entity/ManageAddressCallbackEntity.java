package com.galnevel.sections.catalognew.entity;

/**
 * The result the address page gives when it reports an address without its JSON. It carries no
 * address of its own; it is a CurrentDeliveryAddressData so that the location screen reads it
 * like any other result.
 */
public class ManageAddressCallbackEntity extends CurrentDeliveryAddressData {

    public ManageAddressCallbackEntity() {
    }
}
