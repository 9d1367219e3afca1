/*
 * Serializable wallet section type that declares no fields or methods.
 */
package com.galnevel.sections.wallet;

import java.io.Serializable;

public class WalletSectionsModel implements Serializable{
}
