/*
 * Identity-document field names, such as birth date, document number and machine-readable zone, as
 * ExtractedSchemaField constants.
 */
package daltetec.extract;

public enum AzureFormRecognizerIdentificationCardField implements ExtractedSchemaField {
	CountryRegion,
	DateOfBirth,
	DateOfExpiration,
	DocumentNumber,
	FirstName,
	LastName,
	Nationality,
	Sex,
	MachineReadableZone,
	DocumentType,
	Address,
	Region
}
