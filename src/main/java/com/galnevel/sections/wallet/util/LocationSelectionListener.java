/*
 * Callback interface that receives a chosen location as an untyped Object.
 */
package com.galnevel.sections.wallet.util;

public interface LocationSelectionListener {
    void onLocationSelected(Object object);
}
