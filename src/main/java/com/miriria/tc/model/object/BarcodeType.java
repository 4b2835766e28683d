/*
 * Patch code types come first, then the other symbologies; each spelling, underscores and case
 * included, must stay exactly as written to keep matching.
 */
package com.miriria.tc.model.object;

/**
 * Barcode symbologies; names match the XML values of XMLBarcodeType.
 */
public enum BarcodeType {
	PatchT, Patch1, Patch2, Patch3, Patch4, Patch6,
	Code_11, Code_39, Code_39_Extended, Code_93, Code_128,
	Interleaved_2of5, Codabar, EAN_8, EAN_13, UPC_A, UPC_E, Add_2, Add_5,
	Postnet, RM4SCC, PDF_417, DataMatrix, QR, QR_Micro, BT, Planet, Australia_Post,
	IntelligentMail, PharmaCode, UCC_128, RSS_14, RSS_Limited, RSS_Expanded
}
