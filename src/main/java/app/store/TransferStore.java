/*
 * Holds a static instance slot and a plain list of SenderReceiverModel transfer entries, without
 * any logic.
 */
package app.store;

import app.model.SenderReceiverModel;

import java.util.ArrayList;
import java.util.List;

public class TransferStore {

    public static final String CLASS_NAME = "d.d.a.m.g";
    public static TransferStore instance;

    public List<SenderReceiverModel> tasks = new ArrayList<>();

}
