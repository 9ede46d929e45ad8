// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid.interfaces): the device ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
