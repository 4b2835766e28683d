/*
 * Adds four flags to an OCR recognition profile, includes them in profile equality, and folds them
 * into the parameter hash so the hash changes with them.
 */
package scanclient.model.index;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import scanclient.util.MD5Checksum;

import daltetec.util.Errors;

/**
 * RecognitionProfile for OCR recognition.
 */
public class OCRProfile extends RecognitionProfile {
	protected boolean intelligent = false;
	protected boolean includesOcr = true;
	protected boolean includesEntities = false;
	protected boolean includesResponse = false;
	
	public boolean isIntelligent() { return intelligent; }

	public void setIntelligent(boolean intelligent) { this.intelligent = intelligent; }

	public boolean isIncludesOcr() { return includesOcr; }

	public void setIncludesOcr(boolean includesOcr) { this.includesOcr = includesOcr; }

	public boolean isIncludesEntities() { return includesEntities; }

	public void setIncludesEntities(boolean includesEntities) { this.includesEntities = includesEntities; }

	public boolean isIncludesResponse() { return includesResponse; }

	public void setIncludesResponse(boolean includesResponse) { this.includesResponse = includesResponse; }

	@Override
	public boolean equalsWithRecognitionProfile(RecognitionProfile rp) {
		if (!super.equalsWithRecognitionProfile(rp)) return false;
		// Reached only when the base comparison passes; the cast needs rp to be an OCRProfile.
		OCRProfile ocrp = (OCRProfile)rp;
		if (this.intelligent != ocrp.intelligent) return false;
		if (this.includesOcr != ocrp.includesOcr) return false;
		if (this.includesEntities != ocrp.includesEntities) return false;
		if (this.includesResponse != ocrp.includesResponse) return false;
		
		return true;
	}

	@Override
	public String getUniqueHashForParameters() {
		String hash = super.getUniqueHashForParameters();
		// MD5 over the four flag bytes, then the UTF-8 bytes of the base hash, since
		// digest(byte[]) feeds its argument before finishing; the byte order is part of the value,
		// so reordering these updates changes every hash. Errors.rethrow() lets the lambda throw
		// the checked exception of getInstance.
		return MD5Checksum.getHexString(Errors.rethrow().get(() -> {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update((byte)(intelligent ? 1 : 0));
			md.update((byte)(includesEntities ? 1 : 0));
			md.update((byte)(includesOcr ? 1 : 0));
			md.update((byte)(includesResponse ? 1 : 0));
			return md.digest(hash.getBytes(StandardCharsets.UTF_8));
		}));
	}

}
