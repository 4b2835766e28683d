package daltetec.extract;

/**
 * Renaming a constant changes the string its name() returns.
 */
public enum AzureFormRecognizerBusinessCardField {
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
