/*
 * Receipt field names, such as merchant, date, time and totals, as ExtractedSchemaField constants.
 */
package daltetec.extract;

public enum AzureFormRecognizerReceiptField implements ExtractedSchemaField {
	ReceiptType,
	MerchantName,
	MerchantPhoneNumber,
	MerchantAddress,
	TransactionDate,
	TransactionTime,
	Total,
	Subtotal,
	Tax,
	Tip
}
