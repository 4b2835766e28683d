/*
 * Checks the last signature of a PDF document: it reads the signed byte ranges from the file,
 * parses the signature contents as CMS signed data over those bytes, finds the signer's
 * certificate and verifies the signature with it. Every outcome, including failure to read the
 * signature, comes back as a PdfSigInfo rather than an exception. The document and the file must
 * be the same PDF, because the dictionary comes from the document while the signed bytes are read
 * from the file.
 */
package daltetec.pdf.pdfbox;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.Store;

/**
 * Checks the last signature of a signed PDF: the signed byte ranges against the CMS signature.
 */
public class PdfSig {

    private final PDDocument doc;
    private final File file;

    public PdfSig(PDDocument doc, File file) {
        this.doc = doc;
        this.file = file;
    }

    public PdfSigInfo getInfo() {
        PDSignature sig;
        try {
            // A failure to read the signature dictionary is returned as a result, not thrown.
            sig = doc.getLastSignatureDictionary();
        } catch (IOException e) {
            return new PdfSigInfo(e);
        }
        if (sig == null) {
            return new PdfSigInfo("Document is not signed");
        }
        // The subfilter is read first so that later failures can still report it.
        String type = sig.getSubFilter();
        try {
            byte[] signedContent = readSignedContent(sig.getByteRange());
            // The signature is detached, so the signed bytes are supplied separately from the CMS
            // contents.
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signedContent), sig.getContents());
            // Only the first signer is checked; a signature with no signers throws here and is
            // reported by the catch below.
            SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
            @SuppressWarnings("unchecked")
            Store<X509CertificateHolder> certs = cms.getCertificates();
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> matches = certs.getMatches(signer.getSID());
            if (matches.isEmpty()) {
                return new PdfSigInfo(type, "Signer certificate not found");
            }
            X509CertificateHolder holder = matches.iterator().next();
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holder);
            // True when the signature over the signed bytes verifies with the certificate's key;
            // no certificate path is checked here.
            boolean valid = signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder));
            Date date = sig.getSignDate() != null ? sig.getSignDate().getTime() : null;
            return new PdfSigInfo(type, cert, date, valid);
        } catch (Exception e) {
            // Any parsing, conversion or verification error is reported with the subfilter.
            return new PdfSigInfo(type, e);
        }
    }

    /** @return the bytes of the file covered by the byte ranges (offset, length pairs) */
    private byte[] readSignedContent(int[] byteRange) throws IOException {
        int total = 0;
        // Lengths sit at odd indexes; [0, 1000, 5000, 200] needs 1200 bytes.
        for (int i = 1; i < byteRange.length; i += 2) {
            total += byteRange[i];
        }
        byte[] out = new byte[total];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            int pos = 0;
            // The ranges are read in order and joined, which leaves out the gap holding the
            // signature contents.
            for (int i = 0; i + 1 < byteRange.length; i += 2) {
                raf.seek(byteRange[i]);
                raf.readFully(out, pos, byteRange[i + 1]);
                pos += byteRange[i + 1];
            }
        }
        return out;
    }
}
