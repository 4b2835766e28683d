/*
 * Invoice field names as ExtractedSchemaField constants, covering customer and vendor, several
 * addresses each paired with a recipient, invoice and service dates, and amounts such as totals,
 * tax and unpaid balance.
 */
package daltetec.extract;

public enum AzureFormRecognizerInvoiceField implements ExtractedSchemaField {
	CustomerName,
	CustomerId,
	PurchaseOrder,
	InvoiceId,
	InvoiceDate,
	DueDate,
	VendorName,
	VendorAddress,
	VendorAddressRecipient,
	CustomerAddress,
	CustomerAddressRecipient,
	BillingAddress,
	BillingAddressRecipient,
	ShippingAddress,
	ShippingAddressRecipient,
	SubTotal,
	TotalTax,
	InvoiceTotal,
	AmountDue,
	ServiceAddress,
	ServiceAddressRecipient,
	RemittanceAddress,
	RemittanceAddressRecipient,
	ServiceStartDate,
	ServiceEndDate,
	PreviousUnpaidBalance
}
