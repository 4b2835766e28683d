/*
 * Contact-card field names (names, company, phones, emails, addresses) as ExtractedSchemaField
 * constants.
 */
package daltetec.extract;

public enum AzureFormRecognizerBusinessCardField implements ExtractedSchemaField {
	ContactNames,
	FirstName,
	LastName,
	CompanyNames,
	Departments,
	JobTitles,
	Emails,
	Websites,
	Addresses,
	MobilePhones,
	Faxes,
	WorkPhones,
	OtherPhones
}
