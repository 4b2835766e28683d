/*
 * Invoice field names in lower snake case, covering dates, amounts, parties, addresses, payment
 * details and tax or VAT values, as ExtractedSchemaField constants. Enum.valueOf resolves only
 * this exact spelling, so any name read from elsewhere must match it character for character.
 */
package daltetec.extract;

public enum DocumentAIInvoiceField implements ExtractedSchemaField {

	due_date,
	ship_to_name,
	currency,
	total_amount,
	amount_paid_since_last_invoice,
	carrier,
	currency_exchange_rate,
	receiver_tax_id,
	delivery_date,
	freight_amount,
	invoice_date,
	invoice_id,
	net_amount,
	payment_terms,
	purchase_order,
	receiver_address,
	receiver_email,
	receiver_name,
	receiver_phone,
	receiver_website,
	remit_to_address,
	remit_to_name,
	ship_from_address,
	ship_from_name,
	ship_to_address,
	supplier_address,
	supplier_email,
	supplier_iban,
	supplier_name,
	supplier_payment_ref,
	supplier_registration,
	supplier_tax_id,
	supplier_website,
	total_tax_amount,
	vat_amount,
	vat_category_code,
	vat_tax_amount,
	vat_tax_rate,
	supplier_phone

}
