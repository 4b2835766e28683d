/*
 * Lists the prebuilt models a profile can pick: invoices, receipts and purchase orders.
 */
package daltetec.extract;

/**
 * The prebuilt document skills of the ABBYY document processing service a profile can use.
 */
public enum AbbyyIdpPrebuiltModel {
    Invoice, Receipt, PurchaseOrder
}
